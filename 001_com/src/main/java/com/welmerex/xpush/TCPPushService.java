/*
 * Lifecycle bridge for TCP push. Creation starts the shared handler's timer with the configured
 * receive timeout. Later start intents that carry the timer or network-change extras are turned
 * into messages for the shared TCPPushEventHandler instance.
 */
package com.welmerex.xpush;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.welmerex.xloc.location.Log;
import com.welmerex.xpush.manager.TCPPushConfig;
import com.welmerex.xpush.manager.TCPPushEventHandler;

public class TCPPushService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		Log.debugMessagePush("TCPPush---Service started");
		TCPPushEventHandler.gInstance.setTimer(this,
				TCPPushConfig.RECEIVE_TIMEOUT);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null
				&& intent.getBooleanExtra("com.welmerex.timer", false)) {
			Log.debugMessagePush("TCPPush===timer==EVENT_CHECK_MSG");
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = pm.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK,
					TCPPushService.class.getName());
			// The lock is handed to the handler in msg.obj and this service keeps no reference, so
			// releasing it falls to whoever processes message 1.
			wl.acquire();

			// The handler's context is set to this service before each message is sent.
			TCPPushEventHandler.gInstance.mContext = this;
			Message msg = Message.obtain();
			msg.what = 1; // 检查消息
			msg.obj = wl;
			TCPPushEventHandler.gInstance.sendMessage(msg);
		}

		// Checked separately from the timer extra, so one intent carrying both extras posts both
		// messages.
		if (intent != null
				&& intent.getBooleanExtra("com.welmerex.tcppush.net.change",
						false)) {// 网络切换
			Log.debugMessagePush("TCPPush---com.welmerex.tcppush.net.change");
			TCPPushEventHandler.gInstance.mContext = this;
			TCPPushEventHandler.gInstance
					.sendEmptyMessage(2);
		}
		super.onStart(intent, startId);

	}
}
