/*
 * Wraps a list of Z_SortItemObj entries on top of Z_MainObj; the list stays null until
 * setZ_SortItemObjs is called.
 */
package com.evmenex.quhao.entity;

import java.util.ArrayList;

public class Z_SortObj extends Z_MainObj{
	private ArrayList<Z_SortItemObj> z_SortItemObjs;

	public ArrayList<Z_SortItemObj> getZ_SortItemObjs() {
		return z_SortItemObjs;
	}

	public void setZ_SortItemObjs(ArrayList<Z_SortItemObj> z_SortItemObjs) {
		this.z_SortItemObjs = z_SortItemObjs;
	}

	

}
