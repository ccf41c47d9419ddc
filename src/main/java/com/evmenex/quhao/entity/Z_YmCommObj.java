/*
 * Holds one page of Z_YmCommItemObj entries, the current page number as a string and the total
 * page count as an int. Any page comparison has to parse page_no first, and a null or non-numeric
 * value fails that parse.
 */
package com.evmenex.quhao.entity;

import java.util.ArrayList;

public class Z_YmCommObj extends Z_MainObj{
	private ArrayList<Z_YmCommItemObj> z_YmCommItemObjs;
	private String  page_no;
	private int  total_page;
	public ArrayList<Z_YmCommItemObj> getZ_YmCommItemObjs() {
		return z_YmCommItemObjs;
	}
	public void setZ_YmCommItemObjs(
			ArrayList<Z_YmCommItemObj> z_YmCommItemObjs) {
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
	@Override
	public String toString() {
		return "Z_YmCommObj [z_YmCommItemObjs=" + z_YmCommItemObjs
				+ ", page_no=" + page_no + ", total_page=" + total_page + "]";
	}
	
}
