// Stand-in for xUtils 2.x com.lidroid.xutils.BitmapUtils (not on Maven Central): loads an image from its URL
// off the main thread into an ImageView, showing the configured loading and failure images.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

	/** The URL each view was last asked to show, so a late answer for a reused view is dropped. */
	private static final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	private int loadingImage, failedImage;
	private Bitmap.Config config = Bitmap.Config.ARGB_8888;

	public BitmapUtils(Context context) {
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		failedImage = resId;
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		this.config = config;
	}

	public void display(final ImageView imageView, final String url) {
		if (loadingImage != 0)
			imageView.setImageResource(loadingImage);
		synchronized (wanted) {
			wanted.put(imageView, url);
		}
		final Handler main = new Handler(Looper.getMainLooper());
		final Bitmap.Config cfg = config;
		final int failed = failedImage;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					if (conn.getResponseCode() / 100 == 2) {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inPreferredConfig = cfg;
						InputStream in = conn.getInputStream();
						bitmap = BitmapFactory.decodeStream(in, null, opts);
						in.close();
					}
					conn.disconnect();
				} catch (IOException e) {
					bitmap = null;
				}
				final Bitmap result = bitmap;
				main.post(new Runnable() {
					@Override
					public void run() {
						synchronized (wanted) {
							if (!wanted.containsKey(imageView) || !TextUtils.equals(url, wanted.get(imageView)))
								return;
							wanted.remove(imageView);
						}
						if (result != null)
							imageView.setImageBitmap(result);
						else if (failed != 0)
							imageView.setImageResource(failed);
					}
				});
			}
		}).start();
	}
}
