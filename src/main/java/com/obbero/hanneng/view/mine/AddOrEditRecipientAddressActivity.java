/*
 * Lets the user enter or change a recipient's name, phone, city and street address and submit it
 * to the server. initData reads the ACTION_KEY_ADDOREDIT extra to choose add or edit mode; in edit
 * mode it pre-fills the fields and keeps their starting values in the old* fields. Tapping the
 * address row either fetches the city list (request 21) and caches it under "city_data", or opens
 * SelectAddressPopupWindow at once; the popup's completion button fills city_id, city_name and
 * province_name. Save validates the inputs and sends an add (1568) or edit (1561) request.
 * onSuccessHttp routes each reply by that code and, on state 1, returns the saved values to the
 * caller with RESULT_OK and finishes.
 */
package com.obbero.hanneng.view.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.myview.SelectAddressPopupWindow;
import com.obbero.hanneng.view.util.NetWorkUtil;
import com.obbero.hanneng.view.util.SharedPreferenceUtil;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

/**
 * 添加收货人地址界面
 */
public class AddOrEditRecipientAddressActivity extends BaseActivity implements OnClickListener {

    /**
     * Value of the ACTION_KEY_ADDOREDIT extra that selects edit mode; only this mode reads the
     * pre-fill extras in initData.
     */
    public static final String ACTION_KEY_EDIT = "ACTION_KEY_EDIT";

    /**
     * Value of the ACTION_KEY_ADDOREDIT extra that selects add mode, in which the form starts
     * empty.
     */
    public static final String ACTION_KEY_ADD = "ACTION_KEY_ADD";

    /**
     * Intent extra key whose value should be ACTION_KEY_ADD or ACTION_KEY_EDIT; onClick compares
     * it on every save, and any other value makes the save button do nothing.
     */
    public static final String ACTION_KEY_ADDOREDIT = "ACTION_KEY_ADDOREDIT";

    /**
     * Server id of the address being edited; it is passed unchanged to editAddress.
     */
    public static final String ACTION_KEY_ADDRESS_ID = "ACTION_KEY_ADDRESS_ID";

    public static final String ACTION_KEY_NAME = "ACTION_KEY_NAME";

    public static final String ACTION_KEY_PHONE = "ACTION_KEY_PHONE";

    public static final String ACTION_KEY_ADDRESS = "ACTION_KEY_ADDRESS";

    /**
     * Edit-mode city id; its value seeds both oldCity_id and city_id, so an edit without a new
     * city selection still passes the city check.
     */
    public static final String ACTION_KEY_CITY = "ACTION_KEY_CITY";

    /**
     * Edit-mode province name; only when it is present is the address row text set.
     */
    public static final String ACTION_KEY_PROVINCE_NAME = "ACTION_KEY_PROVOMCE_NAME";

    public static final String ACTION_KEY_CITY_NAME = "ACTION_KEY_CITY_NAME";

    private int page = 1;

    private RelativeLayout edit_address_layout;
    private TextView tvAddress;
    private EditText etName;
    private EditText etPhone;
    private EditText etAddress;
    private Button btnSave;

    private RecipientAddressAdapter adapter;
    private ArrayList<Map<String, String>> list;
    private RelativeLayout rlBottomTips;
    private SharedPreferenceUtil sharedPreferenceUtil;

    /**
     * Values captured when an add is saved; the 1568 reply handler returns these to the caller
     * rather than rereading the text boxes.
     */
    private String name;
    private String phone;
    private String address;
    private String address_id;
    /**
     * Starts as an empty string rather than null and is set only by the edit-mode extra or the
     * popup's completion button; save checks it with StringUtil.isEmpty before any request.
     */
    private String city_id = "";
    private String city_name;
    private String province_name;

    /**
     * Starting values from the edit intent; save compares them with the current values and sends
     * nothing when all six match.
     */
    private String oldName;
    private String oldPhone;
    private String oldAddress;
    private String oldCity_id;
    private String oldCity_name;
    private String oldProvince_name;

    /**
     * Values captured when an edit is saved; onSuccessHttp returns these, so the result matches
     * what was sent even if the text boxes change later.
     */
    private String newAddress = "";
    private String newPhone = "";
    private String newName = "";
    private String action;
    private SelectAddressPopupWindow selectAddressPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before setListener and initData, because both use the views it looks
        // up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_or_edit_recipient_address);
        initView();
        setListener();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent i = getIntent();
        action = i.getStringExtra(ACTION_KEY_ADDOREDIT);
        // Only edit mode pre-fills. Each extra is optional, and a missing one leaves its text box
        // empty and its old value null.
        if (action.equals(ACTION_KEY_EDIT)) {
            if (i.hasExtra(ACTION_KEY_NAME)) {
                oldName = i.getStringExtra(ACTION_KEY_NAME);
                etName.setText(oldName);
            }
            if (i.hasExtra(ACTION_KEY_PHONE)) {
                oldPhone = i.getStringExtra(ACTION_KEY_PHONE);
                etPhone.setText(oldPhone);
            }
            if (i.hasExtra(ACTION_KEY_CITY)) {
                oldCity_id = i.getStringExtra(ACTION_KEY_CITY);
                city_id = oldCity_id;
            }
            if (i.hasExtra(ACTION_KEY_ADDRESS)) {
                oldAddress = i.getStringExtra(ACTION_KEY_ADDRESS);
                etAddress.setText(oldAddress);
            }
            if (i.hasExtra(ACTION_KEY_ADDRESS_ID)) {
                address_id = i.getStringExtra(ACTION_KEY_ADDRESS_ID);
            }
            // The city name is read only inside the province branch, so the address row text is
            // set only when the province extra exists.
            if (i.hasExtra(ACTION_KEY_PROVINCE_NAME)) {
                oldProvince_name = i.getStringExtra(ACTION_KEY_PROVINCE_NAME);
                province_name = oldProvince_name;
                if (i.hasExtra(ACTION_KEY_CITY_NAME)) {
                    oldCity_name = i.getStringExtra(ACTION_KEY_CITY_NAME);
                    city_name = oldCity_name;
                }
                tvAddress.setText(oldProvince_name + oldCity_name);
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Opens the "account_info" preferences, which also cache the city list under "city_data"
        // after the first fetch.
        sharedPreferenceUtil = SharedPreferenceUtil.init(this, "account_info", Context.MODE_APPEND);
        UserInfoBean.getUserInfo(AddOrEditRecipientAddressActivity.this);
        initTitle(true, true, false, false, false, R.drawable.back_btn, "收货人信息", -1, "", "");
        edit_address_layout = (RelativeLayout) findViewById(R.id.edit_address_layout);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etAddress = (EditText) findViewById(R.id.et_address);
        btnSave = (Button) findViewById(R.id.btn_save);
    }

    private void setListener() {
        // These views are routed to this activity's onClick.
        left_iv.setOnClickListener(this);
        right_tv.setOnClickListener(this);
        edit_address_layout.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.edit_address_layout:
                // With no cached city list, the list is fetched first (request 21) and the picker
                // opens from the reply; with a cached list, the picker opens at once. Without
                // network, nothing opens.
                if (!sharedPreferenceUtil.contains("city_data")) {
                    if (NetWorkUtil.isNetworkConnected(this)) {
                        showWaitDialog();
                        HttpMethod.getCityList(httpUtils, this, 21);
                    } else {
                        ToastUtil.makeShortText(this, "请检查网络!");
                    }
                } else {
                    showSelectAddressWindow();
                }

                break;
            case R.id.btn_save:
                // Add mode checks network, name, phone presence, phone format, city and street
                // address in that order. The first check that fails shows its toast and stops the
                // save.
                if (action.equals(ACTION_KEY_ADD) ) {
                    name = etName.getText().toString().trim();
                    phone = etPhone.getText().toString().trim();
                    address = etAddress.getText().toString().trim();
                    if (!StringUtil.isNetworkConnected(this)) {
                        ToastUtil.makeShortText(this, "请检查网络");
                        return;
                    }
                    if (StringUtil.isEmpty(name)) {
                        ToastUtil.makeShortText(this, "请输入联系人姓名");
                        return;
                    }
                    if (StringUtil.isEmpty(phone)) {
                        ToastUtil.makeShortText(this, "请输入联系人电话");
                        return;
                    }
                    if (!StringUtil.isPhoneNumber(phone)) {
                        ToastUtil.makeShortText(this, "请输入正确的手机号");
                        return;
                    }
                    if (StringUtil.isEmpty(city_id)) {
                        ToastUtil.makeShortText(this, "请选择城市");
                        return;
                    }
                    if (StringUtil.isEmpty(address)) {
                        ToastUtil.makeShortText(this, "请输入收货地址");
                        return;
                    }
                    showWaitDialog();
                    // Request code 1568 makes onSuccessHttp handle the reply as an add.
                    HttpMethod.addAddress(UserInfoBean.getUserInfo(this).getId(), UserInfoBean.getUserInfo(this).getToken(), phone, name, address, city_id, httpUtils, this, 1568);
                } else if (action.equals(ACTION_KEY_EDIT)) {
                    newName = etName.getText().toString().trim();
                    newPhone = etPhone.getText().toString().trim();
                    newAddress = etAddress.getText().toString().trim();
                    if (!StringUtil.isNetworkConnected(this)) {
                        ToastUtil.makeShortText(this, "请检查网络");
                        return;
                    }
                    if (StringUtil.isEmpty(newName)) {
                        ToastUtil.makeShortText(this, "请输入联系人姓名");
                        return;
                    }
                    if (StringUtil.isEmpty(newPhone)) {
                        ToastUtil.makeShortText(this, "请输入联系人电话");
                        return;
                    }
                    if (!StringUtil.isPhoneNumber(newPhone)) {
                        ToastUtil.makeShortText(this, "请输入正确的手机号");
                        return;
                    }
                    if (StringUtil.isEmpty(city_id)) {
                        ToastUtil.makeShortText(this, "请选择城市");
                        return;
                    }
                    if (StringUtil.isEmpty(newAddress)) {
                        ToastUtil.makeShortText(this, "请输入收货地址");
                        return;
                    }
                    // Rejects a save when none of the six values differ from those the screen
                    // opened with. For example, changing only the street text makes newAddress
                    // differ and lets the request through.
                    if (TextUtils.equals(oldName, newName) && TextUtils.equals(oldPhone, newPhone) && TextUtils.equals(oldAddress, newAddress) && TextUtils.equals(oldCity_id, city_id) && TextUtils.equals(oldCity_name, city_name) && TextUtils.equals(oldProvince_name, province_name)) {
                        ToastUtil.makeShortText(this, "信息没有改变,无需保存");
                        return;
                    }
                    showWaitDialog();
                    // address_id from the intent identifies the record; code 1561 routes the reply
                    // to the edit branch.
                    HttpMethod.editAddress(UserInfoBean.getUserInfo(this).getId(), UserInfoBean.getUserInfo(this).getToken(), address_id, newPhone, newName, newAddress, city_id, httpUtils, this, 1561);
                }

                break;
            case R.id.left_iv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccessHttp(String responseInfo, int resultCode) {
        super.onSuccessHttp(responseInfo, resultCode);
        // The wait dialog closes before parsing, so it also closes when the state is not 1 or
        // parsing throws. In those cases the screen stays open and only a log entry or stack trace
        // is written.
        dismissDialog();
        if (resultCode == 1561) {// 编辑收货人信息
            try {
                Bundle bundle = ParserJsonBean.parserEditAddress(responseInfo);
                int state = bundle.getInt("state");
                if (state == 1) {
                    Intent intent = new Intent(this, MyInfoActivity.class);
                    intent.putExtra("name", newName);
                    intent.putExtra("phone", newPhone);
                    intent.putExtra("address", newAddress);
                    intent.putExtra("city_id", city_id);
                    intent.putExtra("city_name", city_name);
                    intent.putExtra("province_name", province_name);
                    setResult(RESULT_OK, intent);
                    ToastUtil.makeShortText(this, "保存成功");
                    finish();
                } else {
                    Log.e("message:", bundle.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (resultCode == 1568) {// 添加收货人地址
            try {
                Bundle bundle = ParserJsonBean.parserAddAddress(responseInfo);
                int state = bundle.getInt("state");
                if (state == 1) {
                    Intent intent = new Intent(this, MyInfoActivity.class);
                    // The add reply supplies the new address id; the edit result carries no id.
                    intent.putExtra("id", bundle.getString("address_id"));
                    intent.putExtra("name", name);
                    intent.putExtra("phone", phone);
                    intent.putExtra("address", address);
                    intent.putExtra("city_id", city_id);
                    intent.putExtra("city_name", city_name);
                    intent.putExtra("province_name", province_name);
                    setResult(RESULT_OK, intent);
                    ToastUtil.makeShortText(this, "保存成功");
                    finish();
                } else {
                    Log.e("message:", bundle.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (resultCode == 21) {
            try {
                Bundle bundle = ParserJsonBean.parserGetCityList(responseInfo);
                int state = bundle.getInt("state");
                if (state == 1) {
                    // Caches the city list, so later taps on the address row skip the fetch.
                    String list = bundle.getString("list");
                    sharedPreferenceUtil.put("city_data", list);
                } else {
                    Log.e("message:", bundle.getString("message"));
                }
                // The picker opens whether or not the fetch reported state 1.
                showSelectAddressWindow();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private OnClickListener editAddressItemsOnClick = new OnClickListener() {
        public void onClick(View v) {
            // Any click in the popup closes it; only the completion button copies the choice.
            selectAddressPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_comeplet:
                    // These three values feed both the city check and the unchanged-data check on
                    // save, and they are returned in the result intent.
                    city_name = selectAddressPopupWindow.getCityName();
                    province_name = selectAddressPopupWindow.getProvinceName();
                    city_id = selectAddressPopupWindow.getCid();
                    tvAddress.setText(selectAddressPopupWindow.getAddress());
                    break;
                default:
                    break;
            }
        }
    };

    private void showSelectAddressWindow() {
        // Keeps the soft keyboard hidden while the picker is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // A new popup is built on each open, so the listener always reads from the latest one.
        selectAddressPopupWindow = new SelectAddressPopupWindow(AddOrEditRecipientAddressActivity.this, editAddressItemsOnClick);
        // Anchored to edit_photo_layout and placed at the bottom centre of the window.
        selectAddressPopupWindow.showAtLocation((View) findViewById(R.id.edit_photo_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

}
