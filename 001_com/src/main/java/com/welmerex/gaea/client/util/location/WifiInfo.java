package com.welmerex.gaea.client.util.location;

/**
 * One Wi-Fi access point (its BSSID) as posted by LocationUtil (this package) and
 * com.welmerex.xloc.location.LocationUtils. Both packages use this one class.
 */
public class WifiInfo {

	public String mac;

	public WifiInfo() {
	}

	public WifiInfo(String mac) {
		this.mac = mac;
	}
}
