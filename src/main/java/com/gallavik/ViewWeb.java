/*
 * Shows a scrolling list of entries with an image, a title, four ratings and a star score, and
 * pages further entries in from the network as the user reaches the bottom. onCreate picks the
 * data source from the "sign" extra: 0 reads the pages held by FarmerBoolons, 1 reads pages
 * prefetched by MapStart or fetches them by URL, and 2 runs a keyword search. listViewAdapter
 * builds each row once and caches it by position. Mylistener starts a MyTask when the last row is
 * visible; MyTask fetches the next page on a background thread and then, on the UI thread, swaps
 * it in as allPageData and grows the adapter count by ten. The static viewWeb and allData fields
 * expose this instance and the shown entries to other code.
 */
package com.gallavik;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.gallavik.data.DataBaseCache;
import com.gallavik.data.DataBaseSited;
import com.gallavik.data.SitedVo;
import com.valnolia.MySuggestionProvider;
import com.valnolia.R;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewWeb extends ApplicationActivity {
	public static ViewWeb viewWeb;
	/**
	 * Static, so it outlives this activity: each row built by getView stores its Page here under
	 * its list position, the same position a row click sends as the "index" extra.
	 */
	static Map<Integer, Page> allData = new HashMap<Integer, Page>();
	LayoutInflater inflater;
	LinearLayout loadingLayout;
	LinearLayout main;
	int totalPage;
	Page[] pages;
	Page[] allPageData;
	String url;
	// 云端sited
	String siteid;
	NearbyMap map;
	String city, catid, title;
	/**
	 * Chooses the data source in onCreate, the paging URL form in MyTask.pages and the back-key
	 * target in onKeyDown; only 0, 1 and 2 have their own branches.
	 */
	int sign = 0;
	// 存储搜索的关键词
	String souText;
	Thread my;
	int lastItem = 0;
	/**
	 * Layout params shared by every row that getView builds, rather than allocated for each row.
	 */
	LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);
	TableLayout.LayoutParams tableP = new TableLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	TableRow.LayoutParams rowP = new TableRow.LayoutParams(
			TableRow.LayoutParams.FILL_PARENT,
			TableRow.LayoutParams.WRAP_CONTENT);
	// 是否正在加载
	public boolean isLoading = false;
	// 是否向下滚动
	boolean isDown = false;
	TextView text;
	private listViewAdapter adapter;
	ListView listView;
	String hasHistory;
	String isSou;
	private Mylistener onScrollListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("mlcx", "enter on create");
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.website);
		viewWeb = this;
		Intent intent = getIntent();
		// 接收sign
		String strSin = intent.getStringExtra("sign");
		isSou = intent.getStringExtra("isSou");
		// A non-numeric "sign" extra makes parseInt throw here; a missing one keeps sign at 0.
		if (strSin != null) {
			sign = Integer.parseInt(strSin);
		}
		// 网址，在加载下一页时使用
		url = intent.getStringExtra("url");
		city = intent.getStringExtra("name");
		siteid = intent.getStringExtra("sited");
		// If either the site id or the city name is missing, both are taken from the first stored
		// site record, or from fixed defaults when no record exists.
		if (siteid == null || city == null) {
			DataBaseSited dbSited = new DataBaseSited(this);
			SitedVo[] vo = dbSited.showOne(1, 1);
			if (vo != null) {
				siteid = String.valueOf(vo[0].getSited());
				city = vo[0].getCity();
			} else {
				siteid = "2";
				city = "北京";
			}
		}
		title = intent.getStringExtra("title");
		catid = intent.getStringExtra("catid");
		hasHistory = intent.getStringExtra("hasHistory");

		text = (TextView) findViewById(R.id.first);
		// 处理搜索请求传过来的关键词
		String keywords = "";
		// onSearch hands its keywords on as an extra.
		if (intent.getStringExtra("sousuoText") != null) {
			keywords = souText = intent.getStringExtra("sousuoText");
		}
		// The search intent is the same intent object read above. A system search overrides any
		// "sousuoText" keywords, saves the query to recent suggestions and forces the search
		// branch.
		Intent intentSearch = getIntent();
		if (Intent.ACTION_SEARCH.equals(intentSearch.getAction())) {
			keywords = intentSearch.getStringExtra(SearchManager.QUERY);
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(
					this, MySuggestionProvider.AUTHORITY, MySuggestionProvider.MODE);
			suggestions.saveRecentQuery(keywords, null);
			Log.d("mlcx", "query string is :" + keywords);
			sign = 2;
			title = "搜索";
			souText = keywords;
		}
		// 根据不同sign给出不同的内容
		switch (sign) {
		case 0:
			// 农友天下点击进入的
			allPageData = FarmerBoolons.farmerboolons.pages;
			break;
		case 1:
			// 地图点击进入的
			if (MapStart.mapStart.pages != null) {
				Log.d("mlcx", "mapstart.pages !=null");
				allPageData = MapStart.mapStart.pages;
			} else {
				Log.d("mlcx", "mapstart.pages=null");
				allPageData = DataStore.obtainPages(url, sign);
			}
			// When the "hasHistory" extra is absent, the first page is written to the database
			// cache on a separate thread so onCreate doesn't wait on storage.
			if (hasHistory == null) {
				// 每次进入这个view的时候缓存数据
				Thread insert = new Thread() {
					public void run() {
						Log.d("mlcx", "insert cache");
						DataBaseCache insertCache = new DataBaseCache(
								ViewWeb.this);
						insertCache.insertFirstSiteCache(allPageData, catid,
								title, siteid);
					}
				};
				insert.start();
			}
			// 关闭Dialog窗口
			if (MlcxMain.main != null && MlcxMain.main.dialog != null) {
				MlcxMain.main.dialog.dismiss();
			}
			if (city != null) {
				setTitle("田园资讯" + "-" + city);
			}
			if (title != null) {
				text.setText(title);
			}
			break;
		case 2:
			// 根据携带的关键词进行搜索
			if (siteid != null) {
				url = "http://203.0.113.20:8090/search/search.do?indexName=subject&q="
						+ Uri.encode(keywords)
						+ "+sheng:"
						+ siteid
						+ "&desc=N&start=0&limit=10&templateName=andriod";
			} else {
				url = "http://203.0.113.20:8090/search/search.do?indexName=subject&q="
						+ Uri.encode(keywords)
						+ "&desc=N&start=0&limit=10&templateName=andriod";
			}
			allPageData = DataStore.obtainPages(url, sign);
			break;
		default:
			break;
		}
		// The header shows the total result count for searches and for the nearby-sights title,
		// and the page's sum for other lists; the list is set up only when at least one entry
		// arrived.
		if (allPageData != null && allPageData.length != 0) {
			Log.d("mlcx", "begin display our items");
			if (souText != null) {
				text.setText("搜索关键词: \"" + souText + "\"" + " (共"
						+ allPageData[0].getTotal() + "个)");
			} else if (title.equalsIgnoreCase("附近景点") || sign == 2) {
				text.setText(title + "(共" + allPageData[0].getTotal() + "个)");
			} else {
				text.setText(title + "(共" + allPageData[0].getSum() + "个)");
			}
			Log.d("mlcx", "main= r.id.showbottom");
			main = (LinearLayout) findViewById(R.id.showbottom);
			listView = (ListView) findViewById(R.id.myList);
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The adapter and scroll listener read allPageData and adapter.count through this
			// activity's fields, so allPageData must be set before this point.
			adapter = new listViewAdapter();
			Log.d("mlcx", "list view setadaper");
			listView.setAdapter(adapter);
			listView.setVerticalScrollBarEnabled(true);
			listView.setBackgroundColor(Color.WHITE);
			onScrollListener = new Mylistener();
			listView.setOnScrollListener(onScrollListener);
			
		} else {
			Toast.makeText(ViewWeb.this, "没有找到您要查询的内容，您可尝试修改关键词重新查询",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Starts a new ViewWeb in search mode. The extras carry the URL, keywords, title, site and
	 * city that onCreate reads back, and the site filter uses the main screen's site unless this
	 * screen has its own site id. MapStart.getAllPages is handed the intent, and its callback
	 * stores the fetched pages in MapStart.mapStart.pages. Any exception only shows the no-results
	 * toast.
	 */
	public void onSearch(String keywords) {
		try {
			setProgressBarIndeterminateVisibility(true);
			Intent intentVI = new Intent(this, ViewWeb.class);
			intentVI.putExtra("sign", String.valueOf(2));
			if (MlcxMain.main != null) {
				int site = MlcxMain.main.sited;
				url = "http://203.0.113.20:8090/search/search.do?indexName=subject&q="
						+ Uri.encode(keywords)
						+ "+sheng:"
						+ site
						+ "&desc=N&start=0&limit=10&templateName=andriod";
			}
			if (siteid != null) {
				url = "http://203.0.113.20:8090/search/search.do?indexName=subject&q="
						+ Uri.encode(keywords)
						+ "+sheng:"
						+ siteid
						+ "&desc=N&start=0&limit=10&templateName=andriod";
			}
			intentVI.putExtra("url", url);
			intentVI.putExtra("sousuoText", keywords);// 把关键词存进去
			intentVI.putExtra("title", "搜索");
			intentVI.putExtra("sited", siteid);
			intentVI.putExtra("name", city);
			// 获取搜索结果数据
			MapStart.mapStart.getAllPages(new DataCall() {
				@Override
				public void getData(Page[] pages) {
					MapStart.mapStart.pages = pages;
				}

			}, url, intentVI, ViewWeb.this);
		} catch (Exception e) {
			Toast.makeText(ViewWeb.this, "没有找到您要查询的内容，您可尝试修改关键词重新查询",
					Toast.LENGTH_SHORT).show();
		}

	}

	// 从url中获取图片
	public static Bitmap getHttpBitmap(String url) {
		Bitmap bitmap = null;
		URL myFileUrl = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(7000);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			Bitmap decoded = BitmapFactory.decodeStream(is);
			is.close();
			bitmap = decoded;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Stretches the image to exactly the requested size, so the aspect ratio is not kept: 120×80
	 * to 60×60 scales width by 0.5 and height by 0.75.
	 */
	protected static Bitmap getScaleImg(Bitmap bm, int newWidth, int newHeight) {
		// 获得图片的宽高.
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数.
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片.
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
		return newbm;
	}

	/**
	 * Callback through which MapStart.getAllPages hands back fetched pages in onSearch.
	 */
	public interface DataCall {
		public void getData(Page[] pages);
	}

	/**
	 * convertView is ignored: each position's row is built once and kept in viewMap, so scrolling
	 * back returns the same row object.
	 */
	class listViewAdapter extends BaseAdapter {
		private AsyncImageLoader imageLoader = new AsyncImageLoader();
		private Map<Integer, TableLayout> viewMap = new HashMap<Integer, TableLayout>();

		/**
		 * Positions whose cached row currently carries a waiting bar, so clearWaiting can find and
		 * remove it.
		 */
		Map<Integer, View> bottoms = new HashMap<Integer, View>();
		/**
		 * Starts at ten whatever the data length. getView raises it to the data length when there
		 * are more than ten entries, onScroll lowers it to the reported total, and MyTask adds ten
		 * per page.
		 */
		int count = 10;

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
		public View getView(int pos, View convertView, ViewGroup parent) {
			Log.d("mlcx", "listViewAdapter.getView");
			TableLayout rowView = viewMap.get(pos);
			if(rowView ==null) {
				Log.d("mlcx", "rowView =null");
			try {
				
				rowView = new TableLayout(ViewWeb.this);
				TableRow ItemRow = new TableRow(ViewWeb.this);
				ItemRow.setOrientation(LinearLayout.HORIZONTAL);
					Log.d("mlcx", "get strPos");
					// 取位置的最后一位数字
					String strPos  = String.valueOf(pos);
					String[] chars= strPos.split("");
					int poss = Integer.parseInt(chars[chars.length-1]);
					Log.d("mlcx", "item is from maps");
					//重用无意义，原始数据多余10
					if(allPageData.length>10) {
						poss = pos;
						count = allPageData.length;
					}
					// Positions past the end reuse the last entry: with four entries, position 7
					// shows entry 3.
					if(poss>allPageData.length-1)
						poss = allPageData.length-1;
					
					if(allPageData!=null) {
						Log.d("mlcx", "allPageData!=null");
						Page p = allPageData[poss];
						// 把上次的wait清除掉//为了清除搜索的等待进度条
						clearWaiting(bottoms, viewMap);
						View right = inflater.inflate(R.layout.right, null);
						
						right.setPadding(20, 10, 10, 10);
						ImageView back = new ImageView(ViewWeb.this);
						
						Bitmap bitmap = p.getBitmap();
						// An entry without a bitmap first gets a 60×60 placeholder, stored on the
						// Page so a rebuilt row reuses it. An async load of the entry's own image
						// then replaces it, unless the image URL is the service's no-image URL.
						if(bitmap == null) {
							Log.d("mlcx", "there is no image");
							try {
								Resources res = getResources();
								InputStream is = res
										.openRawResource(R.drawable.nomig);
								Drawable drawable = new BitmapDrawable(is);
								is.close();
								Bitmap bFirst = ((BitmapDrawable) drawable)
										.getBitmap();
								Bitmap map = getScaleImg(bFirst, 60, 60);
								back.setImageBitmap(map);
								p.setBitmap(map);
							} catch (Exception e) {
								e.printStackTrace();
							}
							final String strImg = p.getImg();
							if (strImg != null) {
								Log.d("mlcx", "i have my own image");
								// 向网络端请求图片
								if (!strImg
										.equals("http://img.farmlife.example/static/images/noimg.gif")) {
									try {
										imageLoader
												.loadDrawable(
														strImg,
														new AsyncImageLoader.ImageCallback() {

															@Override
															public void imageLoaded(
																	Bitmap imageDrawable,
																	String imageUrl) {
																back.setBackgroundResource(0);
																back.setImageBitmap(imageDrawable);
																p.setBitmap(imageDrawable);
															}

														});
									} catch (Exception e) {
										// 忽略图片加载异常
									}
								}
							}
						}else {
							back.setImageBitmap(bitmap);
						}
						back.setPadding(10, 10, 10, 10);
						Log.d("mlcx", "get my title");
						TextView title = (TextView) right
								.findViewById(R.id.firstTitle);
						// add title of website
						title.setText(p.getTitle()); 
						String show;
						
						// set hj number
						TextView hj = (TextView) right
								.findViewById(R.id.huangjingid);
						//在这个地方把数字数据处理
						show = isNum(p.getHj());
						p.setHj(show);
						hj.setText(show);
						// set fuwu number
						Log.d("mlcx", "set fuwu");
						TextView fw = (TextView) right
								.findViewById(R.id.fuwuid);
						String target = p.getFw();
						show = isNum(target);
						p.setFw(show);
						fw.setText(isNum(target));
						// set kouwei number
						Log.d("mlcx", "set kouwei");
						TextView kw = (TextView) right
								.findViewById(R.id.kouweiid);
						target = p.getKw();
						show = isNum(target);
						p.setKw(show);
						kw.setText(isNum(target));
						// set jiage number
						Log.d("mlcx", "set price");
						TextView jg = (TextView) right
								.findViewById(R.id.jiageid);
						target = p.getJg();
						show = isNum(target);
						p.setJg(show);
						jg
								.setText(isNum(target));
						// set fenshu number
						Log.d("mlcx", "set fenshu");
						TextView zhdf = (TextView) right
								.findViewById(R.id.zhdfid);
						// 没有综合得分时按四项平均计算
						String df = p.getZhdf();
						if (df == null || df.equals("")) {
							try {
								int sum = Integer.parseInt(p.getJg())
										+ Integer.parseInt(p.getHj())
										+ Integer.parseInt(p.getKw())
										+ Integer.parseInt(p.getFw());
								df = String.valueOf(sum / 4);
							} catch (Exception e) {
								p.setZhdf(df = "0");
								e.printStackTrace();
							}
						}
						Log.d("mlcx", "parse score");

						if (df == null) {
							Log.d("mlcx", "df is null"); 
							df = "0";
						} else {
							Log.d("mlcx", "df is：" +df);  
						}
						double score;
						try {
							// Halving maps a ten-point score onto five stars and is rounded
							// half-up to one decimal: 7 becomes 3.5, which draws three full stars,
							// one half star and one empty star.
							score = Double.parseDouble(df) / 2d;
						} catch (Exception e) {
							score = 0;
							e.printStackTrace();
						}
						// 保留一位小数
						String strScore = String.valueOf(score);
						BigDecimal bd = new BigDecimal(strScore);
						score = bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
						Log.d("mlcx", "parse score2");
						zhdf.setText(String.valueOf(score));
						p.setZhdf(String.valueOf(score));
						Log.d("mlcx", "set start 1");
						int fullStar = (int) score;
						boolean hasHalf = false;
						// Any fraction draws a half star, so 3.2 also shows three full stars and a
						// half.
						if (score % 1 != 0) {
							hasHalf = true;
						}
						int[] imageIndex =  
						{ R.id.image0, R.id.image1, R.id.image2,
								R.id.image3, R.id.image4 };
						Log.d("mlcx", "set start 2"); 
						ImageView[] imageViews = new ImageView[imageIndex.length];
						for (int i = 0; i < imageViews.length; i++) {
							imageViews[i] = (ImageView) right
									.findViewById(imageIndex[i]);
							if (i <= fullStar - 1) {
								imageViews[i]
										.setBackgroundResource(R.drawable.star);
							} else if (hasHalf && i == fullStar) {
								imageViews[i]
										.setBackgroundResource(R.drawable.harfstar);
							} else {
								imageViews[i]
										.setBackgroundResource(R.drawable.nostar);
							}
						}
						ItemRow.addView(back, rowP);
						ItemRow.addView(right, rowP);
						rowView.addView(ItemRow, tableP);
						// 如果当前的poss指针是9,,加载等待进度条
						if (poss == 9) {
							ItemRow.setOrientation(LinearLayout.HORIZONTAL);
							View wait = waitingBar();
							rowView.addView(wait, tableP);
							bottoms.put(pos, wait);
						}

						final String index = String.valueOf(pos);
						// The click reuses this activity's own intent, so every extra it came with
						// goes along to DetailCommentMap. "sign" is dropped and the row position
						// is added as "index".
						ItemRow.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								setProgressBarIndeterminateVisibility(true);
								Intent intent = getIntent();
								String sign = intent.getStringExtra("sign");
								if (sign != null) {
									intent.removeExtra("sign");
								}
								intent.putExtra("index", index);
								intent.setClass(ViewWeb.this,
										DetailCommentMap.class);
								startActivity(intent);
							}
						});
						allData.put(pos, p); 
						Log.d("mlcx", "put all data into cache");
						viewMap.put(pos, rowView);
						if (MapStart.mapStart.pages != null) {
							MapStart.mapStart.pages = null;
						}
						Log.d("mlcx", "now return the table");
						return rowView;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// A row that failed to build shows empty, for the list can't take a null row.
				rowView = new TableLayout(ViewWeb.this);
			} else {
				// A cached row is being shown again, so any waiting bar still attached is cleared.
				clearWaiting(bottoms, viewMap); 
			}
			return rowView;
		}
	}

	private class MyTask extends AsyncTask<Void, Void, Page[]>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
		}

		@Override
		protected Page[] doInBackground(Void... params) {
			// Asks for the page after the rows already shown: with a count of 20 this computes 30,
			// which is page 3. With sign 0 or a null URL no fetch is made and null is returned.
			synchronized(allPageData) {
				// The list grows by ten in onPostExecute, on the UI thread; this asks for that page.
				int count = adapter.count + 10;
				Page res[] = null;
				int currentPage ;
				String target = url;
				if (count % 10 == 0) {
					currentPage = count / 10;
				} else {
					currentPage = count / 10 + 1;
				}
				if(target!=null&&sign!=0) {
					res = pages(url+"&page="+currentPage,sign,currentPage);
				}
				//没有考虑农友天下
				//替换原来的所有数据
				return res; 
			}
		}
		@Override
		protected void onPostExecute(Page[] result) {
			synchronized(allPageData) {
				super.onPostExecute(result);
				// The list is hidden while the count and data change, and shown again once the
				// adapter is notified.
				listView.setVisibility(View.GONE);
				// The new result replaces the earlier data. Because getView reads by last digit,
				// positions 10 to 19 then show entries 0 to 9 of page 2. With no result the earlier
				// data stays.
				adapter.count+=10;
				if (result != null) {
					allPageData = result;
				}
				adapter.notifyDataSetChanged();
				listView.setVisibility(View.VISIBLE);
				isLoading = false;
				int currentPage ;
				if (adapter.count % 10 == 0) {
					currentPage = adapter.count / 10;
				} else {
					currentPage = adapter.count / 10 + 1;
				}
				// Scrolls to the last row of the previous block: a count of 20 gives page 2 and
				// selects row 9. When the page reached equals the total page count that onScroll
				// computed, a last-page toast is shown.
				listView.setSelection((currentPage-1)*10-1);
				if(totalPage>currentPage) {
										
				} else if(totalPage==currentPage) {
					Toast.makeText(getApplicationContext(), "已到最后一页", Toast.LENGTH_SHORT).show();
				}
			}
		}
		@Override
		protected void onProgressUpdate(Void... values) {
		}
		
		
		/**
		 * Sign 1 fetches the stored URL with a "page" parameter. Sign 2 rebuilds the search URL
		 * with an item offset, and keeps the site filter when the first URL had one.
		 */
		public synchronized Page [] pages(String url,int sign,int currentPage)
		{
			Page[] datas = null;
			switch(sign) {
			case 0:
				//农友天下不可能进入下一个
				break;
			case 1:
				datas = DataStore.obtainPages(url, sign);
				break;
			case 2:
				// The search service pages by item offset, not page number: page 3 asks for
				// start=20.
				// A search with no keywords, as the menu starts it, asks for no words again.
				String words = souText == null ? "" : souText;
				String searchUrl = "http://203.0.113.20:8090/search/search.do?indexName=subject&q="
					+ Uri.encode(words)
					+ "&desc=N&start="
					+ (currentPage - 1)
					* 10 + "&limit=10&templateName=andriod";
				if(url.lastIndexOf("sheng")!=-1) {
					searchUrl = "http://203.0.113.20:8090/search/search.do?indexName=subject&q="
					+ Uri.encode(words)
					+ "+sheng:"
					+ siteid
					+ "&desc=N&start="
					+ (currentPage - 1)
					* 10 + "&limit=10&templateName=andriod";
				}
				datas = DataStore.obtainPages(searchUrl, sign);
				break;
			}
			return datas;
		}
	}
	
	//定义一个滚动监听
	class Mylistener implements AbsListView.OnScrollListener {
		//定义一个旧的对象
		private int oldFirstVisibleItem ;
		@Override
		public void onScrollStateChanged(AbsListView paramAbsListView,
				int paramInt) {
		}
		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {	
			//判断新的滚动了那儿
			Log.d("mlcx", "enter mylistener.onscroll");
			if(firstVisibleItem>oldFirstVisibleItem) {
				isDown = true;
				oldFirstVisibleItem = firstVisibleItem;
			} else {
				isDown = false;
			}
			
			// The first entry's total drives paging. While it exceeds the count, reaching the last
			// row with no fetch running starts a MyTask. Otherwise the count is cut to the total:
			// with a total of 7 and a count of 10, the count becomes 7 so no rows repeat past the
			// data.
			if(allPageData[0].getTotal()!=null) {
				Log.d("mlcx", "allPageData[0].getTotal()!=null");
				int scrolllength = Integer.parseInt(allPageData[0].getTotal());
				if(scrolllength>adapter.count) {
					lastItem = firstVisibleItem + visibleItemCount - 1;
				// 滚动到底部且不在加载中时加载下一页
				if(adapter.count<=scrolllength&&firstVisibleItem + visibleItemCount==totalItemCount&&!isLoading) {
					onScrollListener = null;
					// Rounds up: a total of 45 gives 5 pages.
					totalPage = scrolllength%10==0?scrolllength/10:(scrolllength/10+1);
					Log.d("mlcx", "execute new task");
					new MyTask().execute((Void)null);
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				}
				} else if (adapter.count != scrolllength) {
					adapter.count = scrolllength;
					adapter.notifyDataSetChanged();
				}
			}
		}
		
	}
	/**
	 * Inflates a row footer and centers the animated wait GIF in it; getView attaches it under the
	 * tenth entry of a block.
	 */
	public View waitingBar() {
		View wait = inflater
		.inflate(R.layout.wait, null);
		GifView gf1 = (GifView) wait
		.findViewById(R.id.gif1);
		LinearLayout b = (LinearLayout) wait
		.findViewById(R.id.baogif);
		b.setGravity(Gravity.CENTER);
		gf1.setGifImage(R.drawable.wait5);
		return wait;
	}
	public interface CallData
	{
		public void getData(Page[] pages);
	}
	/**
	 * getView records a row in viewMap in the same call that records its bar in bottoms, so each
	 * position here has a row to remove the bar from. Entries stay in bottoms after removal.
	 */
	public static void clearWaiting(Map<Integer, View> bottoms,
			Map<Integer, TableLayout> viewMap) {
		if (bottoms.size() != 0) {
			Set<Entry<Integer, View>> set = bottoms
					.entrySet();
			Iterator<Entry<Integer, View>> i = set.iterator();
			while (i.hasNext()) {
				Entry<Integer, View> e = i.next();
				int position = e.getKey();
				View bottom = e.getValue();
				viewMap.get(position).removeView(bottom);
			}
		}
	}

	// 直接转换浮点数字为小数
	public static String modifyXiaoShu(double score) {
		DecimalFormat df = new DecimalFormat("#.0");
		return df.format(score);
	}

	// 提取字符串中的数字，取不到时返回"0"
	public static String isNum(String target) {
		String replace = "0";
		if (target != null) {
			String regStr = "\\d+\\.\\d*";
			Pattern pattern = Pattern.compile(regStr);// compile正则表达式
			Matcher matcher = pattern.matcher(target);// 开始匹配
			boolean flag = matcher.find();// 验证结果
			if (flag) {
				Double num = Double.valueOf(matcher.group());
				if (num == 0) {
					replace = "0";
				} else {
					replace = modifyXiaoShu(num);
				}
			} else {
				pattern = Pattern.compile("\\d+");
				matcher = pattern.matcher(target);
				if (matcher.find()) {
					replace = matcher.group();
					Double num = Double.valueOf(replace);
					if (num == 0) {
						replace = "0";
					}
				}
			}
		}
		return replace;
	}

	/**
	 * Reuses this activity's intent and its extras, only changing the target to NearbyMap.
	 */
	public void startNearByMap() {
		Intent intentCheck = getIntent();
		intentCheck.setClass(ViewWeb.this, NearbyMap.class);
		startActivity(intentCheck);
	}

	@Override
	// 按下返回的逻辑控制
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// 识别是否从地图中进入的
			switch (sign) {
			case 0:
				this.startNearByMap();
				break;
			case 1:
				MapStart.mapStart.main(ViewWeb.this);
				break;
			case 2:
				MapStart.mapStart.main(ViewWeb.this);
				break;
			default:
				super.onKeyDown(keyCode, event);
				break;
			}
		}
		return false;
	}
}
