/*
 * Tests the search tab: the condition groups it loads, opening results by tapping a condition or
 * typing a project name, the refusal of an empty name, the failure shown without a network, and
 * paging and spinner filters on the results. searchTab() opens the first city's tab and waits for
 * its groups. results() takes whichever SearchActivity the main screen's manager holds and waits
 * for the given row count.
 */
package com.ralsanex.specialhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.ralsanex.specialhouse.activity.MainActivity;
import com.ralsanex.specialhouse.activity.R;
import com.ralsanex.specialhouse.activity.SearchActivity;
import com.ralsanex.specialhouse.activity.SearchPageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SearchTest extends AppTest {

	static SearchPageActivity searchTab() {
		MainActivity main = BrowseTest.openCity(0);
		main.findViewById(R.id.main_button_search).performClick();
		SearchPageActivity page = (SearchPageActivity) MainActivity.manager.getCurrentActivity();
		ExpandableListView groups = (ExpandableListView) page.findViewById(R.id.searchpage_listview);
		// The adapter being set is taken as the sign that the condition groups have loaded.
		waitFor(() -> groups.getExpandableListAdapter() != null);
		return page;
	}

	static SearchActivity results(int rows) {
		SearchActivity results = (SearchActivity) MainActivity.manager.getCurrentActivity();
		waitFor(() -> results.listAdapter.getCount() == rows);
		return results;
	}

	@Test
	public void tappedConditionOpensItsResults() {
		SearchPageActivity page = searchTab();
		ExpandableListView groups = (ExpandableListView) page.findViewById(R.id.searchpage_listview);
		// There are three groups with price last, and the first group has four entries.
		assertEquals(3, groups.getExpandableListAdapter().getGroupCount());
		assertEquals("价格", groups.getExpandableListAdapter().getGroup(2));
		assertEquals(4, groups.getExpandableListAdapter().getChildrenCount(0));
		// onChildClick is called directly with group 0 and child 2. The results open with the
		// region spinner already on position 2, matching the tapped child.
		page.onChildClick(groups, null, 0, 2, 0);
		SearchActivity results = results(2);
		assertEquals("海淀书香苑", results.listAdapter.getItem(0).name);
		assertEquals(2, results.spinnerRegon.getSelectedItemPosition());
	}

	@Test
	public void typedNameSearchesAndAnEmptyNameIsRefused() {
		SearchPageActivity page = searchTab();
		// An empty name is refused with a toast and starts no search.
		page.findViewById(R.id.searchpage_btn_search).performClick();
		assertEquals("项目名不能为空", toast());
		((EditText) page.findViewById(R.id.searchpage_edit)).setText("运河");
		page.findViewById(R.id.searchpage_btn_search).performClick();
		SearchActivity results = results(2);
		assertEquals("运河别墅", results.listAdapter.getItem(1).name);
		assertEquals("北京.搜索结果", text(results, R.id.head_title));
	}

	@Test
	public void withoutANetworkTheSearchPageSaysSoAndClosesItsDialog() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is cleared before launch, so the page's load fails; the test waits
		// for the failure toast and checks that the loading dialog is closed.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		launch(SearchPageActivity.class, new Intent().putExtra("city", HelpersTest.city(1, "bj", "北京")));
		waitFor(() -> "加载失败，请重试!".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void resultsPageInAndSpinnersRefineThem() {
		SearchPageActivity page = searchTab();
		ExpandableListView groups = (ExpandableListView) page.findViewById(R.id.searchpage_listview);
		// Group 2, child 1 narrows the results to a single offer.
		page.onChildClick(groups, null, 2, 1, 0);
		SearchActivity results = results(1);
		assertEquals("朝阳商业广场", results.listAdapter.getItem(0).name);
		// Group 0, child 0 gives all five offers. Scrolling to the last one loads the next page up
		// to seven before the third spinner is changed.
		page.onChildClick(groups, null, 0, 0, 0);
		SearchActivity all = results(5);
		all.speciallist.setSelection(4);
		waitFor(() -> all.listAdapter.getCount() == 7);
		OfferListTest.select(all, R.id.speciallist_spinner3, 3, 2);
		assertEquals("equan", all.listAdapter.getItem(1).type);
		// No dialog opened while paging or filtering may be left showing.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertFalse(dialog.isShowing());
	}
}
