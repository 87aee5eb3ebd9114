/*
 * Serializable cart row linking a product detail, a supplier price entry and a warehouse. Only the
 * type, quantity and selection flag can be changed from outside.
 */
package com.app.util;

import java.io.Serializable;

/**
 * 购物车的一行。type 0为平台价（ps.price），1为特卖价（ps.temaiprice）
 */
public class Cart implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private int type;

	/**
	 * A float, so fractional quantities multiply straight into the price totals.
	 */
	private float num;

	/**
	 * 是否选中，只在客户端使用
	 */
	private boolean ischoose;

	private ProductDetail pd;

	private Product_Supplier ps;

	private Warehouse warehouse;

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public float getNum() {
		return num;
	}

	public void setNum(float num) {
		this.num = num;
	}

	public boolean isIschoose() {
		return ischoose;
	}

	public void setIschoose(boolean ischoose) {
		this.ischoose = ischoose;
	}

	public ProductDetail getPd() {
		return pd;
	}

	public Product_Supplier getPs() {
		return ps;
	}

	public Warehouse getWarehouse() {
		return warehouse;
	}

}
