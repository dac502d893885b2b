/*
 * Shows a list of Page rows, starting from the array held in MlcxMain.main.pages, and grows it ten
 * rows at a time as the user scrolls. The adapter builds each row once and caches it by position,
 * computing a rounded 0–5 score and star images and writing the normalised values back into the
 * Page. When the scroll listener (attached only with a "sited" extra) sees the last row, MyTask
 * raises the row count by ten and replaces allPageData with the next page read from
 * DatabasePageHelper. A tapped row stores its Page in the static allData map and opens
 * DetailCommentMap with "index" and "sign" extras, which ViewWebDetail.getPage and showAll use to
 * read that map and this instance's title.
 */
package com.gallavik;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.gallavik.data.DatabasePageHelper;
import com.valnolia.R;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class WyscView extends ApplicationActivity {
	TextView text;
	LayoutInflater inflater;
	LinearLayout main;
	Page[] pages;
	private listViewAdapter adapter;
	private Mylistener onScrollListener;
	ListView listView;
	String siteid;
	String city;
	String title;
	/**
	 * True from MyTask.onPreExecute until the end of onPostExecute; onScroll starts no load while
	 * it is set.
	 */
	public boolean isLoading;
	String isSou;
	/**
	 * Position of the last visible row, recorded in onScroll and restored with setSelection after
	 * a load.
	 */
	private int lastItem = 0;
	LinearLayout loadingLayout;
	/**
	 * Set in onCreate; ViewWebDetail reads its title when opened from this list.
	 */
	public static WyscView wysc;
	Page[] allPageData;
	LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	TableLayout.LayoutParams tableP = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	TableRow.LayoutParams rowP = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
	/**
	 * When false, rows get no waiting footer; onCreate clears it for history lists.
	 */
	boolean isPossing = true;
	int sign = 0;
	/**
	 * Position to Page for every built row, shared statically so the detail screen can look a row
	 * up by its "index" extra.
	 */
	static Map<Integer, Page> allData = new HashMap<Integer, Page>();
	String souText;
	/**
	 * Starting row count, copied into the adapter's count when the adapter is constructed.
	 */
	int realCount = 10;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.website);
		wysc = this;
		allPageData = MlcxMain.main.pages;
		Intent intent = getIntent();
		siteid = intent.getStringExtra("sited");
		city = intent.getStringExtra("name");
		title = intent.getStringExtra("title");
		text = (TextView) findViewById(R.id.first);
		String lishi = intent.getStringExtra("lishi");
		if (city != null) {
			setTitle("尚农生活汇-" + city);
		}
		// History lists show every row at once: the total is read before the adapter is created at
		// the next step, so count starts at the full total.
		if (lishi != null && allPageData != null && allPageData.length != 0) {
			isPossing = false;
			realCount = Integer.parseInt(allPageData[0].getTotal());
		}
		// With no data, no adapter or scroll listener is set up, and the list stays empty.
		if (allPageData == null || allPageData.length == 0) {

		} else {
			souText = intent.getStringExtra("sousuoText");
			text.setText(title + "(共" + allPageData[0].getTotal() + "个)");
			listView = (ListView) findViewById(R.id.myList);
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			adapter = new listViewAdapter();
			listView.setAdapter(adapter);
			listView.setVerticalScrollBarEnabled(true);
			listView.setBackgroundColor(Color.WHITE);
			// Paging on scroll is attached only when the intent carries a "sited" extra.
			if (siteid != null) {
				onScrollListener = new Mylistener();
				listView.setOnScrollListener(onScrollListener);
			}
		}
	}

	class listViewAdapter extends BaseAdapter {
		int count = realCount;
		private AsyncImageLoader imageLoader = new AsyncImageLoader();
		/**
		 * Built rows by position; getView returns a cached row and ignores convertView.
		 */
		private Map<Integer, TableLayout> viewMap = new HashMap<Integer, TableLayout>();
		/**
		 * Waiting-footer views by the position of the row they were added under.
		 */
		Map<Integer, View> bottoms = new HashMap<Integer, View>();

		public int getCount() {
			return count;
		}

		public Object getItem(int pos) {
			return pos;
		}

		public long getItemId(int pos) {
			return pos;
		}

		/**
		 * Builds a row with an image cell and a text view from R.layout.right, fills scores and
		 * stars, and caches it. A position already in viewMap returns its cached row.
		 */
		public View getView(final int pos, View convertView, ViewGroup parent) {
			View rowView = viewMap.get(pos);
			if (rowView == null) {
				ViewWeb.clearWaiting(bottoms, viewMap);
				TableLayout tableLayout = new TableLayout(WyscView.this);
				rowView = tableLayout;
				final TableRow row = new TableRow(WyscView.this);
				row.setOrientation(LinearLayout.HORIZONTAL);
				String strPos = String.valueOf(pos);
				// allPageData holds only the current page, so a position is mapped to its last
				// digit: position 23 reads allPageData[3]. If the array has more than ten entries
				// the position is used as it is.
				String[] digits = strPos.split("");
				int poss = Integer.parseInt(digits[digits.length - 1]);
				if (allPageData.length > 10) {
					poss = pos;
				}
				// Clamps to the last entry: position 25 against a three-row page reads
				// allPageData[2].
				if (poss > allPageData.length - 1) {
					poss = allPageData.length - 1;
				}
				if (allPageData != null) {
					final Page page = allPageData[poss];
					View view = inflater.inflate(R.layout.right, null);
					view.setPadding(20, 10, 10, 10);
					ViewWeb.clearWaiting(bottoms, viewMap);
					final ImageView imageView = new ImageView(WyscView.this);
					Bitmap bitmap = page.getBitmap();
					// Without a cached bitmap the row first shows the bundled placeholder scaled
					// to 60×60, then the loaded image, which is also stored on the page so later
					// builds skip the load. If the placeholder cannot be read, the cell stays
					// empty until the load ends.
					if (bitmap == null) {
						try {
							Resources r = getResources();
							InputStream is = r.openRawResource(R.drawable.nomig);
							BitmapDrawable bmpDraw = new BitmapDrawable(is);
							is.close();
							Bitmap bmp = bmpDraw.getBitmap();
							Bitmap map = ViewWeb.getScaleImg(bmp, 60, 60);
							imageView.setImageBitmap(map);
						} catch (Exception e) {
						}
						String strImg = page.getImg();
						// Skips the load for a missing URL and for one known no-image URL.
						if (strImg != null && !strImg.equals("http://img2.images.example/static/images/noimg.gif")) {
							imageLoader.loadDrawable(strImg, new AsyncImageLoader.ImageCallback() {
								public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
									imageView.setBackgroundResource(0);
									imageView.setImageBitmap(imageDrawable);
									page.setBitmap(imageDrawable);
								}
							});
						}
					} else {
						imageView.setImageBitmap(bitmap);
					}
					imageView.setPadding(10, 10, 10, 10);
					TextView title = (TextView) view.findViewById(R.id.firstTitle);
					title.setText(page.getTitle());
					TextView hj = (TextView) view.findViewById(R.id.huangjingid);
					// ViewWeb.isNum's results are written back so the detail screen shows the same
					// text.
					String show = ViewWeb.isNum(page.getHj());
					page.setHj(show);
					hj.setText(show);
					TextView fw = (TextView) view.findViewById(R.id.fuwuid);
					String target = page.getFw();
					show = ViewWeb.isNum(target);
					page.setFw(show);
					fw.setText(ViewWeb.isNum(target));
					TextView kw = (TextView) view.findViewById(R.id.kouweiid);
					target = page.getKw();
					show = ViewWeb.isNum(target);
					page.setKw(show);
					kw.setText(ViewWeb.isNum(target));
					TextView jg = (TextView) view.findViewById(R.id.jiageid);
					target = page.getJg();
					show = ViewWeb.isNum(target);
					page.setJg(show);
					jg.setText(ViewWeb.isNum(target));
					TextView zhdf = (TextView) view.findViewById(R.id.zhdfid);
					String df = page.getZhdf();
					if (df == null || df.equals("")) {
						try {
							// Missing score: half the integer mean of the four ten-point sub-scores,
							// e.g. (8+7+9+6)/4 = 7 gives 3.5. If any sub-score is not an integer,
							// the score becomes "0" and is stored.
							df = String.valueOf((Integer.parseInt(page.getJg()) + Integer.parseInt(page.getHj()) + Integer.parseInt(page.getKw()) + Integer.parseInt(page.getFw())) / 4 / 2.0);
						} catch (Exception e) {
							df = "0";
							page.setZhdf(df);
						}
					}
					// The stored score is already on the five-point scale of the list it came
					// from; it is rounded half-up to one decimal. For example, "4.2" shows four
					// full stars and a half star.
					String strScore = String.valueOf(Double.parseDouble(df));
					BigDecimal bd = new BigDecimal(strScore);
					// The value in df here is either the stored score or the mean computed above.
					double score = bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
					zhdf.setText(String.valueOf(score));
					// The value is written back to the page. ViewWebDetail reads zhdf as it is,
					// so the detail screen gets the same 0–5 value.
					page.setZhdf(String.valueOf(score));
					int fullStar = (int) score;
					boolean hasHalf = false;
					if (score % 1 != 0) {
						hasHalf = true;
					}
					ImageView[] imageViews = new ImageView[5];
					int[] imageIndex = new int[] { R.id.image0, R.id.image1, R.id.image2, R.id.image3, R.id.image4, };
					for (int i = 0; i < imageViews.length; i++) {
						imageViews[i] = (ImageView) view.findViewById(imageIndex[i]);
						if (i <= fullStar - 1) {
							imageViews[i].setBackgroundResource(R.drawable.star);
						} else if (hasHalf && i == fullStar) {
							imageViews[i].setBackgroundResource(R.drawable.harfstar);
						} else {
							imageViews[i].setBackgroundResource(R.drawable.nostar);
						}
					}
					row.addView(imageView, rowP);
					row.addView(view, rowP);
					tableLayout.addView(row, tableP);
					// In paged mode the tenth row of each page (poss 9) gets an animated waiting
					// footer below it, recorded in bottoms.
					if (isPossing) {
						if (poss == 9) {
							row.setOrientation(LinearLayout.HORIZONTAL);
							View wait = inflater.inflate(R.layout.wait, null);
							GifView gifView = (GifView) wait.findViewById(R.id.gif1);
							LinearLayout layout = (LinearLayout) wait.findViewById(R.id.baogif);
							layout.setGravity(Gravity.CENTER);
							gifView.setGifImage(R.drawable.wait5);
							tableLayout.addView(wait, tableP);
							bottoms.put(pos, wait);
						}
					}
					// The extra is the adapter position, the same key used in allData below, not
					// the in-page index poss.
					final String index = String.valueOf(pos);
					row.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(WyscView.this, DetailCommentMap.class);
							intent.putExtra("index", index);
							intent.putExtra("sign", "1");
							startActivity(intent);
						}
					});
					WyscView.allData.put(pos, page);
					viewMap.put(pos, tableLayout);
					return rowView;
				}
				rowView = null;
			} else {
				ViewWeb.clearWaiting(bottoms, viewMap);
			}
			return rowView;
		}

	}

	class Mylistener implements AbsListView.OnScrollListener {
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The total row count is read from the first Page of the current array.
			int total = Integer.parseInt(allPageData[0].getTotal());
			if (total > adapter.count) {
				lastItem = firstVisibleItem + visibleItemCount - 1;
				int scrolllength = total;
				// A load starts only when the last row is visible and no load is running. The
				// listener is detached first, so further scroll events cannot start a second load,
				// and attached again once the load ends.
				if (adapter.count <= scrolllength && firstVisibleItem + visibleItemCount == totalItemCount && !isLoading) {
					listView.setOnScrollListener(null);
					onScrollListener = null;
					// Page count rounded up: a total of 23 gives 3 pages, 20 gives 2.
					totalPage = total % 10 == 0 ? total / 10 : total / 10 + 1;
					new MyTask().execute((Void[]) null);
					try {
						Thread.sleep(1L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else if (adapter.count != total) {
				adapter.count = total;
				adapter.notifyDataSetChanged();
			}
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}

	int totalPage;
	class MyTask extends AsyncTask<Void, Void, Void> {
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
		}

		/**
		 * The background step only sleeps 1 ms; the data read and list update all happen in
		 * onPostExecute.
		 */
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Each load extends the list by one page of 10 rows, on the UI thread.
			adapter.count = 10 + adapter.count;
			listView.setSelection(lastItem);
			int currentPage;
			// Current page rounded up from the new count: count 20 gives page 2, count 23 gives
			// page 3.
			if (adapter.count % 10 == 0) {
				currentPage = adapter.count / 10;
			} else {
				currentPage = adapter.count / 10 + 1;
			}
			// The database read runs on the UI thread, and the callback replaces allPageData
			// before the list is refreshed.
			pages(new CallData() {
				public void getData(Page[] pages) {
					allPageData = pages;
				}
			}, currentPage, 10);
			// The list is hidden while notifyDataSetChanged rebuilds it.
			listView.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
			// A page toast while pages remain, a last-page toast on the final page, and none once
			// currentPage passes totalPage.
			if (totalPage > currentPage) {
				Toast.makeText(getApplicationContext(), "第" + currentPage + "页", Toast.LENGTH_SHORT).show();
			} else if (totalPage == currentPage) {
				Toast.makeText(getApplicationContext(), "已到最后一页", Toast.LENGTH_SHORT).show();
			}
			isLoading = false;
			// A new listener is attached only after isLoading is cleared, so the next
			// bottom-of-list scroll can start another load.
			onScrollListener = new Mylistener();
			listView.setOnScrollListener(onScrollListener);
		}

		/**
		 * Reads one page of pageSize items and passes it to callData before returning.
		 */
		public void pages(CallData callData, int page, int pageSize) {
			Page[] datas = new DatabasePageHelper(WyscView.this).showAllItems(page, pageSize);
			callData.getData(datas);
		}
	}

	/**
	 * Callback that receives the page array read by MyTask.pages.
	 */
	public interface CallData {
		public void getData(Page[] page);
	}

}
