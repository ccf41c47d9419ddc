/*
 * Wraps a list of Z_MenuItemObj entries on top of Z_MainObj. The list is stored as set and is null
 * until setZ_MenuItemObjs runs.
 */
package com.evmenex.quhao.entity;

import java.util.ArrayList;

/**
 * 我的页面的菜单子项
 * 
 */
public class Z_MenuObj extends Z_MainObj {

	
	ArrayList<Z_MenuItemObj> z_MenuItemObjs;

	public ArrayList<Z_MenuItemObj> getZ_MenuItemObjs() {
		return z_MenuItemObjs;
	}
	public void setZ_MenuItemObjs(ArrayList<Z_MenuItemObj> z_MenuItemObjs) {
		this.z_MenuItemObjs = z_MenuItemObjs;
	}

}
