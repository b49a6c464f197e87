/*
 * Routes network events from the event manager to three request managers: foreground, background
 * and download. handleEvent picks a handler by event type, and dispatchMessage then picks the
 * manager by event type and command, queues the request and starts sending on that same manager.
 * Requests first pass isUseNetWork, which checks the window manager and keeps a case-insensitive
 * list of app ids that use the network. When the connection fails, processSpecialEvent walks the
 * queued foreground requests to finish or fail them locally, empties all three queues and shows
 * one alert. Dispose events queue root views for a worker thread that disposes them under the
 * shared lock.
 */
package com.welmerex.gaea.client.core.conn;

import android.content.Context;
import android.util.Log;

import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.AlertShowEvent;
import com.welmerex.gaea.client.core.event.CloseHtmlPageEvent;
import com.welmerex.gaea.client.core.event.DisposeEvent;
import com.welmerex.gaea.client.core.event.ErrorLogUpLoadEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.ExitEvent;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.HttpRequestEvent;
import com.welmerex.gaea.client.core.event.LogupLoadReqEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.NormalLogUpLoadEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.QueryFormSubmitStatEvent;
import com.welmerex.gaea.client.core.event.SendCloseAppMsgEvent;
import com.welmerex.gaea.client.core.event.SendHttpReqEvent;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.core.eventemp.EmpReqEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.activity.CustomDialog;
import com.welmerex.gaea.client.html.js.JSFormResponse;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.view.FormView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.manager.HttpReqInfo;
import com.welmerex.gaea.client.nativeapp.event.NativeGetAppCategoryListEvent;
import com.welmerex.gaea.client.nativeapp.event.NativeGetAppListEvent;
import com.welmerex.gaea.client.nativeapp.event.NativeGetOfficeAppListEvent;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * getInstance lazily creates and returns one shared instance, although the constructor is public
 * as well.
 */
public class ConnectModule extends Module {
	public static final String tag = "ConnectModule";
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static ConnectModule httpModuleInstance_;
	/**
	 * Values of SendHttpReqEvent.connectManagerType_ that choose the manager in
	 * handleSendHttpReqEvent; any other value drops the request.
	 */
	public static class ConnectManagerType {
		public static final int DownLoad = 1;
		public static final int BackGround = 2;
		public static final int ForeGround = 3;
	}
	/**
	 * Set when event 49 arrives and cleared again by handleDisconnectEvent.
	 */
	public boolean isConnectFailed_;//连接失败时为true
	public ConnectModule() {
		
	}

	public static ConnectModule getInstance() {
		if (httpModuleInstance_ == null) {
			httpModuleInstance_ = new ConnectModule();
		}
		return httpModuleInstance_;
	}

	
	/**
	 * 是否已发送默认的"查询最新版本信息"请求
	 */
	public boolean isSendDefaultGetClientVersionReq_ = false;
	
	/**
	 * 保护待释放视图队列的锁
	 */
	public byte[] lock = new byte[0];
	
	/**
	 * 连接失败后处理前台请求队列，并提示用户
	 */
	public void processSpecialEvent(final Context context) {
		// Chooses the closing alert: 0 shows the generic connect-fail alert, 1 means a command 5
		// request with action "1" was completed locally, 2 means a local page was opened, and -1
		// means a form fail callback ran. The last request that assigns it wins, so a later form
		// without callbacks resets it to 0.
		int result = 0;
		// Set when the app after a default version query has a res: home URL; it keeps the
		// gosetting script off the alert.
		boolean isGotoSetting = false;
		boolean isNetConn = Utils.checkNetWorkInfoIsConnect(context);
		// 无网络时为403，否则为404
		final int status = isNetConn ? 404 : 403;
		
		String msg = "";
		// The list is read in place by index because the version-query branch looks ahead at entry
		// i + 1.
		ArrayList<HttpReqInfo> urlRequestlist = ForeGroundConnectManager.getInstance().requestList_;
		for (int i = 0; i < urlRequestlist.size(); i++) {
			final HttpReqInfo httpReq = urlRequestlist.get(i);
			
			// For command 5 with action "1", action_ becomes 1 and the request runs its own
			// list-response completion on the openPage handler, not on this thread.
			if(httpReq.command_ == 5 ){
				String action = httpReq.hashMap_.get("action");
				if (action != null && action.equals("1")){
					result = 1;
					httpReq.action_ = 1;
					Utils.openPageHander.post(new Runnable() {
						@Override
						public void run() {
							httpReq.recvSrvmngListRspComplete(context);
						}
					});
					// Blocks this thread for 300 ms after each such post; the queues are cleared
					// only after the whole loop ends.
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}else if(httpReq.command_ == 12 && httpReq.isDefaultQueryLatestClient_){
				if(i + 1 < urlRequestlist.size()){
					HttpReqInfo httpReq2 ;
					httpReq2 = urlRequestlist.get(i + 1);
					if (httpReq2.command_ == 10) {
						httpReq2.command_ = -1;
						msg = Utils.getAppIdFilePath(httpReq2.appId, "config.xml");
						AppDataInfo appDataInfo = Utils.getAppDataInfo(msg, context);
						if (appDataInfo.homeurl_.startsWith("http://")) {
							if (appDataInfo.defaultSrc_.length()>0 && appDataInfo.defaultSrc_.startsWith("res:")) {
								result = 2;
								// substring(4) removes the "res:" prefix, so
								// "res:page/index.xhtml" becomes "page/index.xhtml" before the
								// full path is built.
								msg = Utils.getFileFullPath(httpReq2.appId, appDataInfo.defaultSrc_.substring(4), "", null);
								final OpenPageEvent openPage = new OpenPageEvent();
								openPage.isNewWindow_ = true;
								openPage.appId_ = httpReq2.appId;
								StringBuffer xhtmlsb = new StringBuffer();
								FileUtils.readTxtFile(msg, xhtmlsb);
								openPage.xhtml_ = xhtmlsb.toString();
								Utils.openPageHander.post(new Runnable() {
									@Override
									public void run() {
										// Under GaeaAndroid the page is opened by posting the
										// event to module 0; any other context enters the app
										// directly.
										if (GaeaMain.context_ instanceof GaeaAndroid) {
											EventManager.getInstance().postEvent(0, openPage, context);
										} else {
											Utils.enterApp(openPage,context);						
										}
									}
								});
							}
						} else if (appDataInfo.homeurl_.startsWith("res:")) {
							isGotoSetting = true;
						}
					}
				}
			} else if (httpReq.command_ == 10) {
				msg = Utils.getAppIdFilePath(httpReq.appId, "config.xml");
				AppDataInfo appDataInfo = Utils.getAppDataInfo(msg, context);
				if (!appDataInfo.homeurl_.startsWith("http://")){
					if (appDataInfo.homeurl_.startsWith("res:")){
					}
				}
			} else if (httpReq.command_ == 7 && httpReq.jsFormRsp != null) {
				JSFormResponse jsFormRsp = httpReq.jsFormRsp;
				if (jsFormRsp.getFail() != null || 
					(jsFormRsp.getFailStr() != null && jsFormRsp.getFailStr().length() > 0)) {
					jsFormRsp.setResponseText("");
					jsFormRsp.setStatus(status);
					FormView formView = jsFormRsp.getForm();
					if (jsFormRsp.getFail() != null) {
						if (formView != null) {
							result = -1;
							JScript jsInterpreter = formView.getPage().getJS();
							jsInterpreter.callJSFunction(formView.getFail(), new Object[] {jsFormRsp});
						}
					} else {
						if (formView != null) {
							result = -1;
							JScript jsInterpreter = formView.getPage().getJS();
							jsInterpreter.callJSFunction(formView.getFailStr(), new Object[] {jsFormRsp});
						}
					}
				} else {
					// A form response with neither callback set resets result to 0, even if an
					// earlier request had set it to 1 or 2.
					result = 0;
				}
			}
		}
		
		// All three queues are emptied only after the walk, so the requests inspected above stay
		// readable until here.
		ForeGroundConnectManager.getInstance().clearAllReqs();
		DownLoadConnectManager.getInstance().clearAllReqs();
		BackGroundConnectManager.getInstance().clearAllReqs();
		
		// The script is kept in a field because the dialog's OK listener reads it later. It is
		// "script:gosetting" only when a specified app id is configured and no res: home URL was
		// found.
		if (Global.getGlobal().specifiedAppid_.length() > 0 && !isGotoSetting) {
			script = "script:gosetting";
		} else {
			script = "";
		}
		
		// No network shows the fault alert unless a form callback already reported the failure.
		// Otherwise result 0 shows the connect-fail prompt, result 1 a plain info alert, and
		// result 2 or -1 nothing.
		if (status == 403 && result != -1) {
			// 无网络连接时的提示
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					Utils.showFaultAlert(status, GaeaMain.getContext(), "");
				}
			});
		} else if (result == 0) {
			//以弹出窗口的形式提示连接服务器失败
			if (GaeaMain.context_ instanceof GaeaAndroid) {
				// Under GaeaAndroid the alert event carries the script and is sent to module 0 on
				// the handler. In other contexts the branch below closes ncView_ and shows a
				// CustomDialog whose OK runs the script.
				final AlertShowEvent event = new AlertShowEvent(UIbase.AlertType.ALERT_INFO,
																ResMng.getResString("EXMOBI_RES_MSG_TIP"),
																ResMng.getResString("EXMOBI_RES_MSG_CONNECTFAIL"),
																script, 
																"", 
																null);
				Utils.openPageHander.post(new Runnable() {
					@Override
					public void run() {
						aSend(0,event, context);
					}
				});
			} else {
				Utils.openPageHander.post(new Runnable() {
					@Override
					public void run() {
						WinManagerModule wmg = (WinManagerModule) EventManager.getInstance().getModule(0);
						if (wmg.ncView_ != null) {
							wmg.ncView_.close();
						}
						final CustomDialog dialog = new CustomDialog(GaeaMain.context_, UIbase.AlertType.ALERT_ASK,
								ResMng.getResString("EXMOBI_RES_MSG_CONNECTFAIL"),
								ResMng.getResString("EXMOBI_RES_MSG_TIP"));
						dialog.show();
						dialog.setOkClickListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(android.view.View v) {
								dialog.dismiss();
								// The script field is read at click time, so another
								// processSpecialEvent run before the click changes what executes.
								// An empty script only dismisses the dialog.
								if (script.length() > 0) {
									ExecuteScriptEvent event = new ExecuteScriptEvent();
									event.script_ = script;
									// The script is sent as an ExecuteScriptEvent to module 2.
									EventManager.getInstance().sendEvent((short) 2, event, context);
								}
							}
						});
							
					}
				});
			
			}
		} else if (result == 1){
			// Result 1: the open ncView_ is closed and an info alert without a script is shown.
			Utils.openPageHander.post(new Runnable() {
				
				@Override
				public void run() {
					WinManagerModule wmg = (WinManagerModule) EventManager.getInstance().getModule(0);
					if (wmg.ncView_ != null) {
						wmg.ncView_.close();
					}
					Utils.showSysAlertInfo(UIbase.AlertType.ALERT_INFO, 
							ResMng.getResString("EXMOBI_RES_MSG_CONNECTFAIL"), 
							ResMng.getResString("EXMOBI_RES_MSG_TIP"), "", context);
				}
			});
		}
	}
	
	/**
	 * Assigned only in processSpecialEvent and read by the alert or dialog it posts.
	 */
	private String script;
	
	@Override
	public short getModuleId() {
		return MODULE_CONNECT;
	}

	/**
	 * Routes by event type number. Handlers that are called through return their own result, and
	 * every case that ends with break returns false.
	 */
	@Override
	public boolean handleEvent(EventObj msg, Context context) {
		int msgType = msg.getEventType();
		switch (msgType) {
		case 30:
		case 46:
		case 76:
			return handleHttpReqEvent(msg, context);
		case 29:
			return handleInterruptEvent(msg, context);
		case 1:
			return handleInitEvent();
		case 3:
			return hanldeExitEvent(msg, context);	
		case 39:
			return handleExitAppEvent(msg, context);
		case 80:
		case 81:
		case 102:
		case 103:
		case 104:
			return handleEmpHttpReqEvent(msg, context);
		case 64:
			return handleHttpRequsetEvent(msg,context);
		case 48:
			return handleSendHttpReqEvent(msg,context);
		case 40:
			// Event 40 sends a command 3 request for the fixed home app id to module 3.
			GaeaReqEvent event = new GaeaReqEvent("home_exmobi@welmerex", 3);
			aSend(3,event, context);
			break;
		case 36:
			//关闭页面时通知后台连接管理
			CloseHtmlPageEvent closeEvent = (CloseHtmlPageEvent)msg;
			// Lets the background manager act on the closed page, identified by app id and page
			// identifier.
			BackGroundConnectManager.getInstance().handleClosePageEvent(closeEvent.appid_, closeEvent.htmlPageUniqueIdentifier_);
			break;
		case 24:
			handleDisconnectEvent();
			break;
		case 57:
			return handleDisposeEvent(msg,context);
		case 50:
			// Event 50 drops queued requests on all three managers without any alert.
			ForeGroundConnectManager.getInstance().clearAllReqs();
			DownLoadConnectManager.getInstance().clearAllReqs();
			BackGroundConnectManager.getInstance().clearAllReqs();
			break;
		// Event 49 is the connection-failure path. It marks the failure, closes the initialization
		// map if still open, stops exit commands from being sent, resolves the foreground queue,
		// and then exits the client if an exit of type 1, 2 or 4 was recorded.
		case 49:
			isConnectFailed_=true;
			
			WinManagerModule pWinManagerModule = (WinManagerModule) EventManager.getInstance()
					.getModule(0);
			if(!pWinManagerModule.isCloseInitializationMap())
				pWinManagerModule.closeInitializationMap();
			
			//连接失败后不再给服务器发送退出命令
			sendExitClientCommand = false;
			
			processSpecialEvent(context);
		
			// exitType_ stays -1 until an exit event stores a type, so a failure with no pending
			// exit only shows the alert.
			if (exitType_ == 1 || exitType_ == 4 || exitType_ == 2) {
				EventManager.getInstance().exitClient(context);
				if (exitType_ == 2 || clientPath_.length() <=0) {
					return true;
				}

				return true;
			}
			
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Set to 1 or 4 by hanldeExitEvent; case 49 reads it to finish a pending exit after a failure.
	 */
	public int exitType_ = -1;
	/**
	 * When non-empty, hanldeExitEvent hands this path to processAppUpdateFile during exit.
	 */
	public String clientPath_ = "";
	/**
	 * App ids counted as network users. isUseNetWork adds and removes entries, and
	 * isAnyAppsConnectedSecver clears the list when at most one window is open.
	 */
	private ArrayList<String> useNetWorkAppList_ = new ArrayList(0);
	/**
	 * False by default. When true, an exit sends a command 3 request and delays the actual exit;
	 * case 49 resets it to false.
	 */
	public boolean sendExitClientCommand;
	/**
	 * Takes the app id from each event type and uses command 30 for type 80, 31 for type 81, and
	 * the event's own command for 102 to 104, but only for the isUseNetWork check. An unknown type
	 * keeps the empty app id, which isUseNetWork rejects. It returns true whether or not the event
	 * was dispatched.
	 */
	public boolean handleEmpHttpReqEvent(EventObj msg, Context context) {
		String appid = "";
		int command = -99999;
		
		if (msg.getEventType() == 80) {
			ErrorLogUpLoadEvent event = (ErrorLogUpLoadEvent)msg;
			appid = event.appid_;
			command = 30;
		} else if (msg.getEventType() == 81) {
			NormalLogUpLoadEvent event = (NormalLogUpLoadEvent)msg;
			appid = event.appid_;
			command = 31;
		} else if (msg.getEventType() == 102) {
			NativeGetAppCategoryListEvent event = (NativeGetAppCategoryListEvent)msg;
			appid = event.appid_;
			command = event.command_;
		} else if (msg.getEventType() == 103) {
			NativeGetAppListEvent event = (NativeGetAppListEvent)msg;
			appid = event.appid_;
			command = event.command_;
		} else if (msg.getEventType() == 104) {
			NativeGetOfficeAppListEvent event = (NativeGetOfficeAppListEvent)msg;
			appid = event.appid_;
			command = event.command_;
		}
		
		boolean isUseNetWork = isUseNetWork(appid, command);
		if ( isUseNetWork) {
			dispatchMessage(msg, context);
		} else {
			return true;
		}

		return true;
	}
	
	/**
	 * Forwards straight to dispatchMessage, where type 64 becomes a download request, without the
	 * isUseNetWork check.
	 */
	private boolean handleHttpRequsetEvent(EventObj msg, Context context){
			
		dispatchMessage(msg, context);
		return true;
		
	}
	
	/**
	 * Clears the failure flag, tells each manager to change its connection and drops the stored
	 * cookie.
	 */
	private void handleDisconnectEvent() {
		isConnectFailed_ = false;
		ForeGroundConnectManager.getInstance().changeConnect();
		DownLoadConnectManager.getInstance().changeConnect();
		BackGroundConnectManager.getInstance().changeConnect();
		
		Global.getGlobal().setCookie(null);
		Log.e(tag, "handleDisconnectEvent(): cookie is set to null!");
	}

	/**
	 * Queues the event on the chosen manager and starts sending there. Unknown manager types are
	 * dropped, but the method still returns true.
	 */
	private boolean handleSendHttpReqEvent(EventObj msg, Context context) {
		SendHttpReqEvent event = (SendHttpReqEvent)msg;
		switch (event.connectManagerType_) {
		case ConnectManagerType.DownLoad:
			DownLoadConnectManager.getInstance().handleSendHttpReqEvent(event, context);
			DownLoadConnectManager.getInstance().sendRequest(context);
			break;
		case ConnectManagerType.BackGround:
			BackGroundConnectManager.getInstance().handleSendHttpReqEvent(event, context);
			BackGroundConnectManager.getInstance().sendRequest(context);
			break;
		case ConnectManagerType.ForeGround:
			ForeGroundConnectManager.getInstance().handleSendHttpReqEvent(event, context);
			ForeGroundConnectManager.getInstance().sendRequest(context);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Unless demo mode is on, a missing management IP or a port of zero or less shows the set-IP
	 * alert with the gosetting script and returns false before anything is queued. Type 30 maps to
	 * command 7, type 76 to command 24, and other types keep the GaeaReqEvent's own command.
	 */
	public boolean handleHttpReqEvent(EventObj msg, Context context) {	
		OaSetInfo oaSetInfo = Global.getOaSetInfo();
		String ip =  oaSetInfo.mngIp_; 
		int port =  oaSetInfo.mngPort_;
		if(!Global.getGlobal().isDemo && (ip.length() <= 0 || port<=0)){
  			String msg1 = ResMng.getResString("EXMOBI_RES_MSG_SETIPPORT");
 			String tip = ResMng.getResString("EXMOBI_RES_MSG_TIP");
 			String script = "script:gosetting";
 			AlertShowEvent event = new AlertShowEvent(UIbase.AlertType.ALERT_INFO, 
 					tip, msg1,script, "",null);
 			aSend(0,event, context);
 			return false;
 		}
		
		int command;
		String appid = "";
		if(msg.getEventType() == 30){
			SubmitFormEvent event = (SubmitFormEvent)msg;
			if(Global.getGlobal().breakpointupload_){
				appid = event.datas_.get("appid");
			}
			// Falls back to the event's appId_ when breakpoint upload is off or the datas_ map has
			// no non-empty "appid".
			if(appid == null || appid.length() <= 0){
				appid = event.appId_;
			}
			command = 7;
		}else if(msg.getEventType() == 76){
			QueryFormSubmitStatEvent event = (QueryFormSubmitStatEvent)msg;
			appid = event.params_.get("appid");
			command = 24;
		}else{
			GaeaReqEvent event = (GaeaReqEvent)msg;
			// 从结构体中读出Appid
			appid = event.appId_;
			command = event.command_;
		}
		
		// When isUseNetWork rejects the request, it is dropped silently and true is still
		// returned.
		if (isUseNetWork(appid, command)) {
		/*
		 * 应用启动的特殊处理方案:
		 * 当应用启动时,需要先发送"查询最新版本信息"请求
		 */
		if (!isSendDefaultGetClientVersionReq_
				&& ForeGroundConnectManager.getInstance().getHttpRequestCount() == 0
				&& BackGroundConnectManager.getInstance().getHttpRequestCount() == 0
				&& DownLoadConnectManager.getInstance().getHttpRequestCount() == 0
				&& 22 != command) {
			// The query fires only while all three managers hold no requests and the command is
			// not 22. Setting the flag before dispatching keeps later requests from triggering it
			// again, and dispatching it first queues the command 12 query ahead of msg.
			isSendDefaultGetClientVersionReq_ = true;
			GaeaReqEvent event3 = new GaeaReqEvent(appid, 12);
			event3.isDefaultQueryLatestClient_ = true;
			dispatchMessage(event3, context);
		}
			dispatchMessage(msg, context);}
		return true;
	}
	
	/**
	 * 分发HTTP请求消息
	 * @param msg
	 * @param context
	 */
	public void dispatchMessage(EventObj msg, Context context) {
		int type = msg.getEventType();
		switch (type) {
		case 76:
			ForeGroundConnectManager.getInstance().handleQueryFormSubmitStatEvent(msg);
			ForeGroundConnectManager.getInstance().sendRequest(context);
			break;
		case 30:
			// 表单上传
			SubmitFormEvent sf = (SubmitFormEvent)msg;
			// Submissions with the progress bar hidden go to the background manager; all others go
			// to the foreground manager.
			if (sf.isHideProcessBar) {
				BackGroundConnectManager.getInstance().handleSubmitReqEvent(msg);
				BackGroundConnectManager.getInstance().sendRequest(context);
				break;
			}
			
			ForeGroundConnectManager.getInstance().handleSubmitReqEvent(msg);
			ForeGroundConnectManager.getInstance().sendRequest(context);
			break;
		case 46: {
			GaeaReqEvent event = (GaeaReqEvent)msg;
			
			int command = event.command_;
			// For type 46 the command decides the manager: 4, 5, 12 and 25 go foreground; 3, 10,
			// 14 and 17 go background; 15, 26 and 27 go to download. 6, 8, 9 and 23 depend on
			// flags, and any other command is dropped.
			switch (command) {
			case 4:
			case 5:
			case 12:
			case 25:{
				ForeGroundConnectManager.getInstance().handleGaeaReqEvent(msg);
				ForeGroundConnectManager.getInstance().sendRequest(context);
			}
				break;
				
			case 3:
			case 10:
			case 14:
			case 17:{
				BackGroundConnectManager.getInstance().handleGaeaReqEvent(msg);
				BackGroundConnectManager.getInstance().sendRequest(context);
			}
			break;
			case 6:{
				//图片请求走后台
				if(event.isGetImgReq_){
					BackGroundConnectManager.getInstance().handleGaeaReqEvent(msg);
					BackGroundConnectManager.getInstance().sendRequest(context);
				}else{
					ForeGroundConnectManager.getInstance().handleGaeaReqEvent(msg);
					ForeGroundConnectManager.getInstance().sendRequest(context);
				}
			}
			break;
			case 22:{
				// A fresh request is built that carries only the app id and command 22 and is
				// marked as a default query; no other field of the original event is copied.
				GaeaReqEvent event2 = new GaeaReqEvent(event.appId_, 22);
				event2.isDefaultQueryLatestClient_ = true;
				BackGroundConnectManager.getInstance().handleGaeaReqEvent(event2);
				BackGroundConnectManager.getInstance().sendRequest(context);
			}
			break;
			case 15: 
			case 26: 
			case 27:{
				DownLoadConnectManager.getInstance().handleGaeaReqEvent(msg);
				DownLoadConnectManager.getInstance().sendRequest(context);
			}
			break;
			case 8:
			case 23:
			{
				//显示进度时走前台，否则走后台
				if (event.isShowProgress_) {
					ForeGroundConnectManager.getInstance().handleGaeaReqEvent(msg);
					ForeGroundConnectManager.getInstance().sendRequest(context);
				} else {
					BackGroundConnectManager.getInstance().handleGaeaReqEvent(msg);
					BackGroundConnectManager.getInstance().sendRequest(context);
				}
				
			}
			break;
			case 9:{
				//downLoadType_: 2 前台, 3 后台, 其他走下载通道
				if (event.downLoadType_ == 2) {
					ForeGroundConnectManager.getInstance().handleGaeaReqEvent(msg);
					ForeGroundConnectManager.getInstance().sendRequest(context);
				} else if (event.downLoadType_ == 3){
					BackGroundConnectManager.getInstance().handleGaeaReqEvent(msg);
					BackGroundConnectManager.getInstance().sendRequest(context);
				}
				else {
					DownLoadConnectManager.getInstance().handleGaeaReqEvent(msg);
					DownLoadConnectManager.getInstance().sendRequest(context);
				}
			}
			break;
			default:
			break;
			}

			break;
		}
		case 64:
		{
			HttpRequestEvent event = (HttpRequestEvent)msg;
			// The HttpRequestEvent becomes a command 18 request: headers go to hashMap_, severUrl_
			// to url_, body_ to data_, and the callback, page, dialog and parameter fields are
			// copied as they are.
			GaeaReqEvent eventreq = new GaeaReqEvent(event.appid_, 18);
			eventreq.hashMap_ = event.httpHeader_;
			eventreq.url_ = event.severUrl_;
			eventreq.appId_ = event.appid_;
			eventreq.htmlPageUniqueIdentifier_ = event.htmlPageUniqueIdentifier_;
			eventreq.lParam_ = event.lParam_;
			eventreq.wParam_ = event.wParam_;
			eventreq.apn_ = event.apn_;
			eventreq.data_ = event.body_;
			eventreq.srcModule_ = event.srcModule_;
			eventreq.dlgid_ = event.dlgid_;
			eventreq.showNCViewType_ = event.showNCViewType_;
			eventreq.pCallBack_ = event.pCallBack_;
			DownLoadConnectManager.getInstance().handleGaeaReqEvent(eventreq);
			DownLoadConnectManager.getInstance().sendRequest(context);
		}
			break;
		case 102:
		{
			NativeGetAppCategoryListEvent event =  (NativeGetAppCategoryListEvent)msg;
			// The category list goes through the background manager. The app and office lists
			// below go foreground, and only the app list also copies categoryType.
			EmpReqEvent eventreq = new EmpReqEvent(event.appid_, event.command_);
			eventreq.requestData = event.requestData;
			BackGroundConnectManager.getInstance().handleNativeAppReqEvent(eventreq);
			BackGroundConnectManager.getInstance().sendRequest(context);
		}
			break;
		case 103:
		{
			NativeGetAppListEvent event =  (NativeGetAppListEvent)msg;
			EmpReqEvent eventreq = new EmpReqEvent(event.appid_, event.command_);
			eventreq.requestData = event.requestData;
			eventreq.categoryType = event.categoryType;
			ForeGroundConnectManager.getInstance().handleNativeAppReqEvent(eventreq);
			ForeGroundConnectManager.getInstance().sendRequest(context);
		}
			break;
		case 104:
		{
			NativeGetOfficeAppListEvent event =  (NativeGetOfficeAppListEvent)msg;
			EmpReqEvent eventreq = new EmpReqEvent(event.appid_, event.command_);
			eventreq.requestData = event.requestData;
			ForeGroundConnectManager.getInstance().handleNativeAppReqEvent(eventreq);
			ForeGroundConnectManager.getInstance().sendRequest(context);
		}
		break;
		case 80:{
			ErrorLogUpLoadEvent event =  (ErrorLogUpLoadEvent)msg;
			int command_ = event.command_;
			LogupLoadReqEvent logUpLoadEvent;
			// Error and normal logs are both uploaded as LogupLoadReqEvent with progress off on
			// the background manager, using the event's own command_ and not the 30/31 used for
			// the network check.
			logUpLoadEvent = new LogupLoadReqEvent(event.appid_, command_);
			logUpLoadEvent.isShowProgress_ = false;
			logUpLoadEvent.requestData = event.requestData;
			BackGroundConnectManager.getInstance().handleEmpReqEvent(logUpLoadEvent);
			BackGroundConnectManager.getInstance().sendRequest(context);
		}
			break;
		case 81:{
			NormalLogUpLoadEvent event =  (NormalLogUpLoadEvent)msg;
			int command_ = event.command_;
			LogupLoadReqEvent logUpLoadEvent;
			logUpLoadEvent = new LogupLoadReqEvent(event.appid_, command_);
			logUpLoadEvent.isShowProgress_ = false;
			logUpLoadEvent.requestData = event.requestData;
			BackGroundConnectManager.getInstance().handleEmpReqEvent(logUpLoadEvent);
			BackGroundConnectManager.getInstance().sendRequest(context);
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * A null or empty app id returns false, and the fixed home app id returns true with no
	 * bookkeeping. Otherwise the window manager must report network use. Command 14 removes the
	 * app and returns true only if it was listed, command 10 passes without touching the list, and
	 * any other command adds the app once. Example: app "a" sends command 6 and is added; its
	 * first command 14 removes it and returns true, and a second command 14 returns false.
	 */
	public boolean isUseNetWork (String appid, int command){
		if(appid != null && appid.length() > 0 ){
			if(appid.equalsIgnoreCase("home_exmobi@welmerex")){
				return true;
			}
		}else{
			return false;
		}
		// Every path that reaches the final return leaves this true.
		boolean isAllowUseNetWork = true;
		WinManagerModule pWinManagerModule = (WinManagerModule) EventManager.getInstance()
				.getModule(0);
		boolean isUse = pWinManagerModule.isAppUseNetWork(appid,GaeaMain.getContext());
		if (!isUse) {
			return false;
		}
		if(command == 14){
			//应用关闭时，从使用网络的应用列表中移除
			boolean isOtherApp = false;
			for(int i=0; i<useNetWorkAppList_.size(); i++){
				String AppId = useNetWorkAppList_.get(i);
				if(AppId.equalsIgnoreCase(appid)){
					isOtherApp = true;
					useNetWorkAppList_.remove(i);
					break;
				}
			}
			
			if(!isOtherApp){
				return false;
			}else{
				isAllowUseNetWork = true;
			}
		}else if(command != 10){
			boolean isOtherApp = false;
			int size = useNetWorkAppList_.size();
			for(int i=0; i< size; i++){
				String AppId = useNetWorkAppList_.get(i);
				if(AppId.equalsIgnoreCase(appid)){
					isOtherApp = true;
					break;
				}
			}
			
			if(!isOtherApp){
				useNetWorkAppList_.add(appid);
			}
			
			isAllowUseNetWork = true;
		}
		
		return isAllowUseNetWork;
	}
	
	/**
	 * The queue is created on first use with room for 20 views; LinkedBlockingQueue.add throws
	 * IllegalStateException when it is full. A null rootView is skipped, but the worker is still
	 * started. The method always returns false.
	 */
	public boolean handleDisposeEvent(EventObj msg, Context context) {
		if (queneviewList_ == null) {
			queneviewList_ = new LinkedBlockingQueue<View>(20);
		}
		
		DisposeEvent event = (DisposeEvent)msg;
		
		// Uses the same lock the worker holds while it polls and disposes, so an add waits for any
		// dispose that is in progress.
		synchronized (lock) {
			if (event.rootView != null) {
				queneviewList_.add(event.rootView);
			}
		}
		
		// A new worker starts only after the previous one has cleared isRunThread_ on finding the
		// queue empty.
		if (!isRunThread_) {
			hThread_ = new TaskThread();
			isRunThread_ = true;
			hThread_.start();
		}
		return false;
	}
	
	/**
	 * Null until the first dispose event arrives.
	 */
	public LinkedBlockingQueue<View> queneviewList_;
	private boolean isRunThread_;
	public TaskThread hThread_;
	/**
	 * Calling each getInstance makes sure all three managers exist before requests arrive.
	 */
	public boolean handleInitEvent() {
		DownLoadConnectManager.getInstance();
		BackGroundConnectManager.getInstance();
		ForeGroundConnectManager.getInstance();
		return false;
	}

	/**
	 * Types 1 and 4 record exitType_. With sendExitClientCommand set, a command 3 request for the
	 * home app id is queued in the background and exitClient runs 3000 ms later on the handler,
	 * while clientPath_ is processed at once and false is returned. Otherwise the client exits
	 * immediately and true is returned. Type 6 returns true without acting, and other types return
	 * false.
	 */
	public boolean hanldeExitEvent(EventObj msg, final Context context) {
		ExitEvent Event = (ExitEvent)msg;
		switch (Event.exitType_) {
		case 1:
		case 4:
			exitType_ = Event.exitType_;
			if (sendExitClientCommand) {
				final GaeaReqEvent ExitEvent = new GaeaReqEvent("home_exmobi@welmerex", 3);
				BackGroundConnectManager.getInstance().handleGaeaReqEvent(ExitEvent);
				BackGroundConnectManager.getInstance().sendRequest(context);
				Utils.openPageHander.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						EventManager.getInstance().exitClient(context);
						
					}
				}, 3000);
				
				if (clientPath_.length() > 0) {
					Utils.processAppUpdateFile(clientPath_);
				}
				return false;
			}
			
			EventManager.getInstance().exitClient(context);
			return true;
		case 6:
			return true;
		default:
			break;
		}
		return false;
	}

		/**
		 * getTransactionID returns the current value, then increments it and wraps to 0 on
		 * reaching 2000000000, so ids run from 0 to 1999999999. For example, the call that returns
		 * 1999999999 leaves the next value at 0.
		 */
		private  int transactionID_ = 0;
		public int getTransactionID() {
			int id = transactionID_;
			transactionID_++;
			if (transactionID_ >= 2000000000){
				transactionID_ = 0;
			}
			return id;
		}

	/**
	 * Each manager handles the closing app first. If requested, a command 14 close message follows
	 * with an empty page id, dlgid -1 and source module 0, sent to module 3. Its URL is the BCS
	 * server URL, or the management server URL when that is null or blank. The method always
	 * returns true.
	 */
	public boolean handleExitAppEvent(EventObj msg, Context context) {
		SendCloseAppMsgEvent event = (SendCloseAppMsgEvent)msg;
		String closeAppId_ = event.appid_;
		ForeGroundConnectManager.getInstance().handleExitAppEvent(closeAppId_,context);
		DownLoadConnectManager.getInstance().handleExitAppEvent(closeAppId_,context);
		BackGroundConnectManager.getInstance().handleExitAppEvent(closeAppId_,context);
		
		if (event.isNeedSendCloseMsg_) {
			GaeaReqEvent event_ = new GaeaReqEvent(closeAppId_, 14);
			event_.hashMap_ = new LinkeHashMap();
			event_.dlgid_ = -1;
			event_.srcModule_ = 0;
			event_.isGetImgReq_ = false;
			event_.htmlPageUniqueIdentifier_ = "";
			event_.url_ = Global.getGlobal().getBcsServerUrl();
			if (event_.url_ == null || event_.url_.trim().length() <= 0) {
				event_.url_ = Global.getGlobal().getMngServerUrl();
			}
			aSend(3,event_, context);
		}
		return true;
	}
	
	public boolean handleInterruptEvent(EventObj msg, Context context) {
		if (ForeGroundConnectManager.getInstance() != null ) {
			// The foreground manager is tried first, and the download manager only when the
			// foreground one does not handle the event; true means one of them handled it.
			if(ForeGroundConnectManager.getInstance().handleInterruptEvent(msg,context)
					||(DownLoadConnectManager.getInstance()!= null
							&& DownLoadConnectManager.getInstance().handleInterruptEvent(msg,context))){
				return true;
			}
		} else {
			if (DownLoadConnectManager.getInstance() != null) {
				if (DownLoadConnectManager.getInstance().handleInterruptEvent(msg,context)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	//释放窗口过程中，如果当前还有别的窗口使用了互联网连接 则不能关闭互联网连接
	/**
	 * 检查是否有应用使用了网络
	 * ，若没有应用使用者返回false，若有app使用，返回true
	 */
	public boolean isAnyAppsConnectedSecver(){
		WinManagerModule pWinManagerModule = (WinManagerModule) EventManager.getInstance().getModule(0);
		if(pWinManagerModule.getWindowsCount() <= 1){
			useNetWorkAppList_.clear();
		}
		if(useNetWorkAppList_.size() <= 0){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * The worker disposes one queued view per loop pass while holding the lock. It stops when the
	 * queue is empty or when any exception is thrown, clearing isRunThread_ so that the next
	 * dispose event starts a new worker.
	 */
	class TaskThread extends Thread {
		public TaskThread() {
		}

		public void run() {
			while (isRunThread_) {
				try {
					synchronized (lock) {
						if (queneviewList_.peek() != null) {
							View rootView_ = queneviewList_.poll();
							rootView_.dispose();
							rootView_ = null;
						} else {
							isRunThread_ = false;
						}
					}
				} catch (Exception e) {
					isRunThread_ = false;
				}
			}
		}
	}

}
