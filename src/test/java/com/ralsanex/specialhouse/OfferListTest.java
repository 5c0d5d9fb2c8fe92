package com.ralsanex.specialhouse;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralsanex.specialhouse.activity.MainActivity;
import com.ralsanex.specialhouse.activity.R;
import com.ralsanex.specialhouse.activity.RecommendActivity;

import org.junit.Test;

public class OfferListTest extends AppTest {

	static RecommendActivity offers() {
		BrowseTest.openCity(0);
		RecommendActivity offers = (RecommendActivity) MainActivity.manager.getCurrentActivity();
		waitFor(() -> offers.listAdapter.getCount() >= 5);
		return offers;
	}

	@Test
	public void offersPageInAndRowsShowTheirFields() {
		RecommendActivity offers = offers();
		System.out.println("count after first wait " + offers.listAdapter.getCount());
		offers.speciallist.setSelection(offers.listAdapter.getCount() - 1);
		waitFor(() -> offers.listAdapter.getCount() == 7);
		View row = offers.listAdapter.getView(0, null, offers.speciallist);
		TextView status = (TextView) row.findViewById(R.id.list_item_statue);
		assertEquals("进行中...", status.getText().toString());
		assertEquals(offers.getResources().getColor(R.color.green), status.getCurrentTextColor());
		assertEquals("12套", ((TextView) row.findViewById(R.id.list_item_housenum)).getText().toString());
		assertEquals("35人关注", ((TextView) row.findViewById(R.id.list_item_teamsize)).getText().toString());
	}

	@Test
	public void spinnersFilterTheOffers() {
		RecommendActivity offers = offers();
		waitFor(() -> offers.findViewById(R.id.speciallist_spinnersbg).getVisibility() == View.VISIBLE);
		Spinner district = (Spinner) offers.findViewById(R.id.speciallist_spinner1);
		waitFor(() -> district.getAdapter() != null);
		shadowIdle();
		district.setSelection(2);
		waitFor(() -> offers.listAdapter.getCount() == 2);
		assertEquals("海淀书香苑", offers.listAdapter.getItem(0).name);
		assertEquals("北京.搜索结果", text(offers, R.id.head_title));
	}

	static void shadowIdle() {
		long end = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > end);
	}
}
