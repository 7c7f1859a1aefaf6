/*
 * Reads a QR code from the camera preview. The camera is opened in onResume and released in
 * onPause, and the preview starts once both the camera and the surface exist, whichever comes
 * last. Frames are requested one at a time with a one-shot callback and decoded on a background
 * HandlerThread. The result goes back to the UI thread: a hit opens ScanResultActivity and
 * finishes, a miss asks for the next frame.
 */
package com.obbero.hanneng.view.main;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.util.ToastUtil;

import java.io.IOException;

/**
 * 扫一扫：相机预览的每一帧交给解码线程，识别出二维码后打开扫描结果页 (extra "url")。
 */
public class ScanQRActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/**
	 * Null whenever the activity is paused; the decode result checks it before asking for another
	 * frame.
	 */
	Camera camera;
	/**
	 * Non-null only while the preview surface exists; startPreview needs both this and camera.
	 */
	private SurfaceHolder holder;
	/**
	 * Runs decoding off the UI thread, so a slow decode does not freeze the screen.
	 */
	private HandlerThread decodeThread;
	private Handler decodeHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_scan);
		initTitle(true, true, false, false, false, R.drawable.back_btn, "扫一扫", -1, "", "");
		left_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open throws RuntimeException when no camera can be opened, for example when
			// another app holds it; the screen then closes.
			camera = Camera.open();
		} catch (RuntimeException e) {
			ToastUtil.makeShortText(this, "无法打开相机");
			finish();
			return;
		}
		// When coming back from a pause the surface may already exist, so start now; otherwise
		// surfaceCreated starts the preview.
		if (holder != null) {
			startPreview();
		}
		// Delivers a single frame; onPreviewFrame asks again only after that frame's decode fails,
		// so frames do not pile up faster than they are decoded.
		camera.setOneShotPreviewCallback(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// Clears the pending frame request, then stops and frees the camera; setting it to
			// null is what the decode result checks.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the decode looper; any decode task still queued is dropped.
		decodeThread.quit();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.holder = null;
	}

	/** 预览帧 (NV21)：亮度平面送去解码，未识别则再取下一帧 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// The preview size is read here while the camera is open, and captured for the background
		// task.
		final Camera.Size size = camera.getParameters().getPreviewSize();
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				// Null when this frame holds no readable QR code.
				final String text = decode(data, size.width, size.height);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (text != null) {
							Intent intent = new Intent(ScanQRActivity.this, ScanResultActivity.class);
							intent.putExtra("url", text);
							startActivity(intent);
							finish();
						} else if (ScanQRActivity.this.camera != null) {
							ScanQRActivity.this.camera.setOneShotPreviewCallback(ScanQRActivity.this);
						}
					}
				});
			}
		});
	}

	private static String decode(byte[] data, int width, int height) {
		try {
			// The whole frame is the crop area. NV21 begins with a width*height luminance plane,
			// which is all the reader uses; a 640x480 frame reads the first 307200 bytes.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
