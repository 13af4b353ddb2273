package com.galroto.bean;

import java.io.Serializable;

/**
 * One kind (spec) of a product, read by Gson from the product detail: JSON keys "name" and
 * "iconUrl". A non-zero nIconResID shows a local icon instead of iconUrl; bShowTypeName says
 * whether the grid shows the name.
 */
public class ProductTypeInfo implements Serializable {
	private String name = "";
	private String iconUrl = "";
	public int nIconResID = 0;
	public boolean bShowTypeName = true;

	public String getName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
