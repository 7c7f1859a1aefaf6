/*
 * Stand-in for the UnionPay plug-in's payment screen (billing): it pays nothing and answers at once with the
 * extra "pay_result": "fail" for a transaction number, unless a test has called UPPayAssistEx.setPaid(true).
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tn = getIntent().getStringExtra("tn");
		boolean ok = !TextUtils.isEmpty(tn) && UPPayAssistEx.isPaid();
		// Never "cancel", which the UnionPay plug-in gives when the user quits.
		setResult(RESULT_OK, new Intent().putExtra("pay_result", ok ? "success" : "fail"));
		finish();
	}
}
