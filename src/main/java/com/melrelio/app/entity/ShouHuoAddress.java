/*
 * Holds one delivery address, fixed at construction and read back through getters. Because it is
 * Serializable, it can be put into a Bundle.
 */
package com.melrelio.app.entity;

import java.io.Serializable;

/**
 * 收货地址. Serializable, as it is passed on in a Bundle. The constructor takes mobile after area.
 */
public class ShouHuoAddress implements Serializable {

	/**
	 * Held at 1, so serialized copies keep reading back as long as the set of fields stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String province;
	private String city;
	private String area;
	private String mobile;
	private String detail; // 详细地址

	/**
	 * Every argument is a String, so swapping mobile and detail compiles without error.
	 */
	public ShouHuoAddress(String id, String name, String province, String city,
			String area, String mobile, String detail) {
		super();
		this.id = id;
		this.name = name;
		this.province = province;
		this.city = city;
		this.area = area;
		this.mobile = mobile;
		this.detail = detail;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
	}

	public String getMobile() {
		return mobile;
	}

	public String getDetail() {
		return detail;
	}

}
