/*
 * Collects the last sign-up details (nickname, gender, optional avatar and location) and submits
 * them together with the phone, password and code carried in the launching Intent. On create it
 * reads those extras, starts a location lookup whose success() callback fills lat and lng, and
 * wires the click listeners. Tapping the photo opens a popup for camera or gallery; the chosen
 * image is resized and uploaded, and onResultListener stores the returned path in logo. The
 * confirm button sends everything in one registration request, and a successful response fills and
 * saves UserInfoBean, remembers the phone and closes the screen.
 */
package com.obbero.hanneng.view.login;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.dao.HNApplication;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.myview.RoundImageView;
import com.obbero.hanneng.view.myview.SelectPicPopupWindow;
import com.obbero.hanneng.view.util.BitmapUtil;
import com.obbero.hanneng.view.util.ImageOperate;
import com.obbero.hanneng.view.util.LocationResultListener;
import com.obbero.hanneng.view.util.LocationUtil;
import com.obbero.hanneng.view.util.SharedPreferenceUtil;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;
import com.obbero.hanneng.view.util.UploadImageUtil;
import com.obbero.hanneng.view.util.UploadImageUtil.OnUploadFileForResultListener;
import com.obbero.hanneng.view.util.Utils;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

public class RegisterNextActivity extends BaseActivity implements
		OnClickListener, OnUploadFileForResultListener, LocationResultListener {

	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery result.
	 */
	private static final int REQUEST_CODE_CAMERA = 0;
	private static final int REQUEST_CODE_GALLERY = 1;
	/**
	 * phone, pwd and code are set from Intent extras in initView; an absent extra leaves the empty
	 * string, which is then sent as is.
	 */
	private String phone = "";
	private String pwd = "";
	private String code = "";
	private String gender = "1";// 默认男1；女2
	private String nickname = "";
	/**
	 * Set by onResultListener to the uploaded image's path; it is still empty at submit time if no
	 * avatar was chosen.
	 */
	private String logo = "";
	/**
	 * lat and lng are filled only by success(); if the location has not reported before submit,
	 * empty strings are sent.
	 */
	private String lng = "";
	private String lat = "";
	private Button sure_btn;
	private RoundImageView photo_iv;
	private RadioGroup rg;

	private EditText et_name;

	private SharedPreferenceUtil spUtil;
	// 头像上传
	public static String TYPE_LOGO = "1";
	/**
	 * Reports upload outcomes back to this activity through onResultListener, once setListener
	 * registers it.
	 */
	private UploadImageUtil upload;
	private BitmapUtils bitmapUtils;
	private Bitmap bum;
	private LocationUtil locationUtil;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_next);
		initView();
		setListener();
	}

	private void initView() {
		initTitle(true, true, false, false, false, R.drawable.back_btn, "完善资料",
				-1, "", "");
		// Used after a successful registration to store the phone under the "account" key.
		spUtil = SharedPreferenceUtil.init(this, "account_info",
				Context.MODE_APPEND);
		upload = new UploadImageUtil();
		bitmapUtils = new BitmapUtils(this);
		Intent intent = getIntent();
		if (intent.hasExtra("phone")) {
			phone = intent.getStringExtra("phone");
		}
		if (intent.hasExtra("code")) {
			code = intent.getStringExtra("code");
		}
		if (intent.hasExtra("pwd")) {
			pwd = intent.getStringExtra("pwd");
		}
		sure_btn = (Button) findViewById(R.id.bt_sure);

		photo_iv = (RoundImageView) findViewById(R.id.photo_iv);
		rg = (RadioGroup) findViewById(R.id.radioGroup1);
		et_name = (EditText) findViewById(R.id.et_name);
		
		// The lookup result arrives through success() or fail() on this activity; onPause stops
		// it.
		locationUtil = new LocationUtil(this, this);
		locationUtil.location();
	}

	private void setListener() {
		left_iv.setOnClickListener(this);
		sure_btn.setOnClickListener(this);
		photo_iv.setOnClickListener(this);
		upload.setListener(this);
		// Gender comes from the text of the checked button: a button labelled "男" gives "1", any
		// other checked button gives "2".
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int id = group.getCheckedRadioButtonId();
				if ("男".equals(((RadioButton) findViewById(id)).getText()
						.toString())) {
					gender = "1";
				} else {
					gender = "2";
				}
			}
		});

	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		locationUtil.stop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sure:
			// Checks run in order: network first, then nickname after trimming, so input made only
			// of spaces is treated as empty.
			if (!StringUtil.isNetworkConnected(this)) {
				ToastUtil.makeShortText(this, "请检查网络");
			} else {
				nickname = et_name.getText().toString().trim();
				if (StringUtil.isEmpty(nickname)) {
					ToastUtil.makeShortText(this, "请输入昵称");
				} else if (StringUtil.isEmpty(gender)) {
					ToastUtil.makeShortText(this, "请选择性别");
				} else {
					showWaitDialog();
					// The wait dialog shown here is closed in onSuccessHttp or onFailureHttp; 39
					// is the same number onSuccessHttp switches on to parse the registration
					// reply.
					HttpMethod.registerUser(phone, pwd, code, gender, nickname,
							logo, lng, lat, httpUtils, this, 39);
				}
			}
			break;
		case R.id.left_iv:
			finish();
			break;
		case R.id.photo_iv:
			// 修改图像

			selectPicPopupWindow = new SelectPicPopupWindow(this,
					photoItemsOnClick);
			selectPicPopupWindow.showAtLocation((View) findViewById(R.id.photo_iv),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		default:
			break;
		}
	}

	private SelectPicPopupWindow selectPicPopupWindow;
	/**
	 * Dismisses the popup before acting; ids other than the two photo buttons only close it.
	 */
	private OnClickListener photoItemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			selectPicPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// 拍照
				getAvatarFromCamera();
				break;
			case R.id.btn_pick_photo:
				// 从相册中选择
				getAvatarFromGallery();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 从相册获取
	 */
	private void getAvatarFromGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, REQUEST_CODE_GALLERY);
	}

	/**
	 * 来自相机
	 */
	private void getAvatarFromCamera() {
		// The captured image is later read from Utils.path in onActivityResult, not from the
		// Intent the camera returns.
		Intent intent = Utils.photo(this);
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled picker, is ignored without a
		// message.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				try {
					// An empty path from the first resize shows an error toast; otherwise the
					// returned path is resized again and uploaded. An IOException is only printed.
					String filePath = ImageOperate.revisionImageSize(
							Utils.path, this);
					if (!StringUtil.isEmpty(filePath)) {
						filePath = ImageOperate.revisionImageSize(filePath,
								this);
						showWaitDialog();
						upload.uploadBg(this, new File(filePath), filePath,
								TYPE_LOGO);
					} else {
						ToastUtil.makeShortText(this, "文件错误");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_CODE_GALLERY:
				if (data != null) {
					// A content Uri is turned into a file path through the MediaStore DATA column.
					// If the path is null (no cursor, no row or no such column), nothing is
					// uploaded and no message is shown.
					Uri selectedImage = data.getData();
					String[] filePathColumns = { MediaStore.Images.Media.DATA };
					Cursor c = getContentResolver().query(selectedImage,
							filePathColumns, null, null, null);
					String picturePath = null;
					if (c != null) {
						int columnIndex = c.getColumnIndex(filePathColumns[0]);
						if (c.moveToFirst() && columnIndex >= 0)
							picturePath = c.getString(columnIndex);
						c.close();
					}
					if (picturePath != null) {
						try {
							// The upload's wait dialog is closed in onResultListener.
							picturePath = ImageOperate.revisionImageSize(
									picturePath, this);

							showWaitDialog();
							upload.uploadBg(this, new File(picturePath),
									picturePath, TYPE_LOGO);
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				} else {
					ToastUtil.makeShortText(this, "文件错误");
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		// The dialog is dismissed before the switch, so replies with other codes also close it,
		// such as the 37 request sent below, which falls to default here.
		dismissDialog();
		switch (resultCode) {
		case 39:
			try {
				Bundle bundle = ParserJsonBean
						.parserDoRegister(responseInfo);
				// Only state 1 counts as success; any other state shows and logs the server's
				// message.
				int state = bundle.getInt("state");
				if (state == 1) {
					// All fields are copied into the shared UserInfoBean first, and saveUserinfo
					// runs only after every setter, so the saved copy holds the full set.
					UserInfoBean.getUserInfo(this).setId(bundle.getString("id"));
					UserInfoBean.getUserInfo(this).setNickname(bundle.getString("nickname"));
					UserInfoBean.getUserInfo(this).setAddress_id(bundle.getString("address_id"));
					UserInfoBean.getUserInfo(this).setCity_id(bundle.getString("city_id"));
					UserInfoBean.getUserInfo(this).setGender(bundle.getString("gender"));
					UserInfoBean.getUserInfo(this).setLat(bundle.getString("lat"));	
					UserInfoBean.getUserInfo(this).setLng(bundle.getString("lng"));	
					
					UserInfoBean.getUserInfo(this).setLogo(bundle.getString("logo"));
					
					UserInfoBean.getUserInfo(this).setToken(bundle.getString("token"));

					UserInfoBean.getUserInfo(this).setPhone(bundle.getString("phone"));
					UserInfoBean.getUserInfo(this).setmName(bundle.getString("mname"));
					UserInfoBean.getUserInfo(this).setmPhone(bundle.getString("mphone"));
					UserInfoBean.getUserInfo(this).setmAddress(bundle.getString("maddress"));
					UserInfoBean.getUserInfo(this).setmCity(bundle.getString("mcity"));
					
					String device_id = bundle.getString("device_id");
					//判断是否设备id，有说明绑定过设备
					if(!device_id.equals("0")){
						UserInfoBean.getUserInfo(RegisterNextActivity.this).setDevice_id(device_id);
						UserInfoBean.getUserInfo(RegisterNextActivity.this).setIs_bind(true);
						//根据绑定情况设置app全局变量
						HNApplication.isDemo = false;
						HNApplication.deviceId = "";
					}
					
					
					UserInfoBean.saveUserinfo(this);
					
					spUtil.put("account", phone);
					
					// Uses the id and token just stored; finish() follows at once without waiting
					// for this reply.
					HttpMethod.setLogTime(UserInfoBean.getUserInfo(this).getId(),UserInfoBean.getUserInfo(this).getToken(), httpUtils, this, 37);
					
					ToastUtil.makeShortText(this, "注册成功");
					finish();
				} else {
					
					ToastUtil.makeShortText(this, bundle.getString("message"));
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onFailureHttp(HttpException error, String msg) {
		super.onFailureHttp(error, msg);
		dismissDialog();
		// Shows the failure text supplied with the callback.
		ToastUtil.makeShortText(this, msg);
	}

	@Override
	public void onResultListener(final boolean isUploadSuccess,
			final int result_code, final String message, final String imagePath) {
		// logo is set whatever isUploadSuccess says; the view work is posted to the UI thread
		// through runOnUiThread, whichever thread delivers this callback.
		logo = imagePath;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissDialog();
				if (isUploadSuccess) {
					BitmapUtil.display(bitmapUtils, photo_iv, imagePath);
				}
			}
		});
	}

	@Override
	public void success() {
		// Copies the coordinates the lookup found, so the next submit sends them.
		lat = locationUtil.getLat();
		lng = locationUtil.getLng();
	}


	@Override
	public void fail() {
		
	}
}
