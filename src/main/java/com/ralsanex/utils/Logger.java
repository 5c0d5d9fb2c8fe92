/*
 * Thin static wrappers over android.util.Log that write each message, from verbose up to error,
 * under one fixed tag.
 */
package com.ralsanex.utils;

import android.util.Log;

public class Logger {

	private static final String TAG = "leju";

	public static void v(String msg) {
		Log.v(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

}
