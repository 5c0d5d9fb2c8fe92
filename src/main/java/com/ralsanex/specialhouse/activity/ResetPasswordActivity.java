/*
 * Checks the three password fields of the reset screen. Tapping the confirm button runs
 * checkInput, which reads the fields fresh and stops at the first problem: an empty old password,
 * an empty new password, an empty confirmation, or a confirmation that differs from the new
 * password. Each problem shows its own long toast. The header buttons go back or switch to
 * registration.
 */
package com.ralsanex.specialhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralsanex.specialhouse.widget.MyToast;
import com.umeng.analytics.MobclickAgent;

/**
 * 重置密码
 * 
 */

public class ResetPasswordActivity extends Activity implements
		View.OnClickListener {
	/**
	 * These are refilled from the edit fields on each check and hold only the last values read.
	 */
	String oldPassword = null;
	String newPassword = null;
	String reNewPassword = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpassword);
		init();
	}

	void init() {
		Button btnBack = (Button) findViewById(R.id.head_button_left);
		btnBack.setBackgroundResource(R.drawable.btn_back);
		btnBack.setOnClickListener(this);

		findViewById(R.id.head_button_right).setBackgroundResource(
				R.drawable.btn_register);
		findViewById(R.id.head_button_right).setOnClickListener(this);

		findViewById(R.id.resetpassword_btn_determin).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_button_left:// back
			finish();
			break;
		case R.id.head_button_right:// register
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			// Finishing here means going back from registration does not return to this screen.
			finish();
			break;
		case R.id.resetpassword_btn_determin:
			ResetPassword();
			break;
		}
	}

	/**
	 * 修改密码
	 */
	private void ResetPassword() {
		checkInput();
	}

	private boolean checkInput() {
		boolean isOk = true;
		oldPassword = ((EditText) findViewById(R.id.resetpassword_edit_oldpassword))
				.getText().toString();
		newPassword = ((EditText) findViewById(R.id.specaireg_edit_newpassword))
				.getText().toString();
		reNewPassword = ((EditText) findViewById(R.id.resetpassword_edit_renewpassword))
				.getText().toString();
		// The checks run in order, so each tap reports only the first rule that fails.
		if (oldPassword.equals("") || oldPassword == null) {
			MyToast myToast = new MyToast(getApplicationContext());
			myToast.setDuration(Toast.LENGTH_LONG);
			myToast.showToast("请输入旧密码");
			isOk = false;
		} else {
			if (newPassword.equals("") || newPassword == null) {
				MyToast myToast = new MyToast(getApplicationContext());
				myToast.setDuration(Toast.LENGTH_LONG);
				myToast.showToast("请输入新密码");
				isOk = false;
			} else {
				if (reNewPassword.equals("") || reNewPassword == null) {
					MyToast myToast = new MyToast(getApplicationContext());
					myToast.setDuration(Toast.LENGTH_LONG);
					myToast.showToast("请重新输入新密码");
					isOk = false;
				} else {
					// The comparison is exact, so "abc123" against "abc124" fails here.
					if (!reNewPassword.equals(newPassword)) {
						MyToast myToast = new MyToast(getApplicationContext());
						myToast.setDuration(Toast.LENGTH_LONG);
						myToast.showToast("新密码和确认密码不一致，请您重新输入！");
						isOk = false;
					}
				}
			}
		}
		return isOk;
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
}
