/*
 * Runs the sign-up form for a special-offer project, reusing RegistrationActivity's name, phone
 * and city fields with the city field relabelled for an 18-character ID number. onStart reads the
 * Special from the "specail" extra, highlights its name in the instruction and restores the saved
 * field text, and onStop saves it again. registion checks the ID length and starts ActivationTask,
 * which sends name, phone, ID and project id. onPostExecute maps the server's result code onto
 * extras for SucessedRegistionActivity.
 */
package com.ralsanex.specialhouse.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsanex.specialhouse.activity.impl.RegistrationActivity;
import com.ralsanex.specialhouse.bean.Special;
import com.ralsanex.specialhouse.http.UserCenterParser;
import com.ralsanex.specialhouse.widget.MyToast;
import com.ralsanex.utils.SaveUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecailRegistrationActivity extends RegistrationActivity implements
		View.OnClickListener
{
	Special mSpecial = null;

	@Override
	protected void onStart() {
		super.onStart();
		// The extra key "specail" must match the sender's spelling; without it the instruction
		// text is not set.
		mSpecial = (Special) getIntent().getSerializableExtra("specail");
		if (mSpecial != null)
			setInstruction(mSpecial.name + "的" + mSpecial.price_off + "项目");
		setTitle("优惠报名");
		cityEdit.setHint("请输入真实身份证号码");
		TextView cityText = (TextView) findViewById(R.id.specailreg_text_city);
		cityText.setText("身份证号:");
		SaveUtils mSaveUtils = SaveUtils
				.getSaveUtils(getApplicationContext());
		// The keys "mobile2", "name2" and "city2" are the ones onStop writes, so the form's text
		// survives leaving and returning to the screen.
		mobileEdit.setText(mSaveUtils.getText("mobile2"));
		nameEdit.setText(mSaveUtils.getText("name2"));
		cityEdit.setText(mSaveUtils.getText("city2"));
	}

	@Override
	protected void onStop() {
		super.onStop();
		SaveUtils mSaveUtils = SaveUtils
				.getSaveUtils(getApplicationContext());
		mSaveUtils.saveText("mobile2", mobileEdit.getText().toString());
		mSaveUtils.saveText("city2", cityEdit.getText().toString());
		mSaveUtils.saveText("name2", nameEdit.getText().toString());
	}

	private void setInstruction(String projectName) {
		String startStr = "您正在报名参加";
		String endString = "，为保证获得及时有效的信息，请填写真实材料";
		// The span covers exactly the project name. startStr has 7 characters, so a 5-character
		// name is coloured over the range [7, 12).
		int startIndex = startStr.length();
		int endIndex = startIndex + projectName.length();
		SpannableString sp = new SpannableString(startStr + projectName
				+ endString);
		sp.setSpan(
				new ForegroundColorSpan(getResources()
						.getColor(R.color.white)), startIndex, endIndex,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textInfo.setText(sp);
	}

	@Override
	public void registion() {
		// city holds the ID number here and must be exactly 18 characters long: 17 or 19
		// characters show the toast and no request is sent.
		if (city != null && !city.equals("") && city.length() == 18) {
			new ActivationTask().execute("");
		} else {
			new MyToast(getApplicationContext()).showToast("请输入正确身份证号码");
		}
	}

	class ActivationTask extends AsyncTask<String, Integer, JSONObject> {
		/**
		 * doInBackground catches I/O and JSON errors and returns null, which onPostExecute treats
		 * as a failure.
		 */
		String errInfo = null;

		@Override
		protected JSONObject doInBackground(String... params) {
			try {
				return UserCenterParser.activation(name, phone, city,
						mSpecial.project_id);
			} catch (IOException e) {
				errInfo = getString(R.string.network_error);
				e.printStackTrace();
			} catch (JSONException e) {
				errInfo = getString(R.string.json_error);
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			closeDialog();
			super.onPostExecute(result);
			Intent intent = null;
			if (result != null) {
				try {
					intent = new Intent(SpecailRegistrationActivity.this,
							SucessedRegistionActivity.class);
					intent.putExtra("isShowText", true);
					String resultid = result.getString("result");
					// "succ" and "succ2" open the screen without appended text. "succ1" appends
					// text, passes the phone as username and stores an activation time. "fail"
					// with a reason other than "注册失败" only shows a toast. Any other code still
					// opens the screen with just isShowText set.
					if (resultid.equals("succ")) {
						intent.putExtra("isAppendText", false);
					} else if (resultid.equals("succ1")) {
						intent.putExtra("isAppendText", true);
						intent.putExtra("username", phone);
						SaveUtils saveUtils = SaveUtils
								.getSaveUtils(getApplicationContext());
						// 180 * 1000 ms is 180000 ms, so the stored time is three minutes after
						// now.
						saveUtils.saveActivationTime(System.currentTimeMillis()
								+ 180 * 1000);
					} else if (resultid.equals("fail")) {
						String fialInfo = result.getString("reason");
						if (!fialInfo.equals("注册失败")) {
							new MyToast(getApplicationContext())
									.showToast("报名失败  " + fialInfo);
							return;
						}
						intent.putExtra("isAppendText", false);
					} else if (resultid.equals("succ2"))
						intent.putExtra("isAppendText", false);
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.json_error), Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
					// A malformed response returns before startActivity, so the user stays on the
					// form.
					return;
				}
				startActivity(intent);

			} else {
				new MyToast(getApplicationContext()).showToast("报名失败，请重试。");
			}
		}

		@Override
		protected void onPreExecute() {
			showDialog();
			super.onPreExecute();
		}

	}
}
