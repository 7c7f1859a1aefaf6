// Stand-in for the AMap 2D map SDK's com.amap.api.maps2d.model.BitmapDescriptor (see MapView for why a
// stand-in): a marker icon, given as a drawable resource.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {

	private final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	public int getResId() {
		return resId;
	}
}
