/*
 * Holds one row as three strings behind plain getters and setters; each field stays null until
 * set, and nothing is checked or converted.
 */
package com.app.tuanhua;

/**
 * 易币明细的一行：说明、时间、变动值（带+/-）
 */
public class Jifenpojo {

	private String title;

	private String time;

	/**
	 * Kept as the given text, so no arithmetic happens here.
	 */
	private String opervalue;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getOpervalue() {
		return opervalue;
	}

	public void setOpervalue(String opervalue) {
		this.opervalue = opervalue;
	}

}
