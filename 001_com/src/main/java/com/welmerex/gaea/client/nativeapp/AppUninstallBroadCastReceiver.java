/*
 * Handles a package-removed broadcast by dropping the matching entry from NativeAppManger's
 * installed list. If the receiving context is the app detail screen, it posts a system info alert
 * to the UI handler; the alert's action closes that screen. The receiver then unregisters itself,
 * whether or not any entry matched.
 */
package com.welmerex.gaea.client.nativeapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.core.event.AlertShowEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

public class AppUninstallBroadCastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = intent.getDataString().replace("package:", "").trim();
		ArrayList<AppDataInfo> appInfoList= NativeAppManger.getInstance().getInstalledWidgets();
		for (AppDataInfo item:appInfoList) {
			if (item.apppackage.equals(packageName)) {
				// The break right after the removal is needed: going on with the for-each over the
				// changed list would throw ConcurrentModificationException.
				NativeAppManger.getInstance().getInstalledWidgets().remove(item);
				break;
			}
		}
		
		//通知详细界面刷新状态
		if(context instanceof NativeAppDetialActivity) {
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					// Passed to the alert as its next action, so dismissing the success message
					// runs the close-activity script.
					String nextAction = "script:closeactivity";
					AlertShowEvent show1 = new AlertShowEvent(UIbase.AlertType.ALERT_INFO, ResMng.getResString("EXMOBI_RES_MSG_TIP"), 
							ResMng.getResString("exmobi_res_msg_removesuccess"),nextAction, "", null);
					show1.isSysAlert = true;
					show1.isFaultAlert = false;
					EventManager.getInstance().postEvent(0, show1, context);
				}
			});
		}
		
		// Unregisters even when nothing matched. Exceptions, such as a receiver that is no longer
		// registered, are ignored.
		try {
			context.unregisterReceiver(this);  
		} catch (Exception e) {
		}
	}

}
