package com.welmerex.gaea.client.util.location;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.welmerex.gaea.client.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WifiInfoManager {

	private static final String tag = "WifiInfoManager";

	/**
	 * The access points seen by the Wi-Fi scan, the connected one first. Null when Wi-Fi is off
	 * or nothing is seen, as LocationUtil reads get(0) of any list that is not null.
	 */
	public static ArrayList<WifiInfo> getWifiInfo(Context context) {
		ArrayList<WifiInfo> wifis = new ArrayList<WifiInfo>();
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			if (wm == null || !wm.isWifiEnabled()) {
				return null;
			}
			android.net.wifi.WifiInfo info = wm.getConnectionInfo();
			String connected = null;
			if (info != null && info.getBSSID() != null) {
				connected = info.getBSSID();
				wifis.add(new WifiInfo(connected));
			}
			List<ScanResult> results = wm.getScanResults();
			if (results != null) {
				for (ScanResult r : results) {
					if (r.BSSID != null && !r.BSSID.equals(connected)) {
						wifis.add(new WifiInfo(r.BSSID));
					}
				}
			}
		} catch (Exception e) {
			Log.e(tag + " getWifiInfo(): " + e.getMessage());
		}
		return wifis.size() > 0 ? wifis : null;
	}
}
