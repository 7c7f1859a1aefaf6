// Stand-in for the AMap 2D map SDK's com.amap.api.maps2d.AMap (see MapView for why a stand-in): the map's
// markers, circles, camera and listeners. Turning the location layer on asks the LocationSource to activate.
package com.amap.api.maps2d;

import android.view.View;

import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	final List<Marker> markers = new ArrayList<Marker>();
	final List<Circle> circles = new ArrayList<Circle>();
	LatLng center = new LatLng(35, 105);
	float zoom = 4;
	OnMarkerClickListener markerClickListener;
	OnInfoWindowClickListener infoWindowClickListener;
	InfoWindowAdapter infoWindowAdapter;
	OnMapClickListener mapClickListener;
	private LocationSource locationSource;
	private boolean myLocationEnabled;

	AMap(MapView view) {
		this.view = view;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (locationSource == null)
			return;
		if (enabled)
			activateLocation();
		else
			locationSource.deactivate();
	}

	/** Asks the source for fixes again, as when the location layer is turned on or the map resumes. */
	void activateLocation() {
		if (myLocationEnabled && locationSource != null)
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
			});
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers, view.changed);
		markers.add(marker);
		view.changed.run();
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options, circles, view.changed);
		circles.add(circle);
		view.changed.run();
		return circle;
	}

	public void moveCamera(CameraUpdate update) {
		center = update.target;
		if (!Float.isNaN(update.zoom))
			zoom = update.zoom;
		view.changed.run();
	}

	/** This map does not animate: the camera moves at once. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void clear() {
		for (Marker m : new ArrayList<Marker>(markers))
			if (m.isInfoWindowShown())
				m.hideInfoWindow();
		markers.clear();
		circles.clear();
		view.changed.run();
	}
}
