/*
 * Application object that starts the map manager at launch and gives activities shared helpers:
 * background loads through DataStore, a screen-bounded map point lookup drawn as an overlay, a
 * dialog to add or remove favorites, a network check and a close broadcast. Most loaders share one
 * pattern: a Handler built on the calling thread, a worker Thread that calls DataStore and posts
 * the result as msg.obj, and a handleMessage that passes the array to a callback and then updates
 * the UI or starts the next activity. insertCache breaks the pattern and reports nothing back.
 */
package com.gallavik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.gallavik.data.DataBaseCache;
import com.gallavik.data.DatabasePageHelper;

import java.util.List;

public class MapStart extends Application {
	/**
	 * Set in onCreate, so other code can reach the running application statically once the process
	 * has started.
	 */
	public static MapStart mapStart;
	public String city;
	/**
	 * Starts at 0; getAllPages sets it to 1.
	 */
	public int flag=0;
	Page[] pages;
	Page[] leavePage;
	GeoAndName[] geoandname;
	
	@Override
	public void onCreate() {
		mapStart=this;
		mBMapMan=new BMapManager(this);
		// The listener's callbacks have empty bodies, so network and permission results from the
		// map manager are dropped.
		mBMapMan.init("YOUR_BAIDU_MAP_KEY",new MyGeneralListener());
	}
	BMapManager mBMapMan=null;
	static class MyGeneralListener implements MKGeneralListener{

		@Override
		public void onGetNetworkState(int iError) {}
		@Override
		public void onGetPermissionState(int iError) {}
	}
	

	public void finishAll(){
		Intent it=new Intent();
		it.setAction("com.gallavik.close");
		// Any receiver registered for this action gets the request to close.
		sendBroadcast(it);
		
		try {
			finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	public static void StartSearch(){
		
	}
	public interface JDCall{
		 void getData(GeoAndName[] geoandname);
	}
	boolean sign=true;
	public void getAllPages(final ViewWeb.DataCall data,final String url,final Intent in,final Activity context) {
		// Unlike obtainPages, the DataStore sign is fixed at 2 here.
		flag=1;
		// A no-argument Handler binds to the current thread's Looper, so this must be called from
		// the UI thread; handleMessage then runs there and may touch views.
		final Handler handler = new Handler(){
		    public void handleMessage(Message msg) {
		    	final Page[] my=(Page[])msg.obj;
		    	// The callback gets the result before the null check, so it also sees a null array
		    	// when nothing was found.
		    	data.getData(my);
		    	if(my==null){
		    		context.setProgressBarIndeterminateVisibility(false);
					Toast.makeText(context, "没有找到您要查询的内容，您可尝试修改关键词重新查询", Toast.LENGTH_SHORT).show();
		    	}else{
		    		context.startActivity(in);
			    	context.finish();
		    	}
		    }};
		    new Thread(){
		    	public void run() {
		    		Page[] pages=DataStore.obtainPages(url,2);
		    		handler.sendMessage(handler.obtainMessage(0, pages));
		    	}
		    }.start();
	}
	public void obtainPages(final ViewWeb.DataCall data,final String url,final Intent in,final Activity context,final int sign) {
		final Handler handler = new Handler(){
		    public void handleMessage(Message msg) {
		    	final Page[] my=(Page[])msg.obj;
		    	data.getData(my);
		    	if(my==null){
		    		// On no data, this dismisses MlcxMain's shared dialog instead of hiding the
		    		// progress indicator as getAllPages does.
		    		MlcxMain.main.dialog.dismiss();
					Toast.makeText(context, "暂无数据，请稍后再试！", Toast.LENGTH_SHORT).show();
		    	}else{
		    		context.startActivity(in);
			    	context.finish();
		    	}
		    }};
		    new Thread(){
		    	public void run() {
		    		Page[] pages=DataStore.obtainPages(url,sign);
		    		handler.sendMessage(handler.obtainMessage(0, pages));
		    	}
		    }.start();
	}
	/**
	 * Fetch and database write both run on the worker thread; nothing is posted back, so callers
	 * get no signal of completion or failure.
	 */
	public void insertCache(final String url,final int sign,final String catid,final String name,final String sited) {
		 new Thread(){
		    	public void run() {
		    		Page[] pages=DataStore.obtainPages(url,sign);
		    		new DataBaseCache(MapStart.this).insertFirstSiteCache(pages, catid, name, sited);
		    	}
		    }.start();
	}
	public void getJD(final JDCall data,String url,final Intent in,final Activity context){
		final Handler handler = new Handler(){
		    public void handleMessage(Message msg) {
		    	// Hands the loaded points on, then starts the activity once loading ends, whatever
		    	// the result.
		    	data.getData((GeoAndName[])msg.obj);
		    	context.startActivity(in);
		    }};
		    new Thread(){
		    	public void run() {
		    		GeoAndName[] pages=DataStore.initGeoAndName();
		    		handler.sendMessage(handler.obtainMessage(0, pages));
		    	}
		    }.start();
	}
	
	public void getAD(final ViewWeb.DataCall data){
		final Handler handler = new Handler(){
		    public void handleMessage(Message msg) {
		    	final Page[] my=(Page[])msg.obj;
		    	data.getData(my);
		    }};
		    new Thread(){
		    	public void run() {
		    		// The result only goes to the callback, with no navigation or toast, so a null
		    		// array reaches data unchanged.
		    		Page[] pages=DataStore.getAD();
		    		handler.sendMessage(handler.obtainMessage(0, pages));
		    	}
		    }.start();
	}

	public void syndrawNjlFarmerBoolon(final MapView mapView,final Activity act,
	final List<Overlay> overlays,final Drawable marker,final GeoPoint gp) {
		act.setProgressBarIndeterminateVisibility(true);
		// The projection is read on the calling thread before the worker starts; only the four
		// corner coordinates and the screen size reach the worker.
		GeoPoint geos=mapView.getProjection().fromPixels(0, 0);
	    int width=act.getWindowManager().getDefaultDisplay().getWidth();
		int height=act.getWindowManager().getDefaultDisplay().getHeight();
		GeoPoint geos1=mapView.getProjection().fromPixels(width,height);
		final double x1=geos.getLatitudeE6()/1E6;
		final double y1=geos.getLongitudeE6()/1E6;
		final double x2=geos1.getLatitudeE6()/1E6;
		final double y2=geos1.getLongitudeE6()/1E6;
		final Handler handler = new Handler(){
		    public void handleMessage(Message msg) {
		    	GeoAndName[] my=(GeoAndName[])msg.obj;
		    	FarmerBoolons njlBoolons=new FarmerBoolons(marker, act, my);
		    	// The overlay is added on the UI thread through the handler; the map is not told
		    	// to redraw here.
		    	overlays.add(njlBoolons);
		    	act.setProgressBarIndeterminateVisibility(false);
		    	act.setTitle("尚农生活汇");	
		}};
	    new Thread(){
	    	public void run() {
	    		GeoAndName[] geoandnames=getGeoAndName(x1, x2, y1, y2, width, height,gp);
	    		handler.sendMessage(handler.obtainMessage(0, geoandnames));
	    	}
	    }.start();
	}

	// Builds a bounding box of the screen's size around gp and loads the points inside it.
	public GeoAndName[] getGeoAndName(double x1, double x2, double y1,
			double y2, int width, int height,GeoPoint gp) {
		// Sorting each pair makes x and y positive per-pixel spans, whichever corner was higher or
		// further east.
		if(x1>x2){double temp= x2;x2=x1;x1=temp;}
		if(y1>y2){double temp= y2;y2=y1;y1=temp;}
		double x=(x2-x1)/height;
		double y=(y2-y1)/width;
		// height/2 is integer division: with x1=39.0, x2=40.0 and height=1000, x is 0.001, and a
		// centre latitude of 39.5 gives lat1=40.0 and lat2=39.0. An odd height of 1001 uses 500,
		// so the box falls just short of the full screen.
		double lat1=gp.getLatitudeE6() / 1E6 + height / 2 * x;
		double log1=gp.getLongitudeE6()/ 1E6 - width / 2 * y;
		double lat2=gp.getLatitudeE6()/ 1E6 - height / 2 * x;
		double log2=gp.getLongitudeE6() / 1E6 + width / 2 * y;
		// The arguments go lower latitude, upper latitude, then west and east longitude.
		GeoAndName[] geoandname=DataStore.getGeoAndNames(lat2,lat1, log1, log2);
		return geoandname;
	}


	public void main(Activity act) {
		Intent intent=act.getIntent();
		intent.setClass(act, MlcxMain.class);
		// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing MlcxMain in the task.
		// The intent is the current activity's own, so its extras carry over.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		act.startActivity(intent);
		act.finish();
	}

	protected void dialog(final DatabasePageHelper databaseHelper,
			final String strTitle, final Page pageTarget,final Activity act) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		// Looked up by strTitle rather than pageTarget's title, so the same key decides both the
		// prompt and which branch the confirm button takes.
		boolean sign = databaseHelper.isExists(strTitle);
		if (sign) {
			builder.setMessage("您已收藏过此景点,是否取消收藏此景点？");
		} else {
			builder.setMessage("是否收藏:"+pageTarget.getTitle().replaceAll("\n", ""));
		}
		builder.setTitle("确认");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (sign) {
					// Before the row is deleted, any open WyscView instance is closed.
					if (WyscView.wysc != null) {
						WyscView.wysc.finish();
					}
					databaseHelper.deletePage(strTitle);
					Toast.makeText(act, "删除景点成功", Toast.LENGTH_SHORT).show();
				} else {
					databaseHelper.insertItem(pageTarget);
					Toast.makeText(act, "景点收藏成功", Toast.LENGTH_SHORT).show();
				}
			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});
		builder.create().show();
	}
	public boolean isNetWork(){
		boolean flag = false;
		ConnectivityManager connectivityManager =(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
		// Only checks that getActiveNetworkInfo returned something.
		if (networkInfo != null)
			flag = true;
		return flag;
	}


}
