/*
 * Base screen for a paged list of specials filtered by three spinners. onCreate binds the widgets,
 * prepares a loading footer and then hands control to the subclass's init. Subclasses supply the
 * condition map to initConditions and start DownLoadTask instances. Each task advances currentPage
 * before fetching, appends the page to listAdapter and recomputes totlePage from the reported
 * total. isDownLoading is true from a task's onPreExecute until its onPostExecute, and initData
 * resets the paging state for a fresh query. Spinner picks are stored in the three Point holders,
 * which both the dropdown highlighting and subclasses can read.
 */
package com.ralsanex.specialhouse.activity.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsanex.specialhouse.activity.ActivationDetailActivity;
import com.ralsanex.specialhouse.activity.ChangeCityActivity;
import com.ralsanex.specialhouse.activity.MainActivity;
import com.ralsanex.specialhouse.activity.PaiDetailActivity;
import com.ralsanex.specialhouse.activity.ProjectDetailActivity;
import com.ralsanex.specialhouse.activity.QuanDetailActivity;
import com.ralsanex.specialhouse.activity.R;
import com.ralsanex.specialhouse.activity.SearchPageActivity;
import com.ralsanex.specialhouse.activity.TuanDetailActivity;
import com.ralsanex.specialhouse.adapter.SpecialListAdapter;
import com.ralsanex.specialhouse.bean.City;
import com.ralsanex.specialhouse.bean.Condition;
import com.ralsanex.specialhouse.bean.SpecalResult;
import com.ralsanex.specialhouse.bean.Special;
import com.ralsanex.specialhouse.http.JsonParser;
import com.ralsanex.specialhouse.http.NoConnectionException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ListParentActivity extends Activity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnClickListener {

	protected LinearLayout headView = null;
	protected City city = null;
	public ListView speciallist = null;
	public SpecialListAdapter listAdapter = null;
	protected TextView title = null;
	protected ProgressDialog dialog = null;
	public Spinner spinnerRegon;
	public Spinner spinnerWuye;
	public Spinner spinnerPrice;
	/**
	 * Mutable index holders shared with the spinner adapters built by getAdapter, so a new
	 * selection changes which dropdown row is highlighted without rebuilding the adapter.
	 */
	public final Point selectRegionIndex = new Point();
	public final Point selectWuyeIndex = new Point();
	public final Point selectPriceIndex = new Point();
	/**
	 * Filter options keyed by category name; initConditions reads the lists for the keys 区域, 物业
	 * and 优惠类型 from this field.
	 */
	protected HashMap<String, ArrayList<Condition>> map = null;
	protected int totalItem = 0;
	/**
	 * totlePage is recomputed by setPageInfomation after each successful page; currentPage counts
	 * pages already requested and starts at 0, so the first task asks for page 1.
	 */
	protected int totlePage = 1;
	protected int currentPage = 0;
	protected int itemNumPerPage = 5;
	/**
	 * Counts every spinner selection event, including those the framework fires when adapters are
	 * first attached; onItemSelected uses it to skip the initial ones.
	 */
	int spinnerSelectedCount = 0;
	protected boolean isDownLoading = false;
	protected TextView failInfo = null;

	/**
	 * 
	 * 设置页面数据，如总共多少页等
	 * 
	 * @param itemToal
	 */
	protected void setPageInfomation(int itemToal) {
		// Ceiling division of the item count by itemNumPerPage: 12 items at 5 per page give 12 / 5
		// + 1 = 3 pages, 10 items give exactly 2, and 0 items give 0.
		totalItem = itemToal;
		if (totalItem % itemNumPerPage == 0) {
			totlePage = totalItem / itemNumPerPage;
		} else {
			totlePage = totalItem / itemNumPerPage + 1;
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speciallist);
		// Widgets are looked up before the subclass's init runs, so init can rely on the list,
		// spinners and adapter already existing.
		loadRes();
		initLoadingLyaout();
		init();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * 初始化筛选条件，例如区域、物业类型等
	 * 
	 * @param map
	 */
	protected void initConditions(HashMap<String, ArrayList<Condition>> map) {
		// Reveals the spinner bar only once conditions are set; getAdapter calls size() on each
		// list, so all three keys need entries in the map.
		findViewById(R.id.speciallist_spinnersbg).setVisibility(View.VISIBLE);
		spinnerRegon.setAdapter(getAdapter(selectRegionIndex, this.map
				.get("区域")));
		spinnerWuye.setAdapter(getAdapter(selectWuyeIndex, this.map.get("物业")));
		spinnerPrice.setAdapter(getAdapter(selectPriceIndex,
				this.map.get("优惠类型")));
	}

	/**
	 * 初始化加载布局
	 */
	private void initLoadingLyaout() {
		// Inflated once and reused as the list footer that DownLoadTask adds while a later page
		// loads and removes when it finishes.
		headView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.loading, null);
		headView.findViewById(R.id.loading_progress)
				.setBackgroundResource(R.drawable.loading);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onWindowFocusChanged(boolean)加载布局播放制制作，必须重写此方法
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Starts or stops the footer's frame animation as the window gains or loses focus; the
		// cast relies on the background set in initLoadingLyaout being an AnimationDrawable.
		if (headView != null) {
			AnimationDrawable anim = (AnimationDrawable) headView
					.findViewById(R.id.loading_progress).getBackground();
			if (hasFocus) {
				anim.start();
			} else
				anim.stop();
			super.onWindowFocusChanged(hasFocus);
		}
	}

	@Override
	public void onClick(View v) {
		// 按钮点击事件响应，如点击头部标题，搜索按钮
		switch (v.getId()) {
		case R.id.head_title://点击标题可跳转到切换城市界面
			this.startActivity(new Intent(this, ChangeCityActivity.class));
			break;
		case R.id.head_button_left://搜索按钮点击事件响应，此方法有子类重写
			// The search page is shown through MainActivity only when that instance exists and a
			// city is known; seachBtnOnclic runs afterwards in every case.
			MainActivity mainActivity = MainActivity.getIntance();
			if (mainActivity != null) {
				if (city != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("city", city);
					MainActivity.showSpecifiedView(
							SearchPageActivity.class, bundle, false);
				}
			}
			seachBtnOnclic();
			break;

		default:
			break;
		}
	}

	/**
	 * 控件初始化
	 */
	void loadRes() {
		failInfo = (TextView) findViewById(R.id.specaillist_fail_info);
		speciallist = (ListView) findViewById(R.id.speciallist_listview);
		speciallist.setOnItemClickListener(this);
		// The adapter is created here but is not attached to speciallist anywhere in this class.
		listAdapter = new SpecialListAdapter(this.getApplicationContext());

		spinnerRegon = (Spinner) findViewById(R.id.speciallist_spinner1);
		spinnerRegon.setOnItemSelectedListener(this);
		spinnerWuye = (Spinner) findViewById(R.id.speciallist_spinner2);
		spinnerWuye.setOnItemSelectedListener(this);
		spinnerPrice = (Spinner) findViewById(R.id.speciallist_spinner3);
		spinnerPrice.setOnItemSelectedListener(this);
		title = (TextView) findViewById(R.id.head_title);
		title.setOnClickListener(this);

		findViewById(R.id.head_button_left).setOnClickListener(this);
		findViewById(R.id.head_button_right).setVisibility(View.GONE);
	}

	/**
	 * 打开等待对话框
	 */
	protected void openDialog() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载信息，请稍候！");
		dialog.show();

	}

	/**
	 * 关闭等待对话框
	 */
	protected void closeDialog() {
		// Nulls the field after dismissing, so a repeated call does nothing and openDialog always
		// builds a fresh dialog.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Marks the row read in the adapter and shows the read marker on the clicked view at once,
		// then opens a detail screen chosen by the special's type string.
		listAdapter.changeReadTag(position);
		Special special = listAdapter.getItem(position);
		String type = special.type;
		Intent intent;
		if (type.equals("houseshow")) {
			intent = new Intent(this, ActivationDetailActivity.class);
			view.findViewById(R.id.list_item_isread).setVisibility(View.VISIBLE);
		} else if (type.equals("tuangou")) {
			intent = new Intent(this, TuanDetailActivity.class);
			view.findViewById(R.id.list_item_isread).setVisibility(View.VISIBLE);
		} else if (type.equals("jingmai")) {
			intent = new Intent(this, PaiDetailActivity.class);
			view.findViewById(R.id.list_item_isread).setVisibility(View.VISIBLE);
		} else if (type.equals("equan")) {
			intent = new Intent(this, QuanDetailActivity.class);
			view.findViewById(R.id.list_item_isread).setVisibility(View.VISIBLE);
		} else {
			// Any unrecognised type opens the project screen, which gets the special under the
			// extra key id and uses a different read marker view; the four known types share the
			// key specail below.
			view.findViewById(R.id.list_item_diliao_isread).setVisibility(View.VISIBLE);
			intent = new Intent(this, ProjectDetailActivity.class);
			intent.putExtra("id", special);
			startActivity(intent);
			return;
		}
		intent.putExtra("specail", special);
		startActivity(intent);
	}

	/**
	 * 子类实现此业务逻辑
	 */
	public abstract void init();

	/**
	 * 搜索按钮点击事件相应内容，子类实现
	 */
	public abstract void seachBtnOnclic();

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The first three events, one per spinner when its adapter is set, only record the index;
		// from the fourth on, such as a user pick, the subclass reloads and the progress dialog
		// opens.
		spinnerSelectedCount++;
		switch (parent.getId()) {
		case R.id.speciallist_spinner1:
			selectRegionIndex.index = position;
			break;
		case R.id.speciallist_spinner2:
			selectWuyeIndex.index = position;
			break;
		case R.id.speciallist_spinner3:
			selectPriceIndex.index = position;
			break;

		}
		// 避免Spinner初始化时，产生默认选中事件
		if (spinnerSelectedCount < 4) {
			return;
		}
		spinnerItemSelected(parent, position);
		openDialog();
	}

	/**
	 * 子类实现此方法
	 */
	public abstract void spinnerItemSelected(AdapterView<?> parent,
			int position);

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * 为Spinner组件设置适配器，主要实现对应项高亮显示
	 * 
	 * @param point最后选中索引
	 * @param datas适配器数据源
	 * @return
	 */
	public ArrayAdapter<String> getAdapter(final Point point,
			ArrayList<Condition> datas) {
		// Spinner labels are the condition names in list order, so a spinner position equals the
		// index into the matching condition list.
		final String[] itemVale = new String[datas.size()];
		for (int i = 0; i < itemVale.length; i++) {
			itemVale[i] = datas.get(i).name;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, itemVale) {
			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				// A new row is inflated on every call instead of reusing convertView, so highlight
				// colors set for the selected row never carry over to other rows.
				View view = getLayoutInflater().inflate(R.layout.spinner_item,
						parent, false);
				TextView label = (TextView) view
						.findViewById(R.id.spinner_item_label);
				label.setText(getItem(position));
				// Compares against the shared Point: after the user picks position 2, the dropdown
				// opens with row 2 in red on gray with its icon shown.
				if (point.index == position) {
					label.setTextColor(Color.RED);
					view.setBackgroundColor(Color.GRAY);
					view.findViewById(R.id.spinner_item_icon).setVisibility(
							View.VISIBLE);
				}
				return view;
			}
		};
		return adapter;
	}

	/**
	 * 数据初始化，已提供默认实现，如子类还需要去实现业务逻辑可以重写此方法
	 */
	protected void initData() {
		// Back to page 0 so the next DownLoadTask fetches page 1, and the adapter is emptied so
		// the new query's results are not appended after the old ones.
		totlePage = 1;
		currentPage = 0;
		listAdapter.clearAll();
	}

	/**
	 * 存储选中元素的索引
	 */
	public class Point {
		/**
		 * A final reference to this holder can be captured by the anonymous adapter while its
		 * index keeps changing.
		 */
		public int index;
	}

	/**
	 * Result codes: -2 means the parser returned null, -1 means no connection, and any other value
	 * is the result's reusltId. Of those, STATUE_JSON_ERR shows a JSON error and STATUE_OK appends
	 * the page.
	 */
	public class DownLoadTask extends AsyncTask<Condition, Void, Integer> {
		/**
		 * Set on the background thread and read in onPostExecute, which runs only after
		 * doInBackground has returned.
		 */
		SpecalResult specalResult = null;
		public DownLoadTask() {
			// Hides any earlier failure message as soon as a task is created.
			failInfo.setVisibility(View.GONE);
		}
		@Override
		protected Integer doInBackground(Condition... params) {
			try {
				// Requests currentPage, already incremented in onPreExecute, with itemNumPerPage
				// items, filtered by the conditions passed to execute.
				specalResult = JsonParser.getSpecials(
						getApplicationContext(), currentPage,
						itemNumPerPage, params);
				if (specalResult == null) {
					return -2;
				}
			} catch (NoConnectionException e) {
				e.printStackTrace();
				return -1;
			}

			return specalResult.reusltId;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The dialog and the loading footer are cleared before the result is examined, so they
			// go away on every outcome.
			closeDialog();
			speciallist.removeFooterView(headView);
			switch (result) {
			case -2:
				failInfo.setText("暂未找到优惠信息，请重试！");
				failInfo.setVisibility(View.VISIBLE);
				break;
			case -1:
				Toast.makeText(getApplicationContext(),
						getString(R.string.noconnection_tip), Toast.LENGTH_SHORT)
						.show();
				break;
			case SpecalResult.STATUE_JSON_ERR:
				Toast.makeText(getApplicationContext(),
						getString(R.string.json_error), Toast.LENGTH_SHORT)
						.show();
				break;
			case SpecalResult.STATUE_OK:// 下载成功
				listAdapter.AddSpecails(specalResult.currenPageSpecails);
				listAdapter.notifyDataSetChanged();
				// The not-found message appears only when the page came back empty and it was the
				// first page (currentPage 1); an empty later page leaves the list as it is.
				setPageInfomation(specalResult.total);
				// 数据为空的处理
				if (specalResult.currenPageSpecails.size() == 0
						&& currentPage <= 1) {
					failInfo.setText("暂未找到优惠信息，请重试！");
					failInfo.setVisibility(View.VISIBLE);
				} else {
					failInfo.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
			// Reset for every outcome, including unknown result codes handled by the default
			// branch.
			isDownLoading = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			failInfo.setVisibility(View.GONE);
			// Incremented on the UI thread before doInBackground reads it, so the first task after
			// initData asks for page 1.
			currentPage++;
			isDownLoading = true;
			// The loading footer is added only from page 2 onward; the first page shows no footer.
			if (currentPage >= 2) {
				speciallist.addFooterView(headView);
			}
		}

	}

}
