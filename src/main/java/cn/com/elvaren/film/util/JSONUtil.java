/*
 * Builds per-district cinema lists for one city from the cinema JSON array held in DataUtil, and
 * registers every city it meets into DataUtil's city map and name list. getCinemaByCityId calls
 * containsCity on each entry before checking its city id, so cities are collected from all
 * entries, not only the matching ones. The results are stored in DataUtil and also returned.
 */
package cn.com.elvaren.film.util;

import cn.com.elvaren.film.bean.Cinema;
import cn.com.elvaren.film.bean.City;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

	/**
	 * 获取某城市内的所有影院
	 * 1.获取所有有该城市的影院
	 * 2.设置当前城市的所有影院
	 * 3.获取当前城市所有影院的区县名称
	 * */

	public static HashMap<String, ArrayList<Cinema>> getCinemaByCityId(String areaCode) {
		JSONArray array = DataUtil.getAllCinemas();
		HashMap<String, ArrayList<Cinema>> disctCinemas = new HashMap<String, ArrayList<Cinema>>();
		int length = array.length();
		ArrayList<String> disctNameList = new ArrayList<String>();
		try {
			for (int i = 0; i < length; i++) {
				JSONObject json = array.getJSONObject(i);
				containsCity(json);
				// json.get returns the raw value, so a cityId held as a number never equals the
				// areaCode string.
				if (areaCode.equals(json.get("cityId"))) {
					String disctName = json.getString("districtName");
					// The name list keeps districts in the order they are first seen, and each
					// district's list in the map is created only once.
					if (!disctNameList.contains(disctName)) {
						disctNameList.add(disctName);
						disctCinemas.put(disctName, new ArrayList<Cinema>());
					}
					// When showCount is present it is passed as a string; otherwise the shorter
					// Cinema constructor is used.
					if (json.has("showCount")) {
						disctCinemas.get(disctName).add(
								new Cinema(json.getString("cinemaName"), json
										.getString("cinemaId"), json
										.getString("address"), disctName, json
										.getString("cinemaType"), json
										.getInt("showCount") + ""));
					} else {
						disctCinemas.get(disctName).add(
								new Cinema(json.getString("cinemaName"), json
										.getString("cinemaId"), json
										.getString("address"), disctName, json
										.getString("cinemaType")));
					}
				}
			}
			// Any exception, such as a missing field, skips both stores, yet the partly filled map
			// is still returned.
			DataUtil.setDisctNames(disctNameList);
			DataUtil.setCinemaMap(disctCinemas);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return disctCinemas;
	}
	
	/**
	 * 判断该仓库中是否有此城市，如果没有，加入
	 * 
	 * */
	private static void containsCity(JSONObject json) {
		HashMap<String, City> citys = DataUtil.getAllCities();
		String cityName;
		try {
			// The 市 character is removed, so names with and without it share one key.
			cityName = json.getString("cityName").replace("市", "");
		
			if (citys.get(cityName) == null) {
				citys.put(cityName,
						new City(json.getString("cityId"), cityName));
				DataUtil.getAllCityName().add(cityName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 根据属性值得到相应数据。
	 * */
	public static String getProperty(JSONObject json, String prop) {
		// Stays null when prop is missing from json.
		String ret = null;
		try {
			ret = json.getString(prop);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
