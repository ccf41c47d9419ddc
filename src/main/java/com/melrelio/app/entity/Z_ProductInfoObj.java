/*
 * Carries the product detail reply: the inherited envelope, plus the product fields, the first
 * review and the collectors' avatars, all filled through setters. Links, prices and the collect
 * count stay strings, while collect_status and review_num are ints that default to 0. images
 * belongs to the first review, not to the product; the product's picture is images2.
 */
package com.melrelio.app.entity;

import java.util.ArrayList;

/**
 * Product detail (data[0]). images, name and content are those of the first review and stay null
 * when the product has none; review_num is set either way.
 */
public class Z_ProductInfoObj extends Z_MainObj {

	/**
	 * id has only a setter, so it cannot be read back from this object.
	 */
	private String id;
	private String title;
	private String images2; // 图片
	private String date;
	private String mall; // 商城
	private String url; // 购买链接
	private String url_1; // 分享链接
	private String recommend; // 推荐理由
	private String predict; // 预期返利
	private String pro_content;
	/**
	 * collect holds the count as text, while collect_status is a separate int flag. Setting one
	 * leaves the other as it was.
	 */
	private String collect; // 收藏数
	private String pro_show;
	private String old_price; // 原价
	private String now_price; // 新价
	/**
	 * Stays 0 until it is set, so an unset status reads the same as a 0.
	 */
	private int collect_status; // 是否收藏

	private String images; // 评论头像
	private String name; // 评论人
	private String content; // 评论内容
	/**
	 * A 0 here goes together with null images, name and content.
	 */
	private int review_num; // 评论数

	private ArrayList<String> photo_alls; // 收藏用户头像

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImages2() {
		return images2;
	}

	public void setImages2(String images2) {
		this.images2 = images2;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMall() {
		return mall;
	}

	public void setMall(String mall) {
		this.mall = mall;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl_1() {
		return url_1;
	}

	public void setUrl_1(String url_1) {
		this.url_1 = url_1;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getPredict() {
		return predict;
	}

	public void setPredict(String predict) {
		this.predict = predict;
	}

	public String getPro_content() {
		return pro_content;
	}

	public void setPro_content(String pro_content) {
		this.pro_content = pro_content;
	}

	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}

	public String getPro_show() {
		return pro_show;
	}

	public void setPro_show(String pro_show) {
		this.pro_show = pro_show;
	}

	public String getOld_price() {
		return old_price;
	}

	public void setOld_price(String old_price) {
		this.old_price = old_price;
	}

	public String getNow_price() {
		return now_price;
	}

	public void setNow_price(String now_price) {
		this.now_price = now_price;
	}

	public int getCollect_status() {
		return collect_status;
	}

	public void setCollect_status(int collect_status) {
		this.collect_status = collect_status;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getReview_num() {
		return review_num;
	}

	public void setReview_num(int review_num) {
		this.review_num = review_num;
	}

	/**
	 * Returns null until the setter has run.
	 */
	public ArrayList<String> getPhoto_alls() {
		return photo_alls;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show here too.
	 */
	public void setPhoto_alls(ArrayList<String> photo_alls) {
		this.photo_alls = photo_alls;
	}

}
