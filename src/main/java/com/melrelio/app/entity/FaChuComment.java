/*
 * Holds one posted comment as it was given to the constructor. No setter exists, so the values are
 * fixed once the object is built.
 */
package com.melrelio.app.entity;

/**
 * 发出的评论: a comment I posted. type is text; callers parse it as an integer.
 */
public class FaChuComment {
	private String type;
	private String product_id;
	private String date;
	private String product; // 商品名
	private String content;
	/**
	 * Unlike type, status is already an int and needs no parsing.
	 */
	private int status;

	public FaChuComment(String type, String product_id, String date,
			String product, String content, int status) {
		super();
		this.type = type;
		this.product_id = product_id;
		this.date = date;
		this.product = product;
		this.content = content;
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getDate() {
		return date;
	}

	public String getProduct() {
		return product;
	}

	public String getContent() {
		return content;
	}

	public int getStatus() {
		return status;
	}

}
