/*
 * Singleton Handler that drives the direct TCP push channel from alarm ticks; mContext must be set
 * before the first message. Each EVENT_CHECK_MSG carries a held wake lock. It runs
 * handleTimerCheck, then releases the lock and re-arms the alarm for TIMER_INTERVAL. The check
 * builds the connection when absent, reads every available frame, acknowledges and broadcasts
 * direct pushes, and drops the link once the server stays silent past mShouldReceiveMsgTimestamp.
 * A P frame without three parts schedules EVENT_GET_PUSHLIST, which calls docMng.syncDoc when no
 * download is pending.
 */
package com.welmerex.xpush.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xpush.EventBroadcastReceiver;

import java.io.IOException;
import java.util.ArrayList;

public class TCPPushEventHandler extends Handler {
	public static final int EVENT_CHECK_MSG = 1;

	public static final int EVENT_CONNECTION_RESET = 2;//连接重置
	
	public final static int EVENT_GET_PUSHLIST = 3;
	
	/**
	 * Wall-clock deadline in ms. It is set to connect time plus RETRY_LOGIN_INTERVAL, moved
	 * forward by A, L and P frames, and zeroed when the network is lost.
	 */
	private long mShouldReceiveMsgTimestamp = 0;//超过该时间未收到服务器消息则重新连接

	private TCPPushConnection mConnection;
	/**
	 * In seconds; replaced by the server's value plus 30 on A and L frames, and used to extend the
	 * deadline on P frames.
	 */
	private int reLoginTime=2*60;//默认2分钟没收到东西 重新登陆

	private TCPPushEventHandler() {
	}

	public Context mContext;

	/**
	 * Created at class load, so it binds to the Looper of the thread that first loads this class.
	 */
	public static TCPPushEventHandler gInstance = new TCPPushEventHandler();
	
	/**
	 * Cleared at the start of each read batch, so duplicate ids are filtered only within one
	 * batch.
	 */
	private ArrayList<String> pushIdList=new ArrayList<String>();//点对点推送id 去重相同的

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case TCPPushEventHandler.EVENT_CHECK_MSG:
			// The finally block releases the lock and sets the next alarm, so the cycle continues
			// even when the check throws.
			PowerManager.WakeLock wakelock = (PowerManager.WakeLock) msg.obj;
			try {
				handleTimerCheck();
			} catch (Exception e) {
				Log.e("TCPPush", "fail", e);
			} finally {
				wakelock.release();
				setTimer(mContext, TCPPushConfig.TIMER_INTERVAL);
			}
			break;
		case TCPPushEventHandler.EVENT_CONNECTION_RESET:
			handleConnectionReset();
			break;
		case TCPPushEventHandler.EVENT_GET_PUSHLIST:
			synchronized (this) {
				// Network loss is only logged. If missing, the Services handler is created with
				// this context before syncDoc runs.
				if(Services.context != null&&!NetworkUtil.isNetworkAvailable(Services.context.getApplicationContext())){
					com.welmerex.xloc.location.Log.debugMessagePush("xpush============> NetworkAvailable==false");
			     	
				}
				if (Services.eventHandler == null) {
					Services.context = mContext;
					Services.initEventHandle();
				}
				// While downloads are pending, the request is retried every 6000 ms instead of
				// syncing.
				if (Services.progressinfolist != null && Services.progressinfolist.size() > 0) {
					int timerLen=6000;
					sendEmptyMessageDelayed(EVENT_GET_PUSHLIST, timerLen);
					com.welmerex.xloc.location.Log.debugMessagePush("xpush==Delayed="+timerLen+"ms==>TCPPushEventHandler.EVENT_GET_PUSHLIST");
				}else{
					Services.docMng.syncDoc();
				}
			}
			break;
		default:
			super.handleMessage(msg);
		}

	}

	public void handleTimerCheck() {
		// Zeroing the deadline means an existing connection is dropped on the first later tick
		// that has network but no waiting data.
		if (!NetworkUtil.isNetworkAvailable(mContext)){
			// network connection status switch
			mShouldReceiveMsgTimestamp = 0;
			Log.e("TCPPush", "NetworkAvailable===false.");
		}else {
			if (mConnection == null) {
				mConnection = new TCPPushConnection(this);
			    // If the connection fails, the field returns to null and the next tick retries.
			    if (!mConnection.buildConnection(mContext)){
			    	 mConnection = null;
			    	 return;	
			    }
				// A new connection has 600000 ms (10 minutes) to hear from the server.
				mShouldReceiveMsgTimestamp = System.currentTimeMillis()+ TCPPushConfig.RETRY_LOGIN_INTERVAL;
			}
		try {
			// For example, with a deadline of T+600000, a tick at T+610000 with no bytes waiting
			// releases the connection, and the following tick reconnects.
			if (mConnection.mInputStream.available() == 0) {
				com.welmerex.xloc.location.Log.debugMessagePush("TCPPushcurrentTime()=="+System.currentTimeMillis()+"==No msg form server relogin time=="+mShouldReceiveMsgTimestamp);
				if (System.currentTimeMillis() > mShouldReceiveMsgTimestamp) {
					com.welmerex.xloc.location.Log.debugMessagePush("TCPPushNo msg received from server, connection maybe reset.");
					mConnection.release();
					mConnection = null;
				}
			} else {
				boolean isHasSameMsg=false;
				pushIdList.clear();
				do {
					String[] line = mConnection.receiveMsg();	
				// P payloads are split on "##". Fewer than three parts asks for the list, queued
				// once per batch; exactly three are content, id and type of a direct push.
				if(line[1].equalsIgnoreCase("P")&&line[0].length()>0){
					String[] inputLine=line[0].split("##");
					if(inputLine.length<3&&!isHasSameMsg){
						isHasSameMsg=true;
						sendEmptyMessage(EVENT_GET_PUSHLIST);
						com.welmerex.xloc.location.Log.debugMessagePush("TCPPushTCPPushEventHandler.EVENT_GET_PUSHLIST");
					}else if(inputLine.length==3){
					boolean isHasDrectPush=false;
					String pushMsgContent=inputLine[0];
					String pushMsgID=inputLine[1];
					String pushMsgType=inputLine[2];
					// A repeated id hits continue, which jumps to the loop condition and skips the
					// deadline update below.
					for(int j=0;j<pushIdList.size();j++){
						if(pushMsgID.equals(pushIdList.get(j))){
							isHasDrectPush=true;
							break;
						}
					}
					if(isHasDrectPush){
						continue;
					}
					pushIdList.add(pushMsgID);
				    // The broadcast follows only a successful acknowledgement; a failed one still
				    // leaves the id recorded for this batch.
				    if(mConnection!= null&&mConnection.MessageConfirm(pushMsgID)){
				    	if(pushMsgType.equalsIgnoreCase("Notify")||pushMsgType.equalsIgnoreCase("App")){
				    		// The action is the package name plus a fixed suffix and is limited to
				    		// this package; bomb sends a bare broadcast with its own suffix.
				    		Intent derectPushIntent = new Intent(mContext.getApplicationInfo().packageName+"com.fh.xpush.derecttcppush");
				    		derectPushIntent.putExtra("pushmsgtype", pushMsgType);
				    		derectPushIntent.putExtra("pushmsgcontent", pushMsgContent);
				    		derectPushIntent.putExtra("drectpushid", pushMsgID);
				    		derectPushIntent.setPackage(mContext.getPackageName());
				    		mContext.sendBroadcast(derectPushIntent);//发送业务
				    	}
				    	if(pushMsgType.equalsIgnoreCase("bomb")){
				    		Intent derectPushIntent = new Intent(mContext.getApplicationInfo().packageName+"com.fh.xpush.derecttcppush.bomb");
				    		mContext.sendBroadcast(derectPushIntent);//发送业务
				    	}
				    }
					
				   }
				}
				if((line[1].equalsIgnoreCase("A")||line[1].equalsIgnoreCase("L"))&&line[0].length()>0){
					// The interval follows one leading character. For example, "x240" gives 240+30
					// = 270 s, so the deadline becomes now+270000 ms.
					reLoginTime=Utils.parseToInt(line[0].substring(1),5*60);//服务器下发的重新登录间隔(秒)，默认300
					reLoginTime+=30;//另加30秒余量
					mShouldReceiveMsgTimestamp = 0;
					mShouldReceiveMsgTimestamp = System.currentTimeMillis()+ reLoginTime*1000;
				}
				// Every accepted P frame extends the deadline by reLoginTime seconds.
				if(line[1].equalsIgnoreCase("P")&&line[0].length()>0){
					mShouldReceiveMsgTimestamp = 0;
					mShouldReceiveMsgTimestamp = System.currentTimeMillis()+ reLoginTime*1000;
				}
				} while (mConnection.mInputStream.available() > 0);
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch(IOException e){
			//SocketTimeoutException是IOException
			com.welmerex.xloc.location.Log.debugMessagePush("TCPPushNo msg received from server, connection maybe reset..");
			// An I/O failure, including a read timeout, drops the connection so the next tick
			// rebuilds it.
			mConnection.release();
			mConnection = null;
			e.printStackTrace();
		}
		}
	}

	public void handleConnectionReset() {
		com.welmerex.xloc.location.Log.debugMessagePush("TCPPushConnection reset.");
		// Only forgets the object, because the connection has already released its socket before
		// sending this message.
		mConnection = null;
	}

	/**
	 * 设置定时器
	 */
	public void setTimer(Context mContext, int interval) {
		// Sets a single wake-up alarm, not a repeating one, that broadcasts the timer action to
		// EventBroadcastReceiver after interval ms of elapsed realtime. Request code 0 with the
		// same intent makes each call replace the pending alarm.
		Intent intent = new Intent(mContext, EventBroadcastReceiver.class); 
		intent.setAction(mContext.getApplicationInfo().packageName+ "com.fh.xpush.com.welmerex.timer");
		PendingIntent sender = PendingIntent.getBroadcast(mContext, 0,intent, 0);
		long firstime = SystemClock.elapsedRealtime();
		long delaytime = interval;

		Global.getGlobal();
		// Global is initialised with this context when it is not yet ready.
		if(!Global.is_ready_)
   	   {
   		  Global.getGlobal().init(mContext, 0, true);
   	   }
		
		AlarmManager am = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime + delaytime, sender);
		com.welmerex.xloc.location.Log.debugMessagePush("TCPPush---Context.ALARM_SERVICE set...");
	}
}
