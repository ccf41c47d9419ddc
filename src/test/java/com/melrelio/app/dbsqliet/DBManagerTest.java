/*
 * Reads the bundled region table through DBManager and checks its three-level province, city and
 * district hierarchy. Each row's upper_id names its parent's id, and 0 marks a top-level row.
 */
package com.melrelio.app.dbsqliet;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The region table www_district that the address screen reads, queried the way it does. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

	/**
	 * Opens the database and lists the rows whose upper_id equals the given id as "id,name"
	 * strings, then closes cursor and database. The id is pasted into the SQL text, so it must be
	 * a plain number.
	 */
	private static List<String> children(String upperId) {
		DBManager dbm = new DBManager(RuntimeEnvironment.getApplication());
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();
		List<String> names = new ArrayList<String>();
		Cursor cursor = db.rawQuery("select * from www_district where upper_id=" + upperId, null);
		while (cursor.moveToNext()) {
			names.add(cursor.getString(cursor.getColumnIndex("id")) + "," + cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();
		dbm.closeDatabase();
		db.close();
		return names;
	}

	@Test
	public void districtsByUpperId() {
		// Walking 0, then 440000, then 440300 checks that each level links to the next.
		List<String> provinces = children("0");
		assertTrue(provinces.size() >= 3);
		assertTrue(provinces.contains("440000,广东省"));
		assertTrue(children("440000").contains("440300,深圳市"));
		assertTrue(children("440300").contains("440305,南山区"));
	}
}
