/*
 * Robolectric tests of search in ViewWeb. They cover a keyword search as the system delivers it,
 * paging, the recent-query suggestions served by MySuggestionProvider, the list opened from
 * MlcxMain's ITEM4, and a keyword that matches nothing. search builds the ACTION_SEARCH intent by
 * hand, and suggestion queries the provider the way the search dialog would.
 */
package com.gallavik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.valnolia.MySuggestionProvider;
import com.valnolia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 7: search, with the recent queries remembered. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Before
	public void content() throws Exception {
		Host.content();
	}

	/** The query as the system's search dialog hands it to the searchable activity. */
	private static ViewWeb search(String query) {
		// setClass aims the intent straight at ViewWeb, so no intent resolution is involved.
		Intent intent = new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), ViewWeb.class)
				.putExtra(SearchManager.QUERY, query);
		return Robolectric.buildActivity(ViewWeb.class, intent).setup().get();
	}

	private static String suggestion(String typed) {
		// The standard suggestion path under the provider's authority. The typed text goes in as
		// the only selection argument.
		Uri uri = Uri.parse("content://" + MySuggestionProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
		try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
				.query(uri, null, null, new String[] { typed }, null)) {
			// Gives null when the provider returns no row, otherwise the first suggestion's text;
			// the try block closes the cursor either way.
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)) : null;
		}
	}

	@Test
	public void pickingInBeijingListsItsPlacesPagesOnAndIsSuggestedAfter() throws Exception {
		ViewWeb list = search("采摘");
		// The header shows the keyword and the full total, 11, not just the rows of the first
		// page.
		assertEquals("搜索关键词: \"采摘\" (共11个)", ((TextView) list.findViewById(R.id.first)).getText().toString());
		assertEquals("大兴庞各庄西瓜采摘园", CategoryListTest.title(CategoryListTest.row(list, 0)));

		((ListView) list.findViewById(R.id.myList)).setSelection(9);
		// Scrolling to row 9 loads the next page. When allPageData[0] changes to sid 211, that
		// page has arrived and row 10 is filled.
		Host.waitFor(() -> list.allPageData[0].getSid().equals("211"));
		assertEquals("门头沟京白梨采摘园", CategoryListTest.title(CategoryListTest.row(list, 10)));
		// The query 采摘 has been saved, so typing 采 suggests it.
		Host.waitFor(() -> "采摘".equals(suggestion("采")));

		CategoryListTest.row(list, 0).performClick();
		assertEquals(DetailCommentMap.class.getName(), Host.started(list).getComponent().getClassName());
		// Back from the search list starts MlcxMain.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		MlcxMain main = Host.open(Host.started(list));
		shadowOf(main).clickMenuItem(MlcxMain.ITEM4);
		ViewWeb all = Host.open(Host.started(main));
		// With no keyword, ITEM4 lists 23 places in all, paged the same way; the second page
		// starts at sid 111.
		assertEquals("搜索(共23个)", ((TextView) all.findViewById(R.id.first)).getText().toString());
		((ListView) all.findViewById(R.id.myList)).setSelection(9);
		Host.waitFor(() -> all.allPageData[0].getSid().equals("111"));
		assertEquals("顺义潮白河农家乐", CategoryListTest.title(CategoryListTest.row(all, 10)));
	}

	@Test
	public void aSearchHandedOnByAListSearchesItsWords() throws Exception {
		ViewWeb list = search("农家乐");
		// onSearch on an open list starts a new ViewWeb for the new words instead of reusing this
		// one.
		list.onSearch("采摘");
		ViewWeb found = Host.open(Host.started(list));
		assertEquals("搜索关键词: \"采摘\" (共11个)", ((TextView) found.findViewById(R.id.first)).getText().toString());
	}

	@Test
	public void aWordThatMatchesNothingSaysSo() throws Exception {
		search("滑雪场");
		assertEquals("没有找到您要查询的内容，您可尝试修改关键词重新查询", ShadowToast.getTextOfLatestToast());
	}
}
