/*
 * Pairs a province name with its site id; the constructor sets both, but the fields are
 * package-private, so other code in the package can still change them.
 */
package com.gallavik;

/**
 * A province that the content server serves, with its site id.
 */
public class City {
	String name;
	int sited;

	public City(String name, int sited) {
		this.name = name;
		this.sited = sited;
	}

	public String getName() {
		return name;
	}

	public int getSited() {
		return sited;
	}
}
