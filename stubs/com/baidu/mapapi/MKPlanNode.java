/* Stand-in for the Baidu map SDK (a renderer, a device and a search server that no registry serves): only the members that the app calls. */
package com.baidu.mapapi;

/** A route's start or end: a place name, or a point. */
public class MKPlanNode {
	public String name;
	public GeoPoint pt;
}
