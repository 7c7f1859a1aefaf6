/*
 * Stand-in for the UnionPay SDK's UPPayAssistEx (billing; the SDK can't be had). startPay opens the stand-in
 * plug-in screen uppay.PayActivity for the transaction number; like the real plug-in it answers the caller's
 * onActivityResult with the extra "pay_result", which is "fail" unless a test has called setPaid(true).
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
	/** The request code the plug-in's answer comes back under. */
	public static final int REQUEST_CODE = 10;
	static volatile boolean paid;

	/** For tests only: makes later payments answer "success" (true) or "fail" (false). */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public static boolean isPaid() {
		return paid;
	}

	/** Starts the payment of the transaction number tn; 0 when the plug-in was started. */
	public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		// Always 0, with spId and sysProvider ignored; the UnionPay SDK returns nonzero when its
		// plug-in is not installed.
		return 0;
	}
}
