/*
 * Collects an intention form of contact name, phone, a city and optional text, and submits it
 * together with the ss_id received in the intent. The city comes from a popup that needs the city
 * list; that list is cached in shared preferences under "city_data", and when it is missing it is
 * fetched (request 21), stored, and the popup is then opened. Submitting checks, in order, the
 * network, a non-empty name, a non-empty phone, the phone's format and a chosen city, stopping at
 * the first failure with a toast. A successful submit (request 1314) shows a toast and closes the
 * screen.
 */
package com.obbero.hanneng.view.mall;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.myview.ClearEditText;
import com.obbero.hanneng.view.myview.SelectAddressPopupWindow;
import com.obbero.hanneng.view.util.NetWorkUtil;
import com.obbero.hanneng.view.util.SharedPreferenceUtil;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import org.json.JSONException;

//填写意向单
public class TianXieYiXiangDanActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout address_layout;
    private TextView address_tv;
    private Button btn_save;
    private EditText et_content;
    private ClearEditText et_name,et_phone;

    private SharedPreferenceUtil sharedPreferenceUtil;
    private SelectAddressPopupWindow selectAddressPopupWindow;
    /**
     * Stays empty when the intent has no "ss_id" extra, and is sent as it is.
     */
    private String ss_id="";
    /**
     * city_id is set only by the popup's complete button; name, phone and content are read again
     * on each save tap.
     */
    private String name="",phone="", city_id="",content="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tianxieyixiangdan);
        if(getIntent().hasExtra("ss_id")){
            ss_id=getIntent().getStringExtra("ss_id");
        }
        initView();
        setListener();
    }

    private void initView() {
        sharedPreferenceUtil = SharedPreferenceUtil.init(this, "account_info", Context.MODE_APPEND);
        UserInfoBean.getUserInfo(this);
        initTitle(true,true,false,false,false,R.drawable.back_btn,"填写意向",-1,"","");

        address_layout = (RelativeLayout)findViewById(R.id.address_layout);
        address_tv = (TextView)findViewById(R.id.address_tv);
        btn_save = (Button)findViewById(R.id.btn_save);
        et_content = (EditText)findViewById(R.id.et_content);

        et_name = (ClearEditText)findViewById(R.id.et_name);
        et_phone = (ClearEditText)findViewById(R.id.et_phone);
    }

    private void setListener() {
        address_layout.setOnClickListener(this);
        left_iv.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    //显示选择地址
    private void showAddressPop() {
        // A new popup is created on each open, so earlier choices are not kept in the popup
        // itself.
        selectAddressPopupWindow = new SelectAddressPopupWindow(this,editAddressItemsOnClick);
        selectAddressPopupWindow.showAtLocation((View) this.findViewById(R.id.address_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    //选择地址
    private View.OnClickListener editAddressItemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup closes for any button; only btn_comeplet updates the shown address and
            // city_id, so other buttons keep the previous choice.
            selectAddressPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_comeplet:
                    address_tv.setText(selectAddressPopupWindow.getAddress());
                    city_id = selectAddressPopupWindow.getCid();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_layout:
                // With the city list already cached, the popup opens at once and no request is
                // made.
                if(sharedPreferenceUtil.contains("city_data")){
                    showAddressPop();
                }else{
                    if (NetWorkUtil.isNetworkConnected(this)) {
                        showWaitDialog();
                        // The reply comes back under code 21, which caches the list and then opens
                        // the popup.
                        HttpMethod.getCityList(httpUtils,this, 21);
                    } else {
                        ToastUtil.makeShortText(this, "请检查网络!");
                    }
                }
                break;
            case R.id.btn_save:// 确认提交
                if (!StringUtil.isNetworkConnected(this)) {
                    ToastUtil.makeShortText(this, "请检查网络");
                    return;
                }
                name=et_name.getText().toString().trim();
                phone=et_phone.getText().toString().trim();
                content=et_content.getText().toString().trim();
                if(TextUtils.isEmpty(name)){
                    ToastUtil.makeShortText(this, "请输入联系人姓名");
                    return;
                }
                if(TextUtils.isEmpty(phone)){
                    ToastUtil.makeShortText(this, "请输入联系人电话");
                    return;
                }
                // The format check runs only after the emptiness check, so an empty phone gets its
                // own message.
                if(!StringUtil.isPhoneNumber(phone)){
                    ToastUtil.makeShortText(this, "请输入正确的手机号");
                    return;
                }
                // city_id stays empty until a city is confirmed in the popup, so this blocks a
                // submit without one.
                if(TextUtils.isEmpty(city_id)){
                    ToastUtil.makeShortText(this, "请选择所在城市");
                    return;
                }
                showWaitDialog();
                // content may be empty; only name, phone and city are required.
                HttpMethod.fillInSingleIntention(UserInfoBean.getUserInfo(this).getId(),
                        UserInfoBean.getUserInfo(this).getToken(),ss_id,phone,name,city_id,content,httpUtils,this,1314);
                break;
            case R.id.left_iv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccessHttp(String result, int request) {
        super.onSuccessHttp(result, request);
        dismissDialog();
        switch (request) {
            case 21:// 获取城市列表
                try {
                    Bundle data = ParserJsonBean.parserGetCityList(result);
                    int state = data.getInt("state");
                    if (state == 1) {
                        String list = data.getString("list");
                        // Stores the list under the key the address tap checks, so later taps skip
                        // the request.
                        sharedPreferenceUtil.put("city_data", list);
                        showAddressPop();
                    } else {
                        String message = data.getString("message");
                        Log.e("message:", message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1314:
                try {
                    Bundle data = ParserJsonBean.parserBase(result);
                    int state = data.getInt("state");
                    if (state == 1) {
                        ToastUtil.makeShortText(this,"填写成功");
                        // The screen closes only when state is 1; otherwise it stays open and the
                        // message is only logged.
                        finish();
                    } else {
                        String message = data.getString("message");
                        Log.e("message:", message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    @Override
    public void onFailureHttp(HttpException error, String msg) {
        // Runs for failures of either request: it closes the wait dialog and shows the error text
        // as a toast.
        super.onFailureHttp(error, msg);
        dismissDialog();
        ToastUtil.makeShortText(this, msg);
    }
}
