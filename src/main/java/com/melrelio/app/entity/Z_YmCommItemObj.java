package com.melrelio.app.entity;

/**
 * One comment on a listing of 羊毛铺. Like the other item classes, it does not extend Z_MainObj.
 */
public class Z_YmCommItemObj {

	private String name;
	private String content;
	private String images; // 头像
	private String time;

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

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
