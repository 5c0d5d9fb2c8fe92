/*
 * Builds request URLs for the housing API, fetches each one as text through
 * HttpConnectionUtils.sendGetRequestForString, and maps the JSON replies onto beans such as City,
 * Condition, Special, HouseType and DongtaiInfo. All methods are static and keep no state. The one
 * exception is the Context-taking parserCondition, which also caches the raw reply through
 * SaveUtils and records the city in AppContext.citys. Error handling differs by method: the simple
 * fetchers pass IOException and JSONException to the caller, while the list parsers catch each
 * field separately so one missing key leaves only that field unset. NoConnectionException is
 * declared and never caught here.
 */
package com.ralsanex.specialhouse.http;

import android.annotation.SuppressLint;
import android.content.Context;

import com.ralsanex.mobile.update.Version;
import com.ralsanex.specialhouse.activity.AppContext;
import com.ralsanex.specialhouse.bean.City;
import com.ralsanex.specialhouse.bean.Condition;
import com.ralsanex.specialhouse.bean.DongtaiInfo;
import com.ralsanex.specialhouse.bean.HouseType;
import com.ralsanex.specialhouse.bean.SpecalResult;
import com.ralsanex.specialhouse.bean.Special;
import com.ralsanex.utils.SaveUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	public static JSONObject getSpecailDetail(Context mContext, Special mSpecial) throws IOException, JSONException, NoConnectionException {

		// Both branches send the project id as aid. The offer id goes to voucher_id when type is
		// "equan" and to rule_id otherwise, so mSpecial.type must be non-null. Example: project 7
		// with rule 12 ends in aid=7&rule_id=12.
		String url = "http://api.househub.example/mobile/project.php?act=get_youhui_infos&aid=" + mSpecial.project_id;
		String urlEnd = "";
		if (mSpecial.type.equals("equan")) {
			urlEnd = "&voucher_id=" + mSpecial.id;
		} else {
			urlEnd = "&rule_id=" + mSpecial.id;
		}
		url += urlEnd;
		String jsonString = HttpConnectionUtils.sendGetRequestForString(mContext, url);
		JSONObject j = new JSONObject(jsonString);
		return j;
	}

	public static JSONObject getProjectInfo(Context mContext, int id) throws IOException, JSONException, NoConnectionException {
		// A reply that is not a JSON object throws JSONException; IOException and
		// NoConnectionException pass straight through to the caller.
		String url = "http://api.househub.example/mobile/project.php?act=get_leju_projectdata&aid=" + id;
		String jsonString = HttpConnectionUtils.sendGetRequestForString(mContext, url);
		JSONObject j = new JSONObject(jsonString);
		return j;
	}

	public static JSONObject getHouseInfo(Context mContext, int id) throws IOException, JSONException, NoConnectionException {
		// Sends the same request as getProjectInfo and returns the same raw object.
		String url = "http://api.househub.example/mobile/project.php?act=get_leju_projectdata&aid=" + id;
		String jsonString = HttpConnectionUtils.sendGetRequestForString(mContext, url);
		JSONObject j = new JSONObject(jsonString);
		return j;
	}

	public static JSONObject getProjectInfoJson(Context mContext, int id) throws IOException, JSONException, NoConnectionException {
		String url = "http://api.househub.example/mobile/project.php?act=get_project_infos&aid=" + id;
		url = url.trim();
		String jsonString = HttpConnectionUtils.sendGetRequestForString(mContext, url);
		JSONObject jsonObject = new JSONObject(jsonString);
		return jsonObject;
	}
	
	public static HouseType getHouse(Context mContext,int id) throws IOException, JSONException, NoConnectionException{
		HouseType house=null;
		String url = "http://api.househub.example/mobile/project.php?act=get_housetype_info&htype_id=" + id;
		String jsonString = HttpConnectionUtils.sendGetRequestForString(mContext, url);
		// The fields sit under the data key. A missing data key throws JSONException before any
		// HouseType is created, so the caller gets an exception rather than null.
		JSONObject jsonObject = new JSONObject(jsonString).getJSONObject("data");
		String inner_area="";
		if (jsonObject != null) {
			house=new HouseType();
			// Each field is read in its own try block. A missing key is logged and leaves only
			// that field at its HouseType default, while the remaining fields are still filled.
			try{
				house.building_area=jsonObject.getString("building_area");
			}catch(Exception e){
				e.printStackTrace();
			}try{
				house.comment=jsonObject.getString("comment");
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				house.projectName=jsonObject.getString("project_name");
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				house.name=jsonObject.getString("name");
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				house.house_structure=jsonObject.getString("house_structure");
			}catch(Exception e){
				e.printStackTrace();
			}try{
				house.direction=jsonObject.getString("direction");
			}catch(Exception e){
				e.printStackTrace();
			}try{
				inner_area=jsonObject.getString("inner_area");
				if (inner_area!=null&&!inner_area.equals("")) {
					inner_area=inner_area+"\u33A1";
				}
				house.inner_area=inner_area;
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				JSONArray array=jsonObject.getJSONArray("pics");
				// The list is created before the loop, so a bad element keeps the pictures read
				// before it. A missing pics key throws first and leaves house.pics unassigned.
				house.pics=new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					house.pics.add(array.getString(i));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return house;
	}

	public static List<City> parserCitys(Context mContext) throws JSONException, IOException, NoConnectionException {

		String cityUrl = "http://api.househub.example/mobile/city.php?act=get_city";
		String jsonString = HttpConnectionUtils.sendGetRequestForString(mContext, cityUrl);
		List<City> cities = new ArrayList<City>();
		// Any entry missing id, city_cn or city_en throws JSONException out of the method, so one
		// bad entry discards the whole list.
		JSONArray jsonArray = new JSONObject(jsonString).getJSONArray("data");
		int cityNum = jsonArray.length();
		for (int i = 0; i < cityNum; i++) {
			JSONObject ciJsonObject = jsonArray.getJSONObject(i);
			City city = new City();
			city.id = ciJsonObject.getInt("id");
			city.city_cn = ciJsonObject.getString("city_cn");
			city.city_en = ciJsonObject.getString("city_en");
			cities.add(city);
		}
		return cities;
	}

	public static HashMap<String, ArrayList<Condition>> parserCondition(Context mContext, City city) throws NoConnectionException {
		String Url = "http://api.househub.example/mobile/city.php?act=get_search_condition&city_en=" + city.city_en;
		String jsonString = "";

		// IO errors are only logged and leave jsonString empty. That skips the caching below, and
		// the parse then returns just the catch-all entries. NoConnectionException is not caught
		// and reaches the caller.
		try {
			jsonString = HttpConnectionUtils.sendGetRequestForString(mContext, Url);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Skip server warnings printed before the JSON body
		if (jsonString.startsWith("Warning")) jsonString = jsonString.substring(jsonString.indexOf("{"));

		// A failed download is not cached, so the next visit fetches the conditions again.
		if (jsonString.length() > 0) {
			SaveUtils.getSaveUtils(mContext).savaCondtiions(city, jsonString);
			// The city is recorded in AppContext.citys only together with a cache write, that is,
			// only when some reply text arrived.
			AppContext.citys.add(city);
		}

		// Delegates to the string overload, which repeats the Warning check. The check has no
		// further effect here because the text already starts at the brace.
		return parserCondition(city, jsonString);

	}

	/**
	 * Parses a search-condition reply, either fresh or read back from the cache, into four lists
	 * under the map's four category keys. Each list is seeded with a catch-all entry, so no list
	 * is ever empty, even when parsing fails entirely.
	 */
	public static HashMap<String, ArrayList<Condition>> parserCondition(City city, String jsonString) {
		if (jsonString.startsWith("Warning")) jsonString = jsonString.substring(jsonString.indexOf("{"));

		HashMap<String, ArrayList<Condition>> map = new HashMap<String, ArrayList<Condition>>();
		ArrayList<Condition> districts = new ArrayList<Condition>();
		// The catch-all entry has an empty value, so getSpecials sends its parameter with nothing
		// after the equals sign, for example district= .
		Condition mCondition = new Condition();
		mCondition.city = city.city_en;
		mCondition.value = "";
		mCondition.name = "不限";
		mCondition.type = "district";
		districts.add(mCondition);

		ArrayList<Condition> wuyes = new ArrayList<Condition>();
		mCondition = new Condition();
		mCondition.city = city.city_en;
		mCondition.value = "";
		mCondition.name = "不限";
		mCondition.type = "wuye";
		wuyes.add(mCondition);

		ArrayList<Condition> types = new ArrayList<Condition>();
		mCondition = new Condition();
		mCondition.city = city.city_en;
		mCondition.value = "";
		mCondition.name = "不限";
		mCondition.type = "type";
		types.add(mCondition);

		ArrayList<Condition> prices = new ArrayList<Condition>();
		mCondition = new Condition();
		mCondition.city = city.city_en;
		mCondition.value = "";
		mCondition.name = "不限";
		mCondition.type = "price";
		prices.add(mCondition);

		map.put("区域", districts);
		map.put("物业", wuyes);
		map.put("优惠类型", types);
		map.put("价格", prices);
		JSONObject jsonObject = null;
		// If the text is not a JSON object, the map is returned holding only the four catch-all
		// entries.
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return map;
		}

		// Each of the four sections has its own try block, so a missing or malformed section loses
		// only its own entries. Within a section, entries added before a bad element are kept.
		try {
			JSONArray jsonDistrict = jsonObject.getJSONArray("district");

			if (jsonDistrict != null) {
				int arrayLength = jsonDistrict.length();

				for (int i = 0; i < arrayLength; i++) {
					JSONObject objectDis = jsonDistrict.getJSONObject(i);
					Condition district = new Condition();
					district.city = objectDis.getString("city");
					// A district's numeric id is stored both as the int id and as the string value
					// that later goes into the search query.
					district.id = objectDis.getInt("id");
					district.value = objectDis.getString("id");
					district.name = objectDis.getString("name");
					district.type = "district";
					districts.add(district);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			JSONObject jsonWuye_type = jsonObject.getJSONObject("wuye_type");
			if (jsonWuye_type != null) {

				Iterator<String> keys = jsonWuye_type.keys();

				while (keys.hasNext()) {
					Condition wuye = new Condition();
					String key = keys.next();
					wuye.city = city.city_en;
					// wuye_type is an object that maps id keys to names, so each key becomes both
					// id and value; key "3" gives id 3 and value "3". Keys must be numeric strings
					// for Integer.parseInt.
					wuye.id = Integer.parseInt(key);
					wuye.value = key;
					wuye.name = jsonWuye_type.getString(key);
					wuye.type = "wuye";
					wuyes.add(wuye);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			// Type entries get only a string value and a name; their id stays at the Condition
			// default.
			JSONObject jsonType = jsonObject.getJSONObject("type");
			if (jsonType != null) {

				Iterator<String> keys = jsonType.keys();

				while (keys.hasNext()) {
					Condition wuye = new Condition();
					String key = keys.next();
					wuye.city = city.city_en;
					wuye.value = key;
					wuye.name = jsonType.getString(key);
					wuye.type = "type";
					types.add(wuye);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			JSONArray jsonPrices = jsonObject.getJSONArray("price");

			if (jsonPrices != null) {
				int arrayLength = jsonPrices.length();
				for (int i = 0; i < arrayLength; i++) {
					Condition price = new Condition();
					JSONObject objectPri = jsonPrices.getJSONObject(i);
					// Unlike a district, a price keeps separate id and value, and it is the value
					// that getSpecials sends in the query.
					price.id = objectPri.getInt("id");
					price.city = objectPri.getString("city");
					price.name = objectPri.getString("name");
					price.value = objectPri.getString("value");
					price.type = "price";
					prices.add(price);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return map;
	}

	/**
	 * Turns the conditions into query parameters, fetches one page of search results and maps each
	 * item onto a Special.
	 */
	@SuppressLint("ParserError")
	public static SpecalResult getSpecials(Context mContext, int pageIndex, int count, Condition... conditions) throws NoConnectionException {
		SpecalResult result = new SpecalResult();
		int i = 0;
		StringBuffer sb = new StringBuffer("http://api.househub.example/mobile/search.php?act=search");

		for (i = 0; i < conditions.length; i++) {
			// The city parameter is taken only from the first condition, so all conditions are
			// expected to share one city. With no conditions, no city parameter is sent at all.
			if (i == 0) {
				sb.append("&").append("city=").append(conditions[i].city);
			}
			try {
				// Values are trimmed and UTF-8 encoded, so each condition's value must be
				// non-null. Example: conditions district "12" and price "" for city bj, with page
				// 2 and count 10, give &city=bj&district=12&price=&page=2&count=10.
				sb.append("&").append(conditions[i].type).append("=").append(URLEncoder.encode(conditions[i].value.trim(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		sb.append("&page=" + pageIndex).append("&count=" + count);
		String jsonString = null;
		try {
			jsonString = HttpConnectionUtils.sendGetRequestForString(mContext, sb.toString());
		} catch (IOException e1) {
			// A network failure returns a result flagged STATUE_NETWORK_ERR that has no specials.
			e1.printStackTrace();
			result.reusltId = SpecalResult.STATUE_NETWORK_ERR;
			return result;
		}
		int totleItem = 0;
		JSONArray array = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			totleItem = jsonObject.getInt("total");
			array = jsonObject.getJSONArray("data");
		} catch (JSONException e) {
			e.printStackTrace();
			// Invalid JSON, or a reply missing total or data, yields null instead of a
			// SpecalResult, so callers must check for null as well as reusltId.
			return null;
		}
		int length = array.length();
		ArrayList<Special> specials = new ArrayList<Special>();
		for (i = 0; i < length; i++) {
			JSONObject specialJsonObject = null;
			try {
				specialJsonObject = array.getJSONObject(i);
			} catch (JSONException e1) {
				e1.printStackTrace();
				// A malformed element ends the loop. Items already parsed are kept and still
				// returned with STATUE_OK.
				break;
			}
			Special special = new Special();

			try {
				special.type = specialJsonObject.getString("type");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			try {
				special.city = specialJsonObject.getString("city");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			try {
				// The offer id comes from voucher_id for "equan" items and from rule_id otherwise.
				// If type was missing, equals throws and the silent catch leaves id at its
				// default.
				if (special.type.equals("equan")) {
					special.id = specialJsonObject.getInt("voucher_id");
				} else {
					special.id = specialJsonObject.getInt("rule_id");
				}
			} catch (Exception e) {
			}
			try {
				// The item's own id field is the project id, which getSpecailDetail later sends as
				// aid.
				special.project_id = specialJsonObject.getInt("id");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			try {
				special.district = specialJsonObject.getString("district");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			try {
				special.name = specialJsonObject.getString("name");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			try {
				special.totle = specialJsonObject.getString("sale_count");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			try {
				special.status=specialJsonObject.getString("status");
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				special.price_off = specialJsonObject.getString("price_off");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				special.people_count = specialJsonObject.getInt("people_count");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				special.photo = specialJsonObject.getString("photo");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				special.range = specialJsonObject.getString("range");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Items are added with whatever fields parsed, so partly filled Specials can reach the
			// caller.
			specials.add(special);
		}
		// total is the server's overall match count, not the size of this page, and is what
		// callers can use to work out further pages.
		result.total = totleItem;
		result.reusltId = SpecalResult.STATUE_OK;
		result.currenPageSpecails = specials;
		return result;
	}

	/**
	 * Fetches one unfiltered page for a city. Network errors are reported as STATUE_NETWORK_ERR
	 * and top-level JSON errors as STATUE_JSON_ERR, never as null.
	 */
	public static SpecalResult getRecomendSpecials(Context mContext, int pageIndex, int count, City city) throws NoConnectionException {
		SpecalResult result = new SpecalResult();
		StringBuffer sb = new StringBuffer("http://api.househub.example/mobile/search.php?act=search");

		// Example: city bj, count 10 and page 1 give &city=bj&count=10&page=1.
		sb.append("&").append("city=").append(city.city_en).append("&").append("count=").append(count).append("&").append("page=").append(pageIndex);
		String jsonString = null;
		try {
			jsonString = HttpConnectionUtils.sendGetRequestForString(mContext, sb.toString());
		} catch (IOException e1) {
			result.reusltId = SpecalResult.STATUE_NETWORK_ERR;
			e1.printStackTrace();
			return result;
		}
		int totleItem = 0;
		JSONArray array = null;
		ArrayList<Special> specials = new ArrayList<Special>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			totleItem = jsonObject.getInt("total");
			array = jsonObject.getJSONArray("data");
		} catch (JSONException e) {
			result.reusltId = SpecalResult.STATUE_JSON_ERR;
			e.printStackTrace();
			return result;
		}
		int length = array.length();

		for (int i = 0; i < length; i++) {
			JSONObject specialJsonObject = null;
			try {
				specialJsonObject = array.getJSONObject(i);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			Special special = new Special();

			try {
				special.city = specialJsonObject.getString("city");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			try {
				// id is first taken from rule_id and then replaced by voucher_id below when the
				// item's type is "equan". The later read must stay after the type is read, since
				// it depends on it and overwrites this value.
				special.id = specialJsonObject.getInt("rule_id");
			} catch (Exception e) {
			}
			try {
				special.project_id = specialJsonObject.getInt("id");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			try {
				special.district = specialJsonObject.getString("district");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			try {
				special.name = specialJsonObject.getString("name");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				special.type = specialJsonObject.getString("type");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (special.type.equals("equan")) {
				try {
					special.id = specialJsonObject.getInt("voucher_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			try {
				special.totle = specialJsonObject.getString("sale_count");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			try {
				special.status=specialJsonObject.getString("status");
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				special.price_off = specialJsonObject.getString("price_off");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				special.people_count = specialJsonObject.getInt("people_count");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				special.photo = specialJsonObject.getString("photo");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				special.range = specialJsonObject.getString("range");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			specials.add(special);
		}
		result.reusltId = SpecalResult.STATUE_OK;
		result.total = totleItem;
		result.currenPageSpecails = specials;
		return result;
	}

	public static List<DongtaiInfo> getProjectDongtaiInfo(Context mContext, int projectId) throws IOException, JSONException, NoConnectionException {

		List<DongtaiInfo> list = new ArrayList<DongtaiInfo>();
		String url = "http://api.househub.example/mobile/project.php?act=get_dongtai_infos&aid=" + projectId;
		String jsonString = HttpConnectionUtils.sendGetRequestForString(mContext, url);
		// This endpoint replies with a bare JSON array, not an object wrapping data. Any element
		// missing title, content, creattime or id throws JSONException and discards the whole
		// list.
		JSONArray array = new JSONArray(jsonString);
		if (array != null) {
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONObject object = array.getJSONObject(i);
				DongtaiInfo info = new DongtaiInfo();
				info.title = object.getString("title");
				info.info = object.getString("content");
				info.creatTime = object.getString("creattime");
				info.id = object.getInt("id");
				list.add(info);
			}
		} else {
			return list;
		}

		return list;
	}

	public static String getProjectConfiguration(Context mContext, int projectId) throws IOException, JSONException, NoConnectionException {
		String url = "http://api.househub.example/mobile/project.php?act=get_project_life_envir&aid=" + projectId;
		String jsonString = HttpConnectionUtils.sendGetRequestForString(mContext, url);
		// Returns only the life_envir string. The three project text fetchers below follow the
		// same pattern, each reading its own single key.
		return (new JSONObject(jsonString)).getString("life_envir");

	}

	public static String getProjectDescription(Context mContext, int projectId) throws IOException, JSONException, NoConnectionException {
		String url = "http://api.househub.example/mobile/project.php?act=get_project_desc&aid=" + projectId;
		String jsonString = HttpConnectionUtils.sendGetRequestForString(mContext, url);
		return (new JSONObject(jsonString)).getString("desc");

	}

	public static String getSurroundConfiguration(Context mContext, int projectId) throws IOException, JSONException, NoConnectionException {
		String url = "http://api.househub.example/mobile/project.php?act=get_project_other_envir&aid=" + projectId;
		String jsonString = HttpConnectionUtils.sendGetRequestForString(mContext, url);
		return (new JSONObject(jsonString)).getString("other_envir");

	}

	public static String getTrafficConfiguration(Context mContext, int projectId) throws IOException, JSONException, NoConnectionException {
		String url = "http://api.househub.example/mobile/project.php?act=get_project_traffic&aid=" + projectId;
		String jsonString = HttpConnectionUtils.sendGetRequestForString(mContext, url);
		return (new JSONObject(jsonString)).getString("traffic");

	}

	/**
	 * The caller supplies the full update-check URL. web_url feeds both the setWebsite and
	 * setWebUrl setters, and every key is required, so a missing one throws JSONException.
	 */
	public static Version versionParser(Context mContext, String url) throws JSONException, IOException, NoConnectionException {
		String jsonString = HttpConnectionUtils.sendGetRequestForString(mContext, url);
		JSONObject json = new JSONObject(jsonString);
		Version version = new Version();
		version.setlatestVersionCode(json.getInt("latest_version"));
		version.setWebsite(json.getString("web_url"));
		version.setWebUrl(json.getString("web_url"));
		version.setAppUrl(json.getString("app_url"));
		return version;
	}
	
	public static String getAboutInfo(Context context) throws NoConnectionException {
		String jsonString=null;
		try {
			String url="http://api.househub.example/mobile/city.php?act=get_about_eju";
			 // Returns the raw reply without parsing it; an IO failure is logged and yields null.
			 jsonString = HttpConnectionUtils.sendGetRequestForString(context, url);		
		} catch (IOException e) {
			e.printStackTrace();
		}
		return jsonString;
	}
}
