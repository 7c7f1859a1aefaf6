/*
 * Shows a paged list of commercial mall items in a pull-to-refresh list, and opens a detail screen
 * when an item is tapped. Page 1 is requested when the view is created; pulling down reloads page
 * 1 and replaces the list, and pulling up requests the next page and appends it. Every list
 * request uses code 85, so one case in onSuccessHttp handles all of them. isRefresh records which
 * kind of request went out last, and decides between clearing and appending and whether a failed
 * page number is rolled back.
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
import com.obbero.hanneng.view.adapter.ShangyongAdapter;
import com.obbero.hanneng.view.homepage.BaseFragment;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.util.NetWorkUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ShangyongFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView listView;

    /**
     * Handed to the adapter in setData; onSuccessHttp changes it in place and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> goods_list;
    /**
     * Page number last requested. It starts at 1, and the first load uses it unchanged. A pull-up
     * that brings no page gives it back.
     */
    private int page = 1;
    /**
     * true after a pull-down and false after a pull-up or the initial load. If the initial load
     * fails, page therefore drops from 1 to 0, and the next pull-up asks for page 1 again.
     */
    private boolean isRefresh = false;
    private ShangyongAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shangyong_fragment, null);
        initView(view);
        // setData sends the first request with whatever value page holds at this point.
        setData();
        setListener();
        return view;
    }

    private void initView(View view) {

        listView = (PullToRefreshListView) view.findViewById(R.id.listView1);
    }

    private void setData() {

        goods_list = new ArrayList<HashMap<String, String>>();

        adapter = new ShangyongAdapter(goods_list, getActivity());
        listView.setAdapter(adapter);

        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            showWaitDialog();
            // The page number is sent as a string; request code 85 routes the reply to
            // onSuccessHttp.
            HttpMethod.getMallBusinessPage(page + "", httpUtils, this, 85);
        } else {
            ToastUtil.makeShortText(getActivity(), "请检查网络!");
        }

    }

    private void setListener() {
        listView.setOnItemClickListener(this);
        // BOTH enables pulling from either end, which calls onPullDownToRefresh and
        // onPullUpToRefresh respectively.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);

    }

    @Override
    public void onSuccessHttp(String responseInfo, int resultCode) {
        super.onSuccessHttp(responseInfo, resultCode);
        dismissDialog();
        Bundle bundle = null;
        switch (resultCode) {
        case 85:

            // Called before parsing, so the refresh indicator stops whether or not the reply is
            // usable.
            listView.onRefreshComplete();
            try {
                bundle = ParserJsonBean.parserGetMallBusinessPage(responseInfo);

                int state = bundle.getInt("state");
                switch (state) {
                case 1:
                    ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) bundle
                            .getSerializable("list");
                    // A pull-down replaces the list with page 1. Otherwise rows are appended: 10
                    // rows from page 1 plus 10 from page 2 make 20.
                    if (isRefresh) {
                        goods_list.clear();
                    }
                    goods_list.addAll(list);

                    adapter.notifyDataSetChanged();

                    break;

                default:
                    String msg = bundle.getString("message");
                    Log.e("message:", msg);
                    // Rolls back a failed pull-up so the same page is asked for again: a failed
                    // page 3 sets page back to 2, and the next pull-up requests 3 again.
                    if (!isRefresh) {
                        page--;
                    }
                    break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that cannot be parsed rolls the page back in the same way as a
                // non-success state.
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
        // A network failure rolls back a pull-up's page too; a pull-down needs no rollback because
        // it always restarts at 1.
        if (!isRefresh) {
            page--;
        }
        ToastUtil.makeShortText(getActivity(), "请检查网络");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            isRefresh = true;
            // Resetting to 1 means the next pull-up continues from page 2.
            page = 1;

            HttpMethod.getMallBusinessPage(page + "", httpUtils, this, 85);
        } else {
            // No request is sent, so the indicator has to be stopped here or it would keep
            // spinning.
            listView.onRefreshComplete();
            ToastUtil.makeShortText(getActivity(), "请检查网络!");
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            isRefresh = false;
            // Incremented before the request; onSuccessHttp and onFailureHttp roll it back if no
            // page arrives.
            page = page + 1;

            HttpMethod.getMallBusinessPage(page + "", httpUtils, this, 85);

        } else {
            listView.onRefreshComplete();
            ToastUtil.makeShortText(getActivity(), "请检查网络!");
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh list wraps the adapter, and position counts its header rows. The item is
        // therefore read through the wrapper rather than taken from goods_list by index.
        HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) parent.getAdapter();
        Map<String, String> map = (Map<String, String>) headerViewListAdapter.getItem(position);
        // The tapped row's "id" is passed on under the same key.
        Intent intent = new Intent(getActivity(), ShangYongJuTiChangJingActivity.class);
        intent.putExtra("id", map.get("id"));
        startActivity(intent);
    }
}
