/*
 * Holds a user's phone and login password plus the account, name and password used for
 * withdrawals, all as plain strings. It is built empty and filled through setters. toString prints
 * every field in a fixed bracketed form.
 */
package com.evmenex.quhao.entity;

public class UserInformation {

	String user_phone;
	String user_pwd;
	/**
	 * Set only through setWith_account; there is no constructor taking it.
	 */
	String with_account;//提现用的微信号
	String with_name;//提现用的微信名
	String with_pwd;//用户提现密码
	
	public UserInformation() {
		super();
	}
	
	public String getUser_phone() {
		return user_phone;
	}
	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}
	public String getUser_pwd() {
		return user_pwd;
	}
	public void setUser_pwd(String user_pwd) {
		this.user_pwd = user_pwd;
	}
	public String getWith_account() {
		return with_account;
	}
	public void setWith_account(String with_account) {
		this.with_account = with_account;
	}
	public String getWith_name() {
		return with_name;
	}
	public void setWith_name(String with_name) {
		this.with_name = with_name;
	}
	public String getWith_pwd() {
		return with_pwd;
	}
	public void setWith_pwd(String with_pwd) {
		this.with_pwd = with_pwd;
	}
	@Override
	public String toString() {
		return "UserInformation [user_phone=" + user_phone + ", user_pwd="
				+ user_pwd + ", with_account=" + with_account + ", with_name="
				+ with_name + ", with_pwd=" + with_pwd + "]";
	}

}
