/* Stand-in for the Baidu map SDK (a renderer, a device and a search server that no registry serves): only the members that the app calls. */
package com.baidu.mapapi;

/** A transit plan: its walking and riding routes, the lines taken, its start and length. */
public class MKTransitRoutePlan {
	private final int distance;
	private final GeoPoint start;
	private final MKRoute[] routes;
	private final MKLine[] lines;

	public MKTransitRoutePlan(int distance, GeoPoint start, MKRoute[] routes, MKLine[] lines) {
		this.distance = distance;
		this.start = start;
		this.routes = routes;
		this.lines = lines;
	}

	public int getDistance() {
		return distance;
	}

	public GeoPoint getStart() {
		return start;
	}

	public int getNumRoute() {
		return routes.length;
	}

	public MKRoute getRoute(int index) {
		return routes[index];
	}

	public int getNumLines() {
		return lines.length;
	}

	public MKLine getLine(int index) {
		return lines[index];
	}
}
