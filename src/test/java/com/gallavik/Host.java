/*
 * Helpers shared by the screen tests. They start one ContentServer on first use and reuse it, set
 * the JVM proxy properties so the app's HTTP requests reach that server, and run Robolectric's
 * paused main looper while the app's background threads work. open builds an activity from an
 * intent the way the system would, with extra setup for tab screens.
 */
package com.gallavik;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The host's part of the tests: the content stand-in behind the proxy, and waiting on the app. */
final class Host {
	/**
	 * One server serves every test in the JVM; a test that runs its own server only changes the
	 * proxy, and the next content call points it back here.
	 */
	private static HttpServer server;

	/** Points the app at the content stand-in with its own data file. */
	static void content() throws Exception {
		if (server == null) {
			server = ContentServer.start(0, null);
		}
		proxy(server);
	}

	static void proxy(HttpServer server) {
		// These properties are global to the JVM, so the last call decides where every later
		// request goes.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/** Runs the main looper until the condition holds, while the app's threads work. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The loop makes at most 200 rounds of idling plus a 50 ms sleep, about ten seconds,
		// before the final check fails with "timed out".
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!condition.getAsBoolean()) {
				Thread.sleep(50);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Waits until the app's own background threads have ended, so that the test reads their data alone. */
	static void settle() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Only threads whose own class is declared under com.gallavik are joined, which means
			// a plain java.lang.Thread running a Runnable is skipped; each join gives up after ten
			// seconds.
			if (thread.getClass().getName().startsWith("com.gallavik.")) {
				thread.join(10000);
			}
		}
	}

	/** The next activity that the screen started, once it has started one. */
	static Intent started(Activity activity) throws InterruptedException {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// peek leaves the intent in place while waiting, and get then removes it, so the next call
		// sees the start that follows.
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Starts the activity that the intent names, as the system would. Robolectric's TabActivity
	 * keeps its TabHost out of the window, so a tab screen first gets the platform's tab_content
	 * layout, whose TabWidget its getTabWidget finds.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		if (controller.get() instanceof TabActivity) {
			controller.get().setContentView(Resources.getSystem().getIdentifier("tab_content", "layout", "android"));
		}
		return controller.setup().get();
	}
}
