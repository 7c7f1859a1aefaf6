// Stand-in for the AMap 2D map SDK's com.amap.api.maps2d.model.Marker (see MapView for why a stand-in): a marker
// on the map, which can show its info window and be taken off the map.
package com.amap.api.maps2d.model;

import java.util.List;

public class Marker {

	private final MarkerOptions options;
	private final List<Marker> owner;
	private final Runnable changed;
	private boolean infoWindowShown;

	/** Made by AMap.addMarker: owner is the map's list of markers, changed tells the map to show the change. */
	public Marker(MarkerOptions options, List<Marker> owner, Runnable changed) {
		this.options = options;
		this.owner = owner;
		this.changed = changed;
	}

	public MarkerOptions getOptions() {
		return options;
	}

	public String getTitle() {
		return options.getTitle();
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
		changed.run();
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
		changed.run();
	}

	public void destroy() {
		owner.remove(this);
		infoWindowShown = false;
		changed.run();
	}
}
