/*
 * Holds one page of FaChuComment items, with the current page number as a string and the total
 * page count as an int. The no-argument constructor leaves the list null and the count at 0.
 */
package com.melrelio.app.entity;

import java.util.List;

public class H_MyFaChuplPage {
	String page_no;
	/**
	 * A primitive int that defaults to 0 when no count is set.
	 */
	int total_page;
	List<FaChuComment> myFaChuplList;

	public H_MyFaChuplPage() {
		super();

	}

	public H_MyFaChuplPage(String page_no, int total_page,
			List<FaChuComment> myFaChuplList) {
		super();
		this.page_no = page_no;
		this.total_page = total_page;
		this.myFaChuplList = myFaChuplList;
	}

	public List<FaChuComment> getMyFaChuplList() {
		return myFaChuplList;
	}

	public void setMyFaChuplList(List<FaChuComment> myFaChuplList) {
		this.myFaChuplList = myFaChuplList;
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
