/*
 * Stores chat messages in a per-user SQLite table named "chat_" plus the user id, inside the file
 * opened by DBHelper. The constructor runs first: it opens a writable database and creates the
 * table if it does not exist. addChat inserts a batch in one transaction, and the three query
 * methods read rows back into Z_ChatItemObj objects. Every method gets its handle through getDB,
 * which reopens the database after closeDB has cleared both fields. The context passed in must be
 * an Activity, because the constructor casts it to reach the application object.
 */
package com.evmenex.quhao.dbsqliet;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.entity.Z_ChatItemObj;

import java.util.ArrayList;

/**
 * 数据库管理
 * 
 */
public class Z_DBManager {

	/**
	 * Shared handle that getDB reuses and closeDB sets back to null.
	 */
	private SQLiteDatabase db;
	

	DBHelper dbHelper;
	MyApplication myApplication;
	String table_name;
	String myID;
	Context context;
	
	/**
	 * Builds the helper only when the field is null. The check repeats inside the lock so that two
	 * threads passing the first check create one helper for this manager.
	 */
	public DBHelper getDBHelperInstance(Context context, String myID) {
		if (dbHelper == null) {
			synchronized (DBHelper.class) {
				if (dbHelper == null) {
					dbHelper = new DBHelper(context, myID);
				}
			}
		}
		return dbHelper;
	}

	public Z_DBManager(Context context, String myID) {
		this.context = context;
		this.myID = myID;
		// Throws ClassCastException if context is not an Activity.
		myApplication = (MyApplication) ((Activity) context).getApplication();
		dbHelper = getDBHelperInstance(context, myID);
		/**
		 * 初始化数据库
		 */
		db = dbHelper.getWritableDatabase();
		// For myID "42" the table is "chat_42". The id goes straight into SQL text, so it has to
		// be valid in a table name.
		table_name = "chat_" + myID;
		// table_name must be set first, because createTable reads the field rather than its myID
		// parameter.
		createTable(myID, db);

	}

	/**
	 * 创建数据库表
	 * 
	 * @param myID
	 * @param db
	 */
	public void createTable(String myID, SQLiteDatabase db) {
		// _id is an autoincrement key ahead of nine varchar columns. addChat's positional insert
		// depends on this column order.
		String CHAT_TABLE = "create table if not exists " + table_name + "("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ DBHelper.ID + " varchar ,"
				+ DBHelper.SEND_IMAGE + " varchar ,"
				+ DBHelper.SEND_CN_NAME + " varchar ,"
				+ DBHelper.RECEIVE_IMAGE + " varchar ,"
				+ DBHelper.RECEIVE_CN_NAME + " varchar ,"
				+ DBHelper.MS_SEND_DATE + " varchar ,"
				+ DBHelper.MS_TEXT + " varchar ,"
				+ DBHelper.SEND_ID + " varchar ,"
				+ DBHelper.TO_ID + " varchar"
				+ ")";
		db.execSQL(CHAT_TABLE);
	}


	/**
	 * 添加通讯录聊天热线消息
	 */
	public void addChat(ArrayList<Z_ChatItemObj> z_ChatItemObjs, String myID) {
		// The myID argument matters only when db was closed; rows still go to the table named in
		// the constructor.
		db = getDB(myID);
		// The whole batch commits only if every insert succeeds. An exception is printed, and
		// endTransaction then rolls back all rows. An empty list commits nothing.
		db.beginTransaction();
		try {
			for (int i = 0; i < z_ChatItemObjs.size(); i++) {
				// Passing null for _id lets SQLite assign the next key. The nine values follow
				// column order, with getUser_id stored in send_id.
				db.execSQL(
						"insert into " + table_name + " values(null,?,?,?,?,?,?,?,?,?)",
						new Object[] { 
								z_ChatItemObjs.get(i).getId(), 
								z_ChatItemObjs.get(i).getSend_image(),
								z_ChatItemObjs.get(i).getSend_cn_name(), 
								z_ChatItemObjs.get(i).getReceive_image(),
								z_ChatItemObjs.get(i).getReceive_cn_name(), 
								z_ChatItemObjs.get(i).getMs_send_date(),
								z_ChatItemObjs.get(i).getMs_text(),
								z_ChatItemObjs.get(i).getUser_id(),
								z_ChatItemObjs.get(i).getTo_id()});
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

	}
	

	/* 查询通讯录聊天热线信息 */
	public ArrayList<Z_ChatItemObj> getChatList(String userID) {
		ArrayList<Z_ChatItemObj> z_ChatItemObjs = new ArrayList<Z_ChatItemObj>();
		// Uses the field myID for the handle; userID only filters rows.
		db = getDB(myID);
		// Returns rows where the user is either sender or recipient: userID "7" matches send_id 7
		// or to_id 7. With no ORDER BY, the order is whatever SQLite returns.
		Cursor cursor = db.rawQuery("select  * from " + table_name + " where " + DBHelper.SEND_ID + "=? or " + DBHelper.TO_ID + "=?",
				new String[] { String.valueOf(userID), String.valueOf(userID) });
		while (cursor.moveToNext()) {
			Z_ChatItemObj z_ChatItemObj = new Z_ChatItemObj();
			z_ChatItemObj.setId(cursor.getString(cursor.getColumnIndex(DBHelper.ID)));
			// send_id is read back into user_id, mirroring how addChat stores it.
			z_ChatItemObj.setUser_id(cursor.getString(cursor.getColumnIndex(DBHelper.SEND_ID)));
			z_ChatItemObj.setTo_id(cursor.getString(cursor.getColumnIndex(DBHelper.TO_ID)));
			z_ChatItemObj.setSend_image(cursor.getString(cursor.getColumnIndex(DBHelper.SEND_IMAGE)));
			z_ChatItemObj.setSend_cn_name(cursor.getString(cursor.getColumnIndex(DBHelper.SEND_CN_NAME)));
			z_ChatItemObj.setReceive_image(cursor.getString(cursor.getColumnIndex(DBHelper.RECEIVE_IMAGE)));
			z_ChatItemObj.setReceive_cn_name(cursor.getString(cursor.getColumnIndex(DBHelper.RECEIVE_CN_NAME)));
			z_ChatItemObj.setMs_send_date(cursor.getString(cursor.getColumnIndex(DBHelper.MS_SEND_DATE)));
			z_ChatItemObj.setMs_text(cursor.getString(cursor.getColumnIndex(DBHelper.MS_TEXT)));
			z_ChatItemObjs.add(z_ChatItemObj);
		}
		cursor.close();
		return z_ChatItemObjs;
	}
	
	/* 查询通讯录聊天热线信息AAA */
	public ArrayList<Z_ChatItemObj> getChatListAAA() {
		ArrayList<Z_ChatItemObj> z_ChatItemObjs = new ArrayList<Z_ChatItemObj>();
		db = getDB(myID);
		// Unfiltered read of every row in this user's table.
		Cursor cursor = db.rawQuery("select  * from " + table_name, null);
		while (cursor.moveToNext()) {
			Z_ChatItemObj z_ChatItemObj = new Z_ChatItemObj();
			z_ChatItemObj.setId(cursor.getString(cursor.getColumnIndex(DBHelper.ID)));
			z_ChatItemObj.setUser_id(cursor.getString(cursor.getColumnIndex(DBHelper.SEND_ID)));
			z_ChatItemObj.setSend_image(cursor.getString(cursor.getColumnIndex(DBHelper.SEND_IMAGE)));
			z_ChatItemObj.setSend_cn_name(cursor.getString(cursor.getColumnIndex(DBHelper.SEND_CN_NAME)));
			z_ChatItemObj.setReceive_image(cursor.getString(cursor.getColumnIndex(DBHelper.RECEIVE_IMAGE)));
			z_ChatItemObj.setReceive_cn_name(cursor.getString(cursor.getColumnIndex(DBHelper.RECEIVE_CN_NAME)));
			z_ChatItemObj.setMs_send_date(cursor.getString(cursor.getColumnIndex(DBHelper.MS_SEND_DATE)));
			z_ChatItemObj.setMs_text(cursor.getString(cursor.getColumnIndex(DBHelper.MS_TEXT)));
			z_ChatItemObj.setTo_id(cursor.getString(cursor.getColumnIndex(DBHelper.TO_ID)));
			z_ChatItemObjs.add(z_ChatItemObj);
		}
		cursor.close();
		return z_ChatItemObjs;
	}

	/* 查询聊天热线最后一条信息 */
	public String getLastChatId() {
		String id = null;
		db = getDB(myID);
		// Walks to the cursor's last row without an ORDER BY. An empty table leaves id null.
		Cursor cursor = db.rawQuery("select  * from " + table_name, null);
		if (cursor.moveToLast()) {
			id = cursor.getString(cursor.getColumnIndex(DBHelper.ID));
		}
		cursor.close();
		return id;
	}

	/**
	 * Reopens lazily, so calls made after closeDB still work.
	 */
	public SQLiteDatabase getDB(String myID) {
		if (db == null) {
			if (dbHelper == null) {
				dbHelper = getDBHelperInstance(context, myID);
			}
			db = dbHelper.getWritableDatabase();
		}
		return db;
	}

	/**
	 * 关闭数据路
	 */
	public void closeDB() {
		// Closes the database before its helper. Nulling both fields makes the next getDB open
		// them again.
		if (db != null) {
			db.close();
			db = null;
		}
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

}
