/*
 * Shows the parameter list of the goods currently open in ProduceDetailActivity. setData takes the
 * goods id from that activity's static field and requests its parameters with result code 89.
 * onSuccessHttp parses the reply and binds the returned list to the list view through a new
 * adapter. A failure only closes the dialog and shows a network notice.
 */
package com.obbero.hanneng.view.mall;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.adapter.ProductDetailShangPinCanShuAdapter;
import com.obbero.hanneng.view.homepage.BaseFragment;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.myview.MyListView;
import com.obbero.hanneng.view.util.NetWorkUtil;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class ProductDetailShangPinCanShuFragment extends BaseFragment {
	private MyListView listView;
	private String goods_id;
	private ArrayList<HashMap<String, String>> list;
	private ProductDetailShangPinCanShuAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.product_detail_shangpincanshu_fragment, null);
		initView(view);
		setData();
		return view;
	}

	private void initView(View view) {
		listView = (MyListView) view.findViewById(R.id.listView1);
	}

	private void setData() {
		if(NetWorkUtil.isNetworkConnected(getActivity())){
			// The id is read from a static field, so the detail activity must have set it before
			// this view is created. An empty id sends no request and shows no dialog.
			goods_id = ProduceDetailActivity.goods_id;
			if (!StringUtil.isEmpty(goods_id)) {
				showWaitDialog();
				HttpMethod.commodityParameterPage(goods_id, httpUtils, this,
						89);
			}
		}else{
			ToastUtil.makeShortText(getActivity(), "请检查网络!");
		}
	}

	@Override
	public void onSuccessHttp(String responseInfo, int resultCode) {
		super.onSuccessHttp(responseInfo, resultCode);
		dismissDialog();
		switch (resultCode) {
		case 89:// 商品参数
			try {
				Bundle bundle = ParserJsonBean
						.parserCommodityParameterPage(responseInfo);
				if (bundle.getInt("state") == 1) {
					list = (ArrayList<HashMap<String, String>>) bundle.getSerializable("list");
					// A new adapter is built on each success, so the new list replaces whatever
					// was shown before rather than adding to it.
					adapter = new ProductDetailShangPinCanShuAdapter(list,
							getActivity());
					listView.setAdapter(adapter);
				} else {
					// A state other than 1 only logs the server message, and the list keeps its
					// previous content.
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
		// The notice text is fixed; the failure's own msg is not shown here.
		ToastUtil.makeShortText(getActivity(), "请检查网络");
	}

}
