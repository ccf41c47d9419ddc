/*
 * Reads and writes string pairs in a private SharedPreferences file, with key names for stored
 * login details.
 */
package com.melrelio.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class SharedUtil {
	/**
	 * 临时文件名
	 */
	public static final String SHARED_LOGIN = "Z_Login_info";// 保存登入信息

	public static final String LOGIN_NAME = SHARED_LOGIN+"_name";// 登入成功的用户名
	public static final String LOGIN_PWD = SHARED_LOGIN+"_password";// 登入密码

	public static void setMSharedData(Context context, String sharedName,
			ArrayList<String[]> list) {
		SharedPreferences sp = context.getSharedPreferences(sharedName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		for (int i = 0; i < list.size(); i++) {
			String[] listStr = list.get(i);
			// Each array holds the key at index 0 and the value at 1. All pairs go into one
			// editor, and commit writes them together synchronously.
			editor.putString(listStr[0], listStr[1]);
		}
		editor.commit();

	}

	public static String getMSharedData(Context context, String sharedName,
			String keyName, String delaultKey) {
		SharedPreferences sp = context.getSharedPreferences(sharedName,
				Context.MODE_PRIVATE);
		// Returns delaultKey when the key is absent.
		String value = sp.getString(keyName, delaultKey);
		return value;
	}
}
