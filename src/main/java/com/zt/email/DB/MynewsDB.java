/*
 * Stores news entries (title, sort and time, all as text) in one SQLite table keyed by key_id. The
 * nested helper creates the table on first open and drops and recreates it on a version change.
 * Callers must call open() before insert, delete, delete_all or getAll, because those methods use
 * the db handle that open() sets.
 */
package com.zt.email.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MynewsDB {
	

	private static final String KEY_ID="key_id";
	private static final String TITLE="title";
	private static final String SORT="sort";
	private static final String TIME="time";
	
	
	

	private static final String DATABASE_NAME = "mynew.db";
	private static final String DATABASE_TABLE = "mynew";
	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context;

	// 创建表
	private static final String DATABASE_CREATE = "create table  " + DATABASE_TABLE + "  (" + KEY_ID
			+ " TEXT PRIMARY KEY, title TEXT,sort TEXT,time TEXT);";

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
			// A version change empties the table, because it is dropped and built again.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	public MynewsDB(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	// 打开数据库
	public SQLiteDatabase open() throws SQLException {
		// Creates mynew.db on first use and runs one query so that table problems surface at open
		// time.
		db = DBHelper.getWritableDatabase();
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

	public long insert(String key_id,String title,String sort,String time ) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ID, key_id);
		initialValues.put(TITLE, title);
		initialValues.put(SORT, sort);
		initialValues.put(TIME, time);
		// Gives -1 when SQLite rejects the row, such as a duplicate key_id, and leaves the
		// existing row unchanged.
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	// 按 key_id 删除一条记录
		public int delete(String key_id) {
			// Since key_id is the primary key, at most one row matches, so the count returned is 0
			// or 1.
			return db.delete(DATABASE_TABLE, "key_id=?", new String[] { String.valueOf(key_id) });
		}
	
	// 删除表中全部数据
	public int delete_all() {
		return db.delete(DATABASE_TABLE, null, null);
	}

	// 获取全部内容
	public Cursor getAll() {
		// Passes no order, so callers get rows in whatever order SQLite returns them.
		return db.query(DATABASE_TABLE, null, null, null, null, null,null);
	}
	
	
}
