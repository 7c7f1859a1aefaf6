/*
 * Works in two modes. With a caller listener, all four buttons go to that listener, and the window
 * itself only handles taps outside the panel. With a url, the window is its own listener. It maps
 * the tapped button to a ShareSDK platform name and shares a fixed title with the url as text.
 * ShareSDK reports the outcome through the PlatformActionListener callbacks, and each callback
 * shows a short toast.
 */
package com.obbero.hanneng.view.myview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**分享: WeChat friend, WeChat moments, Sina Weibo.
 * Built with a url, it shares that link itself; built with a listener, the buttons are handed to
 * the caller.
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener, PlatformActionListener {
	private Activity context;
	private View mMenuView;
	private String url;

	public SharePopupWindow(Activity context, String url) {
		// Passing a null listener makes the window handle its own clicks. The url is assigned
		// after that constructor returns, and onClick reads it only on a later tap.
		this(context, (View.OnClickListener) null);
		this.url = url;
	}

	public SharePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.share_erweima_layout, null);
		View.OnClickListener l = itemsOnClick != null ? itemsOnClick : this;
		for (int id : new int[] { R.id.btn_weixinfriend, R.id.btn_weixinpengyuquan, R.id.btn_weibo, R.id.btn_cancel }) {
			((Button) mMenuView.findViewById(id)).setOnClickListener(l);
		}
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The top of pop_layout marks where the visible panel starts inside the menu view.
				// A finger lifted above that line counts as a tap outside the panel and closes the
				// window.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getY() < height) {
					dismiss();
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dismisses before anything else, so every button closes the menu. Cancel then falls to
		// default and returns without sharing.
		dismiss();
		String name;
		switch (v.getId()) {
		case R.id.btn_weixinfriend:
			name = Wechat.NAME;
			break;
		case R.id.btn_weixinpengyuquan:
			name = WechatMoments.NAME;
			break;
		case R.id.btn_weibo:
			name = SinaWeibo.NAME;
			break;
		default:
			return;
		}
		ShareSDK.initSDK(context);
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setTitle("汉能");
		sp.setText(url);
		Platform platform = ShareSDK.getPlatform(name);
		platform.setPlatformActionListener(this);
		platform.share(sp);
	}

	private void toast(final String text) {
		// runOnUiThread runs the toast at once when already on the UI thread and posts it
		// otherwise, so the three callbacks can call this from any thread.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.makeShortText(context, text);
			}
		});
	}

	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		toast("分享成功");
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		toast("分享错误");
	}

	@Override
	public void onCancel(Platform platform, int i) {
		toast("取消分享");
	}
}
