/*
 * Builds one set of HTTP request headers that describe the device and client, and hands that same
 * map to every caller. The values are read from Global and Utils once, in the static initializer,
 * so later changes to Global are not seen here. The class also copies the request fields of a
 * GaeaReqEvent into a new HttpReqInfo.
 */
package com.welmerex.gaea.client.manager;

import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;

import java.util.HashMap;

public class ConnectUtil {
	
	/**
	 * Filled once when the class loads. getHeaderHashMap returns this instance itself, so any put
	 * made by a caller is seen by every later caller.
	 */
	private static HashMap<String, String> headerhashMap = null;
	static {
		headerhashMap = new HashMap<String, String>(16);
		String imsi = Global.getGlobal().imsi_;
		if ((null != imsi && 0 != imsi.length()) ||
				Global.getGlobal().phoneModel_.toLowerCase().contains("sdk")) {
		}
		String esn =  Global.getGlobal().imei_;
		// A null or empty device id is replaced by a fixed fallback string, so the esn header is
		// always present.
		if (null == esn || 0 == esn.length()) {
			esn =  "s00000000000004";
		}
		String osVersion = Global.getGlobal().osVersion_;
		String softversion = Global.softVersion_;
		String platFormId = Global.getGlobal().getPhoneModel();
		String seriesNum_ = Global.getGlobal().seriesNum_;
		String screenWidth = String.valueOf(Global.getGlobal().screenAllWidth_);
		String screenHeight = String.valueOf(Global.getGlobal().screenAllHeight_);
		String dpi = Global.getGlobal().getDeviceDPI();

		headerhashMap.put("User-Agent", "GAEA-Client");
		headerhashMap.put("Connection", "keep-alive");
		headerhashMap.put("esn", esn);
		headerhashMap.put("dpi", dpi);
		headerhashMap.put("devicetype", "phone");
		headerhashMap.put("osversion", osVersion);
		headerhashMap.put("platformid", platFormId);
		headerhashMap.put("clientid", Utils.getClientID());
		headerhashMap.put("clientversion", softversion);
		headerhashMap.put("screenwidth", screenWidth);
		headerhashMap.put("screenheight", screenHeight);

	}
	
	/**
	 * Returns the shared map, not a copy.
	 */
	public static HashMap<String, String> getHeaderHashMap() {
		return headerhashMap;
	}
	
	/**
	 * Copies the fields one by one. Reference fields such as hashMap_, formData_ and pEvent_ are
	 * assigned, so the event and the result share the same objects.
	 */
	public static HttpReqInfo convertHttpReqEvent(GaeaReqEvent httpEvent) {
		HttpReqInfo newhttpReqInfo = new HttpReqInfo();
		newhttpReqInfo.command_ = httpEvent.command_;
		newhttpReqInfo.dlgid_ = httpEvent.dlgid_;
		newhttpReqInfo.appId = httpEvent.appId_;
		newhttpReqInfo.appVersion_ = httpEvent.appVersion_;
		
		newhttpReqInfo.pEvent_ = httpEvent.pEvent_;
		newhttpReqInfo.isHomepageUseNet_ = httpEvent.isHomepageUseNet_;
		newhttpReqInfo.hashMap_ = httpEvent.hashMap_;
		newhttpReqInfo.formdata_ = httpEvent.formData_;
		newhttpReqInfo.srcModule_ = httpEvent.srcModule_;
		newhttpReqInfo.downloadFilename_ = httpEvent.downloadFilename_;
		newhttpReqInfo.isPreview = httpEvent.isPreview;
		newhttpReqInfo.isOpenFile = httpEvent.isOpenFile;
		newhttpReqInfo.htmlPageUniqueIdentifier_ = httpEvent.htmlPageUniqueIdentifier_;
		return newhttpReqInfo;
	}

}
