/*
 * Runs a consultation chat about one goods item: it loads the message history and goods header
 * from the server, sends text, the goods link or a picture, and appends each message to the list
 * once it is confirmed. History requests use result code 1585 and sends use 1586; both come back
 * through onSuccessHttp. Pulling down asks for the next older page, which is prepended, and
 * pulling up reloads page 1, which replaces the list. Pictures go through onActivityResult, are
 * uploaded with UploadImageUtil, and are appended in onResultListener. currentBean holds the one
 * message waiting for confirmation, and a later send or upload overwrites it.
 */
package com.obbero.hanneng.view.mall;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.adapter.ShangPinZiXunAdapter;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.bean.ZiXunBean;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.myview.SelectPicPopupWindow;
import com.obbero.hanneng.view.util.BitmapUtil;
import com.obbero.hanneng.view.util.ImageOperate;
import com.obbero.hanneng.view.util.NetWorkUtil;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;
import com.obbero.hanneng.view.util.UploadImageUtil;
import com.obbero.hanneng.view.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;

public class ShangPinZiXunActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener,
        UploadImageUtil.OnUploadFileForResultListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Intent extra key that setData reads for the goods id, which is sent with every history
     * request, message send and picture upload.
     */
    public static final String GOODS_ID = "goods_id";

    private String goodsId;
    private ImageView select_pic_btn;
    private ImageView ivPic;
    private SelectPicPopupWindow selectPicPopupWindow;
    private UploadImageUtil uploadImageUtil;

    /**
     * Request codes passed to startActivityForResult so that onActivityResult can tell a camera
     * result from a gallery pick.
     */
    private static final int REQUEST_CODE_CAMERA = 0;
    private static final int REQUEST_CODE_GALLERY = 1;

    private PullToRefreshListView ptrListView;
    private ListView listView;
    private ShangPinZiXunAdapter adapter;
    /**
     * Backing list shared with the adapter and changed in place by clear, addAll and add, so the
     * adapter's notify calls show the changes.
     */
    private ArrayList<ZiXunBean> list;
    private LayoutInflater inflater;

    private EditText message_et;

    private TextView tvSendLink;
    private TextView tvName;
    private TextView tvPrice;
    private RelativeLayout rlPrice;

    /**
     * Page of history last requested. Pull-down increments it, pull-up resets it to 1, and an
     * empty or failed older page rolls it back by one.
     */
    private int page = 1;
    /**
     * True when the last history request was for page 1, whose response replaces the list; false
     * when it was for an older page, whose response is prepended and which gives its page number
     * back if it comes back empty or fails.
     */
    private boolean isRefresh;

    /**
     * The message waiting for server confirmation. It is appended to the list on a 1586 success or
     * a successful upload, then cleared to null.
     */
    private ZiXunBean currentBean;

    /**
     * Goods link taken from the history response's "url" field; tv_send_link sends it as a
     * message. It keeps its initial value until a history response with state 1 arrives.
     */
    private String good_url="";

    /**
     * Optional "type" extra, passed unchanged to every history request, send and upload; it stays
     * null when the extra is absent.
     */
    private String type;
    private Bitmap bitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shangpinzixun);

        Intent intent = getIntent();
        if(intent.hasExtra("type")){
            type=intent.getStringExtra("type");
        }
        initView();
        setListener();
        setData();
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        initTitle(true, true, false, false, false, R.drawable.back_btn, "咨询", -1, "", "");
        inflater = getLayoutInflater();
        tvSendLink = (TextView) findViewById(R.id.tv_send_link);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        rlPrice= (RelativeLayout) findViewById(R.id.rl_price);
        ivPic = (ImageView) findViewById(R.id.iv_pic);
        select_pic_btn = (ImageView) findViewById(R.id.select_pic_btn);
        message_et = (EditText) findViewById(R.id.message_et);
        ptrListView = (PullToRefreshListView) findViewById(R.id.listView1);
        // The inner ListView is what the adapter is set on and what is scrolled; the wrapper only
        // handles the pull gestures.
        listView = ptrListView.getRefreshableView();
        ptrListView.setOnRefreshListener(this);
        // BOTH enables both gestures: pulling down loads an older page and pulling up reloads page
        // 1.
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void setListener() {
        this.select_pic_btn.setOnClickListener(this);
        left_iv.setOnClickListener(this);
        message_et.setOnEditorActionListener(this);
        tvSendLink.setOnClickListener(this);
        uploadImageUtil = new UploadImageUtil();
        uploadImageUtil.setListener(this);
    }

    private void setData() {
        Intent i = getIntent();
        if (i.hasExtra(GOODS_ID)) {
            goodsId = i.getStringExtra(GOODS_ID);
        }
        isRefresh = true;
        // First history request, for page 1. Because isRefresh is true, the 1585 response replaces
        // the list instead of prepending to it.
        HttpMethod.onlineConsultation(UserInfoBean.getUserInfo(this).getId(), UserInfoBean.getUserInfo(this).getToken(), goodsId, page + "", type, httpUtils, this, 1585);

        list = new ArrayList<ZiXunBean>();
        adapter = new ShangPinZiXunAdapter(this, list);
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
                Utils.hideJianpan(ShangPinZiXunActivity.this, message_et);
                showSelectPic();
                break;
            // Sends the goods link as an ordinary text message from this user (from_type "0")
            // through the same send path as typed text.
            case R.id.tv_send_link:
                ZiXunBean bean = new ZiXunBean();
                bean.setContent(good_url);
                bean.setFrom_type("0");
                bean.setPhoto(UserInfoBean.getUserInfo(this).getLogo());
                send(bean);
                break;

            default:
                break;
        }
    }

    private void showSelectPic() {
        // The popup's buttons are handled by selectPhotoItemsOnClick, which closes the popup and
        // then opens either the gallery or the camera.
        selectPicPopupWindow = new SelectPicPopupWindow(ShangPinZiXunActivity.this, selectPhotoItemsOnClick);
        selectPicPopupWindow.showAtLocation((View) findViewById(R.id.select_pic_btn), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void getPictureFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");// 打开相册选取照片
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    private void getPictureFromCamera() {
        // The camera's result is read back from Utils.path in onActivityResult, not from the
        // returned Intent.
        Intent intent = Utils.photo(ShangPinZiXunActivity.this);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    // --------------popup window click listener------------------------

    private View.OnClickListener selectPhotoItemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The popup is dismissed first so that it is closed before the picker or camera
            // activity starts.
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
        // A cancelled camera or gallery pick does nothing.
        if (resultCode == RESULT_OK) {
            String path;
            File file;
            BitmapFactory.Options opts;
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    try {
                        // revisionImageSize returns the path of the resized copy, and that copy is
                        // what gets uploaded. If it throws IOException, nothing is uploaded and no
                        // message is shown.
                        path = ImageOperate.revisionImageSize(Utils.path, ShangPinZiXunActivity.this);
                        file = new File(path);
                        if (file.exists()) {
                            // The upload starts before the bean is built. The bean is only shown
                            // once onResultListener reports success.
                            uploadImageUtil.uploadZiXunTuPian(ShangPinZiXunActivity.this, file, goodsId,type);
                            ZiXunBean bean = new ZiXunBean();
                            bean.setPicPath(path);
                            bean.setFrom_type("0");
                            bean.setPhoto(UserInfoBean.getUserInfo(this).getLogo());
                            currentBean = bean;
                        } else {
                            ToastUtil.makeShortText(ShangPinZiXunActivity.this, "文件错误");
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    break;
                case REQUEST_CODE_GALLERY:
                    // A gallery result without data shows the "file error" toast.
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        String[] filePathColumns = {MediaStore.MediaColumns.DATA};
                        // Resolves the picked content Uri to a file path through the DATA column.
                        // An empty or null cursor, or one without that column, shows the "image
                        // cannot be loaded" toast.
                        Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
                        if (c != null && c.getCount() > 0 && c.getColumnIndex(filePathColumns[0]) >= 0) {
                            c.moveToFirst();
                            int columnIndex = c.getColumnIndex(filePathColumns[0]);
                            path = c.getString(columnIndex);
                            c.close();
                            try {
                                // If resizing throws, path still holds the original file path, so
                                // the unresized file is uploaded.
                                path = ImageOperate.revisionImageSize(path, ShangPinZiXunActivity.this);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            opts = new BitmapFactory.Options();
                            opts.inSampleSize = 2;
                            file = new File(path);
                            if (file.exists()) {
                                uploadImageUtil.uploadZiXunTuPian(ShangPinZiXunActivity.this, file, goodsId, type);
                                ZiXunBean bean = new ZiXunBean();
                                bean.setPicPath(path);
                                bean.setFrom_type("0");
                                bean.setPhoto(UserInfoBean.getUserInfo(this).getLogo());
                                currentBean = bean;
                            }
                        } else {
                            if (c != null) {
                                c.close();
                            }
                            ToastUtil.makeShortText(ShangPinZiXunActivity.this, "图片无法加载,请尝试其他图片");
                        }

                    } else {
                        ToastUtil.makeShortText(ShangPinZiXunActivity.this, "文件错误");
                    }
                    break;
            }

        }

    }

    /**
     * Stores the bean as currentBean and posts its content and picture. The bean enters the list
     * only when the 1586 response has state 1, so an unconfirmed message is never shown.
     */
    private void send(ZiXunBean bean) {
        currentBean = bean;
        HttpMethod.sendConsultation(UserInfoBean.getUserInfo(this).getId(),
                UserInfoBean.getUserInfo(this).getToken(), goodsId,
                bean.getContent(), bean.getPic(), type,httpUtils, this, 1586);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the IME send action is handled. For that action true is returned even when the text
        // is empty, so the action is consumed and only the toast appears.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            String message = message_et.getText().toString();
            if (!StringUtil.isEmpty(message)) {
                ZiXunBean bean = new ZiXunBean();
                bean.setContent(message);
                bean.setFrom_type("0");
                bean.setPhoto(UserInfoBean.getUserInfo(this).getLogo());
                send(bean);

                // The input is cleared as soon as the request is sent, before the server confirms
                // it.
                message_et.setText("");
            } else {
                ToastUtil.makeShortText(ShangPinZiXunActivity.this, "请输入文字");
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public void onSuccessHttp(String responseInfo, int resultCode) {
        super.onSuccessHttp(responseInfo, resultCode);
        // History response: it completes the pull indicator, then fills the goods header and
        // merges the page of messages.
        if (resultCode == 1585) {
            ptrListView.onRefreshComplete();
            try {
                Bundle bundle = ParserJsonBean.parserOnlineConsultation(responseInfo);
                if (bundle.getInt("state") == 1) {
                    String goodsId = bundle.getString("id");
                    String name = bundle.getString("name");
                    String pic = bundle.getString("pic");
                    String pic_ids = bundle.getString("pic_ids");
                    String content = bundle.getString("content");
                    String goodsPrice = bundle.getString("price");
                    String subtitle = bundle.getString("subtitle");
                    good_url = bundle.getString("url");
                    tvName.setText(name);
                    // An empty price makes the price row INVISIBLE, so it still takes up its space
                    // in the layout.
                    if (!TextUtils.isEmpty(goodsPrice)) {
                        tvPrice.setText("￥" + goodsPrice);
                        rlPrice.setVisibility(View.VISIBLE);
                    }else
                    {
                        rlPrice.setVisibility(View.INVISIBLE);
                    }
                    BitmapUtil.display(new BitmapUtils(this), ivPic, pic);
                    ArrayList<ZiXunBean> list = (ArrayList<ZiXunBean>) bundle.getSerializable("list");
                 
                    if(list!=null)
                    {
                    // Sorts the page in ascending order by add_time, using add_time's own
                    // compareTo, so the newest message ends up at the bottom.
                    Collections.sort(list, new ListComparator());
                    // A page-1 response replaces all rows and scrolls to the end; an older page is
                    // put in front of the existing rows through addAllFromHead.
                    if (isRefresh) {
                        this.list.clear();
                        this.list.addAll(list);
                        listView.smoothScrollToPosition(listView.getCount() - 1);
                    } else {
                        adapter.addAllFromHead(list);
                    }
                    adapter.notifys();
                }
                    // An empty older page gives its number back, so the next pull-down asks for it
                    // again. For example, if page 3 comes back empty, page returns to 2.
                    if ((list == null || list.size() == 0) && !isRefresh) {
                        if (page > 1) {
                            page--;
                        }
                    }
                } else {
                    Log.e("message:", bundle.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (resultCode == 1586) {
            try {
                Bundle bundle = ParserJsonBean.parserOnlineConsultation(responseInfo);
                if (bundle.getInt("state") == 1) {
                	 list.add(currentBean);
                     currentBean = null;
                     adapter.notifys();
                     listView.smoothScrollToPosition(listView.getCount() - 1);
                } else {
                    Log.e("message:", bundle.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onFailureHttp(HttpException error, String msg) {
        super.onFailureHttp(error, msg);
        // Stops the spinner only if a refresh was running. A failed pull-down gives its page back,
        // so the next pull-down asks for the same page again.
        if (ptrListView != null && ptrListView.isRefreshing()) {
            ptrListView.onRefreshComplete();
            if (!isRefresh && page > 1) {
                page--;
            }
        }
    }

    @Override
    public void onResultListener(final boolean isUploadSuccess, int result_code, String message, final String imagePath) {
        // The upload reports from its own thread; the list is changed on the main thread.
        runOnUiThread(new Runnable() {
            public void run() {
        if (isUploadSuccess) {
            // Both pic and picPath are set to the imagePath reported by the upload, replacing the
            // local path stored when the picture was picked.
            currentBean.setPic(imagePath);
            currentBean.setPicPath(imagePath);
            list.add(currentBean);
            currentBean = null;
            adapter.notifyDataSetChanged();
            listView.smoothScrollToPosition(listView.getCount() - 1);
        }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down: asks for the next older page. Without a network only the toast is shown, and
        // page and isRefresh stay as they were.
        if (NetWorkUtil.isNetworkConnected(ShangPinZiXunActivity.this)) {
            isRefresh = false;
            page++;
            HttpMethod.onlineConsultation(UserInfoBean.getUserInfo(this).getId(), UserInfoBean.getUserInfo(this).getToken(), goodsId, page + "", type, httpUtils, this, 1585);
        } else {
            ToastUtil.makeShortText(ShangPinZiXunActivity.this, "请检查网络!");
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (NetWorkUtil.isNetworkConnected(ShangPinZiXunActivity.this)) {
            isRefresh = true;
            // Pull-up: goes back to page 1 with isRefresh true, so the response replaces the whole
            // list.
            page = 1;
            HttpMethod.onlineConsultation(UserInfoBean.getUserInfo(this).getId(), UserInfoBean.getUserInfo(this).getToken(), goodsId, page + "", type, httpUtils, this, 1585);
        } else {
            ToastUtil.makeShortText(ShangPinZiXunActivity.this, "请检查网络!");
        }
    }

    /*
     * 排序
     */
    class ListComparator implements Comparator<ZiXunBean> {

        @Override
        public int compare(ZiXunBean lhs, ZiXunBean rhs) {
            // Orders two messages by their add_time values in ascending order.
            return lhs.getAdd_time().compareTo(rhs.getAdd_time());
        }

    }
}
