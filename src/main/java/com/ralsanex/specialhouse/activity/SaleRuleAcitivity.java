/*
 * Shows the rule text passed in the "rule" intent extra, in a padded text view built in code and
 * added to viewCount; with no extra, the view stays empty.
 */
package com.ralsanex.specialhouse.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsanex.specialhouse.activity.impl.SimpleActivtiy;

/**
 * 优惠规则
 */
public class SaleRuleAcitivity extends SimpleActivtiy{
   TextView infoTextView;

	@Override
	protected void init() {
		infoTextView = new TextView(getApplicationContext());
		infoTextView.setBackgroundColor(getResources().getColor(R.color.app_bgcolor));
		infoTextView.setPadding(15, 15, 15, 15);
		infoTextView.setTextSize(getResources().getDimension(R.dimen.register_edittextsize));
		// The view fills the container's width and its height grows with the text.
		viewCount.addView(infoTextView,new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		String ruleInfo = getIntent().getStringExtra("rule");
		if (ruleInfo!= null){
			infoTextView.setText(ruleInfo);
		}
	}

}
