/*
 * Holds the visit sign-up form built on RegistrationActivity. onStart sets the title and notice
 * and refills mobile, name and city from SaveUtils under "mobile1", "name1" and "city1". onStop
 * writes the three fields back under the same keys, so entries survive between visits. registion
 * runs ActivationTask, which calls UserCenterParser.visitActivation off the main thread. A result
 * of 1 opens SucessedRegistionActivity with isShowText false and closes this form; any other
 * result shows a failure toast.
 */
package com.ralsanex.specialhouse.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.ralsanex.specialhouse.activity.impl.RegistrationActivity;
import com.ralsanex.specialhouse.http.UserCenterParser;
import com.ralsanex.specialhouse.widget.MyToast;
import com.ralsanex.utils.SaveUtils;

public class VisitSpecailRegistrationActivity extends RegistrationActivity {

	@Override
	protected void onStart() {
		super.onStart();

		setTitle("看房报名团");
		setTextInfo("您正在报名参加看房团，为保证获得及时有效的优惠信息，请您填写真实资料！");
		// The fields are refilled on every onStart, so they show whatever the last onStop saved.
		SaveUtils saveUtils = SaveUtils.getSaveUtils(getApplicationContext());
		mobileEdit.setText(saveUtils.getText("mobile1"));
		nameEdit.setText(saveUtils.getText("name1"));
		cityEdit.setText(saveUtils.getText("city1"));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The keys must match those read in onStart, or the saved values are never shown again.
		SaveUtils saveUtils = SaveUtils.getSaveUtils(getApplicationContext());
		saveUtils.saveText("mobile1", mobileEdit.getText().toString());
		saveUtils.saveText("city1", cityEdit.getText().toString());
		saveUtils.saveText("name1",nameEdit.getText().toString());
	}

	void setTextInfo(String msg) {
		textInfo.setText(msg);
	}

	@Override
	public void registion() {
		new ActivationTask().execute("");
	}

	// 在异步中提交报名接口,避免阻塞UI主线程
	class ActivationTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// 10 is kept when the call throws. Only 1 counts as success, so any exception ends as
			// a failure toast.
			int resultcode = 10;
			try {
				resultcode = UserCenterParser.visitActivation(getApplicationContext(), name, phone,city);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultcode;
		}

		@Override
		protected void onPostExecute(Integer result) {

			// The dialog is closed before the branch so it is dismissed on both success and
			// failure.
			closeDialog();
			super.onPostExecute(result);
			if (result == 1) {
				Intent intent = new Intent(getApplicationContext(),SucessedRegistionActivity.class);
				intent.putExtra("isShowText", false);
				startActivity(intent);
				// finish takes the form off the back stack, so going back from the success screen
				// does not return to it.
				finish();
			} else {
				new MyToast(getApplicationContext()).showToast("报名失败，请重试！");
			}
		}

		@Override
		protected void onPreExecute() {
			showDialog();
			super.onPreExecute();
		}

	}
}
