/*
 * Stores home entries (title, picture, description, content, type and type name, all text) in a
 * single SQLite table keyed by key_id. The nested helper creates the table on the first open and,
 * when the version changes, drops it and creates it again empty. open() must come first because it
 * is the only place the shared db handle is set; insert, delete_all, getAll and get all go through
 * that handle.
 */
package com.zt.email.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyHomeZXDB {
	/**
	 * Each constant has to match the literal column name in DATABASE_CREATE, because every read
	 * and write uses these names.
	 */
	private static final String KEY_ID = "key_id";
	private static final String PIC = "pic";
	private static final String TITLE = "title";
	private static final String DESC = "descContent";
	private static final String CONTENT = "content";
	private static final String TYPE = "type";
	private static final String TYPENAME = "typename";

	private static final String DATABASE_NAME = "myhomezx.db";
	private static final String DATABASE_TABLE = "homezx";
	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context;

	// 创建表
	private static final String DATABASE_CREATE = "create table  " + DATABASE_TABLE + "  (" + KEY_ID
			+ " TEXT PRIMARY KEY, title TEXT,pic TEXT,descContent TEXT,content TEXT,type TEXT,typename TEXT);";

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
			// Raising the version loses all rows, because the table is dropped and not migrated.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	public MyHomeZXDB(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	// 打开数据库
	public SQLiteDatabase open() throws SQLException {
		// Creates myhomezx.db and its table on first use, then runs one query so that a faulty
		// table surfaces here instead of at a later call.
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

	public long insert(String key_id, String title, String pic, String Desc, String content, String type,
			String typename) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ID, key_id);
		initialValues.put(TITLE, title);
		initialValues.put(PIC, pic);
		initialValues.put(DESC, Desc);
		initialValues.put(CONTENT, content);
		initialValues.put(TYPE, type);
		initialValues.put(TYPENAME, typename);
		// Returns -1 without changing anything when SQLite refuses the row, such as a repeated
		// key_id.
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	// 删除表中全部数据
	public int delete_all() {
		return db.delete(DATABASE_TABLE, null, null);
	}

	// 获取全部内容
	public Cursor getAll() {
		// Without an orderBy the row order is whatever SQLite yields.
		return db.query(DATABASE_TABLE, null, null, null, null, null, null);
	}

	public Cursor get(String id) throws SQLException {
		// Looks up by primary key, so the cursor holds zero or one row, and a null id becomes the
		// string "null" through String.valueOf.
		return db.query(true, DATABASE_TABLE, new String[] { KEY_ID, TITLE, PIC, DESC, CONTENT, TYPE, TYPENAME },
				KEY_ID + "=?", new String[] { String.valueOf(id) }, null, null, null, null);
	}

}
