/*
 * Holds one exchange record: its title, images, wool and time as strings, plus an optional status.
 * The four-argument constructor leaves status null, the five-argument one sets it, and the
 * no-argument one leaves every field null for the setters to fill.
 */
package com.melrelio.app.entity;

/**
 * 兑换纪录实体
 *
 */
public class DuiHuanJiLu {
	private String title;
	private String images;
	private String wool;
	private String time;
	/**
	 * Boxed Integer, so null means no status was given, unlike an int that would default to 0.
	 */
	private Integer status;
	public DuiHuanJiLu(String title, String images, String wool, String time) {
		super();
		this.title = title;
		this.images = images;
		this.wool = wool;
		this.time = time;
	}
	
	
	public DuiHuanJiLu(String title, String images, String wool, String time,
			Integer status) {
		super();
		this.title = title;
		this.images = images;
		this.wool = wool;
		this.time = time;
		this.status = status;
	}


	public DuiHuanJiLu() {
		super();
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImages() {
		return images;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public String getWool() {
		return wool;
	}
	public void setWool(String wool) {
		this.wool = wool;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
	
}
