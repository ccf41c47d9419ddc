package com.melrelio.app.entity;

/**
 * One banner of the home page. product_id is either a product id (digits) or a URL.
 */
public class Z_ZxHomeItemImage {

	private String image;
	private String product_id;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

}
