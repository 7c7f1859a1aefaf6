/*
 * Drives the login, registration and password-reset screens under Robolectric against the
 * StubServer that StubServerRule holds, then checks what the screens show and what the server's
 * JSON records hold. Each test builds an activity, types into its EditText fields and clicks. When
 * a click calls the server, the test waits with reply() until the screen's wait dialog closes
 * before it reads the toast or the records. Screens are chained through opened(), which takes the
 * intent the previous screen started, so the steps must run in screen order. Verification codes
 * are read back from the server's "account" data, and stored() gives a user the server knows but
 * the app has logged out.
 */
package com.obbero.hanneng.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.obbero.hanneng.R;
import com.obbero.hanneng.StubServerRule;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.util.SharedPreferenceUtil;
import com.obbero.hanneng.view.util.Utils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import server.StubServer;

/** The account jobs B1-B4 through their screens, with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * JUnit creates a new test object for each test, so each test gets its own rule instance,
	 * which provides the server, its data, sign-in and await.
	 */
	@Rule
	public StubServerRule rule = new StubServerRule();

	/**
	 * Every test uses this one number, and code() looks codes up under it, so a test that typed
	 * another number would find no code.
	 */
	private static final String PHONE = "13800000001";

	/**
	 * Reads the user info the app keeps on the device, so assertions see what the screens saved
	 * rather than the server's record.
	 */
	private UserInfoBean user() {
		return UserInfoBean.getUserInfo(StubServerRule.context());
	}

	/** A user the server holds (password 123456), logged out on the app. */
	private JSONObject stored() throws Exception {
		// The returned object is the server's own record for the user, as b4 shows when its "pwd"
		// changes after a reset, so later reads see what the server writes. Logging out on the app
		// afterwards makes the test go through the login screen itself.
		JSONObject u = rule.signIn(PHONE);
		UserInfoBean.userLogout(StubServerRule.context());
		return u;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Returns whatever toast is latest after the click, so each caller asserts straight after the
	 * action whose message it expects; a click that shows no toast would leave an older text here.
	 */
	private static String click(Activity a, int id) {
		a.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The screen the activity opened, started with the intent it was given. */
	private static <T extends Activity> T opened(Activity from, Class<T> cls) {
		// getNextStartedActivity consumes the started intent, so a second opened() for the same
		// click finds nothing and fails on the null intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume with the same intent, so any extras the previous
		// screen put on it reach the new screen.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits until the screen has the server's answer (its wait dialog is closed). */
	private void reply() throws Exception {
		// The condition reads the latest dialog, so it assumes the screen has shown a dialog for
		// its request before this wait starts.
		rule.await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private String code(String kind) throws Exception {
		// The server keeps sent codes per kind ("register_codes" or "reset_codes") keyed by phone,
		// so the request that sends the code must already be answered (reply()) before this read.
		return rule.server.data("account").getJSONObject(kind).getString(PHONE);
	}

	private LoginActivity login(String phone, String pwd) throws Exception {
		// Fills both fields, clicks login and waits for the answer; it returns the activity
		// whether or not the server accepted, so callers decide by isFinishing().
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_tel, phone);
		type(login, R.id.login_password, pwd);
		click(login, R.id.bt_login);
		reply();
		return login;
	}

	@Test
	public void b1LogsInWithPhoneAndPassword() throws Exception {
		JSONObject u = stored();
		LoginActivity login = login(PHONE, "123456");
		// A successful login closes the login screen.
		assertTrue(login.isFinishing());
		// The token and nickname from the server's record must be copied into the app's
		// UserInfoBean.
		assertEquals(u.getString("token"), user().getToken());
		assertEquals(u.getString("nickname"), user().getNickname());
		assertFalse(user().getIs_bind());
		// The phone is also remembered under "account" in the "account_info" preferences.
		assertEquals(PHONE, SharedPreferenceUtil.init(login, "account_info", 0).getString("account"));
		// the new token is good for the next call
		rule.await(() -> u.has("log_time"));
	}

	@Test
	public void b2b3RegistersWithTheSmsCodeAProfileAndAnAvatar() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// right_tv on the login screen leads to RegisterActivity.
		click(login, R.id.right_tv);
		RegisterActivity reg = opened(login, RegisterActivity.class);
		type(reg, R.id.phone_et, PHONE);
		// Asks the server for a register code; reply() waits for the answer so code() can read it.
		click(reg, R.id.get_code_btn);
		reply();
		// The screen compares against the code the server sent: wrongInputGetsTheScreensOwnMessage
		// shows "123456" refused before any code was asked for.
		type(reg, R.id.register_yanzhengma, code("register_codes"));
		type(reg, R.id.register_password, "abc123");
		click(reg, R.id.bt_next);

		// bt_next passes phone, code and password on to RegisterNextActivity, the same extras b3
		// builds by hand.
		RegisterNextActivity next = opened(reg, RegisterNextActivity.class);
		type(next, R.id.et_name, "小明");
		// radio1 is the choice that the server later records as gender "2".
		click(next, R.id.radio1);
		// The provider must be in place before the photo choice, because the screen queries
		// authority "media" when it handles the camera result.
		Robolectric.setupContentProvider(MediaStore.class, "media");
		click(next, R.id.photo_iv);
		PopupWindow pop = shadowOf(next.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.btn_take_photo).performClick();
		// The camera intent is only recorded, never run, so the test writes the picture itself to
		// Utils.path, the file the screen reads back.
		Intent camera = shadowOf(next).getNextStartedActivityForResult().intent;
		FileOutputStream photo = new FileOutputStream(Utils.path);
		// A 40×30 ARGB bitmap is enough to give a valid PNG file to upload.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
		photo.close();
		// RESULT_OK with null data stands for a camera that wrote to the given file; reply() then
		// waits for the avatar upload to end.
		shadowOf(next).receiveResult(camera, Activity.RESULT_OK, null);
		reply();
		click(next, R.id.bt_sure);
		// bt_sure sends the registration; the screen finishes only once the server has answered.
		rule.await(() -> next.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		// The new record must hold the typed phone and password, gender "2", and a logo path under
		// "uploads/" that the app also keeps.
		JSONObject u = StubServer.find(rule.server.users, "phone", PHONE);
		assertEquals(PHONE, u.getString("phone"));
		assertEquals("abc123", u.getString("pwd"));
		assertEquals("2", u.getString("gender"));
		assertEquals("小明", user().getNickname());
		assertEquals(u.getString("token"), user().getToken());
		assertTrue(u.getString("logo").startsWith("uploads/"));
		assertEquals(u.getString("logo"), user().getLogo());
	}

	@Test
	public void b3TheAvatarWaitEndsOnAFailedUploadAndAPathlessPickSendsNothing() throws Exception {
		// Starts RegisterNextActivity directly with the extras RegisterActivity would pass, so the
		// test skips the code step.
		RegisterNextActivity next = Robolectric.buildActivity(RegisterNextActivity.class, new Intent()
				.putExtra("phone", PHONE).putExtra("code", "123456").putExtra("pwd", "abc123")).setup().get();
		Robolectric.setupContentProvider(MediaStore.class, "media");
		// the gallery's picture has no path the media store knows
		click(next, R.id.photo_iv);
		shadowOf(next.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Intent gallery = shadowOf(next).getNextStartedActivityForResult().intent;
		// The provider's query answers a single "_id" column, so this picked URI resolves to no
		// file path.
		shadowOf(next).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// With no path nothing is sent, and the screen stays open with no wait left behind.
		assertFalse(next.isFinishing());

		click(next, R.id.photo_iv);
		shadowOf(next.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
		Intent camera = shadowOf(next).getNextStartedActivityForResult().intent;
		FileOutputStream photo = new FileOutputStream(Utils.path);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
		photo.close();
		// Stopping the server before the camera result makes the avatar upload fail; reply() can
		// only return if the wait dialog closes on that failure too.
		rule.server.stop();
		shadowOf(next).receiveResult(camera, Activity.RESULT_OK, null);
		reply();
	}

	/**
	 * A media store that scans nothing, so the camera is handed the file itself as on an older Android; a picked
	 * picture's row has no file path column.
	 */
	public static class MediaStore extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// An empty Bundle for every call, so the media scan the class comment describes yields
			// nothing.
			return new Bundle();
		}

		public boolean onCreate() { return true; }
		/**
		 * Any query, whatever its projection or selection, gets one row holding "_id" = 1 and no
		 * other columns.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id" });
			c.addRow(new Object[] { 1 });
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void b4RecoversThePasswordWithTheCodeTheServerSent() throws Exception {
		// stored() leaves the user with password 123456 on the server.
		JSONObject u = stored();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.forget_password);
		FindPasswordActivity find = opened(login, FindPasswordActivity.class);
		type(find, R.id.login_tel, PHONE);
		click(find, R.id.bt_yanzhengma);
		reply();
		// The reset code is read from the server's "reset_codes", which is filled only after the
		// bt_yanzhengma request has been answered.
		type(find, R.id.register_yanzhengma, code("reset_codes"));
		type(find, R.id.register_password, "654321");
		click(find, R.id.bt_sure);
		reply();
		assertEquals("找回密码成功", ShadowToast.getTextOfLatestToast());
		assertTrue(find.isFinishing());
		// The server record itself now holds the new password.
		assertEquals("654321", u.getString("pwd"));

		// A fresh login with the new password must close the screen and mark the app's user as
		// logged in.
		assertTrue(login(PHONE, "654321").isFinishing());
		assertTrue(user().getIsLogin());
	}

	@Test
	public void wrongInputGetsTheScreensOwnMessage() throws Exception {
		// Each check here is made by the screen before any request, and the order of the messages
		// shows the order in which each screen tests its fields.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// An empty phone is the first thing the login screen refuses.
		assertEquals("请输入手机号", click(login, R.id.bt_login));
		// Eleven digits starting with 2 fail the screen's phone format, unlike PHONE, which starts
		// with 1.
		type(login, R.id.login_tel, "23800000001");
		assertEquals("请输入正确手机号", click(login, R.id.bt_login));
		type(login, R.id.login_tel, PHONE);
		assertEquals("请输入密码", click(login, R.id.bt_login));

		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Ten digits are refused before a code is asked for.
		type(reg, R.id.phone_et, "1380000000");
		assertEquals("请输入正确手机号", click(reg, R.id.get_code_btn));
		type(reg, R.id.phone_et, PHONE);
		assertEquals("请输入验证码", click(reg, R.id.bt_next));
		// A code typed before any was requested is refused by the screen without a server answer.
		type(reg, R.id.register_yanzhengma, "123456");
		assertEquals("验证码输入错误", click(reg, R.id.bt_next));
		click(reg, R.id.get_code_btn);
		reply();
		type(reg, R.id.register_yanzhengma, code("register_codes"));
		// Five characters are one short of the six the screen needs.
		type(reg, R.id.register_password, "12345");
		assertEquals("密码不能少于6位", click(reg, R.id.bt_next));

		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		// "138" is refused by the reset screen's own phone check.
		type(find, R.id.login_tel, "138");
		assertEquals("请输入正确的手机号", click(find, R.id.bt_yanzhengma));
		type(find, R.id.login_tel, "");
		assertEquals("请输入注册手机号", click(find, R.id.bt_sure));
		type(find, R.id.login_tel, PHONE);
		type(find, R.id.register_yanzhengma, "123456");
		assertEquals("请设置新密码", click(find, R.id.bt_sure));

		// None of the refused input reached the server, and no one is logged in on the app.
		assertNull(StubServer.find(rule.server.users, "phone", PHONE));
		assertFalse(user().getIsLogin());
	}

	@Test
	public void serverRefusesAWrongPasswordAndAWrongCode() throws Exception {
		// The user's password is 123456, so the server refuses 654321.
		JSONObject u = stored();
		LoginActivity login = login(PHONE, "654321");
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// The app stays logged out after the refusal.
		assertFalse(user().getIsLogin());

		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		type(find, R.id.login_tel, PHONE);
		click(find, R.id.bt_yanzhengma);
		reply();
		// Picks a six-digit code that cannot match the one sent: if the server sent 111111 the
		// test types 222222, otherwise 111111.
		String wrong = code("reset_codes").equals("111111") ? "222222" : "111111";
		type(find, R.id.register_yanzhengma, wrong);
		type(find, R.id.register_password, "654321");
		click(find, R.id.bt_sure);
		reply();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(find.isFinishing());
		// The refused reset leaves the stored password unchanged.
		assertEquals("123456", u.getString("pwd"));
	}
}
