/*
 * Gathers the places at one map point. The point is built once from E6 coordinates and never
 * changes, while the name and count can be reset and more pages added to the list that getSingle
 * returns.
 */
package com.gallavik;

import com.baidu.mapapi.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A point on the map with its name, the number of places there and the pages of those places,
 * its own page first. The id is the place's sid, already held by its page.
 */
public class GeoAndName {
	private GeoPoint geopoint;
	private String name;
	public int total;
	private List<Page> single = new ArrayList<Page>();

	public GeoAndName(int latitudeE6, int longitudeE6, String name, int total,
			int id, Page page) {
		this.geopoint = new GeoPoint(latitudeE6, longitudeE6);
		this.name = name;
		this.total = total;
		// The list starts with only this page, and total is stored separately, so total need not
		// match the list's size.
		single.add(page);
	}

	public GeoPoint getGeopoint() {
		return geopoint;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<Page> getSingle() {
		return single;
	}
}
