/*
 * A display helper that cuts a string to maxLen characters plus an ellipsis and turns null into an
 * empty string.
 */
package com.app.util;

public class Utils {

	/**
	 * 截取显示用的字符串，超过maxLen时截断并加"..."，null返回""
	 */
	public static String cutString(String s, int maxLen) {
		if (s == null) {
			return "";
		}
		if (s.length() <= maxLen) {
			return s;
		}
		return s.substring(0, maxLen) + "...";
	}

}
