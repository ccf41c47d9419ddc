/*
 * Extends Z_MainObj with one page of Z_ProComItemObj items, the current page number as a string
 * and the total page count as an int. Every field stays null or 0 until its setter runs.
 */
package com.melrelio.app.entity;

import java.util.ArrayList;

public class Z_ProComObj extends Z_MainObj {
	private ArrayList<Z_ProComItemObj> z_ProComItemObjs;
	private String page_no;
	/**
	 * Defaults to 0 until it is set.
	 */
	private int total_page;

	public ArrayList<Z_ProComItemObj> getZ_ProComItemObjs() {
		return z_ProComItemObjs;
	}

	public void setZ_ProComItemObjs(ArrayList<Z_ProComItemObj> z_ProComItemObjs) {
		this.z_ProComItemObjs = z_ProComItemObjs;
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
		return "Z_ProComObj [z_ProComItemObjs=" + z_ProComItemObjs
				+ ", page_no=" + page_no + ", total_page=" + total_page + "]";
	}

}
