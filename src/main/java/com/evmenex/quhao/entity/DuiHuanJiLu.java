/*
 * Holds one exchange record: title, image, wool amount and time as strings, plus a status. Both
 * argument constructors fill the four strings. The shorter one and the empty one leave status
 * null, so readers of getStatus must check for null before unboxing.
 */
package com.evmenex.quhao.entity;

/**
 * 兑换记录
 * 
 */
public class DuiHuanJiLu {

	private  String title;//标题
	private  String images;//图片
	private  String wool;//羊毛
	private  String time;//时间
	/**
	 * Integer rather than int, so a record built without a status reads as null, not 0.
	 */
	private Integer status;//状态

	public DuiHuanJiLu(String title, String images, String wool,
					   String time, Integer status) {
		this.title = title;
		this.images = images;
		this.wool = wool;
		this.time = time;
		this.status = status;
	}
	
	/**
	 * Leaves status null.
	 */
	public DuiHuanJiLu(String title, String images, String wool,
					   String time) {
		this.title = title;
		this.images = images;
		this.wool = wool;
		this.time = time;
	}
	public DuiHuanJiLu() {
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
