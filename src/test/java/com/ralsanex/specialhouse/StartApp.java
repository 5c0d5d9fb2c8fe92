/*
 * Builds the city-selection launcher under Robolectric, waits until its city list has rows or a
 * toast appears, then prints the header title, each row's left text and any toast.
 */
package com.ralsanex.specialhouse;

import android.widget.ListView;

import com.ralsanex.specialhouse.activity.R;
import com.ralsanex.specialhouse.activity.SelecteCityActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (README): launches the manifest's launcher under Robolectric against the stand-ins,
 * lets its tasks finish and prints what the screen shows. Not part of the test run.
 */
public class StartApp extends AppTest {

	@Test
	public void start() {
		SelecteCityActivity activity = Robolectric.buildActivity(SelecteCityActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.selectedcity_listview);
		// Either outcome ends the wait: rows mean the city fetch succeeded, while a toast with an
		// empty list is what a failed fetch leaves.
		waitFor(() -> list.getAdapter().getCount() > 0 || toast() != null);
		System.out.println("== " + text(activity, R.id.head_title) + " ==");
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			System.out.println("  " + text(list.getAdapter().getView(i, null, list), R.id.text2times_lr_left));
		if (toast() != null)
			System.out.println("  toast: " + toast());
	}
}
