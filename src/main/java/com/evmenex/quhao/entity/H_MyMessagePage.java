/*
 * Carries one page of MyMessage entries together with its page number and total page count.
 */
package com.evmenex.quhao.entity;

import java.util.List;

public class H_MyMessagePage {
	
	/**
	 * A String while total_page is an int, so the two can't be compared without parsing.
	 */
	String page_no;
	int total_page;
	/**
	 * Stored as passed, with no copy. It stays null after the empty constructor.
	 */
	List<MyMessage> myMessList;
	public H_MyMessagePage() {
		super();
	}
	public H_MyMessagePage(String page_no, int total_page,
			List<MyMessage> myMessList) {
		super();
		this.page_no = page_no;
		this.total_page = total_page;
		this.myMessList = myMessList;
	}
	public List<MyMessage> getMyMessList() {
		return myMessList;
	}
	public void setMyMessList(List<MyMessage> myMessList) {
		this.myMessList = myMessList;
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
