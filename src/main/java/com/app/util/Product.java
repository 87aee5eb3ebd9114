/*
 * A serializable product that holds only a name, read through its getter; nothing here sets it.
 */
package com.app.util;

import java.io.Serializable;

/**
 * 产品（ProductDetail.product）
 */
public class Product implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

}
