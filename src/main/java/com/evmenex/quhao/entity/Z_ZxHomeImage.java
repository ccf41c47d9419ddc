/*
 * Carries the header image list fetched by JsonUtil.getZXHomeImages. Frament1 takes that list only
 * when the return code is neither null nor "0".
 */
package com.evmenex.quhao.entity;

import java.util.ArrayList;

public class Z_ZxHomeImage extends Z_MainObj{
	ArrayList<Z_ZxHomeItemImage> zxHomeItemImages;

	public ArrayList<Z_ZxHomeItemImage> getZxHomeItemImages() {
		return zxHomeItemImages;
	}

	public void setZxHomeItemImages(
			ArrayList<Z_ZxHomeItemImage> zxHomeItemImages) {
		this.zxHomeItemImages = zxHomeItemImages;
	}

	@Override
	public String toString() {
		return "Z_ZxHomeImage [zxHomeItemImages=" + zxHomeItemImages + "]";
	}
	
	
}
