/*
 * Tests the order list tabs, the order detail screens and the after-sales flows under Robolectric
 * against the rule's StubServer. Before each test the user signs in and every seed order is
 * reassigned to that user, so every list shows them. The tests switch ViewPager tabs on
 * MyOrderFragmentActivity or build a detail screen with indent_id and type extras, then click,
 * confirm dialogs or popups, and read toasts. They then assert the fields the server changed on
 * the shared order objects: status, hidden and the return fields. detail waits for product_layout
 * to fill, and click, confirm and popup read the latest toast, dialog or popup through Robolectric
 * shadows.
 */
package com.obbero.hanneng.view.mine.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.obbero.hanneng.R;
import com.obbero.hanneng.StubServerRule;
import com.obbero.hanneng.view.homepage.BaseFragment;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.mall.LogisticsActivity;
import com.obbero.hanneng.view.mall.LogisticsListActivity;
import com.obbero.hanneng.view.mine.MyOrderFragmentActivity;
import com.obbero.hanneng.view.mine.PingJiaShangPinActivity;
import com.obbero.hanneng.view.mine.ShenQingTuiHuanActivity;
import com.obbero.hanneng.view.mine.TuiHuanChengGongHOrderDetailActivity;
import com.obbero.hanneng.view.mine.TuiHuanChengGongTOrderDetailActivity;
import com.obbero.hanneng.view.mine.TuiHuoChuLiShenHeZhongOrderDetailActivity;
import com.obbero.hanneng.view.mine.TuiHuoChuLiTuiHuanZhongHOrderDetailActivity;
import com.obbero.hanneng.view.mine.TuiHuoChuLiTuiHuanZhongTOrderDetailActivity;
import com.obbero.hanneng.view.mine.TuiHuoYuanYinActivity;
import com.obbero.hanneng.view.mine.WeiFuKuanOrderDetailActivity;
import com.obbero.hanneng.view.mine.YiFuKuanDaiShouHuoOrderDetailActivity;
import com.obbero.hanneng.view.mine.YiFuKuanFragment;
import com.obbero.hanneng.view.mine.YiFuKuanWeiFaHuoOrderDetailActivity;
import com.obbero.hanneng.view.mine.YiFuKuanYiWanChengOrderDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * The order and after-sales jobs I1-I9, J1-J5 through the order screens, with the server stand-in; the
 * orders in the states only a seller makes are the seed orders of data/orders.json, handed to the test user.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	/**
	 * Public as JUnit requires; it gives await, signIn and the server whose orders array the tests
	 * read and edit.
	 */
	@Rule
	public StubServerRule rule = new StubServerRule();

	/**
	 * The signed-in user from signIn, whose id and token are sent to the server.
	 */
	private JSONObject me;

	@Before
	public void signIn() throws Exception {
		me = rule.signIn("13800000005");
		// Every seed order now belongs to this user, so the seller-only states show up in this
		// user's lists.
		for (int i = 0; i < rule.server.orders.length(); i++) {
			rule.server.orders.getJSONObject(i).put("user_id", me.getString("id"));
		}
	}

	/**
	 * Returns the object held in the server's array, so puts on it change what the server answers
	 * next, and reads see what the server changed.
	 */
	private JSONObject order(String id) {
		return StubServer.find(rule.server.orders, "id", id);
	}

	/** The seed order in this state (and return_status, if given). */
	private String seeded(String status, String returnStatus) throws Exception {
		// Takes the first order whose status matches. optString gives "" for a missing
		// return_status, so seeded("6", "1") skips orders without one, and a null returnStatus
		// ignores the field.
		JSONArray all = rule.server.orders;
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			if (o.getString("status").equals(status)
					&& (returnStatus == null || returnStatus.equals(o.optString("return_status")))) {
				return o.getString("id");
			}
		}
		throw new AssertionError("no seed order in state " + status);
	}

	/** The order host on a tab, with that tab's list loaded. */
	private ListView tab(MyOrderFragmentActivity host, int index) throws Exception {
		((ViewPager) host.findViewById(R.id.vPager)).setCurrentItem(index);
		// A one-element holder lets the lambda hand the found list out.
		ListView[] list = new ListView[1];
		rule.await(() -> {
			// FragmentPagerAdapter tags each page "android:switcher:" plus the pager id and the
			// index. The condition waits until that fragment exists, has a view and its list has
			// at least one data row.
			Fragment f = host.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + index);
			list[0] = f == null || f.getView() == null ? null
					: ((PullToRefreshListView) f.getView().findViewById(R.id.listView1)).getRefreshableView();
			return list[0] != null && rows(list[0]).getCount() > 0;
		});
		return list[0];
	}

	/**
	 * Unwraps the header adapter, so counts and items cover data rows only; a list without a
	 * wrapping HeaderViewListAdapter would throw here.
	 */
	private static android.widget.Adapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Pops the started intent, checks its target class, and builds that screen with the same
	 * intent.
	 */
	private static <T extends Activity> T opened(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** A detail screen as the list opens it, once its order is shown. */
	private <T extends Activity> T detail(Class<T> cls, String id, String type) throws Exception {
		// indent_id and type are the extras the list passes when it opens a detail.
		Intent in = new Intent(StubServerRule.context(), cls).putExtra("indent_id", id).putExtra("type", type);
		T a = Robolectric.buildActivity(cls, in).setup().get();
		// product_layout gains a child for each goods only after the detail answer, so this waits
		// for the order to load.
		rule.await(() -> ((LinearLayout) a.findViewById(R.id.product_layout)).getChildCount() > 0);
		return a;
	}

	/**
	 * If the click shows no toast, the text returned is that of an earlier toast.
	 */
	private static String click(Activity a, int id) {
		a.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Confirms the dialog the last click opened. */
	private static void confirm() {
		// Fails if the last click left no showing dialog, then presses its confirm button.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.queding_layout).performClick();
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Searches the whole window, so views outside the content area are found too.
	 */
	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * A purchase creates an order that the unpaid tab shows. Paying fails and leaves it unpaid. A
	 * long press and confirm hides it from the list.
	 */
	@Test
	public void i1i2CheckoutOrderShowsUnpaidFailsToPayAndIsCancelled() throws Exception {
		int before = rule.server.orders.length();
		HttpMethod.toBuy(me.getString("id"), me.getString("token"), "1", "11,12", "1", "张三", "13800000000", "建国路1号",
				"北京市", new HttpUtils(), new BaseFragment(), 0);
		// The new order is appended, so it sits at index before.
		rule.await(() -> rule.server.orders.length() > before);
		JSONObject bought = rule.server.orders.getJSONObject(before);
		MyOrderFragmentActivity host = Robolectric.buildActivity(MyOrderFragmentActivity.class).setup().get();
		ListView list = tab(host, 1);
		int count = rows(list).getCount();
		View row = rows(list).getView(0, null, list);
		assertEquals("订单号: " + bought.getString("indent_number"), text(row, R.id.tv_indent_number));
		assertEquals("未付款", text(row, R.id.tv_status));

		row.performClick();
		// Peeks without removing, so opened below can pop the same intent and the host can later
		// receive its result.
		Intent started = shadowOf(host).peekNextStartedActivityForResult().intent;
		WeiFuKuanOrderDetailActivity pay = opened(host, WeiFuKuanOrderDetailActivity.class);
		rule.await(() -> text(pay, R.id.tv_indent_number).length() > 0);
		click(pay, R.id.rl_toapy);
		popup().getContentView().findViewById(R.id.btn_alipay).performClick();
		rule.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", bought.getString("status"));
		assertFalse(pay.isFinishing());
		// Hands the pay screen's result code to the host as its onActivityResult for that intent.
		shadowOf(host).receiveResult(started, shadowOf(pay).getResultCode(), null);
		// Waits until the latest dialog is no longer showing before reading the row again.
		rule.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("未付款", text(rows(list).getView(0, null, list), R.id.tv_status));

		rows(list).getView(0, null, list).performLongClick();
		confirm();
		// One row fewer, and the server marks the order hidden rather than removing it.
		rule.await(() -> rows(list).getCount() == count - 1);
		assertEquals("1", bought.getString("hidden"));
	}

	/**
	 * Checks the screen each order status opens, on the paid tab and on the returns tab. It also
	 * checks that resuming the paid list goes back to its first page.
	 */
	@Test
	public void eachStatusOpensItsDetailScreen() throws Exception {
		MyOrderFragmentActivity host = Robolectric.buildActivity(MyOrderFragmentActivity.class).setup().get();
		ListView paid = tab(host, 0);
		assertEquals(3, rows(paid).getCount());
		assertOpens(host, paid);
		// back on the list after a second page was loaded, it shows the first page again
		for (int i = 0; i < 10; i++) {
			// Ten copies of the completed seed order with fresh ids make 13 paid orders.
			rule.server.orders.put(new JSONObject(order(seeded("8", null)).toString()).put("id", "p" + i));
		}
		YiFuKuanFragment f = (YiFuKuanFragment) host.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":0");
		f.onPullUpToRefresh(null);
		// Page 2 holds the last 3 of the 13, so 3 seeded plus 3 gives 6 rows.
		rule.await(() -> rows(paid).getCount() == 6);
		f.onResume();
		// On resume the list shows the first page again, the newest 10.
		rule.await(() -> rows(paid).getCount() == 10);
		ListView returns = tab(host, 2);
		assertEquals(7, rows(returns).getCount());
		assertOpens(host, returns);
	}

	/** Taps each row and checks the screen it opens for its status (and return_status). */
	private static void assertOpens(Activity host, ListView list) {
		for (int p = 0; p < rows(list).getCount(); p++) {
			@SuppressWarnings("unchecked")
			java.util.Map<String, Object> row = (java.util.Map<String, Object>) rows(list).getItem(p);
			// The status gets an "H" when return_status is "1": status "5" with return_status "1"
			// gives "5H".
			String state = row.get("status") + ("1".equals(row.get("return_status")) ? "H" : "");
			// Statuses 3, 4 and 7 open the review screen with or without "H"; 5H, 6H, 6, 10, 1 and
			// 2 each have their own screen; any other state, such as 8, opens the completed
			// detail.
			Class<?> screen = state.matches("3H?|4H?|7H?") ? TuiHuoChuLiShenHeZhongOrderDetailActivity.class
					: state.equals("5H") ? TuiHuoChuLiTuiHuanZhongHOrderDetailActivity.class
					: state.equals("6H") ? TuiHuanChengGongHOrderDetailActivity.class
					: state.equals("6") ? TuiHuanChengGongTOrderDetailActivity.class
					: state.equals("10") ? TuiHuoChuLiTuiHuanZhongTOrderDetailActivity.class
					: state.equals("1") ? YiFuKuanWeiFaHuoOrderDetailActivity.class
					: state.equals("2") ? YiFuKuanDaiShouHuoOrderDetailActivity.class
					: YiFuKuanYiWanChengOrderDetailActivity.class;
			// The position is offset by the header views, and the id is the data row index.
			list.performItemClick(null, p + list.getHeaderViewsCount(), p);
			Intent in = shadowOf(host).getNextStartedActivity();
			assertEquals(state, screen.getName(), in.getComponent().getClassName());
			assertEquals(row.get("id"), in.getStringExtra("indent_id"));
		}
	}

	@Test
	public void anOrderDetailWithAnEmptyAddressListIsRead() throws Exception {
		// An empty address array must parse, leaving the phone absent rather than failing.
		android.os.Bundle b = com.obbero.hanneng.view.http.ParserJsonBean.parserIndentDetail(
				"{\"state\":1,\"indent_id\":\"7\",\"status\":\"1\",\"goods\":[],\"address\":[]}");
		assertEquals("7", b.getString("indent_id"));
		assertNull(b.getString("phone"));
	}

	@Test
	public void i1i3j2ListsPageOnAfterAFailedOrEmptyPageRefreshToEmptyAndStopPullingOffline() throws Exception {
		String[] states = { "8", "0", "7" }; // one state of each tab: paid, unpaid, returns
		for (int i = 0; i < rule.server.orders.length(); i++) {
			// Hides every seed, so each list holds only the copies made below.
			rule.server.orders.getJSONObject(i).put("hidden", "1");
		}
		for (String state : states) {
			// 21 copies per state with the first 9 hidden leave 12 visible: 10 on page 1 and 2 on
			// page 2.
			for (int i = 0; i < 21; i++) { // the 9 oldest hidden at first
				rule.server.orders.put(new JSONObject(order(seeded(state, null)).toString()).put("id", "n" + state + "-" + i)
						.put("hidden", i < 9 ? "1" : "0"));
			}
		}
		MyOrderFragmentActivity host = Robolectric.buildActivity(MyOrderFragmentActivity.class).setup().get();
		for (int index = 0; index < states.length; index++) {
			ListView rows = tab(host, index);
			// tab returns once any row is there, so this waits for the whole first page.
			rule.await(() -> rows(rows).getCount() == 10);
			Fragment f = host.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + index);
			PullToRefreshListView ptr = (PullToRefreshListView) f.getView().findViewById(R.id.listView1);
			System.setProperty("hanneng.server", "http://127.0.0.1:1/"); // refused
			// This pull fails, and the next one must still ask for page 2.
			pull(f, ptr, true);
			System.setProperty("hanneng.server", rule.server.url());
			pull(f, ptr, true);
			// 10 plus the 2 on page 2.
			assertEquals(12, rows(rows).getCount());
			// Page 3 is empty while only 12 are visible.
			pull(f, ptr, true); // an empty page
			for (int i = 0; i < 9; i++) {
				order("n" + states[index] + "-" + i).put("hidden", "0");
			}
			// With all 21 visible, page 3 holds 1 row. 13 rows means the empty page did not
			// advance the page number.
			pull(f, ptr, true);
			assertEquals(13, rows(rows).getCount());
			for (int i = 0; i < 21; i++) {
				order("n" + states[index] + "-" + i).put("hidden", "1");
			}
			// Everything is hidden, so a pull down must empty the list and not keep the old rows.
			pull(f, ptr, false);
			assertEquals(0, rows(rows).getCount());

			ConnectivityManager cm = (ConnectivityManager) StubServerRule.context().getSystemService(Context.CONNECTIVITY_SERVICE);
			// Saved so the network can be restored for the next tab.
			NetworkInfo online = cm.getActiveNetworkInfo();
			shadowOf(cm).setActiveNetworkInfo(null);
			// pull awaits the stopped indicator, so offline both pulls must end rather than time
			// out.
			pull(f, ptr, false);
			pull(f, ptr, true);
			shadowOf(cm).setActiveNetworkInfo(online);
		}
	}

	/** Pulls the list as a user does (it shows it refreshes) and waits until it stops. */
	@SuppressWarnings("unchecked")
	private void pull(Fragment f, PullToRefreshListView ptr, boolean up) throws Exception {
		// Sets the refreshing state the screen must clear when its request ends.
		ptr.setRefreshing(false);
		if (up) {
			((PullToRefreshBase.OnRefreshListener2<ListView>) f).onPullUpToRefresh(ptr);
		} else {
			((PullToRefreshBase.OnRefreshListener2<ListView>) f).onPullDownToRefresh(ptr);
		}
		rule.await(() -> !ptr.isRefreshing());
	}

	/**
	 * Cancelling a paid, unshipped order must finish the screen with RESULT_OK and move the order
	 * to status 7.
	 */
	@Test
	public void i3i4PaidOrderIsCancelledAndRefunded() throws Exception {
		String id = seeded("1", null);
		YiFuKuanWeiFaHuoOrderDetailActivity a = detail(YiFuKuanWeiFaHuoOrderDetailActivity.class, id, "1");
		assertEquals(order(id).getString("indent_number"), text(a, R.id.tv_order_num));
		click(a, R.id.delete_layout);
		confirm();
		rule.await(() -> a.isFinishing());
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("7", order(id).getString("status"));
	}

	@Test
	public void i5i6ShippedOrderIsTrackedAndReceived() throws Exception {
		String id = seeded("2", null);
		YiFuKuanDaiShouHuoOrderDetailActivity a = detail(YiFuKuanDaiShouHuoOrderDetailActivity.class, id, "2");
		click(a, R.id.rl_looklogistics);
		LogisticsActivity track = opened(a, LogisticsActivity.class);
		// The tracking URL is built from the order's logistics_company and number_logistics.
		assertEquals("http://m.kuaidi100.com/index_all.html?type=" + order(id).getString("logistics_company")
				+ "&postid=" + order(id).getString("number_logistics"),
				shadowOf((WebView) track.findViewById(R.id.webView1)).getLastLoadedUrl());
		click(a, R.id.querenshouhuo_layout);
		confirm();
		rule.await(() -> a.isFinishing());
		assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
		// Confirming receipt moves the order to status 8.
		assertEquals("8", order(id).getString("status"));
	}

	/**
	 * Rows with an empty waybill number must start nothing and show a toast. Other rows pass the
	 * number as the indent_number extra.
	 */
	@Test
	public void i6LogisticsListOpensTrackingOnlyWithAWaybill() throws Exception {
		LogisticsListActivity a = Robolectric.buildActivity(LogisticsListActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView1)).getRefreshableView();
		rule.await(() -> rows(list).getCount() > 0);
		for (int p = 0; p < rows(list).getCount(); p++) {
			@SuppressWarnings("unchecked")
			java.util.Map<String, Object> row = (java.util.Map<String, Object>) rows(list).getItem(p);
			list.performItemClick(null, p + list.getHeaderViewsCount(), p);
			Intent in = shadowOf(a).getNextStartedActivity();
			if ("".equals(row.get("number_logistics"))) {
				assertNull(in);
				assertEquals("订单已经提交,查询物流请稍后", ShadowToast.getTextOfLatestToast());
			} else {
				assertEquals(row.get("number_logistics"), in.getStringExtra("indent_number"));
			}
		}
	}

	/**
	 * A completed order is reviewed, bought again and deleted. The review marks communt and stores
	 * the comment. Buying again makes an unpaid copy, and deleting hides the order.
	 */
	@Test
	public void i7i8i9CompletedOrderIsReviewedBoughtAgainAndDeleted() throws Exception {
		String id = seeded("8", null);
		YiFuKuanYiWanChengOrderDetailActivity a = detail(YiFuKuanYiWanChengOrderDetailActivity.class, id, "8");
		assertTrue(a.findViewById(R.id.pingjiashangpin_layout).isEnabled());
		click(a, R.id.pingjiashangpin_layout);
		// Peeked so that opened can pop the same intent, and the result can be passed back on it
		// below.
		Intent review = shadowOf(a).peekNextStartedActivityForResult().intent;
		PingJiaShangPinActivity p = opened(a, PingJiaShangPinActivity.class);
		// An empty review is refused before anything is sent.
		assertEquals("评价内容不能为空", click(p, R.id.tuihuanyuanyin_layout));
		((EditText) p.findViewById(R.id.et_content)).setText("很好用");
		click(p, R.id.tuihuanyuanyin_layout);
		rule.await(() -> p.isFinishing());
		assertEquals("1", order(id).getString("communt"));
		JSONObject goods = order(id).getJSONArray("goods").getJSONObject(0);
		JSONObject comment = StubServer.find(rule.server.data("comments").getJSONArray("list"), "goods_id",
				goods.getString("goods_id"));
		assertEquals("很好用", comment.getString("content"));
		shadowOf(a).receiveResult(review, shadowOf(p).getResultCode(), null);
		// The review result returned to the detail must disable its review button.
		assertFalse(a.findViewById(R.id.pingjiashangpin_layout).isEnabled());

		click(a, R.id.zaicigoumai_layout);
		// The new screen starts only after the server answers, so this waits for it.
		rule.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent again = shadowOf(a).getNextStartedActivity();
		assertEquals(WeiFuKuanOrderDetailActivity.class.getName(), again.getComponent().getClassName());
		// The extra names the newly created order, which must be unpaid and carry the same goods.
		JSONObject copy = order(again.getStringExtra("indent_id"));
		assertEquals("0", copy.getString("status"));
		assertEquals(goods.getString("goods_id"), copy.getJSONArray("goods").getJSONObject(0).getString("goods_id"));

		click(a, R.id.shanchudingdan_layout);
		confirm();
		rule.await(() -> a.isFinishing());
		assertEquals("已删除", ShadowToast.getTextOfLatestToast());
		assertEquals("1", order(id).getString("hidden"));
	}

	/**
	 * A return must have a chosen goods row and a non-empty reason. The sent return sets status 3,
	 * return_status 2 and the reason. With type "5" the review screen shows the reason and hides
	 * its buttons.
	 */
	@Test
	public void j1ReturnNeedsAChosenItemAndAReason() throws Exception {
		String id = seeded("2", null);
		YiFuKuanDaiShouHuoOrderDetailActivity d = detail(YiFuKuanDaiShouHuoOrderDetailActivity.class, id, "2");
		click(d, R.id.shengqingtuikuan_layout);
		ShenQingTuiHuanActivity apply = opened(d, ShenQingTuiHuanActivity.class);
		// Opening the return form finishes the detail screen.
		assertTrue(d.isFinishing());
		ListView list = apply.findViewById(R.id.listView1);
		rule.await(() -> rows(list).getCount() > 0);
		assertEquals("您还没有选择商品", click(apply, R.id.tuihuanyuanyin_layout));
		assertNull(shadowOf(apply).getNextStartedActivity());
		// The click uses position 1 and id 0 to choose the first goods.
		list.performItemClick(null, 1, 0);
		click(apply, R.id.tuihuanyuanyin_layout);
		Intent started = shadowOf(apply).peekNextStartedActivityForResult().intent;
		TuiHuoYuanYinActivity why = opened(apply, TuiHuoYuanYinActivity.class);
		// Picks the return kind; the empty reason is then refused.
		click(why, R.id.tuihuo_tv);
		assertEquals("原因不能为空", click(why, R.id.tuihuanyuanyin_layout));
		((EditText) why.findViewById(R.id.editText1)).setText("尺寸不合适");
		click(why, R.id.tuihuanyuanyin_layout);
		rule.await(() -> why.isFinishing());
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
		// The reason screen's result must also finish the return form.
		shadowOf(apply).receiveResult(started, shadowOf(why).getResultCode(), null);
		assertTrue(apply.isFinishing());
		JSONObject o = order(id);
		assertEquals("3", o.getString("status"));
		assertEquals("2", o.getString("return_status"));
		assertEquals("尺寸不合适", o.getString("content"));

		// J2: it is tracked among the returns, in review
		TuiHuoChuLiShenHeZhongOrderDetailActivity review = detail(TuiHuoChuLiShenHeZhongOrderDetailActivity.class, id, "5");
		assertEquals("审核中", text(review, R.id.tv_status));
		assertEquals("尺寸不合适", text(review, R.id.tv_progress));
		assertEquals(View.GONE, review.findViewById(R.id.bottom_layout).getVisibility());
	}

	/**
	 * A rejected return shows its buttons, and confirming receipt sets status 8. A completed
	 * return then opens tracking with its return waybill.
	 */
	@Test
	public void j2RejectedReturnIsReceivedAndDoneReturnsShow() throws Exception {
		String id = seeded("4", null);
		TuiHuoChuLiShenHeZhongOrderDetailActivity a = detail(TuiHuoChuLiShenHeZhongOrderDetailActivity.class, id, "6");
		assertEquals("未通过", text(a, R.id.tv_status));
		assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_layout).getVisibility());
		click(a, R.id.querenshouhuo_layout);
		confirm();
		rule.await(() -> a.isFinishing());
		assertEquals("8", order(id).getString("status"));

		String done = seeded("6", "1");
		TuiHuanChengGongHOrderDetailActivity h = detail(TuiHuanChengGongHOrderDetailActivity.class, done, "8");
		assertEquals("订单号:" + order(done).getString("indent_number"), text(h, R.id.tv_ordernum));
		click(h, R.id.chakanwuliu_layout);
		assertEquals(order(done).getString("return_logistics"),
				opened(h, LogisticsActivity.class).getIntent().getStringExtra("indent_number"));
	}

	/**
	 * An exchange in progress offers two tracking choices in a popup. One shows a toast while it
	 * has no waybill, and the other opens the outgoing waybill. The return waybill dialog checks
	 * the number, then the company, and saves both. Receipt then sets status 6.
	 */
	@Test
	public void j3j4j5ExchangeWaybillTrackingAndReceipt() throws Exception {
		String id = seeded("5", "1");
		TuiHuoChuLiTuiHuanZhongHOrderDetailActivity a = detail(TuiHuoChuLiTuiHuanZhongHOrderDetailActivity.class, id, "7");
		assertEquals("退换中", text(a, R.id.tv_statu));
		click(a, R.id.chakanwuliu_layout);
		PopupWindow pop = popup();
		pop.getContentView().findViewById(R.id.btn_hu).performClick();
		assertEquals("订单已经提交,查询物流请稍后", ShadowToast.getTextOfLatestToast());
		pop.getContentView().findViewById(R.id.btn_shang).performClick();
		assertEquals(order(id).getString("number_logistics"),
				opened(a, LogisticsActivity.class).getIntent().getStringExtra("indent_number"));

		click(a, R.id.et_logistics_num);
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog refuses an empty number first and an empty company second.
		assertEquals("请输入运单号", confirm(d));
		((EditText) d.findViewById(R.id.et_indentnum)).setText("YT123456");
		assertEquals("请输入物流公司", confirm(d));
		((EditText) d.findViewById(R.id.et_logistics_name)).setText("yuantong");
		d.findViewById(R.id.queding_layout).performClick();
		// The shown waybill changes only after the server answer, so this waits for it.
		rule.await(() -> text(a, R.id.et_logistics_num).equals("YT123456"));
		assertEquals("yuantong", order(id).getString("return_company"));
		assertEquals("YT123456", order(id).getString("return_logistics"));

		click(a, R.id.querenshouhuo_layout);
		confirm();
		rule.await(() -> a.isFinishing());
		assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
		assertEquals("6", order(id).getString("status"));
	}

	/**
	 * Presses the given dialog's confirm button, not the latest dialog's, and returns the latest
	 * toast text.
	 */
	private static String confirm(Dialog d) {
		d.findViewById(R.id.queding_layout).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * A return in status 10 shows a toast for tracking until a waybill is entered. After one is
	 * entered, tracking passes the entered company as an extra.
	 */
	@Test
	public void j3j4ReturnWaybillIsEnteredAndTracked() throws Exception {
		String id = seeded("10", null);
		TuiHuoChuLiTuiHuanZhongTOrderDetailActivity a = detail(TuiHuoChuLiTuiHuanZhongTOrderDetailActivity.class, id, "7");
		assertEquals("订单已经提交,查询物流请稍后", click(a, R.id.chakanwuliu_layout));
		click(a, R.id.et_logistics_company);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_indentnum)).setText("SF42");
		((EditText) d.findViewById(R.id.et_logistics_name)).setText("shunfeng");
		d.findViewById(R.id.queding_layout).performClick();
		// Waits on the stored order, because the save is answered asynchronously.
		rule.await(() -> "SF42".equals(order(id).optString("return_logistics")));
		click(a, R.id.chakanwuliu_layout);
		assertEquals("shunfeng", opened(a, LogisticsActivity.class).getIntent().getStringExtra("logistics_company"));
	}
}
