package com.welmerex.gaea.client.logupload.ums.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.AppConstant;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Device and client facts for the crash and log reports.
 */
public class CommonUtil {

	/** Writes to the Android log when the client's printlog setting allows it. */
	public static void printLog(String tag, String msg) {
		if (AppConstant.printLog) {
			android.util.Log.d(tag, msg == null ? "null" : msg);
		}
	}

	/**
	 * Class name of the activity in front, or of context when that is an activity; "" when none
	 * is known.
	 */
	public static String getActivityName(Context context) {
		Activity top = GaeaMain.getTopActivity();
		if (top != null) {
			return top.getClass().getName();
		}
		if (context instanceof Activity) {
			return context.getClass().getName();
		}
		return "";
	}

	public static String getOsVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	/**
	 * "WIFI", the mobile network's kind (e.g. "LTE"), or "unknown" without a connection.
	 */
	public static String getNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info == null) {
				return "unknown";
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "WIFI";
			}
			String subtype = info.getSubtypeName();
			return subtype != null && subtype.length() > 0 ? subtype : info.getTypeName();
		} catch (Exception e) {
			return "unknown";
		}
	}

	/** versionName of the client package, "" when it can not be read. */
	public static String getVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** Now, as yyyy-MM-dd HH:mm:ss. */
	public static String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
