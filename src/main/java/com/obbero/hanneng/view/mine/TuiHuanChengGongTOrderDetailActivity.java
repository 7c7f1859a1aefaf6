/*
 * Shows a fixed detail screen: setData builds four empty maps and adds one inflated, unfilled item
 * row to product_layout for each, so exactly four rows appear and no request is made. The maps
 * only set the row count; their contents are never read. The back button (left_iv) finishes the
 * activity.
 */
package com.obbero.hanneng.view.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.homepage.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class TuiHuanChengGongTOrderDetailActivity extends BaseActivity
		implements View.OnClickListener {

	private LinearLayout product_layout;
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuihuanchenggong_t_order_detail);
		initView();
		setListener();
		setData();
	}

	private void initView() {
		initTitle(true, true, false, false, false, R.drawable.back_btn,
				"订单详情", -1, "", "");
		inflater = getLayoutInflater();
		product_layout = (LinearLayout) findViewById(R.id.product_layout);
	}

	private void setData() {
		list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < 4; i++) {
			list.add(new HashMap<String, String>());
		}

		for (int i = 0; i < list.size(); i++) {
			product_layout.addView(getProductItemView());
		}
	}

	private View getProductItemView() {
		// Each row is a fresh inflation with a null parent, so product_layout gives it default
		// layout params.
		return inflater.inflate(R.layout.tuihuochuli_order_detail_item,
				null);
	}

	private void setListener() {
		left_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		default:
			break;
		}
	}
}
