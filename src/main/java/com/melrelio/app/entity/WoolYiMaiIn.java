/*
 * Holds one wool order row, built by the constructor that matches its kind. Every constructor sets
 * the six shared fields. When another kind is built, the fields of the bought kind stay null and
 * system_time stays 0. A reader must know which kind the row is before calling the getters for one
 * kind.
 */
package com.melrelio.app.entity;

/**
 * One row of the wool orders: bought (order_id, rest_time, system_time, product_id), sold (buyer
 * name, phone and address) or unsold (unique_id, content). Fields of the other two kinds stay
 * null. system_time is the moment the row was parsed, the base of the rest_time countdown.
 */
public class WoolYiMaiIn {
	private String id;
	private String time;
	private String status;
	private String images;
	private String title;
	private String price;

	// 已买
	private String order_id;
	/**
	 * The value is text, so it must be parsed before it is used in the countdown.
	 */
	private String rest_time; // 剩余时间(秒)
	private long system_time;
	private String product_id;

	// 已卖
	private String name;
	/**
	 * Holds the buyer's phone for the sold kind. The field and its getter both use the spelling
	 * phome.
	 */
	private String phome;
	private String province;
	private String city;
	private String area;
	private String detail_address;

	// 未卖
	private String unique_id;
	private String content;

	/**
	 * Bought kind: ten arguments, and the only overload that takes a long, so Java picks it by
	 * argument count and by that long.
	 */
	public WoolYiMaiIn(String id, String time, String status, String images,
			String title, String price, String order_id, String rest_time,
			long system_time, String product_id) {
		super();
		this.id = id;
		this.time = time;
		this.status = status;
		this.images = images;
		this.title = title;
		this.price = price;
		this.order_id = order_id;
		this.rest_time = rest_time;
		this.system_time = system_time;
		this.product_id = product_id;
	}

	/**
	 * Sold kind: twelve strings. It differs from the unsold overload only by argument count, so
	 * passing eight strings calls the unsold constructor instead.
	 */
	public WoolYiMaiIn(String id, String time, String status, String images,
			String title, String price, String name, String phome,
			String province, String city, String area, String detail_address) {
		super();
		this.id = id;
		this.time = time;
		this.status = status;
		this.images = images;
		this.title = title;
		this.price = price;
		this.name = name;
		this.phome = phome;
		this.province = province;
		this.city = city;
		this.area = area;
		this.detail_address = detail_address;
	}

	/**
	 * Unsold kind: eight strings. Here order_id, rest_time and product_id stay null, and
	 * system_time stays 0.
	 */
	public WoolYiMaiIn(String id, String time, String status, String images,
			String title, String price, String unique_id, String content) {
		super();
		this.id = id;
		this.time = time;
		this.status = status;
		this.images = images;
		this.title = title;
		this.price = price;
		this.unique_id = unique_id;
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public String getTime() {
		return time;
	}

	public String getStatus() {
		return status;
	}

	public String getImages() {
		return images;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getRest_time() {
		return rest_time;
	}

	/**
	 * Returns 0 for rows that were not built as the bought kind.
	 */
	public long getSystem_time() {
		return system_time;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getName() {
		return name;
	}

	public String getPhome() {
		return phome;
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

	public String getDetail_address() {
		return detail_address;
	}

	public String getUnique_id() {
		return unique_id;
	}

	public String getContent() {
		return content;
	}

}
