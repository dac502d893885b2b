/*
 * Gives every screen that extends it a receiver that finishes the screen when the
 * "com.gallavik.close" broadcast arrives, so one broadcast closes all open screens.
 */
package com.gallavik;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Base of the app's screens: each one finishes on the "com.gallavik.close" broadcast that
 * MapStart.finishAll sends.
 */
public class ApplicationActivity extends Activity {
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.gallavik.close");
		// Registered on each resume and removed only in onDestroy, so a paused screen further back
		// still hears the broadcast and finishes.
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
}
