package com.galroto.bean;

import java.io.Serializable;

/**
 * One promotion of a product, read by Gson from the product detail: JSON keys "id", "type" (a
 * number; promotions of one kind share it), "typeName" (the kind's label), "title" and "content"
 * (the rules).
 */
public class ProductActInfo implements Serializable {
	private String id = "";
	private int type = 0;
	private String typeName = "";
	private String title = "";
	private String content = "";

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
