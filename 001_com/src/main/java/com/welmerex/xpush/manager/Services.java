/*
 * Holds the push module's shared static state and manager singletons, and dispatches delayed
 * callbacks and module events on one Android Handler. eventHandler starts null, so initEventHandle
 * must run before delay or any module posts a message. Messages whose what is 1001 carry a
 * Module.DelayEvent whose callback is run. Other messages go to modules[arg1].handleEvent, with
 * arg2 as the source module. Both paths receive the static context.
 */
package com.welmerex.xpush.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welmerex.xpush.valueobj.PushProgressInfo;
import com.welmerex.xpush.valueobj.WebResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Services
{
	public static final String tag ="Services";
	/**
	 * Read when messages are handled, not when they are posted.
	 */
	public static Context context;
	public static Handler eventHandler;
	public static String pushServerVersion;
	public static String pushPNSUrl = "";
	public static String pushPnsTCPUrl ="";
	public static boolean pushSubscribed = false;
	public static boolean isUdppoll=false;//是否是长连接 UDP或者TCP
	public static boolean isBackgroundService=true;//是否是后台service
	public static boolean isSuportTCPPush=false;//是否支持TCP点对点推送

	public static final int MODULE_CONFIG = 0;
	public static final int MODULE_EVENT = 1;
	public static final int MODULE_AJAX = 2;
	/**
	 * Static initialisers run before outside code can assign context, so ConfigMng is constructed
	 * with a null context.
	 */
	public static ConfigMng configMng = new ConfigMng(context);
	public static ChannelMng channelMng = new ChannelMng();
	public static DocMng docMng = new DocMng();
	public static EventMng eventMng = new EventMng();
	public static AjaxMng ajaxMng = new AjaxMng();
	public static EnvMng envMng = new EnvMng();
	public static DocShow docShow = new DocShow();
	public static HashMap<String, Object> sessionData = new HashMap<String, Object>();
	public static boolean needConneted=true; //是否需要重新连接
	
	/**
	 * Indexed by the destination id in msg.arg1; ids of 3 or more are dropped.
	 */
	public static Module[] modules = {
		configMng,
		eventMng,
		ajaxMng,
	};
	
	/**
	 * While it has entries, EventMng and TCPPushEventHandler postpone syncDoc.
	 */
	public static List<PushProgressInfo> progressinfolist=new ArrayList<PushProgressInfo>(); 
	/**
	 * Posts a DelayEvent with what 1001 and arg1 0, which passes the handler's range check, so the
	 * callback runs after delay ms. Throws NullPointerException if initEventHandle has not run.
	 */
	public static void delay(int delay, Callback callback,int arg1,int arg2, Object param)
	{ 
		Message msg = new Message();
		msg.what = 1001;
		msg.arg1 = 0;
		msg.arg2 = 0;
		Module.DelayEvent event = new Module.DelayEvent();
		event.callback = callback;
		event.arg1 = arg1;
		event.arg2 = arg2;
		event.param = param;
		msg.obj = event;
		Services.eventHandler.sendMessageDelayed(msg, delay);
	}
	public static void initEventHandle(){
		if(eventHandler == null)
		{
			// The no-argument Handler binds to the Looper of the calling thread, so
			// initEventHandle must be called on a thread that has one.
			eventHandler = new Handler(){
				@Override
				public void handleMessage(Message msg){
					int dstModule = msg.arg1;
					
					// Only logs: it reports a WebResponse body that contains "doc" anywhere after
					// its first character.
					if(msg.obj instanceof Module.DelayEvent){
						Module.DelayEvent event = (Module.DelayEvent)msg.obj;
						if(event.param instanceof WebResponse){
							WebResponse rsp = (WebResponse)event.param;
							if(rsp.body.indexOf("doc") > 0)
								Log.e(tag,"eventHandler():doc found in body!");
						}
					}
					// Messages whose arg1 is out of range are ignored without any log.
					if(dstModule < modules.length)
					{
						if(msg.what == 1001)
						{
							Module.DelayEvent event = (Module.DelayEvent)msg.obj;
							try {
								// Callback and module exceptions are logged so that one failure
								// does not stop later messages.
								event.callback.run(event.arg1,event.arg2,event.param,context);
							} catch (Exception e) {
								Log.e(tag,"delay callback fail",e);
							}
						}
						else
						{
							try
							{
								modules[dstModule].handleEvent(msg.arg2,msg.what,msg.obj,context);
							}
							catch(Exception e)
							{
								Log.e("xpush", "Services ----module process event fail",e);
							}
						}
					}
				}
			};
		}
	}
}
