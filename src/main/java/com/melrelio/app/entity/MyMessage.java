/*
 * Holds one message entry: an id, the sender's user ID, a count, a name, the text, an image and a
 * date, all kept as strings. Three constructors cover the cases: the seven-argument one sets every
 * field, the six-argument one leaves userid null, and the no-argument one leaves every field null
 * for the setters.
 */
package com.melrelio.app.entity;

public class MyMessage {



	private String id;
	private String userid;
	/**
	 * Kept as a String, so callers must parse it themselves before doing any arithmetic.
	 */
	private String count;
	
	private String cn_name;
	private String mr_text;
	private String image;
	private String mr_date;
	

	public MyMessage(String id, String userid, String count, String cn_name,
			String mr_text, String image, String mr_date) {
		super();
		this.id = id;
		this.userid = userid;
		this.count = count;
		this.cn_name = cn_name;
		this.mr_text = mr_text;
		this.image = image;
		this.mr_date = mr_date;
	}

	/**
	 * Same field order as the seven-argument constructor, minus userid, which stays null.
	 */
	public MyMessage(String id, String count, String cn_name, String mr_text,
			String image, String mr_date) {
		super();
		this.id = id;
		this.count = count;
		this.cn_name = cn_name;
		this.mr_text = mr_text;
		this.image = image;
		this.mr_date = mr_date;
	}

	public MyMessage() {
		super();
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
