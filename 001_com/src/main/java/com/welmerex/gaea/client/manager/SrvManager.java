/*
 * Keeps the client's list of installed apps in step with the list the management server offers,
 * and installs, upgrades and removes apps on disk. Two static lists are shared by every instance.
 * processSrvMngListRsp refills localServices_ from disk and serverServices_ from the server's XML
 * reply. The comparison methods then give each local entry a SETUP_STATUS and reorder the list by
 * status, and compareLocalAppAndSeverApp and handleOpenAppInfo turn the result into page markup
 * with setup, remove and info links. Installs start as requests from processSetupScript, which
 * records reqSrvId_ and reqCommand_; processGetServiceRsp later unpacks the download on a worker
 * thread, either in full or as a differential patch, and posts UI work to Utils.openPageHander.
 */
package com.welmerex.gaea.client.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.core.event.AlertShowEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj.CallBackEvent;
import com.welmerex.gaea.client.core.event.EventObj.NetStatus;
import com.welmerex.gaea.client.core.event.EventObj.ShowViewState;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.HttpRequestEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.activity.AppViewActivity;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.html.js.JSAppManager;
import com.welmerex.gaea.client.html.view.NetConnentView;
import com.welmerex.gaea.client.nativeapp.NativeAppDetialActivity;
import com.welmerex.gaea.client.nativeapp.NativeAppManger;
import com.welmerex.gaea.client.nativeapp.NativeCategoryDetailActivity;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.AppDataInfo.SETUP_STATUS;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase.AlertType;
import com.welmerex.gaea.client.os.net.Http;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;
import com.welmerex.xpush.manager.Services;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Only four fields belong to an instance: command_, pCallBack_, isAppdiffupdate_ and removeAppId_.
 * Everything else is static, so a second SrvManager sees the same app lists, request id and
 * success flags as the first.
 */
public class SrvManager {
	
	public static final String tag="SrvManager";
	
	
	public String command_;
	
	/**
	 * Written by the worker thread that processUnloadScript starts and read by that method's
	 * return statement. Being static, it is shared by every unload in progress.
	 */
	private static boolean res=false;
	

	/**
	 * The value kept in reqCommand_. setupAppProc and setupNativeAppProc map it to the popup text
	 * shown when no script callback is registered.
	 */
	public enum REQ_COMMAND {
		CMD_SETUP,
		CMD_UPDATE,
		CMD_REMOVE,
		CMD_SETUPFAILED,
	};
	
	//从服务器获取的包括icon的app信息列表
	public static ArrayList<AppDataInfo> serverServices_;
	//从本地文件获取的app信息列表
	public static ArrayList<AppDataInfo> localServices_;
	
	/**
	 * Context handed to Utils.getAppDataInfo when processSrvMngListRsp parses each server app
	 * entry.
	 */
	public static Context context_;
	/**
	 * Set to CMD_SETUP by both setup requests and changed to CMD_SETUPFAILED when unpacking fails.
	 * It is read only after the reply arrives, so it describes the most recent request.
	 */
	public static REQ_COMMAND reqCommand_;
	/**
	 * App id of the last install request. processGetServiceRsp copies it into removeAppId_, and
	 * the full-unpack path and the demo config path are built from it. Both setup procs reset it
	 * to an empty string once they finish.
	 */
	public static String reqSrvId_;
	
	
	/**
	 * Optional script-side listener. While CallBackManager still reports it as existing, results
	 * go to its handleEvent as a CallBackEvent instead of a popup. processGetServiceRsp also casts
	 * it to JSAppManager to read whether setup progress should be shown.
	 */
	public com.welmerex.gaea.client.core.event.Module pCallBack_;
	public boolean isAppdiffupdate_ = false;

	/**
	 * The shared static lists are created only when they are still null, so later instances keep
	 * whatever earlier ones loaded.
	 */
	public SrvManager() {
		if(localServices_ == null)
			localServices_ = new ArrayList<AppDataInfo>();
		if(serverServices_ == null)
			serverServices_ = new ArrayList<AppDataInfo>();
		
			
	}

	public static boolean isGetAppsSuccess_;
	/**
	 * The static removeService resets this to false on each call and sets it to true only when the
	 * app folder existed as a directory and was handed to deleteFolder.
	 */
	public static boolean isRemoveAppSuccess_;
	public static boolean isSetupAppSuccess_;
	public static org.mozilla.javascript.Function jsOnGetAppsCallBack_;
	public static org.mozilla.javascript.Function jsOnSetupAppCallBack_;
	/**
	 * Overwritten with the Rhino function passed to each call of the static removeService.
	 */
	public static org.mozilla.javascript.Function jsOnRemoveAppCallBack_;
	public static boolean isJsGetAppsShowProgress;
	public static boolean isJsSetupAppShowProgress;
	public static boolean isJsRemoveAppShowProgress;
	
	/**
	 * For each local entry, copies the size text and size value from the first server entry with
	 * the same id, compared case-insensitively. Local entries with no match keep their sizes. The
	 * cost is local times server comparisons; for example, 10 local and 40 server apps take up to
	 * 400 checks.
	 */
	public static void getAllAppSize(){
		// Only the local list is null-checked here. serverServices_ must already be non-null,
		// which the constructor guarantees once an instance exists.
		if(localServices_!=null)
			for(int i=0;i<localServices_.size();i++){
				AppDataInfo tdata = localServices_.get(i);
				for(int j=0;j<serverServices_.size();j++){
					AppDataInfo adata = SrvManager.serverServices_.get(j);
					if(adata != null && tdata != null){
						if (tdata.appid_.equalsIgnoreCase(adata.appid_)){
							tdata.appSizeDescription_ = adata.appSizeDescription_;
							
							tdata.appSize_ = adata.appSize_;
							break;
						}
					}
				}
			}
	}
	/**
	 * 
	 * @Title: processSrvMngList 
	 * @Description: 向服务器请求应用列表
	 */
	public static void processSrvMngList(ExecuteScriptEvent request,
			Context context) {

		
		OaSetInfo oaset = Global.getOaSetInfo();

		String ip = oaset.mngIp_;
		int port = oaset.mngPort_;

		// Outside demo mode a management address is required. An empty ip or a port of 0 or below
		// stops the request and shows an info alert whose next action runs the gosetting script.
		if ( !Global.getGlobal().isDemo) {
			if (ip.length() <= 0 || port <= 0) {
				
				
				String info = ResMng.getResString("exmobi_res_msg_setipport");
				 String  msg =
				 ResMng.getResString("exmobi_res_msg_tip");
				String nextAction = "script:gosetting";
				AlertShowEvent event = new AlertShowEvent(AlertType.ALERT_INFO,
						msg, info, nextAction, "", null);
				// The window manager module sends the alert asynchronously, and the method then
				// returns without sending any request.
				WinManagerModule m=(WinManagerModule)EventManager.getInstance().getModule(0);
				m.aSend(0, event,context );
				
				return;
			}
		}
		
		// The initialization view is closed first, unless it is already closed or the current main
		// context is the welcome screen.
		WinManagerModule wmm = (WinManagerModule)EventManager.getInstance()
		.getModule(0);
		if (wmm.isCloseInitializationMap() == false && !(GaeaMain.context_ instanceof WelcomActivity))
			wmm.closeInitializationMap();
		
		// The request is addressed to the home app id. Its action value of 1 tells it apart from
		// the install requests below, which send action 2.
		GaeaReqEvent event = new GaeaReqEvent("home_exmobi@welmerex",
				5);

		// A map is created only if the event constructor left it null, so later puts never fail on
		// a missing map.
		if (event.hashMap_ == null) {
			event.hashMap_ = new LinkeHashMap();
		}

		event.hashMap_.put("action", "1");
		
		EventManager.getInstance().getModule(2)
				.aSend(3, event,context);
		
	}
	
	
	
	/**
	 * Merges serverServices_ into localServices_, gives each entry a status, replaces
	 * localServices_ with a reordered list, and returns a body fragment holding one appitem and
	 * one hidden pop menu per app. The work has three passes: server entries update matching local
	 * entries or are appended; local entries the server does not list become LOCALSETUPED; then
	 * five status filters rebuild the list. The context argument is not read.
	 */
	public static String compareLocalAppAndSeverApp(Context context){
		
		for (int index = 0; index < serverServices_.size(); ++index) {

			// Server entries appended below are the same objects as in serverServices_, so later
			// status changes show in both lists.
			AppDataInfo srvInfo = serverServices_.get(index);			
			boolean isAppExist = false;
			AppDataInfo localAppInfo;
			for(int innerIndex = 0;innerIndex < localServices_.size();++ innerIndex)
			{
				localAppInfo = localServices_.get(innerIndex);
				// Ids are compared case-insensitively, and the inner loop does not break, so every
				// local entry with the id gets the same status.
				if(localAppInfo != null && srvInfo.appid_.equalsIgnoreCase(localAppInfo.appid_)){
				
					isAppExist = true;
					
					// A positive result from compareVersion(server, local) marks the entry
					// NEEDUPDATE, a negative result HIGHVERSION, and zero SETUPED. Every branch
					// also records the server version on the local entry.
					int ret = Utils.compareVersion(srvInfo.serversion_, localAppInfo.version_);
					if (ret > 0){
						
						localAppInfo.setupStatus_ = SETUP_STATUS.NEEDUPDATE;
						localAppInfo.serversion_ = srvInfo.serversion_;
					}
					else if (ret < 0){
					  localAppInfo.setupStatus_ = SETUP_STATUS.HIGHVERSION;
					  localAppInfo.serversion_ = srvInfo.serversion_;
					}
					else{
						localAppInfo.setupStatus_ = SETUP_STATUS.SETUPED;
						localAppInfo.serversion_ = srvInfo.serversion_;
					}
					
				} // end if
			} // end for
			
			// An appended server entry keeps the status it was parsed with. The reorder below
			// keeps it only if that status is SETUPED, LOCALSETUPED, HIGHVERSION, NEEDUPDATE or
			// NOTSETUP.
			if (isAppExist == false){
				localServices_.add(srvInfo);
			}
			
		} // end  for(int i = 0 ...
		
		//判断是否本地超前
		for (int index = 0; index < localServices_.size(); ++index) {

			AppDataInfo localAppInfo = localServices_.get(index);			
			boolean isAppExist = false;
			AppDataInfo srvAppInfo;
			for(int innerIndex = 0;innerIndex < serverServices_.size();++ innerIndex)
			{
				srvAppInfo = serverServices_.get(innerIndex);
				if(localAppInfo!=null&&srvAppInfo.appid_.equalsIgnoreCase(localAppInfo.appid_)){
					isAppExist = true;
					break;
				}
			} // end for
			
			// Entries the server does not list get LOCALSETUPED and an empty server version. The
			// empty version later hides the server-version line in handleOpenAppInfo.
			if (isAppExist == false && localAppInfo != null){
				localAppInfo.setupStatus_ = SETUP_STATUS.LOCALSETUPED;
				localAppInfo.serversion_ = "";
			}
			
		} // end  for(int i = 0 ...
		
		// Rebuilds the list in a fixed order (SETUPED, LOCALSETUPED, HIGHVERSION, NEEDUPDATE,
		// NOTSETUP), keeps the original order within each group and drops null entries. For
		// example, NOTSETUP a, SETUPED b, NEEDUPDATE c become b, c, a.
		ArrayList<AppDataInfo> tempAppList = new ArrayList<AppDataInfo>();
		AppDataInfo appInfo;
		
		for (int i = 0; i < localServices_.size(); ++i) {
			appInfo = localServices_.get(i);
			if (appInfo != null && appInfo.setupStatus_ == SETUP_STATUS.SETUPED) {
				tempAppList.add(appInfo);
			}
		}
		for (int i = 0; i < localServices_.size(); ++i) {
			appInfo = localServices_.get(i);
			if (appInfo != null && appInfo.setupStatus_ == SETUP_STATUS.LOCALSETUPED) {
				tempAppList.add(appInfo);
			}
		}
		
		for (int i = 0; i < localServices_.size(); ++i) {
			appInfo = localServices_.get(i);
			if (appInfo != null && appInfo.setupStatus_ == SETUP_STATUS.HIGHVERSION) {
				tempAppList.add(appInfo);
			}
		}

		for(int i = 0; i < localServices_.size(); ++i)
		{
			appInfo = localServices_.get(i);
			if (appInfo != null && appInfo.setupStatus_ == SETUP_STATUS.NEEDUPDATE) {
				tempAppList.add(appInfo);
			}
		}
		
		for (int i = 0; i < localServices_.size(); ++i) {
			appInfo = localServices_.get(i);
			if (appInfo != null && appInfo.setupStatus_ == SETUP_STATUS.NOTSETUP) {
				tempAppList.add(appInfo);
			}
		}
		
		// The static field now points to the new list object, so a caller holding the old
		// reference still sees the unsorted list.
		localServices_ = tempAppList;
		

		// Pop menu spacing is converted from dp to pixels: a margin of 5 dp and a height of 55 dp.
		int popMenuMargin = Utils.changeDipToPx(5);
		int popMenuHeight = Utils.changeDipToPx(55);
		
		StringBuffer srvXml = new StringBuffer();
		
		srvXml.append("<body style=\"background-image:url(sys:res\\img\\center_desktopview.png);margin:0\">");
		
		for (int i=0; i < localServices_.size(); ++i) {

			appInfo = localServices_.get(i);
			
			// A missing or empty icon file falls back to a built-in image. The fallback is written
			// into the shared entry, so it stays for later renders.
			File appIcon = new File(appInfo.icon_);
			if(!appIcon.exists() || appIcon.length() <= 0){	
				appInfo.icon_= "sys:res\\img\\default_desktopview.png"; 
			}
			File appSelectedIcon = new File(appInfo.selecticon_);
			if(!appSelectedIcon.exists() || appSelectedIcon.length() <= 0){	
				appInfo.selecticon_= "sys:res\\img\\default_s_desktopview.png"; 
			}
			
			
			// The list position becomes the pop menu id; for example, popMenu('3') toggles the div
			// of the fourth app. Ids therefore follow the reordered list, not the server order.
			String id = String.valueOf(i);

			srvXml.append("<appitem appid=\"").append(appInfo.appid_).append("\" ");
			srvXml.append("href=\"javascript:popMenu('").append(id).append("');\" />\r\n");

			srvXml.append("<div name=\"popmenu\" style=\"background-image:url(sys:res\\img\\popbg_applistview.png);display:none;text-valign:middle;");
			srvXml.append("height:").append(popMenuHeight).append("\" ");
			srvXml.append("id=\"").append(id).append("\" >\r\n");

			// Each status gets three equal cells. Setup-type links pass the app id and the server
			// version, joined by a fixed marker, to srvmng.setup. When the app is not installed,
			// the remove cell has no link.
			if (appInfo.setupStatus_ == SETUP_STATUS.NOTSETUP) {
				
				
				srvXml.append("<div style=\"width:33%;text-align:center;vertical-align:middle;");
				srvXml.append("margin:").append(popMenuMargin).append(" 0 0 0");
				srvXml.append("\">\r\n");
				srvXml.append("<img src=\"sys:res\\img\\setup_applistview.png\" style=\"width:80%\" ");
				srvXml.append("href=\"script:srvmng.setup?id=").append(appInfo.appid_).append(".@%#*").append(appInfo.serversion_).append("\" ");
				srvXml.append("/>");
				srvXml.append("</div>");
				srvXml.append("<div style=\"width:33%;text-align:center;vertical-align:middle;");
				srvXml.append("margin:").append(popMenuMargin).append(" 0 0 0");
				srvXml.append("\">\r\n");
				srvXml.append("<img src=\"sys:res\\img\\remove_d_applistview.png\" style=\"width:80%\" ");
				srvXml.append("/>");
				srvXml.append("</div>");
				srvXml.append("<div style=\"width:33%;text-align:center;vertical-align:middle;");
				srvXml.append("margin:").append(popMenuMargin).append(" 0 0 0");
				srvXml.append("\">\r\n");
				srvXml.append("<img src=\"sys:res\\img\\info_applistview.png\"  style=\"width:80%\" ");
				srvXml.append("href=\"script:srvmng.open?id=").append(appInfo.appid_).append("\" ");
				srvXml.append("/>");
				srvXml.append("</div>");

			}
			else
			if (appInfo.setupStatus_ == SETUP_STATUS.NEEDUPDATE) {
				srvXml.append("<div style=\"width:33%;text-align:center;vertical-align:middle;");
				srvXml.append("margin:").append(popMenuMargin).append(" 0 0 0");
				srvXml.append("\">\r\n");
				srvXml.append("<img src=\"sys:res\\img\\undate_applistview.png\" style=\"width:80%\" ");
				srvXml.append("href=\"script:srvmng.setup?id=").append(appInfo.appid_).append(".@%#*").append(appInfo.serversion_).append("\" ");
				srvXml.append("/>");
				srvXml.append("</div>");

				srvXml.append("<div style=\"width:33%;text-align:center;vertical-align:middle;");
				srvXml.append("margin:").append(popMenuMargin).append(" 0 0 0");
				srvXml.append("\">\r\n");
				srvXml.append("<img src=\"sys:res\\img\\remove_applistview.png\" style=\"width:80%\" ");
				srvXml.append("href=\"script:srvmng.remove?id=").append(appInfo.appid_).append("\" ");
				srvXml.append("/>");
				srvXml.append("</div>");

				srvXml.append("<div style=\"width:33%;text-align:center;vertical-align:middle;");
				srvXml.append("margin:").append(popMenuMargin).append(" 0 0 0");
				srvXml.append("\">\r\n");
				srvXml.append("<img src=\"sys:res\\img\\info_applistview.png\"  style=\"width:80%\" ");
				srvXml.append("href=\"script:srvmng.open?id=").append(appInfo.appid_).append("\" ");
				srvXml.append("/>");
				srvXml.append("</div>");

			}
			else
			if (appInfo.setupStatus_ == SETUP_STATUS.HIGHVERSION) {

				srvXml.append("<div style=\"width:33%;text-align:center;vertical-align:middle;");
				srvXml.append("margin:").append(popMenuMargin).append(" 0 0 0");
				srvXml.append("\">\r\n");
				srvXml.append("<img src=\"sys:res\\img\\sync_applistview.png\" style=\"width:80%\" ");
				srvXml.append("href=\"script:srvmng.setup?id=").append(appInfo.appid_).append(".@%#*").append(appInfo.serversion_).append("\" ");
				srvXml.append("/>");
				srvXml.append("</div>");

				srvXml.append("<div style=\"width:33%;text-align:center;vertical-align:middle;");
				srvXml.append("margin:").append(popMenuMargin).append(" 0 0 0");
				srvXml.append("\">\r\n");
				srvXml.append("<img src=\"sys:res\\img\\remove_applistview.png\" style=\"width:80%\" ");
				srvXml.append("href=\"script:srvmng.remove?id=").append(appInfo.appid_).append("\" ");
				srvXml.append("/>");
				srvXml.append("</div>");

				srvXml.append("<div style=\"width:33%;text-align:center;vertical-align:middle;");
				srvXml.append("margin:").append(popMenuMargin).append(" 0 0 0");
				srvXml.append("\">\r\n");
				srvXml.append("<img src=\"sys:res\\img\\info_applistview.png\"  style=\"width:80%\" ");
				srvXml.append("href=\"script:srvmng.open?id=").append(appInfo.appid_).append("\" ");
				srvXml.append("/>");
				srvXml.append("</div>");

			}
			else if(appInfo.setupStatus_ == SETUP_STATUS.LOCALSETUPED || appInfo.setupStatus_ == SETUP_STATUS.SETUPED){
				srvXml.append("<div style=\"width:33%;text-align:center;vertical-align:middle;");
				srvXml.append("margin:").append(popMenuMargin).append(" 0 0 0");
				srvXml.append("\">\r\n");
				srvXml.append("<img src=\"sys:res\\img\\setuped_applistview.png\" style=\"width:80%\" ");
				srvXml.append("/>");
				srvXml.append("</div>");

				srvXml.append("<div style=\"width:33%;text-align:center;vertical-align:middle;");
				srvXml.append("margin:").append(popMenuMargin).append(" 0 0 0");
				srvXml.append("\">\r\n");
				srvXml.append("<img src=\"sys:res\\img\\remove_applistview.png\" style=\"width:80%\" ");
				srvXml.append("href=\"script:srvmng.remove?id=").append(appInfo.appid_).append("\" ");
				srvXml.append("/>");
				srvXml.append("</div>");

				srvXml.append("<div style=\"width:33%;text-align:center;vertical-align:middle;");
				srvXml.append("margin:").append(popMenuMargin).append(" 0 0 0");
				srvXml.append("\">\r\n");
				srvXml.append("<img src=\"sys:res\\img\\info_applistview.png\"  style=\"width:80%\" ");
				srvXml.append("href=\"script:srvmng.open?id=").append(appInfo.appid_).append("\" ");
				srvXml.append("/>");
				srvXml.append("</div>");
			}

			srvXml.append("</div>\r\n");

		}
		srvXml.append("</body>\r\n");
		String xml = srvXml.toString();
		
		return xml;
	}
	
	/**
	 * Runs the same merge, status and reorder steps as compareLocalAppAndSeverApp but builds no
	 * markup, and returns the new localServices_ list. The context argument is not read.
	 */
	public ArrayList<AppDataInfo> getLocalAppAndSeverApp(Context context){
		
		for (int index = 0; index < serverServices_.size(); ++index) {

			AppDataInfo srvInfo = serverServices_.get(index);			
			boolean isAppExist = false;
			AppDataInfo localAppInfo;
			for(int innerIndex = 0;innerIndex < localServices_.size();++ innerIndex)
			{
				localAppInfo = localServices_.get(innerIndex);
				if(localAppInfo != null && srvInfo.appid_.equalsIgnoreCase(localAppInfo.appid_) ){
				
					isAppExist = true;
					
					int ret = Utils.compareVersion(srvInfo.serversion_,localAppInfo.version_) ;
					if (ret > 0){
						localAppInfo.setupStatus_ = SETUP_STATUS.NEEDUPDATE;
						localAppInfo.serversion_ = srvInfo.serversion_;
					}
					else if (ret < 0){
						localAppInfo.setupStatus_ = SETUP_STATUS.HIGHVERSION;
						localAppInfo.serversion_ = srvInfo.serversion_;
					}
					else{
						localAppInfo.setupStatus_ = SETUP_STATUS.SETUPED;
						localAppInfo.serversion_ = srvInfo.serversion_;						
					}
					
				} // end if
			} // end for
			
			// An unmatched server app is appended as the same object, so it also stays in
			// serverServices_.
			if (isAppExist == false)
				localServices_.add(srvInfo);
			
		} // end  for(int i = 0 ...
		
		//判断是否本地超前
		for (int index = 0; index < localServices_.size(); ++index) {

			AppDataInfo localAppInfo = localServices_.get(index);			
			boolean isAppExist = false;
			AppDataInfo srvAppInfo;
			for(int innerIndex = 0;innerIndex < serverServices_.size();++ innerIndex)
			{
				srvAppInfo = serverServices_.get(innerIndex);
				if(localAppInfo!=null&&srvAppInfo.appid_.equalsIgnoreCase(localAppInfo.appid_)){
					isAppExist = true;
					break;
				}
			} // end for
			
			// A local app the server does not list gets LOCALSETUPED and an empty server version.
			if (isAppExist == false && localAppInfo != null){
				localAppInfo.setupStatus_ = SETUP_STATUS.LOCALSETUPED;
				localAppInfo.serversion_ = "";
			}
				
			
		} // end  for(int i = 0 ...
		
		ArrayList<AppDataInfo> tempAppList = new ArrayList<AppDataInfo>();
		AppDataInfo appInfo;
		
		for (int i = 0; i < localServices_.size(); ++i) {
			appInfo = localServices_.get(i);
			if (appInfo != null && appInfo.setupStatus_ == SETUP_STATUS.SETUPED) {
				tempAppList.add(appInfo);
			}
		}
		for (int i = 0; i < localServices_.size(); ++i) {
			appInfo = localServices_.get(i);
			if (appInfo != null && appInfo.setupStatus_ == SETUP_STATUS.LOCALSETUPED) {
				tempAppList.add(appInfo);
			}
		}
		
		for (int i = 0; i < localServices_.size(); ++i) {
			appInfo = localServices_.get(i);
			if (appInfo != null && appInfo.setupStatus_ == SETUP_STATUS.HIGHVERSION) {
				tempAppList.add(appInfo);
			}
		}

		for(int i = 0; i < localServices_.size(); ++i)
		{
			appInfo = localServices_.get(i);
			if (appInfo != null && appInfo.setupStatus_ == SETUP_STATUS.NEEDUPDATE) {
				tempAppList.add(appInfo);
			}
		}
		
		for (int i = 0; i < localServices_.size(); ++i) {
			appInfo = localServices_.get(i);
			if (appInfo != null && appInfo.setupStatus_ ==SETUP_STATUS.NOTSETUP) {
				tempAppList.add(appInfo);
			}
		}
		
		// The static field is replaced by the new list, and the same object is returned.
		localServices_ = tempAppList;
		
		return localServices_;
		
		
		
	}
	
	/**
	 * 
	 * @Title: processSrvMngListRsp 
	 * @Description: 解析服务器返回的应用列表，并与本地应用列表合并应用大小信息
	 * @param response
	 * @return void
	 */
	public void processSrvMngListRsp(GaeaRspEvent response) {

		// Both shared lists are emptied before reloading. Anything that still refers to them sees
		// them empty until the refill below.
		localServices_.clear();
		serverServices_.clear();
		Utils.getAllAppDataInfo(localServices_);
		DomElement root = null;
		boolean isError = false;
		// A null body leaves root null and skips parsing. Size merging, the AppManager handoff and
		// closing the network view still run, with an empty server list.
		if (response.body_ != null) {
			String htmlBody = new String(response.body_);
			root = DomParser.parseXmlText(htmlBody);
		}
		if(root!=null){
			String name=root.getName();
			// A root named fault or html marks an error reply. Its app children are discarded, but
			// processing still goes on to the handoff below.
			if("fault".equalsIgnoreCase(name)){
				isError=true;
			}else if("html".equalsIgnoreCase(name)){
				isError=true;
			}
			ArrayList<DomElement>list= root.selectChildNodes("app");
			// A null child list returns at once, which skips getAllAppSize, the AppManager handoff
			// and closing the network view.
			if(list==null){
				return;
			}else if(isError){
				list.clear();
			}
			for (int index = 0; index < list.size(); index++) {
				DomElement Dom = list.get(index);
				
				if (Dom != null) {
					// The parsed version moves into serversion_ and version_ is blanked.
					// compareVersion later reads the server side from serversion_ and the
					// installed side from the local entry's version_.
					AppDataInfo serverAppDataInfo = Utils.getAppDataInfo(Dom,context_);
					serverAppDataInfo.serversion_ = serverAppDataInfo.version_;
					serverAppDataInfo.version_="";
					serverAppDataInfo.appSizeDescription_ = Dom.getAttribute("size");
					if(Global.getGlobal().isDemo)
						serverAppDataInfo.isDemo_ = true;
					// Entries without an app id are left out of serverServices_.
					if (serverAppDataInfo.appid_.length() > 0)
						serverServices_.add(serverAppDataInfo);
				}
			}
		}
	
		getAllAppSize();
		
		// AppManager receives the same list object that stays in serverServices_.
		AppManager.getInstance().handlerSrvList(serverServices_);
		
		WinManagerModule wmg=(WinManagerModule)EventManager.getInstance().getModule(0);
		// Closes the network progress view if one is open.
		if(wmg.ncView_!=null){
			wmg.ncView_.close();
		}
	}

	/**
	 * 
	 * @Title: processSetupScript 
	 * @Description: 请求安装应用服务
	 * @param srvId
	 * @param version
	 * @return void
	 */
	public static void processSetupScript(String srvId, String version) {

		// Builds and sends an action 2 request for one app and version. The outcome arrives later,
		// so reqCommand_ and reqSrvId_ are set here for processGetServiceRsp and the setup procs
		// to read.
		GaeaReqEvent event = new GaeaReqEvent("home_exmobi@welmerex",
				5);

		if (event.hashMap_ == null) {
			event.hashMap_ = new LinkeHashMap();
		}

		reqCommand_ = REQ_COMMAND.CMD_SETUP;

		event.hashMap_.put("action", "2");
		event.hashMap_.put("appid", srvId);
		event.hashMap_.put("version", version);
		reqSrvId_ = srvId;
		
      // With differential updates enabled, an existing MANIFEST.data for the app sets gettype 1
      // and sends its path; otherwise gettype is 0. processGetServiceRsp later reads a gettype
      // header from the reply to choose between patching and full unpacking.
      if(Global.getGlobal().appdiffupdate_){
            
			String path = Utils.getAppIdFilePath(srvId, "MANIFEST.data");
			File fi = new File(path);
			if (fi.exists()){
				event.hashMap_.put("gettype", "1");
				event.hashMap_.put("manifes.data.path", path);
			}else{
				event.hashMap_.put("gettype", "0");
			}
		}


		EventManager.getInstance().getModule(2)
				.aSend(3, event, GaeaMain.getContext());
		
	}
	
	/**
	 * Sends the same request as processSetupScript, adding native set to 1 and the download url. A
	 * reply whose native header ends in 1 is installed by setupNativeAppProc.
	 */
	public static void processNativeSetupScript(String srvId, String version, String url) {

		GaeaReqEvent event = new GaeaReqEvent("home_exmobi@welmerex",
				5);

		if (event.hashMap_ == null) {
			event.hashMap_ = new LinkeHashMap();
		}

		reqCommand_ = REQ_COMMAND.CMD_SETUP;

		event.hashMap_.put("action", "2");
		event.hashMap_.put("appid", srvId);
		event.hashMap_.put("version", version);
		event.hashMap_.put("native", "1");
		event.hashMap_.put("nativeurl", url);
		reqSrvId_ = srvId;
		

      if(Global.getGlobal().appdiffupdate_){
            
			String path = Utils.getAppIdFilePath(srvId, "MANIFEST.data");
			File fi = new File(path);
			if (fi.exists()){
				event.hashMap_.put("gettype", "1");
				event.hashMap_.put("manifes.data.path", path);
			}else{
				event.hashMap_.put("gettype", "0");
			}

		}

		
		
		EventManager.getInstance().getModule(2)
				.aSend(3, event, GaeaMain.getContext());
		
	}

	/**
	 * 
	 * @Title: processRemoveScript 
	 * @Description: 删除应用服务
	 * @param srvId
	 * @return boolean
	 */
	public boolean processRemoveScript(String srvId) {

		// The id is lowercased before deletion, so the app folder on disk must be named in
		// lowercase. srvId must not be null. The result is whatever removeService(String) returns.
		if (removeService(srvId.toLowerCase())) {
			return true;
		}

		return false;
	}

	/**
	 * 
	 * @Title: removeService 
	 * @Description: 删除服务
	 * @param srvId
	 * @return boolean
	 */
	public boolean removeService(String srvId) {
		
		
		
		// Deletes the app's folder under the apps system path. It returns true whatever
		// deleteFolder does.
		String path = Utils.getSysFilePath("apps", srvId);
		File appsFile = new File(path);
		
		FileUtils.deleteFolder(appsFile);

		return true;
	}

	/**
	 * 
	 * @Title: setupService 
	 * @Description: 更新本地服务并删除appinfo.dat
	 * @param srvId
	 * @param errInfo
	 * @param isNative
	 * @return boolean
	 */
	public boolean setupService(String srvId, String errInfo, boolean isNative) {
		// Unpacks the downloaded package tmp/appinfo.dat into the app folder, which is under
		// nativeapps instead of apps for native apps. A nonzero unZipFile result returns false and
		// leaves the package file in place. On success the package file is deleted; a failed
		// delete is only logged and still returns true. errInfo is not written to.
		String appidPath = Utils.getSysFilePath("apps", srvId);
		
		if(isNative)
			appidPath = Utils.getSysFilePath("nativeapps", srvId);
		
		String appFile = Utils.getSysFilePath("tmp", "appinfo.dat");
		int ret = FileUtils.unZipFile(appFile, appidPath + "/");
		
		if (ret != 0) {
			return false;
		}

		File fi = new File(appFile);
		if (fi.exists()){
			if (!fi.delete())
				Log.e(tag, "setupService(): Can NOT delete file = " + appFile);
		}

		return true;
	}

	/**
	 * 
	 * @Title: handleOpenAppInfo 
	 * @Description: 打开app的详细信息并提供安装更新删除按钮
	 * @param appid
	 */
	public void handleOpenAppInfo(String appid) {

		// Builds the detail page for the entry among localServices_ whose id matches appid. A null
		// or empty id does nothing, and no match sends no page. The loop does not stop at the
		// first match, so each matching entry sends its own page.
		if (appid == null || appid.length() <= 0)
			return;

		int count = localServices_.size();
		AppDataInfo appInfo;
		for (int i = 0; i < count; ++i) {
			appInfo = localServices_.get(i);
			if (appInfo == null || !appInfo.appid_.equalsIgnoreCase(appid))
				continue;
			
			StringBuffer srvXml = new StringBuffer();
			HashMap<String, String> var = new HashMap<String, String>();

			String path = null;
			// Margins are raw numbers (top 0, left 10). The image height and text line height are
			// converted from 50 dp and 25 dp.
			int infoTopMargin = 0;
			int infoLeftMargin = 10;
			int centerimgHeight = Utils.changeDipToPx(50);
			int textHeight = Utils.changeDipToPx(25);

			srvXml.append("<body style=\"background-image:url(sys:res\\img\\desktopview\\center_desktopview.png)\">");
			srvXml.append("<div style=\"text-align:center\" >\r\n");
			srvXml.append("<div style=\"background-image:url(sys:res\\img\\applistview\\appinfobgheader_applistview.png);");
			srvXml.append("width:90%;height:10\" />");
			srvXml.append("<div style=\"background-image:url(sys:res\\img\\applistview\\appinfobg_applistview.png);");
			srvXml.append("width:90%;" );
			
			srvXml.append("\" >\r\n");


			
			
           // A missing or zero-length center image, or an empty path, falls back to a built-in
           // image. The fallback is stored back into the entry.
           File file = new File(appInfo.centerImage_);
           if( !file.exists() || appInfo.centerImage_.length() <= 0 || file.length() <= 0)
           {
           	appInfo.centerImage_= "sys:res\\img\\defaultmain_desktopview.png";
           }
           
			srvXml.append("<div style=\"width:90%;");
			srvXml.append("margin:").append(infoTopMargin)
					.append(" 0 0 ").append(infoLeftMargin).append("; ");
			srvXml.append("\">\r\n");
			srvXml.append("<img src=\"").append(appInfo.centerImage_).append("\" ");
			srvXml.append("style=\"");
			srvXml.append("width:80%;");
			srvXml.append("height:");
			srvXml.append(centerimgHeight);
			srvXml.append("\" />\r\n");
			srvXml.append("</div>\r\n");
			
			// One buffer is reused for every text line. Before each label it is cleared, then
			// filled with a localized label, a colon and the value.
			StringBuffer tempstr1 = new StringBuffer();
			tempstr1.append(appInfo.date_).append("  ").append(appInfo.version_);
			
			
			srvXml.append("<div style=\"width:90%;");
			srvXml.append("margin:").append(infoTopMargin)
					.append(" 0 0 ").append(infoLeftMargin).append("; ");
			srvXml.append("\">\r\n");
			
			srvXml.append("<div style=\"width:100%;");
			srvXml.append("height:").append(textHeight);
			srvXml.append("\">\r\n");
			tempstr1.delete(0, tempstr1.length());
			tempstr1.append(ResMng.getResString("exmobi_res_msg_appid")).append(":")
			        .append(appInfo.appid_);
			srvXml.append("<font style=\"color:#595959;margin:4 0 0 0;font-size:1em\">")
					.append(tempstr1).append("</font>\r\n");
			srvXml.append("</div>\r\n");

			
			// The local version, server version and size lines appear only when their value is
			// non-empty. A LOCALSETUPED app, whose server version was blanked, therefore shows no
			// server version.
			if(appInfo.version_ != null && appInfo.version_.length() > 0){
				tempstr1.delete(0, tempstr1.length());
				tempstr1.append(ResMng.getResString("exmobi_res_msg_versionclient"))
						.append(":")
						.append(appInfo.version_);
				srvXml.append("<div style=\"width:100%;");
				srvXml.append("height:").append(textHeight);
				srvXml.append("\">\r\n");
				srvXml.append("<font style=\"color:#595959;margin:4 0 0 0;font-size:1em\">")
						.append(tempstr1).append("</font>\r\n");
				srvXml.append("</div>\r\n");
			}
			
			

			if(appInfo.serversion_ != null && appInfo.serversion_.length() > 0){
				tempstr1.delete(0, tempstr1.length());
				tempstr1.append(ResMng.getResString("exmobi_res_msg_versionserver"))
				        .append(":").append(appInfo.serversion_);
				srvXml.append("<div style=\"width:100%;");
				srvXml.append("height:").append(textHeight);
				srvXml.append("\">\r\n");
				srvXml.append("<font style=\"color:#595959;margin:4 0 0 0;font-size:1em\">")
						.append(tempstr1).append("</font>\r\n");
				srvXml.append("</div>\r\n");
			}
			
			if(appInfo.appSizeDescription_ != null && appInfo.appSizeDescription_.length() > 0){
				tempstr1.delete(0, tempstr1.length());
				tempstr1.append(ResMng.getResString("exmobi_res_msg_size"))
						.append(":").append(appInfo.appSizeDescription_);
				srvXml.append("<div style=\"width:100%;");
				srvXml.append("height:").append(textHeight);
				srvXml.append("\">\r\n");
				srvXml.append("<font style=\"color:#595959;margin:4 0 0 0;font-size:1em\">")
						.append(tempstr1).append("</font>\r\n");
				srvXml.append("</div>\r\n");
			}
			
			
			
			// The status line picks a localized word for each of the five statuses. Any other
			// status leaves just the label and the colon.
			tempstr1.delete(0, tempstr1.length());
			tempstr1.append(ResMng.getResString("exmobi_res_msg_status"))
					.append(":");
			if (appInfo.setupStatus_ == SETUP_STATUS.SETUPED) {
				tempstr1.append(ResMng.getResString("exmobi_res_msg_setuped"));
			} else if (appInfo.setupStatus_ == SETUP_STATUS.NOTSETUP) {
				tempstr1.append(ResMng.getResString("exmobi_res_msg_notsetup"));
			} else if (appInfo.setupStatus_ == SETUP_STATUS.NEEDUPDATE) {
				tempstr1.append(ResMng.getResString("exmobi_res_inter_needupdate"));
			} else if (appInfo.setupStatus_ == SETUP_STATUS.LOCALSETUPED) {
				tempstr1.append(ResMng.getResString("exmobi_res_msg_localsetup"));
			} else if (appInfo.setupStatus_ == SETUP_STATUS.HIGHVERSION) {
				tempstr1.append(ResMng.getResString("exmobi_res_msg_hightversion"));
			}
			srvXml.append("<div style=\"width:100%;");
			srvXml.append("height:").append(textHeight);
			srvXml.append("\">\r\n");
			srvXml.append("<font style=\"color:#595959;margin:4 0 0 0;font-size:1em\">")
					.append(tempstr1).append("</font>\r\n");
			srvXml.append("</div>\r\n");

			tempstr1.delete(0, tempstr1.length());
			// Appending a null description to a StringBuffer adds the text "null".
			tempstr1.append(appInfo.description_);
			
			srvXml.append("<div style=\"width:100%;");
			srvXml.append("\">\r\n");
			srvXml.append("<font style=\"color:#595959;margin:4 0 0 0;font-size:1em\">")
					.append(tempstr1).append("</font>\r\n");
			srvXml.append("</div>\r\n");
			
			srvXml.append("</div>\r\n");
			
			srvXml.append("<div style=\"width:90%;");
			srvXml.append("margin:").append(infoTopMargin)
					.append(" 0 0 ").append(infoLeftMargin).append("; ");
			srvXml.append("\">\r\n");
			// The buttons depend on the status. SETUPED and LOCALSETUPED show one centered remove
			// button, and NOTSETUP one setup button. NEEDUPDATE and HIGHVERSION show a setup-type
			// button and a remove button, each at half width.
			if (appInfo.setupStatus_ == SETUP_STATUS.SETUPED) {
				srvXml.append("<div style=\"width:100%;text-align:center\" >");
				srvXml.append("<img src=\"sys:res\\img\\applistview\\remove_applistview.png\" style=\"width:40%\" ");
				srvXml.append("href=\"script:srvmng.remove?id=").append(appInfo.appid_).append("\" ");
				srvXml.append("/>");
				srvXml.append("</div>");

			}
			else
			if (appInfo.setupStatus_ == SETUP_STATUS.NOTSETUP) {
				srvXml.append("<div style=\"width:100%;text-align:center\" >");
				srvXml.append("<img src=\"sys:res\\img\\applistview\\setup_applistview.png\" style=\"width:40%\" ");
				srvXml.append("href=\"script:srvmng.setup?id=").append(appInfo.appid_).append(".@%#*").append(appInfo.serversion_).append("\" ");
				srvXml.append("/>");
				srvXml.append("</div>");

			}
			else
			if (appInfo.setupStatus_ == SETUP_STATUS.NEEDUPDATE) {
				srvXml.append("<div style=\"width:50%;text-align:center\" >");
				srvXml.append("<img src=\"sys:res\\img\\applistview\\undate_applistview.png\" style=\"width:80%\" ");
				srvXml.append("href=\"script:srvmng.setup?id=").append(appInfo.appid_).append(".@%#*").append(appInfo.serversion_).append("\" ");
				srvXml.append("/>");
				srvXml.append("</div>");

				srvXml.append("<div style=\"width:50%;text-align:center\" >");
				srvXml.append("<img src=\"sys:res\\img\\applistview\\remove_applistview.png\" style=\"width:80%\" ");
				srvXml.append("href=\"script:srvmng.remove?id=").append(appInfo.appid_).append("\" ");
				srvXml.append("/>");
				srvXml.append("</div>");

			}
			else
			if (appInfo.setupStatus_ == SETUP_STATUS.LOCALSETUPED) {
				srvXml.append("<div style=\"width:100%;text-align:center\" >");
				srvXml.append("<img src=\"sys:res\\img\\applistview\\remove_applistview.png\" style=\"width:40%\" ");
				srvXml.append("href=\"script:srvmng.remove?id=").append(appInfo.appid_).append("\" ");
				srvXml.append("/>");
				srvXml.append("</div>");

			}
			else
			if (appInfo.setupStatus_ == SETUP_STATUS.HIGHVERSION) {

				srvXml.append("<div style=\"width:50%;text-align:center\" >");
				srvXml.append("<img src=\"sys:res\\img\\applistview\\sync_applistview.png\" style=\"width:80%\" ");
				srvXml.append("href=\"script:srvmng.setup?id=").append(appInfo.appid_).append(".@%#*").append(appInfo.serversion_).append("\" ");
				srvXml.append("/>");
				srvXml.append("</div>");
				
				srvXml.append("<div style=\"width:50%;text-align:center\" >");
				srvXml.append("<img src=\"sys:res\\img\\applistview\\remove_applistview.png\" style=\"width:80%\" ");
				srvXml.append("href=\"script:srvmng.remove?id=").append(appInfo.appid_).append("\" ");
				srvXml.append("/>");
				srvXml.append("</div>");

			}


			srvXml.append("</div>");
			srvXml.append("</div>\r\n");
			
			
			srvXml.append("<div style=\"background-image:url(sys:res\\img\\applistview\\appinfobgfooter_applistview.png);");
			srvXml.append("width:90%;height:10\" />");
			
			
			srvXml.append("<br/>");
			
			srvXml.append("</body>\r\n");

			// The generated markup is passed as the appinfo variable when FileUtils.readTxtFile
			// fills in the appinfo.uixml template.
			String seted=Global.getOaSetInfo().language_;
			
			if(!seted.equals("EN")) path = Utils.getSysFilePath("sys", "appinfo.uixml");
			else path = Utils.getSysFilePath("sys", "appinfo.uixml");
			
			var.put("appinfo", srvXml.toString());
			String content = FileUtils
					.readTxtFile(path, var, GaeaMain.getContext());

			// The filled template is opened as a page without a new window and sent through module
			// 2.
			OpenPageEvent event = new OpenPageEvent();

			event.xhtml_ = content;
			event.target_ = 1;
			event.isNewWindow_ = false;
			event.pageType_ = 22;
			
			EventManager.getInstance().getModule(2)
					.aSend(0, event, GaeaMain.getContext());
		}
	}
	
	
	
	
	
	/**
	 * Handles the reply to an install request. When a network view exists and flag allows it, the
	 * setup progress view is shown on the UI thread; the install itself then runs on a new thread.
	 * flag stays true unless a registered script callback turned off setup progress.
	 */
	public void processGetServiceRsp(GaeaRspEvent response,Context context){
		
		
		boolean flag=true;
		if(pCallBack_!=null&& CallBackManager.getInstance().isExist(pCallBack_)){
			
			JSAppManager p=(JSAppManager)pCallBack_;
			if(!p.isShowSetupAppProgress)
				flag=false;
			
		}
		
		// The top activity is preferred. Otherwise the given context must be an Activity, or the
		// cast throws.
		Activity tempAct = GaeaMain.getTopActivity();
		    if (tempAct == null)
		        tempAct = (Activity) context;
		final Activity activity = tempAct;
		// removeAppId_ takes the pending id now, because the setup procs clear reqSrvId_ when they
		// finish.
		removeAppId_=reqSrvId_;
		final GaeaRspEvent tempRsp = response;
		final boolean isShowNetConnent=flag;
		
		
		final WinManagerModule pWinManagerModule=(WinManagerModule)EventManager.getInstance().getModule(0);
		if(pWinManagerModule.ncView_!=null&&isShowNetConnent){
			
			// The progress view's fields are reset on the handler's thread before setStatus shows
			// the SetupApp state for the chosen activity.
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					NetConnentView pView=pWinManagerModule.ncView_;
					pView.setClosestatus();
					
					pWinManagerModule.showView_=ShowViewState.ShowNcView;
					pView.transactionID_=-99999;
					pView.isCancel_ = false;
					pView.iswhirling_ = true;
					pView.appState_ = ShowViewState.showSetupApp;
					pView.setStatus(0, 0,NetStatus.SetupApp,activity);
					
				}
			});
			
				
		}
		

		// All file work runs off the calling thread. UI changes made from it go through
		// Utils.openPageHander.
		new Thread(){
	        public void run(){

	        	
        		boolean isAppDiffUpdate = true;
            	String oldGetType = tempRsp.hmHeader_.get("gettype");
            	if(oldGetType.equalsIgnoreCase("1"))	//type == 1则是差异升级
            	{
					isAppDiffUpdate = true;
            	}
            	else
            	{
					// A full package replaces the app: the old folder is deleted before unpacking,
					// so files missing from the new package do not remain.
					isAppDiffUpdate = false;
					//应该首先remove然后判断是否setup
					
					processRemoveScript(removeAppId_);
					
            	}
            	
            	// A native header ending in 1 sends the install to the native installer, which
            	// unpacks under nativeapps.
            	if(tempRsp.hmHeader_.get("native") != null && tempRsp.hmHeader_.get("native").endsWith("1")) {
	            	setupNativeAppProc(SrvManager.this,activity,removeAppId_,isAppDiffUpdate);
            	} else {
            		setupAppProc(SrvManager.this,activity,removeAppId_,isAppDiffUpdate);
            	}
            	
            	
          		// If the active window belongs to the app just installed, the app is exited on the
          		// handler's thread.
          		if(pWinManagerModule.getActiveWindow()!=null&&
           			pWinManagerModule.getActiveWindow().appId_.equals(removeAppId_)){	
	           			
            		Utils.openPageHander.post(new Runnable(){

						@Override
						public void run() {
							
							 Utils.doExitApp(activity);
						}});
            	}
   
	        }
	    }.start();
		
	}
	
	
	/**
	 * 处理卸载逻辑
	 */
	public String removeAppId_;
	/**
	 * Uninstalls an app. It first shows the network view in remove state. A new thread then
	 * deletes the app folder and its database file, reports the outcome on the handler's thread,
	 * posts an UNINSTALLAPP request to the server, and removes the app's database entry and
	 * messages. The method returns without waiting for the thread, giving the value res holds at
	 * that moment.
	 */
	public static boolean processUnloadScript(final String srvId,
			String srvVersion,final Context context,org.mozilla.javascript.Function onRemoveAppCallBack) {
		
		
		WinManagerModule pWinManagerModule=(WinManagerModule)EventManager.getInstance().getModule(0);
		if(pWinManagerModule.ncView_!=null){
				
				NetConnentView pView=pWinManagerModule.ncView_;
				pView.setClosestatus();
				
				pWinManagerModule.showView_=ShowViewState.ShowNcView;
				pView.transactionID_=-99999;
				pView.isCancel_ = false;
				pView.iswhirling_ = true;
				pView.appState_ = ShowViewState.showRemoveApp;
				pView.setStatus(0, 0,NetStatus.ConnectServer,context);
		}

		new Thread(){
	        public void run(){

				// Deletes the folder and, because isUnload is true, the app's .db3 file as well.
				res = removeService(srvId,  true , onRemoveAppCallBack);
				if (!res) {
					// A failed folder delete shows a localized uninstall-failed alert, but the
					// server notice and cleanup below still run.
					Utils.openPageHander.post(new Runnable() {
						
						@Override
						public void run() {
							 Utils.showSysAlertInfo(
										AlertType.ALERT_INFO,
										ResMng.getResString("exmobi_RES_MSG_UNINSTAFAIL"),
												ResMng.getResString("EXMOBI_RES_MSG_TIP"),
										"", context);
							
						}
					});
					 
				}
				else{
					Utils.openPageHander.post(new Runnable() {
						
						@Override
						public void run() {
							
							String nextAction = ""; 
          				    AppManager.getInstance().updateAllWidget();
          				    // After success, the widgets are refreshed. From an app view the
          				    // alert's next action closes the activity; from the desktop the grid
          				    // is redrawn at once and there is no next action.
          				    if(context instanceof AppViewActivity)
          				    	nextAction = "script:closeactivity";
          				    else if(context instanceof DeskTopActivity)
          				    {
          				    	((DeskTopActivity)context).refreshDesktopGird();
          				    }
          				    
							AlertShowEvent show = new AlertShowEvent(
                              		AlertType.ALERT_INFO, ResMng.getResString("EXMOBI_RES_MSG_TIP"),
                              		ResMng.getResString("exmobi_res_msg_removesuccess"),
                              		nextAction,"",null);
                              			
            				WinManagerModule pWinManagerModule=(WinManagerModule)EventManager.getInstance().getModule(0);
          					pWinManagerModule.showAlert(show.itype_, show.title_, 
          					  show.msg_, show.nextaction_, null,"",context,false);

							
						}
					});
					
				}
				
				// Closes the progress view whatever the outcome.
				WinManagerModule pWinManagerModule=(WinManagerModule)EventManager.getInstance().getModule(0);
				if(pWinManagerModule.ncView_!=null){
					
					NetConnentView pView=pWinManagerModule.ncView_;
					pView.setClosestatus();
				}



					OaSetInfo oaset = Global.getOaSetInfo();
					HttpRequestEvent event = new HttpRequestEvent();
					event.apn_ = oaset.apn_;
					event.reqMethod_ = Http.HttpMethod.POST;
					// The target url comes from getBcsServerUrl when isNewServer_ is set, and from
					// getMngServerUrl otherwise. The request is sent after the local deletion,
					// whatever its result.
					if (oaset.isNewServer_) {
						event.severUrl_ = Global.getGlobal().getBcsServerUrl();
					} else {
						event.severUrl_ = Global.getGlobal().getMngServerUrl();
					}
					Utils.setHttpCommonHeader(event.httpHeader_, true, false);
					event.httpHeader_.put("cmd", "UNINSTALLAPP");
					event.httpHeader_.put("appid", srvId);
					event.httpHeader_.put("Accept-Encoding", "gzip");
					event.httpHeader_.put("dpi", Global.getGlobal().getDeviceDPI());
					event.httpHeader_.put("devicetype", Global.getGlobal().getDeviceType());
					event.srcModule_ = 4;
					EventManager.getInstance().postEvent(1, event,
								GaeaMain.getContext());
					
					//删除应用数据库
			        DataBaseManager.createInstance(context).
			        removeAppDataBase(srvId);	
			        
			        //删除该应用的消息
			        Services.docMng.deleteMessagebyAppId(srvId);
	        }
		}.start();
		
		
		
		return res;
	}

	/**
	 * Tells the server about the removal, deletes the app locally through removeAppProc, then
	 * drops its notifications, all on a new thread. removeAppId_ is set before the thread starts
	 * because removeAppProc reads the id from the instance.
	 */
	public void removeApp(final String appid,final Context context) {
		
		removeAppId_ = appid;
		new Thread(){
	        public void run(){
	        
				
				OaSetInfo oaset = Global.getOaSetInfo();
				HttpRequestEvent event = new HttpRequestEvent();
				event.apn_ = oaset.apn_;
				event.reqMethod_ = Http.HttpMethod.POST;
				if (oaset.isNewServer_) {
					event.severUrl_ = Global.getGlobal().getBcsServerUrl();
				} else {
					event.severUrl_ = Global.getGlobal().getMngServerUrl();
				}
				Utils.setHttpCommonHeader(event.httpHeader_, true, false);
				event.httpHeader_.put("cmd", "UNINSTALLAPP");
				event.httpHeader_.put("appid", appid);
				event.srcModule_ = 4;
				EventManager.getInstance().postEvent(1, event,
						GaeaMain.getContext());
	        	removeAppProc(SrvManager.this,context);
	        	
	        	//删除通知
	        	Services.docMng.deleteMessagebyAppId(appid);
	        }
	    }.start();

	}

	/**
	 * Deletes the folder for p.removeAppId_ and removes the app's database. With a registered
	 * script callback the result goes to it as a CallBackEvent; otherwise an error alert is posted
	 * only when the delete reports failure. No success alert is shown here.
	 */
	public void removeAppProc(SrvManager p,Context context) {
		

		
		boolean success = p.processRemoveScript(p.removeAppId_);
		
		if (p.pCallBack_ != null && CallBackManager.getInstance().isExist(p.pCallBack_)) {

			CallBackEvent event = new CallBackEvent();
			event.isSuccess_ = success;
			event.wParam_ = 101;// 卸载标识
			
	        // The database is removed in both branches; in this one, before the callback is told.
	        DataBaseManager.createInstance(context).
	        removeAppDataBase(p.removeAppId_);				
			
			p.pCallBack_.handleEvent(event, context);

		} else {

			if (success == false) {
				
				AlertShowEvent event = new AlertShowEvent(AlertType.ALERT_ERROR,
						ResMng.getResString("EXMOBI_RES_MSG_TIP"),
						ResMng.getResString("exmobi_RES_MSG_UNINSTAFAIL"),
						"", "",null);
				EventManager.getInstance().postEvent(0, event,
						context);
				
			}
			
			DataBaseManager.createInstance(context).
			removeAppDataBase(p.removeAppId_);				
			
		}
		
		
	}
	
	
	/**
	 * Success means only that the folder under the file root existed as a directory and was passed
	 * to deleteFolder; a missing folder returns false. For example, srvId mail with root /r/ gives
	 * /r/apps/mail/ and, when unloading, /r/data/db/mail.db3.
	 */
	public static boolean removeService(String srvId, boolean isUnload,org.mozilla.javascript.Function onRemoveAppCallBack_) {

		isRemoveAppSuccess_ = false;
		jsOnRemoveAppCallBack_ = onRemoveAppCallBack_;
	    
		String folderPath = Global.getFileRootPath()+"apps/" + srvId + "/";
		File folder = new File(folderPath);
		if(folder.isDirectory()){
			FileUtils.deleteFolder(folder);
			isRemoveAppSuccess_ = true;
		}
		

		if (isUnload) {
			String appDatePath = Global.getFileRootPath()+"data/db/"+srvId+".db3";
			FileUtils.deleteFile(appDatePath);
		}
		
		return isRemoveAppSuccess_;
	}

	/**
	 * Reloads local apps from disk, copies sizes from the last server list, merges and renders
	 * through compareLocalAppAndSeverApp, and opens the app manager page from the srvmng template
	 * (the English variant when the language is EN). serverServices_ is not fetched again, so the
	 * statuses reflect the last server reply.
	 */
	public static void updateSrvMngList(final Context context) {
		
		
		localServices_.clear();
		Utils.getAllAppDataInfo(localServices_);
	

		//更新当前app的size
		getAllAppSize();
		
		
		String path;
		String xml=compareLocalAppAndSeverApp(context);
		HashMap<String, String> vars = new HashMap<String, String>();

		vars.put("appsinfo", xml);
		String seted=Global.getOaSetInfo().language_;
		if(seted.equals("EN")){
			path = Utils.getSysFilePath("sys", "srvmng_en.uixml");
		}else{
			path = Utils.getSysFilePath("sys", "srvmng.uixml");	
		}
		String content = FileUtils.readTxtFile(path, vars, context);
		
	    // An empty merged list shows a no-apps alert instead of the page, although the template
	    // has already been read.
	    if(localServices_.size() == 0)
	    {
	    	AlertShowEvent msgevent = new AlertShowEvent(AlertType.ALERT_INFO,
					ResMng.getResString("EXMOBI_RES_MSG_TIP"),
					ResMng.getResString("exmobi_RES_MSG_APPLISTNO"),"","",null);
	    	EventManager.getInstance().getModule(2).
						aSend(0,msgevent,context);
	    }else
	    {
			OpenPageEvent event = new OpenPageEvent();

			event.xhtml_ = content;
			event.target_ = 0;
			event.isNewWindow_ = false;
			event.pageType_ = 21;



			EventManager.getInstance().getModule(2)
					.aSend(0, event, context);
	    }
		
	}
	
	/**
	 * Runs on the worker thread started by processGetServiceRsp. It installs by patch or full
	 * unpack, deletes the app folder on failure, closes the progress view, flags the config in
	 * demo mode, clears reqSrvId_, creates the app database, and then reports through the script
	 * callback or a popup.
	 */
	public void setupAppProc(SrvManager p,Context context,String appId,boolean isDiffUpgradeApp){
			
			//首先判断是全量升级还是差异，如果是差异执行differentialUpgrade方法，如果是全量执行setupService

			
			String errInfo = "";
			boolean success;
			if(isDiffUpgradeApp){
				success = differentialUpgrade(appId, false);
			} else {
				// The full unpack uses reqSrvId_ lowercased, while the patch uses appId as given.
				success = setupService(reqSrvId_.toLowerCase(), errInfo, false);			
			}
			
			if (!success) {
				// A failure changes reqCommand_, so the popup text below becomes the
				// install-failed message.
				reqCommand_ = REQ_COMMAND.CMD_SETUPFAILED;
				removeService(reqSrvId_);
			}
			
			
			WinManagerModule pWinManagerModule=(WinManagerModule)EventManager.getInstance().getModule(0);
			if(pWinManagerModule.ncView_!=null){
				NetConnentView pView=pWinManagerModule.ncView_;
				pView.setClosestatus();
			}
			
			
			// In demo mode the installed config.xml is read back, flagged isDemo_ and written
			// again. This has to happen before reqSrvId_ is cleared, because the path is built
			// from it.
			if (Global.getGlobal().isDemo)
			{
				//DemoFlag
				String path = Utils.getAppIdFilePath(reqSrvId_, "config.xml");
				AppDataInfo data = Utils.getAppDataInfo(path,GaeaMain.context_);
				if(data != null)
				{
					data.isDemo_ = true;
					String xml = data.toXml();
					FileUtils.writeFile(path,xml);
				}
			}
			
			reqSrvId_ = "";

	       //创建数据库
           DataBaseManager.createInstance(context).
           createAppDataBase(appId);
			
					
			// A live script callback gets the result as a CallBackEvent. Otherwise a localized
			// message is chosen from reqCommand_.
			if (p.pCallBack_ != null && CallBackManager.getInstance().isExist(p.pCallBack_)) {
				CallBackEvent event = new CallBackEvent();
				event.isSuccess_ = success;
				event.wParam_ = 100;// 安装升级标识
				p.pCallBack_.handleEvent(event, context);
			} else {
				String msg = "";
				if (reqCommand_ == REQ_COMMAND.CMD_UPDATE) {
					msg = ResMng.getResString("exmobi_RES_MSG_UPDASUCC");				
				} else if (reqCommand_ == REQ_COMMAND.CMD_SETUP) {
					msg = ResMng.getResString("exmobi_RES_MSG_INSTASUCC");
				} else if (reqCommand_ == REQ_COMMAND.CMD_REMOVE) {
					msg =ResMng.getResString("exmobi_RES_MSG_UNINSTASUCC");
				} else if (reqCommand_ == REQ_COMMAND.CMD_SETUPFAILED) {
					msg = ResMng.getResString("exmobi_RES_MSG_INSTALLFAIL");
				}

				final String s = msg;
				Utils.openPageHander.post(new Runnable(){

					@Override
					public void run() {
						
					
						AppManager.getInstance().updateAllWidget();	
						String nextAction = "";
						// The next action depends on where the request started. An app view closes
						// itself; the desktop redraws its grid and gets no action; the welcome
						// screen opens specifiedAppid_ when it is set, or the installed app
						// otherwise; any other context opens the installed app.
						if(context instanceof AppViewActivity)
							nextAction = "script:closeactivity";
						else if(context instanceof DeskTopActivity)
						{
							((DeskTopActivity)context).refreshDesktopGird();
						}else if(context instanceof WelcomActivity){
							if(Global.getGlobal().specifiedAppid_.length() > 0)
							 nextAction = "script:desktop_openapp("+Global.getGlobal().specifiedAppid_+")"; 
							else
							 nextAction = "script:desktop_openapp("+appId+")";
							 
						} else
							nextAction = "script:desktop_openapp("+appId+")";
			
						AlertShowEvent show = new AlertShowEvent(
							AlertType.ALERT_INFO,ResMng.getResString("EXMOBI_RES_MSG_TIP"),
							s,nextAction,"",null);
									
						WinManagerModule pWinManagerModule=(WinManagerModule)EventManager.getInstance().getModule(0);
						// The alert appears only when no window is active and the window count is
						// zero. Otherwise only the widgets are refreshed.
						if(pWinManagerModule.activeWindowIndex_ < 0 && pWinManagerModule.getWindowsCount() <= 0)
						 pWinManagerModule.showAlert(show.itype_, show.title_, 
							show.msg_, show.nextaction_,null,"",GaeaMain.getContext(),false);
					}});

				Utils.openPageHander.post(new Runnable(){

					@Override
					public void run() {
						AppManager.getInstance().updateAllWidget();
					}});
			}
			
	}
	
	/**
	 * Native version of setupAppProc: it patches or unpacks under the native app folder. On the UI
	 * side it refreshes the native widgets and the detail or category activity, then posts a
	 * system alert.
	 */
	public void setupNativeAppProc(SrvManager p,Context context,String appId,boolean isDiffUpgradeApp){
		
		//首先判断是全量升级还是差异，如果是差异执行differentialUpgrade方法，如果是全量执行setupService

		
		String errInfo = "";
		boolean success;
		if(isDiffUpgradeApp){
			success = differentialUpgrade(appId, true);
		} else {
			success = setupService(reqSrvId_.toLowerCase(), errInfo, true);			
		}
		
		if (!success) {
			reqCommand_ = REQ_COMMAND.CMD_SETUPFAILED;
			removeService(reqSrvId_);
		}
		
		
		WinManagerModule pWinManagerModule=(WinManagerModule)EventManager.getInstance().getModule(0);
		if(pWinManagerModule.ncView_!=null){
			NetConnentView pView=pWinManagerModule.ncView_;
			pView.setClosestatus();
		}

		if (Global.getGlobal().isDemo)
		{
			//DemoFlag
			String path = Utils.getAppIdFilePath(reqSrvId_, "config.xml");
			AppDataInfo data = Utils.getAppDataInfo(path,GaeaMain.context_);
			if(data != null)
			{
				data.isDemo_ = true;
				String xml = data.toXml();
				FileUtils.writeFile(path,xml);
			}
		}

		reqSrvId_ = "";

       //创建数据库
       DataBaseManager.createInstance(context).
       createAppDataBase(reqSrvId_);
		
		if (p.pCallBack_ != null && CallBackManager.getInstance().isExist(p.pCallBack_)) {
			CallBackEvent event = new CallBackEvent();
			event.isSuccess_ = success;
			event.wParam_ = 100;// 安装升级标识
			p.pCallBack_.handleEvent(event, context);
		} else {
			String msg = "";
			if (reqCommand_ == REQ_COMMAND.CMD_UPDATE) {
				msg = ResMng.getResString("exmobi_RES_MSG_UPDASUCC");				
			} else if (reqCommand_ == REQ_COMMAND.CMD_SETUP) {
				msg = ResMng.getResString("exmobi_RES_MSG_INSTASUCC");
			} else if (reqCommand_ == REQ_COMMAND.CMD_REMOVE) {
				msg =ResMng.getResString("exmobi_RES_MSG_UNINSTASUCC");
			} else if (reqCommand_ == REQ_COMMAND.CMD_SETUPFAILED) {
				msg = ResMng.getResString("exmobi_RES_MSG_INSTALLFAIL");
			}
			// On success a fixed success text replaces the message chosen from reqCommand_.
			final String s = success ? "应用下载成功" : msg;

			Utils.openPageHander.post(new Runnable(){

				@Override
				public void run() {
					
				    NativeAppManger.getInstance().updateAllWidget();
					String nextAction = "";
					if(context instanceof NativeAppDetialActivity) {
						((NativeAppDetialActivity)context).downloadCompleted();
						
					} else if(context instanceof NativeCategoryDetailActivity) {
						((NativeCategoryDetailActivity) context).refresh();
					}
		
					AlertShowEvent show = new AlertShowEvent(
						AlertType.ALERT_INFO,ResMng.getResString("EXMOBI_RES_MSG_TIP"),
						s,nextAction,"",null);
					// The alert is marked as a system alert rather than a fault alert, and it is
					// posted as an event instead of being shown directly.
					show.isSysAlert = true;
					show.isFaultAlert = false;
					EventManager.getInstance().postEvent(0, show, context);

				}});
			
			
		}
		
}
	

	/**
	 * Parses a server app list from XML text into severAppList, loads the installed apps into
	 * allApps, and merges them through the two-list overload. It returns false with both lists
	 * cleared when data is empty, cannot be parsed, or has a fault or html root. Otherwise it
	 * appends the root name to name, when one is given. severAppList must not be null.
	 */
	public static boolean getAllAppInfo(ArrayList<AppDataInfo> allApps,ArrayList<AppDataInfo> severAppList,String data,StringBuffer name)
	{
		if(allApps == null)
			allApps = new ArrayList<AppDataInfo>();
		
		allApps.clear();
		severAppList.clear();
		
		if(data == null || data.length() <= 0)
		{
			return false;
		}
		
				DomElement root = DomParser.parseXmlText(data);
				if(root!=null){
					String rname=root.getName();
					if("fault".equalsIgnoreCase(rname)){
						return false;
					}else if("html".equalsIgnoreCase(rname)){
						return false;
					}else if(name!=null){
						name.append( rname);
					}
				}else{
					return false;
				}
				ArrayList<DomElement>list= root.selectChildNodes("app");
				for (int index = 0; index < list.size(); index++) {
					DomElement Dom = list.get(index);
					
					if (Dom != null) {
						AppDataInfo serverAppDataInfo = Utils.getAppDataInfo(Dom,GaeaMain.getContext());
						serverAppDataInfo.serversion_ = serverAppDataInfo.version_;
						serverAppDataInfo.version_ = "";
						serverAppDataInfo.appSizeDescription_ = Dom.getAttribute("size");
						// Entries with no id, and the home app itself, are left out of the server
						// list.
						if (serverAppDataInfo.appid_.length() > 0 && !serverAppDataInfo.appid_.equalsIgnoreCase(Global.homeappid_))
							severAppList.add(serverAppDataInfo);
					}
				}
			
		Utils.getAllAppDataInfo(allApps);
		
		getAllAppInfo(allApps,severAppList);
		
		
		return true;
	}
	
	
	/**
	 * Works on the caller's lists. It copies sizes into local entries, applies the same status
	 * rules as compareLocalAppAndSeverApp, and also sets islocal_ to whether the server lacks the
	 * app. It then reorders allApps in place. Unlike the static-list versions it does not skip
	 * null entries. It always returns true.
	 */
	public static boolean getAllAppInfo(ArrayList<AppDataInfo> allApps,ArrayList<AppDataInfo> severAppList)
	{
		AppDataInfo localappinfo;
		int count = allApps.size();
		
		for (int i = 0; i < count; ++i) {

			 localappinfo = allApps.get(i);
			 
			 //更新本地app的size
			 for (int j = 0; j < severAppList.size(); ++j) {
					AppDataInfo serverAppInfo = severAppList.get(j);
					if (localappinfo.appid_.equalsIgnoreCase(serverAppInfo.appid_)) {
						localappinfo.appSizeDescription_ = serverAppInfo.appSizeDescription_;
						
						localappinfo.appSize_ = serverAppInfo.appSize_;
						break;
					}
				}
		}
		
		// Unmatched server entries are appended to allApps as the same objects that remain in
		// severAppList.
		for (int index = 0; index < severAppList.size(); ++index) {

			AppDataInfo srvInfo = severAppList.get(index);
			
			boolean isAppExist = false;
			AppDataInfo localAppInfo;
			for(int innerIndex = 0;innerIndex < allApps.size();++ innerIndex)
			{
				localAppInfo = allApps.get(innerIndex);
				if(srvInfo.appid_.equalsIgnoreCase(localAppInfo.appid_)){
				
					isAppExist = true;
					
					int ret = Utils.compareVersion(srvInfo.serversion_, localAppInfo.version_);
				if (ret > 0){
					
					localAppInfo.setupStatus_ = SETUP_STATUS.NEEDUPDATE;
					localAppInfo.serversion_ = srvInfo.serversion_;
				}
				else if (ret < 0){
					localAppInfo.setupStatus_ = SETUP_STATUS.HIGHVERSION;
					localAppInfo.serversion_ = srvInfo.serversion_;
				}
				else{
					localAppInfo.setupStatus_ = SETUP_STATUS.SETUPED;
					localAppInfo.serversion_ = srvInfo.serversion_;
				}
				
				} // end if
			} // end for
			
			if (isAppExist == false){
				allApps.add(srvInfo);
			}
			
		} // end  for(int i = 0 ...
		
		//判断是否本地超前
		for (int index = 0; index < allApps.size(); ++index) {

			AppDataInfo localAppInfo = allApps.get(index);			
			boolean isAppExist = false;
			AppDataInfo srvAppInfo;
			for(int innerIndex = 0;innerIndex < severAppList.size();++ innerIndex)
			{
				srvAppInfo = severAppList.get(innerIndex);
				if(srvAppInfo.appid_.equalsIgnoreCase(localAppInfo.appid_)){
					isAppExist = true;
					break;
				}
			} // end for
			
			if (isAppExist == false){
				
				localAppInfo.setupStatus_ = SETUP_STATUS.LOCALSETUPED;
				localAppInfo.serversion_ = "";
				
				// islocal_ is true exactly when the server list has no entry with this id.
				localAppInfo.islocal_ = true;
				
			}
			else
				localAppInfo.islocal_ = false;
				
			
		} // end  for(int i = 0 ...
		
		
		ArrayList<AppDataInfo> tempAppList = new ArrayList<AppDataInfo>();
		AppDataInfo appInfo;
		
		for (int i = 0; i < allApps.size(); ++i) {
			appInfo = allApps.get(i);
			if (appInfo.setupStatus_ == SETUP_STATUS.SETUPED) {
				tempAppList.add(appInfo);
			}
		}
		for (int i = 0; i < allApps.size(); ++i) {
			appInfo = allApps.get(i);
			if (appInfo.setupStatus_ == SETUP_STATUS.LOCALSETUPED) {
				tempAppList.add(appInfo);
			}
		}
		
		for (int i = 0; i < allApps.size(); ++i) {
			appInfo = allApps.get(i);
			if (appInfo.setupStatus_ == SETUP_STATUS.HIGHVERSION) {
				tempAppList.add(appInfo);
			}
		}

		for(int i = 0; i < allApps.size(); ++i)
		{
			appInfo = allApps.get(i);
			if (appInfo.setupStatus_ == SETUP_STATUS.NEEDUPDATE) {
				tempAppList.add(appInfo);
			}
		}
		
		for (int i = 0; i < allApps.size(); ++i) {
			appInfo = allApps.get(i);
			if (appInfo.setupStatus_ == SETUP_STATUS.NOTSETUP) {
				tempAppList.add(appInfo);
			}
		}
		
		
		// Clearing and refilling the same list object keeps the caller's reference valid.
		// compareLocalAppAndSeverApp instead swaps the static field for a new list.
		allApps.clear();
		allApps.addAll(tempAppList);
		
		return true;
	}

	/**
	 * 
	 * @Title: getServiceInfoFromXml
	 * @Description: 从xml节点解析应用信息
	 * @param node
	 * @return AppDataInfo
	 */
	public static AppDataInfo getServiceInfoFromXml(DomElement node) {

		// Delegates to Utils.getAppDataInfo with the main context.
		return Utils.getAppDataInfo(node, GaeaMain.getContext());
	}


	/**
	 * 
	 * @Title: getLocalServiceList
	 * @Description: 本地已安装服务列表，从本地文件获取
	 * @return ArrayList<AppDataInfo>
	 */
	public static ArrayList<AppDataInfo> getLocalServiceList() {

		// Scans each subfolder of the apps root and reads its config.xml. Folders whose path ends
		// with a dot, or whose config is missing or empty, are skipped. Each parsed entry is
		// marked LOCALSETUPED with no server version, and entries without an id, as well as the
		// home app, are left out.
		ArrayList<AppDataInfo> services = new ArrayList<AppDataInfo>(0);
		String curPath = Global.getFileRootPath()+"apps";
		File dir = new File(curPath);
		if (dir.exists() && dir.isDirectory()) {
			File[] files = dir.listFiles();
			int subdirs = files.length;
			for (int i = 0; i < subdirs; ++i) {
				File file = files[i];
				if (file.isDirectory()) {
					String path = file.getPath();
					if (path.endsWith(".")) {
						continue;
					}

					String serviceXml = FileUtils.getFileInputString(path
							+ "/config.xml", null);
					if (serviceXml == null || serviceXml.length() <= 0) {
						continue;
					}
					
					DomElement root = DomParser.parseXmlText(serviceXml);
					if(root != null)
					{
						AppDataInfo srvInfo = getServiceInfoFromXml(root);
						// The parsed tree is released as soon as the entry has been built from it.
						root.release();
						srvInfo.setupStatus_ = SETUP_STATUS.LOCALSETUPED;
						srvInfo.serversion_ = "";
						if (srvInfo != null && srvInfo.appid_.length() > 0
								&& !srvInfo.appid_.equals("home_exmobi@welmerex"))
							services.add(srvInfo);
					}
				
				}
			} // end for (count)
		}

		return services;
	}

	/**
	 * 差异升级
	 * @param appid
	 * @param isNative
	 * @return
	 */
	public boolean differentialUpgrade(String appid,boolean isNative){
		boolean res;
		String mainFilePath ;
		String deskPath;
		
		StringBuffer s= new StringBuffer();
		// The temp folder name is tmp followed by the app id; for example, app crm gives tmpcrm/
		// under the tmp system path.
		s.append("tmp").append(appid).append("/");

		String tmpforder = Utils.getSysFilePath("tmp",s.toString());
		s.append("/diff.xml");
		String diffPath = Utils.getSysFilePath("tmp",s.toString());
		
		
		// Any leftover temp folder is removed first, so files from an earlier patch cannot mix
		// with this one.
		File temp=new File(tmpforder);
		if(temp.exists()){
			FileUtils.deleteFolder(temp);
		}
		
			String appFile = Utils.getSysFilePath("tmp", "appinfo.dat");
			FileUtils.unZipFile(appFile, tmpforder);

		DomElement root = DomParser.parseXmlFile(diffPath,GaeaMain.getContext());
		
		if(root != null)
		{
			res = true;
			String appRoot = new File(isNative ? Utils.getNativeAppIdFilePath(appid, "MANIFEST.data")
					: Utils.getAppIdFilePath(appid, "MANIFEST.data")).getParent();
			// tmpRoot uses the same data/tmp/tmp plus id base as the source paths below, and both
			// roots serve only as bounds for the path checks.
			String tmpRoot = new File(Utils.getSysFilePath("data/tmp/tmp"+appid, "MANIFEST.data")).getParent();
			for(int i = 0; i < root.childElements_.size(); i++)
			{
				DomElement el = root.childElements_.get(i);
				String name = el.getName();
				// A filetype of dir copies a whole directory; any other value copies a single
				// file.
				String filetype = el.getAttribute("filetype");
				boolean isForder;
				if(filetype.equalsIgnoreCase("dir"))
					isForder = true;
				else
					isForder = false;
				String filepath = el.getText();
				// An element named add replaces its target: an existing target is deleted first,
				// then the source is copied if it exists. Every other element name is treated as a
				// delete.
				if(name.equalsIgnoreCase("add"))
				{
					String srcPath = Utils.getSysFilePath("data/tmp/tmp"+appid, filepath);
					
					// Doubled slashes are collapsed before the bounds check.
					srcPath=srcPath.replaceAll("//", "/");
					
					deskPath = Utils.getAppIdFilePath(appid, filepath);
					if(isNative)
						deskPath = Utils.getNativeAppIdFilePath(appid, filepath);
					
					deskPath=deskPath.replaceAll("//", "/");
					
					// An entry whose resolved target leaves the app folder, or whose source leaves
					// the temp folder, is skipped without failing the upgrade. For example, a path
					// of ../other/x resolves outside the folder and is ignored.
					if(!isInsideFolder(appRoot, deskPath) || !isInsideFolder(tmpRoot, srcPath))
						continue;
					
					File f = new File(deskPath);
					if(f.exists())
					{
						res = FileUtils.deleteFolder(f);
						if(!res)
							break;
					}
					
			        File fi=new File(srcPath);
			        if(fi.exists()){
			        	if(isForder)
							FileUtils.copyAllDirectory(srcPath, deskPath, GaeaMain.getContext());
						else
							FileUtils.copyFile(srcPath,deskPath);
			        }
				}
				else
				{
					deskPath = Utils.getAppIdFilePath(appid, filepath);
					if(isNative)
						deskPath = Utils.getNativeAppIdFilePath(appid, filepath);
					deskPath=deskPath.replaceAll("//", "/");
					if(!isInsideFolder(appRoot, deskPath))
						continue;
					File f = new File(deskPath);
					if(f.exists()){
						res = FileUtils.deleteFolder(f);
					}
					if(!res)
						break;
					
				}
			}
			
			// The new MANIFEST.data is copied last, even when the loop stopped early on a failed
			// deletion.
			mainFilePath = Utils.getSysFilePath("data/tmp/tmp"+appid, "MANIFEST.data");
			deskPath = Utils.getAppIdFilePath(appid,"MANIFEST.data");
			if(isNative)
				deskPath = Utils.getNativeAppIdFilePath(appid,"MANIFEST.data");
			
			File f = new File(mainFilePath);
			if(f.exists()){
				FileUtils.copyFile(mainFilePath, deskPath);
			}
		}
		else
			res = false;

		// The temp folder is removed whether the patch succeeded or not.
		File fi=new File(tmpforder);
		if(fi.exists()){
			FileUtils.deleteFolder(fi);
		}
		
		return res;
	}

	/**
	 * Resolves both paths to canonical form, which removes .. steps and follows symbolic links,
	 * and accepts the folder itself or anything beneath it. Adding the separator keeps a sibling
	 * such as /a/app2 from matching a base of /a/app. A null argument or an IOException gives
	 * false.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		if (folder == null || path == null)
			return false;
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(base) || target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	
}
