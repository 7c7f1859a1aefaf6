/*
 * Shows one product's detail screen: a picture pager that turns by itself, the name, price and
 * sales count, three switchable content tabs, a favourite toggle, and buttons that add the product
 * to the cart or buy it at once. setData sends the detail request with result code 87, and
 * onSuccessHttp handles every reply by its result code; the 87 reply builds the pager pages, the
 * indicator dots and the option popup. The cart and buy buttons only set index and open that
 * popup. The popup's confirm button then sends the 1300 or 1313 request, and quedingBlock keeps a
 * second tap from sending it again. A background scheduler moves currentItem forward every three
 * seconds, and a main-thread handler turns the pager to it.
 */
package com.obbero.hanneng.view.mall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.bean.ProduceBean;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseFragmentActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.login.LoginActivity;
import com.obbero.hanneng.view.mine.RecipientAddressActivity;
import com.obbero.hanneng.view.myview.JiaRuGouWuChePopupWindow;
import com.obbero.hanneng.view.myview.MyViewPager;
import com.obbero.hanneng.view.myview.SharePopupWindow;
import com.obbero.hanneng.view.util.BitmapUtil;
import com.obbero.hanneng.view.util.NetWorkUtil;
import com.obbero.hanneng.view.util.ScreenUtil;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Acts as its own click listener for the header icons, the tab titles, the favourite area and the
 * two bottom buttons. The option popup uses the separate popItemClick listener instead.
 */
public class ProduceDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    private BitmapUtils bitmapUtils;
    private TextView name_tv;
    private TextView subtitle_tv;
    private TextView price_tv;
    private TextView number_tv;
    private ImageView left_iv;
    private ImageView right_iv;
    private ImageView collect_iv;

    /**
     * Holds the pager's page views. It stays null until a successful 87 reply, and ViewpagerTask
     * checks for null before it cycles.
     */
    private MyViewPager viewPager;
    private ArrayList<View> pageViews;

    /**
     * Holds one indicator dot per page, built right after pageViews. onPageSelected highlights the
     * dot at the selected position.
     */
    private ImageView[] point_imageViews;
    private ViewGroup point_group;
    private int currentItem = 0;// 当前图片的索引号
    /**
     * A single background thread that runs ViewpagerTask every three seconds, from initView until
     * onDestroy shuts it down.
     */
    private ScheduledExecutorService scheduledExecutorService;

    private Resources resources;
    /**
     * Left x offsets, in pixels, of the second and third tab titles. They are the start and end
     * points of the underline slide.
     */
    private int position_one, position_two;

    private TextView tuwenxiangqing_tv, shangpincanshu_tv, shangpinpingjia_tv;
    private ImageView bottom_line_iv;
    /**
     * Holds 0, 1 or 2 for the three tabs. onClick reads it to pick where the underline slides from
     * and which title turns grey.
     */
    private int currIndex = 0;// 当前页卡编号

    /**
     * Each tab switch begins a fresh transaction and stores it here. hideFragment adds its hide
     * steps to whichever transaction is stored, so it must run before that transaction is
     * committed.
     */
    private FragmentTransaction transaction;
    private ProductDetailTuWenXiangQingFragment productDetailTuWenXiangQingFragment;
    private ProductDetailShangPinCanShuFragment productDetailShangPinCanShuFragment;
    private ProductDetailShangPinPingJiaFragment productDetailShangPinPingJiaFragment;

    private SharePopupWindow sharePopupWindow;

    private RelativeLayout save_layout, shangpinzixun_layout;
    private TextView middle_tv, save_tv;

    private Button jiarugouche_btn, shangpinjiesuan_btn;

    /**
     * name keeps the product name from the 87 reply so the 1313 handler can put it on the order
     * line. id and token are refilled from the user info on each save or unSave.
     */
    private String name, token, id;

    /**
     * Static, so it holds the id most recently set by any instance. save and unSave read it again
     * from this activity's intent before using it.
     */
    public static String goods_id;

    /**
     * Picture entries from the 87 reply, each a map that may hold a "pic" URL. The 1313 handler
     * reads the picture of the first entry.
     */
    private ArrayList<HashMap<String, String>> up_list;
    /**
     * Option groups from the 87 reply, handed to the popup so the user can choose them.
     */
    private ArrayList<HashMap<String, Object>> attribute_list;

    private LinearLayout.LayoutParams params;

    private String price;
    /**
     * "0" means not favourited, and any other value means favourited. It chooses the icon and
     * whether a tap on save_layout calls save or unSave, and it flips after a successful 1301 or
     * 1302 reply.
     */
    private String is_save;
    private ProduceBean produceBean;
    private String url;
    /**
     * Chooses what the popup's confirm button does: 1 adds to the cart, 2 buys now. The button
     * that opened the popup sets it.
     */
    private int index = 1;
    /**
     * Created along with the activity on the main thread, so it moves the pager to the currentItem
     * that the scheduler thread picked, on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            viewPager.setCurrentItem(currentItem);
        };
    };
    private ImageView point_iv;
    /**
     * Set when a confirm request is sent, so repeated taps cannot send it twice. It is cleared
     * after the 1300 or 1313 reply is handled, even if parsing threw, when a request fails, or
     * when the user is sent to pick an address instead.
     */
    private boolean quedingBlock;
    /**
     * Built only after a successful 87 reply. Until then it is null, and the cart and buy buttons
     * open nothing.
     */
    private JiaRuGouWuChePopupWindow jiaRuGouWuChePopupWindow;


    /**
     * Every click inside the popup closes it first; only the confirm button then acts, and only
     * while no confirm request is pending.
     */
    private View.OnClickListener popItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            jiaRuGouWuChePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_queding:
                    if (!quedingBlock) {
                        quedingBlock = true;
                        // index was set by whichever bottom button opened the popup, so the same
                        // confirm button either adds to the cart or buys.
                        switch (index) {
                            case 1:
                                Log.e("sssssss", jiaRuGouWuChePopupWindow.getAttributeIdStr());
                                Log.e("sssssss", "" + jiaRuGouWuChePopupWindow.getNumber());
                                showWaitDialog(false);
                                // Sends the chosen quantity and attribute ids for goods_id; the
                                // reply arrives in onSuccessHttp under 1300, which clears
                                // quedingBlock.
                                HttpMethod.addToCart(UserInfoBean.getUserInfo(ProduceDetailActivity.this).getId(), UserInfoBean.getUserInfo(ProduceDetailActivity.this).getToken(),
                                        goods_id, jiaRuGouWuChePopupWindow.getNumber() + "",
                                        jiaRuGouWuChePopupWindow.getAttributeIdStr(),
                                        httpUtils, ProduceDetailActivity.this, 1300);
                                break;
                            case 2:
                                // Buying needs a full recipient: if any of name, phone, address or
                                // city is empty, the user picks an address first and no order is
                                // sent.
                                if (StringUtil.isEmpty(UserInfoBean.getUserInfo(ProduceDetailActivity.this).getmName()) || StringUtil.isEmpty(UserInfoBean.getUserInfo(ProduceDetailActivity.this).getmPhone())
                                        || StringUtil.isEmpty(UserInfoBean.getUserInfo(ProduceDetailActivity.this).getmAddress()) || StringUtil.isEmpty(UserInfoBean.getUserInfo(ProduceDetailActivity.this).getmCity())) {
                                    Intent intent = new Intent(ProduceDetailActivity.this, RecipientAddressActivity.class);
                                    startActivityForResult(intent, REQUEST_CODE_RECIPIENT);
                                    // Cleared here because no request is pending. After the
                                    // address is saved, the user must tap confirm again to buy.
                                    quedingBlock = false;
                                } else {
                                    showWaitDialog(false);
                                    // Sends the order with the stored recipient details; the reply
                                    // is handled under 1313.
                                    HttpMethod.toBuy(UserInfoBean.getUserInfo(ProduceDetailActivity.this).getId(), UserInfoBean.getUserInfo(ProduceDetailActivity.this).getToken(),
                                            goods_id, jiaRuGouWuChePopupWindow.getAttributeIdStr(), jiaRuGouWuChePopupWindow.getNumber() + "", UserInfoBean.getUserInfo(ProduceDetailActivity.this).getmName(), UserInfoBean.getUserInfo(ProduceDetailActivity.this).getmPhone(), UserInfoBean.getUserInfo(ProduceDetailActivity.this).getmAddress(),
                                            UserInfoBean.getUserInfo(ProduceDetailActivity.this).getmCity(),
                                            httpUtils, ProduceDetailActivity.this, 1313);
                                }
                                break;
                        }
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.product_detail);
        initView();
        setData();
        initWidth();
        setListener();
    }

    @SuppressLint("NewApi")
    private void initView() {
        bitmapUtils = new BitmapUtils(this);
        name_tv = (TextView) findViewById(R.id.name_tv);
        subtitle_tv = (TextView) findViewById(R.id.subtitle_tv);
        price_tv = (TextView) findViewById(R.id.price_tv);
        number_tv = (TextView) findViewById(R.id.number_tv);
        left_iv = (ImageView) findViewById(R.id.left_iv);
        right_iv = (ImageView) findViewById(R.id.right_iv);
        collect_iv = (ImageView) findViewById(R.id.collect_iv);

        viewPager = (MyViewPager) findViewById(R.id.guidePages);

        point_group = (ViewGroup) findViewById(R.id.viewGroup);
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());

        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The two 3s mean the first tick comes after three seconds and later ticks every three
        // seconds. Ticks change nothing until pageViews exists.
        scheduledExecutorService.scheduleAtFixedRate(new ViewpagerTask(), 3, 3, TimeUnit.SECONDS);// 间隔是，从第三秒开始页卡切换

        tuwenxiangqing_tv = (TextView) findViewById(R.id.tuwenxiangqing_tv);
        shangpincanshu_tv = (TextView) findViewById(R.id.shangpincanshu_tv);
        shangpinpingjia_tv = (TextView) findViewById(R.id.shangpinpingjia_tv);
        bottom_line_iv = (ImageView) findViewById(R.id.iv_bottom_line);

        // The first tab's fragment is added at start so that tab's content shows by default. The
        // other two fragments are created the first time their tab is tapped.
        if (productDetailTuWenXiangQingFragment == null) {
            productDetailTuWenXiangQingFragment = new ProductDetailTuWenXiangQingFragment();
        }

        transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.realtabcontent, productDetailTuWenXiangQingFragment);
        transaction.commit();
        transaction.show(productDetailTuWenXiangQingFragment);
        hideFragment(productDetailTuWenXiangQingFragment);
        middle_tv = (TextView) findViewById(R.id.middle_tv);
        // Fits middle_tv into what remains of the screen height, worked in dp. For example, a 640
        // dp screen gives 640 - 250 - 100 - 44 + 10 = 256 dp, which is then converted back to
        // pixels.
        int height = ScreenUtil.px2dip(ProduceDetailActivity.this, ScreenUtil.getScreenHeight(ProduceDetailActivity.this)) - 250 - 100 - 44 + 10;
        height = ScreenUtil.dip2px(ProduceDetailActivity.this, height);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) middle_tv.getLayoutParams();
        params.height = height;
        middle_tv.setLayoutParams(params);

        save_tv = (TextView) findViewById(R.id.save_tv);
        save_layout = (RelativeLayout) findViewById(R.id.save_layout);

        jiarugouche_btn = (Button) findViewById(R.id.jiarugouche_btn);
        shangpinjiesuan_btn = (Button) findViewById(R.id.shangpinjiesuan_btn);
        shangpinzixun_layout = (RelativeLayout) findViewById(R.id.shangpinzixun_layout);
    }

    private void initWidth() {
        resources = getResources();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // The underline is one third of the screen wide and 2 px high. For example, a 1080 px wide
        // screen gives a 360 px line, with position_one 360 and position_two 720.
        params = new LinearLayout.LayoutParams(screenW / 3, 2);
        bottom_line_iv.setLayoutParams(params);
        position_one = (int) (screenW / 3.0);
        position_two = (int) (screenW / 3.0 * 2);
    }

    private void setListener() {
        left_iv.setOnClickListener(this);
        tuwenxiangqing_tv.setOnClickListener(this);
        shangpincanshu_tv.setOnClickListener(this);
        shangpinpingjia_tv.setOnClickListener(this);

        jiarugouche_btn.setOnClickListener(this);
        shangpinjiesuan_btn.setOnClickListener(this);
        shangpinzixun_layout.setOnClickListener(this);
        right_iv.setOnClickListener(this);
        collect_iv.setOnClickListener(this);
    }

    /**
     * Without a network it only shows a toast. With a network but no or empty goods_id it sends
     * nothing and shows no wait dialog.
     */
    private void setData() {
        if (NetWorkUtil.isNetworkConnected(this)) {

            if (getIntent().hasExtra("goods_id")) {
                goods_id = getIntent().getStringExtra("goods_id");
                // The share address is built from goods_id, so the share icon does nothing until
                // this line has run.
                url = "http://www.shop.example/index.php?r=default/mall/goodsImageText&goods_id=" + goods_id;
                if (!StringUtil.isEmpty(goods_id)) {
                    showWaitDialog();
                    // A logged-in user's id and token go with the request; both forms reply under
                    // result code 87.
                    if (UserInfoBean.getUserInfo(ProduceDetailActivity.this).getIsLogin()) {
                        HttpMethod.goodsDetail(UserInfoBean.getUserInfo(ProduceDetailActivity.this).getId(), UserInfoBean.getUserInfo(ProduceDetailActivity.this).getToken(), goods_id,
                                httpUtils, this, 87);

                    } else {
                        HttpMethod.goodsDetail(goods_id,
                                httpUtils, this, 87);
                    }
                }
            }

        } else {
            ToastUtil.makeShortText(ProduceDetailActivity.this, "请检查网络!");
        }
    }

    /**
     * Adds a hide step to the stored transaction for each tab fragment that exists and is not the
     * given one. Fragments not yet created are skipped.
     */
    private void hideFragment(Fragment fragment) {
        if (null != productDetailTuWenXiangQingFragment) {

            if (!productDetailTuWenXiangQingFragment.equals(fragment)) {
                transaction.hide(productDetailTuWenXiangQingFragment);
            }
        }

        if (null != productDetailShangPinCanShuFragment) {
            if (!productDetailShangPinCanShuFragment.equals(fragment)) {
                transaction.hide(productDetailShangPinCanShuFragment);
            }
        }

        if (null != productDetailShangPinPingJiaFragment) {
            if (!productDetailShangPinPingJiaFragment.equals(fragment)) {
                transaction.hide(productDetailShangPinPingJiaFragment);
            }
        }

    }

    /**
     * The three tab cases follow one pattern: slide the underline from the current tab's offset to
     * the new one, grey out the old title, make the new one red, then show the chosen fragment and
     * hide the rest in one transaction.
     */
    @Override
    public void onClick(View v) {
        // one is a copy of position_one, the second tab's offset.
        int one = position_one;
        Animation animation = null;
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.right_iv:
                if (url != null) {
                    showShare(url);
                }
                break;
            case R.id.collect_iv:
                // Opening the shopping cart requires a login; a logged-out user gets a toast and
                // the login screen.
                if (!UserInfoBean.getUserInfo(this).getIsLogin()) {
                    ToastUtil.show(this, "请登录");
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                Intent intent = new Intent(this, ShoppingCartActivity.class);
                startActivity(intent);
                break;
            case R.id.tuwenxiangqing_tv:
                // For example, with a 1080 px screen and currIndex 2, tapping this tab slides the
                // line from 720 to 0.
                if (currIndex == 1) {
                    animation = new TranslateAnimation(one, 0, 0, 0);
                    shangpincanshu_tv.setTextColor(resources.getColor(R.color.gray_black));
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(position_two, 0, 0, 0);
                    shangpinpingjia_tv.setTextColor(resources.getColor(R.color.gray_black));
                }
                tuwenxiangqing_tv.setTextColor(resources.getColor(R.color.red));
                currIndex = 0;
                // Tapping the tab that is already selected builds no animation, so the line stays
                // where it is; the fragment transaction still runs.
                if (animation != null) {
                    // Fill-after keeps the line at its end offset once the animation ends, because
                    // the view itself is never moved.
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    bottom_line_iv.startAnimation(animation);
                }
                transaction = getSupportFragmentManager().beginTransaction();
                // Reuses the fragment if it exists; otherwise it creates it and adds it to the
                // same container the other tabs use.
                if (productDetailTuWenXiangQingFragment != null) {
                    transaction.show(productDetailTuWenXiangQingFragment);
                } else {
                    productDetailTuWenXiangQingFragment = new ProductDetailTuWenXiangQingFragment();
                    transaction.add(R.id.realtabcontent, productDetailTuWenXiangQingFragment);
                }
                hideFragment(productDetailTuWenXiangQingFragment);
                // 提交事务
                transaction.commit();

                break;
            case R.id.shangpincanshu_tv:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(0, one, 0, 0);
                    tuwenxiangqing_tv.setTextColor(resources.getColor(R.color.gray_black));
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(position_two, one, 0, 0);
                    shangpinpingjia_tv.setTextColor(resources.getColor(R.color.gray_black));
                }
                shangpincanshu_tv.setTextColor(resources.getColor(R.color.red));
                currIndex = 1;
                if (animation != null) {
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    bottom_line_iv.startAnimation(animation);
                }
                transaction = getSupportFragmentManager().beginTransaction();
                if (productDetailShangPinCanShuFragment != null) {
                    transaction.show(productDetailShangPinCanShuFragment);
                } else {
                    productDetailShangPinCanShuFragment = new ProductDetailShangPinCanShuFragment();
                    transaction.add(R.id.realtabcontent, productDetailShangPinCanShuFragment);
                }
                hideFragment(productDetailShangPinCanShuFragment);
                // 提交事务
                transaction.commit();

                break;
            case R.id.shangpinpingjia_tv:

                if (currIndex == 0) {
                    animation = new TranslateAnimation(0, position_two, 0, 0);
                    tuwenxiangqing_tv.setTextColor(resources.getColor(R.color.gray_black));
                } else if (currIndex == 1) {
                    animation = new TranslateAnimation(one, position_two, 0, 0);
                    shangpincanshu_tv.setTextColor(resources.getColor(R.color.gray_black));
                }
                shangpinpingjia_tv.setTextColor(resources.getColor(R.color.red));
                currIndex = 2;
                if (animation != null) {
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    bottom_line_iv.startAnimation(animation);
                }
                transaction = getSupportFragmentManager().beginTransaction();
                if (productDetailShangPinPingJiaFragment != null) {
                    transaction.show(productDetailShangPinPingJiaFragment);
                } else {
                    // The review tab is built with the current goods_id, so it shows the reviews
                    // of the product this screen loaded.
                    productDetailShangPinPingJiaFragment = new ProductDetailShangPinPingJiaFragment(goods_id);
                    transaction.add(R.id.realtabcontent, productDetailShangPinPingJiaFragment);
                }
                hideFragment(productDetailShangPinPingJiaFragment);
                // 提交事务
                transaction.commit();

                break;
            case R.id.shangpinzixun_layout:
                if (!UserInfoBean.getUserInfo(this).getIsLogin()) {
                    ToastUtil.makeShortText(this, "请先登录");
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // Opens the inquiry screen for this product, marked with TYPE_GOOD as the item
                // type.
                intent = new Intent(this, ShangPinZiXunActivity.class);
                intent.putExtra("goods_id", goods_id);
                intent.putExtra("type", TYPE_GOOD);
                startActivity(intent);
                break;
            case R.id.save_layout:
                // This listener is registered only after the 87 reply sets is_save, so is_save has
                // a value by the time this runs.
                if (is_save.equals("0")) {
                    save();
                } else {
                    unSave();
                }
                break;
            case R.id.jiarugouche_btn:
                // index is set before the login check, so a later confirm in the popup uses the
                // button tapped last.
                index = 1;
                if (!UserInfoBean.getUserInfo(this).getIsLogin()) {
                    ToastUtil.show(this, "请登录");
                    Intent intent1 = new Intent(ProduceDetailActivity.this, LoginActivity.class);
                    startActivity(intent1);
                    return;
                }
                if (null != jiaRuGouWuChePopupWindow) {
                    if (!jiaRuGouWuChePopupWindow.isShowing()) {
                        // Both bottom buttons open the same popup, anchored at the bottom centre
                        // of the window through the cart button's view.
                        jiaRuGouWuChePopupWindow.showAtLocation((View) findViewById(R.id.jiarugouche_btn), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
                break;
            case R.id.shangpinjiesuan_btn:
                index = 2;
                if (!UserInfoBean.getUserInfo(this).getIsLogin()) {
                    ToastUtil.show(this, "请登录");
                    Intent intent1 = new Intent(ProduceDetailActivity.this, LoginActivity.class);
                    startActivity(intent1);
                    return;
                }
                if (null != jiaRuGouWuChePopupWindow) {
                    if (!jiaRuGouWuChePopupWindow.isShowing()) {
                        jiaRuGouWuChePopupWindow.showAtLocation((View) findViewById(R.id.jiarugouche_btn), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
                break;

        }
    }

    /**
     * Request code for choosing an address; onActivityResult matches it.
     */
    protected static final int REQUEST_CODE_RECIPIENT = 2;

    /**
     * Sends a favourite request only when logged in, online, and holding a non-empty goods id,
     * user id and token. When logged out it opens the login screen instead.
     */
    private void save() {
        if (UserInfoBean.getUserInfo(this).getIsLogin()) {
            if (NetWorkUtil.isNetworkConnected(this)) {
                if (getIntent().hasExtra("goods_id")) {
                    goods_id = getIntent().getStringExtra("goods_id");
                    id = UserInfoBean.getUserInfo(ProduceDetailActivity.this).getId();
                    token = UserInfoBean.getUserInfo(ProduceDetailActivity.this).getToken();
                    if (!StringUtil.isEmpty(goods_id) && !StringUtil.isEmpty(id) && !StringUtil.isEmpty(token)) {
                        showWaitDialog();
                        // A success reply under 1301 turns the icon red and sets is_save to "1".
                        HttpMethod.colGoods(id, token, goods_id, TYPE_GOOD, httpUtils, ProduceDetailActivity.this, 1301);
                    }
                }
            } else {
                ToastUtil.makeShortText(ProduceDetailActivity.this, "请检查网络!");
            }
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Mirrors save, but sends the unfavourite request, handled under 1302.
     */
    private void unSave() {
        if (UserInfoBean.getUserInfo(this).getIsLogin()) {
            if (NetWorkUtil.isNetworkConnected(this)) {
                if (getIntent().hasExtra("goods_id")) {
                    goods_id = getIntent().getStringExtra("goods_id");
                    id = UserInfoBean.getUserInfo(ProduceDetailActivity.this).getId();
                    token = UserInfoBean.getUserInfo(ProduceDetailActivity.this).getToken();
                    if (!StringUtil.isEmpty(goods_id) && !StringUtil.isEmpty(id) && !StringUtil.isEmpty(token)) {
                        showWaitDialog();
                        HttpMethod.unColGoods(id, token, goods_id, TYPE_GOOD, httpUtils, ProduceDetailActivity.this, 1302);
                    }
                }
            } else {
                ToastUtil.makeShortText(ProduceDetailActivity.this, "请检查网络!");
            }
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    protected static final int REQUEST_CODE_ADD = 1;

    /**
     * Runs only for an OK result; a cancelled address choice leaves the stored recipient
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_RECIPIENT:
                    if (null != data) {
                        // The picked address comes back as a map in the "data" extra.
                        HashMap<String, String> map = (HashMap<String, String>) data.getSerializableExtra("data");
                        String id = map.get("id");
                        String name = map.get("name");
                        String phone = map.get("phone");
                        String address = map.get("address");
                        String cityId = map.get("city_id");
                        String city_name = map.get("city_name");
                        String provinceName = map.get("province_name");
                        // Stores the address id, name, phone, street address and city name on the
                        // shared user info, then saves it, so the address check in popItemClick
                        // passes next time.
                        UserInfoBean.getUserInfo(ProduceDetailActivity.this).setAddress_id(id);
                        UserInfoBean.getUserInfo(ProduceDetailActivity.this).setmName(name);
                        UserInfoBean.getUserInfo(ProduceDetailActivity.this).setmPhone(phone);
                        UserInfoBean.getUserInfo(ProduceDetailActivity.this).setmAddress(address);
                        UserInfoBean.getUserInfo(ProduceDetailActivity.this).setmCity(city_name);
                        UserInfoBean.saveUserinfo(ProduceDetailActivity.this);
                    }
                    break;
            }
        }
    }

    /****************** 图片滚动播放 ******************/
    class ViewpagerTask implements Runnable {

        /**
         * Moves currentItem forward and wraps it to 0 after the last page; with 3 pages it goes 0,
         * 1, 2, 0. It runs on the scheduler thread.
         */
        @Override
        public void run() {
            // 图片数据尚未加载时跳过本次切换
            if (pageViews == null) {
                return;
            }

            if (currentItem == pageViews.size() - 1) {
                currentItem = 0;
            } else {
                currentItem++;
            }
            // The pager is turned only through the main-thread handler, which reads currentItem
            // when the message is handled.
            handler.sendEmptyMessage(0);
        }

    }

    /**
     * Pages come from the prebuilt pageViews list, so the adapter never inflates views; it
     * attaches the existing ones.
     */
    class GuidePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Called only after pageViews is filled, because the adapter is set after the list is
            // built.
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so the key is matched by
            // identity.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Detaches the page view from the pager; it stays in pageViews and is attached again when
         * needed.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        /**
         * Attaches the ready view at this position and returns it as the key for isViewFromObject.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            pageViews.get(position).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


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

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int state) {

        }

        /**
         * Marks the dot at position as focused and resets every other dot. For example, moving to
         * page 2 of 3 focuses dot 2 and resets dots 0 and 1.
         */
        public void onPageSelected(int position) {
            for (int i = 0; i < point_imageViews.length; i++) {
                point_imageViews[position].setBackgroundResource(R.drawable.page_indicator_focused);
                if (position != i) {
                    point_imageViews[i].setBackgroundResource(R.drawable.page_indicator);
                }
            }
        }

    }

    @Override
    public void onSuccessHttp(String responseInfo, int resultCode) {
        // The wait dialog is closed first for every reply, before the code is matched.
        super.onSuccessHttp(responseInfo, resultCode);

        dismissDialog();
        switch (resultCode) {
            // The detail reply fills the pager, the indicator dots, the text fields, the favourite
            // icon and the option popup. Nothing here runs unless state is 1.
            case 87:
                try {
                    Bundle bundle = ParserJsonBean.parserGoodsDetail(responseInfo);
                    int state = bundle.getInt("state");
                    if (state == 1) {

                        // Picture entries come from the parsed bundle under "pics".
                        up_list = (ArrayList<HashMap<String, String>>) bundle.getSerializable("pics");

                        pageViews = new ArrayList<View>();
                        for (int i = 0; i < up_list.size(); i++) {

                            HashMap<String, String> item_map = up_list.get(i);

                            ImageView iv = new ImageView(this);
                            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // An entry without a non-empty "pic" still gets a page, left without
                            // an image, so pages and dots stay the same in number as entries.
                            if (item_map.containsKey("pic")) {
                                String pic = item_map.get("pic");
                                if (!StringUtil.isEmpty(pic)) {
                                    BitmapUtil.display(bitmapUtils, iv, pic);
                                }
                            }
                            pageViews.add(iv);
                        }


                        // 定义点点图片数组
                        point_imageViews = new ImageView[pageViews.size()];
                        // 循环加入点点图片组
                        for (int i = 0; i < pageViews.size(); i++) {
                            // Each dot is 15 by 15 px with 5 px on each side; the first starts
                            // focused to match page 0.
                            point_iv = new ImageView(this);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
                            params.setMargins(5, 0, 5, 0);
                            point_iv.setLayoutParams(params);
                            point_imageViews[i] = point_iv;
                            if (i == 0) {
                                // 默认选中第一张图片
                                point_imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
                            } else {
                                point_imageViews[i].setBackgroundResource(R.drawable.page_indicator);
                            }
                            point_group.addView(point_imageViews[i]);
                        }


                        // The adapter is set only after pageViews is full, since getCount reads
                        // its size.
                        viewPager.setAdapter(new GuidePageAdapter());

                        name = bundle.getString("name");
                        String subtitle = bundle.getString("subtitle");
                        price = bundle.getString("price");
                        String number = bundle.getString("number");
                        is_save = bundle.getString("is_save");
                        name_tv.setText(name);
                        subtitle_tv.setText(subtitle);
                        price_tv.setText("￥" + price);
                        number_tv.setText("已售" + number + "件");
                        // A value of "0" shows the plain icon, and any other value shows the red
                        // one; setBounds is needed because setCompoundDrawables draws using the
                        // drawable's bounds.
                        if (is_save.equals("0")) {
                            Drawable topDrawable = getResources()
                                    .getDrawable(R.drawable.shoucang_icon);
                            topDrawable.setBounds(0, 0,
                                    topDrawable.getMinimumWidth(),
                                    topDrawable.getMinimumHeight());
                            save_tv.setCompoundDrawables(null, topDrawable,
                                    null, null);
                        } else {
                            Drawable topDrawable = getResources()
                                    .getDrawable(R.drawable.shoucang_icon_red);
                            topDrawable.setBounds(0, 0,
                                    topDrawable.getMinimumWidth(),
                                    topDrawable.getMinimumHeight());
                            save_tv.setCompoundDrawables(null, topDrawable,
                                    null, null);
                        }
                        // The favourite area becomes clickable only here, after is_save is known.
                        save_layout.setOnClickListener(this);

                        attribute_list = (ArrayList<HashMap<String, Object>>) bundle.getSerializable("attribute");
                        // The popup gets the option groups and popItemClick, which makes the cart
                        // and buy buttons work from now on.
                        jiaRuGouWuChePopupWindow = new JiaRuGouWuChePopupWindow(ProduceDetailActivity.this, popItemClick, attribute_list);


                    } else {
                        // 错误提示
                        Log.e("message:", bundle.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1301:
                try {
                    Bundle bundle = ParserJsonBean.parserBase(responseInfo);
                    int state = bundle.getInt("state");
                    if (state == 1) {
                        Drawable topDrawable = getResources().getDrawable(R.drawable.shoucang_icon_red);
                        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                        save_tv.setCompoundDrawables(null, topDrawable, null, null);
                        // The local flag follows the server, so the next tap on save_layout calls
                        // unSave.
                        is_save = "1";
                    } else {
                        // 错误提示
                        Log.e("message:", bundle.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1302:
                try {
                    Bundle bundle = ParserJsonBean.parserBase(responseInfo);
                    int state = bundle.getInt("state");
                    if (state == 1) {
                        Drawable topDrawable = getResources().getDrawable(R.drawable.shoucang_icon);
                        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                        save_tv.setCompoundDrawables(null, topDrawable, null, null);
                        is_save = "0";
                    } else {
                        // 错误提示
                        Log.e("message:", bundle.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1300:
                try {
                    Bundle bundle = ParserJsonBean.parserAddToCart(responseInfo);
                    int state = bundle.getInt("state");
                    if (state == 1) {
                        // On success the button text changes to a confirmation; a failed state
                        // only logs the message.
                        jiarugouche_btn.setText("已加入购物车");
                        ToastUtil.makeShortText(ProduceDetailActivity.this, "已加入购物车");
                    } else {
                        // 错误提示
                        Log.e("message:", bundle.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Cleared after the try block, so it runs whether parsing succeeded or threw a
                // JSONException.
                quedingBlock = false;
                break;
            case 1313:
                try {
                    Bundle bundle = ParserJsonBean.parserToBuy(responseInfo);
                    int state = bundle.getInt("state");
                    // On success it builds one order line from this screen's data and the popup's
                    // choices, and opens the checkout screen with it.
                    if (state == 1) {
                        String money = bundle.getString("money");
                        Intent intent = new Intent(ProduceDetailActivity.this, ShangPinJieSuanActivity.class);
                        ArrayList<ProduceBean> list = new ArrayList<ProduceBean>();
                        produceBean = new ProduceBean();
                        // The goods id is stored through setUser_id, and the price is the money
                        // returned by the server.
                        produceBean.setUser_id(goods_id);
                        produceBean.setName(name);
                        produceBean.setGoods_price(money);
                        // The line's picture is the "pic" of the first picture entry from the 87
                        // reply.
                        produceBean.setPic(up_list.get(0).get("pic"));
                        produceBean.setGoods_number(jiaRuGouWuChePopupWindow.getNumber() + "");
                        ArrayList<HashMap<String, String>> attributes = jiaRuGouWuChePopupWindow.getAttribute();
                        if (attributes != null && attributes.size() > 0) {
                            List<ProduceBean.Attribute> attrList = new ArrayList<>();
                            // Each chosen attribute map becomes one Attribute named by "item",
                            // holding a single SubAttribute named by "value".
                            for (int i = 0; i < attributes.size(); i++) {
                                HashMap<String, String> map = attributes.get(i);
                                String name = map.get("item");
                                String subName = map.get("value");
                                ProduceBean.Attribute attr = produceBean.new Attribute();
                                List<ProduceBean.Attribute.SubAttribute> subAttrList = new ArrayList<>();
                                ProduceBean.Attribute.SubAttribute subAttr = attr.new SubAttribute();
                                subAttr.setName(subName);
                                subAttrList.add(subAttr);
                                attr.setAttrs(subAttrList);
                                attr.setName(name);
                                attrList.add(attr);
                                // Sets the same growing list on each pass, so after the loop it
                                // holds every attribute.
                                produceBean.setAttr(attrList);
                            }
                        }
                        // The total is the converted money times the quantity. For example, 12.5
                        // and 3 give "37.5"; a whole result like 20.0 gives "20.0".
                        produceBean.setTotal_price("" + StringUtil.strToDouble(money) * jiaRuGouWuChePopupWindow.getNumber());

                        list.add(produceBean);
                        // The checkout screen also gets the order id and order number from the
                        // reply, the money, and the one-element list.
                        intent.putExtra("indent_id", bundle.getString("indent_id"));
                        intent.putExtra("indent_number", bundle.getString("indent_number"));
                        intent.putExtra("money", money);
                        intent.putExtra("list", list);
                        startActivity(intent);
                    } else {
                        // 错误提示
                        Log.e("message:", bundle.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cleared after the try block for the same reason as under 1300.
                quedingBlock = false;
                break;
        }
    }

    /**
     * Any failed request closes the wait dialog, shows a toast and clears quedingBlock so confirm
     * can be tapped again.
     */
    @Override
    public void onFailureHttp(HttpException error, String msg) {
        super.onFailureHttp(error, msg);

        dismissDialog();
        ToastUtil.makeShortText(this, "请检查网络");
        quedingBlock = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shutting down stops further ticks, so no more messages reach the handler from the
        // scheduler.
        scheduledExecutorService.shutdown();
    }

    /**
     * Item type sent with the favourite requests and to the inquiry screen.
     */
    public static final String TYPE_GOOD = "1";

    /**
     * Builds a fresh share popup on each call, using the url field, and anchors it at the bottom
     * centre through the share icon.
     */
    private void showShare(String share_str) {
        sharePopupWindow = new SharePopupWindow(this, url);
        sharePopupWindow.showAtLocation((View) findViewById(R.id.right_iv), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }
}
