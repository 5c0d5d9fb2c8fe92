/*
 * Lets a user submit an activation code for the name passed in the 'username' extra. The confirm
 * button starts ActivationTask, which shows a progress dialog, calls UserCenterParser.Activation
 * off the UI thread and toasts either the success message or the returned text. The right header
 * button uses the saved activation time to choose between reopening this screen and going to
 * registration.
 */
package com.ralsanex.specialhouse.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsanex.specialhouse.http.NoConnectionException;
import com.ralsanex.specialhouse.http.UserCenterParser;
import com.ralsanex.specialhouse.widget.MyToast;
import com.ralsanex.utils.SaveUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class ActivationAcitvity extends Activity implements View.OnClickListener {
	/**
	 * Passed as the last argument of every activation request; because it is static, a change here
	 * affects all later instances.
	 */
	public static boolean isBaoMing = true;

	EditText activationWords;
	Button btnActivation;

	ProgressDialog dialog;
	String userName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activation);
		userName = getIntent().getStringExtra("username");
		init();
	}

	void init() {

		findViewById(R.id.head_button_left).setBackgroundResource(R.drawable.btn_back);
		findViewById(R.id.head_button_left).setOnClickListener(this);
		findViewById(R.id.head_button_right).setBackgroundResource(R.drawable.btn_register);
		findViewById(R.id.head_button_right).setOnClickListener(this);
		((TextView) findViewById(R.id.head_title)).setText("激活");
		activationWords = (EditText) findViewById(R.id.activation_edit_name);
		findViewById(R.id.activation_btn_determin).setOnClickListener(this);
	}

	private void showDialog() {
		// The dialog is built once and reused across submissions; closeDialog relies on it having
		// been created here first, which ActivationTask's onPreExecute ensures.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("正在提交激活数据，请稍候...");
		}
		dialog.show();
	}

	private void closeDialog() {
		dialog.dismiss();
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_button_left: {
			finish();
		}
			break;
		case R.id.head_button_right: {
			// A saved activation time later than now reopens this screen with the same username;
			// an expired time goes to RegisterActivity. Either way, this screen finishes.
			if (SaveUtils.getSaveUtils(getApplicationContext()).getActivationTime() > System.currentTimeMillis()) {
				startActivity(new Intent(getApplicationContext(), ActivationAcitvity.class).putExtra("username", userName));
			} else {
				startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
			}
			finish();
		}
			break;
		case R.id.activation_btn_determin: {
			// An empty code is ignored without feedback; only non-empty input starts the task,
			// which passes username then code in the order doInBackground reads them.
			if (activationWords.getText().toString() != null && !activationWords.getText().toString().equals("")) {
				// 激活
				new ActivationTask().execute(userName,activationWords.getText().toString());
			}
		}
			break;
		default:
			break;
		}

	}

	class ActivationTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			showDialog();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String resultInfo = null;
			try {
				resultInfo = UserCenterParser.Activation(getApplicationContext(), params[0], params[1], isBaoMing);
			} catch (ClientProtocolException e) {
				// Each failure is mapped to a user-facing string, so onPostExecute receives a
				// message to show rather than an exception.
				resultInfo = getString(R.string.network_error);
				e.printStackTrace();
			} catch (IOException e) {
				resultInfo = getString(R.string.network_error);
				e.printStackTrace();
			} catch (JSONException e) {
				resultInfo = getString(R.string.json_error);
				e.printStackTrace();
			} catch (NoConnectionException e) {
				// 无网络连接
				resultInfo = getString(R.string.noconnection_tip);
				e.printStackTrace();
			}
			return resultInfo;
		}

		@Override
		protected void onPostExecute(String result) {
			closeDialog();
			super.onPostExecute(result);
			// 当result为“succ”表示激活成功
			if (result.equals("succ")) {
				new MyToast(getApplicationContext()).showToast(getString(R.string.succActivation_tip));
			} else {
				// Anything else, whether server text or one of the error strings above, is shown
				// as it is.
				new MyToast(getApplicationContext()).showToast(result);
			}
		}
	}
}
