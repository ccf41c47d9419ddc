/*
 * Reads and writes string values in a named private SharedPreferences file; SHARED_LOGIN and the
 * LOGIN_ keys name the file and keys used for saved login data.
 */
package com.evmenex.quhao.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class SharedUtil {

	/**
	 * 存储登陆信息的shared key
	 */
	public static final String SHARED_LOGIN = "Z_Login_info";
	
	/**
	 * 存储登陆信息的shared value
	 */
	public static final String LOGIN_NAME = "Z_Login_info_name";
	public static final String LOGIN_PWD = "Z_Login_info_password";  

	/**
	 * 设置信息保存
	 * @param 传入上下文
	 * @param 传入shara名称
	 * @param 存入数据
	 * 
	 */
public static void  setMSharedData(Context context ,String sharedName ,ArrayList<String[]> list ){
		
		SharedPreferences sp = context.getSharedPreferences(sharedName, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Each array holds the key at index 0 and the value at index 1; a repeated key keeps the
		// last value, and commit writes synchronously.
		for (int i = 0; i < list.size(); i++) {
			editor.putString(list.get(i)[0], list.get(i)[1]);
		}
		editor.commit();
}

/**
 * 提取数据
 * @param 上下文
 * @param shared
 * @param 对应的数据
 * @param 默认值
 * @return
 */
public static String  getMSharedData(Context context ,String sharedName,String name,String defValue ){
	SharedPreferences sp = context.getSharedPreferences(sharedName, context.MODE_PRIVATE);
	String value = sp.getString( name, defValue);
	
	return value;
}

}
