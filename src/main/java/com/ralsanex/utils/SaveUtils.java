/*
 * Persists user data in two private SharedPreferences files through one lazily created shared
 * instance. The main file holds free-form text, an activation deadline and the last chosen city.
 * The second file caches each city's filter-condition JSON. Conditions are stored as raw strings
 * and are only parsed into maps by JsonParser when read back, so getConditions returns null until
 * savaCondtiions has written a string for that city. Every write commits synchronously.
 */
package com.ralsanex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ralsanex.specialhouse.bean.City;
import com.ralsanex.specialhouse.bean.Condition;
import com.ralsanex.specialhouse.http.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 保存用户信息
 */
public class SaveUtils {

	SharedPreferences sp;
	SharedPreferences citys_sp;

	public static SaveUtils self = null;

	public static SaveUtils getSaveUtils(Context context) {
		if (self == null) {
			self = new SaveUtils(context);
		}

		return self;
	}

	private SaveUtils(Context context) {
		sp = context.getSharedPreferences("leju", Context.MODE_PRIVATE);
		citys_sp = context.getSharedPreferences("leju_city",
				Context.MODE_PRIVATE);
	}

	/**
	 * 数据激活时间 保存当前时间的30分钟之后
	 * 
	 * @param time
	 */
	public void saveActivationTime(long time) {
		Editor edit = sp.edit();
		// Stores a deadline rather than the given instant: passing 1,000,000 ms stores 1,000,000 +
		// 1,800,000 = 2,800,000 ms.
		edit.putLong("activationtime", time + (1000 * 60 * 30));
		edit.commit();
	}
	
	public void saveText(String key,String value){
		Editor edit=sp.edit();
		edit.putString(key, value);
		edit.commit();
	}
	
	public String getText(String key){
		String value=sp.getString(key,null);
		return value;		
	}

	public long getActivationTime() {
		long time = sp.getLong("activationtime", 0);
		return time;
	}

	/**
	 * 用户当前的城市
	 * 
	 * @param city
	 */
	public void saveUserLogo(City city) {
		Editor edit = sp.edit();
		edit.putInt("id", city.id);
		edit.putString("city_cn", city.city_cn);
		edit.putString("city_en", city.city_en);
		edit.commit();
	}

	/**
	 * 读取用户最近一次的城市
	 */
	public City getCity() {
		City city = null;
		String city_en = sp.getString("city_en", null);
		String city_cn = sp.getString("city_cn", null);
		int id = sp.getInt("id", 0);
		// A city is rebuilt only when both names are stored; a missing id alone falls back to 0.
		if (city_cn != null && city_en != null) {
			city = new City();
			city.id = id;
			city.city_cn = city_cn;
			city.city_en = city_en;
		}
		return city;
	}

	/**
	 * 缓存城市筛选条件
	 * 
	 * @param city
	 * @param cotent
	 */
	public void savaCondtiions(City city, String cotent) {
		Editor edit = citys_sp.edit();
		// The key joins the English name and the id, so a city "abc" with id 7 is stored under
		// "abc7"; getConditions must build the same key.
		edit.putString(city.city_en + city.id, cotent);
		edit.commit();
	}

	/**
	 * 读取城市筛选条件列表
	 * 
	 * @param city
	 */
	public HashMap<String, ArrayList<Condition>> getConditions(City city) {

		HashMap<String, ArrayList<Condition>> citys = null;
		String bussinessconditionInfo = citys_sp.getString(city.city_en
				+ city.id, null);
		if (bussinessconditionInfo != null) {
			citys = JsonParser.parserCondition(city, bussinessconditionInfo);
		}
		return citys;
	}

	public void deleteAllCityConditions() {
		Editor edit = citys_sp.edit();
		edit.clear().commit();
	}
}
