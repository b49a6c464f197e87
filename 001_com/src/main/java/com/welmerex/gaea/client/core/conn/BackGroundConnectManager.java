/*
 * Provides a single lazily created connection manager for background HTTP requests, built on
 * ConnectManager with the argument 2. Its constructor fills in the inherited request queue,
 * request list and worker thread only if they are missing, and starts the thread if it is not
 * running. Request events are passed to the superclass and always report success. Exit and cancel
 * both drop the singleton, so the next getInstance builds a new one.
 */
package com.welmerex.gaea.client.core.conn;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.manager.HttpReqInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class BackGroundConnectManager extends ConnectManager {
	private InputStream is = null;

	// 单实例
	private static BackGroundConnectManager bgInstance_ = null;

	public BackGroundConnectManager() {
		super(2);
		// The queue holds at most 256 pending requests.
		if (quenerequestList_ == null) {
			quenerequestList_ = new LinkedBlockingQueue<HttpReqInfo>(256);
		}
		if (requestList_ == null) {
			requestList_ = new ArrayList<HttpReqInfo>();
		}

		if (hThread_ == null) {
			hThread_ = new HttpTaskThread();
		}

		if (!hThread_.isAlive()) {
			hThread_.start();
		}
	}

	/**
	 * 获得实例
	 * 
	 * @return 实例
	 */
	public static BackGroundConnectManager getInstance() {
		// Created on the first call, and again after handleExitAppEvent or cancelHttpRequest set
		// the instance back to null.
		if (bgInstance_ == null) {
			bgInstance_ = new BackGroundConnectManager();
		}
		return bgInstance_;
	}

	/**
	 * 获得当前需要传输的HTTPREQUEST对象数
	 */
	public int getHttpRequestCount() {
		return requestList_.size();
	}

	@Override
	public boolean handleGaeaReqEvent(EventObj msg) {
		// The superclass result is ignored and true is always returned.
		super.handleGaeaReqEvent(msg);
		return true;
	}

	public int handleClosePageEvent(String appid, String uniqueIdentifier) {
		return 0;
	}

	@Override
	public boolean handleEmpReqEvent(EventObj msg) {
		super.handleEmpReqEvent(msg);
		return true;
	}

	public void handleExitAppEvent() {
		bgInstance_ = null;
	}

	/**
	 * 取消http请求
	 * 
	 * @param context
	 */
	public void cancelHttpRequest(Context context) {
		// Acts on the shared instance rather than this, then clears it before closing any open
		// input stream.
		bgInstance_.cancelConnection();
		bgInstance_ = null;
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
