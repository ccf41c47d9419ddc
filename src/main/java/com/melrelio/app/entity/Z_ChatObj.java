/*
 * Extends Z_MainObj with one page of chat messages, the current page number as a string and the
 * total page count as an int. The item list is an ArrayList of the same Z_ChatItemObj type that
 * Z_DBManager.addChat accepts.
 */
package com.melrelio.app.entity;

import java.util.ArrayList;

public class Z_ChatObj extends Z_MainObj {
	private ArrayList<Z_ChatItemObj> z_ChatItemObjs;
	private String page_no;
	/**
	 * Defaults to 0 until it is set.
	 */
	private int total_page;

	public ArrayList<Z_ChatItemObj> getZ_ChatItemObjs() {
		return z_ChatItemObjs;
	}

	public void setZ_ChatItemObjs(ArrayList<Z_ChatItemObj> z_ChatItemObjs) {
		this.z_ChatItemObjs = z_ChatItemObjs;
	}

	public String getPage_no() {
		return page_no;
	}

	public void setPage_no(String page_no) {
		this.page_no = page_no;
	}

	public int getTotal_page() {
		return total_page;
	}

	public void setTotal_page(int total_page) {
		this.total_page = total_page;
	}

	@Override
	public String toString() {
		return "Z_ChatObj [z_ChatItemObjs=" + z_ChatItemObjs + ", page_no="
				+ page_no + ", total_page=" + total_page + "]";
	}

}
