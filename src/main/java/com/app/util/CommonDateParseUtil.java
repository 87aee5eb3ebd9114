/*
 * Parses dates with a strict yyyy-MM-dd parser and reformats them with the default locale and time
 * zone. When parsing fails, getdate type 2 and getnextmonth fall back to today, while getDate with
 * any other type returns the input unchanged.
 */
package com.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期的解析与格式化
 */
public class CommonDateParseUtil {

	/**
	 * @param date
	 *            日期，开头为yyyy-MM-dd；type为100时也可为毫秒数
	 * @param type
	 *            2：转为"yyyy,MM,dd"，空串或无法解析时为今天；
	 *            100：服务器返回的日期转为"yyyy-MM-dd"，无法解析时原样返回
	 */
	public static String getDate(String date, int type) {
		if (type == 2) {
			Date d = parse(date);
			return date2string(d == null ? new Date() : d, "yyyy,MM,dd");
		}
		// Any type but 2 lands here. An all-digit string, optionally negative, is taken as epoch
		// milliseconds: "86400000" gives 1970-01-02 in a UTC time zone.
		if (date.matches("^-?\\d+$")) {
			return date2string(new Date(Long.parseLong(date)), "yyyy-MM-dd");
		}
		Date d = parse(date);
		return d == null ? date : date2string(d, "yyyy-MM-dd");
	}

	public static String date2string(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * @return date的一个月后，"yyyy-MM-dd"；空串或无法解析时从今天算起
	 */
	public static String getnextmonth(String date) {
		Date d = parse(date);
		Calendar calendar = Calendar.getInstance();
		if (d != null) {
			calendar.setTime(d);
		}
		// Calendar clamps month ends, so from the 31st of January it gives the last day of
		// February.
		calendar.add(Calendar.MONTH, 1);
		return date2string(calendar.getTime(), "yyyy-MM-dd");
	}

	/**
	 * 解析开头的yyyy-MM-dd，失败返回null
	 */
	private static Date parse(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Strict parsing rejects impossible days such as the 30th of February. parse reads only
		// the leading text, so anything after the date is ignored.
		format.setLenient(false);
		try {
			return format.parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

}
