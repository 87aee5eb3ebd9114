/*
 * Serializable holder for a brand name that can only be read from outside.
 */
package com.app.util;

import java.io.Serializable;

/**
 * 品牌（ProductDetail.brand）
 */
public class Brand implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

}
