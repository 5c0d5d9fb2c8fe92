/*
 * Shows one block of plain text for a project. init adds a TextView to viewCount, reads the
 * project id, text type and title from the intent, and starts getTextTask. getTextTask picks one
 * of four JsonParser fetches by type and then either fills the TextView or shows a toast.
 */
package com.ralsanex.specialhouse.activity.impl;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsanex.specialhouse.activity.R;
import com.ralsanex.specialhouse.http.JsonParser;
import com.ralsanex.specialhouse.http.NoConnectionException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 
 * 简单文字页面
 *
 */
public class TextActivity extends SimpleActivtiy {
	/**
	 * 项目说明
	 */
	public static final int TYPE_INSTRUCTION = 1;
	/**
	 * 交通配置
	 */
	public static final int TYPE_TRAFFIC = 2;
	/**
	 * 小区周边配置
	 */
	public static final int TYPE_SURROUNDING = 3;
	/**
	 * 项目配置
	 */
	public static final int TYPE_VILLAGE = 4;
	
	TextView info = null;
	/**
	 * type defaults to TYPE_INSTRUCTION when the intent lacks it; projectId defaults to 0.
	 */
	int type = 0, projectId = 0;
	@Override
	protected void init() {
		info = new TextView(getApplicationContext());
		viewCount.addView(info);
		info.setPadding(15, 15, 15, 0);
		info.setTextColor(0xf0222222);
		info.setTextSize(getResources().getDimension(
				R.dimen.register_edittextsize));
		Intent intent = getIntent();
		if (intent != null) {
			projectId = intent.getIntExtra("id", 0);
			type = intent.getIntExtra("type", TYPE_INSTRUCTION);
			title.setText(intent.getStringExtra("title"));
			// The task switches on params[0] (the type) but reads projectId from the field, not
			// from params[1].
			new getTextTask().execute(type, projectId);
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.no_project_id), Toast.LENGTH_LONG)
					.show();
		}
	}

	class getTextTask extends AsyncTask<Integer, Integer, String> {
		String textInfo = null;

		@Override
		protected void onPreExecute() {
			showDialog();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {
			String result = "";
			try {
				// A type outside 1–4 matches no case, so textInfo stays null while result is still
				// "succ", and onPostExecute then shows the not-found toast.
				switch (params[0]) {
				case TYPE_INSTRUCTION:
					textInfo = JsonParser.getProjectDescription(
							getApplicationContext(), projectId);
					break;
				case TYPE_TRAFFIC:
					textInfo = JsonParser.getTrafficConfiguration(
							getApplicationContext(), projectId);
					break;
				case TYPE_SURROUNDING:
					textInfo = JsonParser.getSurroundConfiguration(
							getApplicationContext(), projectId);
					break;
				case TYPE_VILLAGE:
					textInfo = JsonParser.getProjectConfiguration(
							getApplicationContext(), projectId);
					break;
				}
				// "succ" is a sentinel for success; every other return value is a localized error
				// message shown as-is in a toast.
				result = "succ";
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
				// A successful fetch that yields null or empty text is treated as not found.
				if (textInfo != null && !textInfo.equals("")) {
					info.setText(textInfo);
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.notfound_err), Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(getApplicationContext(), result,
						Toast.LENGTH_LONG).show();
			}
			// The dialog opened in onPreExecute is closed on both the success and the error paths.
			closeDialog();
			super.onPostExecute(result);
		}
	}

}
