package com.welmerex.gaea.client.util.location;

/**
 * One cell as read by com.welmerex.xloc.location.CellIDInfoManager, and as posted by
 * LocationUtil (this package) and com.welmerex.xloc.location.LocationUtils. Both packages use
 * this one class.
 */
public class CellIDInfo {

	public int cellId;
	public String mobileCountryCode;
	public String mobileNetworkCode;
	public int locationAreaCode;
	public String radioType;

	/**
	 * Base-station position of a CDMA cell, in units of 0.25 seconds of arc (divide by 14400 to
	 * get degrees), as CdmaCellLocation reports it.
	 */
	public int Latitude;
	public int Longitude;

	public CellIDInfo() {
	}

	public void setData(int latitude, int longitude) {
		Latitude = latitude;
		Longitude = longitude;
	}
}
