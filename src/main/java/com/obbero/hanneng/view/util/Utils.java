/*
 * Static helpers used across the screens: number rounding through BigDecimal, a camera Intent, the
 * app's storage directory, order-status labels, a signed HMAC string, weather icons, date padding
 * and the digit images of the total generation counter. The public static field path is shared
 * state: photo() sets it before returning the Intent, and the caller reads it once the camera
 * comes back, so a second photo() call in between replaces the path of the first. Parsing helpers
 * never throw on bad input: they fall back to zero, a default or the input itself.
 */
package com.obbero.hanneng.view.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.myview.tubiao.DataContent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 常用工具
 */
public class Utils {

	/**
	 * 拍照保存的路径，photo() 设置，拍照返回后读取
	 */
	public static String path;

	/**
	 * 保留 decimals 位小数(四舍五入)，不是数字时按 0
	 */
	public static String fixFloatNum(String num, int decimals) {
		return fix(num, decimals, RoundingMode.HALF_UP);
	}

	/**
	 * 保留 decimals 位小数(舍去)
	 */
	public static String fixFloatNumDown(String num, int decimals) {
		return fix(num, decimals, RoundingMode.DOWN);
	}

	/**
	 * Trims and parses the text as a BigDecimal; null or non-numeric input becomes zero, and
	 * toPlainString keeps the result out of exponent form. For example "2.345" with 2 decimals
	 * gives "2.35" under HALF_UP and "2.34" under DOWN, while "abc" with 1 decimal gives "0.0".
	 */
	private static String fix(String num, int decimals, RoundingMode mode) {
		BigDecimal value;
		try {
			value = new BigDecimal(num.trim());
		} catch (Exception e) {
			value = BigDecimal.ZERO;
		}
		return value.setScale(decimals, mode).toPlainString();
	}

	public static int dip2px(Context context, float dpValue) {
		return ScreenUtil.dip2px(context, dpValue);
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideJianpan(Context context, EditText editText) {
		// The keyboard is hidden through the EditText's window token, so the view must already be
		// attached to a window.
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * 拍照的 Intent，照片写到 path
	 */
	public static Intent photo(Context context) {
		// Photos go under the app directory in an "image" folder, and the result of mkdirs is not
		// checked; the millisecond timestamp names the file, so two shots in the same millisecond
		// would share a name.
		File dir = new File(getAppDir(context), "image");
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		// path is stored before the Intent is returned, because the camera only writes the file
		// and the caller must find it afterwards.
		path = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 应用的文件目录，有存储卡时在卡上
	 */
	public static File getAppDir(Context context) {
		// getExternalFilesDir can return null even when storage reports mounted, so the internal
		// files directory is the fallback in both cases.
		File dir = hasSDCard() ? context.getExternalFilesDir(null) : null;
		return dir != null ? dir : context.getFilesDir();
	}

	/**
	 * Null or any text that is not a whole number, such as "12.5", returns def instead of
	 * throwing.
	 */
	public static int strToInt(String str, int def) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * 订单状态
	 */
	public static String status(int status) {
		// Codes 7 and 9 share one label, and any code outside 0 to 10 gives an empty string.
		switch (status) {
		case 0:
			return "未付款";
		case 1:
			return "未发货";
		case 2:
			return "待收货";
		case 3:
			return "审核中";
		case 4:
			return "未通过";
		case 5:
			return "退换中";
		case 6:
			return "退换成功";
		case 7:
		case 9:
			return "已退款";
		case 8:
			return "已完成";
		case 10:
			return "退货中";
		default:
			return "";
		}
	}

	/**
	 * 中国天气网接口的签名：HMAC-SHA1，Base64 后再 URL 编码
	 */
	public static String computeSignature(String data, String key)
			throws UnsupportedEncodingException, GeneralSecurityException {
		// The key and data are both taken as UTF-8 bytes; the raw HMAC-SHA1 result is
		// Base64-encoded with NO_WRAP so no line break is added, and URL encoding then escapes the
		// '+', '/' and '=' that Base64 can produce.
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
		byte[] raw = mac.doFinal(data.getBytes("UTF-8"));
		return URLEncoder.encode(Base64.encodeToString(raw, Base64.NO_WRAP), "UTF-8");
	}

	/**
	 * 天气现象编号对应的图标
	 */
	public static int getWeatherIcon(String weatherCode) {
		// The code is parsed with -1 as the fallback, so null or non-numeric codes, like any
		// unlisted number, land on the default icon.
		switch (strToInt(weatherCode, -1)) {
		case 0:
			return R.drawable.qingtian;
		case 1:
			return R.drawable.duoyun;
		case 2:
			return R.drawable.yintian;
		case 3: case 4: case 5: case 6: case 7: case 8: case 9: case 10:
		case 11: case 12: case 19: case 21: case 22: case 23: case 24: case 25:
			return R.drawable.yutian;
		case 13: case 14: case 15: case 16: case 17: case 26: case 27: case 28:
			return R.drawable.xuetian;
		case 18: case 20: case 29: case 30: case 31: case 53:
			return R.drawable.wumai;
		default:
			return R.drawable.tianqi_icon;
		}
	}

	/**
	 * "2015-3-5" 转为 "2015-03-05"
	 */
	public static String getDate(String date) {
		return format(date, "yyyy-M-d", "yyyy-MM-dd");
	}

	/**
	 * "2015-3" 转为 "2015-03"
	 */
	public static String getMonth(String date) {
		return format(date, "yyyy-M", "yyyy-MM");
	}

	private static String format(String date, String from, String to) {
		try {
			// Parses with the short pattern and formats with the padded one; SimpleDateFormat is
			// lenient by default, so "2015-13-5" rolls over to "2016-01-05", and text that cannot
			// be parsed is returned unchanged.
			return new SimpleDateFormat(to).format(new SimpleDateFormat(from).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	public static double getMaxFromList(ArrayList<DataContent> list) {
		// max starts at 0, so an empty list or one with only negative values gives 0.
		double max = 0;
		for (DataContent content : list) {
			max = Math.max(max, content.getValue());
		}
		return max;
	}

	/**
	 * Index n of this array is the image for digit n, which inflaterTotalE relies on.
	 */
	private static final int[] SHUZI = { R.drawable.shuzi_0, R.drawable.shuzi_1,
			R.drawable.shuzi_2, R.drawable.shuzi_3, R.drawable.shuzi_4,
			R.drawable.shuzi_5, R.drawable.shuzi_6, R.drawable.shuzi_7,
			R.drawable.shuzi_8, R.drawable.shuzi_9 };

	/**
	 * 累计发电量整数部分的第 digitPos 位(0 为个位)显示到 iv 上，不足的位显示 0
	 */
	public static void inflaterTotalE(ImageView iv, String totalE, int digitPos) {
		// The total is truncated to its integer part, and digitPos counts from the right. For
		// example "1234.9" with digitPos 1 gives "1234", index 4 - 1 - 1 = 2, so digit 3 is shown;
		// digitPos 5 gives a negative index and shows 0, and non-numeric input is read as "0".
		String integer = fixFloatNumDown(totalE, 0);
		int index = integer.length() - 1 - digitPos;
		int digit = index >= 0 ? integer.charAt(index) - '0' : 0;
		iv.setImageResource(SHUZI[digit]);
	}
}
