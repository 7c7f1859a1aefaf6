/*
 * Lists the user's logistics records page by page in a pull-to-refresh list, and opens the
 * tracking screen for a tapped row. setData makes the first request, and the pull handlers ask for
 * page 1 or the next page. Each request carries the stored user's id and token, and replies come
 * back to onSuccessHttp or onFailureHttp under request code 1592. The shared page and isRefresh
 * fields decide whether a reply replaces list or extends it, and whether a failed page number is
 * given back. After each change the adapter is handed the same list.
 */
package com.obbero.hanneng.view.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.adapter.YiFuKuanOrderAdapter;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 物流列表
 *
 */
public class LogisticsListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private YiFuKuanOrderAdapter adapter;
    private ImageView iv_back;
    private PullToRefreshListView listView;
    /**
     * Page last requested. A pull-down sets it to 1, and a pull-up raises it before asking.
     */
    private int page = 1;
    /**
     * True after a pull-down and false after a pull-up; the first load leaves it false.
     */
    private boolean isRefresh = false;
    /**
     * Rows shown by the adapter. Replies are merged into this same list object.
     */
    private ArrayList<HashMap<String, Object>> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_logistics_list);
        // initView has to run first because the other two use listView. setData runs last, after
        // the listeners are in place.
        initView();
        setListener();
        setData();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        initTitle(true, true, false, false, false, R.drawable.back_btn, "物流查询", -1, "", "");
        listView = (PullToRefreshListView) findViewById(R.id.listView1);
        iv_back = (ImageView) findViewById(R.id.left_iv);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setData() {
        list = new ArrayList<>();
        adapter = new YiFuKuanOrderAdapter(list, this);
        listView.setAdapter(adapter);
        // 请求物流数据
        if (!StringUtil.isNetworkConnected(this)) {
            ToastUtil.makeShortText(this, "请检查网络");
        } else {
            showWaitDialog();
            // Id and token are read from the stored user on every call. Request code 1592 routes
            // the reply in onSuccessHttp.
            HttpMethod.logisticsList(UserInfoBean.getUserInfo(this).getId(), UserInfoBean.getUserInfo(this).getToken(),
                    String.valueOf(page), httpUtils, this, 1592);// 获取物流列表数据
        }
    }

    private void setListener() {
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳往物流查看页
        HashMap<String, Object> map = list.get(position - 1);
        // The map was taken at position - 1 because the pull-to-refresh list puts its header row
        // at position 0, so the first record is clicked at position 1.
        String logistics_company = (String) map.get("logistics_company");
        String number_logistics = (String) map.get("number_logistics");
        // If either value is empty, there is nothing to look up, so a toast asks the user to check
        // later instead of opening the tracking page.
        if (TextUtils.isEmpty(logistics_company) || TextUtils.isEmpty(number_logistics)) {
            ToastUtil.makeShortText(this, "订单已经提交,查询物流请稍后");
        } else {
            Intent intent = new Intent(this, LogisticsActivity.class);
            intent.putExtra("logistics_company", logistics_company);
            intent.putExtra("indent_number", number_logistics);
            startActivity(intent);
        }
    }

    @Override
    public void onSuccessHttp(String responseInfo, int resultCode) {
        super.onSuccessHttp(responseInfo, resultCode);
        dismissDialog();
        // Only a running pull is ended. The first load from setData uses the wait dialog, not the
        // pull indicator.
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
        switch (resultCode) {
            // 获取物流列表数据
            case 1592:
                try {
                    Bundle bundle = ParserJsonBean.parserLogisticsList(responseInfo);
                    if (bundle.getInt("state") == 1) {
                        @SuppressWarnings("unchecked")
                        ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) bundle
                                .getSerializable("list");
                        // An empty or missing list changes nothing. For example, a pull-down that
                        // returns no rows keeps the old rows on screen.
                        if (list != null && list.size() > 0) {
                            if (isRefresh) {
                                LogisticsListActivity.this.list.clear();
                            }
                            LogisticsListActivity.this.list.addAll(list);
                            // The adapter gets back the same list it was built with, after that
                            // list has been changed in place.
                            adapter.updateListView(LogisticsListActivity.this.list);
                        }
                    } else {
                        Log.e("message:", bundle.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unreadable next page gives its number back, as a failed one does.
                    if (!isRefresh && page > 1) {
                        page--;
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailureHttp(HttpException error, String msg) {
        super.onFailureHttp(error, msg);
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
        dismissDialog();
        // The failure message from the HTTP layer is shown as given. The page > 1 check below
        // keeps page at 1 or more, so a failed first load still leaves page 1 to ask for.
        ToastUtil.makeShortText(this, msg);
        // A failed next page gives its number back, so the next pull-up asks for it again.
        if (!isRefresh && page > 1) {
            page--;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 刷新
        if (!StringUtil.isNetworkConnected(this)) {
            ToastUtil.makeShortText(this, "请检查网络");
        } else {
            isRefresh = true;
            // Reset to 1 before the request so the refresh starts from the first page.
            page = 1;
            HttpMethod.logisticsList(UserInfoBean.getUserInfo(this).getId(), UserInfoBean.getUserInfo(this).getToken(),
                    String.valueOf(page), httpUtils, this, 1592);// 重新获取物流列表数据
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 加载下一页
        if (!StringUtil.isNetworkConnected(this)) {
            ToastUtil.makeShortText(this, "请检查网络");
        } else {
            isRefresh = false;
            // Raised before the request and given back in onFailureHttp on failure. For example,
            // from page 2 a failed pull-up asks for 3 and then returns to 2.
            page++;
            HttpMethod.logisticsList(UserInfoBean.getUserInfo(this).getId(), UserInfoBean.getUserInfo(this).getToken(),
                    String.valueOf(page), httpUtils, this, 1592);// 获取下一页物流列表数据

        }
    }
}
