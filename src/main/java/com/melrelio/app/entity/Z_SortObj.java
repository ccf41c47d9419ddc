/*
 * Wraps a list of Z_SortItemObj entries; the setter keeps the given list reference itself, so
 * later changes to that list show up here.
 */
package com.melrelio.app.entity;

import java.util.ArrayList;

public class Z_SortObj extends Z_MainObj {
	
	private ArrayList<Z_SortItemObj> z_SortItemObjs;

	public ArrayList<Z_SortItemObj> getZ_SortItemObjs() {
		return z_SortItemObjs;
	}

	public void setZ_SortItemObjs(ArrayList<Z_SortItemObj> z_SortItemObjs) {
		this.z_SortItemObjs = z_SortItemObjs;
	}
	
	

}
