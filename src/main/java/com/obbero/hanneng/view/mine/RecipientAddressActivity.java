/*
 * Shows the user's recipient addresses and lets them add, edit, delete, set a default or pick one
 * to return to the caller. onCreate builds the views, wires the listeners and then requests the
 * list through HttpMethod. Each request carries a numeric tag (1555 list, 1569 set default, 1570
 * delete) that onSuccessHttp switches on to choose a parser. The list rows, the adapter's handler
 * messages and the long-click dialog all write the shared position, currentMap and address_id
 * fields, which the bottom bar and the delete reply read later.
 */
package com.obbero.hanneng.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.myview.DeleteItemDialog;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class RecipientAddressActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Sent as text with each list request; it is only ever set to 1.
	 */
	private int page = 1;
	/**
	 * The same list object backs the adapter, so every change to it is followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, String>> list;
	private RecipientAddressAdapter adapter;
	private ListView lv;
	private View emptyView;
	private RelativeLayout rlBottomTips;
	/**
	 * Found by the same id as rlBottomTips; this reference only gets the click listener.
	 */
	private RelativeLayout rl_bottom_tips;
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult.
	 */
	private final int EDIT_ADDRESSINFO_CODE = 1;
	private final int ADD_ADDRESSINFO_CODE = 2;
	public static final String ACTION_TYPE = "action_type";
	public static final int ACTION_TYPE_SET = 1;
	public static final int ACTION_TYPE_CHOICE = 0;
	public static final int FLAG_CHECKED = 1;
	public static final int FLAG_DELETE = 2;
	/**
	 * If the intent has no ACTION_TYPE extra this keeps the int default 0, which is
	 * ACTION_TYPE_CHOICE, so the bottom bar returns a selection instead of setting a default.
	 */
	private int action;
	/**
	 * Id of the selected or long-pressed row; empty means none, and it is reset to empty after a
	 * successful delete.
	 */
	private String address_id = "";

	// 设为默认地址
	private void setDefaultAddress(String id) {
		// The reply comes back to onSuccessHttp under tag 1569, which copies the returned name,
		// phone, address and city into the saved user info.
		HttpMethod.setDefaultAddress(UserInfoBean.getUserInfo(this).getId(),
				UserInfoBean.getUserInfo(this).getToken(), id, httpUtils, this,
				1569);
	}

	private DeleteItemDialog delDialog;

	/**
	 * Called from the handler's FLAG_DELETE case with no confirmation; the dialog's confirm button
	 * sends the same request directly.
	 */
	protected void deleteAddress(String id) {
		HttpMethod.delAddress(UserInfoBean.getUserInfo(this).getId(),
				UserInfoBean.getUserInfo(this).getToken(), id, httpUtils, this,
				1570);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_recipient_address);
		// initView must run first: it creates the list and adapter that setListener's targets and
		// the list reply from initData depend on.
		initView();
		setListener();
		initData();
	}

	private void initData() {
		// With no network only a toast is shown, no request goes out and action is not read, so it
		// stays 0.
		if (!StringUtil.isNetworkConnected(RecipientAddressActivity.this)) {
			ToastUtil.makeShortText(RecipientAddressActivity.this, "请检查网络");
		} else {
			Intent in = getIntent();
			if (in.hasExtra(ACTION_TYPE)) {
				action = in.getIntExtra(ACTION_TYPE, ACTION_TYPE_SET);
			}
			showWaitDialog();
			HttpMethod.getAddressList(UserInfoBean.getUserInfo(this).getId(),
					UserInfoBean.getUserInfo(this).getToken(), "" + page,
					httpUtils, this, 1555);
		}
	}

	private void initView() {
		UserInfoBean.getUserInfo(this);
		delDialog = new DeleteItemDialog(this, R.style.MyDialog,
				delAddressItemsOnClick);
		initTitle(true, true, false, false, true, R.drawable.back_btn,
				"收货人信息", -1, "", "添加");
		lv = (ListView) findViewById(R.id.listview);
		emptyView = findViewById(R.id.tv_empty);
		lv.setEmptyView(emptyView);
		emptyView.setVisibility(View.GONE);
		rlBottomTips = (RelativeLayout) findViewById(R.id.rl_bottom_tips);
		// Kept hidden until a list reply with at least one address arrives or a new address is
		// added.
		rlBottomTips.setVisibility(View.GONE);
		list = new ArrayList<HashMap<String, String>>();
		// The adapter is given the handler below, which acts on FLAG_CHECKED and FLAG_DELETE
		// messages carrying a row index in arg1.
		adapter = new RecipientAddressAdapter(this, list,handler);
		rl_bottom_tips = (RelativeLayout) findViewById(R.id.rl_bottom_tips);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(final AdapterView<?> parent,
					final View view, final int position, long id) {
				RecipientAddressAdapter adapter = (RecipientAddressAdapter) parent
						.getAdapter();
				Map<String, String> map = (Map<String, String>) adapter
						.getItem(position);
				// The row's id and index are kept so the dialog's confirm button and the delete
				// reply act on this row; currentMap is left unchanged.
				address_id = map.get("id");
				RecipientAddressActivity.this.position=position;
				delDialog.show();
				// Returning true consumes the long press, so onItemClick does not also open the
				// editor.
				return true;
			}

		});
	}

	private void setListener() {
		left_iv.setOnClickListener(this);
		right_tv.setOnClickListener(this);
		rl_bottom_tips.setOnClickListener(this);
	}

	private HashMap<String, String> currentMap;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_tv:
			Intent intent = new Intent(RecipientAddressActivity.this,
					AddOrEditRecipientAddressActivity.class);
			intent.putExtra("ACTION_KEY_ADDOREDIT", "ACTION_KEY_ADD");
			startActivityForResult(intent, ADD_ADDRESSINFO_CODE);
			break;
		// 更新收货地址
		case R.id.rl_bottom_tips:
			// SET mode needs address_id while CHOICE mode needs currentMap; FLAG_CHECKED fills
			// both, and the list reply also presets currentMap to the default address.
			if (action == ACTION_TYPE_SET) {
				if (TextUtils.isEmpty(address_id)) {
					ToastUtil.makeShortText(this, "请选择收货地址");
					return;
				}
				setDefaultAddress(address_id);
			} else {
				if (currentMap == null) {
					ToastUtil.makeShortText(this, "请选择收货地址");
					return;
				}
				Intent data=new Intent();
				// currentMap is a HashMap, so it travels as a Serializable extra under "data".
				data.putExtra("data", currentMap);
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		}
	}

	/**
	 * http结果
	 */
	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		dismissDialog();
		// Only a non-empty list replaces the rows; an empty one keeps the old rows and just hides
		// the bar.
		if (resultCode == 1555) {// 获取收货地址列表
			try {
				Bundle bundle = ParserJsonBean
						.parserGetAddressList(responseInfo);
				int state = bundle.getInt("state");
				if (state == 1) {
					ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) bundle
							.getSerializable("list");
					if (list != null && list.size() > 0) {
						this.list.clear();
						for (int i = 0; i < list.size(); i++) {
							String default_address=list.get(i).get("default_address");
							// The last row marked "1" wins: for rows marked "0", "1", "1",
							// currentMap ends on the third. If none is marked, the previous
							// currentMap stays.
							if(!TextUtils.isEmpty(default_address)&&default_address.equals("1")){
								currentMap=list.get(i);
							}
						}
						this.list.addAll(list);
						adapter.notifyDataSetChanged();
						rlBottomTips.setVisibility(View.VISIBLE);
					} else {
						rlBottomTips.setVisibility(View.GONE);
					}
				} else {
					// A state other than 1 is only logged; the user sees no message.
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (resultCode == 1569) { // 设为默认地址
			try {
				Bundle bundle = ParserJsonBean
						.parserSetDefaultAddress(responseInfo);
				int state = bundle.getInt("state");
				if (state == 1) {
					// The setters change the cached user info and saveUserinfo then persists it;
					// the address id itself is not updated here.
					UserInfoBean.getUserInfo(this).setmName(
							bundle.getString("mname"));
					UserInfoBean.getUserInfo(this).setmPhone(
							bundle.getString("mphone"));
					UserInfoBean.getUserInfo(this).setmAddress(
							bundle.getString("maddress"));
					UserInfoBean.getUserInfo(this).setmCity(
							bundle.getString("mcity"));
					UserInfoBean.saveUserinfo(this);
					ToastUtil.makeShortText(this, "设置成功");
				} else {
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (resultCode == 1570) { // 删除地址
			try {
				Bundle bundle = ParserJsonBean.parserBase(responseInfo);
				int state = bundle.getInt("state");
				if (state == 1) {
					// This removes the row at the shared position field, which the long click or
					// the FLAG_DELETE message set before the request went out. The deleted address is
					// no longer the selected one, nor the id the bottom bar sends.
					if (list.remove(position) == currentMap) {
						currentMap = null;
					}
					address_id = "";
					adapter.notifyDataSetChanged();
					ToastUtil.makeShortText(this, "删除成功");
					// When the last address is gone, the cached default address fields are cleared
					// and saved.
					if (list.size()==0) {
						UserInfoBean.getUserInfo(RecipientAddressActivity.this).setAddress_id("");
						UserInfoBean.getUserInfo(RecipientAddressActivity.this).setmAddress("");
						UserInfoBean.getUserInfo(RecipientAddressActivity.this).setmName("");
						UserInfoBean.getUserInfo(RecipientAddressActivity.this).setmCity("");
						UserInfoBean.getUserInfo(RecipientAddressActivity.this).setmPhone("");
						UserInfoBean.saveUserinfo(RecipientAddressActivity.this);
					}
				} else {
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 编辑地址
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(RecipientAddressActivity.this,
				AddOrEditRecipientAddressActivity.class);
		// The clicked index maps straight into list, since the adapter is built on it.
		Map<String, String> map = list.get(position);
		intent.putExtra("ACTION_KEY_ADDOREDIT", "ACTION_KEY_EDIT");
		intent.putExtra("ACTION_KEY_NAME",
						map.get("name"));
		intent.putExtra("ACTION_KEY_PHONE",
						map.get("phone"));
		intent.putExtra("ACTION_KEY_CITY",
						map.get("city_id"));
		intent.putExtra("ACTION_KEY_ADDRESS",
						map.get("address"));
		intent.putExtra("ACTION_KEY_CITY_NAME",
						map.get("city_name"));
		intent.putExtra("ACTION_KEY_ADDRESS_ID",
						map.get("id"));
		intent.putExtra("ACTION_KEY_PROVOMCE_NAME",
						map.get("province_name"));
		startActivityForResult(intent,
				EDIT_ADDRESSINFO_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case EDIT_ADDRESSINFO_CODE:
				// After an edit the whole list is fetched again from page 1 instead of patching
				// the row, because the result data is not read here.
				if (!StringUtil.isNetworkConnected(RecipientAddressActivity.this)) {
					ToastUtil.makeShortText(RecipientAddressActivity.this, "请检查网络");
				} else {
					showWaitDialog();
					page = 1;
					HttpMethod.getAddressList(UserInfoBean.getUserInfo(this)
							.getId(), UserInfoBean.getUserInfo(this).getToken(),
							""+page, httpUtils, this,
							1555);
				}
				break;
			case ADD_ADDRESSINFO_CODE:
				// A new address is put at the top without a reload; it has no default_address key,
				// so a later list reply is what could make it currentMap.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", data.getStringExtra("id"));
				map.put("name", data.getStringExtra("name"));
				map.put("phone", data.getStringExtra("phone"));
				map.put("address", data.getStringExtra("address"));
				map.put("city_id", data.getStringExtra("city_id"));
				map.put("city_name", data.getStringExtra("city_name"));
				map.put("province_name", data.getStringExtra("province_name"));
				list.add(0, map);
				adapter.notifyDataSetChanged();
				rlBottomTips.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
	/**
	 * Index of the last selected, long-pressed or deleted row, used by list.remove in the delete
	 * reply.
	 */
	private int position;
	/**
	 * Built with no Looper argument during construction, so it runs messages on the thread that
	 * created the activity.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 选中
			case  FLAG_CHECKED:
				position=msg.arg1;
				currentMap = list.get(position);
				address_id = currentMap.get("id");
				break;
			// 删除
			case FLAG_DELETE:
				position=msg.arg1;
				// The row also becomes the current selection before its delete request is sent.
				currentMap = list.get(position);
				address_id = currentMap.get("id");
				deleteAddress(address_id);
				break;
			}
		}
		
	};
	//删除地址弹出框监听器
	private View.OnClickListener delAddressItemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The dialog closes on any button, but only queding_layout sends the delete, using the
			// address_id stored by the long press.
			delDialog.dismiss();
			switch (v.getId()) {
			case R.id.queding_layout:
				HttpMethod.delAddress(UserInfoBean.getUserInfo(
						RecipientAddressActivity.this).getId(),
						UserInfoBean.getUserInfo(RecipientAddressActivity.this)
								.getToken(), address_id, httpUtils,
								RecipientAddressActivity.this, 1570);
				break;
			}
		}
	};
}
