/*
 * Shows a message thread with one friend and lets the user add typed and picture messages to it.
 * setData asks for page 1 of the history under code 1588, and that answer replaces the contents of
 * the list the adapter shows. Typed text goes out under code 1589 with the bean as extra data; the
 * three-argument onSuccessHttp stores that bean in currentBean and then hands off to the
 * two-argument handler, which appends it when state is 1. A picked or photographed picture is
 * uploaded through UploadImageUtil while its bean waits in uploading, and onResultListener takes
 * beans off the front of that queue as successes arrive. initView must run first, because it reads
 * the friend extras and finds the views that the later steps use.
 */
package com.obbero.hanneng.view.mine;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.adapter.SixinAdapter;
import com.obbero.hanneng.view.bean.SixinBean;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.myview.SelectPicPopupWindow;
import com.obbero.hanneng.view.util.ImageOperate;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;
import com.obbero.hanneng.view.util.UploadImageUtil;
import com.obbero.hanneng.view.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Chat screen with one friend. A message is added to the list only after the send (1589) or the
 * upload succeeds: a text comes back with the answer to its send, a picture waits in uploading.
 */
public class SiXinActivity extends BaseActivity implements View.OnClickListener,
		TextView.OnEditorActionListener, UploadImageUtil.OnUploadFileForResultListener {

	/**
	 * Intent extra keys that initView reads; the friend's id and name are expected under them when
	 * this screen is started.
	 */
	public static final String FRIEND_ID = "friend_id";
	public static final String FRIEND_NAME = "friend_name";

	/**
	 * Stays null when the extra is absent, and is then passed as it is to the history request, to
	 * every upload and to each new message's to_id.
	 */
	private String friend_id;
	private String friend_name;

	private ListView listView;
	/**
	 * The same instance is held by the adapter, so it is only ever cleared, filled or appended to
	 * and never reassigned. Each change is followed by a notify call on the adapter.
	 */
	private ArrayList<SixinBean> list;
	private SixinAdapter adapter;

	/**
	 * Sent as the page parameter of the history request; nothing in this class changes it, so page
	 * 1 is what is requested.
	 */
	private int page = 1;

	private EditText message_et;

	private ImageView select_pic_btn;

	private UploadImageUtil uploadImageUtil;
	private SelectPicPopupWindow selectPicPopupWindow;
	private static final int REQUEST_CODE_CAMERA = 0;
	private static final int REQUEST_CODE_GALLERY = 1;
	private Bitmap bum;

	/**
	 * Set by the three-argument onSuccessHttp just before it delegates, and set back to null once
	 * the 1589 handler has appended it.
	 */
	private SixinBean currentBean;

	/**
	 * Pictures whose upload has not answered yet, first picked first. They differ only in the path
	 * the upload answers with.
	 */
	private ArrayList<SixinBean> uploading = new ArrayList<SixinBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sixin);
		initView();
		setListener();
		setData();
	}

	/**
	 * The extras are read before initTitle so that the title gets friend_name; a missing extra
	 * leaves null as the title text.
	 */
	private void initView() {
		Intent i = getIntent();
		if (i.hasExtra(FRIEND_ID)) {
			friend_id = i.getStringExtra(FRIEND_ID);
		}
		if (i.hasExtra(FRIEND_NAME)) {
			friend_name = i.getStringExtra(FRIEND_NAME);
		}
		initTitle(true, true, false, false, false, R.drawable.back_btn,
				friend_name, -1, "", "");
		select_pic_btn = (ImageView) findViewById(R.id.select_pic_btn);
		message_et = (EditText) findViewById(R.id.message_et);
		listView = (ListView) findViewById(R.id.listView1);
	}

	/**
	 * Uses select_pic_btn and message_et, which initView finds, so it must come after initView.
	 * Registering this activity as the upload listener is what routes upload results into
	 * onResultListener.
	 */
	private void setListener() {
		select_pic_btn.setOnClickListener(this);
		left_iv.setOnClickListener(this);
		message_et.setOnEditorActionListener(this);
		uploadImageUtil = new UploadImageUtil();
		uploadImageUtil.setListener(this);
	}

	/**
	 * The history request carries the current user's id and token and is tagged 1588 so
	 * onSuccessHttp can tell its answer from a send answer.
	 */
	private void setData() {
		HttpMethod.messageDetail(UserInfoBean.getUserInfo(this).getId(),
				UserInfoBean.getUserInfo(this).getToken(), page + "",
				friend_id, httpUtils, this, 1588);

		list = new ArrayList<SixinBean>();
		adapter = new SixinAdapter(SiXinActivity.this, list);
		listView.setAdapter(adapter);
		listView.smoothScrollToPosition(listView.getCount() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.select_pic_btn:
			Utils.hideJianpan(SiXinActivity.this, message_et);
			showSelectPic();
			break;
		}
	}

	private void showSelectPic() {
		selectPicPopupWindow = new SelectPicPopupWindow(SiXinActivity.this,
				selectPhotoItemsOnClick);
		// 显示窗口
		selectPicPopupWindow.showAtLocation(
				(View) findViewById(R.id.select_pic_btn), // 要显示的id
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	// 相册获取图片
	private void getPictureFromGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, REQUEST_CODE_GALLERY);
	}

	// 拍照获取图片
	private void getPictureFromCamera() {
		// The result handler reads the photo from Utils.path, not from the returned intent.
		startActivityForResult(Utils.photo(this), REQUEST_CODE_CAMERA);

	}

	// 为弹出窗口实现监听类
	private View.OnClickListener selectPhotoItemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The popup closes first whichever button was hit; an unknown id only closes it.
			selectPicPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_pick_photo:
				getPictureFromGallery();
				break;
			case R.id.btn_take_photo:
				getPictureFromCamera();
				break;
			default:
				break;
			}

		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick reaches neither case, so nothing is uploaded or queued.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				try {
					// The returned path is the file that gets uploaded; an IOException here skips
					// both the upload and the queueing and only prints the trace.
					String path = ImageOperate.revisionImageSize(Utils.path,
							SiXinActivity.this);
					File file = new File(path);
					if (file.exists()) {
						uploadImageUtil.uploadSiXinTuPian(SiXinActivity.this,
								file, friend_id);
						// The bean is queued right after its upload starts, and onResultListener
						// pairs it with a result by its position in uploading.
						SixinBean s = new SixinBean();
						// A picture message carries no text; its pic is filled in later from the
						// path the upload reports.
						s.setContent("");
						s.setFrom_id(UserInfoBean.getUserInfo(SiXinActivity.this).getId());
						s.setTo_id(friend_id);
						s.setLogo(UserInfoBean.getUserInfo(SiXinActivity.this).getLogo());
						uploading.add(s);
					} else {
						ToastUtil.makeShortText(SiXinActivity.this, "文件错误");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			case REQUEST_CODE_GALLERY:
				if (data != null) {
					Uri selectedImage = data.getData();
					// Resolves the picked content Uri to a file path through the MediaStore DATA
					// column. An empty cursor, or one without that column, shows a toast instead.
					String[] filePathColumns = { MediaStore.Images.Media.DATA };
					Cursor c = getContentResolver().query(selectedImage,
							filePathColumns, null, null, null);
					if (c != null && c.getCount() > 0 && c.getColumnIndex(filePathColumns[0]) >= 0) {
						c.moveToFirst();
						int columnIndex = c.getColumnIndex(filePathColumns[0]);
						String picturePath = c.getString(columnIndex);
						// The cursor is closed as soon as the path is read; the else branch closes
						// it as well.
						c.close();
						try {
							// If resizing throws, picturePath keeps the original gallery path and
							// that file is uploaded instead.
							picturePath = ImageOperate.revisionImageSize(
									picturePath, SiXinActivity.this);
						} catch (IOException e) {
							e.printStackTrace();
						}
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 2;
						File f = new File(picturePath);
						// When the file is missing, nothing is uploaded or queued and no toast is
						// shown.
						if (f.exists()) {
							uploadImageUtil.uploadSiXinTuPian(
									SiXinActivity.this, f, friend_id);
							SixinBean s = new SixinBean();
							s.setContent("");
							s.setFrom_id(UserInfoBean.getUserInfo(SiXinActivity.this).getId());
							s.setTo_id(friend_id);
							s.setLogo(UserInfoBean.getUserInfo(SiXinActivity.this).getLogo());
							uploading.add(s);
						}
					} else {
						if (c != null) {
							c.close();
						}
						ToastUtil.makeShortText(SiXinActivity.this, "图片无法加载,请尝试其他图片");
					}
				} else {
					ToastUtil.makeShortText(SiXinActivity.this, "文件错误");
				}
				break;
			}
		}
	}

	/**
	 * 1589 tags the send response, which brings the bean back. The bean is not shown until the
	 * server answers with state 1.
	 */
	private void send(SixinBean s) {
		// Passing s as the extra data is what lets the answer bring the bean back. Typed messages
		// never set pic before this call.
		HttpMethod.sendMessage(UserInfoBean.getUserInfo(SiXinActivity.this).getId(),
				UserInfoBean.getUserInfo(SiXinActivity.this).getToken(),
				s.getContent(), s.getTo_id(), s.getPic(), httpUtils, this, 1589, s);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the IME send action is consumed (true is returned even for empty text); other
		// actions return false so the default handling goes on.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			String content = message_et.getText().toString();
			if (!StringUtil.isEmpty(content)) {
				SixinBean s = new SixinBean();
				s.setContent(content);
				s.setFrom_id(UserInfoBean.getUserInfo(SiXinActivity.this).getId());
				s.setTo_id(friend_id);
				s.setLogo(UserInfoBean.getUserInfo(SiXinActivity.this).getLogo());
				send(s);
				// The field is cleared as soon as the request is issued, not when the server
				// confirms it.
				message_et.setText("");
			} else {
				ToastUtil.makeShortText(this, "请输入文字");
			}
			return true;
		}
		return false;
	}

	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		// The rows are copied into the existing list rather than assigning a new one, because the
		// adapter keeps a reference to the original instance. A non-1 state or a null list leaves
		// the shown rows as they were.
		if (resultCode == 1588) {
			try {
				Bundle bundle = ParserJsonBean
						.parserMessageDetail(responseInfo);
				int state = bundle.getInt("state");
				if (state == 1) {
					@SuppressWarnings("unchecked")
					ArrayList<SixinBean> list = (ArrayList<SixinBean>) bundle
							.getSerializable("list");
					if (list != null) {
						this.list.clear();
						this.list.addAll(list);
						adapter.notifyDataSetChanged();
					}
				} else {
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (resultCode == 1589) {
			try {
				Bundle b = ParserJsonBean.parserBase(responseInfo);
				int state = b.getInt("state");
				if (state == 1) {
					// currentBean holds the message that was sent, as set by the three-argument
					// handler just before this call.
					list.add(currentBean);
					currentBean = null;
					adapter.notifys();
					listView.smoothScrollToPosition(listView.getCount() - 1);
				} else {
					Log.e("message:", b.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSuccessHttp(String result, int resultCode, Object extraData) {
		super.onSuccessHttp(result, resultCode, extraData);
		// The answer to a send: the message it sent is the one to add.
		currentBean = (SixinBean) extraData;
		onSuccessHttp(result, resultCode);
	}

	@Override
	public void onResultListener(final boolean isUploadSuccess, int result_code,
			String message, final String imagePath) {
		// The upload reports from its own thread; the list is changed on the main thread.
		runOnUiThread(new Runnable() {
			public void run() {
		if (isUploadSuccess) {
			// The picture's message was queued when its upload started.
			SixinBean s = uploading.remove(0);
			s.setPic(imagePath);
			list.add(s);
			adapter.notifys();
			listView.smoothScrollToPosition(listView.getCount() - 1);
		}
			}
		});
	}
}
