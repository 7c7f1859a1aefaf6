// Stand-in for the AMap 2D map SDK's com.amap.api.maps2d.CameraUpdate (see MapView for why a stand-in): a move of
// the map's centre and, when zoom is a number, its zoom level.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public class CameraUpdate {

	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
