/*
 * Main screen where five bottom tabs switch fragments inside one container, realtabcontent. Each
 * tab method opens a transaction, adds its fragment once under a tag or shows the kept one, hides
 * the others through hideFragment and commits. It then paints its tab red with the selected icon,
 * while unSelectTab greys the rest. hideFragment writes into the shared transaction field, so it
 * must run after beginTransaction and before the commit. Monitor, community and mine are gated on
 * device binding or login and open another activity instead.
 */
package com.obbero.hanneng.view.homepage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.community.CommunityFragment;
import com.obbero.hanneng.view.community.LianJieSheBeiActivity;
import com.obbero.hanneng.view.dao.HNApplication;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.login.LoginActivity;
import com.obbero.hanneng.view.main.MainFragment;
import com.obbero.hanneng.view.mall.MallFragment;
import com.obbero.hanneng.view.mine.MineFragment;
import com.obbero.hanneng.view.monitor.MonitorFragment;
import com.obbero.hanneng.view.myview.ExitDialog;
import com.obbero.hanneng.view.util.LogUtil;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

/**
 * @类名：HomeActivity
 * @功能描述：主页
 */
public class HomeActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private TextView tab1_tv;
	private TextView tab2_tv;
	private TextView tab3_tv;
	private TextView tab4_tv;
	private TextView tab5_tv;
	/**
	 * Holds the most recently begun transaction; every tab switch replaces it and hideFragment
	 * reads it.
	 */
	private FragmentTransaction transaction;
	/**
	 * Each tab fragment is created on first use and then kept; null means that tab has not been
	 * opened, and hideFragment skips it.
	 */
	private MainFragment mainFragment;
	private MonitorFragment monitorFragment;
	private CommunityFragment communityFragment;
	private MallFragment mallFragment;
	private MineFragment mineFragment;
	private ExitDialog exitDialog;
	/**
	 * Set in initView to the latest created activity and not cleared here.
	 */
	public static HomeActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置只在wifi下更新
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		// The Wi-Fi-only setting is made first so it already applies to this update check, which
		// runs on every creation.
		UmengUpdateAgent.update(this);
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();
		// 开启Push推送服务
		agent.openFeedbackPush();
		/**
		 * Message Push开启接口 开启应用的推送服务
		 */
		PushAgent mPushAgent = PushAgent.getInstance(this);
		// && binds tighter than ||, so push is enabled when logged out, or when logged in with
		// message push on; a logged-in user with push off is left untouched, since nothing here
		// disables it.
		if (!UserInfoBean.getUserInfo(this).getIsLogin() || UserInfoBean.getUserInfo(this).getIsLogin()
				&& UserInfoBean.getUserInfo(this).isMsgPush()) {
			mPushAgent.enable();
			// The registration id is only written to the log.
			String device_token = UmengRegistrar.getRegistrationId(this);
			LogUtil.e("device_token =" + device_token);
		}

		// The layout must be set before initView, which looks up the tab views and container in
		// it.
		setContentView(R.layout.layout_home);
		initView();
		setListener();
		// Only for a logged-in user: the id and token are sent, with this activity as callback and
		// the number 37 passed along.
		if (UserInfoBean.getUserInfo(this).getIsLogin())
			HttpMethod.setLogTime(UserInfoBean.getUserInfo(this).getId(),
					UserInfoBean.getUserInfo(this).getToken(), httpUtils, this,
					37);
	}

	private void initView() {
		instance = this;
		tab1_tv = (TextView) findViewById(R.id.tabText1);
		tab2_tv = (TextView) findViewById(R.id.tabText2);
		tab3_tv = (TextView) findViewById(R.id.tabText3);
		tab4_tv = (TextView) findViewById(R.id.tabText4);
		tab5_tv = (TextView) findViewById(R.id.tabText5);
		// Tab 3 is the starting tab: the main fragment goes into realtabcontent, and tab 3 is
		// highlighted. After a recreation the fragment manager has restored the tab fragments, so
		// they are found by their tags and all but the main one are hidden.
		mainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag("main");
		monitorFragment = (MonitorFragment) getSupportFragmentManager().findFragmentByTag("monitor");
		communityFragment = (CommunityFragment) getSupportFragmentManager().findFragmentByTag("community");
		mallFragment = (MallFragment) getSupportFragmentManager().findFragmentByTag("mall");
		mineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag("mine");
		// One transaction adds or shows main and hides any restored fragments; hideFragment reads
		// this field, so it is opened first.
		transaction = getSupportFragmentManager().beginTransaction();
		if (mainFragment == null) {
			mainFragment = new MainFragment();
			transaction.add(R.id.realtabcontent, mainFragment, "main");
		}
		transaction.show(mainFragment);
		hideFragment(mainFragment);
		// commitAllowingStateLoss does not throw after state was saved, but such a change can be
		// lost on restore.
		transaction.commitAllowingStateLoss();

		tab3_tv.setTextColor(getResources().getColor(R.color.red));
		Drawable drawable = getResources().getDrawable(R.drawable.tab3_sele);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight()); // 设置边界
		tab3_tv.setCompoundDrawables(null, drawable, null, null); // 画在上边

		// unSelectTab skips tab3_tv, so the red look set above stays while the other four turn
		// grey.
		unSelectTab(tab3_tv);

	}

	private void setListener() {
		tab1_tv.setOnClickListener(this);
		tab2_tv.setOnClickListener(this);
		tab3_tv.setOnClickListener(this);
		tab4_tv.setOnClickListener(this);
		tab5_tv.setOnClickListener(this);

	}

	/**
	 * Only the first Back press (action down, repeat count 0) is consumed and opens the exit
	 * dialog; key repeats and all other events take the normal dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean consumed = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			showAlertDialog();
			consumed = true;
		} else {
			consumed = super.dispatchKeyEvent(event);
		}
		return consumed;
	}

	/**
	 * The dialog gets this activity as its click listener, so its buttons arrive in onClick.
	 */
	private void showAlertDialog() {
		exitDialog = new ExitDialog(this, R.style.MyDialog, this);
		exitDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Exit dialog buttons: quxiao_layout only closes it; queding_layout closes it and finishes
		// the activity.
		case R.id.quxiao_layout:
			exitDialog.dismiss();
			break;

		case R.id.queding_layout:
			exitDialog.dismiss();
			finish();
			break;
		// Tabs 1 to 5 map to monitor, community, main, mall (toShangCheng) and mine.
		case R.id.tabText1:
			toMonitor();
			break;
		case R.id.tabText2:
			toCommunity();
			break;
		case R.id.tabText3:
			toMain();
			break;
		case R.id.tabText4:
			toShangCheng();
			break;
		case R.id.tabText5:
			toMine();
			break;
		}
	}

	/**
	 * Queues a hide for every existing tab fragment except the given one; nothing changes until
	 * the caller commits the current transaction.
	 */
	private void hideFragment(Fragment fragment) {

		if (monitorFragment != null) {
			if (!monitorFragment.equals(fragment)) {
				transaction.hide(monitorFragment);
			}
		}
		if (communityFragment != null) {
			if (!communityFragment.equals(fragment)) {
				transaction.hide(communityFragment);
			}
		}
		if (mainFragment != null) {
			if (!mainFragment.equals(fragment)) {
				transaction.hide(mainFragment);
			}
		}
		if (mallFragment != null) {
			if (!mallFragment.equals(fragment)) {
				transaction.hide(mallFragment);
			}
		}
		if (mineFragment != null) {
			if (!mineFragment.equals(fragment)) {
				transaction.hide(mineFragment);
			}
		}

	}

	/**
	 * Resets every tab except v to grey text and its unselected icon, leaving v for the caller.
	 * Bounds are set from the minimum size because setCompoundDrawables draws nothing without
	 * bounds.
	 */
	private void unSelectTab(TextView v) {
		if (!tab1_tv.equals(v)) {
			tab1_tv.setTextColor(getResources().getColor(R.color.gray_black));
			Drawable drawable = getResources().getDrawable(
					R.drawable.tab1_unsele);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight()); // 设置边界
			tab1_tv.setCompoundDrawables(null, drawable, null, null); // 画在上边
		}
		if (!tab2_tv.equals(v)) {
			tab2_tv.setTextColor(getResources().getColor(R.color.gray_black));
			Drawable drawable = getResources().getDrawable(
					R.drawable.tab2_unsele);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight()); // 设置边界
			tab2_tv.setCompoundDrawables(null, drawable, null, null);
		}
		if (!tab3_tv.equals(v)) {
			tab3_tv.setTextColor(getResources().getColor(R.color.gray_black));
			Drawable drawable = getResources().getDrawable(
					R.drawable.tab3_unsele);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight()); // 设置边界
			tab3_tv.setCompoundDrawables(null, drawable, null, null);
		}
		if (!tab4_tv.equals(v)) {
			tab4_tv.setTextColor(getResources().getColor(R.color.gray_black));
			Drawable drawable = getResources().getDrawable(
					R.drawable.tab4_unsele);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight()); // 设置边界
			tab4_tv.setCompoundDrawables(null, drawable, null, null); // 画在上边
		}
		if (!tab5_tv.equals(v)) {
			tab5_tv.setTextColor(getResources().getColor(R.color.gray_black));
			Drawable drawable = getResources().getDrawable(
					R.drawable.tab5_unsele);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight()); // 设置边界
			tab5_tv.setCompoundDrawables(null, drawable, null, null); // 画在上边
		}

	}

	/**
	 * Example: with no bound device and neither isDemo nor isTemp set, LianJieSheBeiActivity opens
	 * and the selected tab is unchanged; if any of the three is true, the monitor fragment is
	 * shown.
	 */
	public void toMonitor() {

		if (!UserInfoBean.getUserInfo(this).getIs_bind() && !HNApplication.isDemo &&!HNApplication.isTemp) {
			Intent intent = new Intent(this, LianJieSheBeiActivity.class);
			startActivity(intent);

		} else {
			transaction = getSupportFragmentManager().beginTransaction();
			// Added once and then only shown, so returning to the tab keeps the same instance and
			// its state.
			if (monitorFragment != null) {
				transaction.show(monitorFragment);
			} else {
				monitorFragment = new MonitorFragment();
				transaction.add(R.id.realtabcontent, monitorFragment, "monitor");
			}
			hideFragment(monitorFragment);
			transaction.commitAllowingStateLoss();
			tab1_tv.setTextColor(getResources().getColor(R.color.red));
			Drawable drawable = getResources().getDrawable(R.drawable.tab1_sele);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight()); // 设置边界
			tab1_tv.setCompoundDrawables(null, drawable, null, null); // 画在上边
			unSelectTab(tab1_tv);
		}

	}

	/**
	 * Signed-out users go to LoginActivity and the current tab stays selected.
	 */
	public void toCommunity() {
		if (UserInfoBean.getUserInfo(this).getIsLogin()) {
			transaction = getSupportFragmentManager().beginTransaction();
			if (communityFragment != null) {
				transaction.show(communityFragment);
			} else {
				communityFragment = new CommunityFragment();
				transaction.add(R.id.realtabcontent, communityFragment, "community");
			}
			hideFragment(communityFragment);
			transaction.commitAllowingStateLoss();
			tab2_tv.setTextColor(getResources().getColor(R.color.red));
			Drawable drawable = getResources().getDrawable(R.drawable.tab2_sele);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight()); // 设置边界
			tab2_tv.setCompoundDrawables(null, drawable, null, null);
			unSelectTab(tab2_tv);

		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);

		}
	}

	/**
	 * No login or binding check: the main tab can be opened in any state.
	 */
	public void toMain() {
		transaction = getSupportFragmentManager().beginTransaction();
		if (mainFragment != null) {
			transaction.show(mainFragment);
		} else {
			mainFragment = new MainFragment();
			transaction.add(R.id.realtabcontent, mainFragment, "main");
		}
		hideFragment(mainFragment);
		transaction.commitAllowingStateLoss();
		tab3_tv.setTextColor(getResources().getColor(R.color.red));
		Drawable drawable = getResources().getDrawable(R.drawable.tab3_sele);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight()); // 设置边界
		tab3_tv.setCompoundDrawables(null, drawable, null, null);
		unSelectTab(tab3_tv);
	}

	/**
	 * The mall tab is not gated on login either.
	 */
	public void toShangCheng() {
		transaction = getSupportFragmentManager().beginTransaction();
		if (mallFragment != null) {
			transaction.show(mallFragment);
		} else {
			mallFragment = new MallFragment();
			transaction.add(R.id.realtabcontent, mallFragment, "mall");
		}
		hideFragment(mallFragment);
		transaction.commitAllowingStateLoss();
		tab4_tv.setTextColor(getResources().getColor(R.color.red));
		Drawable drawable = getResources().getDrawable(R.drawable.tab4_sele);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight()); // 设置边界
		tab4_tv.setCompoundDrawables(null, drawable, null, null);
		unSelectTab(tab4_tv);
	}

	/**
	 * Same login gate as toCommunity.
	 */
	public void toMine() {
		if (UserInfoBean.getUserInfo(this).getIsLogin()) {
			transaction = getSupportFragmentManager().beginTransaction();
			if (mineFragment != null) {
				transaction.show(mineFragment);
			} else {
				mineFragment = new MineFragment();
				transaction.add(R.id.realtabcontent, mineFragment, "mine");
			}
			hideFragment(mineFragment);
			transaction.commitAllowingStateLoss();
			tab5_tv.setTextColor(getResources().getColor(R.color.red));
			Drawable drawable = getResources().getDrawable(R.drawable.tab5_sele);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight()); // 设置边界
			tab5_tv.setCompoundDrawables(null, drawable, null, null);
			unSelectTab(tab5_tv);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Clears the field so the next toMine builds a new fragment. onDestroy is called directly once
	 * the removal is queued, before the fragment manager carries it out; tab highlighting is not
	 * changed.
	 */
	public void removeMine() {
		if (mineFragment != null) {
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.remove(mineFragment);
			transaction.commitAllowingStateLoss();
			mineFragment.onDestroy();
			mineFragment = null;
		}

	}

}
