/*
 * Profile editing screen that loads the stored user's nickname, avatar and gender into views and
 * sends the edited values to the server on save. A new avatar goes through onActivityResult: a
 * camera or gallery image is resized and handed to a system crop activity. The returned bitmap is
 * saved to a file and uploaded, and onResultListener then puts the returned path in logo and posts
 * to handler to redisplay it. Saving is refused while an upload has not yet replaced logo, and
 * onSuccessHttp writes the values back into UserInfoBean only when the server reports state 1. The
 * gender code lives in sex_tv's tag and is shared by the picker, the save request and the stored
 * profile.
 */
package com.obbero.hanneng.view.mine;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.myview.RoundImageView;
import com.obbero.hanneng.view.myview.SelectAddressPopupWindow;
import com.obbero.hanneng.view.myview.SelectPicPopupWindow;
import com.obbero.hanneng.view.myview.SelectSexPopupWindow;
import com.obbero.hanneng.view.util.BitmapUtil;
import com.obbero.hanneng.view.util.ImageOperate;
import com.obbero.hanneng.view.util.ToastUtil;
import com.obbero.hanneng.view.util.UploadImageUtil;
import com.obbero.hanneng.view.util.Utils;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener,UploadImageUtil.OnUploadFileForResultListener {

	private RoundImageView photo_iv;
	/** 编辑头像 */
	private RelativeLayout edit_photo_layout;
	/** 性别 */
	private RelativeLayout edit_sex_layout;
	/** 所在地区 */
	private RelativeLayout edit_address_layout;

	private RelativeLayout my_receive_address_layout;
	/** 所在地区 */
	private TextView address_tv;
	/** 性别 */
	private TextView sex_tv;
	/** 姓名 */
	private TextView tv_name;
	private SelectPicPopupWindow selectPicPopupWindow;
	private SelectAddressPopupWindow selectAddressPopupWindow;
	private SelectSexPopupWindow selectSexPopupWindow;
	private BitmapUtils bitmapUtils;
	/**
	 * These three codes tell apart the results of the camera, gallery and crop activities started
	 * with startActivityForResult.
	 */
	private static final int REQUEST_CODE_CAMERA = 0;
	private static final int REQUEST_CODE_GALLERY = 1;
	private static final int REQUEST_CODE_RESULT = 2;
	private Bitmap avatar;
	/**
	 * Set to true once a cropped avatar starts uploading; the save handler uses it to detect an
	 * upload still in progress.
	 */
	private boolean isLogoChanged;
	private Bitmap bum;
	private String nickname;//昵称
	/**
	 * Avatar value sent on save: starts as the stored logo and is replaced by the uploaded image
	 * path on a successful upload.
	 */
	private String logo;//头像

	private UploadImageUtil uploadImageUtil;
	private static final int UPLOAD_SUCCESS = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info);

		initTitle(true, true, false, false,true, R.drawable.back_btn, "我的资料", -1, "", "保存");
		initView();
		setListener();
		// initData runs after initView because it writes into the views that initView looks up.
		initData();
	}
	private void initData() {
		uploadImageUtil=new UploadImageUtil();
		uploadImageUtil.setListener(this);
		tv_name.setText(UserInfoBean.getUserInfo(this).getNickname());
		bitmapUtils =  new BitmapUtils(this);
		BitmapUtil.display(bitmapUtils, photo_iv,UserInfoBean.getUserInfo(this).getLogo());
		 // Stored gender "1" shows 男 and any other value shows 女; the tag keeps the raw stored
		 // code, so an unchanged gender is sent back as-is.
		 if(UserInfoBean.getUserInfo(this).getGender().equals("1")){
		  sex_tv.setText("男"); }else{ 
		  sex_tv.setText("女"); }
		  sex_tv.setTag(UserInfoBean.getUserInfo(this).getGender());
		logo=UserInfoBean.getUserInfo(this).getLogo();
	}

	private void initView() {
		edit_photo_layout = (RelativeLayout)findViewById(R.id.edit_photo_layout);
		edit_sex_layout = (RelativeLayout)findViewById(R.id.edit_sex_layout);
		edit_address_layout = (RelativeLayout)findViewById(R.id.edit_address_layout);
		my_receive_address_layout=(RelativeLayout)findViewById(R.id.rl_my_receive_address);
		photo_iv=(RoundImageView)findViewById(R.id.photo_iv);

		sex_tv = (TextView)findViewById(R.id.sex_tv);
		tv_name= (TextView)findViewById(R.id.tv_name);
		address_tv = (TextView)findViewById(R.id.address_tv);
	}

	private void setListener() {
		my_receive_address_layout.setOnClickListener(this);
		edit_photo_layout.setOnClickListener(this);

		edit_sex_layout.setOnClickListener(this);

		edit_address_layout.setOnClickListener(this);

		left_iv.setOnClickListener(this);
		right_tv.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_photo_layout:
			// A new popup is built on each tap and kept in the field so that its item listener can
			// dismiss it.
			selectPicPopupWindow = new SelectPicPopupWindow(MyInfoActivity.this,editPhotoItemsOnClick);
			selectPicPopupWindow.showAtLocation((View) findViewById(R.id.edit_photo_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.edit_address_layout:
			selectAddressPopupWindow = new SelectAddressPopupWindow(MyInfoActivity.this,editAddressItemsOnClick);
			selectAddressPopupWindow.showAtLocation((View) findViewById(R.id.edit_photo_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.rl_my_receive_address:
			Intent intent=new Intent(this,RecipientAddressActivity.class);
			intent.putExtra("action_type", RecipientAddressActivity.ACTION_TYPE_SET);
			startActivity(intent);
			break;
		case R.id.left_iv:
			finish();
			break;
		case R.id.edit_sex_layout:
			selectSexPopupWindow = new SelectSexPopupWindow(MyInfoActivity.this,editSexItemsOnClick);
			selectSexPopupWindow.showAtLocation((View) findViewById(R.id.edit_photo_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
			//保存
		case R.id.right_tv:
			// The trimmed nickname is kept in a field so that onSuccessHttp stores exactly the
			// value that was sent.
			nickname=tv_name.getText().toString().trim();
			if(TextUtils.isEmpty(nickname)){
				ToastUtil.makeShortText(this, "姓名不能为空");	
				return;
			}
			// While an upload is running, logo still equals the stored logo until onResultListener
			// replaces it, so the save is stopped with a toast.
			if (isLogoChanged) {
				if(logo.equals(UserInfoBean.getUserInfo(this).getLogo())){
					ToastUtil.makeShortText(this, "头像正在上传中");
					return;
				}
			}
			// 1560 is the request code that onSuccessHttp checks to recognise this response; the
			// gender sent is the code in sex_tv's tag.
			HttpMethod.editUser(UserInfoBean.getUserInfo(this).getId(),
					UserInfoBean.getUserInfo(this).getToken(), logo, nickname, (String)sex_tv.getTag(), httpUtils, this, 1560);
			break;

		default:
			break;
		}
	}



	//修改头像
	private android.view.View.OnClickListener editPhotoItemsOnClick = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			selectPicPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_pick_photo:
				getAvatarFromGallery();
				break;
			case R.id.btn_take_photo:
				getAvatarFromCamera();
				break;
			default:
				break;
			}
		}
	};
	private void getAvatarFromGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		startActivityForResult(intent, REQUEST_CODE_GALLERY);
	}
	private void getAvatarFromCamera() {

		// Utils.photo builds the capture intent, and the camera branch of onActivityResult later
		// reads the photo from Utils.path.
		startActivityForResult(Utils.photo(this), REQUEST_CODE_CAMERA);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for all three request codes.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				try {
					startPhotoZoom(ImageOperate.revisionImageSize(Utils.path, this));
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_CODE_GALLERY:
				if (data != null) {
					Uri uri = data.getData();
					String fileName = null;
					// Content URIs are resolved to a file path through the MediaStore DATA column,
					// and file URIs use their path directly; any other scheme leaves fileName null
					// and ends in the "文件不存在" toast.
					if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						try {
							// If the query throws, the exception is caught and fileName stays
							// null.
							Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
							int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							if (cursor.moveToFirst()) {
								fileName = cursor.getString(column_index);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
						fileName = uri.getPath();
					}
					File file = fileName == null ? null : new File(fileName);
					if (file != null && file.exists()) {
						try {
							startPhotoZoom(ImageOperate.revisionImageSize(fileName, this));
						} catch (IOException e) {
							e.printStackTrace();
						}

					} else {
						ToastUtil.makeShortText(this, "文件不存在");
					}
				} else {
					ToastUtil.makeShortText(this, "文件错误");
				}
				break;
			// The crop intent asked for return-data, so the cropped bitmap arrives as the "data"
			// parcelable in the extras.
			case REQUEST_CODE_RESULT:
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras.getParcelable("data") != null) {
						avatar = extras.getParcelable("data");
						showWaitDialog();
						isLogoChanged = true;
						// The bitmap is compressed to JPEG bytes, saved to a file and uploaded as
						// a logo; the wait dialog shown above is dismissed in onResultListener.
						File f = ImageOperate.saveImg(this, ImageOperate.getBitmapByte(avatar, "jpg"));
						uploadImageUtil.uploadBg(this, f ,UploadImageUtil.TYPE_LOGO);
						File file = new File(Environment.getExternalStorageDirectory(), "thumb.jpg");
						if (file.exists()) {
							file.delete();
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void onResultListener(boolean isUploadSuccess, int result_code,String message, String imagePath) {
		// The dialog closes whether or not the upload succeeded; on failure logo keeps its
		// previous value.
		dismissDialog();
		if (isUploadSuccess) {
			logo =imagePath;
			// The avatar refresh is posted through handler, so it runs on the thread that created
			// handler, which is the UI thread.
			Message msg = new Message();
			msg.what = UPLOAD_SUCCESS;
			handler.sendMessage(msg);
		}
	}
	/**性别*/
	private android.view.View.OnClickListener editSexItemsOnClick = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			selectSexPopupWindow.dismiss();
			switch (v.getId()) {

			case R.id.btn_nan:
				sex_tv.setText("男");
				// The picker writes code "1" for 男 and "2" for 女, matching the "1" check in
				// initData.
				sex_tv.setTag("1");
				break;
			case R.id.btn_nv:
				sex_tv.setText("女");
				sex_tv.setTag("2");
				break;
			default:
				break;
			}
		}
	};
	/**所在地*/
	private android.view.View.OnClickListener editAddressItemsOnClick = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			selectAddressPopupWindow.dismiss();
			switch (v.getId()) {

			case R.id.btn_comeplet:
				// The chosen area is only shown; it is not part of the editUser request.
				address_tv.setText(selectAddressPopupWindow.getAddress());
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		dismissDialog();
		// Only the editUser response (request code 1560) is handled here.
		if(resultCode==1560){
			Bundle bundle = null;
			try {
				bundle = ParserJsonBean.parserBase(responseInfo);
				int state = bundle.getInt("state");
				// On state 1 the local profile gets the values that were sent, is persisted, and
				// the screen closes; any other state shows the server's message.
				if (state == 1) {
					UserInfoBean.getUserInfo(this).setNickname(nickname);
					UserInfoBean.getUserInfo(this).setLogo(logo);
					UserInfoBean.getUserInfo(this).setGender((String)sex_tv.getTag());
					UserInfoBean.saveUserinfo(this);
					finish();
				} else {
					ToastUtil.makeShortText(this, bundle.getString("message"));
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * Starts the system crop activity on the resized image at path, asking for a 1:1 crop scaled
	 * to 160x160 and returned in the result data.
	 */
	private void startPhotoZoom(String path) {
		Uri uri = Uri.fromFile(new File(path));
		Intent intent = new Intent();
		intent.setAction("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("aspectY", 1);
		intent.putExtra("aspectX", 1);
		intent.putExtra("outputX", 160);
		intent.putExtra("outputY", 160);
		intent.putExtra("scale", true); 
		intent.putExtra("return-data", true);
		// Without an SD card the crop is never started, so no avatar upload happens.
		if (Utils.hasSDCard()) {
			File file = new File(Utils.getAppDir(this), "/image/thumb_avatar.jpg");
			// An existing output file is deleted and recreated empty; otherwise its parent
			// directories are created first so that createNewFile can succeed.
			if (file.exists()) {
				file.delete();
			} else {
				file.getParentFile().mkdirs();
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, REQUEST_CODE_RESULT);
		} else {
			ToastUtil.makeShortText(MyInfoActivity.this, "未找到存储卡");
		}
	}
	/**
	 * Redraws the avatar from logo after a successful upload.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_SUCCESS:
				BitmapUtil.displayHeader(bitmapUtils, photo_iv,logo);
				break;
			}
		};
	};

}
