package com.ralsanex.specialhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;

import com.ralsanex.specialhouse.activity.MainActivity;
import com.ralsanex.specialhouse.activity.R;
import com.ralsanex.specialhouse.activity.RecommendActivity;
import com.ralsanex.specialhouse.activity.SelecteCityActivity;
import com.ralsanex.specialhouse.bean.City;
import com.ralsanex.utils.SaveUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BrowseTest extends AppTest {

	static MainActivity openCity(int position) {
		SelecteCityActivity start = Robolectric.buildActivity(SelecteCityActivity.class).setup().get();
		ListView cities = (ListView) start.findViewById(R.id.selectedcity_listview);
		waitFor(() -> cities.getAdapter().getCount() > 0);
		tapRow(cities, position);
		return next(start, MainActivity.class);
	}

	@Test
	public void choosingACityOpensItsOffers() {
		MainActivity main = openCity(0);
		RecommendActivity offers = (RecommendActivity) MainActivity.manager.getCurrentActivity();
		assertEquals("bj", SaveUtils.getSaveUtils(main).getCity().city_en);
		waitFor(() -> offers.listAdapter.getCount() == 5);
		assertEquals("北京.优惠信息", text(offers, R.id.head_title));
		assertNotNull(SaveUtils.getSaveUtils(main).getConditions((City) main.getIntent().getSerializableExtra("city")));
	}
}
