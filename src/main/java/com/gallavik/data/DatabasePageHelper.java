/*
 * Stores Page records in a local SQLite database with two tables of the same columns, shoucang and
 * lishi, the second adding an addDate timestamp. Writers flatten a Page into those columns and
 * compress its Bitmap to PNG bytes in the image blob. Readers walk the same column list, decode
 * the blob back into a Bitmap and copy each text column through its setter. Every public method
 * first points the static mOpenHelper at this instance and opens the database through it.
 * showAllItems pages through shoucang and puts getTotal's row count on the first result, while
 * viewHistory reads all of lishi.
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

public class DatabasePageHelper extends SQLiteOpenHelper {
	Context context;
	// 数据库名称
	private static final String DATABASE_NAME = "nxtmlxc";
	// 数据库表名称
	private static final String TABLE_NAME = "shoucang";
	
	private static final String TABLE_NAME_HISTORY = "lishi";
 

	/**
	 * onCreate runs only when the database file does not exist yet, so existing installs keep
	 * their tables until this number rises and onUpgrade is called.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Static, so it is shared by every instance; each method reassigns it to the calling instance
	 * before opening the database, and the latest caller's instance is what it holds.
	 */
	static DatabasePageHelper mOpenHelper;


	public DatabasePageHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String DATABASE_TABLE_CREATE = 
			"CREATE TABLE shoucang (id integer primary key autoincrement, "+
			"img text,image blob,total text,hj text,fw text,kw text,jg text,zhdf text,xqms text,zyts text," +
			"dz text,dh text,gjxl text,sid text,lat text,log text,title text,zjlx text,zbfw text" +
			")";
		
		// Column order here is the positional order insertHistoryPage relies on: id first, then
		// the 19 data columns in this order, then addDate.
		String DATABASE_TABLE_CREATE_H = 
			"CREATE TABLE lishi (id integer primary key autoincrement, "+
			"img text,image blob,total text,hj text,fw text,kw text,jg text,zhdf text,xqms text,zyts text," +
			"dz text,dh text,gjxl text,sid text,lat text,log text,title text,zjlx text,zbfw text,"+
			"addDate TIMESTAMP"+
			")";
		db.execSQL(DATABASE_TABLE_CREATE);	
		db.execSQL(DATABASE_TABLE_CREATE_H);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 获取房源
	 * @param currentPage
	 * @param pagesize
	 * @return
	 */
	public Page[] showAllItems(int currentPage,int pagesize) {
		mOpenHelper=this;
		Page[] model=null;
		// Array position drives the copy loop below: index 1 is the blob, and every other index
		// maps to one setter in the switch, so reordering this array means reordering the cases
		// too.
		String [] column={"img","image","total","hj","fw","kw","jg","zhdf","xqms","zyts",
				"dz","dh","gjxl","sid","lat","log","title","zjlx","zbfw"};
				SQLiteDatabase db = mOpenHelper.getReadableDatabase();
				// The limit string is SQLite's offset,count form with a 1-based page: currentPage
				// 3 with pagesize 10 yields "20,10", which skips 20 rows and returns up to 10, and
				// page 1 gives "0,10".
				Cursor mCursor = db.query(false, TABLE_NAME, column, null, null, null, null,
						null, (currentPage-1)*pagesize+","+pagesize);
				// With no rows the method returns null rather than an empty array, so callers must
				// check for null.
				if (mCursor.getCount()!=0) {
					// 根据游标的条数创建对应条数的Page对象
					model = new Page[mCursor.getCount()];
					int i=0;
					// 将数据库中的每条记录在Page对象中对应的属性 
					while (mCursor.moveToNext()) {
						Page sup = new Page();
						for (int j = 0; j < column.length; j++) {
							if (j==1) {
								// A NULL blob, which insertItem leaves when the Page had no
								// Bitmap, comes back as null, and the Page then gets no bitmap.
								byte[] b=mCursor.getBlob(mCursor.getColumnIndex(column[j]));
								if (b!=null) {
									Bitmap bitmap=BitmapFactory.decodeByteArray(b, 0, b.length);
									sup.setBitmap(bitmap);
								}
							}else{
								String value=mCursor.getString(mCursor.getColumnIndex(column[j]));
								switch (j) {
								case 0:
									sup.setImg(value);
									break;
								case 2:
									sup.setTotal(value);
									break;
								case 3:
									sup.setHj(value);
									break;
								case 4:
									sup.setFw(value);
									break;
								case 5:
									sup.setKw(value);
									break;
								case 6:
									sup.setJg(value);
									break;
								case 7:
									sup.setZhdf(value);
									break;
								case 8:
									sup.setXqms(value);
									break;
								case 9:
									sup.setZyts(value);
									break;
								case 10:
									sup.setDz(value);
									break;
								case 11:
									sup.setDh(value);
									break;
								case 12:
									sup.setGjxl(value);
									break;
								case 13:
									sup.setSid(value);
									break;
								case 14:
									sup.setLat(value);
									break;
								case 15:
									sup.setLog(value);
									break;
								case 16:
									sup.setTitle(value);
									break;
								case 17:
									sup.setZjlx(value);
									break;
								case 18:
									sup.setZbfw(value);
									break;
								default:
									break;
								}
							}
						}
						// Only the first Page has its stored total replaced, and the value is the
						// count of all shoucang rows, not of this page; with 25 saved rows, page 3
						// of size 10 returns 5 Pages and model[0] gets total "25".
						if (i==0) {
							sup.setTotal(getTotal());
						}
						model[i]=sup;
						i++;
					}
				}
				mCursor.close();
				db.close();
       return model;
	}
	/**
	 * 获取总记录条数
	 * @return
	 */
	public String getTotal(){
		// Counts rows by fetching every id and taking the cursor size, so the work grows with the
		// table; the count is returned as a decimal string.
		mOpenHelper=this;
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		String [] column={"id"};
		Cursor mCursor = db.query(false, TABLE_NAME,column, null, null, null, null,
				null, null);
		int i=mCursor.getCount();
		mCursor.close();
		return String.valueOf(i);
	}
	/**
	 * 判断是否存在
	 * @return
	 */
	public boolean isExists(String title){
		// Matches on title only, bound as a parameter; one or more rows with that title give true,
		// none gives false.
		mOpenHelper=this;
		boolean flag=false;
		String [] column={"id"};
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		 Cursor mCursor = db.query(false, TABLE_NAME,column, "title=?", new String[]{title}, null, null,
					null, null);
		 if(mCursor.getCount()!=0){
			 flag=true;
		 }
		 mCursor.close();
		return flag;
	}
	/**
	 * Removes every shoucang row whose title equals the argument, so duplicates saved under one
	 * title all go; returns true whether or not any row matched.
	 */
	public boolean deletePage(String title) {
		mOpenHelper=this;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.beginTransaction();
		db.delete(TABLE_NAME, "title=?", new String[]{title});
		db.setTransactionSuccessful();
		db.endTransaction();
		return true;
    }
	/**
	 * 将房源新增到收藏
	 * 
	 * @param page
	 * @return
	 */
   public boolean insertItem(Page page) {
	   mOpenHelper=this;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		boolean sign = false;
		try {
			ContentValues initialValues = new ContentValues();
			ByteArrayOutputStream os=new ByteArrayOutputStream();
			Bitmap bitmap=page.getBitmap();
			// The image key is put only when a Bitmap exists, which leaves the column NULL
			// otherwise, and the readers treat that as no bitmap.
			if (bitmap!=null) {
				// PNG is lossless, so the quality argument of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
				initialValues.put("image", os.toByteArray());
		     }
			initialValues.put("img", page.getImg());
			initialValues.put("dh", page.getDh());
			initialValues.put("dz", page.getDz());
			initialValues.put("fw", page.getFw());
			initialValues.put("gjxl", page.getGjxl());
			initialValues.put("hj", page.getHj());
			initialValues.put("jg", page.getJg());
			initialValues.put("kw", page.getKw());
			initialValues.put("lat", page.getLat());
			initialValues.put("log", page.getLog());
			initialValues.put("sid", page.getSid());
			initialValues.put("title", page.getTitle());
			initialValues.put("total", page.getTotal());
			initialValues.put("xqms", page.getXqms());
			initialValues.put("zhdf", page.getZhdf());
			initialValues.put("zyts", page.getZyts());
			initialValues.put("zjlx", page.getZjlx());
			initialValues.put("zbfw", page.getZbfw());
			// No isExists check is made, so saving the same title twice stores two rows.
			db.beginTransaction();
			db.insert(TABLE_NAME, null, initialValues);
			db.setTransactionSuccessful();
			db.endTransaction();
			sign = true;
		} catch (SQLException ex) {
			sign = false;
		}
		return sign;
   }
   /**
    * 记录浏览记录
    * @param page
    * @return
    */
   public boolean insertHistoryPage(Page page) {
	   mOpenHelper=this;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		boolean sign = false;
		try {
			ByteArrayOutputStream os=new ByteArrayOutputStream();
			Bitmap bitmap=page.getBitmap();
			// Unlike insertItem, the stream bytes are always bound below, so with no Bitmap
			// os.toByteArray() yields a zero-length array and the image column gets an empty blob
			// instead of NULL.
			if (bitmap!=null) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		     }
			
			// The null in the id slot makes SQLite assign the next autoincrement id, the 19
			// placeholders follow the lishi column order from onCreate, and addDate is filled with
			// the device's local time.
			String sql="insert into "+TABLE_NAME_HISTORY+" values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,datetime('now','localtime'))";
			System.out.println(sql);
			db.beginTransaction();
			// Argument order must match the placeholders: img, then the image bytes, then total
			// through zbfw in created order.
			db.execSQL(sql, new Object[]{page.getImg(),os.toByteArray(),page.getTotal(),page.getHj(),page.getFw(),page.getKw(),page.getJg(),
					page.getZhdf(),page.getXqms(),page.getZyts(),page.getDz(),page.getDh(),page.getGjxl(),page.getSid(),page.getLat(),page.getLog(),
					page.getTitle(),page.getZjlx(),page.getZbfw()});
			db.setTransactionSuccessful();
			db.endTransaction();
			sign = true;
		} catch (SQLException ex) {
			sign = false;
		}
		return sign;
  }
   /**
    * 查询浏览历史
    * @return
    */
   public Page[] viewHistory(){
		mOpenHelper=this;
		Page[] model=null;
		String [] column={"img","image","total","hj","fw","kw","jg","zhdf","xqms","zyts",
				"dz","dh","gjxl","sid","lat","log","title","zjlx","zbfw"};
				SQLiteDatabase db = mOpenHelper.getReadableDatabase();
				// No limit is passed, so every lishi row is loaded at once.
				Cursor mCursor = db.query(false, TABLE_NAME_HISTORY, column, null, null, null, null,
						null, null);
				if (mCursor.getCount()!=0) {
					// 根据游标的条数创建对应条数的Page对象
					model = new Page[mCursor.getCount()];
					int i=0;
					// 将数据库中的每条记录在Page对象中对应的属性 
					while (mCursor.moveToNext()) {
						Page sup = new Page();
						for (int j = 0; j < column.length; j++) {
							if (j==1) {
								// An empty blob written by insertHistoryPage is not null, so
								// decodeByteArray still runs on it and returns null when the bytes
								// are not an image.
								byte[] b=mCursor.getBlob(mCursor.getColumnIndex(column[j]));
								if (b!=null) {
									Bitmap bitmap=BitmapFactory.decodeByteArray(b, 0, b.length);
									sup.setBitmap(bitmap);
								}
							}else{
								String value=mCursor.getString(mCursor.getColumnIndex(column[j]));
								switch (j) {
								case 0:
									sup.setImg(value);
									break;
								case 2:
									sup.setTotal(value);
									break;
								case 3:
									sup.setHj(value);
									break;
								case 4:
									sup.setFw(value);
									break;
								case 5:
									sup.setKw(value);
									break;
								case 6:
									sup.setJg(value);
									break;
								case 7:
									sup.setZhdf(value);
									break;
								case 8:
									sup.setXqms(value);
									break;
								case 9:
									sup.setZyts(value);
									break;
								case 10:
									sup.setDz(value);
									break;
								case 11:
									sup.setDh(value);
									break;
								case 12:
									sup.setGjxl(value);
									break;
								case 13:
									sup.setSid(value);
									break;
								case 14:
									sup.setLat(value);
									break;
								case 15:
									sup.setLog(value);
									break;
								case 16:
									sup.setTitle(value);
									break;
								case 17:
									sup.setZjlx(value);
									break;
								case 18:
									sup.setZbfw(value);
									break;
								default:
									break;
								}
							}
						}
						// The first Page carries the count of the lishi rows.
						if (i==0) {
							sup.setTotal(String.valueOf(mCursor.getCount()));
						}
						model[i]=sup;
						i++;
					}
				}
				mCursor.close();
				db.close();
		return model;
	
   }
   
}
