/*
 * Splash screen that shows a loading image, prepares the runtime and then launches the first
 * screen. onCreate builds a main-thread handler, then starts a worker thread. The worker
 * initialises globals and installs preloaded content. If the install fails it sends message 2000,
 * which shows a dialog and ends the process. If it succeeds it sends message 100, and the handler
 * restarts the push and location services, records the first launch in preferences, and opens the
 * specified app, the home app or the desktop. The volatile isCopyStart flag is shared between that
 * thread and onKeyUp so that Back does not exit during the install.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.AppDataInfo;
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
import java.util.ArrayList;
import java.util.List;

public class WelcomActivity extends Activity {
	
	/**
	 * Static reference set in onCreate. clearMemory reads it instead of this.
	 */
	public static WelcomActivity welcomeActivityInstance;

	private Handler mHandler_;
	
	/**
	 * Volatile because the worker thread writes it and onKeyUp reads it on the UI thread. It is
	 * true only while GaeaMain.installPreload runs.
	 */
	private volatile boolean isCopyStart = false;

	private CustomFrame cf;
	
	private ProgressBar circle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		welcomeActivityInstance = this;
		ActivityUtil.setNoTitle(WelcomActivity.this);
		// The layout and view ids are looked up by name at runtime through
		// Utils.getResourcesIdentifier, not taken from R constants.
		setContentView(Utils.getResourcesIdentifier(this, "R.layout.exmobi_splashlayout"));
		cf = (CustomFrame)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_splashlayout"));
		AppConstant.init(this);
		circle = (ProgressBar)findViewById(R.id.exmobi_circle);
		// A null result leaves the layout's own background in place.
		Drawable loadDrawable = getLoadingDrawable();
		if (loadDrawable != null) {
			cf.setBackgroundDrawable(loadDrawable);
		}

		// A restored state holding setupservice equal to "stupapp", in any case, only registers
		// the activity and skips the whole start-up sequence.
		if (savedInstanceState != null) {
			String setup = savedInstanceState.getString("setupservice");
			if (setup != null) {
				if (setup.equalsIgnoreCase("stupapp")) {
					GaeaMain.addActivity(WelcomActivity.this);
					return;
				}
			}
		}
		
		if (Utils.isSdCardPresent()) {
			Utils.getOpenPageHander();
			// The handler is created on the main thread with the no-argument constructor, so it is
			// bound to the main looper and handleMessage may show dialogs and start activities.
			// Any what other than 2000, such as the 100 the worker sends, takes the launch path.
			mHandler_ = new Handler(){
			    @Override
			    public void handleMessage(Message msg) {
			    	//如果安装失败
			    	if(msg.what == 2000){
				    	AlertDialog.Builder builder = new AlertDialog.Builder(WelcomActivity.this);
				    	builder.setTitle(Utils.getResourcesIdentifier(WelcomActivity.this, "R.string.exmobi_res_msg_tip"))
			            .setMessage(Utils.getResourcesIdentifier(WelcomActivity.this, "R.string.exmobi_install_fail"))
			            .setIcon(Utils.getResourcesIdentifier(WelcomActivity.this, "R.drawable.exmobi_alert_aks"))
			            .setPositiveButton(Utils.getResourcesIdentifier(WelcomActivity.this, "R.string.exmobi_ok"),
			    				new DialogInterface.OnClickListener() {
			    					@Override
			    					public void onClick(DialogInterface dialog,
			    							int which) {
				    					WelcomActivity.this.finish();
				    					android.os.Process.killProcess(android.os.Process.myPid());
				    			    	ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
				    			    	am.restartPackage(WelcomActivity.this.getPackageName());
										System.exit(0);
			    					}
			    				});
			            builder.show();
			    		return;
			    	}
			    	
					initPushService(WelcomActivity.this);
					clearMemory();
					AppManager.getInstance().searchInstalledWidget();
					final ArrayList<AppDataInfo> mInstalled = AppManager.getInstance().getInstalledWidgets();
					
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WelcomActivity.this);
					// The preference defaults to true, so a fresh install or cleared data counts
					// as a first launch. It is written back as false at once with a synchronous
					// commit.
					boolean firstTime = prefs.getBoolean("first_time", true);
					if(firstTime){
						GaeaMain.isAppUpdate = true;
						SharedPreferences.Editor pEdit = prefs.edit();
						pEdit.putBoolean("first_time", false);
						pEdit.commit();
					}
					// If the specified app has no config.xml, its id is cleared so the checks
					// below fall through to the home app.
					String confpath = Utils.getAppIdFilePath(Global.getGlobal().specifiedAppid_ ,"config.xml", WelcomActivity.this);
					File fi = new File(confpath);
					if(!fi.exists()){
						Global.getGlobal().specifiedAppid_ = "";
					}
					confpath = Utils.getAppIdFilePath(Global.homeappid_ ,"config.xml", WelcomActivity.this);
					File fi1 = new File(confpath);
					if(!fi1.exists()){
						Global.homeappid_ = "";
					}
					// Precedence is the specified appid, then the home appid, then the desktop.
					// For example, specified "" and home "x" with a config.xml opens x.
					if((Global.getGlobal().specifiedAppid_ != null) &&(Global.getGlobal().specifiedAppid_.trim().length() > 0)){
						Utils.openApp(Global.getGlobal().specifiedAppid_, WelcomActivity.this);
						if(firstTime && Global.getOaSetInfo().isSupportShortcut){//首次启动系统应用
							// On the first launch, a shortcut is added for every installed widget
							// whose appid matches, ignoring case.
							for(int i = 0 ; i< mInstalled.size() ; i++){
								if(Global.getGlobal().specifiedAppid_.equalsIgnoreCase(mInstalled.get(i).appid_)){
									Utils.addShortcut(WelcomActivity.this, mInstalled.get(i).icon_, mInstalled.get(i).appid_, mInstalled.get(i).name_);
								}
							}
						}
					}else if((Global.homeappid_ != null) &&(Global.homeappid_.trim().length() > 0)){
						Utils.openApp(Global.homeappid_, WelcomActivity.this);
						if(firstTime && Global.getOaSetInfo().isSupportShortcut){//首次启动系统应用
							for(int i = 0 ; i< mInstalled.size() ; i++){
								if(Global.homeappid_.equalsIgnoreCase(mInstalled.get(i).appid_)){
									Utils.addShortcut(WelcomActivity.this, mInstalled.get(i).icon_, mInstalled.get(i).appid_, mInstalled.get(i).name_);
								}
							}
						}
						
					}else{
						if(firstTime){//首次启动系统应用
							if(Global.getOaSetInfo().isSupportShortcut){
								// The empty icon and appid make a shortcut named after the shell
								// app itself rather than a widget.
								Utils.addShortcut(WelcomActivity.this, "" ,"", getResources().getString(Utils.getResourcesIdentifier(WelcomActivity.this, "R.string.exmobi_app_name")));
							}
						}
						// The desktop is shown only when neither appid is usable.
						Intent it = new Intent(WelcomActivity.this,DeskTopActivity.class);
						WelcomActivity.this.startActivity(it);
						WelcomActivity.this.overridePendingTransition(Utils.getResourcesIdentifier(WelcomActivity.this,"R.anim.exmobi_slide_left_in"), Utils.getResourcesIdentifier(WelcomActivity.this,"R.anim.exmobi_slide_left_out"));
					}
			    }
			};
			new Thread(new Runnable(){
				@Override
				public void run() {
					// Prepares a Looper so that code run on this thread can create Handlers.
					Looper.prepare();
					GaeaMain.setContext(WelcomActivity.this);
					Global.getGlobal().init(WelcomActivity.this, 0, false);
					isCopyStart = true;
					// The order matters: isCopyStart is raised before the install and cleared on
					// both outcomes, so Back is blocked only during this call.
					if (!GaeaMain.installPreload(WelcomActivity.this)) {
						isCopyStart = false;
						Message msgg = new Message();
						msgg.what = 2000;
						// The failure message goes out after 300 ms and is handled on the main
						// thread.
						mHandler_.sendMessageDelayed(msgg, 300);
					}
					else {
						isCopyStart = false;
						ResMng.createInstance();
						GaeaMain.initAppData(WelcomActivity.this);
						GaeaMain.addActivity(WelcomActivity.this);
						GaeaMain.initWrapper(WelcomActivity.this);
						GaeaMain.initCameraAudo(WelcomActivity.this);
						// A non-empty appid extra overrides specifiedAppid_. It is set before
						// message 100 is sent, so the handler sees it.
						Bundle params = getIntent().getExtras();
						if(params!=null){
							String appid = params.getString("appid");
							if((appid != null) && (appid.length()>0)){
								Global.getGlobal().specifiedAppid_ = appid;
							}
						}
						Global.getGlobal().isShowpushlist = getIntent().getBooleanExtra("showpushlist", false);
						mHandler_.sendEmptyMessageDelayed(100, 0);
					}
				}
			}).start();
		}
		else {
			exitForNoSDcard(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Balances the GaeaMain.addActivity calls made on start-up.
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
		boolean b = false;

		// Back exits only when no install is running. While one is, Back returns false without
		// calling super. Any other key goes to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (!isCopyStart) {
				finish();
				// Restores the APN settings before the process is ended.
				ApnAdapter.restoreAllApn(WelcomActivity.this);
				android.os.Process.killProcess(android.os.Process.myPid());
		    	ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
		    	am.restartPackage(this.getPackageName());
				System.exit(0);
				b = true;
			}
		}
			break;
		default:
			b = super.onKeyUp(keyCode, event);
			break;
		}

		return b;
	}
	
	/**
	 * 初始化Push服务
	 * 
	 * @param context
	 */
	private void initPushService(Context context) {
		// The Services static fields must be set before initEventHandle is called.
		Services.context = context.getApplicationContext();
		Services.configMng = new ConfigMng(context);
		Services.initEventHandle();
		
		ActivityManager myManager=(ActivityManager)getSystemService(ACTIVITY_SERVICE);
		// Scans up to 100 running services. Any whose component names the push BackgroundService,
		// or whose process is "<package>:push", is stopped and its process killed, so the start
		// below creates a fresh instance. The component's string begins with "ComponentInfo{", so
		// a match gives an index above 0.
		List<ActivityManager.RunningServiceInfo> sv = myManager.getRunningServices(100);
		int sz = sv.size();
		for (int i = 0; i < sz; i++) {
			ActivityManager.RunningServiceInfo rs = sv.get(i);
			if (rs.service.toString().indexOf("com.welmerex.xpush.BackgroundService")>0||(getApplicationInfo().packageName+":push").equals(rs.process)) {
				Intent intent = new Intent("android.intent.action.RUN");
				intent.setClass(WelcomActivity.this, BackgroundService.class);
				intent.setAction("osboot");
				context.stopService(intent);
				android.os.Process.killProcess(rs.pid);
			}
		}
		
		// The push service is restarted only when the configuration enables push.
		if (Global.getOaSetInfo().isUsePush) {
			Intent i = new Intent("android.intent.action.RUN");
			i.setClass(WelcomActivity.this, BackgroundService.class);
			i.setAction("osboot");
			context.startService(i);
		}
		LocTaskInfo.getGlobal().init(context);
		Log.debugMessagePush("startService====BackgroundService");
		
		startBackService();
	}
	
	//启动LBS service
	private void startBackService() {
		try {
			ActivityManager myManager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
			// Uses the same kill-then-restart pattern for the location service, matched by
			// component name or by the process "com.welmerex.xloc:lbs".
			List<ActivityManager.RunningServiceInfo> sv = myManager.getRunningServices(100);
			int sz = sv.size();
			for (int i = 0; i < sz; i++) {
				ActivityManager.RunningServiceInfo rs = sv.get(i);
				if (rs.service.toString().indexOf("com.welmerex.xloc.broadcast.LocalService") > 0
						|| "com.welmerex.xloc:lbs".equals(rs.process)) {
					android.os.Process.killProcess(rs.pid);
				}
			}
			
			if(Global.getOaSetInfo().isOpenLbs){
				Intent i = new Intent("android.intent.action.RUN");
				i.setClass(this, LocalService.class);
				i.setAction("osboot");
				startService(i);
			}

		} catch (Exception e) {
			// Any failure is only logged, so start-up continues without location.
			android.util.Log.e("SettingActivity_startBackService_Exception ", "" + e.getMessage());
		}
	}
	
	/**
	 * Uses the first entry listed in data/welcomeimage/ under the file root if it is a regular
	 * file, otherwise the bundled asset data/sys/waiting.png. Any exception returns null, and an
	 * OutOfMemoryError triggers a gc and also yields null. The listing order comes from
	 * File.listFiles and is not sorted.
	 */
	private Drawable getLoadingDrawable() {
		Drawable drawable = null;
		try {
			try {
				String welcomeImgPath = Global.getFileRootPath() + "data/welcomeimage/";
				File file = new File(welcomeImgPath);
				if (!file.exists()) {
					// mkdir creates only the last directory level, so this assumes the parent data
					// folder exists.
					file.mkdir();
				}
				
				InputStream is = null;
				String welcomeImgName = "";
				File[] fs;
				if (file != null) {
					fs = file.listFiles();
					if (fs != null && fs.length > 0) {
						File fi = fs[0];
						if (fi.isFile()) {
							welcomeImgName = fi.getName();
						}
					}
				}
				
				// An empty name means no usable custom image, so the asset is used.
				if (welcomeImgName.length() > 0) {
					try {
						is = new FileInputStream(welcomeImgPath + welcomeImgName);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					is = getAssets().open("data/sys/waiting.png");
				}
				
				if (is != null) {
					try {
						drawable = Drawable.createFromStream(is, "data/sys/waiting.png");
					} finally {
						// The stream is closed even if decoding throws.
						is.close();
					}
				}
			} catch (Exception e) {
				return null;
			} 
		} catch (OutOfMemoryError e) {
			System.gc();
			drawable = null;
		}
		return drawable;
	}

	public void exitForNoSDcard(Context owner){
        // owner must be an Activity, because it is cast both for the builder and for finish.
        new AlertDialog.Builder((Activity)owner)
        .setTitle(Utils.getResourcesIdentifier(owner, "R.string.exmobi_res_msg_tip"))
        .setMessage(Utils.getResourcesIdentifier(owner, "R.string.exmobi_exit_withoutsd"))
        .setIcon(Utils.getResourcesIdentifier(owner, "R.drawable.exmobi_msgbox_ask_tip"))
        .setPositiveButton(Utils.getResourcesIdentifier(owner, "R.string.exmobi_ok"),
				new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							((Activity)owner).finish();
		    				android.os.Process.killProcess(android.os.Process.myPid());
							System.exit(0);
						}
				}).show();
	}
	
	/**
	 * 清理手机内存
	 */
	private void clearMemory(){
		// Below or at 50, in the unit ActivityUtil.getAvailMemory returns, memory clean-up runs on
		// a separate thread so the UI thread is not blocked.
		long availMem = ActivityUtil.getAvailMemory(welcomeActivityInstance);
		boolean ismore = true;
		if (availMem <= 50) {
			try {
				new Thread(new Runnable() {
					@Override
					public void run() {
						ActivityUtil.getMemoryInfo(welcomeActivityInstance, ismore);
					}
				}).start();
			} catch (Exception e) {
				
			}
		}

	}
	
	/**
	 * Replaces the splash image with a solid colour and hides the progress circle. The null checks
	 * cover calls made before onCreate has assigned the views.
	 */
	public void setBackgroud() {
		if (cf != null) {
			cf.setBackgroundResource(R.color.exmobi_input_color);
		}
		if (circle != null) {
			circle.setVisibility(View.GONE);
		}
	}
}
