/*
 * Starts AMap location updates on demand. On the first non-null AMapLocation it stores latitude
 * and longitude as strings, tears the manager down and calls success. A null location or a
 * disabled provider calls fail instead and leaves updates running. getLat and getLng return ""
 * until a fix arrives.
 */
package com.obbero.hanneng.view.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

/**
 * 定位一次当前位置，结果通过 LocationResultListener 通知，经纬度用 getLat()/getLng() 取
 */
public class LocationUtil implements AMapLocationListener {

	private Context context;
	private LocationResultListener listener;
	private LocationManagerProxy locationManager;
	private String lat = "";
	private String lng = "";

	public LocationUtil(Context context, LocationResultListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void location() {
		// A non-null manager means a request is already active, so repeated calls do nothing until
		// stop clears it.
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(context);
			locationManager.requestLocationUpdates("lbs", 2000, 10, this);
		}
	}

	public void stop() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (aLocation != null) {
			lat = String.valueOf(aLocation.getLatitude());
			lng = String.valueOf(aLocation.getLongitude());
			// stop runs before success, so a listener that calls location() again starts a fresh
			// request instead of being ignored.
			stop();
			listener.success();
		} else {
			listener.fail();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
		listener.fail();
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
