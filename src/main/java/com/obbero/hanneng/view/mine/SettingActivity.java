/*
 * Hosts the settings screen: it shows two switches restored from the cached UserInfoBean and
 * routes each settings row through a single onClick. The location-sharing switch does not change
 * itself; it sends request 1600, and onSuccessHttp sets the switch from the server's reply. A
 * version check sends request 1572, and a reply with an apk address opens UpdateVersionDialog.
 * That dialog and ClearCacheDialog take this activity as their click listener, so their confirm
 * and cancel buttons arrive back in onClick under the queding_layout and quxiao_layout ids.
 * Logging out uses ExitDialog with its own listener, then clears the session and asks HomeActivity
 * to drop back to its main tab.
 */
package com.obbero.hanneng.view.mine;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.homepage.HomeActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.myview.ClearCacheDialog;
import com.obbero.hanneng.view.myview.ExitDialog;
import com.obbero.hanneng.view.myview.SlipButton;
import com.obbero.hanneng.view.myview.UpdateVersionDialog;
import com.obbero.hanneng.view.util.LogUtil;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;

import org.json.JSONException;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout feedback_layout, pingfen_layout, clear_cash_layout, rl_updateversion, rl_modify_pwd, rl_help, rl_exit;
    private ClearCacheDialog clearCacheDialog;
    private UpdateVersionDialog updateVersionDialog;
    private String updateUrl;
    private String apkUrl;
    private boolean isUpdate = false;
    private ExitDialog exitDialog;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. handleMessage is empty because the handler is only used to post Runnables
     * from umengRegisterCallback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    private SlipButton sbElecSetting;
    private SlipButton sbMsgPush;

    /**
     * initView must run before setListener: its setCheck calls happen before any OnChangedListener
     * is attached, so restoring the cached state never sends a request or toggles push.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        initView();
        setListener();
    }

    private void initView() {
        initTitle(true, true, false, false, false, R.drawable.back_btn, "设置", -1, "", "");
        feedback_layout = (RelativeLayout) findViewById(R.id.feedback_layout);
        pingfen_layout = (RelativeLayout) findViewById(R.id.pingfen_layout);
        clear_cash_layout = (RelativeLayout) findViewById(R.id.clear_cash_layout);
        rl_updateversion = (RelativeLayout) findViewById(R.id.rl_updateversion);
        rl_help = (RelativeLayout) findViewById(R.id.rl_help);
        rl_modify_pwd = (RelativeLayout) findViewById(R.id.rl_modify_pwd);
        rl_exit = (RelativeLayout) findViewById(R.id.rl_exit);
        sbElecSetting = (SlipButton)findViewById(R.id.btn_elec_setting);
        sbMsgPush = (SlipButton)findViewById(R.id.btn_msg_push);

        // Both flags come from the locally saved UserInfoBean, not from the server, so the
        // switches show whatever was last saved.
        boolean isElecSetting = UserInfoBean.getUserInfo(SettingActivity.this).isElectricitySetting();
        boolean isMsg = UserInfoBean.getUserInfo(SettingActivity.this).isMsgPush();
        if (isElecSetting){
            sbElecSetting.setCheck(true);
        }else {
            sbElecSetting.setCheck(false);
        }
        if (isMsg){
            sbMsgPush.setCheck(true);
        }else {
            sbMsgPush.setCheck(false);
        }
    }

    private void setListener() {
        // CheckState is ignored here and no desired value is sent, only id and token. The switch's
        // final position is set later from the content text of the 1600 reply.
        sbElecSetting.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                // The wait dialog stays up until onSuccessHttp or onFailureHttp calls
                // dismissDialog.
                showWaitDialog();
                HttpMethod.yesOrNoShare(UserInfoBean.getUserInfo(SettingActivity.this).getId(),
                        UserInfoBean.getUserInfo(SettingActivity.this).getToken(), httpUtils, SettingActivity.this, 1600);
            }
        });


        sbMsgPush.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                // The flag is saved and the toast is shown right away, without waiting for the
                // push agent. The register and unregister callbacks set the same flag again when
                // they fire.
                PushAgent mPushAgent = PushAgent.getInstance(SettingActivity.this);
                if (CheckState){
                    mPushAgent.enable(umengRegisterCallback);
                    UserInfoBean.getUserInfo(SettingActivity.this).setMsgPush(true);
                    UserInfoBean.saveUserinfo(SettingActivity.this);
                    ToastUtil.makeShortText(SettingActivity.this, "开启推送");

                }else {
                    mPushAgent.disable(umengUnregisterCallback);
                    UserInfoBean.getUserInfo(SettingActivity.this).setMsgPush(false);
                    UserInfoBean.saveUserinfo(SettingActivity.this);
                    ToastUtil.makeShortText(SettingActivity.this, "关闭推送");
                }
            }
        });
        // left_iv is the title bar's back button, set up by initTitle in BaseActivity.
        left_iv.setOnClickListener(this);
        feedback_layout.setOnClickListener(this);
        pingfen_layout.setOnClickListener(this);
        clear_cash_layout.setOnClickListener(this);
        rl_updateversion.setOnClickListener(this);
        rl_help.setOnClickListener(this);
        rl_modify_pwd.setOnClickListener(this);
        rl_exit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;

            case R.id.feedback_layout:
                FeedbackAgent agent = new FeedbackAgent(this);
                agent.startFeedbackActivity();
                break;
            case R.id.pingfen_layout:
                toPingFen();
                break;
            case R.id.clear_cash_layout:
                clear();
                break;
            case R.id.rl_updateversion:
                // The network check comes before showWaitDialog, so a missing connection never
                // leaves the wait dialog open.
                if (!StringUtil.isNetworkConnected(this)) {
                    ToastUtil.makeShortText(this, "请检查网络");
                    return;
                }
                showWaitDialog();
                PackageManager pm = this.getPackageManager();
                PackageInfo info = null;
                try {
                    // The installed versionCode is sent as a decimal string, and request code 1572
                    // routes the reply to the version branch of onSuccessHttp.
                    info = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
                    HttpMethod.updateVersion(UserInfoBean.getUserInfo(this).getId(), UserInfoBean.getUserInfo(this).getToken(), info.versionCode + "", httpUtils, this, 1572);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }


                break;
            // These ids belong to the buttons inside UpdateVersionDialog and ClearCacheDialog,
            // which were given this activity as their listener. Each branch therefore checks which
            // dialog is showing before acting.
            case R.id.queding_layout://确定更新
                if (updateVersionDialog != null && updateVersionDialog.isShowing()) {


                    if (!apkUrl.toLowerCase().startsWith("http://") && !apkUrl.toLowerCase().startsWith("https://")) {
                        apkUrl = "http://" + apkUrl;
                    }
                    LogUtil.e("apkUrl:" + apkUrl);
                    Uri uri = Uri.parse(apkUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                    updateVersionDialog.dismiss();
                }
                // Confirming the clear-cache dialog only dismisses it in this method.
                if (clearCacheDialog != null && clearCacheDialog.isShowing()) {
                    clearCacheDialog.dismiss();
                }
                break;
            case R.id.quxiao_layout://取消更新
                if (updateVersionDialog != null && updateVersionDialog.isShowing()) {
                    updateVersionDialog.dismiss();
                }
                if (clearCacheDialog != null && clearCacheDialog.isShowing()) {
                    clearCacheDialog.dismiss();
                }
                break;
            case R.id.rl_modify_pwd://修改密码

                Intent intent = new Intent(this, ModifyPwdActivity.class);
                startActivity(intent);

                break;
            case R.id.rl_help://帮助
                Intent intent_help = new Intent(this, HelpWebviewActivity.class);
                startActivity(intent_help);
                break;
            case R.id.rl_exit://退出
                showAlertDialog();
                break;

        }

    }

    private void showAlertDialog() {

        // ExitDialog gets its own listener because its buttons reuse the queding_layout and
        // quxiao_layout ids; routed through onClick, they would hit the update-dialog branches
        // instead of logging out.
        exitDialog = new ExitDialog(this, R.style.MyDialog, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.queding_layout:
                        if (exitDialog != null && exitDialog.isShowing()) {
                            exitDialog.dismiss();
                        }
                        // The order is: clear the stored login, close this screen, then update
                        // HomeActivity. HomeActivity.instance must already be set when the user
                        // confirms.
                        UserInfoBean.userLogout(SettingActivity.this);//退出登陆
                        finish();
                        HomeActivity.instance.removeMine();//首页删除“我”item
                        HomeActivity.instance.toMain();//首页退到首页
                        break;
                    case R.id.quxiao_layout:
                        if (exitDialog != null && exitDialog.isShowing()) {
                            exitDialog.dismiss();
                        }
                        break;

                    default:
                        break;
                }
            }
        });

        exitDialog.show();

    }

    //去到应用市场进行评分
    private void toPingFen() {
        // Builds a market: URI from this app's package name so that a store app opens its listing.
        // FLAG_ACTIVITY_NEW_TASK launches the store in its own task.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void updateVersion() {
        // Passing this activity as the listener sends the dialog's button clicks to onClick.
        updateVersionDialog = new UpdateVersionDialog(this, R.style.MyDialog, this);
        updateVersionDialog.show();
    }

    private void clear() {
        clearCacheDialog = new ClearCacheDialog(this, R.style.MyDialog, this);
        clearCacheDialog.show();
    }

    @Override
    public void onSuccessHttp(String responseInfo, int resultCode) {
        super.onSuccessHttp(responseInfo, resultCode);
        dismissDialog();
        switch (resultCode) {
            case 1572:
                try {
                    Bundle bundle = ParserJsonBean.parserUploadVersion(responseInfo);
                    int state = bundle.getInt("state");
                    // state 1 means an update exists, 2 means the installed version is current,
                    // and any other value only logs the server message.
                    if (state == 1) {
                        apkUrl = bundle.getString("apk");
                        if (!TextUtils.isEmpty(apkUrl)) {
                            updateVersion();
                        }
                    } else if (state == 2) {
                        ToastUtil.makeShortText(this, "当前已经是最新版本");
                    } else {
                        Log.e("message:", bundle.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 1600:
                try {
                    Bundle bundle = ParserJsonBean.parserYesOrNoShare(responseInfo);
                    int state = bundle.getInt("state");
                    if (state == 1) {
                        String content = bundle.getString("content");
                        // Only the exact success text turns sharing on; any other content, or a
                        // null value, turns it off. The flag is then saved, and the content is
                        // shown as the toast either way.
                        if (content != null && content.equals("打开分享位置成功")){
                            UserInfoBean.getUserInfo(this).setElectricitySetting(true);
                            sbElecSetting.setCheck(true);
                        }else {
                            UserInfoBean.getUserInfo(this).setElectricitySetting(false);
                            sbElecSetting.setCheck(false);
                        }
                        UserInfoBean.saveUserinfo(this);
                        ToastUtil.makeShortText(this, content);
                    } else {
                        Log.e("message:", bundle.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

        }
    }

    @Override
    public void onFailureHttp(HttpException error, String msg) {
        super.onFailureHttp(error, msg);
        // Every failed request ends here. The wait dialog closes and the library's message is
        // shown, but the cached flags are not touched.
        dismissDialog();
        ToastUtil.makeShortText(this, msg);
    }

    //友盟首次注册回调
    private IUmengRegisterCallback umengRegisterCallback = new IUmengRegisterCallback() {
        @Override
        public void onRegistered(String registrationId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    UserInfoBean.getUserInfo(SettingActivity.this).setMsgPush(true);//缓存开启
                    UserInfoBean.saveUserinfo(SettingActivity.this);
                    ToastUtil.makeShortText(SettingActivity.this, "开启推送");
                }
            });
        }
    };

    //友盟删除设置回调
    protected IUmengUnregisterCallback umengUnregisterCallback = new IUmengUnregisterCallback() {

        @Override
        public void onUnregistered(String deviceToken) {
            UserInfoBean.getUserInfo(SettingActivity.this).setMsgPush(false);//缓存取消
            UserInfoBean.saveUserinfo(SettingActivity.this);
            ToastUtil.makeShortText(SettingActivity.this, "关闭推送");
        }
    };
}
