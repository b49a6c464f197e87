/*
 * Singleton facade that lets a host app drive the embedded client: it boots the runtime, reads and
 * writes settings and registration data held in the shared OaSetInfo, queries push messages and
 * downloads, and opens the client's screens. getInstance must be called first, because it stores
 * the static context that every other method uses; the first call also runs init, which finishes
 * setup on a background thread. Listing, installing and removing server apps are asynchronous.
 * Each builds a JSAppManager with a Rhino Function callback, registers it with CallBackManager and
 * posts an event to EventManager. The callback then sets a status and message on the listener and
 * calls finishCallBack.
 */
package com.welmerex.gaea.client.integration;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.HttpRequestEvent;
import com.welmerex.gaea.client.core.event.UserRegisterEvent;
import com.welmerex.gaea.client.core.logic.LogicManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.html.activity.RegisterActivity;
import com.welmerex.gaea.client.html.activity.SettingActivity;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.html.js.JSAppManager;
import com.welmerex.gaea.client.html.js.JSUtil;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.integration.info.ApplicationInfo;
import com.welmerex.gaea.client.integration.info.DownloadInfo;
import com.welmerex.gaea.client.integration.info.PushInfo;
import com.welmerex.gaea.client.integration.info.RegisterInfo;
import com.welmerex.gaea.client.integration.info.SettingInfo;
import com.welmerex.gaea.client.integration.info.SyncGetAppsListener;
import com.welmerex.gaea.client.integration.info.SyncRemoveAppListener;
import com.welmerex.gaea.client.integration.info.SyncSetupAppListener;
import com.welmerex.gaea.client.manager.DownLoadInfo;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.nativeapp.NativeAppManger;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;
import com.welmerex.xloc.broadcast.LocalService;
import com.welmerex.xloc.location.Log;
import com.welmerex.xloc.model.LocTaskInfo;
import com.welmerex.xpush.BackgroundService;
import com.welmerex.xpush.manager.ConfigMng;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.valueobj.DocInfo;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Function;

public class ExMobiObject{
	
	private final static String TAG = "ExMobiObject";
	
	private static ExMobiObject instance = null;
	/**
	 * Replaced on every getInstance call and possibly swapped for a parent Activity by setContext,
	 * so every method works with the most recent caller's context.
	 */
	private static Context context = null;
	
	/**
	 * 获得对象实例入口
	 * @param ctx
	 * @return
	 */
	public static ExMobiObject getInstance(Context ctx) {
		// Assigned before the null check, so later calls refresh the context even though the
		// existing instance is reused.
		context = ctx;
		GaeaMain.setContext(context);
		if(instance == null){
			instance = new ExMobiObject();
		}
		return instance;
	}

	/**
	 * 初始化资源..写成私有属性,所以是单例的
	 */
	private ExMobiObject(){
		// Only getInstance constructs the object, so init runs once for the life of the singleton.
		init();
	}
	
	/**
	 * 初始化入口
	 */
	private void init(){
		// Constants and app data are prepared on the calling thread, so they already exist when
		// the worker thread below starts.
		AppConstant.init(context);
		GaeaMain.initAppData(context);
		// 判断sdcard是否正常，如果不正常则提示退出。
		boolean sdcard = Utils.isSdCardPresent();
		// With no SD card present the client exits through Utils.exitForNoSDcard, and none of the
		// background initialisation runs.
		if (sdcard) {
			Utils.getOpenPageHander();
			new Thread(new Runnable() {
                @Override
                public void run() {
                    // Looper.prepare lets code on this worker create Handlers without throwing;
                    // Looper.loop is not called in this run method.
                    Looper.prepare();
                    // Global must be initialised first, because initPushService and
                    // startBackService read Global.getOaSetInfo() for their push and location
                    // switches.
                    Global.getGlobal().init(context, 0, false);
                    ResMng.createInstance();
                    GaeaMain.initWrapper(context);
                    GaeaMain.initCameraAudo(context);
                    initPushService(context);
                    NativeAppManger.getInstance();
                }
            }).start();
		} else {
			Utils.exitForNoSDcard(context);
		}
	}
	
	/**
	 * 初始化推送服务
	 * @param cxt
	 */
	private void initPushService(Context cxt) {
        // The push manager's statics are set before any service is touched; the application
        // context is stored rather than the caller's, so it is not tied to an Activity's lifetime.
        com.welmerex.xpush.manager.Services.context = cxt.getApplicationContext();
        com.welmerex.xpush.manager.Services.configMng = new ConfigMng(cxt);
        Services.initEventHandle();
        //结束推送服务
        ActivityManager am = (ActivityManager) cxt.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        // Only the first 100 running services are returned, so a matching service beyond that
        // count would not be found.
        List<ActivityManager.RunningServiceInfo> sv = am.getRunningServices(100);
        int sz = sv.size();
        for (int i = 0; i < sz; i++) {
            ActivityManager.RunningServiceInfo rs = sv.get(i);
            // ComponentName.toString yields text such as ComponentInfo{package/class}, so a match
            // can never sit at index 0, and "> 0" works as a contains test here.
            if (rs.service.toString().indexOf("com.welmerex.xpush.BackgroundService")>0
                    ||(cxt.getApplicationInfo().packageName+":push").equals(rs.process)) {
                Intent intent = new Intent(Intent.ACTION_RUN);
                intent.setClass(cxt, BackgroundService.class);
                intent.setAction("osboot");
                cxt.stopService(intent);
                android.os.Process.killProcess(rs.pid);
            }
        }
        // The push service is started again only when push is switched on; otherwise it stays
        // stopped after the loop above.
        if(Global.getOaSetInfo().isUsePush){
            Intent i = new Intent(Intent.ACTION_RUN);
            i.setClass(cxt, BackgroundService.class);
            i.setAction("osboot");
            cxt.startService(i);
        }
        // Location task data is initialised before startBackService decides whether to launch the
        // location service.
        LocTaskInfo.getGlobal().init(cxt);
        Log.debugMessagePush("startService====BackgroundService");
        startBackService();
        return;
    }
	
	//开启位置辅助服务
    private void startBackService(){
        // The whole body is guarded, so a failure to list, kill or start services is only logged
        // and does not end the worker thread.
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> sv = am.getRunningServices(100);
            int sz = sv.size();
            for (int i = 0; i < sz; i++) {
                ActivityManager.RunningServiceInfo rs = sv.get(i);
                // Same stop-then-restart pattern as for push: a match by LocalService class name
                // or by the "com.welmerex.xloc:lbs" process gets its process killed.
                if (rs.service.toString().indexOf("com.welmerex.xloc.broadcast.LocalService")>0
                        ||"com.welmerex.xloc:lbs".equals(rs.process)) {
                    android.os.Process.killProcess(rs.pid);
                }
            }
            // Restarted only when the isOpenLbs setting is on.
            if(Global.getOaSetInfo().isOpenLbs){
                Intent i = new Intent(Intent.ACTION_RUN);
                i.setClass(context, LocalService.class);
                i.setAction("osboot");
                context.startService(i);
            }
        } catch (Exception e) {
            android.util.Log.e("SettingActivity_startBackService_Exception ", e.getMessage());
        }
        
    }
	
	public String getVersion() {
		return null;
	}
	
	/**
	 * 获取当前应用的设置
	 * @return
	 */
	public SettingInfo getSetting(){
		OaSetInfo oaSetInfo = Global.getOaSetInfo();
		SettingInfo si = new SettingInfo();
		try{
			// All non-digits are stripped before parsing, so a stored "15d" yields 15. If no
			// digits remain, or the number exceeds the int range, valueOf throws, the trace is
			// printed, and cachetime keeps the value SettingInfo starts with.
			String saveCacheDays_ = oaSetInfo.saveCacheDays_;
			int saveCacheDayInt = Integer.valueOf(saveCacheDays_.replaceAll("[^0-9]", ""));
			si.cachetime = saveCacheDayInt;
		}catch(Exception e){
			e.printStackTrace();
		}
		// The remaining fields are copied directly from OaSetInfo with no conversion.
		si.ip = oaSetInfo.mngIp_;
		si.port = oaSetInfo.mngPort_;
		si.sslport = oaSetInfo.mngSslPort_;
		si.isPushOpen = oaSetInfo.isUsePush;
		si.isssl = oaSetInfo.isUseHttps_;
		return si;
	}
	
	/**
	 * 修改当前应用的设置
	 * @param settingInfo
	 */
	public void setSetting(SettingInfo settingInfo){
		String ipDomain = settingInfo.ip;
		int newPort = settingInfo.port;
		int newSport = settingInfo.sslport;
		boolean isUseSecure = settingInfo.isssl;
		OaSetInfo oaSet = Global.getOaSetInfo();
		boolean isreReg = false;
		// Re-registration is triggered when the IP, HTTPS flag, port or SSL port differs from the
		// stored value. For example, changing only the port from 8001 to 8002 makes isreReg true.
		// The cache days and push flag play no part in this check.
		isreReg = !(oaSet.mngIp_.equals(ipDomain) 
		        && oaSet.isUseHttps_ == isUseSecure 
		        && newPort == oaSet.mngPort_ 
		        && newSport == oaSet.mngSslPort_);
		if (isreReg) {
		    // Runs while oaSet still holds the old server values, because the new values are
		    // assigned only after this call.
		    Utils.processSaveUserInfo(oaSet,true);
		}
		// Stored as the settings screen stores it, for example 7 becomes "7天"; getSetting parses it back.
		oaSet.saveCacheDays_ = settingInfo.cachetime+ResMng.getResString("exmobi_cache_threshold_unit");
		oaSet.isUseHttps_ = isUseSecure;
		oaSet.mngIp_ = ipDomain;
		oaSet.mngPort_ = newPort;
		oaSet.mngSslPort_ = newSport;
		oaSet.isUsePush = settingInfo.isPushOpen;
		// Saved once, after every field has been written, so the values are persisted together.
		Global.getGlobal().saveSetting();
		return;
	}
	
	/**
	 * 获取当前应用的注册信息
	 * @return
	 */
	public RegisterInfo getRegister(){
		String registerName = Global.getOaSetInfo().userName_;
		String registerNumber = Global.getOaSetInfo().userPhoneNum_;
		String registerEc = Global.getOaSetInfo().ec_;
		RegisterInfo ri = new RegisterInfo();
		ri.username = registerName;
		ri.phone = registerNumber;
		ri.ec = registerEc;
		return ri;
	}
	
	/**
	 * 修改当前应用的注册信息
	 * @param registerInfo
	 */
	public void setRegister(RegisterInfo registerInfo){
		final OaSetInfo oaSet = Global.getOaSetInfo();
		String registerName = registerInfo.username;
		String registerNumber = registerInfo.phone;
		String registerEc = registerInfo.ec;
		String lastRegisterName = oaSet.userName_;
		String lastRegisterNumber = oaSet.userPhoneNum_;
		String lastRegisterEc = oaSet.ec_;
		// Nothing is saved or posted when all three values match. The three registerInfo fields
		// must be non-null, because equals is called on each of them.
		if(!registerName.equals(lastRegisterName) || !registerNumber.equals(lastRegisterNumber) || !registerEc.equals(lastRegisterEc)){
			oaSet.userName_ = registerName;
			oaSet.userPhoneNum_ = registerNumber;
			oaSet.ec_ = registerEc;
			// Settings are persisted before the registration event is queued, so the event always
			// follows a saved state.
			Global.getGlobal().saveSetting();
			// The event is raised on Utils.openPageHander's thread. The runnable reads oaSet only
			// when it runs, so any change made before then is what gets sent.
			Utils.openPageHander.post(new Runnable() {

				@Override
				public void run() {
					UserRegisterEvent event = new UserRegisterEvent();
					event.userEc = oaSet.ec_;
					event.userName = oaSet.userName_;
					event.userPhone = oaSet.userPhoneNum_;
					event.isShowProcessBar = false;
					EventManager.getInstance().postEvent(1, event, GaeaMain.getContext());
				}
			});
		}
		return;
	}
	
	/**
	 * 删除指定ID的推送信息
	 * @param docid
	 * @return
	 */
	public boolean deletePushInfo(String docid){
		// The push notification is cleared before the delete, and it is cleared even if the delete
		// then returns false.
		cancelNotification(context);
		return Services.docMng.deleteMessagebyDocId(docid);
	}
	
	private void cancelNotification(Context context){
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		// The notification is cancelled using the resource id of the push logo drawable as its
		// notification id.
		mNotificationManager.cancel(Utils.getResourcesIdentifier(context, "R.drawable.exmobi_xpush_logo"));
	}
	
	/**
	 * 删除所有的推送消息
	 * @return
	 */
	public boolean deletePushInfos(){
		// Success is reported only when deleteAllMessage returns 0.
		int res = Services.docMng.deleteAllMessage();
		return res == 0;
	}
	
	/**
	 * 返回推送消息的开关状态
	 * @return
	 */
	public boolean isPushOpen(){
		// The push status comes from JSUtil, not from the isUsePush field that getSetting reads.
		return new JSUtil().jsFunction_getPushStatus();
	}
	
	/**
	 * 获取所有的消息列表数据
	 * @return
	 */
	public ArrayList<PushInfo> getPushInfos(){
		// An empty appid builds no where clause, so every stored message is returned.
		return getPushInfosByApp("");
	}
	
	/**
	 * Converts each DocInfo row to a PushInfo. A null result gives an empty list, and an exception
	 * logs and returns whatever rows were already converted.
	 */
	private ArrayList<PushInfo> getPushInfoList(String where){
		ArrayList<PushInfo> pushInfos = new ArrayList<PushInfo>();
	    try {
	        ArrayList<DocInfo> pushInfoList = Services.docMng.getPushInfoList(where);
	        if(pushInfoList != null){
	            for (int i = 0; i < pushInfoList.size(); i++) {
	                PushInfo pushInfo = new PushInfo();
	                DocInfo docInfo = pushInfoList.get(i);
	                pushInfo.appid = docInfo.appid;
	                pushInfo.channelid =docInfo.channelId;
	                // The numeric doc id is turned into text by string concatenation.
	                pushInfo. docid = docInfo.docId+"";
	                pushInfo.identifier = docInfo.identifier;
	                // isAttach is true only when docType equals "true", ignoring case.
	                pushInfo. isAttach = "true".equalsIgnoreCase(docInfo.docType);
	                pushInfo.isread = docInfo.readed;
	                pushInfo.nextaction = docInfo.url;
	                pushInfo.operator = docInfo.operator;
	                pushInfo.parameter = docInfo.parameter;
	                String rid = docInfo.rid;
	                // rid is parsed only when it is not blank. A value such as "12x" fails the
	                // parse, is logged, and leaves rid at its default.
	                if (!isEmpty(rid)){
	                	try {
	                		pushInfo.rid = Long.parseLong(rid);
	                		
	                	} catch (Exception e) {
	                		
	                		e.printStackTrace();
	                	}
	                }
	                pushInfo.title = docInfo.title;
	                pushInfo.updated = docInfo.updated;
	                pushInfos.add(pushInfo);
	            }
	        }
	    } catch (Exception e) {
	        android.util.Log.e(TAG,"jsFunction_getPushInfos() " + e.getMessage());
	    }
		return pushInfos;
	}
	
	/**
	 * 获取指定应用的消息列表数据
	 * @param appid
	 * @return
	 */
	public ArrayList<PushInfo> getPushInfosByApp(String appid){
		// Single quotes are doubled before being embedded, so an appid of a'b becomes the literal
		// 'a''b' in the clause.
		String where = "";
	    if(!isEmpty(appid))
	        where+="where appid='"+appid.replace("'", "''")+"'";
	    return getPushInfoList(where);
	}
	
	/**
	 * 获取指定通道的消息列表数据
	 * @param channelid
	 * @return
	 */
	public ArrayList<PushInfo> getPushInfosByChannel(String channelid){
		String where ="";
	    if(!isEmpty(channelid))
	        where+="where channel='"+channelid.replace("'", "''")+"'";
	    return getPushInfoList(where);
	}
	
	/**
	 * 获取指定应用通道的消息列表数据
	 * @param appid
	 * @param channelid
	 * @return
	 */
	public ArrayList<PushInfo> getPushInfosByAC(String appid,String channelid){
		String where ="";
	    // Both ids are required. If either is blank, no filter is applied and every message is
	    // returned, not just those matching the other id.
	    if(!isEmpty(channelid)&&!isEmpty(appid))
	        where+="where appid='"+appid.replace("'", "''")+"' AND channel='"+channelid.replace("'", "''")+"'";
		return getPushInfoList(where);
	}
	
	/**
	 * 获得所有的下载列表
	 * @param type 下载任务的类型
	 */
	public ArrayList<DownloadInfo> getDownloadInfos(int type){
		ArrayList<DownloadInfo> downList = new ArrayList<DownloadInfo>();
		// A null list from the download manager gives an empty result. The byte counts are passed
		// on as strings, and type echoes the requested type.
		ArrayList<DownLoadInfo> downLoadInfos = DownLoadManager.getInstance(null).getDownLoadInfos(type);
		if(downLoadInfos!=null){
			for (DownLoadInfo downLoadInfo : downLoadInfos) {
				DownloadInfo di = new DownloadInfo();
				di.downloadedSize = downLoadInfo.currentBytes_+"";
				di.fileName = downLoadInfo.fileName_;
				di.filePath = downLoadInfo.filePath_;
				di.totalSize = downLoadInfo.totalBytes_+"";
				di.type = type;
				di.updateTime = downLoadInfo.updateTime_;
				di.url = downLoadInfo.url_;
				downList.add(di);
			}
		}
		return downList;
	}
	
	/**
	 * 获得所有的手机端应用信息
	 * @return
	 */
	public ArrayList<ApplicationInfo> getApplicationInfos(){
		ArrayList<ApplicationInfo> ais = new ArrayList<ApplicationInfo>();
		ArrayList<AppDataInfo> items = SrvManager.getLocalServiceList();
		if(items!=null){
			for(AppDataInfo appDataInfo :items) {
				ApplicationInfo applicationInfo = toApplicationInfo(appDataInfo);
				// Every local service is reported with the status "local", whatever setup state
				// toApplicationInfo derived for it.
				applicationInfo.status="local";
				if (applicationInfo!=null) {
					ais.add(applicationInfo);
				}
			}
		}
		return ais;
	}
	
	/**
	 * Maps an AppDataInfo to an ApplicationInfo, or returns null for null input. The setup state
	 * becomes "unsetup", "update", "local" or "setup", and any other state stays "unsetup".
	 */
	private ApplicationInfo toApplicationInfo(AppDataInfo appDataInfo) {
		ApplicationInfo ai = null;
		if (appDataInfo!=null) {
			ai = new ApplicationInfo();
			ai.appId=appDataInfo.appid_;
			ai.appName=appDataInfo.name_;
			ai.date=appDataInfo.date_;
			ai.description=appDataInfo.description_;
			ai.homepageSrc=appDataInfo.homeurl_;
			ai.iconLogo=appDataInfo.icon_;
			ai.iconMain= appDataInfo.centerImage_;
			AppDataInfo.SETUP_STATUS setupStatus_ = appDataInfo.setupStatus_;
			String s="unsetup";
			switch (setupStatus_) {
			case NOTSETUP:
				s="unsetup";
				break;
			case NEEDUPDATE:
				s="update";
				break;
			case LOCALSETUPED:
				s="local";
				break;
			case SETUPED:
				s="setup";
				break;
			default:
				break;
			}
			ai.status=s;
			ai.iconSelectedLogo=appDataInfo.selecticon_;
			ai.isLand=appDataInfo.isLand_;
			ai.localVersion=appDataInfo.version_;
			ai.serverVersion=appDataInfo.serversion_;
			ai.size=appDataInfo.appSize_+"";
		}
		return ai;
	}

	/***********************                同步方法     *************************************/
	/**
	 * 从服务器端获取所有的应用信息
	 * @param listener 提供callback事件，如果当前方法被调用，则listener一定被回调，且只被调用一次
	 */
	public void startSyncGetApps(final SyncGetAppsListener listener) {
		// The call returns at once; the request and the listener callback happen later, after the
		// worker thread below has posted the request.
		setContext();
		GaeaMain.setContext(context);
		new Thread(){
			public void run() {
				Looper.prepare();
				getServerAppsAction(listener);
			}
			
		}.start();
		
	}
	
	private void getAppsReturn(SyncGetAppsListener listener,ArrayList<AppDataInfo> allWidgets) {
		ArrayList<ApplicationInfo> ais = new ArrayList<ApplicationInfo>();
		if (allWidgets!=null) {
			for(AppDataInfo widget :allWidgets) {
				ApplicationInfo applicationInfo = toApplicationInfo(widget);
				if(applicationInfo!=null) {
					ais.add(applicationInfo);
				}
			}
		}
	   listener.finishCallBack(ais);
		
	}
	/**
	 * Builds the GETAPPLIST request with a callback that reports status 200 on success or 400 on
	 * failure, then hands allApps_ to getAppsReturn.
	 */
	private void getServerAppsAction(final SyncGetAppsListener listener) {
		final JSAppManager manager_ = new JSAppManager();
		manager_.page_ = new HtmlPage();
		manager_.onGetAppsCallback = new Function(){

			@Override
			public Object  call() {
				android.util.Log.d(TAG, "the exmobi getAppsCallback...");
				if (manager_.isGetAppsSuccess_) {
					listener.setStatus(200);
					listener.setMessage("获取服务端应用列表成功!");
				} else {
					listener.setStatus(400);
					listener.setMessage("获取服务端应用列表失败!");
				}
				// allApps_ is passed on even after a failure; getAppsReturn treats a null list as
				// empty, so the listener still receives a list.
				getAppsReturn(listener, manager_.allApps_);
				return super.call();
			}
			
		};
		// The manager is registered with CallBackManager before the event is posted, so the
		// response can find its callback.
		CallBackManager.getInstance().put(manager_);
		HttpRequestEvent event = new HttpRequestEvent();
		OaSetInfo oa = Global.getOaSetInfo();
		
		event.apn_ = oa.apn_;
		// isNewServer_ selects the BCS server URL; otherwise the management server URL is used.
		if(oa.isNewServer_) {
			
			event.severUrl_ = Global.getGlobal().getBcsServerUrl();
		} else {
			
			event.severUrl_ = Global.getGlobal().getMngServerUrl();
		}
		Utils.setHttpCommonHeader(event.httpHeader_, true, true);
		event.httpHeader_.put("cmd", "GETAPPLIST");
		event.httpHeader_.put("pagesize", -1);
		event.httpHeader_.put("pagenumber", -1);
		if (manager_.isShowAppProgress) {
			event.showNCViewType_ = EventObj.ShowViewState.ShowNcView;
		}
		event.pCallBack_ = manager_;
		// Cleared just before posting, so the callback reports failure unless the response
		// handling sets it to true.
		manager_.isGetAppsSuccess_ = false;
		EventManager.getInstance().postEvent(1,event, GaeaMain.getContext());
	}
	
	/**
	 * 指定应用安装
	 * @param listener 安装结束后被回调
	 * @param appId 指定应用的appid
	 */
	public void startSyncSetupApp(SyncSetupAppListener listener,String appId) {
		// Unlike startSyncGetApps, no worker thread is started here; the event is posted on the
		// calling thread.
		setContext();
		GaeaMain.setContext(context);
		setupApp(listener,appId);
	}
	
	private void setpAppReturn(SyncSetupAppListener listener){
		listener.finishCallBack();
	}
	@SuppressWarnings("deprecation")
	private void setupApp(final SyncSetupAppListener listener,String appId) {
		// A null appId returns without posting anything, and in that case the listener is never
		// called.
		if (appId!=null) {
			final JSAppManager manager_ = new JSAppManager();
			manager_.page_ = new HtmlPage();
			manager_.page_.js_ =  new JScript(manager_.page_);
			manager_.onSetupAppCallback = new Function(){

				@Override
				public Object  call() {
					android.util.Log.d(TAG, "the exmobi onSetupAppCallback...");
					boolean isSetupAppSuccess_ = manager_.isSetupAppSuccess_;
					if (isSetupAppSuccess_) {
						listener.setStatus(0);
						listener.setMessage("安装成功.");
					} else {
						listener.setStatus(1);
						listener.setMessage("安装失败.");
					}
					setpAppReturn(listener);
					return super.call();
				}
				
			};
			StringBuffer script = new StringBuffer();
			String version = "";
			// If the app is found and marked islocal_, the method returns before posting, and the
			// listener is not called. If the app is not found, version stays empty.
			ArrayList<AppDataInfo> list = manager_.allApps_;
			for (int i = 0; i < list.size(); i++) {
				AppDataInfo info = list.get(i);
				if (info.appid_.equalsIgnoreCase(appId)) {
					if(info.islocal_){
						return;
					}
					version = info.serversion_;
					break;
				}
			}
			// The command carries the appId and the server version, joined by the fixed separator
			// text shown.
			script.append(
					"script:srvmng.setupimmediate?id=").append(appId).append(".@%#*")
					.append(version).append("\" ");
			ExecuteScriptEvent event = new ExecuteScriptEvent();
			event.script_ = script.toString();
			// The callback is attached to module 2's srvManager only if that manager exists; it is
			// registered with CallBackManager either way.
			LogicManagerModule pModule = (LogicManagerModule) EventManager.getInstance().getModule(2);
			if (pModule!=null && pModule.srvManager_!=null) {
				pModule.srvManager_.pCallBack_ = manager_;
			}
			CallBackManager.getInstance().put(manager_);
			EventManager.getInstance().postEvent(2, event, GaeaMain.getContext());
		}
	}
	
	/**
	 * 指定应用卸载
	 * @param listener 卸载结束后被回调
	 * @param appId 指定应用的appid
	 */
	public void startSyncRemoveApp(SyncRemoveAppListener listener,String appId) {
		setContext();
		GaeaMain.setContext(context);
		removeApp(listener,appId);
	}
	
	private void removeAppReturn(SyncRemoveAppListener listener){
		listener.finishCallBack();
	}

	@SuppressWarnings("deprecation")
	private void removeApp(final SyncRemoveAppListener listener,String appId) {
		// As with install, a null appId posts nothing and the listener is never called.
		if (appId!=null) {
			final JSAppManager manager_ = new JSAppManager();
			manager_.page_ = new HtmlPage();
			manager_.page_.js_ =  new JScript(manager_.page_);
			manager_.onRemoveAppCallback = new Function(){

				@Override
				public Object  call() {
					android.util.Log.d(TAG, "the exmobi onRemoveAppCallback...");
					boolean isRemoveAppSuccess_ = manager_.isRemoveAppSuccess_;
					if (isRemoveAppSuccess_) {
						listener.setStatus(0);
						listener.setMessage("卸载成功.");
					} else {
						listener.setStatus(1);
						listener.setMessage("卸载失败.");
					}
					removeAppReturn(listener);
					return super.call();
				}
				
			};
			StringBuffer script = new StringBuffer();
			script.append(
					"script:srvmng.removeimmediate?id=").append(appId).append("");
			ExecuteScriptEvent event = new ExecuteScriptEvent();
			event.script_ = script.toString();
			LogicManagerModule pModule = (LogicManagerModule) EventManager.getInstance().getModule(2);
			if (pModule!=null && pModule.srvManager_!=null) {
				// Module 2's srvManager is pointed at this manager, so its remove result reaches
				// onRemoveAppCallback.
				pModule.srvManager_.pCallBack_ = manager_;
			}
			CallBackManager.getInstance().put(manager_);
			EventManager.getInstance().postEvent(2, event, GaeaMain.getContext());
		}
		
	}
	
	/**
	 * 整个应用主界面触发入口界面
	 */
	public void startMainView() {
		// Each screen launcher starts its Activity from the context stored by the latest
		// getInstance or setContext call.
		Intent it = new Intent(context, WelcomActivity.class);
		context.startActivity(it);
	}
	
	/**
	 * 整个应用桌面触发入口界面
	 */
	public void startWorkbenchView() {
		Intent it = new Intent(context, DeskTopActivity.class);
		context.startActivity(it);
	}
	
	/**
	 * 整个应用设置界面触发入口界面
	 */
	public void startSettingView() {
		Intent intent = new Intent(context, SettingActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 推送界面触发入口界面
	 */
	public void startPushView() {
		Utils.gotoPushManager(context);
	}
	
	/**
	 * 注册界面触发入口界面
	 */
	public void startRegisterView() {
		Intent intent = new Intent(context, RegisterActivity.class);
		 context.startActivity(intent);
	}
	
	/**
	 * 下载管理触发入口界面
	 */
	public void startDownloadView() {
		Utils.gotoDownloadManager(context,false);
	}
	
	/**
	 * 指定AppId的界面触发入口界面
	 * @param appid 指定应用的appid
	 */
	public void startAppView(String appid) {
		// setContext may replace the stored context with a parent Activity before the app is
		// opened.
		setContext();
		GaeaMain.setContext(context);
		Utils.openApp(appid, context);
	}
	
	/**
	 * 获取当前操作的context，如有父Activity则改用父Activity作为全局context
	 */
	private static void setContext() {
		// Only an Activity that has a parent changes anything. The parent replaces the static
		// context for all later calls, and other contexts are left as they are.
		if (context instanceof Activity) {
			Activity act = (Activity)context;
			
			android.util.Log.d(TAG, "the name of current activity is " + act.getClass().getName());
			
			Activity parent = act.getParent();
			if (null != parent) {
			
				android.util.Log.d(TAG, "the name of parent activity is " + parent.getClass().getName());
				
				context = parent;
			}
		}
	}
	
	/**
	 * Returns true for null, empty or whitespace-only text, so "  " counts as empty.
	 */
	private boolean isEmpty(String string){
		if(string == null || "".equals(string.trim()) || string.length() == 0){
			return true;
		}
		return false;
	}
}
