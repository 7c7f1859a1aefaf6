/*
 * Runs a three-level picker for a commercial revenue estimate. Top-level scenes load when the view
 * is created, picking one requests its sub-scenes, and picking a sub-scene requests its demand
 * effects; each pick clears the ids below it. Each level keeps a server list of name/id maps plus
 * a parallel Boolean list marking the one selected position, and its chips are rebuilt from both.
 * Replies arrive in onSuccessHttp, told apart by the request code given to HttpMethod: 22, 353 and
 * 23 for the three levels, 21 for the city list. The result button checks every choice and the
 * area before opening CalculationResultsActivity.
 */
package com.obbero.hanneng.view.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.homepage.BaseFragment;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.myview.FlowLayout;
import com.obbero.hanneng.view.myview.SelectAddressPopupWindow;
import com.obbero.hanneng.view.util.NetWorkUtil;
import com.obbero.hanneng.view.util.SharedPreferenceUtil;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 收益速算商用
 */
public class ShouYiSuSuanShangYongFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Scratch layout params, overwritten by every getItemView call with the top flow layout's
     * defaults set to wrap content, so every chip gets its own wrap-content size.
     */
    private ViewGroup.LayoutParams params;
    /**
     * Top-level chip container; its data list and state list below always have equal sizes because
     * the state list is rebuilt from the data list.
     */
    private FlowLayout yingyongchangjing_flowlayout;
    //应用场景数据list
    private ArrayList<HashMap<String, String>> yingyongchangjing_list;
    //应用场景数据状态list
    private ArrayList<Boolean> yingyongchangjing_state;
    private FlowLayout jutichangjing_flowlayout;
    //具体场景数据list
    private ArrayList<HashMap<String, String>> jutichangjing_list;
    //具体场景数据状态list
    private ArrayList<Boolean> jutichangjing_state;

    private FlowLayout xuqiuxiaoguo_flowlayout;
    //需求效果数据list
    private ArrayList<HashMap<String, String>> xuqiuxiaoguo_list;
    //需求效果数据状态list
    private ArrayList<Boolean> xuqiuxiaoguo_state;

    /**
     * Type codes handed to getItemView, whose switches match the literals 1, 2 and 3, so these
     * values and those cases must stay in step.
     */
    public static int TYPE_YINGYONGCHANGJING = 1;
    public static int TYPE_JUTICHANGJING = 2;
    public static int TYPE_XUQIUXIAOGUO = 3;

    private RelativeLayout address_layout;
    private TextView address_tv;
    private Button result_btn;
    private EditText i_area_et;

    /**
     * Ids chosen at the three levels; an empty string or null means nothing is chosen there, and
     * the result button refuses to proceed until all three are set.
     */
    private String as_id;
    private String ss_id;
    private String ed_id;
    /**
     * Province and city ids, written only when the address popup's complete button is pressed.
     */
    private String p_id;
    private String c_id;

    /**
     * Area text, read from the input field only at the moment the result button is clicked.
     */
    private String i_area;

    /**
     * Replaced on each showAddressPop call; the popup listener reads address and ids from
     * whichever instance is current.
     */
    private SelectAddressPopupWindow selectAddressPopupWindow;
    /**
     * Preferences under "account_info", where the city list is cached under the key "city_data".
     */
    private SharedPreferenceUtil sharedPreferenceUtil;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before setListener, because the listeners attach to views it looks up,
        // and the top-level request goes last so its reply finds the flow layouts in place; "0" is
        // the parent id for the top level.
        View view = inflater.inflate(R.layout.shouyisusuan_shangyong_fragment, null);
        initView(view);
        setListener();
        getAppScene("0");
        return view;
    }

    private void initView(View view) {
        // Opened here so getCityList can later check for the cached city data.
        sharedPreferenceUtil = SharedPreferenceUtil.init(getActivity(), "account_info", Context.MODE_APPEND);
        yingyongchangjing_flowlayout = (FlowLayout) view.findViewById(R.id.yingyongchangjing_flowlayout);
        jutichangjing_flowlayout = (FlowLayout) view.findViewById(R.id.jutichangjing_flowlayout);
        xuqiuxiaoguo_flowlayout = (FlowLayout) view.findViewById(R.id.xuqiuxiaoguo_flowlayout);
        address_layout = (RelativeLayout) view.findViewById(R.id.address_layout);
        address_tv = (TextView) view.findViewById(R.id.address_tv);
        result_btn = (Button) view.findViewById(R.id.result_btn);
        i_area_et = (EditText) view.findViewById(R.id.i_area_et);

    }

    private void setListener() {
        address_layout.setOnClickListener(this);
        result_btn.setOnClickListener(this);
    }

    //应用场景请求网络
    private void getAppScene(String pid) {
        // Code 22 routes the reply to the top-level handler; the wait dialog shown here is
        // dismissed by onSuccessHttp or onFailureHttp. Offline, only a toast appears and nothing
        // is loaded.
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            showWaitDialog();
            HttpMethod.getAppScene(pid, httpUtils, this, 22);
        } else {
            ToastUtil.makeShortText(getActivity(), "请检查网络!");
        }
    }

    //具体场景请求网络
    private void getAppSceneJuTi(String pid) {
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            // Same endpoint as getAppScene, but code 353 routes the reply to the second level; an
            // empty parent id sends nothing and shows no dialog.
            if (!StringUtil.isEmpty(pid)) {
                showWaitDialog();
                HttpMethod.getAppScene(pid, httpUtils, this, 353);
            }
        } else {
            ToastUtil.makeShortText(getActivity(), "请检查网络!");
        }
    }

    //需求效果请求网络
    private void getCommercialEffect(String cs_id) {
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            // An empty sub-scene id sends nothing; code 23 routes the reply to the demand-effect
            // level.
            if (!StringUtil.isEmpty(cs_id)) {
                showWaitDialog();
                HttpMethod.getCommercialEffect(cs_id, httpUtils, this, 23);
            }
        } else {
            ToastUtil.makeShortText(getActivity(), "请检查网络!");
        }
    }

    /**
     * Builds one chip for the given level, styled red if its flag in that level's state list is
     * true and gray otherwise; position must be a valid index into that state list.
     */
    private View getItemView(String name, final int position, final int type) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.shouyisusuan_shangyong_item, null);
        TextView tv = (TextView) view.findViewById(R.id.textview);
        // A type outside 1 to 3 matches no case and leaves the chip with the layout's default
        // look.
        switch (type) {
            case 1:
                if (yingyongchangjing_state.get(position)) {
                    tv.setBackgroundResource(R.drawable.red_kuang);
                    tv.setTextColor(getActivity().getResources().getColor(R.color.red));
                } else {
                    tv.setBackgroundResource(R.drawable.gray_kuang);
                    tv.setTextColor(getActivity().getResources().getColor(R.color.gray_black));
                }
                break;
            case 2:
                if (jutichangjing_state.get(position)) {
                    tv.setBackgroundResource(R.drawable.red_kuang);
                    tv.setTextColor(getActivity().getResources().getColor(R.color.red));
                } else {
                    tv.setBackgroundResource(R.drawable.gray_kuang);
                    tv.setTextColor(getActivity().getResources().getColor(R.color.gray_black));
                }
                break;
            case 3:
                if (xuqiuxiaoguo_state.get(position)) {
                    tv.setBackgroundResource(R.drawable.red_kuang);
                    tv.setTextColor(getActivity().getResources().getColor(R.color.red));
                } else {
                    tv.setBackgroundResource(R.drawable.gray_kuang);
                    tv.setTextColor(getActivity().getResources().getColor(R.color.gray_black));
                }
                break;
        }
        tv.setText(name);
        params = yingyongchangjing_flowlayout.generateDefaultLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);
        // The listener captures position and type, so each chip knows its own index and level
        // without looking itself up.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case 1:
                        // Sets exactly one flag true and the rest false, then rebuilds every chip
                        // of the level so the styling follows the flags; tapping position 2 of
                        // four gives [false, false, true, false].
                        for (int i = 0; i < yingyongchangjing_state.size(); i++) {
                            if (i == position) {
                                yingyongchangjing_state.set(i, true);
                            } else {
                                yingyongchangjing_state.set(i, false);
                            }
                        }
                        yingyongchangjing_flowlayout.removeAllViews();
                        for (int j = 0; j < yingyongchangjing_list.size(); j++) {
                            yingyongchangjing_flowlayout.addView(getItemView(yingyongchangjing_list.get(j).get("name"), j, TYPE_YINGYONGCHANGJING));
                        }
                        // The chosen map's "id" becomes the top-level selection and the parent id
                        // for the sub-scene request below.
                        as_id = yingyongchangjing_list.get(position).get("id");
                        // The lower choices belonged to the old scene.
                        ss_id = "";
                        ed_id = "";
                        // The sub-scene reply also empties the second and third layouts, so stale
                        // chips from the old scene disappear once it arrives.
                        getAppSceneJuTi(as_id);
                        break;
                    case 2:
                        for (int i = 0; i < jutichangjing_state.size(); i++) {
                            if (i == position) {
                                jutichangjing_state.set(i, true);
                            } else {
                                jutichangjing_state.set(i, false);
                            }
                        }
                        jutichangjing_flowlayout.removeAllViews();
                        for (int j = 0; j < jutichangjing_list.size(); j++) {
                            jutichangjing_flowlayout.addView(getItemView(jutichangjing_list.get(j).get("name"), j, TYPE_JUTICHANGJING));
                        }
                        // Picking a new sub-scene drops any earlier effect choice before
                        // requesting the effects that belong to it.
                        ss_id = jutichangjing_list.get(position).get("id");
                        ed_id = "";
                        getCommercialEffect(ss_id);
                        break;
                    case 3:
                        for (int i = 0; i < xuqiuxiaoguo_state.size(); i++) {
                            if (i == position) {
                                xuqiuxiaoguo_state.set(i, true);
                            } else {
                                xuqiuxiaoguo_state.set(i, false);
                            }
                        }
                        xuqiuxiaoguo_flowlayout.removeAllViews();
                        for (int j = 0; j < xuqiuxiaoguo_list.size(); j++) {
                            xuqiuxiaoguo_flowlayout.addView(getItemView(xuqiuxiaoguo_list.get(j).get("name"), j, TYPE_XUQIUXIAOGUO));
                        }
                        // The lowest level only records its id; no further request follows.
                        ed_id = xuqiuxiaoguo_list.get(position).get("id");
                        break;
                }
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_layout:
                getCityList();
                break;
            case R.id.result_btn:
                // Checks run top level first, then sub-scene, effect, city and area, and the first
                // missing one shows its toast and stops. Example: after an effect is chosen,
                // tapping another sub-scene clears ed_id, so the next click stops at the effect
                // check. The area is only checked for being non-empty and is passed on as text.
                i_area = i_area_et.getText().toString();
                if (StringUtil.isEmpty(as_id)) {
                    ToastUtil.makeShortText(getActivity(), "请选择应用场景！");
                    return;
                }
                if (StringUtil.isEmpty(ss_id)) {
                    ToastUtil.makeShortText(getActivity(), "请选择具体场景！");
                    return;
                }
                if (StringUtil.isEmpty(ed_id)) {
                    ToastUtil.makeShortText(getActivity(), "请选择需求效果！");
                    return;
                }
                if (StringUtil.isEmpty(p_id) || StringUtil.isEmpty(c_id)) {
                    ToastUtil.makeShortText(getActivity(), "请选择所在城市！");
                    return;
                }
                if (StringUtil.isEmpty(i_area)) {
                    ToastUtil.makeShortText(getActivity(), "请输入面积！");
                    return;
                }
                // All six values go to CalculationResultsActivity as string extras under the same
                // names as the fields.
                Intent intent = new Intent(getActivity(), CalculationResultsActivity.class);
                intent.putExtra("as_id", as_id);
                intent.putExtra("ss_id", ss_id);
                intent.putExtra("ed_id", ed_id);
                intent.putExtra("p_id", p_id);
                intent.putExtra("c_id", c_id);
                intent.putExtra("i_area", i_area);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
        }
    }

    private void getCityList() {
        // Only the presence of the key is checked; without it, request 21 fetches the list, and
        // its reply stores it and opens the popup.
        if (sharedPreferenceUtil.contains("city_data")) {
            showAddressPop();
        } else {
            if (NetWorkUtil.isNetworkConnected(getActivity())) {
                showWaitDialog();
                HttpMethod.getCityList(httpUtils, this, 21);
            } else {
                ToastUtil.makeShortText(getActivity(), "请检查网络!");
            }
        }
    }

    private void showAddressPop() {
        // A new popup is built on every call and anchored at the bottom centre, using the address
        // row looked up through the activity.
        selectAddressPopupWindow = new SelectAddressPopupWindow(getActivity(), editAddressItemsOnClick);
        selectAddressPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.address_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private View.OnClickListener editAddressItemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Any button dismisses the popup, but only the complete button copies the address text
            // and ids; other buttons leave p_id and c_id unchanged.
            selectAddressPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_comeplet:
                    address_tv.setText(selectAddressPopupWindow.getAddress());
                    Log.e("pid", selectAddressPopupWindow.getPid());
                    Log.e("cid", selectAddressPopupWindow.getCid());
                    p_id = selectAddressPopupWindow.getPid();
                    c_id = selectAddressPopupWindow.getCid();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onSuccessHttp(String responseInfo, int resultCode) {
        super.onSuccessHttp(responseInfo, resultCode);
        // The dialog is dismissed before the switch, so it closes for every request code,
        // including codes no case handles.
        dismissDialog();
        switch (resultCode) {
            case 22:
                try {
                    // A state of 1 means success; any other state only logs the server message,
                    // and a JSONException only prints its stack trace, leaving the current lists
                    // and chips untouched in both cases.
                    Bundle bundle = ParserJsonBean.parserGetAppScene(responseInfo);
                    int state = bundle.getInt("state");
                    if (state == 1) {
                        // A new top-level list invalidates every level, so all three layouts and
                        // ids are cleared before the chips are rebuilt.
                        yingyongchangjing_flowlayout.removeAllViews();
                        jutichangjing_flowlayout.removeAllViews();
                        xuqiuxiaoguo_flowlayout.removeAllViews();
                        as_id = "";
                        ss_id = "";
                        ed_id = "";
                        yingyongchangjing_list = (ArrayList<HashMap<String, String>>) bundle.getSerializable("list");
                        // The state list is rebuilt with one false per item, so nothing is
                        // preselected and getItemView's index lookups stay in range.
                        yingyongchangjing_state = new ArrayList<>();
                        for (int i = 0; i < yingyongchangjing_list.size(); i++) {
                            yingyongchangjing_state.add(false);
                        }
                        for (int j = 0; j < yingyongchangjing_list.size(); j++) {
                            yingyongchangjing_flowlayout.addView(getItemView(yingyongchangjing_list.get(j).get("name"), j, TYPE_YINGYONGCHANGJING));
                        }
                    } else {
                        Log.e("message:", bundle.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 21:
                try {
                    Bundle bundle = ParserJsonBean.parserGetCityList(responseInfo);
                    int state = bundle.getInt("state");
                    if (state == 1) {
                        String list = bundle.getString("list");
                        // The raw list string is cached, so later address clicks open the popup
                        // straight away without another request.
                        sharedPreferenceUtil.put("city_data", list);
                        showAddressPop();
                    } else {
                        Log.e("message:", bundle.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 353:
                try {
                    Bundle bundle = ParserJsonBean.parserGetAppScene(responseInfo);
                    int state = bundle.getInt("state");
                    if (state == 1) {
                        // A sub-scene reply clears only the second and third levels; the top-level
                        // chip and as_id stay as they were.
                        jutichangjing_flowlayout.removeAllViews();
                        xuqiuxiaoguo_flowlayout.removeAllViews();
                        ss_id = "";
                        ed_id = "";
                        jutichangjing_list = (ArrayList<HashMap<String, String>>) bundle.getSerializable("list");
                        jutichangjing_state = new ArrayList<>();
                        for (int i = 0; i < jutichangjing_list.size(); i++) {
                            jutichangjing_state.add(false);
                        }
                        for (int j = 0; j < jutichangjing_list.size(); j++) {
                            jutichangjing_flowlayout.addView(getItemView(jutichangjing_list.get(j).get("name"), j, TYPE_JUTICHANGJING));
                        }
                    } else {
                        Log.e("message:", bundle.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 23:
                try {
                    Bundle bundle = ParserJsonBean.parserGetCommercialEffect(responseInfo);
                    int state = bundle.getInt("state");
                    if (state == 1) {
                        // An effect reply resets only the third level, so the chosen top scene and
                        // sub-scene keep their ids.
                        xuqiuxiaoguo_flowlayout.removeAllViews();
                        ed_id = "";
                        xuqiuxiaoguo_list = (ArrayList<HashMap<String, String>>) bundle.getSerializable("list");
                        xuqiuxiaoguo_state = new ArrayList<>();
                        for (int i = 0; i < xuqiuxiaoguo_list.size(); i++) {
                            xuqiuxiaoguo_state.add(false);
                        }
                        for (int j = 0; j < xuqiuxiaoguo_list.size(); j++) {
                            xuqiuxiaoguo_flowlayout.addView(getItemView(xuqiuxiaoguo_list.get(j).get("name"), j, TYPE_XUQIUXIAOGUO));
                        }
                    } else {
                        Log.e("message:", bundle.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailureHttp(HttpException error, String msg) {
        super.onFailureHttp(error, msg);
        // Any failed request ends the same way, whatever its code: the dialog closes, a network
        // toast appears, and no list or id changes.
        dismissDialog();
        ToastUtil.makeShortText(getActivity(), "请检查网络");
    }
}
