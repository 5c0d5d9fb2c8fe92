/*
 * Exercises the app's helper classes directly under Robolectric: string formatting and checks, the
 * rounding helper, the preferences store, the DAO layer, the connectivity checks, the JSON parser
 * against the stub server, and the scrolling ticker's drawing. Each test builds its inputs with
 * the small factories at the bottom (city, network, firstRowY). Results are read back through the
 * same public helpers the app uses, so a value stored by one call is checked by a later read
 * instead of by looking into storage.
 */
package com.ralsanex.specialhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.ralsanex.specialhouse.bean.City;
import com.ralsanex.specialhouse.bean.FavourateSpecailItem;
import com.ralsanex.specialhouse.bean.ScrollText;
import com.ralsanex.specialhouse.bean.Special;
import com.ralsanex.specialhouse.dao.CityDao;
import com.ralsanex.specialhouse.dao.FavourateDao;
import com.ralsanex.specialhouse.http.ConnectionManager;
import com.ralsanex.specialhouse.http.JsonParser;
import com.ralsanex.specialhouse.widget.ScrollTextView;
import com.ralsanex.utils.SaveUtils;
import com.ralsanex.utils.StringUtil;
import com.ralsanex.utils.SupplementMath;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubServer;

public class HelpersTest extends AppTest {

	@Test
	public void stringUtilFormatsAndChecks() throws Exception {
		long time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2012-10-05 14:30").getTime();
		// A zero time counts as no date and formats to an empty string.
		assertEquals("", StringUtil.dataFormat(0, true));
		assertEquals("2012年10月05日 ", StringUtil.dataFormat(time, true));
		assertEquals("10月05日 ", StringUtil.dataFormat(time, false));
		// The end is two hours after 14:30, so the interval reads from hour 14 to hour 16, with
		// the minutes dropped from both ends.
		assertEquals("2012年10月05日 14时-16时", StringUtil.getTimeInterval(time, time + 2 * 3600 * 1000));
		// A deadline already past gives an empty countdown.
		assertEquals("", StringUtil.countDown(System.currentTimeMillis() - 1000));
		// 90061000 ms is 86400000 + 3600000 + 60000 + 1000, that is one day, one hour, one minute
		// and one second. The extra 500 ms covers the time spent before countDown reads the clock,
		// so the day, hour and minute parts still come out as 1. Only the prefix is checked
		// because the rest depends on that elapsed time.
		assertTrue(StringUtil.countDown(System.currentTimeMillis() + 90061000 + 500).startsWith("1天1小时1分"));
		assertTrue(StringUtil.isChineseCharacter("张三"));
		assertFalse(StringUtil.isChineseCharacter("张3"));
		// Eleven digits alone are not enough: the next number differs only in its second digit and
		// is refused, a ten-digit number is refused, and null gives false.
		assertTrue(StringUtil.isPhoneNumber("13812345678"));
		assertFalse(StringUtil.isPhoneNumber("14812345678"));
		assertFalse(StringUtil.isPhoneNumber("1381234567"));
		assertFalse(StringUtil.isPhoneNumber(null));
		// Full-width letters, digits and the ideographic space come back as their half-width
		// forms.
		assertEquals("A 1", StringUtil.ToDBC("Ａ\u3000１"));
		TextView view = new TextView(RuntimeEnvironment.getApplication());
		// The literal text "null" is shown as empty, while ordinary text is set unchanged.
		StringUtil.setText(view, "null");
		assertEquals("", view.getText().toString());
		StringUtil.setText(view, "阳光花园");
		assertEquals("阳光花园", view.getText().toString());
	}

	@Test
	public void supplementMathRoundsUpAtFourDecimals() {
		// Any fraction rounds up, so 1.5 gives 2 and a whole 2.0 stays 2. 1.00001 gives 1 because
		// a fraction below the fourth decimal is ignored.
		assertEquals(2, SupplementMath.isIncrease(1.5f));
		assertEquals(2, SupplementMath.isIncrease(2.0f));
		assertEquals(1, SupplementMath.isIncrease(1.00001f));
	}

	@Test
	public void saveUtilsKeepsCityConditionsAndActivationTime() {
		Context context = RuntimeEnvironment.getApplication();
		SaveUtils save = SaveUtils.getSaveUtils(context);
		// No city is saved at the start because the host application clears the SaveUtils
		// singleton before the app starts.
		assertNull(save.getCity());
		City bj = city(1, "bj", "北京");
		save.saveUserLogo(bj);
		assertEquals("北京", save.getCity().city_cn);
		save.saveActivationTime(1000);
		// Saving 1000 reads back as 1000 + 1800000, so the stored value is the time plus a
		// 30-minute window, not the input itself.
		assertEquals(1000 + 30 * 60 * 1000, save.getActivationTime());
		assertNull(save.getConditions(bj));
		// The JSON holds one district, yet the region list has two entries and a property list
		// with one entry appears. The lists returned hold more than the saved JSON.
		save.savaCondtiions(bj, "{\"district\":[{\"id\":101,\"name\":\"朝阳\",\"city\":\"bj\"}]}");
		assertEquals(2, save.getConditions(bj).get("区域").size());
		assertEquals(1, save.getConditions(bj).get("物业").size());
		// Conditions are keyed by the city id, not by its name: a city with id 2 and the same
		// names finds nothing.
		assertNull(save.getConditions(city(2, "bj", "北京")));
		// Deleting all conditions leaves the saved city in place.
		save.deleteAllCityConditions();
		assertNull(save.getConditions(bj));
		assertEquals("北京", save.getCity().city_cn);
	}

	@Test
	public void baseDaoStoresFindsUpdatesAndDeletesRows() {
		Context context = RuntimeEnvironment.getApplication();
		CityDao cities = new CityDao(context);
		cities.insert(city(1, "bj", "北京"));
		// A second insert with the same id adds no row, so the count stays 1 and the first name is
		// kept.
		cities.insert(city(1, "sh", "上海"));
		assertEquals(1, cities.totleCount());
		assertEquals("北京", cities.findById(1).city_cn);
		// update matches the row by id and replaces its fields.
		cities.update(city(1, "bj", "北京市"));
		assertEquals("北京市", cities.findAll().get(0).city_cn);
		assertNull(cities.findById(2));
		cities.delete(1);
		assertEquals(0, cities.totleCount());

		Special special = new Special();
		special.id = 9001;
		special.type = "tuangou";
		special.range = "每平米优惠1500元";
		// The favourites DAO works on its own named table. The item keeps the offer's id, so
		// findById(9001) returns the range text and the favourite time that the item carried.
		FavourateDao favourites = new FavourateDao(context, "special");
		FavourateSpecailItem item = new FavourateSpecailItem(special);
		favourites.insert(item);
		FavourateSpecailItem stored = favourites.findById(9001);
		assertEquals("每平米优惠1500元", stored.range);
		assertEquals(item.favoriteTime, stored.favoriteTime);
	}

	@Test
	public void networkChecksReadTheActiveNetwork() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The default Robolectric connectivity state counts as connected.
		assertTrue(ConnectionManager.isConnect(context));
		shadowOf(connectivity).setActiveNetworkInfo(network("WIFI"));
		assertTrue(ConnectionManager.isWifi(context));
		shadowOf(connectivity).setActiveNetworkInfo(network("MOBILE"));
		assertFalse(ConnectionManager.isWifi(context));
		// With no active network both checks give false.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(ConnectionManager.isConnect(context));
		assertFalse(ConnectionManager.isWifi(context));
	}

	/**
	 * Builds a connected NetworkInfo and sets its type name by reflection, the one field in which
	 * the WIFI and MOBILE cases differ.
	 */
	static NetworkInfo network(String typeName) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 0, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", typeName);
		return info;
	}

	@Test
	public void houseInfoIsTheAskedProjectsAndAFailedConditionsDownloadIsNotKept() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("上海市浦东新区浦江路18号", JsonParser.getHouseInfo(context, 5101).getString("address"));
		City bj = city(1, "bj", "北京");
		// With the stub server down the conditions download fails. The finally block restarts the
		// server even if the call throws, so the following steps still have one.
		StubServer.stop();
		try {
			JsonParser.parserCondition(context, bj);
		} finally {
			StubServer.start();
		}
		// The failed download stored nothing for the city. Once the server is back, a new call
		// returns the full list of four regions.
		assertNull(SaveUtils.getSaveUtils(context).getConditions(bj));
		assertEquals(4, JsonParser.parserCondition(context, bj).get("区域").size());
	}

	@Test
	public void tickerKeepsItsPlaceWhenTextsAreAdded() {
		ScrollTextView ticker = new ScrollTextView(RuntimeEnvironment.getApplication(), null);
		// Zero measure specs are UNSPECIFIED, which gives the ticker a measured size before rows
		// are added and drawn.
		ticker.measure(0, 0);
		ArrayList<ScrollText> rows = new ArrayList<ScrollText>();
		for (int i = 0; i < 5; i++) {
			ScrollText row = new ScrollText();
			row.number = "1390000000" + i;
			row.action = "购买了";
			row.data = "E金券";
			rows.add(row);
		}
		ticker.addScrollTexts(rows);
		// Fourteen steps move the rows away from their starting place, so a reset caused by the
		// second add would show in the check below.
		for (int i = 0; i < 14; i++)
			ticker.upDataOnce();
		float before = firstRowY(ticker);
		ticker.addScrollTexts(rows);
		// Adding the same rows again must leave the first drawn row at the same y, within 0.01.
		assertEquals(before, firstRowY(ticker), 0.01f);
	}

	/**
	 * Draws the ticker onto a bare canvas and returns the y of the first text that Robolectric
	 * recorded.
	 */
	static float firstRowY(ScrollTextView ticker) {
		Canvas canvas = new Canvas();
		ticker.draw(canvas);
		return shadowOf(canvas).getDrawnTextEvent(0).y;
	}

	/**
	 * Only the id and the two names are set; the other tests reuse this factory.
	 */
	static City city(int id, String en, String cn) {
		City city = new City();
		city.id = id;
		city.city_en = en;
		city.city_cn = cn;
		return city;
	}
}
