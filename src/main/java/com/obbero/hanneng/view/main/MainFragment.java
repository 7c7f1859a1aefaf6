/*
 * Builds the home screen: an auto-scrolling banner, a row of product images, shortcut tiles, a
 * notice dialog and a five-digit energy counter. onCreateView wires the views and then sends four
 * HTTP requests, each tagged with a result code (17, 18, 19, 272). onSuccessHttp switches on that
 * code to fill the matching part of the screen. The banner depends on state shared across three
 * threads of work: onSuccessHttp fills pageViews, a scheduled task advances currentItem in the
 * background, and a Handler applies the page change on the thread that built the fragment.
 */
package com.obbero.hanneng.view.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.community.MessageDetailActivity;
import com.obbero.hanneng.view.dao.HNApplication;
import com.obbero.hanneng.view.homepage.BaseFragment;
import com.obbero.hanneng.view.homepage.HomeActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.mall.MallFragment;
import com.obbero.hanneng.view.mall.ProduceDetailActivity;
import com.obbero.hanneng.view.myview.MyViewPager;
import com.obbero.hanneng.view.myview.TongZhiDialog;
import com.obbero.hanneng.view.util.BitmapUtil;
import com.obbero.hanneng.view.util.NetWorkUtil;
import com.obbero.hanneng.view.util.ScreenUtil;
import com.obbero.hanneng.view.util.SharedPreferenceUtil;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;
import com.obbero.hanneng.view.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class MainFragment extends BaseFragment implements View.OnClickListener{
	
	private SharedPreferenceUtil sharedPreferenceUtil ;
	private MyViewPager viewPager ; 
	private ArrayList<View> pageViews ; 
	/**
	 * Banner entries from the code-17 response, indexed the same as pageViews, so a page position
	 * also picks its click target.
	 */
	private ArrayList<HashMap<String, String>> up_list;
	private ViewGroup point_group ; 
	private ImageView[] point_imageViews ;
	private ImageView point_iv;
	private LinearLayout linearLayout1 , linearLayout2 ;
	private RelativeLayout.LayoutParams lparams ;
	private RelativeLayout relativeLayout2;
	private BitmapUtils bitmapUtils;
	private RelativeLayout shebeijiankong_layout,jianzhufadian_layout,
						   wudingdianzhan_layout,suishenshebei_layout,
						   shouyisusuan_layout,jienengditu_layout;
	private ImageView goods_iv1,goods_iv2,goods_iv3,goods_iv4;
	private ImageView right_iv;
	private ImageView ivShuziWan,ivShuziQian,ivShuziBai,ivShuziShi,ivShuziGe;
	private TongZhiDialog tongZhiDialog;
	/**
	 * id is shared: initTongZhiDialog stores the user id here for the notice request, and
	 * getTotalE later overwrites it with the device id.
	 */
	private String id,token;
	private String good_id1,good_id2,good_id3,good_id4;
	private ArrayList<HashMap<String, String>> goods_list;
	/**
	 * Written by both the timer task and onPageSelected, so the timer always continues from
	 * whichever page is on screen.
	 */
	private int currentItem = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.main_fragment, null);
		
		// initView must run first because setListener and every response handler use the views it
		// looks up.
		initView(view);
		setListener();
		initViewPager();
		getIndexGoods();
		// The notice request goes out before getTotalE, so it still sees the user id in id and not
		// the device id.
		initTongZhiDialog();
		getTotalE();
		return view;
	}

	/**
	 * 获取累积用电
	 */
	private void getTotalE() {
		// In demo mode or when logged out, all five digit views show 0 and no request is sent;
		// otherwise the digits are updated later by the code-272 response.
		if (HNApplication.isDemo||!UserInfoBean.getUserInfo(getActivity()).getIsLogin()) {
			// The last argument is the digit position, from 0 for the ones view up to 4 for the
			// ten-thousands view, and each call gets the same value.
			Utils.inflaterTotalE(ivShuziGe, "0", 0);
			Utils.inflaterTotalE(ivShuziShi, "0", 1);
			Utils.inflaterTotalE(ivShuziBai, "0", 2);
			Utils.inflaterTotalE(ivShuziQian, "0", 3);
			Utils.inflaterTotalE(ivShuziWan, "0", 4);
		}else {
			id = UserInfoBean.getUserInfo(getActivity()).getDevice_id();
			// With no bound device, nothing is sent and the digits keep whatever they last showed.
			if (!TextUtils.isEmpty(id)) {
				HttpMethod.sumDayE(id, httpUtils, this, 272);
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refreshes the counter each time a show/hide transaction makes this fragment visible
		// again.
		if (!hidden) {
			getTotalE();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// initView starts a new banner timer with each view
		scheduledExecutorService.shutdown();
	}

	private void initView(View view) {
		sharedPreferenceUtil = SharedPreferenceUtil.init(getActivity(),"account_info",Context.MODE_APPEND);
		bitmapUtils = new BitmapUtils(getActivity());
		
		viewPager=(MyViewPager) view.findViewById(R.id.guidePages);
		point_group=(ViewGroup) view.findViewById(R.id.viewGroup);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		
		// The first advance comes 3 seconds after creation, then one every 3 seconds; the task
		// does nothing until the banner data has arrived.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ViewpagerTask(), 3, 3, TimeUnit.SECONDS); 
		
		
		linearLayout1 = (LinearLayout) view.findViewById(R.id.linearLayout1);
		linearLayout2 = (LinearLayout) view.findViewById(R.id.linearLayout2);
		relativeLayout2 = (RelativeLayout) view.findViewById(R.id.relativeLayout2);
		lparams = (RelativeLayout.LayoutParams) linearLayout1.getLayoutParams();
		// Each tile row is a quarter of the screen width tall, so on a screen 1080 px wide each
		// row is 270 px; relativeLayout2 instead uses a quarter of the screen height.
		lparams.height = ScreenUtil.getScreenWidth(getActivity())/4;
		linearLayout1.setLayoutParams(lparams);
		lparams = (RelativeLayout.LayoutParams) linearLayout2.getLayoutParams();
		lparams.height = ScreenUtil.getScreenWidth(getActivity())/4;
		linearLayout2.setLayoutParams(lparams);
		lparams = (RelativeLayout.LayoutParams) relativeLayout2.getLayoutParams();
		lparams.height = ScreenUtil.getScreenHeight(getActivity())/4;
		relativeLayout2.setLayoutParams(lparams);
		
		shebeijiankong_layout = (RelativeLayout) view.findViewById(R.id.shebeijiankong_layout);
		jianzhufadian_layout = (RelativeLayout) view.findViewById(R.id.jianzhufadian_layout);
		wudingdianzhan_layout = (RelativeLayout) view.findViewById(R.id.wudingdianzhan_layout);
		suishenshebei_layout = (RelativeLayout) view.findViewById(R.id.suishenshebei_layout);
		shouyisusuan_layout = (RelativeLayout) view.findViewById(R.id.shouyisusuan_layout);
		jienengditu_layout = (RelativeLayout) view.findViewById(R.id.jienengditu_layout);
		
		goods_iv1 = (ImageView) view.findViewById(R.id.goods_iv1);
		goods_iv2 = (ImageView) view.findViewById(R.id.goods_iv2);
		goods_iv3 = (ImageView) view.findViewById(R.id.goods_iv3);
		goods_iv4 = (ImageView) view.findViewById(R.id.goods_iv4);
		right_iv = (ImageView) view.findViewById(R.id.right_iv);
		
		ivShuziWan = (ImageView) view.findViewById(R.id.iv_shuzi_wan);		//万位
		ivShuziQian = (ImageView) view.findViewById(R.id.iv_shuzi_qian);	//千位
		ivShuziBai = (ImageView) view.findViewById(R.id.iv_shuzi_bai);	//百位
		ivShuziShi = (ImageView) view.findViewById(R.id.iv_shuzi_shi);	//十位
		ivShuziGe = (ImageView) view.findViewById(R.id.iv_shuzi_ge);		//个位
	}
	
	private void getIndexGoods(){
		if(NetWorkUtil.isNetworkConnected(getActivity())){
			HttpMethod.getIndexGoods(httpUtils, this, 19);
		}else{
			ToastUtil.makeShortText(getActivity(), "请检查网络!");
		}
	}
	
	private void initViewPager() {
		if(NetWorkUtil.isNetworkConnected(getActivity())){
			// Only this request opens the wait dialog; onSuccessHttp and onFailureHttp close it on
			// any response or failure.
			showWaitDialog();
			HttpMethod.shuffling(httpUtils, this, 17);
		}else{
			ToastUtil.makeShortText(getActivity(), "请检查网络!");
		}
	}

	private void initTongZhiDialog() {
		if(NetWorkUtil.isNetworkConnected(getActivity())){
			// When logged out, id and token keep their earlier values (null on first creation),
			// and the notice request is sent anyway.
			if(UserInfoBean.getUserInfo(getActivity()).getIsLogin()){
				id = UserInfoBean.getUserInfo(getActivity()).getId();
				token = UserInfoBean.getUserInfo(getActivity()).getToken();
			}
			HttpMethod.getNotice(id, token, httpUtils, this, 18);
		}else{
			ToastUtil.makeShortText(getActivity(), "请检查网络!");
		}
	}

	private void setListener(){
		shebeijiankong_layout.setOnClickListener(this);
		jianzhufadian_layout.setOnClickListener(this);
		wudingdianzhan_layout.setOnClickListener(this);
		suishenshebei_layout.setOnClickListener(this);
		shouyisusuan_layout.setOnClickListener(this);
		jienengditu_layout.setOnClickListener(this);
		right_iv.setOnClickListener(this);
		goods_iv1.setOnClickListener(this);
		goods_iv2.setOnClickListener(this);
		goods_iv3.setOnClickListener(this);
		goods_iv4.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.right_iv:
			intent = new Intent(getActivity(), ScanQRActivity.class);
			intent.putExtra("goods_id", good_id1);
			startActivity(intent);
			break;
		case R.id.shebeijiankong_layout:
			HomeActivity.instance.toMonitor();
			break;
		case R.id.jianzhufadian_layout:
			// The static selector is set before the tab switch, so the mall view can read it once
			// it is shown.
			MallFragment.whichSC = 4;
			HomeActivity.instance.toShangCheng();
			break;
		case R.id.wudingdianzhan_layout:
			MallFragment.whichSC = 3;
			HomeActivity.instance.toShangCheng();
			break;
		case R.id.suishenshebei_layout:
			MallFragment.whichSC = 2;
			HomeActivity.instance.toShangCheng();
			break;
		case R.id.shouyisusuan_layout:
			intent = new Intent(getActivity(), ShouYiSuSuanFragmentActivity.class);
			startActivity(intent);
			break;
		case R.id.jienengditu_layout:
			HomeActivity.instance.toCommunity();
			break;
		case R.id.goods_iv1:
			intent = new Intent(getActivity(), ProduceDetailActivity.class);
			intent.putExtra("goods_id", good_id1);
			startActivity(intent);
			break;
		case R.id.goods_iv2:
			intent = new Intent(getActivity(), ProduceDetailActivity.class);
			intent.putExtra("goods_id", good_id2);
			startActivity(intent);
			break;
		case R.id.goods_iv3:
			MallFragment.whichSC = 3;
			HomeActivity.instance.toShangCheng();
			break;
		case R.id.goods_iv4:
			MallFragment.whichSC = 4;
			HomeActivity.instance.toShangCheng();
			break;
		default:
			break;
		}
	}
	
/**************************************************viewpager*********************************************************/
	
	class GuidePageAdapter extends PagerAdapter{
		
		@Override
		public int getCount() {
			// Page count comes from pageViews, which is only built once the code-17 response
			// succeeds.
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(pageViews.get(position));
		}
		
		/**
		 * The page for each position is the prebuilt ImageView at that index; the adapter only
		 * attaches it and hands it back as the key object that isViewFromObject compares against.
		 */
		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager)container).addView(pageViews.get(position));
			pageViews.get(position).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The entry's "type" picks the screen to open: "0" opens WebActivity with
					// "url", "1" opens MessageDetailActivity with "type_id" as "id", and "2" opens
					// ProduceDetailActivity with "type_id" as "goods_id". Any other type, or a
					// missing key, does nothing.
					HashMap<String, String> map = up_list.get(position);
					if(map.containsKey("type")){
						String type = map.get("type");
						if(type.equals("0")){
							if(map.containsKey("url")){
								String url = map.get("url");
								Intent intent = new Intent(getActivity(), WebActivity.class);
								intent.putExtra("url", url);
								startActivity(intent);
							}
						}else if(type.equals("1")){
							if(map.containsKey("type_id")){
								String type_id = map.get("type_id");
								Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
								intent.putExtra("id", type_id);
								startActivity(intent);
							}
						}else if(type.equals("2")){
							if(map.containsKey("type_id")){
								String type_id = map.get("type_id");
								Intent intent = new Intent(getActivity(), ProduceDetailActivity.class);
								intent.putExtra("goods_id", type_id);
								startActivity(intent);
							}
						}
					}
				}
			});
			return pageViews.get(position);
		}
		
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void startUpdate(View container) {
		}
		@Override
		public void finishUpdate(View container) {
		}
	}
	
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			// Keeps currentItem in step with manual swipes, then marks only the selected dot as
			// focused.
			currentItem = position;
			for(int i = 0 ; i < point_imageViews.length ; i++){
				point_imageViews[position].setBackgroundResource(R.drawable.page_indicator_focused);
				if(position != i ){
					point_imageViews[i].setBackgroundResource(R.drawable.page_indicator);
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		};
	};
	
	private ScheduledExecutorService scheduledExecutorService;

	// Advances the banner page periodically, wrapping to the first page
	class ViewpagerTask implements Runnable {
		public void run() {
			if(pageViews == null){
				return;
			}
			// Wraps after the last page: with 3 pages the sequence is 0, 1, 2, 0.
			if(currentItem == pageViews.size() - 1){
				currentItem = 0 ;
			}else{
				currentItem = currentItem + 1 ;
			}
			handler.sendEmptyMessage(0);
		}
		
	}
	
	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		// Every result code closes the wait dialog, even though only the code-17 request opened
		// it.
		dismissDialog();
		switch (resultCode) {
		case 17:
			try {
				Bundle bundle = ParserJsonBean.parserShuffling(responseInfo);
				if(bundle.getInt("state") == 1){
					up_list = (ArrayList<HashMap<String, String>>) bundle.getSerializable("list");
					// One CENTER_CROP ImageView is made per entry, so pageViews and up_list keep
					// the same indices; an entry without a usable "pic" still gets a page, which
					// stays blank.
					pageViews = new ArrayList<View>();
					for (int i = 0; i < up_list.size(); i++) {
						HashMap<String, String> item_map = up_list.get(i);
						ImageView iv = new ImageView(getActivity());
						iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
						if(item_map.containsKey("pic")){
							String pic = item_map.get("pic");
							if(!StringUtil.isEmpty(pic)){
								BitmapUtil.display(bitmapUtils, iv, pic);
							}
						}
						pageViews.add(iv);
					}
					
					// One dot per page, 15×15 px with 5 px side margins; dot 0 starts focused to
					// match the adapter's first page.
					point_imageViews = new ImageView[pageViews.size()];
					
					for(int i = 0 ; i < pageViews.size() ; i++){
						point_iv = new ImageView(getActivity());
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
						params.setMargins(5, 0, 5, 0);
						point_iv.setLayoutParams(params);
						point_imageViews[i] = point_iv;
						if(i == 0){
							point_imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
						}else{
							point_imageViews[i].setBackgroundResource(R.drawable.page_indicator);
						}
						point_group.addView(point_imageViews[i]);
					}
					// The adapter is attached only after pageViews and the dots exist, because
					// getCount and onPageSelected read them.
					viewPager.setAdapter(new GuidePageAdapter());
				}else{
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 18:
			try{
				Bundle b = ParserJsonBean.parserGetNotice(responseInfo);
				if(b.getInt("state") == 1){
					String content = b.getString("content");
					// The notice dialog appears only when the response state is 1; any other
					// state, or a parse error, shows nothing.
					tongZhiDialog = new TongZhiDialog(getActivity(), R.style.MyDialog,content);
					tongZhiDialog.show();
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 19:
			try {
				Bundle b = ParserJsonBean.parserGetIndexGoods(responseInfo);
				if(b.getInt("state") == 1){
					goods_list = (ArrayList<HashMap<String, String>>) b.getSerializable("list");
					// List positions 0 to 3 fill the four product slots in order and store their
					// goods ids; entries after the fourth are ignored, and with fewer entries the
					// remaining slots stay empty.
					for(int i=0;i<goods_list.size();i++){
						String pic = goods_list.get(i).get("pic");
						if(i==0){
							good_id1 = goods_list.get(0).get("goods_id");
							BitmapUtil.display(bitmapUtils, goods_iv1, pic);
						}else if(i==1){
							good_id2 = goods_list.get(1).get("goods_id");
							BitmapUtil.display(bitmapUtils, goods_iv2, pic);
						}else if(i==2){
							good_id3 = goods_list.get(2).get("goods_id");
							BitmapUtil.display(bitmapUtils, goods_iv3, pic);
						}else if(i==3){
							good_id4 = goods_list.get(3).get("goods_id");
							BitmapUtil.display(bitmapUtils, goods_iv4, pic);
						}
					}
				}else{
					Log.e("message:", b.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 272:
			try{
				Bundle b = ParserJsonBean.parseSumDayE(responseInfo);
				if(b.getInt("state") == 1){
					String TotalE = b.getString("TotalE");
					// An empty TotalE leaves the digits as they were; otherwise the same string
					// goes to every digit view, each with its own position.
					if (!TextUtils.isEmpty(TotalE)) {
						Utils.inflaterTotalE(ivShuziGe, TotalE, 0);
						Utils.inflaterTotalE(ivShuziShi, TotalE, 1);
						Utils.inflaterTotalE(ivShuziBai, TotalE, 2);
						Utils.inflaterTotalE(ivShuziQian, TotalE, 3);
						Utils.inflaterTotalE(ivShuziWan, TotalE, 4);
					}
				}else{
					Log.e("message:", b.getString("message"));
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
		// Closes the wait dialog and shows the network toast whichever request failed.
		dismissDialog();
		ToastUtil.makeShortText(getActivity(), "请检查网络");
	}
}
