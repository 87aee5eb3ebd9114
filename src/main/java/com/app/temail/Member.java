/*
 * Serializable holder of a name and an avatar value, with getters only; nothing in the class
 * assigns them.
 */
package com.app.temail;

import java.io.Serializable;

/**
 * 会员（评论人、订单的买卖双方）
 */
public class Member implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String avatar;

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

}
