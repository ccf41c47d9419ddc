/*
 * Carries the detail reply for one listing: the inherited envelope, plus the listing, its seller,
 * up to four pictures and the collectors' avatars, all set one at a time. Most values are strings.
 * collect_status and review_num are ints that default to 0. toString prints every field, so a
 * whole reply can be logged in one call.
 */
package com.melrelio.app.entity;

import java.util.ArrayList;

/**
 * Detail of a listing of 羊毛铺 (data[0]). images is the seller's avatar, images1..images4 the
 * listing's pictures.
 */
public class Z_YangMaoInfoObj extends Z_MainObj {

	/**
	 * id has only a setter, so toString is the only place it comes out of the object.
	 */
	private String id;
	private String title;
	private String images; // 卖家头像
	private String date;
	private String collect; // 收藏数
	private String username;
	private String price;
	private String content;
	/**
	 * sell_id and user_id are separate fields, each with its own setter, and neither is derived
	 * from the other.
	 */
	private String sell_id; // 卖家id
	private String fenx_url; // 分享链接
	/**
	 * Stays 0 when the parser does not set it, the same as a 0 sent by the server.
	 */
	private int collect_status; // 是否收藏
	private int review_num; // 评论数
	/**
	 * Kept as text, so any check of the deal state compares strings.
	 */
	private String deal_status; // 交易状态
	private String user_id;
	private ArrayList<String> photo_alls; // 收藏用户头像
	private String images1;
	private String images2;
	private String images3;
	/**
	 * The detail has four picture fields, one more than the list item Z_YangMaoItemObj.
	 */
	private String images4;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSell_id() {
		return sell_id;
	}

	public void setSell_id(String sell_id) {
		this.sell_id = sell_id;
	}

	public String getFenx_url() {
		return fenx_url;
	}

	public void setFenx_url(String fenx_url) {
		this.fenx_url = fenx_url;
	}

	public int getCollect_status() {
		return collect_status;
	}

	public void setCollect_status(int collect_status) {
		this.collect_status = collect_status;
	}

	public int getReview_num() {
		return review_num;
	}

	public void setReview_num(int review_num) {
		this.review_num = review_num;
	}

	public String getDeal_status() {
		return deal_status;
	}

	public void setDeal_status(String deal_status) {
		this.deal_status = deal_status;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public ArrayList<String> getPhoto_alls() {
		return photo_alls;
	}

	/**
	 * Keeps the given list itself, not a copy, so later changes to that list appear in this object
	 * and in toString.
	 */
	public void setPhoto_alls(ArrayList<String> photo_alls) {
		this.photo_alls = photo_alls;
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

	public String getImages4() {
		return images4;
	}

	public void setImages4(String images4) {
		this.images4 = images4;
	}

	@Override
	public String toString() {
		// Unset strings print as null, and ints print as 0. photo_alls prints through the list's
		// own toString, for example [a, b].
		return "Z_YangMaoInfoObj [id=" + id + ", title=" + title + ", images=" + images + ", date=" + date
				+ ", collect=" + collect + ", username=" + username + ", price=" + price + ", content=" + content
				+ ", sell_id=" + sell_id + ", fenx_url=" + fenx_url + ", collect_status=" + collect_status
				+ ", review_num=" + review_num + ", deal_status=" + deal_status + ", user_id=" + user_id
				+ ", photo_alls=" + photo_alls + ", images1=" + images1 + ", images2=" + images2 + ", images3="
				+ images3 + ", images4=" + images4 + "]";
	}

}
