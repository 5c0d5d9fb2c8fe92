/*
 * Logs a user in by phone number and password. onStart and onStop keep the typed name in SaveUtils
 * across visits. The confirm button validates both fields, then LoginTask calls
 * UserCenterParser.login off the main thread while a progress dialog shows. The task returns
 * "succ" or a readable error text. onPostExecute then either closes the screen, opening the user
 * information page first when act is 1, or shows that text as a toast. The header's right button
 * leaves for activation or registration instead.
 */
package com.ralsanex.specialhouse.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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

public class LoginActivity extends Activity implements View.OnClickListener{
	EditText editUserName = null;
	EditText editPassWord = null;
	ProgressDialog dialog = null;
	/**
	 * 跳转形式 为1 时，登陆成功后进入个人信息页面
	 */
	int act = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		init();
		// Read after init; a missing "act" extra leaves the default 0, so a successful login just
		// closes the screen.
		act = getIntent().getIntExtra("act", 0);
	}
	void init(){
		findViewById(R.id.head_button_left).setBackgroundResource(R.drawable.btn_back);
		findViewById(R.id.head_button_left).setOnClickListener(this);
		findViewById(R.id.head_button_right).setBackgroundResource(R.drawable.btn_register);
		findViewById(R.id.head_button_right).setOnClickListener(this);
		findViewById(R.id.login_btn_determin).setOnClickListener(this);
		((TextView)findViewById(R.id.head_title)).setText("登录");
		editUserName = (EditText) findViewById(R.id.login_edit_name);
		editPassWord = (EditText) findViewById(R.id.login_edit_password);
	}
	@Override
	protected void onStart() {
		super.onStart();
		SaveUtils saveUtils = SaveUtils.getSaveUtils(getApplicationContext());
		// Restoring here rather than in onCreate refills the fields each time the screen comes
		// back into view, after onStop has saved them.
		editUserName.setText(saveUtils.getText("l_name"));
		editPassWord.setText(saveUtils.getText("l_password"));
	}
	@Override
	protected void onStop() {
		super.onStop();
		SaveUtils saveUtils = SaveUtils.getSaveUtils(getApplicationContext());
		saveUtils.saveText("l_name", editUserName.getText().toString());
		// The password is not kept on the device; an earlier stored one is cleared.
		saveUtils.saveText("l_password", "");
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
	private void showDialog(){
		if(dialog==null)
		{
			dialog = new ProgressDialog(this	);
			dialog.setMessage("正在登陆，请稍候...");
		}
		dialog.show();
	}
	private void closeDialog(){
		// Assumes showDialog ran first; LoginTask calls it in onPreExecute, so the dialog exists
		// by the time onPostExecute runs.
		dialog.dismiss();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.head_button_left:
			finish();
			break;
		case R.id.head_button_right :
			SaveUtils saveUtils = SaveUtils.getSaveUtils(getApplicationContext());
			// A stored activation time later than now sends the user to the activation screen;
			// otherwise registration opens. Both paths close this screen.
			if(saveUtils.getActivationTime()>System.currentTimeMillis()){
				startActivity(new Intent(this , ActivationAcitvity.class));
			}
			else
				startActivity(new Intent(this , RegisterActivity.class));
			finish();
			break;
		case R.id.login_btn_determin:
			String userName = editUserName.getText().toString();
			String passWord = editPassWord.getText().toString();
			// Exactly 11 characters are required, so a 10-character entry is refused; the content
			// is not checked for digits.
			if(userName.length()!=11){
				new MyToast(getApplicationContext()).showToast("请输入真实的手机号码！");
				break;
			}
			else if(passWord.length()<6){
				new MyToast(getApplicationContext()).showToast("密码必须大于六位！");
				break;
			}
			else
				new LoginTask().execute(userName , passWord);
			break;
		}
	}
	class LoginTask extends AsyncTask<String, String , String>{
		String userName = null;
		@Override
        protected void onPreExecute(){
			showDialog();
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			// Every failure path overwrites this with a message, so onPostExecute can treat any
			// string other than "succ" as text to show.
			String result ="";
			try {
				userName = params[0];
				result = UserCenterParser.login(getApplicationContext() , params[0] , params[1]);
			} 
			catch (ClientProtocolException e) {
		      result = getString(R.string.network_error);
			  e.printStackTrace();
		    } 
			catch (IOException e) {
				result = getString(R.string.network_error);
				e.printStackTrace();
			}
			catch (JSONException e) {
				result = getString(R.string.json_error);			
				e.printStackTrace();
			} catch (NoConnectionException e) {
				result = getString(R.string.noconnection_tip);
				e.printStackTrace();
			}
			return result;
		}
		
	    @Override
        protected void onPostExecute(String result) {
			closeDialog();
			if(result.equals("succ")){
				if(act == 1){
					startActivity(new Intent(LoginActivity.this , UserInfomationActivity.class));
				}
				finish();
			}
			else
				new MyToast(getApplicationContext()).showToast(result);
			super.onPostExecute(result);			
		}
	}
}
