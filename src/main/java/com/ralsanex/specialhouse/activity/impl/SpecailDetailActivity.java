/*
 * Base screen for one special listing: onCreate inflates the layout, loadRes binds the views and
 * reads the Special from the launching intent, and then the subclass's init runs.
 * getSpecailInfoTask fetches the detail JSON; on success it reveals the scroll view and passes the
 * JSON to show(). The protected helpers addPics, addScrollText and showBottomInfo fill the
 * gallery, the ticker and the bottom bar. startUpdataTask runs a 100 ms tick loop that drives the
 * ticker and the not-started countdown until onDestroy clears isFlag. Favourite state lives in a
 * FavourateDao table named "special" and is re-read on every resume.
 */
package com.ralsanex.specialhouse.activity.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsanex.specialhouse.activity.PhoneActivity;
import com.ralsanex.specialhouse.activity.ProjectDetailActivity;
import com.ralsanex.specialhouse.activity.R;
import com.ralsanex.specialhouse.activity.SpecailRegistrationActivity;
import com.ralsanex.specialhouse.adapter.PhotoGallaryAdaper;
import com.ralsanex.specialhouse.bean.FavourateSpecailItem;
import com.ralsanex.specialhouse.bean.ScrollText;
import com.ralsanex.specialhouse.bean.Special;
import com.ralsanex.specialhouse.dao.FavourateDao;
import com.ralsanex.specialhouse.http.JsonParser;
import com.ralsanex.specialhouse.http.NoConnectionException;
import com.ralsanex.specialhouse.widget.ImageLoadView;
import com.ralsanex.specialhouse.widget.PageIndicator;
import com.ralsanex.specialhouse.widget.ScrollTextView;
import com.ralsanex.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SpecailDetailActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	protected PageIndicator pageIndicator;
	protected PhotoGallaryAdaper mGallaryAdaper;
	protected Special mSpecial;
	protected View saleStatue;
	protected long beginTime, endTime;
	/**
	 * Internal sale states that getStatue derives from mSpecial.status, which is "进行中" (in
	 * progress), "未开始" (not started) or "已结束" (ended); showBottomInfo switches on them.
	 */
	private final int STATUE_HAVESTART = 0, STATUE_NOSTART = 1, STATUE_END = 2;
	protected Gallery photoGallery = null;

	protected TextView title = null, favourateCollect = null, isSaling = null,
			teamSize = null, statue_tip = null, bottomText = null;

	protected Button btnRegistration = null;
	protected TextView instruction = null;
	protected LinearLayout viewContenter = null;
	protected ScrollTextView scrollView;

	boolean isNeedScrollText = false, isNeedGetDate = false,
			isNeedGetSuplusTime = false;
	/**
	 * Loop condition for UpdataTask; it is set by startUpdataTask and cleared in onDestroy.
	 */
	boolean isFlag;
	protected ScrollView parentView = null;
	/**
	 * Count shown in favourateCollect, loaded from the DAO total and then adjusted by one on each
	 * toggle in favourate() rather than re-queried.
	 */
	protected int favourateNum = 0;
	protected Button btnFavourate = null;
	protected ProgressDialog progressDialog = null;
	/**
	 * Called from onCreate after loadRes, so subclasses can rely on every bound view and on
	 * mSpecial already being read.
	 */
	public abstract void init();

	/**
	 * Receives the fetched detail JSON; getSpecailInfoTask calls it only when result is 1.
	 */
	protected abstract void show(int result, JSONObject jsonObject);

	protected abstract void showSaleRule();

	/**
	 * onlineActivation chooses between the registration screen and the phone screen in onClick and
	 * sets the bottom button artwork; visitActivation is forwarded to ProjectDetailActivity.
	 */
	protected boolean onlineActivation = false, visitActivation = false;
	TextView left_topTextView = null, right_topTextView = null,
			left_bottomTextView = null, right_bottomTextView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specialdetail);
		loadRes();
		init();
	}

	/**
	 * Binds every view and registers this activity as the click and gallery-selection listener. It
	 * must run before any favourite check, because isFavourate reads mSpecial, which getSpecail
	 * sets here.
	 */
	void loadRes() {
		pageIndicator = (PageIndicator) findViewById(R.id.specaildeltail_pageindicator);
		photoGallery = (Gallery) findViewById(R.id.specialdetail_gallary);
		photoGallery.setOnItemSelectedListener(this);
		mGallaryAdaper = new PhotoGallaryAdaper(getApplicationContext());
		photoGallery.setAdapter(mGallaryAdaper);
		// The adapter is still empty at this point; addPics later resets the page total to the
		// real picture count.
		pageIndicator.setTotalPage(mGallaryAdaper.getCount());
		findViewById(R.id.head_button_right).setVisibility(View.GONE);
		View btnBack = findViewById(R.id.head_button_left);
		btnBack.setBackgroundResource(R.drawable.btn_back);
		btnBack.setOnClickListener(this);
		title = (TextView) findViewById(R.id.head_title);
		title.setOnClickListener(this);

		findViewById(R.id.specialdetail_btn_favorite).setOnClickListener(this);
		findViewById(R.id.specialdetail_btn_phone).setOnClickListener(this);
		btnRegistration = (Button) findViewById(R.id.bottom_btn_registration);
		btnRegistration.setOnClickListener(this);
		instruction = (TextView) findViewById(R.id.specaildeltail_instruction);
		instruction.setOnClickListener(this);
		viewContenter = (LinearLayout) findViewById(R.id.specaildeltail_viewcontenter);
		scrollView = (ScrollTextView) findViewById(R.id.specialdetail_scrolltext);

		favourateCollect = (TextView) findViewById(R.id.specaildetail_textfavourate);
		saleStatue = findViewById(R.id.specaildetail_statue);
		statue_tip = (TextView) findViewById(R.id.specaildetail_statue_tip);
		parentView = (ScrollView) findViewById(R.id.specail_scrollview);
		btnFavourate = (Button) findViewById(R.id.specialdetail_btn_favorite);

		left_topTextView = (TextView) findViewById(R.id.bottom_left_top);
		right_topTextView = (TextView) findViewById(R.id.bottom_right_top);

		left_bottomTextView = (TextView) findViewById(R.id.bottom_left_bottom);
		right_bottomTextView = (TextView) findViewById(R.id.bottom_right_bottom);

		// Must precede isFavourate(), which dereferences mSpecial.id.
		getSpecail();
		if (isFavourate()) {
			btnFavourate
					.setBackgroundResource(R.drawable.specialdetail_btn_favorite2);
		} else {
			btnFavourate
					.setBackgroundResource(R.drawable.specialdetail_btn_favorite1);
		}
		getFavourateNum();
	}

	/**
	 * Re-reads the favourite flag and the total from the DAO, so changes made while this screen
	 * was hidden appear when it returns.
	 */
	@Override
	protected void onResume() {
		if (isFavourate()) {
			btnFavourate
					.setBackgroundResource(R.drawable.specialdetail_btn_favorite2);
		} else {
			btnFavourate
					.setBackgroundResource(R.drawable.specialdetail_btn_favorite1);

		}
		getFavourateNum();
		MobclickAgent.onResume(getApplication());
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(getApplicationContext());
		super.onPause();
	}

	protected void addPics(ArrayList<String> pics) {
		mGallaryAdaper.addData(pics);
		pageIndicator.setTotalPage(pics.size());
	}

	/**
	 * The value is the row count of the whole "special" favourites table, not a count for this one
	 * listing.
	 */
	void getFavourateNum() {
		FavourateDao mDao = new FavourateDao(getApplicationContext(), "special");
		favourateNum = mDao.totleCount();
		favourateCollect.setText(String.valueOf(favourateNum));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	// 转圈
	protected void openDialog() {
		// The dialog is created lazily; closedDialog nulls it, so each openDialog after a close
		// builds a fresh one.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.loading));
		}
		progressDialog.show();
	}

	protected void closedDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
		progressDialog = null;
	}

	// 开始滚动条更新进度
	public void startUpdataTask() {
		// isFlag must be true before execute, or the background loop exits at once.
		isFlag = true;
		new UpdataTask().execute("");
	}

	// /// 滚动条滚动
	class UpdataTask extends AsyncTask<String, Integer, Boolean> {

		/**
		 * Publishes a counter every 100 ms. After 20 is published, ++i gives 21 and resets i to 0,
		 * so each cycle is 21 ticks (about 2.1 s). The loop ends only when isFlag turns false or
		 * the thread is interrupted.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			int i = 0;
			try {
				while (isFlag) {
					Thread.sleep(100);
					publishProgress(i);
					if (++i > 20)
						i = 0;

				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Ticks 0–5 of each 21-tick cycle advance the ticker once each, six steps per cycle,
			// and only when it holds more than three texts.
			if (values[0] <= 5) {
				if (scrollView.getScrollTextSize() > 3)
					scrollView.upDataOnce();
			}
			// The countdown to beginTime refreshes every tick only before the start. For the
			// in-progress state it keeps the value set in showBottomInfo().
			if (getStatue() == STATUE_NOSTART) {
				right_topTextView.setText(StringUtil.countDown(beginTime));

			}
		}
	}

	

	/**
	 * The ticker stays in its layout visibility for an empty list; a null list would throw here.
	 */
	protected void addScrollText(ArrayList<ScrollText> listText) {
		if (listText.size() > 0) {
			scrollView.setVisibility(View.VISIBLE);
			scrollView.addScrollTexts(listText);
		}
	}

	/**
	 * Reads the Special passed under the "specail" extra and sets the ended badge and the tip from
	 * its status. A status other than the three known strings leaves both views as the layout
	 * defines them.
	 */
	void getSpecail() {
		mSpecial = (Special) getIntent().getSerializableExtra("specail");
		if (mSpecial != null) {
			if (mSpecial.status.equals("未开始")) {
				saleStatue.setVisibility(View.INVISIBLE);
				statue_tip.setVisibility(View.INVISIBLE);
			} else if (mSpecial.status.equals("进行中")) {
				saleStatue.setVisibility(View.INVISIBLE);
				statue_tip.setVisibility(View.VISIBLE);
			} else if (mSpecial.status.equals("已结束")) {
				saleStatue.setBackgroundResource(R.drawable.specail_staue_stoped);
				saleStatue.setVisibility(View.VISIBLE);
				statue_tip.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * The whole Special object is sent under the key "id", not a numeric id.
	 */
	protected void toProjectDetail() {
		Intent intent = new Intent(this, ProjectDetailActivity.class);
		intent.putExtra("id", mSpecial);
		intent.putExtra("visit", visitActivation);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.bottom_btn_registration:
			// Without online activation, the registration button falls back to the same phone
			// screen as the phone button.
			if (onlineActivation) {
				Intent intent = new Intent(this, SpecailRegistrationActivity.class);
				intent.putExtra("specail", mSpecial);
				startActivity(intent);
			} else {
				call();
			}
			break;
		case R.id.head_button_left:
			finish();
			break;
		case R.id.specialdetail_btn_favorite:
			favourate();
			break;
		case R.id.specialdetail_btn_phone:
			call();
			break;
		}
	}

	/**
	 * Toggles the favourite: it inserts a FavourateSpecailItem built from mSpecial, or deletes by
	 * mSpecial.id. It then updates the button image and the counter in step. The result of the
	 * insert or delete is not checked.
	 */
	void favourate() {
		FavourateDao mDao = new FavourateDao(getApplicationContext(), "special");
		if (!isFavourate()) {
			FavourateSpecailItem specailItem = new FavourateSpecailItem(
					mSpecial);
			mDao.insert(specailItem);
			favourateNum++;
			favourateCollect.setText(String.valueOf(favourateNum));
			btnFavourate
					.setBackgroundResource(R.drawable.specialdetail_btn_favorite2);

		} else {
			mDao.delete(mSpecial.id);
			btnFavourate
					.setBackgroundResource(R.drawable.specialdetail_btn_favorite1);
			favourateNum--;
			favourateCollect.setText(String.valueOf(favourateNum));
		}
	}

	/**
	 * A listing counts as a favourite when the DAO finds a row with mSpecial.id.
	 */
	protected boolean isFavourate() {
		FavourateDao mDao = new FavourateDao(getApplicationContext(), "special");

		if (null != mDao.findById(mSpecial.id))
			return true;
		else
			return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// Gallery positions start at 0 and the indicator is 1-based, so position 2 shows page 3.
		// The image for the selected view is downloaded only when it is selected.
		pageIndicator.setCurrentPage(arg2 + 1);
		mGallaryAdaper.downLoadImage((ImageLoadView) arg1,
				mGallaryAdaper.getItem(arg2));
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	protected void onDestroy() {
		// Stops the UpdataTask loop within one 100 ms tick, so it stops touching views after
		// destruction.
		isFlag = false;
		super.onDestroy();
	}

	/** 打电话 **/
	private void call() {
		startActivity(new Intent(getApplicationContext(), PhoneActivity.class));
	}
	
	/**
	 * 显示底部条信息
	 */
	protected void showBottomInfo(){
		// Requires mSpecial, beginTime and endTime to be set first. A mSpecial.type outside the
		// four known values leaves the bottom labels unchanged.
		if (!onlineActivation) {
			btnRegistration
					.setBackgroundResource(R.drawable.bottom_btn_tel);
		} else {
			btnRegistration
					.setBackgroundResource(R.drawable.bottom_btn_registration);
		}
		int statue =  getStatue();
		switch (statue) {
		case STATUE_HAVESTART:
			left_topTextView.setVisibility(View.VISIBLE);
			right_topTextView.setVisibility(View.VISIBLE);
			left_bottomTextView.setVisibility(View.VISIBLE);
			right_bottomTextView.setVisibility(View.VISIBLE);
			left_topTextView.setText("倒计时：");
			// The in-progress state counts down to endTime; UpdataTask does not update it later.
			right_topTextView.setText(StringUtil.countDown(endTime));
			if (mSpecial.type.equals("tuangou")) {
				left_bottomTextView.setText("开团时间：");
				right_bottomTextView.setText(StringUtil.dataFormat(
						beginTime, true));
			} else if (mSpecial.type.equals("equan")) {
				left_bottomTextView.setText("活动时间：");
				right_bottomTextView.setText(StringUtil.dataFormat(
						beginTime, true));
			} else if (mSpecial.type.equals("jingmai")) {
				left_bottomTextView.setText("开拍时间：");
				right_bottomTextView.setText(StringUtil.dataFormat(
						beginTime, true));
			} else if (mSpecial.type.equals("houseshow")) {
				left_bottomTextView.setText("活动时间：");
				right_bottomTextView.setText(StringUtil.dataFormat(
						beginTime, true));
			}
			break;
		// Not started: the right-top text is not set here but by UpdataTask's per-tick countdown,
		// so it stays empty until startUpdataTask is running.
		case STATUE_NOSTART:
			left_topTextView.setVisibility(View.VISIBLE);
			right_topTextView.setVisibility(View.VISIBLE);
			left_bottomTextView.setVisibility(View.VISIBLE);
			right_bottomTextView.setVisibility(View.VISIBLE);
			left_topTextView.setText("倒计时：");
			if (mSpecial.type.equals("tuangou")) {
				left_bottomTextView.setText("开团时间：");
				right_bottomTextView.setText(StringUtil.dataFormat(
						beginTime, true));
			} else if (mSpecial.type.equals("equan")) {
				left_bottomTextView.setText("活动时间：");
				right_bottomTextView.setText(StringUtil.dataFormat(
						beginTime, true));
			} else if (mSpecial.type.equals("jingmai")) {
				left_bottomTextView.setText("开拍时间：");
				right_bottomTextView.setText(StringUtil.dataFormat(
						beginTime, true));
			} else if (mSpecial.type.equals("houseshow")) {
				left_bottomTextView.setText("活动时间：");
				right_bottomTextView.setText(StringUtil.dataFormat(
						beginTime, true));
			}
			break;
		// Ended: only the top row is shown, with a type-specific label and the formatted begin
		// time; the bottom row keeps its layout visibility.
		case STATUE_END:
			left_topTextView.setVisibility(View.VISIBLE);
			right_topTextView.setVisibility(View.VISIBLE);
			if (mSpecial.type.equals("tuangou")) {
				left_topTextView.setText("开团时间：");
			} else if (mSpecial.type.equals("equan")) {
				left_topTextView.setText("活动时间：");
			} else if (mSpecial.type.equals("jingmai")) {
				left_topTextView.setText("开拍时间：");
			} else if (mSpecial.type.equals("houseshow")) {
				left_topTextView.setText("活动时间：");
			}
			right_topTextView.setText(StringUtil.dataFormat(beginTime, true));
			break;
		}
	}
	/**
	 * Any status other than "进行中" or "未开始", including an unknown one, maps to STATUE_END.
	 */
	private int getStatue(){
		int result=STATUE_END;
		 if (!mSpecial.status.equals("已结束")) {
				if (mSpecial.status.equals("进行中")) {
					result=STATUE_HAVESTART;
				} else if (mSpecial.status.equals("未开始")) {
					result=STATUE_NOSTART;
				}
			}
		 return result;
	}
	
	
	/**
	 * Loads the detail JSON for mSpecial off the main thread and shows a progress dialog while it
	 * runs. The result codes are 1 for success, -1 for JSON failure, -2 for IO failure, -3 for id
	 * 0 (no request is sent) and -4 for no connection.
	 */
	public class getSpecailInfoTask extends
			AsyncTask<String, String, Integer> {
		JSONObject jsonObject = null;

		@Override
		protected void onPreExecute() {
			openDialog();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				// An id of 0 skips the network call entirely and is reported as a rule-id error.
				if (mSpecial.id == 0)
					return -3;
				jsonObject = JsonParser.getSpecailDetail(
						getApplicationContext(), mSpecial);
			} catch (JSONException e) {
				e.printStackTrace();
				return -1;
			} catch (IOException e) {
				e.printStackTrace();
				return -2;
			} catch (NoConnectionException e) {
				e.printStackTrace();
				return -4;
			}
			return 1;

		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Only success makes parentView visible and calls show(); every failure code maps to
			// its own toast, and unknown codes fall back to the JSON error.
			switch (result) {
			case 1:
				parentView.setVisibility(View.VISIBLE);
				show(result, jsonObject);
				break;
			case -1:
				Toast.makeText(getApplicationContext(),
						getString(R.string.json_error), Toast.LENGTH_SHORT)
						.show();
				break;
			case -2:
				Toast.makeText(getApplicationContext(),
						getString(R.string.network_error), Toast.LENGTH_SHORT)
						.show();
				break;
			case -3:
				Toast.makeText(getApplicationContext(),
						getString(R.string.rule_id_err), Toast.LENGTH_SHORT)
						.show();
				break;
			case -4:
				Toast.makeText(getApplicationContext(),
						getString(R.string.noconnection_tip),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(getApplicationContext(),
						getString(R.string.json_error), Toast.LENGTH_SHORT)
						.show();
			}
			// The dialog is dismissed after every outcome, including failures.
			closedDialog();
		}
	}

}
