/*
 * Builds the mall's recommendation page from one server request: a self-advancing banner with
 * indicator dots, a column of activity entries, and up to three category blocks. onCreateView
 * finds the views and starts a timer, then fires the request with code 81, then wires the three
 * shortcut rows. onSuccessHttp later fills every section from the parsed Bundle. The banner state
 * is shared between a background timer task, which advances currentItem every three seconds, and a
 * Handler that applies that index to the pager on the thread that created the fragment. Taps open
 * detail activities or switch tabs on the parent, which the casts require to be a MallFragment.
 */
package com.obbero.hanneng.view.mall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseFragment;
import com.obbero.hanneng.view.homepage.HomeActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.login.LoginActivity;
import com.obbero.hanneng.view.mine.MyOrderFragmentActivity;
import com.obbero.hanneng.view.myview.MyViewPager;
import com.obbero.hanneng.view.util.BitmapUtil;
import com.obbero.hanneng.view.util.NetWorkUtil;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**商城界面的推荐
 */
public class 	TuijianFragment extends BaseFragment implements OnClickListener {
	
	/**
	 * Pager whose pages are pageViews. Both the timer and the user's swipes move it, and
	 * GuidePageChangeListener follows it.
	 */
	private MyViewPager viewPager; //广告条  
    /**
     * One ImageView per banner entry, built in onSuccessHttp. It stays null until the first
     * successful response, and ViewpagerTask checks for that before moving.
     */
    private ArrayList<View> pageViews; 
    private ViewGroup point_group;
    private ImageView point_iv; 
    /**
     * Holds one dot per entry in pageViews at the same index, so onPageSelected can address a dot
     * by page position.
     */
    private ImageView[] point_imageViews; //存放小点的集合
    
    /**
     * Shared image loader passed to every BitmapUtil.display call in this fragment.
     */
    private BitmapUtils bitmapUtils;
    
    private LinearLayout mall_activity_layout,mall_class_layout;
    
    private RelativeLayout shangpinshoucang_layout,dingdanzhongxin_layout,wuliuchaxun_layout; 
    
 	//接口返回来的参数集合
 	private ArrayList<HashMap<String, String>> activity_list;
 	/**
 	 * Banner entries. Each map may carry "pic" and "goods_id", which are read by the banner
 	 * builder and by the adapter's click handler.
 	 */
 	private ArrayList<HashMap<String, String>> up_list;
 	/**
 	 * Category blocks. Each map has a "name" and a "list" value that holds picture entries, which
 	 * is why the values are typed as Object.
 	 */
 	private ArrayList<HashMap<String, Object>> class_list;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: setData and setListener use the views that initView finds. The
		// network reply arrives later in onSuccessHttp or onFailureHttp.
		View view = inflater.inflate(R.layout.tuijian_fragment, null);
		initView(view);
		setData();
		setListener();
		return view;
	}

	private void initView(View view) {
		bitmapUtils = new BitmapUtils(getActivity());
		viewPager = (MyViewPager)view.findViewById(R.id.guidePages);
        point_group = (ViewGroup)view.findViewById(R.id.viewGroup);
        // The listener only repaints dots. It reads point_imageViews, which is filled just before
        // the adapter is set.
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        
        //定时管理 viewpager 切换
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor(); 
        // The first switch comes 3 s after creation, then one every 3 s on the executor's own
        // thread. The task touches no views itself and hands off through handler.
        scheduledExecutorService.scheduleAtFixedRate(new ViewpagerTask(), 3, 3, TimeUnit.SECONDS);
        
        mall_activity_layout = (LinearLayout)view.findViewById(R.id.mall_activity_layout);
        mall_class_layout = (LinearLayout)view.findViewById(R.id.mall_class_layout);
        
        shangpinshoucang_layout = (RelativeLayout)view.findViewById(R.id.shangpinshoucang_layout);
        dingdanzhongxin_layout = (RelativeLayout)view.findViewById(R.id.dingdanzhongxin_layout);
        wuliuchaxun_layout = (RelativeLayout)view.findViewById(R.id.wuliuchaxun_layout);
	}
	
	private void setData() {
		// With no connection, no request is sent and the sections keep their layout contents.
		// Nothing here retries later.
		if(NetWorkUtil.isNetworkConnected(getActivity())){
			showWaitDialog();
			// 81 is the request code that comes back as resultCode in onSuccessHttp. httpUtils is
			// not declared in this class, so it comes from BaseFragment.
			HttpMethod.recommendedPage(httpUtils, this, 81);
		}else{
			ToastUtil.makeShortText(getActivity(), "请检查网络!");
		}
		
	}
	
	/**  获取活动资讯 上的item
	 * @return
	 */
	private View getActivityItemView(final HashMap<String, String> item){
		
		// Inflated without a parent. The caller adds the returned view to mall_activity_layout.
		View view = getActivity().getLayoutInflater().inflate(R.layout.mall_activity_item, null);
		
		TextView name_tv = (TextView)view.findViewById(R.id.name_tv);
		ImageView pic_iv = (ImageView)view.findViewById(R.id.pic_iv);
		
		// Both fields are optional. A missing key leaves the layout's default text or image in
		// place.
		if(item.containsKey("name")){
			String name = item.get("name");
			name_tv.setText(name);
		}
		if(item.containsKey("pic")){
			String pic = item.get("pic");
			BitmapUtil.display(bitmapUtils, pic_iv, pic);
		}
		
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap does nothing unless the entry has both id and name, since the detail
				// screen is given both.
				if(item.containsKey("id") && item.containsKey("name")){
					Intent intent = new Intent(getActivity(), ActivityDetailActivity.class);
					String activity_id = item.get("id");
					String name = item.get("name");
					intent.putExtra("activity_id", activity_id);
					intent.putExtra("name", name);
					startActivity(intent);
				}
			}
		});
		return view;
	}
	
	/**  获取 推荐分类 item
	 * @param position=0 item布局左边
	 * @param position=1 item布局右边
	 * @param position=2 item布局底边
	 * @return
	 */
	private View getClassItemView(final HashMap<String, Object> item,final int position){
		LayoutInflater inflater = 	getActivity().getLayoutInflater(); 
		View view = null;
		// position selects the layout: 0 left, 1 right, 2 bottom. Any other value leaves view
		// null.
		switch (position) {
		case 0:
			view = inflater.inflate(R.layout.mall_class_item_left, null);
			break;
		case 1:
			view = inflater.inflate(R.layout.mall_class_item_right, null);
			break;
		case 2:
			view = inflater.inflate(R.layout.mall_class_item_four, null);
			break;

		default:
			break;
		}
		
		// The same ids are looked up in whichever of the three layouts was inflated.
		TextView name_tv = (TextView)view.findViewById(R.id.name_tv);
		ImageView pic_iv1 = (ImageView)view.findViewById(R.id.pic_iv1);
		ImageView pic_iv2 = (ImageView)view.findViewById(R.id.pic_iv2);
		ImageView pic_iv3 = (ImageView)view.findViewById(R.id.pic_iv3);
		ImageView pic_iv4 = (ImageView)view.findViewById(R.id.pic_iv4);
		
		if(item.containsKey("name")){
			String name = item.get("name").toString();
			name_tv.setText(name);
		}
		if(item.containsKey("list")){
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>)item.get("list");
			
			// Only the first four entries have image slots, so index 4 onward matches no branch
			// and is skipped. An entry with no "pic" leaves its slot without an image or a click
			// listener.
			for (int i = 0; i < list.size(); i++) {
				final 	HashMap<String, String> item_map = list.get(i);
					
				if(item_map.containsKey("pic")){
					String pic = item_map.get("pic");
					
					if(i==0){ //显示第一个图片
						BitmapUtil.display(bitmapUtils, pic_iv1, pic);
						pic_iv1.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// In the bottom block a picture opens the scene screen with the
								// goods id under "id". In the side blocks it opens product detail
								// under "goods_id".
								if(position==2){ // item布局底边
									if(item_map.containsKey("goods_id")){
										Intent intent = new Intent(getActivity(),ShangYongJuTiChangJingActivity.class);
										intent.putExtra("id", item_map.get("goods_id"));
										startActivity(intent);
									}
								}else{
									if(item_map.containsKey("goods_id")){
										String goods_id = item_map.get("goods_id");
										Intent intent = new Intent(getActivity(), ProduceDetailActivity.class);
										intent.putExtra("goods_id", goods_id);
										startActivity(intent);
									}
								}
							}
						});
						
					}else if(i==1){ //显示第二个图片
						BitmapUtil.display(bitmapUtils, pic_iv2, pic);
						pic_iv2.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(position==2){ // item布局底边
										if(item_map.containsKey("goods_id")){
											Intent intent = new Intent(getActivity(),ShangYongJuTiChangJingActivity.class);
											intent.putExtra("id", item_map.get("goods_id"));
											startActivity(intent);
										}
									}else{
										if(item_map.containsKey("goods_id")){
											String goods_id = item_map.get("goods_id");
											Intent intent = new Intent(getActivity(), ProduceDetailActivity.class);
											intent.putExtra("goods_id", goods_id);
											startActivity(intent);
										}
									}
								}
						});
					}else if(i==2){ //显示第三个图片
						BitmapUtil.display(bitmapUtils, pic_iv3, pic);
						pic_iv3.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if(position==2){ // item布局底边
										if(item_map.containsKey("goods_id")){
											Intent intent = new Intent(getActivity(),ShangYongJuTiChangJingActivity.class);
											intent.putExtra("id", item_map.get("goods_id"));
											startActivity(intent);
										}
									}else{
										if(item_map.containsKey("goods_id")){
											String goods_id = item_map.get("goods_id");
											Intent intent = new Intent(getActivity(), ProduceDetailActivity.class);
											intent.putExtra("goods_id", goods_id);
											startActivity(intent);
										}
									}
								}
						});
					}else if(i==3){ //显示第四个图片
						BitmapUtil.display(bitmapUtils, pic_iv4, pic);
						pic_iv4.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// The fourth slot behaves differently. In the left block it
									// switches the parent to tab 2, and in the right block to tab
									// 3. Only in the bottom block does it open the scene screen.
									// Example: for class_list index 1 with four pictures, tapping
									// the fourth calls toTab3.
									if(position==0){
										((MallFragment)getParentFragment()).toTab2();
									}else if(position==1){
										((MallFragment)getParentFragment()).toTab3();
									}else{
										if(item_map.containsKey("goods_id")){
											Intent intent = new Intent(getActivity(),ShangYongJuTiChangJingActivity.class);
											intent.putExtra("id", item_map.get("goods_id"));
											startActivity(intent);
										}
									}
								}
						});
					}
				}
			}
		}
		return view;
	}
	
	private void setListener() {
		shangpinshoucang_layout.setOnClickListener(this);
		dingdanzhongxin_layout.setOnClickListener(this);
		wuliuchaxun_layout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.shangpinshoucang_layout: //商品收藏
			// Favourites goes straight to the home screen's Mine tab with no login check, unlike
			// the two rows below.
			HomeActivity.instance.toMine(); //我的
			break;
			
		case R.id.dingdanzhongxin_layout: //订单中心
			// Without a login, a toast is shown and the login screen opens instead of the orders
			// list.
			if (UserInfoBean.getUserInfo(getActivity()).getIsLogin()) {
				intent = new Intent(getActivity(), MyOrderFragmentActivity.class);
				startActivity(intent);
			} else {
				ToastUtil.makeShortText(getActivity(), "请先登录");
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.wuliuchaxun_layout: //物流查询
			if (UserInfoBean.getUserInfo(getActivity()).getIsLogin()) {
				intent = new Intent(getActivity(), LogisticsListActivity.class);
				startActivity(intent);
			} else {
				ToastUtil.makeShortText(getActivity(), "请先登录");
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		// The dialog is dismissed before the switch on resultCode, so a reply with any code closes
		// the dialog shown in setData.
		dismissDialog();
		
		switch (resultCode) {
		case 81:
		try {
			Bundle bundle = ParserJsonBean.parserRecommendedPage(responseInfo);
			@SuppressWarnings("rawtypes")
			HashMap item_map;
			// A state of 1 marks success. Any other state only logs the server message and leaves
			// every section as it was.
			if(bundle.getInt("state") == 1){
				up_list = (ArrayList<HashMap<String, String>>)bundle.getSerializable("shuffling_list");
				//广告条显示
				pageViews = new ArrayList<View>();
				for(int i=0;i<up_list.size();i++){
					item_map = up_list.get(i);
					ImageView iv = new ImageView(getActivity());
					 //设置图片大小显示的问题
			        iv.setScaleType(ScaleType.FIT_XY); 
			        iv.setAdjustViewBounds(true);
			        // An entry with no "pic", or an empty one, leaves the ImageView blank. It
			        // still becomes a page, so the page count always equals the entry count.
			        if(item_map.containsKey("pic")) {
			        	String pic = (String) item_map.get("pic");
			        	if (StringUtil.isEmpty(pic) == false) {
			        		BitmapUtil.display(bitmapUtils, iv,pic);
			        	}
			        }
					// The tag carries the entry to the adapter's click handler, which reads
					// goods_id back from the tapped view.
					iv.setTag(item_map); // 通过接口填充图片标识
					pageViews.add(iv);
				}
				/**--------------广告条小圆点-----------**/
				point_imageViews = new ImageView[pageViews.size()];  
		        //设置小圆圈给pageviews的大小
		        for (int i = 0; i < pageViews.size(); i++) {  
		            point_iv = new ImageView(getActivity());  
		            // These are LinearLayout.LayoutParams in pixels: each dot is 15x15 with 5 px
		            // on either side.
		            LayoutParams params = new LayoutParams(15,15);
		            params.setMargins(5, 0, 5, 0);
		            point_iv.setLayoutParams(params);
		            point_imageViews[i] = point_iv;  
		            // Dot 0 starts focused to match the pager's first page.
		            if (i == 0) {  
		            	point_imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);  
		            } else  
		            	point_imageViews[i].setBackgroundResource(R.drawable.page_indicator);  
		            point_group.addView(point_imageViews[i]);  
		        }
				// The adapter is set only after pageViews and the dots exist, since getCount and
				// onPageSelected read them.
				viewPager.setAdapter(new GuidePageAdapter()); 
				
				
				/**------- 活动资讯内容-------**/
				mall_activity_layout.removeAllViews(); //clear clear移除了我们布局文件中的图片和标题
				activity_list = (ArrayList<HashMap<String, String>>)bundle.getSerializable("activitie_list");
				// Each entry becomes one row, in list order.
				for (int i = 0; i < activity_list.size(); i++) {
					final 	HashMap<String, String> item = activity_list.get(i);
					mall_activity_layout.addView(getActivityItemView(item));
				}
				
				/**------- 推荐分类-------**/
				mall_class_layout.removeAllViews();
				class_list = (ArrayList<HashMap<String, Object>>)bundle.getSerializable("class_list");
				for (int i = 0; i < class_list.size() && i < 3; i++) {
					@SuppressWarnings("rawtypes")
					HashMap item = class_list.get(i);
					// The index doubles as the layout choice: 0 left, 1 right, 2 bottom. Blocks past
					// the third have no layout and are left out.
					mall_class_layout.addView(getClassItemView(item, i)); //传入左右item布局
				}
				
			}else{
				Log.e("message:", bundle.getString("message"));
			}
		} catch (JSONException e) {
			// A parse failure leaves all sections untouched; the dialog is already closed by this
			// point.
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
		dismissDialog();
		// Every request failure shows the same network toast, whatever its cause.
		ToastUtil.makeShortText(getActivity(), "请检查网络");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The banner timer begins with the view in initView, so it ends with it.
		scheduledExecutorService.shutdown();
	}
	
	/**------------------广告条ViewPageAdapter--------------------**/
    class GuidePageAdapter extends PagerAdapter{  
  
        @Override  
        public int getCount() {  
            // Returns the size of the banner. This adapter is attached only after pageViews has
            // been built.
            return  pageViews.size();  
        }  
  
        @Override  
        public boolean isViewFromObject(View view, Object object) {  
            // instantiateItem returns the page view itself, so identity is the match.
            return view == object;  
        }  
          
        @Override  
        public int getItemPosition(Object object) {  
            return super.getItemPosition(object);  
        }  
  
        /**
         * Removes the cached view for this page. pageViews keeps the view, so instantiateItem can
         * add it back when the page returns.
         */
        @Override  
        public void destroyItem(View container, int position, Object object) {  
            ((ViewPager) container).removeView(pageViews.get(position));  
        }  
  
        @Override  
        public Object instantiateItem(View container, final int position) {  
            ((ViewPager) container).addView(pageViews.get(position));  
            // The listener is set again each time the page is instantiated. Page 0 opens product
            // detail with goods_id taken from the tag; page 1 switches the parent to tab 3; page 2
            // switches it to tab 4. Later pages do nothing.
            pageViews.get(position).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					 if(position==0){
						 @SuppressWarnings("rawtypes")
						HashMap item_map = (HashMap)v.getTag();
						String goods_id = (String) item_map.get("goods_id");
						Intent intent = new Intent(getActivity(), ProduceDetailActivity.class);
						intent.putExtra("goods_id", goods_id);
						startActivity(intent);
					 }else if(position==1){
						 ((MallFragment)getParentFragment()).toTab3();
					 }else if(position==2){
						 ((MallFragment)getParentFragment()).toTab4();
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
            // No adapter state is saved, so restoreState has nothing to read.
            return null;  
        }  
  
        @Override  
        public void startUpdate(View container) {  
      
        }  
  
        @Override  
        public void finishUpdate(View container) {  
      
        }  
          
    }  
    
    /***------------------广告条监听器------------------**/
    class GuidePageChangeListener implements OnPageChangeListener{  
        @Override  
        public void onPageScrollStateChanged(int state) {  
              
        }  
  
        @Override  
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  
  
        }  
  
        @Override  
        public void onPageSelected(int position) {  
            // After the loop only the dot at position is focused. position must be below the dot count.
            for(int i=0;i<point_imageViews.length;i++){  
                // Example: with 3 dots and position 1, dot 1 is set focused on every pass, while
                // dots 0 and 2 are set unfocused.
                point_imageViews[position].setBackgroundResource(R.drawable.page_indicator_focused);  
                //不是当前选中的page，其小圆点设置为未选中的状态  
                if(position!=i){  
                	point_imageViews[i].setBackgroundResource(R.drawable.page_indicator);  
                }  
            }  
        }  
    } 
    
    /**--------------------多线程切换对象-----------------------**/
    /** 定时切换广告条的线程池 */
    private ScheduledExecutorService scheduledExecutorService; 
    /** 切换当前显示的图片 */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        	@Override  
            public void handleMessage(Message msg) {  
            	// Runs on the looper of the thread that constructed the fragment, so the pager is
            	// touched only there.
            	viewPager.setCurrentItem(currentItem);
            }  
    }; 
    /**
     * Written only by ViewpagerTask on the timer thread. It starts at page 0, which the pager
     * shows first.
     */
    private int currentItem = 0; //当前图片的索引号
    
    /** 多线程 更新 viewpage的滑动切换  */
    class ViewpagerTask implements Runnable{  
        @Override  
        public void run() {  
        	// 广告条数据尚未加载时跳过本次切换
        	if(pageViews == null){
        		return;
        	}
        	// Wraps to the first page after the last. Example: with 3 pages the timer goes 0, 1,
        	// 2, 0. Manual swipes do not change currentItem, so the next tick continues from the
        	// timer's own count.
        	if(currentItem==pageViews.size()-1){
        		currentItem = 0;
        	}else{
        		currentItem++;
        	}
            // The message carries nothing; handleMessage reads currentItem directly.
            handler.sendEmptyMessage(0);
        }  
    }  
}
