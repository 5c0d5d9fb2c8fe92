package com.ralsanex.specialhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.ralsanex.specialhouse.bean.City;
import com.ralsanex.specialhouse.bean.FavourateSpecailItem;
import com.ralsanex.specialhouse.bean.Special;
import com.ralsanex.specialhouse.dao.CityDao;
import com.ralsanex.specialhouse.dao.FavourateDao;
import com.ralsanex.utils.SaveUtils;
import com.ralsanex.utils.StringUtil;
import com.ralsanex.utils.SupplementMath;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HelpersTest extends AppTest {

	@Test
	public void stringUtilFormatsAndChecks() throws Exception {
		long time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2012-10-05 14:30").getTime();
		assertEquals("", StringUtil.dataFormat(0, true));
		assertEquals("2012年10月05日 ", StringUtil.dataFormat(time, true));
		assertEquals("10月05日 ", StringUtil.dataFormat(time, false));
		assertEquals("2012年10月05日 14时-16时", StringUtil.getTimeInterval(time, time + 2 * 3600 * 1000));
		assertEquals("", StringUtil.countDown(System.currentTimeMillis() - 1000));
		assertTrue(StringUtil.countDown(System.currentTimeMillis() + 90061000 + 500).startsWith("1天1小时1分"));
		assertTrue(StringUtil.isChineseCharacter("张三"));
		assertFalse(StringUtil.isChineseCharacter("张3"));
		assertTrue(StringUtil.isPhoneNumber("13812345678"));
		assertFalse(StringUtil.isPhoneNumber("14812345678"));
		assertFalse(StringUtil.isPhoneNumber("1381234567"));
		assertFalse(StringUtil.isPhoneNumber(null));
		assertEquals("A 1", StringUtil.ToDBC("Ａ\u3000１"));
		TextView view = new TextView(RuntimeEnvironment.getApplication());
		StringUtil.setText(view, "null");
		assertEquals("", view.getText().toString());
		StringUtil.setText(view, "阳光花园");
		assertEquals("阳光花园", view.getText().toString());
	}

	@Test
	public void supplementMathRoundsUpAtFourDecimals() {
		assertEquals(2, SupplementMath.isIncrease(1.5f));
		assertEquals(2, SupplementMath.isIncrease(2.0f));
		assertEquals(1, SupplementMath.isIncrease(1.00001f));
	}

	@Test
	public void saveUtilsKeepsCityConditionsAndActivationTime() {
		Context context = RuntimeEnvironment.getApplication();
		SaveUtils save = SaveUtils.getSaveUtils(context);
		assertNull(save.getCity());
		City bj = city(1, "bj", "北京");
		save.saveUserLogo(bj);
		assertEquals("北京", save.getCity().city_cn);
		save.saveActivationTime(1000);
		assertEquals(1000 + 30 * 60 * 1000, save.getActivationTime());
		assertNull(save.getConditions(bj));
		save.savaCondtiions(bj, "{\"district\":[{\"id\":101,\"name\":\"朝阳\",\"city\":\"bj\"}]}");
		assertEquals(2, save.getConditions(bj).get("区域").size());
		assertEquals(1, save.getConditions(bj).get("物业").size());
		assertNull(save.getConditions(city(2, "bj", "北京")));
		save.deleteAllCityConditions();
		assertNull(save.getConditions(bj));
		assertEquals("北京", save.getCity().city_cn);
	}

	@Test
	public void baseDaoStoresFindsUpdatesAndDeletesRows() {
		Context context = RuntimeEnvironment.getApplication();
		CityDao cities = new CityDao(context);
		cities.insert(city(1, "bj", "北京"));
		cities.insert(city(1, "sh", "上海"));
		assertEquals(1, cities.totleCount());
		assertEquals("北京", cities.findById(1).city_cn);
		cities.update(city(1, "bj", "北京市"));
		assertEquals("北京市", cities.findAll().get(0).city_cn);
		assertNull(cities.findById(2));
		cities.delete(1);
		assertEquals(0, cities.totleCount());

		Special special = new Special();
		special.id = 9001;
		special.type = "tuangou";
		special.range = "每平米优惠1500元";
		FavourateDao favourites = new FavourateDao(context, "special");
		FavourateSpecailItem item = new FavourateSpecailItem(special);
		favourites.insert(item);
		FavourateSpecailItem stored = favourites.findById(9001);
		assertEquals("每平米优惠1500元", stored.range);
		assertEquals(item.favoriteTime, stored.favoriteTime);
	}

	static City city(int id, String en, String cn) {
		City city = new City();
		city.id = id;
		city.city_en = en;
		city.city_cn = cn;
		return city;
	}
}
