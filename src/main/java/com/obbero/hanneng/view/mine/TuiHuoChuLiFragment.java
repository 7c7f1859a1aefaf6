/*
 * Shows the user's return and exchange orders as a paged list and opens a detail screen for the
 * tapped order. Every load goes through HttpMethod.exchangeList with request code 102 and ends in
 * onSuccessHttp or onFailureHttp. page and isRefresh are set before each request, and they tell
 * the callback whether to replace or append the rows and whether to take the page back. Pull-down
 * and a RESULT_OK from a detail screen both reload from page 1, while pull-up asks for the next
 * page.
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
import com.obbero.hanneng.view.adapter.TuihuoChuliOrderAdapter;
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

public class TuiHuoChuLiFragment extends BaseFragment implements  AdapterView.OnItemClickListener ,PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Rows shared with the adapter: setData hands this same list to it, and onSuccessHttp changes
	 * it in place before calling updateListView.
	 */
	private ArrayList<HashMap<String, Object>> list;
	private TuihuoChuliOrderAdapter adapter;
	/**
	 * One-based page number last asked for, sent as a string with each request and taken back
	 * after an empty or failed next page.
	 */
	private int page=1;
	/**
	 * True while the pending request reloads from page 1; false for the first load and for next
	 * pages.
	 */
	private boolean isRefresh=false;
	private PullToRefreshListView listView;
	/**
	 * Request code for detail screens that can change an order; a RESULT_OK under it reloads the
	 * list.
	 */
	private final int DESC_CODE=1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tuihuochuli_fragment, null);
		initView(view);
		// setData needs the listView found by initView, so this order matters.
		setData();
		setListener();
		return view;
	}

	private void initView(View view) {
		UserInfoBean.getUserInfo(getActivity());
		listView=(PullToRefreshListView) view.findViewById(R.id.listView1);
	}

	private void setData() {
		list=new ArrayList<HashMap<String,Object>>();
		adapter=new TuihuoChuliOrderAdapter(list, getActivity());
		listView.setAdapter(adapter);
		// With no network no request is made, and the list stays empty until a pull-down.
		if (!StringUtil.isNetworkConnected(getActivity())) {
			ToastUtil.makeShortText(getActivity(), "请检查网络");
		} else {
			showWaitDialog();
			// On the first load isRefresh is still false and page is 1, so rows are appended; an
			// empty reply takes page to 0, and the next pull-up asks for page 1 again.
			HttpMethod.exchangeList(UserInfoBean.getUserInfo(getActivity()).getId(), 
					UserInfoBean.getUserInfo(getActivity()).getToken(), String.valueOf(page), httpUtils, this, 102);
		}
	}

	private void setListener() {
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		// BOTH turns on pull-down refresh and pull-up paging, which arrive in onPullDownToRefresh
		// and onPullUpToRefresh.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
	}   

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position counts the pull-to-refresh header row, so list index 0 is at position 1.
		HashMap<String, Object> map = list.get(position-1);
		String status=(String) map.get("status");
		// Built by string concatenation, so a missing value reads null as text and never matches
		// 1.
		String return_status=""+map.get("return_status");
		// A missing or non-numeric status becomes -1, which no case matches, so the tap does
		// nothing, as with any status other than 3, 4, 5, 6, 7 and 10.
		int sta=Utils.strToInt(status, -1);
		int type;
		String indent_id=""+map.get("id");
		// Each status picks a detail screen and a type code sent as the type extra: 3 gives 5, 4
		// gives 6, 5 gives 7, 6 gives 8, 7 gives 9 and 10 gives 7. Only cases 6 and 10 start for a
		// result, so only their screens can trigger a reload.
		switch (sta) {
		case 3:
			type = 5;
			Intent intent = new Intent(getActivity(), TuiHuoChuLiShenHeZhongOrderDetailActivity.class);
			intent.putExtra("type", "" + type);
			intent.putExtra("indent_id", indent_id);
			startActivity(intent);
			break;
		case 4:
			type = 6;
			intent = new Intent(getActivity(), TuiHuoChuLiShenHeZhongOrderDetailActivity.class);
			intent.putExtra("type", "" + type);
			intent.putExtra("indent_id", indent_id);
			startActivity(intent);
			break;
		case 5://退款/退货中
			type = 7;
			// With any other return_status this status opens nothing.
			if("1".equals(return_status)){
				intent = new Intent(getActivity(), TuiHuoChuLiTuiHuanZhongHOrderDetailActivity.class);
				intent.putExtra("indent_id", indent_id);
				intent.putExtra("type", "" + type);
				startActivity(intent);
			}
			break;
		case 6://退款成功/换货成功
			type = 8;
			// return_status 1 picks the H success screen; any other value picks the T one.
			if("1".equals(return_status)){
				intent = new Intent(getActivity(), TuiHuanChengGongHOrderDetailActivity.class);
			}else{
				intent = new Intent(getActivity(), TuiHuanChengGongTOrderDetailActivity.class);
			}
			intent.putExtra("type", "" + type);
			intent.putExtra("indent_id", indent_id);
			startActivityForResult(intent, DESC_CODE);
			break;
		case 7:
			type = 9;
			intent = new Intent(getActivity(), TuiHuoChuLiShenHeZhongOrderDetailActivity.class);
			intent.putExtra("type", "" + type);
			intent.putExtra("indent_id", indent_id);
			startActivity(intent);
			break;
		case 10:
			type = 7;
			intent = new Intent(getActivity(), TuiHuoChuLiTuiHuanZhongTOrderDetailActivity.class);
			intent.putExtra("indent_id", indent_id);
			intent.putExtra("type", "" + type);
			startActivityForResult(intent, DESC_CODE);
			break;
		}
	}
	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		dismissDialog();
		 // The refresh indicator is ended for every reply, whatever its result code.
		 if(listView.isRefreshing()){
			listView.onRefreshComplete();
		}
		switch (resultCode) {
		case 102://换货退货列表
			try {
				Bundle bundle=ParserJsonBean.parserExchangeList(responseInfo);
				int state=bundle.getInt("state");
				// Any state other than 1 leaves the rows and page unchanged and only logs the
				// server message.
				if(state==1){
					ArrayList<HashMap<String, Object>> data=(ArrayList<HashMap<String, Object>>) bundle.getSerializable("list");
					// A refresh replaces the rows, an empty one too. An empty next page takes the
					// page number back, so the next pull-up asks for it again.
					if(isRefresh){
						list.clear();
					}
					if(data!=null && data.size()>0){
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

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!StringUtil.isNetworkConnected(getActivity())) {
			ToastUtil.makeShortText(getActivity(), "请检查网络");
			listView.onRefreshComplete();
		} else {
			// Reload from page 1, so the reply replaces all rows.
			isRefresh=true;
			page=1;
			HttpMethod.exchangeList(UserInfoBean.getUserInfo(getActivity()).getId(),  
					UserInfoBean.getUserInfo(getActivity()).getToken(), String.valueOf(page), httpUtils, this, 102);
		}
	}
	/**
	 * 上拉加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!StringUtil.isNetworkConnected(getActivity())) {
			ToastUtil.makeShortText(getActivity(), "请检查网络");
			listView.onRefreshComplete();
		} else {
			isRefresh=false;
			// The page number goes up before the request, and its rows are appended to the list;
			// an empty or failed page takes it back.
			page++;
			HttpMethod.exchangeList(UserInfoBean.getUserInfo(getActivity()).getId(), 
					UserInfoBean.getUserInfo(getActivity()).getToken(), String.valueOf(page), httpUtils, this, 102);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case DESC_CODE:
				// A screen started with DESC_CODE returned RESULT_OK, so the list reloads from
				// page 1 like a pull-down, but with no network check or wait dialog.
				isRefresh=true;
				page=1;
				HttpMethod.exchangeList(UserInfoBean.getUserInfo(getActivity()).getId(),  
						UserInfoBean.getUserInfo(getActivity()).getToken(), String.valueOf(page), httpUtils, this, 102);
				break;
			}
		}
	}
}
