/*
 * Runs a background sync pass for push polling while holding a partial CPU wake lock. onCreate
 * starts the sync through the shared Services managers only when storage is available and
 * EventMng.isstartpoll is set, and stops itself otherwise. onDestroy cancels the repeating alarm,
 * frees the lock and, if a sync was started, re-arms the alarm so polling continues at the
 * configured push interval.
 */
package com.welmerex.xpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.xloc.location.Log;
import com.welmerex.xpush.manager.ConfigMng;
import com.welmerex.xpush.manager.EventMng;
import com.welmerex.xpush.manager.Services;

/**
 * 后台服务
 *
 *
 */
public class BGForPushService extends Service {
	private static final String TAG = "xpush";
	public static Context context;
	/**
	 * Acquired in onCreate and released in onDestroy; stays null when PowerManager was unavailable
	 * or acquiring threw.
	 */
	PowerManager.WakeLock wakeLock = null;


	/**
	 * Set only when onCreate starts a sync; onDestroy reads it to decide whether to re-arm the
	 * alarm.
	 */
	private boolean isstartpush=false;
	@Override
	public void onCreate() {
		try {
			PowerManager pm = (PowerManager)
					getSystemService(Context.POWER_SERVICE);
			if(pm!=null)
				wakeLock  = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
						BGForPushService.class.getName());
			if(wakeLock!=null)
				wakeLock.acquire();
		} catch (Exception e) {
			Log.debugMessagePush("xpush--LocalService_onCreate_Exception " + e.getMessage());
		}
		super.onCreate();

		Log.debugMessagePush("xpush============> BGForPushService.onCreate");
		// This static context is read later by toStartAlarm for Global.init.
		context = this;
		// 轮询已开启时开始同步
		if  (Services.envMng.isSdcardAvaible() && EventMng.isstartpoll)
		{
			// Pending requests are cancelled before a new sync pass starts.
			Services.ajaxMng.cancelAll();
			isstartpush = true;
			Log.debugMessagePush("xpush============> BGForPushService.startSync");
			Services.eventMng.startSync();
		}
		else
			this.stopSelf();
	}

	/**
	 * Points the shared Services fields at the static context, creates a ConfigMng and registers
	 * the event handlers.
	 */
	void init(){
		Log.debugMessagePush("xpush============> BGForPushService.onCreate");
		Services.context = context;
		Services.configMng = new ConfigMng(context);
		Services.initEventHandle();
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onStart(android.content.Intent, int)
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onUnbind(android.content.Intent)
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		return false ;
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onRebind(android.content.Intent)
	 */
	@Override
	public void onRebind(Intent intent) {
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		Log.debugMessagePush("xpush============> BGForPushService.onDestroy");
		super.onDestroy();
		Services.ajaxMng.cancelAll();
		Intent intent = new Intent();
		// The action must equal the one built in toStartAlarm, because cancel matches an equal
		// broadcast PendingIntent.
		intent.setAction(this.getPackageName() +".com.welmerex.xpush.repeating");
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager alrm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alrm.cancel(sender);

		relesseWakeLock();

		//继续轮询
		if(BGForPushService.this.isstartpush){
			toStartAlarm(BGForPushService.this);
		}
	}

	private void relesseWakeLock() {
		if(wakeLock!=null)
		{
			wakeLock.release();
			wakeLock = null;
		}
	}

	private void toStartAlarm(Context alramcontext){
		Intent intent = new Intent();
		intent.setAction(alramcontext.getPackageName() +".com.welmerex.xpush.repeating");
		PendingIntent sender = PendingIntent.getBroadcast(alramcontext, 0,
				intent, 0);
		long firstime = SystemClock.elapsedRealtime();
		// 获得推送间隔时间
		if (!Global.getGlobal().is_ready_){
			// Initializes Global on demand before the push interval is read.
			Global.getGlobal().init(context,0,true);
		}

		// pushFrequency_ is in seconds: 30 gives 30000 ms, while 0 gives 0 and falls back to
		// 120000 ms below.
		long delaytime =  Global.getOaSetInfo().pushFrequency_*1000L;

		if  (delaytime<1000)
			delaytime=120*1000;

		AlarmManager am = (AlarmManager) alramcontext
				.getSystemService(Context.ALARM_SERVICE);

		// The first broadcast comes one interval from now and then repeats at that interval; the
		// wakeup type fires even while the device sleeps.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime+ delaytime, delaytime, sender);

		Log.debugMessagePush("xpush============> toStartAlarm-------delaytime------"+delaytime);
	}

	public class LocalBinder extends Binder {
		public BGForPushService getService() {
			return BGForPushService.this;
		}
	}

}
