/*
 * Caches lists of Page records in SQLite table cachev2, grouped under the key catid, name and
 * sited. insertFirstSiteCache first calls deletePages to drop the key's old rows. It then inserts
 * one row per page stamped with the local time and writes each page's bitmap as a PNG blob.
 * showFirst reads a key's rows back into Page objects, decoding the blob, while getTotal counts
 * rows across all keys. Each of the four data methods opens its own database handle and closes it
 * before returning.
 */
package com.gallavik.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gallavik.Page;

import java.io.ByteArrayOutputStream;
import java.sql.Date;
import java.sql.Timestamp;

public class DataBaseCache extends SQLiteOpenHelper {
	Context context;
	/**
	 * Static reference reassigned to this helper at the start of each data method.
	 */
	static DataBaseCache mOpenHelper;

	public DataBaseCache(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Inserts supply values by position, not by name, so adding or moving a column here means
		// changing the insert statement to match.
		String sql = "CREATE TABLE " + TABLE_NAME + " (id integer primary key autoincrement, itemsum,img text,image blob,total text,hj text,fw text,kw text,jg text,zhdf text,xqms text,zyts text,dz text,dh text,gjxl text,sid text,lat text,log text,title text,zjlx text,zbfw text,catid text,name text,sited text,cacheDate TIMESTAMP)";

		db.execSQL(sql);
	}

	/**
	 * Empty, so raising DATABASE_VERSION leaves the existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	private static final String DATABASE_NAME = "sn221cache";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "cachev2";

	public Page[] showFirst(String catid, String name, String sited) {

		mOpenHelper = this;
		Page[] pages = null;

		// Each name's position drives the switch below: index 1 is the image blob, 19 the cache
		// time, and the rest map to Page setters.
		String[] strings = new String[] { "img", "image", "total",
				"hj", "fw", "kw", "jg", "zhdf", "xqms", "zyts", "dz", "dh",
				"gjxl", "sid", "lat", "log", "title", "zjlx", "zbfw",
				"cacheDate", "itemsum" };
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		// Keys pass through String.valueOf as in the inserts, so a null key matches rows that were
		// stored as "null".
		Cursor mCursor = db
				.query(false,
						TABLE_NAME,
						strings,
						"catid=? and name=? and sited=?",
						new String[] { String.valueOf(catid),
								String.valueOf(name), String.valueOf(sited) },
						null, null, null, null);
		// With no matching rows the method returns null, not an empty array.
		if (mCursor.getCount() != 0) {
			pages = new Page[mCursor.getCount()];
			int index = 0;
			while (mCursor.moveToNext()) {
				Page entity = new Page();
				for (int j = 0; j < strings.length; j++) {
					if (j == 1) {
						byte[] in = mCursor.getBlob(mCursor
								.getColumnIndex(strings[j]));
						if (in != null) {
							Bitmap bmpout = BitmapFactory.decodeByteArray(in, 0,
									in.length);

							entity.setBitmap(bmpout);
						}
					} else {
						String data = mCursor.getString(mCursor
								.getColumnIndex(strings[j]));
						switch (j) {
						case 0:
							entity.setImg(data);
							break;
						case 2:
							entity.setTotal(data);
							break;
						case 3:
							entity.setHj(data);
							break;
						case 4:
							entity.setFw(data);
							break;
						case 5:
							entity.setKw(data);
							break;
						case 6:
							entity.setJg(data);
							break;
						case 7:
							entity.setZhdf(data);
							break;
						case 8:
							entity.setXqms(data);
							break;
						case 9:
							entity.setZyts(data);
							break;
						case 10:
							entity.setDz(data);
							break;
						case 11:
							entity.setDh(data);
							break;
						case 12:
							entity.setGjxl(data);
							break;
						case 13:
							entity.setSid(data);
							break;
						case 14:
							entity.setLat(data);
							break;
						case 15:
							entity.setLog(data);
							break;
						case 16:
							entity.setTitle(data);
							break;
						case 17:
							entity.setZjlx(data);
							break;
						case 18:
							entity.setZbfw(data);
							break;
						case 19:

							// Timestamp.valueOf expects the "yyyy-mm-dd hh:mm:ss" text that
							// datetime('now','localtime') stores; a null or differently formatted
							// value throws IllegalArgumentException.
							Timestamp ts = Timestamp
									.valueOf(data);
							entity.setCacheDate(new Date(ts.getTime()));
						case 20:

							entity.setSum(data);
							break;

						}
					}
				}
				pages[index] = entity;
				index++;
			}

		}
		mCursor.close();
		db.close();
		return pages;

	}

	public void deletePages(String catid, String name, String sited) {

		mOpenHelper = this;

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.beginTransaction();
		// Removes every row cached under the given key; rows under other keys stay.
		String sql = "delete from cachev2 where catid=? and name=? and sited=?";
		db.execSQL(sql, new Object[] { String.valueOf(catid),
				String.valueOf(name), String.valueOf(sited) });
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * 计算一共有多少条记录
	 */
	public String getTotal() {

		mOpenHelper = this;
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		// Counts by fetching every id and taking the cursor size, across all keys, returned as
		// decimal text.
		Cursor mCursor = db.query(false, TABLE_NAME,
				new String[] { "id" }, null, null, null, null,
				null, null);
		int total = mCursor.getCount();
		mCursor.close();
		db.close();

		return String.valueOf(total);

	}

	public synchronized boolean insertFirstSiteCache(Page[] pages, String catid, String name, String sited) {
		// Replaces rather than appends: the key's earlier rows are deleted, in a transaction that
		// commits before this one begins.
		deletePages(catid, name, sited);
		mOpenHelper = this;

		boolean result = false;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			for (int i = 0; i < pages.length; i++) {

				Page page = pages[i];
				ContentValues vales = new ContentValues();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				Bitmap img = page.getBitmap();
				String xqms = page.getXqms();
				if (xqms != null) {
					// Single quotes are stripped from the description before it is bound.
					xqms = xqms.replaceAll("'", "");
				}

				// Values by position: id is auto-assigned, then itemsum and img. image stays NULL
				// until the update below. Then come the seventeen text fields from total to zbfw,
				// the three key columns, and the local insert time.
				String sql = "insert into " + TABLE_NAME
						+ " values( null,?,?, null,"
						+ "?,?,?,?,?,?,?,?,?,?,"
						+ "?,?,?,?,?,?,?,?,?,?"
						+ " ,datetime('now','localtime'))";

				// A missing field is stored as NULL.
				db.execSQL(sql, new Object[] { page.getSum(),
						page.getImg(),
						page.getTotal(), page.getHj(),
						page.getFw(), page.getKw(),
						page.getJg(), page.getZhdf(),
						xqms, page.getZyts(),
						page.getDz(), page.getDh(),
						page.getGjxl(), page.getSid(),
						page.getLat(), page.getLog(),
						page.getTitle(), page.getZjlx(),
						page.getZbfw(), String.valueOf(catid),
						String.valueOf(name), String.valueOf(sited) });
				if (img != null) {

					// PNG is lossless, so the quality of 100 has no effect on the stored bytes.
					img.compress(Bitmap.CompressFormat.PNG, 100, baos);
					vales.put("image", baos.toByteArray());

					// Matches the title within this key, so rows cached under other keys keep
					// their images.
					db.update(TABLE_NAME, vales,
							"title=? and catid=? and name=? and sited=?",
							new String[] { String.valueOf(page.getTitle()), String.valueOf(catid),
									String.valueOf(name), String.valueOf(sited) });
				}// img!=null

			}

			// Reached only when every insert and update succeeded; if an SQLException is thrown,
			// result stays false.
			db.setTransactionSuccessful();
			db.endTransaction();
			result = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		db.close();
		return result;
	}

}
