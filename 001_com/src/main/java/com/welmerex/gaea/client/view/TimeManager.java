package com.welmerex.gaea.client.view;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.KillTimerEvent;
import com.welmerex.gaea.client.core.event.OnTimerEvent;
import com.welmerex.gaea.client.core.event.SetTimerEvent;
import com.welmerex.gaea.client.os.TimerInfo;

import java.util.ArrayList;

/**
 * Keeps the running timers of the client in GaeaMain.timerInfoList_. A timer is a TimerInfo; when
 * it fires, TimerInfo posts an OnTimerEvent to module 0, and module 0 hands it back here.
 */
public class TimeManager
{
	private static TimeManager instance_ = null;

	private TimeManager()
	{
	}

	public static synchronized TimeManager getInstance()
	{
		if (instance_ == null)
		{
			instance_ = new TimeManager();
		}
		return instance_;
	}

	/**
	 * Hands out the next id of the normal range (3000 to 9999), starting again at 3000 after 9999.
	 */
	public synchronized int getTimeID()
	{
		if (GaeaMain.timerID_ < EventObj.TIMEID.TIMEID_NORMAL_START
				|| GaeaMain.timerID_ >= EventObj.TIMEID.TIMEID_NORMAL_END)
		{
			GaeaMain.timerID_ = EventObj.TIMEID.TIMEID_NORMAL_START;
		}
		else
		{
			GaeaMain.timerID_++;
		}
		return GaeaMain.timerID_;
	}

	private static ArrayList<Object> getTimerList()
	{
		if (GaeaMain.timerInfoList_ == null)
		{
			GaeaMain.timerInfoList_ = new ArrayList<Object>(0);
		}
		return GaeaMain.timerInfoList_;
	}

	private static TimerInfo findTimer(ArrayList<Object> list, int timerId)
	{
		for (int i = 0; i < list.size(); i++)
		{
			TimerInfo info = (TimerInfo) list.get(i);
			if (info.getTimerID() == timerId)
			{
				return info;
			}
		}
		return null;
	}

	/**
	 * Starts a timer. A timer already running under the same id is stopped and replaced.
	 */
	public boolean handleSetTimerEvent(SetTimerEvent event)
	{
		if (event == null || event.timerID_ == EventObj.TIMEID.TIMEID_INVALID)
		{
			return false;
		}
		ArrayList<Object> list = getTimerList();
		synchronized (list)
		{
			TimerInfo old = findTimer(list, event.timerID_);
			if (old != null)
			{
				old.killTimer();
				list.remove(old);
			}
			TimerInfo info = new TimerInfo();
			info.timeID_ = event.timerID_;
			info.timeinterval_ = event.timeinterval_;
			info.isLoop_ = event.isLoop_;
			list.add(info);
			info.setTimer();
		}
		return true;
	}

	/**
	 * Stops the timers the event's level names: all of them, the normal range (3000 to 9999), the
	 * socket timeout range (2000 to 2999), or only the one with the event's id.
	 */
	public boolean handleKillTimerEvent(KillTimerEvent event)
	{
		if (event == null)
		{
			return false;
		}
		boolean killed = false;
		ArrayList<Object> list = getTimerList();
		synchronized (list)
		{
			for (int i = list.size() - 1; i >= 0; i--)
			{
				TimerInfo info = (TimerInfo) list.get(i);
				int id = info.getTimerID();
				boolean match;
				switch (event.level_)
				{
				case KILLTIMELEVEL_KILLALLTIME:
					match = true;
					break;
				case KILLTIMELEVEL_KILLALLNORMALTIME:
					match = id >= EventObj.TIMEID.TIMEID_NORMAL_START
							&& id <= EventObj.TIMEID.TIMEID_NORMAL_END;
					break;
				case KILLTIMELEVEL_KILLALLSOCKETTIMEOUT:
					match = id >= EventObj.TIMEID.TIMEID_SOCKETTIMEOUT_START
							&& id <= EventObj.TIMEID.TIMEID_SOCKETTIMEOUT_END;
					break;
				default:
					match = id == event.timerID_;
					break;
				}
				if (match)
				{
					info.killTimer();
					list.remove(i);
					killed = true;
				}
			}
		}
		return killed;
	}

	/**
	 * A fired timer is scheduled again when it loops, otherwise it is dropped. Then its work runs:
	 * timer 1005 asks the server for the start-up image (GETCLIENTSTARTUPIMAGE), a timer bound to a
	 * view calls the view's onTimer. A timer that was stopped before it fired does nothing.
	 */
	public boolean handleOnTimerEvent(OnTimerEvent event)
	{
		if (event == null)
		{
			return false;
		}
		TimerInfo info;
		ArrayList<Object> list = getTimerList();
		synchronized (list)
		{
			info = findTimer(list, event.timerID_);
			if (info == null)
			{
				return false;
			}
			if (info.isLoop())
			{
				info.setTimer();
			}
			else
			{
				info.killTimer();
				list.remove(info);
			}
		}

		if (event.timerID_ == EventObj.TIMEID.TIMEID_GETCLIENTSTARTUPIMAGE)
		{
			GaeaReqEvent req = new GaeaReqEvent("", 25);
			EventManager.getInstance().getModule(0).aSend(3, req, GaeaMain.getContext());
		}
		else if (info.getView() != null)
		{
			info.getView().onTimer(event.timerID_);
		}
		return true;
	}
}
