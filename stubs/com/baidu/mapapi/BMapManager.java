/* Stand-in for the Baidu map SDK (a renderer, a device and a search server that no registry serves): only the members that the app calls. */
package com.baidu.mapapi;

import android.content.Context;

/**
 * Holds the location manager. The key check has no server to ask and refuses every key, telling
 * the listener so; the map goes on working.
 */
public class BMapManager {
	/** The SDK's error code for a refused key. */
	private static final int PERMISSION_DENIED = 300;
	private final MKLocationManager locationManager;

	public BMapManager(Context context) {
		locationManager = new MKLocationManager(context);
	}

	public boolean init(String key, MKGeneralListener listener) {
		listener.onGetPermissionState(PERMISSION_DENIED);
		return false;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}

	/**
	 * Here start does nothing and always returns true, whereas the SDK's start brings up its map
	 * engine.
	 */
	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
		locationManager.removeUpdates();
	}
}
