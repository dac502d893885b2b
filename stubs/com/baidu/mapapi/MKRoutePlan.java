/* Stand-in for the Baidu map SDK (a renderer, a device and a search server that no registry serves): only the members that the app calls. */
package com.baidu.mapapi;

/** A driving or walking plan: its length in metres and its routes. */
public class MKRoutePlan {
	private final int distance;
	private final MKRoute[] routes;

	public MKRoutePlan(int distance, MKRoute... routes) {
		this.distance = distance;
		this.routes = routes;
	}

	public int getDistance() {
		return distance;
	}

	public MKRoute getRoute(int index) {
		return routes[index];
	}
}
