// Stand-in for the old AMap location SDK's com.amap.api.location.LocationManagerProxy (not on Maven Central; the
// served com.amap.api:location has only the newer client API): hands requests on to Android's LocationManager
// and gives each fix to the listener as an AMapLocation. AMap's own "lbs" provider becomes the device's network
// provider, or GPS where there is none.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private final LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		if ("lbs".equals(provider))
			provider = manager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)
					? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
		LocationListener forward = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}

			@Override
			public void onProviderEnabled(String p) {
				listener.onProviderEnabled(p);
			}

			@Override
			public void onProviderDisabled(String p) {
				listener.onProviderDisabled(p);
			}

			@Override
			public void onStatusChanged(String p, int status, Bundle extras) {
				listener.onStatusChanged(p, status, extras);
			}
		};
		removeUpdates(listener);
		try {
			manager.requestLocationUpdates(provider, minTime, minDistance, forward, Looper.getMainLooper());
			listeners.put(listener, forward);
		} catch (SecurityException e) {
			// Without the location permission no fix comes, as with AMap's SDK; it does not throw.
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forward = listeners.remove(listener);
		if (forward != null)
			manager.removeUpdates(forward);
	}

	public void destory() {
		for (LocationListener forward : listeners.values())
			manager.removeUpdates(forward);
		listeners.clear();
	}
}
