/*
 * Loads images into ImageViews through xUtils BitmapUtils, building each URL by prefixing the
 * relative path with the base held in the hanneng.server system property or a built-in default. A
 * path that StringUtil.isEmpty reports as empty skips the load and shows a local drawable instead.
 */
package com.obbero.hanneng.view.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.obbero.hanneng.R;

/**
 * 图片基本操作
 */
public class BitmapUtil {
	
	/**
	 * 显示图片
	 * @param bitmapUtils
	 * @param imageView
	 * @param path
	 */
	public static void display(BitmapUtils bitmapUtils,ImageView imageView,String path) {
		
		bitmapUtils.configDefaultLoadingImage(R.drawable.empty_photo);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.empty_photo);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		
		if (StringUtil.isEmpty(path))
			imageView.setImageResource(R.drawable.empty_photo);
		else {
			bitmapUtils.display(imageView, System.getProperty("hanneng.server", "http://www.app-host.example/") + path);
		}
	}
	
	/**
	 * 显示头像
	 * @param bitmapUtils
	 * @param imageView
	 * @param path
	 */
	public static void displayHeader(BitmapUtils bitmapUtils,ImageView imageView,String path) {
		
		// Unlike display, this leaves the BitmapUtils defaults untouched and falls back to
		// user_icon rather than empty_photo.
		if (StringUtil.isEmpty(path)) {
			imageView.setImageResource(R.drawable.user_icon);
		}else {
			bitmapUtils.display(imageView, System.getProperty("hanneng.server", "http://www.app-host.example/") + path);
		}
	}
	
}
