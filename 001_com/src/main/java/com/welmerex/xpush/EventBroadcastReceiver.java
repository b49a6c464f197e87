/*
 * Receives the push framework's broadcasts and turns each one into service starts, notifications
 * or page openings. onReceive first loads the isUsePush and isUsePushNightMode flags, either from
 * Global's settings or from the settings XML, and then dispatches on the intent action. Most
 * actions are the app package name joined to a fixed suffix. Notifications posted here carry tap
 * intents that come back to this receiver as the openmessage and pressderecttcppush actions; those
 * branches cancel the notification and open a page through openPage or openDrectPush. Those
 * openers poll on a Handler until a non-welcome activity is on top, then post OpenPageEvent
 * objects to EventManager.
 */
package com.welmerex.xpush;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.core.event.CloseApplicationEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.SendCloseAppMsgEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.PushListActivity;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.html.js.JSPushInfo;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.location.Log;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.ui.WizardSubscribePage;
import com.welmerex.xpush.valueobj.DocInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*=====按照push框架新增的事件接收广播*/
public class EventBroadcastReceiver extends BroadcastReceiver {
	public static final String tag = "EventBroadcastReceiver---";
	/**
	 * Static, so one spinner dialog is shared by every receiver instance between the toshowdialog
	 * and todismissdialog actions; it keeps a reference to the activity or context it was built
	 * on.
	 */
	public static ProgressDialog wait;
	/**
	 * Both flags start false on a new instance and are filled at the start of each onReceive; a
	 * setting that is absent leaves them false.
	 */
	public  boolean isUsePush;  //手机通知设置信息 添加推送
	public  boolean isUsePushNightMode;//手机通知设置信息--是否夜间免打扰
	/**
	 * Cleared only in the openmessage branch after WelcomActivity is launched, so the openPage
	 * poll that follows does not also start PushListActivity.
	 */
	boolean tostart = true;
	/**
	 * Set only in the bomb branch when an activity is on top; the handler callback tests it to
	 * decide whether to dismiss the dialog and show the exit alert, then clears it.
	 */
	private ProgressDialog progress = null;
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Runs first on every broadcast because later branches, such as bomb, read the project
		// name through AppConstant.
		AppConstant.init(context);
		Log.debugMessagePush("xpush---======EventBroadcastReceiver======> onReceive");
		// Kept final so the anonymous Handler callbacks below can start services with the
		// receiving context.
		final Context serviceContext = context;
		
		// When Global has no settings object yet, the flags are read straight from the settings
		// file; otherwise the in-memory settings are used.
		if(Global.getOaSetInfo() == null){
			loadPushSetting(context);
		}else{
			isUsePush = Global.getOaSetInfo().isUsePush;//手机通知设置信息 添加推送
			isUsePushNightMode = Global.getOaSetInfo().isUsePushNightMode;//手机通知设置信息--是否夜间免打扰
		}
	
		// endsWith is called on the composed string, so the custom action matches when it is any
		// trailing part of packageName plus the fixed suffix. For package com.a, both the full
		// com.a.com.welmerex.xpush.startBackgroundService and the bare
		// .com.welmerex.xpush.startBackgroundService match.
		if("android.intent.action.BOOT_COMPLETED".equals(intent.getAction()) ||(context.getApplicationInfo().packageName + ".com.welmerex.xpush.startBackgroundService").endsWith(intent.getAction())){
			/**以下是设置推送服务的开机启动**/
			Services.context = context.getApplicationContext();
		      // init registers event handling and sets up Global before the push services rely on
		      // them.
		      this.init(context );
		      Log.debugMessagePush("xpush---======EventBroadcastReceiver======> onReceivepushBOOT_COMPLETED"); 
		     final Context appContext = context;
		     // The handler is bound to the thread running onReceive. Its callback re-reads the
		     // settings file 30 seconds later, so a change made in that interval is honoured, and
		     // it starts BackgroundService only if pushing is on.
		     Handler handler = new Handler(){
				public void handleMessage(Message msg) {
					loadPushSetting(appContext);
					//手机通知设置信息 添加推送
					if(isUsePush){ 
						Intent i = new Intent(Intent.ACTION_RUN);
						i.setClass(serviceContext, BackgroundService.class);
						i.setAction("osboot");
						serviceContext.startService(i);
					}
			}};
			
			Message msg = new Message();
			
			// The message carries no data; only the delay matters.
			handler.sendMessageDelayed(msg, 30000); //延时30秒启动推送服务

		}
		/**夜间免打扰模式早上7点启动定时器设置*/
		else if((context.getApplicationInfo().packageName + "com.fh.xpush.com.welmerex.timer").equals(intent.getAction()))
		{
			// Calendar.HOUR runs from 0 to 11, so 12 is added for PM to get a 0 to 23 hour. At 11
			// PM, HOUR is 11 and AM_PM is PM, which gives 23.
			Calendar nowtime = Calendar.getInstance();
			int hour = nowtime.get(Calendar.HOUR);
			if (nowtime.get(Calendar.AM_PM) != Calendar.AM) {
				hour += 12;
			}
			// The night window is 23:00 through 06:59. Inside it, with isUsePushNightMode false,
			// the timer re-arms itself one minute ahead instead of starting the TCP service.
			// Outside the window, or with the flag true, TCPPushService starts.
			if(( hour >= 23 || hour <= 6 ) && !isUsePushNightMode )
			{
		    	AlarmManager am; 
				long firstime=SystemClock.elapsedRealtime();
				 // Alarm type 2 is AlarmManager.ELAPSED_REALTIME_WAKEUP, which matches firstime
				 // being measured from SystemClock.elapsedRealtime.
				 int j = 2; 
				 long delaytime = 1*60*1000; //1分钟后再次产生timer事件
				 firstime=firstime+delaytime; 
				Intent pushIntent = new Intent(context,
						EventBroadcastReceiver.class);
				// Uses the same action as this branch, so the alarm is delivered back here and the
				// check repeats each minute until the night window ends.
				pushIntent.setAction(context.getApplicationInfo().packageName + "com.fh.xpush.com.welmerex.timer");
		    	// Request code 0 with no flags gives the same PendingIntent on each re-arm, so
		    	// am.set replaces the pending alarm rather than adding another.
		    	PendingIntent sender = PendingIntent.getBroadcast(context,
						0, pushIntent, 0); 
	    		am=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 
	    		am.set(j, firstime, sender);
	    		Log.debugMessagePush("xpush---====EventBroadcastReceiver==> com.fh.xpush.com.welmerex.timer=isUsePushNightMode="+isUsePushNightMode);
			}else
			{
				Log.debugMessagePush("xpush---EventBroadcastReceiver===> com.fh.xpush.com.welmerex.timer="+isUsePush);		
				 
				Intent i = new Intent(Intent.ACTION_RUN);
				i.setClass(serviceContext, TCPPushService.class);
				i.setAction("osboot");
				// Marks this start with the com.welmerex.timer extra, unlike the network-change
				// start further down, which uses its own extra.
				i.putExtra("com.welmerex.timer", true);
				serviceContext.startService(i);//启动tcp服务
			}
		}
		/**启动读取本地xml配置文件的推送服务**/
		else if((context.getApplicationInfo().packageName + ".com.welmerex.xpush.repeating").endsWith(intent.getAction())){
			// Same 0 to 23 hour derivation as in the timer branch.
			Calendar nowtime = Calendar.getInstance();
			int hour = nowtime.get(Calendar.HOUR);
			if (nowtime.get(Calendar.AM_PM) != Calendar.AM) {
				hour += 12;
			}
			Log.debugMessagePush("xpush----==onReceive=============EventBroadcastReceiver======> com.welmerex.xpush.repeating111\n nowtime=="+hour);
			
			// Within the night window and with the night flag false, BackgroundService is started
			// with relesseWakeLock set. Outside the window, the branch first checks whether
			// BackgroundService already runs.
			if(( hour >= 23 || hour <= 6 ) && !isUsePushNightMode )
			{
				if(isUsePush)
				{
						Intent i = new Intent(Intent.ACTION_RUN);
						i.putExtra("relesseWakeLock", true);
						i.setClass(serviceContext, BackgroundService.class);
						i.setAction("osboot");
						serviceContext.startService(i);
				}
			}
			else{
				Log.debugMessagePush("xpush---======EventBroadcastReceiver======> android.intent.action.USER_PRESENT");	 		 	 
				// 是否启动周期性推送
				ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				// At most 100 running services are inspected.
				List<RunningServiceInfo> sv =am.getRunningServices(100);
				int sz = sv.size();
				boolean service = false;
				for(int i=0;i<sz ;i++){
				RunningServiceInfo rs = sv.get(i);
				// The service field prints in ComponentInfo form, so the class name is found past
				// index 0. Here both the class name and the packageName:push process must match.
				if(rs.service.toString().indexOf("com.welmerex.xpush.BackgroundService")>0 && (context.getApplicationInfo().packageName + ":push").equals(rs.process)){
					 service=true;
				     break;
				  }
				}
					// If the service is not running and pushing is enabled, BackgroundService is
					// started and the method returns. If it is running, or pushing is off,
					// BGForPushService starts, but only when pushing is enabled.
					if(service == false && isUsePush==true)
					{
						Intent i = new Intent(Intent.ACTION_RUN);
						i.setClass(context, BackgroundService.class);
						i.setAction("osboot");
						context.startService(i);
						return; //避免再次启动BGForPushService
					}
					else 
					{
				      	//手机通知设置信息 添加推送
						if(isUsePush)
						{
							Intent ipush = new Intent(Intent.ACTION_RUN);
							ipush.setClass(context, BGForPushService.class);
							context.startService(ipush);
						}
						return; 
					}
			 }   
		}
		else if((context.getApplicationInfo().packageName + ".restartpusherver").endsWith(intent.getAction())){
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningServiceInfo> sv =am.getRunningServices(100);
			int sz = sv.size();
			for(int i=0;i<sz ;i++){
				RunningServiceInfo rs = sv.get(i);
				// Unlike the repeating branch, either the class name or the :push process is
				// enough to select the entry to tear down.
				if(rs.service.toString().indexOf("com.welmerex.xpush.BackgroundService")>0 || (context.getApplicationInfo().packageName + ":push").equals(rs.process)){
					// The TCP URL is cleared before both services are stopped and the process is
					// killed, so the restart below begins without the cached address.
					Services.pushPnsTCPUrl="";
						Intent in = new Intent(Intent.ACTION_RUN);
						in.setClass(context, BackgroundService.class);
						in.setAction("osboot");
						context.stopService(in);
						
						Intent inten = new Intent(Intent.ACTION_RUN);
						inten.setClass(context, TCPPushService.class);
						inten.setAction("osboot");
						context.stopService(inten);
						
						// Only the first matching entry is handled: its pid is killed and the loop
						// breaks.
						android.os.Process.killProcess(rs.pid); 
						 break;
					}
			}
			//手机通知设置信息 添加推送
			if(isUsePush){
				// The restart happens whether or not a running instance was found, provided
				// pushing is enabled.
				Intent restartIntent = new Intent(Intent.ACTION_RUN);
				restartIntent.setClass(context, BackgroundService.class);
				restartIntent.setAction("osboot");
				context.startService(restartIntent);
			}
		}
		else if(intent.getAction().equalsIgnoreCase(Intent.ACTION_USER_PRESENT))//用户解锁，验证进程是否存活
		{
			Log.debugMessagePush("xpush---======EventBroadcastReceiver======> android.intent.action.USER_PRESENT");
			// pushNew records a match in the running-services list, and push records that the
			// packageName:push process is present; both must be true for the service to count as
			// alive.
			boolean pushNew = false;
			boolean push =false;
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningServiceInfo> sv =am.getRunningServices(100);
			List<RunningAppProcessInfo> runningAppProcesses=am.getRunningAppProcesses();
			int sz = sv.size();
			for(int i=0;i<sz ;i++){
			RunningServiceInfo rs = sv.get(i);
			/**
			 * 保留pid和pro的检测
			 */
			if(rs.service.toString().indexOf("com.welmerex.xpush.BackgroundService")>0 || (context.getApplicationInfo().packageName + ":push").equals(rs.process)){
				 pushNew=true;
			     break;
			  }
			}
			if(true==pushNew)
			{
				// The process list is only scanned when the service list matched.
				int cont=runningAppProcesses.size();
				for(int i=0;i<cont;i++){
					RunningAppProcessInfo rp = runningAppProcesses.get(i);
					if(rp.processName.equalsIgnoreCase(context.getApplicationInfo().packageName + ":push"))
					{
						push = true;
						break;
					}
				}
			}
				
			// A start is sent when either check fails, and only when pushing is enabled.
			if(pushNew == false || push==false)//通过以上两种方式进一步判断服务是否存活 若推送进程不存活
			{
				//手机通知设置信息 添加推送
				if(isUsePush){
					Intent i = new Intent(Intent.ACTION_RUN);
					i.setClass(context, BackgroundService.class);
					i.setAction("osboot");
					context.startService(i);
				}
			}
		}
		else if((context.getApplicationInfo().packageName + "com.fh.xpush.openmessage").endsWith(intent.getAction())){
			/*** 进入应用的处理**/
			Log.e("dev@@####===com.fh.xpush.openmessage");
			// The extras choose the target. A docid of 0 or more opens that document, otherwise a
			// maxid of 0 or more opens the stored page, otherwise the push list is shown. Absent
			// extras read as -1.
			Long docid=intent.getLongExtra("docid", -1);
			int maxid=intent.getIntExtra("maxid", -1);
			if(docid>-1)//启动到文档查看页面
			{
				Log.e("dev@@####===com.fh.xpush.openmessage==docid=="+docid);
				// Builds a DocInfo from the title, channel and docid extras and hands it to
				// Services.docShow with the application context.
				DocInfo docInfo=new DocInfo();
				docInfo.title=intent.getStringExtra("title");
				docInfo.channelId=intent.getStringExtra("channel");
				docInfo.docId=intent.getLongExtra("docid", -1);
				Services.docShow.openGaeaFormDoc(docInfo,serviceContext.getApplicationContext());
			}
			else if(maxid>-1)//文档信息，启动到应用窗口
			{
				Log.e("dev@@####===com.fh.xpush.openmessage==maxid=="+maxid);
				final Intent to = intent;
				// Passing -1 cancels the shared notification that showNotification posts under the
				// logo drawable id.
				cancelNotification(-1, serviceContext);
				Handler handler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						openPage(to.getIntExtra("maxid", -1),to.getStringExtra("cookie"));
					}
				};
				// The page is opened 100 ms later through a handler on this thread rather than
				// inside onReceive; maxid and cookie are read from the captured intent.
				handler.sendEmptyMessageDelayed(1, 100);
			}
			else//启动到消息推送列表
			{
				cancelNotification(-1, serviceContext);
				// With no activity on top, the app is launched through WelcomActivity in a new
				// task.
				if(null == GaeaMain.getTopActivity()){ //适用于退出全部应用时的启动及应用未启动时的启动。
					  Intent i = new Intent(Intent.ACTION_MAIN);
				      i.setFlags(i.FLAG_ACTIVITY_NEW_TASK);
				      i.setClass(context.getApplicationContext(), WelcomActivity.class);
				      
				      if(istoConsumerList(false,GaeaMain.getTopActivity()))//有消息到达之后需要第一时间跳转到该页面
				      {
				    	  i.putExtra("showpushlist", true);
				    	  Log.e("dev@@####startActivity===com.fh.xpush.openmessage==showpushlist==");
				    	  context.startActivity(i); 
				    	  return;
				      }else
				      {
				    	  Log.e("dev@@####startActivity else===com.fh.xpush.openmessage==else==");
				    	  context.startActivity(i); 
				    	  // Clearing tostart makes the openPage poll below bring the app forward
				    	  // without also starting PushListActivity.
				    	  this.tostart = false;
				      }	  
				}
				Log.e("dev@@####startActivity openPage===com.fh.xpush.openmessage==openPage==");
				// Reached when the app was already running, or was just launched without the
				// showpushlist extra.
				openPage(serviceContext);
			}

		}
		else if((context.getApplicationInfo().packageName + "com.fh.xpush.derecttcppush").endsWith(intent.getAction())){
	       Log.e("dev@@####===com.fh.xpush.derecttcppush");
	       String drectPushType=intent.getStringExtra("pushmsgtype");
	       String drectPushContent=intent.getStringExtra("pushmsgcontent");
	       final String drectPushID=intent.getStringExtra("drectpushid");
	       // The id string is parsed with -1 as the fallback argument; the resulting int later
	       // serves as both the notification id and the PendingIntent request code.
	       final int pushid=Utils.parseToInt(drectPushID, -1);
	       String titlehead="";
	       String title="";
	       String app="";
	       String immediately="0";
	       String page="";
	       String param="";
           JSONObject json = null;
			// If parsing fails, json stays null and every field keeps its default: empty strings,
			// and immediately set to 0.
			try {
				json = new JSONObject(drectPushContent);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			Bundle data=new Bundle();
          
			if(json != null){
				// Each field is read in its own try block, so one missing key does not discard the
				// others.
				try{
					titlehead=json.getString("titlehead");
				}catch(JSONException e)
				{	
				}
				try{
					title=json.getString("title");
				}catch(JSONException e)
				{
				}
				try{
					app=json.getString("app");
				}catch(JSONException e)
				{			
				}
				try{
					page=json.getString("page");
				}catch(JSONException e)
				{			
				}
				try{
					immediately=json.getString("immediately");
				}catch(JSONException e)
				{			
				}
				try{
					param=json.getString("param");
				
					//解析param参数信息。
					int length = param.length() - 1;
					// param is taken as a wrapped list of wrapped key=value items. The first and
					// last character are stripped from the whole string, then from each item. For
					// {'a=1','b=2'}, the inner text 'a=1','b=2' splits into 'a=1' and 'b=2', which
					// become a to 1 and b to 2.
					String[] paramStr = param.substring(1, length).split(",");// 获取每个字段和value
					HashMap<String, String> jsonMap = new HashMap<String, String>();
					if(paramStr != null){
							for(int i = 0; i < paramStr.length; i++){
								paramStr[i] = paramStr[i].substring(1, paramStr[i].length() - 1);
								// The key ends at the first equals sign and the value takes the
								// rest, so a value may itself contain = signs. An item with no =
								// throws on substring and falls into the catch below.
								String key =paramStr[i].substring(0, paramStr[i].indexOf("="));
								String value = paramStr[i].substring(paramStr[i].indexOf("=") + 1);
								jsonMap.put(key, value);
							}
					}
					// Non-empty titlehead and title are added to the parsed map, and param is
					// replaced by the resulting JSON text. If anything above throws, param keeps
					// the raw string read from the message.
					JSONObject paramJson = new JSONObject(jsonMap);
					if(titlehead != null && titlehead.length()>0){
						paramJson.put("titlehead", titlehead);
					}
					if(title != null && title.length()>0){
						paramJson.put("title", title);
					}
					param = paramJson.toString();

				}catch(JSONException e)
				{			
				}catch(Exception e){			
				}
				
			}
		    // Every string field has a default, so the only value that can be null here is
		    // pushmsgtype, when that extra is missing.
		    data.putString("titlehead", titlehead);
		    data.putString("title", title);
		    data.putString("app", app);
		    data.putString("immediately",immediately);
		    data.putString("page", page);
		    data.putString("pushmsgtype", drectPushType);
		    data.putString("param", param);
		    data.putInt("drectpushid", pushid);
		    
		    // Notify messages only post a notification, launching the app first when immediately
		    // is 1 and no activity is on top. App messages also open the target page at once when
		    // immediately is 1, and then post the notification as well.
		    if(drectPushType!=null && drectPushType.equalsIgnoreCase("Notify"))
			{
				Log.e("dev@@####===com.fh.xpush.derecttcppush==drectPushType=="+drectPushType);				
				 if(null == GaeaMain.getTopActivity() && data.getString("immediately").equalsIgnoreCase("1")){ //适用于退出全部应用时的启动及应用未启动时的启动。					  
					  Intent i = new Intent(Intent.ACTION_MAIN);
				      i.setFlags(i.FLAG_ACTIVITY_NEW_TASK);
				      i.setClass(context.getApplicationContext(), WelcomActivity.class);			      
				      context.startActivity(i);
				} 
			    showDrectPushNotification(data,serviceContext); 
			}
		    else if(drectPushType!=null && drectPushType.equalsIgnoreCase("App"))
		    {
			    if(null == GaeaMain.getTopActivity() && data.getString("immediately").equalsIgnoreCase("1")){ //适用于退出全部应用时的启动及应用未启动时的启动。
					  Intent i = new Intent(Intent.ACTION_MAIN);
				      i.setFlags(i.FLAG_ACTIVITY_NEW_TASK);
				      i.setClass(context.getApplicationContext(), WelcomActivity.class);			      
				      context.startActivity(i);
				} 
			    if(data.getString("immediately").equalsIgnoreCase("1")){
			        Log.e("dev@@####startActivity openPage===com.fh.xpush.derecttcppush==openPage==immediately=="+immediately);
			        openDrectPush(data,serviceContext);   
			    }
         	    showDrectPushNotification(data,serviceContext);
		    }
		
	    }
		else if((context.getApplicationInfo().packageName + "com.fh.xpush.pressderecttcppush").endsWith(intent.getAction())){
		       Log.e("dev@@####===com.fh.xpush.pressderecttcppush");
		       String drectPushType=intent.getStringExtra("pushmsgtype");
		       Bundle data=new Bundle();
		       
		       
		       // These extras come from the tap intent built in showDrectPushNotification; missing
		       // ones get the same defaults as in the derecttcppush branch.
		       String titlehead=intent.getStringExtra("titlehead")==null?"":intent.getStringExtra("titlehead");
		       String title=intent.getStringExtra("title")==null?"":intent.getStringExtra("title");
		       String app=intent.getStringExtra("app")==null?"":intent.getStringExtra("app");
		       String page=intent.getStringExtra("page")==null?"":intent.getStringExtra("page");
		       String immediately=intent.getStringExtra("immediately")==null?"0":intent.getStringExtra("immediately");
		       String param=intent.getStringExtra("param")==null?"":intent.getStringExtra("param");
		       int notifyid=intent.getIntExtra("pushnotifyid", -1);
		    
		       data.putString("titlehead", titlehead);
		       data.putString("title", title);
		       data.putString("app", app);
		       data.putString("immediately",immediately);
		       data.putString("page", page);
		       data.putString("pushmsgtype", drectPushType);
		       data.putString("param", param);
		       // Cancels the exact notification that was tapped, using the id the tap intent
		       // carried.
		       cancelNotification(notifyid,serviceContext);
		      
		    // On tap, Notify only brings the app up when nothing is on top, while App always opens
		    // the target page through openDrectPush, whatever immediately says.
		    if(drectPushType!=null && drectPushType.equalsIgnoreCase("Notify"))
			{
			  Log.e("dev@@####===com.fh.xpush.derecttcppush==pressdrectPushType=="+drectPushType);
			  if(null == GaeaMain.getTopActivity()){ //适用于退出全部应用时的启动及应用未启动时的启动。
					  Intent i = new Intent(Intent.ACTION_MAIN);
				      i.setFlags(i.FLAG_ACTIVITY_NEW_TASK);
				      i.setClass(context.getApplicationContext(), WelcomActivity.class);			      
				      context.startActivity(i);
				} 
			
			}
		    else if(drectPushType!=null && drectPushType.equalsIgnoreCase("App"))
		    {
		     if(null == GaeaMain.getTopActivity()){ //适用于退出全部应用时的启动及应用未启动时的启动。
			     Intent i = new Intent(Intent.ACTION_MAIN);
		         i.setFlags(i.FLAG_ACTIVITY_NEW_TASK);
		         i.setClass(context.getApplicationContext(), WelcomActivity.class);			      
		         context.startActivity(i);
		    	} 
	        Log.e("dev@@####startActivity openPage===com.fh.xpush.pressderecttcppush==openPage==immediately=="+immediately);
	        openDrectPush(data,serviceContext);   
		    }
	
	    }
		else if((context.getApplicationInfo().packageName + "com.fh.xpush.derecttcppush.bomb").endsWith(intent.getAction())){
		/**处理bomb 短信**/
			Log.debugMessagePush("bomb短信收到");
			// The dialog appears only when an activity is on top, and the final alert depends on
			// it too, because the handler checks progress before doing anything.
			Activity activity = GaeaMain.getTopActivity();
			//有activity弹框提示，删除数据
			if(null != activity){
				progress = new ProgressDialog(activity);
				progress.setIcon(Utils.getResourcesIdentifier(context, "R.drawable.exmobi_msgbox_tip")); 
				progress.setTitle(Utils.getResourcesIdentifier(context, "R.string.exmobi_res_msg_tip"));//设置标题
				progress.setMessage(activity.getText(Utils.getResourcesIdentifier(context, "R.string.exmobi_res_msg_deletedata")));//设置消息主体
				progress.setCancelable(false);
				progress.show();
			}
			final Context appContext = context;
			// Created on the onReceive thread, so the callback that dismisses the dialog and shows
			// the alert runs there, not on the deletion thread.
			final Handler handler = new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					if(progress != null){
						progress.dismiss();
						String title = null;
						// The alert names the app in specifiedAppid_ when one is set, and the
						// project name otherwise; its action string script:forceexit is passed to
						// Utils.showAlert.
						if(Global.getGlobal().specifiedAppid_ != null && Global.getGlobal().specifiedAppid_.length() > 0){
							AppDataInfo info = AppManager.getInstance().getAppinfoByAppId(Global.getGlobal().specifiedAppid_);
							title = info.name_;
						}else{
							title = AppConstant.getProjectName(appContext);
						}
						Utils.showAlert(
								UIbase.AlertType.ALERT_INFO,
								appContext.getResources().getString(Utils.getResourcesIdentifier(appContext, "R.string.exmobi_res_msg_tip")), 
								appContext.getResources().getString(Utils.getResourcesIdentifier(appContext, "R.string.exmobi_message_bombexit")) + title, 
								"script:forceexit", null, 0, appContext);
						progress = null;
					}
					return false;
				}
			});
			
			// Deletion runs on a new thread. The data and apps folders under the project directory
			// on the SD card path are each removed if present, and then message 0 is sent to the
			// handler.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					AppConstant.init(appContext);
					Log.debugMessagePush("开始删除数据");
					String path = Global.getmSdCardPath() + System.getProperty("file.separator") +
							AppConstant.getProjectName(appContext) + "/data/";
					File file = new File(path);
					if(file.exists()){
						FileUtils.deleteFolder(file);
					}
					//删除应用
					 path = Global.getmSdCardPath() + System.getProperty("file.separator") +
							AppConstant.getProjectName(appContext) + "/apps/";
					File file1 = new File(path);
					if(file1.exists()){
						FileUtils.deleteFolder(file1);
					}
					
					Log.debugMessagePush("删除数据结束");
					
					//发送退出消息通知
					handler.sendEmptyMessage(0);
				}
			}).start();
		}
		/**
		  * TCPPUSH 网络状态已经改变 
		  */
		else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
		{
			Log.d("TCPPUSH网络状态已经改变");				
				//TCP服务在运行时，通知其网络状态已改变
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Only a TCPPushService that is already running is told of the change; a stopped one
			// is not started here.
			List<RunningServiceInfo> sv =am.getRunningServices(100);
			
			int sz = sv.size();
			boolean service = false;
			for(int i=0;i<sz ;i++){
			RunningServiceInfo rs = sv.get(i);
			if(rs.service.toString().indexOf("com.welmerex.xpush.TCPPushService")>0)
			{
				 service=true;
			     break;
			  }
			}

		//手机通知设置信息 添加推送
			if(isUsePush == true && service){ 
				Intent i = new Intent(Intent.ACTION_RUN);
				i.setClass(serviceContext, TCPPushService.class);
				i.setAction("osboot");
				// The net.change extra distinguishes this connectivity notice from the other
				// osboot starts of the same service.
				i.putExtra("com.welmerex.tcppush.net.change", true);
				serviceContext.startService(i);//启动tcp服务
			}
		}
		else if((context.getApplicationInfo().packageName + "com.fh.xpush.openmessage.deleteall").endsWith(intent.getAction())){
			/*** 删除消息的**/
			final Intent del = intent;
			// Runs on a new thread. The notification is always cancelled, but stored messages are
			// wiped only when the intent has no docid or a negative one.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					cancelNotification(-1, serviceContext);
					if(del.getLongExtra("docid", -1)<0)
					{
						Services.docMng.deleteAllMessage();
					}
				}
			}).start();
			       }
		else if((context.getApplicationInfo().packageName + "com.fh.xpush.tonotification").endsWith(intent.getAction()))
		{
			/**显示消息通知**/
			Bundle data = intent.getExtras();
			// The extras Bundle is passed over whole, so its docid, maxid, title and pushid keys
			// drive the notification.
			showNotification(data,context);
		}
		else if(intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)){
			// On mount the service is always stopped first, then restarted with the same intent
			// only when pushing is enabled.
			Intent i = new Intent(Intent.ACTION_RUN);
			i.setClass(context, BackgroundService.class);
			i.setAction("osboot");
			context.stopService(i);
			
			if(isUsePush == true){ //手机通知设置信息 添加推送

				i.setClass(context, BackgroundService.class);
				i.setAction("osboot");
				context.startService(i);
			}
		}else if(intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)){
			// On unmount the service is stopped and not restarted.
			Intent i = new Intent(Intent.ACTION_RUN);
			i.setClass(context, BackgroundService.class);
			i.setAction("osboot");
			context.stopService(i);
		}else if((context.getApplicationInfo().packageName + "com.fh.xpush.toshowdialog").endsWith(intent.getAction()))
		{
			// The dialog is rebuilt when it is missing or was built on a context other than the
			// current top activity; the old one is dismissed first.
			if(wait == null || !wait.getContext().equals(GaeaMain.getTopActivity())){
				if(wait != null){
					wait.dismiss();
					wait = null;
				}
				// Falls back to the receiver context when no activity is on top, but in that case
				// the dialog is not shown.
				wait = new ProgressDialog(GaeaMain.getTopActivity() != null ? GaeaMain.getTopActivity() : context);
		        wait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		        wait.setCancelable(false);
		        wait.setMessage("请稍等...");
			}
			// Shown only over an activity and only if not already showing, so repeated broadcasts
			// do not stack dialogs.
			if(GaeaMain.getTopActivity() != null && !wait.isShowing()){
				wait.show();
			}
		}else if((context.getApplicationInfo().packageName + "com.fh.xpush.todismissdialog").endsWith(intent.getAction()))
		{
			if(wait != null){
				// dismiss can throw IllegalArgumentException when the dialog's window is no longer
				// attached; the reference is cleared either way.
				try{
					wait.dismiss();
				}catch(IllegalArgumentException ex){
					Log.debugMessagePush("EventBroadcastReceiver---onReceive():"+"line 202,java.lang.IllegalArgumentException!");
				}finally{
					wait = null;
				}
			}
		}
	}

	/**
	 * Reads the settings file located by Utils.getSysFilePath through DomParser. Boolean.valueOf
	 * gives true only for the text true in any letter case, so any other text sets false. A
	 * missing node, or a file that did not parse, leaves the current value untouched.
	 */
	private void loadPushSetting(Context context) {
		String path = Utils.getSysFilePath("sys", "setting.xml");
		DomElement setting = DomParser.parseXmlFile(path,context);
		Log.debugMessagePush("xpush---======loadPushSetting======> onReceive==" + setting);
		if (setting != null) {

			DomElement pushportDom = setting.selectChildNode("isusepush");
			if (pushportDom != null) {
				isUsePush = Boolean.valueOf(pushportDom.getText());
			}
			pushportDom = setting.selectChildNode("isusepushnightmode");
			if (pushportDom != null) {
				isUsePushNightMode = Boolean.valueOf(pushportDom.getText());
			}
			Log.debugMessagePush("xpush---======loadPushSetting======> onReceive==" + isUsePush);
		} 
	}
	
	/**
	 * A non-negative id cancels that exact notification, as used for direct pushes. A negative id
	 * cancels the single notification that showNotification posts under the logo drawable id.
	 */
	public void cancelNotification(int notifyid,Context context)
	{
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		if(notifyid >= 0){
			mNotificationManager.cancel(notifyid);
		}else{
			mNotificationManager.cancel(Utils.getResourcesIdentifier(context, "R.drawable.exmobi_xpush_logo"));
		}
	}
	/**state栏上显示一条消息**/
	public void showNotification(Bundle data,Context context)
	{
		String ns = Context.NOTIFICATION_SERVICE;
		// docid and maxid select the PendingIntent request code: maxid when it is 0 or more,
		// otherwise docid truncated to int, which is -1 when neither is present.
		Long docid=data.getLong("docid", -1);
		int maxid=data.getInt("maxid", -1);
		/**处理 ACK pushId **/
		String pushid=data.getString("pushid");
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		int icon = Utils.getResourcesIdentifier(context, "R.drawable.exmobi_xpush_logo");
		CharSequence tickerText = context.getString(Utils.getResourcesIdentifier(context, "R.string.exmobi_NoticificationMessage"));
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		RemoteViews c = new RemoteViews(context.getPackageName(), Utils.getResourcesIdentifier(context, "R.layout.exmobi_xpushnotification"));
		notification.contentView = c;
		// A tap broadcasts the openmessage action back to this receiver.
		Intent notificationIntent = new Intent(context.getApplicationInfo().packageName + "com.fh.xpush.openmessage");
		if(maxid>-1)
		{
			// maxid is dropped before the extras go onto the tap intent, so a tap reaches the
			// openmessage branch with only the remaining keys, such as docid and title.
			data.remove("maxid");
		}
		notificationIntent.replaceExtras(data);
		PendingIntent contentIntent = PendingIntent.getBroadcast(context,
				(maxid>-1?maxid:docid.intValue()),
				notificationIntent, 0);
		notification.flags=Notification.FLAG_AUTO_CANCEL | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
		notification.contentIntent=contentIntent;

        //ledOnMS用来控制灯多久时间亮一次。
        notification.ledOnMS = 5000;
        //ledARGB：Led的颜色。
        notification.ledARGB = 0x01;
        // init fills Global when its settings are absent, because the switch below dereferences
        // them.
        if(Global.getOaSetInfo() == null){
        	this.init(context);
        }
        
		// pushManner maps to defaults: Ring gives sound, Vibrate gives vibration, RingAndVibrate
		// gives both, and Mute gives lights only. Any other value falls back to sound.
		switch (Global.getOaSetInfo().pushManner) {
		case Ring:
			notification.defaults = Notification.DEFAULT_SOUND;
			break;
		case Vibrate:
			notification.defaults = Notification.DEFAULT_VIBRATE;
			break;
		case RingAndVibrate:
			notification.defaults = Notification.DEFAULT_SOUND
					| Notification.DEFAULT_VIBRATE;
			break;
		case Mute:
			notification.defaults = Notification.DEFAULT_LIGHTS;//帮助手机灯闪烁，节约电量
			break;
		default:
			notification.defaults = Notification.DEFAULT_SOUND;
			break;
		}
		
		// With more than one stored message id, the title becomes a count; three ids, for example,
		// give 您有3条新消息. Otherwise the Bundle's own title is used.
		int []list=Services.docMng.seleteMessageId();
		CharSequence title = "";
		if(list==null || list.length<=1)
		{
			title=data.getCharSequence("title");
		}
		else
		{
			title="您有"+list.length+"条新消息";
		}
		
		notification.setLatestEventInfo(context, title, "", contentIntent);
		// Posted under the logo drawable id, so each call replaces the previous notification
		// instead of adding another.
		mNotificationManager.notify(Utils.getResourcesIdentifier(context, "R.drawable.exmobi_xpush_logo"), notification);
		// After posting, the active page's onpush script is invoked for this pushid.
		onPushCallback(pushid);
	}
	
	/**
	 * Runs only when the main activity is a GaeaAndroid. It takes the active page of the active
	 * window in module 0. If that page has a script engine and a non-empty onpush name, it calls
	 * the function with a JSPushInfo filled from the first stored record whose pushid matches;
	 * with no match or no pushid, the object is passed unfilled. Any exception is logged and
	 * swallowed.
	 */
	public void onPushCallback(String pushid){
		if(GaeaMain.getGaeaAndroidActivyty() instanceof GaeaAndroid){
			WinManagerModule winModule = (WinManagerModule) EventManager.getInstance()
					.getModule(0);
			HtmlPage page = winModule.getActiveWindow().getActivePage();
			try{
				if(page != null && page.js_ != null && page.onpush != null && page.onpush.length() > 0){
					JSPushInfo jsPushInfo = new JSPushInfo();
					if(pushid != null && pushid.length() > 0){
						// Single quotes in the id are doubled, so the value stays inside the
						// quoted literal of the where clause.
						String where = "where pushid='" + pushid.replace("'", "''") + "'";
						ArrayList<DocInfo> pushInfoList = 
								Services.docMng.getPushInfoList(where);
						if(pushInfoList != null && pushInfoList.size() > 0){
							jsPushInfo.pushInfo = pushInfoList.get(0);
						}
					}
					page.js_.callJSFunction(page.onpush, new Object[]{jsPushInfo});
				}
			}catch(Exception e){
				Log.e("EventBroadcastReceiver---onpush(): " + e.getMessage());
			}
		}
	}
	
	/**state栏上显示一条消息**/
	public void showDrectPushNotification(Bundle data,Context context)
	{
		String ns = Context.NOTIFICATION_SERVICE;
		String titlehead = data.getString("titlehead");
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		int icon = Utils.getResourcesIdentifier(context, "R.drawable.exmobi_xpush_logo");
		// Each direct push uses its own id, so several can be shown at once, unlike the shared id
		// in showNotification.
		int notifyId = data.getInt("drectpushid");
		// The ticker falls back to the stock notification string only when titlehead is null.
		CharSequence tickerText = titlehead==null?context.getString(Utils.getResourcesIdentifier(context, "R.string.exmobi_NoticificationMessage")):titlehead;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		RemoteViews c = new RemoteViews(context.getPackageName(), Utils.getResourcesIdentifier(context, "R.layout.exmobi_xpushnotification"));
		notification.contentView = c;
		// A tap broadcasts pressderecttcppush back here, carrying every field plus pushnotifyid so
		// that branch can cancel this notification.
		Intent notificationIntent = new Intent(context.getApplicationInfo().packageName + "com.fh.xpush.pressderecttcppush");
	
		notificationIntent.removeExtra("titlehead");
		notificationIntent.removeExtra("title");
		notificationIntent.removeExtra("app");
		notificationIntent.removeExtra("immediately");
		notificationIntent.removeExtra("page");
		notificationIntent.removeExtra("pushmsgtype");
		notificationIntent.removeExtra("param");
		
		notificationIntent.putExtra("titlehead", data.getString("titlehead"));
		notificationIntent.putExtra("title", data.getString("title"));
		notificationIntent.putExtra("app", data.getString("app"));
		notificationIntent.putExtra("immediately", data.getString("immediately"));
		notificationIntent.putExtra("param", data.getString("param"));
		notificationIntent.putExtra("pushmsgtype", data.getString("pushmsgtype"));
		notificationIntent.putExtra("page", data.getString("page"));
		notificationIntent.putExtra("pushnotifyid", notifyId);
		// Using notifyId as the request code, together with FLAG_UPDATE_CURRENT, keeps a separate
		// PendingIntent per message and refreshes its extras on repost, so a tap delivers that
		// message's own fields.
		PendingIntent contentIntent = PendingIntent.getBroadcast(context,
				notifyId,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT); //解决点击状态栏可区分点击时什么消息或者什么内容
		notification.flags = Notification.FLAG_AUTO_CANCEL | Intent.FLAG_ACTIVITY_NEW_TASK;
		notification.contentIntent = contentIntent;
		
        notification.ledOnMS = 5000;
        notification.ledARGB = 0x01;
		
        if(Global.getOaSetInfo() == null){
        	this.init(context);
        }
		switch (Global.getOaSetInfo().pushManner) {
		case Ring:
			notification.defaults = Notification.DEFAULT_SOUND;
			break;
		case Vibrate:
			notification.defaults = Notification.DEFAULT_VIBRATE;
			break;
		case RingAndVibrate:
			notification.defaults = Notification.DEFAULT_SOUND
					| Notification.DEFAULT_VIBRATE;
			break;
		case Mute:
			notification.defaults = Notification.DEFAULT_LIGHTS;//帮助手机灯闪烁，节约电量
			break;
		default:
			notification.defaults = Notification.DEFAULT_SOUND;
			break;
		}

		CharSequence title =data.getString("title");
		// titlehead is the heading and title the body text.
		notification.setLatestEventInfo(context, titlehead, title, contentIntent);

		mNotificationManager.notify(notifyId, notification);
		
		Log.e("devlog############====" + notifyId);
	}
	
	/**
	 * Called wherever Global's settings may be missing: at boot, and before pushManner is read for
	 * a notification.
	 */
	public void init(Context context)
	{
		Services.initEventHandle();
		Global.getGlobal().init(context, 0, true);
	}
	
	public void initNotification(Context context)
	{
		// Posts one notification per stored DocInfo. Because they share the logo id, each replaces
		// the last and only the final document's notification remains; each post also triggers
		// onPushCallback.
		List<DocInfo> list=Services.docMng.getDocInfoList(" ", -1);
		if(list!=null && list.size()>0)
		{
			for(DocInfo doc:list)
			{
				Bundle data=new Bundle();
				data.putLong("docid", doc.docId);
				data.putCharSequence("title", doc.title);
				data.putCharSequence("channel", doc.channelId);
				showNotification(data,context);
			}
		}
	}
	
	/**
	 * Polls through a Handler on the calling thread. The first run is after 10 ms, then every 500
	 * ms while there is no top activity or it is WelcomActivity. Once a real activity is on top,
	 * its class is restarted with CLEAR_TOP and SINGLE_TOP to bring it forward. If a
	 * PushListActivity already exists in GaeaMain's list, a toast points the user to it unless it
	 * is on top. Otherwise, while tostart holds, PushListActivity starts only when
	 * istoConsumerList returns false.
	 */
	public void openPage(final Context context)
	{
		/**延迟跳转，防止调用OpenPageEvent时activity对象还没有获取**/
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
			  	if(null == GaeaMain.getTopActivity()||GaeaMain.getTopActivity() instanceof WelcomActivity) {
		        	sendEmptyMessageDelayed(0, 500);
		        	return;
		        }else{
		        	Activity acti = GaeaMain.getTopActivity();
		        	if( acti instanceof WelcomActivity){
		        		sendEmptyMessageDelayed(0, 500);
		        		return;
		        	}else{
		        		 Intent it = new Intent(Intent.ACTION_VIEW,null,
		        				 GaeaMain.getTopActivity(), 
		        				 GaeaMain.getTopActivity().getClass());
		        		 it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		        		 context.startActivity(it);
		        		 // Read from the receiver instance when the handler runs, so a tostart
		        		 // cleared in onReceive is seen here.
		        		 boolean tostart = EventBroadcastReceiver.this.tostart;

		           		 for(Activity wind:GaeaMain.getActivitys()){
		           			 if(wind instanceof PushListActivity){
		           				 if(GaeaMain.getTopActivity() instanceof PushListActivity){
		           				 }else{
		           		    		  Toast toast=Toast.makeText(context, "请进入“消息推送”页面查看！", Toast.LENGTH_LONG);
		           		    		  toast.setGravity(Gravity.CENTER, 0, 0);
		           		    		  toast.show(); 
		   	           		 }                   		 
			                   	 return;
		           		 }
		           		 }
		                    if(tostart && !istoConsumerList(true,GaeaMain.getTopActivity())){
		                 	   Intent listIntent = new Intent(GaeaMain.getTopActivity(), PushListActivity.class);
		                 	   GaeaMain.getTopActivity().startActivity(listIntent);
		                    } 
		                    return;                
		        	}
		        
		        }
			}
		};
		handler.sendEmptyMessageDelayed(0, 10);
	}
	/**
	 * Uses the same polling as openPage(Context). Once a real activity is on top, it reads app,
	 * page and param from the Bundle, loads the page file for that app and opens it. An empty app
	 * or page gives a parameter-error toast, and a missing file gives a link-missing toast.
	 */
	public void openDrectPush(Bundle data,final Context context)
	{
		/**延迟跳转，防止调用OpenPageEvent时activity对象还没有获取**/
		 final Bundle datatest = data;
		 final Context to = context;
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
			  	if(null == GaeaMain.getTopActivity()||GaeaMain.getTopActivity() instanceof WelcomActivity) {
		        	sendEmptyMessageDelayed(0, 500);
		        	return;
		        }else{
		        	Activity acti = GaeaMain.getTopActivity();
		        	if( acti instanceof WelcomActivity){
		        		sendEmptyMessageDelayed(0, 500);
		        		return;
		        	}else{
		        		 Intent it = new Intent(Intent.ACTION_VIEW,null,
		        				 GaeaMain.getTopActivity(), 
		        				 GaeaMain.getTopActivity().getClass());
		        		 it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		        		 context.startActivity(it);
		        		 
		                  String appid=datatest.getString("app");
	                      String page=datatest.getString("page");
	                      String pushpageParam = datatest.getString("param");
	                      if(appid!=null && appid.length()>0 && page!=null && page.length()>0)
	                      {
			                      // The file path is derived from the app id and page name; a null
			                      // readFile result means nothing was loaded.
			                      String path=Utils.getAppIdFilePath(appid, page,to);
			                      String xhtml=FileUtils.readFile(path,to);
			                      Log.e("dev@@####startActivity openPage===com.fh.xpush.derecttcppush==openPage=="+path);
			                      Log.e("dev@@####startActivity openPage===com.fh.xpush.derecttcppush==openPage=="+xhtml);
			                      if(xhtml==null)
			                      {
			                    	   Toast.makeText(GaeaMain.getTopActivity(), "链接不存在", Toast.LENGTH_LONG).show();
			                      }
			                      else{
			                    	      OpenPageEvent event = new OpenPageEvent();
			                    	      event.appId_=appid;
			                    	      event.xhtml_=xhtml;
			                    	      if(pushpageParam!=null && pushpageParam.length()>0)
			                    	      {
			                    	    	  // The push param JSON reaches the page as the
			                    	    	  // drectpushparam page parameter.
			                    	    	  event.pageParameters_.put("drectpushparam", pushpageParam);   
			                    	      }
			                    	      event.isNewWindow_=true;
			                    	      event.target_=1;
			                    	      event.winPush_ = "pushidentifier";  //用于客户端排重、释放资源
			                    	      // With the main GaeaAndroid activity present, the event
			                    	      // is normally posted with target 0 in the current
			                    	      // window. When specifiedAppid_ is empty and the target
			                    	      // differs from currentApp_, the current app is closed
			                    	      // first through events posted with targets 3 and 0, and
			                    	      // the page is entered in a new window through
			                    	      // Utils.enterApp.
			                    	      if(GaeaMain.getGaeaAndroidActivyty()  instanceof GaeaAndroid)
			                    		  {
			                    		      event.isNewWindow_=false;
			                    		     //适用于应用窗口已经启动，但有另外一个应用推过来消息UI没有响应的处理（另一个应用的关闭，和新请求的应用的打开）  	
			                    		      if(Global.getGlobal().specifiedAppid_.length() <= 0 
			                    		    		  && !appid.equalsIgnoreCase(Global.getGlobal().currentApp_))
			                    		      {
			                    		    	  WinManagerModule module=(WinManagerModule) EventManager.getInstance().getModule(0);
			                    					
			                    					SendCloseAppMsgEvent CloseAppEvent=new SendCloseAppMsgEvent(Global.getGlobal().currentApp_);
			                    					CloseAppEvent.isNeedSendCloseMsg_=false;
			                    					EventManager.getInstance().postEvent(3, CloseAppEvent, GaeaMain.getContext());
			                    		    	  
			                    					CloseApplicationEvent closeevent = new CloseApplicationEvent();
			                    					closeevent.closeAppIndex_=module.activeWindowIndex_;
			                    					closeevent.isNeedSendCloseMsg_=true;
			                    					EventManager.getInstance().postEvent(0, closeevent, GaeaMain.getContext());
			                    		    	  
			                    		    	  event.isNewWindow_=true;
			                    		    	  Utils.enterApp(event,GaeaMain.getTopActivity());
			                    		      }
			                    		      else
			                    		      {
			                    		         EventManager.getInstance().postEvent(0, event,GaeaMain.getTopActivity()); //传GaeaMain.getTopActivity() 避免应用ID变化，影响到消息推送
			                    		      }
			                    		  }
			                              else{
			                            	  // Without the main activity, the app is entered
			                            	  // directly in a new window.
			                            	  Utils.enterApp(event,GaeaMain.getTopActivity());
			                              }
			                      }
	                      }
	                      else{
	                    	  Toast.makeText(GaeaMain.getTopActivity(), "推送消息参数错误", Toast.LENGTH_LONG).show();            
	                      }
		        	}  
		        }
			}
		};
		handler.sendEmptyMessageDelayed(0, 10);
	}
	public void openPage(int pageid,String cookie)
	{
		// Looks up the stored message by id: element 0 is the app id and element 1 the page
		// markup, and a null result does nothing. The page event is posted only if the app is
		// installed, otherwise a toast shows. Either way, GaeaAndroid is brought forward with
		// CLEAR_TOP and SINGLE_TOP.
		String []result=Services.docMng.seleteMessage(pageid);
		if(result!=null)
		{
            OpenPageEvent event = new OpenPageEvent();
            event.appId_=result[0];
            event.xhtml_=result[1];
            Log.e("dev@@####===com.fh.xpush.openmessage==xhtml_=="+event.xhtml_);
            event.isNewWindow_=false;
            event.target_=1;
            OpenPageEvent gaeaEvent = event;
    		
    		boolean hasapp=true;
    		
    		// isHasApp also unsubscribes the app when it is not installed.
    		hasapp = isHasApp(gaeaEvent.appId_,GaeaMain.getTopActivity());
    		
    		if(hasapp){
    		   EventManager.getInstance().postEvent(0, gaeaEvent, GaeaMain.getTopActivity());
    		}else{
    			Toast.makeText(GaeaMain.getTopActivity(),"应用不存在", Toast.LENGTH_LONG).show();
    		}		
			Intent it = new Intent(Intent.ACTION_VIEW,null,
					GaeaMain.getTopActivity(), GaeaAndroid.class);
			
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			GaeaMain.getTopActivity().startActivity(it);
		}
	}
	/**检测本地是否有该应用id对应的应用**/
	public boolean isHasApp(String appid,Context context)
	{
		// A null or blank id returns false at once, without unsubscribing. A non-blank id that is
		// not found in the local service list triggers aotoUnSubscribes on the top activity before
		// false is returned.
		boolean hasapp = false;
		ArrayList<AppDataInfo> installedAppList = new ArrayList<AppDataInfo>();
		installedAppList =  SrvManager.getLocalServiceList();
		if(appid == null || appid.trim().length() == 0) {
			return hasapp;
		}
		for(int i =0;i<installedAppList.size();i++){
			if(appid.equals(installedAppList.get(i).appid_)){
				hasapp = true;
				break;
			}
		}
		//从数据库中取消订阅
		if(hasapp == false){
			WizardSubscribePage page = new WizardSubscribePage(GaeaMain.getTopActivity());
			page.aotoUnSubscribes(GaeaMain.getTopActivity(), appid);	
		}
		return hasapp;
	}
	/**进入消息推送列表**/
	boolean istoConsumerList(boolean openlist,Context context)
	{
		// Scans the local service list for apps that have a pushfile. Only when openlist is true
		// and the app id equals specifiedAppid_ does it read that push file, post it as a pushlist
		// page event with target 0 and return true. Every other case, including a null list,
		// returns false.
		ArrayList<AppDataInfo> installedAppList = new ArrayList<AppDataInfo>();
		installedAppList =  SrvManager.getLocalServiceList();
		if(installedAppList!=null)
		{
			int count=installedAppList.size();
			for(int i=0;i<count;i++)
			{
				if(installedAppList.get(i).pushfile!=null && installedAppList.get(i).pushfile.length()>0)
				{
					 if(openlist && installedAppList.get(i).appid_.equals(Global.getGlobal().specifiedAppid_)){
		                   OpenPageEvent event = new OpenPageEvent();
		                   event.appId_=installedAppList.get(i).appid_;
		                   event.xhtml_=FileUtils.readTxtFile(installedAppList.get(i).pushfile, new HashMap<String,String>(), context);
		                   event.isNewWindow_=false;
		                   event.target_=1;
		                   event.winType="pushlist";
		                   OpenPageEvent gaeaEvent = event;
		                   EventManager.getInstance().postEvent(0, gaeaEvent,GaeaMain.getTopActivity());
		                   return true;
					 }
					 
				}
			}
			return false;
		}
		return false;
	}
}
