/*
 * Keeps the signed-in user's profile, location, binding flag and two settings flags in static
 * fields shared by every instance. It mirrors them to the private SharedPreferences file login_sp.
 * getUserInfo loads the file into the statics and hands out one cached bean, and the getters and
 * setters on any instance read and write those same statics. Setters change memory only, so
 * saveUserinfo must follow for a change to survive a restart. userLogout blanks the statics and
 * saves them, while clearUserInfo empties the file without touching the statics.
 */
package com.obbero.hanneng.view.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
    /**
     * The cached instance returned by getUserInfo. It carries no user data itself, since every
     * value it exposes is static.
     */
    private static UserInfoBean bean;
    private static String id;
    private static String phone;
    private static String token;
    private static String logo;
    private static String nickname;
    private static String gender;
    private static String city_id;
    private static String address_id;
    private static String lat;
    private static String lng;
    private static String device_id;
    private static String mName;
    private static String mPhone;
    private static String mAddress;
    private static String mCity;
    /**
     * The initializers make electricitySetting and msgPush true until getUserInfo loads the file.
     * After a load, a missing electricitySetting entry reads as false, while msgPush still
     * defaults to true.
     */
    private static boolean is_bind,electricitySetting = true,msgPush = true;
    private Context context;
    public UserInfoBean(Context context) {
        this.context = context;
    }
    public boolean isElectricitySetting() {
        return electricitySetting;
    }

    public void setElectricitySetting(boolean electricitySetting) {
        UserInfoBean.electricitySetting = electricitySetting;
    }
    public boolean isMsgPush() {
        return msgPush;
    }

    public void setMsgPush(boolean msgPush) {
        UserInfoBean.msgPush = msgPush;
    }
    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        UserInfoBean.mName = mName;
    }

    public String getmPhone() {
        return mPhone;
    }

    public void setmPhone(String mPhone) {
        UserInfoBean.mPhone = mPhone;
    }

    public String getmAddress() {
        return mAddress;
    }

    public void setmAddress(String mAddress) {
        UserInfoBean.mAddress = mAddress;
    }

    public String getmCity() {
        return mCity;
    }

    public void setmCity(String mCity) {
        UserInfoBean.mCity = mCity;
    }

    public String getDevice_id() {
        return device_id;
    }
    public boolean getIs_bind() {
        return is_bind;
    }

    public void setIs_bind(boolean is_bind) {
        UserInfoBean.is_bind = is_bind;
    }

    public void setDevice_id(String device_id) {
        UserInfoBean.device_id = device_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        UserInfoBean.id = id;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        UserInfoBean.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        UserInfoBean.lat = lat;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        UserInfoBean.phone = phone;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        UserInfoBean.address_id = address_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        UserInfoBean.token = token;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        UserInfoBean.logo = logo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        UserInfoBean.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        UserInfoBean.gender = gender;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        UserInfoBean.city_id = city_id;
    }

    /**
     * Login is judged by the token alone: a null or empty token counts as logged out, whatever id
     * holds.
     */
    public boolean getIsLogin() {
        return !TextUtils.isEmpty(token);
    }

    public static UserInfoBean getUserInfo(Context context) {
        SharedPreferences login_sp = context.getSharedPreferences("login_sp",
                Context.MODE_PRIVATE);
        // The file is reread when no bean exists yet or id is empty. After userLogout sets id to
        // "", every call rereads the file and builds a new bean. With a non-empty id and a cached
        // bean, the statics are returned as they are and the file is not read.
        if (TextUtils.isEmpty(id) || bean == null) {
            id = login_sp.getString("id", "");
            phone = login_sp.getString("phone", "");
            token = login_sp.getString("token", "");
            logo = login_sp.getString("logo", "");
            nickname = login_sp.getString("nickname", "");
            lat = login_sp.getString("lat", "");
            lng = login_sp.getString("lng", "");
            city_id = login_sp.getString("city_id", "");
            address_id = login_sp.getString("address_id", "");
            device_id = login_sp.getString("device_id", "");
            is_bind = login_sp.getBoolean("is_bind", false);
            gender = login_sp.getString("gender", "");
            electricitySetting = login_sp.getBoolean("electricitySetting", false);
            msgPush = login_sp.getBoolean("msgPush", true);
            // The keys for the m-prefixed fields are stored in lower case (mname, mphone,
            // maddress, mcity). They must match the keys in saveUserinfo exactly, or those values
            // will not survive a save and reload.
            mName = login_sp.getString("mname", "");
            mPhone = login_sp.getString("mphone", "");
            mAddress = login_sp.getString("maddress", "");
            mCity = login_sp.getString("mcity", "");
            bean = new UserInfoBean(context);
        }
        return bean;
    }

    public static void userLogout(Context context) {
        phone = "";
        token = "";
        id = "";
        logo = "";
        lat = "" ;
        lng = "";
        nickname = "";
        gender = "";
        city_id ="";
        address_id =  "";
        device_id =  "";
        is_bind = false;
        // Logout sets the same defaults a load from an empty file would give, electricitySetting
        // false and msgPush true, and saves them, so the next load reads blank profile values.
        electricitySetting = false;
        msgPush = true;
        mName = "";
        mAddress = "";
        mPhone = "";
        mCity = "";
        saveUserinfo(context);
    }

    public static void saveUserinfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("login_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("id", id);
        editor.putString("phone", phone);
        editor.putString("token", token);
        editor.putString("logo", logo);
        editor.putString("address_id", address_id);
        editor.putString("city_id", city_id);
        editor.putString("gender", gender);
        editor.putString("nickname", nickname);
        editor.putString("lat", lat);
        editor.putString("lng", lng);
        editor.putString("device_id", device_id);
        editor.putBoolean("is_bind",is_bind);
        editor.putBoolean("electricitySetting", electricitySetting);
        editor.putBoolean("msgPush", msgPush);
        editor.putString("mname", mName);
        editor.putString("mphone", mPhone);
        editor.putString("maddress", mAddress);
        editor.putString("mcity", mCity);
        // commit writes every value put above as one batch, synchronously, before it returns.
        editor.commit();
    }

    /**
     * Only the file is emptied; the statics keep their values. getUserInfo keeps returning them
     * until id becomes empty, and a later saveUserinfo writes them back to the file.
     */
    public static void clearUserInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("login_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

}
