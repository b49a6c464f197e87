package com.welmerex.gaea.client.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	/**
	 * True when any network is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		return isNetworkAvailable(context, false, -1);
	}

	/**
	 * With hasType false: true when any network is connected. With hasType true: true only when
	 * the connected network is of the given ConnectivityManager type (TYPE_MOBILE, TYPE_WIFI...).
	 */
	public static boolean isNetworkAvailable(Context context, boolean hasType, int type) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return false;
		}
		if (hasType) {
			return info.getType() == type;
		}
		return true;
	}
}
