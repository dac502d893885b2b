/*
 * Builds the tab screen for one scenic spot from the Page that ViewWebDetail.getPage reads out of
 * the launching intent. The spot's sid, defaulting to "1", goes into the comments tab's intent,
 * while the launching intent itself becomes the details tab's intent. A tab-change listener swaps
 * each tab's background between its selected and unselected drawables, and onCreate sizes the tabs
 * from the display height. The close receiver is registered in onResume and unregistered in
 * onDestroy.
 */
package com.gallavik;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.valnolia.R;

/**
 * Three tabs for one scenic spot (details, comments, map); the activity finishes when it receives
 * the "com.gallavik.close" broadcast.
 */
public class DetailCommentMap extends TabActivity {
	/**
	 * Points to the most recently created instance.
	 */
	static DetailCommentMap dcp;
	TabHost tabHost;
	LayoutInflater inflater;
	Intent intent;
	Page page;
	private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	finish();
        }  
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dcp = this;
		tabHost = getTabHost();
		intent = getIntent();
		page = ViewWebDetail.getPage(intent);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Used when no Page comes in or the Page carries no sid.
		String sid = "1";
		if (null != page) {
			if (null != page.getSid()) {
				sid = page.getSid();
			}
		}
		final TabWidget tabWidget = tabHost.getTabWidget();
		// Tag "1" is the details tab, which is added below.
		setDefaultTab("1");

		// The details tab takes the launching intent and the comments tab a copy of it, so that each
		// keeps its own screen; the sid goes to the comments tab and isDcp to the details tab.
		Intent detailIntent = intent;
		Intent commentIntent = new Intent(intent);
		if (sid == null) {
			sid = "0";
		}
		commentIntent.putExtra("sid", sid);
		// The copy for the comments tab was already taken, so only the details tab's intent
		// carries this extra.
		intent.putExtra("isDcp", "1");

		tabHost.addTab(tabHost.newTabSpec("1")
				.setIndicator(composeLayout("景点详情"))
				.setContent(
						detailIntent.setClass(DetailCommentMap.this,
								ViewWebDetail.class)));
		tabHost.addTab(tabHost.newTabSpec("2")
				.setIndicator(composeLayout("评论"))
				.setContent(
						commentIntent.setClass(DetailCommentMap.this,
								CommentView.class)));
		// The map tab starts with a fresh intent that carries none of the launching intent's
		// extras.
		tabHost.addTab(tabHost
				.newTabSpec("3")
				.setIndicator(composeLayout("地图"))
				.setContent(
						new Intent(DetailCommentMap.this, ByMap.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabName) {
				// Each index is compared with the current tab: the current one gets its "1"
				// drawable and the others get their unselected ones; indexes past 2 are left
				// alone.
				for (int i = 0; i < tabWidget.getChildCount(); i++) {
					if (tabHost.getCurrentTab() == i) {
						View v = tabWidget.getChildAt(i);
						switch (i) {
						case 0:
							v.setBackgroundResource(R.drawable.tabone1);
							break;
						case 1:
							v.setBackgroundResource(R.drawable.tabtwo1);
							break;
						case 2:
							v.setBackgroundResource(R.drawable.tabthree1);
							break;
						}

					} else {
						View v = tabWidget.getChildAt(i);
						switch (i) {
						case 0:
							v.setBackgroundResource(R.drawable.tabone0);
							break;
						case 1:
							v.setBackgroundResource(R.drawable.tabtwo00);
							break;
						case 2:
							v.setBackgroundResource(R.drawable.tabthree0);
							break;
						}
					}
				}
			}
		});
		// One eighth of the display height, scaled by 0.75: an 800 px display gives tabs 75 px
		// high.
		double h = (getWindowManager().getDefaultDisplay().getHeight() * 0.125) * 0.75;
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			tabWidget.getChildAt(i).getLayoutParams().height = (int) h;

			View v = tabWidget.getChildAt(i);
			// The listener fires only on a change, so these starting backgrounds show tab 0 as
			// selected to match the default tab.
			switch (i) {
			case 0:
				v.setBackgroundResource(R.drawable.tabone1);
				break;
			case 1:
				v.setBackgroundResource(R.drawable.tabtwo00);
				break;
			case 2:
				v.setBackgroundResource(R.drawable.tabthree0);
				break;
			}

		}

	}

	/**
	 * Tab indicator: a horizontal layout whose only child is a centred white label that fills it;
	 * each call also writes an error-level log entry.
	 */
	public View composeLayout(String str) {
		Log.e("Error", "composeLayout");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText(str);
		tv.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		layout.addView(tv, lp);
		return layout;
	}
	/**
	 * 广播
	 */
	@Override
	public void onResume() {  
		super.onResume();  
		// While registered, the receiver finishes this activity on "com.gallavik.close"; it is
		// unregistered in onDestroy.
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
