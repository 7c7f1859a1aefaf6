/*
 * Shows the goods of one class in a pull-to-refresh grid, loaded page by page from the server.
 * onCreate reads the class id and title from the intent, and setData sends the first page request.
 * Every request uses result code 83, and onSuccessHttp merges each parsed page into the one list
 * behind the adapter. Pulling down reloads page 1 and replaces the list; pulling up asks for the
 * next page and appends it. The page counter and the isRefresh flag are shared by the pull
 * handlers and both response callbacks.
 */
package com.obbero.hanneng.view.mall;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.adapter.ProductClassifyMoreAdapter;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ProductClassifyMoreActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<GridView> {
	/**
	 * Each stays null when the intent lacks its extra, and class_id is then sent to the request as
	 * null.
	 */
	private String class_id, title_name;
	private int page = 1;
	private PullToRefreshGridView gridView;
	private ArrayList<HashMap<String, String>> list;
	private ProductClassifyMoreAdapter adapter;
	/**
	 * True only while a pull-down is in flight. It is false for the first load and for pull-ups,
	 * so a failed response rolls page back in those cases.
	 */
	private boolean isRefresh = false; // 是否是刷新

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_classify_more);
		Intent intent = getIntent();
		if (intent.hasExtra("class_id")) {
			class_id = getIntent().getStringExtra("class_id");
		}
		if (intent.hasExtra("name")) {
			title_name = intent.getStringExtra("name");
		}
		// initView must run before setListener and setData, because both use the gridView it looks
		// up.
		initView();
		setListener();
		setData();
	}

	private void initView() {
		initTitle(true, true, false, false, false, R.drawable.back_btn,
				title_name, -1, "", "");
		gridView = (PullToRefreshGridView) findViewById(R.id.gridView1);
	}

	private void setData() {
		// The list and adapter are created once, and later responses fill this same list. Without
		// a network no request is made, and the grid stays empty until the user pulls.
		list = new ArrayList<HashMap<String, String>>();
		adapter = new ProductClassifyMoreAdapter(list, ProductClassifyMoreActivity.this);
		gridView.setAdapter(adapter);
		if (!StringUtil.isNetworkConnected(ProductClassifyMoreActivity.this)) {
			ToastUtil.makeShortText(ProductClassifyMoreActivity.this, "请检查网络");
		} else {
			showWaitDialog();
			HttpMethod.getNewGoodsMore(class_id, String.valueOf(page), httpUtils,
					this, 83);
		}
	}

	private void setListener() {
		left_iv.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		// 设置刷新模式
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		// 刷新
		gridView.setOnRefreshListener(this);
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

	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		dismissDialog();
		// The pull indicator is ended on any response, whichever request started it.
		if (gridView.isRefreshing()) {
			gridView.onRefreshComplete();
		}
		switch (resultCode) {
		case 83:
			try {
				Bundle bundle = ParserJsonBean
						.parserGetNewGoodsMore(responseInfo);
				if (bundle.getInt("state") == 1) {
					ArrayList<HashMap<String, String>> pageList = (ArrayList<HashMap<String, String>>) bundle
							.getSerializable("list");
					if (pageList != null && pageList.size() > 0) {
						// A pull-down clears the list only when data arrived, so an empty reload
						// keeps the items already shown.
						if (isRefresh) {
							list.clear();
						}
						list.addAll(pageList);
						adapter.updateListView(list);
					} else {
						ToastUtil.makeShortText(ProductClassifyMoreActivity.this,
								"没有更多数据");
						// An empty pull-up page is given back. If page 3 returns nothing, page
						// drops to 2, and the next pull-up asks for 3 again.
						if (!isRefresh) {
							page--;
						}
					}
				} else {
					Log.e("message:", bundle.getString("message"));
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
		if (gridView.isRefreshing()) {
			gridView.onRefreshComplete();
		}
		// The first load also counts as a non-refresh. If page 1 fails, page drops to 0, and the
		// next pull-up requests page 1.
		if (!isRefresh) {
			page--;
		}
		dismissDialog();
		ToastUtil.makeShortText(ProductClassifyMoreActivity.this, msg);
	}

	/**
	 * 下划刷新 上啦 下拉
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		if (!StringUtil.isNetworkConnected(ProductClassifyMoreActivity.this)) {
			// The indicator has to be ended here, since no response will arrive to end it.
			gridView.onRefreshComplete();
			ToastUtil.makeShortText(ProductClassifyMoreActivity.this, "请检查网络");
		} else {
			isRefresh = true;
			// Page is reset before the request, so later pull-ups go on from page 2.
			page = 1;
			HttpMethod.getNewGoodsMore(class_id, String.valueOf(page), httpUtils,
					this, 83);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		if (!StringUtil.isNetworkConnected(ProductClassifyMoreActivity.this)) {
			gridView.onRefreshComplete();
			ToastUtil.makeShortText(ProductClassifyMoreActivity.this, "请检查网络");
		} else {
			isRefresh = false;
			// The page number advances before the request, and goes back when the page does not
			// come. For example, after the first load and two pull-ups, page is 3.
			page = page + 1;
			HttpMethod.getNewGoodsMore(class_id, String.valueOf(page), httpUtils,
					this, 83);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ProductClassifyMoreAdapter adapter = (ProductClassifyMoreAdapter) parent.getAdapter();
		// Each item is a map, and its "id" value is passed on as the goods id of the detail
		// screen.
		String good_id = (String) ((Map) adapter.getItem(position)).get("id");
		Intent intent = new Intent(ProductClassifyMoreActivity.this,
				ProduceDetailActivity.class);
		intent.putExtra("goods_id", good_id);
		startActivity(intent);
	}
}
