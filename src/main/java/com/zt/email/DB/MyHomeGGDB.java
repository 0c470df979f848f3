/*
 * Keeps home items (title, count, description, content, type and type name, all text) in one
 * SQLite table whose primary key is key_id. The nested helper builds the table when the database
 * file is first opened and drops and rebuilds it on a version change. Callers must call open()
 * first, since it alone assigns the shared db handle that insert, delete_all, getAll and get use
 * until close().
 */
package com.zt.email.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyHomeGGDB {
	/**
	 * These names must match the column names written out by hand in DATABASE_CREATE, because
	 * insert and get reach the columns only through these constants.
	 */
	private static final String KEY_ID = "key_id";
	private static final String COUNT = "count";
	private static final String TITLE = "title";
	private static final String DESC = "descContent";
	private static final String CONTENT = "content";
	private static final String TYPE = "type";
	private static final String TYPENAME = "typename";

	private static final String DATABASE_NAME = "myhomegg.db";
	private static final String DATABASE_TABLE = "homegg";
	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context;

	// 创建表
	private static final String DATABASE_CREATE = "create table  " + DATABASE_TABLE + "  (" + KEY_ID
			+ " TEXT PRIMARY KEY, title TEXT,count TEXT,descContent TEXT,content TEXT,type TEXT,typename TEXT);";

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
			// Any version bump wipes all stored rows, since the table is dropped rather than
			// migrated.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	public MyHomeGGDB(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	// 打开数据库
	public SQLiteDatabase open() throws SQLException {
		// The first open creates myhomegg.db and runs onCreate, and the throwaway query after it
		// makes a broken table fail at this point.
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

	public long insert(String key_id, String title, String count, String Desc, String content, String type,
			String typename) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ID, key_id);
		initialValues.put(TITLE, title);
		initialValues.put(COUNT, count);
		initialValues.put(DESC, Desc);
		initialValues.put(CONTENT, content);
		initialValues.put(TYPE, type);
		initialValues.put(TYPENAME, typename);
		// A key_id that already exists makes this return -1 and leaves the stored row as it was.
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	// 删除表中全部数据
	public int delete_all() {
		return db.delete(DATABASE_TABLE, null, null);
	}

	// 获取全部内容
	public Cursor getAll() {
		// No sort order is passed, so the rows arrive in whatever order SQLite returns them.
		return db.query(DATABASE_TABLE, null, null, null, null, null, null);
	}

	public Cursor get(String id) throws SQLException {
		// The id is passed as a bound argument, and String.valueOf turns a null id into the text
		// "null", which matches only a row stored under that literal key.
		return db.query(true, DATABASE_TABLE, new String[] { KEY_ID, TITLE, COUNT, DESC, CONTENT, TYPE, TYPENAME },
				KEY_ID + "=?", new String[] { String.valueOf(id) }, null, null, null, null);
	}

}
