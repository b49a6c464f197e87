/*
 * Serves as the entry screen for links from push messages. It shows a splash background, reads
 * push parameters from the intent's data URI and sends the user to an app page. If a top activity
 * already exists and the window module is present, it opens the page in the active window when the
 * app ids match. Otherwise it closes the active app and opens the pushed one, and in both cases it
 * finishes itself through the shared static instance. On a cold start with a readable storage
 * root, a worker thread initializes globals and installs preload content, then sends the
 * main-thread handler 2000 on failure or 100 on success; the handler starts services and opens the
 * target.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.core.event.CloseApplicationEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.SendCloseAppMsgEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.ApnAdapter;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CustomFrame;
import com.welmerex.xloc.broadcast.LocalService;
import com.welmerex.xloc.location.Log;
import com.welmerex.xloc.model.LocTaskInfo;
import com.welmerex.xpush.BackgroundService;
import com.welmerex.xpush.manager.ConfigMng;
import com.welmerex.xpush.manager.Services;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class WelcomMessagePushActivity extends Activity {

	private CustomFrame cf;
	private Handler mHandler_;
	/**
	 * Filled by Utils.getPushParameters from the intent data string; the keys read here are
	 * pagename, appid and drectpushparam.
	 */
	HashMap<String, String> paramer;

	/**
	 * Static so that runnables posted on Utils.openPageHander can finish this activity later; it
	 * is set to null after finishing so a second post does nothing.
	 */
	public static Activity welcomePushActivityInstance;
	/**
	 * True only while installPreload runs on the worker thread; onKeyUp ignores back while it is
	 * set.
	 */
	private boolean isCopyStart = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		welcomePushActivityInstance = this;
		ActivityUtil.setNoTitle(this);
		setContentView(Utils.getResourcesIdentifier(this,
				"R.layout.exmobi_splashlayout"));
		cf = (CustomFrame) findViewById(Utils.getResourcesIdentifier(this,
				"R.id.exmobi_splashlayout"));
		AppConstant.init(this);
		// A null drawable on any load failure leaves the layout's own background in place.
		Drawable loadDrawable = this.getLoadingDrawable();
		if (loadDrawable != null) {
			cf.setBackgroundDrawable(loadDrawable);
		}
		Intent intentac = this.getIntent();
		// Stays empty when the intent has no data, so getPushParameters receives "" rather than
		// null.
		String url = "";
		if (intentac != null && intentac.getData() != null) {
			url = intentac.getData().toString();
		}
		paramer = new HashMap<String, String>();
		Utils.getPushParameters(url, paramer);
		// A null pagename passes, but one with a ".." segment is removed so the later "page/" +
		// name + ".xhtml" path cannot leave the page directory; for example, "a/../../x" is
		// dropped.
		if (!isPageNameWithinApp(paramer.get("pagename"))) {
			paramer.remove("pagename");
		}

		// 判断是否已经启动客户端
		Activity activity = GaeaMain.getTopActivity();
		// A non-null top activity means the client is already running.
		if (activity != null) {
			// 先启动 根界面
			Intent it = new Intent(Intent.ACTION_MAIN);
			// Relaunches this same class as a launcher entry in a new task with reset-if-needed,
			// started from the application object.
			it.setClass(getBaseContext(), getClass());
			it.addCategory(Intent.CATEGORY_LAUNCHER);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			this.getApplication().startActivity(it);

			WinManagerModule wmm = (WinManagerModule) EventManager.getInstance()
					.getModule(0);
			// If the module is null, control falls through to the cold-start path below.
			if (wmm != null) {
				activity.setVisible(true);
				Window window = wmm.getActiveWindow();
				String appId = paramer.get("appid");
				// equalsIgnoreCase returns false for a null appId, so a push without appid takes
				// the else branch.
				if (window != null && window.appId_.equalsIgnoreCase(appId)) {
					//  已经启动客户端,关闭本启动界面  退出事件
					Utils.openPageHander.post(new Runnable() {
						@Override
						public void run() {
							if (welcomePushActivityInstance != null) {
								welcomePushActivityInstance.finish();
								welcomePushActivityInstance = null;
							}
						}
					});
					// 查找是否存在page

					String onClick = paramer.get("pagename");
					// With no pagename the concatenation yields "page/null.xhtml".
					String path = "page/" + onClick + ".xhtml";
					onClick = Utils.getFilePath(appId, path, "");
					// Null means the page file was not found; the finish is already posted, so
					// returning just leaves the current window as it is.
					if (onClick == null) {
						// 跳转页面不存在
						return;
					} else {
						if (paramer != null
								&& paramer.get("drectpushparam") != null
								&& paramer.get("drectpushparam").length() > 0) {
							// For example, drectpushparam "x=1" gives a link ending in
							// "?drectpushparam=x=1".
							onClick += "?drectpushparam="
									+ paramer.get("drectpushparam");
						}
					}

					AttributeLink link = new AttributeLink(onClick,
							(short) 1,
							appId);
					// Opens the link in the active page of the already-running window.
					window.getActivePage().handleLinkOpen(link, null, false,
							GaeaMain.getContext());
				} else {
					Utils.openPageHander.post(new Runnable() {
						@Override
						public void run() {
							if (welcomePushActivityInstance != null) {
								welcomePushActivityInstance.finish();
								welcomePushActivityInstance = null;
							}

							WinManagerModule module = (WinManagerModule) EventManager
									.getInstance().getModule(0);
							
							// The close message for the pushed app goes out with
							// isNeedSendCloseMsg_ false. The active window is then closed with it
							// true, and the context is switched to the desktop before the pushed
							// app opens (from the application when the client has no desktop).
							SendCloseAppMsgEvent CloseAppEvent = new SendCloseAppMsgEvent(
									appId);
							CloseAppEvent.isNeedSendCloseMsg_ = false;
							EventManager.getInstance().postEvent(
									3,
									CloseAppEvent,
									GaeaMain.getDeskTopActivyty());

							CloseApplicationEvent event = new CloseApplicationEvent();
							event.closeAppIndex_ = module.activeWindowIndex_;
							event.isNeedSendCloseMsg_ = true;
							EventManager.getInstance().postEvent(
									0, event,
									GaeaMain.getDeskTopActivyty());

							// openPushAppPage below reads this context and falls back to the
							// application context when it is null.
							GaeaMain.setContext(GaeaMain.getDeskTopActivyty());

							// Posted as a further task on the same handler, so it runs only after
							// this runnable has returned.
							Utils.openPageHander.post(new Runnable() {
								@Override
								public void run() {
									Utils.openPushAppPage(
											appId,
											GaeaMain.getContext() != null ? GaeaMain.getContext()
												: getApplicationContext(),
											paramer.get("pagename"),
											paramer.get("drectpushparam"));
								}
							});
						}
					});
				}

				// Prevents the running-client case from also going through the cold-start
				// initialization.
				return;
			}
		}

		if (this.isSdCardPresent()) {
			// Called on the main thread before the worker thread starts.
			Utils.getOpenPageHander();
			// The no-argument Handler binds to the main thread's looper, so handleMessage runs on
			// the UI thread even though the worker sends the messages.
			mHandler_ = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					// 2000 is sent by the worker when installPreload fails; the dialog's OK button
					// ends the process.
					if (msg.what == 2000) {
						new AlertDialog.Builder(WelcomMessagePushActivity.this)
								.setTitle(
										Utils.getResourcesIdentifier(
												WelcomMessagePushActivity.this,
												"R.string.exmobi_res_msg_tip"))
								.setMessage(
										Utils.getResourcesIdentifier(
												WelcomMessagePushActivity.this,
												"R.string.exmobi_install_fail"))
								.setIcon(
										Utils.getResourcesIdentifier(
												WelcomMessagePushActivity.this,
												"R.drawable.exmobi_alert_aks"))
								.setPositiveButton(
										Utils.getResourcesIdentifier(
												WelcomMessagePushActivity.this,
												"R.string.exmobi_ok"),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													final DialogInterface dialog,
													final int which) {
												WelcomMessagePushActivity.this
														.finish();
												android.os.Process
														.killProcess(android.os.Process
																.myPid());
												ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
												am.restartPackage(getPackageName());
												System.exit(0);
											}
										}).show();
					} else {
						// Every other code, which in practice is the worker's 100, means preload
						// succeeded and startup continues.
						initPushService(WelcomMessagePushActivity.this);
						AppManager.getInstance().searchInstalledWidget();

						SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(WelcomMessagePushActivity.this);
						// first_time defaults to true, so only the first run after the preference
						// is cleared sets GaeaMain.isAppUpdate; it is then stored as false.
						boolean firsttime = prefs.getBoolean("first_time", true);
						if (firsttime) {
							GaeaMain.isAppUpdate = true;
							// 可以这里设置判断软件是否被更新

							SharedPreferences.Editor pEdit = prefs.edit();
							pEdit.putBoolean("first_time", false);
							pEdit.commit();
						}

						// A specified app id whose config.xml is missing is cleared so that
						// selection falls through to the home app or the desktop.
						String confpath = Utils.getAppIdFilePath(
								Global.getGlobal().specifiedAppid_,
								"config.xml", WelcomMessagePushActivity.this);
						File fi = new File(confpath);
						if (!fi.exists()) {
							// 应用不存在
							Global.getGlobal().specifiedAppid_ = "";
						}

						confpath = Utils.getAppIdFilePath(Global.homeappid_,
								"config.xml", WelcomMessagePushActivity.this);
						File fi1 = new File(confpath);
						if (!fi1.exists()) {
							// 应用不存在
							Global.homeappid_ = "";
						}

						// Priority is the specified app, then the home app, then the desktop.
						if (Global.getGlobal().specifiedAppid_ != null
								&& Global.getGlobal().specifiedAppid_.trim()
										.length() > 0) {
							// 打开指定id，应用的指定页面或工作台
							Utils.openPushAppPage(
									Global.getGlobal().specifiedAppid_,
									WelcomMessagePushActivity.this,
									paramer.get("pagename"),
									paramer.get("drectpushparam"));
						} else {
							if (Global.homeappid_ != null
									&& Global.homeappid_.trim().length() > 0) {

								Utils.openPushAppPage(
										Global.homeappid_,
										WelcomMessagePushActivity.this,
										paramer.get("pagename"),
										paramer.get("drectpushparam"));

							} else {
								// 启动工作台
								Intent it = new Intent(
										WelcomMessagePushActivity.this,
										DeskTopActivity.class);
								WelcomMessagePushActivity.this
										.startActivity(it);
								// The slide transition applies to the desktop start just above.
								overridePendingTransition(
										Utils.getResourcesIdentifier(
												WelcomMessagePushActivity.this,
												"R.anim.exmobi_slide_left_in"),
										Utils.getResourcesIdentifier(
												WelcomMessagePushActivity.this,
												"R.anim.exmobi_slide_left_out"));
							}
						}
					}
				}
			};

			new Thread(new Runnable() {
				@Override
				public void run() {
					// Gives this worker thread its own Looper so that code it calls can create
					// Handlers.
					Looper.prepare();
					GaeaMain.setContext(WelcomMessagePushActivity.this);
					
					// init data
					Global.getGlobal().init(WelcomMessagePushActivity.this, 
							0, false);
					// 安装preload
					isCopyStart = true;
					// isCopyStart is reset in both branches, so back becomes active again whether
					// install fails or succeeds.
					if (!GaeaMain.installPreload(WelcomMessagePushActivity.this)) {
						isCopyStart = false;
						Message msgg = new Message();
						msgg.what = 2000;
						// The failure dialog is shown after a 300 ms delay.
						mHandler_.sendMessageDelayed(msgg, 300);
					} else {
						isCopyStart = false;
						ResMng.createInstance();
						GaeaMain.initAppData(WelcomMessagePushActivity.this);
						GaeaMain.addActivity(WelcomMessagePushActivity.this);
						GaeaMain.initWrapper(WelcomMessagePushActivity.this);
						
						// 查询是否要启动指定应用
						Bundle params = getIntent().getExtras();
						if (params != null) {
							String appid = params.getString("appid");
							if (appid != null && appid.length() > 0) {
								Global.getGlobal().specifiedAppid_ = appid;
							}
						}
						Global.getGlobal().isShowpushlist = getIntent()
								.getBooleanExtra("showpushlist", false);
						
						if (paramer.get("appid") != null
								&& paramer.get("appid").length() > 0) {
							Global.getGlobal().specifiedAppid_ = paramer
									.get("appid");
						}
						// Zero delay; the message only moves the rest of startup onto the main
						// thread.
						mHandler_.sendEmptyMessageDelayed(100, 0);
					}
				}
			}).start();
		} else {
			// Without readable storage nothing is initialized, and the dialog ends the process.
			this.exitForNoSDcard(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Balances the GaeaMain.addActivity call made on the worker thread.
		GaeaMain.removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean returnVal = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// While the preload copy runs, back is neither handled nor passed to super, and false
			// is returned.
			if (!this.isCopyStart) {
				this.finish();
				// APNs are restored before the process is killed.
				ApnAdapter.restoreAllApn(this);
				android.os.Process.killProcess(android.os.Process.myPid());

				ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				am.restartPackage(getPackageName());
				System.exit(0);
				returnVal = true;
			}
		}
			break;
		default:
			returnVal = super.onKeyUp(keyCode, event);
			break;
		}
		return returnVal;
	}

	/**
	 * Backslashes are turned into slashes so both separators split segments, and trim means " .. "
	 * is also rejected; null is allowed.
	 */
	private static boolean isPageNameWithinApp(String name) {
		if (name == null) {
			return true;
		}
		for (String part : name.replace('\\', '/').split("/")) {
			if ("..".equals(part.trim())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Stops any push service already running, starts it again when push is enabled, initializes
	 * LocTaskInfo and then does the same stop-then-start for the location service.
	 */
	private void initPushService(Context context) {
		Services.context = context.getApplicationContext();
		Services.configMng = new ConfigMng(context);
		Services.initEventHandle();

		// 停止之前启动的推送服务
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// At most 100 running services are examined.
		List<ActivityManager.RunningServiceInfo> sv = manager.getRunningServices(100);
		for (int i = 0, sz = sv.size(); i < sz; i++) {
			ActivityManager.RunningServiceInfo rs = sv.get(i);
			// A service matches by its class name inside the component string, or by running in
			// this package's ":push" process.
			if (rs.service.toString().indexOf(
					"com.welmerex.xpush.BackgroundService") > 0
					|| (this.getApplicationInfo().packageName + ":push")
							.equals(rs.process)

			) {

				Intent intent = new Intent(Intent.ACTION_RUN);
				intent.setClass(this, BackgroundService.class);
				intent.setAction("osboot");
				context.stopService(intent);

				// The matching process is killed after the stop request.
				android.os.Process.killProcess(rs.pid);
			}
		}

		// The push service is started again only when isUsePush is set.
		if (Global.getOaSetInfo().isUsePush) {
			// 先关闭之前的再启动推送服务
			Intent i = new Intent(Intent.ACTION_RUN);
			i.setClass(this, BackgroundService.class);
			i.setAction("osboot");
			context.startService(i);
		}

		// 初始化LocTaskInfo
		LocTaskInfo.getGlobal().init(context);

		Log.debugMessagePush("startService====BackgroundService");

		// Runs last, after LocTaskInfo is initialized.
		startBackService();
	}

	private void startBackService() {
		try {
			// 关闭之前的lbs本地服务
			ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> sv = manager.getRunningServices(100);
			for (int i = 0, sz = sv.size(); i < sz; i++) {
				ActivityManager.RunningServiceInfo rs = sv.get(i);
				// Matches the location service class or the ":lbs" process, in the same way as the
				// push check.
				if (rs.service.toString().indexOf(
						"com.welmerex.xloc.broadcast.LocalService") > 0
						|| "com.welmerex.xloc:lbs".equals(rs.process)) {
					android.os.Process.killProcess(rs.pid);
				}
			}

			if (Global.getOaSetInfo().isOpenLbs) {
				// 后台服务开启
				Intent i = new Intent(Intent.ACTION_RUN);
				i.setClass(this, LocalService.class);
				i.setAction("osboot");
				startService(i);
			}
		} catch (Exception e) {
			// Any failure is only logged, so startup continues without the location service.
			android.util.Log.e("SettingActivity_startBackService_Exception ",
					e.getMessage());
		}
	}

	/**
	 * Uses the first entry of data/welcomeimage/ under the file root when that entry is a file,
	 * creating the directory if it is missing; otherwise it loads the bundled waiting.png asset.
	 */
	private Drawable getLoadingDrawable() {
		Drawable drawable = null;
		try {
			// welcomeimage
			String welcomeImgPath = Global.getFileRootPath()
					+ "data/welcomeimage/";
			File file = new File(welcomeImgPath);
			if (!file.exists())
				file.mkdir();
			String welcomeImgName = "";
			if (file != null) {
				File[] subdirs = file.listFiles();
				if (subdirs != null && subdirs.length > 0) {
					// listFiles order is not specified, so with several images the chosen one may
					// vary; if the first entry is a directory, the asset is used.
					File fi = subdirs[0];
					if (fi.isFile()) {
						welcomeImgName = fi.getName();
					}
				}
			}

			InputStream is = null;
			if (welcomeImgName.length() > 0) {
				try {
					is = new FileInputStream(welcomeImgPath + welcomeImgName);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				is = this.getAssets().open("data/sys/waiting.png");
			}
			if (is != null) {
				// The source name passed is the asset path even when the image comes from the
				// welcome directory.
				drawable = Drawable.createFromStream(is, "data/sys/waiting.png");
				is.close();
			}
		} catch (OutOfMemoryError oome) {
			// On OutOfMemoryError a collection is requested and null is returned, leaving the
			// default background.
			System.gc();
			drawable = null;
		} catch (Exception jle) {
			drawable = null;
		}
		return drawable;
	}

	public boolean isSdCardPresent() {
		String mSdCardPath = Global.getmSdCardPath();
		// A null or empty path, or one that cannot be read, counts as no storage.
		if (!TextUtils.isEmpty(mSdCardPath)) {
			File dir = new File(mSdCardPath);
			if (dir.canRead()) {
				return true;
			}
		}
		return false;
	}

	public void exitForNoSDcard(final Context owner) {
		// owner must be an Activity, because it is cast both for the builder and for finish.
		new AlertDialog.Builder((Activity) owner)
				.setTitle(
						Utils.getResourcesIdentifier(this,
								"R.string.exmobi_res_msg_tip"))
				.setMessage(
						Utils.getResourcesIdentifier(this,
								"R.string.exmobi_exit_withoutsd"))
				.setIcon(
						Utils.getResourcesIdentifier(this,
								"R.drawable.exmobi_msgbox_ask_tip"))
				.setPositiveButton(
						Utils.getResourcesIdentifier(this,
								"R.string.exmobi_ok"),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
								((Activity) owner).finish();
								android.os.Process.killProcess(android.os.Process
										.myPid());
								System.exit(0);
							}
						}).show();
	}
}
