/*
 * Converts JSON response text into android.os.Bundle objects, with one static parser per response
 * shape and no instance state. Nearly every parser builds a fresh Bundle and passes it, with the
 * parsed root object, to isResultSuccess. That helper writes STATE and MESSAGE and reports whether
 * the state equals 1, and only then does the parser copy payload fields. The public String
 * constants serve both as JSON keys and as Bundle keys, so callers read results with the same
 * constants the parser used. Arrays become ArrayLists of HashMaps or of bean objects stored with
 * putSerializable. Some parsers catch JSONException and return a partly filled Bundle, while the
 * rest let it reach the caller.
 */
package com.obbero.hanneng.view.http;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obbero.hanneng.view.bean.ConversationBean;
import com.obbero.hanneng.view.bean.ProduceBean;
import com.obbero.hanneng.view.bean.SixinBean;
import com.obbero.hanneng.view.bean.ZiXunBean;
import com.obbero.hanneng.view.myview.tubiao.DataContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and constants. Each parser call allocates its own Bundle, maps and
 * lists, and nothing is kept from one call to the next, so the result of a call depends only on
 * the string passed in.
 */
public class ParserJsonBean {
    public final static String CODE = "code";
    /**
     * Used as a per-item key in parserIndentDetail, where each goods entry's reason text is copied
     * into that entry's map next to its status.
     */
    public final static String REASON = "reason";
    public static final String MESSAGE = "message";
    /**
     * Key for the status read by isResultSuccess. Every parser that calls it gets this key in its
     * Bundle whenever the JSON has a state field, whether or not the state means success.
     */
    public static final String STATE = "state";

    /**
     * Gate shared by the parsers: copies the response's status into the Bundle and returns true
     * only when it equals 1. If the JSON has no STATE field, nothing is written and the result is
     * false, so a caller checking bundle.getInt(STATE) then sees the Bundle default of 0. Example:
     * {"state":0,"message":"x"} stores STATE 0 and MESSAGE "x" and returns false, and the calling
     * parser then skips all payload fields.
     */
    private static boolean isResultSuccess(Bundle bundle, JSONObject json)
            throws JSONException {
        boolean ret = false;
        if (json.has(STATE)) {
            // optInt coerces numeric strings, so "state":"1" also counts as success. A value that
            // cannot be read as a number becomes 0 and fails the check.
            int code = json.optInt(STATE);
            bundle.putInt(STATE, code);
            if (code == 1) {
                ret = true;
            }
            // MESSAGE is stored even when the state is not 1, so callers can show the response's
            // message on failure. A missing message is stored as an empty string, because
            // optString defaults to "".
            bundle.putString(MESSAGE, json.optString(MESSAGE));
        }
        return ret;
    }

    /**
     * 获取注册码
     *
     * @param strJson
     * @return
     * @throws JSONException
     */
    public static Bundle parserGetRegCode(String strJson)
            throws JSONException {
        // Created before the try, so the method returns a Bundle even when strJson is not valid
        // JSON; in that case the Bundle is empty and has no STATE key.
        Bundle bundle = new Bundle();
        try {
            JSONObject json_main = new JSONObject(strJson);
            String json_code = "code";
            if (isResultSuccess(bundle, json_main)) {
                // The code is copied only after a state of 1. On failure the Bundle carries STATE
                // and MESSAGE alone, so callers should test STATE before reading this key.
                bundle.putString(json_code, json_main.optString(json_code));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return bundle;
    }

    /**
     * Shared key: most parsers read their array under "list" and store the resulting collection
     * under the same key. The type found under LIST therefore depends on which parser produced the
     * Bundle: a map list, a bean list or, for parserGetCityList, plain text.
     */
    public static final String LIST = "list";
    public static final String ID = "id";
    public static final String PIC = "pic";
    public static final String TYPE = "type";
    public static final String TYPE_ID = "type_id";
    public static final String URL = "url";

    /**
     * 首页轮播列表
     *
     * @param strJson
     * @return
     * @throws JSONException
     */
    public static Bundle parserShuffling(String strJson)
            throws JSONException {
        // Writes the whole raw response to the error log under the tag "Log" before parsing, so
        // the log line appears even for input that fails to parse.
        Log.e("Log", "=" + strJson);
        Bundle bundle = new Bundle();
        try {
            JSONObject json_main = new JSONObject(strJson);
            if (isResultSuccess(bundle, json_main)) {
                // 幻灯片列表
                if (json_main.has(LIST)) {
                    JSONArray list_array = json_main.getJSONArray(LIST);
                    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < list_array.length(); i++) {
                        // getJSONObject throws when an element is not an object. The catch below
                        // then drops the whole list while STATE and MESSAGE stay in the Bundle.
                        // Example: a list of [{"id":1}, 5] fails on index 1, so no LIST key is
                        // stored, even though the first slide was valid.
                        JSONObject item_object = list_array.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        // optString turns non-string values into text and missing keys into "", so
                        // an id of 12 is stored as "12", and every map has all five keys even when
                        // the slide lacks some of them.
                        map.put(ID, item_object.optString(ID));
                        map.put(PIC, item_object.optString(PIC));
                        map.put(TYPE, item_object.optString(TYPE));
                        map.put(TYPE_ID, item_object.optString(TYPE_ID));
                        map.put(URL, item_object.optString(URL));
                        list.add(map);
                    }
                    // ArrayList and HashMap are Serializable, which lets putSerializable hold this
                    // nested structure. A reader casts the value back to ArrayList<HashMap<String,
                    // String>>.
                    bundle.putSerializable(LIST, list);
                }
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return bundle;
    }

    public static final String CONTENT = "content";
    public static final String ADD_TIME = "add_time";

    /**
     * 获取公告
     *
     * @param strJson
     * @return
     * @throws JSONException
     */
    public static Bundle parserGetNotice(String strJson)
            throws JSONException {
        // Logs the raw response the same way as parserShuffling. The notice fields are flat
        // top-level values, so no list handling is needed, and a syntax error yields an empty
        // Bundle.
        Log.e("Log", "=" + strJson);
        Bundle bundle = new Bundle();
        try {
            JSONObject json_main = new JSONObject(strJson);
            if (isResultSuccess(bundle, json_main)) {
                // Both fields come from the root object. When the state is not 1 neither key is
                // present, so getString on them returns null instead of "".
                bundle.putString(CONTENT, json_main.optString(CONTENT));
                bundle.putString(ADD_TIME, json_main.optString(ADD_TIME));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return bundle;
    }

    public static final String UID = "uid";
    public static final String LOGO = "logo";
    public static final String NICKNAME = "nickname";
    public static final String NEWS_COUNT = "news_count";

    /**
     * 个人中心
     *
     * @param strJson
     * @return
     * @throws JSONException
     */
    public static Bundle parserIndividualCenter(String strJson) throws JSONException {

        // Reads four flat fields after the status check. A JSON syntax error is printed and an
        // empty Bundle is returned instead of an exception.
        Bundle bundle = new Bundle();
        try {
            JSONObject json_main = new JSONObject(strJson);
            if (isResultSuccess(bundle, json_main)) {
                bundle.putString(UID, json_main.optString(UID));
                bundle.putString(LOGO, json_main.optString(LOGO));
                bundle.putString(NICKNAME, json_main.optString(NICKNAME));
                // NEWS_COUNT is kept as text even when the response sends a number, so callers
                // that need a count must parse it themselves and handle "".
                bundle.putString(NEWS_COUNT, json_main.optString(NEWS_COUNT));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundle;

    }

    /**
     * Keys shared by the login, registration and default-address parsers. The M-prefixed ones are
     * read from the first element of the response's list, not from the root object.
     */
    public static final String LNG = "lng";
    public static final String LAT = "lat";
    public static final String PHONE = "phone";
    public static final String ADDRESS_ID = "address_id";
    public static final String TOKEN = "token";
    public static final String GENDER = "gender";
    public static final String CITY_ID = "city_id";
    public static final String DEVICE_ID = "device_id";
    public static final String MNAME = "mname";
    public static final String MPHONE = "mphone";
    public static final String MADDRESS = "maddress";
    public static final String MCITY = "mcity";
    public static final String SHARE = "share";

    /**
     * No try block here: malformed strJson makes the JSONObject constructor throw, and the
     * exception reaches the caller. On success the root holds the account fields and an optional
     * list whose first element supplies the M-prefixed fields.
     */
    public static Bundle parserLogin(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            bundle.putString(ID, json_main.optString(ID));
            bundle.putString(LNG, json_main.optString(LNG));
            bundle.putString(LAT, json_main.optString(LAT));
            bundle.putString(PHONE, json_main.optString(PHONE));
            bundle.putString(ADDRESS_ID, json_main.optString(ADDRESS_ID));
            bundle.putString(TOKEN, json_main.optString(TOKEN));
            bundle.putString(LOGO, json_main.optString(LOGO));
            bundle.putString(NICKNAME, json_main.optString(NICKNAME));
            bundle.putString(GENDER, json_main.optString(GENDER));
            bundle.putString(CITY_ID, json_main.optString(CITY_ID));
            // SHARE is read only by this parser; parserDoRegister otherwise stores the same set of
            // keys.
            bundle.putString(SHARE, json_main.optString(SHARE));
            bundle.putString(DEVICE_ID, json_main.optString(DEVICE_ID));

            // optJSONArray returns null for a missing or non-array list, and the length test skips
            // an empty one, so in both cases the M-prefixed keys are simply absent. Only element 0
            // is read; any further elements are ignored.
            JSONArray list_array = json_main.optJSONArray(LIST);
            if (list_array != null && list_array.length() > 0) {
                // The element at index 0 must be a JSON object, because optJSONObject returns null
                // for anything else and the calls that follow need an object.
                JSONObject object = list_array.optJSONObject(0);
                bundle.putString(MNAME, object.optString(MNAME));
                bundle.putString(MPHONE, object.optString(MPHONE));
                bundle.putString(MADDRESS, object.optString(MADDRESS));
                bundle.putString(MCITY, object.optString(MCITY));
            }
        }
        return bundle;
    }

    /**
     * 注册
     *
     * @param strJson
     * @return
     * @throws JSONException
     */
    public static Bundle parserDoRegister(String strJson) throws JSONException {
        // Same sequence as parserLogin without the SHARE key: status check, flat account fields
        // from the root, then the M-prefixed fields from the first list element when the list is
        // non-empty. A syntax error is thrown to the caller.
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            bundle.putString(ID, json_main.optString(ID));
            bundle.putString(LNG, json_main.optString(LNG));
            bundle.putString(LAT, json_main.optString(LAT));
            bundle.putString(PHONE, json_main.optString(PHONE));
            bundle.putString(ADDRESS_ID, json_main.optString(ADDRESS_ID));
            bundle.putString(TOKEN, json_main.optString(TOKEN));
            bundle.putString(LOGO, json_main.optString(LOGO));
            bundle.putString(NICKNAME, json_main.optString(NICKNAME));
            bundle.putString(GENDER, json_main.optString(GENDER));
            bundle.putString(CITY_ID, json_main.optString(CITY_ID));
            bundle.putString(DEVICE_ID, json_main.optString(DEVICE_ID));

            JSONArray list_array = json_main.optJSONArray(LIST);
            if (list_array != null && list_array.length() > 0) {
                JSONObject object = list_array.optJSONObject(0);
                bundle.putString(MNAME, object.optString(MNAME));
                bundle.putString(MPHONE, object.optString(MPHONE));
                bundle.putString(MADDRESS, object.optString(MADDRESS));
                bundle.putString(MCITY, object.optString(MCITY));
            }


        }
        return bundle;
    }

    public static final String HS_LIST = "hs_list";
    public static final String NAME = "name";
    public static final String ASSEMBLY = "assembly";
    public static final String AL_LIST = "al_list";
    public static final String SC_LIST = "sc_list";

    /**
     * Reads three optional arrays with the same item shape, each item holding id, name, assembly
     * and type, and stores each array under the key it came from. The arrays are handled in a
     * fixed order inside one try block, which decides what survives when one of them cannot be
     * read.
     */
    public static Bundle parserGetHouseholdList(String strJson)
            throws JSONException {
        Log.e("Log", "=" + strJson);
        Bundle bundle = new Bundle();
        try {
            JSONObject json_main = new JSONObject(strJson);
            if (isResultSuccess(bundle, json_main)) {

                //户用电站报表
                if (json_main.has(HS_LIST)) {
                    JSONArray list_array = json_main.getJSONArray(HS_LIST);
                    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < list_array.length(); i++) {
                        JSONObject item_object = list_array.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(ID, item_object.optString(ID));
                        map.put(NAME, item_object.optString(NAME));
                        map.put(ASSEMBLY, item_object.optString(ASSEMBLY));
                        map.put(TYPE, item_object.optString(TYPE));
                        list.add(map);
                    }
                    bundle.putSerializable(HS_LIST, list);
                }
                //工商业电站报表
                if (json_main.has(AL_LIST)) {
                    // getJSONArray throws if the value is not an array, and the exception skips
                    // every later step. Example: a valid HS_LIST and a string under AL_LIST leave
                    // HS_LIST stored, while AL_LIST and SC_LIST are both absent.
                    JSONArray list_array = json_main.getJSONArray(AL_LIST);
                    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < list_array.length(); i++) {
                        JSONObject item_object = list_array.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(ID, item_object.optString(ID));
                        map.put(NAME, item_object.optString(NAME));
                        map.put(ASSEMBLY, item_object.optString(ASSEMBLY));
                        map.put(TYPE, item_object.optString(TYPE));
                        list.add(map);
                    }
                    bundle.putSerializable(AL_LIST, list);
                }
                //场景电站报表
                if (json_main.has(SC_LIST)) {
                    JSONArray list_array = json_main.getJSONArray(SC_LIST);
                    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < list_array.length(); i++) {
                        JSONObject item_object = list_array.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(ID, item_object.optString(ID));
                        map.put(NAME, item_object.optString(NAME));
                        map.put(ASSEMBLY, item_object.optString(ASSEMBLY));
                        map.put(TYPE, item_object.optString(TYPE));
                        list.add(map);
                    }
                    bundle.putSerializable(SC_LIST, list);
                }


            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return bundle;
    }

    public static final String SUBTITLE = "subtitle";

    /**
     * Stores LIST only for a non-empty array, so an empty or missing list leaves the key absent,
     * whereas parserGetAddressList stores an empty list for an empty array. Callers of this parser
     * must treat a null LIST as no items.
     */
    public static Bundle parserGoodCollections(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            JSONArray jsonArray = json_main.optJSONArray(LIST);
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    // Each element must be a JSON object, because optJSONObject yields null for
                    // anything else before its fields are read.
                    JSONObject object = jsonArray.optJSONObject(i);
                    map.put(ID, object.optString(ID));
                    map.put(NAME, object.optString(NAME));
                    map.put(SUBTITLE, object.optString(SUBTITLE));
                    map.put(PIC, object.optString(PIC));
                    list.add(map);
                }
                bundle.putSerializable(LIST, list);
            }
        }
        return bundle;
    }

    public static final String TITLE = "title";
    public static final String TIME = "time";
    public static final String NUMS = "nums";

    /**
     * Same pattern as parserGoodCollections with news fields. NUMS and TIME are kept as the text
     * the server sent, and an empty array leaves LIST absent.
     */
    public static Bundle parserNewsCollections(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            JSONArray jsonArray = json_main.optJSONArray(LIST);
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    JSONObject object = jsonArray.optJSONObject(i);
                    map.put(ID, object.optString(ID));
                    map.put(TITLE, object.optString(TITLE));
                    map.put(TIME, object.optString(TIME));
                    map.put(PIC, object.optString(PIC));
                    map.put(NUMS, object.optString(NUMS));
                    list.add(map);
                }
                bundle.putSerializable(LIST, list);
            }
        }
        return bundle;
    }

    /**
     * Builds one map per entry with id, nickname and logo. parserBeAttentionListByAndroid reads
     * the identical entry shape, so the two methods should be kept in step when the entry fields
     * change.
     */
    public static Bundle parserAttentionListByAndroid(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            JSONArray jsonArray = json_main.optJSONArray(LIST);
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    JSONObject object = jsonArray.optJSONObject(i);
                    map.put(ID, object.optString(ID));
                    map.put(NICKNAME, object.optString(NICKNAME));
                    map.put(LOGO, object.optString(LOGO));
                    list.add(map);
                }
                bundle.putSerializable(LIST, list);
            }
        }
        return bundle;
    }

    /**
     * Same steps as parserAttentionListByAndroid: LIST is stored only for a non-empty array, and
     * each map holds id, nickname and logo as text.
     */
    public static Bundle parserBeAttentionListByAndroid(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            JSONArray jsonArray = json_main.optJSONArray(LIST);
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    JSONObject object = jsonArray.optJSONObject(i);
                    map.put(ID, object.optString(ID));
                    map.put(NICKNAME, object.optString(NICKNAME));
                    map.put(LOGO, object.optString(LOGO));
                    list.add(map);
                }
                bundle.putSerializable(LIST, list);
            }
        }
        return bundle;
    }

    /**
     * Only the status check runs. The Bundle carries STATE and MESSAGE and nothing else, whatever
     * payload the response has.
     */
    public static Bundle parserSetLogTime(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
        }
        return bundle;
    }

    /**
     * Carries only STATE and MESSAGE, and the caller decides success from STATE. A syntax error
     * throws to the caller.
     */
    public static Bundle parserGetPwd(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {

        }
        return bundle;
    }

    public static final String CITY_LIST = "city_list";

    /**
     * Unlike the other list parsers, this one does not walk an array. After a successful status
     * check it stores the entire raw response text under LIST, and the caller has to parse it
     * again.
     */
    public static Bundle parserGetCityList(String strJson)
            throws JSONException {
        Log.e("Log", "=" + strJson);
        Bundle bundle = new Bundle();
        try {
            JSONObject json_main = new JSONObject(strJson);
            if (isResultSuccess(bundle, json_main)) {
                // The value is a String here, so callers read it with getString(LIST), not
                // getSerializable.
                bundle.putString(LIST, strJson);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return bundle;
    }

    /**
     * Key "pid", read per entry by parserGetAppScene and per attribute or option in
     * parserGoodsDetail and parserCartsList.
     */
    public static final String PID = "pid";


    /**
     * Uses getJSONArray, getJSONObject and getString, which throw rather than fall back to
     * defaults. An entry missing id, pid or name, or a list value that is not an array, aborts the
     * whole parse with a JSONException to the caller, and no partial list is stored.
     */
    public static Bundle parserGetAppScene(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            if (json_main.has(LIST)) {
                JSONArray list_array = json_main.getJSONArray(LIST);
                ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < list_array.length(); i++) {
                    JSONObject item_object = list_array.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put(ID, item_object.getString(ID));
                    map.put(PID, item_object.getString(PID));
                    map.put(NAME, item_object.getString(NAME));
                    list.add(map);
                }
                bundle.putSerializable(LIST, list);
            }
        }
        return bundle;
    }

    /**
     * Reads a list of id and name pairs. LIST is stored only when the response has the key, and a
     * non-array value throws to the caller, since there is no try block.
     */
    public static Bundle parserGetCommercialEffect(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            if (json_main.has(LIST)) {
                JSONArray list_array = json_main.getJSONArray(LIST);
                ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < list_array.length(); i++) {
                    JSONObject item_object = list_array.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(ID, item_object.optString(ID));
                    map.put(NAME, item_object.optString(NAME));
                    list.add(map);
                }
                bundle.putSerializable(LIST, list);
            }
        }
        return bundle;
    }


    /**
     * The upper-case keys must match the response's field names exactly. org.json lookups are
     * case-sensitive, so a field spelled "rc" would not be found under RC, and optString would
     * store "".
     */
    public static final String RC = "RC";
    public static final String RG = "RG";
    public static final String EGT = "EGT";
    public static final String GEP = "GEP";
    public static final String GS = "GS";
    public static final String LS = "LS";
    public static final String TAPG = "TAPG";
    public static final String TAPGB = "TAPGB";
    public static final String TTAOI = "TTAOI";
    public static final String CRP = "CRP";
    public static final String ACER = "ACER";
    public static final String TREE_NUM = "tree_num";

    /**
     * Copies a fixed set of summary values as text. parserGetCommercialBenefit reads the same keys
     * in the same order, so Bundles from both parsers have identical keys.
     */
    public static Bundle parserGetHouseholdBenefit(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            bundle.putString(RC, json_main.optString(RC));
            bundle.putString(EGT, json_main.optString(EGT));
            bundle.putString(GEP, json_main.optString(GEP));
            bundle.putString(GS, json_main.optString(GS));
            bundle.putString(LS, json_main.optString(LS));
            bundle.putString(TAPG, json_main.optString(TAPG));
            bundle.putString(TAPGB, json_main.optString(TAPGB));
            bundle.putString(TTAOI, json_main.optString(TTAOI));
            bundle.putString(CRP, json_main.optString(CRP));
            bundle.putString(ACER, json_main.optString(ACER));
            // TREE_NUM is "tree_num", distinct from TREE_NUMS ("tree_nums"), which parserCalTop
            // stores as an int rather than as text.
            bundle.putString(TREE_NUM, json_main.optString(TREE_NUM));
        }
        return bundle;
    }

    public static Bundle parserGetCommercialBenefit(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            bundle.putString(RC, json_main.optString(RC));
            bundle.putString(EGT, json_main.optString(EGT));
            bundle.putString(GEP, json_main.optString(GEP));
            bundle.putString(GS, json_main.optString(GS));
            bundle.putString(LS, json_main.optString(LS));
            bundle.putString(TAPG, json_main.optString(TAPG));
            bundle.putString(TAPGB, json_main.optString(TAPGB));
            bundle.putString(TTAOI, json_main.optString(TTAOI));
            bundle.putString(CRP, json_main.optString(CRP));
            bundle.putString(ACER, json_main.optString(ACER));
            bundle.putString(TREE_NUM, json_main.optString(TREE_NUM));
        }
        return bundle;
    }

    public static final String NID = "nid";

    /**
     * 获取轮播图
     *
     * @param strJson
     * @return
     * @throws JSONException
     */
    public static Bundle parserGetShufflings(String strJson)
            throws JSONException {
        // Like parserShuffling, but keeps only id, pic and nid for each slide. The raw text is
        // logged, and parse errors are swallowed, so the caller always gets a Bundle.
        Log.e("Log", "=" + strJson);
        Bundle bundle = new Bundle();
        try {
            JSONObject json_main = new JSONObject(strJson);
            if (isResultSuccess(bundle, json_main)) {
                if (json_main.has(LIST)) {
                    JSONArray list_array = json_main.getJSONArray(LIST);
                    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < list_array.length(); i++) {
                        JSONObject item_object = list_array.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(ID, item_object.optString(ID));
                        map.put(PIC, item_object.optString(PIC));
                        map.put(NID, item_object.optString(NID));
                        list.add(map);
                    }
                    bundle.putSerializable(LIST, list);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return bundle;
    }

    public static final String INTRO = "intro";
    public static final String IS_SAVE = "is_save";

    /**
     * Each news entry keeps IS_SAVE as text next to its display fields. A non-object list element
     * throws inside the try, which discards the list but keeps STATE and MESSAGE.
     */
    public static Bundle parserNewsList(String strJson)
            throws JSONException {
        Bundle bundle = new Bundle();
        try {
            JSONObject json_main = new JSONObject(strJson);
            if (isResultSuccess(bundle, json_main)) {
                if (json_main.has(LIST)) {
                    JSONArray list_array = json_main.getJSONArray(LIST);
                    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < list_array.length(); i++) {
                        JSONObject item_object = list_array.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(ID, item_object.optString(ID));
                        map.put(TITLE, item_object.optString(TITLE));
                        map.put(INTRO, item_object.optString(INTRO));
                        map.put(PIC, item_object.optString(PIC));
                        map.put(TIME, item_object.optString(TIME));
                        map.put(NUMS, item_object.optString(NUMS));
                        map.put(IS_SAVE, item_object.optString(IS_SAVE));
                        list.add(map);
                    }
                    bundle.putSerializable(LIST, list);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Status-only parser: on any state, the Bundle holds just the STATE and MESSAGE values written
     * by isResultSuccess.
     */
    public static Bundle parserColNews(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {

        }
        return bundle;
    }

    /**
     * Same as parserColNews: only STATE and MESSAGE are returned.
     */
    public static Bundle parserUnColNews(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {

        }
        return bundle;
    }

    /**
     * Only STATE and MESSAGE reach the Bundle; any other fields in the response are ignored.
     */
    public static Bundle parserFeedBack(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {

        }
        return bundle;
    }

    /**
     * Reads no content fields despite the response it handles; the caller gets STATE and MESSAGE
     * only.
     */
    public static Bundle parserHelpContent(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {

        }
        return bundle;
    }

    public static final String VERSION = "version";
    public static final String APK = "apk";

    /**
     * VERSION and APK are copied as text. Comparing the version with any other value is left to
     * the caller.
     */
    public static Bundle parserUploadVersion(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            bundle.putString(VERSION, json_main.optString(VERSION));
            bundle.putString(APK, json_main.optString(APK));
        }
        return bundle;
    }


    /**
     * TOKEN is stored only if the field exists, so getString(TOKEN) returning null means the
     * response had no token field, unlike the other parsers, where optString would store "".
     */
    public static Bundle parserReSetPwd(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            if (json_main.has(TOKEN)) {
                bundle.putString(TOKEN, json_main.optString(TOKEN));
            }
        }
        return bundle;
    }

    /**
     * Reads a smaller set of fields than parserLogin: only id, coordinates and city id, with no
     * list handling.
     */
    public static Bundle parserDoLogin(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            bundle.putString(ID, json_main.optString(ID));
            bundle.putString(LNG, json_main.optString(LNG));
            bundle.putString(LAT, json_main.optString(LAT));
            bundle.putString(CITY_ID, json_main.optString(CITY_ID));
        }
        return bundle;
    }

    public static final String GATEWAY_ID = "gateway_id";

    /**
     * Copies phone and gateway id from the root on success, both as text.
     */
    public static Bundle parserBindDevice(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            bundle.putString(PHONE, json_main.optString(PHONE));
            bundle.putString(GATEWAY_ID, json_main.optString(GATEWAY_ID));
        }
        return bundle;
    }


    /**
     * Address entry keys read by parserGetAddressList. ADDRESS also names the address array read
     * in parserIndentDetail.
     */
    public static final String DEFAULT_ADDRESS = "default_address";
    public static final String USER_ID = "user_id";
    public static final String ADDRESS = "address";
    public static final String CITY_NAME = "city_name";
    public static final String PROVINCE_NAME = "province_name";

    /**
     * Stores LIST whenever the list field is an array, even an empty one, so on success with an
     * array present the caller gets a non-null, possibly empty list. Each element must be a JSON
     * object.
     */
    public static Bundle parserGetAddressList(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            JSONArray array = json_main.optJSONArray(LIST);
            if (array != null) {
                ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    // DEFAULT_ADDRESS is kept as text. This code does not interpret which value
                    // marks the default address.
                    map.put(DEFAULT_ADDRESS, obj.optString(DEFAULT_ADDRESS));
                    map.put(ID, obj.optString(ID));
                    map.put(USER_ID, obj.optString(USER_ID));
                    map.put(NAME, obj.optString(NAME));
                    map.put(PHONE, obj.optString(PHONE));
                    map.put(ADDRESS, obj.optString(ADDRESS));
                    map.put(CITY_ID, obj.optString(CITY_ID));
                    map.put(CITY_NAME, obj.optString(CITY_NAME));
                    map.put(PROVINCE_NAME, obj.optString(PROVINCE_NAME));
                    list.add(map);
                }
                bundle.putSerializable(LIST, list);
            }
        }
        return bundle;
    }

    /**
     * 商城
     *
     * @param strJson
     * @return
     * @throws JSONException
     */
    public static Bundle parserGetIndexGoods(String strJson) throws JSONException {
        // Each item carries GOODS_ID. That constant is declared further down the class, which Java
        // allows for static constants referenced inside method bodies.
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            JSONArray array = json_main.optJSONArray(LIST);
            if (array != null) {
                ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(ID, obj.optString(ID));
                    map.put(PIC, obj.optString(PIC));
                    map.put(GOODS_ID, obj.optString(GOODS_ID));
                    list.add(map);
                }
                bundle.putSerializable(LIST, list);
            }
        }
        return bundle;
    }

    /**
     * Generic parser for responses that only report a status: the Bundle holds STATE and MESSAGE.
     */
    public static Bundle parserBase(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {

        }
        return bundle;
    }

    /**
     * IS_SAVE is stored as text via optString rather than as a boolean, so a numeric flag 1
     * becomes "1".
     */
    public static Bundle parserNewDetail(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            bundle.putString(IS_SAVE, json_main.optString(IS_SAVE));
        }
        return bundle;
    }

    /**
     * Status-only: the Bundle holds STATE and MESSAGE and nothing from the address itself.
     */
    public static Bundle parserEditAddress(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {

        }
        return bundle;
    }


    /**
     * On success the address id is returned as text under ADDRESS_ID, the same key parserLogin
     * uses for its own root field.
     */
    public static Bundle parserAddAddress(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            bundle.putString(ADDRESS_ID, json_main.optString(ADDRESS_ID));
        }
        return bundle;
    }

    /**
     * 最新上架产品
     *
     * @param strJson
     * @return
     * @throws JSONException
     */
    public static Bundle parserGetNewGoods(String strJson) throws JSONException {
        // Same item shape as parserGetIndexGoods plus NAME. An empty array is stored as an empty
        // list, and a missing one leaves LIST absent.
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            JSONArray array = json_main.optJSONArray(LIST);
            if (array != null) {
                ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(ID, obj.optString(ID));
                    map.put(NAME, obj.optString(NAME));
                    map.put(PIC, obj.optString(PIC));
                    map.put(GOODS_ID, obj.optString(GOODS_ID));
                    list.add(map);
                }
                bundle.putSerializable(LIST, list);
            }
        }
        return bundle;
    }

    /**
     * Item shape identical to parserGetNewGoods: id, name, pic and goods id, all as text.
     */
    public static Bundle parserGetMallHouseholdPage(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            JSONArray array = json_main.optJSONArray(LIST);
            if (array != null) {
                ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(ID, obj.optString(ID));
                    map.put(NAME, obj.optString(NAME));
                    map.put(PIC, obj.optString(PIC));
                    map.put(GOODS_ID, obj.optString(GOODS_ID));
                    list.add(map);
                }
                bundle.putSerializable(LIST, list);
            }
        }
        return bundle;
    }

    /**
     * Like parserGetMallHouseholdPage, but without GOODS_ID in each map.
     */
    public static Bundle parserGetMallBusinessPage(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            JSONArray array = json_main.optJSONArray(LIST);
            if (array != null) {
                ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(ID, obj.optString(ID));
                    map.put(NAME, obj.optString(NAME));
                    map.put(PIC, obj.optString(PIC));
                    list.add(map);
                }
                bundle.putSerializable(LIST, list);
            }
        }
        return bundle;
    }

    /**
     * On success LIST is always stored, possibly empty. The response must carry list as an array,
     * because its length is read without a null test.
     */
    public static Bundle parserGetSpecificScenes(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            JSONArray array = json_main.optJSONArray(LIST);
            ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put(ID, object.optString(ID));
                map.put(NAME, object.optString(NAME));
                map.put(PIC, object.optString(PIC));
                list.add(map);
            }
            bundle.putSerializable(LIST, list);
        }
        return bundle;
    }

    /**
     * Same precondition and shape as parserGetSpecificScenes: list must be an array, and each
     * element yields id, name and pic.
     */
    public static Bundle parserGetNewGoodsMore(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            JSONArray array = json_main.optJSONArray(LIST);
            ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put(ID, object.optString(ID));
                map.put(NAME, object.optString(NAME));
                map.put(PIC, object.optString(PIC));
                list.add(map);
            }
            bundle.putSerializable(LIST, list);
        }
        return bundle;
    }

    /**
     * PICS and ATTRIBUTE are arrays in parserGoodsDetail. ATTRIBUTE is an object keyed by name in
     * parserIndentDetail and parserApplyList, and an array whose first element is such an object
     * in parserCartsList, so the same key has three shapes.
     */
    public static final String PICS = "pics";
    public static final String ATTRIBUTE = "attribute";
    public static final String GOODS_PRICE = "goods_price";
    public static final String NUMBER = "number";
    public static final String PRICE = "price";

    /**
     * Flat product fields come first, then two optional arrays: PICS as a list of id and pic maps,
     * and ATTRIBUTE as a two-level list in which each attribute map may hold its own LIST of
     * option maps.
     */
    public static Bundle parserGoodsDetail(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            bundle.putString(IS_SAVE, json_main.optString(IS_SAVE));
            bundle.putString(NAME, json_main.optString(NAME));
            bundle.putString(SUBTITLE, json_main.optString(SUBTITLE));
            bundle.putString(PRICE, json_main.optString(PRICE));
            bundle.putString(NUMBER, json_main.optString(NUMBER));

            JSONArray pics_array = json_main.optJSONArray(PICS);
            if (pics_array != null) {
                ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < pics_array.length(); i++) {
                    JSONObject obj = pics_array.optJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(ID, obj.optString(ID));
                    map.put(PIC, obj.optString(PIC));
                    list.add(map);
                }
                bundle.putSerializable(PICS, list);
            }

            JSONArray attribute_array = json_main.optJSONArray(ATTRIBUTE);
            if (attribute_array != null) {
                // Map values are Object so that a nested ArrayList can sit beside the string
                // fields under LIST.
                ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
                for (int i = 0; i < attribute_array.length(); i++) {
                    JSONObject obj = attribute_array.optJSONObject(i);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put(ID, obj.optString(ID));
                    map.put(GOODS_ID, obj.optString(GOODS_ID));
                    map.put(PID, obj.optString(PID));
                    map.put(NAME, obj.optString(NAME));

                    // An attribute without an inner list gets no LIST key, so readers must allow
                    // map.get(LIST) to return null. Example:
                    // {"id":"2","name":"size","list":[{"id":"5","name":"L"}]} yields one attribute
                    // map whose LIST holds one option map with id "5", name "L", and empty
                    // goods_id and pid.
                    JSONArray array = obj.optJSONArray(LIST);
                    if (array != null) {
                        ArrayList<HashMap<String, String>> item_list = new ArrayList<HashMap<String, String>>();
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject item_obj = array.optJSONObject(j);
                            HashMap<String, String> item_map = new HashMap<String, String>();
                            item_map.put(ID, item_obj.optString(ID));
                            item_map.put(GOODS_ID, item_obj.optString(GOODS_ID));
                            item_map.put(PID, item_obj.optString(PID));
                            item_map.put(NAME, item_obj.optString(NAME));
                            item_list.add(item_map);
                        }
                        map.put(LIST, item_list);
                    }
                    list.add(map);
                }
                bundle.putSerializable(ATTRIBUTE, list);
            }

        }
        return bundle;
    }

    /**
     * INFO names an object, not an array, read only by parserOnlineConsultation. USER_NAME and
     * USER_LOGO come from the nested user objects in the device parsers.
     */
    public static final String INFO = "info";
    public static final String USER_NAME = "user_name";
    public static final String USER_LOGO = "user_logo";
    public static final String PIC_IDS = "pic_ids";
    public static final String PHOTO = "photo";


    /**
     * Combines two parts: the optional INFO object, whose fields are copied flat to the Bundle
     * root, and the optional LIST array, turned into ZiXunBean objects. Either part may be missing
     * without affecting the other, and neither is checked for emptiness.
     */
    public static Bundle parserOnlineConsultation(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            JSONObject infoObj = json_main.optJSONObject(INFO);
            if (infoObj != null) {
                bundle.putString(ID, infoObj.optString(ID));
                bundle.putString(NAME, infoObj.optString(NAME));
                bundle.putString(PIC, infoObj.optString(PIC));
                bundle.putString(PIC_IDS, infoObj.optString(PIC_IDS));
                bundle.putString(CONTENT, infoObj.optString(CONTENT));
                bundle.putString(PRICE, infoObj.optString(PRICE));
                bundle.putString(SUBTITLE, infoObj.optString(SUBTITLE));
                bundle.putString(URL, infoObj.optString(URL));
            }

            JSONArray array = json_main.optJSONArray(LIST);
            if (array != null) {
                ArrayList<ZiXunBean> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    ZiXunBean bean = new ZiXunBean();
                    bean.setLogo(obj.optString(LOGO));
                    bean.setNickname(obj.optString(NICKNAME));
                    bean.setId(obj.optString(ID));
                    bean.setUser_id(obj.optString(USER_ID));
                    // These keys are string literals here; no constant of this class holds them.
                    bean.setService_id(obj.optString("service_id"));
                    bean.setFrom_type(obj.optString("from_type"));
                    bean.setGoods_id(obj.optString(GOODS_ID));
                    bean.setGoods_type(obj.optString("goods_type"));
                    bean.setContent(obj.optString(CONTENT));
                    // The same PIC value is passed to both setPic and setPicPath.
                    bean.setPic(obj.optString(PIC));
                    bean.setPicPath(obj.optString(PIC));
                    bean.setAdd_time(obj.optString(ADD_TIME));
                    bean.setTime(obj.optString(TIME));
                    bean.setPhoto(obj.optString(PHOTO));
                    list.add(bean);
                }
                bundle.putSerializable(LIST, list);
            }
        }
        return bundle;
    }

    /**
     * GOODS_ID is declared here but is already used by earlier parsers. Static constants resolve
     * in method bodies regardless of their position in the class.
     */
    public static final String SHUFFLING_LIST = "shuffling_list";
    public static final String GOODS_ID = "goods_id";
    public static final String ACTIVITIE_LIST = "activitie_list";
    public static final String CLASS_LIST = "class_list";
    public static final String CLASS_ID = "class_id";


    /**
     * Reads three independent optional arrays. Each is stored under its own key only when present,
     * so a response may fill any subset of the three.
     */
    public static Bundle parserRecommendedPage(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            JSONArray shuffling_array = json_main.optJSONArray(SHUFFLING_LIST);
            if (shuffling_array != null) {
                // Stored under SHUFFLING_LIST, the key it was read from.
                ArrayList<HashMap<String, String>> shuffling_list = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < shuffling_array.length(); i++) {
                    JSONObject obj = shuffling_array.optJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(ID, obj.optString(ID));
                    map.put(GOODS_ID, obj.optString(GOODS_ID));
                    map.put(PIC, obj.optString(PIC));
                    shuffling_list.add(map);
                }
                bundle.putSerializable(SHUFFLING_LIST, shuffling_list);
            }
            JSONArray activitie_array = json_main.optJSONArray(ACTIVITIE_LIST);
            if (activitie_array != null) {
                ArrayList<HashMap<String, String>> activitie_list = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < activitie_array.length(); i++) {
                    JSONObject obj = activitie_array.optJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(ID, obj.optString(ID));
                    map.put(NAME, obj.optString(NAME));
                    map.put(PIC, obj.optString(PIC));
                    activitie_list.add(map);
                }
                bundle.putSerializable(ACTIVITIE_LIST, activitie_list);
            }
            JSONArray class_array = json_main.optJSONArray(CLASS_LIST);
            if (class_array != null) {
                // Each class map holds id and name as strings and, when the class has an inner
                // list, an ArrayList of item maps under LIST; the values are Object so both kinds
                // fit.
                ArrayList<HashMap<String, Object>> class_list = new ArrayList<HashMap<String, Object>>();
                for (int i = 0; i < class_array.length(); i++) {
                    JSONObject obj = class_array.optJSONObject(i);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put(ID, obj.optString(ID));
                    map.put(NAME, obj.optString(NAME));

                    // The item list is allocated for every class but put into the map only when
                    // the inner list exists, so a class with no list has no LIST key rather than
                    // an empty one.
                    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                    JSONArray array = obj.optJSONArray(LIST);
                    if (array != null) {
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject item_obj = array.optJSONObject(j);
                            HashMap<String, String> item_map = new HashMap<String, String>();
                            item_map.put(ID, item_obj.optString(ID));
                            item_map.put(CLASS_ID, item_obj.optString(CLASS_ID));
                            item_map.put(GOODS_ID, item_obj.optString(GOODS_ID));
                            item_map.put(PIC, item_obj.optString(PIC));
                            list.add(item_map);
                        }
                        map.put(LIST, list);
                    }
                    class_list.add(map);
                }
                bundle.putSerializable(CLASS_LIST, class_list);
            }
        }
        return bundle;
    }

    /**
     * Order keys shared by the payment, no-payment, exchange, logistics and detail parsers.
     * Changing a value changes the field read in all of them.
     */
    public static final String INDENT_NUMBER = "indent_number";
    public static final String STATUS = "status";
    public static final String PAY_TIME = "pay_time";
    public static final String RETURN_STATUS = "return_status";
    public static final String APPLY_TIME = "apply_time";
    public static final String HIDDEN = "hidden";
    public static final String INVOICE_TYPE = "invoice_type";
    public static final String INVOICE_NAME = "invoice_name";
    public static final String INVOICE_CONTENT = "invoice_content";
    public static final String LOGISTICS_COMPANY = "logistics_company";
    public static final String NUMBER_LOGISTICS = "number_logistics";
    public static final String RETURN_LOGISTICS = "return_logistics";
    public static final String GOOD_COUNT = "goods_count";
    public static final String GOODS = "goods";
    public static final String GOODS_PIC = "goods_pic";
    public static final String GOODS_NAME = "goods_name";

    /**
     * Each order becomes a map of flat text fields plus GOODS, a list of maps with picture, name
     * and goods id. Preconditions: on success the response holds list as an array, and every order
     * holds goods as an array, since both lengths are read without a null test.
     */
    public static Bundle parserPaymentList(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            JSONArray array = json_main.optJSONArray(LIST);
            ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put(ID, object.optString(ID));
                map.put(USER_ID, object.optString(USER_ID));
                map.put(INDENT_NUMBER, object.optString(INDENT_NUMBER));
                map.put(STATUS, object.optString(STATUS));
                map.put(PAY_TIME, object.optString(PAY_TIME));
                map.put(RETURN_STATUS, object.optString(RETURN_STATUS));
                map.put(APPLY_TIME, object.optString(APPLY_TIME));
                map.put(ADD_TIME, object.optString(ADD_TIME));
                map.put(HIDDEN, object.optString(HIDDEN));
                map.put(ADDRESS_ID, object.optString(ADDRESS_ID));
                map.put(INVOICE_TYPE, object.optString(INVOICE_TYPE));
                map.put(INVOICE_NAME, object.optString(INVOICE_NAME));
                map.put(INVOICE_CONTENT, object.optString(INVOICE_CONTENT));
                map.put(LOGISTICS_COMPANY, object.optString(LOGISTICS_COMPANY));
                map.put(NUMBER_LOGISTICS, object.optString(NUMBER_LOGISTICS));
                map.put(RETURN_LOGISTICS, object.optString(RETURN_LOGISTICS));
                // GOOD_COUNT's text is "goods_count", although the constant name lacks the s, so
                // check the value, not the name, against the response.
                map.put(GOOD_COUNT, object.optString(GOOD_COUNT));


                JSONArray goodArray = object.optJSONArray(GOODS);
                ArrayList<Map<String, String>> goodList = new ArrayList<>();
                for (int j = 0; j < goodArray.length(); j++) {
                    JSONObject obj = goodArray.optJSONObject(j);
                    Map<String, String> goodMap = new HashMap<String, String>();
                    goodMap.put(GOODS_PIC, obj.optString(GOODS_PIC));
                    goodMap.put(GOODS_NAME, obj.optString(GOODS_NAME));
                    goodMap.put(GOODS_ID, obj.optString(GOODS_ID));
                    goodList.add(goodMap);
                }
                // GOODS is put even when the order's goods array is empty, which gives an empty
                // list.
                map.put(GOODS, goodList);
                list.add(map);
            }
            bundle.putSerializable(LIST, list);
        }
        return bundle;
    }

    /**
     * INDENT_ID is read at the root by the order-submission parsers and per goods item in
     * parserIndentDetail.
     */
    public static final String INDENT_ID = "indent_id";

    /**
     * A lighter order shape than parserPaymentList: id, number, status and goods count plus the
     * same GOODS list, under the same array preconditions.
     */
    public static Bundle parserNoPaymentList(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            JSONArray array = json_main.optJSONArray(LIST);
            ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put(ID, object.optString(ID));
                map.put(INDENT_NUMBER, object.optString(INDENT_NUMBER));
                map.put(STATUS, object.optString(STATUS));
                map.put(GOOD_COUNT, object.optString(GOOD_COUNT));

                JSONArray goodArray = object.optJSONArray(GOODS);
                ArrayList<Map<String, String>> goodList = new ArrayList<>();
                for (int j = 0; j < goodArray.length(); j++) {
                    JSONObject obj = goodArray.optJSONObject(j);
                    Map<String, String> goodMap = new HashMap<String, String>();
                    goodMap.put(GOODS_PIC, obj.optString(GOODS_PIC));
                    goodMap.put(GOODS_NAME, obj.optString(GOODS_NAME));
                    goodMap.put(GOODS_ID, obj.optString(GOODS_ID));
                    goodList.add(goodMap);
                }
                map.put(GOODS, goodList);
                list.add(map);
            }
            bundle.putSerializable(LIST, list);
        }
        return bundle;
    }

    /**
     * Same fields as parserPaymentList in a different order. The order of put calls does not
     * affect the resulting HashMap.
     */
    public static Bundle parserExchangeList(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            JSONArray array = json_main.optJSONArray(LIST);
            ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put(ID, object.optString(ID));
                map.put(USER_ID, object.optString(USER_ID));
                map.put(PAY_TIME, object.optString(PAY_TIME));
                map.put(RETURN_STATUS, object.optString(RETURN_STATUS));
                map.put(ADD_TIME, object.optString(ADD_TIME));
                map.put(HIDDEN, object.optString(HIDDEN));
                map.put(ADDRESS_ID, object.optString(ADDRESS_ID));
                map.put(INVOICE_TYPE, object.optString(INVOICE_TYPE));
                map.put(INVOICE_NAME, object.optString(INVOICE_NAME));
                map.put(INVOICE_CONTENT, object.optString(INVOICE_CONTENT));
                map.put(LOGISTICS_COMPANY, object.optString(LOGISTICS_COMPANY));
                map.put(NUMBER_LOGISTICS, object.optString(NUMBER_LOGISTICS));
                map.put(RETURN_LOGISTICS, object.optString(RETURN_LOGISTICS));
                map.put(INDENT_NUMBER, object.optString(INDENT_NUMBER));
                map.put(STATUS, object.optString(STATUS));
                map.put(APPLY_TIME, object.optString(APPLY_TIME));
                map.put(GOOD_COUNT, object.optString(GOOD_COUNT));

                JSONArray goodArray = object.optJSONArray(GOODS);
                ArrayList<Map<String, String>> goodList = new ArrayList<>();
                for (int j = 0; j < goodArray.length(); j++) {
                    JSONObject obj = goodArray.optJSONObject(j);
                    Map<String, String> goodMap = new HashMap<String, String>();
                    goodMap.put(GOODS_PIC, obj.optString(GOODS_PIC));
                    goodMap.put(GOODS_NAME, obj.optString(GOODS_NAME));
                    goodMap.put(GOODS_ID, obj.optString(GOODS_ID));
                    goodList.add(goodMap);
                }
                map.put(GOODS, goodList);
                list.add(map);
            }
            bundle.putSerializable(LIST, list);
        }
        return bundle;
    }

    public static final String VALUES = "values";

    /**
     * VALUES is read with optString, so if the response sends an array or object there, the map
     * holds its JSON text and the caller must parse it.
     */
    public static Bundle parserCommodityParameterPage(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            JSONArray array = json_main.optJSONArray(LIST);
            ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put(ID, object.optString(ID));
                map.put(NAME, object.optString(NAME));
                map.put(GOODS_ID, object.optString(GOODS_ID));
                map.put(VALUES, object.optString(VALUES));
                list.add(map);
            }
            bundle.putSerializable(LIST, list);
        }
        return bundle;
    }

    /**
     * Keys of conversation and message entries. NO_READ_NUMBER is read by both parserMessageList
     * and parserMessageDetail.
     */
    public static final String FRIEND_ID = "friend_id";
    public static final String FRIEND_NAME = "friend_name";
    public static final String FRIEND_LOGO = "friend_logo";
    public static final String NO_READ_NUMBER = "no_read_number";
    public static final String FROM_ID = "from_id";
    public static final String TO_ID = "to_id";

    /**
     * Builds ConversationBean objects in the response's array order, with NO_READ_NUMBER passed as
     * text. On success, LIST must be an array.
     */
    public static Bundle parserMessageList(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            JSONArray array = json_main.optJSONArray(LIST);
            ArrayList<ConversationBean> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                ConversationBean bean = new ConversationBean();
                bean.setFriend_id(object.optString(FRIEND_ID));
                bean.setFriend_name(object.optString(FRIEND_NAME));
                bean.setFriend_logo(object.optString(FRIEND_LOGO));
                bean.setNo_read_number(object.optString(NO_READ_NUMBER));
                bean.setAdd_time(object.optString(ADD_TIME));
                bean.setContent(object.optString(CONTENT));
                bean.setPic(object.optString(PIC));
                list.add(bean);
            }
            bundle.putSerializable(LIST, list);
        }
        return bundle;
    }

    /**
     * Builds SixinBean objects carrying FROM_ID and TO_ID as given, in array order. On success,
     * LIST must be an array, and each element must be an object.
     */
    public static Bundle parserMessageDetail(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            JSONArray array = json_main.optJSONArray(LIST);
            ArrayList<SixinBean> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                SixinBean bean = new SixinBean();
                bean.setLogo(object.optString(LOGO));
                bean.setNickname(object.optString(NICKNAME));
                bean.setId(object.optString(ID));
                bean.setFrom_id(object.optString(FROM_ID));
                bean.setTo_id(object.optString(TO_ID));
                bean.setContent(object.optString(CONTENT));
                bean.setPic(object.optString(PIC));
                bean.setAdd_time(object.optString(ADD_TIME));
                bean.setNo_read_number(object.optString(NO_READ_NUMBER));
                bean.setTime(object.optString(TIME));
                list.add(bean);
            }
            bundle.putSerializable(LIST, list);
        }
        return bundle;
    }

    /**
     * TOTALE is "TotalE" in mixed case, which must match the response field exactly.
     */
    public static final String DISTANCE = "distance";
    public static final String TOTALE = "TotalE";
    public static final String TREES = "trees";
    public static final String PROFIT = "profit";
    public static final String TOTAL_POWER = "total_power";
    public static final String USER_INFO = "user_info";
    public static final String IS_ATTENTION = "is_attention";

    /**
     * Flattens each device entry into one map: its own fields plus, when a user_info object
     * exists, the user fields. USER_ID therefore comes from the nested object, not from the device
     * entry.
     */
    public static Bundle parserGetDevicesByUser(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            JSONArray array = json_main.optJSONArray(LIST);
            ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put(ID, object.optString(ID));
                map.put(LNG, object.optString(LNG));
                map.put(LAT, object.optString(LAT));
                map.put(DISTANCE, object.optString(DISTANCE));
                map.put(TOTALE, object.optString(TOTALE));
                map.put(TREES, object.optString(TREES));
                map.put(PROFIT, object.optString(PROFIT));
                map.put(TOTAL_POWER, object.optString(TOTAL_POWER));
                //user info
                JSONObject userinfo_object = object.optJSONObject(USER_INFO);
                // Without user_info the four user keys are absent, so map.get(USER_ID) returns
                // null for such devices instead of "".
                if (userinfo_object != null) {
                    map.put(USER_ID, userinfo_object.optString(USER_ID));
                    map.put(USER_NAME, userinfo_object.optString(USER_NAME));
                    map.put(USER_LOGO, userinfo_object.optString(USER_LOGO));
                    map.put(IS_ATTENTION, userinfo_object.optString(IS_ATTENTION));
                }
                list.add(map);
            }
            bundle.putSerializable(LIST, list);
        }
        return bundle;
    }

    /**
     * Parses the same entry shape as parserGetDevicesByUser, step for step, including the
     * flattening of user_info.
     */
    public static Bundle parserGetDevicesByDevice(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            JSONArray array = json_main.optJSONArray(LIST);
            ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put(ID, object.optString(ID));
                map.put(LNG, object.optString(LNG));
                map.put(LAT, object.optString(LAT));
                map.put(DISTANCE, object.optString(DISTANCE));
                map.put(TOTALE, object.optString(TOTALE));
                map.put(TREES, object.optString(TREES));
                map.put(PROFIT, object.optString(PROFIT));
                map.put(TOTAL_POWER, object.optString(TOTAL_POWER));
                //user info
                JSONObject userinfo_object = object.optJSONObject(USER_INFO);
                if (userinfo_object != null) {
                    map.put(USER_ID, userinfo_object.optString(USER_ID));
                    map.put(USER_NAME, userinfo_object.optString(USER_NAME));
                    map.put(USER_LOGO, userinfo_object.optString(USER_LOGO));
                    map.put(IS_ATTENTION, userinfo_object.optString(IS_ATTENTION));
                }
                list.add(map);
            }
            bundle.putSerializable(LIST, list);
        }
        return bundle;
    }

    /**
     * Mixed-case keys such as "DayE" and "nowE" must match the response exactly.
     */
    public static final String DAYE = "DayE";
    public static final String TODAYREDUCEEMISSIONS = "todayReduceEmissions";
    public static final String TOTALREDUCEEMISSIONS = "totalReduceEmissions";
    public static final String NOWE = "nowE";
    public static final String NOWREDUCEEMISSIONS = "nowReduceEmissions";
    public static final String NOWPROFIT = "nowProfit";

    /**
     * Copies summary values as text, then turns the LIST object, a map from time label to number,
     * into DataContent entries. Example: {"08":1.5,"09":2} gives two entries, time "08" with value
     * 1.5 and time "09" with value 2.0, before sorting.
     */
    public static Bundle parserRealTimePage(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            bundle.putString(DAYE, json_main.optString(DAYE));
            bundle.putString(TODAYREDUCEEMISSIONS, json_main.optString(TODAYREDUCEEMISSIONS));
            bundle.putString(TOTALREDUCEEMISSIONS, json_main.optString(TOTALREDUCEEMISSIONS));
            bundle.putString(TREES, json_main.optString(TREES));
            bundle.putString(PROFIT, json_main.optString(PROFIT));
            bundle.putString(NOWE, json_main.optString(NOWE));
            bundle.putString(NOWREDUCEEMISSIONS, json_main.optString(NOWREDUCEEMISSIONS));
            bundle.putString(NOWPROFIT, json_main.optString(NOWPROFIT));

            // The list is created before the object check, so a missing or non-object LIST still
            // produces an empty list in the Bundle.
            ArrayList<DataContent> list = new ArrayList<>();
            JSONObject list_object = json_main.optJSONObject(LIST);
            if (list_object != null) {
                // The org.json API does not promise any key iteration order for a JSONObject, so
                // the entries are collected as they come and sorted afterwards.
                Iterator<String> it = list_object.keys();
                while (it.hasNext()) {
                    DataContent content = new DataContent();
                    String key = it.next().toString();
                    // optDouble returns NaN for a value that is not a number, so a bad entry stays
                    // in the list with a NaN value instead of failing the parse.
                    double value = list_object.optDouble(key);
                    content.setTime(key);
                    content.setValue(value);
                    list.add(content);
                }
            }
            // The final order is entirely up to the SortByKey comparator; sorting an empty list
            // does nothing.
            Collections.sort(list, new SortByKey());
            bundle.putSerializable(LIST, list);
        }
        return bundle;
    }

    /**
     * E is the key "E", read only by parserCalculationSaveCarbon.
     */
    public static final String E = "E";
    public static final String REDUCEEMISSIONS = "reduceEmissions";

    /**
     * Copies E, REDUCEEMISSIONS and PROFIT as text. The same PROFIT key also appears in the device
     * maps and in parserRealTimePage.
     */
    public static Bundle parserCalculationSaveCarbon(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            bundle.putString(E, json_main.optString(E));
            bundle.putString(REDUCEEMISSIONS, json_main.optString(REDUCEEMISSIONS));
            bundle.putString(PROFIT, json_main.optString(PROFIT));
        }
        return bundle;
    }

    /**
     * Unlike parserRealTimePage, it copies only the three now-prefixed values before building the
     * sorted DataContent list.
     */
    public static Bundle parserDailyInterface(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            bundle.putString(NOWE, json_main.optString(NOWE));
            bundle.putString(NOWREDUCEEMISSIONS, json_main.optString(NOWREDUCEEMISSIONS));
            bundle.putString(NOWPROFIT, json_main.optString(NOWPROFIT));

            ArrayList<DataContent> list = new ArrayList<>();
            JSONObject list_object = json_main.optJSONObject(LIST);
            if (list_object != null) {
                Iterator<String> it = list_object.keys();
                while (it.hasNext()) {
                    DataContent content = new DataContent();
                    String key = it.next().toString();
                    double value = list_object.optDouble(key);
                    content.setTime(key);
                    content.setValue(value);
                    list.add(content);
                }
            }
            Collections.sort(list, new SortByKey());
            bundle.putSerializable(LIST, list);
        }
        return bundle;
    }

    /**
     * Month view with the same structure as parserDailyInterface. An empty LIST object still yields
     * an empty list.
     */
    public static Bundle parserMonthInterface(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            bundle.putString(NOWE, json_main.optString(NOWE));
            bundle.putString(NOWREDUCEEMISSIONS, json_main.optString(NOWREDUCEEMISSIONS));
            bundle.putString(NOWPROFIT, json_main.optString(NOWPROFIT));

            ArrayList<DataContent> list = new ArrayList<>();
            JSONObject list_object = json_main.optJSONObject(LIST);
            if (list_object != null) {
                Iterator<String> it = list_object.keys();
                while (it.hasNext()) {
                    DataContent content = new DataContent();
                    String key = it.next().toString();
                    double value = list_object.optDouble(key);
                    content.setTime(key);
                    content.setValue(value);
                    list.add(content);
                }
            }
            Collections.sort(list, new SortByKey());
            bundle.putSerializable(LIST, list);
        }
        return bundle;
    }

    /**
     * Year view with the same structure as parserDailyInterface.
     */
    public static Bundle parserYearInterface(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            bundle.putString(NOWE, json_main.optString(NOWE));
            bundle.putString(NOWREDUCEEMISSIONS, json_main.optString(NOWREDUCEEMISSIONS));
            bundle.putString(NOWPROFIT, json_main.optString(NOWPROFIT));

            ArrayList<DataContent> list = new ArrayList<>();
            JSONObject list_object = json_main.optJSONObject(LIST);
            if (list_object != null) {
                Iterator<String> it = list_object.keys();
                while (it.hasNext()) {
                    DataContent content = new DataContent();
                    String key = it.next().toString();
                    double value = list_object.optDouble(key);
                    content.setTime(key);
                    content.setValue(value);
                    list.add(content);
                }
            }
            Collections.sort(list, new SortByKey());
            bundle.putSerializable(LIST, list);
        }
        return bundle;
    }

    /**
     * All-time view with the same structure as parserDailyInterface.
     */
    public static Bundle parserAllInterface(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            bundle.putString(NOWE, json_main.optString(NOWE));
            bundle.putString(NOWREDUCEEMISSIONS, json_main.optString(NOWREDUCEEMISSIONS));
            bundle.putString(NOWPROFIT, json_main.optString(NOWPROFIT));

            ArrayList<DataContent> list = new ArrayList<>();
            JSONObject list_object = json_main.optJSONObject(LIST);
            if (list_object != null) {
                Iterator<String> it = list_object.keys();
                while (it.hasNext()) {
                    DataContent content = new DataContent();
                    String key = it.next().toString();
                    double value = list_object.optDouble(key);
                    content.setTime(key);
                    content.setValue(value);
                    list.add(content);
                }
            }
            Collections.sort(list, new SortByKey());
            bundle.putSerializable(LIST, list);
        }
        return bundle;
    }

    public static final String MALL_REPLY = "mall_reply";
    public static final String GOODS_EVALUATION = "goods_evaluation";
    public static final String LOGISTICS_EVALUATION = "logistics_evaluation";

    /**
     * Each comment map carries author fields and both evaluation values as text. MALL_REPLY is ""
     * when the comment has none. On success, LIST must be an array.
     */
    public static Bundle parserCommentList(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            JSONArray array = json_main.optJSONArray(LIST);
            ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put(UID, object.optString(UID));
                map.put(NICKNAME, object.optString(NICKNAME));
                map.put(LOGO, object.optString(LOGO));
                map.put(ID, object.optString(ID));
                map.put(CONTENT, object.optString(CONTENT));
                map.put(MALL_REPLY, object.optString(MALL_REPLY));
                map.put(GOODS_EVALUATION, object.optString(GOODS_EVALUATION));
                map.put(ADD_TIME, object.optString(ADD_TIME));
                map.put(LOGISTICS_EVALUATION, object.optString(LOGISTICS_EVALUATION));
                list.add(map);
            }
            bundle.putSerializable(LIST, list);
        }

        return bundle;
    }

    /**
     * GOODS_ATTRIBUTE holds an array of attributes, each with its own option list, while ATTRIBUTE
     * in the same cart entry holds an object mapping each attribute name to one option object
     * carrying SON_ID and SON_NAME.
     */
    public static final String GOODS_ATTRIBUTE = "goods_attribute";
    public static final String SON_ID = "son_id";

    /**
     * Builds one ProduceBean per cart entry in two passes: GOODS_ATTRIBUTE gives the attribute
     * list stored with setAttrs, and ATTRIBUTE gives one option per attribute name. Each of those
     * options is matched back by name against the attribute list and stored with setAttr.
     */
    public static Bundle parserCartsList(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            JSONArray array = json_main.optJSONArray(LIST);
            ArrayList<ProduceBean> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                ProduceBean bean = new ProduceBean();
                bean.setId(object.optString(ID));
                bean.setUser_id(object.optString(USER_ID));
                bean.setGoods_id(object.optString(GOODS_ID));
                bean.setGoods_number(object.optString(GOODS_NUMBER));
                bean.setGoods_price(object.optString(GOODS_PRICE));
                bean.setTotal_price(object.optString(TOTAL_PRICE));
                bean.setName(object.optString(NAME));
                bean.setPic(object.optString(PIC));

                // Optional. Without it, setAttrs is never called for this bean, and the second
                // pass below adds nothing while getAttrs() returns null.
                JSONArray goodsAttribute = object.optJSONArray(GOODS_ATTRIBUTE);
                if (goodsAttribute != null) {
                    List<ProduceBean.Attribute> attrs = new ArrayList<>();
                    for (int j = 0; j < goodsAttribute.length(); j++) {
                        JSONObject objAttr = goodsAttribute.optJSONObject(j);
                        // Attribute is an inner class of ProduceBean, so it is created through an
                        // existing bean instance; SubAttribute likewise needs an Attribute
                        // instance.
                        ProduceBean.Attribute attr = bean.new Attribute();
                        attr.setId(objAttr.optString(ID));
                        attr.setGoods_id(objAttr.optString(GOODS_ID));
                        attr.setPid(objAttr.optString(PID));
                        attr.setName(objAttr.optString(NAME));

                        JSONArray arr = objAttr.optJSONArray(LIST);
                        if (arr != null) {
                            List<ProduceBean.Attribute.SubAttribute> subAttrs = new ArrayList<>();
                            for (int k = 0; k < arr.length(); k++) {
                                JSONObject o = arr.optJSONObject(k);
                                ProduceBean.Attribute.SubAttribute sub = attr.new SubAttribute();
                                sub.setId(o.optString(ID));
                                sub.setGoods_id(o.optString(GOODS_ID));
                                sub.setPid(o.optString(PID));
                                sub.setName(o.optString(NAME));
                                subAttrs.add(sub);
                            }
                            attr.setAttrs(subAttrs);
                        }
                        attrs.add(attr);
                    }
                    bean.setAttrs(attrs);
                }
                // Only the first element of ATTRIBUTE is read, as an object whose keys are
                // attribute names and whose values are option objects.
                JSONArray arrAttribute = object.optJSONArray(ATTRIBUTE);
                if (arrAttribute != null && arrAttribute.length() > 0) {
                    JSONObject objAttribute = arrAttribute.optJSONObject(0);
                    if (objAttribute != null) {
                        Iterator<String> keys = objAttribute.keys();
                        List<ProduceBean.Attribute> attrs = new ArrayList<>();
                        while (keys.hasNext()) {
                            String next = keys.next();
                            // An entry is built only when the attribute list from the first pass
                            // exists. Otherwise the keys are walked but nothing is added, and
                            // setAttr receives an empty list.
                            if (bean.getAttrs() != null) {
                                ProduceBean.Attribute attr = bean.new Attribute();
                                // Finds the first attribute from the first pass whose name equals
                                // the key and copies its ids and name. When no name matches, attr
                                // keeps its initial fields and only gains the sub-attribute.
                                for (int j = 0; j < bean.getAttrs().size(); j++) {
                                    ProduceBean.Attribute attribute = bean.getAttrs().get(j);
                                    if (attribute.getName().equals(next)) {
                                        attr.setGoods_id(attribute.getGoods_id());
                                        attr.setId(attribute.getId());
                                        attr.setPid(attribute.getPid());
                                        attr.setName(next);
                                        break;
                                    }
                                }
                                // Option mapping: SON_ID becomes the sub-attribute id, SON_NAME
                                // its name, and the option's ID its goods id. Example: key "color"
                                // with {"son_id":"7","son_name":"red","id":"3"}, given a
                                // first-pass attribute named color, yields attribute "color"
                                // holding one sub-attribute with id "7", name "red" and goods id
                                // "3".
                                JSONObject objSub = objAttribute.optJSONObject(next);
                                List<ProduceBean.Attribute.SubAttribute> subList = new ArrayList<>();
                                ProduceBean.Attribute.SubAttribute subAttr = attr.new SubAttribute();
                                subAttr.setId(objSub.optString(SON_ID));
                                subAttr.setName(objSub.optString(SON_NAME));
                                subAttr.setGoods_id(objSub.optString(ID));
                                subList.add(subAttr);
                                attr.setAttrs(subList);
                                attrs.add(attr);
                            }

                        }
                        // setAttr and setAttrs are different methods: the per-name options go
                        // through setAttr, and the first-pass list through setAttrs.
                        bean.setAttr(attrs);
                    }
                }

                list.add(bean);
            }
            bundle.putSerializable(LIST, list);
        }
        return bundle;
    }

    /**
     * Returns the order id, order number and amount as text. MONEY is declared just below, which
     * is legal for a static constant used inside a method.
     */
    public static Bundle parserSubmitOrders(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            bundle.putString(INDENT_ID, json_main.optString(INDENT_ID));
            bundle.putString(INDENT_NUMBER, json_main.optString(INDENT_NUMBER));
            bundle.putString(MONEY, json_main.optString(MONEY));
        }
        return bundle;
    }

    public static final String MONEY = "money";

    /**
     * Reads the same three fields as parserSubmitOrders, all as text.
     */
    public static Bundle parserToBuy(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            bundle.putString(INDENT_ID, json_main.optString(INDENT_ID));
            bundle.putString(INDENT_NUMBER, json_main.optString(INDENT_NUMBER));
            bundle.putString(MONEY, json_main.optString(MONEY));
        }
        return bundle;
    }

    /**
     * Declared after some of their uses; Java resolves static constants in method bodies
     * regardless of textual order.
     */
    public static final String GOODS_NUMBER = "goods_number";
    public static final String TOTAL_PRICE = "total_price";
    public static final String SON_NAME = "son_name";
    public static final String EXPANSION = "expansion";

    /**
     * Combines four parts of an order response: flat order fields, the optional GOODS list with
     * per-item attributes, the first ADDRESS entry, and the optional EXPANSION object, whose
     * fields are flattened into the Bundle root.
     */
    public static Bundle parserIndentDetail(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            bundle.putString(INDENT_ID, json_main.optString(INDENT_ID));
            bundle.putString(STATUS, json_main.optString(STATUS));
            bundle.putString(INDENT_NUMBER, json_main.optString(INDENT_NUMBER));
            bundle.putString(PAY_TIME, json_main.optString(PAY_TIME));
            bundle.putString(APPLY_TIME, json_main.optString(APPLY_TIME));
            bundle.putString(ADD_TIME, json_main.optString(ADD_TIME));

            JSONArray goodsArray = json_main.optJSONArray(GOODS);
            if (goodsArray != null) {
                ArrayList<HashMap<String, Object>> goodList = new ArrayList<HashMap<String, Object>>();
                for (int i = 0; i < goodsArray.length(); i++) {
                    HashMap<String, Object> goodMap = new HashMap<String, Object>();
                    JSONObject o = goodsArray.optJSONObject(i);
                    goodMap.put(ID, o.optString(ID));
                    goodMap.put(USER_ID, o.optString(USER_ID));
                    goodMap.put(INDENT_ID, o.optString(INDENT_ID));
                    goodMap.put(GOODS_ID, o.optString(GOODS_ID));
                    goodMap.put(GOODS_NAME, o.optString(GOODS_NAME));
                    goodMap.put(GOODS_NUMBER, o.optString(GOODS_NUMBER));
                    goodMap.put(PIC, o.optString(PIC));
                    goodMap.put(GOODS_PRICE, o.optString(GOODS_PRICE));
                    goodMap.put(TOTAL_PRICE, o.optString(TOTAL_PRICE));
                    goodMap.put(STATUS, o.optString(STATUS));
                    goodMap.put(REASON, o.optString(REASON));
                    // ATTRIBUTE is an object keyed by attribute name. Each key becomes one map
                    // holding that name under NAME plus the option's son_id, son_name and id.
                    // Every value under a key must be an object.
                    JSONObject objAttribute = o.optJSONObject(ATTRIBUTE);
                    if (objAttribute != null) {
                        Iterator<String> keys = objAttribute.keys();
                        ArrayList<HashMap<String, String>> attrList = new ArrayList<HashMap<String, String>>();
                        while (keys.hasNext()) {
                            String next = keys.next();
                            JSONObject objSub = objAttribute.optJSONObject(next);
                            HashMap<String, String> map = new HashMap<>();
                            map.put(SON_ID, objSub.optString(SON_ID));
                            map.put(SON_NAME, objSub.optString(SON_NAME));
                            map.put(ID, objSub.optString(ID));
                            map.put(NAME, next);
                            attrList.add(map);
                        }
                        goodMap.put(ATTRIBUTE, attrList);
                    }
                    goodList.add(goodMap);
                }
                bundle.putSerializable(GOODS, goodList);
            }

            // Only element 0 of ADDRESS is used. Its ID and NAME become the bundle's ID and NAME.
            // An empty ADDRESS leaves them out, as a missing one does.
            JSONArray address_array = json_main.optJSONArray(ADDRESS);
            if (address_array != null && address_array.length() > 0) {
                JSONObject address_object = address_array.optJSONObject(0);
                bundle.putString(ID, address_object.optString(ID));
                bundle.putString(USER_ID, address_object.optString(USER_ID));
                bundle.putString(NAME, address_object.optString(NAME));
                bundle.putString(PHONE, address_object.optString(PHONE));
                bundle.putString(ADDRESS, address_object.optString(ADDRESS));
                bundle.putString(CITY_ID, address_object.optString(CITY_ID));
            }

            // EXPANSION fields share the Bundle root with the order and address fields, so any key
            // added here replaces a root value of the same name written earlier.
            JSONObject expansion_object = json_main.optJSONObject(EXPANSION);
            if (expansion_object != null) {
                bundle.putString(CONTENT, expansion_object.optString(CONTENT));
                bundle.putString(RETURN_STATUS, expansion_object.optString(RETURN_STATUS));
                bundle.putString(RETURN_LOGISTICS, expansion_object.optString(RETURN_LOGISTICS));
                // RETURN_COMPANY is declared after this method; a static constant may be used
                // before its declaration inside a method body.
                bundle.putString(RETURN_COMPANY, expansion_object.optString(RETURN_COMPANY));
                bundle.putString(INVOICE_NAME, expansion_object.optString(INVOICE_NAME));
                bundle.putString(INVOICE_CONTENT, expansion_object.optString(INVOICE_CONTENT));
                bundle.putString(LOGISTICS_COMPANY, expansion_object.optString(LOGISTICS_COMPANY));
                bundle.putString(NUMBER_LOGISTICS, expansion_object.optString(NUMBER_LOGISTICS));
            }
            // The "communt" key is a literal with no matching constant, so callers must read it
            // with the same literal text.
            bundle.putString("communt", json_main.optString("communt"));

        }
        return bundle;
    }

    public static final String RETURN_COMPANY = "return_company";

    /**
     * Builds ProduceBean items from GOODS only when the array is non-empty; an empty array leaves
     * GOODS absent. Each item's ATTRIBUTE object, keyed by attribute name, becomes a list of
     * single-option attributes stored with setAttr.
     */
    public static Bundle parserApplyList(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            JSONArray arrGoods = json_main.optJSONArray(GOODS);
            if (arrGoods != null && arrGoods.length() > 0) {
                ArrayList<ProduceBean> goods = new ArrayList<>();
                for (int i = 0; i < arrGoods.length(); i++) {
                    JSONObject object = arrGoods.optJSONObject(i);
                    ProduceBean bean = new ProduceBean();
                    bean.setId(object.optString(ID));
                    bean.setUser_id(object.optString(USER_ID));
                    bean.setGoods_id(object.optString(GOODS_ID));
                    // The bean's name comes from GOODS_NAME here, not from NAME as in
                    // parserCartsList.
                    bean.setName(object.optString(GOODS_NAME));

                    JSONObject objAttribute = object.optJSONObject(ATTRIBUTE);
                    if (objAttribute != null) {
                        Iterator<String> keys = objAttribute.keys();
                        List<ProduceBean.Attribute> attrs = new ArrayList<ProduceBean.Attribute>();
                        while (keys.hasNext()) {
                            String next = keys.next();
                            JSONObject objSub = objAttribute.optJSONObject(next);
                            ProduceBean.Attribute attr = bean.new Attribute();
                            // An attribute whose value is not an object is still added, without a
                            // name or options, so the list length equals the number of keys.
                            if (objSub != null) {
                                attr.setName(next);
                                List<ProduceBean.Attribute.SubAttribute> subAttrs = new ArrayList<>();
                                ProduceBean.Attribute.SubAttribute subAttribute = attr.new SubAttribute();
                                subAttribute.setId(objSub.optString(ID));
                                // The mapping differs from parserCartsList: here the option's ID
                                // becomes the sub-attribute id and SON_ID its goods id. Code
                                // reading beans from both parsers must account for this.
                                subAttribute.setGoods_id(objSub.optString(SON_ID));
                                subAttribute.setName(objSub.optString(SON_NAME));
                                subAttrs.add(subAttribute);
                                attr.setAttrs(subAttrs);
                            }
                            attrs.add(attr);
                        }
                        bean.setAttr(attrs);
                    }
                    bean.setGoods_number(object.optString(GOODS_NUMBER));
                    bean.setPic(object.optString(PIC));
                    bean.setGoods_price(object.optString(GOODS_PRICE));
                    bean.setTotal_price(object.optString(TOTAL_PRICE));
                    bean.setStatus(object.optString(STATUS));
                    bean.setReason(object.optString(REASON));
                    goods.add(bean);
                }
                bundle.putSerializable(GOODS, goods);
            }
        }
        return bundle;
    }

    public static final String TN = "tn";


    /**
     * TREE_NUMS is stored as an int with putInt, so callers must use getInt, and a non-numeric
     * value becomes 0. TOTALE and COUNT stay text.
     */
    public static Bundle parserCalTop(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            bundle.putInt(TREE_NUMS, json_main.optInt(TREE_NUMS));
            bundle.putString(TOTALE, json_main.optString(TOTALE));
            bundle.putString(COUNT, json_main.optString(COUNT));
        }
        return bundle;
    }

    public static final String TREE_NUMS = "tree_nums";

    public static final String COUNT = "count";

    /**
     * TYPE is stored as an int here, while parserEditFacility and the list parsers store TYPE as a
     * String. A reader must use the getter that matches the parser, because a lookup with the
     * other type returns the default.
     */
    public static Bundle parserLinkAbnormal(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            bundle.putInt(TYPE, json_main.optInt(TYPE));
        }
        return bundle;
    }

    /**
     * Key "twodimension", read and stored only by parseTwoDimension.
     */
    public static final String TWO_DIMENSION = "twodimension";


    /**
     * Returns NUMBER as text, whatever its JSON type.
     */
    public static Bundle parserGetCityNum(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            bundle.putString(NUMBER, json_main.optString(NUMBER));
        }
        return bundle;
    }

    /**
     * Returns only IS_SAVE, as text, after a successful status check.
     */
    public static Bundle parserSceneContent(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            bundle.putString(IS_SAVE, json_main.optString(IS_SAVE));
        }
        return bundle;
    }

    /**
     * Unlike the other public parsers it declares no checked exception. Parse errors are printed,
     * and the Bundle is returned, empty if the text was not JSON.
     */
    public static Bundle parseTwoDimension(String strJson) {
        Bundle bundle = new Bundle();
        try {
            JSONObject json_main = new JSONObject(strJson);
            if (isResultSuccess(bundle, json_main)) {
                bundle.putString(TWO_DIMENSION, json_main.optString(TWO_DIMENSION));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Does not call isResultSuccess and never writes STATE. It always returns a Bundle with the
     * same five keys, whose values are null when the matching part of the response is missing.
     * Malformed text throws to the caller.
     */
    public static Bundle parserWeather(String responseInfo) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject object = new JSONObject(responseInfo);
        String city_name = null;
        String weather_num = null;
        String day_wt = null;
        String ni_wt = null;
        String publish_time = null;
        // optJSONObject returns null for a missing "c" object, which leaves city_name null.
        JSONObject cObject = object.optJSONObject("c");
        if (cObject != null) {
            city_name = cObject.optString("c3");
        }
        JSONObject fObject = object.optJSONObject("f");
        if (fObject != null) {
            publish_time = fObject.optString("f0");
            JSONArray fArray = fObject.optJSONArray("f1");
            if (fArray != null && fArray.length() > 0) {
                // Walks the entries in order and stops at the first whose "fa" value is non-empty.
                // If none qualifies, the three values come from the last entry. Example: entries
                // with fa "" then "a" stop at index 1, and that entry's fc and fd are kept.
                for (int i = 0; i < fArray.length(); i++) {
                    JSONObject obj = fArray.optJSONObject(i);
                    weather_num = obj.optString("fa");
                    day_wt = obj.optString("fc");
                    ni_wt = obj.optString("fd");
                    if (!TextUtils.isEmpty(weather_num) && !TextUtils.isEmpty(weather_num) && !TextUtils.isEmpty(weather_num))
                        break;
                }
            }
        }
        // Bundle accepts null strings, so absent parts are stored as null rather than skipped;
        // getString returns null for them either way.
        bundle.putString("city_name", city_name);
        bundle.putString("weather_num", weather_num);
        bundle.putString("daytime_temperature", day_wt);
        bundle.putString("night_temperature", ni_wt);
        bundle.putString("publish_time", publish_time);
        return bundle;
    }


    /**
     * Returns TOTALE as text, under the same key used in the device maps and by parserCalTop.
     */
    public static Bundle parseSumDayE(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            bundle.putString(TOTALE, json_main.optString(TOTALE));
        }
        return bundle;
    }

    /**
     * Returns INDENT_ID as text after a successful status check.
     */
    public static Bundle parserAgainBuy(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            bundle.putString(INDENT_ID, json_main.optString(INDENT_ID));
        }
        return bundle;
    }

    /**
     * Same first-element handling as parserLogin for the M-prefixed keys, without the account
     * fields. An empty or missing list leaves all four keys absent.
     */
    public static Bundle parserSetDefaultAddress(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            JSONArray list_array = json_main.optJSONArray(LIST);
            if (list_array != null && list_array.length() > 0) {
                JSONObject object = list_array.optJSONObject(0);
                bundle.putString(MNAME, object.optString(MNAME));
                bundle.putString(MPHONE, object.optString(MPHONE));
                bundle.putString(MADDRESS, object.optString(MADDRESS));
                bundle.putString(MCITY, object.optString(MCITY));
            }
        }
        return bundle;
    }

    /**
     * Same order and goods shape as parserPaymentList, with the same preconditions: list and each
     * order's goods must be arrays.
     */
    public static Bundle parserLogisticsList(String strJson) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(strJson);
        if (isResultSuccess(bundle, json_main)) {
            JSONArray array = json_main.optJSONArray(LIST);
            ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put(ID, object.optString(ID));
                map.put(USER_ID, object.optString(USER_ID));
                map.put(INDENT_NUMBER, object.optString(INDENT_NUMBER));
                map.put(STATUS, object.optString(STATUS));
                map.put(PAY_TIME, object.optString(PAY_TIME));
                map.put(RETURN_STATUS, object.optString(RETURN_STATUS));
                map.put(APPLY_TIME, object.optString(APPLY_TIME));
                map.put(ADD_TIME, object.optString(ADD_TIME));
                map.put(HIDDEN, object.optString(HIDDEN));
                map.put(ADDRESS_ID, object.optString(ADDRESS_ID));
                map.put(INVOICE_TYPE, object.optString(INVOICE_TYPE));
                map.put(INVOICE_NAME, object.optString(INVOICE_NAME));
                map.put(INVOICE_CONTENT, object.optString(INVOICE_CONTENT));
                map.put(LOGISTICS_COMPANY, object.optString(LOGISTICS_COMPANY));
                map.put(NUMBER_LOGISTICS, object.optString(NUMBER_LOGISTICS));
                map.put(RETURN_LOGISTICS, object.optString(RETURN_LOGISTICS));
                map.put(GOOD_COUNT, object.optString(GOOD_COUNT));


                JSONArray goodArray = object.optJSONArray(GOODS);
                ArrayList<Map<String, String>> goodList = new ArrayList<>();
                for (int j = 0; j < goodArray.length(); j++) {
                    JSONObject obj = goodArray.optJSONObject(j);
                    Map<String, String> goodMap = new HashMap<String, String>();
                    goodMap.put(GOODS_PIC, obj.optString(GOODS_PIC));
                    goodMap.put(GOODS_NAME, obj.optString(GOODS_NAME));
                    goodMap.put(GOODS_ID, obj.optString(GOODS_ID));
                    goodList.add(goodMap);
                }
                map.put(GOODS, goodList);
                list.add(map);
            }
            bundle.putSerializable(LIST, list);
        }
        return bundle;
    }

    /**
     * Returns MONEY as text, the same key the order-submission parsers use.
     */
    public static Bundle parserAddToCart(String responseInfo) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(responseInfo);
        if (isResultSuccess(bundle, json_main)) {
            bundle.putString(MONEY, json_main.optString(MONEY));
        }
        return bundle;
    }

    /**
     * Copies the TN field as text on success.
     */
    public static Bundle parserGetTN(String responseInfo) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(responseInfo);
        if (isResultSuccess(bundle, json_main)) {
            bundle.putString(TN, json_main.optString(TN));
        }
        return bundle;
    }

    /**
     * TYPE is stored as a String here, unlike parserLinkAbnormal, which stores it as an int.
     */
    public static Bundle parserEditFacility(String responseInfo) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(responseInfo);
        if (isResultSuccess(bundle, json_main)) {
            bundle.putString(TYPE, json_main.optString(TYPE));
        }
        return bundle;
    }


    /**
     * Returns CONTENT as text, or "" when the field is missing on a successful response.
     */
    public static Bundle parserYesOrNoShare(String responseInfo) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject json_main = new JSONObject(responseInfo);
        if (isResultSuccess(bundle, json_main)) {
            bundle.putString(CONTENT, json_main.optString(CONTENT));
        }
        return bundle;
    }


}
