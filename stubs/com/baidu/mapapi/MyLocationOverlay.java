/* Stand-in for the Baidu map SDK (a renderer, a device and a search server that no registry serves): only the members that the app calls. */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;

/** Shows the device's last known location, asked of Android's LocationManager. */
public class MyLocationOverlay extends Overlay {
	private final LocationManager manager;
	private boolean enabled;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLocationOverlay(Context context, MapView mapView) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		paint.setColor(Color.rgb(30, 90, 230));
	}

	public boolean enableMyLocation() {
		// Only sets a flag, so getMyLocation reads the providers' last known fixes; the SDK's
		// overlay asks for location updates here.
		enabled = true;
		return true;
	}

	public void disableMyLocation() {
		enabled = false;
	}

	/** The stand-in has no compass to show. */
	public boolean enableCompass() {
		return false;
	}

	public void disableCompass() {
	}

	/** The newest fix of the GPS and network providers, or null before the first. */
	public GeoPoint getMyLocation() {
		if (!enabled) {
			return null;
		}
		Location newest = null;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER,
				LocationManager.NETWORK_PROVIDER }) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (newest == null || location.getTime() > newest.getTime())) {
				newest = location;
			}
		}
		if (newest == null) {
			return null;
		}
		return new GeoPoint((int) (newest.getLatitude() * 1E6), (int) (newest.getLongitude() * 1E6));
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		GeoPoint point = getMyLocation();
		if (point != null) {
			Point at = mapView.getProjection().toPixels(point, null);
			canvas.drawCircle(at.x, at.y, 8, paint);
		}
	}
}
