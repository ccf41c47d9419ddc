/*
 * Wraps a list of Z_ZxHomeItemImage entries; the list field is package-private and the setter
 * stores the reference passed in without copying.
 */
package com.melrelio.app.entity;

import java.util.ArrayList;

public class Z_ZxHomeImage extends Z_MainObj {

	ArrayList<Z_ZxHomeItemImage> zxHomeItemImages;

	public ArrayList<Z_ZxHomeItemImage> getZxHomeItemImages() {
		return zxHomeItemImages;
	}

	public void setZxHomeItemImages(ArrayList<Z_ZxHomeItemImage> zxHomeItemImages) {
		this.zxHomeItemImages = zxHomeItemImages;
	}

	@Override
	public String toString() {
		return "Z_ZxHomeImage [zxHomeItemImages=" + zxHomeItemImages + "]";
	}

	
	
	

}
