/*
 * Carries one page of Z_YangMaoItemObj entries, together with a page number and a page count, all
 * set and read through plain accessors.
 */
package com.melrelio.app.entity;

import java.util.ArrayList;

public class Z_YangMaoObj extends Z_MainObj {
	
	ArrayList<Z_YangMaoItemObj> z_YangMaoItemObjs;
	
	/**
	 * This is kept as a String while total_page is an int, so comparing the two needs parsing
	 * first.
	 */
	private String page_no;
	
	public ArrayList<Z_YangMaoItemObj> getZ_YangMaoItemObjs() {
		return z_YangMaoItemObjs;
	}

	public void setZ_YangMaoItemObjs(ArrayList<Z_YangMaoItemObj> z_YangMaoItemObjs) {
		this.z_YangMaoItemObjs = z_YangMaoItemObjs;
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

	/**
	 * Declared below its accessors; it reads 0 until setTotal_page is called.
	 */
	private int total_page;

	@Override
	public String toString() {
		return "Z_YangMaoObj [z_YangMaoItemObjs=" + z_YangMaoItemObjs + ", page_no=" + page_no + ", total_page="
				+ total_page + "]";
	}
	
	

}
