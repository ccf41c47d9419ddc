/*
 * Gives callers a SQLite handle on the district table, building the database file from a bundled
 * comma-separated resource the first time the file is missing. Call openDatabase before
 * getDatabase, which returns null until then. openDatabase runs createDatabase only when no file
 * exists and then opens the file. A failed build deletes the file, so the next openDatabase starts
 * again from the resource.
 */
package com.melrelio.app.dbsqliet;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.melrelio.app.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 省市区数据库。首次打开时用 res/raw/city（每行 id,upper_id,name）建表 www_district
 */
public class DBManager {
	private static final String DB_NAME = "city.db";
	private Context context;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		// The file's existence is the only check, so a file that is already there is opened as it
		// is and the resource is not read again.
		File dbFile = context.getDatabasePath(DB_NAME);
		if (!dbFile.exists()) {
			createDatabase(dbFile);
		}
		database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}

	/**
	 * Fills the table inside one transaction. On any failure it rolls back, closes the database
	 * and deletes the file before the wrapped exception reaches openDatabase.
	 */
	private void createDatabase(File dbFile) {
		// Creates the parent directory if it is absent, because opening a file inside a missing
		// directory fails.
		dbFile.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		boolean created = false;
		SQLiteStatement insert = null;
		BufferedReader reader = null;
		db.beginTransaction();
		try {
			db.execSQL("create table www_district (id integer primary key, upper_id integer, name text)");
			insert = db
					.compileStatement("insert into www_district (id, upper_id, name) values (?, ?, ?)");
			reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.city), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// A line such as "12,1,Foo" gives three fields. Lines with fewer fields are
				// skipped, and any field after the third is dropped.
				String[] row = line.split(",");
				if (row.length < 3) {
					continue;
				}
				// The ids are bound as text, and the integer columns store numeric text as
				// integers. A repeated id breaks the primary key, which fails the whole build.
				insert.bindString(1, row[0]);
				insert.bindString(2, row[1]);
				insert.bindString(3, row[2]);
				insert.executeInsert();
			}
			reader.close();
			db.setTransactionSuccessful();
			created = true;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
			if (insert != null) {
				insert.close();
			}
			// The transaction must end before the database is closed. Without
			// setTransactionSuccessful, ending it rolls back.
			db.endTransaction();
			db.close();
			if (!created) {
				dbFile.delete();
			}
		}
	}
}
