/*
 * Stand-in for the Baidu Map SDK class com.baidu.mapapi.SDKInitializer.
 * No screen of the app shows a map, so this plain stand-in only records that it was initialized.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static boolean initialized = false;

	public static void initialize(Context context) {
		initialized = true;
	}
}
