/*
 * Holds one page of WoolYiMaiIn items with the current page number as a string and the total page
 * count as an int. The constructor takes the list first, unlike the other page holders.
 */
package com.melrelio.app.entity;

import java.util.ArrayList;

public class WoolYiMaiInList {
	ArrayList<WoolYiMaiIn> list;
	String page_no;
	/**
	 * Defaults to 0 with the no-argument constructor.
	 */
	int total_page;

	public WoolYiMaiInList() {
		super();
	}

	public WoolYiMaiInList(ArrayList<WoolYiMaiIn> list, String page_no,
			int total_page) {
		super();
		this.list = list;
		this.page_no = page_no;
		this.total_page = total_page;
	}

	public ArrayList<WoolYiMaiIn> getList() {
		return list;
	}

	public void setList(ArrayList<WoolYiMaiIn> list) {
		this.list = list;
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
