/*
 * Shows the detail of a return order, lets the user submit or change the return shipment's waybill
 * number and carrier, and opens tracking for that shipment. onCreate reads the order id and type
 * from the Intent, builds the views and sends the detail request (code 103). onSuccessHttp fills
 * the product rows and the return logistics fields on 103, and refreshes the edit texts after a
 * successful submit (1590). The input dialog is built with this activity as its listener, so its
 * cancel and confirm buttons arrive in onClick. The logistics_company and logistics_num fields are
 * shared by the response handler, the submit path and the tracking click.
 */
package com.obbero.hanneng.view.mine;

import android.content.Intent;
import android.os.Bundle;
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
import com.obbero.hanneng.view.util.BitmapUtil;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class TuiHuoChuLiTuiHuanZhongTOrderDetailActivity extends BaseActivity
        implements View.OnClickListener {
    private LinearLayout product_layout;
    private RelativeLayout chakanwuliu_layout;
    private LayoutInflater inflater;
    private TextView tv_statu, tv_order_num, tv_time, tv_progress, tv_num, tv_goodname, tv_size, tv_color,
            tv_price;
    private BitmapUtils bitmapUtils;
    private ImageView iv_pic;
    private String indent_id, type, indentNumber, return_status;
    private double count;
    /**
     * Reused for each tracking launch; it is a separate field from the local Intent in onCreate.
     */
    private Intent intent;
    private EditText et_logistics_num,et_logistics_company;
    /**
     * Here these fields hold the return shipment, taken from the response keys return_company and
     * return_logistics and overwritten by the dialog input.
     */
    private String logistics_num,logistics_company;
    private ChanKanWuLiuDialog chanKanWuLiuDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuihuochuli_tuihuanzhong_t_order_detail);
        Intent intent = getIntent();
        // A missing extra leaves the field null, and that null is sent in the detail request.
        if(intent.hasExtra("indent_id"))
        {
            indent_id = intent.getStringExtra("indent_id");
        }
        if(intent.hasExtra("type"))
        {
            type = intent.getStringExtra("type");
        }
        // initView must run before setListener and setData, which use the views it looks up.
        initView();
        setListener();
        setData();
    }

    private void initView() {
        initTitle(true, true, false, false, false, R.drawable.back_btn, "订单详情", -1, "", "");
        inflater = getLayoutInflater();
        product_layout = (LinearLayout) findViewById(R.id.product_layout);
        chakanwuliu_layout = (RelativeLayout) findViewById(R.id.chakanwuliu_layout);
        tv_statu = (TextView) findViewById(R.id.tv_statu);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        et_logistics_num = (EditText) findViewById(R.id.et_logistics_num);
        et_logistics_company = (EditText) findViewById(R.id.et_logistics_company);

        bitmapUtils = new BitmapUtils(this);
        // Built once and reused; tapping either edit text shows it.
        chanKanWuLiuDialog=new ChanKanWuLiuDialog(this,R.style.MyDialog,this);
    }

    private void setData()
    {
        // When offline the page only shows a toast and is not loaded again later.
        if (!StringUtil.isNetworkConnected(TuiHuoChuLiTuiHuanZhongTOrderDetailActivity.this)) {
            ToastUtil.makeShortText(TuiHuoChuLiTuiHuanZhongTOrderDetailActivity.this, "请检查网络");
        }else {
            showWaitDialog();
            // Request code 103 selects the detail branch of onSuccessHttp.
            HttpMethod.indentDetail(UserInfoBean.getUserInfo(this).getId(),UserInfoBean.getUserInfo(this).getToken(),indent_id,type,httpUtils,this,103);
        }
    }
    private void setListener()
    {
        left_iv.setOnClickListener(this);
        chakanwuliu_layout.setOnClickListener(this);
        et_logistics_num.setOnClickListener(this);
        et_logistics_company.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId())

        {
            // Cancel only closes the dialog; values already stored in the fields stay as they
            // were.
            case R.id.quxiao_layout:
                //取消
                if (chanKanWuLiuDialog!=null&&chanKanWuLiuDialog.isShowing()){
                    chanKanWuLiuDialog.dismiss();
                }
                break;
            case R.id.queding_layout:
                if (chanKanWuLiuDialog!=null&&chanKanWuLiuDialog.isShowing()){
                    // The values are stored before validation, so the 1590 handler can later show
                    // them in the edit texts.
                    logistics_company= chanKanWuLiuDialog.getLogisticsName();
                    logistics_num= chanKanWuLiuDialog.getIndentnum();

                    // An early return keeps the dialog open for correction.
                    if (StringUtil.isEmpty(logistics_num))
                    {
                        ToastUtil.makeShortText(TuiHuoChuLiTuiHuanZhongTOrderDetailActivity.this,"请输入运单号");
                        return;
                    }
                    if (StringUtil.isEmpty(logistics_company))
                    {
                        ToastUtil.makeShortText(TuiHuoChuLiTuiHuanZhongTOrderDetailActivity.this,"请输入物流公司");
                        return;
                    }
                    //提交运单和公司
                    showWaitDialog();
                    // The dialog closes right after sending, before the reply arrives.
                    HttpMethod.quitLogistics(UserInfoBean.getUserInfo(this).getId(),UserInfoBean.getUserInfo(this).getToken(),logistics_num,logistics_company,indent_id,httpUtils,this,1590);
                    chanKanWuLiuDialog.dismiss();

                }
                break;
            case R.id.left_iv:
                finish();
                break;
            case R.id.chakanwuliu_layout:
                // Tracking needs both values; before a detail load or a submit they are null and
                // only a toast appears.
                if(StringUtil.isEmpty(logistics_company)||StringUtil.isEmpty(logistics_num))
                {
                    ToastUtil.makeShortText(TuiHuoChuLiTuiHuanZhongTOrderDetailActivity.this, "订单已经提交,查询物流请稍后");
                }
                else
                {
                    intent = new Intent(TuiHuoChuLiTuiHuanZhongTOrderDetailActivity.this, LogisticsActivity.class);
                    intent.putExtra("logistics_company",logistics_company);
                    intent.putExtra("indent_number",logistics_num);
                    startActivity(intent);
                }
                break;
            // Both edit texts open the same dialog; their text changes only after a detail load or
            // a successful submit.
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

    @Override
    public void onSuccessHttp(String responseInfo, int resultCode) {
        super.onSuccessHttp(responseInfo, resultCode);
        // The wait dialog is closed for every request code before dispatching.
        dismissDialog();
        if(103 == resultCode)
        {
            try {
                Bundle bundle = ParserJsonBean.parserIndentDetail(responseInfo);
                int state = bundle.getInt("state");
                ArrayList<HashMap<String,Object>> goodsList = (ArrayList<HashMap<String,Object>>) bundle.getSerializable("goods");
                // count is reset and then summed from each item's total_price. For example, 12 and
                // 8 give 20.
                count=0;
                for(int i = 0; i < goodsList.size(); i ++)
                {
                    HashMap<String,Object> goodMap = goodsList.get(i);
                    count+=StringUtil.strToDouble(goodMap.get("total_price")+"");
                    // Rows are only appended; setData runs once, so each item appears once.
                    product_layout.addView(getProductItemView(goodMap));
                }
                return_status = bundle.getString("return_status");
                tv_time.setText("申请退换时间:"+bundle.getString("apply_time"));
                // Loading the return shipment into these fields lets chakanwuliu_layout open
                // tracking without a new submit.
                logistics_company=bundle.getString("return_company");
                logistics_num=bundle.getString("return_logistics");
                indentNumber = bundle.getString("indent_number");
                // The server's indent_id replaces the Intent value and is used by later submits.
                indent_id = bundle.getString("indent_id");
                tv_order_num.setText("订单号:"+indentNumber);
                et_logistics_company.setText(logistics_company);
                et_logistics_num.setText(logistics_num);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            try {
                // Only code 1590 is handled here; any other code is ignored after the wait dialog
                // closes.
                if (1590==resultCode)
                {
                    int state=ParserJsonBean.parserBase(responseInfo).getInt("state");
                    // Only state 1 refreshes the edit texts; the fields already hold the submitted
                    // values.
                    if (state==1){
                        et_logistics_company.setText(logistics_company);
                        et_logistics_num.setText(logistics_num);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailureHttp(HttpException error, String msg) {
        // A failed request only closes the wait dialog; anything else is left to BaseActivity.
        super.onFailureHttp(error, msg);
        dismissDialog();
    }

    //获取商品view
    private View getProductItemView(HashMap<String, Object> map) {
        // Builds one product row with the tuihuo badge, the image, the named attributes, name,
        // quantity and price. It is inflated without a parent and added to product_layout by the
        // caller.
        View view = inflater.inflate(R.layout.tuihuochuli_order_detail_item, null);
        ImageView biaoqian_iv = (ImageView) view.findViewById(R.id.biaoqian_iv);
        biaoqian_iv.setVisibility(View.VISIBLE);
        biaoqian_iv.setImageResource(R.drawable.tuihuo_icon);

        // Reassigned for every row, so these fields end up referring to the last row's views.
        tv_goodname = (TextView) view.findViewById(R.id.tv_goodname);
        LinearLayout ll_attr_container = (LinearLayout) view.findViewById(R.id.ll_attr_container);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        BitmapUtil.display(bitmapUtils,iv_pic,map.get("pic")+"");
        ArrayList<Map<String, String>> attributeList = (ArrayList<Map<String, String>>) map.get("attribute");
        // With no attributes, the container keeps its inflated content.
        if(attributeList != null && attributeList.size() > 0){
            ll_attr_container.removeAllViews();
            for (int i = 0; i < attributeList.size(); i++) {
                View itemAttr = inflater.inflate(R.layout.item_cartlist_attribute, null);
                TextView tvKey = (TextView) itemAttr.findViewById(R.id.tv_key);
                TextView tvValue = (TextView) itemAttr.findViewById(R.id.tv_value);
                HashMap<String,String> attrMap = (HashMap<String, String>) attributeList.get(i);
                // Attributes with an empty name are skipped. For example, name "Color" with
                // son_name "Red" shows "Color: " and "Red".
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
        tv_price.setText("￥"+map.get("goods_price"));
        return view;
    }
}
