/* Stand-in for the Baidu map SDK (a renderer, a device and a search server that no registry serves): only the members that the app calls. */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain view with no map tiles: it draws its overlays on a plain background and hands a tap to
 * them, topmost first. At zoom level z the world's 360 degrees span 256 * 2^z pixels, the same
 * for latitude and longitude, around the centre that the controller sets.
 */
public class MapView extends View {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private int zoom = 12;
	private GeoPoint center = new GeoPoint(39915000, 116404000);

	private final MapController controller = new MapController();

	private final Projection projection = new Projection() {
		public Point toPixels(GeoPoint point, Point out) {
			if (out == null) {
				out = new Point();
			}
			out.x = (int) Math.round(getWidth() / 2.0
					+ (point.getLongitudeE6() - center.getLongitudeE6()) / microDegreesPerPixel());
			out.y = (int) Math.round(getHeight() / 2.0
					- (point.getLatitudeE6() - center.getLatitudeE6()) / microDegreesPerPixel());
			return out;
		}

		public GeoPoint fromPixels(int x, int y) {
			return new GeoPoint(
					(int) Math.round(center.getLatitudeE6() - (y - getHeight() / 2.0) * microDegreesPerPixel()),
					(int) Math.round(center.getLongitudeE6() + (x - getWidth() / 2.0) * microDegreesPerPixel()));
		}
	};

	public class MapController {
		public void setZoom(int level) {
			zoom = level;
			invalidate();
		}

		public void setCenter(GeoPoint point) {
			center = point;
			invalidate();
		}
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private double microDegreesPerPixel() {
		return 360e6 / (256.0 * (1 << zoom));
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	/** The stand-in has no zoom buttons. */
	public void setBuiltInZoomControls(boolean on) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(232, 240, 216));
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint point = projection.fromPixels((int) event.getX(), (int) event.getY());
			List<Overlay> tapped = new ArrayList<Overlay>(overlays);
			for (int i = tapped.size() - 1; i >= 0; i--) {
				if (tapped.get(i).onTap(point, this)) {
					break;
				}
			}
		}
		return true;
	}
}
