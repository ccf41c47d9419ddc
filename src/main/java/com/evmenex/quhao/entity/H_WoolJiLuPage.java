/*
 * Carries one page of DuiHuanJiLu exchange records together with its page number and total page
 * count.
 */
package com.evmenex.quhao.entity;

import java.util.List;

public class H_WoolJiLuPage {
	
	/**
	 * A String while total_page is an int, so comparing them requires parsing.
	 */
	String page_no;
	int total_page;
	/**
	 * The list passed in is kept as is; it stays null after the no-argument constructor.
	 */
	List<DuiHuanJiLu> wooljllist;
	public H_WoolJiLuPage() {
		super();
	}
	public H_WoolJiLuPage(String page_no, int total_page,
			List<DuiHuanJiLu> wooljllist) {
		super();
		this.page_no = page_no;
		this.total_page = total_page;
		this.wooljllist = wooljllist;
	}
	public List<DuiHuanJiLu> getWooljllist() {
		return wooljllist;
	}
	public void setWooljllist(List<DuiHuanJiLu> wooljllist) {
		this.wooljllist = wooljllist;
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
