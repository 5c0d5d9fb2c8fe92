/*
 * Base city picker: it shows a list of cities and, when one is tapped, saves it, opens
 * MainActivity with it and closes itself. Subclasses provide init and taskFaild. The cityTask
 * downloads the cities off the UI thread, stores in the city database any not yet present by id,
 * and on success hands the list to the adapter. CityListAdapter reads the outer cities field
 * directly, so the list stays empty until that field is assigned.
 */
package com.ralsanex.specialhouse.activity.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsanex.specialhouse.activity.MainActivity;
import com.ralsanex.specialhouse.activity.R;
import com.ralsanex.specialhouse.bean.City;
import com.ralsanex.specialhouse.dao.CityDao;
import com.ralsanex.specialhouse.dao.DaoFactory;
import com.ralsanex.specialhouse.http.JsonParser;
import com.ralsanex.specialhouse.http.NoConnectionException;
import com.ralsanex.utils.SaveUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public abstract class SelecteActivity extends Activity {
	protected ProgressDialog progressDialog = null;
	public ListView cityListView = null; // 城市列表
	/**
	 * Null until a cityTask succeeds; CityListAdapter reads this field on every call rather than
	 * holding its own copy.
	 */
	public ArrayList<City> cities = null; // 存放城市列表集合
	public CityListAdapter adapter = null; // 城市列表集合适配器
	TextView title = null; // 头部标题
    
	public class CityListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Reports zero rows while no download has succeeded, so the list can be attached
			// before data exists.
			return (cities != null)?cities.size():0;
		}

		@Override
		public City getItem(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.text_2items_line_lr, null);
			}
			TextView cityName = ((TextView)convertView.findViewById(R.id.text2times_lr_left));
			City city = cities.get(position);
			cityName.setText(city.city_cn);
			cityName.setTag(city);
			// The City is tagged on the row view, which is what onItemClickListener reads back
			// instead of looking it up by position.
			convertView.setTag(city);
			return convertView;
		}
		
	}

	/*
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectcity);
		loadRes(getApplicationContext());
		init();
	}

	public void loadRes(Context mContext) {
		cityListView = (ListView) findViewById(R.id.selectedcity_listview);
		cityListView.setOnItemClickListener(onItemClickListener);
		adapter = new CityListAdapter();
		cityListView.setAdapter(adapter);
		((TextView) findViewById(R.id.head_title)).setText("选择城市");
		findViewById(R.id.head_button_left).setVisibility(View.GONE);
		findViewById(R.id.head_button_right).setVisibility(View.GONE);
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A row without a City tag is ignored.
			City city = (City) view.getTag();
			if (city != null) {
				Intent intent = new Intent(SelecteActivity.this,
						MainActivity.class);
				intent.putExtra("city", city);
				startActivity(intent);
				// The chosen city is stored through SaveUtils after MainActivity is started; this
				// screen then finishes, so back navigation does not return to the picker.
				SaveUtils saveUtils = SaveUtils.getSaveUtils(getApplicationContext());
				saveUtils.saveUserLogo(city);
				finish();
			}
		}
	};

	/**
	 * 加载失败的回调处理，子类实现
	 */
	protected abstract void taskFaild();

	/**
	 * 初始化界面的业务逻辑，子类实现
	 */
	protected abstract void init();

	/**
	 * 城市列表下载子线程处理
	 */
	public class cityTask extends AsyncTask<String, Integer, Integer> {
		/**
		 * The download; onPostExecute hands it to the list on the UI thread.
		 */
		ArrayList<City> cities = null;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				cities = (ArrayList<City>) JsonParser
						.parserCitys(getApplicationContext());

				// Only cities whose id is not found in the database are inserted, so running the
				// task again adds no second row for the same id.
				if (cities != null && cities.size() > 0) {
					CityDao dao = DaoFactory
							.getCityDao(getApplicationContext());
					int length = cities.size();
					for (int i = 0; i < length; i++) {
						if (dao.findById(cities.get(i).id) == null) {
							dao.insert(cities.get(i));
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Failure codes: -1 for JSON, -2 for I/O, -3 for no connection; only 1 counts as
				// success.
				return -1;
			} catch (IOException e) {
				e.printStackTrace();
				return -2;
			} catch (NoConnectionException e) {
				e.printStackTrace();
				return -3;
			}

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == 1) {
				// Publishing the downloaded list and re-setting the adapter on the UI thread makes
				// the list query getCount again with the new data.
				SelecteActivity.this.cities = cities;
				cityListView.setAdapter(adapter);

			} else if (result == -3) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.noconnection_tip),
						Toast.LENGTH_LONG).show();
			} else {
				// JSON and I/O failures (-1, -2) are passed to the subclass; no connection (-3)
				// only shows the toast above.
				taskFaild();
			}
			// Runs for every result, so the dialog opened by showDialog is dismissed whether or
			// not the download worked.
			closedDialog();
		}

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
	 * 打开等待对话框
	 */
	protected void showDialog() {
		// Each call builds a new dialog and replaces the field; closedDialog dismisses only the
		// most recent one.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中，请稍候...");
		progressDialog.show();
	}

	/**
	 * 关闭等待对话框
	 */
	protected void closedDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
