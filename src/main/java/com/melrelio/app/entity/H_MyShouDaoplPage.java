/*
 * Holds one page of ShouDaoComment items, with the current page number as a string and the total
 * page count as an int. The no-argument constructor leaves the list null and total_page at 0.
 */
package com.melrelio.app.entity;

import java.util.List;

public class H_MyShouDaoplPage {
	String page_no;
	/**
	 * A primitive int that defaults to 0 when the no-argument constructor is used.
	 */
	int total_page;
	List<ShouDaoComment> myShouDaoplList;

	public H_MyShouDaoplPage() {
		super();

	}

	public H_MyShouDaoplPage(String page_no, int total_page,
			List<ShouDaoComment> myShouDaoplList) {
		super();
		this.page_no = page_no;
		this.total_page = total_page;
		this.myShouDaoplList = myShouDaoplList;
	}

	public List<ShouDaoComment> getMyShouDaoplList() {
		return myShouDaoplList;
	}

	public void setMyShouDaoplList(List<ShouDaoComment> myShouDaoplList) {
		this.myShouDaoplList = myShouDaoplList;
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
