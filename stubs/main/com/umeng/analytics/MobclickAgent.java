/*
 * Both hooks are empty, whereas Umeng's SDK records page sessions through them.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK, which no registry here serves. It keeps the two session
 * calls the app makes and sends nothing anywhere.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
