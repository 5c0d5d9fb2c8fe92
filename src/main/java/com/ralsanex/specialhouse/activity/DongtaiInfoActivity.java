/*
 * Shows the news entries for one project. init takes the project id from the "id" extra, opens the
 * progress dialog and starts a background task. The task fetches the entries as parsed JSON and
 * reports either the marker "succ" or a readable error text. onPostExecute then inflates one row
 * per entry into viewCount, or toasts the error, and closes the dialog.
 */
package com.ralsanex.specialhouse.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.ralsanex.specialhouse.activity.impl.SimpleActivtiy;
import com.ralsanex.specialhouse.bean.DongtaiInfo;
import com.ralsanex.specialhouse.http.JsonParser;
import com.ralsanex.specialhouse.http.NoConnectionException;
import com.ralsanex.specialhouse.widget.MyToast;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class DongtaiInfoActivity extends SimpleActivtiy{
	int projectId=0;
	@Override
	protected void init() {
		title.setText(getString(R.string.dongtai));
		Intent intent = getIntent();
		if (intent != null) {
			projectId = getIntent().getIntExtra("id",89771);
			// An id of -1 stops the load and tells the user the project id is missing.
			if (projectId != -1) {
				showDialog();
				new getDongtaiTask().execute("");
			} else {
				new MyToast(getApplicationContext())
						.showToast(getString(R.string.no_project_id));
			}
		}else {
			new MyToast(getApplicationContext())
			.showToast(getString(R.string.no_project_id));
		}
	}
	
	void  addDonginfo(DongtaiInfo dongtaiInfo){
		 View  view = getLayoutInflater().inflate(R.layout.dongtaiinfo_unit, null);
		 TextView title = (TextView) view.findViewById(R.id.dongtai_title);
		 TextView info = (TextView) view.findViewById(R.id.dongtai_info);
		 TextView creatTime = (TextView) view.findViewById(R.id.dongtai_creattime);
		 title.setText(dongtaiInfo.title);
		 info.setText(dongtaiInfo.info);
		 creatTime.setText(dongtaiInfo.creatTime);
		 viewCount.addView(view);
	 }

	class getDongtaiTask extends AsyncTask<String, Integer, String> {
		List<DongtaiInfo> list = null;

		@Override
		protected String doInBackground(String... params) {
			// The string result doubles as a status: it stays "succ" or becomes a network, JSON or
			// no-connection message, chosen by the exception that was caught.
			String taskResult = "succ";
			try {
				 list =JsonParser.getProjectDongtaiInfo(
						getApplicationContext(), projectId);
			} catch (IOException e) {
				e.printStackTrace();
				taskResult = getString(R.string.network_error);
			} catch (JSONException e) {
				e.printStackTrace();
				taskResult = getString(R.string.json_error);
			} catch (NoConnectionException e) {
				e.printStackTrace();
				taskResult = getString(R.string.noconnection_tip);
			}
			return taskResult;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.equals("succ")) {
				int count = list.size();
				for (int i = 0; i < count; i++) {
					addDonginfo(list.get(i));
				}
				
			} else {
				new MyToast(getApplicationContext()).showToast(result);
			}
			// The dialog is closed on both paths, so the one opened in init never stays up.
			closeDialog();
			super.onPostExecute(result);
		}

	}
}
