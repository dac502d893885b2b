/* Stand-in for the Baidu map SDK (a renderer, a device and a search server that no registry serves): only the members that the app calls. */
package com.baidu.mapapi;

/**
 * The search has no map data: every search is answered through the listener with no result.
 */
public class MKSearch {
	/** The SDK's error code for a search that found nothing. */
	private static final int RESULT_NOT_FOUND = 100;
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int poiSearchNearBy(String key, GeoPoint center, int radius) {
		// Calls back at once with no result; the SDK queries a server and calls back later.
		listener.onGetPoiResult(null, 0, RESULT_NOT_FOUND);
		return 0;
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		listener.onGetDrivingRouteResult(null, RESULT_NOT_FOUND);
		return 0;
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		listener.onGetTransitRouteResult(null, RESULT_NOT_FOUND);
		return 0;
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		listener.onGetWalkingRouteResult(null, RESULT_NOT_FOUND);
		return 0;
	}
}
