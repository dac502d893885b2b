/*
 * Tests the main screen with data from the local ContentServer. Start-up must load the grid, the
 * ad line and the city, and the ad and menu items must start the web page screen with a URL extra.
 * A server that reports a newer version must bring up the update dialog, which the ad line brings
 * up again after it is declined. The last test runs its own server from a copy of the stubs data
 * file with the version raised, and stops that server afterwards.
 */
package com.gallavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valnolia.R;

import contentserver.ContentServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1 and 12: the main screen, its ad line, the version check and the web pages. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private static final String AD_LINK = "http://www.farmstay.example/ad/caizhai.html";

	@Test
	public void startShowsTheGridAndTheAdOfBeijingAndTheAdOpensItsPageAndItsEndStopsLocating() throws Exception {
		Host.content();
		ActivityController<MlcxMain> controller = Robolectric.buildActivity(MlcxMain.class).setup();
		MlcxMain main = controller.get();
		TextView ad = main.findViewById(R.id.adlabel);
		Host.waitFor(() -> ad.getText().length() > 0);
		// After the ad arrives, a short sleep and one more idle give the version check time to
		// finish before the test asserts that no dialog appeared.
		Thread.sleep(300);
		Host.waitFor(() -> true);

		assertEquals("尚农生活汇冬季采摘节开幕", ad.getText().toString());
		assertEquals(12, ((GridView) main.findViewById(R.id.GridView)).getAdapter().getCount());
		assertEquals("北京", main.city);
		assertEquals(2, main.sited);
		assertNull("the server's version is the app's", ShadowDialog.getLatestDialog());

		ad.performClick();
		MlcxWebview page = Host.open(Host.started(main));
		assertEquals(AD_LINK, shadowOf((WebView) page.findViewById(R.id.WebView01)).getLastLoadedUrl());

		LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		// Taking the screen from pause through destroy must leave no location listener registered.
		controller.pause().stop().destroy();
		assertEquals(0, shadowOf(locations).getLocationUpdateListeners().size());
	}

	@Test
	public void menuOpensTheAboutPageAndTheWebSite() throws Exception {
		Host.content();
		MlcxMain main = Robolectric.buildActivity(MlcxMain.class).setup().get();
		shadowOf(main).clickMenuItem(MlcxMain.ITEM6);
		assertEquals("http://www.farmstay.example/about/about.html", Host.started(main).getStringExtra("url"));
		shadowOf(main).clickMenuItem(MlcxMain.ITEM5);
		assertEquals("http://www.farmstay.example", Host.started(main).getStringExtra("url"));
	}

	@Test
	public void aNewerVersionAsksToUpdateAndAfterLaterTheAdLineAsksAgain() throws Exception {
		File data = File.createTempFile("content", ".xml");
		// The data file's version attribute is raised from 1, the app's own version, to 2.
		Files.writeString(data.toPath(), Files.readString(new File("stubs/content.xml").toPath())
				.replace("version=\"1\"", "version=\"2\""));
		HttpServer server = ContentServer.start(0, data);
		try {
			Host.proxy(server);
			MlcxMain main = Robolectric.buildActivity(MlcxMain.class).setup().get();
			TextView ad = main.findViewById(R.id.adlabel);
			Host.waitFor(() -> ad.getText().length() > 0 && ShadowDialog.getLatestDialog() != null);
			AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("软件更新", shadowOf(update).getTitle().toString());

			// After the update is declined, a click on the ad line brings up a new update dialog
			// and does not open the ad's page.
			update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			Host.waitFor(() -> !update.isShowing());
			ad.performClick();
			AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
			assertNotSame(update, again);
			assertEquals("软件更新", shadowOf(again).getTitle().toString());

			// Accepting starts an ACTION_VIEW intent for the app's download address.
			again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent apk = Host.started(main);
			assertEquals(Intent.ACTION_VIEW, apk.getAction());
			assertEquals("http://www.farmstay.example/m/valnolia.apk", apk.getDataString());
		} finally {
			// Stopping the server in finally keeps a failed assertion from leaving its port
			// serving; the proxy stays set until the next Host.content call.
			server.stop(0);
		}
	}
}
