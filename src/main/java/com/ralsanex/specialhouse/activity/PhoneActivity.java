/*
 * Dialog-style screen with call and cancel buttons. Call starts ACTION_CALL to the number in
 * R.string.number, and both buttons then finish the screen.
 */
package com.ralsanex.specialhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * 拨打热线电话对话框
 */
public class PhoneActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_dialog);
		findViewById(R.id.phone_call).setOnClickListener(this);
		findViewById(R.id.phone_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.phone_call)
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.number))));
		finish();
	}
}
