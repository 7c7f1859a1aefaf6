/*
 * Shows a paged, pull-to-refresh list of the user's paid orders, and opens a detail screen chosen
 * by each order's status. Every load calls HttpMethod.paymentList with request code 100, and
 * onSuccessHttp or onFailureHttp handles the reply. page and isRefresh are set just before each
 * request, so the reply handler knows whether to replace or append rows. Page 1 is loaded on each
 * onResume, on pull-down, and when a detail screen returns RESULT_OK; the adapter wraps the same
 * list object that the reply handler clears and fills.
 */
package com.obbero.hanneng.view.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.adapter.YiFuKuanOrderAdapter;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseFragment;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;
import com.obbero.hanneng.view.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class YiFuKuanFragment extends BaseFragment implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView listView;
	private YiFuKuanOrderAdapter adapter;
	private ArrayList<HashMap<String, Object>> list;
	/**
	 * 1-based page last requested: a pull-up moves it one page on, and every refresh resets it to
	 * 1.
	 */
	private int page = 1;
	/**
	 * True when the pending request reloads from page 1, false when it fetches an extra page to
	 * append.
	 */
	private boolean isRefresh = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.yifukuan_fragment, null);
		initView(view);
		setListener();
		setData();
		
		return view;
	}

	private void initView(View view) {
		UserInfoBean.getUserInfo(getActivity());
		listView = (PullToRefreshListView) view.findViewById(R.id.listView1);
	}

	/**
	 * Creates the empty backing list and binds the adapter; rows come later from the request sent
	 * in onResume, so when offline this only shows a warning.
	 */
	private void setData() {
		list = new ArrayList<HashMap<String,Object>>();
		adapter = new YiFuKuanOrderAdapter(list, getActivity());
			listView.setAdapter(adapter);
			if(StringUtil.isNetworkConnected(getActivity())){
			}else{
				ToastUtil.makeShortText(getActivity(), "请检查网络");
			}
	}

	private void setListener() {
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		// BOTH turns on pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh) for the
		// same list.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
	}
	
	/**
	 * Request code used for all three detail screens and checked in onActivityResult.
	 */
	private final int DESC_CODE = 1;
	@Override
	public void onResume() {
		super.onResume();
		isRefresh = true;
		page = 1;
		showWaitDialog();
		HttpMethod.paymentList(UserInfoBean.getUserInfo(getActivity()).getId(), UserInfoBean.getUserInfo(getActivity()).getToken(), String.valueOf(page), httpUtils, this, 100);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The view position runs one ahead of the data list, so the row at position 1 reads list
		// index 0.
		HashMap<String, Object> map = list.get(position - 1);
		String status = (String) map.get("status");
		String indent_id = (String) map.get("id");
		
		// A status string that does not parse becomes -1; that value, and any status other than 1,
		// 2 and 8, opens nothing.
		switch (Utils.strToInt(status, -1)) {
			case 1:// 1—未发货
				Intent weiFaHuoIntent = new Intent(getActivity(), YiFuKuanWeiFaHuoOrderDetailActivity.class);
				weiFaHuoIntent.putExtra("indent_id", indent_id);
				weiFaHuoIntent.putExtra("type", status);
				startActivityForResult(weiFaHuoIntent, DESC_CODE);
				break;
			case 2:// 2—待收货
				Intent daiShouHuoIntent = new Intent(getActivity(), YiFuKuanDaiShouHuoOrderDetailActivity.class);
				daiShouHuoIntent.putExtra("type", status);
				daiShouHuoIntent.putExtra("indent_id", indent_id);
				startActivityForResult(daiShouHuoIntent, DESC_CODE);
				break;
			case 8:// 8—已完成
				Intent yiWanChengIntent = new Intent(getActivity(), YiFuKuanYiWanChengOrderDetailActivity.class);
				yiWanChengIntent.putExtra("type", status);
				yiWanChengIntent.putExtra("indent_id", indent_id);
				startActivityForResult(yiWanChengIntent, DESC_CODE);
				break;
		}
		
	}
	
	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		dismissDialog();
		if(listView.isRefreshing()){
			listView.onRefreshComplete();
		}
		switch (resultCode) {
		case 100:
			try {
				Bundle bundle = ParserJsonBean.parserPaymentList(responseInfo);
				// A state other than 1 leaves the list untouched and only logs the server message.
				if(bundle.getInt("state")==1){
					ArrayList<HashMap<String, Object>> data = (ArrayList<HashMap<String, Object>>) bundle.getSerializable("list");
					// A refresh (isRefresh true) replaces the rows, an empty one too, and a pull-up
					// appends them. An empty next page takes the page number back, so the next
					// pull-up asks for it again.
					if (isRefresh) {
						list.clear();
					}
					if(data!=null&&data.size()>0){
						list.addAll(data);
					}else if(!isRefresh){
						page--;
					}
					adapter.updateListView(list);
				}else{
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
		if(listView.isRefreshing()){
			listView.onRefreshComplete();
		}
		// A next page that failed is asked for again on the next pull-up.
		if(!isRefresh){
			page--;
		}
		dismissDialog();
		ToastUtil.makeShortText(getActivity(), msg);
	}
	
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When offline, the pull is ended at once so the indicator does not keep spinning.
		if(StringUtil.isNetworkConnected(getActivity())){
			isRefresh = true;
			page=1;
			HttpMethod.paymentList(UserInfoBean.getUserInfo(getActivity()).getId(), UserInfoBean.getUserInfo(getActivity()).getToken(), String.valueOf(page), httpUtils, this, 100);
		}else{
			ToastUtil.makeShortText(getActivity(), "请检查网络");
			listView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(StringUtil.isNetworkConnected(getActivity())){
			isRefresh = false;
			// The page number advances before the request is sent; an empty or failed page takes
			// it back.
			page++;
			HttpMethod.paymentList(UserInfoBean.getUserInfo(getActivity()).getId(), UserInfoBean.getUserInfo(getActivity()).getToken(), String.valueOf(page), httpUtils, this, 100);
		}else{
			ToastUtil.makeShortText(getActivity(), "请检查网络");
			listView.onRefreshComplete();
		}
	}
	
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==Activity.RESULT_OK) {
			switch (requestCode) {
			case DESC_CODE:// 订单详情页面返回后刷新列表
				isRefresh = true;
				page=1;
				HttpMethod.paymentList(UserInfoBean.getUserInfo(getActivity()).getId(), UserInfoBean.getUserInfo(getActivity()).getToken(), String.valueOf(page), httpUtils, this, 100);
				break;
			}
		}
	}
	
}
