/*
 * Lists the names from DataStore.citys. On a tap it opens MlcxMain with that city's name and its
 * sited value as a string extra, then records the pair through DataBaseSited on a background
 * thread, keeping the database write off the UI thread. A com.gallavik.close broadcast finishes
 * the activity.
 */
package com.gallavik;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gallavik.data.DataBaseSited;
import com.gallavik.data.SitedVo;
import com.valnolia.R;

public class CityView extends ListActivity {
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city);
		// The array is sized from citys and filled in the same order, so a list position is also
		// an index into DataStore.citys.
		final String[] mStrings = new String[DataStore.citys.length];
		getAllCityName(mStrings, DataStore.citys);
		mAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, mStrings);
		setListAdapter(mAdapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int index, long id) {
		Intent intent = new Intent();
		final String name = DataStore.citys[index].name;
		// 传过去该城市的sited信息
		final int sited = DataStore.citys[index].sited;
		intent.putExtra("name", name);
		// sited goes as its string form, so 12 becomes "12", and the receiving activity must read
		// it as a String extra.
		intent.putExtra("sited", String.valueOf(sited));
		intent.setClass(this, MlcxMain.class);
		startActivity(intent);
		new Thread() {
			public void run() {
				DataBaseSited dbs = new DataBaseSited(CityView.this);
				SitedVo vo = new SitedVo(sited, name);
				dbs.insertSited(vo);
			}
		}.start();
	}

	public void getAllCityName(String[] temp, City[] citys) {
		// temp must be at least as long as citys, or an ArrayIndexOutOfBoundsException is thrown.
		for (int i = 0; i < citys.length; i++) {

			temp[i] = citys[i].name;
		}
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Registered on each resume. A com.gallavik.close broadcast finishes this activity.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.gallavik.close");
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

}
