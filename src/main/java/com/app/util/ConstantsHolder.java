/*
 * Keeps process-wide session state in static fields: a cookie string, user identity values, a
 * location pair, login flags and one shared HTTP client, each read and written through static
 * getters and setters. Two lookups are built lazily on first use: a list of five Config endpoints,
 * and a map from path fragments to screen titles that getUrlTitle searches by substring. Because
 * the class is an Activity, it also provides islogin, an instance method that reads saved
 * credentials from SharedPreferences. Unlike the static members, islogin needs a live Activity
 * context.
 */
package com.app.util;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class ConstantsHolder extends Activity {
	/**
	 * Begins with a slash and has no trailing one; getDirName returns it unchanged.
	 */
	private static final String DIR_NAME = "/tuanhua";
	/**
	 * Public and also wrapped by an accessor pair, so callers may set it directly or through
	 * setNeedRefread. It starts false.
	 */
	public static boolean isNeedRefread=false;
	public static boolean isNeedRefread() {
		return isNeedRefread;
	}

	public static void setNeedRefread(boolean isNeedRefread) {
		ConstantsHolder.isNeedRefread = isNeedRefread;
	}

	/**
	 * These session values stay null until their setters run, and their getters return null before
	 * that.
	 */
	private static String cookieStr;
	private static String mid;
	private static String nlat;
	private static String nlog;
	private static String registerAdreess;

	public static String getRegisterAdreess() {
		return registerAdreess;
	}

	public static void setRegisterAdreess(String registerAdreess) {
		ConstantsHolder.registerAdreess = registerAdreess;
	}

	/**
	 * The list, map and client are all null until the first call to their getters creates them.
	 */
	private static List<String> ajaxUrl;
	private static Map<String, Object> URLMap;
	private static DefaultHttpClient client;
	private static boolean isLogin = false;// 记录用户在本次运行过程中是否登录过
	private static String password;
	private static String user_mobile;

	public ConstantsHolder() {
	}

	/**
	 * Returns true only when both "userName" and "password" are stored as non-empty strings in the
	 * private "loginInfo" preferences. If it is called on an instance that the system did not
	 * start, there is no base context to read the preferences from.
	 */
	public boolean islogin() {
		SharedPreferences sp = getSharedPreferences("loginInfo",
				android.content.Context.MODE_PRIVATE);
		// An absent key reads as the default "", so a missing name or password counts as not
		// logged in.
		if (sp.getString("userName", "") != null
				&& !"".equals(sp.getString("userName", ""))) {
			if (sp.getString("password", "") != null
					&& !"".equals(sp.getString("password", ""))) {

				return true;
			} else
				return false;
		} else
			return false;

	}

	private static String User_IdCard;
	private static String User_ID;
	private static String User_Name;

	private static String Serial_no;
	/**
	 * Fixed values that are exposed only through getCall_by, getMobileUserId and getDesKey.
	 */
	private static final String Call_by = "M";
	private static final String Mobile_User_Id = "test";
	private static final String DES_KEY = "com.app.tuanhua";

	/**
	 * Built on the first call from Config's values at that moment. The same list object is
	 * returned each time, so a caller that adds or removes entries changes what every later caller
	 * sees.
	 */
	public static List<String> getAjaxUrl() {
		if (ajaxUrl == null) {
			ajaxUrl = new ArrayList<String>();
			ajaxUrl.add(Config.cannelurl);
			ajaxUrl.add(Config.xiadan);
			ajaxUrl.add(Config.fabuxunjia);
			ajaxUrl.add(Config.uploadUserInfo);
			ajaxUrl.add(Config.uploadurl);
		}
		return ajaxUrl;
	}

	/**
	 * Replaces the shared list. Passing null makes the next getAjaxUrl call rebuild the five
	 * default entries.
	 */
	public static void setAjaxUrl(List<String> ajaxUrl) {
		ConstantsHolder.ajaxUrl = ajaxUrl;
	}

	/**
	 * Maps a path fragment under "bmobile/" to the Chinese screen title that getUrlTitle returns.
	 * The map is built once and returned as the same shared instance each time.
	 */
	public static Map<String, Object> getURLMap() {
		if (URLMap == null) {
			URLMap = new HashMap<String, Object>();
			URLMap.put("bmobile/mattention/concernedProductList", "关注的产品");
			URLMap.put("bmobile/mattention/supplierInfo", "供应商详情");
			URLMap.put("bmobile/mattention/indexP", "新增产品关注");
			URLMap.put("bmobile/mattention/indexG", "新增供应商关注");
			URLMap.put("bmobile/mattention/historyPrice", "历史价格");
			URLMap.put("bmobile/mattention/skuDetail", "产品详情");
			URLMap.put("bmobile/mdiscover/orderSheet", "填写订单");
			URLMap.put("bmobile/mdiscover/faxunjia", "填写询价单");
			URLMap.put("bmobile/mattention/hisNotice", "历史公告");
			URLMap.put("bmobile/mgoods/editProduct", "编辑产品");
			URLMap.put("bmobile/mgoods/addProduct", "新增产品");
			URLMap.put("bmobile/mdiscover/inquirySheet", "我的询价单");
			URLMap.put("bmobile/mdiscover/inquirySheetDetail", "询价单详情");
			URLMap.put("bmobile/mdiscover/quotpriceList", "看报价");
			URLMap.put("bmobile/mdiscover/offerProduct", "收到的询价");
			URLMap.put("bmobile/mdiscover/poSheet", "采购单");
			URLMap.put("bmobile/mdiscover/orderDetail", "采购单详情");
			URLMap.put("bmobile/mdiscover/SaleSheet", "销售单");
			URLMap.put("bmobile/mdiscover/saleDetail", "销售单详情");
			URLMap.put("bmobile/mdiscover/quoteForm", "报价详情");
			URLMap.put("bmobile/mdiscover/supplierOfferDetails", "报价单详情");
			URLMap.put("bmobile/mdiscover/addSheet", "新增询价");
			URLMap.put("bmobile/member/userinfo", "个人信息");
			URLMap.put("bmobile/member/scoreDetails", "我的易币");
			URLMap.put("bmobile/member/messageInfo", "信息中心");
			URLMap.put("bmobile/address/index", "地址管理");
			URLMap.put("bmobile/address/add", "添加地址");
			URLMap.put("bmobile/address/edit", "编辑地址");
			URLMap.put("bmobile/member/setting", "设置");
			URLMap.put("bmobile/member/myNoticed", "我的公告");
			URLMap.put("bmobile/member/addNotice", "新增公告");
			URLMap.put("bmobile/member/tuijiaguanlid", "推荐管理");
		}
		return URLMap;
	}

	/**
	 * Returns the title of the first map key that appears anywhere in the url, or null if no key
	 * matches. A null url throws when contains is called on it.
	 */
	public static String getUrlTitle(String url) {
		String title = null;
		Map<String, Object> urls = getURLMap();
		for (Map.Entry<String, Object> entry : urls.entrySet()) {
			// HashMap iteration order is unspecified, so when two keys both occur the one found
			// first is not fixed. For example, ".../bmobile/mdiscover/inquirySheetDetail" contains
			// both "bmobile/mdiscover/inquirySheet" and "bmobile/mdiscover/inquirySheetDetail".
			if (url.contains(entry.getKey())) {
				title = entry.getValue().toString();
				break;
			}
		}
		return title;
	}

	public static String getCall_by() {
		return Call_by;
	}

	/**
	 * Creates the client once and hands the same instance to every caller. A thread-safe
	 * connection manager lets that single client serve concurrent requests, with at most 100
	 * connections in total, a 30000 ms connect timeout and a 30000 ms read timeout, over HTTP/1.1.
	 */
	public static DefaultHttpClient getClient() {
		if (client == null) {
			client = new DefaultHttpClient();
			HttpParams params = new BasicHttpParams();
			// 设置最大连接数、连接超时和 Socket 超时
			ConnManagerParams.setMaxTotalConnections(params, 100);
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			HttpConnectionParams.setSoTimeout(params, 30000);
			// 只注册 HTTP 模式
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			SchemeRegistry schReg = new SchemeRegistry();
			// Only the "http" scheme on port 80 is registered, so this client cannot execute an
			// https URL.
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			ClientConnectionManager conManager = new ThreadSafeClientConnManager(
					params, schReg);
			// The client built here, with the configured manager and params, is the one stored and
			// returned.
			client = new DefaultHttpClient(conManager, params);
		}
		return client;
	}

	public static String getCookieStr() {
		return cookieStr;
	}

	public static String getDesKey() {
		return DES_KEY;
	}

	public static String getDirName() {
		return DIR_NAME;
	}

	public static String getMid() {
		return mid;
	}

	public static String getMobileUserId() {
		return Mobile_User_Id;
	}

	public static String getNlat() {
		return nlat;
	}

	public static String getNlog() {
		return nlog;
	}

	public static String getPassword() {
		return password;
	}

	public static String getSerial_no() {
		return Serial_no;
	}

	public static String getUser_ID() {
		return User_ID;
	}

	public static String getUser_IdCard() {
		return User_IdCard;
	}

	public static String getUser_mobile() {
		return user_mobile;
	}

	public static String getUser_Name() {
		return User_Name;
	}

	/**
	 * An in-memory flag that starts false each time the process starts. It is separate from
	 * islogin, which checks credentials saved on the device.
	 */
	public static boolean isLogin() {
		return isLogin;
	}

	public static void setCookieStr(String cookieStr) {
		ConstantsHolder.cookieStr = cookieStr;
	}

	public static void setLogin(boolean isLogin) {
		ConstantsHolder.isLogin = isLogin;
	}

	public static void setMid(String mid) {
		ConstantsHolder.mid = mid;
	}

	public static void setNlat(String nlat) {
		ConstantsHolder.nlat = nlat;
	}

	public static void setNlog(String nlog) {
		ConstantsHolder.nlog = nlog;
	}

	public static void setPassword(String password) {
		ConstantsHolder.password = password;
	}

	/**
	 * The parameter name differs in case from the field, so assigning to the field needs no class
	 * prefix. Like the other setters, it accepts any value, including null.
	 */
	public static void setSerial_no(String serial_no) {
		Serial_no = serial_no;
	}

	public static void setUser_ID(String user_ID) {
		User_ID = user_ID;
	}

	public static void setUser_IdCard(String user_IdCard) {
		User_IdCard = user_IdCard;
	}

	public static void setUser_mobile(String user_mobile) {
		ConstantsHolder.user_mobile = user_mobile;
	}

	public static void setUser_Name(String user_Name) {
		User_Name = user_Name;
	}
}
