/*
 * Fills the online-registration discount detail screen from a JSON object passed to show, on top
 * of the behaviour inherited from SpecailDetailActivity. init swaps the inherited container's
 * content for this layout, binds its text views and starts getSpecailInfoTask; clicks on the name,
 * the arrow or the project name open the project detail once mSpecial is set. show parses each
 * field in its own try block, so a missing key skips only that field, and it sets the time window
 * and registration flags before showBottomInfo and startUpdataTask run.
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

public class ActivationDetailActivity extends SpecailDetailActivity {
	TextView specailTitle = null;
	TextView specailInfo = null;
	TextView projectName = null;
	TextView projectAdress = null;
	TextView price = null;
	TextView startTime = null;
	TextView buildPerson = null;
	@Override
	public void init() {
		View view = getLayoutInflater().inflate(R.layout.activation_in_layout, null);
		// removeAllViews runs first, so the inflated layout is the container's only child.
		viewContenter.removeAllViews();
		viewContenter.addView(view);
		
		specailTitle = (TextView) findViewById(R.id.activation_title);
		projectName = (TextView) findViewById(R.id.activation_projectName);
		projectAdress = (TextView) findViewById(R.id.activation_address);
		price = (TextView) findViewById(R.id.activation_price);
		startTime = (TextView) findViewById(R.id.activation_time);
		buildPerson = (TextView) findViewById(R.id.activation_buildperson);
		
		
		findViewById(R.id.activation_arrow).setOnClickListener(onClickListener);
		findViewById(R.id.activation_name).setOnClickListener(onClickListener);
		projectName.setOnClickListener(onClickListener);
		title.setText("在线登记优惠详情");
		new getSpecailInfoTask().execute("");
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks before mSpecial is available do nothing.
			if (mSpecial != null) {
				toProjectDetail();
			}
		}
	};

	@Override
	protected void show(int what, JSONObject result) {
		if (result != null) {
			try {
				String title = result.getString("title");
				// An empty title falls back to mSpecial.name.
				if (title == null || title.equals("")) {
					title = mSpecial.name;
				}
				StringUtil.setText(specailTitle, title);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				StringUtil.setText(projectName, result.getString("project_name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				StringUtil.setText(projectAdress, result.getString("address"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				String pr = result.getString("sc_price");
				// A price without the currency unit gets the per-square-metre suffix, e.g. '8000'
				// is shown as '8000元/平米'.
				if (!pr.contains("元")) {
					pr += "元/平米";
				}
				StringUtil.setText(price, pr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				StringUtil.setText(buildPerson, result.getString("kfs"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				StringUtil.setText(startTime, result.getString("open_date"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				// The server sends seconds; multiplying by 1000 gives milliseconds, e.g. 1700
				// becomes 1700000.
				beginTime = result.getLong("start_time")*1000;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				endTime = result.getLong("end_time")*1000;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				String kf = result.getString("kf_baoming");
				// Only an exact 'yes' sets the flag; any other value leaves it as it was and never
				// resets it to false.
				if (kf.equals("yes")) {
					visitActivation = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				String ol = result.getString("zx_baoming");
				if (ol.equals("yes")) {
					onlineActivation = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				ArrayList<String> pics = new ArrayList<String>();
				JSONArray picArray = result.getJSONArray("photo");
				for(int i = 0;i<picArray.length();i++){
					String picUrl = picArray.getString(i);
					// Empty photo URLs are dropped before addPics.
					if (picUrl != null && !picUrl.equals("")) {
					pics.add(picUrl);
					}
				}
				addPics(pics);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 优惠说明
			try {
				JSONArray array = result.getJSONArray("project_feature");
				if (array != null && array.length() > 0) {
					// Features are joined one per line, each prefixed with a check mark, e.g.
					// ['A','B'] gives '√  A', a line break, then '√  B'; an empty array leaves the
					// instruction text untouched.
					StringBuffer sb = new StringBuffer("√  ");
					for (int i = 0; i < array.length(); i++) {
						if (i > 0) {
							sb.append('\n').append("√  ");
						}
						sb.append(array.get(i).toString());
					}
					instruction.setText(sb.toString());
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			//滚动信息
			try {
				ArrayList<ScrollText> texts = new ArrayList<ScrollText>();
				JSONArray infos = result.getJSONArray("houseshow_info");
				int length = infos.length();
				// Each entry becomes one scroll line with the registration time and mobile number;
				// a failure in any entry is swallowed and no scroll text is added at all.
				for (int i = 0; i < length; i++) {
					JSONObject info = infos.getJSONObject(i);
					String time = info.getString("create_time");
					JSONObject mobile = info.getJSONObject("mobile");
					String tel = mobile.getString("mobile");
					ScrollText mScrollText = new ScrollText();
					mScrollText.action = "  报名成功!  ";
					mScrollText.data = time;
					mScrollText.number = tel;
					texts.add(mScrollText);
				}
				addScrollText(texts);
			} catch (Exception e1) {
			}
			
			// Reached only for a non-null result, after every field above has been applied.
			showBottomInfo();
			startUpdataTask();
		}
	}

	@Override
	protected void showSaleRule() {

	}
}
