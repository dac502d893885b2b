/*
 * Map activity that centres a Baidu map on the Page held in DetailCommentMap.dcp.page, adds a
 * FarmerBoolons overlay for it and lets the user search a keyword within 5000 of that point. The
 * BMapManager lives on the MapStart application: onCreate reuses or creates it, onResume starts
 * it, onPause stops it, and onDestroy destroys it and clears the shared field. The options menu
 * opens a PopWin route window or draws the user's location. A com.gallavik.close broadcast
 * finishes the activity.
 */
package com.gallavik;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKLocationManager;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;
import com.gallavik.map.MySearchListener;
import com.valnolia.R;

import java.util.List;

/**
 * 附近地图的搜索.
 */
public class ByMap extends MapActivity implements MKSearchListener {
	public static final String SER_KEY = "com.gallavik.mapview";

	private int zoomlevel = 13;
	public MapView mapView;
	BMapManager mBMapMan = null;
	MKLocationManager locationManager = null;
	String mStrLog = null;
	/**
	 * Both bitmaps are decoded in onCreate and held statically, so they outlive this instance.
	 */
	static Bitmap farmerBoolon, bitmap;
	/**
	 * Static handle to the open instance, set in onCreate and cleared in onDestroy.
	 */
	public static ByMap byMap;
	public GeoPoint geopoint;
	GeoPoint currentGeo;
	MyLocationOverlay myLocation;
	int sited;
	Dialog waitDialog;
	// 绘制图片
	Drawable marker;
	LocationManager manager;
	// 存储地图层
	List<Overlay> overlays;
	// 当前城市名字;
	String city = "北京";

	/**
	 * Each fix redraws the location layer with sign 1, so updates are not requested again from
	 * inside the listener.
	 */
	public final LocationListener mLocationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			DrawMyLocation(1);
		}
	};

	// 注册广播接收者,收到关闭广播时退出
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.nearbymap);
		byMap = this;
		marker = getResources().getDrawable(R.drawable.famerbollon);
		// 设置图片现在的长度和宽度,
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker
				.getIntrinsicHeight());

		byMap = this;

		// 初始化全局地图对象
		mBMapMan = ((MapStart) this.getApplication()).mBMapMan;
		// 如果全局地图为空，重新new,
		if (mBMapMan == null) {
			((MapStart) this.getApplication()).mBMapMan = new BMapManager(this
					.getApplication());
			((MapStart) this.getApplication()).mBMapMan
					.init(
							"YOUR_BAIDU_MAP_KEY",
							new MapStart.MyGeneralListener());
			// 将全局获得赋给mBMapMan
			mBMapMan = ((MapStart) this.getApplication()).mBMapMan;
		}

		super.initMapActivity(mBMapMan);


		locationManager = mBMapMan.getLocationManager();
		// 关闭gps获取
		locationManager.disableProvider(0);

		// 绘制自定义图片
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ballon);
		farmerBoolon = BitmapFactory.decodeResource(
				getResources(), R.drawable.famerbollon);

		// getMapView and getOverLays come after initMapActivity, and getOverLays relies on mapView
		// already being set here.
		mapView = this.getMapView();

		overlays = this.getOverLays();
		mapView.getController().setZoom(zoomlevel);

		// 拿到page对象的定位信息,
		if (DetailCommentMap.dcp.page != null) {
			final Page page = DetailCommentMap.dcp.page;
			// Without both coordinates no centre is set and the search button gets no listener, so
			// searchSurround, which needs geopoint, can't be reached from here.
			if (page.getLog() != null && page.getLat() != null) {
				double lat = Double.valueOf(page.getLat());
				double log = Double.valueOf(page.getLog());
				// Degrees become the integer micro-degrees that GeoPoint takes: a latitude string
				// 31.5 gives 31500000, and a non-numeric string makes Double.valueOf throw.
				geopoint = new GeoPoint((int) (lat * 1E6), (int) (log * 1E6));
				// 刚进入地图的时候文字有提示语，
				final EditText jdsousuo = (EditText) findViewById(R.id.EditText01);
				jdsousuo.setText("在景点附近搜索");
				jdsousuo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 单击以后就清空数据,
						jdsousuo.setText("");
					}
				});
				final ImageButton ib = (ImageButton) findViewById(R.id.ImageButtom01);
				ib.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ByMap.this.setProgressBarIndeterminateVisibility(true);
						// 搜索附近地点,5000米;
						String souText = jdsousuo.getText().toString();
						searchSurround(souText, 5000);
					}
				});
				// 中心点定位
				mapView.getController().setCenter(geopoint);
				GeoAndName[] ganms = new GeoAndName[1];
				// The sid string is trimmed before parsing; a non-numeric sid throws
				// NumberFormatException.
				ganms[0] = new GeoAndName((int) (lat * 1E6), (int) (log * 1E6),
						"景点展示", 1, Integer.parseInt(page.getSid().trim()), page);
				Overlay mOverlay = new FarmerBoolons(marker, this, ganms);
				overlays.add(mOverlay);
			} else {
				Toast.makeText(this, "此景点尚未在地图上标注", Toast.LENGTH_SHORT).show();
			}
			// Zoom controls are turned on whenever a page exists, even when it has no coordinates.
			mapView.setBuiltInZoomControls(true);
		}
	}
	
	// 在指定范围内搜索关键字
	public void searchSurround(String key, int kilometer) {
		// A fresh MKSearch is built on each call and reports to a MySearchListener on this map;
		// kilometer goes straight to poiSearchNearBy, so the button's 5000 is passed unchanged.
		MKSearch mMKSearch = new MKSearch();
		mMKSearch.init(mBMapMan, new MySearchListener(mapView, this,
				16, null));
		// 根据经纬度，在指定范围内搜索
		mMKSearch.poiSearchNearBy(key, geopoint, kilometer);
		mapView.getController().setCenter(geopoint);
	}

	// 以下都是生命周期代码...
	@Override
	protected void onDestroy() {
		// 释放资源
		if (mBMapMan != null) {

			// The shared manager is destroyed and its MapStart field nulled, so the next map
			// activity's onCreate builds a new one.
			mBMapMan.destroy();
			((MapStart) this.getApplication()).mBMapMan = null;
			mBMapMan = null;
		}
		locationManager = null;
		byMap = null;
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override

	protected void onPause() {

		// The manager is stopped while paused and started again in onResume, so it runs only while
		// the activity is in the foreground.
		if (mBMapMan != null) {

			mBMapMan.stop();

		}

		super.onPause();

	}

	@Override

	protected void onResume() {

		if (mBMapMan != null) {

			mBMapMan.start();

		}

		super.onResume();

		// Registered on each resume. A com.gallavik.close broadcast finishes this activity.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.gallavik.close");
		registerReceiver(broadcastReceiver, filter);

	}

	// 重写该方法，返回false
	@Override
	protected boolean isRouteDisplayed() {

		return false;

	}

	/**
	 * 获取到控件
	 * 
	 * @return
	 */
	public MapView getMapView() {

		// 获取到相应的控件
		if (mapView == null) {

			// The view is looked up only on the first call, but every call clears its click
			// listener.
			mapView = (MapView) findViewById(R.id.bmapsView);

		}

		// 移除地图上的点击事件
		mapView.setOnClickListener(null);

		return mapView;

	}

	/**
	 * 获取到存储图片的集合
	 * 
	 * @return
	 */
	public List<Overlay> getOverLays() {
		// mapView must be set first, as onCreate does by calling getMapView before this.
		return mapView.getOverlays();
	}

	/**
	 * 公交路线检索结果回调
	 */
	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
		/* do nothing */

	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult res, int iError) {
		/* do nothing */

	}

	@Override
	public void onGetAddrResult(MKAddrInfo res, int iError) {
		/* do nothing */
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult res, int iError) {
		/* do nothing */
	}

	/**
	 * 空间搜索具体用法查看api，
	 * type:检索类型，
	 * iError:错误信息;
	 */
	@Override
	public void onGetPoiResult(MKPoiResult res, int type, int iError) {
		/* do nothing */
	}

	/**
	 * 创建菜单,
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		menu.add(0, 1, 0, "路线查询").setIcon(R.drawable.menu_route);
		menu.add(0, 2, 0, "我的位置").setIcon(android.R.drawable.ic_menu_mylocation);
		return true;
	}

	/**
	 * 选中条目之后出现的地图layout
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item ids 1 and 2 match those given in onCreateOptionsMenu.
		switch (item.getItemId()) {
		case 1:
			// Opens the route query window with the shared manager and this map.
			PopWin pop = PopWin.getPopWin(ByMap.this, new Point(30, 30),
					mBMapMan, mapView);
			pop.ShowWin();

			break;
		case 2:
			// Sign 0 also starts location updates, which later redraw through mLocationListener.
			DrawMyLocation(0);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * 绘制用户图层
	 * 
	 * @param sign
	 *            为0时请求位置更新,
	 */
	public void DrawMyLocation(int sign) {
		// 计算我的位置
		MyLocationOverlay mLocationOverlay = new MyLocationOverlay(this,
				mapView);
		// The overlay of an earlier call stops and leaves the map, so one overlay stays.
		if (myLocation != null) {
			myLocation.disableMyLocation();
			myLocation.disableCompass();
			mapView.getOverlays().remove(myLocation);
		}
		myLocation = mLocationOverlay;
		if (mLocationOverlay != null) {
			mLocationOverlay.enableMyLocation();
			mLocationOverlay.enableCompass();
			// 添加定位图层
			mapView.getOverlays().add(mLocationOverlay);
			// When no location is known yet, the point is null and the map keeps its centre.
			GeoPoint point = mLocationOverlay.getMyLocation();
			if (point != null) {
				// 移动地图到当前点
				mapView.getController().setCenter(point);
			}
			// Only the menu path passes 0; the listener's redraw passes 1, so updates are
			// requested once per menu tap.
			if (sign == 0) {
				locationManager.requestLocationUpdates(mLocationListener);
			}
		}
	}

}
