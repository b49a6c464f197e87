/*
 * Turns an uncaught exception into a JSON report and passes it to UmsAgent.saveInfoToFile under
 * the key "errorInfo", with the crash flag set to true. getInstance returns one shared handler,
 * and init must supply a Context before any exception arrives, because the report builder uses
 * that Context outside its try block. uncaughtException first stores the formatted stack trace and
 * the current activity name in fields. It then builds the report from device, application,
 * settings, storage and running-app data, and that builder reads the two fields back.
 */
package com.welmerex.gaea.client.logupload.ums.common;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.RunningAppInfo;
import com.welmerex.gaea.client.util.Utils;
import com.google.gson.JsonObject;

import java.util.List;

public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
	private String activities;
	private String stacktrace;
	private static MyCrashHandler myCrashHandler;
	private Context context;

	private MyCrashHandler() {
	}

	/**
	 * Creates the instance on the first call; the method is synchronized so that calls racing at
	 * startup still get a single instance.
	 */
	public synchronized static MyCrashHandler getInstance() {
		if (myCrashHandler != null)
			return myCrashHandler;
		myCrashHandler = new MyCrashHandler();
		return myCrashHandler;
	}

	public void init(Context cx) {
		context = cx;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable arg1) {
		String err = null;
		if (arg1 != null) {
			String string = arg1.getMessage();
			if (string != null) {
				CommonUtil.printLog("uncaughtException", arg1.getMessage());
			} else {
				CommonUtil.printLog("uncaughtException", "message = null");
			}
			err = getErrorInfo(arg1);
		} else {
			// A null throwable still produces a report, with "error" as its log text.
			err = "error";
		}

		// Both fields must be set before getErrorInfoJSONString runs, because it copies them into
		// the errorlog and activity properties, in its catch path as well.
		stacktrace = err;
		activities = CommonUtil.getActivityName(context);
		JsonObject errorinfo = getErrorInfoJSONString(context);
		CommonUtil.printLog("UmsAgent", errorinfo.toString());
		UmsAgent.saveInfoToFile("errorInfo", errorinfo, context,true);
	}

	private JsonObject getErrorInfoJSONString(Context cx) {
		TelephonyManager tm = (TelephonyManager) cx.getSystemService("phone");
		WifiManager wm = (WifiManager) cx.getSystemService("wifi");
		WindowManager wm1 = (WindowManager) cx.getSystemService("window");
		DisplayMetrics dm = new DisplayMetrics();
		wm1.getDefaultDisplay().getMetrics(dm);

		JsonObject json = new JsonObject();
		// Any exception below stops filling; the error log and activity are still added and the
		// partial json is returned and saved.
		try {
			Build bd = new Build();
			json.addProperty("esn", Global.getGlobal().imei_);
			json.addProperty("imsi", tm.getSubscriberId());
			json.addProperty("hsetname", bd.MANUFACTURER);
			json.addProperty("hsetmodel", bd.PRODUCT);
			json.addProperty("wifimac", wm.getConnectionInfo().getMacAddress());
			json.addProperty("ostype", "android");
			if (Global.getGlobal().getDeviceType().equals("pad")) {
				json.addProperty("ispad", 1);
			} else {
				json.addProperty("ispad", 0);
			}
			json.addProperty("osversion", CommonUtil.getOsVersion(cx));
			json.addProperty("networktype", CommonUtil.getNetworkType(cx));

			// 应用信息
			String appId = Global.getGlobal().currentApp_;
			// When there is no current app, or the current app is the home app id, the three
			// application fields are empty strings and no lookup is done.
			if (appId == null || appId.equalsIgnoreCase("home_exmobi@welmerex")) {
				json.addProperty("applicationid", "");
				json.addProperty("applicationname", "");
				json.addProperty("applicationversion", "");
			} else {
				AppDataInfo appInfo = AppManager.getInstance()
						.getAppinfoByAppId(appId);
				json.addProperty("applicationid", appId);
				// An app id with no stored info keeps applicationid but leaves the name and
				// version empty.
				if (appInfo != null) {
					json.addProperty("applicationname", appInfo.name_);
					json.addProperty("applicationversion", appInfo.version_);
				}else{
					json.addProperty("applicationname", "");
					json.addProperty("applicationversion", "");
				}
			}

			json.addProperty("clientpackage", AppConstant.getProjectPackage(cx));
			json.addProperty("clientid", Utils.getClientID());
			json.addProperty("clientversion", CommonUtil.getVersion(cx));
			String filename = "setting.xml";
			String fileDir = "sys";
			String path = Utils.getSysFilePath(fileDir, filename);
			String xhtml = FileUtils.readFile(path, cx);

			// Loads the settings when none are cached, because the clientip and service URL lines
			// below read fields of getOaSetInfo().
			if (Global.getOaSetInfo() == null) {
				Global.getGlobal().loadSetting(cx);
			}

			// A missing setting.xml leaves clientsetting out of the report; otherwise the text is
			// Base64-encoded.
			if (xhtml != null) {
				String base64Str = Utils.base64Encode(xhtml);
				json.addProperty("clientsetting", base64Str);
			}

			filename = "config.xml";
			path = Utils.getAppIdFilePath(appId, filename, cx);
			xhtml = FileUtils.readFile(path, cx);

			if (Global.getOaSetInfo() == null) {
				Global.getGlobal().loadSetting(cx);
			}

			// The config.xml of the current app is added the same way, only when the file could be
			// read.
			if (xhtml != null) {
				json.addProperty("applicationconfig", Utils.base64Encode(xhtml));
			}

			json.addProperty("clientip", Global.getOaSetInfo().mngIp_);
			json.addProperty("feature", Global.getGlobal().acceptFeature);
			json.addProperty("bcsurl", Global.getOaSetInfo().bcsUrl_);
			json.addProperty("bcssslurl", Global.getOaSetInfo().bcsSslUrl_);
			json.addProperty("pnsurl", Global.getOaSetInfo().pnsUrl_);
			json.addProperty("pnssslurl", Global.getOaSetInfo().pnsSslUrl_);
			json.addProperty("createtime", CommonUtil.getTime());
			// 应用出错日志
			json.addProperty("errorlog", Utils.base64Encode(stacktrace));
			json.addProperty("activity", activities);
			json.addProperty("clientid", Utils.getClientID());
			/*上传手机内存及磁盘容量*/
			String avialsize=Utils.readSystemAvailableinternalSize();
			String totalsize=Utils.readSystemTotalinternalSize();
			String sdavailsize=Utils.readSDCardAvailableExternalSize();
			String sdtotalsize=Utils.readSDCardTotalavailableSize();
			
			//添加其它运行应用的pacakagename。以分号隔开
			List<RunningAppInfo> runningAppInfos=Utils.queryAllRunningAppInfo(cx);
			StringBuffer sb=new StringBuffer();
			// Joins package names with ";" and adds no trailing separator: packages a, b and c
			// give "a;b;c", and an empty list gives an empty string.
			for (int i = 0; i < runningAppInfos.size(); i++) {
				RunningAppInfo rinfo=runningAppInfos.get(i);
				sb.append(rinfo.getPkgName());
				if(i!=runningAppInfos.size()-1)
				{
				  sb.append(";");
				}
			}
			json.addProperty("otherapplication", sb.toString());
			json.addProperty("availableinternalsize", avialsize);
			json.addProperty("totalinternalsize", totalsize);
			json.addProperty("availableexternalsize",sdavailsize);
			json.addProperty("totalavailablesize", sdtotalsize);
			json.addProperty("isroot", Utils.isRootSystem()?1:0);
		} catch (Exception e) {
			e.printStackTrace();
			json.addProperty("errorlog", Utils.base64Encode(stacktrace));
			json.addProperty("activity", activities);
		}
		return json;
	}

	/**
	 * Builds the message, then a newline and a tab, then the text of every frame with no separator
	 * between frames: message "boom" and frames F1 and F2 give "boom\n\tF1F2". A null message is
	 * written as "null".
	 */
	private String getErrorInfo(Throwable arg1) {
		arg1.printStackTrace();
		StackTraceElement[] stackArray = arg1.getStackTrace();
		String message=arg1.getMessage();
		StringBuffer sb = new StringBuffer();
		sb.append(message).append("\n\t");
		for (int i = 0; i < stackArray.length; i++) {
			sb.append(stackArray[i].toString());
		}
		return sb.toString();
	}

}
