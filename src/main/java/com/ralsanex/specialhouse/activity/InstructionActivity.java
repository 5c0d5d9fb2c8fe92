/*
 * Shows a static instructions page with a back button and a home button in the header; addView
 * inflates one label/value row from a layout and appends it to the page's container.
 */
package com.ralsanex.specialhouse.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class InstructionActivity extends Activity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instruction);
		View btnBack = findViewById(R.id.head_button_left);
		btnBack.setBackgroundResource(R.drawable.btn_back);
		btnBack.setOnClickListener(this);
		View btnHome = findViewById(R.id.head_button_right);
		btnHome.setBackgroundResource(R.drawable.btn_home);
		btnHome.setOnClickListener(this);
		((TextView)findViewById(R.id.head_title)).setText("项目详情");
		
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
		switch(v.getId()){
		case R.id.head_button_left:
			finish();
			break;
		case R.id.head_button_right:
			// Setting RESULT_OK lets the launching screen tell home apart from back, which
			// finishes with the default result.
			setResult(RESULT_OK);
			finish();
			break;			
		}
		
	}
	protected void addView(String tip, String value){
		// The row is inflated with no parent, so its own root layout params are dropped before
		// addView attaches it to the container.
		RelativeLayout ll = (RelativeLayout)InstructionActivity.this.getLayoutInflater().inflate(R.layout.text_item_lt, null);
		TextView tv = (TextView) ll.findViewById(R.id.lt_left);
		tv.setText(tip);
		tv = (TextView) ll.findViewById(R.id.lt_toright);
		tv.setText(value);
		LinearLayout v = (LinearLayout) findViewById(R.id.instruction_viewcounter);
		v.addView(ll);
	}
}
