package com.galroto.bean;

import java.io.Serializable;

/**
 * One photo of a product, read by Gson from the product detail: JSON keys "id" and "imgUrl".
 */
public class ProductImgData implements Serializable {
	private String id = "";
	private String imgUrl = "";

	public String getId() {
		return id;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
