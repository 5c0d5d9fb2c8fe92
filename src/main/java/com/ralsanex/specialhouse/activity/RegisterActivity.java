/*
 * Collects a phone number and password, checks them locally and sends them for registration on a
 * background task. onStart fills the fields from saved text and onStop saves the name, so the
 * number survives leaving the screen. RegisterTask shows a progress dialog and turns each failure
 * type into a message string. On the reply "succ" it opens the activation screen with the user
 * name; any other string is shown as a toast. The header buttons go back or switch to the login
 * screen, finishing this one either way.
 */
package com.ralsanex.specialhouse.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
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

/**
 * 优惠注册
 * 
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

	Button regBtn;
	EditText editName, editPassWord;
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		init();
	}

	public void init() {
		editName = (EditText) findViewById(R.id.register_edit_name);
		editName.setTypeface(Typeface.SERIF);
		editPassWord = (EditText) findViewById(R.id.register_edit_password);
		editPassWord.setTypeface(Typeface.SERIF);
		regBtn = (Button) findViewById(R.id.register_btn_determin);
		regBtn.setOnClickListener(this);
		findViewById(R.id.head_button_left).setBackgroundResource(
				R.drawable.btn_back);
		findViewById(R.id.head_button_left).setOnClickListener(this);
		findViewById(R.id.head_button_right).setBackgroundResource(
				R.drawable.btn_login);
		findViewById(R.id.head_button_right).setOnClickListener(this);
		((TextView)findViewById(R.id.head_title)).setText("注册");
	}

	@Override
	protected void onResume() {
		// Umeng analytics session tracking is paired here and in onPause.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every return to the screen, so saved text replaces whatever the fields
		// held.
		SaveUtils saveUtils = SaveUtils
				.getSaveUtils(getApplicationContext());
		editName.setText(saveUtils.getText("r_name"));
		editPassWord.setText(saveUtils.getText("r_password"));
	}

	@Override
	protected void onStop() {
		super.onStop();
		SaveUtils saveUtils = SaveUtils
				.getSaveUtils(getApplicationContext());
		saveUtils.saveText("r_name", editName.getText().toString());
		// The password is not kept on the device; an earlier stored one is cleared.
		saveUtils.saveText("r_password", "");
	}

	private void showDialog() {
		// The dialog is created once and reused for later submissions.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("正在提交注册信息，请稍候...");
		}
		dialog.show();
	}

	private void closeDialog() {
		// This is only called from onPostExecute, after showDialog has created the dialog.
		dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_button_left:// back
			finish();
			break;
		case R.id.head_button_right://login
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			// Finishing here means going back from the login screen does not return to
			// registration.
			finish();
			break;
		case R.id.register_btn_determin:
			String name = editName.getText().toString();
			String passWord = editPassWord.getText().toString();
			// The number must be exactly 11 characters long; input of 10 or 12 characters stops
			// here with a toast.
			if (editName.length() != 11) {
				new MyToast(getApplicationContext()).showToast("请输入真实的手机号码！");
				return;
			}
			// Passwords shorter than 6 characters are refused; exactly 6 characters pass.
			if (editPassWord.length() < 6) {
				new MyToast(getApplicationContext()).showToast("密码必须大于六位！");
				return;
			}
			registerReceiver(name, passWord);
			break;
		}
	}

	/**
	 * 注册手机号和密码
	 * 
	 * @param userName
	 *            用户名
	 * @param password
	 *            密码
	 */
	private void registerReceiver(String userName, String password) {

		RegisterTask task = new RegisterTask();
		task.execute(userName, password);

	}

	/**
	 * 注册手机号和密码异步线程
	 * 
	 */
	class RegisterTask extends AsyncTask<String, String, String> {
		/**
		 * The user name is kept from the parameters so onPostExecute can pass it to the activation
		 * screen.
		 */
		String userName = null;

		@Override
		protected void onPreExecute() {
			showDialog();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Every caught failure replaces the result with a message text, so onPostExecute
			// always gets a string and recognises success only by the exact value "succ".
			String result = "";
			try {
				userName = params[0];
				result = UserCenterParser.register(getApplicationContext(),
						params[0], params[1]);
			} catch (ClientProtocolException e) {
				// 客户端异常，表示网络请求失败
				result = getString(R.string.network_error);
				e.printStackTrace();
			} catch (IOException e) {
				// 网络IO错误
				result = getString(R.string.network_error);
				e.printStackTrace();

			} catch (JSONException e) {
				// Json解析错误
				result = getString(R.string.json_error);
				e.printStackTrace();
			} catch (NoConnectionException e) {
				// 无网络链接时
				result = getString(R.string.noconnection_tip);
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			closeDialog();
			if (result.equals("succ")) {
				Intent intent = new Intent(RegisterActivity.this,
						ActivationAcitvity.class);
				intent.putExtra("username", userName);
				// This static flag on the activation screen is set to false before that screen
				// starts.
				ActivationAcitvity.isBaoMing = false;
				startActivity(intent);
				finish();
			} else {
				new MyToast(getApplicationContext()).showToast(result);
			}
			super.onPostExecute(result);
		}
	}
}
