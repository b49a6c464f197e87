/*
 * Merges one JSON report into a single file on a background thread and can end the process
 * afterward. run reads the whole file and combines every JSON object in it into one. It gathers
 * the stored "errorInfo" entries into an array, adds the entries of the new object and rewrites
 * the file. The class lock makes these read-modify-write passes run one at a time across SaveInfo
 * threads.
 */
package com.welmerex.gaea.client.logupload.ums.common;

import android.content.Context;
import android.os.Process;

import com.welmerex.gaea.client.util.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

public class SaveInfo extends Thread {
	public JsonObject object;
	public Context context;
	public boolean isCrash;

	/**
	 * With this constructor the process keeps running after the save.
	 */
	public SaveInfo(Context context, JsonObject object) {
		this(context, object, false);
	}

	public SaveInfo(Context context, JsonObject object, boolean iscrash) {
		this.object = object;
		this.context = context;
		this.isCrash = iscrash;
	}

	@Override
	public void run() {
		super.run();
		// Locks on the class rather than the instance, so two SaveInfo threads cannot both read
		// the same old content and lose one of the new entries.
		synchronized (SaveInfo.class) {
		try {
			String path = Utils.getSysFilePath("data", "emperrorlog_");
			
			File file = new File(path);
			if (file.exists()) {
				CommonUtil.printLog("path", file.getAbsolutePath());
			} else {
				// A newly created, empty file sends the run into the else branch, which writes the
				// new object alone.
				file.createNewFile();
				CommonUtil.printLog("path", "No path");
			}
			
			FileInputStream fis = new FileInputStream(path);
			int temp = 0;
			StringBuffer sb = new StringBuffer();
			byte[] b = new byte[4096];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				while ((temp = fis.read(b)) != -1) {
					bos.write(b, 0, temp);
				}
			} finally {
				fis.close();
			}
			// The bytes are decoded with the platform default charset, which matches getBytes on
			// write.
			sb.append(new String(bos.toByteArray()));
			if (sb.length() != 0) {
				JsonObject existJSON = new JsonObject();
				JsonStreamParser parser = new JsonStreamParser(sb.toString());
				// The file may hold several JSON values in a row. Each must be an object, and a
				// later key replaces an earlier one.
				while (parser.hasNext()) {
					JsonElement element = parser.next();
					JsonObject infojson = element.getAsJsonObject();
					Set<Entry<String, JsonElement>> set = infojson.entrySet();
					Iterator<Entry<String, JsonElement>> iter = set.iterator();
					while (iter.hasNext()) {
						Entry<String, JsonElement> entry = iter.next();
						String key = entry.getKey();
						JsonElement value = entry.getValue();
						existJSON.add(key, value);
					}
				}
				JsonArray exArray = null;
				JsonObject exObj = null;
				if (existJSON.get("errorInfo") instanceof JsonArray) {
					exArray = existJSON.getAsJsonArray("errorInfo");
				} else {
					exObj = existJSON.getAsJsonObject("errorInfo");
				}
				// A single stored errorInfo object is wrapped into a one-element array: a file
				// holding {"errorInfo":A} plus a new {"errorInfo":B} becomes {"errorInfo":[A,B]}.
				if (exArray == null) {
					exArray = new JsonArray();
					exArray.add(exObj);
				}

				Set<Entry<String, JsonElement>> set = object.entrySet();
				Iterator<Entry<String, JsonElement>> iter = set.iterator();
				while (iter.hasNext()) {
					Entry<String, JsonElement> entry = iter.next();
					String key = entry.getKey();
					JsonElement value = entry.getValue();
					// errorInfo entries, matched case-insensitively, are appended to the array;
					// every other key replaces the stored value.
					if (key.equalsIgnoreCase("errorInfo")) {
						exArray.add(value);
					} else {
						existJSON.add(key, value);
					}
				}
				existJSON.add("errorInfo", exArray);
				
				// The false flag overwrites the file with the full merged text rather than
				// appending to it.
				FileOutputStream fop = new FileOutputStream(path, false);
				String jsonstring = existJSON.toString();
				fop.write(jsonstring.getBytes());
				fop.flush();
				fop.close();
			} else {
				// On the first save errorInfo is written as a plain object; the next save wraps it
				// into an array.
				JsonObject noExistJSON = new JsonObject();
				Set<Entry<String, JsonElement>> set = object.entrySet();
				Iterator<Entry<String, JsonElement>> iter = set.iterator();
				while (iter.hasNext()) {
					Entry<String, JsonElement> entry = iter.next();
					String key = entry.getKey();
					JsonElement value = entry.getValue();
					noExistJSON.add(key, value);
				}
				FileOutputStream fop = new FileOutputStream(path, false);
				String jsonstring = noExistJSON.toString();
				fop.write(jsonstring.getBytes());
				fop.flush();
				fop.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even when reading or writing failed, so a crash save ends the process once the
			// attempt is over.
			if (isCrash) {
				CommonUtil.printLog("CloseProcess", "1111");
				Process.killProcess(Process.myPid());
			}
		}
		}
	}
}
