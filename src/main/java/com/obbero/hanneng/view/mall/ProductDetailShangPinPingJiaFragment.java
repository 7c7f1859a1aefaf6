/*
 * Shows the comments on one goods item in a list, one page at a time. setData requests page 1 with
 * result code 1296, and a footer view below the list asks for the next page when tapped.
 * onSuccessHttp appends each non-empty page to the one list behind the adapter. The page counter
 * is shared by the footer tap and the failure callback.
 */
package com.obbero.hanneng.view.mall;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.adapter.ProductDetailShangPinPingJiaAdapter;
import com.obbero.hanneng.view.homepage.BaseFragment;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.myview.MyListView;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * The goods id arrives through the constructor that takes an argument, hence the suppressed
 * ValidFragment check. It is also kept in the arguments, which the system hands back when it
 * re-creates the fragment through the empty constructor.
 */
@SuppressLint("ValidFragment")
public class ProductDetailShangPinPingJiaFragment extends BaseFragment {
	private MyListView listView;
	/**
	 * It starts empty, so it is not null before onCreateView reads the arguments.
	 */
	private String goods_id = "";
	private int page = 1;
	private ArrayList<HashMap<String, String>> list;
	private ProductDetailShangPinPingJiaAdapter adapter;
	private View footView;
	private LayoutInflater mInflater;
	
	public ProductDetailShangPinPingJiaFragment() {
	}

	public ProductDetailShangPinPingJiaFragment(String id) {
		goods_id = id;
		Bundle args = new Bundle();
		args.putString("goods_id", id);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The id is taken from the arguments rather than the field, so a fragment the system
		// re-creates still gets its goods id.
		goods_id = getArguments().getString("goods_id");
		View view = inflater.inflate(
				R.layout.product_detail_shangpinpingjia_fragment, null);
		// This inflater must be set before initView, which uses it to inflate the footer.
		mInflater = LayoutInflater.from(getActivity());
		initView(view);
		setData();
		return view;
	}

	private void initView(View view) {
		listView = (MyListView) view.findViewById(R.id.listView1);
		footView = mInflater.inflate(R.layout.layout_footview, null);
		// 点击底部加载下一页
		footView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showWaitDialog();
				// Page advances before the request, so after the first load the first tap asks for
				// page 2.
				page++;
				HttpMethod.commentList(goods_id, String.valueOf(page), httpUtils,
						ProductDetailShangPinPingJiaFragment.this, 1296);
			}
		});
	}

	private void setData() {
		// The list and adapter are created once, and every later page is added to this same list.
		list = new ArrayList<HashMap<String, String>>();
		adapter = new ProductDetailShangPinPingJiaAdapter(list, getActivity());
		listView.addFooterView(footView);
		listView.setAdapter(adapter);
		showWaitDialog();
		HttpMethod.commentList(goods_id, String.valueOf(page), httpUtils,
				this, 1296);
	}

	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		dismissDialog();
		switch (resultCode) {
		case 1296:// 商品评价列表
			try {
				Bundle bundle = ParserJsonBean
						.parserCommentList(responseInfo);
				if (bundle.getInt("state") == 1) {
					ArrayList<HashMap<String,String>> pageList = (ArrayList<HashMap<String, String>>) bundle.getSerializable("list");
					// An empty page only brings a notice and page keeps its advanced value. For
					// example, if page 3 comes back empty, the next tap asks for page 4.
					if(pageList!=null && pageList.size()>0){
						list.addAll(pageList);
						adapter.updateListView(list);
					}else{
						ToastUtil.makeShortText(getActivity(), "没有数据");
					}
				} else {
					Log.e("message:", bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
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
		ToastUtil.makeShortText(getActivity(), msg);
		// A failed footer tap gives its page back, so the next tap asks for it again.
		if (page > 1) {
			page--;
		}
	}

}
