/*
 * Builds the personal-center screen: a list whose header row holds the profile, orders, messages
 * and other entry points, with the user's collected goods below it. Each time the fragment resumes
 * or is shown again, setData sends two requests: the profile summary with code 1537 and the first
 * page of collected goods with code 1538. It also installs a fresh empty adapter, and
 * onSuccessHttp routes each response by its code to fill the header or the list. A long press
 * stores the row position and goods id in fields and opens a confirm dialog. That dialog reports
 * its buttons back to onClick, which sends the uncollect request (1302); when it succeeds, that
 * row is removed. initView must run before setListener, because the listeners are attached to
 * views that initView finds.
 */
package com.obbero.hanneng.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.adapter.ProductCollectAdapter;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseFragment;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.mall.ProduceDetailActivity;
import com.obbero.hanneng.view.myview.UnCollectGoodDialog;
import com.obbero.hanneng.view.util.BitmapUtil;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 我的模块
 *
 */
public class MineFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {

	private ListView listView;
	private LayoutInflater inflater;
	private View header_view;
	private RelativeLayout my_info_layout;
	private RelativeLayout order_layout;
	private RelativeLayout message_layout;
	private RelativeLayout my_mai_layout;
	private RelativeLayout info_collect_layout;
	/**
	 * Backing list shared with the adapter; setData replaces it, and the 1538 response fills it in
	 * place so the adapter sees the change.
	 */
	private ArrayList<HashMap<String,String>> list;
	private ProductCollectAdapter adapter;
	private TextView tvNewsCount;//消息提示
	private ImageView ivHeader;//头像
	private TextView tvName;//name
	private UnCollectGoodDialog unCollectDialog;
	/**
	 * Sent as the page number; nothing here changes it, so only the first page of collected goods
	 * is ever loaded.
	 */
	private int goodPage=1;//商品收藏页数
	/**
	 * ListView position of the long-pressed row, counting the header row at position 0; the 1302
	 * response uses it to find the list index.
	 */
	private int position;
	/**
	 * Goods id of the long-pressed row, sent by the confirm button of the uncollect dialog.
	 */
	private String good_id;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View root_view = inflater.inflate(R.layout.mine_fragment, null);
		initView(root_view);
		setListener();
		return root_view;
	}

	/**
	 *  初始化界面
	 */
	private void initView(View root_view) {
		// The dialog gets this fragment as its click listener, so its cancel and confirm buttons
		// arrive in onClick as quxiao_layout and queding_layout.
		unCollectDialog=new UnCollectGoodDialog(getActivity(), R.style.MyDialog,"确定取消收藏商品？",this);
		UserInfoBean.getUserInfo(getActivity());
		initTitle(root_view, false, true, true, false, false, -1, "个人中心", R.drawable.setting, "", "");
		listView = (ListView) root_view.findViewById(R.id.my_collect_listview);
		header_view = inflater.inflate(R.layout.mine_list_header, null);
		my_info_layout = (RelativeLayout) header_view.findViewById(R.id.my_info_layout);
		order_layout = (RelativeLayout) header_view.findViewById(R.id.order_layout);
		message_layout = (RelativeLayout) header_view.findViewById(R.id.message_layout);
		my_mai_layout = (RelativeLayout) header_view.findViewById(R.id.my_mai_layout);
		info_collect_layout = (RelativeLayout) header_view.findViewById(R.id.info_collect_layout);
		tvNewsCount = (TextView) header_view.findViewById(R.id.tv_news_count);
		ivHeader = (ImageView) header_view.findViewById(R.id.iv_head);
		tvName = (TextView) header_view.findViewById(R.id.tv_name);
		// The header is added here, before setData calls setAdapter in onResume; older ListView
		// versions require that order. The header takes position 0 and shifts every goods row down
		// by one.
		listView.addHeaderView(header_view);
		
		
	}

	/**
	 * 设置数据
	 */
	private void setData(){
		if (!StringUtil.isNetworkConnected(getActivity())) {
			ToastUtil.makeShortText(getActivity(), "请检查网络");
		} else {
			showWaitDialog();
			// Both requests share one wait dialog, and onSuccessHttp dismisses it on whichever
			// response arrives first.
			HttpMethod.individualCenter(UserInfoBean.getUserInfo(getActivity()).getId(), UserInfoBean.getUserInfo(getActivity()).getToken(), httpUtils, this, 1537);
			HttpMethod.goodCollections(UserInfoBean.getUserInfo(getActivity()).getId(), UserInfoBean.getUserInfo(getActivity()).getToken(), goodPage+"", httpUtils, this, 1538);
			// The list and adapter are reset only when the device is online; offline, the
			// previously shown goods stay on screen.
			list=new ArrayList<HashMap<String,String>>();
			adapter=new ProductCollectAdapter(list, getActivity());
			listView.setAdapter(adapter);
		}
	}
	
	/**
	 * 设置监听
	 */
	private void setListener(){
		my_info_layout.setOnClickListener(this);
		order_layout.setOnClickListener(this);
		message_layout.setOnClickListener(this);
		my_mai_layout.setOnClickListener(this);
		info_collect_layout.setOnClickListener(this);
		right_iv.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int itemPosition,
					long id) {
				// Because a header is present, ListView wraps the adapter, so getItem takes the
				// raw position; the header row yields null and is skipped by the check below.
				HeaderViewListAdapter adapter = (HeaderViewListAdapter) parent.getAdapter();
				Map<String, String> map = (Map<String, String>) adapter.getItem(itemPosition);
				if (map!=null) {
					position=itemPosition;
					good_id = map.get("id");
					unCollectDialog.show();
				}
				// Returning true consumes the long press, so onItemClick does not also open the
				// goods detail.
				return true;
			}
		});
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading here and in onHiddenChanged covers both paths back to this screen, since
		// show/hide transactions do not call onResume.
		setData();
		// Shows the locally stored avatar and nickname at once; the 1537 response overwrites them
		// with server values.
		BitmapUtil.displayHeader(new BitmapUtils(getActivity()), ivHeader, UserInfoBean.getUserInfo(getActivity()).getLogo());
 		tvName.setText(UserInfoBean.getUserInfo(getActivity()).getNickname());
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			setData();
			BitmapUtil.displayHeader(new BitmapUtils(getActivity()), ivHeader, UserInfoBean.getUserInfo(getActivity()).getLogo());
	 		tvName.setText(UserInfoBean.getUserInfo(getActivity()).getNickname());
		}
		
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.quxiao_layout:
			unCollectDialog.dismiss();
			break;
		case R.id.queding_layout:
			// When offline, this returns before dismiss, so the confirm dialog stays open.
			if (!StringUtil.isNetworkConnected(getActivity())) {
				ToastUtil.makeLongText(getActivity(),"请检查网络");
				return;
			}
			showWaitDialog();
			 // Uses good_id from the most recent long press.
			 HttpMethod.unColGoods(UserInfoBean.getUserInfo(getActivity()).getId(), UserInfoBean.getUserInfo(getActivity()).getToken(), good_id, "1", httpUtils, this, 1302);
			unCollectDialog.dismiss();
			
			break;
		case R.id.right_iv://设置
			intent = new Intent(getActivity(),SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.my_info_layout://个人资料
			intent = new Intent(getActivity(),MyInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.order_layout://我/为的订单
			intent = new Intent(getActivity(),MyOrderFragmentActivity.class);
			startActivity(intent);
			break;
		case R.id.my_mai_layout://我收获的麦子
			intent = new Intent(getActivity(),MyMaiFragmentActivity.class);
			startActivity(intent);
			break;
		case R.id.message_layout://消息
			intent = new Intent(getActivity(),MessageActivity.class);
			startActivity(intent);
			break;
		case R.id.info_collect_layout://收藏的资讯
			intent = new Intent(getActivity(),CollectInfoActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		dismissDialog();
		if (resultCode == 1537) {
			try {
				Bundle bundle = ParserJsonBean.parserIndividualCenter(responseInfo);
				int state = bundle.getInt("state");
				if (state == 1) {
					String nickname = bundle.getString("nickname");
					String logo = bundle.getString("logo");
					String newsCount = bundle.getString("news_count");
					// The count is shown exactly as the server string; no parsing or zero check is
					// done.
					tvNewsCount.setText(newsCount);
					tvName.setText(nickname);
					BitmapUtil.displayHeader(new BitmapUtils(getActivity()),ivHeader, logo);
				} else {
					Log.e("message:", bundle.getString("message"));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (resultCode == 1538) {
			try {
				Bundle bundle = ParserJsonBean.parserGoodCollections(responseInfo);
				int state = bundle.getInt("state");
				if (state == 1) {
					ArrayList<HashMap<String,String>> list=(ArrayList<HashMap<String,String>>) bundle.getSerializable("list");
					// A missing or empty list leaves the list that setData just emptied, so the
					// screen shows no goods.
					if (list!=null&&list.size()>0) {
						// The list is filled in place rather than reassigned, because the adapter
						// holds this exact instance.
						this.list.clear();
						this.list.addAll(list);
						adapter.notifyDataSetChanged();
					}
				} else {
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (1302==resultCode) {
			try {
				Bundle bundle = ParserJsonBean.parserBase(responseInfo);
				int state = bundle.getInt("state");
				if (state == 1) {
					// The position counts the header row, so one is subtracted: a long press at
					// position 3 removes list index 2.
					list.remove(position-1);
					adapter.notifyDataSetChanged();
					ToastUtil.makeShortText(getActivity(), "取消收藏成功");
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
		// Any failed request, including both loads and the uncollect call, shows the library's
		// message.
		ToastUtil.makeShortText(getActivity(), msg);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header row. The wrapped adapter is indexed with the same raw position,
		// so a tap on position 1 opens the first collected goods item.
		if (position!=0) {
			HeaderViewListAdapter adapter = (HeaderViewListAdapter) parent.getAdapter();
			Map<String, String> map = (Map<String, String>) adapter.getItem(position);
			Intent intent=new Intent(getActivity(),ProduceDetailActivity.class);
			intent.putExtra("goods_id", map.get("id"));
			startActivity(intent);
		}
		
	}
}
