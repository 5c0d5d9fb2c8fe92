/*
 * Shows the detail page for an E-coupon offer on top of the shared special-detail screen. init
 * swaps this screen's own layout into the content container and binds its text views, then starts
 * the info task, but only when mSpecial is set. show takes a JSON object and fills those views,
 * the timing fields, the registration flags, the scrolling buyer list, the feature list and the
 * photos. The views bound in init must exist before show writes to them, because show never checks
 * them for null.
 */
package com.ralsanex.specialhouse.activity;

import android.view.View;
import android.widget.TextView;

import com.ralsanex.specialhouse.activity.impl.SpecailDetailActivity;
import com.ralsanex.specialhouse.bean.ScrollText;
import com.ralsanex.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情界面权 优惠规则
 * 
 */
public class QuanDetailActivity extends SpecailDetailActivity{

	TextView titleView, totleView, saledView,
	         priceView, startTimeView, PersonView,
	         projectNameView, projectAdressvTextView;
	
	/**
	 * 点击项目名称跳转到项目详情
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		// Taps do nothing until mSpecial is set.
		@Override
		public void onClick(View v) {
			if (mSpecial != null) {
				toProjectDetail();
			}
		}
	};
	
	@Override
	protected void showSaleRule(){
		
	}

	/**
	 * 初始化控件值
	 */
	public void init() {
		// The layout is inflated without a parent and becomes the only child of viewContenter, so
		// earlier content there is removed first.
		View v = getLayoutInflater().inflate(R.layout.equan_in_layout, null);
		viewContenter.removeAllViews();
		viewContenter.addView(v);
		scrollView.setVisibility(View.VISIBLE);
		title.setText("E金券优惠详情");
		// Without mSpecial no views are bound and no task starts, so only the empty layout is
		// visible.
		if (mSpecial != null) {
		titleView = (TextView) findViewById(R.id.equan_title);
		totleView = (TextView) findViewById(R.id.equan_num);
		saledView = (TextView) findViewById(R.id.equan_saled_num);
		projectNameView = (TextView) findViewById(R.id.equan_projectName);
		projectNameView.setOnClickListener(onClickListener);
		(findViewById(R.id.equan_name)).setOnClickListener(onClickListener);
		projectAdressvTextView = (TextView) findViewById(R.id.equan_address);
		priceView = (TextView) findViewById(R.id.equan_price);
		startTimeView = (TextView) findViewById(R.id.equan_time);
		PersonView = (TextView) findViewById(R.id.equan_kaif);

        findViewById(R.id.specialdetail_textview_teamsize).setVisibility(View.VISIBLE);
        new getSpecailInfoTask().execute("");
		}
	
	}
	
	/**
	 * 显示活动详情
	 */
	protected void show(int resultid, JSONObject specaiObject){
		// Every field sits in its own try block, so a missing or mistyped key skips only that
		// field and the rest still fill in.
		if (specaiObject != null) {
			try {
			String title = specaiObject.getString("title");
			// An empty title from the server falls back to the offer's own name.
			if (title == null || title.equals("")){
				title = mSpecial.name;
			}
			titleView.setText(title);
			StringUtil.setText(titleView, title);
			} catch (Exception e1){
				e1.printStackTrace();
			}
			
			try {
				StringUtil.setText(projectNameView, specaiObject.getString("project_name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			try {
			projectAdressvTextView.setText(specaiObject.getString("address"));
			StringUtil.setText(projectAdressvTextView, specaiObject.getString("address"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
         
			String price;
			try {
				price = specaiObject.getString("sc_price");
				// When the value is the literal text "null", it is skipped and the price view
				// keeps its old text.
				if (!price.equals("null")){
				priceView.setText(specaiObject.getString("sc_price"));
				StringUtil.setText(priceView, price);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
				
			try {
				// Times arrive in seconds and are multiplied by 1000 to get milliseconds, so 1,500
				// becomes 1,500,000.
				beginTime = specaiObject.getLong("start_time")*1000l;
				endTime = specaiObject.getLong("end_time")*1000l;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				String kf = specaiObject.getString("kf_baoming");
				// This flag is only ever set to true here; "no" or a missing key leaves the value
				// it already had.
				if (kf.equals("yes")) {
					visitActivation = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				String ol = specaiObject.getString("zx_baoming");
				if (ol.equals("yes")) {
					onlineActivation = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				PersonView.setText(specaiObject.getString("kfs"));
				StringUtil.setText(PersonView, specaiObject.getString("kfs"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// This runs after the title step, so when price_off is available it replaces the title
			// text in titleView.
			try {
				titleView.setText(mSpecial.price_off);
				StringUtil.setText(titleView, mSpecial.price_off);
			} catch (Exception e1){
				e1.printStackTrace();
			}

			try {
				StringUtil.setText(startTimeView, specaiObject.getString("open_date"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				JSONObject equeInfoObject = specaiObject.getJSONObject("equan_info");
				String totleStr = equeInfoObject.getString("num");
				// A total of "-1" is shown as 无限制 (no limit) instead of the number.
				if (totleStr.equals("-1")) {
					totleStr = "无限制";
				}
				totleView.setText(totleStr);
				saledView.setText(equeInfoObject.getString("sale_num"));
				// These times are read after start_time and end_time, so when equan_info holds
				// them they replace the values read above.
				beginTime = equeInfoObject.getLong("begin_time")*1000l;
				endTime = equeInfoObject.getLong("end_time")*1000l;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			JSONArray infos = null;
			try {
			infos = specaiObject.getJSONArray("equan_userinfo");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (infos != null) {
				ArrayList<ScrollText> texts = new ArrayList<ScrollText>();
				// An entry missing mobile or buy_date is dropped on its own; the other entries
				// still reach addScrollText.
				for (int i=0;i < infos.length();i++){
					try {
						JSONObject object = infos.getJSONObject(i);
						ScrollText mScrollText = new ScrollText();
						mScrollText.action =  "  登记成功！  ";
						mScrollText.number = object.getString("mobile");
						mScrollText.data = object.getString("buy_date");
						texts.add(mScrollText);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			    addScrollText(texts);
			}
			
			try {
				JSONArray array = specaiObject.getJSONArray("project_feature");
				if (array != null && array.length()>0) {
					// The features are joined one per line, each led by a check mark: ["a","b"]
					// becomes "√  a\n√  b".
					StringBuffer sb = new StringBuffer("√  ");
					for (int i=0;i < array.length();i++){
						if (i>0){
							sb.append('\n').append("√  ");
						}
						sb.append(array.get(i).toString());
					}
					instruction.setText(sb.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				ArrayList<String> pics = new ArrayList<String>();
				JSONArray picArray = specaiObject.getJSONArray("photo");
				for (int i=0; i<picArray.length(); i++){
					String picUrl = picArray.getString(i);
					// Blank entries are skipped so addPics receives only non-empty URLs.
					if (picUrl!= null && !picUrl.equals("")){
						pics.add(picUrl);
					}
				}
				addPics(pics);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// This runs last, after the times and registration flags above have been set.
			showBottomInfo();
            startUpdataTask();
		}
	}
}
