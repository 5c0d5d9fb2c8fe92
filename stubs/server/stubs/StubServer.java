/*
 * Serves every request through one handler, which routes on the Host header (with any port
 * removed) and the path, after merging query and form parameters into one map. A file, JSON or
 * text answer is sent with status 200; no match or a missing file gives 404, and any exception
 * gives 500. start() must run first, because it reads data.json once into the shared data field
 * that the offer and version answers read from. Accounts and sign-ups are kept only in static
 * collections, which the synchronized methods update under the class lock.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the servers the app talks to, which can't be had here: one JDK HTTP server on
 * 127.0.0.1:80 (stubs/hosts maps every host name to it).
 * - api.househub.example: a working replacement of the offers API, computed from stubs/data.json,
 *   and the photo files in stubs/photos.
 * - account/signup/www.usercenter.example: a plain stand-in of the sign-in and sign-up service that
 *   keeps in memory what it was sent.
 * - api.version-notifier.example: the latest-version record and the file it names (stubs/download).
 */
public class StubServer {
	static final String DIR = "stubs/";
	static final String SALT = "YOUR_SIGN_SALT";
	static HttpServer server;
	static JSONObject data;
	static final Map<String, Map<String, String>> accounts = new HashMap<String, Map<String, String>>();
	static final List<Map<String, String>> signups = new ArrayList<Map<String, String>>();
	static final Random random = new Random();

	/** Starts the server once; a second call while it runs does nothing. */
	public static synchronized void start() throws IOException, JSONException {
		if (server != null)
			return;
		if (data == null)
			data = new JSONObject(new String(Files.readAllBytes(new File(DIR + "data.json").toPath()), StandardCharsets.UTF_8));
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException e) {
			return; // another class loader of this JVM serves already
		}
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.createContext("/", StubServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	/** The data the offers API and the version record are computed from. */
	public static JSONObject data() {
		return data;
	}

	/** The activation code last sent, as an SMS would carry it, to this mobile. */
	public static synchronized String activationCode(String username) {
		Map<String, String> account = accounts.get(username);
		return account == null ? null : account.get("code");
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			q.putAll(params(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
			String path = ex.getRequestURI().getPath();
			Object answer;
			if (host.equals("api.househub.example") && path.startsWith("/photos/"))
				answer = new File(DIR + "photos/" + new File(path).getName());
			else if (host.equals("api.househub.example"))
				answer = offers(path, q);
			else if (host.equals("account.usercenter.example"))
				answer = account(q);
			else if (host.equals("signup.usercenter.example"))
				answer = visitSignup(q);
			else if (host.equals("www.usercenter.example"))
				answer = q.get("callback") + "(" + offerSignup(q) + ")";
			else if (host.equals("api.version-notifier.example") && path.startsWith("/download/"))
				answer = new File(DIR + "download/" + new File(path).getName());
			else if (host.equals("api.version-notifier.example"))
				answer = data.getJSONObject("version");
			else
				answer = null;
			byte[] body;
			if (answer instanceof File && ((File) answer).isFile())
				body = Files.readAllBytes(((File) answer).toPath());
			else if (answer == null || answer instanceof File)
				body = null;
			else {
				body = answer.toString().getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			}
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				ex.getResponseBody().write(body);
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	// ---------------------------------------------------------------- offers API

	static Object offers(String path, Map<String, String> q) throws JSONException {
		String act = String.valueOf(q.get("act"));
		if (path.endsWith("/city.php")) {
			if (act.equals("get_city")) {
				JSONArray list = new JSONArray();
				for (JSONObject c : each(data.getJSONArray("cities")))
					list.put(new JSONObject().put("id", c.getInt("id")).put("city_cn", c.getString("city_cn")).put("city_en", c.getString("city_en")));
				return new JSONObject().put("data", list);
			}
			if (act.equals("get_search_condition")) {
				JSONObject city = find(data.getJSONArray("cities"), "city_en", q.get("city_en"));
				if (city == null)
					return new JSONArray();
				JSONArray districts = new JSONArray(), prices = new JSONArray();
				for (JSONObject d : each(city.getJSONArray("districts")))
					districts.put(new JSONObject(d.toString()).put("city", city.getString("city_en")));
				for (JSONObject p : each(data.getJSONArray("price")))
					prices.put(new JSONObject(p.toString()).put("city", city.getString("city_en")));
				return new JSONObject().put("district", districts).put("wuye_type", data.getJSONObject("wuye_type"))
						.put("type", data.getJSONObject("type")).put("price", prices);
			}
			if (act.equals("get_about_eju"))
				return data.getString("about");
			return null;
		}
		if (path.endsWith("/search.php"))
			return search(q);
		if (!path.endsWith("/project.php"))
			return null;
		if (act.equals("get_housetype_info")) {
			for (JSONObject p : each(data.getJSONArray("projects")))
				for (JSONObject h : each(p.getJSONArray("housetypes")))
					if (String.valueOf(h.getInt("id")).equals(q.get("htype_id")))
						return new JSONObject().put("data", new JSONObject().put("name", h.getString("name"))
								.put("project_name", p.getString("name")).put("house_structure", h.getString("structure"))
								.put("building_area", h.getString("area") + "㎡").put("inner_area", h.getString("inner"))
								.put("direction", h.getString("direction")).put("comment", h.getString("comment"))
								.put("pics", photos(h.getJSONArray("pics"))));
			return new JSONArray();
		}
		JSONObject project = find(data.getJSONArray("projects"), "id", q.get("aid"));
		if (project == null)
			return new JSONArray();
		if (act.equals("get_youhui_infos"))
			return offerDetail(project, q);
		if (act.equals("get_project_infos"))
			return projectInfos(project);
		if (act.equals("get_leju_projectdata")) {
			JSONObject info = new JSONObject(project.getJSONObject("info").toString());
			return info.put("address", project.getString("address")).put("district", districtName(project));
		}
		if (act.equals("get_dongtai_infos"))
			return project.getJSONArray("news");
		String[][] texts = { { "get_project_desc", "desc" }, { "get_project_traffic", "traffic" },
				{ "get_project_life_envir", "life_envir" }, { "get_project_other_envir", "other_envir" } };
		for (String[] t : texts)
			if (act.equals(t[0]))
				return new JSONObject().put(t[1], project.getString(t[1]));
		return null;
	}

	/** Filters the offers by city, district, wuye, type, price band and title, then pages them. */
	static JSONObject search(Map<String, String> q) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject offer : each(data.getJSONArray("offers"))) {
			JSONObject p = find(data.getJSONArray("projects"), "id", String.valueOf(offer.getInt("project")));
			if (!matches(q.get("city"), p.getString("city")) || !matches(q.get("district"), String.valueOf(p.getInt("district")))
					|| !matches(q.get("wuye"), p.getString("wuye")) || !matches(q.get("type"), offer.getString("type")))
				continue;
			String band = q.get("price");
			if (band != null && !band.isEmpty()) {
				String[] range = band.split("-");
				int price = p.getInt("price_avg");
				if (price < Integer.parseInt(range[0]) || price >= Integer.parseInt(range[1]))
					continue;
			}
			String title = q.get("title");
			if (title != null && !title.trim().isEmpty() && !p.getString("name").contains(title.trim()))
				continue;
			found.add(listItem(offer, p));
		}
		int count = Integer.parseInt(q.getOrDefault("count", "10")), page = Integer.parseInt(q.getOrDefault("page", "1"));
		JSONArray pageItems = new JSONArray();
		for (int i = (page - 1) * count; i >= 0 && i < found.size() && i < page * count; i++)
			pageItems.put(found.get(i));
		return new JSONObject().put("total", found.size()).put("data", pageItems);
	}

	static boolean matches(String wanted, String value) {
		return wanted == null || wanted.isEmpty() || wanted.equals(value);
	}

	static JSONObject listItem(JSONObject offer, JSONObject p) throws JSONException {
		JSONObject city = find(data.getJSONArray("cities"), "city_en", p.getString("city"));
		JSONObject item = new JSONObject().put("type", offer.getString("type")).put("id", p.getInt("id"))
				.put("city", city.getString("city_cn")).put("district", districtName(p)).put("name", p.getString("name"))
				.put("sale_count", offer.getString("sale_count")).put("status", status(offer))
				.put("price_off", offer.getString("price_off")).put("people_count", offer.getInt("people_count"))
				.put("photo", photos(p.getJSONArray("photos")).getString(0)).put("range", offer.getString("range"));
		for (String key : new String[] { "rule_id", "voucher_id" })
			if (offer.has(key))
				item.put(key, offer.getInt(key));
		return item;
	}

	static Object offerDetail(JSONObject p, Map<String, String> q) throws JSONException {
		String key = q.containsKey("voucher_id") ? "voucher_id" : "rule_id";
		JSONObject offer = null;
		for (JSONObject o : each(data.getJSONArray("offers")))
			if (o.has(key) && String.valueOf(o.getInt(key)).equals(q.get(key)) && o.getInt("project") == p.getInt("id"))
				offer = o;
		if (offer == null)
			return new JSONArray();
		long start = time(offer, "start_days"), end = time(offer, "end_days");
		JSONObject detail = new JSONObject().put("project_name", p.getString("name")).put("address", p.getString("address"))
				.put("sc_price", String.valueOf(p.getInt("price_avg"))).put("kfs", p.getString("developer"))
				.put("open_date", p.getString("open_date")).put("project_feature", offer.getJSONArray("features"))
				.put("start_time", start).put("end_time", end).put("kf_baoming", offer.getString("kf_baoming"))
				.put("zx_baoming", offer.getString("zx_baoming")).put("photo", photos(p.getJSONArray("photos")))
				.put("title", offer.optString("title"));
		String type = offer.getString("type");
		if (type.equals("tuangou"))
			detail.put("tuangou_info", new JSONObject().put("rate", offer.getString("rate")).put("unit", offer.getString("unit")));
		if (type.equals("jingmai"))
			detail.put("fy_num", offer.getString("fy_num"));
		if (type.equals("equan")) {
			detail.put("equan_info", new JSONObject().put("num", offer.getString("num")).put("sale_num", offer.getString("sale_num"))
					.put("begin_time", start).put("end_time", end));
			JSONArray users = new JSONArray();
			for (JSONObject b : each(offer.getJSONArray("buyers")))
				users.put(new JSONObject().put("mobile", b.getString("mobile")).put("buy_date", b.getString("date")));
			detail.put("equan_userinfo", users);
		}
		if (type.equals("houseshow") && offer.has("buyers")) {
			JSONArray users = new JSONArray();
			for (JSONObject b : each(offer.getJSONArray("buyers")))
				users.put(new JSONObject().put("create_time", b.getString("date")).put("mobile", new JSONObject().put("mobile", b.getString("mobile"))));
			detail.put("houseshow_info", users);
		}
		return detail;
	}

	static JSONObject projectInfos(JSONObject p) throws JSONException {
		JSONArray pics = new JSONArray(), types = new JSONArray();
		JSONArray urls = photos(p.getJSONArray("photos"));
		for (int i = 0; i < urls.length(); i++)
			pics.put(new JSONObject().put("url", urls.getString(i)));
		for (JSONObject h : each(p.getJSONArray("housetypes")))
			types.put(new JSONObject().put("id", String.valueOf(h.getInt("id"))).put("housetype", h.getString("name"))
					.put("house_construction", h.getString("structure")).put("house_count", h.getInt("count"))
					.put("house_area", h.getString("area")).put("icon_url", photos(h.getJSONArray("pics")).getString(0)));
		return new JSONObject().put("project_name", p.getString("name")).put("address", p.getString("address"))
				.put("price_avg", String.valueOf(p.getInt("price_avg"))).put("partner_name", p.getString("developer"))
				.put("open_date", p.getString("open_date")).put("pics", pics).put("housetypes", types);
	}

	/** Offers hold their times in days from now, so each status stays what the data means. */
	static long time(JSONObject offer, String key) throws JSONException {
		return System.currentTimeMillis() / 1000 + offer.getLong(key) * 24 * 3600;
	}

	static String status(JSONObject offer) throws JSONException {
		long now = System.currentTimeMillis() / 1000;
		if (now < time(offer, "start_days"))
			return "未开始";
		return now < time(offer, "end_days") ? "进行中" : "已结束";
	}

	static String districtName(JSONObject p) throws JSONException {
		JSONObject city = find(data.getJSONArray("cities"), "city_en", p.getString("city"));
		return find(city.getJSONArray("districts"), "id", String.valueOf(p.getInt("district"))).getString("name");
	}

	static JSONArray photos(JSONArray names) throws JSONException {
		JSONArray urls = new JSONArray();
		for (int i = 0; i < names.length(); i++)
			urls.put("http://api.househub.example/photos/" + names.getString(i) + ".png");
		return urls;
	}

	// ---------------------------------------------------------------- sign-in and sign-up stand-in

	static synchronized JSONObject account(Map<String, String> q) throws Exception {
		String mod = String.valueOf(q.get("mod"));
		TreeMap<String, String> signed = new TreeMap<String, String>(q);
		signed.remove("sign");
		signed.remove("mod");
		signed.remove("is_client");
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> e : signed.entrySet())
			sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append("=").append(e.getValue());
		if (!md5(sb + SALT).equals(q.get("sign")))
			return fail("-3");
		if (mod.equals("api_clientreg")) {
			if (accounts.containsKey(q.get("username")))
				return fail("该手机号已注册");
			Map<String, String> account = newAccount(q.get("username"));
			account.put("password", q.get("password"));
			return new JSONObject().put("result", "succ").put("reason", "");
		}
		if (mod.equals("api_clientactive")) {
			Map<String, String> account = accounts.get(q.get("username"));
			// Without a username, the account still to activate that this code was sent to.
			if (q.get("username") == null)
				for (Map<String, String> a : accounts.values())
					if (a.get("activated") == null && a.get("code").equals(q.get("auth_code")))
						account = a;
			if (account == null)
				return fail(q.get("username") == null ? "激活码错误" : "用户不存在");
			if (!account.get("code").equals(q.get("auth_code")))
				return fail("激活码错误");
			account.put("activated", "yes");
			return new JSONObject().put("result", "succ").put("info", account.get("uid"));
		}
		if (mod.equals("api_login")) {
			Map<String, String> account = accounts.get(q.get("user_name"));
			if (account == null)
				return fail("用户不存在");
			if (!String.valueOf(account.get("password")).equals(q.get("user_password")))
				return fail("密码错误");
			if (account.get("activated") == null)
				return fail("账号未激活");
			return new JSONObject().put("result", "succ").put("info", account.get("uid"));
		}
		Map<String, String> account = null;
		for (Map<String, String> a : accounts.values())
			if (a.get("uid").equals(q.get("uid")))
				account = a;
		if (account == null)
			return fail("用户不存在");
		if (mod.equals("api_getuserinfobyuid")) {
			JSONObject info = new JSONObject();
			for (String key : new String[] { "realname", "nickname", "email", "identityid", "identity_type", "mobile", "sex" })
				info.put(key, account.get(key));
			return new JSONObject().put("result", "succ").put("info", info);
		}
		if (mod.equals("api_upduserinfo")) {
			for (String key : new String[] { "email", "nickname", "sex" })
				account.put(key, q.get(key));
			return new JSONObject().put("result", "succ");
		}
		return fail("-1");
	}

	static Map<String, String> newAccount(String mobile) {
		Map<String, String> account = new HashMap<String, String>();
		account.put("uid", String.valueOf(100000 + accounts.size()));
		account.put("mobile", mobile);
		account.put("code", String.valueOf(100000 + random.nextInt(900000)));
		for (String key : new String[] { "realname", "nickname", "email", "identityid", "sex" })
			account.put(key, "");
		account.put("identity_type", "identityid");
		accounts.put(mobile, account);
		System.out.println("[stub sms] activation code for " + mobile + ": " + account.get("code"));
		return account;
	}

	static synchronized String visitSignup(Map<String, String> q) {
		if (q.get("signup_name") == null || q.get("signup_name").isEmpty() || q.get("signup_phone") == null || q.get("signup_phone").isEmpty())
			return "0";
		signups.add(q);
		return "1";
	}

	/** succ: an activated account; succ2: an account still to activate; succ1: a new account made for that mobile. */
	static synchronized JSONObject offerSignup(Map<String, String> q) throws JSONException {
		for (Map<String, String> s : signups)
			if (q.get("mobile").equals(s.get("mobile")) && q.get("aid").equals(s.get("aid")))
				return fail("您已报名过该项目");
		signups.add(q);
		Map<String, String> account = accounts.get(q.get("mobile"));
		String result = account == null ? "succ1" : account.get("activated") == null ? "succ2" : "succ";
		if (account == null)
			account = newAccount(q.get("mobile"));
		account.put("realname", q.get("real_name"));
		account.put("identityid", q.get("identityid"));
		return new JSONObject().put("result", result);
	}

	static JSONObject fail(String reason) throws JSONException {
		return new JSONObject().put("result", "fail").put("reason", reason);
	}

	// ---------------------------------------------------------------- helpers

	static List<JSONObject> each(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++)
			list.add(array.getJSONObject(i));
		return list;
	}

	static JSONObject find(JSONArray array, String key, String value) throws JSONException {
		for (JSONObject o : each(array))
			if (o.get(key).toString().equals(value))
				return o;
		return null;
	}

	static Map<String, String> params(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw == null || raw.isEmpty())
			return map;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			map.put(name, eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	static String md5(String s) throws Exception {
		StringBuffer sb = new StringBuffer();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
