package com.welmerex.gaea.client.view;

import java.util.ArrayList;

/**
 * Registry of the objects that wait for an answer (views, pages, app managers). An answer that
 * arrives for an object no longer registered is dropped by the caller, so an object that was
 * disposed in the meantime is never called back.
 */
public class CallBackManager
{
	/**
	 * One registered object. pCallback_ is compared by identity.
	 */
	public static class CallBackInfo
	{
		public Object pCallback_;
	}

	private static CallBackManager instance_ = null;

	private final ArrayList<CallBackInfo> callBackList_ = new ArrayList<CallBackInfo>();

	private CallBackManager()
	{
	}

	public static synchronized CallBackManager getInstance()
	{
		if (instance_ == null)
		{
			instance_ = new CallBackManager();
		}
		return instance_;
	}

	/**
	 * Registers pCallback once; a second put of the same object changes nothing.
	 */
	public void put(Object pCallback)
	{
		if (pCallback == null)
		{
			return;
		}
		synchronized (callBackList_)
		{
			if (indexOf(pCallback) < 0)
			{
				CallBackInfo info = new CallBackInfo();
				info.pCallback_ = pCallback;
				callBackList_.add(info);
			}
		}
	}

	public void remove(Object pCallback)
	{
		synchronized (callBackList_)
		{
			int index = indexOf(pCallback);
			if (index >= 0)
			{
				callBackList_.get(index).pCallback_ = null;
				callBackList_.remove(index);
			}
		}
	}

	public boolean isExist(Object pCallback)
	{
		if (pCallback == null)
		{
			return false;
		}
		synchronized (callBackList_)
		{
			return indexOf(pCallback) >= 0;
		}
	}

	private int indexOf(Object pCallback)
	{
		for (int i = 0; i < callBackList_.size(); i++)
		{
			if (callBackList_.get(i).pCallback_ == pCallback)
			{
				return i;
			}
		}
		return -1;
	}
}
