/*
 * Holds one page of YangMaoDuiLi items, with the current page number as a string and the total
 * page count as an int. The no-argument constructor leaves woollist null and total_page at 0.
 */
package com.melrelio.app.entity;

import java.util.List;

public class H_WoolDuiLiPage {
	
	String page_no;
	/**
	 * Defaults to 0 until it is set.
	 */
	int total_page;
	List<YangMaoDuiLi> woollist;

	
	public H_WoolDuiLiPage() {
		super();
	}

	public H_WoolDuiLiPage(String page_no, int total_page,
			List<YangMaoDuiLi> woollist) {
		super();
		this.page_no = page_no;
		this.total_page = total_page;
		this.woollist = woollist;
	}

	public List<YangMaoDuiLi> getWoollist() {
		return woollist;
	}

	public void setWoollist(List<YangMaoDuiLi> woollist) {
		this.woollist = woollist;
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

}
