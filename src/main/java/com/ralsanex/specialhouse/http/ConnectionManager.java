/*
 * Static helpers that query ConnectivityManager about the active network; both return false when
 * the service or the active network is absent.
 */
package com.ralsanex.specialhouse.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionManager {

	public static final boolean isConnect(Context mContext) {
		ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			return info != null && info.isConnected();
		}
		return false;
	}

	public static final boolean isWifi(Context mContext) {
		ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// Only the type name is checked, not isConnected, so a Wi-Fi network that is still
			// connecting counts as Wi-Fi.
			if (info != null && info.getTypeName().equals("WIFI")) {
				return true;
			}
		}
		return false;
	}
}
