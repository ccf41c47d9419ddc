/*
 * Holds one tip-off exactly as it was passed to the single constructor. There are no setters, so
 * every field keeps that value for the life of the object.
 */
package com.melrelio.app.entity;

/**
 * 我的爆料: one tip-off. status is text; callers parse it as an integer.
 */
public class Disclose {
	private String id;
	private String date;
	private String uid;
	private String productId;
	private String content;
	private String uname;
	private String reply; // 小编回复
	private String reason; // 爆料理由
	private String status;
	private String wool; // 奖励羊毛

	/**
	 * All ten arguments are strings, so passing them out of order still compiles and silently
	 * swaps fields. For example, passing reason before reply swaps those two.
	 */
	public Disclose(String id, String date, String uid, String productId,
			String content, String uname, String reply, String reason,
			String status, String wool) {
		super();
		this.id = id;
		this.date = date;
		this.uid = uid;
		this.productId = productId;
		this.content = content;
		this.uname = uname;
		this.reply = reply;
		this.reason = reason;
		this.status = status;
		this.wool = wool;
	}

	public String getDate() {
		return date;
	}

	public String getProductId() {
		return productId;
	}

	public String getContent() {
		return content;
	}

	public String getReply() {
		return reply;
	}

	public String getReason() {
		return reason;
	}

	public String getStatus() {
		return status;
	}

	public String getWool() {
		return wool;
	}

}
