/*
 * Shows benefit figures for one of two calculation types chosen by the "type" extra: "1" reads
 * five ids and requests a household result, "2" reads six values and requests a commercial result.
 * Each request is sent only when the network is up and StringUtil.isEmpty reports none of its
 * values empty. Both replies fill the same eleven TextViews, each with a unit suffix except the
 * first. A link opens ShouYiJuLiActivity and the back icon closes the screen.
 */
package com.obbero.hanneng.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.util.NetWorkUtil;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import org.json.JSONException;

/**
 * 计算结果界面
 */
public class CalculationResultsActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Tapping it opens ShouYiJuLiActivity.
	 */
	private TextView tv_cases;

	/**
	 * Filled from extras only for type "1"; p_id and c_id are shared with type "2".
	 */
	private String hs_id;
	private String al_id;
	private String sc_id;
	private String p_id;
	private String c_id;

	/**
	 * Filled from extras only for type "2" and left null otherwise.
	 */
	private String as_id;
	private String ss_id;
	private String ed_id;
	private String i_area;
	
	private TextView rc_tv;
	private TextView egt_tv;
	private TextView egp_tv;
	private TextView gs_tv;
	private TextView ls_tv;
	private TextView tapg_tv;
	private TextView tapgb_tv;
	private TextView ttaoi_tv;
	private TextView crp_tv;
	private TextView acer_tv;
	private TextView tree_num_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculation_results);
		initView();
		// initView runs first so the TextViews exist when onSuccessHttp writes to them.
		initData();
		setListener();
	}

	private void initView() {
		initTitle(true, true, false, false, false, R.drawable.back_btn,
				"计算结果", -1, "", "");
		rc_tv = (TextView) findViewById(R.id.rc_tv);
		egt_tv = (TextView) findViewById(R.id.egt_tv);
		egp_tv = (TextView) findViewById(R.id.egp_tv);
		gs_tv = (TextView) findViewById(R.id.gs_tv);
		ls_tv = (TextView) findViewById(R.id.ls_tv);
		tapg_tv = (TextView) findViewById(R.id.tapg_tv);
		tapgb_tv = (TextView) findViewById(R.id.tapgb_tv);
		ttaoi_tv = (TextView) findViewById(R.id.ttaoi_tv);
		crp_tv = (TextView) findViewById(R.id.crp_tv);
		acer_tv = (TextView) findViewById(R.id.acer_tv);
		tree_num_tv = (TextView) findViewById(R.id.tree_num_tv);
		tv_cases = (TextView) findViewById(R.id.tv_cases);

	}
	
	private void initData() {
		// With no "type" extra, or a value other than "1" or "2", no request is sent and the views
		// keep their layout text.
		if(getIntent().hasExtra("type")){
			String key = getIntent().getStringExtra("type");
			if(key.equals("1")){
				initHuYong();
			}else if(key.equals("2")){
				initShangYong();
			}
		}
	}

	private void initHuYong() {
		if (getIntent().hasExtra("hs_id")) {
			hs_id = getIntent().getStringExtra("hs_id");
		}
		if (getIntent().hasExtra("al_id")) {
			al_id = getIntent().getStringExtra("al_id");
		}
		if (getIntent().hasExtra("sc_id")) {
			sc_id = getIntent().getStringExtra("sc_id");
		}
		if (getIntent().hasExtra("p_id")) {
			p_id = getIntent().getStringExtra("p_id");
		}
		if (getIntent().hasExtra("c_id")) {
			c_id = getIntent().getStringExtra("c_id");

		}
		// Offline shows a toast; online but with any id empty, nothing is sent and no message
		// appears.
		if (NetWorkUtil.isNetworkConnected(this)) {
			if (!StringUtil.isEmpty(hs_id) && !StringUtil.isEmpty(al_id)
					&& !StringUtil.isEmpty(sc_id) && !StringUtil.isEmpty(p_id)
					&& !StringUtil.isEmpty(c_id)) {
				showWaitDialog();
				// 24 is the case onSuccessHttp handles with the household parser.
				HttpMethod.getHouseholdBenefit(hs_id, al_id, sc_id, p_id, c_id,
						httpUtils, this, 24);
			}
		} else {
			ToastUtil.makeShortText(this, "请检查网络!");
		}
	}
	
	private void initShangYong() {
		if (getIntent().hasExtra("as_id")) {
			as_id = getIntent().getStringExtra("as_id");
		}
		if (getIntent().hasExtra("ss_id")) {
			ss_id = getIntent().getStringExtra("ss_id");
		}
		if (getIntent().hasExtra("ed_id")) {
			ed_id = getIntent().getStringExtra("ed_id");
		}
		if (getIntent().hasExtra("p_id")) {
			p_id = getIntent().getStringExtra("p_id");
		}
		if (getIntent().hasExtra("c_id")) {
			c_id = getIntent().getStringExtra("c_id");
		}
		if (getIntent().hasExtra("i_area")) {
			i_area = getIntent().getStringExtra("i_area");
		}
		// Same rule as the household case, with i_area also required.
		if (NetWorkUtil.isNetworkConnected(this)) {
			if (!StringUtil.isEmpty(as_id) && !StringUtil.isEmpty(ss_id)
					&& !StringUtil.isEmpty(ed_id) && !StringUtil.isEmpty(p_id)
					&& !StringUtil.isEmpty(c_id) && !StringUtil.isEmpty(i_area)) {
				showWaitDialog();
				// 25 is the case onSuccessHttp handles with the commercial parser.
				HttpMethod.getCommercialBenefit(as_id, ss_id, ed_id, p_id,
						c_id, i_area, httpUtils, this, 25);
			}
		} else {
			ToastUtil.makeShortText(this, "请检查网络!");
		}
	}

	private void setListener() {
		tv_cases.setOnClickListener(this);
		left_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cases:
			Intent intent = new Intent(this, ShouYiJuLiActivity.class);
			startActivity(intent);
			break;
		case R.id.left_iv:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		// Closed before the switch, so every reply ends the wait dialog.
		dismissDialog();
		switch (resultCode) {
		case 24:
			try {
				Bundle bundle = ParserJsonBean
						.parserGetHouseholdBenefit(responseInfo);
				// Only state 1 fills the views; any other state is only logged, and the user sees
				// no message.
				int state = bundle.getInt("state");
				if (state == 1) {
					String RC = bundle.getString("RC");
					String EGT = bundle.getString("EGT");
					String GEP = bundle.getString("GEP");
					String GS = bundle.getString("GS");
					String LS = bundle.getString("LS");
					String TAPG = bundle.getString("TAPG");
					String TAPGB = bundle.getString("TAPGB");
					String TTAOI = bundle.getString("TTAOI");
					String CRP = bundle.getString("CRP");
					String ACER = bundle.getString("ACER");
					String tree_num = bundle.getString("tree_num");

					rc_tv.setText(RC);
					// Units are appended as literal text: hours, yuan, kWh, years, kg and a tree
					// count; RC is shown without a suffix.
					egt_tv.setText(EGT + "小时 ");
					egp_tv.setText(GEP + "元 ");
					gs_tv.setText(GS + "元 ");
					ls_tv.setText(LS + "元 ");
					tapg_tv.setText(TAPG + "度 ");
					tapgb_tv.setText(TAPGB + "元 ");
					ttaoi_tv.setText(TTAOI + "元 ");
					crp_tv.setText(CRP + "年 ");
					acer_tv.setText(ACER + "kg");
					tree_num_tv.setText(tree_num + "棵 ");

				} else {
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case 25:
			try {
				// Uses the commercial parser but reads the same keys and formats them exactly like
				// case 24.
				Bundle bundle = ParserJsonBean
						.parserGetCommercialBenefit(responseInfo);
				int state = bundle.getInt("state");
				if (state == 1) {
					String RC = bundle.getString("RC");
					String EGT = bundle.getString("EGT");
					String GEP = bundle.getString("GEP");
					String GS = bundle.getString("GS");
					String LS = bundle.getString("LS");
					String TAPG = bundle.getString("TAPG");
					String TAPGB = bundle.getString("TAPGB");
					String TTAOI = bundle.getString("TTAOI");
					String CRP = bundle.getString("CRP");
					String ACER = bundle.getString("ACER");
					String tree_num = bundle.getString("tree_num");

					rc_tv.setText(RC);
					egt_tv.setText(EGT + "小时 ");
					egp_tv.setText(GEP + "元 ");
					gs_tv.setText(GS + "元 ");
					ls_tv.setText(LS + "元 ");
					tapg_tv.setText(TAPG + "度 ");
					tapgb_tv.setText(TAPGB + "元 ");
					ttaoi_tv.setText(TTAOI + "元 ");
					crp_tv.setText(CRP + "年 ");
					acer_tv.setText(ACER + "kg");
					tree_num_tv.setText(tree_num + "棵 ");

				} else {
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onFailureHttp(HttpException error, String msg) {
		super.onFailureHttp(error, msg);
		dismissDialog();
		// Shows a fixed network message instead of the msg supplied with the callback.
		ToastUtil.makeShortText(this, "请检查网络");
	}
}
