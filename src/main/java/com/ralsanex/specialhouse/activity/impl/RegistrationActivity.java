/*
 * Base sign-up form: it binds the back button, the confirm button and three text fields, and on
 * confirm validates the name and phone before calling the subclass's registion. checkInput copies
 * the field text into city, name and phone, so those fields hold the submitted values when
 * registion runs. showDialog and closeDialog let subclasses wrap their request in a single reused
 * progress dialog.
 */
package com.ralsanex.specialhouse.activity.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsanex.specialhouse.activity.R;
import com.ralsanex.specialhouse.widget.MyToast;
import com.ralsanex.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 抽象报名页，具体报名由子类实现
 */

public abstract class RegistrationActivity extends Activity implements
		View.OnClickListener {
	/** 等待对话框 */
	protected ProgressDialog dialog;
	/** 显示提示文本框 */
	protected TextView textInfo = null;
	protected EditText cityEdit = null;
	protected EditText nameEdit = null;
	protected EditText mobileEdit = null;
	/**
	 * Filled by checkInput just before registion is called; city is copied but not validated.
	 */
	protected String city, name, phone;

	/*
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registion);
		init();
	}

	/**
	 * 
	 * 初始化控件，绑定事件
	 */
	void init() {
		textInfo = (TextView) findViewById(R.id.specailreg_instruction);
		findViewById(R.id.head_button_right).setVisibility(View.GONE);
		Button btnBack = ((Button) findViewById(R.id.head_button_left));
		btnBack.setBackgroundResource(R.drawable.btn_back);
		btnBack.setOnClickListener(this);

		cityEdit = ((EditText) findViewById(R.id.specailreg_edit_city));
		nameEdit = (EditText) findViewById(R.id.specailreg_edit_name);
		mobileEdit = (EditText) findViewById(R.id.specaireg_edit_phone);
		findViewById(R.id.specailreg_btn_determin).setOnClickListener(this);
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

	/**
	 * 设置标题
	 * 
	 * @param title
	 *            标题名称
	 */
	public void setTitle(String title) {
		((TextView) findViewById(R.id.head_title)).setText(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_button_left:
			this.finish();
			break;
		case R.id.specailreg_btn_determin:
			// registion runs only after checkInput passes; on failure checkInput has already shown
			// a toast.
			if (checkInput()) {
				registion();
			}
			break;

		}

	}

	/**
	 * 报名，子类实现
	 */
	public abstract void registion();

	/**
	 * 显示等待对话框
	 */
	protected void showDialog() {
		// Created once and kept after closeDialog, so later calls show the same dialog again.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("正在报名，请稍后...");
		}
		dialog.show();
	}

	/**
	 * 关闭等待对话框
	 */
	protected void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 验证输入数据的合法性
	 * 
	 * @return true合法
	 */
	private boolean checkInput() {
		name = nameEdit.getText().toString();
		phone = mobileEdit.getText().toString();
		city = cityEdit.getText().toString();
		// A name passes only when it is non-empty, accepted by StringUtil.isChineseCharacter, and
		// at most 4 characters long; a five-character name fails even if the check passes.
		if (!name.equals("") && name != null
				&& StringUtil.isChineseCharacter(name) && name.length() <= 4) {

		} else {
			MyToast myToast = new MyToast(getApplicationContext());
			myToast.setDuration(1);
			myToast.showToast("请输入真实姓名,");
			return false;
		}
		// The phone must be exactly 11 characters and also accepted by StringUtil.isPhoneNumber;
		// the name is checked first, so only one toast appears per attempt.
		if (phone == null || phone.length() != 11
				|| StringUtil.isPhoneNumber(phone) == false) {
			MyToast myToast = new MyToast(getApplicationContext());
			myToast.setDuration(1);
			myToast.showToast("请输入真实电话号码");

			return false;
		}
		return true;
	}
}
