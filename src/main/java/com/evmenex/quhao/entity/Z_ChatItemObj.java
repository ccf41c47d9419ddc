/*
 * Holds one chat message as exchanged with Z_DBManager: the message id, sender and receiver names
 * and images, send time, text and recipient id. Z_DBManager writes user_id into the send_id column
 * and reads it back the same way. Queries filter on it and on to_id to find a conversation.
 * toString prints every field except to_id.
 */
package com.evmenex.quhao.entity;

/**
 * 通讯录 里面的热线聊天ITEM对象
 * 
 */
public class Z_ChatItemObj {
	
	/**
	 * Stored in the id column. getLastChatId returns this value from the last row read.
	 */
	private String id;// 信息id
	/**
	 * Saved in the send_id column, so getChatList matches it as the sending side.
	 */
	private String user_id;//谁的信息
	private String send_image;// 发信息的头像
	private String send_cn_name;// 发信息的名字
	private String receive_image;//收信息的头像
	private String receive_cn_name;//收信息的名字
	private String ms_send_date;// 更新时间
	private String ms_text;// 信息
	/**
	 * Saved in the to_id column; getChatList matches it as the receiving side.
	 */
	private String to_id;//本地维护字段，用来存取信息对象

	public String getTo_id() {
		return to_id;
	}

	public void setTo_id(String to_id) {
		this.to_id = to_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getSend_image() {
		return send_image;
	}

	public void setSend_image(String send_image) {
		this.send_image = send_image;
	}

	public String getSend_cn_name() {
		return send_cn_name;
	}

	public void setSend_cn_name(String send_cn_name) {
		this.send_cn_name = send_cn_name;
	}

	public String getReceive_image() {
		return receive_image;
	}

	public void setReceive_image(String receive_image) {
		this.receive_image = receive_image;
	}

	public String getReceive_cn_name() {
		return receive_cn_name;
	}

	public void setReceive_cn_name(String receive_cn_name) {
		this.receive_cn_name = receive_cn_name;
	}

	public String getMs_send_date() {
		return ms_send_date;
	}

	public void setMs_send_date(String ms_send_date) {
		this.ms_send_date = ms_send_date;
	}

	public String getMs_text() {
		return ms_text;
	}

	public void setMs_text(String ms_text) {
		this.ms_text = ms_text;
	}

	/**
	 * Leaves to_id out, so two messages differing only in recipient print the same.
	 */
	@Override
	public String toString() {
		return "Z_ChatItemObj [id=" + id + ", user_id=" + user_id
				+ ", send_image=" + send_image + ", send_cn_name="
				+ send_cn_name + ", receive_image=" + receive_image
				+ ", receive_cn_name=" + receive_cn_name + ", ms_send_date="
				+ ms_send_date + ", ms_text=" + ms_text + "]";
	}
	
}
