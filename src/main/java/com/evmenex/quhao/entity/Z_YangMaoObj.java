/*
 * Holds one page of Z_YangMaoItemObj entries with the page number stored as a string and the total
 * page count as an int. Comparing the two needs page_no parsed first, and a non-numeric page_no
 * would make Integer.parseInt throw.
 */
package com.evmenex.quhao.entity;

import java.util.ArrayList;

public class Z_YangMaoObj extends Z_MainObj{
	/**
	 * Package-private, unlike the two paging fields, so code in the same package can reach the
	 * list directly.
	 */
	ArrayList<Z_YangMaoItemObj> z_YangMaoItemObjs;
	private String  page_no;
	private int  total_page;
	public ArrayList<Z_YangMaoItemObj> getZ_YangMaoItemObjs() {
		return z_YangMaoItemObjs;
	}
	public void setZ_YangMaoItemObjs(
			ArrayList<Z_YangMaoItemObj> z_YangMaoItemObjs) {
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
	@Override
	public String toString() {
		return "Z_YangMaoObj [z_YangMaoItemObjs=" + z_YangMaoItemObjs
				+ ", page_no=" + page_no + ", total_page=" + total_page + "]";
	}	
	
	
}
