/*
 * Shows the signed-in user's unpaid orders in a pull-to-refresh list, loaded page by page through
 * the unpaid-list request tagged with result code 101. The first load, a pull-down and an OK
 * return from the detail screen all ask for page 1, while a pull-up asks for the next page and
 * adds it below. A long-press stores the order id and row position, and the delete dialog's
 * confirm button then sends a delete request tagged 1559, whose success removes that row. Both
 * replies arrive in onSuccessHttp, which reads the shared isRefresh flag and page counter to
 * choose between replacing and adding rows. Tapping a row opens the detail screen with the order
 * id and a type code derived from the row's status.
 */
package com.obbero.hanneng.view.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.adapter.WeiFuKuanOrderAdapter;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseFragment;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.myview.DeleteItemDialog;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;
import com.obbero.hanneng.view.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class WeiFuKuanOrderFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, WeiFuKuanOrderAdapter.OnItemClickListener,
		WeiFuKuanOrderAdapter.OnItemLongClickListener {
	private PullToRefreshListView listView;
	private DeleteItemDialog delDialog;
	private WeiFuKuanOrderAdapter adapter;
	private ArrayList<HashMap<String, Object>> list;
	/**
	 * Page numbers start at 1. Pull-down resets to 1; pull-up increments before requesting, and an
	 * empty or failed next page takes it back.
	 */
	private int page = 1;
	/**
	 * True when the pending list request should replace the rows (pull-down, detail return) and
	 * false for a pull-up, which adds them. It starts false, so the first load in setData adds its
	 * page to the empty list.
	 */
	private boolean isRefresh = false;
	/**
	 * indent_id and currentPosition hold the row picked by the latest long-press: the delete
	 * request sends indent_id, and its success removes the row at currentPosition.
	 */
	private String indent_id;
	private int currentPosition;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.weifukuan_fragment, null);
		// Order matters: setData attaches the adapter to the list found by initView, and
		// setListener registers on the adapter that setData creates.
		initView(view);
		setData();
		setListener();
		return view;
	}

	private void initView(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.listView1);
		TextView tipView = new TextView(getActivity());
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		tipView.setLayoutParams(layoutParams);
		tipView.setPadding(0, Utils.dip2px(getActivity(), 10), 0, 0);
		tipView.setText("提示：未付款订单将在24h后取消，请及时付款哦。");
		tipView.setTextColor(getResources().getColor(R.color.red));
		tipView.setGravity(Gravity.CENTER);
		// The tip sits above the order rows and is added here, before setData sets the adapter.
		listView.getRefreshableView().addHeaderView(tipView);
	}

	private void setData() {
		// One dialog is built and reused; its buttons report to delOrderItemsOnClick.
		delDialog = new DeleteItemDialog(getActivity(), R.style.MyDialog,
				delOrderItemsOnClick);
		list = new ArrayList<HashMap<String, Object>>();
		adapter = new WeiFuKuanOrderAdapter(list, getActivity());
		listView.setAdapter(adapter);

		// Without a network only a toast is shown, and the list stays empty until a pull-down.
		if (!StringUtil.isNetworkConnected(getActivity())) {
			ToastUtil.makeShortText(getActivity(), "请检查网络");
		} else {
			showWaitDialog();
			HttpMethod.noPaymentList(UserInfoBean.getUserInfo(getActivity())
					.getId(), UserInfoBean.getUserInfo(getActivity()).getToken(),
					String.valueOf(page), httpUtils, this, 101);
		}
	}

	private View.OnClickListener delOrderItemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The dialog closes for any button, but only the confirm button sends the delete; any
			// other id just closes it.
			delDialog.dismiss();
			switch (v.getId()) {
			case R.id.queding_layout:// 删除
				showWaitDialog();
				HttpMethod.delIndent(UserInfoBean.getUserInfo(getActivity())
						.getId(), UserInfoBean.getUserInfo(getActivity())
						.getToken(), indent_id, httpUtils, WeiFuKuanOrderFragment.this, 1559);
				break;
			}
		}
	};

	private void setListener() {
		adapter.setListener(this);
		adapter.setLongClickListener(this);
		listView.setOnRefreshListener(this);
		// BOTH turns on the pull-down and pull-up callbacks below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void onItemClick(View view, int position, long id) {
		Intent intent = new Intent(getActivity(),
				WeiFuKuanOrderDetailActivity.class);
		intent.putExtra("indent_id", (String) list.get(position).get("id"));
		// The status picks the detail screen's type, e.g. status "3" becomes type "5".
		String status= (String) list.get(position).get("status");
		String type = convertStatusToType(status);
		intent.putExtra("type", type);
		// DESC_CODE matches the case in onActivityResult that reloads page 1 when the detail
		// screen returns RESULT_OK.
		startActivityForResult(intent, DESC_CODE);
	}

	// Maps the list's order status to the type code the detail screen expects
	private String convertStatusToType(String status) {
		if (TextUtils.isEmpty(status)) {
			return "";
		}

		// A status other than "0" through "10" matches no branch and returns null. Two statuses,
		// "7" and "9", both map to "9".
		String type = null;
		if (status.equals("0")) {
			type = "4";
		}else if(status.equals("1")){
			type = "1";
		}else if(status.equals("2")){
			type = "2";
		}else if(status.equals("3")){
			type = "5";
		}else if(status.equals("4")){
			type = "6";
		}else if(status.equals("5")){
			type = "7";
		}else if(status.equals("6")){
			type = "8";
		}else if(status.equals("7")){
			type = "9";
		}else if(status.equals("8")){
			type = "3";
		}else if(status.equals("9")){
			type = "9";
		}else if(status.equals("10")){
			type = "";
		}
		return type;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!StringUtil.isNetworkConnected(getActivity())) {
			ToastUtil.makeShortText(getActivity(), "请检查网络");
			// Ends the pull gesture, since no request will arrive to end it in onSuccessHttp or
			// onFailureHttp.
			listView.onRefreshComplete();
		} else {
			isRefresh = true;
			page = 1;
			showWaitDialog();
			HttpMethod.noPaymentList(UserInfoBean.getUserInfo(getActivity())
					.getId(), UserInfoBean.getUserInfo(getActivity()).getToken(),
					String.valueOf(page), httpUtils, this, 101);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!StringUtil.isNetworkConnected(getActivity())) {
			ToastUtil.makeShortText(getActivity(), "请检查网络");
			listView.onRefreshComplete();
		} else {
			isRefresh = false;
			page++;
			showWaitDialog();
			HttpMethod.noPaymentList(UserInfoBean.getUserInfo(getActivity())
					.getId(), UserInfoBean.getUserInfo(getActivity()).getToken(),
					String.valueOf(page), httpUtils, this, 101);
		}
	}

	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		dismissDialog();
		// Delete replies also come here; the check ends the pull indicator only when one is
		// showing.
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
		switch (resultCode) {
		case 101:// 未付款订单
			try {
				Bundle bundle = ParserJsonBean
						.parserNoPaymentList(responseInfo);
				// Any state other than 1 only logs the message, leaving the rows and the page
				// number as they were.
				int state = bundle.getInt("state");
				if (state == 1) {// 请求成功
					@SuppressWarnings("unchecked")
					ArrayList<HashMap<String, Object>> data = (ArrayList<HashMap<String, Object>>) bundle
							.getSerializable("list");
					// A refresh replaces the rows, an empty one too. An empty next page takes the page
					// number back, so the next pull-up asks for it again.
					if (isRefresh)
						list.clear();
					if (data != null && data.size() > 0) {
						list.addAll(data);
					} else if (!isRefresh) {
						page--;
					}
					// The adapter gets the same list instance the fragment keeps editing.
					adapter.updateListView(list);
				} else {
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1559:// 删除订单
			try {
				Bundle bundle = ParserJsonBean.parserBase(responseInfo);
				int state = bundle.getInt("state");
				if (state == 1) {// 请求成功
					// Removes the row recorded by the long-press that opened the dialog.
					list.remove(currentPosition);
					adapter.notifyDataSetChanged();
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
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
			// A failed pull-up (not a delete, which the list does not show as refreshing) is
			// asked for again on the next one.
			if (!isRefresh) {
				page--;
			}
		}
		dismissDialog();
		ToastUtil.makeShortText(getActivity(), msg);
	}

	@Override
	public void onItemLongClick(View view, int position, long id) {
		indent_id = (String) list.get(position).get("id");
		currentPosition = position;
		delDialog.show();
	}

	/**
	 * Request code for the detail screen, matched in onActivityResult.
	 */
	private final int DESC_CODE = 1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other result, such as a cancelled detail screen, leaves the list as it is.
		if (Activity.RESULT_OK == resultCode) {

			switch (requestCode) {
			case DESC_CODE:// 订单详情返回
				// Same reload as a pull-down, but with no network check first.
				isRefresh = true;
				page = 1;
				showWaitDialog();
				HttpMethod.noPaymentList(UserInfoBean.getUserInfo(getActivity())
						.getId(), UserInfoBean.getUserInfo(getActivity())
						.getToken(), String.valueOf(page), httpUtils, this, 101);
				break;
			}

		}
	}
}
