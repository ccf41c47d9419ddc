/*
 * Describes one menu entry by id, display name and two image strings: one for the normal state and
 * one for the unclicked state. All fields start null and are filled only through setters.
 */
package com.evmenex.quhao.entity;

/**
 * 我的页面的菜单子项
 * 
 */
public class Z_MenuItemObj {

	private String id;
	private String name;//中文名称
	/**
	 * Paired with mobile_img2, so a view shows one image or the other depending on whether the
	 * entry is selected.
	 */
	private String mobile_img;//logo图片
	private String mobile_img2;//未点击状态
	
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile_img() {
		return mobile_img;
	}

	public void setMobile_img(String mobile_img) {
		this.mobile_img = mobile_img;
	}

	public String getMobile_img2() {
		return mobile_img2;
	}

	public void setMobile_img2(String mobile_img2) {
		this.mobile_img2 = mobile_img2;
	}

	@Override
	public String toString() {
		return "Z_MenuObj [id=" + id + ", name=" + name + ", mobile_img="
				+ mobile_img + ", mobile_img2=" + mobile_img2 + "]";
	}

}
