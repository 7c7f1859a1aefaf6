/*
 * Shows a paged list of household goods in a pull-to-refresh list, and opens a product's detail
 * screen when a row is tapped. setData starts the first page request, and the two pull handlers
 * ask for page 1 or the next page. Replies arrive in onSuccessHttp or onFailureHttp under request
 * code 84. The page counter and the isRefresh flag link the request side to the result side:
 * isRefresh decides whether a result replaces goods_list or extends it, and whether a failure
 * gives the page number back.
 */
package com.obbero.hanneng.view.mall;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.adapter.HuyongAdapter;
import com.obbero.hanneng.view.homepage.BaseFragment;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.util.NetWorkUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 户用商品Fragment
 *
 */
public class HuyongFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Pull-to-refresh wrapper around the ListView. onRefreshComplete is called after each reply so
     * its loading header or footer goes away.
     */
    private PullToRefreshListView listView;
    private HuyongAdapter adapter;
    /**
     * Next page to request. It starts at 1, pull-down resets it to 1, and pull-up increments it
     * before sending the request. A pull-up that brings no page gives the number back.
     */
    private int page = 1;
    /**
     * Backing list passed to the adapter by reference. Rows are changed in place, and the adapter
     * is then told with notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> goods_list;
    /**
     * Set by the last pull: true for a pull-down, false for a pull-up. The first load leaves it
     * false, so it counts as an append. A failure there lowers page to 0, and the next pull-up
     * raises it back to 1.
     */
    private boolean isRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.huyong_fragment, null);
        initView(view);
        // setData and setListener both use listView, so initView has to run before them.
        setData();
        setListener();
        return view;
    }

    /**
     * 初始化界面
     */
    private void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.listView1);
    }

    // 设置适配器
    private void setData() {
        goods_list = new ArrayList<HashMap<String, String>>();
        adapter = new HuyongAdapter(goods_list, getActivity());
        // Mode.BOTH is set later in setListener, which turns on both the pull-down and the pull-up
        // gestures.
        listView.setAdapter(adapter);
        // 获取户用商品分页数据
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            showWaitDialog();
            // The request code 84 is the value onSuccessHttp switches on to route this reply.
            HttpMethod.getMallHouseholdPage(page + "", httpUtils, this, 84);
        } else {
            ToastUtil.makeShortText(getActivity(), "请检查网络!");
        }
    }

    private void setListener() {
        listView.setOnItemClickListener(this);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccessHttp(String responseInfo, int resultCode) {
        super.onSuccessHttp(responseInfo, resultCode);
        dismissDialog();
        switch (resultCode) {
            // 商城户用商品分页
            case 84:
                // Called before parsing, so the pull indicator stops even when the body cannot be
                // parsed.
                listView.onRefreshComplete();
                try {
                    Bundle bundle = ParserJsonBean.parserGetMallHouseholdPage(responseInfo);
                    if (bundle.getInt("state") == 1) {
                        ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) bundle.getSerializable("list");
                        // A pull-down replaces the rows, while a pull-up or the first load appends
                        // them.
                        if (isRefresh) {
                            goods_list.clear();
                        }
                        goods_list.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        Log.e("message:", bundle.getString("message"));
                        // Only an append gives its page back. If a pull-up from page 2 to 3 fails,
                        // page returns to 2, so the next pull-up asks for 3 again.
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
        listView.onRefreshComplete();
        // A failed pull-down leaves page at 1, which was already reset before the request.
        if (!isRefresh) {
            page--;
        }
        ToastUtil.makeShortText(getActivity(), "请检查网络");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            isRefresh = true;
            // Reset before the request so the refresh asks for the first page again.
            page = 1;
            HttpMethod.getMallHouseholdPage(page + "", httpUtils, this, 84);
        } else {
            // No request is sent here, so nothing else would end the pull; the indicator is
            // stopped directly.
            listView.onRefreshComplete();
            ToastUtil.makeShortText(getActivity(), "请检查网络!");
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            isRefresh = false;
            // Raised before the request, and lowered again in the result handlers if this page
            // does not arrive.
            page++;
            HttpMethod.getMallHouseholdPage(page + "", httpUtils, this, 84);
        } else {
            listView.onRefreshComplete();
            ToastUtil.makeShortText(getActivity(), "请检查网络!");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView含头部视图,通过HeaderViewListAdapter按位置取数据
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) parent.getAdapter();
        @SuppressWarnings("unchecked")
        HashMap<String, String> item = (HashMap<String, String>) adapter.getItem(position);
        // The item comes from the wrapping adapter, which counts the header rows, so getItem
        // returns the row's own map. Rows whose map has no goods_id open nothing.
        if (item.containsKey("goods_id")) {
            String goods_id = item.get("goods_id");
            // 跳转到商品详情
            Intent intent = new Intent(getActivity(), ProduceDetailActivity.class);
            intent.putExtra("goods_id", goods_id);
            startActivity(intent);
        }
    }
}
