/*
 * Looks up a string resource by name in the app package, giving "" on failure.
 */
package com.welmerex.gaea.client.util;

import android.content.Context;
import android.content.res.Resources;

import com.welmerex.gaea.client.os.AppConstant;

public class StringUtil {
	/**
	 * 从string.xml获取字符串。
	 */
	public static String getResourceString(String key, Context context) {
		String result = "";
		try {
			Resources resource = context.getResources();
			// An unknown name gives id 0, and getString then throws; the catch returns "".
			int id = resource.getIdentifier(key, "string",
					AppConstant.packageName);
			result = resource.getString(id);
		} catch (Exception ex) {
			// do nothing.
		}
		return result;
	}
}
