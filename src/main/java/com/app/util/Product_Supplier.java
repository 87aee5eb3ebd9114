/*
 * A serializable supplier quote for one product. It holds an id, the product id and detail it
 * belongs to, three float prices and an area string. Only the price and temaiprice have setters,
 * so every other field keeps whatever value the object was created with.
 */
package com.app.util;

import java.io.Serializable;

/**
 * 供应商的产品报价：平台价、特卖价、市场价
 */
public class Product_Supplier implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	/**
	 * ProductDetail的id，作为extra "pid"以getString读取，所以是String
	 */
	private String pid;

	private ProductDetail productdetail;

	private float price;

	private float temaiprice;

	private float supperprice;

	private String areaStr;

	public String getId() {
		return id;
	}

	public String getPid() {
		return pid;
	}

	public ProductDetail getProductdetail() {
		return productdetail;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getTemaiprice() {
		return temaiprice;
	}

	public void setTemaiprice(float temaiprice) {
		this.temaiprice = temaiprice;
	}

	public float getSupperprice() {
		return supperprice;
	}

	public String getAreaStr() {
		return areaStr;
	}

}
