/*
 * Map overlay with one marker per GeoAndName, whose title is the place's total as text and whose
 * snippet is its name. A tap, handled only while ByMap.byMap is null, copies the tapped place's
 * single pages into an array, shows a progress dialog and starts ViewWeb from NearbyMap with
 * title, city and site id extras. Other helpers convert a geo point to screen pixels and draw a
 * rounded, wrapped text box above a point.
 */
package com.gallavik;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;

import java.util.ArrayList;
import java.util.List;

public class FarmerBoolons extends ItemizedOverlay<OverlayItem> {
	final static int picWidth = 20;
	final static int picHeight = 20;
	/**
	 * Corner radius of the text box; picHeight is the gap left above the point for the marker.
	 */
	final static int arcR = 8;
	private GeoAndName geoAndName;
	private List<OverlayItem> geoList = new ArrayList<OverlayItem>();
	private int isTabed = -1;
	PopWin pw;
	private Context mContext;
	private int index;
	GeoAndName[] geoAndNames;
	public Page page;
	public Page[] pages;
	/**
	 * Set on a tap to the overlay that received it.
	 */
	static FarmerBoolons farmerboolons;
	static Point point;

	public FarmerBoolons(Drawable marker, Context context,
			GeoAndName[] geoAndNames) {
		// boundCenterBottom anchors the marker at its bottom centre, so the marker's tip sits on
		// the point.
		super(boundCenterBottom(marker));
		this.geoAndNames = geoAndNames;
		mContext = context;
		if (geoAndNames != null) {
			index = geoAndNames.length;
			for (int i = 0; i < index; i++) {
				String name = geoAndNames[i].getName();
				geoList.add(new OverlayItem(geoAndNames[i].getGeopoint(),
						String.valueOf(geoAndNames[i].getTotal()), name));
			}
		}
		// populate() must run after geoList is filled so that size() and createItem() see every
		// item; a null array yields an empty overlay.
		populate();
	}

	private synchronized void drawMessage(List<Overlay> mapOverlays,
			Overlay overlay) {
		mapOverlays.add(overlay);
	}

	@Override
	protected OverlayItem createItem(int i) {
		return geoList.get(i);
	}

	@Override
	public int size() {
		return geoList.size();
	}

	@Override
	protected boolean onTap(int tapIndex) {
		// Returns false on every path, so the tap is never reported as handled.
		if (ByMap.byMap == null) {
			isTabed = tapIndex;
			farmerboolons = this;
			if (tapIndex >= 0) {
				List<Page> singles = geoAndNames[tapIndex].getSingle();
				// A place with no single pages opens nothing.
				if (singles.size() > 0) {
					Intent intent = new Intent(NearbyMap.nearbyMap, ViewWeb.class);
					pages = new Page[singles.size()];
					for (int i = 0; i < singles.size(); i++) {
						pages[i] = singles.get(i);
						// Only the first page gets the count; three pages, for example, give
						// pages[0] a total of "3".
						if (i == 0) {
							pages[i].setTotal(String.valueOf(singles.size()));
						}
					}
					intent.putExtra("title", "附近景点");
					intent.putExtra("name", NearbyMap.nearbyMap.city);
					intent.putExtra("sited",
							String.valueOf(NearbyMap.nearbyMap.sited));
					Dialog dialog = buildDialog(NearbyMap.nearbyMap);
					dialog.show();
					MapStart.mapStart.flag = 2;
					NearbyMap.nearbyMap.startActivity(intent);
					dialog.dismiss();
				}
			}

		}

		return false;
	}

	@Override
	public boolean onSnapToItem(int i, int j, Point point, MapView mapview) {
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event, MapView mapView) {
		// Returns true, consuming every trackball event after showing the toast.
		Toast.makeText(mContext, "执行方法OntrackballEvent", Toast.LENGTH_SHORT)
				.show();
		return true;
	}

	/**
	 * 传入经纬度,返回一个像素坐标
	 **/
	public Point getPoint(MapView mapView, GeoPoint geoPoint) {
		// Uses the map's current projection, so the result changes when the map pans or zooms.
		Projection pj = mapView.getProjection();
		Point retPoint = new Point();
		pj.toPixels(geoPoint, retPoint);
		return retPoint;
	}

	/** 从指定点,显示一个文字框 **/
	public void drawWindow(Canvas canvas, Point point, String msg,
			int windowWidth) {
		int charSize = 11;
		final int fontHeight = 12;
		final int textWidth = windowWidth - 4;
		// Characters per row, assuming 11 px per character: a width of 100 gives 96 / 11 = 8. A
		// width under 15 makes this zero or less, and then only newlines break rows.
		final int lineCharCount = textWidth / charSize;
		ArrayList<String> alRows = new ArrayList<String>();
		String currentRow = "";
		for (int nPos = 0; nPos < msg.length(); nPos++) {
			char ch = msg.charAt(nPos);
			if (ch == '\n') {
				// Empty rows from repeated or leading newlines are dropped.
				if (currentRow.length() > 0) {
					alRows.add(currentRow);
				}
				currentRow = "";
			} else {
				currentRow += ch;
			}
			if (currentRow.length() == lineCharCount) {
				alRows.add(currentRow);
				currentRow = "";
			}
		}
		if (currentRow.length() > 0) {
			alRows.add(currentRow);
		}
		int rowCount = alRows.size();
		// A 20-character message at width 100 wraps into rows of 8, 8 and 4, so the height is 11 *
		// 3 + 16 = 49.
		int windowHeight = charSize * rowCount + 8 + 8; // 8:up&down margin
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setTextSize(fontHeight);
		p.setARGB(255, 255, 255, 255);
		int x = point.x - windowWidth / 2; // center window
		// Places the box above the point, clearing the marker height plus one more pixel.
		int y = point.y - picHeight - windowHeight - 1;
		int x2 = x + windowWidth;
		int y2 = y + windowHeight;
		RectF r = new RectF(x, y, x2, y2);
		// Drawn twice: first a white fill, then a 2 px grey outline over the same rectangle.
		canvas.drawRoundRect(r, arcR, arcR, p);
		p.setARGB(255, 198, 195, 198);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(2);
		canvas.drawRoundRect(r, arcR, arcR, p);
		p.setStrokeWidth(0);
		p.setARGB(255, 10, 10, 10);
		// The first baseline sits one character height below the top margin, and each later row
		// moves down by 11.
		y += 8 + charSize;
		for (String str : alRows) {
			canvas.drawText(str, x, y, p);
			y += charSize;
		}
	}

	/**
	 * Returned without being shown; the caller shows it.
	 */
	private Dialog buildDialog(Context context) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("正加载数据");
		progressDialog.setMessage("请稍候……");
		return progressDialog;
	}

}
