/*
 * Runs the search entry screen for one city: an expandable list of area, property and price
 * conditions, plus a project-name query field. Each onResume rebuilds the layout and then calls
 * loadRes and init. These show a progress dialog, read the city from the intent, and load the
 * condition map either from the SaveUtils cache or from the network through CityTask.
 * initConditions binds the adapter and closes the dialog. Tapping a child or the search button
 * packs the map, a chosen Condition and the city into a bundle and asks MainActivity to show
 * SearchActivity, which reads those three keys.
 */
package com.ralsanex.specialhouse.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralsanex.specialhouse.bean.City;
import com.ralsanex.specialhouse.bean.Condition;
import com.ralsanex.specialhouse.http.JsonParser;
import com.ralsanex.specialhouse.http.NoConnectionException;
import com.ralsanex.specialhouse.widget.MyToast;
import com.ralsanex.utils.SaveUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchPageActivity extends Activity implements View.OnClickListener,
		ExpandableListView.OnChildClickListener, View.OnFocusChangeListener {
	EditText editText;
	TextView title;
	City city = null;

	ExpandableListView listView = null;

	EListAdapter adapter = null;
	/**
	 * The group names are the keys into map, and their order fixes the group positions; the
	 * adapter and onChildClick both look up map.get(group[i]), so map must hold all three keys.
	 */
	private String[] group = { "区域", "物业", "价格" };
	ProgressDialog dialog = null;
	/**
	 * map is written by the cache read or by CityTask's background thread and is read directly by
	 * the adapter, so it must be set before initConditions binds the list.
	 */
	HashMap<String, ArrayList<Condition>> map = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	void loadRes() {
		findViewById(R.id.head_button_left).setVisibility(View.GONE);
		findViewById(R.id.head_button_right).setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.head_title);
		title.setOnClickListener(this);
		findViewById(R.id.searchpage_btn_search).setOnClickListener(this);
		listView = (ExpandableListView) findViewById(R.id.searchpage_listview);
		listView.setGroupIndicator(null);
		listView.setChildDivider(null);
		listView.setDivider(null);
		listView.setOnChildClickListener(this);
		editText = (EditText) findViewById(R.id.searchpage_edit);
		editText.setOnFocusChangeListener(this);
		editText.setOnClickListener(this);
		openDialog();
	}

	void init() {
		Bundle bundle = getIntent().getExtras();
		city = (City) bundle.getSerializable("city");
		title.setText(city.city_cn + " >");

		adapter = new EListAdapter();
		SaveUtils saveUtils = SaveUtils
				.getSaveUtils(getApplicationContext());
		// Cached conditions for the city are used when present; otherwise they are fetched in the
		// background, and the dialog opened in loadRes stays up until initConditions, or the
		// failure, closes it.
		map = saveUtils.getConditions(city);
		if (map == null)
			new CityTask().execute(city);
		else
			initConditions();
	}

	@Override
	protected void onResume() {
		// The layout is inflated again on every resume, so loadRes has to follow it to find the
		// new views, and init reloads the conditions each time.
		setContentView(R.layout.searchpage);
		loadRes();
		init();
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return false;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The dialog stays up until initConditions or the failure branch of CityTask calls
	 * closedDialog.
	 */
	void openDialog() {
		dialog = new ProgressDialog(this);
		dialog.show();
	}

	/**
	 * Nulling the field makes a second call do nothing.
	 */
	void closedDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_title:
			startActivity(new Intent(getApplicationContext(),
					ChangeCityActivity.class));
			break;

		case R.id.searchpage_btn_search:
			MainActivity manager = MainActivity.getIntance();
			if (manager != null) {
				String projectName = editText.getText().toString();
				// An empty query shows a toast and returns before any navigation happens.
				if (projectName == null || projectName.equals("")) {
					new MyToast(getApplicationContext()).showToast("项目名不能为空");
					return;
				}

				Bundle bundle = new Bundle();
				Condition mCondition = new Condition();
				mCondition.city = city.city_en;
				// The free-text search uses type "title" with the query as both value and name;
				// SearchActivity presets no spinner for this type.
				mCondition.type = "title";
				mCondition.value = projectName;
				mCondition.name = projectName;

				bundle.putSerializable("conditions", map);
				bundle.putSerializable("condition", mCondition);
				bundle.putSerializable("city", city);
				// Navigation happens only when a MainActivity instance exists; otherwise the click
				// does nothing.
				MainActivity.showSpecifiedView(SearchActivity.class, bundle,
						true);
			}

			break;
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		MainActivity manager = MainActivity.getIntance();
		if (manager != null) {
			Bundle bundle = new Bundle();
			Condition condition = map.get(group[groupPosition]).get(
					childPosition);
			// The condition is taken through the adapter, which does the same
			// map.get(group[..]).get(child) lookup.
			Condition mCondition = adapter.getChild(groupPosition,
					childPosition);
			bundle.putSerializable("conditions", map);
			bundle.putSerializable("condition", mCondition);
			bundle.putSerializable("city", city);
			MainActivity.showSpecifiedView(SearchActivity.class, bundle, true);
		}
		// Returning false leaves the click unhandled, so the list's default child-click behaviour
		// still runs.
		return false;
	}

	void searchActivity() {
	}

	void initConditions() {
		listView.setAdapter(adapter);
		// Group index 2 is "价格", so the price conditions are shown expanded when the list first
		// appears.
		listView.expandGroup(2);
		listView.setSmoothScrollbarEnabled(true);
		closedDialog();
	}

	/**
	 * The adapter has no data of its own: every call reads map and group from the activity.
	 */
	class EListAdapter extends BaseExpandableListAdapter {

		@Override
		public Condition getChild(int groupPosition, int childPosition) {
			Condition condition = map.get(group[groupPosition]).get(
					childPosition);
			return condition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			Condition condition = map.get(group[groupPosition]).get(
					childPosition);
			// A new TextView is built for every child instead of reusing convertView, and its tag
			// carries the Condition.
			TextView textView = new TextView(getApplicationContext());
			textView.setGravity(Gravity.CENTER_VERTICAL);
			// The colour is ARGB black with alpha 0xAF out of 0xFF, which makes it partly
			// transparent.
			textView.setTextColor(0xAF000000);
			textView.setHeight((int) getResources().getDimension(
					R.dimen.exp_unitheight));
			textView.setTextSize(getResources().getDimension(
					R.dimen.exp_child_textsizi));
			textView.setBackgroundResource(R.drawable.exp_unit_bg);
			textView.setTag(condition);
			textView.setText("    " + condition.name);
			return textView;

		}

		@Override
		public int getChildrenCount(int groupPosition) {

			return map.get(group[groupPosition]).size();
		}

		@Override
		public String getGroup(int groupPosition) {
			return group[groupPosition];
		}

		@Override
		public int getGroupCount() {
			return group.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Group rows reuse convertView and inflate exp_group only when there is nothing to
			// reuse.
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.exp_group,
						null);
			TextView groupName = (TextView) convertView
					.findViewById(R.id.exp_group_groupname);
			View arrow = convertView.findViewById(R.id.exp_group_expandedicon);
			groupName.setText(group[groupPosition]);

			// The arrow drawable follows the expanded state that the list passes in.
			if (isExpanded) {
				arrow.setBackgroundResource(R.drawable.searchpage_arrow_packup);
			} else {
				arrow.setBackgroundResource(R.drawable.searchpage_arrow_show);
			}

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	class CityTask extends AsyncTask<City, Void, Boolean> {
		@Override
		protected Boolean doInBackground(City... params) {
			try {
				// The check is on the activity's city field, while parsing uses params[0]; a null
				// city returns false, which leads to the failure toast.
				if (city != null) {
					map = JsonParser.parserCondition(
							getApplicationContext(), params[0]);
					return true;
				}

			} catch (NoConnectionException e) {
				e.printStackTrace();
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On success the list is bound and the dialog closes. On failure the dialog closes and
			// a retry toast is shown.
			if (result) {
				initConditions();
			} else {
				closedDialog();
				new MyToast(getApplicationContext()).showToast("加载失败，请重试!");
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.searchpage_edit:
			InputMethodManager m = (InputMethodManager) editText.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The soft keyboard is toggled with SHOW_FORCED on every focus change, whether the
			// field gains focus or loses it.
			m.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
			break;
		default:
			break;
		}
	}

}
