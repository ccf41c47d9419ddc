/*
 * Holds one gift as it was passed to the constructor. The values are read through getters and
 * never change.
 */
package com.melrelio.app.entity;

/**
 * 羊毛兑礼: a gift that can be exchanged for wool.
 */
public class YangMaoDuiLi {
	private String id;
	private String title;
	private String wool; // 所需羊毛
	private String price; // 市场价格
	private String images;

	/**
	 * wool and price are both text, so parse them before any arithmetic.
	 */
	public YangMaoDuiLi(String id, String title, String wool, String price,
			String images) {
		super();
		this.id = id;
		this.title = title;
		this.wool = wool;
		this.price = price;
		this.images = images;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getWool() {
		return wool;
	}

	public String getPrice() {
		return price;
	}

	public String getImages() {
		return images;
	}

}
