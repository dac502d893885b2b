/*
 * Tests favourites, history and exit through the main screen's options menu, with place details
 * from the local ContentServer and rows seeded directly through the app's database helpers.
 * Favourites are added and removed with the details' wysc button and a confirming dialog, history
 * fills as details are opened, and exit must finish every open screen.
 */
package com.gallavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.gallavik.data.DataBaseHelperHistory;
import com.gallavik.data.DatabasePageHelper;
import com.valnolia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8, 9 and 13: favourites, the viewing history and exit. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesHistoryExitTest {
	@Before
	public void content() throws Exception {
		Host.content();
	}

	/**
	 * Presses the positive button of the latest dialog and waits until that dialog is no longer
	 * showing.
	 */
	private static void confirm() throws InterruptedException {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static String header(WyscView list) {
		return ((TextView) list.findViewById(R.id.first)).getText().toString();
	}

	/**
	 * ITEM0 opens favourites and ITEM1 opens history; the returned screen is the list the menu
	 * item started.
	 */
	private static WyscView menu(int item) throws Exception {
		MlcxMain main = Robolectric.buildActivity(MlcxMain.class).setup().get();
		shadowOf(main).clickMenuItem(item);
		return Host.open(Host.started(main));
	}

	@Test
	public void twoFavouritesAreListedAndOneIsRemovedFromItsDetails() throws Exception {
		MlcxMain main = Robolectric.buildActivity(MlcxMain.class).setup().get();
		shadowOf(main).clickMenuItem(MlcxMain.ITEM0);
		assertEquals("您还没有收藏的景点", ShadowToast.getTextOfLatestToast());
		// Rows 0 and 2 of the category list become favourites, so favourites row 1 is the second
		// of them, scored 4.0.
		for (int row : new int[] { 0, 2 }) {
			PlaceDetailsTest.tab(PlaceDetailsTest.tabs(row), "1").findViewById(R.id.wysc).performClick();
			confirm();
		}

		WyscView favourites = menu(MlcxMain.ITEM0);
		assertEquals("收藏(共2个)", header(favourites));
		assertEquals("4.0", ((TextView) CategoryListTest.row(favourites, 1).findViewById(R.id.zhdfid)).getText().toString());
		CategoryListTest.row(favourites, 1).performClick();
		ViewWebDetail details = PlaceDetailsTest.tab(Host.open(Host.started(favourites)), "1");
		assertEquals("后海人家农家菜", PlaceDetailsTest.text(details, R.id.firstTitle1));
		assertEquals("4.0", PlaceDetailsTest.text(details, R.id.zhdfid1));
		details.findViewById(R.id.wysc).performClick();
		confirm();
		// Removing the favourite from its details also finishes the favourites list behind it, and
		// one favourite remains.
		assertTrue(favourites.isFinishing());
		assertEquals("1", new DatabasePageHelper(details).getTotal());
	}

	@Test
	public void twentyOneFavouritesPageOnToTheLastAndTheirHelpersHistoryCountsItsOwnRows() throws Exception {
		MlcxMain main = Robolectric.buildActivity(MlcxMain.class).setup().get();
		DatabasePageHelper favourites = new DatabasePageHelper(main);
		// 21 rows make two full pages of ten and one more row, so scrolling shows "第2页", then the
		// last-page toast, and ends with all 21 rows listed.
		for (int i = 0; i < 21; i++) {
			Page page = new Page();
			page.setTitle("景点" + i);
			page.setZhdf("3.5");
			favourites.insertItem(page);
		}
		WyscView list = menu(MlcxMain.ITEM0);
		ListView listView = list.findViewById(R.id.myList);
		listView.setSelection(9);
		Host.waitFor(() -> "第2页".equals(ShadowToast.getTextOfLatestToast()));
		listView.setSelection(19);
		Host.waitFor(() -> "已到最后一页".equals(ShadowToast.getTextOfLatestToast()));
		Host.waitFor(() -> listView.getAdapter().getCount() == 21);
		assertEquals("景点20", CategoryListTest.title(CategoryListTest.row(list, 20)));

		// The favourites helper counts its own history rows: after one insert, the first history
		// page reports total "1".
		favourites.insertHistoryPage(list.allPageData[0]);
		assertEquals("1", favourites.viewHistory()[0].getTotal());
	}

	@Test
	public void historyListsTheViewedPlacesNewestFirst() throws Exception {
		MlcxMain main = Robolectric.buildActivity(MlcxMain.class).setup().get();
		shadowOf(main).clickMenuItem(MlcxMain.ITEM1);
		assertEquals("对不起没有您浏览的历史", ShadowToast.getTextOfLatestToast());
		// With empty history the menu only shows a toast, so the list is opened by hand with
		// "lishi" set to "1", and its header is empty.
		WyscView none = Host.open(new Intent(main, WyscView.class).putExtra("lishi", "1").putExtra("title", "历史"));
		assertEquals("", header(none));
		PlaceDetailsTest.tab(PlaceDetailsTest.tabs(0), "1");
		Host.settle();
		// A pause of over a second keeps the two views' stored times apart, so the place viewed
		// second is listed first.
		Thread.sleep(1100);
		PlaceDetailsTest.tab(PlaceDetailsTest.tabs(2), "1");
		Host.settle();

		WyscView list = menu(MlcxMain.ITEM1);
		assertEquals("历史(共2个)", header(list));
		assertEquals("后海人家农家菜", CategoryListTest.title(CategoryListTest.row(list, 0)));
		assertEquals("什刹海胡同农家院", CategoryListTest.title(CategoryListTest.row(list, 1)));
	}

	@Test
	public void historyShowsTwentyAndDeletesTheOlderRows() throws Exception {
		MlcxMain main = Robolectric.buildActivity(MlcxMain.class).setup().get();
		DataBaseHelperHistory history = new DataBaseHelperHistory(main);
		for (int i = 0; i < 21; i++) {
			Page page = new Page();
			page.setTitle("景点" + i);
			page.setZhdf("3.5");
			history.insertHistoryPage(page);
			if (i == 0) {
				// Only the first insert comes more than a second before the others, so it alone is
				// the oldest; showing history keeps the 20 newest rows and deletes the rest, 景点0
				// among them.
				Thread.sleep(1100);
			}
		}
		WyscView list = menu(MlcxMain.ITEM1);
		assertEquals("历史(共20个)", header(list));
		assertEquals(20, ((ListView) list.findViewById(R.id.myList)).getAdapter().getCount());
		// settle lets the app's threads end before the rows are counted.
		Host.settle();
		assertEquals("20", history.getTotal());
		for (Page page : history.viewHistory()) {
			assertFalse(page.getTitle().equals("景点0"));
		}
	}

	@Test
	public void exitClosesEveryOpenScreen() throws Exception {
		MlcxMain main = Robolectric.buildActivity(MlcxMain.class).setup().get();
		DetailCommentMap tabs = PlaceDetailsTest.tabs(0);
		ViewWebDetail details = PlaceDetailsTest.tab(tabs, "1");
		CityView cities = Robolectric.buildActivity(CityView.class).setup().get();
		// ITEM2 is exit: confirming it must finish the main screen, the tab host, its details tab
		// and a separate city screen.
		shadowOf(main).clickMenuItem(MlcxMain.ITEM2);
		confirm();
		assertTrue(main.isFinishing());
		assertTrue(tabs.isFinishing());
		assertTrue(details.isFinishing());
		assertTrue(cities.isFinishing());
	}
}
