/*
 * Base for simple screens. onCreate inflates a shared layout with a header title, a back button on
 * the left and a hidden right button, then calls the subclass's init, which adds content to
 * viewCount. It also reports resume and pause to MobclickAgent. It offers one loading
 * ProgressDialog that is built on first use and reused by later showDialog calls.
 */
package com.ralsanex.specialhouse.activity.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsanex.specialhouse.activity.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 简单页面：头部标题加返回按钮，内容由子类添加到viewCount中
 */
public abstract class SimpleActivtiy extends Activity implements View.OnClickListener {
	protected TextView title = null;
	protected LinearLayout viewCount = null;
	protected ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple);
		title = (TextView) findViewById(R.id.head_title);
		View btnBack = findViewById(R.id.head_button_left);
		btnBack.setBackgroundResource(R.drawable.btn_back);
		btnBack.setOnClickListener(this);
		findViewById(R.id.head_button_right).setVisibility(View.GONE);
		viewCount = (LinearLayout) findViewById(R.id.simple_viewcount);
		// init runs last, so title and viewCount are already set when subclasses use them.
		init();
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
	 * 初始化页面内容，子类实现
	 */
	protected abstract void init();

	/**
	 * 打开等待对话框
	 */
	protected void showDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.loading));
		}
		progressDialog.show();
	}

	/**
	 * 关闭等待对话框
	 */
	protected void closeDialog() {
		// Does nothing when showDialog was never called.
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled here. A subclass that overrides onClick must call super
		// for back to keep closing the screen.
		if (v.getId() == R.id.head_button_left)
			finish();
	}
}
