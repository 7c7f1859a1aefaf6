/*
 * Static helpers for images. revisionImageSize downsamples a file by powers of two and saves it as
 * JPEG under the app's image directory. getBitmapByte and getBitmapFromByte convert between a
 * Bitmap and encoded bytes. saveImg writes raw bytes to a timestamped .jpg in the same directory.
 */
package com.obbero.hanneng.view.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩与保存
 */
public class ImageOperate {

	/** 压缩后图片的最长边 */
	private static final int MAX_SIZE = 800;

	/**
	 * 把图片缩到最长边不超过 MAX_SIZE，存到应用目录，返回新文件路径；文件不存在或不是图片时返回 ""
	 */
	public static String revisionImageSize(String path, Context context) throws IOException {
		if (StringUtil.isEmpty(path) || !new File(path).exists()) {
			return "";
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode reads only the dimensions, so the sample size is chosen without
		// loading pixels. An unreadable file leaves both dimensions at -1, the loop stops at
		// sample 1, and the second decode returns null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample until the longer side fits. A 3000x2000 photo tries 3000, then 1500,
		// then 750, stopping at sample 4, and decodes as 750x500.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return "";
		}
		String name = new File(path).getName();
		// The r_ prefix is added only once, so resizing an output file again writes back to the
		// same file name.
		if (!name.startsWith("r_")) {
			name = "r_" + name;
		}
		File dir = new File(Utils.getAppDir(context), "image");
		dir.mkdirs();
		File out = new File(dir, name);
		FileOutputStream fos = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		} finally {
			fos.close();
		}
		return out.getAbsolutePath();
	}

	/**
	 * format 为 "png" 时存 PNG，否则 JPEG
	 */
	public static byte[] getBitmapByte(Bitmap bitmap, String format) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress("png".equalsIgnoreCase(format) ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	public static Bitmap getBitmapFromByte(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * 图片数据存为应用目录下的文件；写不成时返回的文件不存在
	 */
	public static File saveImg(Context context, byte[] data) {
		File dir = new File(Utils.getAppDir(context), "image");
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(data);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
}
