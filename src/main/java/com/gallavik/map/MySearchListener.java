/*
 * Receives map search callbacks and draws their results on the shared MapView. Driving and transit
 * results first strip earlier route, transit and Boolon overlays and draw the first plan. They
 * then add a Boolon at the start point with the joined step or line text, set the zoom from the
 * plan distance through SurroundView.getZoomLevel, center on the new overlay, and pass the map to
 * the PopWin if one was given. POI results add an overlay at the fixed zoom from the constructor
 * without clearing anything, and walking results only add a route overlay.
 */
package com.gallavik.map;

import android.widget.Toast;

import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKLine;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKRoute;
import com.baidu.mapapi.MKRoutePlan;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKStep;
import com.baidu.mapapi.MKTransitRoutePlan;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.PoiOverlay;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.gallavik.Boolon;
import com.gallavik.PopWin;
import com.gallavik.SurroundView;

import java.util.Iterator;
import java.util.List;

public class MySearchListener implements MKSearchListener{
	private MapView mapView;
	private MapActivity act;
	private PopWin pop;
	//放大地图地级别
    private int zoom;
	
	public MySearchListener(MapView mapView,MapActivity act,int zoom,PopWin pop){
		this.mapView=mapView;
		this.act=act;
		this.pop=pop;
		this.zoom=zoom;
	}

	@Override
	public void onGetAddrResult(MKAddrInfo result, int iError) {
	}

	
	/**
	 * 驾车搜索
	 */
	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
		// A null result is ignored here with no message, unlike the transit and POI callbacks.
		if (result !=null) {
			List<Overlay> overlays=mapView.getOverlays();
			clearRecentOverLay(overlays);
			RouteOverlay routeOverlay=new RouteOverlay(act, mapView);
			// Only plan 0 and its route 0 are drawn and described; any other plans in the result
			// are ignored.
			MKRoutePlan plan=result.getPlan(0);
			String msg="";
			MKRoute route=plan.getRoute(0);
			int leng=route.getNumSteps();
			for (int j = 0; j < leng; j++) {
				MKStep step=route.getStep(j);
				String line=step.getContent();
				if (line!=null) {
					// Step texts are joined with no separator between them.
					msg+=line;
				}
			}
			
			// The distance is divided by 1000.0 before the zoom level is chosen, so a distance of
			// 12500 is passed as 12.5.
			int zooml=SurroundView.getZoomLevel((plan.getDistance()/1000.0));
			routeOverlay.setData(result.getPlan(0).getRoute(0));
			mapView.getOverlays().add(routeOverlay);
			mapView.getController().setZoom(zooml);
			mapView.getController().setCenter(routeOverlay.getCenter());
			if (msg!=null) {
				mapView.getOverlays().add(new Boolon(result.getStart().pt, msg));
			}
			if (pop!=null) {
		    	pop.setMapView(mapView);
			}
		}
	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int iError) {
		// A null result shows a toast and leaves the map unchanged; on success, overlays from
		// earlier searches are kept.
		if (result==null) {
			Toast.makeText(act, "对不起暂无您要查找的内容", Toast.LENGTH_SHORT).show();
		}else{
			PoiOverlay poioverlay=new PoiOverlay(act, mapView);
			poioverlay.setData(result.getAllPoi());
			mapView.getOverlays().add(poioverlay);
	        mapView.getController().setZoom(zoom);
		}
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
	   if (result!=null) {
		   List<Overlay> overlays=mapView.getOverlays();
		   MKTransitRoutePlan plan=result.getPlan(0);
		   clearRecentOverLay(overlays);
		   TransitOverlay transitOverlay=new TransitOverlay(act, mapView);
		   transitOverlay.setData(plan);
		   mapView.getOverlays().add(transitOverlay);
		  // lines is matched to routes by index, but its length comes from getNumLines and may
		  // differ from getNumRoute; with 3 routes and 2 lines, route 2 gets only the
		  // PopWin.getValue text.
		  String[] lines=getLineDetail(plan); 
		   int size=plan.getNumRoute();
		   String msg="";
		   for (int i = 0; i < size; i++) {
			   MKRoute route=plan.getRoute(i);
			 String line=PopWin.getValue(route);
			 if (i<=lines.length-1) {
				 if (lines[i]!=null) {
					 line+=lines[i];
				}
			}
			 if (line!=null) {
				 msg+=line;
			}
		  }
		   if (msg!=null) {
			   mapView.getOverlays().add(new Boolon(plan.getStart(), msg));
		   }
		    int zooml=SurroundView.getZoomLevel((plan.getDistance()/1000.0));
			mapView.getController().setZoom(zooml);
		   mapView.getController().setCenter(transitOverlay.getCenter());
		   if (pop!=null) {
		    	pop.setMapView(mapView);
			}
	  }else{
			Toast.makeText(act, "对不起暂无您要查找的内容", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 获取每段公交线路信息
	 * @param plan
	 * @return
	 */
	public String[] getLineDetail(MKTransitRoutePlan plan){
		// Returns each line's title by index, so the array length equals getNumLines and zero
		// lines give an empty array.
		int size=plan.getNumLines();
		String [] result=new String[size];
		for (int i = 0; i < size; i++) {
			MKLine mkLine=plan.getLine(i);
			String name=mkLine.getGetOffStop().name;
			result[i]=mkLine.getTitle();
		}
		return result;
	}
	/**
	 * 清除公交和路线
	 */
	public void clearRecentOverLay(List<Overlay> overlays){
		  // Removes the route and transit overlays and the balloons with their steps, a lone route
		  // overlay too. Removing through the iterator avoids ConcurrentModificationException.
		  Iterator<Overlay> it=overlays.iterator();
		  if (overlays.size()>0) {
			 while(it.hasNext()){
				Overlay lay=it.next();
				if (lay instanceof TransitOverlay||lay instanceof RouteOverlay||lay instanceof Boolon) {
					it.remove();
				}
			}
		}
	}
	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
		// Walking results are added on top of existing overlays, with no clearing, zoom change or
		// centering.
		if (result!=null) {
			RouteOverlay routeOverlay=new RouteOverlay(act, mapView);
			routeOverlay.setData(result.getPlan(0).getRoute(0));
			mapView.getOverlays().add(routeOverlay);
		}
	}

}
