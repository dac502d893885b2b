/* Stand-in for the Baidu map SDK (a renderer, a device and a search server that no registry serves): only the members that the app calls. */
package com.baidu.mapapi;

/** A bus or metro line taken in a transit plan. */
public class MKLine {
	private final String title;
	private final MKPoiInfo getOffStop;

	public MKLine(String title, MKPoiInfo getOffStop) {
		this.title = title;
		this.getOffStop = getOffStop;
	}

	public String getTitle() {
		return title;
	}

	public MKPoiInfo getGetOffStop() {
		return getOffStop;
	}
}
