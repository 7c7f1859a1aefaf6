/*
 * Feeds a list with rows built from string maps: each map fills one inflated row, reading an image
 * address and three texts by fixed keys. setData or updateListView swaps the whole backing list,
 * and updateListView also tells the list to redraw. getView reuses recycled rows through a
 * ViewHolder kept in the view's tag, so each row's subviews are looked up only once.
 */
package com.obbero.hanneng.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.util.BitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页fragment下的fragment界面适配器
 */
public class HanNengFragmentAdapter extends BaseAdapter {

    /**
     * Never null after construction: setData replaces a null list with an empty one, so getCount
     * returns 0 instead of throwing.
     */
    private ArrayList<HashMap<String, String>> array;// 存放数据的数组
    private LayoutInflater inflater;
    /**
     * One BitmapUtils made in the constructor serves every row's image load.
     */
    private BitmapUtils bitmapUtils;

    /** 对象持有器 */
    private class ViewHolder {
        ImageView pic_iv;
        TextView title_tv, nums_tv, time_tv;
    }

    /**
     * 设置数据
     *
     * @param arrays
     */
    public void setData(ArrayList<HashMap<String, String>> arrays) {
        if (arrays != null) {
            // The caller's list is kept by reference, so later changes to it show up after the
            // next notifyDataSetChanged.
            array = arrays;
        } else {
            array = new ArrayList<HashMap<String, String>>();
        }
    }

    /**
     * 构造函数
     *
     * @param arrays
     * @param context
     */
    public HanNengFragmentAdapter(ArrayList<HashMap<String, String>> arrays, Context context) {

        setData(arrays);
        inflater = LayoutInflater.from(context);
        bitmapUtils = new BitmapUtils(context);
    }

    public void updateListView(ArrayList<HashMap<String, String>> arrays) {
        setData(arrays);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This fresh holder is only used for a new row; a recycled row swaps it for the one stored
        // in its tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.hanneng_fragment_list_item, null);
            holder.title_tv = (TextView)convertView.findViewById(R.id.title_tv);
            holder.nums_tv = (TextView)convertView.findViewById(R.id.nums_tv);

            holder.time_tv = (TextView)convertView.findViewById(R.id.time_tv);
            holder.pic_iv = (ImageView)convertView.findViewById(R.id.pic_iv);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Each key is applied only when present in the map, so a row with no "pic" key gets no
        // image load.
        HashMap<String, String> map = array.get(position);
        if (map.containsKey("pic")) {
            BitmapUtil.display(bitmapUtils, holder.pic_iv, map.get("pic"));
        }

        if (map.containsKey("title")) {
            holder.title_tv.setText(map.get("title"));
        }

        if (map.containsKey("nums")){
            holder.nums_tv.setText(map.get("nums"));
        }

        if (map.containsKey("time")){
            holder.time_tv.setText(map.get("time"));
        }


        return convertView;
    }

}
