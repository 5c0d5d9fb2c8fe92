/*
 * Shows one housing project's detail screen for a Special passed in the intent under "id".
 * onCreate starts getMessageTask first and then calls loadRes to bind the views. The task's
 * onPostExecute runs later on the UI thread, so the views are already bound when the fetched JSON
 * fills the text fields, the photo gallery with its page indicator, and up to 10 house-type rows.
 * The shared mSpecial drives every click target and the favourite state, which is stored through
 * FavourateDao.
 */
package com.ralsanex.specialhouse.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsanex.specialhouse.activity.impl.TextActivity;
import com.ralsanex.specialhouse.adapter.PhotoGallaryAdaper;
import com.ralsanex.specialhouse.bean.FavourateSpecailItem;
import com.ralsanex.specialhouse.bean.HouseType;
import com.ralsanex.specialhouse.bean.Special;
import com.ralsanex.specialhouse.dao.FavourateDao;
import com.ralsanex.specialhouse.http.JsonParser;
import com.ralsanex.specialhouse.http.NoConnectionException;
import com.ralsanex.specialhouse.http.asynctasck.ImageDownLoaderManager;
import com.ralsanex.specialhouse.widget.ImageLoadView;
import com.ralsanex.specialhouse.widget.PageIndicator;
import com.ralsanex.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDetailActivity extends Activity implements OnClickListener,
		OnItemSelectedListener {

	/**
	 * Stays null when the intent lacks a Special. In that case loadRes attaches no action-button
	 * listeners and btnFavourate is never assigned.
	 */
	Special mSpecial = null;
	protected Gallery photoGallery = null;
	TextView title = null;
	LinearLayout houseContenter = null;
	protected PageIndicator pageIndicator;
	TextView addressText = null;
	TextView priceText = null;
	TextView buildTimeText = null;
	TextView buildPersonText = null;
	/**
	 * 是否可以预约
	 */
	boolean visit = false;
	View btnFavourate;
	protected PhotoGallaryAdaper mGallaryAdaper;
	/**
	 * Collects every picture URL from the fetched JSON. The same list is handed to the gallery
	 * adapter and its size sets the page indicator's total.
	 */
	ArrayList<String> picsUrl = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_detail);
		Intent intent = getIntent();
		if(intent!=null){
			// The Special travels under the "id" key. Its project_id is used for network requests
			// and child screens, while its id is the favourite key.
			mSpecial = (Special) intent.getSerializableExtra("id");
			visit = intent.getBooleanExtra("visit", false);
			if(mSpecial!=null){
				// Started before loadRes runs. This is fine because onPostExecute is posted to the
				// main thread and cannot run until onCreate has returned.
				new getMessageTask().execute("");
			}else{
				Toast.makeText(getApplicationContext(),
						getString(R.string.no_project_id), Toast.LENGTH_LONG)
						.show();
			}
		}else{
			Toast.makeText(getApplicationContext(),
					getString(R.string.no_project_id), Toast.LENGTH_LONG)
					.show();
		}
		loadRes();
	}

	private void loadRes() {
		houseContenter = (LinearLayout) findViewById(R.id.projectdetail_houseContener);
		View btnBack = findViewById(R.id.head_button_left);
		btnBack.setBackgroundResource(R.drawable.btn_back);
		btnBack.setOnClickListener(this);
		View btnHome = findViewById(R.id.head_button_right);
		btnHome.setBackgroundResource(R.drawable.btn_home);
		btnHome.setVisibility(View.GONE);
		
		btnBack.setOnClickListener(this);
		title = (TextView) findViewById(R.id.head_title);
		title.setText("项目详情");
		pageIndicator = (PageIndicator) findViewById(R.id.projectdetail_pageindicator);
		photoGallery = (Gallery) findViewById(R.id.projectdetail_gallary);
		photoGallery.setOnItemSelectedListener(this);
		mGallaryAdaper = new PhotoGallaryAdaper(getApplicationContext());
		photoGallery.setAdapter(mGallaryAdaper);
		// The adapter is still empty here. The real page total is set again once the pictures
		// arrive in onPostExecute.
		pageIndicator.setTotalPage(mGallaryAdaper.getCount());
		addressText = (TextView) findViewById(R.id.projectdetail_address);
		priceText = (TextView) findViewById(R.id.projectdetail_price);
		buildTimeText = (TextView) findViewById(R.id.projectdetail_buildtime);
		buildPersonText = (TextView) findViewById(R.id.projectdetail_persong);
		View btnVisit = findViewById(R.id.projectdetail_btn_visit);
		// Every button wired below dereferences mSpecial when clicked, so they only get listeners
		// when a Special exists.
		if(mSpecial!=null){
			findViewById(R.id.projectdetail_btn_dongtai).setOnClickListener(
					this);
			findViewById(R.id.projectdetail_btn_xiaoqupeitao)
					.setOnClickListener(this);
			findViewById(R.id.projectdetail_btn_zhoubianpeitao)
					.setOnClickListener(this);
			findViewById(R.id.projectdetail_btn_jiaotongpeitao)
					.setOnClickListener(this);
			findViewById(R.id.projectdetail_btn_instuction).setOnClickListener(
					this);
			// When visits are not allowed, the visit button gets no listener and is given the
			// alternate background instead.
			if (visit) {
				btnVisit.setOnClickListener(this);
			} else {
				btnVisit.setBackgroundResource(R.drawable.specialdetail_btn_visit1);
			}
			// Only assigned on this path, which is why onResume and favourate touch btnFavourate
			// only when mSpecial is non-null.
			btnFavourate  = findViewById(R.id.projectdetail_btn_favorite);
			btnFavourate.setOnClickListener(this);
			findViewById(R.id.projectdetail_btn_phone).setOnClickListener(this);
			findViewById(R.id.projectdetail_price_info).setOnClickListener(this);
			
		}
	}
	
	@Override
	protected void onResume() {
		// The favourite icon is refreshed on every resume, so a change made on another screen
		// shows when the user returns.
		if(mSpecial==null){
			// Without a Special only the toast from onCreate is shown.
		}else if(isFavourate()){
			btnFavourate.setBackgroundResource(R.drawable.specialdetail_btn_favorite2);
		}else{
			btnFavourate.setBackgroundResource(R.drawable.specialdetail_btn_favorite1);
		}
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		Intent intent ;
		switch(v.getId()){
		case R.id.projectdetail_price_info:
			intent = new Intent(this, ProjectInfoActivity.class);
			intent.putExtra("id", mSpecial.project_id);
			startActivity(intent);
			break;
		case R.id.head_button_left:
			finish();
			break;
		case R.id.projectdetail_btn_visit:
			intent = new Intent(this,VisitSpecailRegistrationActivity.class);
			startActivity(intent);
			break;
		case R.id.projectdetail_btn_favorite:
			favourate();
			break;
		case R.id.projectdetail_btn_phone:
			intent = new Intent(this, PhoneActivity.class);
			startActivity(intent);
			break;
		case R.id.projectdetail_btn_instuction:
			intent = new Intent(this, TextActivity.class);
			intent.putExtra("id", mSpecial.project_id);
			intent.putExtra("type", TextActivity.TYPE_INSTRUCTION);
			intent.putExtra("title", getString(R.string.type_instruction));
			startActivity(intent);
			break;
		case R.id.projectdetail_btn_dongtai:
			intent = new Intent(this, DongtaiInfoActivity.class);
			intent.putExtra("id", mSpecial.project_id);
			startActivity(intent);
			break;
		case R.id.projectdetail_btn_xiaoqupeitao:
			intent = new Intent(this, TextActivity.class);
			intent.putExtra("id", mSpecial.project_id);
			intent.putExtra("type", TextActivity.TYPE_VILLAGE);
			intent.putExtra("title", getString(R.string.type_village));
			startActivity(intent);
			break;
		case R.id.projectdetail_btn_zhoubianpeitao:
			intent = new Intent(this, TextActivity.class);
			intent.putExtra("id", mSpecial.project_id);
			intent.putExtra("type", TextActivity.TYPE_SURROUNDING);
			intent.putExtra("title", getString(R.string.type_surrounding));
			startActivity(intent);
			break;
		case R.id.projectdetail_btn_jiaotongpeitao:
			intent = new Intent(this, TextActivity.class);
			intent.putExtra("id", mSpecial.project_id);
			intent.putExtra("type", TextActivity.TYPE_TRAFFIC);
			intent.putExtra("title",getString(R.string.type_traffic) );
			startActivity(intent);
			break;
		}
		
	}
	/**
	 * Loads the project JSON off the UI thread. doInBackground returns "succ" on success or a
	 * localized error message, and onPostExecute either fills the screen or toasts that message.
	 * The dialog is shown in onPreExecute and dismissed in onPostExecute in both cases.
	 */
	class getMessageTask extends AsyncTask<String, String, String> {
		JSONObject jsonObject = null;

		@Override
		protected String doInBackground(String... params) {
			// The sentinel "succ" is compared by equals in onPostExecute, and any other value is
			// shown to the user as the error text.
			String result = "succ";
			try {
				jsonObject = JsonParser.getProjectInfoJson(getApplicationContext(), mSpecial.project_id);
			} catch (IOException e) {
				e.printStackTrace();
				result = getString(R.string.network_error);
			} catch (JSONException e) {
				e.printStackTrace();
				result = getString(R.string.json_error);
			} catch (NoConnectionException e) {
				e.printStackTrace();
				result = getString(R.string.noconnection_tip);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.equals("succ")) {
				// Each field has its own try block, so a missing key leaves only that view
				// unfilled and the rest still populate.
				try {
					StringUtil.setText(addressText, jsonObject.getString("address"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				try {
					String price = jsonObject.getString("price_avg");
					// A bare number gets a unit suffix, while text that already carries one is
					// kept. For example, "8000" becomes "8000元/平米" and "8000元" is left as is.
					if(!price.contains("元")&&!price.contains("平")){
						price+="元/平米";
					}
					StringUtil.setText(priceText, price);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					StringUtil.setText(buildPersonText,
							jsonObject.getString("partner_name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					// Replaces the fixed header title set in loadRes with the project's name.
					StringUtil.setText(title,jsonObject.getString("project_name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					StringUtil.setText(buildTimeText, jsonObject.getString("open_date"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				try {
					JSONArray urls = jsonObject.getJSONArray("pics");
					JSONObject object;
					int len = urls.length();
					for (int i = 0; i < len; i++) {
						object = urls.getJSONObject(i);
						picsUrl.add(object.getString("url"));
					}
					mGallaryAdaper.addData(picsUrl);
					int pos = picsUrl.size();
					pageIndicator.setTotalPage(pos);
					// Pages are counted from 1, matching the first gallery item.
					pageIndicator.setCurrentPage(1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				try {
					JSONArray arrayHouse = jsonObject.getJSONArray("housetypes");
					JSONObject object;
					int len = arrayHouse.length();
					ArrayList<HouseType> houses = new ArrayList<HouseType>(); 
					for (int i = 0; i < len; i++) {
						object = arrayHouse.getJSONObject(i);
						HouseType mHouse = new HouseType();
						// The id arrives as a string and is parsed. A non-numeric value throws
						// NumberFormatException, which aborts the whole house-type list, not just
						// one row.
						mHouse.id = Integer.parseInt(object.getString("id"));
						mHouse.name = object.getString("housetype");
						mHouse.house_structure = object.getString("house_construction");
						mHouse.count = object.getInt("house_count");
						String ar = object.getString("house_area"); 
						// An empty area gets no unit, so the row shows nothing instead of a lone
						// "㎡". For example, "90" becomes "90㎡".
						if (ar==null||ar.equals("")){
							
						}else{
							ar +="㎡";
						}
						mHouse.building_area = ar;
						mHouse.picUrl = object.getString("icon_url");
						houses.add(mHouse);
					}
					loadHouseTypes(houses);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				
			} else {
				Toast.makeText(getApplicationContext(), result,
						Toast.LENGTH_LONG).show();
			}
			closeDialog();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			showDialog();
			super.onPreExecute();
		}

	}

	/**
	 * Shared by all house-type rows. Each row's tag holds its HouseType id, and the current
	 * address text is passed along to HouseDetailActivity.
	 */
	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				int id = (Integer) v.getTag();
				Intent intent = new Intent(ProjectDetailActivity.this,
						HouseDetailActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("address"
						, addressText.getText().toString());
				startActivity(intent);
			}
		}
	};
	/**
	 * 加载户型
	 */
	void loadHouseTypes(ArrayList<HouseType> houseTypes) {
		// With no house types, the section title is hidden and the container is left as it is.
		if (houseTypes == null || houseTypes.size() == 0) {
			findViewById(R.id.projectdetail_house_list_title).setVisibility(
					View.GONE);
		}else{
			houseContenter.setVisibility(View.VISIBLE);
			int len = houseTypes.size();
			//最多显示10个
			if (len > 10) {
				len = 10;
			}
			for (int i = 0; i < len; i++) {
				View view = getLayoutInflater().inflate(R.layout.house_list_item,
						null);
				HouseType mHouseType = houseTypes.get(i);
				View houseIcon = view.findViewById(R.id.house_list_item_buildphoto);
				TextView houseName = (TextView) view.findViewById(R.id.house_list_item_housename);
				TextView houseCount = (TextView) view.findViewById(R.id.house_list_item_housenum);
				TextView houseContructiont = (TextView) view.findViewById(R.id.house_list_item_specail_instruction);
				// The count is wrapped in full-width brackets, so a count of 3 shows as "（3套）".
				StringUtil.setText(houseCount, "（" + String.valueOf(mHouseType.count)
						+ "套）");

				StringUtil.setText(houseName, mHouseType.name);
				StringUtil.setText(houseContructiont,mHouseType.house_structure + " "+ mHouseType.building_area);
				ImageDownLoaderManager manager = ImageDownLoaderManager.getIntance();
				// The icon is loaded asynchronously by the shared downloader into the row's view.
				manager.addLocationTask(mHouseType.picUrl, houseIcon);
				view.setOnClickListener(onClickListener);
				// The tag must be an Integer, because the listener casts it back with (Integer)
				// v.getTag().
				view.setTag(mHouseType.id);
				houseContenter.addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.house_item_height)));
			}
		}
	}
	ProgressDialog dialog;
	/**
	 * A single ProgressDialog is created lazily and reused on later calls.
	 */
	void showDialog(){
		if(dialog==null){
			dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.loading));
		}
		dialog.show();
	}

	void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long arg3) {
		switch(parent.getId()){
		case R.id.projectdetail_gallary:
			// Gallery images are fetched only when an item becomes selected, passing the selected
			// view and its URL to the adapter.
			mGallaryAdaper.downLoadImage((ImageLoadView)view, mGallaryAdaper.getItem(position));
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	/**
	 * Toggles the favourite state. A Special not yet stored is inserted and gets the filled icon,
	 * and an existing one is deleted by mSpecial.id and gets the empty icon.
	 */
	void favourate() {
		FavourateDao mDao = new FavourateDao(getApplicationContext(),
				"special");
		if(!isFavourate()){
			FavourateSpecailItem item = new FavourateSpecailItem(mSpecial);
			mDao.insert(item);
			btnFavourate.setBackgroundResource(R.drawable.specialdetail_btn_favorite2);
		}else{
			mDao.delete(mSpecial.id);
			btnFavourate.setBackgroundResource(R.drawable.specialdetail_btn_favorite1);
		}
		
	}
	protected boolean isFavourate() {
		FavourateDao mDao = new FavourateDao(getApplicationContext(),
				"special");
		// A Special counts as a favourite exactly when the DAO finds a record for its id.
		boolean flag = mDao.findById(mSpecial.id)!=null;
		return flag;
	}

}
