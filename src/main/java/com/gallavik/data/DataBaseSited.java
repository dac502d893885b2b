/*
 * Records queried site entries, each a sited number and a city stamped with the local time, in
 * SQLite table sited, and reads them back a page at a time. insertSited adds one row; showOne
 * returns the rows of a one-based page number, newest askDate first, or null when that page is
 * empty.
 */
package com.gallavik.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseSited extends SQLiteOpenHelper {
	Context context;
	static DataBaseSited mOpenHelper;

	public DataBaseSited(Context context) {
		super(context, DATABASE_NAME,null, DATABASE_VERSION);
		this.context = context;
 
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE " + TABLE_NAME  + " (id integer primary key autoincrement,sited integer,city text,askDate TIMESTAMP)";

		db.execSQL(sql);
 
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	private static final String DATABASE_NAME = "mlcxsited";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "sited";

	

	/**
	 * Offset is (currentPage - 1) * pageSize: page 2 of size 10 gives LIMIT "10,10", skipping ten
	 * rows and taking the next ten, while page 1 starts at row 0.
	 */
	public SitedVo[] showOne( int currentPage,int pageSize ) {

		mOpenHelper = this;
		SitedVo[] sitedVos = null;

		String[] strings = new String[] { "id","sited","city"
				};
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		Cursor mCursor = db
				.query(false, TABLE_NAME, strings,null,
						null , null
						, null, "askDate desc", (currentPage - 1) * pageSize + "," + pageSize);
		if (mCursor.getCount() != 0) {
			sitedVos = new SitedVo[mCursor.getCount()];
			int index = 0;
			while (mCursor.moveToNext()) {
				SitedVo entity = new SitedVo();
				for (int j = 0; j < strings.length; j++) {
						String data = mCursor.getString(mCursor
								.getColumnIndex(strings[j]));
						switch (j) {
						case 0:
							// id and sited come back as text and are parsed to Integer here.
							entity.setId(Integer.valueOf(data));
							break;
						case 1:
							entity.setSited(Integer.valueOf(data));
							break;
						case 2:
							entity.setCity(data);
							break;

						}
 
				}
				sitedVos[index] = entity;
				index++;
			}

		}
		mCursor.close();
		db.close();
		return sitedVos;

	}


	public synchronized boolean insertSited(SitedVo o) {

		mOpenHelper = this;

		boolean result = false;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {

			// sited is written into the statement text directly, while the city is bound as a
			// parameter; String.valueOf stores a null city as "null".
			String sql = "insert into " + TABLE_NAME
					+ " values(null ," + o.getSited() + ", ? ," + "datetime('now','localtime') )";
			 
			db.beginTransaction();
			// 把询问页面加入数据库
		
			db.execSQL(sql, new Object[] { String.valueOf(o.getCity()) });
		 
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
