/* Stand-in for the Baidu map SDK (a renderer, a device and a search server that no registry serves): only the members that the app calls. */
package com.baidu.mapapi;

import android.app.Activity;

/** Draws a transit plan as one line through all its routes. */
public class TransitOverlay extends RouteOverlay {
	public TransitOverlay(Activity activity, MapView mapView) {
		super(activity, mapView);
	}

	public void setData(MKTransitRoutePlan plan) {
		points.clear();
		for (int i = 0; i < plan.getNumRoute(); i++) {
			addRoute(plan.getRoute(i));
		}
	}
}
