/* Stand-in for the Baidu map SDK (a renderer, a device and a search server that no registry serves): only the members that the app calls. */
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/** Draws a route as a line through its steps' points. */
public class RouteOverlay extends Overlay {
	protected final List<GeoPoint> points = new ArrayList<GeoPoint>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RouteOverlay(Activity activity, MapView mapView) {
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(4);
	}

	public void setData(MKRoute route) {
		points.clear();
		addRoute(route);
	}

	protected void addRoute(MKRoute route) {
		for (int i = 0; i < route.getNumSteps(); i++) {
			points.add(route.getStep(i).getPoint());
		}
	}

	/** The middle of the box that holds the route. */
	public GeoPoint getCenter() {
		int south = Integer.MAX_VALUE, north = Integer.MIN_VALUE;
		int west = Integer.MAX_VALUE, east = Integer.MIN_VALUE;
		for (GeoPoint p : points) {
			south = Math.min(south, p.getLatitudeE6());
			north = Math.max(north, p.getLatitudeE6());
			west = Math.min(west, p.getLongitudeE6());
			east = Math.max(east, p.getLongitudeE6());
		}
		return new GeoPoint((int) (((long) south + north) / 2), (int) (((long) west + east) / 2));
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Point last = null;
		for (GeoPoint p : points) {
			Point at = mapView.getProjection().toPixels(p, null);
			if (last != null) {
				canvas.drawLine(last.x, last.y, at.x, at.y, paint);
			}
			last = at;
		}
	}
}
