/*
 * Drives the shopping cart, buy-now checkout, payment and recipient-address screens under
 * Robolectric, with the StubServerRule server and helpers shared from MallTest. Before each test a
 * user is signed in; helpers then write carts, addresses and orders straight into the server's
 * "mall" data under that user's id, and for the recipient into the app's UserInfoBean as well.
 * Tests click through the screens, wait for server answers with rule.await, and check the server's
 * JSON records and the app's stored user. Results from child screens are delivered by hand with
 * receiveResult, so each test starts, opens and answers screens in the order the app would.
 */
package com.obbero.hanneng.view.mall;

import static com.obbero.hanneng.view.mall.MallTest.next;
import static com.obbero.hanneng.view.mall.MallTest.open;
import static com.obbero.hanneng.view.mall.MallTest.pickCity;
import static com.obbero.hanneng.view.mall.MallTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.hanneng.R;
import com.obbero.hanneng.StubServerRule;
import com.obbero.hanneng.view.adapter.ShoppingCartAdapter;
import com.obbero.hanneng.view.bean.ProduceBean;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.mine.AddOrEditRecipientAddressActivity;
import com.obbero.hanneng.view.mine.InvoiceActivity;
import com.obbero.hanneng.view.mine.RecipientAddressActivity;
import com.unionpay.uppay.PayActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import server.StubServer;

/** The cart, checkout, payment and address jobs H1-H5 and K2, with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
	/**
	 * JUnit creates a new test object for each test, so each test gets its own rule and server.
	 */
	@Rule
	public StubServerRule rule = new StubServerRule();

	/**
	 * The signed-in user's server record; its "id" ties cart rows, addresses and orders to this
	 * user, and its "address_id" is the server's default address.
	 */
	private JSONObject me;

	@Before
	public void signIn() throws Exception {
		// Runs before every test, so each test starts with the app logged in as this user.
		me = rule.signIn("13800000021");
	}

	private JSONObject mall() {
		return rule.server.data("mall");
	}

	/** A stored default address, also held on the app as the recipient. */
	private void recipient() throws Exception {
		// Address "77" is added on the server and made the user's default there.
		JSONObject a = new JSONObject().put("id", "77").put("user_id", me.getString("id")).put("name", "王五")
				.put("phone", "13700000000").put("address", "朝阳路2号").put("city_id", "2").put("city_name", "北京市")
				.put("province_name", "北京");
		mall().getJSONArray("addresses").put(a);
		me.put("address_id", "77");
		// The same recipient is copied into the app's user and saved, because the checkout screens
		// read it from the app rather than from the server.
		UserInfoBean u = UserInfoBean.getUserInfo(StubServerRule.context());
		u.setAddress_id("77");
		u.setmName("王五");
		u.setmPhone("13700000000");
		u.setmAddress("朝阳路2号");
		u.setmCity("北京市");
		UserInfoBean.saveUserinfo(StubServerRule.context());
	}

	private ProduceDetailActivity product(String id) throws Exception {
		// Opens the product screen for the given goods id through MallTest.open.
		ProduceDetailActivity a = open(ProduceDetailActivity.class,
				new Intent().putExtra("goods_id", id).setClass(StubServerRule.context(), ProduceDetailActivity.class));
		// The price is filled from the server, so a non-empty price means the product has loaded.
		rule.await(() -> ((TextView) a.findViewById(R.id.price_tv)).getText().length() > 0);
		return a;
	}

	/** Taps option o of spec group g in the showing spec popup. */
	private static void choose(int g, int o) {
		// Each child of attribute_layout is one option group, and its attrobute_child_layout holds
		// that group's options in order.
		ViewGroup groups = popup().getContentView().findViewById(R.id.attribute_layout);
		((ViewGroup) groups.getChildAt(g).findViewById(R.id.attrobute_child_layout)).getChildAt(o).performClick();
	}

	/**
	 * btn_queding in the showing popup confirms the choice and count.
	 */
	private static void confirm() {
		popup().getContentView().findViewById(R.id.btn_queding).performClick();
	}

	private JSONArray cart() throws Exception {
		return mall().getJSONArray("carts");
	}

	@Test
	public void addToCartNeedsAnOptionOfEachGroup() throws Exception {
		ProduceDetailActivity a = product("4");
		a.findViewById(R.id.jiarugouche_btn).performClick();
		// Choosing only in group 0 leaves group 1 empty, so confirm is refused with a message and
		// nothing reaches the server.
		choose(0, 0);
		confirm();
		assertEquals("请选择属性", ShadowToast.getTextOfLatestToast());
		// The second option of group 1, then one tap on jia_iv, takes the count from 1 to 2.
		choose(1, 1);
		popup().getContentView().findViewById(R.id.jia_iv).performClick();
		confirm();
		// The button's text changes only once the server has accepted the line.
		rule.await(() -> "已加入购物车".equals(((TextView) a.findViewById(R.id.jiarugouche_btn)).getText().toString()));
		JSONObject row = cart().getJSONObject(0);
		assertEquals(2, row.getInt("goods_number"));
		// The server row keeps each chosen option under its group's name.
		assertEquals("青灰", row.getJSONObject("chosen").getJSONObject("颜色").getString("son_name"));
		assertEquals("加大", row.getJSONObject("chosen").getJSONObject("尺寸").getString("son_name"));
	}

	@Test
	public void confirmSendsAgainAfterAFailedRequest() throws Exception {
		ProduceDetailActivity a = product("3");
		// The test relies on the app reading the server address from this property on each
		// request, so port 1 makes this confirm fail.
		System.setProperty("hanneng.server", "http://127.0.0.1:1/"); // nothing answers there
		a.findViewById(R.id.jiarugouche_btn).performClick();
		confirm();
		rule.await(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		// Pointing the property back to the server lets the second confirm reach it.
		System.setProperty("hanneng.server", rule.server.url());
		a.findViewById(R.id.jiarugouche_btn).performClick();
		confirm();
		rule.await(() -> "已加入购物车".equals(((TextView) a.findViewById(R.id.jiarugouche_btn)).getText().toString()));
		// Only the second confirm added a line: the failed request left nothing on the server and
		// did not block another try.
		assertEquals(1, cart().length());
	}

	private void inCart(String goodsId, int number, JSONObject chosen) throws Exception {
		// Writes a cart line straight into the server's data, with an id from nextId(), for the
		// signed-in user.
		cart().put(new JSONObject().put("id", rule.server.nextId()).put("user_id", me.getString("id"))
				.put("goods_id", goodsId).put("goods_number", number).put("chosen", chosen));
	}

	private static JSONObject option(String group, String groupId, String id, String name) throws Exception {
		// An option is stored under its group name with the group id and the chosen option's id
		// and name.
		return new JSONObject().put(group, new JSONObject().put("id", groupId).put("son_id", id).put("son_name", name));
	}

	@Test
	public void cartLineIsEditedAndDeleted() throws Exception {
		inCart("1", 1, option("功率", "11", "12", "250W"));
		inCart("2", 1, option("颜色", "21", "22", "白色"));
		ShoppingCartActivity a = open(ShoppingCartActivity.class, new Intent(StubServerRule.context(), ShoppingCartActivity.class));
		ListView l = a.findViewById(R.id.listView1);
		// The list is filled from the server, so waiting for two rows shows both lines have
		// loaded.
		rule.await(() -> l.getAdapter().getCount() == 2);
		// right_tv toggles edit mode, and its text changes to mark it; a row tap only opens the
		// option popup in this mode.
		a.right_tv.performClick();
		assertEquals("完成", a.right_tv.getText().toString());
		l.performItemClick(null, 0, 0);
		// The second option of the power group, 300W, replaces 250W, and jia_iv raises the count
		// from 1 to 2.
		choose(0, 1);
		popup().getContentView().findViewById(R.id.jia_iv).performClick();
		confirm();
		rule.await(() -> !popup().isShowing()); // the edit's answer closes the popup
		assertEquals(2, cart().getJSONObject(0).getInt("goods_number"));
		assertEquals("300W", cart().getJSONObject(0).getJSONObject("chosen").getJSONObject("功率").getString("son_name"));
		// The cart reloads one second after the edit, so the looper is advanced by a second to
		// start the reload.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the cart reloads a second after the edit
		Dialog reload = ShadowDialog.getLatestDialog();
		// The reload's wait dialog closing means the list holds the reloaded rows.
		rule.await(() -> !reload.isShowing());
		// A freshly built view for row 1 gets a delete_iv that acts on that row, here the goods
		// "2" line.
		l.getAdapter().getView(1, null, l).findViewById(R.id.delete_iv).performClick();
		rule.await(() -> l.getAdapter().getCount() == 1 && cart().length() == 1);
		// Only the goods "1" line remains on the server.
		assertEquals("1", cart().getJSONObject(0).getString("goods_id"));
	}

	@Test
	public void recycledCartRowShowsOnlyItsOwnOptions() throws Exception {
		// A product with one option group holding one chosen option, built without the server.
		ProduceBean withOption = new ProduceBean();
		ProduceBean.Attribute power = withOption.new Attribute();
		ProduceBean.Attribute.SubAttribute chosen = power.new SubAttribute();
		chosen.setName("250W");
		power.setName("功率");
		power.setAttrs(new ArrayList<ProduceBean.Attribute.SubAttribute>(Arrays.asList(chosen)));
		withOption.setAttr(new ArrayList<ProduceBean.Attribute>(Arrays.asList(power)));
		// The second product has no option list at all.
		ProduceBean withoutOptions = new ProduceBean(); // its option list is null
		ShoppingCartAdapter adapter = new ShoppingCartAdapter(new ArrayList<ProduceBean>(Arrays.asList(withOption, withoutOptions)),
				StubServerRule.context(), (group, child) -> {});
		ListView l = new ListView(StubServerRule.context());
		// Row 0 shows one view in rl_attr_container for its one option.
		View row = adapter.getView(0, null, l);
		ViewGroup options = row.findViewById(R.id.rl_attr_container);
		assertEquals(1, options.getChildCount());
		// Passing the row back as convertView makes the adapter reuse the same view for row 1.
		assertEquals(row, adapter.getView(1, row, l));
		// Reused for a product with no options, the row must hold no option views from row 0.
		assertEquals(0, options.getChildCount());
	}

	/** Buy now of one goods without options; answers the checkout screen's intent. */
	private Intent buyNow(ProduceDetailActivity a) throws Exception {
		// Goods "3" has no option groups, so confirm can be pressed at once.
		a.findViewById(R.id.shangpinjiesuan_btn).performClick();
		confirm();
		// The next screen starts only after the server's answer, so the test waits before
		// consuming the intent.
		rule.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void buyNowAsksForARecipientFirst() throws Exception {
		ProduceDetailActivity a = product("3");
		// With no recipient, buy now leads to the address screen and creates no order.
		assertEquals(RecipientAddressActivity.class.getName(), buyNow(a).getComponent().getClassName());
		assertEquals(null, StubServer.find(rule.server.orders, "user_id", me.getString("id")));
		recipient();
		Intent i = buyNow(a);
		assertEquals(ShangPinJieSuanActivity.class.getName(), i.getComponent().getClassName());
		// Once a recipient exists, buy now creates an unpaid order ("status" "0") and passes its
		// id and total to ShangPinJieSuanActivity.
		assertEquals("5600", i.getStringExtra("money"));
		JSONObject o = StubServer.find(rule.server.orders, "id", i.getStringExtra("indent_id"));
		assertEquals("5600", o.getString("total_price"));
		assertEquals("0", o.getString("status"));
	}

	@Test
	public void cartCheckoutOrdersEveryLineWithItsTotal() throws Exception {
		recipient();
		// Two lines: goods "4" once with colour and size chosen, and goods "1" twice with a power
		// option.
		inCart("4", 1, option("颜色", "41", "42", "青灰").put("尺寸", new JSONObject().put("id", "44").put("son_id", "45").put("son_name", "标准")));
		inCart("1", 2, option("功率", "11", "12", "250W"));
		ShoppingCartActivity a = open(ShoppingCartActivity.class, new Intent(StubServerRule.context(), ShoppingCartActivity.class));
		// The checkout bar is shown only once the cart has loaded.
		rule.await(() -> a.findViewById(R.id.rl_bottom_tips).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.rl_bottom_tips).performClick();
		rule.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = next(a, ShangPinJieSuanActivity.class);
		// The money is the sum over all lines of price × count, shown with two decimals, and the
		// order stores the same total.
		assertEquals("3280.50", i.getStringExtra("money"));
		JSONObject o = StubServer.find(rule.server.orders, "id", i.getStringExtra("indent_id"));
		assertEquals("3280.50", o.getString("total_price"));
		assertEquals(2, o.getJSONArray("goods").length());
		// Checking out removes every line from the server's cart.
		assertEquals(0, cart().length());
		// back on the cart: its list is empty and checkout is gone
		assertEquals(0, ((ListView) a.findViewById(R.id.listView1)).getCount());
		assertEquals(View.GONE, a.findViewById(R.id.rl_bottom_tips).getVisibility());
	}

	@Test
	public void paymentAnswersUnpaid() throws Exception {
		recipient();
		Intent i = buyNow(product("3"));
		// Clearing the app's address after the order exists makes the payment screen refuse to
		// pay.
		UserInfoBean.getUserInfo(StubServerRule.context()).setmAddress("");
		ShangPinJieSuanActivity a = open(ShangPinJieSuanActivity.class, i);
		// Drains any started-for-result intents left over from the earlier screens, so the next
		// read is the one the address click starts.
		while (shadowOf(a).getNextStartedActivityForResult() != null) {
			// what the product screen started
		}
		a.findViewById(R.id.btn_payment).performClick();
		assertEquals("收货地址不能为空", ShadowToast.getTextOfLatestToast());
		// The address pick is answered by hand with a "data" map, the shape the payment screen
		// reads from the result.
		a.findViewById(R.id.set_shouhuorenxinxi_layout).performClick();
		HashMap<String, String> chosen = new HashMap<String, String>();
		chosen.put("id", "77");
		chosen.put("name", "王五");
		chosen.put("phone", "13700000000");
		chosen.put("address", "朝阳路2号");
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", chosen));
		a.findViewById(R.id.set_fapiaoxinxi_layout).performClick();
		Intent invoice = shadowOf(a).getNextStartedActivityForResult().intent;
		InvoiceActivity inv = open(InvoiceActivity.class, invoice);
		((EditText) inv.findViewById(R.id.et_company_or_personal_name)).setText("王五");
		// right_tv on the invoice screen sets its result, which is then passed back to the payment
		// screen.
		inv.right_tv.performClick();
		shadowOf(a).receiveResult(invoice, Activity.RESULT_OK, shadowOf(inv).getResultIntent());
		assertEquals("王五", ((TextView) a.findViewById(R.id.tv_fapiao_name)).getText().toString());

		JSONObject o = StubServer.find(rule.server.orders, "id", i.getStringExtra("indent_id"));
		a.findViewById(R.id.btn_payment).performClick();
		// The payment options popup appears only after the server's answer to the payment click.
		rule.await(() -> popup() != null && popup().getContentView().findViewById(R.id.btn_alipay) != null && popup().isShowing());
		// That same request stored the chosen address and invoice type on the order.
		assertEquals("77", o.getString("address_id"));
		assertEquals("0", o.getString("invoice_type"));
		// The alipay path ends in failure, shown as a toast while the order stays unpaid.
		popup().getContentView().findViewById(R.id.btn_alipay).performClick();
		rule.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// MallTest.settle() lets the reports the failure started finish before the order's status
		// is read.
		MallTest.settle();
		assertEquals("0", o.getString("status"));
		assertTrue(!a.isFinishing());

		a.findViewById(R.id.btn_payment).performClick();
		rule.await(() -> popup().getContentView().findViewById(R.id.btn_unionpay) != null && popup().isShowing());
		popup().getContentView().findViewById(R.id.btn_unionpay).performClick();
		rule.await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		Intent plugin = shadowOf(a).getNextStartedActivityForResult().intent;
		// The UnionPay plugin is started with the order's "tn" from the server.
		assertEquals(o.getString("tn"), plugin.getStringExtra("tn"));
		PayActivity p = Robolectric.buildActivity(PayActivity.class, plugin).setup().get();
		// PayActivity's result code and intent are handed back to the payment screen as the
		// plugin's answer.
		shadowOf(a).receiveResult(plugin, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		// The failure is shown as an alert dialog and the order stays unpaid.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("支付失败"));
		MallTest.settle();
		assertEquals("0", o.getString("status"));
	}

	@Test
	public void acceptedFailureReportIsNotTakenForPaid() throws Exception {
		recipient();
		Intent i = buyNow(product("3"));
		AtomicInteger reports = new AtomicInteger();
		// Replaces the server's "confirmationPayment" handler with one that accepts the report and
		// counts each call.
		rule.server.on("confirmationPayment", q -> {
			reports.incrementAndGet();
			return StubServer.ok("已记录"); // a server that records the failed payment and answers state 1
		});
		ShangPinJieSuanActivity a = open(ShangPinJieSuanActivity.class, i);
		// Drains the intents the earlier screens started, so the final check sees only what
		// payment starts.
		while (shadowOf(a).getNextStartedActivity() != null) {
			// what the screens before started
		}
		a.findViewById(R.id.btn_payment).performClick();
		rule.await(() -> popup() != null && popup().getContentView().findViewById(R.id.btn_alipay) != null && popup().isShowing());
		popup().getContentView().findViewById(R.id.btn_alipay).performClick();
		// Exactly one report must reach the server for the failed payment.
		rule.await(() -> reports.get() == 1);
		MallTest.settle();
		// Even though the server accepted the report, the screen must still show the failure
		// toast.
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(!a.isFinishing());
		// No success screen is started and the payment screen stays open.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void addressIsCheckedAddedEditedAndMadeDefault() throws Exception {
		// Opened in ACTION_TYPE_SET mode, the mode in which the bottom button sets the default
		// address.
		RecipientAddressActivity list = open(RecipientAddressActivity.class, new Intent(StubServerRule.context(),
				RecipientAddressActivity.class).putExtra(RecipientAddressActivity.ACTION_TYPE, RecipientAddressActivity.ACTION_TYPE_SET));
		// right_tv opens the add form.
		list.right_tv.performClick();
		Intent add = next(list, AddOrEditRecipientAddressActivity.class);
		AddOrEditRecipientAddressActivity f = open(AddOrEditRecipientAddressActivity.class, add);
		View save = f.findViewById(R.id.btn_save);
		save.performClick();
		// The form checks in a fixed order: name, phone format, city, then street; each fix moves
		// the message on to the next field.
		assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());
		((EditText) f.findViewById(R.id.et_name)).setText("赵六");
		((EditText) f.findViewById(R.id.et_phone)).setText("123");
		save.performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		((EditText) f.findViewById(R.id.et_phone)).setText("13600000000");
		save.performClick();
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
		// pickCity from MallTest picks a city through the popup under edit_address_layout.
		pickCity(rule, f, R.id.edit_address_layout);
		save.performClick();
		assertEquals("请输入收货地址", ShadowToast.getTextOfLatestToast());
		((EditText) f.findViewById(R.id.et_address)).setText("人民路3号");
		save.performClick();
		rule.await(() -> f.isFinishing());
		// The saved address is the server's first, since the user had none.
		JSONObject a = mall().getJSONArray("addresses").getJSONObject(0);
		assertEquals("北京市", a.getString("city_name"));
		// The add result is handed back by hand so the list reloads with the new address.
		shadowOf(list).receiveResult(add, Activity.RESULT_OK, shadowOf(f).getResultIntent());
		ListView l = list.findViewById(R.id.listview);
		assertEquals(1, l.getAdapter().getCount());

		l.performItemClick(null, 0, 0);
		Intent edit = next(list, AddOrEditRecipientAddressActivity.class);
		AddOrEditRecipientAddressActivity e = open(AddOrEditRecipientAddressActivity.class, edit);
		// Tapping the row opens the edit form with that address, which must refuse an unchanged
		// save.
		savesOnlyAChange(e, a);

		// Clearing the server's default leaves no address chosen, so the bottom button is refused.
		me.put("address_id", "");
		list.findViewById(R.id.rl_bottom_tips).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		l.getAdapter().getView(0, null, l).findViewById(R.id.cb).performClick();
		// The checkbox's effect is posted, so the looper is idled before the button is pressed.
		ShadowLooper.idleMainLooper();
		list.findViewById(R.id.rl_bottom_tips).performClick();
		rule.await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// Setting the default stores the address id on the server and copies the edited street
		// into the app's user.
		assertEquals(a.getString("id"), me.getString("address_id"));
		assertEquals("人民路5号", UserInfoBean.getUserInfo(StubServerRule.context()).getmAddress());
	}

	/** Saving the address unchanged is refused; a changed street reaches the stand-in's address. */
	private void savesOnlyAChange(AddOrEditRecipientAddressActivity e, JSONObject address) throws Exception {
		// The form compares against what it was opened with and refuses to save when nothing
		// changed.
		e.findViewById(R.id.btn_save).performClick();
		assertEquals("信息没有改变,无需保存", ShadowToast.getTextOfLatestToast());
		((EditText) e.findViewById(R.id.et_address)).setText("人民路5号");
		e.findViewById(R.id.btn_save).performClick();
		rule.await(() -> e.isFinishing());
		// The changed street is written into the server's address record passed in.
		assertEquals("人民路5号", address.getString("address"));
	}

	@Test
	public void k2DeletedDefaultIsNotChosenAndAnEditWithoutCityNamesIsCompared() throws Exception {
		// The default address "77" is added first, so it is the first row of the list.
		recipient();
		JSONObject other = new JSONObject().put("id", "78").put("user_id", me.getString("id")).put("name", "赵六")
				.put("phone", "13600000000").put("address", "人民路3号").put("city_id", "2");
		// A second address with a city id but no province or city name.
		mall().getJSONArray("addresses").put(other);
		// choose mode: the default address is the chosen one until it is deleted
		RecipientAddressActivity list = open(RecipientAddressActivity.class, new Intent(StubServerRule.context(), RecipientAddressActivity.class));
		ListView l = list.findViewById(R.id.listview);
		rule.await(() -> l.getAdapter().getCount() == 2);
		// A long press on row 0, the default "77", asks to delete it, and queding_layout confirms.
		l.getOnItemLongClickListener().onItemLongClick(l, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.queding_layout).performClick();
		rule.await(() -> l.getAdapter().getCount() == 1);
		// With the default gone, nothing is chosen, so the bottom button is refused and the list
		// stays open.
		list.findViewById(R.id.rl_bottom_tips).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		assertFalse(list.isFinishing());

		// an edit opened without the province and city names
		AddOrEditRecipientAddressActivity e = open(AddOrEditRecipientAddressActivity.class,
				new Intent(StubServerRule.context(), AddOrEditRecipientAddressActivity.class)
						.putExtra(AddOrEditRecipientAddressActivity.ACTION_KEY_ADDOREDIT, AddOrEditRecipientAddressActivity.ACTION_KEY_EDIT)
						.putExtra(AddOrEditRecipientAddressActivity.ACTION_KEY_ADDRESS_ID, "78")
						.putExtra(AddOrEditRecipientAddressActivity.ACTION_KEY_NAME, "赵六")
						.putExtra(AddOrEditRecipientAddressActivity.ACTION_KEY_PHONE, "13600000000")
						.putExtra(AddOrEditRecipientAddressActivity.ACTION_KEY_CITY, "2")
						.putExtra(AddOrEditRecipientAddressActivity.ACTION_KEY_ADDRESS, "人民路3号"));
		// Opened without province and city names, the form must still see an unchanged save as
		// unchanged and accept a changed street.
		savesOnlyAChange(e, other);
	}
}
