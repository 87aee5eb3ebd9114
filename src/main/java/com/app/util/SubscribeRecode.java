/*
 * A serializable subscription record that pairs an id with the supplier quote it follows. Both
 * fields are read-only here.
 */
package com.app.util;

import java.io.Serializable;

/**
 * 行情订阅记录
 */
public class SubscribeRecode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private Product_Supplier ps;

	public String getId() {
		return id;
	}

	public Product_Supplier getPs() {
		return ps;
	}

}
