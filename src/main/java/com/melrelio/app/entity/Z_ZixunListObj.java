/*
 * Pages a list of Z_ZixunItemObj entries with a string page number and an int page count, in the
 * same shape as the other paged wrappers.
 */
package com.melrelio.app.entity;

import java.util.ArrayList;

public class Z_ZixunListObj extends Z_MainObj {
	
	/**
	 * These fields are package-private, so classes in this package can read and write them without
	 * the accessors.
	 */
	ArrayList<Z_ZixunItemObj> z_ZixunItemObjs;
	
	String page_no;
	int total_page;

	public ArrayList<Z_ZixunItemObj> getZ_ZixunItemObjs() {
		return z_ZixunItemObjs;
	}

	public void setZ_ZixunItemObjs(ArrayList<Z_ZixunItemObj> z_ZixunItemObjs) {
		this.z_ZixunItemObjs = z_ZixunItemObjs;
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
		return "Z_ZixunListObj [z_ZixunItemObjs=" + z_ZixunItemObjs + ", page_no=" + page_no + ", total_page="
				+ total_page + "]";
	}

	
	
	

}
