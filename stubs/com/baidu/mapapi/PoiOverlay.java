/* Stand-in for the Baidu map SDK (a renderer, a device and a search server that no registry serves): only the members that the app calls. */
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/** Draws a dot at each place found. */
public class PoiOverlay extends Overlay {
	private List<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PoiOverlay(Activity activity, MapView mapView) {
		paint.setColor(Color.RED);
	}

	public void setData(ArrayList<MKPoiInfo> pois) {
		this.pois = pois;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		for (MKPoiInfo poi : pois) {
			Point at = mapView.getProjection().toPixels(poi.pt, null);
			canvas.drawCircle(at.x, at.y, 6, paint);
		}
	}
}
