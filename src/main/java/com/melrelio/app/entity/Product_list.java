package com.melrelio.app.entity;

import java.util.List;

/**
 * One page of favourites or orders. Unlike the Z_ list classes, both page numbers are numeric.
 */
public class Product_list {
	private int page_no;
	private int page_total;
	private List<Product> pro;

	public int getPage_no() {
		return page_no;
	}

	public void setPage_no(int page_no) {
		this.page_no = page_no;
	}

	public int getPage_total() {
		return page_total;
	}

	public void setPage_total(int page_total) {
		this.page_total = page_total;
	}

	public List<Product> getPro() {
		return pro;
	}

	public void setPro(List<Product> pro) {
		this.pro = pro;
	}

}
