/*
 * Shows a device's generated-electricity statistics under four tabs: by day, month, year and
 * total. A tab click slides an underline to that tab and calls a loader. The loader draws from an
 * hour-fresh SharedPreferences cache, named from device id, chart kind and period, or else asks
 * the server through HttpMethod. onSuccessHttp caches each reply and draws it only while its tab
 * is still current, as a bar chart plus three summary figures. Panning the chart calls panApplied,
 * which sends one matching bar's value to a cached carbon-saving request; currIndex and
 * date1..date3 are the state that clicks, replies and pans all read.
 */
package com.obbero.hanneng.view.monitor;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.dao.HNApplication;
import com.obbero.hanneng.view.homepage.BaseFragment;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.myview.SelectDate1PopupWindow;
import com.obbero.hanneng.view.myview.SelectDate2PopupWindow;
import com.obbero.hanneng.view.myview.SelectDate3PopupWindow;
import com.obbero.hanneng.view.myview.tubiao.Data;
import com.obbero.hanneng.view.myview.tubiao.DataContent;
import com.obbero.hanneng.view.myview.tubiao.BarChartBuilder;
import com.obbero.hanneng.view.util.NetWorkUtil;
import com.obbero.hanneng.view.util.SharedPreferenceUtil;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;
import com.obbero.hanneng.view.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.tools.PanListener;
import org.json.JSONException;

/**
 * 统计fragment
 */
public class TongJiFragment extends BaseFragment implements OnClickListener,
        PanListener {
    /**
     * Pixel x offsets of the underline under the second, third and fourth tabs, set by initWidth
     * in quarter steps of the screen width; the first tab sits at offset 0.
     */
    private int position_one, position_two, position_three;
    private TextView ri_tv, yue_tv, nian_tv, zong_tv,current_date_tv,nowE_tv,nowReduceEmissions_tv,nowProfit_tv;
    /**
     * 0 day, 1 month, 2 year, 3 total. It picks the loader onHiddenChanged reruns, whether
     * onSuccessHttp draws a reply, which list panApplied reads and which date popup opens.
     */
    private int currIndex = 0;// 当前页编号
    private LinearLayout.LayoutParams params;
    private ImageView bottom_line_iv,scan;
    /**
     * Reassigned by every loader and calculationSaveCarbon, from the demo device or the logged-in
     * user. The saveCache* chart methods read it at reply time to rebuild the store name.
     */
    private String id;

    private RelativeLayout date_layout;

    private GraphicalView graphical_view;

    /**
     * Captured once in initView and never refreshed; its year is the period for the total tab and
     * the source of the starting dates.
     */
    private Calendar calendar;

    /**
     * Year, month and day periods for the year, month and day tabs. Each is both the label text
     * and the period sent to the server and used in the cache name.
     */
    private String date1, date2, date3;

    private SelectDate1PopupWindow selectDate1PopupWindow;//年份弹窗
    private SelectDate2PopupWindow selectDate2PopupWindow;//月份弹窗
    private SelectDate3PopupWindow selectDate3PopupWindow;//日期弹窗

    private Resources resources;
    private LinearLayout tubiao_layout;

    /**
     * Each holder is reused across reloads; setDataList swaps in the newest parsed list before a
     * chart is built from it.
     */
    private Data by_day_local_data, by_month_local_data, by_year_local_data, by_all_local_data;//本地显示数据的封装类

    /**
     * Kept after drawing so panApplied can map a series index back to a value; each is replaced
     * whenever a reply of its kind parses with state 1.
     */
    private ArrayList<DataContent> by_day_list, by_month_list, by_year_list, by_all_list;//分别为按日、按月、按年、总的电量list

    /**
     * Builder of the most recently drawn chart, whatever its tab; panApplied takes the dataset
     * from it.
     */
    private BarChartBuilder barChartBuilder;

    /**
     * Chart store names are deviceId_kind_period, so every device and period has its own store.
     * The carbon store is kind_deviceId_value instead. Each store holds a "date" save time and the
     * raw "data" reply.
     */
    private static final String CHART_TOTAL_CACHE = "chart_total_cache";//总的发电量图表缓存文件
    private static final String CHART_YEARLY_CACHE = "chart_yearly_cache";//按年发电量图表缓存文件
    private static final String CHART_MONTHLY_CACHE = "chart_monthly_cache";//按月发电量图表缓存文件
    private static final String CHART_DAILY_CACHE = "chart_daily_cache";//按天发电量图表缓存文件
    private static final String CHART_CARBON_CACHE = "chart_carbon_cache";//节能减排统计文件

    /**
     * Renderer of the latest chart; the inflaters set its margins and panApplied reads its X axis
     * minimum.
     */
    XYMultipleSeriesRenderer renderer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent; the fragment's container adds the returned view.
        View parentView = inflater.inflate(R.layout.tongji_fragment, null);

        // Must run first: setListener, initWidth and initData all use the views and the calendar
        // it sets.
        initView(parentView);

        setListener();

        // Depends on bottom_line_iv from initView and needs the activity's display to measure the
        // screen.
        initWidth();

        // Builds the starting periods and starts the first load for the day tab.
        initData();

        return parentView;
    }

    private void initView(View parentView) {
        // The four holders are created once here and refilled on each draw.
        by_day_local_data = new Data();
        by_month_local_data = new Data();
        by_year_local_data = new Data();
        by_all_local_data = new Data();

        calendar = Calendar.getInstance();

        tubiao_layout = (LinearLayout) parentView.findViewById(R.id.chart_show);

        nowE_tv= (TextView) parentView.findViewById(R.id.nowE_tv);
        nowReduceEmissions_tv= (TextView) parentView.findViewById(R.id.nowReduceEmissions_tv);
        nowProfit_tv= (TextView) parentView.findViewById(R.id.nowProfit_tv);

        scan = (ImageView) parentView.findViewById(R.id.scan);


        ri_tv = (TextView) parentView.findViewById(R.id.ri_tv);
        yue_tv = (TextView) parentView.findViewById(R.id.yue_tv);
        nian_tv = (TextView) parentView.findViewById(R.id.nian_tv);
        zong_tv = (TextView) parentView.findViewById(R.id.zong_tv);
        bottom_line_iv = (ImageView) parentView
                .findViewById(R.id.bottom_line_iv);
        current_date_tv = (TextView)parentView
                .findViewById(R.id.current_date_tv);

        date_layout = (RelativeLayout) parentView.findViewById(R.id.date_layout);
        // Shown at start because the day tab is current; only the total tab hides it.
        date_layout.setVisibility(View.VISIBLE);
    }

    private void initData() {
        //获取当前日期
        date3 = calendar.get(Calendar.YEAR) + "-"
                + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so one is added: a MONTH of 0 becomes "1". The parts are
        // joined unpadded, and Utils.getDate does the final formatting.
        date3 = Utils.getDate(date3);

        // Year and month are joined the same way before passing through Utils.getMonth.
        date2 = calendar.get(Calendar.YEAR) + "-"
                + (calendar.get(Calendar.MONTH) + 1) + "";

        date2 = Utils.getMonth(date2);

        date1 = calendar.get(Calendar.YEAR) + "";

        // The label starts on the day period because currIndex starts at 0.
        current_date_tv.setText(date3);

        dailyInterface(date3);
    }

    //获取按日发电量图表
    private void dailyInterface(String time){
        // The device id is worked out again on each call, so a change between demo and real
        // account takes effect on the next load.
        if (HNApplication.isDemo){
            id = HNApplication.deviceId;
        }else {
            id = UserInfoBean.getUserInfo(getActivity()).getDevice_id();
        }

        // The store name must match the one saveCacheDaily writes, id_chart_daily_cache_time, or
        // the cache never hits.
        SharedPreferenceUtil spUtil = SharedPreferenceUtil.init(getActivity(),id+"_"+CHART_DAILY_CACHE+"_"+time,Context.MODE_PRIVATE);
        String date = spUtil.getString("date");
        if (!TextUtils.isEmpty(date)){
            // saveCacheDaily writes this value as currentTimeMillis text, so it parses back to
            // epoch milliseconds.
            long dateTime = Long.valueOf(date);

            // 60 * 60 * 1000 = 3,600,000 ms, one hour. A reply saved 30 minutes ago is drawn with
            // no request. One saved 90 minutes ago, or a store without data, falls through to the
            // network.
            if ((System.currentTimeMillis() - dateTime) < 60 * 60 * 1000){
                String data = spUtil.getString("data");
                if (!TextUtils.isEmpty(data)){
                    inflaterDailyView(data);
                    return;
                }
            }
        }

        // A request goes out only when connected and the id is not empty; an empty id sends
        // nothing and shows no message.
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            if(!StringUtil.isEmpty(id)) {
                // 52 is the resultCode onSuccessHttp switches on. The trailing time comes back as
                // extra, so the reply is cached under the period asked for even if date3 changes
                // meanwhile.
                HttpMethod.dailyInterface(id, time, httpUtils, this, 52,time);
            }
        }else {
            ToastUtil.makeShortText(getActivity(),"请检查网络!");
        }
    }

    //获取按月发电量图表
    private void monthInterface(String time){
        // Same flow as dailyInterface, with the monthly store and result code 53.
        if (HNApplication.isDemo){
            id = HNApplication.deviceId;
        }else {
            id = UserInfoBean.getUserInfo(getActivity()).getDevice_id();
        }

        // Must match the name saveCacheMonthly writes.
        SharedPreferenceUtil spUtil = SharedPreferenceUtil.init(getActivity(),id+"_"+CHART_MONTHLY_CACHE+"_"+time,Context.MODE_PRIVATE);
        String date = spUtil.getString("date");
        if (!TextUtils.isEmpty(date)){
            long dateTime = Long.valueOf(date);

            if ((System.currentTimeMillis() - dateTime) < 60 * 60 * 1000){
                String data = spUtil.getString("data");
                if (!TextUtils.isEmpty(data)){
                    inflaterMonthlyView(data);
                    return;
                }
            }
        }

        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            if(!StringUtil.isEmpty(id)) {
                // 53 routes the reply to the monthly cache and view; time returns as extra for the
                // cache name.
                HttpMethod.monthInterface(id, time, httpUtils, this, 53,time);
            }
        }else {
            ToastUtil.makeShortText(getActivity(),"请检查网络!");
        }
    }

    //获取按年发电量图表
    private void yearInterface(String time){
        // Same flow as dailyInterface, with the yearly store and result code 54.
        if (HNApplication.isDemo){
            id = HNApplication.deviceId;
        }else {
            id = UserInfoBean.getUserInfo(getActivity()).getDevice_id();
        }

        // Must match the name saveCacheYearly writes.
        SharedPreferenceUtil spUtil = SharedPreferenceUtil.init(getActivity(),id+"_"+CHART_YEARLY_CACHE+"_"+time,Context.MODE_PRIVATE);
        String date = spUtil.getString("date");
        if (!TextUtils.isEmpty(date)){
            long dateTime = Long.valueOf(date);

            if ((System.currentTimeMillis() - dateTime) < 60 * 60 * 1000){
                String data = spUtil.getString("data");
                if (!TextUtils.isEmpty(data)){
                    inflaterYearlyView(data);
                    return;
                }
            }
        }

        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            if(!StringUtil.isEmpty(id)) {
                // 54 routes the reply to the yearly cache and view.
                HttpMethod.yearInterface(id, time, httpUtils, this, 54,time);
            }
        }else {
            ToastUtil.makeShortText(getActivity(),"请检查网络!");
        }
    }

    //获取总的发电量图表
    private void allInterface(String time){
        // Same flow with the total store and result code 55. Callers pass the calendar's year, so
        // the total cache is split by year.
        if (HNApplication.isDemo){
            id = HNApplication.deviceId;
        }else {
            id = UserInfoBean.getUserInfo(getActivity()).getDevice_id();
        }

        // Must match the name saveCacheTotal writes.
        SharedPreferenceUtil spUtil = SharedPreferenceUtil.init(getActivity(),id+"_"+CHART_TOTAL_CACHE+"_"+time,Context.MODE_PRIVATE);
        String date = spUtil.getString("date");
        if (!TextUtils.isEmpty(date)){
            long dateTime = Long.valueOf(date);

            if ((System.currentTimeMillis() - dateTime) < 60 * 60 * 1000){
                String data = spUtil.getString("data");
                if (!TextUtils.isEmpty(data)){
                    inflaterTotalView(data);
                    return;
                }
            }
        }

        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            if(!StringUtil.isEmpty(id)) {
                // 55 routes the reply to the total cache and view.
                HttpMethod.allInterfaces(id, time, httpUtils, this, 55,time);
            }
        }else {
            ToastUtil.makeShortText(getActivity(),"请检查网络!");
        }
    }

    /**
     * When the fragment becomes visible again, it reloads the current tab with its stored period.
     * The one-hour cache means a quick return draws with no request.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //刷新当前页数据
            switch (currIndex){
                case 0:
                    dailyInterface(date3);
                    break;
                case 1:
                    monthInterface(date2);
                    break;
                case 2:
                    yearInterface(date1);
                    break;
                case 3:
                    // The total tab uses the captured calendar year as its period, like the
                    // zong_tv click.
                    allInterface(calendar.get(Calendar.YEAR)+"");
                    break;
            }
        }
    }

    //计算节能减排
    private void calculationSaveCarbon(String E){
        // E is the text of one bar's value, built in panApplied.
        if (HNApplication.isDemo){
            id = HNApplication.deviceId;
        }else {
            id = UserInfoBean.getUserInfo(getActivity()).getDevice_id();
        }

        // For example, device "7" and value "12.5" give key "7_12.5", so each distinct value per
        // device caches separately.
        String key = id+"_"+E;

        // The name puts the kind first and the key after. saveCacheSaveCarbon builds the same name
        // from the key returned as extra.
        SharedPreferenceUtil spUtil = SharedPreferenceUtil.init(getActivity(),CHART_CARBON_CACHE+"_"+key,Context.MODE_PRIVATE);
        String date = spUtil.getString("date");
        if (!TextUtils.isEmpty(date)){
            long dateTime = Long.valueOf(date);

            // The same one-hour freshness rule as the chart loaders.
            if ((System.currentTimeMillis() - dateTime) < 60 * 60 * 1000){
                String data = spUtil.getString("data");
                if (!TextUtils.isEmpty(data)){
                    inflaterSaveCarbonView(data);
                    return;
                }
            }
        }

        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            // Unlike the chart loaders, an empty id or value shows a "data is empty, cannot
            // calculate" toast.
            if(!StringUtil.isEmpty(id)&&!StringUtil.isEmpty(E)) {
                // 51 marks a carbon reply; the key comes back as extra to name its cache.
                HttpMethod.calculationSaveCarbon(id, E, httpUtils, this, 51,key);
            }else {
                ToastUtil.makeShortText(getActivity(),"数据为空，无法计算!");
            }
        }else {
            ToastUtil.makeShortText(getActivity(),"请检查网络!");
        }
    }

    /**
     * Splits the screen width into four equal tab columns and sizes the underline to one column.
     */
    private void initWidth() {
        resources = getResources();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // The underline is a quarter of the screen wide and 2 pixels high.
        params = new LinearLayout.LayoutParams(screenW / 4, 2);
        bottom_line_iv.setLayoutParams(params);
        // Dividing by 4.0 then truncating: a 1081-pixel screen gives 270, 540 and 810 (from
        // 270.25, 540.5 and 810.75).
        position_one = (int) (screenW / 4.0);
        position_two = (int) ((screenW / 4.0) * 2);
        position_three = (int) ((screenW / 4.0) * 3);
    }

    /**
     * this handles the four tabs and the date label; popup buttons go to itemsOnClick.
     */
    private void setListener() {

        ri_tv.setOnClickListener(this);
        yue_tv.setOnClickListener(this);
        nian_tv.setOnClickListener(this);
        zong_tv.setOnClickListener(this);
        current_date_tv.setOnClickListener(this);
    }

    /**
     * The underline never changes layout position, so each TranslateAnimation runs from the old
     * tab's offset to the new one, relative to x 0. setFillAfter keeps it drawn at the end point.
     */
    @Override
    public void onClick(View v) {
        // It stays null when the clicked tab is already current. The underline then stays put, but
        // the data is still reloaded.
        Animation animation = null;
        switch (v.getId()) {
            case R.id.ri_tv:
                // Every tab but total shows the date bar.
                date_layout.setVisibility(View.VISIBLE);
                current_date_tv.setText(date3);
                if (currIndex == 1) {
                    animation = new TranslateAnimation(position_one, 0, 0, 0);
                    yue_tv.setTextColor(resources.getColor(R.color.gray_black));
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(position_two, 0, 0, 0);
                    nian_tv.setTextColor(resources.getColor(R.color.gray_black));
                } else if (currIndex == 3) {
                    animation = new TranslateAnimation(position_three, 0, 0, 0);
                    zong_tv.setTextColor(resources.getColor(R.color.gray_black));
                }
                ri_tv.setTextColor(resources.getColor(R.color.red));
                currIndex = 0;

                if (animation != null) {
                    animation.setFillAfter(true);// True:图片停在动画结束位置
                    animation.setDuration(300);
                    bottom_line_iv.startAnimation(animation);
                }

                // Detaches the pan listener from the shown chart before loading. The new chart
                // gets its own listener when drawn; if no new chart is drawn, the old one stays
                // without it.
                if (graphical_view!=null){
                    graphical_view.removePanListener(this);
                }

                // Reloads with the stored day period, which the cache can serve.
                dailyInterface(date3);

                break;
            case R.id.yue_tv:
                date_layout.setVisibility(View.VISIBLE);
                // The label switches to the month period before loading.
                current_date_tv.setText(date2);
                if (currIndex == 0) {
                    animation = new TranslateAnimation(0, position_one, 0, 0);
                    ri_tv.setTextColor(resources.getColor(R.color.gray_black));
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(position_two, position_one,
                            0, 0);
                    nian_tv.setTextColor(resources.getColor(R.color.gray_black));
                } else if (currIndex == 3) {
                    animation = new TranslateAnimation(position_three,
                            position_one, 0, 0);
                    zong_tv.setTextColor(resources.getColor(R.color.gray_black));
                }
                yue_tv.setTextColor(resources.getColor(R.color.red));
                currIndex = 1;

                if (animation != null) {
                    animation.setFillAfter(true);// True:图片停在动画结束位置
                    animation.setDuration(300);
                    bottom_line_iv.startAnimation(animation);
                }

                // Same detach as the day tab.
                if (graphical_view!=null){
                    graphical_view.removePanListener(this);
                }

                // Loads the stored month period.
                monthInterface(date2);

                break;
            case R.id.nian_tv:
                date_layout.setVisibility(View.VISIBLE);
                // The label switches to the year period.
                current_date_tv.setText(date1);
                if (currIndex == 0) {
                    animation = new TranslateAnimation(0, position_two, 0, 0);
                    ri_tv.setTextColor(resources.getColor(R.color.gray_black));
                } else if (currIndex == 1) {
                    animation = new TranslateAnimation(position_one, position_two,
                            0, 0);
                    yue_tv.setTextColor(resources.getColor(R.color.gray_black));
                } else if (currIndex == 3) {
                    animation = new TranslateAnimation(position_three,
                            position_two, 0, 0);
                    zong_tv.setTextColor(resources.getColor(R.color.gray_black));
                }
                nian_tv.setTextColor(resources.getColor(R.color.red));
                currIndex = 2;

                if (animation != null) {
                    animation.setFillAfter(true);// True:图片停在动画结束位置
                    animation.setDuration(300);
                    bottom_line_iv.startAnimation(animation);
                }

                if (graphical_view!=null){
                    graphical_view.removePanListener(this);
                }

                // Loads the stored year period.
                yearInterface(date1);

                break;
            case R.id.zong_tv:
                // Hidden because the total tab has no period to pick; the label click has no case
                // 3 for the same reason.
                date_layout.setVisibility(View.GONE);
                if (currIndex == 0) {
                    animation = new TranslateAnimation(0, position_three, 0, 0);
                    ri_tv.setTextColor(resources.getColor(R.color.gray_black));
                } else if (currIndex == 1) {
                    animation = new TranslateAnimation(position_one,
                            position_three, 0, 0);
                    yue_tv.setTextColor(resources.getColor(R.color.gray_black));
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(position_two,
                            position_three, 0, 0);
                    nian_tv.setTextColor(resources.getColor(R.color.gray_black));
                }
                zong_tv.setTextColor(resources.getColor(R.color.red));
                currIndex = 3;

                if (animation != null) {
                    animation.setFillAfter(true);// True:图片停在动画结束位置
                    animation.setDuration(300);
                    bottom_line_iv.startAnimation(animation);
                }

                if (graphical_view!=null){
                    graphical_view.removePanListener(this);
                }

                // The period is the year captured when the view was built.
                allInterface(calendar.get(Calendar.YEAR)+"");

                break;
            case R.id.current_date_tv:
                // Opens the picker for the current tab. A new popup is created each time and kept
                // in a field so itemsOnClick can dismiss it and read its value.
                switch (currIndex){
                    case 0:
                        selectDate3PopupWindow = new SelectDate3PopupWindow(getActivity(), itemsOnClick);
                        // The popup is anchored to the label found through the activity and shown
                        // at the bottom.
                        selectDate3PopupWindow.showAtLocation((View) getActivity().findViewById(R.id.current_date_tv),
                                Gravity.BOTTOM, 0, 0);
                        break;
                    case 1:
                        selectDate2PopupWindow = new SelectDate2PopupWindow(getActivity(), itemsOnClick);
                        selectDate2PopupWindow.showAtLocation((View) getActivity().findViewById(R.id.current_date_tv),
                                Gravity.BOTTOM, 0, 0);
                        break;
                    case 2:
                        selectDate1PopupWindow = new SelectDate1PopupWindow(getActivity(), itemsOnClick);
                        selectDate1PopupWindow.showAtLocation((View) getActivity().findViewById(R.id.current_date_tv),
                                Gravity.BOTTOM, 0, 0);
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccessHttp(String responseInfo, int resultCode, Object extra) {
        super.onSuccessHttp(responseInfo, resultCode, extra);
        dismissDialog();
        // resultCode is the number each loader passed to HttpMethod. extra is the period or carbon
        // key sent with it, and every loader passes a String. A chart reply is drawn only while its
        // tab is still the current one; one that comes after a switch is only cached.
        switch (resultCode){
            // The carbon reply is always drawn, whatever the current tab, and fills the same three
            // summary views the charts use.
            case 51://节能减排
                saveCacheSaveCarbon(responseInfo, (String) extra);
                inflaterSaveCarbonView(responseInfo);
                break;
            case 52://按日发电量图表
                // extra is the period requested; the store name also takes the id field as it
                // stands now.
                saveCacheDaily(responseInfo, (String) extra);
                if (currIndex == 0)
                    inflaterDailyView(responseInfo);
                break;
            case 53:
                saveCacheMonthly(responseInfo, (String) extra);
                if (currIndex == 1)
                    inflaterMonthlyView(responseInfo);
                break;
            case 54:
                saveCacheYearly(responseInfo, (String) extra);
                if (currIndex == 2)
                    inflaterYearlyView(responseInfo);
                break;
            case 55:
                saveCacheTotal(responseInfo, (String) extra);
                if (currIndex == 3)
                    inflaterTotalView(responseInfo);
                break;
        }
    }

    /**
     * The name here is kind_key, the same as calculationSaveCarbon's lookup. The lookup needs both
     * "date" and "data" non-empty.
     */
    private void saveCacheSaveCarbon(String responseInfo,String extra){
        SharedPreferenceUtil spUtil = SharedPreferenceUtil.init(getActivity(),CHART_CARBON_CACHE+"_"+extra,Context.MODE_PRIVATE);
        spUtil.put("date",System.currentTimeMillis()+"");
        spUtil.put("data",responseInfo);
    }

    /**
     * Mirrors dailyInterface's lookup. The time is stored as currentTimeMillis text, which that
     * lookup parses with Long.valueOf.
     */
    private void saveCacheDaily(String responseInfo,String time){
        SharedPreferenceUtil spUtil = SharedPreferenceUtil.init(getActivity(),id+"_"+CHART_DAILY_CACHE+"_"+time,Context.MODE_PRIVATE);
        spUtil.put("date",System.currentTimeMillis()+"");
        spUtil.put("data",responseInfo);
    }

    /**
     * Mirrors monthInterface's lookup name.
     */
    private void saveCacheMonthly(String responseInfo,String time){
        SharedPreferenceUtil spUtil = SharedPreferenceUtil.init(getActivity(),id+"_"+CHART_MONTHLY_CACHE+"_"+time,Context.MODE_PRIVATE);
        spUtil.put("date",System.currentTimeMillis()+"");
        spUtil.put("data",responseInfo);
    }

    /**
     * Mirrors yearInterface's lookup name.
     */
    private void saveCacheYearly(String responseInfo,String time){
        SharedPreferenceUtil spUtil = SharedPreferenceUtil.init(getActivity(),id+"_"+CHART_YEARLY_CACHE+"_"+time,Context.MODE_PRIVATE);
        spUtil.put("date",System.currentTimeMillis()+"");
        spUtil.put("data",responseInfo);
    }

    /**
     * Mirrors allInterface's lookup name.
     */
    private void saveCacheTotal(String responseInfo,String time){
        SharedPreferenceUtil spUtil = SharedPreferenceUtil.init(getActivity(),id+"_"+CHART_TOTAL_CACHE+"_"+time,Context.MODE_PRIVATE);
        spUtil.put("date",System.currentTimeMillis()+"");
        spUtil.put("data",responseInfo);
    }

    //装载总发电量图表数据
    private void inflaterTotalView(String responseInfo){
        try {
            // The parser returns a Bundle. A "state" of 1 means success; any other state only logs
            // "message".
            Bundle bundle = ParserJsonBean.parserAllInterface(responseInfo);
            int state = bundle.getInt("state");
            if (state == 1) {
                by_all_list = (ArrayList<DataContent>) bundle.getSerializable("list");
                // A missing or empty list gives a "no related data" toast, clears the chart and
                // hides scan. The summary figures below are still updated.
                if (by_all_list == null || by_all_list.size() == 0) {
                    ToastUtil.makeShortText(getActivity(),"没有相关数据");
                    tubiao_layout.removeAllViews();
                    scan.setVisibility(View.GONE);
                }else {
                    by_all_local_data.setDataList(by_all_list);

                    // The list's largest value from Utils.getMaxFromList goes to the builder; the
                    // daily chart passes a fixed 5 instead.
                    double max = Utils.getMaxFromList(by_all_list);

                    barChartBuilder = new BarChartBuilder(getActivity(), by_all_local_data, max);
                    graphical_view = barChartBuilder.getView(getActivity());

                    renderer = barChartBuilder.getRenderer();

                    // 15 dp becomes pixels and is used as the margin on all four sides.
                    int barchart_padding = BarChartBuilder.dip2px(getActivity(), 15);
                    renderer.setMargins(new int[]{barchart_padding, barchart_padding, barchart_padding, barchart_padding});
                    // The x-axis title is the year unit for the total chart.
                    barChartBuilder.setXtitle("年");

                    // Clearing first keeps exactly one chart in the container.
                    tubiao_layout.removeAllViews();
                    tubiao_layout.addView(graphical_view);
                    scan.setVisibility(View.VISIBLE);

                    // The listener lets panApplied react to pans on this chart.
                    graphical_view.addPanListener(this);
                }

                String nowE = bundle.getString("nowE");
                String nowReduceEmissions = bundle.getString("nowReduceEmissions");
                String nowProfit = bundle.getString("nowProfit");

                // Each figure is fixed to 2 decimals and shown with its unit: kWh (度), kilograms
                // (公斤) and yuan (元).
                nowE = Utils.fixFloatNum(nowE,2);
                nowE_tv.setText(nowE+"度");
                nowReduceEmissions = Utils.fixFloatNum(nowReduceEmissions,2);
                nowReduceEmissions_tv.setText(nowReduceEmissions+"公斤");
                nowProfit = Utils.fixFloatNum(nowProfit,2);
                nowProfit_tv.setText(nowProfit+"元");

            } else {
                Log.e("message:", bundle.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //装载按年发电量图表数据
    private void inflaterYearlyView(String responseInfo){
        try {
            // Same flow as inflaterTotalView, but with the year parser and by_year_list.
            Bundle bundle = ParserJsonBean.parserYearInterface(responseInfo);
            int state = bundle.getInt("state");
            if (state == 1) {
                by_year_list = (ArrayList<DataContent>) bundle.getSerializable("list");

                // An empty year reply clears the chart but still refreshes the summary.
                if (by_year_list == null || by_year_list.size() == 0) {
                    ToastUtil.makeShortText(getActivity(),"没有相关数据");
                    tubiao_layout.removeAllViews();
                    scan.setVisibility(View.GONE);
                }else {
                    by_year_local_data.setDataList(by_year_list);

                    double max = Utils.getMaxFromList(by_year_list);

                    // The year's largest value goes to the builder.
                    barChartBuilder = new BarChartBuilder(getActivity(), by_year_local_data, max);
                    graphical_view = barChartBuilder.getView(getActivity());

                    renderer = barChartBuilder.getRenderer();

                    int barchart_padding = BarChartBuilder.dip2px(getActivity(), 15);
                    renderer.setMargins(new int[]{barchart_padding, barchart_padding, barchart_padding, barchart_padding});
                    // The x-axis title is the month unit.
                    barChartBuilder.setXtitle("月");

                    tubiao_layout.removeAllViews();
                    tubiao_layout.addView(graphical_view);
                    scan.setVisibility(View.VISIBLE);

                    graphical_view.addPanListener(this);
                }

                String nowE = bundle.getString("nowE");
                String nowReduceEmissions = bundle.getString("nowReduceEmissions");
                String nowProfit = bundle.getString("nowProfit");

                nowE = Utils.fixFloatNum(nowE,2);
                nowE_tv.setText(nowE+"度");
                nowReduceEmissions = Utils.fixFloatNum(nowReduceEmissions,2);
                nowReduceEmissions_tv.setText(nowReduceEmissions+"公斤");
                nowProfit = Utils.fixFloatNum(nowProfit,2);
                nowProfit_tv.setText(nowProfit+"元");

            } else {
                Log.e("message:", bundle.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //装载按月发电量图表数据
    private void inflaterMonthlyView(String responseInfo){
        try {
            // Same flow as inflaterTotalView, but with the month parser and by_month_list.
            Bundle bundle = ParserJsonBean.parserMonthInterface(responseInfo);
            int state = bundle.getInt("state");
            if (state == 1) {
                by_month_list = (ArrayList<DataContent>) bundle.getSerializable("list");

                if (by_month_list == null || by_month_list.size() == 0) {
                    ToastUtil.makeShortText(getActivity(),"没有相关数据");
                    tubiao_layout.removeAllViews();
                    scan.setVisibility(View.GONE);
                }else {
                    by_month_local_data.setDataList(by_month_list);

                    // The month's largest value goes to the builder.
                    double max = Utils.getMaxFromList(by_month_list);

                    barChartBuilder = new BarChartBuilder(getActivity(), by_month_local_data, max);
                    graphical_view = barChartBuilder.getView(getActivity());

                    renderer = barChartBuilder.getRenderer();

                    int barchart_padding = BarChartBuilder.dip2px(getActivity(), 15);
                    renderer.setMargins(new int[]{barchart_padding, barchart_padding, barchart_padding, barchart_padding});
                    // The x-axis title is the day unit.
                    barChartBuilder.setXtitle("日");

                    tubiao_layout.removeAllViews();
                    tubiao_layout.addView(graphical_view);
                    scan.setVisibility(View.VISIBLE);

                    graphical_view.addPanListener(this);
                }

                String nowE = bundle.getString("nowE");
                String nowReduceEmissions = bundle.getString("nowReduceEmissions");
                String nowProfit = bundle.getString("nowProfit");

                nowE = Utils.fixFloatNum(nowE,2);
                nowE_tv.setText(nowE+"度");
                nowReduceEmissions = Utils.fixFloatNum(nowReduceEmissions,2);
                nowReduceEmissions_tv.setText(nowReduceEmissions+"公斤");
                nowProfit = Utils.fixFloatNum(nowProfit,2);
                nowProfit_tv.setText(nowProfit+"元");

            } else {
                Log.e("message:", bundle.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //装载按日发电量图表数据
    private void inflaterDailyView(String responseInfo){
        try {
            // Same flow as the other chart inflaters, but with the daily parser and by_day_list.
            Bundle bundle = ParserJsonBean.parserDailyInterface(responseInfo);

            int state = bundle.getInt("state");
            if (state == 1) {
                by_day_list = (ArrayList<DataContent>) bundle.getSerializable("list");
                if (by_day_list == null || by_day_list.size() == 0) {
                    ToastUtil.makeShortText(getActivity(),"没有相关数据");
                    tubiao_layout.removeAllViews();
                    scan.setVisibility(View.GONE);
                }else {
                    by_day_local_data.setDataList(by_day_list);

                    // Fixed at 5 rather than taken from the list as on the other tabs.
                    double max = 5;

                    barChartBuilder = new BarChartBuilder(getActivity(), by_day_local_data, max);
                    graphical_view = barChartBuilder.getView(getActivity());

                    renderer = barChartBuilder.getRenderer();

                    int barchart_padding = BarChartBuilder.dip2px(getActivity(), 15);
                    renderer.setMargins(new int[]{barchart_padding, barchart_padding, barchart_padding, barchart_padding});
                    // The x-axis title is the hour unit.
                    barChartBuilder.setXtitle("时");

                    tubiao_layout.removeAllViews();
                    tubiao_layout.addView(graphical_view);
                    scan.setVisibility(View.VISIBLE);

                    graphical_view.addPanListener(this);
                }

                String nowE = bundle.getString("nowE");
                String nowReduceEmissions = bundle.getString("nowReduceEmissions");
                String nowProfit = bundle.getString("nowProfit");

                nowE = Utils.fixFloatNum(nowE,2);
                nowE_tv.setText(nowE+"度");
                nowReduceEmissions = Utils.fixFloatNum(nowReduceEmissions,2);
                nowReduceEmissions_tv.setText(nowReduceEmissions+"公斤");
                nowProfit = Utils.fixFloatNum(nowProfit,2);
                nowProfit_tv.setText(nowProfit+"元");

            } else {
                Log.e("message:", bundle.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //装载节能减排
    private void inflaterSaveCarbonView(String responseInfo){
        try {
            // This parser uses different keys (E, reduceEmissions, profit) from the chart parsers.
            Bundle bundle = ParserJsonBean.parserCalculationSaveCarbon(responseInfo);

            int state = bundle.getInt("state");
            if (state == 1) {
                String E = bundle.getString("E");
                String reduceEmissions = bundle.getString("reduceEmissions");
                String profit = bundle.getString("profit");

                // Writes the same three views as the chart inflaters, so a pan result replaces the
                // chart summary until the next chart is drawn.
                E = Utils.fixFloatNum(E,2);
                nowE_tv.setText(E+"度");
                reduceEmissions = Utils.fixFloatNum(reduceEmissions,2);
                nowReduceEmissions_tv.setText(reduceEmissions+"公斤");
                profit = Utils.fixFloatNum(profit ,2);
                nowProfit_tv.setText(profit+"元");

            } else {
                Log.e("message:", bundle.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailureHttp(HttpException error, String msg) {
        // Closes the dialog and shows the failure message. Nothing is cached, so the next load for
        // that period sends a new request.
        super.onFailureHttp(error,msg);
        dismissDialog();
        ToastUtil.makeShortText(getActivity(),msg);
    }

    @Override
    public void panApplied() {
        // Runs after every pan of the chart that carries this listener. barChartBuilder and
        // renderer always belong to the chart built last.
        XYMultipleSeriesDataset dataset = barChartBuilder.getDataSet();
        // The target x is 5 past the visible left edge. With an X axis minimum of 3.2, d is 8.2,
        // and an item at x 8 matches because the gap is 0.2.
        double d = 5.0D + this.renderer.getXAxisMin();
        // Only the first series of the latest chart is searched.
        XYSeries series = dataset.getSeriesAt(0);
        // The loop has no break, so each item within 0.5 of d starts its own carbon request.
        for (int i = 0; i < series.getItemCount(); i++)
            if (!(Math.abs(series.getX(i) - d) < 0.5D))
                continue;
            else {
                switch (currIndex){
                    case 0:
                        // The series index i is used as an index into the current tab's list; the
                        // size check keeps it in range.
                        if (i < by_day_list.size()) {
                            DataContent dataContent = by_day_list.get(i);
                            // The value becomes text by concatenation, for example 12.5 becomes
                            // "12.5". That text is both the request input and part of the cache
                            // key.
                            String E = dataContent.getValue()+"";
                            calculationSaveCarbon(E);
                        }
                        break;
                    case 1:
                        if (i < by_month_list.size()) {
                            DataContent dataContent = by_month_list.get(i);
                            String E = dataContent.getValue()+"";
                            calculationSaveCarbon(E);
                        }
                        break;
                    case 2:
                        if (i < by_year_list.size()) {
                            DataContent dataContent = by_year_list.get(i);
                            String E = dataContent.getValue()+"";
                            calculationSaveCarbon(E);
                        }
                        break;
                    case 3:
                        if (i < by_all_list.size()) {
                            DataContent dataContent = by_all_list.get(i);
                            String E = dataContent.getValue()+"";
                            calculationSaveCarbon(E);
                        }
                        break;
                }
            }
    }

    /**
     * One listener serves all three date popups; currIndex decides which popup field it works on.
     */
    private OnClickListener itemsOnClick = new OnClickListener(){

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Cancel only closes the current tab's popup; no period or label changes.
                case R.id.btn_cancel:
                    switch (currIndex){
                        case 0:
                            selectDate3PopupWindow.dismiss();
                            break;
                        case 1:
                            selectDate2PopupWindow.dismiss();
                            break;
                        case 2:
                            selectDate1PopupWindow.dismiss();
                            break;
                    }
                    break;
                // Confirm closes the popup, stores the chosen period, updates the label and
                // reloads that tab.
                case R.id.btn_comeplet:
                    switch (currIndex){
                        case 0:
                            selectDate3PopupWindow.dismiss();
                            // The chosen period replaces date3, so later tab clicks and
                            // onHiddenChanged reuse it.
                            date3 = selectDate3PopupWindow.getDate();
                            current_date_tv.setText(date3);
                            // Each period has its own cache store, so a new day fetches unless
                            // that day was saved within the hour.
                            dailyInterface(date3);
                            break;
                        case 1:
                            selectDate2PopupWindow.dismiss();
                            // The chosen month replaces date2 for later reloads.
                            date2 = selectDate2PopupWindow.getDate();
                            current_date_tv.setText(date2);
                            monthInterface(date2);
                            break;
                        case 2:
                            selectDate1PopupWindow.dismiss();
                            // The chosen year replaces date1 for later reloads.
                            date1 = selectDate1PopupWindow.getDate();
                            current_date_tv.setText(date1);
                            yearInterface(date1);
                            break;
                    }
                    break;
            }
        }

    };

}
