/*
 * Mine screen that sends four rows to their screens and reports resume and pause to MobclickAgent.
 * The register row opens activation instead of registration while the saved activation time is
 * still later than now. The profile row goes through login whenever AppContext.userId is null.
 * Back is not handled here.
 */
package com.ralsanex.specialhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ralsanex.utils.SaveUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的：登录、注册、个人资料、我的收藏
 */
public class UserCenterActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center);
		findViewById(R.id.usercenter_login).setOnClickListener(this);
		findViewById(R.id.usercenter_register).setOnClickListener(this);
		findViewById(R.id.usercenter_infomation).setOnClickListener(this);
		findViewById(R.id.usercenter_favourates).setOnClickListener(this);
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
		case R.id.usercenter_login:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.usercenter_register:
			// 激活期限未过时直接进入激活页面
			if (SaveUtils.getSaveUtils(getApplicationContext()).getActivationTime() > System.currentTimeMillis())
				startActivity(new Intent(this, ActivationAcitvity.class));
			else
				startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.usercenter_infomation:
			// 未登录时先登录，登录成功后进入个人资料
			if (AppContext.userId != null) {
				startActivity(new Intent(this, UserInfomationActivity.class));
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				// act 1 marks a login that was reached from the profile row. The plain login row
				// sends no extra, so the same key reads as 0 there.
				intent.putExtra("act", 1);
				startActivity(intent);
			}
			break;
		case R.id.usercenter_favourates:
			startActivity(new Intent(this, FavouratesAcitivity.class));
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For Back this returns false without calling super, so this activity does not finish
		// itself. All other keys keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
