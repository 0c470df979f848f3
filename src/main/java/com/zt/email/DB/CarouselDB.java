/*
 * Stores carousel entries (image URL, click event and sort value, all as text) in one SQLite table
 * keyed by key_id. The nested helper creates the table on the first open and rebuilds it empty on
 * a version change. open() must run before insert, delete_all or getAll, because only open() sets
 * the shared db handle.
 */
package com.zt.email.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CarouselDB {
	private static final String KEY_ID = "key_id";
	private static final String imgUrl = "imgUrl";
	private static final String clickEvent = "clickEvent";
	private static final String sort = "sort";




	private static final String DATABASE_NAME = "message.db";
	private static final String DATABASE_TABLE = "message";
	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context;

	// 创建表
	private static final String DATABASE_CREATE = "create table  " + DATABASE_TABLE + "  (" + KEY_ID
			+ " TEXT PRIMARY KEY, imgUrl TEXT,clickEvent TEXT,sort TEXT);";

	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		// 创建数据库表
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		// 升级数据库版本时调用
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Dropping and recreating throws away every stored row, and with DATABASE_VERSION at 1
			// this runs only once that constant is raised.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	public CarouselDB(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	// 打开数据库
	public SQLiteDatabase open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		// Runs one query straight away, so a missing or unreadable table fails here rather than at
		// a later call, and the cursor is closed at once.
		Cursor cursor = getAll();
		cursor.close();
		return db;
	}

	// 关闭数据库
	public void close() {
		if (DBHelper != null) {
			DBHelper.close();
		}
	}

	public long insert(String key_id, String imgUrl, String clickEvent, String sort) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ID, key_id);
		initialValues.put(CarouselDB.imgUrl, imgUrl);
		initialValues.put(CarouselDB.clickEvent, clickEvent);
		initialValues.put(CarouselDB.sort, sort);
		// Returns the new row id, or -1 when SQLite rejects the row, such as a key_id already
		// present, and the existing row then stays unchanged.
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	// 删除表中全部数据
	public int delete_all() {
		return db.delete(DATABASE_TABLE, null, null);
	}

	// 获取全部内容
	public Cursor getAll() {
		// Sorts by key_id as text, so keys "10" and "9" come back with "10" first.
		return db.query(DATABASE_TABLE, null, null, null, null, null, KEY_ID);
	}

}
