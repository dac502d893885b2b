/*
 * Robolectric tests of the news list (ZiXunView, grid item 9) and of the province chooser
 * (CityView, MlcxMain's menu item ITEM3). The news test checks titles, local times, paging by
 * scrolling to the end, and the article link. The province test follows a choice into MlcxMain,
 * then builds MlcxMain afresh to show the choice is kept.
 */
package com.gallavik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnolia.R;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10 and 11: the news list, and the choice of province. */
@RunWith(RobolectricTestRunner.class)
public class NewsAndProvinceTest {
	@Before
	public void content() throws Exception {
		Host.content();
	}

	private static View row(ZiXunView news, int position) {
		ListView list = news.findViewById(R.id.zixunList);
		// The adapter builds a fresh row view on each call. The fields sit in its first child, one
		// ViewGroup further in.
		return ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(0);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void newsListsSubjectsWithTimesPagesOnAndOpensAnArticle() throws Exception {
		MlcxMain main = Robolectric.buildActivity(MlcxMain.class).setup().get();
		((GridView) main.findViewById(R.id.GridView)).performItemClick(null, 9, 9);
		ZiXunView news = Host.open(Host.started(main));
		assertEquals("冬季草莓采摘季开始", text(row(news, 0), R.id.zixuntitle));
		// Times are shown in the device's zone. Epoch second 1765000000 is formatted here with the
		// same pattern and system zone, so the check holds wherever the test runs.
		String time = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault())
				.format(Instant.ofEpochSecond(1765000000));
		assertEquals(time, text(row(news, 0), R.id.zixuntime));

		((ListView) news.findViewById(R.id.zixunList)).setSelection(9);
		// Scrolling to row 9 makes the list load more. The test waits for the 已到最后一页 toast, after
		// which row 11 exists.
		Host.waitFor(() -> "已到最后一页".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("通州运河农家乐评选", text(row(news, 11), R.id.zixuntitle));

		row(news, 0).performClick();
		// The article URL carries mobile=ok and the item's id, 501 for the first row.
		assertEquals("http://www.365960.com/article.php?act=detail&mobile=ok&id=501",
				Host.started(news).getStringExtra("url"));
	}

	@Test
	public void jiangsuChosenOpensItsMainScreenAndStaysForTheNextStart() throws Exception {
		MlcxMain main = Robolectric.buildActivity(MlcxMain.class).setup().get();
		shadowOf(main).clickMenuItem(MlcxMain.ITEM3);
		CityView cities = Host.open(Host.started(main));
		ListView list = cities.getListView();
		// The chooser offers 16 provinces, and position 3 is 江苏.
		assertEquals(16, list.getAdapter().getCount());
		list.performItemClick(null, 3, 3);
		// Host.settle() lets the choice finish before the started intent is read.
		Host.settle();
		Intent chosen = Host.started(cities);
		assertEquals("江苏", chosen.getStringExtra("name"));
		assertEquals(1532, ((MlcxMain) Host.open(chosen)).sited);

		// A fresh MlcxMain built with no intent still has city 江苏, so the choice outlives the
		// activity. Its 农家乐 list then shows Jiangsu's single place.
		MlcxMain next = Robolectric.buildActivity(MlcxMain.class).setup().get();
		assertEquals("江苏", next.city);
		ViewWeb nongJiaLe = CategoryListTest.category(0);
		assertEquals("农家乐(共1个)", ((TextView) nongJiaLe.findViewById(R.id.first)).getText().toString());
		assertEquals("太湖渔家农家乐", CategoryListTest.title(CategoryListTest.row(nongJiaLe, 0)));
	}
}
