package com.app.member;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Province / city / district data for the area wheels of its subclasses. The source (R.raw.city2)
 * is a JSON array of provinces {name, code, cities:[{name, code, districts:[{name, code}]}]}; the
 * code is the area id the server understands.
 */
public class BaseActivity extends Activity {

	/** 所有省 */
	protected String[] mProvinceDatas;
	/** key - 省 value - 市 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/** key - 市 value - 区 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/** key - 省+市+区 (省+市, 省 alone for the upper levels) value - area code */
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	protected String mCurrentProviceName = "";
	protected String mCurrentCityName = "";
	protected String mCurrentDistrictName = "";
	protected String mCurrentZipCode = "";

	private InputStream input;

	public void setInput(InputStream input) {
		this.input = input;
	}

	/**
	 * Parses the source given to setInput. The current names and code start at the first
	 * province, its first city and that city's first district.
	 */
	protected void initProvinceDatas() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = input.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			input.close();
			JSONArray provinces = new JSONArray(out.toString("UTF-8"));
			mProvinceDatas = new String[provinces.length()];
			for (int i = 0; i < provinces.length(); i++) {
				JSONObject province = provinces.getJSONObject(i);
				String provinceName = province.getString("name");
				mProvinceDatas[i] = provinceName;
				mZipcodeDatasMap.put(provinceName, province.getString("code"));
				JSONArray cities = province.getJSONArray("cities");
				String[] cityNames = new String[cities.length()];
				for (int j = 0; j < cities.length(); j++) {
					JSONObject city = cities.getJSONObject(j);
					String cityName = city.getString("name");
					cityNames[j] = cityName;
					mZipcodeDatasMap.put(provinceName + cityName, city.getString("code"));
					JSONArray districts = city.getJSONArray("districts");
					String[] districtNames = new String[districts.length()];
					for (int k = 0; k < districts.length(); k++) {
						JSONObject district = districts.getJSONObject(k);
						districtNames[k] = district.getString("name");
						mZipcodeDatasMap.put(provinceName + cityName + districtNames[k], district.getString("code"));
					}
					mDistrictDatasMap.put(cityName, districtNames);
				}
				mCitisDatasMap.put(provinceName, cityNames);
			}
			if (mProvinceDatas.length > 0) {
				mCurrentProviceName = mProvinceDatas[0];
				String[] cities = mCitisDatasMap.get(mCurrentProviceName);
				if (cities.length > 0) {
					mCurrentCityName = cities[0];
					String[] districts = mDistrictDatasMap.get(mCurrentCityName);
					if (districts.length > 0) {
						mCurrentDistrictName = districts[0];
					}
				}
				mCurrentZipCode = mZipcodeDatasMap.get(mCurrentProviceName + mCurrentCityName + mCurrentDistrictName);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
