/*
 * Shows the confirmation screen after a registration. init reads the isShowText and isAppendText
 * extras, each defaulting to false when missing, and picks the instruction text. With appended
 * text it uses activation_tip2 and hides the bottom area; otherwise it uses activation_tip1. The
 * right header button opens ActivationAcitvity with the username extra and sets that activity's
 * static isBaoMing flag. Every click finishes this screen.
 */
package com.ralsanex.specialhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralsanex.specialhouse.widget.MyToast;
import com.umeng.analytics.MobclickAgent;

public class SucessedRegistionActivity extends Activity implements View.OnClickListener {
	TextView instrutionText = null;
	/**
	 * These defaults only survive when the intent is null, because init otherwise overwrites both
	 * flags with the extras.
	 */
	boolean isShowText = true;
	boolean isAppendText = false;
	Button btnRight = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sucessedregistion);

		instrutionText = (TextView) findViewById(R.id.sucessedregistion_instruction);
		instrutionText.setMovementMethod(ScrollingMovementMethod.getInstance()); 

		btnRight = (Button) findViewById(R.id.head_button_right);
		btnRight.setOnClickListener(this);
		btnRight.setBackgroundResource(R.drawable.btn_activate);
		Button btnBack = (Button) findViewById(R.id.head_button_left);
		btnBack.setBackgroundResource(R.drawable.btn_back);
		btnBack.setOnClickListener(this);
		findViewById(R.id.sucessedregistion_btn_determin).setOnClickListener(this);
		init();
	}

	void init() {
		Intent intent = getIntent();
		if (intent != null) {
			isShowText = intent.getBooleanExtra("isShowText", false);
			isAppendText = intent.getBooleanExtra("isAppendText", false);
		}
		if (isShowText)
			instrutionText.setVisibility(View.VISIBLE);
		else
			instrutionText.setVisibility(View.GONE);

		if (isAppendText) {
			instrutionText.setText(getString(R.string.activation_tip2));
			findViewById(R.id.sucessedregistion_bottom).setVisibility(
					View.GONE);
		} else {
			instrutionText.setText(getString(R.string.activation_tip1));
		}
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
		case R.id.head_button_right:
			try {
				Intent intent = new Intent(this, ActivationAcitvity.class);
				intent.putExtra("username", getIntent().getStringExtra("username"));
				// The static flag is set before startActivity so that it is already in place when
				// ActivationAcitvity starts.
				ActivationAcitvity.isBaoMing = true;
				startActivity(intent);
			} catch (Exception e) {
				new MyToast(getApplicationContext()).showToast("激活失败");
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		// finish runs for every clicked view, including back and the confirm button, and it runs
		// after any activation launch.
		finish();
	}

}
