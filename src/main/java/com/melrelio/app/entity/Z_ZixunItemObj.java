/*
 * Describes one list item: its id, title, image, date, mall, predict, collect count and old and
 * new prices, plus a group of status flags. Unlike the other wrappers here, it does not extend
 * Z_MainObj. Every value is reached only through its getter and setter pair, with no checks or
 * conversions.
 */
package com.melrelio.app.entity;

public class Z_ZixunItemObj {

	private String id ;
	private String title;
	private String images1;// 图片
	private String date; // 时间
	private String mall; // 商城
	private String predict; // 预期返利
	private String collect; // 收藏数
	/**
	 * Prices, predict and collect are Strings, so any arithmetic or ordering on them needs parsing
	 * and handling for null first.
	 */
	private String old_price; // 原价
	private String now_price; // 新价
	
	/**
	 * The only int field: it reads 0 until set, so an unset value cannot be told apart from an
	 * explicit 0.
	 */
	private int collect_status; // 是否收藏
	
	/**
	 * These flags are Strings rather than booleans, so callers must compare them against the text
	 * values that were stored; null means the flag was never set.
	 */
	private String news ; // 是否是新闻
	private String top ; // 是否置顶
	private String soldout ; // 是否卖完
	private String overbue ; // 是否过期
	private String hot ; // 是否热门
	
	
	
	
	public String getSoldout() {
		return soldout;
	}

	public void setSoldout(String soldout) {
		this.soldout = soldout;
	}

	public String getOverbue() {
		return overbue;
	}

	public void setOverbue(String overbue) {
		this.overbue = overbue;
	}

	public int getCollect_status() {
		return collect_status;
	}

	public void setCollect_status(int collect_status) {
		this.collect_status = collect_status;
	}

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

	public String getImages1() {
		return images1;
	}

	public void setImages1(String images1) {
		this.images1 = images1;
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

	public String getPredict() {
		return predict;
	}

	public void setPredict(String predict) {
		this.predict = predict;
	}

	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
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

	
	
	
	
	public String getNews() {
		return news;
	}

	public void setNews(String news) {
		this.news = news;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	
	
	
	public String getHot() {
		return hot;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	/**
	 * Prints all fifteen fields in declaration order, with null for any String that was never set.
	 */
	@Override
	public String toString() {
		return "Z_ZixunItemObj [id=" + id + ", title=" + title + ", images1=" + images1 + ", date=" + date + ", mall="
				+ mall + ", predict=" + predict + ", collect=" + collect + ", old_price=" + old_price + ", now_price="
				+ now_price + ", collect_status=" + collect_status + ", news=" + news + ", top=" + top + ", soldout="
				+ soldout + ", overbue=" + overbue + ", hot=" + hot + "]";
	}

	
	
	

}
