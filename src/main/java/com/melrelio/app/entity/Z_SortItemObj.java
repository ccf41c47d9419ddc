/*
 * Holds one sort entry as plain strings: an id, a name and two mobile image values. Each field is
 * set and read on its own, with no validation.
 */
package com.melrelio.app.entity;

public class Z_SortItemObj extends Z_MainObj {
	
	private String id;
	private String name;
	
	private String mobile_img;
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

	/**
	 * Any field that was never set prints as null, because string concatenation renders a null
	 * reference that way.
	 */
	@Override
	public String toString() {
		return "Z_SortItemObj [id=" + id + ", name=" + name + ", mobile_img=" + mobile_img + ", mobile_img2="
				+ mobile_img2 + "]";
	}
	
	
	
	
	
}
