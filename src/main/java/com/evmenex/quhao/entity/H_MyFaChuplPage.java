/*
 * Carries one page of FaChuComment items together with its page number and total page count.
 */
package com.evmenex.quhao.entity;

import java.util.List;

public class H_MyFaChuplPage {
	
	/**
	 * A String while total_page is an int, so checking for the last page needs a parse.
	 */
	String page_no;
	int total_page;
	/**
	 * Stored as given; it stays null after the no-argument constructor until the setter runs.
	 */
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
