/*
 * Holds one feed entry as shown by ZixunListAdapter: title, image, date, shop, prices, a collect
 * count and several flags. Every field is a string except collect_status. Unlike the page wrappers
 * it does not extend Z_MainObj, so it carries no return code or message of its own. Z_ZixunListObj
 * collects a page of these, and Frament1 merges them into the list that backs its adapter.
 */
package com.evmenex.quhao.entity;

public class Z_ZixunItemObj{
	private String id;
	private String title;
	/**
	 * Image reference for the entry, kept as a plain string.
	 */
	private String images1;
	private String date;
	private String mall;
	private String predict;
	private String collect;
	/**
	 * Both prices are strings, so any arithmetic or comparison on them needs parsing first.
	 */
	private String old_price;
	private String now_price;
	/**
	 * The only int field; it defaults to 0 when never set, while every string field defaults to
	 * null.
	 */
	private int collect_status;
	private String news;
	private String top;
	/**
	 * soldout, overbue and hot are string flags kept exactly as set and null until then.
	 */
	private String soldout;
	private String overbue;
	private String hot;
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
	 * Prints all fifteen fields in declaration order apart from collect_status and the flags,
	 * which sit together near the end.
	 */
	@Override
	public String toString() {
		return "Z_ZixunItemObj [id=" + id + ", title=" + title + ", images1="
				+ images1 + ", date=" + date + ", mall=" + mall + ", predict="
				+ predict + ", collect=" + collect + ", old_price="
				+ old_price + ", now_price=" + now_price + ", collect_status="
				+ collect_status + ", news=" + news + ", top=" + top
				+ ", soldout=" + soldout + ", overbue=" + overbue + ", hot="
				+ hot + "]";
	}
	
	
}
