/*
 * SQLiteOpenHelper for the chat database, opened under the fixed DB_NAME at VERSION. Its
 * column-name constants are shared with Z_DBManager, which builds a chat table for each user
 * itself. That is why onCreate creates nothing here.
 */
package com.melrelio.app.dbsqliet;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "quhao.db";
	public static final String TABLE_NAME = "chat";

	private static final int VERSION = 1;
	
	/**
	 * These names are used both in Z_DBManager's CREATE statement and in its cursor lookups by
	 * name. The insert there binds by position, so it depends on the column order rather than on
	 * these names.
	 */
	public static final String ID = "id";
	public static final String SEND_ID = "send_id";
	public static final String TO_ID = "to_id";
	public static final String SEND_IMAGE = "send_image";
	public static final String SEND_CN_NAME = "send_cn_name";	
	public static final String RECEIVE_IMAGE = "receive_image";
	public static final String RECEIVE_CN_NAME = "receive_cn_name";
	public static final String MS_SEND_DATE = "ms_send_date";
	public static final String MS_TEXT = "ms_text";	
	/**
	 * Opens the database file DB_NAME at VERSION with the default cursor factory.
	 */
	public DBHelper(Context context, String name) {
		super(context, DB_NAME, null, VERSION);
	}
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 聊天表按用户在 Z_DBManager.createTable 中创建
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Delegates to onCreate, which leaves all table creation to Z_DBManager.createTable.
		onCreate(db);
	}
}
