/*
 * Shows the user's saved news items in a list and lets the user open or remove one. setData loads
 * page newsPage with request 1539 into the list behind the adapter. A tap opens
 * MessageDetailActivity. A long press stores the item's id and position and shows a confirmation
 * dialog whose buttons call back into onClick. Confirming sends request 71, and on success
 * onSuccessHttp removes the remembered position from the list.
 */
package com.obbero.hanneng.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.adapter.InfoCollectAdapter;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.community.MessageDetailActivity;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.myview.UnCollectGoodDialog;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 我的收藏 ---- 资讯收藏 点击item跳转到消息详情
 */
public class CollectInfoActivity extends BaseActivity implements OnClickListener {
	private ListView listView;
	private InfoCollectAdapter adapter;
	private ArrayList<HashMap<String, String>> list;
	/**
	 * Id and list position of the item picked by the last long press; they are set before the
	 * dialog appears and read on confirm and when the removal reply arrives.
	 */
	private String news_id;
	/**
	 * Page number sent to the server; only page 1 is requested here.
	 */
	private int newsPage = 1;
	private UnCollectGoodDialog dialog;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		initView();
		setData();
		setListener();
	}

	private void initView() {
		// The dialog gets this activity as its click listener, so its cancel and confirm views
		// (quxiao_layout, queding_layout) are handled in onClick.
		dialog = new UnCollectGoodDialog(this, R.style.MyDialog, "确定取消收藏新闻？", this);
		initTitle(true, true, false, false, false, R.drawable.back_btn, "新闻收藏", -1, "", "");
		listView = (ListView) findViewById(R.id.listView1);
	}

	private void setListener() {
		left_iv.setOnClickListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				InfoCollectAdapter infoAdapter = (InfoCollectAdapter) parent.getAdapter();
				HashMap<String, String> map = (HashMap<String, String>) infoAdapter.getItem(position);
				// Items without an "id" key are ignored on tap.
				if (map.containsKey("id")) {
					Intent intent = new Intent(CollectInfoActivity.this, MessageDetailActivity.class);
					intent.putExtra("id", map.get("id"));
					intent.putExtra("is_save", map.get("is_save"));
					startActivity(intent);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				InfoCollectAdapter infoAdapter = (InfoCollectAdapter) parent.getAdapter();
				Map<String, String> map = (Map<String, String>) infoAdapter.getItem(position);
				news_id = map.get("id");
				CollectInfoActivity.this.position = position;
				dialog.show();
				// Returning true consumes the long press, so a normal item click is not also
				// delivered.
				return true;
			}
		});
	}

	private void setData() {
		// The adapter holds this same list object, so later clear, addAll and remove followed by
		// notifyDataSetChanged update the view.
		list = new ArrayList<HashMap<String, String>>();
		adapter = new InfoCollectAdapter(list, this);
		listView.setAdapter(adapter);
		showWaitDialog();
		HttpMethod.newsCollections(UserInfoBean.getUserInfo(this).getId(), UserInfoBean.getUserInfo(this).getToken(), "" + newsPage, httpUtils, this, 1539);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quxiao_layout:
			dialog.dismiss();
			break;
		case R.id.queding_layout:
			// Without network the dialog stays open and no request is sent.
			if (!StringUtil.isNetworkConnected(CollectInfoActivity.this)) {
				ToastUtil.makeShortText(this, "请检查网络");
				return;
			}
			showWaitDialog();
			HttpMethod.unColNews(UserInfoBean.getUserInfo(this).getId(), UserInfoBean.getUserInfo(this).getToken(), news_id, httpUtils, this, 71);
			// The dialog closes right after sending; the list changes only when reply 71 reports
			// success.
			dialog.dismiss();
			break;
		case R.id.left_iv:
			finish();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		dismissDialog();

		if (resultCode == 1539) {
			try {
				Bundle bundle = ParserJsonBean.parserNewsCollections(responseInfo);
				int state = bundle.getInt("state");
				if (state == 1) {
					ArrayList<HashMap<String, String>> arrayList = (ArrayList<HashMap<String, String>>) bundle.getSerializable("list");
					// An empty or missing list in the reply leaves the current rows as they are
					// rather than clearing them.
					if (arrayList != null && arrayList.size() > 0) {
						list.clear();
						list.addAll(arrayList);
						adapter.notifyDataSetChanged();
					}
				} else {
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (71 == resultCode) {
			try {
				Bundle bundle = ParserJsonBean.parserBase(responseInfo);
				int state = bundle.getInt("state");
				if (state == 1) {
					// Removes by the index saved at the long press, not by news_id.
					list.remove(position);
					adapter.notifyDataSetChanged();
					ToastUtil.makeShortText(this, "取消收藏成功");
				} else {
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
		dismissDialog();
		ToastUtil.makeShortText(this, msg);
	}

}
