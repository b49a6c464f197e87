package com.welmerex.xpush.manager;

import android.content.Context;
import android.util.Log;

import com.welmerex.xpush.framework.network.Ajax;
import com.welmerex.xpush.valueobj.WebResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Runs the push service's HTTP requests off the event thread and hands each reply back to it.
 */
public class AjaxMng extends Module
{
	private static final String TAG = "AjaxMng";

	private final List<Ajax> running_ = new ArrayList<Ajax>();

	public AjaxMng()
	{
	}

	@Override
	public int getModuleId()
	{
		return Services.MODULE_AJAX;
	}

	@Override
	public void handleEvent(int srcModule, int eventNo, Object param, Context context)
	{
		Log.e(TAG, "Unexpected event " + eventNo);
	}

	/**
	 * Drops every request in progress; each then reports status 1001.
	 */
	public void cancelAll()
	{
		synchronized (running_)
		{
			for (int i = 0; i < running_.size(); i++)
			{
				running_.get(i).cancel();
			}
			running_.clear();
		}
	}

	/**
	 * Sends a GET with headers on a thread of its own and calls callback on the event thread
	 * with the WebResponse (status 1001 for a timeout or failure). keepAlive keeps the
	 * connection open after the reply. When the request is done, a new poll may start
	 * (Ajax.isPollConnetted is cleared).
	 */
	public void get(final String url, LinkedHashMap<String, String> headers, boolean keepAlive,
			final Callback callback, final int timeout) throws IOException
	{
		if (url == null || !(url.startsWith("http://") || url.startsWith("https://")))
		{
			Ajax.isPollConnetted = false;
			throw new IOException("no push server url: " + url);
		}
		final LinkedHashMap<String, String> h = new LinkedHashMap<String, String>();
		if (headers != null)
		{
			h.putAll(headers);
		}
		h.put("Connection", keepAlive ? "Keep-Alive" : "close");
		final Ajax ajax = new Ajax();
		synchronized (running_)
		{
			running_.add(ajax);
		}
		new Thread()
		{
			@Override
			public void run()
			{
				WebResponse rsp = ajax.request(url, h, null, timeout);
				synchronized (running_)
				{
					running_.remove(ajax);
				}
				Ajax.isPollConnetted = false;
				Services.delay(0, callback, 0, 0, rsp);
			}
		}.start();
	}
}
