/*
 * Static string helpers. One trims trailing zeros from a decimal string, one formats a float to
 * two places, and three are regex checks on typed input.
 */
package com.app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Tool {

	/**
	 * 去掉小数末尾多余的0和小数点，如"12.50"为"12.5"，"3.0"为"3"
	 */
	public static String subZeroAndDot(String s) {
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");
			s = s.replaceAll("[.]$", "");
		}
		return s;
	}

	/**
	 * 保留两位小数（四舍五入）
	 */
	public static String twoFloat(float f) {
		// Float.toString gives the shortest decimal that reproduces the float, so 2.675f rounds
		// from "2.675" to "2.68" instead of from its binary value.
		return new BigDecimal(Float.toString(f)).setScale(2,
				RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 11位手机号码
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 4位数字验证码
	 */
	public static boolean isyanzhengma(String code) {
		return code.matches("^\\d{4}$");
	}

	/**
	 * 6-12位字母或数字
	 */
	public static boolean isuserstrisok(String str) {
		return str.matches("^[A-Za-z0-9]{6,12}$");
	}

}
