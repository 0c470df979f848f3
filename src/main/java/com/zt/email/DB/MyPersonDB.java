/*
 * Keeps person records (name, mail id and pname as text) in one SQLite table with key_id as
 * primary key. The nested helper creates the table on first open and recreates it empty on a
 * version change. open() has to be called before the other data methods, since they use the db
 * handle that only open() assigns.
 */
package com.zt.email.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyPersonDB {
	private static final String KEY_ID = "key_id";
	private static final String NAME = "name";
	private static final String MAILID = "mailId";
	private static final String PNAME = "pname";

	private static final String DATABASE_NAME = "myperson.db";
	private static final String DATABASE_TABLE = "myperson";
	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context;

	// 创建表
	private static final String DATABASE_CREATE = "create table  " + DATABASE_TABLE + "  (" + KEY_ID
			+ " TEXT PRIMARY KEY, name TEXT,mailId TEXT,pname TEXT);";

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
			// Every stored person is lost here, because the table is dropped rather than migrated.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	public MyPersonDB(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	// 打开数据库
	public SQLiteDatabase open() throws SQLException {
		// The first call creates myperson.db, and the query after it makes table errors show up at
		// open time.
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

	public long insert(String key_id, String name, String mailId, String pname) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ID, key_id);
		initialValues.put(NAME, name);
		initialValues.put(MAILID, mailId);
		initialValues.put(PNAME, pname);
		// A key_id already in the table makes insert return -1, and the earlier row is kept.
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	// 删除表中全部数据
	public int delete_all() {
		return db.delete(DATABASE_TABLE, null, null);
	}

	// 获取全部内容
	public Cursor getAll() {
		// Ordering by key_id compares text, so "2" sorts after "10".
		return db.query(DATABASE_TABLE, null, null, null, null, null, KEY_ID);
	}

	public Cursor get(String id) throws SQLException {
		// Reads only key_id, name and mailId and leaves pname out, so callers needing pname must
		// use getAll; a null id is queried as the text "null".
		return db.query(true, DATABASE_TABLE, new String[] { KEY_ID, NAME, MAILID }, KEY_ID + "=?",
				new String[] { String.valueOf(id) }, null, null, null, null);
	}

}
