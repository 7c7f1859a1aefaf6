/*
 * Shows a paged list of new goods. Pulling down reloads from page 1; pulling up appends the next
 * page. Every load sends request code 82 with the page number. On success, onSuccessHttp clears
 * goods_list first when isRefresh is set and otherwise appends, then notifies the adapter that
 * shares the list. The pull that started a request sets isRefresh and page. A failed append moves
 * page back, so the same page is asked for next time. Row taps open product detail, and the
 * adapter reports its own taps through myClicker.
 */
package com.obbero.hanneng.view.mall;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.adapter.XinPinAdapter;
import com.obbero.hanneng.view.homepage.BaseFragment;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.util.MyClicker;
import com.obbero.hanneng.view.util.NetWorkUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 新品热卖
 */
public class 	XinpinFragment extends BaseFragment implements MyClicker,OnItemClickListener, OnRefreshListener2<ListView>{
	
	private PullToRefreshListView listView;
	private XinPinAdapter adapter;
	/**
	 * Starts at 1. Pull-down resets it to 1 and pull-up moves to the next page; a pull-up that
	 * brings no page moves back.
	 */
	private int page = 1; //加载页码
	/**
	 * A pull-down sets this to true and a pull-up sets it to false. The first load runs with
	 * false, so its rows are appended to the empty list.
	 */
	private boolean isRefresh = false;
	/**
	 * Backing list shared with the adapter. Changes reach the screen through notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, String>> goods_list;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xinpin_fragment, null);
		initView(view);
		setData();
		setListener();
		return view;
	}

	private void initView(View view) {
		listView = (PullToRefreshListView)view.findViewById(R.id.listView1);
	}
	
	private void setData() {
		goods_list = new ArrayList<HashMap<String,String>>();
		adapter = new XinPinAdapter(goods_list, getActivity(), this);
		listView.setAdapter(adapter);
		if(NetWorkUtil.isNetworkConnected(getActivity())){
			showWaitDialog();
			HttpMethod.getNewGoods(page + "", httpUtils, this, 82);
		}else{
			ToastUtil.makeShortText(getActivity(), "请检查网络!");
		}
	}

	private void setListener() {
		listView.setOnItemClickListener(this);
		// BOTH enables the pull-down and pull-up gestures, which the two refresh callbacks below
		// handle.
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(this);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		dismissDialog();
		
		switch (resultCode) {
		
		case 82:
			// Ends the pull indicator before parsing, so it stops whether or not the reply is
			// usable.
			listView.onRefreshComplete();
			try {
				Bundle bundle = ParserJsonBean.parserGetNewGoods(responseInfo);
			if(bundle.getInt("state") == 1){
					ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) bundle.getSerializable("list");
					if (isRefresh) {
						goods_list.clear();
					}
					goods_list.addAll(list);
					adapter.notifyDataSetChanged();
				}else{
					Log.e("message:", bundle.getString("message"));
					// A failed append returns page to its previous value. Example: page is 3, a
					// pull-up asks for 4, the server refuses, and page goes back to 3. A failed
					// reload keeps page at 1.
					if (!isRefresh) {
						page--;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (!isRefresh) {
					page--;
				}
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
		listView.onRefreshComplete();
		// A failed first load leaves page at 0, so the next pull-up asks for page 1 again.
		if (!isRefresh) {
			page--;
		}
		ToastUtil.makeShortText(getActivity(), "请检查网络");
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(NetWorkUtil.isNetworkConnected(getActivity())){
			isRefresh = true;
			page = 1;
			HttpMethod.getNewGoods(page + "", httpUtils, this, 82);
		}else{
			listView.onRefreshComplete();
			ToastUtil.makeShortText(getActivity(), "请检查网络!");
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(NetWorkUtil.isNetworkConnected(getActivity())){
			isRefresh = false;
			page = page + 1;
			HttpMethod.getNewGoods(page + "", httpUtils, this, 82);
		}else{
			listView.onRefreshComplete();
			ToastUtil.makeShortText(getActivity(), "请检查网络!");
		}
	}

	@Override
	public void myClicker(int position, int type) {
		// position indexes goods_list directly, so the adapter must report positions within that
		// list.
		HashMap<String, String> item = goods_list.get(position);
		switch (type) {
		// Type 1 opens the category list using the item's "id" and "name". Type 2 opens product
		// detail, but only when goods_id is present.
		case 1:
			Intent intent = new Intent(getActivity(), ProductClassifyMoreActivity.class);
			intent.putExtra("class_id", item.get("id"));
			intent.putExtra("name",	item.get("name"));
			startActivity(intent);
			break;
		case 2:
			if(item.containsKey("goods_id")){
				String goods_id = item.get("goods_id");
				intent = new Intent(getActivity(), ProduceDetailActivity.class);
				intent.putExtra("goods_id", goods_id);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast expects the list to hold its adapter wrapped in a HeaderViewListAdapter. Its
		// getItem accounts for header rows, so the raw row position can be passed straight in.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) parent
				.getAdapter();
		@SuppressWarnings("unchecked")
		Map<String, String> map = (Map<String, String>) adapter
				.getItem(position);

			Intent intent = new Intent(getActivity(), ProduceDetailActivity.class);
			intent.putExtra("goods_id", map.get("goods_id"));
			startActivity(intent);
	}
	
	
}
