/*
 * Each instance owns one java.util.Timer. The caller sets the public ID, interval and view fields
 * and then calls setTimer, and startTimer schedules a TimerCallback once after the given delay.
 * When it fires on the Timer's background thread, onTimer builds an OnTimerEvent carrying timeID_
 * and hands it to EventManager with the application context. killTimer cancels the Timer and drops
 * it.
 */
package com.welmerex.gaea.client.os;

import android.util.Log;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.OnTimerEvent;
import com.welmerex.gaea.client.html.view.View;

import java.util.TimerTask;

public class TimerInfo {
	private java.util.Timer timer = null;
	/** 定时器ID **/
	public int timeID_;
	/** 定时器周期 **/
	public int timeinterval_;
	/** 定时器所在的View **/
	public View pView_;
	/** 该定时器是否循环 **/
	public boolean isLoop_;
	public TimerInfo()
	{
		if(timer == null){
			timer = new java.util.Timer();
		}
	}
	public void setTimer(){
		// -1 means no timer ID has been set, and startTimer additionally skips ID 0.
		if(timeID_!=-1){
			startTimer(timeID_,timeinterval_);
		}
	}
	/** 停止定时器 */
	private void stopTimer(){
		if (timer!=null) {
			// A cancelled java.util.Timer cannot schedule again, so the reference is dropped as
			// well.
			timer.cancel();
			timer = null;
			Log.i("TimeManager", "=====================" +" stop Timer success");
		}

	}
	/**
	 * 执行定时器脚本
	 */
	private void onTimer(final int timerId){
		OnTimerEvent event = new OnTimerEvent();
		event.timerID_ = timeID_;
		EventManager.getInstance().handleEvent((short) 0, event, GaeaMain.getContext());
	}
	/** 定时器启动 
	 * @param timerId 定时器Id
	 * @param millisec 以毫秒表示的延迟时间*/
	public void startTimer(int timerId,int millisec){
		if(timerId!=0){
			// schedule with only a delay fires once after millisec, and nothing here schedules it
			// again.
			timer.schedule(new TimerCallback(timerId), millisec);
		}
	}
	public void killTimer()
	{
		if (timer != null){
			stopTimer();
		}
	}
	public int getTimerID()
	{
		return timeID_;
	}
	public int getTimeinterval()
	{
		return timeinterval_;
	}
	public View getView()
	{
		return pView_;
	}
	public boolean isLoop() 
	{
		return isLoop_;
	}
	/**定时器回调函数*/
	private class TimerCallback extends TimerTask {
		/**需要绑定定时事件的ID*/
		int timerId_=0;
		/**局部构造函数，初始化定时器*/
		public TimerCallback(int timerId){
			this.timerId_ = timerId;
		}
		@Override
		public void run(){
			// An exception escaping a TimerTask ends the Timer's thread, so it is caught here to
			// keep the Timer running.
			try {
				onTimer(timerId_);
			} catch (Exception e) {
				e.printStackTrace();
			}


		}
	}
}
