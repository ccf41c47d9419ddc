/*
 * Carries one page of YangMaoDuiLi items together with its page number and total page count.
 */
package com.evmenex.quhao.entity;

import java.util.List;

public class H_WoolDuiLiPage {

	/**
	 * A String while total_page is an int, so detecting the last page needs a parse.
	 */
	String page_no;
	int total_page;
	/**
	 * Stored as passed. It stays null after the empty constructor.
	 */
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
