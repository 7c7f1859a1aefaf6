/*
 * Shows one scene product as a web page in a WebView and lets the user collect or uncollect it,
 * share it, ask about it, fill in an intention form or open the cart. The page URL is built once
 * in onCreate from the "id" extra; the system property "hanneng.server" replaces the default host
 * when set. On every resume, a logged-in user's scene content is fetched with request code 1317,
 * and its is_save value sets the collect icon. is_save also decides whether a collect tap sends a
 * collect request (1301) or an uncollect request (1302). onSuccessHttp routes each response by
 * these codes and updates is_save and the icon together.
 */
package com.obbero.hanneng.view.mall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.login.LoginActivity;
import com.obbero.hanneng.view.myview.SharePopupWindow;
import com.obbero.hanneng.view.util.NetWorkUtil;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import org.json.JSONException;

public class ShangYongProductDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Type code sent with the consultation, collect and uncollect requests.
     */
    public static final String TYPE_CHANGJING = "2";
    private WebView webview;
    private ProgressBar progressBar;
    private WebSettings settings;

    private ImageView left_iv, share_iv, cart_iv;
    private String url = "";
    private SharePopupWindow sharePopupWindow;
    private Button tianxieyixiangdan_btn;
    /**
     * Scene id taken from the "id" extra; it goes into the page URL and into every request and
     * intent this screen sends.
     */
    private String s_id;
    private RelativeLayout rl_zixun;
    private TextView tv_collect;
    /**
     * Collect state from the server: "0" means not collected, and any other value is treated as
     * collected. It stays null until a 1317 or collect response sets it.
     */
    private String is_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shangyong_product_detail);
        s_id = getIntent().getStringExtra("id");
        // The share button reuses this string, so a share always sends this first page, not
        // whatever page the WebView shows later.
        url = System.getProperty("hanneng.server", "http://www.ehanergy.cn/") + "index.php?r=default/mall/sceneDetail&s_id=" + s_id;
        // initView must run first, because setListener attaches to the views it finds.
        initView();
        setListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running in onResume rather than onCreate refreshes the collect state each time the
        // screen returns, for example after the user logs in through LoginActivity.
        initData();
    }

    private void initData() {
        if (!StringUtil.isNetworkConnected(this)) {
            ToastUtil.makeShortText(this, "请检查网络");
        } else {
            // A user who is not logged in gets no request, so is_save keeps its earlier value,
            // which is null on first display.
            if (UserInfoBean.getUserInfo(this).getIsLogin()) {
                // Request code 1317 sends the reply to the scene-content case in onSuccessHttp.
                HttpMethod.sceneContent(UserInfoBean.getUserInfo(this).getId(), s_id, UserInfoBean.getUserInfo(this)
                        .getToken(), httpUtils, this, 1317);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        UserInfoBean.getUserInfo(this);
        share_iv = (ImageView) findViewById(R.id.share_iv);
        tianxieyixiangdan_btn = (Button) findViewById(R.id.tianxieyixiangdan_btn);
        rl_zixun = (RelativeLayout) findViewById(R.id.rl_zixun);
        left_iv = (ImageView) findViewById(R.id.left_iv);
        webview = (WebView) findViewById(R.id.webView1);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        // The view with id collect_iv acts as the cart button: its click case opens
        // ShoppingCartActivity.
        cart_iv = (ImageView) findViewById(R.id.collect_iv);

        settings = webview.getSettings();
        // 允许webview渲染javascript
        settings.setJavaScriptEnabled(true);
        // 设置滚动条
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // 当需要从一个网页跳到另一个网页时，不调用系统的browser,而是仍然在webview中显示
        webview.setWebViewClient(new MyWebClient());

        // The client is set before this load, so the first page and every followed link go through
        // MyWebClient.
        webview.loadUrl(url);

    }

    private void setListener() {
        left_iv.setOnClickListener(this);
        tianxieyixiangdan_btn.setOnClickListener(this);
        share_iv.setOnClickListener(this);
        rl_zixun.setOnClickListener(this);
        tv_collect.setOnClickListener(this);
        cart_iv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        case R.id.left_iv:
            finish();
            break;
        case R.id.share_iv:
            // Passes the url field, so pages reached through links are not what gets shared.
            showShare(url);
            break;
        case R.id.collect_iv:
            if (UserInfoBean.getUserInfo(this).getIsLogin()) {
                intent = new Intent(this, ShoppingCartActivity.class);
                startActivity(intent);
            } else {
                // Only this branch shows a toast before sending the user to login; the other login
                // checks in onClick switch screens silently.
                ToastUtil.makeShortText(this, "请先登录");
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
            break;
        case R.id.rl_zixun:
            if (UserInfoBean.getUserInfo(this).getIsLogin()) {
                intent = new Intent(this, ShangPinZiXunActivity.class);
                // The consultation screen gets the scene id under "goods_id", plus type "2" to
                // mark it as a scene.
                intent.putExtra("goods_id", s_id);
                intent.putExtra("type", TYPE_CHANGJING);
                startActivity(intent);
            } else {
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }

            break;

        case R.id.tv_collect:

            // Only "0" leads to save; "1", null or any other value leads to unSave. A tap before
            // the 1317 reply arrives therefore tries to uncollect.
            if (is_save != null && is_save.equals("0")) {
                save();
            } else {
                unSave();
            }

            break;
        case R.id.tianxieyixiangdan_btn:
            if (UserInfoBean.getUserInfo(this).getIsLogin()) {
                intent = new Intent(this, TianXieYiXiangDanActivity.class);
                // The intention form receives the scene id under the key "ss_id".
                intent.putExtra("ss_id", s_id);
                startActivity(intent);
            } else {
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }

            break;
        default:
            break;
        }
    }

    /*
     * 收藏
     */
    private void save() {
        // There are three guards in order: login (otherwise open LoginActivity), network
        // (otherwise toast), and non-empty id, user id and token. If the last check fails, nothing
        // happens at all, with no dialog and no message.
        if (UserInfoBean.getUserInfo(this).getIsLogin()) {

            if (NetWorkUtil.isNetworkConnected(this)) {
                if (!StringUtil.isEmpty(s_id) && !StringUtil.isEmpty(UserInfoBean.getUserInfo(this).getId())
                        && !StringUtil.isEmpty(UserInfoBean.getUserInfo(this).getToken())) {
                    // This wait dialog is shown only when a request really goes out; dismissDialog
                    // in onSuccessHttp or onFailureHttp closes it.
                    showWaitDialog();
                    // Request code 1301 routes the reply to the collect case in onSuccessHttp.
                    HttpMethod.colGoods(UserInfoBean.getUserInfo(this).getId(),
                            UserInfoBean.getUserInfo(this).getToken(), s_id, TYPE_CHANGJING, httpUtils, this,
                            1301);
                }
            } else {
                ToastUtil.makeShortText(this, "请检查网络!");
            }
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }

    }

    /*
     * 取消收藏
     */
    private void unSave() {
        // Mirrors save, with the same guards and order, but sends the uncollect request.
        if (UserInfoBean.getUserInfo(this).getIsLogin()) {
            if (NetWorkUtil.isNetworkConnected(this)) {
                if (!StringUtil.isEmpty(s_id) && !StringUtil.isEmpty(UserInfoBean.getUserInfo(this).getId())
                        && !StringUtil.isEmpty(UserInfoBean.getUserInfo(this).getToken())) {
                    showWaitDialog();
                    // Request code 1302 routes the reply to the uncollect case in onSuccessHttp.
                    HttpMethod.unColGoods(UserInfoBean.getUserInfo(this).getId(),
                            UserInfoBean.getUserInfo(this).getToken(), s_id, TYPE_CHANGJING, httpUtils, this,
                            1302);
                }
            } else {
                ToastUtil.makeShortText(this, "请检查网络!");
            }
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    private void showShare(String url) {
        // A new popup is built on each tap and shown at the bottom centre of the window that holds
        // the share button.
        sharePopupWindow = new SharePopupWindow(this, url);
        sharePopupWindow.showAtLocation((View) findViewById(R.id.share_iv), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Inner class, so it can reach the activity's progressBar.
     */
    class MyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 当需要从一个网页跳到另一个网页是，不调用系统的browser，而是仍然在webview中展示
            view.loadUrl(url);
            // Returning true tells the WebView the app has handled the navigation itself with the
            // loadUrl above.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Nothing in this class makes the bar visible again, so later navigations show no
            // progress.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Also hidden on error, so a failed load does not leave the bar spinning.
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onSuccessHttp(String responseInfo, int resultCode) {
        super.onSuccessHttp(responseInfo, resultCode);
        // Called for every reply, including 1317, which showed no wait dialog.
        dismissDialog();
        Bundle bundle = null;
        switch (resultCode) {
        case 1301:
            try {
                bundle = ParserJsonBean.parserBase(responseInfo);
                // parserBase yields a Bundle with a "state" and, on failure, a "message".
                int state = bundle.getInt("state");
                switch (state) {
                // Success turns the icon red and sets is_save to "1", so the next tap on collect
                // calls unSave.
                case 1:
                    Drawable drawable = getResources().getDrawable(R.drawable.shoucang_icon_red);
                    // setCompoundDrawables draws with the drawable's own bounds, so without
                    // setBounds the icon would have zero size and not appear.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_collect.setCompoundDrawables(null, drawable, null, null);
                    is_save = "1";
                    break;
                default:
                    // Any state other than 1 only shows the server message; the icon and is_save
                    // stay as they were.
                    String msg = bundle.getString("message");
                    ToastUtil.makeShortText(this, msg);
                    break;
                }
            } catch (JSONException e) {
                // A malformed reply is only logged, and the collect state is left unchanged.
                e.printStackTrace();
            }

            break;
        case 1302:
            try {
                bundle = ParserJsonBean.parserBase(responseInfo);
                int state = bundle.getInt("state");
                switch (state) {
                case 1:

                    Drawable drawable = getResources().getDrawable(R.drawable.shoucang_icon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_collect.setCompoundDrawables(null, drawable, null, null);

                    // Setting "0" makes the next tap on collect call save.
                    is_save = "0";

                    break;
                default:
                    String msg = bundle.getString("message");
                    ToastUtil.makeShortText(this, msg);
                    break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            break;
        case 1317:
            try {
                bundle = ParserJsonBean.parserSceneContent(responseInfo);
                int state = bundle.getInt("state");
                if (state == 1) {
                    // The same rule onClick uses: "0" gives the grey icon, and any other value,
                    // including null, gives the red one.
                    is_save = bundle.getString("is_save");
                    if ("0".equals(is_save)) {
                        Drawable drawable = getResources().getDrawable(R.drawable.shoucang_icon);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_collect.setCompoundDrawables(null, drawable, null, null);
                    } else {
                        Drawable drawable = getResources().getDrawable(R.drawable.shoucang_icon_red);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_collect.setCompoundDrawables(null, drawable, null, null);
                    }

                } else {
                    // On failure is_save has already not been touched, so it keeps its previous
                    // value.
                    String msg = bundle.getString("message");
                    ToastUtil.makeShortText(this, msg);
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
        // A failed request of any kind closes the wait dialog and shows the library's message;
        // is_save and the icon stay unchanged.
        dismissDialog();
        ToastUtil.makeShortText(this, msg);
    }
}
