/*
 * Tests the detail screens for each offer type. open picks a city, taps a row of its offer list
 * and expects the given detail activity to start. loaded waits until the detail scroll view
 * becomes visible, which happens once its data has arrived. Rows 0 to 3 of the first city open
 * tuan, pai, quan and activation details. A row of the third city has an offer with no id.
 */
package com.ralsanex.specialhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Gallery;

import com.ralsanex.specialhouse.activity.ActivationDetailActivity;
import com.ralsanex.specialhouse.activity.MainActivity;
import com.ralsanex.specialhouse.activity.PaiDetailActivity;
import com.ralsanex.specialhouse.activity.QuanDetailActivity;
import com.ralsanex.specialhouse.activity.R;
import com.ralsanex.specialhouse.activity.RecommendActivity;
import com.ralsanex.specialhouse.activity.TuanDetailActivity;
import com.ralsanex.specialhouse.widget.ScrollTextView;

import org.junit.Test;

public class DetailTest extends AppTest {

	/** Opens the city's offer list and taps the offer at row. */
	static <T extends Activity> T open(int city, int row, Class<T> detail) {
		MainActivity main = BrowseTest.openCity(city);
		RecommendActivity offers = BrowseTest.offers();
		// The list first holds at most five rows. For a later row, the test selects the last row,
		// where more rows are expected to load, and waits for the wanted one. Example: row 6 with
		// five rows loaded selects row 4, then waits for at least seven rows.
		waitFor(() -> offers.listAdapter.getCount() > Math.min(row, 4));
		if (row >= offers.listAdapter.getCount()) {
			offers.speciallist.setSelection(offers.listAdapter.getCount() - 1);
			waitFor(() -> offers.listAdapter.getCount() > row);
		}
		tapRow(offers.speciallist, row);
		return next(main, detail);
	}

	static void loaded(Activity detail) {
		waitFor(() -> detail.findViewById(R.id.specail_scrollview).getVisibility() == View.VISIBLE);
	}

	@Test
	public void eachOfferTypeShowsItsDetail() {
		TuanDetailActivity tuan = open(0, 0, TuanDetailActivity.class);
		loaded(tuan);
		assertEquals("团购优惠详情", text(tuan, R.id.head_title));
		assertEquals("9.5折", text(tuan, R.id.tuan_zhekou));
		assertEquals("阳光花园", text(tuan, R.id.tuan_projectName));
		assertEquals("√  团购9.5折\n√  送两年物业费", text(tuan, R.id.specaildeltail_instruction));
		assertEquals(2, ((Gallery) tuan.findViewById(R.id.specialdetail_gallary)).getAdapter().getCount());
		assertEquals("开团时间：", text(tuan, R.id.bottom_left_bottom));
		// Only the leading part of the countdown is fixed, because the rest changes as time
		// passes.
		assertTrue(text(tuan, R.id.bottom_right_top).startsWith("19天"));

		PaiDetailActivity pai = open(0, 1, PaiDetailActivity.class);
		loaded(pai);
		assertEquals("3套", text(pai, R.id.pai_house));
		assertEquals("56000元/平米", text(pai, R.id.pai_price));
		// The pai countdown text is filled in after loading, so it is waited for rather than read
		// at once.
		waitFor(() -> text(pai, R.id.bottom_right_top).contains("天"));

		QuanDetailActivity quan = open(0, 2, QuanDetailActivity.class);
		loaded(quan);
		assertEquals("1万抵3万", text(quan, R.id.equan_title));
		assertEquals("无限制", text(quan, R.id.equan_num));
		assertEquals("活动时间：", text(quan, R.id.bottom_left_top));
		assertEquals(View.VISIBLE, quan.findViewById(R.id.specaildetail_statue).getVisibility());
		// The quan detail scrolls four text items.
		assertEquals(4, ((ScrollTextView) quan.findViewById(R.id.specialdetail_scrolltext)).getScrollTextSize());

		ActivationDetailActivity show = open(0, 3, ActivationDetailActivity.class);
		loaded(show);
		assertEquals("商铺在线登记", text(show, R.id.activation_title));
		assertEquals("18000元/平米", text(show, R.id.activation_price));
		assertTrue(((ScrollTextView) show.findViewById(R.id.specialdetail_scrolltext)).getScrollTextSize() == 4);
	}

	@Test
	public void offerWithoutAnIdGivesTheRuleIdError() {
		// City 2, row 1 opens an activation detail for an offer without an id, which shows
		// rule_id_err.
		ActivationDetailActivity show = open(2, 1, ActivationDetailActivity.class);
		waitFor(() -> toast() != null);
		assertEquals(show.getString(R.string.rule_id_err), toast());
	}
}
