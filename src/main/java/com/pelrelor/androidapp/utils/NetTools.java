/*
 * Reports whether the device has a connected network and of which kind, both from the active
 * network info of the connectivity service.
 */
package com.pelrelor.androidapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetTools {

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// An active network that is still connecting counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * Returns "WIFI" on Wi-Fi, "MOBILE" on another connected network and "NONE" without one;
	 * never null.
	 */
	public static String getNetSatae(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated like having no active network, so both public
		// methods then report no connection.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
