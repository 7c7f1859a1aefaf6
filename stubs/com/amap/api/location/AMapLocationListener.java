// Stand-in for the old AMap location SDK's com.amap.api.location.AMapLocationListener (not on Maven Central):
// an Android LocationListener that is also told each fix as an AMapLocation.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
