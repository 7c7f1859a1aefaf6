/*
 * Shows a list of orders, each row a map with an order number, a numeric status, a payment time
 * and a list of goods maps, in the row layout yifukuan_order_list_item. The constructor and
 * updateListView both go through setData, which replaces null with an empty list, so getCount
 * never sees null. updateListView then calls notifyDataSetChanged so the list redraws. getView
 * fills the header texts and rebuilds the row's image strip on every call, using getImageView for
 * each picture and getTextView for a product name or the item total.
 */
package com.obbero.hanneng.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.bean.KeyBean;
import com.obbero.hanneng.view.util.BitmapUtil;
import com.obbero.hanneng.view.util.ScreenUtil;
import com.obbero.hanneng.view.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class YiFuKuanOrderAdapter extends BaseAdapter {
    private Context context;
    /**
     * setData keeps the caller's list by reference. A caller that changes that list afterwards
     * must call updateListView for the rows to follow.
     */
    private ArrayList<HashMap<String, Object>> array;
    private LayoutInflater inflater;
    private BitmapUtils bitmapUtils;
    public void setData(ArrayList<HashMap<String, Object>> array) {
        if (array != null) {
            this.array = array;
        } else {
            this.array = new ArrayList<HashMap<String, Object>>();
        }
    }

    public YiFuKuanOrderAdapter(ArrayList<HashMap<String, Object>> array,
                                Context context) {
        super();
        setData(array);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.bitmapUtils = new BitmapUtils(context);
    }

    public void updateListView(ArrayList<HashMap<String, Object>> list) {
        setData(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return array.size();
    }

    @Override
    public Object getItem(int position) {
        return array.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot in the list, not a particular
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // A recycled convertView already carries the holder stored by setTag when it was first
        // inflated. Only a fresh view runs the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.yifukuan_order_list_item, null);
            holder.image_layout = (LinearLayout) convertView.findViewById(R.id.image_layout);
            holder.tv_indent_number = (TextView) convertView.findViewById(R.id.tv_indent_number);
            holder.tv_pay_time = (TextView) convertView.findViewById(R.id.tv_pay_time);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> map = array.get(position);
        holder.tv_indent_number.setText("订单号: " + map.get(KeyBean.INDENT_NUMBER));
        // The value is turned into text with "" + value before parsing. A missing key gives
        // "null", and that or any other non-numeric text makes Integer.parseInt throw
        // NumberFormatException.
        int status = Integer.parseInt("" + map.get(KeyBean.STATUS));
        holder.tv_status.setText(Utils.status(status));
        holder.tv_pay_time.setText("付款时间: " + map.get("pay_time"));
        // A recycled row still holds the pictures of the order it showed before, so the strip is
        // emptied before new children are added.
        holder.image_layout.removeAllViews();
        // The goods count picks the layout. None hides the strip. One shows a picture and its
        // name. Two show two pictures. Three or more show the first three pictures plus the
        // goods_count total. If goods is null, no branch runs and the strip stays empty with
        // whatever visibility the recycled row had.
        ArrayList<Map<String,String>> goodList = (ArrayList<Map<String,String>>) map.get("goods");
        if(goodList!=null && goodList.size() == 0){
            holder.image_layout.setVisibility(View.GONE);
        }else if(goodList!= null && goodList.size() ==1){
            holder.image_layout.setVisibility(View.VISIBLE);
            Map<String,String> goodMap = goodList.get(0);
            holder.image_layout.addView(getImageView(goodMap.get("goods_pic")));
            holder.image_layout.addView(getTextView(goodMap.get("goods_name"),0));
        }else if(goodList != null && goodList.size() == 2){
            holder.image_layout.setVisibility(View.VISIBLE);
            for(int i=0;i<2;i++){
                Map<String,String> goodMap = goodList.get(i);
                holder.image_layout.addView(getImageView(goodMap.get("goods_pic")));
            }
        }else if(goodList != null && goodList.size() >= 3){
            holder.image_layout.setVisibility(View.VISIBLE);
            for(int i=0;i<3;i++){
                Map<String,String> goodMap = goodList.get(i);
                holder.image_layout.addView(getImageView(goodMap.get("goods_pic")));
            }
            // goods_count is cast to String, so the map must store it as a string; any other type
            // makes the cast throw ClassCastException.
            holder.image_layout.addView(getTextView((String) map.get("goods_count"),1));
        }
        return convertView;
    }

    private class ViewHolder {
        LinearLayout image_layout;
        TextView tv_indent_number,tv_status,tv_pay_time;
    }
    private View getImageView(String url){
        ImageView iv = new ImageView(context);
        // Four squares with four 20 px left margins fill the width. If the screen width is 1080,
        // each side is (1080 - 80) / 4 = 250, and 4 × (250 + 20) = 1080.
        int width = (ScreenUtil.getScreenWidth(context)-80)/4;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,width);
        params.setMargins(20,20,0,20);
        iv.setLayoutParams(params);
        BitmapUtil.display(bitmapUtils,iv, url);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return iv;
    }

    /**
     * Type 0 gives a gray product name as passed. Type 1 gives a red total made by formatting str
     * into 共%s件. Any other type leaves the text empty in the default color.
     */
    private View getTextView(String str,int type){
        TextView tv = new TextView(context);
        switch (type){
            case 0:
                tv.setTextColor(context.getResources().getColor(R.color.gray_black));
                tv.setText(str);
                break;
            case 1:
                tv.setTextColor(context.getResources().getColor(R.color.red));
                tv.setText(String.format("共%s件", str));
                break;
        }
        tv.setTextSize(13);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20,0,20,0);
        tv.setLayoutParams(params);
        return tv;
    }

}
