/*
 * Picks a city on top of SelecteActivity. onResume shows the dialog, init starts cityTask with an
 * empty argument, and taskFaild reports a network-error toast.
 */
package com.ralsanex.specialhouse.activity;

import com.ralsanex.specialhouse.activity.impl.SelecteActivity;
import com.ralsanex.specialhouse.widget.MyToast;
import com.umeng.analytics.MobclickAgent;

public class SelecteCityActivity extends SelecteActivity {

	@Override
	protected void taskFaild() {
		new MyToast(getApplicationContext())
				.showToast(getString(R.string.network_error));
	}

	@Override
	protected void init()
	{
		new cityTask().execute("");
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		showDialog();
		super.onResume();
	}

}
