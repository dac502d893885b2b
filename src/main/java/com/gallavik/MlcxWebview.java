/*
 * Opens a screen whose web view loads the intent's "url" extra; through ApplicationActivity it
 * also closes on the shared close broadcast.
 */
package com.gallavik;

import android.os.Bundle;
import android.webkit.WebView;

import com.valnolia.R;

/**
 * Shows the page at the intent's "url".
 */
public class MlcxWebview extends ApplicationActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mlcxwebview);
		WebView webView = (WebView) findViewById(R.id.WebView01);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
