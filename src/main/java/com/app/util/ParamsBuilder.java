/*
 * Builds signed HTTP request parameters, either as a GET query string or as a POST name-value
 * list. Both paths hand their parallel key and value arrays to buildSignValue and send its result
 * under the name sign. The GET path first adds a token pair read from the loginInfo
 * SharedPreferences, so the token is signed too, while the POST path signs only the caller's
 * pairs. values must be at least as long as keys.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 封装HTTP请求的参数
 */
public class ParamsBuilder {

	/** 签名key */
	private final static String KEY = Config.KEY;
	/**
	 * Name of the signature parameter; it is appended after the signed pairs and is not itself
	 * part of the signed text.
	 */
	private final static String SIGN = "sign";

	/**
	 * URL请求方式，封装参数和签名到GET请求的URL中，并添加token
	 * 
	 * @param keys
	 *            参数名
	 * @param values
	 *            参数值
	 * @param isParamsOrderNeeded
	 *            是否需要参数值排序
	 * @return 按?key=value&key2=value2&sign=签名的形式组织
	 */
	public static String buildParamsString(String[] keys, String[] values,
			boolean isParamsOrderNeeded, String charsetName, Context context) {

		// Each array gets one extra slot at index keys.length for the token, which is filled
		// before signing.
		String[] allkeys = new String[keys.length + 1];
		String[] allvalues = new String[values.length + 1];

		for (int i = 0; i < keys.length; i++) {
			allkeys[i] = keys[i];
			allvalues[i] = values[i];
		}
		allkeys[keys.length] = "token";
		// 获取token
		String tokenid = null;
		// tokenid is read only when islogin finds a stored user name and password; otherwise it
		// stays null and the literal "123" is sent in its place.
		if (islogin(context)) {
			SharedPreferences sp = context.getSharedPreferences("loginInfo", 0);
			tokenid = sp.getString("tokenid", "");
		}
		// 添加到参数中
		if (tokenid == null) {
			allvalues[keys.length] = "123";
		} else {
			allvalues[keys.length] = tokenid;
		}

		// The signature covers the raw values; URL encoding is applied only afterwards, when the
		// query string is built.
		String sign = buildSignValue(allkeys, allvalues, isParamsOrderNeeded);
		StringBuffer sb = new StringBuffer("?");
		StringBuffer sbDebug = new StringBuffer("?");
		// Every pair ends with &, so the sign pair appended after the loop closes the string,
		// giving ?a=1&token=T&sign=S.
		for (int i = 0; i < allkeys.length; i++) {
			try {
				sb.append(allkeys[i] + "=" + URLEncoder.encode(allvalues[i], charsetName)
						+ "&");

				// sbDebug mirrors sb without URL encoding and is used only for the log line below.
				sbDebug.append(allkeys[i] + "=" + allvalues[i] + "&");
			} catch (UnsupportedEncodingException e) {
			}
		}
		try {
			CUCLog.System_out("未编码的value:" + sbDebug.toString());
			sb.append(SIGN + "=" + URLEncoder.encode(sign, charsetName));
		} catch (UnsupportedEncodingException e) {
		}
		return sb.toString();
	}

	// 判断是否登录
	public static boolean islogin(Context context) {
		SharedPreferences sp = context.getSharedPreferences("loginInfo", 0);
		// Login is judged only from local storage: userName and password must both be stored and
		// non-empty.
		if (sp.getString("userName", "") != null
				&& !"".equals(sp.getString("userName", ""))
				&& sp.getString("password", "") != null
				&& !"".equals(sp.getString("password", ""))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 封装参数和签名，用于POST请求
	 * 
	 * @param keys
	 *            参数名
	 * @param values
	 *            参数值
	 * @param isParamsOrderNeeded
	 *            是否需要参数值排序
	 * @return 封装好的键值对
	 */
	public static List<NameValuePair> buildPostParams(String[] keys,
			String[] values, boolean isParamsOrderNeeded) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Unlike the GET path, no token is added here, so only the given pairs are signed and
		// sent, followed by the sign pair.
		String sign = buildSignValue(keys, values, isParamsOrderNeeded);
		for (int i = 0; i < keys.length; i++) {
			NameValuePair nv = new BasicNameValuePair(keys[i], values[i]);
			params.add(nv);
		}
		params.add(new BasicNameValuePair(SIGN, sign));
		return params;
	}

	// 创建md5签名
	private static String buildSignValue(String[] keys, String[] values,
			boolean isParamsOrderNeeded) {
		StringBuffer toSign = new StringBuffer();
		ArrayList<String> params = new ArrayList<String>();
		// 存放参数值，拼接成key=value的字符串，然后放在列表中
		for (int i = 0; i < keys.length; i++) {
			// Each entry is a whole key=value string, so sorting orders pairs by key and then by
			// value; keys {b,a} with values {2,1} sign as a=1&b=2.
			params.add(keys[i] + "=" + values[i]);
		}
		// 根据需要对参数进行排序
		if (isParamsOrderNeeded) {
			Collections.sort(params);
		}
		for (String item : params) {
			toSign.append(item);
			toSign.append("&");
		}
		// 最后一个字符是&，去掉
		toSign.deleteCharAt(toSign.length() - 1);
		String sign = null;
		try {
			// KEY is concatenated straight after the last pair with no separator, and the result
			// of Cipher.MD52 is upper-cased before it is returned.
			sign = Cipher.MD52(toSign.toString() + KEY);
		} catch (NoSuchAlgorithmException e) {
		}
		CUCLog.System_out("待签名数据是：" + toSign.toString());

		return sign.toUpperCase();
	}

}
