/*
 * Robolectric tests of the two map screens. ByMap is built from the intent held by the tab tagged
 * "3" in a 农家乐 place's details. NearbyMap is reached from item 10 of the main grid. JUnit runs
 * Host.content() before each test. The map checks read MapView.getOverlays() through two helpers:
 * count says how many overlays of a type there are, and last gives the newest of them. Routes are
 * drawn by calling MySearchListener's callbacks directly with hand-built Baidu results rather than
 * through a search.
 */
package com.gallavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKLine;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKRoute;
import com.baidu.mapapi.MKRoutePlan;
import com.baidu.mapapi.MKStep;
import com.baidu.mapapi.MKTransitRoutePlan;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.gallavik.data.Surround;
import com.gallavik.map.MySearchListener;
import com.valnolia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 and 6: a place on the map, and the places near the user. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {
	@Before
	public void content() throws Exception {
		Host.content();
	}

	/** The details' 地图 tab of a row of the 农家乐 list. */
	private static ActivityController<ByMap> mapTab(int position) throws Exception {
		DetailCommentMap tabs = PlaceDetailsTest.tabs(position);
		// ByMap reuses the intent that tab "3" was given, so it gets the same extras as when the
		// tab is shown; setup() then runs it through create, start and resume.
		Intent intent = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("3")).getContentAsIntent();
		return Robolectric.buildActivity(ByMap.class, intent).setup();
	}

	/**
	 * Matches by isInstance, so subclasses of type count too; a map with no such overlay gives 0.
	 */
	private static int count(MapView map, Class<?> type) {
		int found = 0;
		for (Overlay overlay : map.getOverlays()) {
			if (type.isInstance(overlay)) {
				found++;
			}
		}
		return found;
	}

	/**
	 * found is overwritten on every match, so the result is the match nearest the end of the list,
	 * the one added last. It is null when nothing matches, and the nearby test's waitFor relies on
	 * that null.
	 */
	private static <T> T last(MapView map, Class<T> type) {
		T found = null;
		for (Overlay overlay : map.getOverlays()) {
			if (type.isInstance(overlay)) {
				found = type.cast(overlay);
			}
		}
		return found;
	}

	@Test
	public void aPlaceIsCentredWithItsMarkerAndTheMenuFindsMeAndOpensTheRouteForm() throws Exception {
		ActivityController<ByMap> controller = mapTab(0);
		ByMap map = controller.get();
		// The first row's place is centred. Both values are in millionths of a degree: 39.93 north
		// and 116.39 east.
		assertEquals(39930000, map.mapView.getMapCenter().getLatitudeE6());
		assertEquals(116390000, map.mapView.getMapCenter().getLongitudeE6());
		// One marker overlay, holding a single item for the place.
		assertEquals(1, last(map.mapView, FarmerBoolons.class).size());

		// For this place the ImageButtom01 button finds nothing and says so in a toast.
		map.findViewById(R.id.ImageButtom01).performClick();
		assertEquals("对不起暂无您要查找的内容", ShadowToast.getTextOfLatestToast());

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.95);
		here.setLongitude(116.42);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// Menu item 2 is clicked twice. Exactly one MyLocationOverlay afterwards shows that a
		// repeat click does not stack a second overlay.
		shadowOf(map).clickMenuItem(2);
		shadowOf(map).clickMenuItem(2);
		assertEquals(1, count(map.mapView, MyLocationOverlay.class));
		// The overlay reports the stored location, 39.95 becoming 39950000. The map is also moved
		// to its longitude, 116.42 becoming 116420000.
		assertEquals(39950000, last(map.mapView, MyLocationOverlay.class).getMyLocation().getLatitudeE6());
		assertEquals(116420000, map.mapView.getMapCenter().getLongitudeE6());

		// Menu item 1 opens the route form as a PopupWindow. searchroad is clicked before out, and
		// after out the form must be closed.
		shadowOf(map).clickMenuItem(1);
		PopupWindow form = shadowOf(map.getApplication()).getLatestPopupWindow();
		assertTrue(form.isShowing());
		form.getContentView().findViewById(R.id.searchroad).performClick();
		form.getContentView().findViewById(R.id.out).performClick();
		assertFalse(form.isShowing());

		// Destroying the activity must clear the static ByMap.byMap, so the finished activity is
		// not kept referenced.
		controller.pause().stop().destroy();
		assertNull(ByMap.byMap);
	}

	@Test
	public void aPlaceWithoutCoordinatesSaysSo() throws Exception {
		// Row 1 has no coordinates. Its toast is read only after the activity has been destroyed.
		mapTab(1).pause().stop().destroy();
		assertEquals("此景点尚未在地图上标注", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void givenRoutesAreDrawnWithTheirStepsAndZoomedToFit() throws Exception {
		ActivityController<ByMap> controller = mapTab(0);
		ByMap map = controller.get();
		// The listener is built directly against this map, and the 16 and null arguments are
		// passed as they stand.
		MySearchListener listener = new MySearchListener(map.mapView, map, 16, null);
		MKPlanNode start = new MKPlanNode();
		start.pt = new GeoPoint(39900000, 116300000);
		// A two-step drive from (39900000, 116300000) to (39920000, 116340000).
		MKRoute drive = new MKRoute(new MKStep(start.pt, "向东行驶"), new MKStep(new GeoPoint(39920000, 116340000), "到达"));
		listener.onGetDrivingRouteResult(new MKDrivingRouteResult(start, new MKRoutePlan(2500, drive)), 0);
		// Fitting the route gives zoom 14. The centre latitude is the midpoint: (39900000 +
		// 39920000) / 2 = 39910000.
		assertEquals(14, map.mapView.getZoomLevel());
		assertEquals(39910000, map.mapView.getMapCenter().getLatitudeE6());
		assertTrue(last(map.mapView, Overlay.class) instanceof Boolon);

		MKPoiInfo stop = new MKPoiInfo();
		stop.name = "天坛";
		// The transit plan reuses the drive and adds a walk ending at (39800000, 116500000), with
		// one line, 6路, getting off at 天坛.
		MKTransitRoutePlan plan = new MKTransitRoutePlan(12000, start.pt,
				new MKRoute[] { drive, new MKRoute(new MKStep(new GeoPoint(39800000, 116500000), "步行")) },
				new MKLine[] { new MKLine("6路", stop) });
		listener.onGetTransitRouteResult(new MKTransitRouteResult(plan), 0);
		// The wider span zooms out to 11 and recentres on (39800000 + 39920000) / 2 = 39860000.
		assertEquals(11, map.mapView.getZoomLevel());
		assertEquals(39860000, map.mapView.getMapCenter().getLatitudeE6());
		RouteOverlay route = last(map.mapView, RouteOverlay.class);
		assertTrue("the driving route gave way to the transit plan", route instanceof TransitOverlay);
		// Only one Boolon remains, so the transit result replaced the driving route's marker
		// rather than adding a second one.
		assertEquals(1, count(map.mapView, Boolon.class));
		assertEquals(0.2, Surround.lonMove(10.8, 60), 1e-9);
		// Drawing the whole map into a 320 by 400 bitmap runs every overlay's draw. Nothing is
		// asserted here, so the only check is that drawing does not throw.
		map.mapView.draw(new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888)));
		controller.pause().stop().destroy();
	}

	@Test
	public void nearbyShowsOneMarkerForTwoPlacesAtAPointAndItsTapListsThem() throws Exception {
		MlcxMain main = Robolectric.buildActivity(MlcxMain.class).setup().get();
		((GridView) main.findViewById(R.id.GridView)).performItemClick(null, 10, 10);
		NearbyMap nearby = Host.open(Host.started(main));
		// The nearby data held by MapStart.mapStart has two entries.
		assertEquals(2, MapStart.mapStart.geoandname.length);
		// Host.waitFor keeps polling while last answers null, that is until a FarmerBoolons
		// overlay is present.
		Host.waitFor(() -> last(nearby.mapView, FarmerBoolons.class) != null);
		FarmerBoolons markers = last(nearby.mapView, FarmerBoolons.class);
		assertEquals(2, markers.size());
		// The first item stands for both places at one point; its name begins 此处有2个景点.
		GeoAndName both = markers.geoAndNames[0];
		assertTrue(both.getName().startsWith("此处有2个景点"));

		// This converts the item's point to screen pixels. The tap lands 5 pixels above it, where
		// the marker is drawn.
		Point at = nearby.mapView.getProjection().toPixels(both.getGeopoint(), null);
		long now = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same spot and time make a tap, which the map hands on to its
		// overlays.
		nearby.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y - 5, 0));
		nearby.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, at.y - 5, 0));
		// The tap opens a ViewWeb listing both places at that point.
		ViewWeb list = Host.open(Host.started(nearby));
		assertEquals("附近景点(共2个)", ((TextView) list.findViewById(R.id.first)).getText().toString());
		assertEquals("后海人家农家菜", CategoryListTest.title(CategoryListTest.row(list, 0)));
		assertEquals("什刹海胡同农家院", CategoryListTest.title(CategoryListTest.row(list, 1)));

		// Back from the list starts NearbyMap again, not the main screen.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(NearbyMap.class.getName(), Host.started(list).getComponent().getClassName());
	}
}
