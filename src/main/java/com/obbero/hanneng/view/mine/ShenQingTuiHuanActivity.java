/*
 * Lets the user pick goods from one order for a return or exchange, then passes the choice to
 * TuiHuoYuanYinActivity to enter a reason. The order id arrives as an extra; request 104 loads the
 * order's goods into a list shared with ShenQingTuiHuanAdapter, and the adapter tracks which rows
 * are selected. Because a header view sits at list position 0, row taps are shifted by one before
 * selection is toggled. The reason screen is started for a result, and only its RESULT_OK closes
 * this screen and passes RESULT_OK to this screen's own caller.
 */
package com.obbero.hanneng.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.adapter.ShenQingTuiHuanAdapter;
import com.obbero.hanneng.view.bean.ProduceBean;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 申请退换
 */
public class ShenQingTuiHuanActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;

    private LayoutInflater inflater;
    private View header_view;

    private TextView tv_ordernum;
    private RelativeLayout tuihuanyuanyin_layout;

    private ArrayList<ProduceBean> list;
    private ShenQingTuiHuanAdapter adapter;

    private String indent_id;
    /**
     * Request code for the reason screen; onActivityResult acts only on this code.
     */
    private final int DESC_CODE = 1;

    /**
     * Extra keys: INDENT_ID is read from the incoming intent, and both keys are written to the
     * intent for TuiHuoYuanYinActivity.
     */
    private static final String INDENT_ID = "indent_id";
    private static final String GOODS_IDS = "goods_ids";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shenqingtuihuan);
        initView();
        setData();
        setListener();
    }

    private void initView() {
        inflater = getLayoutInflater();

        initTitle(true, true, false, false, false, R.drawable.back_btn, "申请退换", -1, "", "");
        listView = (ListView) findViewById(R.id.listView1);

        header_view = inflater.inflate(R.layout.shenqingtuihuan_list_header, null);

        // The header takes list position 0, which is why onItemClick subtracts 1.
        listView.addHeaderView(header_view);

        tuihuanyuanyin_layout = (RelativeLayout) findViewById(R.id.tuihuanyuanyin_layout);

    }

    private void setListener() {
        listView.setOnItemClickListener(this);

        left_iv.setOnClickListener(this);
        tuihuanyuanyin_layout.setOnClickListener(this);

    }

    private void setData() {
        Intent in = getIntent();
        if (in.hasExtra(INDENT_ID)) {
            indent_id = in.getStringExtra(INDENT_ID);
        }
        // A missing or empty order id closes the screen at once. In that case list and adapter are
        // never created, and no request is sent.
        if (TextUtils.isEmpty(indent_id)) {
            finish();
        } else {
            showWaitDialog();
            HttpMethod.applyList(UserInfoBean.getUserInfo(this).getId(), UserInfoBean.getUserInfo(this).getToken(), indent_id, httpUtils, this, 104);
            list = new ArrayList<ProduceBean>();

            // The adapter is given the same list object that onSuccessHttp later clears and
            // refills.
            adapter = new ShenQingTuiHuanAdapter(list, null, ShenQingTuiHuanActivity.this);

            listView.setAdapter(adapter);

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.tuihuanyuanyin_layout:
                Intent intent = new Intent(this, TuiHuoYuanYinActivity.class);

                intent.putExtra(INDENT_ID,indent_id);
                StringBuilder sb = new StringBuilder();
                // Joins the selected goods ids with commas. For example, if rows 0 and 2 are
                // selected with ids 5 and 9, the loop builds "5,9,", and the trailing comma is
                // removed below to give "5,9".
                for (int i = 0; i < list.size(); i++) {
                    if (adapter.getSelect(i)) {
                        sb.append(list.get(i).getGoods_id());
                        sb.append(",");
                    }
                }

                if (sb.toString().endsWith(",")){
                    sb=sb.replace(sb.length()-1, sb.length(), "");
                }
                // With nothing selected the string is empty, so a toast is shown and the reason
                // screen is not opened.
                if (TextUtils.isEmpty(sb.toString())) {
                    ToastUtil.makeShortText(this, "您还没有选择商品");
                    break;
                }

                intent.putExtra(GOODS_IDS,sb.toString());

                startActivityForResult(intent,DESC_CODE);

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Converts the ListView position to a list index. A tap on the header itself gives -1,
        // which is passed to the adapter unchanged.
        int index = position - 1;
        adapter.setSelect(index,!adapter.getSelect(index));
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onSuccessHttp(String responseInfo, int resultCode) {
        super.onSuccessHttp(responseInfo, resultCode);
        dismissDialog();
        switch (resultCode) {
            case 104:
                try {
                    Bundle bundle = ParserJsonBean.parserApplyList(responseInfo);
                    int state = bundle.getInt("state");
                    if (state == 1) {

                        // A non-empty goods list replaces the current rows. An empty or missing
                        // list leaves the rows unchanged and only shows a toast.
                        ArrayList<ProduceBean> goods = (ArrayList<ProduceBean>) bundle.getSerializable("goods");
                        if (goods != null && goods.size() > 0) {
                            list.clear();
                            list.addAll(goods);
                            adapter.setData(list, null);
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.makeShortText(this, "没有数据");
                        }


                    } else {
                        Log.e("state", bundle.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                break;


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reason screen ends this flow. Any other result, such as backing out,
        // leaves this screen open so the selection can be changed.
        if (resultCode==RESULT_OK){
        	switch (requestCode) {
        	case DESC_CODE:
        		setResult(RESULT_OK);
        		finish();
        		break;
        	default:
        		break;
        	}
            
        }
    }

}
