/*
 * Holds one listing row of the list page, filled field by field through setters and read back
 * through getters. It carries three pictures, where the detail object has four. It has no content
 * or seller id; those exist only in the detail object.
 */
package com.melrelio.app.entity;

/**
 * One listing of 羊毛铺. Like the other item classes, it does not extend Z_MainObj.
 */
public class Z_YangMaoItemObj {

	private String id;
	private String title;
	private String images; // 卖家头像
	private String date;
	/**
	 * The collect count is text while collect_status is an int, so changing one leaves the other
	 * as it was.
	 */
	private String collect; // 收藏数
	private String username; // 卖家
	private String price;
	private String images1;
	private String images2;
	private String images3;
	/**
	 * Stays 0 when the parser does not set it.
	 */
	private int collect_status; // 是否收藏

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImages1() {
		return images1;
	}

	public void setImages1(String images1) {
		this.images1 = images1;
	}

	public String getImages2() {
		return images2;
	}

	public void setImages2(String images2) {
		this.images2 = images2;
	}

	public String getImages3() {
		return images3;
	}

	public void setImages3(String images3) {
		this.images3 = images3;
	}

	public int getCollect_status() {
		return collect_status;
	}

	public void setCollect_status(int collect_status) {
		this.collect_status = collect_status;
	}

}
