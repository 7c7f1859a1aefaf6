/*
 * Shows the user's ranking figures: trees planted, total generated energy, and the share of users
 * they exceed. On every resume it checks whether a device is bound. If one is, it shows the stats
 * layout and requests the figures with request code 67; if not, it shows a layout offering to
 * connect or buy a device. The response arrives in onSuccessHttp, which formats each figure into a
 * SpannableString whose number is drawn larger than its surrounding text.
 */
package com.obbero.hanneng.view.community;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseFragment;
import com.obbero.hanneng.view.homepage.HomeActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.util.NetWorkUtil;
import com.obbero.hanneng.view.util.ScreenUtil;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;
import com.obbero.hanneng.view.util.Utils;

import org.json.JSONException;

/**
 *  排行榜
 */
public class PaiHangBangFragment extends BaseFragment implements OnClickListener{
	
	/**
	 * weilianjie_layout is shown when no device is bound and yilianjie_layout when one is;
	 * onResume keeps exactly one of the two visible.
	 */
	private RelativeLayout weilianjie_layout,lianjieshebei_layout,goumaishebei_layout;
	private LinearLayout yilianjie_layout;
	
	private TextView dushu_tv1,dushu_tv2,dushu_tv3,tree_tv1,tree_tv2,tree_tv3;
	
	/**
	 * Scratch span string rebuilt for each formatted line; only the text already set on a TextView
	 * matters once a line is done.
	 */
	private SpannableString msp = null;
	
	private String id;
	private String token;
	private String did;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.paihangbang_fragment, null);
		initView(view);
		setListener();
		return view;
	}

	private void initView(View view) {
		weilianjie_layout = (RelativeLayout) view.findViewById(R.id.weilianjie_layout);
		yilianjie_layout = (LinearLayout) view.findViewById(R.id.yilianjie_layout);
		lianjieshebei_layout = (RelativeLayout) view.findViewById(R.id.lianjieshebei_layout);
		goumaishebei_layout = (RelativeLayout) view.findViewById(R.id.goumaishebei_layout);
		dushu_tv1 = (TextView) view.findViewById(R.id.dushu_tv1);
		dushu_tv2 = (TextView) view.findViewById(R.id.dushu_tv2);
		dushu_tv3 = (TextView) view.findViewById(R.id.dushu_tv3);
		tree_tv1 = (TextView) view.findViewById(R.id.tree_tv1);
		tree_tv2 = (TextView) view.findViewById(R.id.tree_tv2);
		tree_tv3 = (TextView) view.findViewById(R.id.tree_tv3);
		
	}

	@Override
	public void onResume() {
		// Checked on each resume rather than only at creation, so a device bound on another screen
		// shows its figures on return.
		boolean is_bind = UserInfoBean.getUserInfo(getActivity()).getIs_bind();
		if (is_bind) {
			yilianjie_layout.setVisibility(View.VISIBLE);
			weilianjie_layout.setVisibility(View.GONE);
			calTop();
		}else {
			yilianjie_layout.setVisibility(View.GONE);
			weilianjie_layout.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	private void calTop(){
		if (NetWorkUtil.isNetworkConnected(getActivity())) {
			id = UserInfoBean.getUserInfo(getActivity()).getId();
			token = UserInfoBean.getUserInfo(getActivity()).getToken();
			did = UserInfoBean.getUserInfo(getActivity()).getDevice_id();
			// All three must be non-empty; otherwise no request is sent and the previously shown
			// figures remain.
			if (!StringUtil.isEmpty(id) && !StringUtil.isEmpty(token) && !StringUtil.isEmpty(did)) {
				// Request code 67 routes the reply to the matching case in onSuccessHttp.
				HttpMethod.calTop(id, token, did, httpUtils, this, 67);
			}
		}else {
			ToastUtil.makeShortText(getActivity(), "请检查网络!");
		}
		
	}
	
	private void setDuShuTv3(String count) {
		// Strips any percent sign from the server value so the text below adds exactly one.
		if (count.contains("%")) {
			count = count.replace("%", "");
		}
		count = Utils.fixFloatNumDown(count, 1);
		
		// The prefix plus its trailing space is four characters, so the number starts at index 4;
		// for count "12.5" the size, bold and red2 spans cover indices 4 to 8.
		msp = new SpannableString("超过了 "+count+"%\u7684用户");
		// The 25dp size is converted to pixels because AbsoluteSizeSpan with one argument treats
		// its size as pixels.
		msp.setSpan(new AbsoluteSizeSpan(ScreenUtil.dip2px(getActivity(), 25)), 4,4+count.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new StyleSpan(Typeface.BOLD),4,4+count.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red2)), 4,4+count.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		dushu_tv3.setText(msp);
	}
	
	private void setTreeTv3(String count) {
		if (count.contains("%")) {
			count = count.replace("%", "");
		}
		count = Utils.fixFloatNumDown(count, 1);
		
		// This prefix has no trailing space, so the number starts at index 3, and this line gets
		// no colour span.
		msp = new SpannableString("超过了"+count+"%\u7684用户");
		msp.setSpan(new AbsoluteSizeSpan(ScreenUtil.dip2px(getActivity(), 25)), 3,3+count.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new StyleSpan(Typeface.BOLD),3,3+count.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tree_tv3.setText(msp);
	}
	
	private void setListener(){
		lianjieshebei_layout.setOnClickListener(this);
		goumaishebei_layout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lianjieshebei_layout:// 链接设备
			Intent intent = new Intent(getActivity(), LianJieSheBeiActivity.class);
			startActivity(intent);
			break;
		case R.id.goumaishebei_layout:// 购买设备
			HomeActivity.instance.toShangCheng();
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		dismissDialog();
		switch (resultCode) {
		case 67:
			try {
				Bundle bundle = ParserJsonBean.parserCalTop(responseInfo);
				int state = bundle.getInt("state");
				
				if (state == 1) {
					// tree_nums is read as an int and turned into a string so it can go through
					// the same formatting helper, with 0 decimals.
					int tree_nums = bundle.getInt("tree_nums");
					String TotalE = bundle.getString("TotalE");
					String count = bundle.getString("count");
					
					String trees = Utils.fixFloatNum("" + tree_nums, 0);
					msp = new SpannableString(trees + "\u68f5");
					// Only the leading number, the first trees.length() characters, is enlarged;
					// the unit suffix keeps the default size.
					msp.setSpan(new AbsoluteSizeSpan(ScreenUtil.dip2px(getActivity(), 25)), 0, trees.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					tree_tv1.setText(msp);
					
					tree_tv2.setText("您累计种下了"+trees+"棵小树");
					
					// TotalE is reformatted once with 1 decimal and that same string feeds both
					// the large figure and the sentence below.
					TotalE = Utils.fixFloatNum(TotalE, 1);
					msp = new SpannableString(TotalE + "\u5ea6");
					msp.setSpan(new AbsoluteSizeSpan(ScreenUtil.dip2px(getActivity(), 25)), 0, TotalE.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					dushu_tv1.setText(msp);
					
					dushu_tv2.setText("您累计发电量"+TotalE+"度");
					
					// The same percentage string drives both comparison lines.
					setDuShuTv3(count);
					setTreeTv3(count);
					
				} else {
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		
		}
	}
	
	@Override
	public void onFailureHttp(HttpException error, String msg) {
		super.onFailureHttp(error, msg);
		dismissDialog();
		// Shows the failure message from the request layer directly to the user.
		ToastUtil.makeShortText(getActivity(), msg);
	}
	
}
