/*
 * Stand-in for the Alipay SDK's PayTask (billing; the SDK can't be had). No payment is ever made: every order
 * answers "4000" (payment failed) unless a test has called PayTask.setPaid(true), and then "9000" (paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	/** For tests only: makes later payments answer paid (true) or failed (false). */
	public static void setPaid(boolean value) {
		paid = value;
	}

	/** Pays the order string and answers Alipay's raw result, "resultStatus={..};memo={..};result={..}". */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={4000};memo={订单支付失败};result={}";
	}
}
