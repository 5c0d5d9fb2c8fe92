/*
 * Lists offers for the city passed in the intent, first as recommendations and, after a filter
 * choice, as search results. init loads the filter conditions from saved data or through CityTask.
 * spinnerItemSelected switches to search mode and starts a search, and onScroll requests the next
 * page in whichever mode showContent holds. The shared isDownLoading flag keeps at most one page
 * request running at a time, and comparing currentPage with totlePage decides when paging stops.
 */
package com.ralsanex.specialhouse.activity;

import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.ralsanex.specialhouse.activity.impl.ListParentActivity;
import com.ralsanex.specialhouse.bean.City;
import com.ralsanex.specialhouse.bean.Condition;
import com.ralsanex.specialhouse.bean.SpecalResult;
import com.ralsanex.specialhouse.http.JsonParser;
import com.ralsanex.specialhouse.http.NoConnectionException;
import com.ralsanex.specialhouse.widget.MyToast;
import com.ralsanex.utils.SaveUtils;

/**
 * 新房推荐页面
 * 
 */
public class RecommendActivity extends ListParentActivity implements
		AbsListView.OnScrollListener {
	private static final int SHOW_RECOMMEND = 0; // 显示推荐
	private static final int SHOW_SEARCH = 1;// 显示搜索结果
	/**
	 * It starts as SHOW_RECOMMEND; once a filter choice sets SHOW_SEARCH, it stays that way for
	 * later paging.
	 */
	private int showContent = 0;// 显示的内容是推荐内容还是搜索内容

	public void init() {
		findViewById(R.id.speciallist_spinnersbg).setVisibility(View.GONE);
		// getExtras() is used directly, so this screen must be started with extras.
		city = (City) getIntent().getExtras().getSerializable("city");
		speciallist.addFooterView(headView);
		speciallist.setAdapter(listAdapter);
		speciallist.setOnScrollListener(this);
		if (city != null) {
			title.setText(city.city_cn + ".优惠信息");
			SaveUtils saveUtils = SaveUtils.getSaveUtils(getApplicationContext());
			// Saved conditions for this city avoid a network load; CityTask fetches them only when
			// none are stored.
			map = saveUtils.getConditions(city);
			if (map == null)
				new CityTask().execute(city);
			else
				initConditions(map);
		}
	}

	public void seachBtnOnclic() {

	}

	@Override
	public void spinnerItemSelected(AdapterView<?> parentView, int postition) {
		// A filter change made while a page is loading is ignored, not queued.
		if (isDownLoading)
			return;
		initData();
		title.setText(city.city_cn + ".搜索结果");
		showContent = SHOW_SEARCH;
		// Each condition list is read at the index chosen in its spinner, and the three values go
		// to the search task in region, property, offer-type order.
		new DownLoadTask().execute(map.get("区域").get(selectRegionIndex.index),
				map.get("物业").get(selectWuyeIndex.index), map.get("优惠类型")
						.get(selectPriceIndex.index));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (isDownLoading)
			return;
		// More items load only when the last one is visible and pages remain: with
		// firstVisibleItem 5 and visibleItemCount 10, the sum 15 reaches a totalItemCount of 15,
		// so a request starts if currentPage is below totlePage.
		if (!(firstVisibleItem + visibleItemCount >= totalItemCount && currentPage < totlePage))
			return;
		switch (showContent) {
		case SHOW_RECOMMEND:
			new DownLoadSpecailsTask().execute(city);
			isDownLoading = true;
			break;
		case SHOW_SEARCH:
			if (map != null) {
				new DownLoadTask().execute(map.get("区域").get(
						selectRegionIndex.index), map.get("物业").get(
						selectWuyeIndex.index), map.get("优惠类型").get(
						selectPriceIndex.index));
				isDownLoading = true;
			}
			break;
		}
	}

	/**
	 * 加载推荐优惠asynctask
	 * 
	 */
	protected class DownLoadSpecailsTask extends
			AsyncTask<City, Void, Integer> {
		SpecalResult specalResult = null;

		@Override
		protected Integer doInBackground(City... params) {
			try {
				specalResult = JsonParser.getRecomendSpecials(
						getApplicationContext(), currentPage, itemNumPerPage,
						params[0]);
			} catch (NoConnectionException e) {
				// 没有网络链接时
				e.printStackTrace();
				// -1 marks a missing connection, and onPostExecute turns it into the no-connection
				// toast.
				return -1;
			}
			return specalResult.reusltId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			failInfo.setVisibility(View.GONE);
			// The page number is advanced before the request, so doInBackground asks for the next
			// page; from the second page on the footer view is added while loading.
			currentPage++;
			isDownLoading = true;
			if (currentPage >= 2)
				speciallist.addFooterView(headView);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			closeDialog();
			// The footer is removed whatever the result is.
			speciallist.removeFooterView(headView);
			switch (result) {
			case -1:
				new MyToast(getApplicationContext()).showToast(getString(R.string.noconnection_tip));
				break;
			case SpecalResult.STATUE_JSON_ERR:
				failInfo.setVisibility(View.VISIBLE);
				break;
			case SpecalResult.STATUE_OK:
				// http请求成功
				listAdapter.AddSpecails(specalResult.currenPageSpecails);
				// Items are added before the total is checked; a total of 0 shows the failure info
				// and skips the page update.
				if (specalResult.total == 0) {
					failInfo.setVisibility(View.VISIBLE);
					break;
				}
				listAdapter.notifyDataSetChanged();
				setPageInfomation(specalResult.total);
				break;
			default:
				break;
			}
			// The flag is cleared on every outcome so the next scroll can start a request.
			isDownLoading = false;
			cancel(true);
		}
	};
	
	/**
	 * 异步线程加载搜索条件asynctask
	 * 
	 */
	class CityTask extends AsyncTask<City, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			openDialog();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(City... params) {
			try {
				// This reads the activity's city field rather than the parameter; when that field
				// is null, the task reports failure.
				if (city!= null) {
					map = JsonParser.parserCondition(getApplicationContext(),
							params[0]);
					return true;
				}
			} catch (NoConnectionException e) {
				e.printStackTrace();
				return false;
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			closeDialog();
			if (result) {
				initConditions(map);
			} else {
				new MyToast(getApplicationContext()).showToast("加载搜索条件失败，请重试");
			}
		}

	}

	/**
	 * 按下返回键时不做处理
	 */
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Returning false without calling super means the back key gets none of the default
		// Activity handling here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
