/*
 * City picker screen built on the shared selection base: it adds a back button and fills the
 * inherited city list from the local city table, both at setup and when the base's load reports
 * failure.
 */
package com.ralsanex.specialhouse.activity;

import android.view.View;

import com.ralsanex.specialhouse.activity.impl.SelecteActivity;
import com.ralsanex.specialhouse.bean.City;
import com.ralsanex.specialhouse.dao.CityDao;

import java.util.ArrayList;

public class  ChangeCityActivity extends SelecteActivity {

	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void taskFaild() {
		// On failure the stored cities stand in, and the adapter is set on the list view again.
		CityDao dao = new CityDao(getApplicationContext());
		cities = (ArrayList<City>) dao.findAll();
		cityListView.setAdapter(adapter);
		
	};
	@Override
	protected void init() {
		View v = findViewById(R.id.head_button_left);
		v.setVisibility(View.VISIBLE);
		v.setBackgroundResource(R.drawable.btn_back);
		v.setOnClickListener(onClickListener);
		CityDao dao = new CityDao(getApplicationContext());
		cities = (ArrayList<City>) dao.findAll();
		adapter.notifyDataSetChanged();
		
	}

}
