/*
 * Handles a package added or replaced broadcast. It finds the matching entry in NativeAppManger's
 * installed list by package name, marks it installed and deletes its native app directory. It then
 * tells an open detail screen and unregisters itself. A package not in the list is ignored, and
 * the receiver stays registered.
 */
package com.welmerex.gaea.client.nativeapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.os.AppDataInfo;

import java.io.File;
import java.util.ArrayList;

public class AppInstallBroadCastReceiver extends BroadcastReceiver{

	public String oldAppversion = "";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The data string has the form "package:<name>", so stripping the prefix leaves the bare
		// name to compare with apppackage.
		String packageName = intent.getDataString().replace("package:", "").trim();
		ArrayList<AppDataInfo> appInfoList=NativeAppManger.getInstance().getInstalledWidgets();
		boolean matched = false;
		for (AppDataInfo item:appInfoList) {
			if (item.apppackage.equals(packageName)) {
				matched = true;
				item.hasInstall = true;
				try {
					// Failures while deleting are ignored, so the app still counts as matched and
					// installed.
					File widgetDir = new File(NativeAppManger.getNativeAppDir(item.appid_));
					widgetDir.delete();
				} catch (Exception e) {
					
				}
				break;
			}
		}
		// Returning early skips the unregister below, so the receiver keeps listening for the
		// expected package.
		if (!matched) {
			return;
		}
		
		//通知详细界面刷新状态
		if (context instanceof NativeAppDetialActivity) {
			((NativeAppDetialActivity)context).installCompleted();
		}
		try {
			context.unregisterReceiver(this);
		} catch (Exception e) {
			
		}
	}

}
