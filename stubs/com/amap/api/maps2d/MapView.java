// Stand-in for the AMap 2D map SDK's com.amap.api.maps2d.MapView. The SDK (com.amap.api:map2d:6.0.0) is served
// and its MapView does start under Robolectric, but on its own it calls AMap's hosts (restapi.amap.com key
// check, tile servers) and needs an AMap key, so it can't be used here. This plain map draws no tiles: on a plain
// background it draws the markers' icons and the circles where they fall around the camera (Web Mercator), shows
// a marker's info window from the InfoWindowAdapter, and turns a tap into a marker click or a map click.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

public class MapView extends FrameLayout {

	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Map<Integer, Bitmap> icons = new HashMap<Integer, Bitmap>();
	private Marker infoMarker;
	private View infoView;
	private float downX, downY;

	/** Run by the map, its markers and circles after a change, to show it. */
	final Runnable changed = new Runnable() {
		@Override
		public void run() {
			syncInfoWindow();
			invalidate();
		}
	};

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey("map_zoom")) {
			map.center = new LatLng(savedInstanceState.getDouble("map_lat"), savedInstanceState.getDouble("map_lng"));
			map.zoom = savedInstanceState.getFloat("map_zoom");
		}
	}

	public void onResume() {
		map.activateLocation();
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putDouble("map_lat", map.center.latitude);
		outState.putDouble("map_lng", map.center.longitude);
		outState.putFloat("map_zoom", map.zoom);
	}

	public void onDestroy() {
		map.clear();
		icons.clear();
	}

	private double worldSize() {
		return 256 * Math.pow(2, map.zoom);
	}

	private double worldX(LatLng p) {
		return (p.longitude + 180) / 360 * worldSize();
	}

	private double worldY(LatLng p) {
		double s = Math.sin(Math.toRadians(p.latitude));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize();
	}

	private float screenX(LatLng p) {
		return (float) (worldX(p) - worldX(map.center) + getWidth() / 2.0);
	}

	private float screenY(LatLng p) {
		return (float) (worldY(p) - worldY(map.center) + getHeight() / 2.0);
	}

	private LatLng latLngAt(float x, float y) {
		double wx = worldX(map.center) + x - getWidth() / 2.0, wy = worldY(map.center) + y - getHeight() / 2.0;
		double lng = wx / worldSize() * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / worldSize()))));
		return new LatLng(lat, lng);
	}

	private Bitmap icon(MarkerOptions o) {
		if (o.getIcon() == null)
			return null;
		int id = o.getIcon().getResId();
		if (!icons.containsKey(id))
			icons.put(id, BitmapFactory.decodeResource(getResources(), id));
		return icons.get(id);
	}

	/** Where the marker's icon is drawn (a 24 px square when it has none). */
	private RectF iconBounds(Marker m) {
		MarkerOptions o = m.getOptions();
		Bitmap b = icon(o);
		float w = b != null ? b.getWidth() : 24, h = b != null ? b.getHeight() : 24;
		float left = screenX(o.getPosition()) - o.getAnchorU() * w, top = screenY(o.getPosition()) - o.getAnchorV() * h;
		return new RectF(left, top, left + w, top + h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xee, 0xea, 0xe0));
		for (Circle c : map.circles) {
			CircleOptions o = c.getOptions();
			double metresPerPixel = 40075016.686 * Math.cos(Math.toRadians(o.getCenter().latitude)) / worldSize();
			float r = (float) (o.getRadius() / metresPerPixel);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(o.getFillColor());
			canvas.drawCircle(screenX(o.getCenter()), screenY(o.getCenter()), r, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(o.getStrokeWidth());
			paint.setColor(o.getStrokeColor());
			canvas.drawCircle(screenX(o.getCenter()), screenY(o.getCenter()), r, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.RED);
		for (Marker m : map.markers) {
			RectF r = iconBounds(m);
			Bitmap b = icon(m.getOptions());
			if (b != null)
				canvas.drawBitmap(b, r.left, r.top, paint);
			else
				canvas.drawOval(r, paint);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (infoView != null) {
			RectF r = iconBounds(infoMarker);
			infoView.setX(r.centerX() - infoView.getWidth() / 2f);
			infoView.setY(r.top - infoView.getHeight());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP
				&& Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			tap(event.getX(), event.getY());
		}
		return true;
	}

	/** A tap on a marker (the one drawn on top) clicks it; a tap elsewhere clicks the map. */
	private void tap(float x, float y) {
		for (int i = map.markers.size() - 1; i >= 0; i--) {
			Marker m = map.markers.get(i);
			if (iconBounds(m).contains(x, y)) {
				if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(m))
					m.showInfoWindow();
				return;
			}
		}
		if (map.mapClickListener != null)
			map.mapClickListener.onMapClick(latLngAt(x, y));
	}

	/** Shows the info window of the marker that last asked for it; one at a time. */
	private void syncInfoWindow() {
		Marker next = null;
		for (Marker m : map.markers)
			if (m.isInfoWindowShown() && m != infoMarker)
				next = m;
		if (next == null && infoMarker != null && infoMarker.isInfoWindowShown() && map.markers.contains(infoMarker))
			return;
		if (infoView != null)
			removeView(infoView);
		Marker old = infoMarker;
		infoMarker = next;
		infoView = next != null ? infoWindow(next) : null;
		if (infoView != null) {
			final Marker shown = next;
			infoView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (map.infoWindowClickListener != null)
						map.infoWindowClickListener.onInfoWindowClick(shown);
				}
			});
			addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		if (old != null && old != next && old.isInfoWindowShown())
			old.hideInfoWindow();
	}

	private View infoWindow(Marker m) {
		View v = null;
		if (map.infoWindowAdapter != null) {
			v = map.infoWindowAdapter.getInfoWindow(m);
			if (v == null)
				v = map.infoWindowAdapter.getInfoContents(m);
		}
		if (v == null) {
			TextView t = new TextView(getContext());
			t.setText(m.getTitle());
			t.setBackgroundColor(Color.WHITE);
			t.setTextColor(Color.BLACK);
			v = t;
		}
		return v;
	}
}
