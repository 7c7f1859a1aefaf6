// Stand-in for the AMap 2D map SDK's com.amap.api.maps2d.LocationSource (see MapView for why a stand-in): what
// the map asks for position fixes while its location layer is on.
package com.amap.api.maps2d;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
	}
}
