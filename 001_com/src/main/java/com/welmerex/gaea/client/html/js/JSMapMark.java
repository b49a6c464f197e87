/*
 * Exposes one map marker's fields to script as MapMark properties, reading and writing straight
 * through to a GMapActivity.GmapInfo. The info starts as a default instance, so the getters work
 * before setMarkInfo or setGmapInfo installs another one. After that, script writes change the
 * installed object.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.activity.GMapActivity;

import org.mozilla.javascript.ScriptableObject;

public class JSMapMark extends ScriptableObject {

	private static final long serialVersionUID = -2712781216296654784L;
	private GMapActivity.GmapInfo gmapInfo = new GMapActivity.GmapInfo();

	@Override
	public String getClassName() {

		return "MapMark";
	}

	public JSMapMark() {
	}

	public JSMapMark(JSWindowValue w, Object[] args) {
	}

	public void setMarkInfo(GMapActivity.GmapInfo info) {
		gmapInfo = info;
	}

	public String jsGet_name() {
		return gmapInfo.storeName;
	}

	public void jsSet_name(String storeName) {
		gmapInfo.storeName = storeName;
	}

	public String jsGet_description() {
		return gmapInfo.description;
	}

	public void jsSet_description(String description) {
		gmapInfo.description = description;
	}

	public String jsGet_id() {
		return gmapInfo.id;
	}

	public void jsSet_id(String description) {
		gmapInfo.id = description;
	}

	public String jsGet_longitude() {
		// Concatenation turns the stored double into text, e.g. 39.9 gives "39.9".
		return "" + gmapInfo.longitude;
	}

	public void jsSet_longitude(String longitude) {
		// Text that does not parse as a number leaves the previous coordinate unchanged; latitude
		// follows the same rule.
		try {
			gmapInfo.longitude = Double.parseDouble(longitude);
		} catch (NumberFormatException e) {
		}
	}

	public String jsGet_latitude() {
		return "" + gmapInfo.latitude;
	}

	public void jsSet_latitude(String latitude) {
		try {
			gmapInfo.latitude = Double.parseDouble(latitude);
		} catch (NumberFormatException e) {
		}
	}

	public GMapActivity.GmapInfo getGmapInfo() {
		return gmapInfo;
	}

	public void setGmapInfo(GMapActivity.GmapInfo gmapInfo) {
		this.gmapInfo = gmapInfo;
	}

	public String jsGet_objName() {
		return "mapmark";
	}

	public String jsGet_city() {
		return gmapInfo.city;
	}

	public void jsSet_city(String city) {
		gmapInfo.city = city;
	}


}
