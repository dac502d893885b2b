/*
 * Opens a map at zoom 13 centred on the "mylocation" extra, or on a fixed point when that extra is
 * absent, and asks MapStart to draw the nearby markers around that centre. The city name and site
 * id come from the "name" and "sited" extras, and the instance is published in a static field. It
 * closes on the same broadcast as ApplicationActivity, but sets up its own receiver because it
 * extends MapActivity instead.
 */
package com.gallavik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.Window;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.valnolia.R;

/**
 * 附近搜索: the places around the user, or around the middle of the box of
 * DataStore.initGeoAndName when there is no location, drawn as markers on the map.
 */
public class NearbyMap extends MapActivity {
	public static NearbyMap nearbyMap;
	// 当前城市名字和sited
	String city;
	String sited;
	MapView mapView;

	// 收到关闭广播时退出
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.nearbymap);
		nearbyMap = this;
		Intent intent = getIntent();
		city = intent.getStringExtra("name");
		sited = intent.getStringExtra("sited");
		MapStart app = (MapStart) getApplication();
		super.initMapActivity(app.mBMapMan);

		mapView = (MapView) findViewById(R.id.bmapsView);
		mapView.getController().setZoom(13);
		// The middle of the box that DataStore.initGeoAndName asks for.
		GeoPoint center = new GeoPoint(39916698, 116397185);
		Location location = intent.getParcelableExtra("mylocation");
		if (location != null) {
			// Degrees become millionths by truncation: 40.5 becomes 40500000.
			center = new GeoPoint((int) (location.getLatitude() * 1E6),
					(int) (location.getLongitude() * 1E6));
		}
		mapView.getController().setCenter(center);
		Drawable marker = getResources().getDrawable(R.drawable.famerbollon);
		app.syndrawNjlFarmerBoolon(mapView, this, mapView.getOverlays(), marker, center);

		// 关闭MlcxMain的加载窗口
		if (MlcxMain.main != null && MlcxMain.main.dialog != null) {
			MlcxMain.main.dialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.gallavik.close");
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
