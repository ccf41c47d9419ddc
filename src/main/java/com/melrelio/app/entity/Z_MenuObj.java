/*
 * Extends Z_MainObj with a list of menu entries, which stays null until setZ_MenuItemObjs is
 * called.
 */
package com.melrelio.app.entity;

import java.util.ArrayList;

public class Z_MenuObj extends Z_MainObj {
	ArrayList<Z_MenuItemObj> z_MenuItemObjs;

	public ArrayList<Z_MenuItemObj> getZ_MenuItemObjs() {
		return z_MenuItemObjs;
	}

	public void setZ_MenuItemObjs(ArrayList<Z_MenuItemObj> z_MenuItemObjs) {
		this.z_MenuItemObjs = z_MenuItemObjs;
	}

}
