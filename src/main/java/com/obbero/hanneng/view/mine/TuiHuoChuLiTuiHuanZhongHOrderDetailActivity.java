/*
 * Shows the detail of a return or exchange order, lets the user submit the return shipment's
 * waybill number and carrier, opens shipment tracking, and confirms receipt. onCreate reads the
 * order id and type from the Intent, builds the views and sends the detail request (code 103).
 * onSuccessHttp routes each response by its request code: 103 fills the page, 1590 follows a
 * logistics submit, and 1591 follows a receipt confirmation. The dialogs and the popup are built
 * with this activity as their listener, so their buttons come back through onClick. The logistics
 * fields are shared between the response handler and the click handlers.
 */
package com.obbero.hanneng.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.mall.LogisticsActivity;
import com.obbero.hanneng.view.myview.ChanKanWuLiuDialog;
import com.obbero.hanneng.view.myview.LogisticsTypePopupWindow;
import com.obbero.hanneng.view.myview.QuerenshouhuoDialog;
import com.obbero.hanneng.view.util.BitmapUtil;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class TuiHuoChuLiTuiHuanZhongHOrderDetailActivity extends BaseActivity
        implements View.OnClickListener {
    private LinearLayout product_layout;
    private RelativeLayout chakanwuliu_layout, querenshouhuo_layout;
    private LayoutInflater inflater;
    private TextView tv_statu, tv_order_num, tv_time, tv_progress, tv_num, tv_goodname, tv_size, tv_color,
            tv_price;
    private BitmapUtils bitmapUtils;
    private ImageView iv_pic;
    /**
     * indent_id starts as the Intent extra and is then replaced by the id in the detail response;
     * the later submit and confirm requests use whichever value is current.
     */
    private String indent_id, type, indentNumber, return_status;
    private double count;
    private LogisticsTypePopupWindow logisticsTypePopupWindow;
    private EditText et_logistics_num,et_logistics_company;
    /**
     * Filled from the detail response keys logistics_company and number_logistics; btn_shang uses
     * them to open tracking.
     */
    private String logistics_num,logistics_company;
    private ChanKanWuLiuDialog chanKanWuLiuDialog;
    /**
     * The user's own return shipment: prefilled from the detail response and overwritten with
     * whatever the user enters in chanKanWuLiuDialog; btn_hu uses them to open tracking.
     */
    private String return_logistics,return_company;
    /**
     * A new instance is created on each tap of querenshouhuo_layout, so this field holds the most
     * recent one.
     */
    private QuerenshouhuoDialog querenshouhuoDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuihuochuli_tuihuanzhong_h_order_detail);
        Intent intent = getIntent();
        // A missing extra leaves the field null, and that null is sent as-is in the detail
        // request.
        if(intent.hasExtra("indent_id"))
        {
            indent_id = intent.getStringExtra("indent_id");
        }
        if(intent.hasExtra("type"))
        {
            type = intent.getStringExtra("type");
        }
        // initView must run first because setListener and setData use the views it looks up.
        initView();
        setListener();
        setData();
    }

    private void initView() {
        initTitle(true, true, false, false, false, R.drawable.back_btn, "订单详情", -1, "", "");
        inflater = getLayoutInflater();
        product_layout = (LinearLayout) findViewById(R.id.product_layout);

        chakanwuliu_layout = (RelativeLayout) findViewById(R.id.chakanwuliu_layout);
        querenshouhuo_layout = (RelativeLayout) findViewById(R.id.querenshouhuo_layout);

        tv_statu = (TextView) findViewById(R.id.tv_statu);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        et_logistics_num = (EditText) findViewById(R.id.et_logistics_num);
        et_logistics_company = (EditText) findViewById(R.id.et_logistics_company);

        bitmapUtils = new BitmapUtils(this);
        // Built once and reused; tapping either logistics edit text shows it, and its cancel and
        // confirm buttons arrive here as quxiao_layout and queding_layout.
        chanKanWuLiuDialog=new ChanKanWuLiuDialog(this,R.style.MyDialog,this);
    }

    private void setData()
    {
        // When offline the page only shows a toast; the detail is not requested again later.
        if (!StringUtil.isNetworkConnected(TuiHuoChuLiTuiHuanZhongHOrderDetailActivity.this)) {
            ToastUtil.makeShortText(TuiHuoChuLiTuiHuanZhongHOrderDetailActivity.this, "请检查网络");
        }else {
            showWaitDialog();
            // Request code 103 routes the response to the first branch of onSuccessHttp.
            HttpMethod.indentDetail(UserInfoBean.getUserInfo(this).getId(),UserInfoBean.getUserInfo(this).getToken(),indent_id,type,httpUtils,this,103);
        }
    }
    private void setListener()
    {
        left_iv.setOnClickListener(this);
        querenshouhuo_layout.setOnClickListener(this);
        chakanwuliu_layout.setOnClickListener(this);
        chakanwuliu_layout.setOnClickListener(this);
        et_logistics_num.setOnClickListener(this);
        et_logistics_company.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId())

        {
            // One cancel id is shared by both dialogs and the popup, so every overlay that is
            // currently showing is dismissed.
            case R.id.quxiao_layout:
                //取消
                if (chanKanWuLiuDialog!=null&&chanKanWuLiuDialog.isShowing()){
                    chanKanWuLiuDialog.dismiss();
                }
                if (querenshouhuoDialog!=null&&querenshouhuoDialog.isShowing())
                {
                    querenshouhuoDialog.dismiss();
                }
                if (logisticsTypePopupWindow!=null&&logisticsTypePopupWindow.isShowing())
                {
                    logisticsTypePopupWindow.dismiss();
                }
                break;
            case R.id.queding_layout:
                //确定提交物流
                if (chanKanWuLiuDialog!=null&&chanKanWuLiuDialog.isShowing()){
                    // The values are stored in the fields before they are validated, so the 1590
                    // response handler can later copy them into the edit texts.
                    return_company= chanKanWuLiuDialog.getLogisticsName();
                    return_logistics= chanKanWuLiuDialog.getIndentnum();

                    // An early return leaves the dialog open so the user can fill in the missing
                    // value.
                    if (StringUtil.isEmpty(return_logistics))
                    {
                        ToastUtil.makeShortText(TuiHuoChuLiTuiHuanZhongHOrderDetailActivity.this,"请输入运单号");
                        return;
                    }
                    if (StringUtil.isEmpty(return_company))
                    {
                        ToastUtil.makeShortText(TuiHuoChuLiTuiHuanZhongHOrderDetailActivity.this,"请输入物流公司");
                        return;
                    }
                    //提交运单和公司
                    showWaitDialog();
                    // The dialog closes right after the request is sent, without waiting for the
                    // reply.
                    HttpMethod.quitLogistics(UserInfoBean.getUserInfo(this).getId(),UserInfoBean.getUserInfo(this).getToken(),return_logistics,return_company,indent_id,httpUtils,this,1590);
                    chanKanWuLiuDialog.dismiss();

                }
                // This check is separate from the one above, so the confirm button's action
                // depends on which dialog is showing when it is tapped.
                if (querenshouhuoDialog!=null&&querenshouhuoDialog.isShowing())
                {
                    showWaitDialog();
                    HttpMethod.huanfirmReceipt(UserInfoBean.getUserInfo(this).getId(),UserInfoBean.getUserInfo(this).getToken(),indent_id,httpUtils,this,1591);
                    querenshouhuoDialog.dismiss();
                }

                break;
            case R.id.left_iv:
                finish();
                break;
            // Needs both return values; they come from the detail response or from a submit made
            // with the dialog.
            case R.id.btn_hu:
                if(StringUtil.isEmpty(return_company)||StringUtil.isEmpty(return_logistics))
                {
                    ToastUtil.makeShortText(this, "订单已经提交,查询物流请稍后");
                }
                else
                {
                    Intent intent=new Intent(this, LogisticsActivity.class);
                    intent.putExtra("logistics_company",return_company);
                    intent.putExtra("indent_number",return_logistics);
                    startActivity(intent);
                    // logisticsTypePopupWindow is assigned only in lookLogistics, so this dismiss relies
                    // on that popup having been opened first.
                    logisticsTypePopupWindow.dismiss();
                }
                break;
            case R.id.btn_shang:
                // Same as btn_hu, but it tracks the shipment given by logistics_company and
                // logistics_num from the detail response.
                if(StringUtil.isEmpty(logistics_company)||StringUtil.isEmpty(logistics_num))
                {
                    ToastUtil.makeShortText(this, "订单已经提交,查询物流请稍后");
                }
                else
                {
                    Intent intent=new Intent(this, LogisticsActivity.class);
                    intent.putExtra("logistics_company",logistics_company);
                    intent.putExtra("indent_number",logistics_num);
                    startActivity(intent);
                    logisticsTypePopupWindow.dismiss();
                }
                break;
            case R.id.chakanwuliu_layout:
                lookLogistics();
                break;
            case R.id.querenshouhuo_layout:
                // The dialog gets this activity as its listener, so its confirm button ends up in
                // the queding_layout case.
                querenshouhuoDialog=new QuerenshouhuoDialog(this,R.style.MyDialog,this);
                querenshouhuoDialog.show();
                break;
            // Both edit texts open the same input dialog; their text changes only after a
            // successful 1590 reply or a detail load.
            case R.id.et_logistics_num:
                chanKanWuLiuDialog.show();
                break;
            case R.id.et_logistics_company:
                chanKanWuLiuDialog.show();
                break;
            default:
                break;

        }
    }

    /**
     * A new popup is built on each call and shown at the bottom of the window, centred
     * horizontally; chakanwuliu_layout serves only to supply the window. btn_hu and btn_shang
     * dismiss this popup after opening tracking.
     */
    public void lookLogistics() {
        logisticsTypePopupWindow=new LogisticsTypePopupWindow(TuiHuoChuLiTuiHuanZhongHOrderDetailActivity.this,this);
        logisticsTypePopupWindow.showAtLocation(chakanwuliu_layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onSuccessHttp(String responseInfo, int resultCode) {
        super.onSuccessHttp(responseInfo, resultCode);
        // The wait dialog is closed before dispatching, so it closes for every request code.
        dismissDialog();
        if(103 == resultCode)
        {
            try {
                Bundle bundle = ParserJsonBean.parserIndentDetail(responseInfo);
                int state = bundle.getInt("state");
                ArrayList<HashMap<String,Object>> goodsList = (ArrayList<HashMap<String,Object>>) bundle.getSerializable("goods");
                // count is reset on each detail load and holds the sum of the items' total_price.
                // For example, items priced 10.5 and 20 give 30.5.
                count=0;
                for(int i = 0; i < goodsList.size(); i ++)
                {
                    HashMap<String,Object> goodMap = goodsList.get(i);
                    count+=StringUtil.strToDouble(goodMap.get("total_price")+"");
                    // Rows are only ever appended. setData runs once from onCreate, so each item
                    // is added once.
                    product_layout.addView(getProductItemView(goodMap));
                }
                return_status = bundle.getString("return_status");
                // Only a return_status of "1" selects the first label; any other value, including
                // null, selects the second.
                if("1".equals(return_status))
                {
                    tv_statu.setText("退换中");
                }
                else
                {
                    tv_statu.setText("退货中");

                }
                logistics_company=bundle.getString("logistics_company");
                logistics_num=bundle.getString("number_logistics");
                // Prefilling the return values lets btn_hu open tracking without a new submission.
                return_company=bundle.getString("return_company");
                return_logistics=bundle.getString("return_logistics");
                tv_time.setText("申请退换时间:"+bundle.getString("apply_time"));
                indentNumber = bundle.getString("indent_number");
                indent_id = bundle.getString("indent_id");
                tv_progress.setText(bundle.getString("content"));
                tv_order_num.setText("订单号:"+indentNumber);
                // The edit texts show the prefilled return shipment, which the user changes
                // through the dialog.
                et_logistics_company.setText(return_company);
                et_logistics_num.setText(return_logistics);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (1590==resultCode)
        {
            try {
                // Only state 1 refreshes the edit texts; the fields already hold the values
                // entered in the dialog.
                int state=ParserJsonBean.parserBase(responseInfo).getInt("state");
                if (state==1){
                    et_logistics_company.setText(return_company);
                    et_logistics_num.setText(return_logistics);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (1591==resultCode)
        {
            try {
                Bundle bundle=ParserJsonBean.parserBase(responseInfo);
                int state=bundle.getInt("state");
                // On success the activity closes; otherwise the server's message is shown and the
                // page stays open.
                if (state==1){
                    ToastUtil.makeShortText(TuiHuoChuLiTuiHuanZhongHOrderDetailActivity.this,"确认收货成功");
                    finish();
                }else {
                    ToastUtil.makeShortText(TuiHuoChuLiTuiHuanZhongHOrderDetailActivity.this,bundle.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A failed request only closes the wait dialog here; anything else is left to BaseActivity.
     */
    @Override
    public void onFailureHttp(HttpException error, String msg) {
        super.onFailureHttp(error, msg);
        dismissDialog();
    }

    //获取商品view
    private View getProductItemView(HashMap<String, Object> map) {
        // Builds one product row: it shows the huanhuo badge, loads the image, adds one line per
        // named attribute, then sets name, quantity and price. The row is inflated without a
        // parent, and the caller adds it to product_layout.
        View view = inflater.inflate(R.layout.tuihuochuli_order_detail_item, null);
        ImageView biaoqian_iv = (ImageView) view.findViewById(R.id.biaoqian_iv);
        biaoqian_iv.setVisibility(View.VISIBLE);
        biaoqian_iv.setImageResource(R.drawable.huanhuo_icon);

        // These fields are reassigned for every row, so after a load they refer to the last row's
        // views.
        tv_goodname = (TextView) view.findViewById(R.id.tv_goodname);
        LinearLayout ll_attr_container = (LinearLayout) view.findViewById(R.id.ll_attr_container);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        BitmapUtil.display(bitmapUtils,iv_pic,map.get("pic")+"");
        ArrayList<Map<String, String>> attributeList = (ArrayList<Map<String, String>>) map.get("attribute");
        // A null or empty attribute list leaves the container exactly as it was inflated.
        if(attributeList != null && attributeList.size() > 0){
            ll_attr_container.removeAllViews();
            for (int i = 0; i < attributeList.size(); i++) {
                View itemAttr = inflater.inflate(R.layout.item_cartlist_attribute, null);
                TextView tvKey = (TextView) itemAttr.findViewById(R.id.tv_key);
                TextView tvValue = (TextView) itemAttr.findViewById(R.id.tv_value);
                HashMap<String,String> attrMap = (HashMap<String, String>) attributeList.get(i);
                // Attributes with an empty name are skipped. For example, name "Size" with
                // son_name "L" shows "Size: " and "L".
                if(!attrMap.get("name").equals("")){
                    String k = attrMap.get("name");
                    String v = attrMap.get("son_name");
                    tvKey.setText(k+": ");
                    tvValue.setText(v);
                    ll_attr_container.addView(itemAttr);
                }
            }
        }

        tv_goodname.setText(map.get("goods_name")+"");
        tv_num.setText(map.get("goods_number")+"");
        // The price is shown after a yuan sign, exactly as the map holds it.
        tv_price.setText("￥"+map.get("goods_price"));
        return view;
    }
}
