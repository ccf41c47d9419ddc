/*
 * Opens the one SQLite file quhao.db at schema version 1 and holds the column names that
 * Z_DBManager uses for its per-user chat tables. Creating the file makes no tables. Z_DBManager
 * creates its table after opening, so onUpgrade's call to onCreate also adds none.
 */
package com.evmenex.quhao.dbsqliet;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Column-name constants shared by the CREATE statement, the positional insert and the cursor
	 * reads in Z_DBManager; renaming one changes all three.
	 */
	public static final String TABLE_NAME = "chat";
	public static final String ID = "id";
	public static final String SEND_IMAGE = "send_image";
	public static final String SEND_CN_NAME = "send_cn_name";
	public static final String RECEIVE_IMAGE = "receive_image";
	public static final String RECEIVE_CN_NAME = "receive_cn_name";
	public static final String MS_SEND_DATE = "ms_send_date";
	public static final String MS_TEXT = "ms_text";
	public static final String SEND_ID = "send_id";
	public static final String TO_ID = "to_id";
	private static final String DB_NAME = "quhao.db";
	private static final int VERSION = 1;

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * Always opens quhao.db at version 1 with the default cursor factory. Users are kept apart by
	 * table name, not by file.
	 */
	public DBHelper(Context context, String myID) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 表由 Z_DBManager 按用户创建
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
	
	
}
