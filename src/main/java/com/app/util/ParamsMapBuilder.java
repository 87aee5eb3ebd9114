package com.app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装TaskHandler.execute所需的参数Map
 */
public class ParamsMapBuilder {

	/**
	 * @param url
	 *            请求地址
	 * @param keys
	 *            参数名
	 * @param values
	 *            参数值
	 * @return 含"url"、"keys"、"values"的Map
	 */
	public static Map<String, Object> buildParams(String url, String[] keys,
			String[] values) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("url", url);
		map.put("keys", keys);
		map.put("values", values);
		return map;
	}

}
