/*
 * Holds one received comment as it was passed to the constructor, with no setters to change it
 * afterwards.
 */
package com.melrelio.app.entity;

/**
 * 收到的评论: a comment I received. type is text; callers parse it as an integer.
 */
public class ShouDaoComment {
	private String type;
	private String product_id;
	private String product_name;
	private String image; // 头像
	private String name;
	/**
	 * The date is stored as given, and its format is never checked.
	 */
	private String date;
	private String content;

	/**
	 * All seven arguments are strings, so swapping product_name and name compiles without error
	 * and shows the wrong text.
	 */
	public ShouDaoComment(String type, String product_id, String product_name,
			String image, String name, String date, String content) {
		super();
		this.type = type;
		this.product_id = product_id;
		this.product_name = product_name;
		this.image = image;
		this.name = name;
		this.date = date;
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public String getDate() {
		return date;
	}

	public String getContent() {
		return content;
	}

}
