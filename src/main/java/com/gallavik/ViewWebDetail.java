/*
 * Fills a detail screen for one Page and wires up its action buttons. onCreate takes the page and
 * tab host from DetailCommentMap.dcp when that is set; otherwise both stay null and showAll finds
 * the page from the intent extras through getPage. showAll looks up every child under the root
 * view it is given, so it works on any layout that holds these ids. It reads the source list's
 * title from the static WyscView.wysc or ViewWeb.viewWeb instance, records the page in history on
 * a background thread, and fills the text fields and a five-star rating. Any exception inside it
 * opens MlcxMain instead.
 */
package com.gallavik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.gallavik.data.DataBaseHelperHistory;
import com.gallavik.data.DatabasePageHelper;
import com.valnolia.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewWebDetail extends ApplicationActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress feature must be requested before setContentView, or requestWindowFeature
		// throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.jddetail);
		Page page = null;
		ScrollView sView = (ScrollView) findViewById(R.id.sView);
		TabHost tabHost = null;
		// Without DetailCommentMap.dcp, tabHost stays null, so the chat and map buttons below only
		// show a toast.
		if(DetailCommentMap.dcp!=null){
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			tabHost = DetailCommentMap.dcp.tabHost;
			page = DetailCommentMap.dcp.page;
		}
		final Intent intent = getIntent();
		showAll(intent, page, this, sView, tabHost);
	}

	/**
	 * Static so another screen can fill its own view v. act supplies the context for toasts,
	 * database helpers and started activities. tabHost may be null, and page may be null, in which
	 * case it is looked up from the intent.
	 */
	public static void showAll(final Intent intent, Page page, final Activity act, View v, final TabHost tabHost) {
		try {
			v.setVerticalScrollBarEnabled(false);
			String target = intent.getStringExtra("index");
			if(page==null){
				page = getPage(intent);
			}
			Bitmap newBit = page.getBitmap();
			ImageButton ddh = (ImageButton) v.findViewById(R.id.ddh);
			final String strDh = page.getDh();
			OnClickListener onlist = new OnClickListener() {
				public void onClick(View v) {
					String target = strDh;
					if (parseNull(target)) {
						Toast.makeText(act, "没有可播出的号码", Toast.LENGTH_SHORT).show();
					} else {
						// Only the first of several numbers joined by "、" is dialled, with its
						// hyphens removed: "12-34、56" dials "1234". ACTION_CALL places the call
						// directly instead of opening the dialer.
						String number[] = target.split("、");
						String tel = number[0].replaceAll("-", "");
						Uri uri = Uri.parse("tel:" + tel);
						Intent intent = new Intent(Intent.ACTION_CALL, uri);
						act.startActivity(intent);
					}
				}
			};
			ddh.setOnClickListener(onlist);
			final Page pageTarget = page;
			ImageButton lt = (ImageButton) v.findViewById(R.id.lt);
			OnClickListener ltL = new OnClickListener() {
				public void onClick(View view) {
					if (tabHost != null) {
						// Switches to the host tab tagged "2". The map button below switches to
						// tag "3", and only when the page has both coordinates.
						tabHost.setCurrentTabByTag("2");
					} else {
						Toast.makeText(act, "即将上线敬请期待", Toast.LENGTH_SHORT).show();
					}
				}
			};
			lt.setOnClickListener(ltL);
			ImageButton jwhy = (ImageButton) v.findViewById(R.id.jwhy);
			OnClickListener tabL = new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tabHost != null) {
						if(pageTarget.getLat()==null||pageTarget.getLog()==null){
							Toast.makeText(act, "此景点没在地图上标注", Toast.LENGTH_SHORT).show();
						}else{
							tabHost.setCurrentTabByTag("3");
						}
					} else {
						Toast.makeText(act, "即将上线敬请期待", Toast.LENGTH_SHORT).show();
					}

				}
			};
			jwhy.setOnClickListener(tabL);
			final String strTitle = page.getTitle();
			ImageButton wysc = (ImageButton) v.findViewById(R.id.wysc);
			OnClickListener scOnclick = new OnClickListener() {

				@Override
				public void onClick(View v) {
					DatabasePageHelper databaseHelper = new DatabasePageHelper(act);
					// Favouriting is handed to the static MapStart.mapStart instance, with a new
					// database helper on each click.
					MapStart.mapStart.dialog(databaseHelper, strTitle, pageTarget, act);
				}
			};
			wysc.setOnClickListener(scOnclick);
			TextView text = (TextView) v.findViewById(R.id.second);
			String title1 = null;
			String sign = intent.getStringExtra("sign");
			// An "index" extra means the page came from a list; "sign" picks which list's title is
			// shown, with the same rule getPage uses to pick the data map.
			if (target != null) {
				if (sign != null) {
					text.setText(WyscView.wysc.title);
					title1 = WyscView.wysc.title;
				} else {
					text.setText(ViewWeb.viewWeb.title);
					title1 = ViewWeb.viewWeb.title;
				}
			} else {
				text.setText("景点");
				title1 = "景点";
			}
			// With the title "历史" no history row is written; otherwise each showing inserts the
			// page from a new thread, so the UI thread does not wait on the database.
			if (!title1.equals("历史")) {
				new Thread() {
					public void run() {
						DataBaseHelperHistory dh = new DataBaseHelperHistory(act);
						dh.insertHistoryPage(pageTarget);
					}
				}.start();
			}
			ImageView show = (ImageView) v.findViewById(R.id.jd);
			show.setImageBitmap(newBit);
			TextView title = (TextView) v.findViewById(R.id.firstTitle1);
			title.setText(page.getTitle());
			TextView hj = (TextView) v.findViewById(R.id.huangjingid1);
			hj.setText(page.getHj());
			TextView fw = (TextView) v.findViewById(R.id.fuwuid1);
			fw.setText(page.getFw());
			TextView kw = (TextView) v.findViewById(R.id.kouweiid1);
			kw.setText(page.getKw());
			TextView jg = (TextView) v.findViewById(R.id.jiageid1);
			jg.setText(page.getJg());
			TextView zhdf = (TextView) v.findViewById(R.id.zhdfid1);
			String df = page.getZhdf();
			zhdf.setText(df);
			TextView dz = (TextView) v.findViewById(R.id.dzC1);
			dz.setText(page.getDz());
			TextView dh = (TextView) v.findViewById(R.id.dhC1);
			dh.setText(page.getDh());
			// Values that parseNull treats as absent, such as "null", are shown as empty text.
			if (parseNull(page.getDh())) {
				dh.setText("");
			}
			TextView xqms = (TextView) v.findViewById(R.id.xqmsd);
			xqms.setText(page.getXqms());
			TextView titleTeSe = (TextView) v.findViewById(R.id.zyts);
			TextView zyts = (TextView) v.findViewById(R.id.zytsd);
			String strTeSe = page.getZyts();
			// Each optional section hides both its heading and its body when its value is absent
			// by parseNull.
			if (!parseNull(strTeSe)) {
				zyts.setText(strTeSe);
			} else {
				zyts.setVisibility(View.GONE);
				titleTeSe.setVisibility(View.GONE);
			}
			TextView titleView = (TextView) v.findViewById(R.id.gjxl);
			TextView gjxl = (TextView) v.findViewById(R.id.gjxld);
			String gjxlStr = page.getGjxl();
			if (!parseNull(gjxlStr)) {
				gjxl.setText(gjxlStr);
			} else {
				gjxl.setVisibility(View.GONE);
				titleView.setVisibility(View.GONE);
			}
			TextView titleZiJia = (TextView) v.findViewById(R.id.zjlx);
			TextView zjxl = (TextView) v.findViewById(R.id.zjlxd);
			String zjxlStr = page.getZjlx();
			if (!parseNull(zjxlStr)) {
				zjxl.setText(zjxlStr);
			} else {
				zjxl.setVisibility(View.GONE);
				titleZiJia.setVisibility(View.GONE);
			}
			TextView titleZhouBian = (TextView) v.findViewById(R.id.zbfw);
			TextView zbfw = (TextView) v.findViewById(R.id.zbfwd);
			String zbfwStr = page.getZbfw();
			if (zbfwStr == null || parseNull(zbfwStr)) {
				zbfw.setVisibility(View.GONE);
				titleZhouBian.setVisibility(View.GONE);
			} else {
				zbfw.setText(zbfwStr);
			}
			// When df is absent, the star images keep their layout backgrounds. Non-numeric text
			// makes parseDouble throw, and the outer catch then opens MlcxMain.
			if (!parseNull(df)) {
				double score = Double.parseDouble(df);
				// The score is truncated to its full stars. For "3.5", stars 0–2 are full, star 3
				// is half and star 4 is empty. Any fractional part gives a half star.
				int fullStar = (int) score;
				boolean hasHalf = false;
				if (score % 1 != 0) {
					hasHalf = true;
				}
				ImageView[] imageViews = new ImageView[5];
				int[] imageIndex = new int[] { R.id.image01, R.id.image11, R.id.image21, R.id.image31, R.id.image41, };
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[i] = (ImageView) v.findViewById(imageIndex[i]);
					// Star i is full when i < fullStar, so a score of 5 or more fills all five.
					if (i <= fullStar - 1) {
						imageViews[i].setBackgroundResource(R.drawable.star);
					} else if (hasHalf && i == fullStar) {
						imageViews[i].setBackgroundResource(R.drawable.harfstar);
					} else {
						imageViews[i].setBackgroundResource(R.drawable.nostar);
					}
				}
			}
			// Turns off ViewWeb's title-bar spinner once the detail is filled.
			if (ViewWeb.viewWeb != null) {
				ViewWeb.viewWeb.setProgressBarIndeterminateVisibility(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, for example a null page from getPage causing a NullPointerException,
			// sends the user to MlcxMain.
			Intent intentMain = new Intent(act, MlcxMain.class);
			act.startActivity(intentMain);
		}
	}

	/**
	 * "index" is parsed with Integer.parseInt, so non-numeric text throws NumberFormatException.
	 * With "sign" set it reads WyscView.allData, otherwise ViewWeb.allData; without "index" it
	 * returns FarmerBoolons.farmerboolons.page. A key missing from the map gives null.
	 */
	public static Page getPage(Intent intent) {
		String target = intent.getStringExtra("index");
		Page page;
		if (target != null) {
			int index = Integer.parseInt(target);
			String sign = intent.getStringExtra("sign");
			if (sign != null) {
				page = WyscView.allData.get(index);
			} else {
				page = ViewWeb.allData.get(index);
			}
		} else {
			page = FarmerBoolons.farmerboolons.page;
		}
		return page;
	}

	/**
	 * True means "no value": null, "", or text matching ^null+$, which is "null" or "null" with
	 * extra trailing l's such as "nulll". "Null" and " null" give false.
	 */
	public static boolean parseNull(String target) {
		boolean sign = false;
		if (target != null && (!target.equals(""))) {
			Pattern pattern = null;
			Matcher matcher = null;
			String regStr = "^null+$";
			pattern = Pattern.compile(regStr);
			matcher = pattern.matcher(target);
			if (matcher.find()) {
				sign = true;
			}
		} else {
			sign = true;
		}
		return sign;
	}
}
