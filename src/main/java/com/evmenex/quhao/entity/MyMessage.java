/*
 * Holds one entry of a message list: an id, the user it belongs to, an unread count, a display
 * name, a text, an image and an update time, all as strings. The six-argument constructor leaves
 * userid null, so code reading getUserid must allow for it.
 */
package com.evmenex.quhao.entity;

public class MyMessage {
	private String id;
	private String userid;//用户id
	/**
	 * Kept as a String, so arithmetic or a zero check on it needs Integer parsing first.
	 */
	private String count;//未读信息的数量
	private String cn_name;//中文名称
	private String mr_text;//文字内容
	private String image;//logo图片
	private String mr_date;//跟新时间

	public MyMessage(String id, String userid, String count, String cn_name, String mr_text, String image, String mr_date) {
		this.id = id;
		this.userid = userid;
		this.count = count;
		this.cn_name = cn_name;
		this.mr_text = mr_text;
		this.image = image;
		this.mr_date = mr_date;
	}

	/**
	 * Takes every field except userid, which stays null.
	 */
	public MyMessage(String id, String count, String cn_name, String mr_text, String image, String mr_date) {
		this.id = id;
		this.count = count;
		this.cn_name = cn_name;
		this.mr_text = mr_text;
		this.image = image;
		this.mr_date = mr_date;
	}
	public MyMessage() {
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCn_name() {
		return cn_name;
	}

	public void setCn_name(String cn_name) {
		this.cn_name = cn_name;
	}

	public String getMr_text() {
		return mr_text;
	}

	public void setMr_text(String mr_text) {
		this.mr_text = mr_text;
	}

	public String getImage() {
		return image;
	}


	public void setImage(String image) {
		this.image = image;
	}


	public String getMr_date() {
		return mr_date;
	}


	public void setMr_date(String mr_date) {
		this.mr_date = mr_date;
	}


	
	
	
}
