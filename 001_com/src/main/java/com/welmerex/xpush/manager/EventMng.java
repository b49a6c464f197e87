/*
 * Runs the HTTP poll cycle for push and reacts to document-sync requests. Timer id 1, armed by
 * startSync, leads to processPollCheck. That method checks the config, poll enablement, the SD
 * card and the poll interval, then sends a GET to the PNS "/poll" endpoint through the shared
 * ajaxMng. The callback stops BGForPushService on status 200 or 1001. When a 200 response has a
 * body, it starts BackgroundService and passes the body to processPollRsp, which may call
 * docMng.syncDoc. Event 2001 also leads to syncDoc, but re-queues itself every 5 seconds while
 * Services.progressinfolist still has entries.
 */
package com.welmerex.xpush.manager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.xpush.BGForPushService;
import com.welmerex.xpush.BackgroundService;
import com.welmerex.xpush.framework.network.Ajax;
import com.welmerex.xpush.valueobj.ConfigInfo;
import com.welmerex.xpush.valueobj.WebResponse;

import java.io.IOException;
import java.util.LinkedHashMap;

public class EventMng extends Module
{
	/**
	 * Cleared by the poll callback on status 404 or 1001; nothing in this class sets it back to
	 * true.
	 */
	public static boolean isstartpoll=false;
	/**
	 * Passed as the timeout argument of ajaxMng.get for every poll request.
	 */
	private static final int POLL_TIMEOUT = 60000;

	/**
	 * Starts at 0, so the first check passes the interval test.
	 */
	private long lastCheckTimestamp;
	
	EventMng()
	{
	}
	
	@Override
	public int getModuleId()
	{
		// Id 1 equals Services.MODULE_EVENT and this instance's index in Services.modules, which
		// the Services handler uses to route events by arg1.
		return 1;
	}
	
	public void startSync()
	{
		// Arms timer id 1 with a 2000 delay through Module.setTimer; the case-1000 branch below
		// polls only for a TimerEvent with this id.
		setTimer(1,null,2000);
	}
	
	@Override
	public void handleEvent(int srcModule, int eventNo, Object param,Context context)
	{
		switch(eventNo)
		{
		case 1000:
		{
			TimerEvent event = (TimerEvent)param;
			 // A null param or any other timer id falls through without polling.
			 if(event!=null && event.timerId==1)
			 {
			 try {
				   //防止多次进入同步块
				   if(Ajax. isPollConnetted==false){
					   
				   synchronized (this) { 
				// The shared Ajax flag is set before the poll starts, so timer events handled
				// while it stays true skip polling entirely.
				Ajax. isPollConnetted=true;
			     processPollCheck(context);
				}
				   }
				} catch (Exception e) {
					// Exceptions from the poll check are logged and swallowed so the module keeps
					// handling events.
					Log.e("EventMng","process poll check fail "+e);
				}
			 }
			break;
		}
		case 2001:
		{
			com.welmerex.xloc.location.Log.debugMessagePush("xpush---====Services.progressinfolist======msg.what = Module.EVENT_SYNCNOW---");
			
			 // syncDoc runs only when the list is null or empty; otherwise this same event is sent
			 // to this module again after 5000.
			 if(Services.progressinfolist != null && Services.progressinfolist.size()>0){
					com.welmerex.xloc.location.Log.debugMessagePush("xpush---====Services.progressinfolist======msg.what = Module.EVENT_SYNCNOW---"+Services.progressinfolist.size());
				   //仍有下载进度未结束，5秒后再次发送同步事件
				   asendDelay(getModuleId(), 2001, null, 5000);
			   
		}else{
			Services.docMng.syncDoc();
		}
			break;
		}
		default:
			// Any other event number is only logged.
			Log.e("EventMng","Unexpected event "+eventNo);
		}
	}
	
	
	private void processPollCheck(Context context) 
	{
		//1.检查配置项 
		ConfigInfo config;
		try {
			// A failure to read the config silently ends this check.
			config = Services.configMng.getConfig(context);
		} catch (Exception e) {
			return;
		}
		if(config.enablePoll == false)
			return;
		// Polling needs enablePoll true and an available SD card; if either fails, the check ends
		// without touching lastCheckTimestamp.
		if(!Services.envMng.isSdcardAvaible())
			return;
		//2.判断时间间隔
		if(System.currentTimeMillis()-lastCheckTimestamp < config.pollInterval*60*1000)
		{
			// Too soon: pollInterval counts minutes, so a pollInterval of 5 needs a gap of
			// 5*60*1000 = 300000 ms since lastCheckTimestamp.
			lastCheckTimestamp = System.currentTimeMillis();
			return;
		}

		// With no network, BGForPushService is stopped before the request below is issued.
		if(!NetworkUtil.isNetworkAvailable(context.getApplicationContext())){
			com.welmerex.xloc.location.Log.debugMessagePush("xpush============> NetworkAvailable==false");
	     	Intent ipush = new Intent("android.intent.action.RUN");
	    	ipush.setClass(context,BGForPushService.class);
	    	context.stopService(ipush);
		}
		
		//3.发起HTTP请求
		Services.ajaxMng.cancelAll();
		String url = Services.pushPNSUrl+"/poll";
		// Headers come from Common.setCommonHeader; earlier requests held by ajaxMng have just
		// been cancelled.
		LinkedHashMap<String,String> headers = new LinkedHashMap<String,String>();
		Common.setCommonHeader(headers);
		try {
			Services.ajaxMng.get(url, headers, false, new Callback() {
				
				@Override
				public void run(int arg1, int arg2, Object param,Context context) {
					// param is cast to WebResponse. Status 1001 is handled like 404, plus stopping
					// BGForPushService.
					WebResponse rsp = (WebResponse)param;
					if(rsp.statusCode != 200){
						if(rsp.statusCode == 404){
							isstartpoll=false;

						}else if (rsp.statusCode == 1001){
							isstartpoll=false;
				
								Intent ipush = new Intent("android.intent.action.RUN");
								ipush.setClass(context,BGForPushService.class);
								context.stopService(ipush);
						}
						
					}
					else
					{
						// On 200, BGForPushService is stopped whether or not the body has content.
						Intent ipush = new Intent("android.intent.action.RUN");
						ipush.setClass(context,BGForPushService.class);
						context.stopService(ipush);
						if (rsp.bodyLength>0) {
							//有消息，启动后台服务
							Intent i=new Intent("android.intent.action.RUN");
							i.putExtra("acquireWakeLock", "acquireWakeLock");
							i.setClass(context, BackgroundService.class);
							i.setAction("osboot");
							// BackgroundService is started with action osboot and the wake-lock
							// extra only when the OA settings enable push; the body is processed
							// either way.
							boolean usePush = Global.getOaSetInfo().isUsePush;
							if (usePush) {
								context.startService(i);
							}
							
							com.welmerex.xloc.location.Log.debugMessagePush("xpush---============> pollin---processPollRsp"+rsp.bodyLength);            	 			
							processPollRsp(rsp.body);
						}
					}
				}
				
				
			}, POLL_TIMEOUT);
		} catch (IOException e) {
			// A failure to queue the request is only printed.
			e.printStackTrace();
		}
	}
	
	private void processPollRsp(String rspBody)
	{
		// syncDoc runs when the parser reports resultcode "0", or when long-connection mode is on,
		// and the parsed msgid is null or empty; a non-empty msgid skips the sync.
		PollMessageMng pollMessage = new PollMessageMng();
		pollMessage.parserResponse(rspBody,Services.isUdppoll);
		if("0".equals(pollMessage.resultcode)||Services. isUdppoll==true){
			if(pollMessage.msgid==null||pollMessage.msgid.length()<=0){
				
				// Network loss is only logged here; it does not stop the sync.
				if(Services.context != null&&!NetworkUtil.isNetworkAvailable(Services.context.getApplicationContext())){
					com.welmerex.xloc.location.Log.debugMessagePush("xpush============> NetworkAvailable==false");
			     	
				}
				
			Services.docMng.syncDoc();
		
			}
		} 
		
	}
	
    
	
}
