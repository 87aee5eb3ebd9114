/*
 * A serializable warehouse record: an id, a name, a float stock level and the supplier quote for
 * that warehouse. Everything is exposed through getters only.
 */
package com.app.util;

import java.io.Serializable;

/**
 * 仓库，含库存和该仓库的报价
 */
public class Warehouse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String warehousename;

	private float stock;

	private Product_Supplier product_supplier;

	public String getId() {
		return id;
	}

	public String getWarehousename() {
		return warehousename;
	}

	public float getStock() {
		return stock;
	}

	public Product_Supplier getProduct_supplier() {
		return product_supplier;
	}

}
