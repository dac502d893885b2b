/*
 * Holds a GeoAndName array together with an int index in public, mutable fields, which the getters
 * and setters read and replace directly.
 */
package com.gallavik;

public class ArrayGeoAndNameAndIndex {
	public GeoAndName[] geoAndNames;
	public int index;

	public GeoAndName[] getGeoAndNames() {
		return geoAndNames;
	}

	public ArrayGeoAndNameAndIndex(GeoAndName[] geoAndNames, int index) {
		super();
		this.geoAndNames = geoAndNames;
		this.index = index;
	}

	public void setGeoAndNames(GeoAndName[] geoAndNames) {
		this.geoAndNames = geoAndNames;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
