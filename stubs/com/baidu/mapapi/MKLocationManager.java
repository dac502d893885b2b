/* Stand-in for the Baidu map SDK (a renderer, a device and a search server that no registry serves): only the members that the app calls. */
package com.baidu.mapapi;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;

/** Hands location requests on to Android's LocationManager. */
public class MKLocationManager {
	/** The SDK's provider numbers: 0 is GPS, 1 the network. */
	private final String[] providers = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER };
	private final boolean[] disabled = new boolean[2];
	private final LocationManager manager;
	private android.location.LocationListener forward;

	MKLocationManager(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean disableProvider(int provider) {
		disabled[provider] = true;
		return true;
	}

	public boolean requestLocationUpdates(final LocationListener listener) {
		removeUpdates();
		forward = new android.location.LocationListener() {
			public void onLocationChanged(android.location.Location location) {
				listener.onLocationChanged(location);
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		};
		for (int i = 0; i < providers.length; i++) {
			if (!disabled[i]) {
				manager.requestLocationUpdates(providers[i], 1000, 0, forward);
			}
		}
		return true;
	}

	void removeUpdates() {
		if (forward != null) {
			manager.removeUpdates(forward);
			forward = null;
		}
	}
}
