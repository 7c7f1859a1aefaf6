/*
 * Lists the user's conversations. The list is fetched on every onResume using the stored user id
 * and token, tagged with request code 1587. onSuccessHttp parses the reply: state 1 replaces the
 * adapter's data, any other state shows the server's message. Tapping a row opens SiXinActivity
 * with that friend's id and name.
 */
package com.obbero.hanneng.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.adapter.MessageAdapter;
import com.obbero.hanneng.view.bean.ConversationBean;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 我的消息：与每位好友的会话(最后一条消息、未读数)，点击进入与该好友的私信
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView;
	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		initTitle(true, true, false, false, false, R.drawable.back_btn, "消息", -1, "", "");
		listView = (ListView) findViewById(R.id.listView1);
		// The adapter starts with no list; it gets data only from updateListView after a reply.
		adapter = new MessageAdapter(null, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		left_iv.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从私信返回时重新加载，未读数随之更新
		showWaitDialog();
		// 1587 tags this request, and onSuccessHttp handles only replies that carry it.
		HttpMethod.messageList(UserInfoBean.getUserInfo(this).getId(),
				UserInfoBean.getUserInfo(this).getToken(), httpUtils, this, 1587);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_iv) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list has no header rows, so the position indexes the adapter's conversation
		// directly.
		ConversationBean bean = (ConversationBean) adapter.getItem(position);
		Intent intent = new Intent(this, SiXinActivity.class);
		intent.putExtra(SiXinActivity.FRIEND_ID, bean.getFriend_id());
		intent.putExtra(SiXinActivity.FRIEND_NAME, bean.getFriend_name());
		startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		// The base class sees every reply first; dismissDialog closes the wait dialog opened in
		// onResume.
		super.onSuccessHttp(responseInfo, resultCode);
		dismissDialog();
		if (resultCode == 1587) {
			try {
				Bundle bundle = ParserJsonBean.parserMessageList(responseInfo);
				if (bundle.getInt("state") == 1) {
					adapter.updateListView((ArrayList<ConversationBean>) bundle.getSerializable("list"));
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
		// On failure the wait dialog closes, the message is shown, and the old list stays.
		dismissDialog();
		ToastUtil.makeShortText(this, msg);
	}
}
