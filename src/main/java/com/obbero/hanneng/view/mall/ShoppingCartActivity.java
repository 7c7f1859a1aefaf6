/*
 * Shows the signed-in user's shopping cart, lets the user edit or delete items, and submits the
 * cart as an order. Every server call goes through HttpMethod with a request code, and
 * onSuccessHttp switches on that code: 1297 loads the list, 1298 deletes, 1299 edits and 1303
 * submits. The field list is the adapter's backing data, so each response changes it in place and
 * then notifies the adapter. currentBean carries the tapped item from a click to the request and
 * to its response, and is_edit decides whether a row tap opens the product page or the attribute
 * popup.
 */
package com.obbero.hanneng.view.mall;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.adapter.ShoppingCartAdapter;
import com.obbero.hanneng.view.bean.ProduceBean;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseActivity;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.mine.RecipientAddressActivity;
import com.obbero.hanneng.view.myview.JiaRuGouWuChePopupWindow;
import com.obbero.hanneng.view.util.MyClicker;
import com.obbero.hanneng.view.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名:ShoppingCartActivity
 */
public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener, MyClicker, AdapterView.OnItemClickListener {
    /**
     * Toggled by the title's right text; when true, a row tap opens the attribute popup instead of
     * the product page, and the adapter is told the same mode.
     */
    private boolean is_edit = false;
    /**
     * Sent as text with each list request; this class keeps it at 1, so the request carries "1".
     */
    private int page = 1;
    private RelativeLayout rlBottomTips;
    private View emptyView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.specific_scene);
        initView();
        setListener();
        setData();
    }

    private void initView() {
        initTitle(true, true, false, false, true, R.drawable.back_btn, "购物车", -1, "", "编辑");

        listView = (ListView) findViewById(R.id.listView1);
        emptyView = findViewById(R.id.tv_empty);
        // The list view shows emptyView by itself when the adapter is empty, and the response
        // handlers also set its visibility directly.
        listView.setEmptyView(emptyView);

        rlBottomTips = (RelativeLayout) findViewById(R.id.rl_bottom_tips);
        // The checkout bar stays hidden until a list response returns at least one item.
        rlBottomTips.setVisibility(View.GONE);
    }

    /**
     * The same list object is handed to the adapter in setData, so handlers must clear, add or
     * remove in place; assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<ProduceBean> list;
    private ListView listView;
    private ShoppingCartAdapter adapter;

    private void setData() {
        list = new ArrayList<ProduceBean>();
        adapter = new ShoppingCartAdapter(list, this, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The reply comes back to onSuccessHttp under code 1297, which fills the list.
        HttpMethod.cartsList(UserInfoBean.getUserInfo(this).getId(), UserInfoBean.getUserInfo(this).getToken(), page + "", httpUtils, this, 1297);
    }

    private void setListener() {
        right_tv.setOnClickListener(this);
        left_iv.setOnClickListener(this);
        rlBottomTips.setOnClickListener(this);
    }

    private JiaRuGouWuChePopupWindow jiaRuGouWuChePopupWindow;
    private final static int REQUEST_CODE_RECIPIENT = 1;

    @Override
    public void onClick(View v) {
        // btn_queding reads the quantity and attribute ids from the popup opened in onItemClick,
        // so that popup and currentBean must already be set.
        switch (v.getId()) {
            case R.id.btn_queding:
                int number = jiaRuGouWuChePopupWindow.getNumber();
                String attributeIdStr = jiaRuGouWuChePopupWindow.getAttributeIdStr();
                try {

                    // Builds a one-element array such as [{"attrs":"<ids>","number":2,"id":15}];
                    // Integer.valueOf needs currentBean's id to be numeric text.
                    JSONArray cartItems = new JSONArray();
                    JSONObject cartItem = new JSONObject();
                    cartItem.put("attrs", attributeIdStr);
                    cartItem.put("number", number);
                    cartItem.put("id", Integer.valueOf(currentBean.getId()));
                    cartItems.put(cartItem);

                    HttpMethod.editCart(UserInfoBean.getUserInfo(this).getId(), UserInfoBean.getUserInfo(this).getToken(), cartItems.toString(), currentBean.getGoods_id(), currentBean.getId(), httpUtils, this, 1299);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_bottom_tips:
                // Checkout needs a non-empty cart. If any of name, phone, address or city is
                // empty, the address screen opens instead; onActivityResult only saves the
                // address, so the order goes out on the next tap.
                if (list != null && list.size() > 0) {
                    if (StringUtil.isEmpty(UserInfoBean.getUserInfo(this).getmName()) || StringUtil.isEmpty(UserInfoBean.getUserInfo(this).getmPhone()) || StringUtil.isEmpty(UserInfoBean.getUserInfo(this).getmAddress()) || StringUtil.isEmpty(UserInfoBean.getUserInfo(this).getmCity())) {
                        Intent intent = new Intent(this, RecipientAddressActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_RECIPIENT);
                    } else {
                        HttpMethod.submitOrders(UserInfoBean.getUserInfo(this).getId(), UserInfoBean.getUserInfo(this).getToken(), UserInfoBean.getUserInfo(this).getmName(), UserInfoBean.getUserInfo(this).getmPhone(), UserInfoBean.getUserInfo(this).getmAddress(), UserInfoBean.getUserInfo(this).getmCity(), httpUtils, this, 1303);
                    }
                }
                break;
            case R.id.left_iv:
                finish();
                break;
            case R.id.right_tv:
                // Flips between edit and normal mode; the title text always names the mode the
                // next tap will switch to.
                if (is_edit) {
                    is_edit = false;
                    right_tv.setText("编辑");
                } else {
                    is_edit = true;
                    right_tv.setText("完成");
                }
                adapter.setEditor(is_edit);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Type value that myClicker treats as delete; any other type is ignored.
     */
    public final static int TYPE_DELETE = 1;

    @Override
    public void myClicker(int position, int type) {
        switch (type) {
            case TYPE_DELETE:
                // currentBean is kept so the 1298 response knows which row to remove.
                currentBean = list.get(position);
                HttpMethod.deleteCart(UserInfoBean.getUserInfo(this).getId(), UserInfoBean.getUserInfo(this).getToken(), currentBean.getId(), httpUtils, this, 1298);
                break;
        }

    }

    /**
     * 请求数据返回
     *
     * @param result
     * @param request
     */
    public void onSuccessHttp(String result, int request) {
        // The wait dialog is dismissed for every response code, even ones this switch does not
        // handle.
        super.onSuccessHttp(result, request);
        dismissDialog();
        switch (request) {
            case 1297:
                try {
                    // The parser returns a Bundle carrying state, list and message; state 1 counts
                    // as success.
                    Bundle data = ParserJsonBean.parserCartsList(result);
                    int state = data.getInt("state");
                    if (state == 1) {
                        // This local list shadows the field, which is reached as this.list below.
                        List<ProduceBean> list = (List<ProduceBean>) data.getSerializable("list");
                        if (list != null && list.size() > 0) {
                            // Replaces the contents instead of the list object, so the adapter
                            // keeps the same reference.
                            this.list.clear();
                            this.list.addAll(list);
                            adapter.notifyDataSetChanged();
                            rlBottomTips.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            rlBottomTips.setVisibility(View.GONE);
                        }
                    } else {
                        String message = data.getString("message");
                        Log.e("message:", message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case 1299:
                try {

                    Bundle bundle = ParserJsonBean.parserBase(result);
                    int state = bundle.getInt("state");
                    if (state == 1) {
                        if (jiaRuGouWuChePopupWindow != null) {
                            if (jiaRuGouWuChePopupWindow.isShowing()) {
                                jiaRuGouWuChePopupWindow.dismiss();
                            }
                        }

                        // The wait dialog shown here stays up until the reload's 1297 response
                        // dismisses it, one second later plus the request time.
                        showWaitDialog();
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                HttpMethod.cartsList(UserInfoBean.getUserInfo(ShoppingCartActivity.this).getId(), UserInfoBean.getUserInfo(ShoppingCartActivity.this).getToken(), page + "", httpUtils, ShoppingCartActivity.this, 1297);
                            }
                        }, 1000);


                    } else {
                        String message = bundle.getString("message");
                        Log.e("message:", message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1298:
                try {

                    Bundle bundle = ParserJsonBean.parserBase(result);
                    int state = bundle.getInt("state");
                    if (state == 1) {
                        // Relies on currentBean still being the item named in the delete request;
                        // a tap between request and reply would change which item is removed.
                        list.remove(currentBean);
                        if (list != null && list.size() > 0) {
                            rlBottomTips.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            rlBottomTips.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        String message = bundle.getString("message");
                        Log.e("message:", message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1303:
                try {
                    Bundle bundle = ParserJsonBean.parserSubmitOrders(result);
                    int state = bundle.getInt("state");
                    if (state == 1) {
                        Intent intent = new Intent(this, ShangPinJieSuanActivity.class);
                        intent.putExtra("list", list);
                        intent.putExtra("indent_id", bundle.getString("indent_id"));
                        intent.putExtra("indent_number", bundle.getString("indent_number"));
                        // The total must be computed before list.clear() below, since
                        // getTotalPrice reads list. Clearing first would send "0".
                        intent.putExtra("money", getTotalPrice() + "");
                        startActivity(intent);
                        // Empties the local cart after the checkout screen starts, and hides the
                        // bar because nothing is left to submit.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        rlBottomTips.setVisibility(View.GONE);
                    } else {
                        String message = bundle.getString("message");
                        Log.e("message:", message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Sums each item's total_price exactly, keeping the fractions: 12.5 + 3.70 gives 16.20. A
     * price that does not parse is skipped. An empty or null list gives 0.
     */
    private BigDecimal getTotalPrice() {
        BigDecimal totalPrice = BigDecimal.ZERO;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ProduceBean bean = list.get(i);
                String price = bean.getTotal_price();
                try {
                    // Each add returns a new BigDecimal, so the result has to be reassigned to
                    // totalPrice.
                    totalPrice = totalPrice.add(new BigDecimal(price));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        // The caller appends this to a string, so the value travels as text such as "16.20".
        return totalPrice;
    }

    /**
     * Shared selection: set by onItemClick and myClicker, then read by the popup's confirm button
     * and the delete response.
     */
    private ProduceBean currentBean;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the row position directly as the list index, which holds while the list view has no
        // header rows.
        currentBean = list.get(position);
        if (!is_edit) {
            Intent intent = new Intent(this, ProduceDetailActivity.class);
            intent.putExtra("goods_id", currentBean.getGoods_id());
            startActivity(intent);
        } else {
            // The popup receives the item's attributes as maps built by convertData.
            ArrayList<HashMap<String, Object>> attribute_list = convertData(currentBean);
            jiaRuGouWuChePopupWindow = new JiaRuGouWuChePopupWindow(ShoppingCartActivity.this, this, attribute_list);
            jiaRuGouWuChePopupWindow.showAtLocation((View) this.findViewById(R.id.listView1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the stored address unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_RECIPIENT:
                    if (data != null) {
                        @SuppressWarnings("unchecked")
                        HashMap<String, String> info = (HashMap<String, String>) data.getSerializableExtra("data");
                        String id = info.get("id");
                        String name = info.get("name");
                        String phone = info.get("phone");
                        String address = info.get("address");
                        String cityId = info.get("city_id");
                        String city_name = info.get("city_name");
                        String provinceName = info.get("province_name");
                        UserInfoBean.getUserInfo(this).setAddress_id(id);
                        UserInfoBean.getUserInfo(this).setmName(name);
                        UserInfoBean.getUserInfo(this).setmPhone(phone);
                        UserInfoBean.getUserInfo(this).setmAddress(address);
                        // The city name, not the city id, is stored as the user's city, and that
                        // value is what submitOrders later sends.
                        UserInfoBean.getUserInfo(this).setmCity(city_name);
                        // Persists the updated address fields so the next checkout tap finds them
                        // filled.
                        UserInfoBean.saveUserinfo(this);
                    }
                    break;
            }
        }
    }

    /**
     * Turns each attribute into a map with id, goods_id, pid and name, plus a "list" of option
     * maps with the same four keys when the attribute has options. An item with one attribute of
     * two options gives one map whose "list" holds two maps; null attrs give an empty list.
     */
    private ArrayList<HashMap<String, Object>> convertData(ProduceBean bean) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        if (bean.getAttrs() != null) {
            for (int i = 0; i < bean.getAttrs().size(); i++) {
                ProduceBean.Attribute attribute = bean.getAttrs().get(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("id", attribute.getId());
                map.put("goods_id", attribute.getGoods_id());
                map.put("pid", attribute.getPid());
                map.put("name", attribute.getName());
                List<ProduceBean.Attribute.SubAttribute> subAttrs = attribute.getAttrs();
                if (subAttrs != null) {
                    ArrayList<HashMap<String, String>> item_list = new ArrayList<HashMap<String, String>>();
                    for (int j = 0; j < subAttrs.size(); j++) {
                        ProduceBean.Attribute.SubAttribute subAttr = subAttrs.get(j);
                        HashMap<String, String> item_map = new HashMap<String, String>();
                        item_map.put("id", subAttr.getId());
                        item_map.put("goods_id", subAttr.getGoods_id());
                        item_map.put("pid", subAttr.getPid());
                        item_map.put("name", subAttr.getName());
                        item_list.add(item_map);
                    }
                    // The "list" key is left out when an attribute's options are null, so readers
                    // must handle its absence.
                    map.put("list", item_list);
                }
                list.add(map);
            }
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any popup still showing so its window does not outlive the activity, then
        // drops the reference.
        if (jiaRuGouWuChePopupWindow!=null){
            if (jiaRuGouWuChePopupWindow.isShowing()){
                jiaRuGouWuChePopupWindow.dismiss();
            }
            jiaRuGouWuChePopupWindow=null;
        }
    }
}
