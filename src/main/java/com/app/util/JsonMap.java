/*
 * Turns JSON text into Java maps and lists: getlistForJson parses an array and passes each
 * element's text through getMapForJson, which copies the top-level keys of one object into a
 * HashMap.
 */
package com.app.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonMap {
	public static void main(String[] args) {
	}
	
	static String loginJson="[{'member':{'address':'','areacode1':'','areacode2':'','areaid':0,'avatar':'','company':'测试','companynumber':'测试','companytype':1,'concernedid':0,'email':'','fax':'-','gender':false,'id':4,'mainproduct':'','mobile':'13800000000','name':'测试','phone':'-','qq':'','reference':'','status':1},'result':'success','resultValue':'登录成功！'}]";

	public static Map<String, Object> getMapForJson(String jsonStr) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonStr);

			Iterator<String> keyIter = jsonObject.keys();
			String key;
			Object value;
			Map<String, Object> valueMap = new HashMap<String, Object>();
			while (keyIter.hasNext()) {
				key = keyIter.next();
	
				
				// Only top-level keys are copied, and nested objects and arrays stay as org.json
				// values.
				value = jsonObject.get(key);
				// For the key topicimage with a value containing "http", every backslash is
				// doubled, so a\b becomes a\\b, and the value is stored as a String.
				if (value.toString().contains("http")&&key.equals("topicimage")) 
				value=value.toString().replace("\\", "\\\\");
				valueMap.put(key, value);
				
			}

			return valueMap;
		} catch (Exception e) {

			// Text that is not a JSON object yields null rather than an exception.
			return null;
		}

	}

	public List<Map<String, Object>> getlistForJson(String jsonStr) {
		List<Map<String, Object>> list = null;
		try {

			JSONObject jsonObject;
			JSONArray jsonArray = new JSONArray(jsonStr);
			list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each element must be a JSON object. A failure stops the loop and returns the
				// list built so far, or null if the array itself could not be parsed.
				jsonObject = (JSONObject) jsonArray.get(i);
				list.add(getMapForJson(jsonObject.toString()));

			}
			return list;
		} catch (Exception e) {

		}
		return list;

	}

}
