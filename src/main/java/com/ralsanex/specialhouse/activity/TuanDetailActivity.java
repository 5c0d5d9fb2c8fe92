/*
 * Fills a detail screen built on SpecailDetailActivity from one JSON object. init inflates
 * tuan_in_layout into the inherited container, binds the views and starts getSpecailInfoTask, but
 * only when mSpecial is set. show then copies values from the JSON into the views. Each key is
 * read in its own try block, so a missing or mistyped key only skips that one value. show also
 * sets inherited state (beginTime, endTime, the two sign-up flags and the pictures) before calling
 * showBottomInfo and then startUpdataTask.
 */
package com.ralsanex.specialhouse.activity;

import android.view.View;
import android.widget.TextView;

import com.ralsanex.specialhouse.activity.impl.SpecailDetailActivity;
import com.ralsanex.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购优惠的介绍
 * 
 */
public class TuanDetailActivity extends SpecailDetailActivity {

	/**
	 * These views are bound in init only when mSpecial is non-null; show writes to them later.
	 */
	TextView priceView = null;
	TextView specialText;
	TextView openTimeView = null;
	TextView personView = null;

	/**
	 * One listener is shared by the project-name view and the tuan_name view, so a tap on either
	 * opens the project detail.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			toProjectDetail();
		}
	};
	@Override
	public void init() {
		View view = getLayoutInflater().inflate(R.layout.tuan_in_layout, null);
		// The container is cleared first so it holds only this layout, not whatever the base
		// screen put there.
		viewContenter.removeAllViews();
		viewContenter.addView(view);
		title.setText("团购优惠详情");

		// Without mSpecial no views are bound and nothing is fetched, so the screen keeps only the
		// title and an empty layout.
		if (mSpecial != null) {
			specialText = (TextView) findViewById(R.id.tuan_zhekou);
			TextView houseCount = (TextView) findViewById(R.id.tuan_housecount);
			houseCount.setText(mSpecial.totle);
			priceView = (TextView) findViewById(R.id.tuan_price);
			openTimeView = (TextView) findViewById(R.id.tuan_time);
			personView = (TextView) findViewById(R.id.tuan_kaifa);

			new getSpecailInfoTask().execute("");
		}
	}

	/**
	 * Left empty, so this screen draws nothing for the sale rule.
	 */
	@Override
	protected void showSaleRule() {

	}

	@Override
	protected void show(int resultCode, JSONObject specaiObject) {
		if(specaiObject != null){
			try {
				JSONObject jo = specaiObject.getJSONObject("tuangou_info");
				// The label is rate followed by unit, e.g. "9.5" and "x" give "9.5x"; only when
				// both are empty does the text fall back to mSpecial.name.
				String	zhekou = jo.getString("rate") + jo.getString("unit");
				if(zhekou == null || zhekou.equals("")){
					zhekou = mSpecial.name;
				}
				StringUtil.setText(specialText, zhekou);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			TextView projectAddress = (TextView) findViewById(R.id.tuan_address);
			try {
				projectAddress.setText(specaiObject.getString("address"));
				StringUtil.setText(projectAddress, specaiObject.getString("address"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			TextView projectName = (TextView) findViewById(R.id.tuan_projectName);
			try {
				StringUtil.setText(projectName, specaiObject.getString("project_name"));
				projectName.setOnClickListener(listener);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			findViewById(R.id.tuan_name).setOnClickListener(listener);
			try {
				StringUtil.setText(priceView, specaiObject.getString("sc_price"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			try {
				StringUtil.setText(personView, specaiObject.getString("kfs"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			try {
				StringUtil.setText(openTimeView, specaiObject.getString("open_date"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			try {
				// Features are shown one per line, each with a check mark and two spaces in front,
				// e.g. ["A","B"] gives "√  A\n√  B"; an empty array leaves the inherited
				// instruction view as it was.
				JSONArray array = specaiObject.getJSONArray("project_feature");
				if (array != null && array.length() > 0) {
					StringBuffer xmjs = new StringBuffer();
					xmjs.append("√" + "  ");
					for (int i = 0; i < array.length(); i++) {
						if (i > 0) {
							xmjs.append('\n').append("√" + "  ");
						}
						xmjs.append(array.get(i).toString());
					}
					StringUtil.setText(instruction, xmjs.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				// The server value is in seconds and is stored in milliseconds, e.g. 1700 becomes
				// 1700000.
				beginTime = specaiObject.getLong("start_time") * 1000L;
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// 结束时间
			try {
				endTime =  specaiObject.getLong("end_time") * 1000L;
			} catch (JSONException e) {
				e.printStackTrace();
			}


			try {
				// The flags are only ever set to true here; "no" or a missing key leaves the
				// inherited value unchanged.
				if (specaiObject.getString("kf_baoming").equals("yes")) {
					visitActivation = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				if (specaiObject.getString("zx_baoming").equals("yes")) {
					onlineActivation = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 设置页面图片
			try {
				// Empty entries are dropped; if the "photo" key is missing, addPics is not called
				// at all.
				ArrayList<String> pics = new ArrayList<String>();
				JSONArray picarray = specaiObject.getJSONArray("photo");

				for (int i = 0; i < picarray.length(); i++) {
					String pic = null;
					pic = picarray.getString(i);

					if (pic != null && !pic.equals(""))
						pics.add(pic);
				}
				addPics(pics);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// This runs only after the times, both flags and the pictures have been assigned
			// above.
			showBottomInfo();

			//判断是否需要启动计时任务
			startUpdataTask();
		}
	}

}
