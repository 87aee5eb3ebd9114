/*
 * A serializable type with no fields, so its instances carry no data.
 */
package com.app.util;

import java.io.Serializable;

/**
 * Order.orderOfMembers的元素，没有字段被读取
 */
public class OrderOfMember implements Serializable {

	private static final long serialVersionUID = 1L;

}
