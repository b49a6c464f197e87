/*
 * Entry service for push. On creation it holds a wake lock, wires the shared Services state and,
 * when the database and storage are usable, starts a worker thread that checks subscriptions
 * through WizardSubscribePage. When either is unusable, it arms a two-minute repeating broadcast
 * meant to start it again and then stops. onStart lets other components ask it, through intent
 * extras, to release or reacquire the wake lock. onDestroy restarts the service when it no longer
 * runs in the ":push" process while subscriptions exist.
 */
package com.welmerex.xpush;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.widget.Toast;

import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.xloc.location.Log;
import com.welmerex.xloc.model.LocTaskInfo;
import com.welmerex.xpush.framework.store.Database;
import com.welmerex.xpush.manager.ConfigMng;
import com.welmerex.xpush.manager.EventMng;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.ui.WizardSubscribePage;
import com.welmerex.xpush.valueobj.SubscribeInfo;

import java.util.List;

public class BackgroundService extends Service {

	public static Context context;
	private final static String TAG = "xpush";

	/**
	 * acquireWakeLock releases any existing lock first, so this field holds at most one lock.
	 */
	private PowerManager.WakeLock wakeLock = null;

	@Override
	public void onCreate() {
		// Global state is loaded before the wake lock and the Services wiring.
		LocTaskInfo.getGlobal(this);
		acquireWakeLock();
		context = this;
		// init relies on the static context assigned just above.
		init();

		super.onCreate();
		Database db = new Database();
		AppConstant.init(BackgroundService.context);
		// The database is checked before storage; either failure schedules the restart alarm
		// before stopping.
		if (!db.avaible()) {
			toStartAlarm(this.getApplicationContext());
			stopSelf();
		} else if (Services.envMng.isSdcardAvaible()){
			// The subscription check runs off the main thread and goes ahead even when no network
			// is available; that case is only logged.
			new Thread() {
				@Override
				public void run() {
					WizardSubscribePage obainChannels = new WizardSubscribePage(context);

					if (!NetworkUtil.isNetworkAvailable(context.getApplicationContext())) {
						Log.debugMessagePush("xpush============> NetworkAvailable==false");
					}
					obainChannels.isStartPush();
				};

			}.start();

		} else {
			toStartAlarm(this.getApplicationContext());
			Toast toast = Toast.makeText(context, "不能访问存储卡，服务将退出!",
					Toast.LENGTH_LONG);
			toast.show();
			this.stopSelf();
		}
	}

	/*
	 * 初始化各服务类
	 */
	void init() {
		Log.debugMessagePush("xpush============> BackgroundService.onCreate");
		Services.context = context;
		Services.configMng = new ConfigMng(context);
		Services.initEventHandle();

	}

	public class LocalBinder extends Binder {
		public LocalBinder() {
		}

		public BackgroundService getService() {
			return BackgroundService.this;
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Service#onStart(android.content.Intent, int)
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		// The intent can be null when the system restarts the service, so both extras are read
		// only inside this check.
		if (intent != null) {
			boolean relesseWakeLock = intent.getBooleanExtra(
					"relesseWakeLock", false);
			if (relesseWakeLock) {
				int count = 0;
				// Entries older than five minutes (300000 ms) are dropped; after remove(i), i
				// steps back so the element that moved into slot i is checked too. Example:
				// entries started 6 and 1 minutes ago leave one entry and a count of 1.
				for (int i = 0; Services.progressinfolist != null && i < Services.progressinfolist.size(); i++) {
					// 已执行超过5分钟，直接删除
					if ((System.currentTimeMillis() - Services.progressinfolist
							.get(i).starttime) > 5 * 60 * 1000) {
						Services.progressinfolist.remove(i);
						i--;
					} else
						count++;
				}

				// With no live entries left, the wake lock is released and the sync service is
				// stopped.
				if (count == 0) {
					relesseWakeLock();
					Intent ipush = new Intent("android.intent.action.RUN");
					ipush.setClass(context, BGForPushService.class);
					context.stopService(ipush);

				} else {
					Log.debugMessagePush("xpush============> BackgroundService.NotRelesseWakeLock");
				}

			}

			CharSequence extra = intent
					.getCharSequenceExtra("acquireWakeLock");
			String action = extra != null ? extra.toString() : null;
			// Null becomes an empty string, so only the exact value "acquireWakeLock" triggers
			// reacquiring the lock.
			if (action == null)
				action = "";
			if (action != null && "acquireWakeLock".equals(action)) {
				acquireWakeLock();
				Log.debugMessagePush("xpush============> BackgroundService.acquireWakeLock");
			}
		}
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.debugMessagePush("xpush============> BackgroundService.onBind");

		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Service#onUnbind(android.content.Intent)
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		Log.debugMessagePush("xpush============> BackgroundService.onUnbind");
		return false;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Service#onRebind(android.content.Intent)
	 */
	@Override
	public void onRebind(Intent intent) {
		Log.debugMessagePush("xpush============> BackgroundService.onRebind");
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		Log.debugMessagePush("xpush============> BackgroundService.onDestroy");
		super.onDestroy();
		relesseWakeLock();
		Services.ajaxMng.cancelAll();

		ActivityManager myManager = (ActivityManager) context
				.getSystemService(ACTIVITY_SERVICE);
		// Looks at up to 100 running services.
		List<ActivityManager.RunningServiceInfo> RunningService = myManager
				.getRunningServices(100);

		int sz = RunningService.size();
		boolean service = false;
		ActivityManager.RunningServiceInfo rs;
		for (int i = 0; i < sz; i++) {
			rs = RunningService.get(i);
			// A match needs the class name at an index above 0, and the service must run in this
			// package's ":push" process.
			if (rs.service.toString().indexOf("com.welmerex.xpush.BackgroundService") > 0) {

				String packname = context.getApplicationInfo().packageName;
				// 本应用 :push 进程中的服务
				if ((packname+":push").equals(rs.process)) {
					service = true;

				}
			}
		}
		// 服务未在运行且已有订阅时重新启动
		if (service == false && Global.getOaSetInfo().isUsePush) {
			List<SubscribeInfo> hassub = Services.channelMng.getSubscribedChannels();
			if (hassub!=null && hassub.size()>0 && EventMng.isstartpoll){
				Intent i = new Intent("android.intent.action.RUN");
				i.setClass(context, BackgroundService.class);
				i.setAction("osboot");
				context.startService(i);
			}
		}

	}

	private void relesseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			Log.debugMessagePush("xpush============> BackgroundService.relesseWakeLock");
			wakeLock = null;
		}
	}

	/**
	 * 获取CPU唤醒锁
	 *
	 */
	private void acquireWakeLock() {
		relesseWakeLock();
		try {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			if (pm != null)
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					BackgroundService.class.getName());
			if (wakeLock != null)
				wakeLock.acquire();
		} catch (Exception e) {
			Log.debugMessagePush("xpushLocalService_onCreate_Exception " + e.getMessage());
		}
	}

	private void toStartAlarm(Context alramcontext) {
		Intent intent = new Intent();
		intent.setAction(alramcontext.getPackageName() +".com.welmerex.xpush.startBackgroundService");
		PendingIntent sender = PendingIntent.getBroadcast(alramcontext, 0,
				intent, 0);
		long firstime = SystemClock.elapsedRealtime();
		long delaytime = 60 * 1000 * 2;

		AlarmManager am = (AlarmManager) alramcontext
				.getSystemService(Context.ALARM_SERVICE);

		// The first broadcast comes two minutes after now and then repeats every two minutes,
		// timed from elapsedRealtime.
		am.setRepeating(2, firstime + delaytime, delaytime, sender);

		Log.debugMessagePush("xpush============> toStartAlarm-------delaytime------"+delaytime);
	}



}
