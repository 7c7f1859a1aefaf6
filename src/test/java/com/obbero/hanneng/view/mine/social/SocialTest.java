/*
 * Exercises password change, profile editing, private messages, the follow and fan lists and the
 * news feed through real activities and fragments under Robolectric, with StubServerRule's server
 * holding users, messages, follows and collects as JSON. Tests sign users in through the rule,
 * switch the app's stored identity with as(), drive views by id and wait on rule.await for replies
 * before checking both the screen and the server's JSON. Small helpers read toasts, popup buttons,
 * started intents and list adapters, and png writes real image files for pick and camera results.
 * Some tests change process-wide state such as the server address property, the active network or
 * the server itself.
 */
package com.obbero.hanneng.view.mine.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.hanneng.R;
import com.obbero.hanneng.StubServerRule;
import com.obbero.hanneng.view.bean.SixinBean;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.community.HanNengFragment;
import com.obbero.hanneng.view.community.MessageDetailActivity;
import com.obbero.hanneng.view.login.AccountTest;
import com.obbero.hanneng.view.login.LoginActivity;
import com.obbero.hanneng.view.mine.CollectInfoActivity;
import com.obbero.hanneng.view.mine.MessageActivity;
import com.obbero.hanneng.view.mine.ModifyPwdActivity;
import com.obbero.hanneng.view.mine.MyInfoActivity;
import com.obbero.hanneng.view.mine.MyMaiFragmentActivity;
import com.obbero.hanneng.view.mine.SiXinActivity;
import com.obbero.hanneng.view.myview.SharePopupWindow;
import com.obbero.hanneng.view.myview.sortlistview.Content;
import com.obbero.hanneng.view.myview.sortlistview.SideBar;
import com.obbero.hanneng.view.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;

import server.StubServer;

/** Password, profile, private messages, contacts and news (B5, B7, F3, F5-F7, K3-K5) with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
	/**
	 * New server and data per test; signIn and community(key) edit its JSON directly, so a test
	 * can seed rows before a screen loads them.
	 */
	@Rule
	public StubServerRule rule = new StubServerRule();

	/**
	 * Reads the stored user through the app's own accessor each time, so every call sees what the
	 * activities last saved.
	 */
	private static UserInfoBean user() {
		return UserInfoBean.getUserInfo(StubServerRule.context());
	}

	/** Signs the app in as a user the server holds. */
	private static void as(JSONObject u) throws Exception {
		// Starts from a logout so the identity set next replaces whatever signIn left, then
		// saveUserinfo persists it for the activities that open afterwards.
		UserInfoBean.userLogout(StubServerRule.context());
		user().setId(u.getString("id"));
		user().setToken(u.getString("token"));
		user().setNickname(u.getString("nickname"));
		UserInfoBean.saveUserinfo(StubServerRule.context());
	}

	/**
	 * Returns the latest toast even if this click showed none, so it can be one left by an earlier
	 * click; tests expecting a server reply read the toast after an await instead.
	 */
	private static String click(Activity a, int id) {
		a.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Finds a button in the application's most recently shown PopupWindow, such as the gender or
	 * photo-source menus opened by the preceding click.
	 */
	private static View popupButton(int id) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return pop.getContentView().findViewById(id);
	}

	/**
	 * Waits until the latest dialog is dismissed, which these screens do once a request finishes;
	 * it requires that the request showed a dialog.
	 */
	private void reply() throws Exception {
		rule.await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Pops the next started intent, checks it targets cls, then builds that activity from the same
	 * intent so its extras arrive as the app sent them.
	 */
	private static <T extends Activity> T opened(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static ListAdapter list(Activity a, int id) {
		return ((ListView) a.findViewById(id)).getAdapter();
	}

	/**
	 * Writes a real 40x30 PNG at the caller's path so pick and camera results point at a file that
	 * decodes.
	 */
	private static File png(String path) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return new File(path);
	}

	/** The rows of a list with header and footer views. */
	private static int shown(ListView rows) {
		// Counts the wrapped adapter so header and footer rows are left out; with one header and
		// one footer, 5 news items give getCount 7 but shown 5.
		return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount();
	}

	private JSONArray community(String key) throws Exception {
		return rule.server.data("community").getJSONArray(key);
	}

	@Test
	public void b5ChangesThePasswordAndLogsInAgain() throws Exception {
		// The old token is kept so the test can show the server issued a new one after the change.
		JSONObject u = rule.signIn("13800000001");
		String token = u.getString("token");
		ModifyPwdActivity a = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		type(a, R.id.et_oldpwd, "123456");
		type(a, R.id.et_newpwd, "abcdef");
		click(a, R.id.btn_confirm);
		// The screen finishes only after the server accepts, so this waits for the reply before
		// the toast and the Login intent are checked.
		rule.await(() -> a.isFinishing());
		assertEquals("修改成功,请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("abcdef", u.getString("pwd"));
		assertNotEquals(token, u.getString("token"));
		assertFalse(user().getIsLogin());
	}

	@Test
	public void passwordChecksComeBeforeTheServerWhichChecksTheCurrentOne() throws Exception {
		JSONObject u = rule.signIn("13800000001");
		ModifyPwdActivity a = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		// Each local check toasts before any request goes out: empty, then blank-only current
		// password, then no new password, then a 5-character new password below the 6 minimum.
		assertEquals("请输入当前密码", click(a, R.id.btn_confirm));
		type(a, R.id.et_oldpwd, "  ");
		assertEquals("请输入当前密码", click(a, R.id.btn_confirm));
		type(a, R.id.et_oldpwd, "654321");
		assertEquals("请输入新密码", click(a, R.id.btn_confirm));
		type(a, R.id.et_newpwd, "12345");
		assertEquals("密码不能少于6位", click(a, R.id.btn_confirm));
		type(a, R.id.et_newpwd, "abcdef");
		// All local checks pass now, so the request goes out; the server compares 654321 with the
		// stored 123456 and refuses, leaving password, session and screen as they were.
		click(a, R.id.btn_confirm);
		reply();
		assertEquals("当前密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals("123456", u.getString("pwd"));
		assertTrue(user().getIsLogin());
	}

	@Test
	public void b7EditsNameGenderAndAvatar() throws Exception {
		JSONObject u = rule.signIn("13800000001");
		// External storage is reported mounted before the screen is created, so the photo steps
		// run with storage available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyInfoActivity a = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		// A single space counts as an empty name, so saving is refused before any request.
		type(a, R.id.tv_name, " ");
		assertEquals("姓名不能为空", click(a, R.id.right_tv));

		type(a, R.id.tv_name, "小红");
		click(a, R.id.edit_sex_layout);
		// btn_nv picks 女, which the server later stores as gender "2".
		popupButton(R.id.btn_nv).performClick();
		assertEquals("女", ((TextView) a.findViewById(R.id.sex_tv)).getText().toString());
		click(a, R.id.edit_photo_layout);
		popupButton(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		File picked = png(new File(a.getFilesDir(), "picked.png").getPath());
		// The picked file comes back as the gallery result, which makes the activity start a crop
		// intent for it.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		synchronized (rule.server) { // the server holds the upload until the save was tried
			// The crop result's bitmap starts the avatar upload; while this block holds the
			// server's monitor, the tap on right_tv meets that upload still running and is
			// refused.
			shadowOf(a).receiveResult(crop, Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
			assertEquals("头像正在上传中", click(a, R.id.right_tv));
		}
		ImageView photo = (ImageView) a.findViewById(R.id.photo_iv);
		// The drawable from before the upload is kept so the await can tell when the uploaded
		// image has replaced it.
		Drawable before = photo.getDrawable();
		// the uploaded avatar shows
		rule.await(() -> photo.getDrawable() != before);
		// With the upload done, saving sends name, gender and the uploaded logo path and then
		// finishes the screen.
		click(a, R.id.right_tv);
		rule.await(() -> a.isFinishing());

		// Server record and local user must agree afterwards; the logo is whatever uploads/ path
		// the server assigned.
		assertEquals("小红", u.getString("nickname"));
		assertEquals("2", u.getString("gender"));
		assertTrue(u.getString("logo").startsWith("uploads/"));
		assertEquals("小红", user().getNickname());
		assertEquals("2", user().getGender());
		assertEquals(u.getString("logo"), user().getLogo());
	}

	/** A's chat with B, who began the conversation, so the chat's first load shows before anything is sent. */
	private SiXinActivity chatBegunBy(JSONObject b, JSONObject a) throws Exception {
		// One unread message from b to a is seeded so the chat has a first row when it loads.
		community("messages").put(new JSONObject().put("id", "1").put("from_id", b.getString("id")).put("to_id", a.getString("id"))
				.put("content", "在吗").put("pic", "").put("add_time", "2026-12-01 09:00").put("time", "1796086800").put("read", false));
		// FRIEND_ID and FRIEND_NAME tell the chat whose conversation to load and whom to send to.
		return Robolectric.buildActivity(SiXinActivity.class, new Intent(StubServerRule.context(), SiXinActivity.class)
				.putExtra(SiXinActivity.FRIEND_ID, b.getString("id")).putExtra(SiXinActivity.FRIEND_NAME, "B")).setup().get();
	}

	@Test
	public void f3k3ATextAndAPictureReachTheFriendsInboxAndConversation() throws Exception {
		JSONObject b = rule.signIn("13800000002");
		JSONObject a = rule.signIn("13800000001");
		SiXinActivity chat = chatBegunBy(b, a);
		EditText et = (EditText) chat.findViewById(R.id.message_et);
		// Sending with an empty field only toasts, so the list still holds just the seeded
		// message.
		et.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals("请输入文字", ShadowToast.getTextOfLatestToast());
		rule.await(() -> list(chat, R.id.listView1).getCount() == 1);
		et.setText("你好");
		et.onEditorAction(EditorInfo.IME_ACTION_SEND);
		rule.await(() -> list(chat, R.id.listView1).getCount() == 2);
		// Registers AccountTest's media provider under the media authority, so the gallery result
		// below resolves through it.
		Robolectric.setupContentProvider(AccountTest.MediaStore.class, "media");
		// a picture the media store knows no path of is refused
		click(chat, R.id.select_pic_btn);
		popupButton(R.id.btn_pick_photo).performClick();
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		assertEquals("图片无法加载,请尝试其他图片", ShadowToast.getTextOfLatestToast());
		click(chat, R.id.select_pic_btn);
		popupButton(R.id.btn_take_photo).performClick();
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		// The camera result carries no data and the activity reads the image from Utils.path, so a
		// real PNG is written there first.
		png(Utils.path);
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		rule.await(() -> list(chat, R.id.listView1).getCount() == 3);
		// Three messages on the server: the seeded one, the text and the photo, whose pic is an
		// uploads/ path.
		assertEquals(3, community("messages").length());
		assertTrue(community("messages").getJSONObject(2).getString("pic").startsWith("uploads/"));

		// Switching to b lets the inbox show a's conversation from the receiver's side.
		as(b);
		ActivityController<MessageActivity> screen = Robolectric.buildActivity(MessageActivity.class).setup();
		MessageActivity inbox = screen.get();
		ListView rows = (ListView) inbox.findViewById(R.id.listView1);
		rule.await(() -> rows.getCount() == 1);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals(a.getString("nickname"), ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		TextView unread = (TextView) row.findViewById(R.id.tv_unread_num);
		// The badge counts a's two messages to b, the text and the picture; the seeded message
		// went the other way.
		assertEquals("2", unread.getText().toString());
		assertEquals(View.VISIBLE, unread.getVisibility());

		// Opening the row starts a chat with a, and loading it marks a's messages read on the
		// server, as the read flag of the third message shows.
		rows.performItemClick(row, 0, 0);
		SiXinActivity reply = opened(inbox, SiXinActivity.class);
		ListView talk = (ListView) reply.findViewById(R.id.listView1);
		rule.await(() -> talk.getCount() == 3);
		assertTrue(community("messages").getJSONObject(2).getBoolean("read"));
		// Row 0 is the seeded message from b, row 1 a's text and row 2 a's picture; a text row
		// hides pic_iv and a picture row hides text_tv.
		View text = talk.getAdapter().getView(1, null, talk);
		View pic = talk.getAdapter().getView(2, null, talk);
		assertEquals("你好", ((TextView) text.findViewById(R.id.text_tv)).getText().toString());
		assertEquals(View.GONE, text.findViewById(R.id.pic_iv).getVisibility());
		assertEquals(View.VISIBLE, pic.findViewById(R.id.pic_iv).getVisibility());
		assertEquals(View.GONE, pic.findViewById(R.id.text_tv).getVisibility());
		// received messages have the sender's head first (left), sent ones last (right)
		assertEquals(R.id.iv_head, ((ViewGroup) text).getChildAt(0).getId());
		View sent = talk.getAdapter().getView(0, null, talk);
		assertEquals(R.id.iv_head, ((ViewGroup) sent).getChildAt(1).getId());

		// Pausing and resuming the inbox makes it ask again; the reply now carries no unread
		// count, since the chat marked everything read.
		screen.pause().resume();
		reply();
		View read = rows.getAdapter().getView(0, null, rows);
		assertEquals(View.GONE, read.findViewById(R.id.tv_unread_num).getVisibility());
	}

	@Test
	public void f3TextsAndAPictureSentBeforeTheirAnswersAllShow() throws Exception {
		JSONObject b = rule.signIn("13800000002");
		JSONObject a = rule.signIn("13800000001");
		SiXinActivity chat = chatBegunBy(b, a);
		// Waiting for the seeded row first keeps the first load from mixing with the sends below.
		rule.await(() -> list(chat, R.id.listView1).getCount() == 1);
		EditText et = (EditText) chat.findViewById(R.id.message_et);
		et.setText("一");
		// Two texts and a photo are sent without waiting in between, so each send starts before
		// the earlier answers arrive.
		et.onEditorAction(EditorInfo.IME_ACTION_SEND);
		et.setText("二");
		et.onEditorAction(EditorInfo.IME_ACTION_SEND);
		click(chat, R.id.select_pic_btn);
		Robolectric.setupContentProvider(AccountTest.MediaStore.class, "media");
		popupButton(R.id.btn_take_photo).performClick();
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		png(Utils.path);
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		// The list and the server must both reach four messages, and replies may come back in any
		// order.
		rule.await(() -> list(chat, R.id.listView1).getCount() == 4 && community("messages").length() == 4);
		java.util.List<String> shown = new java.util.ArrayList<String>();
		for (int i = 1; i < 4; i++) {
			SixinBean m = (SixinBean) list(chat, R.id.listView1).getItem(i);
			shown.add(m.getPic() != null && m.getPic().startsWith("uploads/") ? "图" : m.getContent());
		}
		// Sorting makes the check independent of the order the answers arrived in; rows whose pic
		// is an uploads/ path count as 图.
		java.util.Collections.sort(shown);
		assertEquals("[一, 二, 图]", shown.toString());
	}

	@Test
	public void k4FollowsAndFansAreSortedByPinyinAndTheLetterBarFindsALetter() throws Exception {
		// Chinese, Latin and digit-led names are mixed; the expected order puts amy first, Chinese
		// names by pinyin, and 8号 last.
		String[] names = { "张三", "李四", "amy", "王五", "8号", "刘一", "吴二", "赵六" };
		JSONObject me = rule.signIn("13800000001");
		JSONObject li = null;
		for (int i = 0; i < names.length; i++) {
			// Each user gets its own number ending in i and is followed by me; li keeps index 1,
			// 李四.
			JSONObject u = rule.signIn("1390000000" + i).put("nickname", names[i]);
			community("follows").put(new JSONObject().put("user_id", me.getString("id")).put("follow_id", u.getString("id")));
			if (i == 1) {
				li = u;
			}
		}
		// Only 李四 follows me back, so the fans list has exactly one row.
		community("follows").put(new JSONObject().put("user_id", li.getString("id")).put("follow_id", me.getString("id")));
		as(me);
		MyMaiFragmentActivity a = Robolectric.buildActivity(MyMaiFragmentActivity.class).setup().get();
		ListView follow = (ListView) a.findViewById(R.id.list1);
		rule.await(() -> follow.getAdapter() != null && follow.getAdapter().getCount() == 8);
		StringBuilder order = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			order.append(((Content) follow.getAdapter().getItem(i)).getName()).append(' ');
		}
		assertEquals("amy 李四 刘一 王五 吴二 张三 赵六 8号 ", order.toString());

		SideBar bar = (SideBar) a.findViewById(R.id.sideBar1);
		// Aims at the middle of slot 22, the offset of W from A, so y = height * 22.5 /
		// LETTERS.length.
		float y = bar.getHeight() * ("W".charAt(0) - 'A' + 0.5f) / SideBar.LETTERS.length;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		rule.await(() -> true);
		// Lays the list out at 300x100 so the selection from the letter bar takes effect; the
		// first W name, 王五, is row 3 after amy, 李四 and 刘一.
		follow.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		follow.layout(0, 0, 300, 100);
		assertEquals(3, follow.getFirstVisiblePosition());

		click(a, R.id.my_fans_tv);
		ListView fans = (ListView) a.findViewById(R.id.list2);
		rule.await(() -> fans.getAdapter() != null && fans.getAdapter().getCount() == 1);
		// Tapping the only fan opens a chat with 李四, passing id and name as extras.
		fans.performItemClick(null, 0, 0);
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(SiXinActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(li.getString("id"), chat.getStringExtra(SiXinActivity.FRIEND_ID));
		assertEquals("李四", chat.getStringExtra(SiXinActivity.FRIEND_NAME));
	}

	@Test
	public void k4LetterPopupsLeaveWithTheirLists() throws Exception {
		rule.signIn("13800000001");
		ActivityController<MyMaiFragmentActivity> screen = Robolectric.buildActivity(MyMaiFragmentActivity.class).setup();
		java.util.List<View> popups = new java.util.ArrayList<View>();
		for (int id : new int[] { R.id.sideBar1, R.id.sideBar2 }) {
			// Each SideBar's letter popup sits in a private field, read by reflection so the test
			// can see it leave the window.
			popups.add((View) ReflectionHelpers.getField(screen.get().findViewById(id), "mDialogText"));
		}
		assertTrue(popups.get(0).isAttachedToWindow() && popups.get(1).isAttachedToWindow());
		// Destroying the screen must detach both popups; the await allows for a removal that is
		// posted rather than done at once.
		screen.pause().stop().destroy();
		rule.await(() -> !popups.get(0).isAttachedToWindow() && !popups.get(1).isAttachedToWindow());
	}

	@Test
	public void f5f6f7k5ReadsCollectsSharesFindsAndUncollectsNews() throws Exception {
		JSONObject u = rule.signIn("13800000001");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		HanNengFragment news = new HanNengFragment();
		// HanNengFragment is hosted in a plain FragmentActivity, and executePendingTransactions
		// makes its view exist before the list is read.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		PullToRefreshListView ptr = (PullToRefreshListView) news.getView().findViewById(R.id.listView1);
		ListView rows = ptr.getRefreshableView();
		// The first load shows 5 news rows and two children in viewGroup.
		rule.await(() -> shown(rows) == 5 && ((ViewGroup) host.findViewById(R.id.viewGroup)).getChildCount() == 2);
		// Pull-up appends the next page to reach 7 rows; pull-down reloads the first page and
		// returns to 5.
		news.onPullUpToRefresh(ptr);
		rule.await(() -> shown(rows) == 7);
		news.onPullDownToRefresh(ptr);
		rule.await(() -> shown(rows) == 5);

		// Position 2 is a news row that opens article id 1, as the WebView URL below shows.
		rows.performItemClick(null, 2, 0);
		MessageDetailActivity detail = opened(host, MessageDetailActivity.class);
		// the detail's answer sets the collect icon from its is_save; the layout's icon has no resource id
		rule.await(() -> (int) ReflectionHelpers.getField(detail.collect_iv, "mResource") != 0);
		assertEquals(rule.server.url() + "index.php?r=default/community/newsContent&id=1",
				shadowOf((WebView) detail.findViewById(R.id.webView1)).getLastLoadedUrl());
		// Collecting adds one entry to the server's collects once the dialog closes.
		click(detail, R.id.collect_iv);
		reply();
		assertEquals(1, community("collects").length());
		click(detail, R.id.share_iv);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof SharePopupWindow);

		// The collect list reads the server's collects, so it shows the article just saved.
		CollectInfoActivity mine = Robolectric.buildActivity(CollectInfoActivity.class).setup().get();
		ListView saved = (ListView) mine.findViewById(R.id.listView1);
		rule.await(() -> saved.getCount() == 1);
		View row = saved.getAdapter().getView(0, null, saved);
		assertEquals("汉能薄膜发电走进千家万户", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		// Long-press opens a confirm dialog; confirming removes the entry both on the server and
		// in the list.
		saved.getOnItemLongClickListener().onItemLongClick(saved, row, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.queding_layout).performClick();
		rule.await(() -> saved.getCount() == 0);
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, community("collects").length());
	}

	@Test
	public void f5ThePullEndsOfflineOrFailingTheCarouselRowOpensNothingAndItsTimerEndsWithTheView() throws Exception {
		rule.signIn("13800000001");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		HanNengFragment news = new HanNengFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		PullToRefreshListView ptr = (PullToRefreshListView) news.getView().findViewById(R.id.listView1);
		ListView rows = ptr.getRefreshableView();
		rule.await(() -> shown(rows) == 5 && ((ViewGroup) host.findViewById(R.id.viewGroup)).getChildCount() == 2);

		// the carousel's row, tapped beside the pager, is no news
		rows.performItemClick(null, 1, 0);
		assertNull(shadowOf(host).getNextStartedActivity());

		// a pull sets the list refreshing and hands on to the fragment, as the list does on release
		ConnectivityManager net = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be restored after the offline pulls.
		NetworkInfo online = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		// With no network each pull ends before the call returns, so isRefreshing is already false
		// without an await.
		ptr.setRefreshing();
		news.onPullUpToRefresh(ptr);
		assertFalse(ptr.isRefreshing());
		ptr.setRefreshing();
		news.onPullDownToRefresh(ptr);
		assertFalse(ptr.isRefreshing());
		shadowOf(net).setActiveNetworkInfo(online);
		// a failed pull-up gives its page back
		System.setProperty("hanneng.server", "http://127.0.0.1:1/"); // refused
		// Port 1 refuses the connection, so this pull-up fails and still has to end the refresh.
		ptr.setRefreshing();
		news.onPullUpToRefresh(ptr);
		rule.await(() -> !ptr.isRefreshing());
		// The property is process-wide, so it is pointed back at the rule's server before the next
		// pull.
		System.setProperty("hanneng.server", rule.server.url());
		// Records the page each newsList request asks for; the pull-down reset to page 1, so
		// asking for page 2 again shows the failed pull-up did not advance the page.
		List<String> pages = new CopyOnWriteArrayList<>();
		rule.server.on("newsList", q -> {
			pages.add(q.str("page"));
			return StubServer.ok("").put("list", new JSONArray());
		});
		ptr.setRefreshing();
		news.onPullUpToRefresh(ptr);
		rule.await(() -> !ptr.isRefreshing());
		assertEquals(Arrays.asList("2"), pages);
		// With the server stopped a pull-down fails but keeps the 5 rows already shown.
		rule.server.stop();
		ptr.setRefreshing();
		news.onPullDownToRefresh(ptr);
		rule.await(() -> !ptr.isRefreshing());
		assertEquals(5, shown(rows));

		// The carousel's timer is read by reflection; removing the fragment must shut it down.
		ScheduledExecutorService timer = ReflectionHelpers.getField(news, "scheduledExecutorService");
		host.getSupportFragmentManager().beginTransaction().remove(news).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		rule.await(() -> timer.isTerminated());
	}
}
