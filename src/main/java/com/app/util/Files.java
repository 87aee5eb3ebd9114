/*
 * Serializable holder for one product image path that can only be read from outside.
 */
package com.app.util;

import java.io.Serializable;

/**
 * 产品图片文件（ProductDetail.filelist）
 */
public class Files implements Serializable {

	private static final long serialVersionUID = 1L;

	private String filepath;

	public String getFilepath() {
		return filepath;
	}

}
