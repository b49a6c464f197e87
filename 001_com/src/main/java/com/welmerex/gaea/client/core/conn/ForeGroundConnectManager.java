/*
 * Foreground connection manager whose constructor fills in the inherited request queue (capacity
 * 256), request list and worker thread if absent, and starts the thread if it is not alive.
 * cancelConnection shuts down and replaces the HTTP client, aborts any pending post, and
 * interrupts and drops the thread. cancelHttpRequest also clears the shared instance and closes
 * the stream.
 */
package com.welmerex.gaea.client.core.conn;

import android.content.Context;

import com.welmerex.gaea.client.manager.HttpReqInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 前台连接管理类
 *
 */
public class ForeGroundConnectManager extends ConnectManager {
	private static ForeGroundConnectManager fgInstance_ = null;
	/**
	 * Read through isRunning; this class only ever sets it to false.
	 */
	private static boolean running = false;
	
	public static boolean isRunning() {
		return running;
	}

	public ForeGroundConnectManager() {
		super(3);
		if(quenerequestList_ == null) {
			quenerequestList_ = new LinkedBlockingQueue<HttpReqInfo>(256);
		}
		if(requestList_ == null) {
			requestList_ = new ArrayList<HttpReqInfo>();
		}
		if(hThread_ == null) {
			hThread_ = new HttpTaskThread();
		}
		if(hThread_.isAlive()==false) {
			hThread_.start();
		}
	}
	private InputStream is = null;
	
	public static ForeGroundConnectManager getInstance() {
		if(fgInstance_ == null) {
			fgInstance_ = new ForeGroundConnectManager();
		}
		return fgInstance_;
	}
	
	/**
	 * 查询当前请求队列的大小
	 * 
	 * @return 当前请求队列的大小
	 */
	public int getHttpRequestCount() {
		return requestList_.size();
	}
	
	public void handleExitAppEvent() {
		fgInstance_ = null;
	}

	@Override
	public void cancelConnection() {	
		if(mHttpClient != null) {
			mHttpClient.getConnectionManager().shutdown();
			mHttpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}
		// Rebuilt with the same params so that a client exists after shutdown.
		mHttpClient = new DefaultHttpClient(params);
		
		if(postMethod!=null) {
			postMethod.abort();
			postMethod = null;
		}

		if(hThread_ != null && hThread_.isAlive()) {
			hThread_.interrupt();
			// Nulling the thread lets the next constructor create and start a new one.
			hThread_ = null;
		}
		
		running = false;
	}

	public void cancelHttpRequest(Context context) {
		//取消当前Http请求的连接
		cancelConnection();
		running = false;
		fgInstance_ = null;
		if(is!=null)
		{
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public Context context_;
	public Object[] lock = new Object[0];

}
