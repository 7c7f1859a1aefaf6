/*
 * Robolectric tests that drive HomeActivity and the screens it opens against the StubServer of
 * StubServerRule: tab gates, the home page, device binding, ranking, the mall pages, the Mine tab
 * and log-out. Each test starts from the rule's signed-out app and from the statics reset in
 * clean(); signIn or bound() then stages a user both on the server and in UserInfoBean before
 * home() builds the screen. Clicks are followed by idling the main looper, and server answers are
 * waited for with rule.await or rule.settle rather than fixed sleeps. Screens that would open are
 * checked through the next started Intent and are only built when a test needs them.
 */
package com.obbero.hanneng.view.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.hanneng.R;
import com.obbero.hanneng.StubServerRule;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.community.CommunityFragment;
import com.obbero.hanneng.view.community.LianJieSheBeiActivity;
import com.obbero.hanneng.view.dao.HNApplication;
import com.obbero.hanneng.view.login.LoginActivity;
import com.obbero.hanneng.view.main.ShouYiSuSuanFragmentActivity;
import com.obbero.hanneng.view.main.WebActivity;
import com.obbero.hanneng.view.mall.MallFragment;
import com.obbero.hanneng.view.mall.ProduceDetailActivity;
import com.obbero.hanneng.view.mall.ShangYongJuTiChangJingActivity;
import com.obbero.hanneng.view.mine.SettingActivity;
import com.obbero.hanneng.view.myview.BindDeviceDialog;
import com.obbero.hanneng.view.myview.ExitDialog;
import com.obbero.hanneng.view.myview.TongZhiDialog;
import com.obbero.hanneng.view.myview.UnCollectGoodDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;

import server.StubServer;

/** The start (A), its home page (C), device binding (E1-E3), ranking (F4), the mall's page (G1), Mine (K1), log-out (B6). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * A new rule per test, so rule.server is a fresh server each time.
	 */
	@Rule
	public StubServerRule rule = new StubServerRule();

	/**
	 * Eleven digits starting with 13, so the number matches the pattern StringUtil.isPhoneNumber
	 * checks.
	 */
	private static final String PHONE = "13800000002";
	private final Context ctx = StubServerRule.context();

	@Before
	public void clean() {
		// The screens under test change these statics (the binding, demo and shortcut tests assert
		// it), and they outlive a single test, so they are reset first.
		HNApplication.isTemp = false;
		HNApplication.isDemo = false;
		HNApplication.deviceId = "";
		MallFragment.whichSC = 1;
	}

	/** The launcher activity, started through the launcher intent. */
	private HomeActivity home() {
		// Fails early if the manifest's launcher is no longer HomeActivity; setup() then runs
		// create, start and resume with the launch Intent.
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
	}

	/**
	 * Idling after the click lets work the click posted run before the caller asserts.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static boolean shown(Activity a, int id) {
		// isShown is true only when the view and all its parents are visible, so a view in a
		// hidden tab counts as not shown.
		return a.findViewById(id) != null && a.findViewById(id).isShown();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent next(Activity a) {
		// Each call takes the next started Intent off the activity's record, so consecutive calls
		// return consecutive screens.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void assertOpened(Class<?> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
	}

	/**
	 * A fresh binding screen every call; the login button is pressed without idling, so the caller
	 * decides when the answer is handled.
	 */
	private LianJieSheBeiActivity connect(String account, String pwd) {
		LianJieSheBeiActivity a = Robolectric.buildActivity(LianJieSheBeiActivity.class).setup().get();
		((EditText) a.findViewById(R.id.account_et)).setText(account);
		((EditText) a.findViewById(R.id.pwd_et)).setText(pwd);
		a.findViewById(R.id.login_shebei_btn).performClick();
		return a;
	}

	/** A signed-in user whose device 10001 is bound, as a binding leaves it. */
	private JSONObject bound() throws Exception {
		// The device id is put on the server's user and on the stored user, marked bound and
		// saved, so both sides agree before any screen asks.
		JSONObject u = rule.signIn(PHONE).put("device_id", "10001");
		UserInfoBean.getUserInfo(ctx).setDevice_id("10001");
		UserInfoBean.getUserInfo(ctx).setIs_bind(true);
		UserInfoBean.saveUserinfo(ctx);
		return u;
	}

	@Test
	public void a1StartsOnTheMainTabAndReportsTheLogTime() throws Exception {
		// u is the object the rule placed in the server's users, so a log_time the server adds on
		// the app's report shows up in it.
		JSONObject u = rule.signIn(PHONE);
		HomeActivity home = home();
		assertTrue(shown(home, R.id.shebeijiankong_layout));
		// The main tab is the selected one, which the red label colour marks.
		assertEquals(ctx.getResources().getColor(R.color.red), ((TextView) home.findViewById(R.id.tabText3)).getCurrentTextColor());
		rule.await(() -> u.has("log_time"));
	}

	@Test
	public void a2TabsOpenBehindTheirGates() throws Exception {
		// Signed out: device monitoring opens the binding screen, the community and Mine tabs open
		// the login screen and the main tab stays, while the mall tab opens for everyone.
		HomeActivity home = home();
		click(home, R.id.tabText1);
		assertOpened(LianJieSheBeiActivity.class, next(home));
		click(home, R.id.tabText2);
		assertOpened(LoginActivity.class, next(home));
		click(home, R.id.tabText5);
		assertOpened(LoginActivity.class, next(home));
		assertTrue(shown(home, R.id.shebeijiankong_layout));
		click(home, R.id.tabText4);
		assertTrue(shown(home, R.id.tuijian_layout));

		// The same HomeActivity is reused after binding, so the gates read the stored user when
		// clicked, not when the screen was made.
		bound();
		click(home, R.id.tabText2);
		assertTrue(shown(home, R.id.fujin_layout));
		click(home, R.id.tabText5);
		assertTrue(shown(home, R.id.my_collect_listview));
		click(home, R.id.tabText1);
		assertTrue(shown(home, R.id.shishi_layout));
		// Switching tabs hides Mine's list, so only one tab shows at a time.
		assertFalse(shown(home, R.id.my_collect_listview));
	}

	@Test
	public void a2ARecreatedHomeShowsTheMainTabAlone() throws Exception {
		// Built without the launch Intent, so recreate() can replay the activity as after a
		// configuration change.
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		click(c.get(), R.id.tabText4);
		assertTrue(shown(c.get(), R.id.tuijian_layout));
		// Letting the mall tab's requests finish first keeps its answers from reaching the
		// destroyed instance.
		rule.settle();
		HomeActivity home = c.recreate().get();
		ShadowLooper.idleMainLooper();
		assertTrue(shown(home, R.id.shebeijiankong_layout));
		assertFalse(shown(home, R.id.tuijian_layout));
		// Two children are the main and mall tabs opened before the recreate; a higher count would
		// mean restored tab views were stacked under new ones.
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.realtabcontent)).getChildCount());
		click(home, R.id.tabText4);
		assertTrue(shown(home, R.id.tuijian_layout));
		assertFalse(shown(home, R.id.shebeijiankong_layout));
	}

	@Test
	public void a3BackAsksBeforeQuitting() {
		HomeActivity home = home();
		// The first Back only asks; cancelling closes the dialog and the home stays open.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit instanceof ExitDialog && exit.isShowing());
		exit.findViewById(R.id.quxiao_layout).performClick();
		assertFalse(exit.isShowing());
		assertFalse(home.isFinishing());

		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The latest dialog is now the second ExitDialog, and confirming it finishes the home.
		ShadowDialog.getLatestDialog().findViewById(R.id.queding_layout).performClick();
		assertTrue(home.isFinishing());
	}

	private static int digit(Activity a, int id) {
		// The digit is recovered from the resource the image was created from; anything not
		// matching 0 to 8 is read as 9.
		int res = shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
		return res == R.drawable.shuzi_0 ? 0 : res == R.drawable.shuzi_1 ? 1 : res == R.drawable.shuzi_2 ? 2
				: res == R.drawable.shuzi_3 ? 3 : res == R.drawable.shuzi_4 ? 4 : res == R.drawable.shuzi_5 ? 5
				: res == R.drawable.shuzi_6 ? 6 : res == R.drawable.shuzi_7 ? 7 : res == R.drawable.shuzi_8 ? 8 : 9;
	}

	private static int counter(Activity a) {
		// Reads the five digit images from ten-thousands down to units as one number, so images 0,
		// 1, 2, 3, 4 give 1234.
		return digit(a, R.id.iv_shuzi_wan) * 10000 + digit(a, R.id.iv_shuzi_qian) * 1000 + digit(a, R.id.iv_shuzi_bai) * 100
				+ digit(a, R.id.iv_shuzi_shi) * 10 + digit(a, R.id.iv_shuzi_ge);
	}

	@Test
	public void c1c2c3TheHomePageShowsBannersTheNoticeAndTheGeneration() throws Exception {
		// Signed out with no device, the counter shows 00000.
		assertEquals(0, counter(home()));
		bound();
		HomeActivity home = home();
		ViewPager banner = (ViewPager) home.findViewById(R.id.guidePages);
		// Waits for both the banner pages and the notice dialog, since the two come from separate
		// answers.
		rule.await(() -> banner.getChildCount() > 0 && ShadowDialog.getLatestDialog() instanceof TongZhiDialog);
		assertEquals(rule.server.data("monitor").getJSONArray("banners").length(), banner.getAdapter().getCount());
		assertEquals(rule.server.data("monitor").getJSONArray("notices").getJSONObject(0).getString("content"),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_tv)).getText().toString());
		banner.getChildAt(0).performClick();
		Intent web = next(home);
		assertOpened(WebActivity.class, web);
		// A banner click opens the web screen with the page URL resolved against the server's base
		// URL.
		assertEquals(rule.server.url() + "pages/activity.html", web.getStringExtra("url"));

		// The test asks the server for the same sum directly; the "\A" delimiter reads the whole
		// reply as one token.
		String reply = new Scanner(new URL(rule.server.url() + "index.php?r=default/device/sumDayE&device_id=10001")
				.openStream(), "UTF-8").useDelimiter("\\A").next();
		// TotalE arrives as a string and is truncated to whole units, like the counter's own
		// rounding down.
		int total = (int) Double.parseDouble(new JSONObject(reply).getString("TotalE"));
		// the digits show once the generation's answer is in
		rule.await(() -> ((ImageView) home.findViewById(R.id.iv_shuzi_ge)).getDrawable() != null && counter(home) == total % 100000);
	}

	@Test
	public void c4ShortcutsLeadToTheirTabsAndScreens() {
		// Signed out, the building-generation shortcut switches to the mall with block 4 selected
		// and its label red, the earnings estimate opens directly, and monitoring and the energy
		// map lead to binding and login.
		HomeActivity home = home();
		click(home, R.id.jianzhufadian_layout);
		assertEquals(4, MallFragment.whichSC);
		assertEquals(ctx.getResources().getColor(R.color.red), ((TextView) home.findViewById(R.id.shanghu_tv)).getCurrentTextColor());
		click(home, R.id.shouyisusuan_layout);
		assertOpened(ShouYiSuSuanFragmentActivity.class, next(home));
		click(home, R.id.shebeijiankong_layout);
		assertOpened(LianJieSheBeiActivity.class, next(home));
		click(home, R.id.jienengditu_layout);
		assertOpened(LoginActivity.class, next(home));
	}

	@Test
	public void e1BindsTheDeviceToTheLoggedInUser() throws Exception {
		// Empty account and empty password are each refused with a toast before any request; a
		// correct pair then binds hn10001 to the signed-in user.
		JSONObject u = rule.signIn(PHONE);
		HomeActivity home = home();
		LianJieSheBeiActivity a = connect("", "");
		assertEquals("请输入账号!", ShadowToast.getTextOfLatestToast());
		a = connect("hn10001", "");
		assertEquals("请输入密码!", ShadowToast.getTextOfLatestToast());

		a = connect("hn10001", "123456");
		rule.await(() -> ShadowDialog.getLatestDialog() instanceof BindDeviceDialog);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("App账号：" + PHONE + "已与设备号：hn10001绑定成功。", ((TextView) done.findViewById(R.id.content_tv)).getText().toString());
		// The server's own user record now carries the device, and the stored user is marked
		// bound.
		assertEquals("10001", u.getString("device_id"));
		assertTrue(UserInfoBean.getUserInfo(ctx).getIs_bind());
		// Confirming the success dialog closes the binding screen and leaves home on the real-time
		// monitor.
		done.findViewById(R.id.zhidaole_layout).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());
		assertTrue(shown(home, R.id.shishi_layout));
	}

	@Test
	public void e2AGuestViewsTheDeviceUntilLeavingTheMonitor() throws Exception {
		// Signed out, a wrong password closes the wait dialog and leaves the screen open, with
		// nothing marked temporary.
		HomeActivity home = home();
		LianJieSheBeiActivity wrong = connect("hn10001", "000000");
		// Captured right after the click, because later dialogs would replace the latest one.
		Dialog wait = ShadowDialog.getLatestDialog();
		rule.await(() -> !wait.isShowing());
		assertFalse(wrong.isFinishing());
		assertFalse(HNApplication.isTemp);

		// A correct pair without a signed-in user views the device temporarily: it is stored but
		// not bound, and the monitor shows.
		LianJieSheBeiActivity a = connect("hn10002", "123456");
		rule.await(() -> a.isFinishing());
		ShadowLooper.idleMainLooper();
		assertTrue(HNApplication.isTemp);
		assertEquals("10002", UserInfoBean.getUserInfo(ctx).getDevice_id());
		assertFalse(UserInfoBean.getUserInfo(ctx).getIs_bind());
		assertTrue(shown(home, R.id.shishi_layout));

		// Leaving for the main tab ends the temporary view, so monitoring again asks for a device.
		click(home, R.id.tabText3);
		assertFalse(HNApplication.isTemp);
		click(home, R.id.tabText1);
		assertOpened(LianJieSheBeiActivity.class, next(home));
	}

	@Test
	public void e3TheDemoDeviceOpensTheMonitorAndLeavesTheUsersOwnDevice() throws Exception {
		// The demo button switches the monitor to the server's demo device and sets the demo flag,
		// while the user's own bound device 10001 stays stored.
		bound();
		HomeActivity home = home();
		LianJieSheBeiActivity a = Robolectric.buildActivity(LianJieSheBeiActivity.class).setup().get();
		click(a, R.id.btn_demo);
		rule.await(() -> a.isFinishing());
		ShadowLooper.idleMainLooper();
		assertEquals(rule.server.data("home").getString("demo_device"), HNApplication.deviceId);
		assertTrue(HNApplication.isDemo);
		assertFalse(HNApplication.isTemp);
		assertEquals("10001", UserInfoBean.getUserInfo(ctx).getDevice_id());
		assertTrue(shown(home, R.id.shishi_layout));
	}

	@Test
	public void f4RanksTheBoundDeviceAndOffersBindingOtherwise() throws Exception {
		// Signed in without a device, the ranking offers connecting or buying, and buying leads to
		// the mall's recommended tab.
		rule.signIn(PHONE);
		HomeActivity home = home();
		click(home, R.id.tabText2);
		click(home, R.id.paihangbang_layout);
		assertTrue(shown(home, R.id.weilianjie_layout));
		click(home, R.id.lianjieshebei_layout);
		assertOpened(LianJieSheBeiActivity.class, next(home));
		click(home, R.id.goumaishebei_layout);
		assertTrue(shown(home, R.id.tuijian_layout));

		// A new HomeActivity is built after binding so the ranking is loaded for the bound device.
		bound();
		HomeActivity again = home();
		click(again, R.id.tabText2);
		click(again, R.id.paihangbang_layout);
		rule.await(() -> text(again, R.id.dushu_tv2).length() > 0);
		// Generation is shown with one decimal and trees as a whole number.
		assertTrue(text(again, R.id.dushu_tv2).matches("您累计发电量\\d+\\.\\d度"));
		assertTrue(text(again, R.id.tree_tv2).matches("您累计种下了\\d+棵小树"));
		// 2 of the 3 other devices made less
		assertEquals("超过了 66.7%的用户", text(again, R.id.dushu_tv3));
	}

	private static ViewGroup tabs(FragmentActivity host) {
		// The community fragment sits in the activity's content view, and its own tab views hang
		// under fragment_container.
		return (ViewGroup) host.getSupportFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(R.id.fragment_container);
	}

	@Test
	public void f4TheCommunityKeepsItsTabsWhenItsViewIsMadeAgain() throws Exception {
		rule.signIn(PHONE);
		// A bare FragmentActivity hosts the community alone; executePendingTransactions runs each
		// commit at once instead of on the looper.
		ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentManager fm = screen.get().getSupportFragmentManager();
		CommunityFragment community = new CommunityFragment();
		fm.beginTransaction().add(android.R.id.content, community).commit();
		fm.executePendingTransactions();
		ShadowLooper.idleMainLooper();
		community.getView().findViewById(R.id.paihangbang_layout).performClick();
		ShadowLooper.idleMainLooper();
		// Opening the ranking adds its tab view beside the nearby one, two children in all.
		assertEquals(2, tabs(screen.get()).getChildCount());

		// detached and attached again: the nearby tab shows again
		fm.beginTransaction().detach(community).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(community).commit();
		fm.executePendingTransactions();
		ShadowLooper.idleMainLooper();
		assertTrue(community.getView().findViewById(R.id.fujin_layout).isShown());
		assertEquals(2, tabs(screen.get()).getChildCount());
		assertEquals(View.VISIBLE, tabs(screen.get()).getChildAt(0).getVisibility());
		assertEquals(View.GONE, tabs(screen.get()).getChildAt(1).getVisibility());

		// the activity made again: the restored tabs are taken up, none stacked over them
		screen.recreate();
		ShadowLooper.idleMainLooper();
		assertEquals(2, tabs(screen.get()).getChildCount());
		assertEquals(View.GONE, tabs(screen.get()).getChildAt(1).getVisibility());
		screen.get().findViewById(R.id.paihangbang_layout).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, tabs(screen.get()).getChildCount());
		assertEquals(View.GONE, tabs(screen.get()).getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, tabs(screen.get()).getChildAt(1).getVisibility());
	}

	@Test
	public void g1TheRecommendedPageShowsActivitiesAndBlocks() throws Exception {
		HomeActivity home = home();
		click(home, R.id.tabText4);
		ViewGroup blocks = (ViewGroup) home.findViewById(R.id.mall_class_layout);
		rule.await(() -> blocks.getChildCount() == 3);
		ViewGroup activities = (ViewGroup) home.findViewById(R.id.mall_activity_layout);
		assertEquals("光伏节优惠", ((TextView) activities.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
		assertEquals("光伏组件", ((TextView) blocks.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
		// A block's first picture opens goods details, while the third block opens the scene
		// screen; both pass id 1.
		blocks.getChildAt(0).findViewById(R.id.pic_iv1).performClick();
		Intent goods = next(home);
		assertOpened(ProduceDetailActivity.class, goods);
		assertEquals("1", goods.getStringExtra("goods_id"));
		blocks.getChildAt(2).findViewById(R.id.pic_iv1).performClick();
		Intent scenes = next(home);
		assertOpened(ShangYongJuTiChangJingActivity.class, scenes);
		assertEquals("1", scenes.getStringExtra("id"));

		// The order centre needs a signed-in user: signed out it shows a toast and opens login.
		click(home, R.id.dingdanzhongxin_layout);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertOpened(LoginActivity.class, next(home));
	}

	@Test
	public void g1TheRecommendedPageTakesAFourthBlockAndComesBackOnceRecreated() throws Exception {
		JSONArray classes = new JSONArray();
		for (int i = 1; i <= 4; i++) {
			classes.put(new JSONObject().put("id", "" + i).put("name", "分类" + i).put("list", new JSONArray()));
		}
		rule.server.on("recommendedPage", q -> StubServer.ok("").put("shuffling_list", new JSONArray())
				.put("activitie_list", new JSONArray()).put("class_list", classes));
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		// The tag lets mall() find the fragment again after the activity is made anew.
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MallFragment(), "mall").commit();
		ShadowLooper.idleMainLooper();
		ViewGroup blocks = (ViewGroup) c.get().findViewById(R.id.mall_class_layout);
		rule.await(() -> blocks.getChildCount() == 3);
		// The child page is kept so its executor can be checked after the recreate destroys its
		// view.
		Fragment recommended = mall(c).getChildFragmentManager().findFragmentById(R.id.fragment_container);

		c.recreate();
		ShadowLooper.idleMainLooper();
		// the restored recommended page is shown again, with no second one over it
		assertEquals(1, ((ViewGroup) mall(c).getView().findViewById(R.id.fragment_container)).getChildCount());
		// and the old page's banner timer has ended with its view
		assertTrue(((ExecutorService) ReflectionHelpers.getField(recommended, "scheduledExecutorService")).isShutdown());
	}

	private static MallFragment mall(ActivityController<FragmentActivity> c) {
		// Looked up by tag on each call, since recreate() replaces the activity and the instance
		// it restores.
		return (MallFragment) c.get().getSupportFragmentManager().findFragmentByTag("mall");
	}

	@Test
	public void k1MineShowsTheCentreAndUncollectsAGoods() throws Exception {
		// One collection for goods 1 is added on the server for this user before the Mine tab
		// loads.
		JSONObject u = rule.signIn(PHONE);
		rule.server.data("mall").getJSONArray("collections")
				.put(new JSONObject().put("user_id", u.getString("id")).put("goods_id", "1").put("type", "1"));
		HomeActivity home = home();
		click(home, R.id.tabText5);
		ListView list = (ListView) home.findViewById(R.id.my_collect_listview);
		// The list holds two rows for that one collection, and position 1 is the collected goods;
		// the message count must also have arrived.
		rule.await(() -> list.getAdapter().getCount() == 2 && text(home, R.id.tv_news_count).length() > 0);
		assertEquals(u.getString("nickname"), text(home, R.id.tv_name));
		assertEquals("0", text(home, R.id.tv_news_count));
		list.performItemClick(null, 1, 0);
		Intent goods = next(home);
		assertOpened(ProduceDetailActivity.class, goods);
		assertEquals("1", goods.getStringExtra("goods_id"));

		// The long-click listener is called directly, and confirming the dialog asks the server to
		// remove the collection.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof UnCollectGoodDialog && ask.isShowing());
		ask.findViewById(R.id.queding_layout).performClick();
		rule.await(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server's list is empty and the screen's list drops to one row.
		assertEquals(0, rule.server.data("mall").getJSONArray("collections").length());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void b6LogsOutFromTheSettings() throws Exception {
		rule.signIn(PHONE);
		HomeActivity home = home();
		click(home, R.id.tabText5);
		assertTrue(shown(home, R.id.my_collect_listview));
		((View) home.findViewById(R.id.my_collect_listview).getParent()).findViewById(R.id.right_iv).performClick();
		// The settings screen is built from the Intent Mine's settings icon started.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next(home)).setup().get();
		settings.findViewById(R.id.rl_exit).performClick();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit instanceof ExitDialog);
		exit.findViewById(R.id.queding_layout).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(settings.isFinishing());
		assertFalse(UserInfoBean.getUserInfo(ctx).getIsLogin());
		assertTrue(shown(home, R.id.shebeijiankong_layout));
		assertFalse(shown(home, R.id.my_collect_listview));
		click(home, R.id.tabText5);
		assertOpened(LoginActivity.class, next(home));
	}
}
