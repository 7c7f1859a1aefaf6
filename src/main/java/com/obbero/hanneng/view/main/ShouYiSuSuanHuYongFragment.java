/*
 * Loads three option lists from the server, shows each as a row of tappable chips, lets the user
 * pick a province and city in a popup, and starts CalculationResultsActivity with the chosen ids.
 * onCreateView starts request 20, and onSuccessHttp turns its response into the three lists, their
 * parallel selection flags and one chip per entry. Tapping a chip rebuilds its row through
 * getItemView and records that entry's id. Tapping the address row either opens the popup right
 * away from cached city data or first fetches it with request 21. The result button launches the
 * next screen only when all five ids are set.
 */
package com.obbero.hanneng.view.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.homepage.BaseFragment;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.myview.FlowLayout;
import com.obbero.hanneng.view.myview.SelectAddressPopupWindow;
import com.obbero.hanneng.view.util.NetWorkUtil;
import com.obbero.hanneng.view.util.SharedPreferenceUtil;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

//收益速算-户用
public class ShouYiSuSuanHuYongFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Each layout holds one chip view per entry of the matching list, and the whole row is rebuilt
	 * on every selection.
	 */
	private FlowLayout xuanzegongneng_flowlayout,huxingxuanze_flowlayout,xitongrongliang_flowlayout;//选择功能 ,户型选择 ,系统容量
	private ArrayList<HashMap<String, String>> xuanzegongneng_list;//选择功能
	private ArrayList<HashMap<String, String>> huxingxuanze_list;//户型选择
	private ArrayList<HashMap<String, String>> xitongrongliang_list;//系统容量
	/**
	 * These run parallel to the three lists: index i is true when entry i is selected. They are
	 * all false after loading, and at most one is true after a tap. They stay null until response
	 * 20 succeeds.
	 */
	private ArrayList<Boolean> xuanzegongneng_state,huxingxuanze_state,xitongrongliang_state;
	private RelativeLayout address_layout;//选择地址
	private TextView address_tv;
	private Button result_btn;//计算结果
	/**
	 * Both are set only by the popup's complete button, and both must be non-empty before the
	 * result screen can open.
	 */
	private String p_id,c_id;//省 ，市
	private SelectAddressPopupWindow selectAddressPopupWindow;//地址pop
	private SharedPreferenceUtil sharedPreferenceUtil;
	/**
	 * A shared scratch field that is overwritten for every chip created.
	 */
	private ViewGroup.LayoutParams params;
	/**
	 * The switches in getItemView test the literals 1, 2 and 3, so these values must stay equal to
	 * those cases.
	 */
	public static int TYPE_XUANZEGONGNENG=1;
	public static int TYPE_HUXINGXUANZE=2;
	public static int TYPE_XITONGRONGLIANG=3;
	/**
	 * Each holds the "id" value of the selected entry and stays null until the user taps a chip in
	 * that row.
	 */
	private String hs_id,al_id,sc_id;//功能,户型,容量 
	
	
	/**地址选择pop的点击事件*/
	private android.view.View.OnClickListener editAddressItemsOnClick=new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup closes for any button, but only btn_comeplet copies the address and ids,
			// so other buttons keep the previous choice.
			selectAddressPopupWindow.dismiss();
			switch (v.getId()) {
				case R.id.btn_comeplet:
					address_tv.setText(selectAddressPopupWindow.getAddress());
					Log.e("pid", selectAddressPopupWindow.getPid());
					Log.e("cid", selectAddressPopupWindow.getCid());
					p_id=selectAddressPopupWindow.getPid();
					c_id=selectAddressPopupWindow.getCid();
					break;
	
				default:
					break;
				}
			}
		};
		
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.shouyisusuan_huyong_fragment, null);
		initView(view);
		setListener();
		// The request starts right away, and the flow layouts stay empty until response 20 is
		// handled.
		getHouseholdList();
		return view;
	}
	
	/**初始化控件*/
	private void initView(View view) {
		sharedPreferenceUtil = SharedPreferenceUtil.init(getActivity(), "account_info",
				Context.MODE_APPEND);
		
		xuanzegongneng_flowlayout = (FlowLayout) view.findViewById(R.id.xuanzegongneng_flowlayout);
		huxingxuanze_flowlayout = (FlowLayout) view.findViewById(R.id.huxingxuanze_flowlayout);
		xitongrongliang_flowlayout = (FlowLayout) view.findViewById(R.id.xitongrongliang_flowlayout);
		
		address_layout = (RelativeLayout) view.findViewById(R.id.address_layout);
		address_tv = (TextView) view.findViewById(R.id.address_tv);
		result_btn = (Button) view.findViewById(R.id.result_btn);
	}
	
	/**给控件设置监听*/
	private void setListener() {
		address_layout.setOnClickListener(this);
		result_btn.setOnClickListener(this);
		
	}
	
	/**获取户用列表*/
	private void getHouseholdList(){
		// When offline the method only shows a toast, so the lists and flags stay null, no chips
		// appear, and nothing retries the request.
		if (NetWorkUtil.isNetworkConnected(getActivity())) {
			showWaitDialog();
			// 20 is the request code that onSuccessHttp switches on to parse this response.
			HttpMethod.getHouseholdList(httpUtils, this, 20);
		} else {
			ToastUtil.makeShortText(getActivity(), "请检查网络!");
		}
	}
	
	/**得到flowlayout每一个item*/
	@SuppressLint("InflateParams")
	private View getItemView(String name,final int position, final int type) {
		View view= getActivity().getLayoutInflater().inflate(R.layout.shouyisusuan_shangyong_item, null);
		TextView tv=(TextView) view.findViewById(R.id.textview);
		
		// type chooses which flag list decides the look: a red border and red text when selected,
		// otherwise a gray border and gray text.
		switch (type) {
		case 1:
			if (xuanzegongneng_state.get(position)) {
				tv.setBackgroundResource(R.drawable.red_kuang);
				tv.setTextColor(getActivity().getResources().getColor(R.color.red));
			} else {
				tv.setBackgroundResource(R.drawable.gray_kuang);
				tv.setTextColor(getActivity().getResources().getColor(R.color.gray_black));
			}
			break;
		case 2:
			if (huxingxuanze_state.get(position)) {
				tv.setBackgroundResource(R.drawable.red_kuang);
				tv.setTextColor(getActivity().getResources().getColor(R.color.red));
			} else {
				tv.setBackgroundResource(R.drawable.gray_kuang);
				tv.setTextColor(getActivity().getResources().getColor(R.color.gray_black));
			}
			break;
		case 3:
			if (xitongrongliang_state.get(position)) {
				tv.setBackgroundResource(R.drawable.red_kuang);
				tv.setTextColor(getActivity().getResources().getColor(R.color.red));
			} else {
				tv.setBackgroundResource(R.drawable.gray_kuang);
				tv.setTextColor(getActivity().getResources().getColor(R.color.gray_black));
			}
			break;
		default:
			break;
		}
		tv.setText(name);
		// The layout params always come from the first flow layout, whichever row the chip belongs
		// to.
		params=xuanzegongneng_flowlayout.generateDefaultLayoutParams();
		params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
		params.width=ViewGroup.LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(params);
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (type) {
				case 1://选择功能
					// This keeps the selection single. For example, with four entries, tapping
					// position 2 leaves the flags as [false, false, true, false].
					for (int i = 0; i < xuanzegongneng_state.size(); i++) {
						if (i==position) {
							xuanzegongneng_state.set(i, true);
						} else {
							xuanzegongneng_state.set(i, false);
						}
					}
					// Colors are set only when a chip is built, so the whole row is rebuilt
					// through getItemView, which gives each new chip its own listener.
					xuanzegongneng_flowlayout.removeAllViews();
					for (int i = 0; i < xuanzegongneng_list.size(); i++) {
						xuanzegongneng_flowlayout.addView(getItemView(xuanzegongneng_list.get(i).get("name"), i, TYPE_XUANZEGONGNENG));
					}
					hs_id=xuanzegongneng_list.get(position).get("id");
					break;
				case 2://户型选择
					for (int i = 0; i < huxingxuanze_state.size(); i++) {
						if (i==position) {
							huxingxuanze_state.set(i, true);
						} else {
							huxingxuanze_state.set(i, false);
						}
					}
					huxingxuanze_flowlayout.removeAllViews();
					for (int i = 0; i < huxingxuanze_list.size(); i++) {
						huxingxuanze_flowlayout.addView(getItemView(huxingxuanze_list.get(i).get("name"), i, TYPE_HUXINGXUANZE));
					}
					al_id=huxingxuanze_list.get(position).get("id");
					break;
				case 3://系统容量
					for (int i = 0; i < xitongrongliang_state.size(); i++) {
						if (i==position) {
							xitongrongliang_state.set(i, true);
						} else {
							xitongrongliang_state.set(i, false);
						}
					}
					xitongrongliang_flowlayout.removeAllViews();
					for (int i = 0; i < xitongrongliang_list.size(); i++) {
						xitongrongliang_flowlayout.addView(getItemView(xitongrongliang_list.get(i).get("name"), i, TYPE_XITONGRONGLIANG));
					}
					sc_id=xitongrongliang_list.get(position).get("id");
					break;

				default:
					break;
				}
				
			}
		});
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_layout:
			getCityList();
			break;
		case R.id.result_btn:
			// The checks run in a fixed order, so only the first missing choice is reported:
			// function, then house type, then capacity, then city.
			if (StringUtil.isEmpty(hs_id)) {
				ToastUtil.makeShortText(getActivity(), "请选择功能！");
			} else if (StringUtil.isEmpty(al_id)) {
				ToastUtil.makeShortText(getActivity(), "请选择户型！");
			} else if (StringUtil.isEmpty(sc_id)) {
				ToastUtil.makeShortText(getActivity(), "请选择容量！");
			} else if (StringUtil.isEmpty(p_id)||StringUtil.isEmpty(c_id)) {
				ToastUtil.makeShortText(getActivity(), "请选择所在城市！");
			} else {
				Intent intent=new Intent(getActivity(), CalculationResultsActivity.class);
				intent.putExtra("hs_id",hs_id);
				intent.putExtra("al_id",al_id);
				intent.putExtra("sc_id",sc_id);
				intent.putExtra("p_id",p_id);
				intent.putExtra("c_id",c_id);
				// The literal "1" is passed alongside the five ids.
				intent.putExtra("type", "1");//收益速算
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	/**得到城市列表数据*/
	private void getCityList() {
		// Once "city_data" is stored, opening the picker needs no network. Nothing here removes
		// that key, so the city list is fetched at most once.
		if (sharedPreferenceUtil.contains("city_data")) {
			showAddressPop();
		} else {
			if (NetWorkUtil.isNetworkConnected(getActivity())) {
				showWaitDialog();//显示数据对话框
				HttpMethod.getCityList(httpUtils, this, 21);
			} else {
				ToastUtil.makeShortText(getActivity(), "请检查网络!");
			}
		}
	}
	
	/**显示地址选择*/
	private void showAddressPop(){
		// A new popup is built on every open, and it is anchored to address_layout found through
		// the activity.
		selectAddressPopupWindow = new SelectAddressPopupWindow(getActivity(), editAddressItemsOnClick);
		//显示窗口
        selectAddressPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.address_layout),
        		Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		// The dialog is dismissed before parsing, so it also closes when parsing throws or the
		// state is not 1.
		dismissDialog();// 隐藏数据对话框
		switch (resultCode) {
		case 20:// 户用列表
			try {
				Bundle bundle=ParserJsonBean.parserGetHouseholdList(responseInfo);
				int state=bundle.getInt("state");
				if (state == 1) {// 正确数据
					// For each of the three lists, the flag list is sized to match with every flag
					// false, and then one chip is appended per entry.
					xuanzegongneng_list=(ArrayList<HashMap<String, String>>) bundle.getSerializable("hs_list");
					xuanzegongneng_state = new ArrayList<Boolean>();
					for (int i = 0; i < xuanzegongneng_list.size(); i++) {
						xuanzegongneng_state.add(false);
					}
					for (int i = 0; i < xuanzegongneng_list.size(); i++) {
						xuanzegongneng_flowlayout.addView(getItemView(xuanzegongneng_list.get(i).get("name"), i, TYPE_XUANZEGONGNENG));
					}
					
					huxingxuanze_list=(ArrayList<HashMap<String, String>>) bundle.getSerializable("al_list");
					huxingxuanze_state = new ArrayList<Boolean>();
					for (int i = 0; i < huxingxuanze_list.size(); i++) {
						huxingxuanze_state.add(false);
					}
					for (int i = 0; i < huxingxuanze_list.size(); i++) {
						huxingxuanze_flowlayout.addView(getItemView(huxingxuanze_list.get(i).get("name"), i, TYPE_HUXINGXUANZE));
					}
					
					xitongrongliang_list=(ArrayList<HashMap<String, String>>) bundle.getSerializable("sc_list");
					xitongrongliang_state = new ArrayList<Boolean>();
					for (int i = 0; i < xitongrongliang_list.size(); i++) {
						xitongrongliang_state.add(false);
					}
					for (int i = 0; i < xitongrongliang_list.size(); i++) {
						xitongrongliang_flowlayout.addView(getItemView(xitongrongliang_list.get(i).get("name"), i, TYPE_XITONGRONGLIANG));
					}
					
				} else {// 错误数据
					// A state other than 1 is only logged, so the rows stay empty with no message
					// to the user.
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			
		case 21:// 城市列表
			try {
				Bundle bundle=ParserJsonBean.parserGetCityList(responseInfo);
				int state=bundle.getInt("state");
				if (state == 1) {// 正确数据
					// The raw list string is cached under "city_data" before the popup opens, so
					// later taps skip request 21.
					String list=bundle.getString("list");
					sharedPreferenceUtil.put("city_data", list);
					showAddressPop();
				} else {// 错误数据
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
		// A failure of either request closes the dialog and shows the same toast, with no retry
		// and nothing to tell the two requests apart.
		dismissDialog();// 隐藏数据对话框
		ToastUtil.makeShortText(getActivity(), "请检查网络");
	}

}
