/*
 * Serializable purchase-history entry pairing a product id and count with its product detail; only
 * the selection flag can be changed.
 */
package com.app.util;

import java.io.Serializable;

/**
 * 购买历史的一项；warehouse可为null
 */
public class EnquiryInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pid;

	/**
	 * Boxed, so it is null when no value was set, and unboxing it then throws.
	 */
	private Float count;

	/**
	 * 是否选中，只在客户端使用
	 */
	private boolean ischoose;

	private ProductDetail productdetail;

	private Warehouse warehouse;

	public String getPid() {
		return pid;
	}

	public Float getCount() {
		return count;
	}

	public boolean isIschoose() {
		return ischoose;
	}

	public void setIschoose(boolean ischoose) {
		this.ischoose = ischoose;
	}

	public ProductDetail getProductdetail() {
		return productdetail;
	}

	public Warehouse getWarehouse() {
		return warehouse;
	}

}
