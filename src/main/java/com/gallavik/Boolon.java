/*
 * Draws one marker bitmap on a map overlay with its bottom centre on a geographic point, and draws
 * the text, split at newlines, beside the marker's right edge.
 */
package com.gallavik;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

/**
 * 气球: the ballon image that ByMap loads, drawn at a point with its text lines beside it.
 */
public class Boolon extends Overlay {
	private GeoPoint point;
	private String text;

	public Boolon(GeoPoint point, String text) {
		this.point = point;
		this.text = text;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Point at = mapView.getProjection().toPixels(point, null);
		canvas.drawBitmap(ByMap.bitmap, at.x - ByMap.bitmap.getWidth() / 2,
				at.y - ByMap.bitmap.getHeight(), null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(14);
		// Baselines start at the bitmap's top and step 16 px down per line: a 40x50 bitmap at
		// pixel (100, 200) puts the first line at (120, 166) and the second at (120, 182).
		int y = at.y - ByMap.bitmap.getHeight();
		for (String line : text.split("\n")) {
			y += 16;
			canvas.drawText(line, at.x + ByMap.bitmap.getWidth() / 2, y, paint);
		}
	}
}
