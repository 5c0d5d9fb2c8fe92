package com.ralsanex.specialhouse;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.ralsanex.specialhouse.activity.R;
import com.ralsanex.specialhouse.activity.SelecteCityActivity;
import com.ralsanex.specialhouse.bean.City;
import com.ralsanex.specialhouse.dao.CityDao;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void launcherListsAndStoresTheCities() {
		SelecteCityActivity activity = Robolectric.buildActivity(SelecteCityActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.selectedcity_listview);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("北京", ((City) list.getAdapter().getItem(0)).city_cn);
		assertEquals(3, new CityDao(activity).findAll().size());
	}
}
