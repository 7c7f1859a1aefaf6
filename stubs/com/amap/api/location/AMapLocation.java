// Stand-in for the old AMap location SDK's com.amap.api.location.AMapLocation (that SDK is not on Maven Central):
// a position fix, here one taken from Android's LocationManager.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}
}
