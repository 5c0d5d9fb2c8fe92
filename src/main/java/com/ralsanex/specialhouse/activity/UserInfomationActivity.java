/*
 * Shows the signed-in user's profile and saves edits to the email, nickname and sex. onCreate
 * binds the views and starts getInfoTask with AppContext.userId. On success the task fills the
 * views and records the loaded email, nickname and checked sex button as a baseline. When Save is
 * tapped, saveInfomation compares the current inputs with that baseline and starts saveInfoTask
 * only if something changed; otherwise it shows no_need_save. Both tasks share one ProgressDialog,
 * shown in onPreExecute and dismissed in onPostExecute. A result of "succ" means success, and any
 * other text is shown in a MyToast.
 */
package com.ralsanex.specialhouse.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralsanex.specialhouse.http.NoConnectionException;
import com.ralsanex.specialhouse.http.UserCenterParser;
import com.ralsanex.specialhouse.widget.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfomationActivity extends Activity implements View.OnClickListener {

	TextView realName = null;
	TextView identityType = null;
	TextView identityId = null;
	TextView mobile = null;
	EditText email = null;
	EditText nickName = null;

	RadioButton sexMan;
	RadioButton sexWoman;
	RadioButton sexConfidential;
	Button btnSave;
	RadioGroup radioGroup = null;

	/**
	 * These hold the baseline that saveInfomation compares against. They are set only after a
	 * successful load and stay null before that.
	 */
	String emailText = null;
	String nickNameText = null;
	/**
	 * This is the id of the sex button that was checked at load time; it stays 0 until setSex
	 * runs.
	 */
	int radioSelectedId = 0;
	
	/**
	 * Created on first use by showDialog and reused by both tasks.
	 */
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinformation);
		
		// The right header button is hidden and the left one becomes a back button that finishes
		// the activity.
		findViewById(R.id.head_button_right).setVisibility(View.GONE);
		Button btnBack = (Button) findViewById(R.id.head_button_left);
		btnBack.setBackgroundResource(R.drawable.btn_back);
		btnBack.setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.head_title);
		tv.setText("个人资料");

		realName = (TextView) findViewById(R.id.userinfomation_name);
		identityType = (TextView) findViewById(R.id.userinfomation_type);
		identityId = (TextView) findViewById(R.id.userinfomation_number);
		mobile = (TextView) findViewById(R.id.userinfomation_phone);
		nickName = (EditText) findViewById(R.id.userinfomation_nickname);
		email = (EditText) findViewById(R.id.userinfomation_email);

		sexMan = (RadioButton) findViewById(R.id.userinformation_sex_man);
		sexWoman = (RadioButton) findViewById(R.id.userinformation_sex_woman);
		sexConfidential = (RadioButton) findViewById(R.id.userinformation_sex_confidential);
		btnSave = (Button) findViewById(R.id.userinfor_btn_save);
		btnSave.setOnClickListener(this);
		
		radioGroup = (RadioGroup) findViewById(R.id.userinformation_radiogroup);
		
		// The user id reaches doInBackground as params[0].
		new getInfoTask().execute(AppContext.userId);
	}

	
	@Override
	protected void onResume() {
		// Each resume is paired with a pause call so the analytics agent can time the session.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	/**
	 * Only the first call creates the dialog; later calls just change its message and show it
	 * again.
	 */
	private void showDialog(String msg){
		if(dialog == null){
			dialog = new ProgressDialog(this);
		}
		dialog.setMessage(msg);
		dialog.show();
	}
	private void closeDialog(){
		dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_button_left:
			finish();
			break;
		case R.id.userinfor_btn_save:
			saveInfomation();
			break;
		}
	}

	class getInfoTask extends AsyncTask<String, String, JSONObject> {

		/**
		 * This field carries the status text, either "succ" or an error message. The onPostExecute
		 * parameter has the same name, so the field is reached as this.result.
		 */
		String result = null;

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jObject = null;
			try {
				// Each exception sets a message from string resources and leaves jObject null.
				// onPostExecute then skips parsing and shows that message.
				jObject = UserCenterParser.getInfomation(getApplicationContext(), params[0]);
			} catch (ClientProtocolException e) {
				result = getString(R.string.network_error);
				e.printStackTrace();
			} catch (IOException e) {
				result = getString(R.string.network_error);
				e.printStackTrace();
			} catch (JSONException e) {
				result = getString(R.string.json_error);
				e.printStackTrace();
			} catch (NoConnectionException e) {
				result = getString(R.string.noconnection_tip);
				e.printStackTrace();
			}
			return jObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if(result != null){
				try {
					String tag = result.getString("result");
					// Any tag other than "succ" takes the server's reason. If isErrorData accepts
					// that reason, the generic request_error text is used in its place.
					if(tag.equals("succ")){
						JSONObject info = result.getJSONObject("info");
						realName.setText(info.getString("realname"));
						nickNameText = info.getString("nickname");
						// Empty strings replace null so the baseline can be used in the equals
						// checks in saveInfomation.
						nickNameText = nickNameText == null ? "" : nickNameText;
						nickName.setText(nickNameText);
						emailText=  info.getString("email");
						emailText = emailText == null ? "" : emailText;
						email.setText(emailText);
						identityId.setText(info.getString("identityid"));
						identityType.setText(getCertificateType(info.getString("identity_type")));
						mobile.setText(info.getString("mobile"));
						// "sex" arrives as a string code. A value other than 0, 1 or 2, or an
						// empty or non-numeric one, leaves every button unchecked.
						try {
							setSex(Integer.parseInt(info.getString("sex")));
						} catch (NumberFormatException e) {
							setSex(-1);
						}
						// Setting "succ" here is what suppresses the toast below.
						this.result = "succ";
					}else{
						this.result = result.getString("reason");
						if(UserCenterParser.isErrorData(this.result)){
							this.result = getString(R.string.request_error);
						}
					}
				} catch (JSONException e) {
					this.result=getString(R.string.json_error);	
					e.printStackTrace();
				}
			}
			// A toast is shown for server reasons, JSON errors and network failures alike.
			if(!this.result.equals("succ")){
				new MyToast(getApplicationContext()).showToast(this.result);
			}
			closeDialog();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			showDialog("正在获取个人信息，请稍候...");
			super.onPreExecute();
		}
		
		/**
		 * Maps the server's document-type code to a display string, e.g. "passport" gives
		 * R.string.passport; any code not listed gives R.string.other.
		 */
		private String getCertificateType(String type) {
			String result="";

			if (type.equals("identityid")) {
				result = getString(R.string.identityid);
			} else if (type.equals("hk_identityid")) {
				result = getString(R.string.hk_identityid);
			} else if (type.equals("am_identityid")) {
				result = getString(R.string.am_identityid);
			} else if (type.equals("passport")) {
				result = getString(R.string.passport);
			} else if (type.equals("army_id")) {
				result = getString(R.string.army_id);
			} else if (type.equals("tw_identityid")) {
				result = getString(R.string.tw_identityid);
			} else {
				result = getString(R.string.other);
			}

			return result;
		}
	}

	/**
	 * Codes 0, 1 and 2 check the man, woman and confidential buttons; any other code checks
	 * nothing. The group's checked id is then stored as the baseline for change detection.
	 */
	private void setSex(int index) {
		switch (index) {
		case 0:
			sexMan.setChecked(true);
			break;
		case 1:
			sexWoman.setChecked(true);
			break;
		case 2:
			sexConfidential.setChecked(true);
			break;
		}
		
		// RadioGroup reports -1 when no button is checked.
		radioSelectedId = radioGroup.getCheckedRadioButtonId();
	}
	
	
	
	private void saveInfomation(){
		String email_text = email.getText().toString();
		email_text = email_text == null ? "" : email_text;
		String nick_name = nickName.getText().toString();
		nick_name = nick_name == null ? "" : nick_name;
		
		// Saving happens when the email, nickname or checked button differs from the loaded
		// baseline. If none was changed, e.g. the same email, nickname and button, only the
		// no_need_save toast appears.
		if(!email_text.equals(emailText) || !nickNameText.equals(nick_name) || radioGroup.getCheckedRadioButtonId() != radioSelectedId){
			String sex;
			// When neither man nor woman is checked, including when no button is checked at all,
			// the code sent is "2".
			if(sexMan.isChecked()){
				sex = "0";
			}else if(sexWoman.isChecked()){
				sex = "1";
			}else{
				sex = "2";
			}
			// The order is email, nickname, sex, which matches params[0], params[1] and params[2]
			// in saveInfoTask.
			new saveInfoTask().execute(email_text,nick_name,sex);
		}else{
			new MyToast(getApplicationContext()).showToast(getString(R.string.no_need_save));
		}
	}

	
	class saveInfoTask extends AsyncTask<String, String, String>{
		
		@Override
		protected String doInBackground(String... params) {
			String result;
			try {
				// The parser returns "succ" on success or a message to show. Each exception is
				// turned into a message from string resources in the same way.
				result = UserCenterParser.saveInfomation(getApplicationContext(), params[0], params[1], params[2]);
			} catch (ClientProtocolException e) {
				result = getString(R.string.network_error);
				e.printStackTrace();
			} catch (IOException e) {
				result = getString(R.string.network_error);
				e.printStackTrace();
			} catch (JSONException e) {
				result=getString(R.string.json_error);	
				e.printStackTrace();
			} catch (NoConnectionException e) {
				result=getString(R.string.noconnection_tip);
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if(!result.equals("succ")){
				new MyToast(getApplicationContext()).showToast(result);
			}
			closeDialog();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			showDialog("正在保存个人信息，请稍候...");
			super.onPreExecute();
		}
	}
}
