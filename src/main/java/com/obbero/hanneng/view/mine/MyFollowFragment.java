/*
 * Lists the sellers the current user follows, sorted alphabetically, with a side index bar.
 * onCreateView finds the views, adds a floating letter TextView straight to the window, and
 * requests the first page with code 1545. onSuccessHttp builds a Content for each entry keyed by
 * the upper-case first pinyin letter of its nickname. It then sorts the entries, sets a new
 * adapter and binds the SideBar to the list. onDestroyView takes the overlay back out of the
 * window, and tapping a row opens the private-message screen with that seller.
 */
package com.obbero.hanneng.view.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.adapter.MyFollowAdapter;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseFragment;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.myview.sortlistview.Content;
import com.obbero.hanneng.view.myview.sortlistview.PinyinComparator;
import com.obbero.hanneng.view.myview.sortlistview.SideBar;
import com.obbero.hanneng.view.util.PinYinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.json.JSONException;

/**
 * 我关注的卖家
 *
 */
public class MyFollowFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	private SideBar indexBar;
	private ListView mListView;
	private TextView mDialogText;
	private WindowManager mWindowManager;
	
	/**
	 * Sent as the page number and never changed here, so only the first page is loaded.
	 */
	private int page=1;//我关注的卖家的页数
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_follow_fragment, null);
		initView(view);
		// The load runs once per view creation, without a network check or wait dialog.
		setData();
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initView(View view) {
		mListView = (ListView) view.findViewById(R.id.list1);//listview
		indexBar = (SideBar) view.findViewById(R.id.sideBar1);	//首字母pop框
		// The letter popup is created outside the layout and added to the window below. It starts
		// invisible and is handed to the SideBar through setTextView.
		mDialogText = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// The not-focusable and not-touchable flags let touches and key focus fall through the
		// overlay to the list.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE // 一些非常规显示，无法触摸，无按键、不可传递消息
				, PixelFormat.TRANSLUCENT);
		mWindowManager.addView(mDialogText, lp);
		indexBar.setTextView(mDialogText);
		mListView.setOnItemClickListener(this);		
	}
	
	/**
	 * 加载数据
	 */
	private void setData(){
		HttpMethod.attentionListByAnd(UserInfoBean.getUserInfo(getActivity()).getId(),
				UserInfoBean.getUserInfo(getActivity()).getToken(), page+"", httpUtils, this, 1545);
	}

	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		if (1545==resultCode) {//我关注的
			try {
				Bundle bundle=ParserJsonBean.parserAttentionListByAndroid(responseInfo);
				int state=bundle.getInt("state");
				if (state==1) {
					ArrayList<Map<String, String>> list=(ArrayList<Map<String, String>>) bundle.getSerializable("list");
					// A missing or empty list sets no adapter, so an empty follow list shows
					// nothing.
					if (list!=null&&list.size()>0) {
						ArrayList<Content> followList=new ArrayList<Content>();
						for (int i = 0; i < list.size(); i++) {
							Map<String, String> map = list.get(i);
							String id = map.get("id");
							String name = map.get("nickname");
							String logo = map.get("logo");
							//汉字转拼音
							String letter = PinYinUtils.getUpperCaseHeadChar(name);
							followList.add(new Content(letter, name, logo, id));
						}
						// The sort must precede adapter creation, because adapter positions follow
						// the sorted order.
						Collections.sort(followList , new PinyinComparator());
						MyFollowAdapter adapter=new MyFollowAdapter(followList,getActivity());
						mListView.setAdapter(adapter);
						indexBar.setListView(mListView, 1);
					}
				}else {
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The letter popup's window goes with the view that added it.
		mWindowManager.removeView(mDialogText);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// There is no header row, so the raw adapter is a MyFollowAdapter and the position maps
		// straight into the sorted list.
		MyFollowAdapter adapter = (MyFollowAdapter) parent.getAdapter();
		Content content = (Content) adapter.getItem(position);
		Intent intent=new Intent(getActivity(),SiXinActivity.class);//私信界面
		// The seller's id and nickname from the tapped Content are passed on as the chat partner.
		intent.putExtra("friend_id", content.getId());
		intent.putExtra("friend_name", content.getName());
		startActivity(intent);
	}
}
