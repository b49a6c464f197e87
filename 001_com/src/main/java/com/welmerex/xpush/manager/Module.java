package com.welmerex.xpush.manager;

import android.content.Context;
import android.os.Message;

/**
 * A module of the push service. Events reach it through Services.eventHandler: Message.what is
 * the event number, arg1 the destination module index, arg2 the source, obj the parameter.
 */
public abstract class Module
{
	/** Event number of a fired timer; its parameter is a TimerEvent. */
	public static final int EVENT_TIMER = 1000;

	/** Event number of a delayed callback; its parameter is a DelayEvent. */
	public static final int EVENT_DELAY = 1001;

	/** Index of this module in Services.modules. */
	public abstract int getModuleId();

	public abstract void handleEvent(int srcModule, int eventNo, Object param, Context context);

	/**
	 * After delay ms this module gets event 1000 with a TimerEvent holding timerId and param.
	 */
	public void setTimer(int timerId, Object param, int delay)
	{
		TimerEvent event = new TimerEvent();
		event.timerId = timerId;
		event.param = param;
		asendDelay(getModuleId(), EVENT_TIMER, event, delay);
	}

	/**
	 * Sends event eventNo with param to module dstModule after delay ms.
	 */
	public void asendDelay(int dstModule, int eventNo, Object param, int delay)
	{
		Message msg = Message.obtain();
		msg.what = eventNo;
		msg.arg1 = dstModule;
		msg.arg2 = getModuleId();
		msg.obj = param;
		Services.eventHandler.sendMessageDelayed(msg, delay);
	}

	public static class DelayEvent
	{
		public Callback callback;
		public int arg1;
		public int arg2;
		public Object param;
	}

	public static class TimerEvent
	{
		public int timerId;
		public Object param;
	}
}
