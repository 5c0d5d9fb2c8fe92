/*
 * Shows one house layout: init takes an id and address from the launching intent and starts
 * HouseDetailTask, which fetches the layout off the main thread through JsonParser while a
 * progress dialog shows. The task stores the result in mHouse and maps its outcome to an integer
 * code. onPostExecute then either fills the text views and photo gallery via setInfos or shows an
 * error toast. The gallery's selection callback keeps the page indicator in step and starts a
 * download for any photo not yet fetched. loadRes must run before init, since the task writes into
 * the views it binds.
 */
package com.ralsanex.specialhouse.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralsanex.specialhouse.adapter.PhotoGallaryAdaper;
import com.ralsanex.specialhouse.bean.HouseType;
import com.ralsanex.specialhouse.http.JsonParser;
import com.ralsanex.specialhouse.http.NoConnectionException;
import com.ralsanex.specialhouse.widget.GalleryFlow;
import com.ralsanex.specialhouse.widget.ImageLoadView;
import com.ralsanex.specialhouse.widget.MyToast;
import com.ralsanex.specialhouse.widget.PageIndicator;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.json.JSONException;

public class HouseDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener{
	HouseType mHouse = null;
	TextView houseStyle = null;
	TextView houseName = null;
	TextView houseStructure=null;
	TextView building_area =null;
	TextView comment = null;
	TextView direction = null;
	TextView innerArea = null;
	String address = null;
	GalleryFlow mGalleryFlow = null;
	PageIndicator mPageIndicator = null;
	PhotoGallaryAdaper mGallaryAdaper = null;
	/**
	 * Set from the "id" extra; -1 means the extra was missing, and then no load is started.
	 */
	int houseId = 0;
	ProgressDialog dialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_detail);
		loadRes();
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

	@Override
	protected void onDestroy() {
	    // A load still running must not leave its dialog on a screen that is gone.
	    if(dialog!=null) dialog.dismiss();
	    super.onDestroy();
	}

	void loadRes(){
		houseName = (TextView) findViewById(R.id.house_style);
		projectName = (TextView) findViewById(R.id.house_detail_projectname);
		adress = (TextView) findViewById(R.id.housedetail_address);
		houseStructure = (TextView) findViewById(R.id.housedetail_price);
		building_area = (TextView) findViewById(R.id.housedetail_buildarea);
		innerArea = (TextView) findViewById(R.id.housedetail_persong);
		direction = (TextView) findViewById(R.id.housedetail_oreation);
		comment = (TextView) findViewById(R.id.housedetail_comment);
		innerArea = (TextView)findViewById(R.id.housedetail_persong);
		mGalleryFlow = (GalleryFlow) findViewById(R.id.housedetail_gallary);
		projectName.setOnClickListener(this);
		mPageIndicator = (PageIndicator) findViewById(R.id.housedetail_pageindicator);
		mGallaryAdaper = new PhotoGallaryAdaper(getApplicationContext());
		mGalleryFlow.setAdapter(mGallaryAdaper);
		mGalleryFlow.setOnItemSelectedListener(this);
		// The indicator is sized from the adapter before any photos are added; setInfos resizes it
		// once the real list arrives.
		mPageIndicator.setTotalPage(mGallaryAdaper.getCount());
		findViewById(R.id.head_button_left).setBackgroundResource(R.drawable.btn_back);
		findViewById(R.id.head_button_left).setOnClickListener(this);
		findViewById(R.id.head_button_right).setVisibility(View.INVISIBLE);
		((TextView)findViewById(R.id.head_title)).setText("户型详情");
	}
	void init(){
		Intent intent = getIntent();
		if(intent!=null){
			address = intent.getStringExtra("address");
			houseId = intent.getIntExtra("id", -1);
			if(houseId==-1){
				new MyToast(getApplicationContext()).showToast(getString(R.string.no_project_id));
			}
			else{
				new HouseDetailTask().execute("");
			}
		}
		else{
			new MyToast(getApplicationContext()).showToast(getString(R.string.no_project_id));
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.head_button_left :
		// Tapping the project name closes the screen just as the back button does.
		case R.id.house_detail_projectname:
			finish();
			break;
		}
	}
	
	/**
	 * Result codes are 1 for loaded, -1 for an I/O failure, -2 for bad JSON and -3 for no
	 * connection; onPostExecute turns each failure into its own toast.
	 */
	class HouseDetailTask extends AsyncTask<String, Integer, Integer>{
        @Override
        protected void onPreExecute() {
        	// One dialog is made per activity and reused by later runs; onDestroy and
        	// onPostExecute both dismiss it.
        	if(dialog==null)
				{
					dialog = new ProgressDialog(HouseDetailActivity.this);
					dialog.setMessage(getString(R.string.loading));
				}
			dialog.show();
            super.onPreExecute();
        }
		@Override
		protected Integer doInBackground(String ... params) {
			int result = 0;
			try {
					// mHouse is written here on the background thread and read in onPostExecute,
					// which runs after this returns.
					mHouse =  JsonParser.getHouse(getApplicationContext() , houseId);
					result = 1;
				} 
				catch (IOException e) {
					result = -1;
					e.printStackTrace();
				} 
				catch (JSONException e) {
					result = -2;
					e.printStackTrace();
				} catch (NoConnectionException e) {
					result = -3;
					e.printStackTrace();
				}
			return result;
		}
        @Override
        protected void onPostExecute(Integer result)
        {
        	super.onPostExecute(result);
        	switch(result){
        	case 1 :
        		// A successful call may still give a null house; then the screen stays empty and
        		// only the dialog closes.
        		if(mHouse!=null){
        			setInfos(mHouse);
        		}
        		break;
        	case -1:
        		new MyToast(getApplicationContext()).showToast(getString(R.string.network_error));
        		break;
        	case -2:
        		new MyToast(getApplicationContext()).showToast(getString(R.string.json_error));
        		break;
        	case -3:
        		new MyToast(HouseDetailActivity.this.getApplicationContext()).showToast(getString(R.string.noconnection_tip));
        		break;
        	}
        	if(dialog!=null) dialog.dismiss();
        }
        private void setInfos(HouseType mHouse) {
			houseName.setText(mHouse.name + "户型  " + mHouse.house_structure);
			projectName.setText(mHouse.projectName);
			houseStructure.setText(mHouse.house_structure);
			building_area.setText(String.valueOf(mHouse.building_area));
			innerArea.setText(String.valueOf(mHouse.inner_area));
			direction.setText(mHouse.direction);
			comment.setText(mHouse.comment);
			adress.setText(address);
			if(mHouse.pics!=null){
				// The indicator counts pages from 1, so a list of 4 pictures starts by showing
				// page 1 of 4.
				mPageIndicator.setTotalPage(mHouse.pics.size());
				mPageIndicator.setCurrentPage(1);
				mGallaryAdaper.addData(mHouse.pics);
			}
		}
    }
	
	TextView projectName = null;
	TextView adress = null;

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Gallery positions start at 0 and indicator pages at 1, so position 2 shows page 3.
		mPageIndicator.setCurrentPage(position + 1);
		ImageLoadView object = (ImageLoadView) view;
		// Only views not yet in the downloaded state fetch their image, so scrolling back to a
		// loaded photo starts no new download.
		if (object.statue != ImageLoadView.STATE_HASDOWNLOAD) {
			String imgUrl = mGallaryAdaper.getItem(position);
			mGalleryFlow.downLoadImage(object, imgUrl);
		}		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
