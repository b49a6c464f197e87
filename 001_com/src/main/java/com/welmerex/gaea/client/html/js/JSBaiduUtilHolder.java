/*
 * Gets one location fix from the Baidu LocationClient and then runs a page-script callback.
 * StartPosition resets the result fields and creates and registers the client if there is none. It
 * then applies the options, starts the client or asks it for a new fix, and sets a one-shot timer
 * for the timeout. callBackFun is reached either from the listener on a type-161 result or from
 * the timer, and the isCallbackDone flag lets only the first arrival through. That run reads the
 * stored BDLocation into the result fields, can record the fix in the local location database,
 * shuts down the client and timer, and then runs onCallback in the page's script engine.
 */
package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.xloc.dbase.XLocDbManager;
import com.welmerex.xloc.model.LocItemDetail;
import com.welmerex.xloc.model.LocTaskInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JSBaiduUtilHolder {

	private LocationClient mLocationClient = null;
	private MyLocationListenner myListener = new MyLocationListenner();

	private double baiduLatitude = 0.0;
	private double baiduLongitude = 0.0;
	private String baiduAddress = "";
	private String baiduTime_ = "";
	private BDLocation bdlocation;

	/**
	 * Set under the object lock in callBackFun so that the listener thread and the timer thread
	 * together produce at most one callback per StartPosition.
	 */
	private boolean isCallbackDone = false;

	public ScriptableObject thisObj;
	/**
	 * Either a Rhino Function, called with no arguments, or a String, parsed as script; any other
	 * type is ignored. The page that runs it is found through thisObj's glob_ window, so thisObj
	 * must be set before the callback fires.
	 */
	public Object onCallback;
	public double accuracy = 0;

	private Timer timer;
	private Context context_;

	protected int statusCode;// 返回码
	public boolean isSuccess;// 定位是否成功
	public boolean disableCache;// 是否禁用缓存定位
	protected boolean isOpenGps;
	protected String coorType = "gcj02";
	/**
	 * Timeout in milliseconds before the timer forces callBackFun; setTimeout only has an effect
	 * if it is called before StartPosition arms the timer.
	 */
	protected int millisecond = 3000;

	public void StartPosition() {
		Log.i("start to baiduPosition");
		// The results are cleared first, so a run that never gets a usable fix reports zeros,
		// empty strings and statusCode -1.
		baiduLatitude = 0.0;
		accuracy = 0;
		baiduLongitude = 0.0;
		baiduTime_ = "";
		baiduAddress = "";
		isSuccess = false;
		statusCode = -1;
		isCallbackDone = false;

		// With no context available the method returns before anything starts, so no callback will
		// ever fire for this call.
		if (null == mLocationClient) {
			if (context_ == null)
				context_ = GaeaMain.context_;
			if (context_ == null)
				return;
			mLocationClient = new LocationClient(context_);
			mLocationClient.registerLocationListener(myListener);
		}

		LocationClientOption option = new LocationClientOption();
		option.disableCache(disableCache);
		option.setOpenGps(isOpenGps);
		option.setAddrType("all");
		option.setCoorType(coorType);
		// A 1000 ms scan span keeps fixes arriving while the client runs; each later 161 result
		// reaches callBackFun but returns early on the flag.
		option.setScanSpan(1000);
		option.setPriority(2);
		mLocationClient.setLocOption(option);
		if (mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			mLocationClient.start();
		}
		// The timer is only armed when none exists. If StartPosition is called again before a run
		// finishes, the first deadline is kept.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerCallback(), millisecond);
		}
	}

	public void callBackFun() {
		synchronized (this) {
			if (isCallbackDone) {
				Log.i("have called  baidu callback");
				return;
			} else {
				isCallbackDone = true;
				Log.i("start to execute baidu callback");
			}
		}
		// Success depends only on the last BDLocation the listener stored; on a timeout with no
		// fix, bdlocation is null and this is false.
		isSuccess = isGetLocation();
		if (isSuccess) {
			baiduLatitude = bdlocation.getLatitude();
			baiduLongitude = bdlocation.getLongitude();
			if (bdlocation.hasRadius()) {
				accuracy = bdlocation.getRadius();
			}
			// Only gcj02 results are converted, and the converted pair is used only if it has
			// exactly two values: index 0 is the longitude and index 1 is the latitude.
			if(coorType.equals("gcj02")){
				double[] res = MarToWgs84.convert2(baiduLongitude, baiduLatitude, context_);
				if(res != null && res.length == 2){
					baiduLatitude = res[1];
					baiduLongitude = res[0];
				}
			}
			baiduAddress = bdlocation.getAddrStr();
			if (baiduAddress == null) {
				baiduAddress = "";
			}
			baiduTime_ = bdlocation.getTime();

			// The fix is stored only when the config's start date is non-empty; the stored
			// accuracy is the raw radius, not the accuracy field.
			if (!"".equals(LocTaskInfo.getConfigInfo().appinfo.startdate)) {
				LocItemDetail information = new LocItemDetail();
				information.applicationid = "";
				information.type = "cellid";
				information.reporttype = 0;
				information.latitude = String.valueOf(this.baiduLatitude);
				information.longitude = String.valueOf(this.baiduLongitude);
				information.accuracy = String.valueOf(bdlocation.getRadius());
				information.address = this.baiduAddress;
				information.updatetime = this.baiduTime_;
				information.ltype = "2";
				Activity activity = (Activity) GaeaMain.context_;
				if(activity != null) {
					com.welmerex.xloc.location.Log.debugMessage("百度定位数据插入被动定位数据库中");
					XLocDbManager.getInstance(activity)
							.insertLOCItem2(information, "CellID");
				}
			}
		}
		// Teardown happens before the script runs, so the callback reads the copied result fields
		// through the getters, not bdlocation, which is now null.
		stopUpdateLocation();
		// A null thisObj or an error thrown by the script is logged here and is not passed to the
		// caller or the timer thread.
		try {
			JSWindowValue window = thisObj.glob_;
			final HtmlPage htmlPage = window.page_;
			if (onCallback != null) {
				if (onCallback instanceof Function) {
					if (htmlPage != null && htmlPage.js_ != null) {
						htmlPage.js_.callJSFunction((Function) onCallback,
								new Object[] {});
					}
				} else if (onCallback instanceof String) {
					if (htmlPage != null && htmlPage.js_ != null) {
						htmlPage.js_.parseScript(String.valueOf(onCallback),
								false);
					}
				}
			}
		} catch (Exception e) {
			Log.e("JSBaiduHolder.callBackFun() = " + e.getMessage());
		}
	}

	/**
	 * statusCode is updated as a side effect; only codes 61, 65 and 161 count as a fix.
	 */
	public boolean isGetLocation() {
		boolean isGet = false;
		if (bdlocation != null) {
			statusCode = bdlocation.getLocType();
			// 定位成功的返回码
			if ((statusCode == 61)
					|| (statusCode == 65)
					|| (statusCode == 161)) {
				isGet = true;
			}
		}
		return isGet;
	}

    /**
     * The client and context are cleared as well, so the next StartPosition builds a fresh client
     * from GaeaMain.context_.
     */
    public void stopUpdateLocation(){
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(myListener);
        }
    	if (bdlocation != null) {
    		bdlocation = null;
		}
        stopTimer();
        this.mLocationClient = null;
    	context_ = null;
    }
    
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public double getLatitude() {
		return this.baiduLatitude;

	}

	public double getLongitude() {
		return this.baiduLongitude;
	}

	public String getBaiduTime() {
		return this.baiduTime_;
	}

	public String getBaiduAddress() {
		return this.baiduAddress;
	}

	private class TimerCallback extends TimerTask {
		public TimerCallback() {
		}

		/**
		 * This is the timeout path: it runs on the Timer thread and only prints exceptions.
		 */
		public void run() {
			try {
				callBackFun();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置定位超时时间（毫秒）
	 * 
	 * @param millisecond
	 */
	public void setTimeout(int millisecond) {
		this.millisecond = millisecond;
		return;
	}

	/**
	 * 监听函数，有新位置的时候，格式化成字符串，输出到日志中
	 */
	private class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location clears any earlier fix, so a later timeout reports failure.
			if (location == null) {
				bdlocation = null;
				return;
			}
			bdlocation = location;
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			// Only a 161 result triggers the callback at once; 61 and 65 results are stored and
			// reported as success when the timer fires.
			if (location.getLocType() == 61) {// GPS定位结果
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());// 单位：公里每小时
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
			} else if (location.getLocType() == 161) {// 网络定位结果
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());

				Log.i("百度定位正常回调");
				callBackFun();
			}
			Log.i(sb.toString());
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
