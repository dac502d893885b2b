/*
 * Runs the app's start screen under Robolectric as a look at it, not a check, since nothing is
 * asserted. ContentServer is started on a free port and set as the JVM's HTTP proxy, and the
 * launcher activity named in the manifest is built. The main looper is idled until the ad label
 * has text. The screen's title, texts and grid sizes are then printed, and its drawing is saved as
 * target/start.png. NATIVE graphics mode makes that drawing hold real pixels.
 */
package com.gallavik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valnolia.R;

import contentserver.ContentServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README: mvn -q test -Dtest=StartApp): the content server stand-in on a free port
 * behind http.proxyHost, the Application and the launcher activity from the manifest, the texts
 * that the screen shows, and target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from the server's address.
		HttpServer server = ContentServer.start(0, null);
		// The standard http.proxyHost and http.proxyPort properties send plain HTTP through the
		// local server. They apply to the whole JVM.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0);
		launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		Activity screen = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();

		TextView ad = screen.findViewById(R.id.adlabel);
		// Runs at most 100 rounds of 50 ms, about 5 seconds, idling the main looper so posted work
		// reaches the screen. It stops as soon as the ad label has text.
		for (int i = 0; i < 100 && ad.getText().length() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more pause and idle let anything posted after the ad text settle before the screen
		// is read.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("== " + screen.getTitle() + " (" + screen.getClass().getSimpleName() + ")");
		print(screen.getWindow().getDecorView());
		View decor = screen.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		// The target directory must already exist, as it does in a Maven build.
		try (FileOutputStream png = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("== wrote target/start.png");
		server.stop(0);
	}

	private static void print(View view) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		// An AdapterView is reported by its adapter's item count, and its children are not walked.
		if (view instanceof AdapterView) {
			System.out.println("[" + ((AdapterView<?>) view).getAdapter().getCount() + " grid images]");
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
