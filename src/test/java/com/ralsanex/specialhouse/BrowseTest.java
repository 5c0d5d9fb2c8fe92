/*
 * Tests choosing a city, changing city and exiting. openCity starts at the city picker, waits for
 * the list to load, taps a row and expects MainActivity to start. offers reads the
 * RecommendActivity that MainActivity.manager shows as the current tab. The exit tests check that
 * confirming the exit dialog kills the process, clears the saved conditions for the city, and
 * deletes the image cache only when it is large.
 */
package com.ralsanex.specialhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsanex.specialhouse.activity.ChangeCityActivity;
import com.ralsanex.specialhouse.activity.MainActivity;
import com.ralsanex.specialhouse.activity.MoreActivity;
import com.ralsanex.specialhouse.activity.R;
import com.ralsanex.specialhouse.activity.RecommendActivity;
import com.ralsanex.specialhouse.activity.SelecteCityActivity;
import com.ralsanex.specialhouse.bean.City;
import com.ralsanex.utils.SaveUtils;
import com.ralsanex.utils.fileutils.FileUtils;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

public class BrowseTest extends AppTest {

	static MainActivity openCity(int position) {
		SelecteCityActivity start = launch(SelecteCityActivity.class, new Intent());
		ListView cities = (ListView) start.findViewById(R.id.selectedcity_listview);
		// The city list fills in after a request, so tapping before that would find no rows.
		waitFor(() -> cities.getAdapter().getCount() > 0);
		tapRow(cities, position);
		return next(start, MainActivity.class);
	}

	static RecommendActivity offers() {
		return (RecommendActivity) MainActivity.manager.getCurrentActivity();
	}

	@Test
	public void choosingACityOpensItsOffers() {
		MainActivity main = openCity(0);
		assertEquals("bj", SaveUtils.getSaveUtils(main).getCity().city_en);
		// Five offers for bj and three for sh come from StubServer's data. The title joins the
		// city name with the list label.
		waitFor(() -> offers().listAdapter.getCount() == 5);
		assertEquals("北京.优惠信息", text(offers(), R.id.head_title));
		assertEquals("阳光花园", offers().listAdapter.getItem(0).name);
		// The text under a tab is the second child of the tab button's parent.
		ViewGroup moreTab = (ViewGroup) main.findViewById(R.id.main_button_more).getParent();
		assertEquals("更多", ((TextView) moreTab.getChildAt(1)).getText().toString());
	}

	@Test
	public void changeCityFromTheMoreTabReloadsTheOffers() {
		MainActivity main = openCity(0);
		waitFor(() -> offers().listAdapter.getCount() > 0);
		main.findViewById(R.id.main_button_more).performClick();
		MoreActivity more = (MoreActivity) MainActivity.manager.getCurrentActivity();
		more.findViewById(R.id.more_changecity).performClick();
		ChangeCityActivity change = next(main, ChangeCityActivity.class);
		ListView cities = (ListView) change.findViewById(R.id.selectedcity_listview);
		// The change screen lists the same three cities, and row 1 is sh.
		assertEquals(3, cities.getAdapter().getCount());
		tapRow(cities, 1);
		Intent intent = shadowOf(change).getNextStartedActivity();
		assertEquals("sh", ((City) intent.getSerializableExtra("city")).city_en);
		// The chosen City is delivered with newIntent to the running MainActivity, which exercises
		// its new-intent path rather than a fresh launch.
		controllerOf(main).newIntent(intent);
		waitFor(() -> offers().listAdapter.getCount() == 3);
		assertEquals("上海.优惠信息", text(offers(), R.id.head_title));
	}

	@Test
	public void aCitySentToAMainScreenStartedWithoutOneOpensItsOffers() {
		MainActivity main = launch(MainActivity.class, new Intent());
		// A MainActivity launched without a city has no offers until a city arrives through
		// newIntent.
		controllerOf(main).newIntent(new Intent().putExtra("city", HelpersTest.city(1, "bj", "北京")));
		waitFor(() -> offers().listAdapter.getCount() == 5);
		assertEquals("北京.优惠信息", text(offers(), R.id.head_title));
	}

	@Test
	public void exitClearsConditionsAndALargeImageCache() throws Exception {
		MainActivity main = openCity(0);
		City city = (City) main.getIntent().getSerializableExtra("city");
		// The wait lasts until conditions for the city are saved, so the exit can be seen to clear
		// them.
		waitFor(() -> SaveUtils.getSaveUtils(main).getConditions(city) != null);
		File cache = new File(new FileUtils().getSDPATH() + "/promotions/bufferimage/big");
		RandomAccessFile file = new RandomAccessFile(cache, "rw");
		// A 21 MB file, 22020096 bytes, is placed in the cache. The other exit test keeps an empty
		// file, so size decides whether the cache is deleted.
		file.setLength(21 * 1024 * 1024);
		file.close();
		// onKeyDown is called directly so MainActivity's own Back handling runs and shows the exit
		// dialog.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.exit_tip), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// ShadowProcess records the kill instead of ending the test JVM.
		waitFor(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertNull(SaveUtils.getSaveUtils(main).getConditions(city));
		assertFalse(cache.exists());
	}

	@Test
	public void exitKeepsASmallImageCache() throws Exception {
		MainActivity main = openCity(0);
		File cache = new File(new FileUtils().getSDPATH() + "/promotions/bufferimage/small");
		// createNewFile must return true, so the file is new and empty.
		assertTrue(cache.createNewFile());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(cache.exists());
	}
}
