/*
 * Robolectric tests of a place's detail tabs, opened by clicking a row of the 农家乐 list. tabs and
 * tab are shared with MapsTest, which reaches the map tab through tabs. Each tab's screen is built
 * from the intent its TabHost spec holds. The tests cover the shown fields, the call button, the
 * favourite toggle, the viewing history, and a place whose sections, score and phone are missing.
 */
package com.gallavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gallavik.data.DataBaseHelperHistory;
import com.gallavik.data.DatabasePageHelper;
import com.valnolia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: a place's details, reached from a category list. */
@RunWith(RobolectricTestRunner.class)
public class PlaceDetailsTest {
	@Before
	public void content() throws Exception {
		Host.content();
	}

	/** Clicks a row of the 农家乐 list and opens the tabs that it starts. */
	static DetailCommentMap tabs(int position) throws Exception {
		// Category 0 is the 农家乐 list. The activity that the row's click started is opened and
		// returned as DetailCommentMap.
		ViewWeb list = CategoryListTest.category(0);
		CategoryListTest.row(list, position).performClick();
		return Host.open(Host.started(list));
	}

	/** The screen of one tab, started from the intent that the tab was given. */
	static <T extends android.app.Activity> T tab(DetailCommentMap tabs, String tag) throws Exception {
		// As the tests use them, tag "1" is the details tab and "3" the map tab.
		return Host.open(shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent());
	}

	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsShowThePlaceAndCallFavouriteAndRecordIt() throws Exception {
		DetailCommentMap tabs = tabs(0);
		assertEquals("3", shadowOf(tabs.getTabHost()).getSpecByTag("3").getTag());
		ViewWebDetail details = tab(tabs, "1");
		assertEquals("什刹海胡同农家院", text(details, R.id.firstTitle1));
		assertEquals("8", text(details, R.id.huangjingid1));
		assertEquals("3.5", text(details, R.id.zhdfid1));
		// The address keeps a line break before the house number.
		assertEquals("北京市西城区什刹海前海北沿\n18号", text(details, R.id.dzC1));
		assertEquals("010-6612-3456、13800001111", text(details, R.id.dhC1));
		assertEquals("四合院里的农家饭，院里有枣树和葡萄架。", text(details, R.id.xqmsd));
		assertEquals("老北京家常菜，四合院住宿", text(details, R.id.zytsd));

		details.findViewById(R.id.ddh).performClick();
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Only the first of the two numbers, which are separated by 、, is dialled, with its dashes
		// dropped: 010-6612-3456 becomes tel:01066123456.
		assertEquals("tel:01066123456", call.getDataString());

		DatabasePageHelper favourites = new DatabasePageHelper(details);
		// Pressing wysc and confirming the dialog adds the place. The same steps a second time
		// remove it, so the button toggles.
		details.findViewById(R.id.wysc).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> favourites.isExists("什刹海胡同农家院"));
		details.findViewById(R.id.wysc).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> !favourites.isExists("什刹海胡同农家院"));

		// History is read after the details tab has been opened a second time. A single entry
		// shows that a repeat visit adds no duplicate.
		DataBaseHelperHistory history = new DataBaseHelperHistory(details);
		Host.settle();
		tab(tabs, "1");
		Host.settle();
		assertEquals(1, history.viewHistory().length);
		assertEquals("什刹海胡同农家院", history.viewHistory()[0].getTitle());
	}

	@Test
	public void aPlaceWithoutSectionsScoreOrPhoneHidesThemAndHasNoNumberToCall() throws Exception {
		DetailCommentMap tabs = tabs(1);
		// zhdf is set to the string "null" before the tab is built, so the details see that text
		// rather than a score.
		tabs.page.setZhdf("null");
		ViewWebDetail details = tab(tabs, "1");
		assertEquals("永定河畔农家乐", text(details, R.id.firstTitle1));
		// Each section's heading and its body are hidden together.
		for (int id : new int[] { R.id.zyts, R.id.zytsd, R.id.gjxl, R.id.gjxld, R.id.zjlx, R.id.zjlxd, R.id.zbfw, R.id.zbfwd }) {
			assertEquals(View.GONE, details.findViewById(id).getVisibility());
		}
		// With no phone number, the call button starts nothing and shows a toast instead.
		details.findViewById(R.id.ddh).performClick();
		assertNull(shadowOf(details).getNextStartedActivity());
		assertEquals("没有可播出的号码", ShadowToast.getTextOfLatestToast());
	}
}
