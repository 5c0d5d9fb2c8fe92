/*
 * Shows a project's attributes as a vertical list of label and value rows. init reads the int
 * project id from the intent, and GetProjectInfoTask fetches the project JSON in the background
 * while a progress dialog is shown. On success, getInfos appends one row per field to the
 * inherited viewCount container through setTextInfo. Failures are reported as integer codes that
 * onPostExecute maps to toasts.
 */
package com.ralsanex.specialhouse.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralsanex.specialhouse.activity.impl.SimpleActivtiy;
import com.ralsanex.specialhouse.http.JsonParser;
import com.ralsanex.specialhouse.http.NoConnectionException;
import com.ralsanex.specialhouse.widget.MyToast;
import com.ralsanex.utils.StringUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectInfoActivity extends SimpleActivtiy {

	ProgressDialog dialog = null;
	int projectId = 0;

	@Override
	protected void init() {
		title.setText("项目详情");
		Intent intent = getIntent();
		if (intent != null) {
			// The default of -1 marks a missing id, and in that case no request is made.
			projectId = getIntent().getIntExtra("id",	-1);
			if (projectId != -1) {
				new GetProjectInfoTask().execute("");
			} else {
				new MyToast(getApplicationContext())
						.showToast((getString(R.string.no_project_id)));
			}
		} else {
			new MyToast(getApplicationContext())
					.showToast((getString(R.string.no_project_id)));
		}
	}

	void getInfos(JSONObject jsonObject) {
		// Each field is read in its own try block, so a missing key drops only its row. Rows
		// appear in the order of these calls.
		try {
			setTextInfo("行政区域:",jsonObject.getString("district"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			setTextInfo("区域板块:",jsonObject.getString("area"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			setTextInfo("项目位置:",jsonObject.getString("address"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			String traffic = jsonObject.getString("traffic");
			char s[] = traffic.toCharArray();
			StringBuffer sb = new StringBuffer();
			// Each '、' separator becomes three spaces, so "A、B" displays as "A   B".
			for (int i = 0; i < s.length;i++) {
				if (s[i] == '、' || s[i] == '、') {
					sb.append("   ");
				}else{
					sb.append(s[i]);
				}
			}
			setTextInfo("交通状况:",sb.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			setTextInfo("建筑类型:",jsonObject.getString("archtype2"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			setTextInfo("物业类别:",jsonObject.getString("hometype2"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			setTextInfo("开  发  商:",jsonObject.getString("developer"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			setTextInfo("物业公司:",jsonObject.getString("property_company"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			setTextInfo("物  业  费:",jsonObject.getString("property_fee"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			setTextInfo("楼盘特色:",jsonObject.getString("hometag"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			setTextInfo("产权年限:",jsonObject.getString("property_duration"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			setTextInfo("产权类别:",jsonObject.getString("property_type"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			setTextInfo("容  积  率:",jsonObject.getString("plotratio"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			setTextInfo("绿  化  率:",jsonObject.getString("greenratio_af"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			setTextInfo("总  户  数:",jsonObject.getString("plan_user_count"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			setTextInfo("建筑面积:",jsonObject.getString("building_area_af"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			setTextInfo("占地面积:",jsonObject.getString("coverage_area_af"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Inflates a fresh row for every call and appends it to viewCount. The label is grey and the
	 * value near-black, both as opaque ARGB colours.
	 */
	void setTextInfo(String title, String thecat) {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.text_item_lt, null);
		TextView left = (TextView) view.findViewById(R.id.lt_left);
		TextView right = (TextView) view.findViewById(R.id.lt_toright);
		left.setTextColor(0xff666666);
		right.setTextColor(0xff111111);
		left.setText(title);
		StringUtil.setText(right, thecat);

		viewCount.addView(view);
	}

	class GetProjectInfoTask extends AsyncTask<String, Integer, Integer> {
		JSONObject infoJsonObject = null;

		@Override
		protected void onPreExecute() {
			if (dialog == null) {
				dialog = new ProgressDialog(ProjectInfoActivity.this);
				dialog.setMessage(getString(R.string.loading));
			}
			dialog.show();
			projectId = getIntent().getIntExtra("id", 0);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				infoJsonObject = JsonParser.getProjectInfo(
						getApplicationContext(), projectId);
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			} catch (JSONException e) {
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
			switch (result) {
			case -1:
				new MyToast(getApplicationContext())
						.showToast((getString(R.string.network_error)));
				break;
			case -2:
				new MyToast(getApplicationContext())
						.showToast((getString(R.string.json_error)));
				break;
			case -3:
				new MyToast(getApplicationContext())
				.showToast((getString(R.string.noconnection_tip)));
				break;
			case 1:
				// Even on success, the rows are built only if the parser returned an object.
				if (infoJsonObject != null) {
					getInfos(infoJsonObject);
				}

				break;
			}
			// The dialog is dismissed after every outcome, including the error branches.
			if (dialog != null) {
				dialog.dismiss();
			}
			super.onPostExecute(result);
		}

	}
}
