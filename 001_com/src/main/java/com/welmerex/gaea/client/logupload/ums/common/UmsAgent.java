package com.welmerex.gaea.client.logupload.ums.common;

import android.content.Context;

import com.welmerex.gaea.client.core.event.ErrorLogUpLoadEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.NormalLogUpLoadEvent;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;

/**
 * Stores reports in data/emperrorlog_ (through SaveInfo) and sends that file to the management
 * server: as the error log (cmd ERRORLOGUPLOAD) after the client version check, and as the
 * normal log (cmd NORMALLOGUPLOAD) when the server asks for it with the header "logupload: 1".
 */
public class UmsAgent {

	/**
	 * Adds {key: info} to the report file on its own thread. With isCrash the process ends once
	 * the report is written.
	 */
	public static void saveInfoToFile(String key, JsonObject info, Context context,
			boolean isCrash) {
		JsonObject object = new JsonObject();
		object.add(key, info);
		new SaveInfo(context, object, isCrash).start();
	}

	/**
	 * Posts the report file to the connection module as the request body, as a request of the
	 * client itself (the home app id; the connection module drops requests without an app id).
	 * Nothing is sent when there is no report or it is not a JSON object.
	 */
	public static void uploadLog(Context context, boolean isErrorLog) {
		String path = Utils.getSysFilePath("data", "emperrorlog_");
		String text = new File(path).isFile() ? FileUtils.readFile(path, context) : null;
		if (text == null || text.trim().length() == 0) {
			return;
		}
		JsonObject json;
		try {
			JsonElement element = JsonParser.parseString(text);
			if (!element.isJsonObject()) {
				return;
			}
			json = element.getAsJsonObject();
		} catch (Exception e) {
			CommonUtil.printLog("UmsAgent", "uploadLog: bad report file " + e.getMessage());
			return;
		}
		if (isErrorLog) {
			ErrorLogUpLoadEvent event = new ErrorLogUpLoadEvent();
			event.appid_ = "home_exmobi@welmerex";
			event.requestData = json;
			EventManager.getInstance().postEvent(3, event, context);
		} else {
			NormalLogUpLoadEvent event = new NormalLogUpLoadEvent();
			event.appid_ = "home_exmobi@welmerex";
			event.requestData = json;
			EventManager.getInstance().postEvent(3, event, context);
		}
	}
}
