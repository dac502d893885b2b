/*
 * Builds the home screen: a grid of twelve image tiles, a scrolling ad label, a search button and
 * an options menu, each of which opens another activity and passes the current site id and city as
 * intent extras. onCreate reads the saved site and city from a local table, lets intent extras
 * override them, and then either starts a background version check or sets up the ad-label update
 * handler, depending on the shared MapStart.mapStart.sign flag. Tiles that need remote data show a
 * progress dialog and hand a URL and a prepared intent to MapStart; their callbacks store the
 * results in shared MapStart fields (pages, leavePage, geoandname). Category lists are served from
 * a cache table first and refreshed once the cached copy is more than a day old. Location is taken
 * from the network provider, else from GPS, and the listener is removed once a fix exists.
 */
package com.gallavik;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.gallavik.data.DataBaseCache;
import com.gallavik.data.DataBaseHelperHistory;
import com.gallavik.data.DataBaseSited;
import com.gallavik.data.DatabasePageHelper;
import com.gallavik.data.SitedVo;
import com.valnolia.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.apache.http.util.ByteArrayBuffer;

public class MlcxMain extends ApplicationActivity {
	/**
	 * Set to the instance in onCreate, so it refers to the most recently created home screen.
	 */
	public static MlcxMain main;
	RelativeLayout layoutMain;
	private static final String TAG = "mlcxMain";

	/**
	 * Created on the main thread in onCreate; the checkUpdate thread posts showUpdate through it,
	 * so the update dialog is built on the UI thread.
	 */
	private Handler mHandler;
	/**
	 * Message for every progress dialog from onCreateDialog; it is filled with a default loading
	 * text the first time it is still null.
	 */
	private String msg;

	/**
	 * Consecutive menu ids starting at Menu.FIRST; onOptionsItemSelected switches on them, so they
	 * must stay distinct.
	 */
	public static final int ITEM0 = Menu.FIRST;
	public static final int ITEM1 = Menu.FIRST + 1;
	public static final int ITEM2 = Menu.FIRST + 2;
	public static final int ITEM3 = Menu.FIRST + 3;
	public static final int ITEM4 = Menu.FIRST + 4;
	public static final int ITEM5 = Menu.FIRST + 5;
	public static final int ITEM6 = Menu.FIRST + 6;

	/**
	 * Filled by the history and favourites actions only to test for emptiness; it is not put into
	 * the intent they send.
	 */
	Page[] pages;
	/**
	 * Last progress dialog shown; only the cache-hit path of startItemActivity dismisses it here.
	 */
	Dialog dialog;
	String sousou;

	/**
	 * initLocation tries these providers in this order: network first, then GPS.
	 */
	private String networkProvider = LocationManager.NETWORK_PROVIDER;
	private String gpsProvider = LocationManager.GPS_PROVIDER;
	String city = "";
	/**
	 * Used when neither the stored row nor the intent supplies a site; it becomes the siteid value
	 * in every category URL.
	 */
	int sited = 2;

	private GridView gridview = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		// *************************************************判断网络是否可用
		final ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null means there is no active network. It is read once here and reused by the ad request
		// and by every tile click, so those checks see the state at creation time.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		// ****************************************************读取城市信息备用
		DataBaseSited db = new DataBaseSited(this);
		SitedVo[] sitedVo = db.showOne(1, 1);
		// When the table gives nothing, the defaults stay: an empty city and site 2.
		if (sitedVo != null) {
			sited = sitedVo[0].getSited();
			city = sitedVo[0].getCity();
		}

		main = this;
		layoutMain = (RelativeLayout) findViewById(R.id.RelativeLayout01);

		mHandler = new Handler();
		// ***************************************************检查版本
		try {
			// A true sign starts the network version check; false goes to downLoad, which wires
			// the ad label to reopen the update dialog and clears sign.
			if (MapStart.mapStart.sign) {
				// The Thread is a field of this instance, and start() can run only once per
				// Thread, so each new home-screen instance runs its own check.
				checkUpdate.start();
			} else {
				downLoad();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// ***************************************************获取Intent中的城市信息
		Intent intent = getIntent();
		String temStr = intent.getStringExtra("name");
		// Intent extras win over the stored row, but only when "name" is present; "sited" must
		// then be a decimal string, because parseInt throws on anything else.
		if (temStr != null) {
			city = temStr;
			sited = Integer.parseInt(intent.getStringExtra("sited"));
		}
		if (city == null || city.equals("")) {
			// An empty or missing city falls back to a fixed default city name.
			city = "北京";
		}
		// String form of the site, used for every intent extra and the cache lookup; the category
		// URLs use the int itself.
		String site = String.valueOf(sited);

		// ******************************************************设置广告信息固定显示
		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.RelativeLayout01);
		final TextView adlabel = (TextView) findViewById(R.id.adlabel);

		if (networkInfo != null) {
			// Only the first returned page is used, for the title and link; a null result leaves
			// the label as it was.
			MapStart.mapStart.getAD(new ViewWeb.DataCall() {

				public void getData(Page[] pa) {

					if (pa == null) {

					} else {

						String temp = pa[0].getTitle();
						final String lianjie = pa[0].getHj();
						// Keeps a long ad title on one scrolling line instead of wrapping.
						adlabel.setHorizontallyScrolling(true);
						adlabel.setText(temp);
						// Replaces any listener set by downLoad on the same label, so once an ad
						// arrives, a tap opens the ad link rather than the update dialog.
						adlabel.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								Intent intent = new Intent(MlcxMain.this,
										MlcxWebview.class);
								intent.putExtra("url", lianjie);
								startActivity(intent);
							}
						});

					}
				}
			});
		}
		// ********************************************************城市标题
		final TextView ctlabel = (TextView) findViewById(R.id.CityTitle);
		ctlabel.setTextColor(Color.BLACK);
		ctlabel.setTextSize(20);
		// The title starts empty; nothing else shown here sets it.
		ctlabel.setText("");

		// +++++++++++++++++++++++++++++++++++++++++++++++++++++++链接搜索界面
		ImageView button = (ImageView) findViewById(R.id.searchimg);
		button.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// Opens the platform search UI through the activity's search request hook.
				onSearchRequested();
			}
		});

		// *********************************************************判断定位设备
		initLocation(MlcxMain.this);
		// initLocation has already run, so mylocation may hold a fix before any tile is tapped.
		// The adapter maps each getData row's "ItemImage" value to the ItemImage view, so tile
		// position p shows image p+1.
		gridview = (GridView) findViewById(R.id.GridView);
		SimpleAdapter saMenuItem = new SimpleAdapter(MlcxMain.this, getData(),// 数据来源
				R.layout.gridviewitem,// gridviewitem的XML实现

				// 动态数组与ImageItem对应的子项
				new String[] { "ItemImage" },

				// gridviewitem的XML文件里面的一个ImageView ID
				new int[] { R.id.ItemImage });
		// 添加并且显示
		gridview.setAdapter(saMenuItem);
		// 添加消息处理
		gridview.setOnItemClickListener(new OnItemClickListener() {
			// Positions follow getData order: 0–8 open category lists, 9 opens news, 10 opens
			// nearby search and 11 opens the options menu. Every network tile shows a toast
			// instead when networkInfo was null.
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.i(TAG, String.valueOf(position));
				switch (position) {

				case 0: {
					// 农家乐
					if (networkInfo != null) {
						// Example: with sited 2, tile 0 requests siteid=2 and catid=35, and the
						// same catid string is passed on as the cache key.
						String njl = "http://www.farmstay.example/item.php?act=list&siteid="
								+ sited
								+ "&channel=nj&catid=35&aid=0&type=normal&num=10&mobile=ok&output=xml&api=3";
						startItemActivity(njl, "农家乐", "35", site, city);

					} else {
						Toast.makeText(MlcxMain.this, "没有网络链接",
								Toast.LENGTH_SHORT).show();
					}

					break;
				}
				case 1: {
					// 农庄
					if (networkInfo != null) {
						String nongzhuang = "http://www.farmstay.example/item.php?act=list&siteid="
								+ sited
								+ "&channel=nj&catid=42&aid=0&type=normal&num=10&mobile=ok&output=xml&api=3";

						startItemActivity(nongzhuang, "农庄", "42", site, city);
					} else {
						Toast.makeText(MlcxMain.this, "没有网络链接",
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
				case 2: {
					// 农业园区
					if (networkInfo != null) {
						String yuanqu = "http://www.farmstay.example/item.php?act=list&siteid="
								+ sited
								+ "&channel=nj&catid=43&aid=0&type=normal&num=10&mobile=ok&output=xml&api=3";
						startItemActivity(yuanqu, "农业园区", "43", site, city);
					} else {
						Toast.makeText(MlcxMain.this, "没有网络链接",
								Toast.LENGTH_SHORT).show();
					}

					break;
				}
				case 3: {
					// 采摘
					if (networkInfo != null) {
						String njl = "http://www.farmstay.example/item.php?act=list&siteid="
								+ sited
								+ "&channel=nj&catid=31&aid=0&type=normal&num=10&mobile=ok&output=xml&api=3";
						// The break inside each branch ends the case the same way a single break
						// after the if/else would.
						startItemActivity(njl, "采摘", "31", site, city);
						break;
					} else {
						Toast.makeText(MlcxMain.this, "没有网络链接",
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
				case 4: {
					// 节庆
					if (networkInfo != null) {

						String njl = "http://www.farmstay.example/item.php?act=list&siteid="
								+ sited
								+ "&channel=nj&catid=123&aid=0&type=normal&num=10&mobile=ok&output=xml&api=3";
						startItemActivity(njl, "节庆", "123", site, city);
						break;
					} else {
						Toast.makeText(MlcxMain.this, "没有网络链接",
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
				case 5: {
					// 魅力乡村
					if (networkInfo != null) {

						String njl = "http://www.farmstay.example/item.php?act=list&siteid="
								+ sited
								+ "&channel=nj&catid=78&aid=0&type=normal&num=10&mobile=ok&output=xml&api=3";
						startItemActivity(njl, "魅力乡村", "78", site, city);
						break;
					} else {
						Toast.makeText(MlcxMain.this, "没有网络链接",
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
				case 6: {
					// 特产
					if (networkInfo != null) {

						String njl = "http://www.farmstay.example/item.php?act=list&siteid="
								+ sited
								+ "&channel=nj&catid=86&aid=0&type=normal&num=10&mobile=ok&output=xml&api=3";
						startItemActivity(njl, "特产", "86", site, city);
						break;
					} else {
						Toast.makeText(MlcxMain.this, "没有网络链接",
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
				case 7: {
					// 农副市场
					if (networkInfo != null) {

						String njl = "http://www.farmstay.example/item.php?act=list&siteid="
								+ sited
								+ "&channel=nj&catid=129&aid=0&type=normal&num=10&mobile=ok&output=xml&api=3";
						startItemActivity(njl, "农副市场", "129", site, city);
					} else {
						Toast.makeText(MlcxMain.this, "没有网络链接",
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
				case 8: {
					// 超市
					if (networkInfo != null) {

						String njl = "http://www.farmstay.example/item.php?act=list&siteid="
								+ sited
								+ "&channel=nj&catid=131&aid=0&type=normal&num=10&mobile=ok&output=xml&api=3";
						startItemActivity(njl, "超市", "131", site, city);
						break;
					} else {
						Toast.makeText(MlcxMain.this, "没有网络链接",
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
				case 9: {
					// 资讯
					if (networkInfo != null) {

						startNewsActivity(site, city);
					} else {
						Toast.makeText(MlcxMain.this, "没有网络链接",
								Toast.LENGTH_SHORT).show();
					}

					break;
				}
				case 10: {
					// 附近搜索
					if (networkInfo != null) {

						startNearbyActivity(site, city);
					} else {
						Toast.makeText(MlcxMain.this, "没有网络链接",
								Toast.LENGTH_SHORT).show();
					}

					break;
				}

				// 更多在菜单中
				case 11: {

					// Only this tile needs no network; it reaches favourites, history, exit and
					// the other actions through the menu.
					openOptionsMenu();

					break;
				}
				}
			}
		});

	}

	/**
	 * Shows a progress dialog and hands getJD a prepared intent that carries mylocation, which is
	 * null if no fix has arrived yet. The callback stores the result in MapStart's shared
	 * geoandname.
	 */
	private void startNearbyActivity(final String site, final String city) {

		dialog = onCreateDialog(1);
		dialog.show();
		final Intent intent = new Intent(this, NearbyMap.class);
		intent.putExtra("url",
				"http://www.farmstay.example//item.php?channel=nz&act=list&catid=1&mobile=ok");
		intent.putExtra("sited", site);
		intent.putExtra("name", city);
		intent.putExtra("mylocation", mylocation);

		MapStart.mapStart.getJD(new MapStart.JDCall() {

			public void getData(GeoAndName[] gan) {

				MapStart.mapStart.geoandname = gan;
			}
		}, "http://www.farmstay.example//item.php?channel=nz&act=list&catid=1&mobile=ok",
				intent, this);
	}

	/**
	 * The history list is loaded only to check that it is not null; WyscView gets the "lishi" flag
	 * "1" to tell this call apart from favourites.
	 */
	private void startHistoryActivity(String site, String city) {
		DataBaseHelperHistory dhh = new DataBaseHelperHistory(this);
		pages = dhh.viewHistory();

		if (pages == null) {
			Toast.makeText(MlcxMain.this, "对不起没有您浏览的历史",
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, WyscView.class);
			intent.putExtra("sited", site);
			intent.putExtra("name", city);
			intent.putExtra("title", "历史");
			intent.putExtra("lishi", "1");
			startActivity(intent);
		}
	}

	/**
	 * Same flow as history, with the first ten favourites as the emptiness test and no "lishi"
	 * extra.
	 */
	private void startFavActivity(String site, String city) {
		DatabasePageHelper dph = new DatabasePageHelper(this);
		pages = dph.showAllItems(1, 10);
		if (pages == null) {
			Toast.makeText(MlcxMain.this, "您还没有收藏的景点", Toast.LENGTH_SHORT)
					.show();
		} else {
			Intent intent = new Intent(this, WyscView.class);
			intent.putExtra("sited", site);
			intent.putExtra("name", city);
			intent.putExtra("title", "收藏");
			startActivity(intent);
		}
	}

	/**
	 * The "url" extra holds a marker word instead of an address, and "isSou" is "1"; MapStart's
	 * flag is set to 1 before the search screen starts.
	 */
	private void startSearchActivity(String site, String city) {

		Intent intent = new Intent(this, ViewWeb.class);
		intent.putExtra("sign", String.valueOf(2));
		intent.putExtra("isSou", String.valueOf(1));

		intent.putExtra("url", "sousuo");
		intent.putExtra("sited", site);
		intent.putExtra("name", city);
		intent.putExtra("title", "搜索");
		MapStart.mapStart.flag = 1;
		startActivity(intent);

	}

	private void startWWWActivity() {
		Intent intent = new Intent(this, MlcxWebview.class);

		intent.putExtra("url", "http://www.farmstay.example");
		startActivity(intent);
	}

	/**
	 * Uses catid "2" and mode 3 for obtainPages. The callback stores the pages in MapStart's
	 * leavePage rather than its pages.
	 */
	private void startNewsActivity(String site, String city) {
		Intent intent = new Intent(this, ZiXunView.class);
		dialog = onCreateDialog(1);
		dialog.show();
		intent.putExtra("sign", String.valueOf(1));
		intent.putExtra("sited", site);
		intent.putExtra("name", city);
		intent.putExtra("url",
				"http://www.farmstay.example/article.php?act=list&mobile=ok&output=xml");
		intent.putExtra("catid", "2");

		MapStart.mapStart.obtainPages(new ViewWeb.DataCall() {

			public void getData(Page[] pa) {
				MapStart.mapStart.leavePage = pa;
			}
		},
				"http://www.farmstay.example/article.php?act=list&mobile=ok&output=xml",
				intent, this, 3);

	}

	/**
	 * Looks up a cached list by catid, title and site. On a hit it launches at once from the cache
	 * and, when the cache is stale, asks MapStart to refresh it. On a miss it leaves the dialog
	 * showing and lets obtainPages fetch the list with mode 1.
	 */
	private void startItemActivity(String itemUrl, String itemTitle,
			String itemCatid, String site, String city) {
		dialog = onCreateDialog(1);
		dialog.show();
		Intent intent = new Intent(this, ViewWeb.class);
		intent.putExtra("sign", String.valueOf(1));
		intent.putExtra("url", itemUrl);
		intent.putExtra("sited", site);
		intent.putExtra("name", city);
		intent.putExtra("title", itemTitle);
		intent.putExtra("catid", itemCatid);

		DataBaseCache dhh = new DataBaseCache(this);
		// site is already a String, so String.valueOf returns it unchanged.
		Page[] pa = dhh.showFirst(itemCatid, itemTitle, String.valueOf(site));

		if (pa != null) {

			MapStart.mapStart.pages = pa;
			MapStart.mapStart.flag = 1;

			// Tells ViewWeb that the list in MapStart.mapStart.pages came from the cache.
			intent.putExtra("hasHistory", "1");
			intent.setClass(this, ViewWeb.class);
			GregorianCalendar d1 = new GregorianCalendar();
			// Only the first cached page's date decides staleness. Example: cached Monday 10:00,
			// so d1 is Tuesday 10:00; opening at Tuesday 09:00 shows the cache with no refresh,
			// while at Tuesday 11:00 insertCache also runs.
			d1.setTime(pa[0].getCacheDate());// 将数据库中的缓存时间赋值给d1
			d1.add(Calendar.DATE, 1);// 在d1的基础上加一天

			GregorianCalendar d2 = new GregorianCalendar();// 获取当天时间
			if (d1.before(d2)) {
				MapStart.mapStart.insertCache(itemUrl, 1, itemCatid, itemTitle,
						String.valueOf(site));
			}
			startActivity(intent);
			dialog.dismiss();
			// finish() closes this home screen after launching the list, so Back from the list
			// does not return to this instance.
			finish();
		} else {
			MapStart.mapStart.obtainPages(new ViewWeb.DataCall() {

				public void getData(Page[] pa) {

					MapStart.mapStart.pages = pa;
					MapStart.mapStart.flag = 1;
				}
			}, itemUrl, intent, this, 1);
		}
	}

	// **************************************************gridview展示数据
	private ArrayList<HashMap<String, Object>> getData() {
		// Builds twelve single-key rows, i running 1 to 12, each naming one drawable; the row
		// order fixes the tile positions used by the click switch.
		ArrayList<HashMap<String, Object>> menuList = new ArrayList<HashMap<String, Object>>();

		for (int i = 1; i < 13; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			switch (i) {
			case 1: {
				map.put("ItemImage", R.drawable.img01);
				break;
			}
			case 2: {
				map.put("ItemImage", R.drawable.img02);
				break;
			}
			case 3: {
				map.put("ItemImage", R.drawable.img03);
				break;
			}
			case 4: {
				map.put("ItemImage", R.drawable.img04);
				break;
			}
			case 5: {
				map.put("ItemImage", R.drawable.img05);
				break;
			}
			case 6: {
				map.put("ItemImage", R.drawable.img06);
				break;
			}
			case 7: {
				map.put("ItemImage", R.drawable.img07);
				break;
			}
			case 8: {
				map.put("ItemImage", R.drawable.img08);
				break;
			}
			case 9: {
				map.put("ItemImage", R.drawable.img09);
				break;
			}
			case 10: {
				map.put("ItemImage", R.drawable.img10);
				break;
			}
			case 11: {
				map.put("ItemImage", R.drawable.img11);
				break;
			}
			case 12: {
				map.put("ItemImage", R.drawable.img12);
				break;
			}
			}
			menuList.add(map);
		}
		return menuList;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// All items share group 0 and order 0, so they appear in the order they are added.
		menu.add(0, ITEM0, 0, "我的收藏").setIcon(android.R.drawable.ic_menu_myplaces);
		menu.add(0, ITEM1, 0, "浏览历史").setIcon(
				android.R.drawable.ic_menu_info_details);
		menu.add(0, ITEM2, 0, "退出程序").setIcon(
				android.R.drawable.ic_menu_close_clear_cancel);
		menu.add(0, ITEM3, 0, "切换城市").setIcon(android.R.drawable.ic_menu_mapmode);
		menu.add(0, ITEM4, 0, "搜索").setIcon(android.R.drawable.ic_menu_search);
		menu.add(0, ITEM5, 0, "访问网站").setIcon(android.R.drawable.ic_menu_view);
		menu.add(0, ITEM6, 0, "关于").setIcon(android.R.drawable.ic_menu_help);

		menu.findItem(ITEM0);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Favourites and history receive a fixed site "1" and their own label as the city, not the
		// current sited and city.
		switch (item.getItemId()) {
		case ITEM0:
			startFavActivity("1", "我的收藏");
			break;
		case ITEM1:
			startHistoryActivity("1", "浏览历史");
			break;
		case ITEM2:
			dialog();
			break;
		case ITEM3:
			changeCity();
			break;
		case ITEM4:
			startSearchActivity(String.valueOf(sited), city);
			break;
		case ITEM5:
			startWWWActivity();
			break;
		case ITEM6:
			about();
			break;
		}
		// Always ends by returning the superclass result, whichever item was handled.
		return super.onOptionsItemSelected(item);
	}

	public void changeCity() {
		Intent intent = new Intent(this, CityView.class);

		startActivity(intent);
	}

	public void about() {
		Intent intent = new Intent(this, MlcxWebview.class);
		intent.putExtra("url", "http://www.farmstay.example/about/about.html");
		startActivity(intent);

	}

	/**
	 * Confirms before exiting; confirm calls MapStart's finishAll, and cancel only closes the
	 * dialog.
	 */
	protected void dialog() {
		Builder builder = new AlertDialog.Builder(
				MlcxMain.this);

		builder.setMessage("确定要退出吗?");

		builder.setTitle("提示");

		builder.setPositiveButton("确认",

		new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				MapStart app = MapStart.mapStart;
				app.finishAll();
			}

		});

		builder.setNegativeButton("取消",

		new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

			}

		});

		builder.create().show();
	}

	/**
	 * Reads the whole server reply byte by byte into a buffer that starts at 50 bytes and grows,
	 * then parses it as an int. It compares that int to the installed versionCode of package
	 * com.gallavik. Example: reply "12" with installed 11 posts showUpdate. Any failure, including
	 * text that is not a bare integer, ends the check with no dialog.
	 */
	private Thread checkUpdate = new Thread() {
		public void run() {
			try {

				// 获取服务器版本号
				URL updateURL = new URL(
						"http://www.farmstay.example/m/shangnongversion.txt");

				URLConnection conn = updateURL.openConnection();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				bis.close();
				// Decoded with the platform default charset.
				String s = new String(baf.toByteArray());
				// 获取手机中安装版本号
				int curVersion = getPackageManager().getPackageInfo(
						"com.gallavik", 0).versionCode;
				int newVersion = Integer.parseInt(s);
				if (newVersion > curVersion) {
					mHandler.post(showUpdate);
				}
			} catch (Exception e) {
			}
		};
	};
	/**
	 * Runs on the UI thread through mHandler and clears sign once the dialog is shown.
	 */
	private Runnable showUpdate = new Runnable() {
		public void run() {
			Builder update = getDialog();
			update.create().show();
			MapStart.mapStart.sign = false;
		}
	};

	/**
	 * Returns a new builder on each call. Upgrade opens the package link with ACTION_VIEW and sets
	 * sign true; "later" goes through downLoad, which clears sign and keeps the ad label as a way
	 * back to this dialog.
	 */
	public synchronized Builder getDialog() {
		return new AlertDialog.Builder(this).setTitle("软件更新").setMessage(
				"发现程序有更新的版本\n\n是否自动下载新版本?").setPositiveButton("升级",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 升级按钮
						Uri uri = Uri
								.parse("http://www.farmstay.example/m/valnolia.apk");
						Intent web = new Intent(Intent.ACTION_VIEW, uri);
						MlcxMain.this.startActivity(web);
						MapStart.mapStart.sign = true;
					}
				}).setNegativeButton("以后再说",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 取消按钮
						downLoad();
					}
				});
	}

	/**
	 * Makes the ad label visible and tappable to reopen the update dialog; if an ad loads later,
	 * its click listener replaces this one.
	 */
	public synchronized void downLoad() {
		final TextView cdlabel = (TextView) findViewById(R.id.adlabel);
		cdlabel.setVisibility(TextView.VISIBLE);
		cdlabel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				getDialog().create().show();
			}
		});
		MapStart.mapStart.sign = false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog progressDialog = new ProgressDialog(this);
		if (msg == null) {
			msg = "正在加载,请稍后……";
		}
		progressDialog.setMessage(msg);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		return progressDialog;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	// =============================定位
	LocationManager lm;
	LocationListener locationListener;
	/**
	 * Last known or newly reported fix; startNearbyActivity puts it into its intent as-is.
	 */
	public Location mylocation;

	/**
	 * startLocation returns true only when the provider already has a last known fix. In that
	 * case, updateLocation stores it and removes the listener that was just registered. When
	 * neither provider has one, the GPS listener stays registered until a fix arrives.
	 */
	private void initLocation(Context mContext) {
		lm = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		if (startLocation(networkProvider, mContext)) {
			updateLocation(mylocation, mContext);
		} else if (startLocation(gpsProvider, mContext)) {
			updateLocation(mylocation, mContext);
		} else {
			Toast.makeText(this, "没有打开GPS设备", Toast.LENGTH_LONG).show();
		}
	}

	private boolean startLocation(String provider, final Context mContext) {
		boolean startOK = false;
		Location location = lm.getLastKnownLocation(provider);
		// The listener of a provider tried before stops, so only the one held here runs.
		if (locationListener != null) {
			lm.removeUpdates(locationListener);
		}
		locationListener = new LocationListener() {

			public void onLocationChanged(Location location) {

				System.out.println(location.toString());
				updateLocation(location, mContext);
			}

			public void onProviderDisabled(String provider) {
				Toast.makeText(MlcxMain.this, "无地理位置信息可用",
						Toast.LENGTH_SHORT).show();
			}

			public void onProviderEnabled(String provider) {
				System.out.println(provider);
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
				System.out.println("onStatusChanged");
			}

		};
		// Asks for updates at most every 500 ms with no minimum distance; this is registered even
		// when no last known fix exists.
		lm.requestLocationUpdates(provider, 500, 0, locationListener);
		if (location != null) {
			startOK = true;
			this.mylocation = location;
		}
		return startOK;
	}

	/**
	 * A non-null location ends updates, so at most one fix is taken per registration; a null only
	 * logs.
	 */
	private void updateLocation(Location location, Context mContext) {
		if (location != null) {
			this.mylocation = location;
			lm.removeUpdates(locationListener);
		} else {
			System.out.println("没有获取到定位对象Location");
		}
	}

	@Override
	protected void onDestroy() {
		// locationListener is always set by onCreate, because startLocation runs at least once
		// before any branch is chosen.
		lm.removeUpdates(locationListener);
		super.onDestroy();
	}
	// ===================结束
}
