/*
 * Holds one menu entry: its id, its name and two mobile image values, all as strings set only
 * through the setters. toString labels its output "Z_MenuObj".
 */
package com.melrelio.app.entity;

public class Z_MenuItemObj {
	private String id;
	private String name;
	private String mobile_img;
	/**
	 * A second image value kept alongside mobile_img.
	 */
	private String mobile_img2;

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
