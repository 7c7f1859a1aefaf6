/*
 * Drives SettingActivity under Robolectric against the server held by StubServerRule, clicking
 * each settings control and checking the toast, the stored user flags, the server's user record or
 * the intent the click starts. Every test starts from open(), which signs a user in with share "0"
 * and the electricity setting on, so each toggle begins in a known state. Clicks that reach the
 * server are awaited through rule.await, while local ones such as the market link and the
 * clear-cache dialog are checked right after performClick.
 */
package com.obbero.hanneng.view.mine.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.obbero.hanneng.R;
import com.obbero.hanneng.StubServerRule;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.mine.HelpWebviewActivity;
import com.obbero.hanneng.view.mine.SettingActivity;
import com.obbero.hanneng.view.myview.ClearCacheDialog;
import com.obbero.hanneng.view.myview.UpdateVersionDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The settings jobs L1, L2 and L4-L7 (L3 hands over to the feedback service, which is not here). */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	/**
	 * Gives each test its own server and data; signIn and await come from it, and JUnit applies
	 * the rule before open() runs.
	 */
	@Rule
	public StubServerRule rule = new StubServerRule();

	private final Context ctx = StubServerRule.context();
	/**
	 * The server's JSON record of the signed-in user, which the tests read to see what the server
	 * stored for share.
	 */
	private JSONObject u;
	private SettingActivity settings;

	@Before
	public void open() throws Exception {
		// as a login leaves a user who shares the location
		u = rule.signIn("13800000003").put("share", "0");
		// The local flag is set to match share "0", so the first click on btn_elec_setting
		// switches sharing off.
		UserInfoBean.getUserInfo(ctx).setElectricitySetting(true);
		// setup() runs create, start and resume, so the activity has read the prepared user before
		// any test clicks.
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/**
	 * Clears the previous toast first so the await waits for the toast of this click and not one
	 * left by an earlier step, then returns that text once it appears.
	 */
	private String toastAfter(int id) throws Exception {
		ShadowToast.reset();
		settings.findViewById(id).performClick();
		rule.await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void l1SharesTheLocationAsTheServerSwitchesIt() throws Exception {
		// share starts at "0", so the first click asks the server to stop sharing: the record goes
		// to "1" and the local flag to false, and the second click reverses both.
		assertEquals("关闭分享位置成功", toastAfter(R.id.btn_elec_setting));
		assertEquals("1", u.getString("share"));
		assertFalse(UserInfoBean.getUserInfo(ctx).isElectricitySetting());
		assertEquals("打开分享位置成功", toastAfter(R.id.btn_elec_setting));
		assertEquals("0", u.getString("share"));
		assertTrue(UserInfoBean.getUserInfo(ctx).isElectricitySetting());
	}

	@Test
	public void l2SwitchesPushOffAndOn() throws Exception {
		// Only the stored isMsgPush flag is checked here; no server field is read.
		assertEquals("关闭推送", toastAfter(R.id.btn_msg_push));
		assertFalse(UserInfoBean.getUserInfo(ctx).isMsgPush());
		assertEquals("开启推送", toastAfter(R.id.btn_msg_push));
		assertTrue(UserInfoBean.getUserInfo(ctx).isMsgPush());
	}

	@Test
	public void l4RatesInTheMarket() {
		settings.findViewById(R.id.pingfen_layout).performClick();
		// getNextStartedActivity pops the intent the click queued, so it is read once, after the
		// click.
		Intent market = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.obbero.hanneng", market.getDataString());
	}

	@Test
	public void l5ClearCacheAsksAndCloses() {
		settings.findViewById(R.id.clear_cash_layout).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// queding_layout is the dialog's confirm button; the test only checks that confirming
		// dismisses the dialog.
		assertTrue(ask instanceof ClearCacheDialog && ask.isShowing());
		ask.findViewById(R.id.queding_layout).performClick();
		assertFalse(ask.isShowing());
	}

	@Test
	public void l6OffersTheNewerVersionForDownload() throws Exception {
		settings.findViewById(R.id.rl_updateversion).performClick();
		// The version check answers asynchronously, so the test waits for the UpdateVersionDialog
		// before tapping its confirm button.
		rule.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.queding_layout).performClick();
		Intent download = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The download link is the server base URL followed by the apk path from the server's home
		// data.
		assertEquals(rule.server.url() + "apk/hanneng-1.1.apk", download.getDataString());
	}

	@Test
	public void l6DownloadKeepsTheCaseOfTheLink() throws Exception {
		// Mixed case and a query string in the apk path must reach the VIEW intent unchanged.
		rule.server.data("home").getJSONObject("version").put("apk", "apk/HanNeng-1.1.apk?Key=Ab");
		settings.findViewById(R.id.rl_updateversion).performClick();
		rule.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.queding_layout).performClick();
		Intent download = shadowOf(settings).getNextStartedActivity();
		assertEquals(rule.server.url() + "apk/HanNeng-1.1.apk?Key=Ab", download.getDataString());
	}

	@Test
	public void l7OpensTheHelpPageOfTheServer() {
		settings.findViewById(R.id.rl_help).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		// The started intent is replayed into a real HelpWebviewActivity so its title and the URL
		// its WebView loaded can be checked.
		HelpWebviewActivity help = Robolectric.buildActivity(HelpWebviewActivity.class, intent).setup().get();
		assertEquals("帮助", ((TextView) help.findViewById(R.id.title_tv)).getText().toString());
		WebView page = (WebView) help.findViewById(R.id.wv_help);
		assertEquals(rule.server.url() + "index.php?r=default/users/helpContent", shadowOf(page).getLastLoadedUrl());
	}
}
