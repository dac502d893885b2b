/*
 * Tests the comments tab of a place's details with data from the local ContentServer. A place with
 * 25 comments shows ten at first, twenty after scrolling with a "第2页" toast, then all 25 with the
 * last-page toast; a place with no comments shows only a message. PlaceDetailsTest.tabs picks the
 * place by its list row, and tab "2" is the comments tab.
 */
package com.gallavik;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valnolia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 4: a place's comments, from the details' 评论 tab. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
	@Before
	public void content() throws Exception {
		Host.content();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static View row(CommentView comments, int position) {
		ListView list = comments.findViewById(R.id.commentList);
		// Each item wraps its row in a ViewGroup; the row is the first child, built fresh from the
		// adapter's data.
		return ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(0);
	}

	@Test
	public void aPlaceListsTenCommentsAndScrollingLoadsEachFurtherPage() throws Exception {
		CommentView comments = PlaceDetailsTest.tab(PlaceDetailsTest.tabs(0), "2");
		ListView list = comments.findViewById(R.id.commentList);
		assertEquals(10, list.getAdapter().getCount());
		View first = row(comments, 0);
		assertEquals("小王", text(first, R.id.user));
		assertEquals("2026-01-01 12:00", text(first, R.id.time));
		assertEquals("菜很地道，院子干净。", text(first, R.id.commentDetail));

		list.setSelection(9);
		Host.waitFor(() -> "第2页".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(20, list.getAdapter().getCount());
		assertEquals("2026-11-11 12:30", text(row(comments, 10), R.id.time));
		assertEquals("2026-03-15 12:42", text(row(comments, 14), R.id.time));

		list.setSelection(19);
		Host.waitFor(() -> "已到最后一页".equals(ShadowToast.getTextOfLatestToast()));
		// The toast and the arrival of the last five rows are waited on separately, so the test
		// does not depend on which comes first.
		Host.waitFor(() -> list.getAdapter().getCount() == 25);
		assertEquals("2026-01-25 12:54", text(row(comments, 24), R.id.time));
	}

	@Test
	public void aPlaceWithoutCommentsSaysSo() throws Exception {
		CommentView comments = PlaceDetailsTest.tab(PlaceDetailsTest.tabs(1), "2");
		// With no comments, the screen's content holds a single TextView in place of the list.
		TextView message = (TextView) ((ViewGroup) comments.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("此景点暂无评论内容", message.getText().toString());
	}
}
