/*
 * Turns a duration in milliseconds into a two-digit minutes:seconds string.
 */
package com.app.util;

public class ParseTimeUtil {
	
	/**
	 * Splits time into days, hours, minutes, seconds and milliseconds by subtracting each larger
	 * unit in turn, then appends only minutes and seconds, each padded to two digits; 3,725,000 ms
	 * is 1 hour, 2 minutes and 5 seconds and returns "02:05".
	 */
	public static String format(long time) {

		int secondMs = 1000; // 1秒=1000毫秒
		int minuteMs = secondMs * 60; // 1分钟=60秒
		int hourMs = minuteMs * 60;// 1小时=60分钟
		int dayMs = hourMs * 24;// 1天=24小时

		StringBuilder sb = new StringBuilder();
		long day = time / dayMs;
		long hours = (time - day * dayMs) / hourMs;
		long minutes = (time - day * dayMs - hourMs * hours) / minuteMs;
		long second = (time - day * dayMs - hourMs * hours - minuteMs * minutes) / secondMs;
		long milliSecond = time - day * dayMs - hourMs * hours - minuteMs * minutes - secondMs * second;

		String strDay = day < 10 ? "0" + day : "" + day; // 天
		String strHour = hours < 10 ? "0" + hours : "" + hours;// 小时
		String strMinute = minutes < 10 ? "0" + minutes : "" + minutes;// 分
		String strSecond = second < 10 ? "0" + second : "" + second;// 秒
		String strMilliSecond = milliSecond < 10 ? "0" + milliSecond : ""
				+ milliSecond;// 毫秒
		strMilliSecond = milliSecond < 100 ? "0" + strMilliSecond
				: "" + strMilliSecond;
		sb.append(strMinute);
		sb.append(":");
		sb.append(strSecond);
		return sb.toString();
	}

}
