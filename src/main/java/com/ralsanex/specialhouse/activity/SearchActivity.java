/*
 * Shows the search results for one city, starting from the condition that was passed in the
 * launching intent and reloading whenever a spinner choice changes. init reads the intent's
 * condition map, the chosen condition and the city, and presets the matching spinner. It then
 * attaches the scroll listener and the footer before setting the adapter. onScroll asks for the
 * next page when the last row comes into view and no download is running. It uses either the
 * original condition or the three spinner selections, depending on isClicked.
 */
package com.ralsanex.specialhouse.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.ralsanex.specialhouse.activity.impl.ListParentActivity;
import com.ralsanex.specialhouse.bean.City;
import com.ralsanex.specialhouse.bean.Condition;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchActivity extends ListParentActivity implements
		AbsListView.OnScrollListener {
	protected Condition mCondition = null;
	/**
	 * Once any spinner item is picked, paging switches from the intent's condition to the three
	 * spinner selections; nothing here sets this back to false.
	 */
	boolean isClicked = false;

	@Override
	public void init() {
		initConditions();
		speciallist.setOnScrollListener(this);
		openDialog();
		speciallist.addFooterView(headView);
		speciallist.setAdapter(listAdapter);
	}

	void initConditions() {
		Bundle bundle = getIntent().getExtras();
		map = (HashMap<String, ArrayList<Condition>>) bundle
				.getSerializable("conditions");
		initConditions(map);
		mCondition = (Condition) bundle.getSerializable("condition");
		city = (City) bundle.getSerializable("city");
		title.setText(city.city_cn + ".搜索结果");

		// Only "district" and "wuye" conditions preset a spinner, so a "title" condition from the
		// project-name search leaves the spinner selections untouched.
		if (mCondition.type.equals("district")) {
			spinnerRegon
					.setSelection(getSelectedPosition(mCondition.name,
							map.get("区域")));
		} else if (mCondition.type.equals("wuye")) {
			spinnerWuye
					.setSelection(getSelectedPosition(mCondition.name,
							map.get("物业")));
		}
	}

	/**
	 * Returns the index of the first condition whose name equals valeu, or 0 when none matches: a
	 * match at index 3 gives 3, and no match gives 0, which selects the first entry.
	 */
	int getSelectedPosition(String valeu, ArrayList<Condition> conditions) {
		int positon = 0;
		for (int i = 0; i < conditions.size(); i++) {
			if (valeu.equals(conditions.get(i).name)) {
				positon = i;
				break;
			}
		}

		return positon;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Returning false without calling super skips the default back handling, so the back key
		// does not close this screen from here.
		case KeyEvent.KEYCODE_BACK:
			return false;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void seachBtnOnclic() {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible row 10 plus 5 visible rows is at least a total of 15, so the next
		// page loads, provided currentPage is still below totlePage.
		if ((visibleItemCount + firstVisibleItem) >= totalItemCount
				&& !isDownLoading && currentPage < totlePage) {

			if (isClicked) {
				new DownLoadTask().execute(
						map.get("区域").get(selectRegionIndex.index), map
								.get("物业").get(selectWuyeIndex.index), map
								.get("优惠类型").get(selectPriceIndex.index));
			} else
				new DownLoadTask().execute(mCondition);
		}
	}

	@Override
	public void spinnerItemSelected(AdapterView<?> parentView, int postition) {
		// initData runs before the new download so that the spinner-based results start over
		// instead of being appended to the earlier query.
		initData();
		isClicked = true;
		new DownLoadTask()
				.execute(map.get("区域").get(selectRegionIndex.index), map
						.get("物业").get(selectWuyeIndex.index),
						map.get("优惠类型").get(selectPriceIndex.index));
	}

}
