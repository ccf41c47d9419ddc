/*
 * Carries one page of Disclose items together with its page number and the total page count.
 */
package com.evmenex.quhao.entity;

import java.util.List;

public class H_MyDisclosePage {
	

	public H_MyDisclosePage() {
		super();
	}
	/**
	 * Kept as a String while total_page is an int, so comparing the two needs a parse.
	 */
	String page_no;
	int total_page;
	/**
	 * Holds whatever list was passed in or set, with no copy. It stays null after the no-argument
	 * constructor.
	 */
	List<Disclose> myDiscloseList;
	
	
	public H_MyDisclosePage(String page_no, int total_page,
			List<Disclose> myDiscloseList) {
		super();
		this.page_no = page_no;
		this.total_page = total_page;
		this.myDiscloseList = myDiscloseList;
	}
	public List<Disclose> getMyDiscloseList() {
		return myDiscloseList;
	}
	public void setMyDiscloseList(List<Disclose> myDiscloseList) {
		this.myDiscloseList = myDiscloseList;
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
