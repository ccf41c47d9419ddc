/*
 * Carries the login reply: the inherited envelope fields report the outcome, and setters fill in
 * the user fields. Only id, name, images and token can be read back. The other fields are set but
 * have no getter.
 */
package com.melrelio.app.entity;

/**
 * Login reply: the envelope plus the user fields of data[0]. review and baol are numeric; every
 * other field is text, so a JSON null arrives as "null".
 */
public class Z_LoginObj extends Z_MainObj {

	/**
	 * Here id is a String, unlike the int id of Product.
	 */
	private String id;
	private String name;
	private String images; // 头像
	private String date;
	private String password;
	private String extract_password; // 提现密码
	private String email;
	private String phone;
	private String wool; // 羊毛
	private String total_money;
	private String use_money;
	private String level;
	private String token;
	private String account; // 提现账号
	private String account_name;
	/**
	 * review and baol stay 0 if the parser never sets them, so a 0 cannot be told apart from a
	 * missing value.
	 */
	private int review;
	private int baol; // 爆料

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

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setExtract_password(String extract_password) {
		this.extract_password = extract_password;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setWool(String wool) {
		this.wool = wool;
	}

	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}

	public void setUse_money(String use_money) {
		this.use_money = use_money;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAccount_name(String account_name) {
		this.account_name = account_name;
	}

	public void setReview(int review) {
		this.review = review;
	}

	public void setBaol(int baol) {
		this.baol = baol;
	}

}
