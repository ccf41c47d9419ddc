package com.melrelio.app.entity;

/**
 * One product comment. Like the other item classes, it does not extend Z_MainObj.
 */
public class Z_ProComItemObj {

	private String images; // 头像
	private String name;
	private String content;
	private String time;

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
