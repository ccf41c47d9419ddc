/*
 * Stores and reads one user's chat messages in a table named "chat_" plus that user's ID, inside
 * the database that DBHelper opens. The constructor obtains a helper, opens a writable connection,
 * sets table_name and creates the table if it is absent, so every later method relies on
 * table_name already being set. addChat writes a batch inside one transaction. getChatList,
 * getChatListAAA and getLastChatId read the same table. Each method first fetches the connection
 * through getDB, which reopens it if closeDB has cleared both fields.
 */
package com.melrelio.app.dbsqliet;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrelio.app.MyApplication;
import com.melrelio.app.entity.Z_ChatItemObj;

import java.util.ArrayList;

/**
 * 聊天记录界面处理聊天记录数据库操作
 *
 */
public class Z_DBManager {
	/**
	 * Shared connection, reassigned by getDB at the start of each read or write method and set to
	 * null by closeDB.
	 */
	private SQLiteDatabase db;
	Context context;
	MyApplication myApplication;
	String myID;
	DBHelper dbHelper;
	String table_name;
	/**
	 * Builds a helper only when this manager holds none, checking again inside a lock on the
	 * DBHelper class object before creating it.
	 */
	public DBHelper getDBHelperInstance(Context context,String userID) {
		if (dbHelper == null) {
			synchronized (DBHelper.class) {
				if (dbHelper == null) {
					
					dbHelper = new DBHelper(context, userID);
				}
			}
		}
		return dbHelper;
	}


	public Z_DBManager(Context context, String userID) {
		super();
		this.context = context;
		this.myID = userID;
		// The context must be an Activity whose application is a MyApplication, or this cast
		// throws ClassCastException.
		myApplication = (MyApplication) ((Activity)context).getApplication();
		dbHelper = getDBHelperInstance(context, userID);
		db = dbHelper.getWritableDatabase();
		// For example, userID "1001" gives the table "chat_1001".
		table_name = DBHelper.TABLE_NAME + "_" +userID;
		// createTable builds its statement from the table_name field, so this call must come after
		// the assignment above.
		createTable(userID,db);
	}
	
	/**
	 * 创建表（自已的）
	 */
	public void createTable(String userID,SQLiteDatabase db) {		
		
		// Creates an autoincrement _id column followed by nine varchar columns in exactly this
		// order. addChat's positional insert depends on that order.
		String sql = "create table if not exists " + table_name
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ DBHelper.ID+" varchar ,"
				+ DBHelper.SEND_IMAGE +" varchar ," 
				+ DBHelper.SEND_CN_NAME +" varchar ," 
				+ DBHelper.RECEIVE_IMAGE +" varchar ," 
				+ DBHelper.RECEIVE_CN_NAME +" varchar ," 
				+ DBHelper.MS_SEND_DATE +" varchar ," 
				+ DBHelper.MS_TEXT +" varchar ," 
				+ DBHelper.SEND_ID +" varchar ," 
				+ DBHelper.TO_ID +" varchar)";
		
		db.execSQL(sql);
	}


	/**
	 * All rows are inserted in one transaction. If any insert throws, or the list is null, the
	 * exception is printed and nothing is committed. An empty list commits an empty transaction.
	 */
	public void addChat(ArrayList<Z_ChatItemObj> z_ChatItemObjs,String userID) {
		db = getDB(userID);
		db.beginTransaction();

		try {
			for (int i = 0; i < z_ChatItemObjs.size(); i++) {
				// The leading null lets SQLite assign _id. The nine placeholders follow the
				// table's column order, and getUser_id fills the send_id column.
				db.execSQL(
						"insert into "
								+ table_name
								+ " values(null,?,?,?,?,?,?,?,?,?)",
						new Object[] {
								z_ChatItemObjs.get(i).getId(),
								z_ChatItemObjs.get(i).getSend_image(),
								z_ChatItemObjs.get(i).getSend_cn_name(),
								z_ChatItemObjs.get(i).getReceive_image(),
								z_ChatItemObjs.get(i).getReceive_cn_name(),
								z_ChatItemObjs.get(i).getMs_send_date(),
								z_ChatItemObjs.get(i).getMs_text(),
								z_ChatItemObjs.get(i).getUser_id(),
								z_ChatItemObjs.get(i).getTo_id(),
						});
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Commits only if setTransactionSuccessful was reached; otherwise every insert in the
			// batch is rolled back.
			db.endTransaction();
		}
	}

	/**
	 * 获取与某用户的聊天记录-通过SEND_ID ,TO_ID 取得
	 * 
	 * @param uid
	 */
	public ArrayList<Z_ChatItemObj> getChatList(String uid) {
		ArrayList<Z_ChatItemObj> chatList = new ArrayList<Z_ChatItemObj>();
		db = getDB(myID);
		// Both placeholders are bound to uid, so a row matches when uid is either its sender or
		// its receiver.
		Cursor cursor = db.rawQuery("select  * from " + table_name + " where "
				+DBHelper.SEND_ID+"=? or "+ DBHelper.TO_ID+"=?",
				new String[] { String.valueOf(uid), String.valueOf(uid) });
		// Columns are read by name, so the order of columns in the table does not matter here.
		// Rows come back in whatever order the query returns them, since there is no ORDER BY.
		while (cursor.moveToNext()) {
			Z_ChatItemObj item = new Z_ChatItemObj();
			item.setId(cursor.getString(cursor.getColumnIndex(DBHelper.ID)));
			item.setUser_id(cursor.getString(cursor.getColumnIndex(DBHelper.SEND_ID)));
			item.setTo_id((cursor.getString(cursor.getColumnIndex(DBHelper.TO_ID))));
			item.setSend_image(cursor.getString(cursor.getColumnIndex(DBHelper.SEND_IMAGE)));
			item.setSend_cn_name(cursor.getString(cursor.getColumnIndex(DBHelper.SEND_CN_NAME)));
			item.setReceive_image(cursor.getString(cursor.getColumnIndex(DBHelper.RECEIVE_IMAGE)));
			item.setReceive_cn_name(cursor.getString(cursor.getColumnIndex(DBHelper.RECEIVE_CN_NAME)));
			item.setMs_send_date(cursor.getString(cursor.getColumnIndex(DBHelper.MS_SEND_DATE)));
			item.setMs_text(cursor.getString(cursor.getColumnIndex(DBHelper.MS_TEXT)));
			chatList.add(item);
		}
		cursor.close();
		return chatList;
	}
	

	/**
	 * 获取所有聊天记录
	 */
	public ArrayList<Z_ChatItemObj> getChatListAAA() {
		ArrayList<Z_ChatItemObj> chatList = new ArrayList<Z_ChatItemObj>();
		db = getDB(myID);
		// Same mapping as getChatList, but with no filter, so every message in this user's table
		// is returned.
		Cursor cursor = db.rawQuery("select  * from " + table_name, null);
		while (cursor.moveToNext()) {
			Z_ChatItemObj item = new Z_ChatItemObj();
			item.setId(cursor.getString(cursor.getColumnIndex(DBHelper.ID)));
			item.setUser_id(cursor.getString(cursor.getColumnIndex(DBHelper.SEND_ID)));
			item.setSend_image(cursor.getString(cursor.getColumnIndex(DBHelper.SEND_IMAGE)));
			item.setSend_cn_name(cursor.getString(cursor.getColumnIndex(DBHelper.SEND_CN_NAME)));
			item.setReceive_image(cursor.getString(cursor.getColumnIndex(DBHelper.RECEIVE_IMAGE)));
			item.setReceive_cn_name(cursor.getString(cursor.getColumnIndex(DBHelper.RECEIVE_CN_NAME)));
			item.setMs_send_date(cursor.getString(cursor.getColumnIndex(DBHelper.MS_SEND_DATE)));
			item.setMs_text(cursor.getString(cursor.getColumnIndex(DBHelper.MS_TEXT)));
			item.setTo_id((cursor.getString(cursor.getColumnIndex(DBHelper.TO_ID))));
			chatList.add(item);
		}
		cursor.close();
		return chatList;
	}

	/**
	 * Returns the id column, not _id, of the last row of an unordered select. Returns null when
	 * the table is empty.
	 */
	public String getLastChatId() {
		db = getDB(myID);
		Cursor cursor = db.rawQuery("select  * from " + table_name, null);
		String idString = null;
		if (cursor.moveToLast()) {
			idString = cursor.getString(cursor.getColumnIndex(DBHelper.ID));
		}
		cursor.close();
		return idString;
	}

	/**
	 * Opens the connection lazily. The helper is recreated first if closeDB has set it to null.
	 */
	public SQLiteDatabase getDB(String userID) {
		if (null == db) {
			if (null == dbHelper) {
				dbHelper = getDBHelperInstance(context,userID);
			}
			db = dbHelper.getWritableDatabase();
		}
		return db;
	}

	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		if (null != db) {
			db.close();
			db = null;
		}
		if (null != dbHelper) {
			dbHelper.close();
			dbHelper = null;
		}
	}
}
