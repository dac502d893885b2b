/*
 * Keeps a history of viewed Page records in SQLite table jdhistory, read newest first and held to
 * twenty. insertHistoryPage adds a page only when isExists finds no row with the same title. It
 * inserts the fields with the local time, then writes the bitmap as a PNG blob onto the row with
 * that title. viewHistory reads all rows by descending addDate and stores the row count in the
 * first entry's total. When that count exceeds twenty it reports twenty and starts a thread
 * calling deleteItem to remove the oldest surplus.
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

public class DataBaseHelperHistory extends SQLiteOpenHelper {
	Context context;
	/**
	 * Static reference reassigned to this helper at the start of each data method.
	 */
	static DataBaseHelperHistory mOpenHelper;

	public DataBaseHelperHistory(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Inserts supply values by position, so this column order must stay in step with
		// insertHistoryPage.
		String sql = "CREATE TABLE " + TABLE_NAME + " (id integer primary key autoincrement, img text,image blob,total text,hj text,fw text,kw text,jg text,zhdf text,xqms text,zyts text,dz text,dh text,gjxl text,sid text,lat text,log text,title text,zjlx text,zbfw text,addDate TIMESTAMP)";

		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	private static final String DATABASE_NAME = "mlcxmain";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "jdhistory";

	/**
	 * 计算一共有多少条记录
	 */
	public String getTotal() {

		mOpenHelper = this;
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		Cursor mCursor = db.query(false, TABLE_NAME,
				new String[] { "id" }, null, null, null, null,
				null, null);
		// Counts by fetching every id; returned as decimal text, which viewHistory parses back to
		// an int.
		int total = mCursor.getCount();
		mCursor.close();

		return String.valueOf(total);

	}

	public boolean isExists(String title) {
		mOpenHelper = this;
		boolean result = false;
		String[] strings = new String[] { "id" };
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		// A row counts as present when its title text equals the given one exactly.
		Cursor mCursor = db.query(false, TABLE_NAME, strings, "title=?",
				new String[] { String.valueOf(title) }, null, null, null, null);
		if (mCursor.getCount() != 0) {
			result = true;
		}
		mCursor.close();

		return result;

	}

	public synchronized boolean insertHistoryPage(Page page) {

		mOpenHelper = this;
		boolean result = false;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			// A title already in the table makes the method return false without writing anything.
			if(!isExists(page.getTitle())){
			ContentValues vales = new ContentValues();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			Bitmap img = page.getBitmap();
			// Values by position: id is auto-assigned, then img. image stays NULL until the update
			// below. Then come the seventeen text fields from total to zbfw, and the local time
			// for addDate.
			String sql = "insert into " + TABLE_NAME + " values( null ,?, null ,"
					+ "?,?,?,?,?,?,?,?,?,?,"
					+ "?,?,?,?,?,?,?"
					+ " ,datetime('now','localtime') )";

			db.beginTransaction();
			// A missing field is stored as NULL.
			db.execSQL(sql, new Object[] { page.getImg(),
					page.getTotal(), page.getHj(),
					page.getFw(), page.getKw(),
					page.getJg(), page.getZhdf(),
					page.getXqms(), page.getZyts(),
					page.getDz(), page.getDh(),
					page.getGjxl(), page.getSid(),
					page.getLat(), page.getLog(),
					page.getTitle(), page.getZjlx(),
					page.getZbfw() });
			if (img != null) {

				img.compress(Bitmap.CompressFormat.PNG, 100, baos);

				vales.put("image", baos.toByteArray());

				// The new row is found again by its title, which isExists has just shown was not
				// yet present.
				db.update(TABLE_NAME, vales,
						"title=?", new String[] { String.valueOf(page.getTitle()) });
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			result = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		db.close();
		return result;
	}

	public Page[] viewHistory() {

		mOpenHelper = this;
		Page[] pages = null;

		String[] strings = new String[] { "img", "image", "total",
				"hj", "fw", "kw", "jg", "zhdf", "xqms", "zyts", "dz", "dh",
				"gjxl", "sid", "lat", "log", "title", "zjlx", "zbfw" };
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		// Distinct query ordered by addDate, newest first; with no rows the method returns null.
		Cursor mCursor = db.query(true, TABLE_NAME, strings, null, null, null,
				null, "addDate desc ", null);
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
						}
					}
				}
				// 第一条记录带上总数，只保留20条，多余的在后台删除
				if (index == 0) {
					String strTotal = getTotal();
					int total = Integer.parseInt(strTotal);
					// With 25 rows num is 5: the five oldest rows are deleted in the background,
					// and the first entry's total reads "20".
					if (total > 20) {
						final int num = total - 20;
						// The delete opens its own database, for this one is closed below while
						// it runs.
						new Thread() {
							public void run() {
								new DataBaseHelperHistory(context)
										.deleteItem(num);

							}
						}.start();

						strTotal = "20";

					}
					entity.setTotal(strTotal);
				}
				pages[index] = entity;
				index++;
			}

		}
		mCursor.close();
		db.close();
		return pages;

	}

	/**
	 * num is concatenated into the LIMIT clause, so num 5 gives "limit 0,5". The name adddate
	 * matches the addDate column because SQLite column names ignore case.
	 */
	public boolean deleteItem(int num) {
		mOpenHelper = this;

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// Rows are ordered oldest first, and the num oldest are deleted.
		String sql = "delete from " + TABLE_NAME
				+ " where id in (select t.id from  "
				+ " ( select id from " + TABLE_NAME + " order  by adddate asc)"
				+ " t limit 0," + num + ")";
		System.out.println(sql);
		db.beginTransaction();
		db.execSQL(sql);
		db.setTransactionSuccessful();

		db.endTransaction();

		db.close();
		return true;
	}

}
