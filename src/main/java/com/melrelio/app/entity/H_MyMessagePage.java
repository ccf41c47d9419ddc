/*
 * Holds one page of MyMessage items, with the current page number kept as a string and the total
 * page count kept as an int. The empty constructor leaves the list null and total_page at 0.
 */
package com.melrelio.app.entity;

import java.util.List;

public class H_MyMessagePage {
	String page_no;
	/**
	 * Defaults to 0 until it is set.
	 */
	int total_page;
	List<MyMessage> myMessList;

	public H_MyMessagePage() {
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
