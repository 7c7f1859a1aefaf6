/*
 * Exercises the home screen's banner and notice dialog, QR scanning, QR sharing and the returns
 * calculator under Robolectric, with the StubServerRule server. Tests wait with rule.await on
 * conditions that only become true once a server answer has reached the views. They flush the main
 * looper where a click only posts its follow-up work. The expected calculator figures are worked
 * out again from the server's "monitor" tables, so the assertions follow whatever those tables
 * hold. A private executor is read by reflection, because the screen has no accessor for it.
 */
package com.obbero.hanneng.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obbero.hanneng.R;
import com.obbero.hanneng.StubServerRule;
import com.obbero.hanneng.view.homepage.HomeActivity;
import com.obbero.hanneng.view.myview.TongZhiDialog;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ScheduledExecutorService;

/** The main tab's screens: banner page (C1), notice (C2), scanning (C5), sharing a QR code (C6), the returns calculator (D1-D3). */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest {
	/**
	 * JUnit creates a new test object for each test, so each test gets its own rule and server.
	 */
	@Rule
	public StubServerRule rule = new StubServerRule();

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Consumes the started intent; a second call for the same start returns null.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * The message may be posted instead of shown during the click, so the main looper is idled
	 * before the toast is read.
	 */
	private static String toastAfter(View v) {
		v.performClick();
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void c1c2TheBannerOpensItsPageAndTheNoticeShowsOncePerUser() throws Exception {
		// Signs a user in first, because the notice is shown once for each user.
		rule.signIn("13800000021");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The instanceof check tells the notice apart from any wait dialog the home screen shows
		// while it loads.
		rule.await(() -> ShadowDialog.getLatestDialog() instanceof TongZhiDialog);
		Dialog notice = ShadowDialog.getLatestDialog();
		// The expected text is the "content" of the first notice in the server's "monitor" data.
		assertEquals(rule.server.data("monitor").getJSONArray("notices").getJSONObject(0).getString("content"),
				text(notice.getWindow().getDecorView(), R.id.content_tv));
		notice.findViewById(R.id.zhidaole_btn).performClick();
		assertFalse(notice.isShowing());

		ViewGroup banner = (ViewGroup) home.findViewById(R.id.guidePages);
		// The banner's pages arrive from the server, so the first child exists only after the
		// answer.
		rule.await(() -> banner.getChildCount() > 0);
		banner.getChildAt(0).performClick();
		Intent page = next(home);
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		// The page URL is the server's own base URL followed by "pages/activity.html".
		assertEquals(rule.server.url() + "pages/activity.html", page.getStringExtra("url"));
		WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		assertEquals(page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

		// the same user is not told again
		ShadowDialog.reset();
		// A second home screen for the same signed-in user; ShadowDialog.reset() has cleared the
		// earlier dialog, so any notice seen now would be new.
		ViewGroup again = (ViewGroup) Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.guidePages);
		rule.await(() -> again.getChildCount() > 0);
		// await cannot wait for something that must not happen, so the test gives a late notice
		// 200 ms and idles the looper before checking that none appeared.
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertFalse(ShadowDialog.getLatestDialog() instanceof TongZhiDialog);
	}

	@Test
	public void c1TheBannerTimerStopsWithTheHomeScreen() throws Exception {
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		Fragment main = c.get().getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		// The executor that moves the banner is a private field of MainFragment, read here by
		// reflection.
		Field f = MainFragment.class.getDeclaredField("scheduledExecutorService");
		f.setAccessible(true);
		ScheduledExecutorService timer = (ScheduledExecutorService) f.get(main);
		assertFalse(timer.isShutdown());
		c.destroy();
		// Destroying the activity must shut the timer down.
		assertTrue(timer.isShutdown());
	}

	@Test
	public void c5AQrCodeInACameraFrameOpensItsResult() throws Exception {
		// ScanQRActivity is started with a "goods_id" extra.
		ScanQRActivity scan = Robolectric.buildActivity(ScanQRActivity.class, new Intent().putExtra("goods_id", "1")).setup().get();
		Camera.Size size = scan.camera.getParameters().getPreviewSize();
		String text = "127.0.0.1/pages/activity.html";
		// The code is drawn square at three quarters of the preview's shorter side; for a 640×480
		// preview that is 480 × 3 / 4 = 360 pixels.
		int side = Math.min(size.width, size.height) * 3 / 4;
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// NV21 stores a full-size luma plane followed by half as many chroma bytes, hence width ×
		// height × 3 / 2; filling with 0xff makes the whole frame white.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(nv21, (byte) 0xff);
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				if (qr.get(x, y)) {
					// Dark modules become luma 0 in the first plane, shifted to the frame's
					// centre; with 640×480 and side 360 the code covers rows 60 to 419 and columns
					// 140 to 499.
					nv21[(y + (size.height - side) / 2) * size.width + x + (size.width - side) / 2] = 0;
				}
			}
		}
		// Hands the frame to the preview callback the screen registered on its camera.
		shadowOf(scan.camera).invokePreviewCallback(nv21);
		rule.await(() -> scan.isFinishing());
		Intent result = next(scan);
		assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
		// The decoded text is passed on as the "url" extra exactly as encoded, without a scheme.
		assertEquals(text, result.getStringExtra("url"));
		ScanResultActivity page = Robolectric.buildActivity(ScanResultActivity.class, result).setup().get();
		assertEquals("http://" + text, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void c5ALinkNoAppOpensLeavesTheResultPageOpen() {
		ScanResultActivity page = Robolectric.buildActivity(ScanResultActivity.class,
				new Intent().putExtra("url", "127.0.0.1/pages/activity.html")).setup().get();
		// With checkActivities on, starting an intent that no activity can handle throws, as on a
		// device without the target app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/business/?t=1"));
		// The failed launch must not close the result page.
		assertFalse(page.isFinishing());
	}

	@Test
	public void c6SharingTheQrCodeReportsTheOutcome() throws Exception {
		// The QR image to share is an image the server serves.
		ShareQrCodeActivity a = Robolectric.buildActivity(ShareQrCodeActivity.class,
				new Intent().putExtra("url", rule.server.url() + "img/banner1.png")).setup().get();
		a.findViewById(R.id.share_btn).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.btn_weixinfriend).performClick();
		// Tapping a share target closes the popup before the share is tried.
		assertFalse(pop.isShowing());
		// The test waits for this exact toast, which the screen shows once the share to
		// btn_weixinfriend has ended.
		rule.await(() -> "分享错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps the first tag of a row once the server has filled it. */
	private void choose(View row) throws Exception {
		// Rows are filled from the server, so the first tag exists only after the answer.
		rule.await(() -> ((ViewGroup) row).getChildCount() > 0);
		((ViewGroup) row).getChildAt(0).performClick();
		// The tap's effect on the form is posted, so the looper is idled before the next check.
		ShadowLooper.idleMainLooper();
	}

	/** Picks the city list's first city (北京 北京市) in the address popup. */
	private void city(View form) throws Exception {
		// The city popup appears only after its data is loaded, hence the wait for a showing
		// popup.
		form.findViewById(R.id.address_layout).performClick();
		rule.await(() -> {
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return pop != null && pop.isShowing();
		});
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_comeplet).performClick();
		// The address field shows province and city joined without a space.
		assertEquals("北京北京市", text(form, R.id.address_tv));
	}

	/** The results screen as the calculator opens it, once its figures are in. */
	private CalculationResultsActivity results(Activity calc) throws Exception {
		// Builds the results screen from the intent the calculator started, which consumes it.
		CalculationResultsActivity r = Robolectric.buildActivity(CalculationResultsActivity.class, next(calc)).setup().get();
		// rc_tv stays empty until the server's figures arrive, so a non-empty text means the
		// results are in.
		rule.await(() -> text(r.getWindow().getDecorView(), R.id.rc_tv).length() > 0);
		return r;
	}

	@Test
	public void d1d3TheHouseholdFormChecksEachChoiceAndTheResultsComeFromTheTables() throws Exception {
		ShouYiSuSuanFragmentActivity calc = Robolectric.buildActivity(ShouYiSuSuanFragmentActivity.class).setup().get();
		// The household form is the common parent of the function row and the other rows.
		View form = (View) calc.findViewById(R.id.xuanzegongneng_flowlayout).getParent();
		View result = form.findViewById(R.id.result_btn);
		// The capacity row filling up shows the form's server data has arrived before the first
		// click.
		rule.await(() -> ((ViewGroup) form.findViewById(R.id.xitongrongliang_flowlayout)).getChildCount() > 0);
		// The form refuses in a fixed order: function, house type, capacity, city; each choice
		// moves the message on to the next missing field.
		assertEquals("请选择功能！", toastAfter(result));
		choose(form.findViewById(R.id.xuanzegongneng_flowlayout));
		assertEquals("请选择户型！", toastAfter(result));
		choose(form.findViewById(R.id.huxingxuanze_flowlayout));
		assertEquals("请选择容量！", toastAfter(result));
		choose(form.findViewById(R.id.xitongrongliang_flowlayout));
		assertEquals("请选择所在城市！", toastAfter(result));
		city(form);
		result.performClick();

		// 3 kW on a flat roof in Beijing, all used at home
		CalculationResultsActivity r = results(calc);
		JSONObject t = rule.server.data("monitor");
		// Yearly output is 3 kW × the sun hours of city "2" × the efficiency; with, say, 1200
		// hours and 0.8 that gives 2880.
		double yearly = 3 * t.getJSONObject("sun_hours").getDouble("2") * t.getDouble("efficiency");
		JSONObject p = t.getJSONObject("provinces").getJSONObject("1");
		// Income is yearly output × (province "1"'s price + the state subsidy + province "1"'s
		// local subsidy), which covers power the household uses itself.
		double income = yearly * (p.getDouble("price") + t.getDouble("state_subsidy") + p.getDouble("local"));
		View page = r.getWindow().getDecorView();
		assertEquals("3千瓦", text(page, R.id.rc_tv));
		// The screen shows two decimals followed by the unit and a space; Locale.US keeps the
		// decimal point a dot whatever the device locale.
		assertEquals(String.format(Locale.US, "%.2f度 ", yearly), text(page, R.id.tapg_tv));
		assertEquals(String.format(Locale.US, "%.2f元 ", income), text(page, R.id.tapgb_tv));
		// Payback years are 3 × household_cost divided by yearly income.
		assertEquals(String.format(Locale.US, "%.2f年 ", 3 * t.getDouble("household_cost") / income), text(page, R.id.crp_tv));

		r.findViewById(R.id.tv_cases).performClick();
		// tv_cases leads to ShouYiJuLiActivity.
		assertEquals(ShouYiJuLiActivity.class.getName(), next(r).getComponent().getClassName());
	}

	@Test
	public void d2TheCommercialFormChainsItsScenesAndNeedsAnArea() throws Exception {
		ShouYiSuSuanFragmentActivity calc = Robolectric.buildActivity(ShouYiSuSuanFragmentActivity.class).setup().get();
		// shanghu_layout switches to the commercial form; the switch is posted, so the looper is
		// idled before its views are looked up.
		calc.findViewById(R.id.shanghu_layout).performClick();
		ShadowLooper.idleMainLooper();
		View form = (View) calc.findViewById(R.id.yingyongchangjing_flowlayout).getParent();
		View result = form.findViewById(R.id.result_btn);
		// The scene row fills from the server; its first child appearing shows the form is ready.
		rule.await(() -> ((ViewGroup) form.findViewById(R.id.yingyongchangjing_flowlayout)).getChildCount() > 0);
		// Each scene row depends on the one before, so the messages come in the order scene,
		// detail, effect, then city and area.
		assertEquals("请选择应用场景！", toastAfter(result));
		choose(form.findViewById(R.id.yingyongchangjing_flowlayout));
		assertEquals("请选择具体场景！", toastAfter(result));
		choose(form.findViewById(R.id.jutichangjing_flowlayout));
		assertEquals("请选择需求效果！", toastAfter(result));
		choose(form.findViewById(R.id.xuqiuxiaoguo_flowlayout));
		assertEquals("请选择所在城市！", toastAfter(result));
		city(form);
		// The area is checked last, after the city.
		assertEquals("请输入面积！", toastAfter(result));
		((EditText) form.findViewById(R.id.i_area_et)).setText("500");
		result.performClick();

		// 500 m² of steel roof at 0.1 kW/m²
		CalculationResultsActivity r = results(calc);
		// 500 m² × 0.1 kW/m² = 50 kW, shown with two decimals, unlike the household's whole "3".
		assertEquals("50.00千瓦", text(r.getWindow().getDecorView(), R.id.rc_tv));
	}

	@Test
	public void d1d2ARecreatedCalculatorShowsTheHouseholdFormAlone() throws Exception {
		ActivityController<ShouYiSuSuanFragmentActivity> c = Robolectric.buildActivity(ShouYiSuSuanFragmentActivity.class).setup();
		c.get().findViewById(R.id.shanghu_layout).performClick();
		ShadowLooper.idleMainLooper();
		// Before recreation the commercial form is the one showing.
		assertTrue(c.get().findViewById(R.id.yingyongchangjing_flowlayout).isShown());
		// Lets server requests the forms started finish before the activity is recreated.
		rule.settle();
		ShouYiSuSuanFragmentActivity calc = c.recreate().get();
		ShadowLooper.idleMainLooper();
		// After recreate() only the household form is shown, though both fragments' views are in
		// the container.
		assertTrue(calc.findViewById(R.id.xuanzegongneng_flowlayout).isShown());
		assertFalse(calc.findViewById(R.id.yingyongchangjing_flowlayout).isShown());
		// The container holds exactly two children, so recreating did not add another copy of
		// either form.
		assertEquals(2, ((ViewGroup) calc.findViewById(R.id.fragment_container)).getChildCount());
	}
}
