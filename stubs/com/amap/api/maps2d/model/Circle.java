// Stand-in for the AMap 2D map SDK's com.amap.api.maps2d.model.Circle (see MapView for why a stand-in): a circle
// on the map, which can be taken off it.
package com.amap.api.maps2d.model;

import java.util.List;

public class Circle {

	private final CircleOptions options;
	private final List<Circle> owner;
	private final Runnable changed;

	/** Made by AMap.addCircle: owner is the map's list of circles, changed tells the map to show the change. */
	public Circle(CircleOptions options, List<Circle> owner, Runnable changed) {
		this.options = options;
		this.owner = owner;
		this.changed = changed;
	}

	public CircleOptions getOptions() {
		return options;
	}

	public void remove() {
		owner.remove(this);
		changed.run();
	}
}
