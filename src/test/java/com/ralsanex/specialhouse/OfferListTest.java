/*
 * Drives the offer list screen. offers() opens the first city and waits for the first page of five
 * offers and the visible filter bar. select() changes one spinner and waits for the filtered
 * download. The tests check paging to seven rows, how each row shows its status and counts, and
 * how the three spinners combine, narrowing the list to nothing and back.
 */
package com.ralsanex.specialhouse;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralsanex.specialhouse.activity.R;
import com.ralsanex.specialhouse.activity.RecommendActivity;
import com.ralsanex.specialhouse.activity.impl.ListParentActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class OfferListTest extends AppTest {

	static RecommendActivity offers() {
		BrowseTest.openCity(0);
		RecommendActivity offers = BrowseTest.offers();
		waitFor(() -> offers.listAdapter.getCount() == 5
				&& offers.findViewById(R.id.speciallist_spinnersbg).getVisibility() == View.VISIBLE);
		return offers;
	}

	/** Picks a spinner entry as a user would and waits for the list it asks for. */
	static void select(ListParentActivity list, int spinnerId, int position, int expectedRows) {
		// Pending work runs first, so the counter read next covers only earlier selections.
		settle();
		// spinnerSelectedCount and isDownLoading are private fields read by reflection. The wait
		// is met only after the count has risen past its old value and no download is running, so
		// a selection that reached no listener cannot pass on stale rows.
		int before = (Integer) ReflectionHelpers.getField(list, "spinnerSelectedCount");
		((Spinner) list.findViewById(spinnerId)).setSelection(position);
		waitFor(() -> (Integer) ReflectionHelpers.getField(list, "spinnerSelectedCount") > before
				&& !(Boolean) ReflectionHelpers.getField(list, "isDownLoading"));
		assertEquals(expectedRows, list.listAdapter.getCount());
	}

	@Test
	public void offersPageInAndRowsShowTheirFields() {
		RecommendActivity offers = offers();
		// Selecting the last row scrolls to the end of the list, which loads the next page and
		// brings the count from 5 to 7.
		offers.speciallist.setSelection(offers.listAdapter.getCount() - 1);
		waitFor(() -> offers.listAdapter.getCount() == 7);
		View row = offers.listAdapter.getView(0, null, offers.speciallist);
		TextView status = (TextView) row.findViewById(R.id.list_item_statue);
		assertEquals("进行中...", status.getText().toString());
		// A running offer is shown in green; the next two rows show the not-started and ended
		// states.
		assertEquals(offers.getResources().getColor(R.color.green), status.getCurrentTextColor());
		assertEquals(View.VISIBLE, row.findViewById(R.id.list_item_type).getVisibility());
		assertEquals("12套", text(row, R.id.list_item_housenum));
		assertEquals("35人关注", text(row, R.id.list_item_teamsize));
		assertEquals("未开始", text(offers.listAdapter.getView(1, null, offers.speciallist), R.id.list_item_statue));
		assertEquals("已结束", text(offers.listAdapter.getView(2, null, offers.speciallist), R.id.list_item_statue));
		assertEquals("北京 朝阳", text(offers.listAdapter.getView(4, null, offers.speciallist), R.id.list_item_diliao_address));
	}

	@Test
	public void spinnersFilterTheOffersAndNoneGivesTheFailText() {
		RecommendActivity offers = offers();
		select(offers, R.id.speciallist_spinner1, 3, 2);
		assertEquals("运河别墅", offers.listAdapter.getItem(0).name);
		assertEquals("北京.搜索结果", text(offers, R.id.head_title));
		select(offers, R.id.speciallist_spinner2, 1, 0);
		assertEquals(View.VISIBLE, offers.findViewById(R.id.specaillist_fail_info).getVisibility());
		assertEquals("暂未找到优惠信息，请重试！", text(offers, R.id.specaillist_fail_info));
		// Putting the second spinner back on its first entry returns the two rows of the first
		// filter, so the filters combine instead of replacing each other.
		select(offers, R.id.speciallist_spinner2, 0, 2);
		select(offers, R.id.speciallist_spinner3, 1, 1);
		assertEquals("tuangou", offers.listAdapter.getItem(0).type);
	}
}
