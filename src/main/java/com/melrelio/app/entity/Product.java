/*
 * Mutable holder for one product row, filled field by field through setters and read back through
 * getters. Prices, dates and states are all text, and collect_num is the only numeric field
 * besides id. Because the class is Serializable, every field travels with the object when it is
 * put into a Bundle.
 */
package com.melrelio.app.entity;

import java.io.Serializable;

/**
 * A favourite, an order or a resale row. Serializable, as an order is passed on in a Bundle.
 */
public class Product implements Serializable {

	/**
	 * Held at 1, so a serialized copy still reads back after fields are added. The added fields
	 * take their default values.
	 */
	private static final long serialVersionUID = 1L;

	private String pro_num; // 编号/订单号
	/**
	 * id has a setter but no getter, and so does unique_token.
	 */
	private int id;
	private String unique_token;
	private String pro_img;
	private String pro_name;
	private String store_name; // 商城
	private String pro_date;
	/**
	 * Both prices are text, so any comparison or arithmetic must parse them first.
	 */
	private String pro_old_value; // 原价
	private String pro_value; // 价格
	private String state; // 0 资讯, 其他 羊毛
	private String pro_back; // 返现
	private String pro_back_state; // 返现状态
	private String pro_resell_state; // 转卖状态
	/**
	 * Stays 0 when it is never set.
	 */
	private int collect_num; // 收藏数

	public String getPro_num() {
		return pro_num;
	}

	public void setPro_num(String pro_num) {
		this.pro_num = pro_num;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUnique_token(String unique_token) {
		this.unique_token = unique_token;
	}

	public String getPro_img() {
		return pro_img;
	}

	public void setPro_img(String pro_img) {
		this.pro_img = pro_img;
	}

	public String getPro_name() {
		return pro_name;
	}

	public void setPro_name(String pro_name) {
		this.pro_name = pro_name;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getPro_date() {
		return pro_date;
	}

	public void setPro_date(String pro_date) {
		this.pro_date = pro_date;
	}

	public String getPro_old_value() {
		return pro_old_value;
	}

	public void setPro_old_value(String pro_old_value) {
		this.pro_old_value = pro_old_value;
	}

	public String getPro_value() {
		return pro_value;
	}

	public void setPro_value(String pro_value) {
		this.pro_value = pro_value;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPro_back() {
		return pro_back;
	}

	public void setPro_back(String pro_back) {
		this.pro_back = pro_back;
	}

	public String getPro_back_state() {
		return pro_back_state;
	}

	public void setPro_back_state(String pro_back_state) {
		this.pro_back_state = pro_back_state;
	}

	public String getPro_resell_state() {
		return pro_resell_state;
	}

	public void setPro_resell_state(String pro_resell_state) {
		this.pro_resell_state = pro_resell_state;
	}

	public int getCollect_num() {
		return collect_num;
	}

	public void setCollect_num(int collect_num) {
		this.collect_num = collect_num;
	}

}
