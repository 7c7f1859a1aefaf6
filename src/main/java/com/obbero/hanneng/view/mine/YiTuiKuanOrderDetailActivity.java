/*
 * Shows an order detail screen for one refund-state order. onCreate sets the layout, then initView
 * sets the title bar and looks up the product container. setListener wires the left title icon to
 * close the screen, and setData adds one inflated product row to the container per entry in list,
 * four in all.
 */
package com.obbero.hanneng.view.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.homepage.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class YiTuiKuanOrderDetailActivity extends BaseActivity implements View.OnClickListener{

	private LayoutInflater inflater;
	private LinearLayout product_layout;
	/**
	 * Its size decides how many product rows setData adds.
	 */
	private ArrayList<HashMap<String, String>> list;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yituikuan_order_detail);
        // initView must run first, because setData adds rows to product_layout, which initView
        // looks up.
        initView();
        setListener();
        setData();
    }

    private void initView() {
        initTitle(true, true, false, false, false, R.drawable.back_btn, "订单详情", -1, "", "");
        inflater = getLayoutInflater();
        product_layout = (LinearLayout) findViewById(R.id.product_layout);
    }
    
    private void setData(){
    	list = new ArrayList<HashMap<String,String>>();
    	// Builds four empty maps, so the next loop adds four identical rows.
    	for(int i=0;i<4;i++){
    		list.add(new HashMap<String, String>());
    	}
    	for(int i=0;i<list.size();i++){
    		product_layout.addView(getProductItemView());
    	}
    }
    
    private View getProductItemView(){
    	// A null parent means the row root's layout_* attributes are not applied, so addView gives
    	// it default LayoutParams.
    	return inflater.inflate(R.layout.tuihuochuli_order_detail_item, null);
    }
    
    private void setListener() {
        left_iv.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // Only the left title icon is handled and it closes the screen; any other click is
        // ignored.
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
                
            default:
                break;
        }
        
    }
}
