// Stand-in for the AMap 2D map SDK's com.amap.api.maps2d.UiSettings (see MapView for why a stand-in): the map's
// controls; this map draws no location button either way.
package com.amap.api.maps2d;

public class UiSettings {

	private boolean myLocationButtonEnabled;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
