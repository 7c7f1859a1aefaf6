/*
 * Collects a goods score, a logistics score and a written review for the goods_id and indent_id
 * handed in through the Intent, and sends them with the stored user's id and token through
 * HttpMethod.addComment. The request is tagged 1320, and onSuccessHttp acts only on that tag: it
 * closes the screen with RESULT_OK when the parsed state is 1. onFailureHttp only shows the error
 * text. The wait dialog opened before sending is dismissed on both paths.
 */
package com.obbero.hanneng.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.util.ToastUtil;

import org.json.JSONException;

/**
 * 评价商品：给订单中的商品(goods_id，逗号分隔)打商品分、物流分并写评价
 */
public class PingJiaShangPinActivity extends BaseActivity implements View.OnClickListener {
	private RatingBar rb_goods, rb_logistics;
	private EditText et_content;
	private RelativeLayout tuihuanyuanyin_layout;

	private String goods_id;
	private String indent_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingjiashangpin);
		Intent in = getIntent();
		// Both extras are passed on to the request unchanged; a missing extra stays null.
		goods_id = in.getStringExtra("goods_id");
		indent_id = in.getStringExtra("indent_id");
		initTitle(true, true, false, false, false, R.drawable.back_btn, "评价商品", -1, "", "");
		rb_goods = (RatingBar) findViewById(R.id.rb_goods);
		rb_logistics = (RatingBar) findViewById(R.id.rb_logistics);
		et_content = (EditText) findViewById(R.id.et_content);
		tuihuanyuanyin_layout = (RelativeLayout) findViewById(R.id.tuihuanyuanyin_layout);
		left_iv.setOnClickListener(this);
		tuihuanyuanyin_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		// The submit row: a review that is empty or only whitespace stops here with a toast and
		// nothing is sent.
		case R.id.tuihuanyuanyin_layout:
			String content = et_content.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastUtil.makeShortText(this, "评价内容不能为空");
				break;
			}
			// Ratings are cut to whole numbers before sending, so a rating of 3.5 goes out as "3".
			showWaitDialog();
			HttpMethod.addComment(UserInfoBean.getUserInfo(this).getId(),
					UserInfoBean.getUserInfo(this).getToken(), indent_id, goods_id,
					String.valueOf((int) rb_goods.getRating()),
					String.valueOf((int) rb_logistics.getRating()), content,
					httpUtils, this, 1320);
			break;
		}
	}

	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		dismissDialog();
		// A reply with any other tag is ignored, after the dialog has already been closed.
		if (resultCode == 1320) {
			try {
				Bundle bundle = ParserJsonBean.parserBase(responseInfo);
				// Only state 1 counts as success; otherwise the server's message is shown and the
				// screen stays open for another try.
				if (bundle.getInt("state") == 1) {
					ToastUtil.makeShortText(this, "评价成功");
					setResult(RESULT_OK);
					finish();
				} else {
					ToastUtil.makeShortText(this, bundle.getString("message"));
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailureHttp(HttpException error, String msg) {
		super.onFailureHttp(error, msg);
		// The failure callback carries no tag, so any failed request from this screen ends up
		// here.
		dismissDialog();
		ToastUtil.makeShortText(this, msg);
	}
}
