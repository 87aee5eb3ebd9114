/*
 * Serializable review record holding text, time added, score and the reviewing member. It has
 * getters only, so nothing in the class assigns the fields.
 */
package com.app.temail;

import java.io.Serializable;
import java.util.Date;

/**
 * 产品评论，score为1-5
 */
public class Comments implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;

	private Date addtime;

	private Integer score;

	private Member member;

	public String getContent() {
		return content;
	}

	public Date getAddtime() {
		return addtime;
	}

	public Integer getScore() {
		return score;
	}

	public Member getMember() {
		return member;
	}

}
