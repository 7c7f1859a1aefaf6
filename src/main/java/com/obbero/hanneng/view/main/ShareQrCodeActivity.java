/*
 * Shows a QR code image loaded from the address passed in the starting intent, and lets the user
 * share that image to WeChat friends, WeChat Moments or Sina Weibo. onCreate reads the address,
 * then initView displays it and setListener wires the back and share buttons. The share button
 * opens a SharePopupWindow built with this activity as its listener, and the ids of the popup's
 * buttons are handled in the same onClick, which runs one share method and then closes the popup.
 * Each share method hands the same address to ShareSDK and registers this activity for the result,
 * which is reported as a short toast.
 */
package com.obbero.hanneng.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.BitmapUtils;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.myview.SharePopupWindow;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.HashMap;

/**
 * @Description 分享二维码界面
 */
public class ShareQrCodeActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
    private ImageView erweima_iv;
    private Button share_btn;// 分享
    /**
     * url is replaced only when the intent carries a "url" extra, and the same value is both
     * displayed in the image view and sent as the shared image.
     */
    private String url = "", resultString, good_id;// 生成二维码图片的路径
    private SharePopupWindow sharePopupWindow;
    private BitmapUtils bitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saoyisao);
        // ShareSDK is initialised here, before any share method calls ShareSDK.getPlatform.
        ShareSDK.initSDK(this);
        Intent intent = getIntent();
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url");
        }
        bitmapUtils = new BitmapUtils(this);
        initView();
        setListener();
    }

    private void initView() {
        initTitle(true, true, false, false, false, R.drawable.back_btn, "分享二维码", -1, "", "");
        share_btn = (Button) findViewById(R.id.share_btn);
        erweima_iv = (ImageView) findViewById(R.id.erweima_iv);
        // BitmapUtils loads the image at url into the QR code view.
        bitmapUtils.display(erweima_iv, url);
    }

    private void setListener() {
        share_btn.setOnClickListener(this);
        left_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.share_btn:
                showShare();
                break;
            // The popup cases rely on showShare having already set sharePopupWindow; each share
            // button starts its share first and only then dismisses the popup.
            case R.id.btn_cancel:
                sharePopupWindow.dismiss();
                break;
            case R.id.btn_weixinfriend:
                Wechat_Friend();
                sharePopupWindow.dismiss();
                break;
            case R.id.btn_weixinpengyuquan:
                Wechat_Moments();
                sharePopupWindow.dismiss();
                break;
            case R.id.btn_weibo:
                SinaWeibo();
                sharePopupWindow.dismiss();
                break;
        }
    }

    /**
     * A new popup is built on every press of the share button and shown at the bottom centre;
     * share_btn is passed only as the anchor view.
     */
    private void showShare() {
        sharePopupWindow = new SharePopupWindow(ShareQrCodeActivity.this, this);
        sharePopupWindow.showAtLocation((View) ShareQrCodeActivity.this.findViewById(R.id.share_btn),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        ToastUtil.makeShortText(ShareQrCodeActivity.this, "取消分享");
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        ToastUtil.makeShortText(this, "分享成功");
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // The toast is posted through runOnUiThread so that it is shown on the main thread
        // whichever thread reports the error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.makeShortText(ShareQrCodeActivity.this, "分享错误");
            }
        });
    }

    /**
     * 朋友圈
     */
    private void Wechat_Moments() {
        // SinaWeibo.ShareParams is used for the WeChat targets too: each share sends the same
        // fixed title and text with url as the image, and share type 2 is set for both WeChat
        // targets but not for Weibo.
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setTitle("汉能");
        sp.setText("欢迎使用小能人应用");
        sp.setImageUrl(url);
        sp.setShareType(2);// 分享图片
        Platform WechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);//分享到朋友圈
        WechatMoment.setPlatformActionListener(ShareQrCodeActivity.this); // 设置分享事件回调
        WechatMoment.share(sp);
    }

    /**
     * 微信
     */
    private void Wechat_Friend() {
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setTitle("汉能");
        sp.setText("欢迎使用小能人应用");
        sp.setImageUrl(url);
        sp.setShareType(2);// 分享图片
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(ShareQrCodeActivity.this);
        wechat.share(sp);
    }

    /**
     * 新浪
     */
    private void SinaWeibo() {
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setTitle("汉能");
        sp.setText("欢迎使用小能人应用");
        sp.setImageUrl(url);
        Platform sinaweibo = ShareSDK.getPlatform(SinaWeibo.NAME);//分享到新浪微博
        sinaweibo.setPlatformActionListener(ShareQrCodeActivity.this); // 设置分享事件回调
        sinaweibo.share(sp);
    }
}
