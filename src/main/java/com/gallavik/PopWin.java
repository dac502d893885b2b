/*
 * Builds a focusable popup from the route form and shows it at a pixel over the map. Pressing
 * search reads the two names, the two cities and the travel mode, then starts one MKSearch whose
 * MySearchListener draws the route and calls setMapView to close the popup and redraw. Only
 * getPopWin sets the fields and the button listeners, so a PopWin made any other way has no view
 * or popup.
 */
package com.gallavik;

import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKRoute;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.gallavik.map.MySearchListener;
import com.valnolia.R;

/**
 * 路线查询: the route form as a popup over the map. It searches from the start in one city to
 * the end in another by car, transit or on foot, and the route is drawn by MySearchListener.
 */
public class PopWin {
	private MapActivity activity;
	private BMapManager manager;
	private MapView mapView;
	private Point point;
	private PopupWindow popup;
	private View view;

	public static PopWin getPopWin(MapActivity activity, Point point,
			BMapManager manager, MapView mapView) {
		final PopWin pop = new PopWin();
		pop.activity = activity;
		pop.point = point;
		pop.manager = manager;
		pop.mapView = mapView;
		pop.view = LayoutInflater.from(activity).inflate(R.layout.foot_map_view, null);
		// The last argument makes the window focusable, which lets its text fields take typing.
		pop.popup = new PopupWindow(pop.view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		pop.view.findViewById(R.id.searchroad).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop.searchRoad();
			}
		});
		pop.view.findViewById(R.id.out).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop.popup.dismiss();
			}
		});
		return pop;
	}

	public void ShowWin() {
		// point gives x and y offsets from the top left of the window, not from the map view.
		popup.showAtLocation(mapView, Gravity.LEFT | Gravity.TOP, point.x, point.y);
	}

	// 按出行方式(驾车, 公交, 步行)查询路线
	private void searchRoad() {
		MKPlanNode start = new MKPlanNode();
		start.name = ((EditText) view.findViewById(R.id.beginpoint)).getText().toString();
		MKPlanNode end = new MKPlanNode();
		end.name = ((EditText) view.findViewById(R.id.endpoint)).getText().toString();
		String startCity = ((Spinner) view.findViewById(R.id.spinner1)).getSelectedItem().toString();
		String endCity = ((Spinner) view.findViewById(R.id.spinner2)).getSelectedItem().toString();
		// Every press makes a new search with a new listener, so each listener gets only the
		// results of its own press.
		MKSearch search = new MKSearch();
		search.init(manager, new MySearchListener(mapView, activity, 13, this));
		// Position 0 drives, position 1 takes transit, and any other position walks; transit is
		// the only mode that receives just the start city.
		switch (((Spinner) view.findViewById(R.id.spinner3)).getSelectedItemPosition()) {
		case 0:
			search.drivingSearch(startCity, start, endCity, end);
			break;
		case 1:
			search.transitSearch(startCity, start, end);
			break;
		default:
			search.walkingSearch(startCity, start, endCity, end);
			break;
		}
	}

	/** 路线画好后关闭窗口并刷新地图 */
	public void setMapView(MapView mapView) {
		popup.dismiss();
		mapView.invalidate();
	}

	/** 一段路线的全部文字说明 */
	public static String getValue(MKRoute route) {
		// Step texts are joined with no separator and null texts are skipped, so a route with no
		// steps gives an empty string.
		StringBuilder value = new StringBuilder();
		for (int i = 0; i < route.getNumSteps(); i++) {
			String content = route.getStep(i).getContent();
			if (content != null) {
				value.append(content);
			}
		}
		return value.toString();
	}
}
