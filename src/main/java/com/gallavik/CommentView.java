/*
 * Shows the comments for one scenic spot as a paged list. onCreate builds the request URL from the
 * "sid" extra and, when MapStart reports a network, loads the first page through
 * XmlParse.getComment; with no data it shows a plain message instead of the list. Otherwise the
 * adapter starts at ten rows, and the scroll listener compares that count with the total stored in
 * the first held Page. Reaching the bottom runs MyTask, which fetches the next page, swaps it into
 * allPageData, adds ten rows and re-attaches the listener; isLoading and the detached listener
 * keep loads from overlapping.
 */
package com.gallavik;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.gallavik.data.XmlParse;
import com.valnolia.R;

import java.util.HashMap;
import java.util.Map;

public class CommentView extends ApplicationActivity {
	/**comment view list**/

	public interface CallData {
		void getData(Page[] pages);
	}

	private listViewAdapter adapter;
	private Mylistener onScrollListener;
	public static CommentView commentView;
	Page[] pages;
	LinearLayout main;
	ListView listView;
	LayoutInflater inflater;
	/**
	 * Comments of the most recently fetched page; the first element's getTotal() holds the overall
	 * comment count that drives paging.
	 */
	Page[] allPageData;
	/**
	 * Static, so it outlives the activity; getView records here, by adapter position, the Page
	 * each row shows.
	 */
	static Map<Integer, Page> allData = new HashMap<Integer, Page>();
	int totalPage;
	private int lastItem = 0;
	TextView text;
	LinearLayout loadingLayout;
	/**
	 * Set in onPreExecute and cleared in onPostExecute, so onScroll starts no task while one is
	 * running.
	 */
	public boolean isLoading;
	LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	TableLayout.LayoutParams tableP = new TableLayout.LayoutParams(
			TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams wrapLayoutParams = new LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	TableRow.LayoutParams rowP = new TableRow.LayoutParams(
			TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
	boolean isPossing = true;// 等待动画是否添加在listview
	String sid;// 景点id
	String url;// 地址
	String souText;
	int sign=0;
	/**
	 * Initial row count of the adapter, one page of ten.
	 */
	int realCount=10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.commentmain);
		commentView = this;
		String sid = this.getIntent().getStringExtra("sid");
		// MyTask appends "&page=" and a page number to this URL for later pages.
		url = "http://www.scenic-data.example/item.php?act=getrep&sid=" + sid;
		if (MapStart.mapStart.isNetWork()) {
			allPageData = XmlParse.getComment(url, "item");
		}
		// Also reached when there is no network, since allPageData then stays null; the list,
		// adapter and listener are not set up in that case.
		if(null==allPageData||allPageData.length==0){
			TextView textView=new TextView(CommentView.this);
			textView.setText("此景点暂无评论内容");
			setContentView(textView);
		}else{
		listView = (ListView) findViewById(R.id.commentList);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapter = new listViewAdapter();
		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(true);
		listView.setBackgroundColor(Color.WHITE);
		onScrollListener = new Mylistener();
		listView.setOnScrollListener(onScrollListener);
		}
	}

	class Mylistener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Integer.parseInt throws on a total that is not a plain integer.
			int scrolllength = Integer.parseInt(allPageData[0].getTotal());
			// Loads more only while the total exceeds the rows shown; otherwise the count is set
			// to the total. With a total of 25, counts 10 and 20 trigger loads, and the 30 reached
			// after the second load is set back to 25.
			if (scrolllength > adapter.count) {
				lastItem = firstVisibleItem + visibleItemCount - 1;

				if (adapter.count <= scrolllength) {
					// True only when the adapter's last row is on screen.
					if (firstVisibleItem + visibleItemCount == totalItemCount) {
						if (!isLoading) {
							// Detach the listener before starting the task so that further scroll
							// callbacks during this load cannot start a second task; the task
							// attaches it again once it ends.
							listView.setOnScrollListener(null);
							onScrollListener = null;
							// Ceiling of the total over ten: 25 gives 3, and 30 also gives 3.
							totalPage = scrolllength % 10 == 0 ? scrolllength / 10
									: scrolllength / 10 + 1;
							MyTask task = new MyTask();
							task.execute((Void[]) null);
							try {
								Thread.sleep(1);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}

				}
			} else if (adapter.count != scrolllength) {
				adapter.count = scrolllength;
				adapter.notifyDataSetChanged();
			}

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

	}

	private class MyTask extends AsyncTask<Void, Void, Page[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
		}

		@Override
		protected Page[] doInBackground(Void... params) {
			synchronized (allPageData) {
				// The page to fetch is the ceiling over ten of the row count grown by ten, so a
				// count of 20 asks for page 2 and 25 asks for page 3. The count grows in
				// onPostExecute, on the UI thread.
				int count = adapter.count + 10;
				int p = 1;
				if (count % 10 == 0) {
					p = count / 10;
				} else {
					p = count / 10 + 1;
				}
				// Only the URL reaches the parser; sign and p are passed but pages does not read
				// them.
				return pages(url + "&page=" + p, sign, p);
			}
		}

		@Override
		protected void onPostExecute(Page[] pagess) {
			synchronized (allPageData) {
				super.onPostExecute(pagess);
				// The list is hidden while the count and data change, and shown again after
				// notifyDataSetChanged.
				listView.setVisibility(View.GONE);
				// The fetched page replaces the held data rather than being appended to it; with no
				// page fetched the held data stays.
				adapter.count += 10;
				if (pagess != null) {
					allPageData = pagess;
				}
				adapter.notifyDataSetChanged();
				listView.setVisibility(View.VISIBLE);
				isLoading = false;
				int f = 1;
				// f is the page now reached, the ceiling of the row count over ten: 20 rows give
				// 2.
				if (adapter.count % 10 == 0) {
					f = adapter.count / 10;
				} else {
					f = adapter.count / 10 + 1;
				}
				// Selects the last row of the previous page, so 20 rows select row 9 and the new
				// rows follow below it.
				listView.setSelection((f - 1) * 10 - 1);
				// With totalPage 3, an f of 2 shows a page-number toast and an f of 3 the
				// last-page toast; a larger f shows none.
				if (totalPage > f) {
					Toast.makeText(getApplicationContext(), "第" + f + "页",
							Toast.LENGTH_SHORT).show();
				} else if (totalPage == f) {
					Toast.makeText(getApplicationContext(), "已到最后一页",
							Toast.LENGTH_SHORT).show();
				}
				// Restores the listener detached in onScroll, allowing the next load.
				onScrollListener = new Mylistener();
				listView.setOnScrollListener(onScrollListener);
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		public synchronized Page[] pages(String url, int sign, int p) {
			return XmlParse.getComment(url, "item");
		}
	}

	/**
	 * Builds one TableLayout per position and caches it in viewMap, so each position is built once
	 * and the recycled view argument is never used.
	 */
	class listViewAdapter extends BaseAdapter {
		int count = realCount;
		private AsyncImageLoader imageLoader = new AsyncImageLoader();
		private Map<Integer, TableLayout> viewMap = new HashMap<Integer, TableLayout>();
		/**
		 * Positions whose table carries the waiting animation, passed together with viewMap to
		 * ViewWeb.clearWaiting.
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
		public View getView(int pos, View v, ViewGroup group) {

			TableLayout tab = viewMap.get(pos);
			if (tab == null) {
				ViewWeb.clearWaiting(bottoms, viewMap);
				tab = new TableLayout(CommentView.this);
				TableRow row = new TableRow(CommentView.this);
				row.setOrientation(LinearLayout.HORIZONTAL);
				String posS = String.valueOf(pos);
				// Splitting on the empty string yields single characters, so poss becomes the last
				// digit of pos: position 23 maps to index 3 of the held ten-item page.
				String[] ch = posS.split("");
				int poss = Integer.parseInt(ch[ch.length - 1]);
				// A held array longer than ten is indexed by position directly.
				if(allPageData.length>10){
					poss=pos;
				}
				// Clamped to the last index, so with five comments held, position 7 shows index 4.
				if (poss > allPageData.length - 1) {
					poss = allPageData.length - 1;
				}
				if (null != allPageData) {
					Page page = allPageData[poss];
						View tt = inflater.inflate(
								R.layout.comment, null);
						tt.setPadding(20, 10, 10, 10);
						{
							ViewWeb.clearWaiting(bottoms, viewMap);
							TextView user = (TextView) tt.findViewById(R.id.user);
							user.setText(page.getHj());

							TextView timer = (TextView) tt.findViewById(R.id.time);
							String aString = page.getTime();
							timer.setText(aString);
							TextView detail = (TextView) tt
									.findViewById(R.id.commentDetail);
							detail.setText(page.getTitle());
							row.addView(tt, rowP);
							tab.addView(row, tableP);
							if (isPossing) {
								// Index 9 is the last row of a ten-item page, so the animation
								// sits under it while the next page loads.
								if (poss == 9) {
									row.setOrientation(LinearLayout.HORIZONTAL);

									View wait = inflater
											.inflate(R.layout.wait, null);
									GifView gf1 = (GifView) wait
											.findViewById(R.id.gif1);
									LinearLayout la = (LinearLayout) wait
											.findViewById(R.id.baogif);

									la.setGravity(Gravity.CENTER);

									gf1.setGifImage(R.drawable.wait5);
									tab.addView(wait, tableP);
									bottoms.put(pos, wait);
								}

							}

						}
					allData.put(pos, page);
					viewMap.put(pos, tab);
				}else{
					tab=null;
				}
			} else {

				// A cached table is returned as it is; clearWaiting still runs for it.
				ViewWeb.clearWaiting(bottoms, viewMap);

			}

			return tab;

		}

	}

}
