/*
 * Same paging shape for Z_YmCommItemObj entries: a list, a string page number and an int page
 * count.
 */
package com.melrelio.app.entity;

import java.util.ArrayList;

public class Z_YmCommObj extends Z_MainObj {

	private String page_no;
	/**
	 * Defaults to 0 if never set, which reads the same as an explicit zero.
	 */
	private int total_page;
	private ArrayList<Z_YmCommItemObj> z_YmCommItemObjs;

	public ArrayList<Z_YmCommItemObj> getZ_YmCommItemObjs() {
		return z_YmCommItemObjs;
	}

	public void setZ_YmCommItemObjs(ArrayList<Z_YmCommItemObj> z_YmCommItemObjs) {
		this.z_YmCommItemObjs = z_YmCommItemObjs;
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
	 * ArrayList.toString nests each item's own toString inside the brackets, so item output
	 * appears inline here.
	 */
	@Override
	public String toString() {
		return "Z_YmCommObj [z_YmCommItemObjs=" + z_YmCommItemObjs + ", page_no=" + page_no + ", total_page="
				+ total_page + "]";
	}

}
