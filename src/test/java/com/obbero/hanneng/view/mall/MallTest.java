/*
 * Drives the mall screens under Robolectric against the StubServer held by StubServerRule. Each
 * test hosts a fragment or builds an activity and waits with rule.await until rows or text arrive.
 * It then clicks as a user would and reads the next started intent to check the extras handed to
 * the following screen. The paging tests install a recording handler with pages and call the
 * screen's OnRefreshListener2 methods through pullUpAgain until page 2 arrives, so a failed page
 * must be asked again rather than skipped. Server-side effects are read back from rule.server.data
 * after each action. The static helpers take the rule as a parameter, so they need no instance of
 * this class.
 */
package com.obbero.hanneng.view.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.obbero.hanneng.R;
import com.obbero.hanneng.StubServerRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StubServer;

/** The mall's browsing jobs G2-G9 through the mall screens, with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {
	@Rule
	public StubServerRule rule = new StubServerRule();

	/** The fragment in a plain host, as MallFragment holds its tabs. */
	private View host(Fragment f) {
		// setup drives the host through create, start and resume, so the fragment added below
		// attaches to a resumed activity and starts its first load.
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		// Without this the commit stays queued and f.getView() would still be null when returned.
		a.getSupportFragmentManager().executePendingTransactions();
		return f.getView();
	}

	/**
	 * The given intent becomes the activity's getIntent, so the screen reads the same extras a
	 * real launch would pass.
	 */
	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so consecutive calls walk the started
	 * activities in order; if none was started, i is null and the next line throws instead of the
	 * assert failing.
	 */
	static Intent next(Activity from, Class<?> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * The ids name pull-to-refresh wrappers, and the rows and any header views live in the
	 * AdapterView inside them.
	 */
	private static AdapterView<?> list(View v, int id) {
		return ((PullToRefreshAdapterViewBase<?>) v.findViewById(id)).getRefreshableView();
	}

	/** Taps the row as a user would; a pull-to-refresh list counts its header row first. */
	private static void tap(AdapterView<?> l, int row) {
		// For example, a ListView with one header turns row 0 into position 1, while a grid has no
		// headers and keeps the row as given.
		int pos = row + (l instanceof ListView ? ((ListView) l).getHeaderViewsCount() : 0);
		// The position is passed as the id too, and the null view works because the tests only
		// read the position and id.
		l.performItemClick(null, pos, pos);
	}

	/**
	 * Counts data rows only: an adapter count of 4 with one header and one footer gives 2; a
	 * grid's count is taken as is.
	 */
	private static int rows(AdapterView<?> l) {
		return l.getAdapter().getCount() - (l instanceof ListView ? ((ListView) l).getHeaderViewsCount()
				+ ((ListView) l).getFooterViewsCount() : 0);
	}

	/**
	 * Opens the first class's more link, checks the class id it carries, then opens the second
	 * goods of that class and checks its goods id.
	 */
	@Test
	public void newProductsOpenTheClassAndItsGoods() throws Exception {
		View v = host(new XinpinFragment());
		AdapterView<?> l = list(v, R.id.listView1);
		rule.await(() -> rows(l) == 2);
		// The row is built straight from the adapter at the first data position, so its more_tv
		// can be clicked without a laid-out list.
		View row = l.getAdapter().getView(l instanceof ListView ? ((ListView) l).getHeaderViewsCount() : 0, null, l);
		row.findViewById(R.id.more_tv).performClick();
		Intent i = next((Activity) v.getContext(), ProductClassifyMoreActivity.class);
		assertEquals("1", i.getStringExtra("class_id"));
		ProductClassifyMoreActivity more = open(ProductClassifyMoreActivity.class, i);
		AdapterView<?> grid = list(more.findViewById(android.R.id.content), R.id.gridView1);
		rule.await(() -> grid.getAdapter().getCount() == 2);
		// The grid has no header views, so position 1 is the second goods.
		grid.performItemClick(null, 1, 1);
		assertEquals("4", next(more, ProduceDetailActivity.class).getStringExtra("goods_id"));
	}

	@Test
	public void newProductsAskAgainForAPageThatDidNotCome() throws Exception {
		// Page 1 succeeds; requests 2 to 4 fail in turn with a server error, a refusal and an HTML
		// page; request 5 gets the page 2 row.
		List<String> asked = pages("getNewGoods", DOWN, REFUSED, GARBLED);
		XinpinFragment f = new XinpinFragment();
		pullUpAgain((PullToRefreshBase<?>) host(f).findViewById(R.id.listView1), f, asked, true);
	}

	@Test
	public void classGoodsAskAgainForAPageThatDidNotCome() throws Exception {
		// Adds an empty answer as a fourth miss, so this screen must also ask for page 2 again
		// after a page with no rows.
		List<String> asked = pages("getNewGoodsMore", DOWN, REFUSED, GARBLED, EMPTY);
		// The class_id and name extras match what the new-products more link sends.
		ProductClassifyMoreActivity a = open(ProductClassifyMoreActivity.class, new Intent().putExtra("class_id", "1")
				.putExtra("name", "光伏组件").setClass(StubServerRule.context(), ProductClassifyMoreActivity.class));
		pullUpAgain((PullToRefreshBase<?>) a.findViewById(R.id.gridView1), a, asked, true);
	}

	/** The stand-in for a paged action: records the pages asked; the requests after the first get the answers given, in turn, then one row each. */
	private List<String> pages(String action, StubServer.Action... misses) {
		// Copy-on-write, so each read in an await condition sees a whole snapshot while the
		// handler keeps appending.
		List<String> asked = new CopyOnWriteArrayList<String>();
		rule.server.on(action, q -> {
			asked.add(q.str("page"));
			// n indexes the misses by request number: request 1 gives n = -1 and a row; request 2
			// gives n = 0, the first miss; with three misses, request 5 gives n = 3 and a row
			// again. Each row's id, goods_id and name come from the page asked, so the page 2 row
			// differs from page 1.
			int n = asked.size() - 2;
			return n >= 0 && n < misses.length ? misses[n].run(q) : StubServer.ok("").put("list", new JSONArray()
					.put(new JSONObject().put("id", q.str("page")).put("goods_id", q.str("page")).put("name", "第" + q.str("page") + "页")));
		});
		return asked;
	}

	/**
	 * A plain exception, which the server answers as an error status.
	 */
	private static final StubServer.Action DOWN = q -> {
		throw new IllegalStateException("down"); // a server error (500)
	};
	/**
	 * A Fail answers with its message as a refusal, not as a crash.
	 */
	private static final StubServer.Action REFUSED = q -> {
		throw new StubServer.Fail("系统繁忙");
	};
	/**
	 * HTML where JSON is expected, so the screen's parsing fails.
	 */
	private static final StubServer.Action GARBLED = q -> StubServer.html("<html>系统维护中</html>");
	/**
	 * A well-formed answer whose list is empty.
	 */
	private static final StubServer.Action EMPTY = q -> StubServer.ok("").put("list", new JSONArray());

	/**
	 * After the first page, pulls up once for each page that does not come and once more: each pull's indicator
	 * stops, page 2 is asked each time and its row comes last. Offline, a pull stops at once.
	 */
	private void pullUpAgain(PullToRefreshBase<?> p, OnRefreshListener2<?> page, List<String> asked, boolean offline)
			throws Exception {
		AdapterView<?> l = (AdapterView<?>) p.getRefreshableView();
		// The first request, made when the screen opens, must show exactly one row before any
		// pull.
		rule.await(() -> rows(l) == 1);
		// n is the number of requests the server should have seen after this pull. With three
		// misses, pulls at n = 2, 3 and 4 fail and leave one row, and the pull at n = 5 brings the
		// page 2 row and ends the loop. If a failed pull advanced the page, asked.get(n - 1) would
		// be "3" and the assert would fail.
		for (int n = 2; rows(l) == 1; n++) {
			// An effectively final copy for the lambda below.
			int sent = n;
			pull(p, page, true);
			// Waits for both the recorded request and the stopped indicator, so the next pull
			// starts from an idle list.
			rule.await(() -> asked.size() == sent && !p.isRefreshing());
			assertEquals("page asked by pull " + (n - 1), "2", asked.get(n - 1));
		}
		// Exactly two rows, so page 2 was appended once and page 1 was not repeated.
		assertEquals(2, rows(l));
		if (offline) {
			// A null active network is how ConnectivityManager reports no connection.
			shadowOf((ConnectivityManager) p.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			// No await follows, so offline the screen must stop the indicator before the handler
			// returns, for a pull down and then a pull up.
			pull(p, page, false);
			assertFalse(p.isRefreshing());
			pull(p, page, true);
			assertFalse(p.isRefreshing());
		}
	}

	/** A user's pull: the indicator turns, then the list's handler runs, as PullToRefreshBase does on release. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void pull(PullToRefreshBase p, OnRefreshListener2 page, boolean up) {
		// Puts the view into its refreshing state, so isRefreshing is true until the screen's
		// answer stops it.
		p.setRefreshing(false);
		if (up) {
			page.onPullUpToRefresh(p);
		} else {
			page.onPullDownToRefresh(p);
		}
	}

	/**
	 * The first household row must open the product detail with that row's goods id.
	 */
	@Test
	public void householdRowOpensItsProduct() throws Exception {
		View v = host(new HuyongFragment());
		AdapterView<?> l = list(v, R.id.listView1);
		rule.await(() -> rows(l) == 2);
		tap(l, 0);
		assertEquals("3", next((Activity) v.getContext(), ProduceDetailActivity.class).getStringExtra("goods_id"));
	}

	@Test
	public void householdGoodsAskAgainForAPageThatDidNotCome() throws Exception {
		List<String> asked = pages("getMallHouseholdPage", DOWN, REFUSED, GARBLED);
		HuyongFragment f = new HuyongFragment();
		pullUpAgain((PullToRefreshBase<?>) host(f).findViewById(R.id.listView1), f, asked, true);
	}

	/**
	 * Tapping the first scene class opens its scenes, and the second scene opens the scene product
	 * detail with its id.
	 */
	@Test
	public void sceneClassLeadsToAScene() throws Exception {
		View v = host(new ShangyongFragment());
		AdapterView<?> l = list(v, R.id.listView1);
		rule.await(() -> rows(l) == 2);
		tap(l, 0);
		ShangYongJuTiChangJingActivity scenes = open(ShangYongJuTiChangJingActivity.class,
				next((Activity) v.getContext(), ShangYongJuTiChangJingActivity.class));
		AdapterView<?> sl = list(scenes.findViewById(android.R.id.content), R.id.listView1);
		rule.await(() -> rows(sl) == 2);
		tap(sl, 1);
		assertEquals("202", next(scenes, ShangYongProductDetailActivity.class).getStringExtra("id"));
	}

	@Test
	public void sceneClassesAskAgainForAPageThatDidNotCome() throws Exception {
		List<String> asked = pages("getMallBusinessPage", DOWN, REFUSED, GARBLED);
		ShangyongFragment f = new ShangyongFragment();
		pullUpAgain((PullToRefreshBase<?>) host(f).findViewById(R.id.listView1), f, asked, true);
	}

	@Test
	public void scenesAskAgainForAPageThatDidNotCome() throws Exception {
		List<String> asked = pages("getSpecificScenes", DOWN, REFUSED, GARBLED, EMPTY);
		ShangYongJuTiChangJingActivity a = open(ShangYongJuTiChangJingActivity.class,
				new Intent().putExtra("id", "1").setClass(StubServerRule.context(), ShangYongJuTiChangJingActivity.class));
		// offline it still asks, so its answer ends the pull
		pullUpAgain((PullToRefreshBase<?>) a.findViewById(R.id.listView1), a, asked, false);
	}

	/**
	 * Loads a product, checks its name, price and sold count, then opens the parameter tab and the
	 * comment tab. Tapping the third comment must bring the no-data toast.
	 */
	@Test
	public void productShowsDetailParametersAndComments() throws Exception {
		ProduceDetailActivity a = open(ProduceDetailActivity.class,
				new Intent().putExtra("goods_id", "1").setClass(StubServerRule.context(), ProduceDetailActivity.class));
		TextView price = a.findViewById(R.id.price_tv);
		// The price text is the signal that the detail answer has been applied to the screen.
		rule.await(() -> price.getText().length() > 0);
		assertEquals("太阳能电池板", ((TextView) a.findViewById(R.id.name_tv)).getText().toString());
		assertEquals("￥1200", price.getText().toString());
		assertEquals("已售326件", ((TextView) a.findViewById(R.id.number_tv)).getText().toString());
		a.findViewById(R.id.shangpincanshu_tv).performClick();
		// listIn is null until the tab's fragment has a view, so null is checked before the count.
		rule.await(() -> listIn(a, ProductDetailShangPinCanShuFragment.class) != null
				&& listIn(a, ProductDetailShangPinCanShuFragment.class).getCount() == 2);
		a.findViewById(R.id.shangpinpingjia_tv).performClick();
		rule.await(() -> listIn(a, ProductDetailShangPinPingJiaFragment.class) != null
				&& listIn(a, ProductDetailShangPinPingJiaFragment.class).getAdapter().getCount() == 3);
		ListView comments = listIn(a, ProductDetailShangPinPingJiaFragment.class);
		// the newest comment rates the goods 4 and the delivery 5
		assertEquals(4f, ((RatingBar) comments.getAdapter().getView(0, null, comments).findViewById(R.id.rb_good)).getRating(), 0f);
		comments.getAdapter().getView(2, null, comments).performClick();
		rule.await(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Returns the listView1 of the first fragment of the tab's class that has a view; null entries
	 * in the fragment list are skipped, and null is returned when no such fragment exists yet.
	 */
	private static ListView listIn(FragmentActivity a, Class<?> tab) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f != null && tab.isInstance(f) && f.getView() != null) {
				return (ListView) f.getView().findViewById(R.id.listView1);
			}
		}
		return null;
	}

	/**
	 * A recreate must shut down the old instance's carousel executor, and the new instance must
	 * load the comment tab again.
	 */
	@Test
	public void productScreenIsRecreatedWithItsCommentsAndStopsItsCarousel() throws Exception {
		org.robolectric.android.controller.ActivityController<ProduceDetailActivity> c = Robolectric.buildActivity(ProduceDetailActivity.class,
				new Intent().putExtra("goods_id", "1").setClass(StubServerRule.context(), ProduceDetailActivity.class)).setup();
		rule.await(() -> ((TextView) c.get().findViewById(R.id.price_tv)).getText().length() > 0);
		c.get().findViewById(R.id.shangpinpingjia_tv).performClick();
		rule.await(() -> listIn(c.get(), ProductDetailShangPinPingJiaFragment.class) != null
				&& listIn(c.get(), ProductDetailShangPinPingJiaFragment.class).getAdapter().getCount() == 3);
		// Read by field name before the recreate, because the new instance holds its own executor;
		// renaming the field breaks this test.
		java.util.concurrent.ExecutorService carousel = ReflectionHelpers.getField(c.get(), "scheduledExecutorService");
		c.recreate(); // as a rotation does
		assertTrue(carousel.isShutdown());
		rule.await(() -> listIn(c.get(), ProductDetailShangPinPingJiaFragment.class) != null
				&& listIn(c.get(), ProductDetailShangPinPingJiaFragment.class).getAdapter().getCount() == 3);
	}

	@Test
	public void favouriteAProductAndAScene() throws Exception {
		// The signed-in user's JSON, whose id the stored favourite must carry.
		JSONObject me = rule.signIn("13800000011");
		ProduceDetailActivity a = open(ProduceDetailActivity.class,
				new Intent().putExtra("goods_id", "2").setClass(StubServerRule.context(), ProduceDetailActivity.class));
		rule.await(() -> ((TextView) a.findViewById(R.id.price_tv)).getText().length() > 0);
		// The first toggle adds the product to the server's collections and the second removes it
		// again.
		toggle(a);
		assertEquals(1, collections().length());
		toggle(a);
		assertEquals(0, collections().length());

		ShangYongProductDetailActivity s = open(ShangYongProductDetailActivity.class,
				new Intent().putExtra("id", "201").setClass(StubServerRule.context(), ShangYongProductDetailActivity.class));
		// is_save stays null until the collect state arrives on resume, so a click before then
		// would act on no state.
		rule.await(() -> ReflectionHelpers.getField(s, "is_save") != null); // the collect state comes on resume
		s.findViewById(R.id.tv_collect).performClick();
		rule.await(() -> collections().length() == 1);
		// A scene favourite is stored with type "2".
		assertEquals("2", collections().getJSONObject(0).getString("type"));
		assertEquals(me.getString("id"), collections().getJSONObject(0).getString("user_id"));
	}

	/** Taps the favourite toggle and waits for its answer, which changes the icon. */
	private void toggle(Activity a) throws Exception {
		TextView icon = a.findViewById(R.id.save_tv);
		// Index 1 is the top drawable of the left, top, right and bottom array; the answer swaps
		// in a new drawable, so identity is compared.
		Object before = icon.getCompoundDrawables()[1];
		a.findViewById(R.id.save_layout).performClick();
		rule.await(() -> icon.getCompoundDrawables()[1] != before);
	}

	/** Lets the answers already asked for arrive. */
	static void settle() throws InterruptedException {
		// Thirty rounds of running the main looper's queued work and sleeping 20 ms, about 600 ms
		// in all.
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/**
	 * The live collections array in the server's "mall" data, read again on each call.
	 */
	private JSONArray collections() throws Exception {
		return rule.server.data("mall").getJSONArray("collections");
	}

	/**
	 * Tapping a platform in the share popup must end in the share-error toast.
	 */
	@Test
	public void shareTellsThatNoPlatformIsReachable() throws Exception {
		ShangYongProductDetailActivity s = open(ShangYongProductDetailActivity.class,
				new Intent().putExtra("id", "201").setClass(StubServerRule.context(), ShangYongProductDetailActivity.class));
		s.findViewById(R.id.share_iv).performClick();
		PopupWindow p = popup();
		assertTrue(p.isShowing());
		p.getContentView().findViewById(R.id.btn_weibo).performClick();
		rule.await(() -> "分享错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * An empty send must be refused, and a text send must show one row stored with the user's id.
	 * A picture with no path must be refused, and ten shop answers must show on the left after a
	 * reload.
	 */
	@Test
	public void consultSendsTextAndRefusesEmpty() throws Exception {
		JSONObject me = rule.signIn("13800000012");
		ShangPinZiXunActivity a = open(ShangPinZiXunActivity.class, new Intent().putExtra("goods_id", "1")
				.putExtra("type", "1").setClass(StubServerRule.context(), ShangPinZiXunActivity.class));
		TextView name = a.findViewById(R.id.tv_name);
		rule.await(() -> name.getText().length() > 0);
		EditText et = a.findViewById(R.id.message_et);
		// IME_ACTION_SEND is the editor action the screen sends on.
		et.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals("请输入文字", ShadowToast.getTextOfLatestToast());
		et.setText("有现货吗");
		et.onEditorAction(EditorInfo.IME_ACTION_SEND);
		ListView l = (ListView) list(a.findViewById(android.R.id.content), R.id.listView1);
		rule.await(() -> rows(l) == 1);
		JSONObject c = rule.server.data("mall").getJSONArray("consultations").getJSONObject(0);
		assertEquals("有现货吗", c.getString("content"));
		assertEquals(me.getString("id"), c.getString("user_id"));
		// a picture the media store knows no path of is refused
		Robolectric.setupContentProvider(com.obbero.hanneng.view.login.AccountTest.MediaStore.class, "media");
		a.findViewById(R.id.select_pic_btn).performClick();
		shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		// Replies to the picker intent as if a gallery returned this image URI.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
		assertEquals("图片无法加载,请尝试其他图片", ShadowToast.getTextOfLatestToast());
		// the shop answers; reloaded, its answers sit on the shop's (left) side
		for (int i = 0; i < 10; i++) {
			// Each copy of the stored message is marked with from_type "1", the shop's side.
			rule.server.data("mall").getJSONArray("consultations").put(new JSONObject(c.toString()).put("from_type", "1"));
		}
		l.getAdapter().getView(l.getHeaderViewsCount(), null, l);
		// Pull up reloads the newest page, which here is ten rows.
		a.onPullUpToRefresh(null);
		rule.await(() -> rows(l) == 10);
		// The mask keeps only the horizontal bits, so any vertical gravity on the row does not
		// matter.
		assertEquals(Gravity.LEFT, ((LinearLayout) l.getAdapter().getView(l.getHeaderViewsCount(), null, l)).getGravity()
				& Gravity.HORIZONTAL_GRAVITY_MASK);
	}

	/**
	 * A URL in a sent message must become a link. After eleven messages, a failed pull down for
	 * the older page must be asked again and bring the eleventh row.
	 */
	@Test
	public void consultLinksTheAddressAndAsksAgainForAFailedOlderPage() throws Exception {
		rule.signIn("13800000014");
		ShangPinZiXunActivity a = open(ShangPinZiXunActivity.class, new Intent().putExtra("goods_id", "1")
				.putExtra("type", "1").setClass(StubServerRule.context(), ShangPinZiXunActivity.class));
		rule.await(() -> ((TextView) a.findViewById(R.id.tv_name)).getText().length() > 0);
		EditText et = a.findViewById(R.id.message_et);
		et.setText("请看 http://shop.example/a 这款");
		et.onEditorAction(EditorInfo.IME_ACTION_SEND);
		com.handmark.pulltorefresh.library.PullToRefreshListView ptr = a.findViewById(R.id.listView1);
		ListView l = ptr.getRefreshableView();
		rule.await(() -> rows(l) == 1);
		android.text.Spanned text = (android.text.Spanned) ((TextView) l.getAdapter().getView(l.getHeaderViewsCount(), null, l)
				.findViewById(R.id.text_tv)).getText();
		android.text.style.URLSpan[] links = text.getSpans(0, text.length(), android.text.style.URLSpan.class);
		assertEquals(1, links.length);
		assertEquals("http://shop.example/a", links[0].getURL());
		// The link starts at offset 3, after the two leading characters and the space.
		assertEquals(3, text.getSpanStart(links[0]));
		// eleven messages: the newest ten are page 1, the oldest is page 2
		JSONObject c = rule.server.data("mall").getJSONArray("consultations").getJSONObject(0);
		// With the message already sent, this makes eleven in all.
		for (int i = 0; i < 10; i++) {
			rule.server.data("mall").getJSONArray("consultations").put(new JSONObject(c.toString()).put("from_type", "1"));
		}
		// Loads page 1, the newest ten.
		a.onPullUpToRefresh(ptr);
		rule.await(() -> rows(l) == 10);
		// The test relies on the screen reading this property for each request, so only the next
		// pull goes to the unreachable address.
		System.setProperty("hanneng.server", "http://127.0.0.1:1/"); // nothing answers there
		ptr.setRefreshing(false); // a pull-down, as the list starts one
		a.onPullDownToRefresh(ptr);
		rule.await(() -> !ptr.isRefreshing());
		System.setProperty("hanneng.server", rule.server.url());
		ptr.setRefreshing(false);
		a.onPullDownToRefresh(ptr);
		// Eleven rows means the retry asked for the same older page the failed pull missed.
		rule.await(() -> rows(l) == 11);
	}

	/**
	 * The form must check the name, the phone and the city in that order before it sends. The sent
	 * intention must carry the scene's ss_id and the picked city's id.
	 */
	@Test
	public void intentionFormChecksThenSends() throws Exception {
		rule.signIn("13800000013");
		TianXieYiXiangDanActivity a = open(TianXieYiXiangDanActivity.class,
				new Intent().putExtra("ss_id", "203").setClass(StubServerRule.context(), TianXieYiXiangDanActivity.class));
		View save = a.findViewById(R.id.btn_save);
		save.performClick();
		assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_name)).setText("李四");
		((EditText) a.findViewById(R.id.et_phone)).setText("12345");
		save.performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_phone)).setText("13912345678");
		save.performClick();
		assertEquals("请选择所在城市", ShadowToast.getTextOfLatestToast());
		pickCity(rule, a, R.id.address_layout);
		// The first province and city are joined with no separator.
		assertEquals("北京北京市", ((TextView) a.findViewById(R.id.address_tv)).getText().toString());
		save.performClick();
		// The activity finishes only after a successful answer, so finishing marks that the send
		// completed.
		rule.await(() -> a.isFinishing());
		assertEquals("填写成功", ShadowToast.getTextOfLatestToast());
		JSONObject lead = rule.server.data("mall").getJSONArray("intentions").getJSONObject(0);
		assertEquals("203", lead.getString("ss_id"));
		assertEquals("2", lead.getString("city_id"));
	}

	/**
	 * The latest popup shown anywhere in the application, not only in one activity.
	 */
	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Opens the city popup from the row (fetching the list once) and takes its first city. */
	static void pickCity(StubServerRule rule, Activity a, int row) throws Exception {
		a.findViewById(row).performClick();
		// The popup shows once the city list arrives, so the test waits for it rather than
		// clicking at once.
		rule.await(() -> popup() != null
				&& popup().isShowing());
		// The confirm button takes the entry selected by default, which is the first city.
		popup().getContentView().findViewById(R.id.btn_comeplet).performClick();
	}

	/**
	 * The title must come from the name extra, and the web view must load a URL ending in the
	 * activity id.
	 */
	@Test
	public void activityPageIsTitledAndLoaded() {
		ActivityDetailActivity a = open(ActivityDetailActivity.class, new Intent().putExtra("activity_id", "1")
				.putExtra("name", "光伏节优惠").setClass(StubServerRule.context(), ActivityDetailActivity.class));
		assertEquals("光伏节优惠", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
		assertTrue(shadowOf((android.webkit.WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl()
				.endsWith("activityDetail&id=1"));
	}
}
