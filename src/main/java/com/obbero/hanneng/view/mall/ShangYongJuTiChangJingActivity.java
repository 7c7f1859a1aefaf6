/*
 * Shows a paged list of specific scenes for the class id given in the "id" extra, requesting each
 * page with result code 86 and merging the parsed rows into one list. Pulling down reloads page 1
 * and replaces the rows, and pulling up asks for the next page and appends it. A pull-up whose
 * page fails or comes back empty gives its page number back. Tapping a row opens
 * ShangYongProductDetailActivity with that row's "id".
 */
package com.obbero.hanneng.view.mall;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.adapter.ShangYongJuTiChangJingAdapter;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ShangYongJuTiChangJingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView listView;
    private Button btn_tianxie;
    private RelativeLayout rl_shangpinzixun;
    private Intent intent;
    private String s_id;
    private String class_id;
    /**
     * Rows gathered over all loaded pages. Each map's "id" value is what onItemClick passes on.
     */
    private ArrayList<HashMap<String, String>> list;
    private ShangYongJuTiChangJingAdapter adapter;
    private int page = 1;
    /**
     * True only after a pull-down reload. The first load and pull-ups leave it false, so a failure
     * then decrements page; a failed first load drops page from 1 to 0, and the next pull-up asks
     * for page 1 again.
     */
    private boolean isRefresh = false;
    private final String IS_JUTI = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shangyongjutichangjing);
        //通过id找到相应的产品列表
        class_id = getIntent().getStringExtra("id");
        initView();
        setListener();
        setData();
    }

    private void initView() {
        initTitle(true, true, false, false, false, R.drawable.back_btn, "具体场景", -1, "", "");
        listView = (PullToRefreshListView) findViewById(R.id.listView1);
    }

    private void setData() {
        list = new ArrayList<HashMap<String, String>>();
        adapter = new ShangYongJuTiChangJingAdapter(list, this);
        listView.setAdapter(adapter);
        // With no network only a toast is shown; the wait dialog and the request still go ahead.
        if (!StringUtil.isNetworkConnected(this)) {
            ToastUtil.makeShortText(this, "请检查网络");
        }
        // The dialog is dismissed in both onSuccessHttp and onFailureHttp.
        showWaitDialog();
        HttpMethod.getSpecificScenes(class_id, String.valueOf(page),
                httpUtils,  ShangYongJuTiChangJingActivity.this, 86);
    }

    private void setListener() {
        left_iv.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        // BOTH enables pull-down to reload page 1 and pull-up to load the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;

            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //通过id对产品的详细细节进行访问
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) parent.getAdapter();
        Map<String, String> hashMap = (Map<String, String>) adapter.getItem(position);
        s_id = hashMap.get("id");
        Intent intent = new Intent(this, ShangYongProductDetailActivity.class);
        intent.putExtra("id", s_id);
        startActivity(intent);
    }

    @Override
    public void onSuccessHttp(String responseInfo, int resultCode) {
        super.onSuccessHttp(responseInfo, resultCode);
        dismissDialog();
        // Stops the pull indicator whether this response came from a pull or from the first load.
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
        Bundle bundle;
        switch (resultCode) {
            case 86:
                try {
                    ArrayList<HashMap<String, String>> pageList;
                    bundle = ParserJsonBean.parserGetSpecificScenes(responseInfo);
                    if (bundle.getInt("state") == 1) {
                        pageList = (ArrayList<HashMap<String, String>>) bundle.getSerializable("list");
                        // A null or empty page changes no rows, even on a refresh, so existing
                        // rows stay; a pull-up gives its page number back.
                        if (pageList != null && pageList.size() > 0) {
                            // A page-1 reload clears the old rows only once it has rows to put in
                            // their place.
                            if (isRefresh) {
                                list.clear();
                            }
                            list.addAll(pageList);
                            adapter.updateListView(list);
                        } else if (!isRefresh) {
                            page--;
                        }
                    } else {
                        Log.e("message:", bundle.getString("message"));
                        // A server state other than 1, or a parse error below, also gives a
                        // pull-up's page number back.
                        if (!isRefresh) {
                            page--;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!isRefresh) {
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
        dismissDialog();
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
        // For example, a failed pull-up from page 2 to 3 sets page back to 2. A failed pull-down
        // leaves page at 1.
        if (!isRefresh) {
            page--;
        }
        ToastUtil.makeShortText(this, msg);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!StringUtil.isNetworkConnected(this)) {
            ToastUtil.makeShortText(this, "请检查网络");
        }
        // Resets to page 1 and marks the request as a reload, so the response clears the rows
        // before adding the new ones.
        isRefresh = true;
        page = 1;
        HttpMethod.getSpecificScenes(class_id, String.valueOf(page),
                httpUtils, ShangYongJuTiChangJingActivity.this, 86);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!StringUtil.isNetworkConnected(this)) {
            ToastUtil.makeShortText(this, "请检查网络");
        }
        isRefresh = false;
        // Incremented before the request; a failure or an empty page gives it back, so the next
        // pull asks for the same page again.
        page++;
        HttpMethod.getSpecificScenes(class_id, String.valueOf(page),
                httpUtils, ShangYongJuTiChangJingActivity.this, 86);
    }

}
