package com.app.util;

public class ParseTimeUtil {
	
	public static String format(long time) {

		int s = 1000; // 1秒=1000毫秒
		int h = s * 60; // 1分钟=60秒
		int t = h * 60;// 1小时=60分钟
		int d = t * 24;// 1天=24小时

		StringBuilder sb = new StringBuilder();
		long day = time / d;
		long hours = (time - day * d) / t;
		long minutes = (time - day * d - t * hours) / h;
		long second = (time - day * d - t * hours - h * minutes) / s;
		long milliSecond = time - day * d - t * hours - h * minutes - s * second;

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
