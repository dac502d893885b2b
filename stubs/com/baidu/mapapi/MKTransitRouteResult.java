/* Stand-in for the Baidu map SDK (a renderer, a device and a search server that no registry serves): only the members that the app calls. */
package com.baidu.mapapi;

public class MKTransitRouteResult {
	private final MKTransitRoutePlan[] plans;

	public MKTransitRouteResult(MKTransitRoutePlan... plans) {
		this.plans = plans;
	}

	public MKTransitRoutePlan getPlan(int index) {
		return plans[index];
	}
}
