/*
 * Builds a bottom popup with a province wheel listing the cached provinces and a city wheel that
 * always shows the cities of the current province. Data goes from the cached string through
 * readCities into two parallel lists, and from there into the wheel adapters. The getters read the
 * same lists at the wheels' current indexes. Cancel and confirm both go to the caller's listener.
 */
package com.obbero.hanneng.view.myview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.myview.dataview.ArrayWheelAdapter;
import com.obbero.hanneng.view.myview.dataview.OnWheelChangedListener;
import com.obbero.hanneng.view.myview.dataview.WheelView;
import com.obbero.hanneng.view.util.SharedPreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**选择省市
 * Two wheels, province and city, filled from the city list cached in the "account_info"
 * preferences under "city_data" (the getCityList reply: "city_list" of provinces, each with its
 * cities under "list").
 */
public class SelectAddressPopupWindow extends PopupWindow {
	private View mMenuView;
	private WheelView id_province, id_city;
	/**
	 * Each entry is {id, name}; index i here matches index i in cities.
	 */
	private List<String[]> provinces = new ArrayList<String[]>();
	/**
	 * City lists per province, in the same order as provinces; each city is {id, name}.
	 */
	private List<List<String[]>> cities = new ArrayList<List<String[]>>();

	public SelectAddressPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.select_address_pop, null);
		id_province = (WheelView) mMenuView.findViewById(R.id.id_province);
		id_city = (WheelView) mMenuView.findViewById(R.id.id_city);
		((Button) mMenuView.findViewById(R.id.btn_cancel)).setOnClickListener(itemsOnClick);
		((Button) mMenuView.findViewById(R.id.btn_comeplet)).setOnClickListener(itemsOnClick);

		readCities(SharedPreferenceUtil.init(context, "account_info", Context.MODE_APPEND).getString("city_data"));
		// Wheel labels are the names only; ids are looked up again by index when read.
		String[] names = new String[provinces.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = provinces.get(i)[1];
		}
		id_province.setViewAdapter(new ArrayWheelAdapter(context, names));
		id_province.setVisibleItems(5);
		id_city.setVisibleItems(5);
		id_province.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities(wheel.getContext());
			}
		});
		// Fills the city wheel for the first province before the popup is shown.
		updateCities(context);

		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A release above pop_layout's top closes the popup; returning true for the down
				// event is what makes the later up event reach this listener.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getY() < height) {
					dismiss();
				}
				return true;
			}
		});
	}

	private void readCities(String data) {
		// With no cached data both lists stay empty, the wheels show nothing and every getter
		// returns an empty string.
		if (data == null || data.length() == 0) {
			return;
		}
		try {
			JSONArray list = new JSONObject(data).optJSONArray("city_list");
			// A missing city_list or list is treated as empty rather than as an error.
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject p = list.getJSONObject(i);
				provinces.add(new String[] { p.optString("id"), p.optString("name") });
				List<String[]> c = new ArrayList<String[]>();
				JSONArray cl = p.optJSONArray("list");
				for (int j = 0; cl != null && j < cl.length(); j++) {
					c.add(new String[] { cl.getJSONObject(j).optString("id"), cl.getJSONObject(j).optString("name") });
				}
				cities.add(c);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void updateCities(Context context) {
		int p = id_province.getCurrentItem();
		// The bounds check covers an empty province list, where the current index has no entry.
		List<String[]> provinceCities = p >= 0 && p < cities.size() ? cities.get(p) : new ArrayList<String[]>();
		String[] names = new String[provinceCities.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = provinceCities.get(i)[1];
		}
		id_city.setViewAdapter(new ArrayWheelAdapter(context, names));
		// The city index is reset whenever the province changes, so it never points past the new
		// list: city 8 of a province with 10 cities becomes 0 when moving to one with 2.
		id_city.setCurrentItem(0);
	}

	private String[] province() {
		int p = id_province.getCurrentItem();
		// Out of range, both the id and the name are empty strings.
		return p >= 0 && p < provinces.size() ? provinces.get(p) : new String[] { "", "" };
	}

	private String[] city() {
		int p = id_province.getCurrentItem();
		int c = id_city.getCurrentItem();
		// Both indexes are checked because the city wheel is empty for a province with no cities.
		if (p >= 0 && p < cities.size() && c >= 0 && c < cities.get(p).size()) {
			return cities.get(p).get(c);
		}
		return new String[] { "", "" };
	}

	public String getPid() {
		return province()[0];
	}

	public String getCid() {
		return city()[0];
	}

	public String getProvinceName() {
		return province()[1];
	}

	public String getCityName() {
		return city()[1];
	}

	/** 显示的地址: province name followed by city name. */
	public String getAddress() {
		return getProvinceName() + getCityName();
	}
}
