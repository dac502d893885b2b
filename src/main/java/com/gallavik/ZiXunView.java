/*
 * Shows a scrolling list of news items, each a row with title and formatted time that opens the
 * item's article in MlcxWebview when tapped. onCreate takes the first page from
 * MapStart.mapStart.leavePage or parses the intent's url, then hands display to listViewAdapter,
 * whose count starts at 10. Mylistener watches scrolling: when the reported total exceeds count
 * and the last row is visible, it starts MyTask. MyTask fetches the next page in the background,
 * then on the UI thread grows count by ten, swaps in the new page array and reattaches a fresh
 * listener. isLoading, set in onPreExecute and cleared at the end of onPostExecute, keeps a second
 * fetch from starting meanwhile.
 */
package com.gallavik;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.gallavik.data.XmlParse;
import com.valnolia.R;

import java.util.HashMap;
import java.util.Map;

public class ZiXunView extends ApplicationActivity {
	/**
	 * Static handle to the most recently created instance, set in onCreate.
	 */
	public static ZiXunView ziXunView;
	ListView listView;
	Page[] pages, allPageData;
	/**
	 * Shared across instances; getView records here the Page of each row it builds, keyed by list
	 * position.
	 */
	static Map<Integer, Page> allData = new HashMap<Integer, Page>();
	LayoutInflater inflater;
	String url, souText;
	private listViewAdapter adapter;
	public boolean isLoading;// 标记是否正在加载
	private Mylistener onScrollListener;// 加载事件监听
	private int lastItem = 0;// 最后一个Item索引
	TableLayout.LayoutParams tableP = new TableLayout.LayoutParams(
			TableLayout.LayoutParams.FILL_PARENT,
			TableLayout.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	TableRow.LayoutParams rowP = new TableRow.LayoutParams(
			TableRow.LayoutParams.FILL_PARENT,
			TableRow.LayoutParams.WRAP_CONTENT);
	LinearLayout main;
	/**
	 * Derived in onScroll from the total before each fetch, and compared in onPostExecute with the
	 * page now shown to decide on the last-page toast.
	 */
	int totalPage;// 一共多少页
	LinearLayout loadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mlcxzixun);
		ziXunView = this;
		Intent intent = this.getIntent();
		url = intent.getStringExtra("url");
		// Data already held by MapStart is used in place of parsing the url, so the first page is
		// fetched only when none is there.
		if (MapStart.mapStart.leavePage != null) {
			allPageData = MapStart.mapStart.leavePage;
		} else {
			allPageData = XmlParse.getZiXunPage(url, "item");
		}

		if (MlcxMain.main != null && MlcxMain.main.dialog != null) {
			MlcxMain.main.dialog.dismiss();
		}

		listView = (ListView) findViewById(R.id.zixunList);

		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		adapter = new listViewAdapter();

		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(true);
		listView.setBackgroundColor(Color.WHITE);
		onScrollListener = new Mylistener();
		listView.setOnScrollListener(onScrollListener);

	}

	/* 参数为转换到String的long型时间（秒） */
	public static String TimeStamp2Date(String timestampString) {
		// Input is seconds as a decimal string; times 1000 gives milliseconds, so "1500" becomes
		// 1500000. A non-numeric string throws NumberFormatException, and the result is formatted
		// in the device's default time zone.
		long timestamp = Long.parseLong(timestampString) * 1000;
		String date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new java.util.Date(timestamp));
		return date;
	}

	/**
	 * Builds rows on demand and keeps each in viewMap by position, ignoring the recycled view. A
	 * position is built once, and later calls return that same row even after allPageData is
	 * replaced.
	 */
	class listViewAdapter extends BaseAdapter {
		// 总的数据个数
		int count = 10;
		private Map<Integer, TableLayout> viewMap = new HashMap<Integer, TableLayout>();
		/**
		 * 记录底部每一个Item的view
		 */
		Map<Integer, View> bottoms = new HashMap<Integer, View>();

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int pos, View v, ViewGroup parent) {
			View paView = viewMap.get(pos);
			if (paView == null) {
				final TableLayout t = new TableLayout(ZiXunView.this);
				paView = t;
				TableRow row = new TableRow(ZiXunView.this);
				row.setOrientation(TableRow.HORIZONTAL);
				int poss = pos;
				// With ten or fewer items the index is cut to its last decimal digit: pos 13
				// splits into "1","3" and uses item 3. Larger arrays use pos directly. Any index
				// past the end is clamped to the last item, so pos 12 over an 11-item array shows
				// item 10.
				String[] num = String.valueOf(pos).split("");
				poss = Integer.parseInt(num[num.length - 1]);
				if (allPageData.length > 10) {
					poss = pos;
				}
				if (poss > allPageData.length - 1) {
					poss = allPageData.length - 1;
				}
				final Page page;
				if (allPageData != null) {
					page = allPageData[poss];
				} else {
					return null;
				}
				View right = inflater.inflate(R.layout.zixunright, null);
				right.setPadding(20, 10, 10, 10);
				TextView title = (TextView) right.findViewById(R.id.zixuntitle);
				title.setText(page.getTitle());
				TextView time = (TextView) right.findViewById(R.id.zixuntime);
				String text = page.getTime();
				if (text != null) {
					text = TimeStamp2Date(text);
				}
				time.setText(text);
				row.addView(right, rowP);

				t.addView(row, tableP);
				// The Page captured for this row supplies the sid appended to the article detail
				// address opened in MlcxWebview.
				row.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ZiXunView.this,
								MlcxWebview.class);
						intent.putExtra(
								"url",
								"http://www.365960.com/article.php?act=detail&mobile=ok&id="
										+ page.getSid());
						startActivity(intent);

					}

				});
				allData.put(pos, page);
				viewMap.put(pos, t);
			}
			return paView;
		}
	}

	/**
	 * 监听listview滚动事件
	 */
	class Mylistener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// The item total is read from the first entry of the current array and parsed as an
			// int.
			int total = Integer.parseInt(allPageData[0].getTotal());
			// With total 25 and count 10 more items exist, so reaching the bottom triggers a
			// fetch. With total 7 and count 10 the else branch shrinks count to 7, so no rows past
			// the data are requested.
			if (total > adapter.count) {
				lastItem = firstVisibleItem + visibleItemCount - 1;// 值为当前屏幕可显示的最大一个item索引

				int scrolllength =  total;
				if (adapter.count <= scrolllength) {
					// True only once the last adapter row is on screen.
					if (firstVisibleItem + visibleItemCount == totalItemCount) {
						if (!isLoading) {
							onScrollListener = null;
							// Rounds up: total 25 gives 3 pages, total 30 also gives 3.
							totalPage = (total % 10 == 0) ? total / 10 : total / 10 + 1;
							new MyTask().execute((Void[]) null);
						}
					}
				}

			} else if (adapter.count != total) {
				adapter.count = total;
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

	}

	/**
	 * 继承了AsyncTask类
	 */
	private class MyTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Set before doInBackground runs, so further onScroll calls at the bottom start no
			// second task.
			isLoading = true;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// The next page is fetched here, off the UI thread, into pages; the list grows by ten
			// in onPostExecute. Page to fetch, rounded up: count 20 gives page 2, count 25 page 3.
			int count = adapter.count + 10;
			int currentPage = (count % 10 == 0) ? count / 10
					: (count / 10) + 1;
			if (url != null) {
				pages(new WyscView.CallData() {

					@Override
					public void getData(Page[] fetched) {
						pages = fetched;
					}
				},
						url + "&page=" + currentPage, currentPage);

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// count 10 becomes 20, and the list scrolls back to the last row that was visible when
			// the fetch began.
			adapter.count += 10;
			listView.setSelection(lastItem);

			// Page now shown, rounded up. With count 30 and total 30 this gives currentPage 3,
			// equal to totalPage 3, which triggers the last-page toast.
			int currentPage = (adapter.count % 10 == 0) ? adapter.count / 10
					: (adapter.count / 10) + 1;
			// Replaces the whole array. Rows built afterwards index into this newest page only;
			// with no page fetched the earlier data stays.
			if (url != null && pages != null) {
				allPageData = pages;
			}
			listView.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);

			// A new listener is installed once loading is done; onScroll cleared the field before
			// starting the task.
			onScrollListener = new Mylistener();
			listView.setOnScrollListener(onScrollListener);
			if (totalPage <= currentPage) {
				if (totalPage == currentPage) {
					Toast.makeText(getApplicationContext(), "已到最后一页", Toast.LENGTH_SHORT).show();
				}
			}

			// Cleared last, after the new count and listener are in place, so the next time the
			// bottom is reached a fetch can start again.
			isLoading = false;

		}

		/**
		 * 设置page
		 * 
		 * @param data
		 * @param url
		 */
		public void pages(WyscView.CallData data, String url, int count) {
			Page[] pages = XmlParse.getZiXunPage(url, "item");
			data.getData(pages);
		}
	}

}
