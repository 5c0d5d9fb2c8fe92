/*
 * Checks the city-selection launcher against StubServer: with the server up it lists three cities
 * in order and stores them through CityDao, and with it stopped it shows the network-error toast.
 */
package com.ralsanex.specialhouse;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.ralsanex.specialhouse.activity.R;
import com.ralsanex.specialhouse.activity.SelecteCityActivity;
import com.ralsanex.specialhouse.bean.City;
import com.ralsanex.specialhouse.dao.CityDao;

import org.junit.Test;

import stubs.StubServer;

public class StartTest extends AppTest {

	@Test
	public void launcherListsAndStoresTheCities() {
		SelecteCityActivity activity = launch(SelecteCityActivity.class, new Intent());
		ListView list = (ListView) activity.findViewById(R.id.selectedcity_listview);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("北京", ((City) list.getAdapter().getItem(0)).city_cn);
		assertEquals("上海", text(list.getAdapter().getView(1, null, list), R.id.text2times_lr_left));
		// The three rows are also persisted, so the fetch writes through CityDao as well as
		// filling the list.
		assertEquals(3, new CityDao(activity).findAll().size());
	}

	@Test
	public void serverDownShowsTheNetworkError() throws Exception {
		StubServer.stop();
		try {
			SelecteCityActivity activity = launch(SelecteCityActivity.class, new Intent());
			waitFor(() -> toast() != null);
			assertEquals(activity.getString(R.string.network_error), toast());
		} finally {
			// Restarted in finally so that later tests find the server up even when an assertion
			// above fails.
			StubServer.start();
		}
	}
}
