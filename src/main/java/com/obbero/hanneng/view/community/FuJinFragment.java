/*
 * Shows a map of nearby devices and their owners in one of two modes held in type: mode 1 centres
 * on a live location fix, mode 2 on the position saved in UserInfoBean. When the map enables its
 * location layer it calls activate, and the first fix draws the position marker, stops updates and
 * requests entries near that fix. onSuccessHttp stores the returned list and addMarkersToMap draws
 * it, with each marker's title holding its list index. Tapping a marker fills the user panel
 * through jumpPoint and sets current_position, which the follow and message buttons read. A shake
 * or the home icon switches mode through qieHuanWeiZhi.
 */
package com.obbero.hanneng.view.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.obbero.hanneng.R;
import com.obbero.hanneng.view.bean.UserInfoBean;
import com.obbero.hanneng.view.homepage.BaseFragment;
import com.obbero.hanneng.view.http.HttpMethod;
import com.obbero.hanneng.view.http.ParserJsonBean;
import com.obbero.hanneng.view.mine.SiXinActivity;
import com.obbero.hanneng.view.myview.RoundImageView;
import com.obbero.hanneng.view.util.BitmapUtil;
import com.obbero.hanneng.view.util.NetWorkUtil;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.ToastUtil;
import com.obbero.hanneng.view.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * One instance receives the map, location, click and accelerometer callbacks, so these share the
 * fields below, and type decides which of the two lists a marker index refers to.
 */
public class FuJinFragment extends BaseFragment implements
        AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
        AMap.InfoWindowAdapter, LocationSource, AMapLocationListener,
        View.OnClickListener, SensorEventListener, AMap.OnMapClickListener {

    private MapView mapView;
    /**
     * Set once in init, where a non-null value marks the map as already set up.
     */
    private AMap aMap;

    /**
     * Created in activate and destroyed and nulled in deactivate, so each activation builds a new
     * one.
     */
    private LocationManagerProxy mAMapLocationManager;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged drops any fix that arrives
     * while this is null.
     */
    private OnLocationChangedListener mListener;
    /**
     * Entries from the request made near the live fix, each a string map with keys such as lat,
     * lng, user_id, user_name, user_logo, is_attention and the figures read by render.
     */
    private ArrayList<HashMap<String, String>> device_list_by_user;
    /**
     * Entries from the request made near the saved position; used instead of device_list_by_user
     * while type is 2.
     */
    private ArrayList<HashMap<String, String>> device_list_by_device;
    /**
     * Markers drawn for the current list; entries without coordinates get no marker, so a position
     * here need not match the list index, which the marker title carries instead.
     */
    private ArrayList<Marker> markers;
    private MarkerOptions markerOption;
    /**
     * The circle and marker of the last fix, removed and drawn again on each new fix.
     */
    private Circle dingwei_circle;
    private ImageView home_iv;
    private Marker dingwei_marker;
    private Button send_message_btn;// 发私信
    private Button is_attention_btn;// 关注按钮
    /**
     * top_layout1 shows the mode banner and top_layout2 the user panel; the code shows one and
     * hides the other together.
     */
    private RelativeLayout top_layout1;
    private RelativeLayout top_layout2;
    private TextView top_tv;
    /**
     * Coordinates as strings, taken from the last fix in mode 1 or from UserInfoBean in mode 2,
     * and sent to the server.
     */
    private String lng;
    private String lat;
    private SensorManager sensorManager = null;
    private Vibrator vibrator = null;
    /**
     * Holds "0" or "1" as read from an entry; onClick picks follow or unfollow by it.
     */
    private String is_attention;
    private String id;
    private String token;
    private String user_id;
    private RoundImageView user_logo_iv;
    private TextView user_name_tv;
    private String user_name;
    private String user_logo;

    private BitmapUtils bitmapUtils;
    /**
     * List index of the last marker opened by jumpPoint, within the list chosen by type; onClick
     * and the follow results use it.
     */
    private int current_position;
    /**
     * Time in ms of the last accepted shake; it starts at 0, so the first shake passes the 2000 ms
     * gap.
     */
    private long shake_time;

    /**
     * 类型，1：用户为主，2：设备为主
     */

    private int type = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fujin_fragment, null);
        bitmapUtils = new BitmapUtils(getActivity());
        mapView = (MapView) view.findViewById(R.id.map);
        // MapView needs the fragment lifecycle passed on; onResume, onPause, onSaveInstanceState
        // and onDestroyView pass the rest.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        home_iv = (ImageView) view.findViewById(R.id.home_iv);
        top_tv = (TextView) view.findViewById(R.id.top_tv);
        top_layout1 = (RelativeLayout) view.findViewById(R.id.top_layout1);
        top_layout2 = (RelativeLayout) view.findViewById(R.id.top_layout2);
        send_message_btn = (Button) view.findViewById(R.id.send_messgae_btn);
        is_attention_btn = (Button) view.findViewById(R.id.is_attention_btn);
        user_name_tv = (TextView) view.findViewById(R.id.user_name_tv);
        user_logo_iv = (RoundImageView) view.findViewById(R.id.user_logo_iv);
        // The sensor manager is only fetched here; the shake listener is registered in onResume
        // and onHiddenChanged.
        sensorManager = (SensorManager) getActivity().getSystemService(
                Context.SENSOR_SERVICE); // 获得传感器管理器
        vibrator = (Vibrator) getActivity().getSystemService(
                Context.VIBRATOR_SERVICE);

        // Runs after the views are found, since setUpMap sets click listeners on the buttons and
        // the home icon.
        init();

        return view;
    }

    /**
     * 初始化aMap对象
     */
    private void init() {

        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
            initLocation();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {

        aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件
        aMap.setOnInfoWindowClickListener(this);// 添加点击infowindow监听事件
        aMap.setInfoWindowAdapter(this);// 添加显示infowindow监听事件
        aMap.setOnMapClickListener(this);// 地图事件
        home_iv.setOnClickListener(this);
        send_message_btn.setOnClickListener(this);
        is_attention_btn.setOnClickListener(this);
    }

    /**
     * 初始化定位
     */
    private void initLocation() {

        // With this fragment as location source, turning the location layer on makes the map call
        // activate, and turning it off calls deactivate.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {

        super.onResume();
        mapView.onResume();
        // Shake detection is on while resumed, with normal sensor delay; onPause unregisters it.
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {

        super.onPause();
        mapView.onPause();
        // Stops location updates while paused, besides the stop after the first fix.
        deactivate();
        destroySensorManager();
    }

    /**
     * Show and hide within the same activity don't pause the fragment, so shake detection is
     * turned off and on here as well.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {

        if (hidden) {
            destroySensorManager();

        } else {

            registerListenerSensorManager();
        }
    }

    public void destroySensorManager() {

        if (sensorManager != null) {
            // Unregisters only the accelerometer, the one sensor registered.
            sensorManager.unregisterListener(this, sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        }
    }

    public void registerListenerSensorManager() {

        if (sensorManager != null) {
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // Releases the map together with the fragment's view.
        mapView.onDestroy();
    }

    /**
     * 在地图上添加marker
     * 
     * @param data
     */
    private void addMarkersToMap(ArrayList<HashMap<String, String>> data) {

        // The markers of the last query leave the map with the list, so every marker on the map
        // indexes into the list given here. The user panel of an old entry goes with them.
        if (markers == null) {
            markers = new ArrayList<Marker>();
        } else {
            for (int i = 0; i < markers.size(); i++) {
                markers.get(i).destroy();
            }
            markers.clear();
        }
        top_layout1.setVisibility(View.VISIBLE);
        top_layout2.setVisibility(View.GONE);

        for (int i = 0; i < data.size(); i++) {
            HashMap<String, String> map = data.get(i);
            // Entries lacking lat or lng are skipped, so the marker count can be below the list
            // size.
            if (map.containsKey("lng") && map.containsKey("lat")) {
                markerOption = new MarkerOptions();
                String lat = map.get("lat");
                String lng = map.get("lng");
                try {
                    // A missing or non-numeric coordinate throws here and is caught per entry, so
                    // only that entry loses its marker.
                    LatLng latLng = new LatLng(Double.parseDouble(lat),
                            Double.parseDouble(lng));
                    markerOption.position(latLng);
                    // The list index goes in the title as text; jumpPoint and render parse it
                    // back. The third entry, i = 2, gets title "2".
                    markerOption.title(i + "");
                    markerOption.draggable(true);
                    markerOption.icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.arrow));
                    markers.add(aMap.addMarker(markerOption));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 对marker标注点点击响应事件
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        // Returning true marks the tap as handled, so the info window toggling below is the
        // response to it.
        if (aMap != null) {
            // Only opening a window calls jumpPoint; closing it leaves the user panel as it was.
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            } else {
                marker.showInfoWindow();
                jumpPoint(marker);
            }
        }

        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {

        // A tap on empty map closes any open info window and leaves the user panel unchanged.
        if (markers != null && markers.size() > 0) {

            for (int i = 0; i < markers.size(); i++) {
                if (markers.get(i).isInfoWindowShown()) {
                    markers.get(i).hideInfoWindow();
                }
            }
        }
    }

    /**
     * 显示此点的一些信息
     * 
     * @param marker
     */
    public void jumpPoint(Marker marker) {

        // The position marker has no index title, so it is left out here.
        if (!marker.equals(dingwei_marker)) {
            // Turns the title back into the list index, as written by addMarkersToMap.
            current_position = Integer.parseInt(marker.getTitle().toString());

            if (!StringUtil.isEmpty(current_position + "")) {

                HashMap<String, String> map = null;
                top_layout1.setVisibility(View.GONE);
                top_layout2.setVisibility(View.VISIBLE);
                // type picks the list the markers were drawn from; a mode switch clears the map,
                // so markers of the other list are gone.
                switch (type) {
                case 1:
                    map = device_list_by_user.get(current_position);
                    break;
                case 2:
                    map = device_list_by_device.get(current_position);
                    break;

                }
                if (map != null) {
                    // An entry with neither user key falls back to the banner below.
                    if (map.containsKey("user_name")
                            || map.containsKey("user_id")) {

                        // A missing key leaves the value from an earlier marker in user_name or
                        // user_id.
                        if (map.containsKey("user_name")) {
                            user_name = map.get("user_name");
                        }

                        if (map.containsKey("user_id")) {
                            user_id = map.get("user_id");
                        }

                        // Both empty means no user to show, so the banner comes back.
                        if (TextUtils.isEmpty(user_name)
                                && TextUtils.isEmpty(user_id)) {

                            top_layout1.setVisibility(View.VISIBLE);
                            top_layout2.setVisibility(View.GONE);
                            return;
                        }

                        user_name_tv.setText(user_name);
                        // The avatar changes only when user_logo is present; an empty value gives
                        // the placeholder, a missing key keeps the previous image.
                        if (map.containsKey("user_logo")) {
                            user_logo = map.get("user_logo");
                            if (!TextUtils.isEmpty(user_logo)) {
                                BitmapUtil.display(bitmapUtils, user_logo_iv,
                                        user_logo);
                            } else {
                                user_logo_iv
                                        .setImageResource(R.drawable.empty_photo);
                            }
                        }

                        // Both nickname and id must match the signed-in user for the entry to
                        // count as the user's own; then both buttons are hidden.
                        if (user_name.equals(UserInfoBean.getUserInfo(
                                getActivity()).getNickname())
                                && user_id.equals(UserInfoBean.getUserInfo(
                                        getActivity()).getId())) {

                            send_message_btn.setVisibility(View.GONE);
                            is_attention_btn.setVisibility(View.GONE);
                        } else {

                            is_attention_btn.setVisibility(View.VISIBLE);
                            send_message_btn.setVisibility(View.VISIBLE);

                            // The label follows is_attention: "0" gives follow, "1" unfollow; any
                            // other value keeps the current text.
                            if (map.containsKey("is_attention")) {
                                is_attention = map.get("is_attention");
                                if (is_attention.equals("0")) {
                                    is_attention_btn.setText("+关注");
                                } else if (is_attention.equals("1")) {
                                    is_attention_btn.setText("取消关注");
                                }
                            }

                        }
                    } else {
                        top_layout1.setVisibility(View.VISIBLE);
                        top_layout2.setVisibility(View.GONE);
                    }

                }

            }
        }
    }

    /**
     * 关注
     * 
     * @param user_id
     */
    private void setAttention(String user_id) {
        // Reads the signed-in id and token and sends the request only when all three values are
        // non-empty; otherwise nothing happens. The reply comes to onSuccessHttp under tag 1575.
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            id = UserInfoBean.getUserInfo(getActivity()).getId();
            token = UserInfoBean.getUserInfo(getActivity()).getToken();
            if (!StringUtil.isEmpty(user_id) && !StringUtil.isEmpty(id)
                    && !StringUtil.isEmpty(token)) {

                HttpMethod.setAttention(id, token, user_id, httpUtils, this,
                        1575);
            }
        } else {
            ToastUtil.makeShortText(getActivity(), "请检查网络!");
        }
    }

    /**
     * 取消关注
     * 
     * @param user_id
     */
    private void unsetAttention(String user_id) {
        // Same checks as setAttention; the reply comes to onSuccessHttp under tag 1576.
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            id = UserInfoBean.getUserInfo(getActivity()).getId();
            token = UserInfoBean.getUserInfo(getActivity()).getToken();
            if (!StringUtil.isEmpty(user_id) && !StringUtil.isEmpty(id)
                    && !StringUtil.isEmpty(token)) {

                HttpMethod.unsetAttention(id, token, user_id, httpUtils, this,
                        1576);
            }
        } else {
            ToastUtil.makeShortText(getActivity(), "请检查网络!");
        }
    }

    /**
     * 监听点击infowindow窗口事件
     */
    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * Both info window callbacks inflate their own layout and fill it through render with the same
     * fields.
     */
    @Override
    public View getInfoContents(Marker marker) {

        View infoContent = getActivity().getLayoutInflater().inflate(
                R.layout.custom_info_contents, null);
        render(marker, infoContent);
        return infoContent;
    }

    /**
     * 自定义infowindow窗口
     */
    @Override
    public View getInfoWindow(Marker marker) {

        View infoWindow = getActivity().getLayoutInflater().inflate(
                R.layout.custom_info_window, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    /**
     * Looks up the entry by the marker's title in the list chosen by type and writes four figures,
     * each passed through Utils.fixFloatNum with 2 and given its unit.
     */
    public void render(Marker marker, View view) {

        TextView totalE_tv = (TextView) view.findViewById(R.id.totalE_tv);
        TextView trees_tv = (TextView) view.findViewById(R.id.trees_tv);
        TextView profit_tv = (TextView) view.findViewById(R.id.profit_tv);
        TextView total_power_tv = (TextView) view
                .findViewById(R.id.total_power_tv);

        // A title that isn't a number, an index outside the list or a null entry throws and is
        // caught here, leaving the views as inflated.
        try {

            int position = Integer.parseInt(marker.getTitle());
            HashMap<String, String> map = null;
            switch (type) {
            case 1:
                map = device_list_by_user.get(position);
                break;
            case 2:
                map = device_list_by_device.get(position);
                break;

            }
            // Each key is checked on its own, so a missing figure keeps the layout's text for that
            // row.
            if (map.containsKey("TotalE")) {
                totalE_tv.setText("累计发电："
                        + Utils.fixFloatNum(map.get("TotalE"), 2) + "度");
            }
            if (map.containsKey("trees")) {
                trees_tv.setText("减少碳排："
                        + Utils.fixFloatNum(map.get("trees"), 2) + "公斤");
            }
            if (map.containsKey("profit")) {
                profit_tv.setText("累计收益："
                        + Utils.fixFloatNum(map.get("profit"), 2) + "元");
            }
            if (map.containsKey("total_power")) {
                total_power_tv.setText("设备功率："
                        + Utils.fixFloatNum(map.get("total_power"), 2) + "kw");
            }

        } catch (Exception e) {

        }

    }

    /**
     * These four methods of the implemented listener interfaces do nothing here; fixes arrive
     * through the AMapLocation overload.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {

        // Once deactivate clears mListener, later fixes are dropped, so each activation handles
        // one fix.
        if (mListener != null && aLocation != null) {

            LatLng latLng = new LatLng(aLocation.getLatitude(),
                    aLocation.getLongitude());
            // The old marker and circle go first, so only the newest fix is drawn.
            if (dingwei_marker != null) {
                dingwei_marker.destroy();
            }
            if (dingwei_circle != null) {
                dingwei_circle.remove();
            }
            // Moves at once to zoom level 10 on the fix.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
            // Anchor 0.5, 0.5 centres the icon on the fix.
            dingwei_marker = aMap.addMarker(new MarkerOptions().position(latLng)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.location)));
            // Radius is 100 metres; alpha 100 of 255 keeps fill and edge see-through.
            dingwei_circle = aMap.addCircle(new CircleOptions().center(latLng)
                    .radius(100).fillColor(Color.argb(100, 0, 0, 180))
                    .strokeColor(Color.argb(100, 0, 0, 180)).strokeWidth(3));
            // Stops updates after the first fix, so the camera and the query aren't repeated for
            // later fixes.
            deactivate();

            lng = aLocation.getLongitude() + "";
            lat = aLocation.getLatitude() + "";
            // Requests entries around this fix; the reply is drawn under tag 65.
            getDevicesByUser(lng, lat);

        }
    }

    /**
     * 查询某网点某经纬度附近的设备（用户为主）
     * 
     * @param lng 经度
     * @param lat 纬度
     */
    private void getDevicesByUser(String lng, String lat) {

        // Uses the given coordinates; the request is skipped silently if any of them, the id or
        // the token is empty.
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            id = UserInfoBean.getUserInfo(getActivity()).getId();
            token = UserInfoBean.getUserInfo(getActivity()).getToken();
            if (!StringUtil.isEmpty(lng) && !StringUtil.isEmpty(lat)
                    && !StringUtil.isEmpty(id) && !StringUtil.isEmpty(token)) {

                HttpMethod.getDevicesByUser(id, token, lng, lat, httpUtils,
                        this, 65);
            }
        } else {
            ToastUtil.makeShortText(getActivity(), "请检查网络!");
        }
    }

    /**
     * 获取某网点某经纬度附近的设备（设备为主）
     */
    private void getDevicesByDevice() {

        // Unlike getDevicesByUser, takes the coordinates from UserInfoBean and overwrites lat and
        // lng with them; the reply comes under tag 66.
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            id = UserInfoBean.getUserInfo(getActivity()).getId();
            token = UserInfoBean.getUserInfo(getActivity()).getToken();
            lng = UserInfoBean.getUserInfo(getActivity()).getLng();
            lat = UserInfoBean.getUserInfo(getActivity()).getLat();
            if (!StringUtil.isEmpty(lng) && !StringUtil.isEmpty(lat)
                    && !StringUtil.isEmpty(id) && !StringUtil.isEmpty(token)) {

                HttpMethod.getDevicesByDevice(id, token, lng, lat, httpUtils,
                        this, 66);
            }
        } else {
            ToastUtil.makeShortText(getActivity(), "请检查网络!");
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {

        // The listener is kept on each call, but the manager is created only when none exists, so
        // updates are requested once per activation.
        mListener = listener;
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy
                    .getInstance(getActivity());
            // Asks for updates at most every 2000 ms or 10 m of movement.
            mAMapLocationManager.requestLocationUpdates(
                    "lbs", 2000, 10, this);
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {

        // Clears the listener and manager so a second call does nothing and the next activate
        // starts fresh.
        mListener = null;
        if (mAMapLocationManager != null) {

            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destory();
        }
        mAMapLocationManager = null;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.is_attention_btn:// 是否关注
            // Reads is_attention and user_id again from the entry at current_position, so the
            // choice follows the latest follow result.
            if (!StringUtil.isEmpty(current_position + "")) {
                HashMap<String, String> map = null;
                switch (type) {
                case 1:
                    map = device_list_by_user.get(current_position);
                    break;
                case 2:
                    map = device_list_by_device.get(current_position);
                    break;

                }
                if (map.containsKey("is_attention")) {
                    is_attention = map.get("is_attention");
                }
                if (map.containsKey("user_id")) {
                    user_id = map.get("user_id");
                }

                // "0" sends follow and "1" unfollow; onSuccessHttp then flips the label and the
                // entry.
                if (is_attention.equals("0")) {// 没关注
                    setAttention(user_id);
                } else if (is_attention.equals("1")) {// 已关注
                    unsetAttention(user_id);
                }
            }

            break;

        case R.id.send_messgae_btn:// 跳转到发私信界面
            // 当前标注点所属的列表
            ArrayList<HashMap<String, String>> list = type == 2 ? device_list_by_device
                    : device_list_by_user;
            // Needs a non-empty list; a missing user_id or user_name is passed on as null.
            if (!StringUtil.isEmpty(current_position + "")
                    && list != null
                    && list.size() > 0) {

                HashMap<String, String> map = list
                        .get(current_position);
                Intent intent = new Intent(getActivity(), SiXinActivity.class);
                // SiXinActivity gets the entry's user as the friend_id and friend_name extras.
                intent.putExtra("friend_id", map.get("user_id"));
                intent.putExtra("friend_name", map.get("user_name"));
                startActivity(intent);
            }

            break;
        case R.id.home_iv:// 切换查看位置
            qieHuanWeiZhi();
            break;

        }
    }

    /**
     * Switches between the modes; from mode 1 the saved position must parse and not be 0, 0, else
     * a toast shows and type stays 1.
     */
    private void qieHuanWeiZhi() {

        top_layout1.setVisibility(View.VISIBLE);
        top_layout2.setVisibility(View.GONE);
        switch (type) {
        case 1:
            String latStr = UserInfoBean.getUserInfo(getActivity()).getLat();
            String lngStr = UserInfoBean.getUserInfo(getActivity()).getLng();
            LatLng latlng = null;
            if (!TextUtils.isEmpty(latStr) && !TextUtils.isEmpty(lngStr)) {
                try {
                    double lat = Double.valueOf(latStr);
                    double lng = Double.valueOf(lngStr);
                    latlng = new LatLng(lat, lng);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // A saved position of lat "0" and lng "0" counts as none bound, the same as a missing
            // or unparsable one.
            if (latlng == null || (latlng.latitude == 0 && latlng.longitude == 0)) {
                ToastUtil.makeShortText(getActivity(), "您还没有绑定设备");
                return;
            }
            // changeLatLng only pans, so the current zoom is kept.
            CameraUpdate camera = CameraUpdateFactory.changeLatLng(latlng);
            aMap.animateCamera(camera);
            type = 2;
            home_iv.setImageResource(R.drawable.home_icon);
            top_tv.setText("当前：设备位置，摇一摇查看您所处位置附近");
            // Clears markers, the position marker and circle before the device query draws new
            // ones.
            aMap.clear();
            // The location layer is off in this mode, so a resume brings no fix and no query by
            // user onto the device markers. Mode 1 turns it on again below.
            aMap.setMyLocationEnabled(false);
            // Reads the saved position again from UserInfoBean and requests entries around it.
            getDevicesByDevice();
            break;

        case 2:
            type = 1;
            home_iv.setImageResource(R.drawable.phone_icon);
            top_tv.setText("当前：实时位置，摇一摇查看设备附近");
            // Turning the location layer back on makes the map call activate, so a new fix brings
            // a fresh query by user.
            aMap.clear();
            aMap.setLocationSource(this);// 设置定位监听
            aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
            aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
            break;
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        int sensorType = event.sensor.getType();
        float[] values = event.values;

        if (sensorType == Sensor.TYPE_ACCELEROMETER) {// 判断是否是加速传感器

            // Readings are in m/s², and gravity alone gives about 9.8 on one axis, so only a sharp
            // shake passes 17 on any axis. One shake gives several readings over the limit, so
            // the mode toggles once and readings within 2 s of that belong to the same shake.
            if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math
                    .abs(values[2]) > 17)
                    && System.currentTimeMillis() - shake_time > 2000) {

                // The time is stored before switching, so readings from the same shake within 2 s
                // are ignored.
                shake_time = System.currentTimeMillis();
                qieHuanWeiZhi();

                // A 500 ms vibration confirms the switch.
                vibrator.vibrate(500);
            }
        }
    }

    @Override
    public void onSuccessHttp(String result, int tag) {

        // Each reply dismisses the progress dialog before the tag is checked.
        super.onSuccessHttp(result, tag);
        dismissDialog();
        // 65 and 66 are the tags the two device queries send, and 1575 and 1576 those of follow
        // and unfollow.
        switch (tag) {
        case 65:// 查询某网点某经纬度附近的设备（用户为主）
            try {
                Bundle bundle = ParserJsonBean
                        .parserGetDevicesByUser(result);
                int state = bundle.getInt("state");
                if (state == 1) {
                    // The new list replaces the old one before markers are drawn, so marker titles
                    // index into this list.
                    device_list_by_user = (ArrayList<HashMap<String, String>>) bundle
                            .getSerializable("list");
                    addMarkersToMap(device_list_by_user);

                } else {
                    // Any state other than 1 only logs the server message and keeps the current
                    // markers.
                    Log.e("message:", bundle.getString("message"));
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
            break;

        case 66:// 获取某网点某经纬度附近的设备（设备为主）
            try {
                Bundle bundle = ParserJsonBean
                        .parserGetDevicesByDevice(result);
                int state = bundle.getInt("state");
                // For this query a state other than 1 is ignored without a log.
                if (state == 1) {

                    device_list_by_device = (ArrayList<HashMap<String, String>>) bundle
                            .getSerializable("list");
                    addMarkersToMap(device_list_by_device);
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }

            break;
        case 1575:// 关注
            try {
                Bundle bundle = ParserJsonBean.parserBase(result);
                int state = bundle.getInt("state");
                if (state == 1) {
                    // 关注成功
                    is_attention_btn.setText("取消关注");
                    // Writes "1" into the entry at current_position, so the next button tap reads
                    // it and sends unfollow.
                    switch (type) {
                    case 1:
                        device_list_by_user.get(current_position).put(
                                "is_attention", "1");
                        break;
                    case 2:
                        device_list_by_device.get(current_position).put(
                                "is_attention", "1");
                        break;

                    }

                } else {
                    Log.e("message:", bundle.getString("message"));
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }

            break;
        case 1576:// 取消关注
            try {
                Bundle bundle = ParserJsonBean.parserBase(result);
                int state = bundle.getInt("state");
                if (state == 1) {
                    // 取消关注成功
                    is_attention_btn.setText("+关注");
                    // Writes "0" back, so the next tap sends follow again.
                    switch (type) {
                    case 1:
                        device_list_by_user.get(current_position).put(
                                "is_attention", "0");
                        break;
                    case 2:
                        device_list_by_device.get(current_position).put(
                                "is_attention", "0");
                        break;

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

        // Any failed request ends the same way: the dialog closes and a network toast shows.
        super.onFailureHttp(error, msg);
        dismissDialog();
        ToastUtil.makeShortText(getActivity(), "请检查网络");
    }
}
