/*
 * Robolectric tests that open a category from the main screen's grid, with data from the local
 * ContentServer, and check the resulting list. They cover the header count, a first page of ten
 * rows, the stars and the thumbnail, the next page fetched on scrolling, a fetch that fails, a
 * reopen served from the cache, and an empty category. The image and paging work runs on the app's
 * own threads, so every check on it goes through Host.waitFor.
 */
package com.gallavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.gallavik.data.DataBaseCache;
import com.sun.net.httpserver.HttpServer;
import com.valnolia.R;

import contentserver.ContentServer;

import java.nio.ByteBuffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Job 2: a category list from the grid, its stars, images, paging and day's cache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoryListTest {
	@Before
	public void content() throws Exception {
		Host.content();
		// Robolectric's native graphics look up their buffer and file descriptor classes on the first
		// call that needs them, and abort when two image threads make it at once: this thread goes first.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
	}

	/** Clicks a grid image of a new main screen and opens what it starts. */
	static ViewWeb category(int position) throws Exception {
		// A fresh main screen is built on every call so that only this click's intent is next;
		// grid position 0 is 农家乐 and position 8 is a category with no places in the server's data.
		MlcxMain main = Robolectric.buildActivity(MlcxMain.class).setup().get();
		((GridView) main.findViewById(R.id.GridView)).performItemClick(null, position, position);
		return Host.open(Host.started(main));
	}

	static View row(android.app.Activity list, int position) {
		ListView listView = list.findViewById(R.id.myList);
		// Each item is a TableLayout whose first child is the row; passing no view to reuse makes
		// getView build a new row from the adapter's current data.
		return ((TableRow) ((TableLayout) listView.getAdapter().getView(position, null, listView)).getChildAt(0));
	}

	static String title(View row) {
		return ((TextView) row.findViewById(R.id.firstTitle)).getText().toString();
	}

	@Test
	public void nongJiaLeListsTenPlacesWithStarsAndImagesAndScrollingLoadsTheNextPage() throws Exception {
		ViewWeb list = category(0);
		assertEquals("农家乐(共12个)", ((TextView) list.findViewById(R.id.first)).getText().toString());
		ListView listView = list.findViewById(R.id.myList);
		assertEquals(10, listView.getAdapter().getCount());

		View first = row(list, 0);
		assertEquals("什刹海胡同农家院", title(first));
		assertEquals("3.5", ((TextView) first.findViewById(R.id.zhdfid)).getText().toString());
		int[] stars = { R.drawable.star, R.drawable.star, R.drawable.star, R.drawable.harfstar, R.drawable.nostar };
		int[] images = { R.id.image0, R.id.image1, R.id.image2, R.id.image3, R.id.image4 };
		for (int i = 0; i < 5; i++) {
			assertEquals(stars[i], shadowOf(((ImageView) first.findViewById(images[i])).getBackground()).getCreatedFromResId());
		}
		ImageView image = (ImageView) ((TableRow) first).getChildAt(0);
		// The image view shows the placeholder colour until the fetched image replaces it, which
		// the pixel at (30, 30) reveals.
		int placeholder = 0xFFBDBDBD;
		Host.waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(30, 30) != placeholder);
		Bitmap loaded = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(60, loaded.getWidth());

		// Selecting the tenth row reaches the end of the list and fetches page two; the wait ends
		// when allPageData's first entry has sid "111", and rows 10 and 11 then come from that
		// page.
		listView.setSelection(9);
		Host.waitFor(() -> list.allPageData[0].getSid().equals("111"));
		assertEquals("顺义潮白河农家乐", title(row(list, 10)));
		assertEquals("门头沟爨底下山村", title(row(list, 11)));
	}

	@Test
	public void aNextPageThatCannotBeFetchedLeavesTheListAsItWas() throws Exception {
		HttpServer server = ContentServer.start(0, null);
		// This test points the proxy at a server of its own, so it can stop that server without
		// affecting the shared one; the next Host.content call points the proxy back.
		Host.proxy(server);
		ViewWeb list = category(0);
		Host.settle();
		server.stop(0);
		ListView listView = list.findViewById(R.id.myList);
		listView.setSelection(9);
		Host.waitFor(() -> "已到最后一页".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, listView.getAdapter().getCount());
		assertEquals("什刹海胡同农家院", title(row(list, 0)));
	}

	@Test
	public void aCategoryOpenedAgainWithinADayIsReadFromTheCache() throws Exception {
		ViewWeb list = category(0);
		Host.settle();
		// settle lets the app's writing thread finish first, so showFirst with these arguments
		// finds the stored first page.
		assertNotNull(new DataBaseCache(list).showFirst("35", "农家乐", "2"));

		MlcxMain main = Robolectric.buildActivity(MlcxMain.class).setup().get();
		((GridView) main.findViewById(R.id.GridView)).performItemClick(null, 0, 0);
		Intent again = Host.started(main);
		// A cache hit shows up as hasHistory "1" on the started intent, and the opened list shows
		// the same first place.
		assertEquals("1", again.getStringExtra("hasHistory"));
		ViewWeb cached = Host.open(again);
		assertEquals("什刹海胡同农家院", title(row(cached, 0)));
	}

	@Test
	public void aCategoryWithNoPlacesSaysSoAndStaysOnTheMainScreen() throws Exception {
		MlcxMain main = Robolectric.buildActivity(MlcxMain.class).setup().get();
		((GridView) main.findViewById(R.id.GridView)).performItemClick(null, 8, 8);
		Host.waitFor(() -> "暂无数据，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
		// Nothing was started and the screen is not finishing; assertNotEquals(true, ...) passes
		// when the value is false.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertNotEquals(true, main.isFinishing());
	}
}
