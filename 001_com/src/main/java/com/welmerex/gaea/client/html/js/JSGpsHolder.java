/*
 * Gets one location fix for a script page and reports the result through a callback. startPosition
 * posts the failureOper timeout on Utils.openPageHander and asks the LocationManager for GPS
 * updates. The first fix, a disabled provider, an unusable provider status or the timeout each
 * stop the updates and go to executeonCallback. That method acts only while the static
 * JSGpsValue.openGps flag is true, and it clears the flag, so each start reports once. The geo
 * fields hold the latest fix and are read through the getters after the callback runs.
 */
package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.util.location.LocationUtil;
import com.welmerex.xloc.dbase.XLocDbManager;
import com.welmerex.xloc.model.LocItemDetail;
import com.welmerex.xloc.model.LocTaskInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JSGpsHolder {
	
	/**
	 * Timeout and failure path: marks the request as failed and reports it through the same
	 * single-shot callback.
	 */
	private final Runnable failureOper = new Runnable() {
		public void run() {
			isSuccess=false;
			Log.e("sorry timeout when call gps function");
			executeonCallback();
		}
	};
	
	
	private LocationManager locationManager;
	private String locationProvider;
	private Location lastLocation;
	private Location location;
	
	/**
	 * These fields are filled only by displayLocationInfo and read by the getters. Latitude,
	 * longitude, accuracy and time are reset at each startPosition.
	 */
	private double geoLatitude = 0.0;
	private double geoLongitude = 0.0;
	private float geoAccuracy = 0.0f;
	private double geoAltitude = 0.0;
	private double speed = 0.0;
	private String geoTime_ = "";
	private String geoAddresses = "";
	
	public boolean isSuccess;
	public Function onCallback;
	
	public  ScriptableObject thisObj;
	public String onchange_ = "";
	/**
	 * Any value of zero or below makes startPosition use 180000 ms. A positive value is used as
	 * the delay in milliseconds.
	 */
	public int millisecond = -1; // 默认超时时间为3 分钟 
	private final Context context_;
	
	/**
	 * If GaeaMain gives no context, locationManager stays null and no last-known location is read.
	 * lastLocation is taken once here and again at each startPosition.
	 */
	public JSGpsHolder(){  
		context_ = GaeaMain.getContext();
		if(context_!= null){
			locationManager = (LocationManager) context_
				.getSystemService(Context.LOCATION_SERVICE);
		}
		locationProvider = LocationUtil.getBestProvider(locationManager);
		if (locationManager != null && locationProvider != null) {
			lastLocation = locationManager.getLastKnownLocation(locationProvider);
		}
		
	}
		
	public void startPosition(){
		Log.i("start to StartPosition");
		// If GPS is off, no updates are requested and the failure is reported after 1000 ms
		// through failureOper.
		if (!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			Log.i("GPS设置没有打开");
			Thread delayThread=new Thread(){
				public void run(){
					Utils.openPageHander.postDelayed(
							failureOper,
							1000);
				}
			};
			delayThread.start(); 
		}else {
			Thread delayThread=new Thread(){
				public void run(){
					// For example, setTimeout(5000) posts failureOper after 5000 ms, while the
					// default -1 posts it after 180000 ms.
					if(millisecond<=0){
						Utils.openPageHander.postDelayed(
								failureOper,
								180000);
					} else {
						Utils.openPageHander.postDelayed(
								failureOper,
								millisecond);
					}
				}
			};
			delayThread.start(); 
			geoLatitude = 0.0;
			geoLongitude = 0.0;
			geoAccuracy = 0.0f;
			geoTime_ = "";
			geoAddresses = "";
			// stopUpdateLocation clears locationProvider, so each new start asks LocationUtil for
			// the best provider again.
			if(locationProvider==null){
				locationProvider =LocationUtil.getBestProvider(locationManager);
			}
			if (locationProvider != null && locationManager != null) {
				lastLocation = locationManager.getLastKnownLocation(locationProvider);
			}
			startUpdateLocation();
		}
		
	}
	
	public void startUpdateLocation() {
		if (locationProvider == null){
			locationProvider = android.location.LocationManager.GPS_PROVIDER;
		}
		if (locationManager != null) {
			try{
				// freshtime is the minimum time between updates. A distance of 0 means any
				// movement qualifies, and onLocationChanged stops updates after the first fix.
				locationManager.requestLocationUpdates(
						android.location.LocationManager.GPS_PROVIDER, 
						freshtime, 
						0.f, 
						locationListener);
			} catch (Exception e){
				Log.e("startUpdateLocation异常"+e.getMessage());
			}
		}
	}

	public void stopUpdateLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
		// Clearing the provider makes the next startPosition look it up again.
		locationProvider = null;
	}

	/**
	 * get latitude
	 * 
	 * @return
	 */
	public double getLatitude() {
		return geoLatitude;
	}
	
	/**
	 * get longitude
	 * 
	 * @return
	 */
	public double getLongitude() {
		return geoLongitude;
	}
	
	/**
	 * get time
	 * 
	 * @return
	 */
	public String getGeoTime() {
		return geoTime_;
	}
	
	/**
	 * get addresses
	 * 
	 * @return
	 */
	public String getGeoAddresses() {
		return geoAddresses;
	}
	
	/**
	 * Runs once per start because of the check-and-clear on openGps. On success, and only when the
	 * configured appinfo.startdate is non-empty, the fix is written to the passive-location
	 * database.
	 */
	private void executeonCallback() {
		Log.i("start to execute gpsholder callback");
		if (JSGpsValue.openGps) {
			JSGpsValue.openGps = false;
			stopUpdateLocation();
			if(isSuccess&&!"".equals(LocTaskInfo.getConfigInfo().appinfo.startdate)){
				LocItemDetail item=new LocItemDetail();
				item.applicationid="";
				item.type="gps";
				item.reporttype=0;
				item.longitude=String.valueOf(geoLongitude);
				item.latitude=String.valueOf(geoLatitude);
				item.updatetime=geoTime_;
				item.ltype="0";
				// A zero coordinate becomes "0.0" and is stored as empty. For example, latitude
				// 0.0 gives "", and then the insert below is skipped.
				if("0.0".equalsIgnoreCase(item.longitude)){
					item.longitude="";
				}
				if("0.0".equalsIgnoreCase(item.latitude)){
					item.latitude="";
				}
				item.accuracy=String.valueOf(geoAccuracy);
				if(!"".equals(item.latitude)&&!"0".equals(item.latitude)){
					com.welmerex.xloc.location.Log.debugMessage("GPS定位数据插入被动定位数据库中");
					XLocDbManager.getInstance(context_).insertLOCItem2(item, "GPS");//插入数据
				}
			}
			
			try{
				// thisObj is set by JSGpsValue.jsSet_onCallback. Its glob_ leads to the page that
				// runs the script. A failure here is only logged.
				JSWindowValue window=((JSCtrlValue)thisObj).glob_;
				com.welmerex.gaea.client.html.HtmlPage htmlPage =window.getPageWindow();
				
				// A non-empty onchange_ script name takes precedence over the onCallback function.
				// jsSet_onCallback resets onchange_ to "".
				if (!"".equals(onchange_) && htmlPage!=null) {
					htmlPage.getJS().callJSFunction(
							 onchange_);
					
				} else if (onCallback != null&& htmlPage!=null) {
					
					onCallback.call();
				}
			}catch(Exception e){
				Log.e("JSGpsHolder.executeonCallback() = "+e.getMessage());
			}
			
			
			Log.e("___________________executeonCallback");
		}
	}
	
	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location newloc) {
			location = newloc;
			// Stopping on the first fix makes this a one-shot request and not continuous tracking.
			stopUpdateLocation();
			Log.i("获取最新定位信息  "+newloc.getLatitude()+"&&"+newloc.getLongitude());
			displayLocationInfo(location);
	    }

	    public void onProviderDisabled(String provider) {
	    	Log.i("停止GPS定位 ");
	    	// The pending timeout is removed before the failure is reported, so failureOper does
	    	// not run later for this request.
	    	Utils.openPageHander.removeCallbacks(failureOper);
	    	stopUpdateLocation();
	    	isSuccess=false;
			executeonCallback();
	    }

	    public void onProviderEnabled(String provider) {
	    }

	    public void onStatusChanged(String provider, int status, Bundle extras) {
	        // Only OUT_OF_SERVICE and TEMPORARILY_UNAVAILABLE end the request. AVAILABLE is
	        // ignored.
	        if (status == LocationProvider.OUT_OF_SERVICE
	                || status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
	        	Log.i("状态无效，停止GPS定位 ");
	        	Utils.openPageHander.removeCallbacks(failureOper);
	        	stopUpdateLocation();
	        	isSuccess=false;
				executeonCallback();
	        }
	    }
	};
	
	public long freshtime = 6000;//定位间隔6秒
	
	private void displayLocationInfo(Location location) {
		if (location != null) {
			try {
				// Cancels the timeout before the fields are filled, so a fix cannot also be
				// reported as a timeout. Any exception below is swallowed, and no callback is made
				// then.
				Utils.openPageHander
					.removeCallbacks(failureOper);
				
				geoLatitude = location.getLatitude();
				geoLongitude = location.getLongitude();
				geoAccuracy = location.getAccuracy();
				geoAltitude = location.getAltitude();
				speed = location.getSpeed();

			
				long geoTime = location.getTime();

				// The fix time in epoch milliseconds is formatted in the default time zone, for
				// example as "2000-01-31 08:05:09".
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Calendar mCalendar = Calendar.getInstance();
				mCalendar.setTimeInMillis(geoTime);
				geoTime_ = sf.format(mCalendar.getTime());
				isSuccess=true;
				executeonCallback();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * get last knownlocation was dected
	 * 
	 */
	public String getLastKnownLocation() {

		// Returns "" when no last-known location was read. Otherwise it returns
		// lastLocation.toString(), while the coordinates and time are refreshed from the latest
		// fix if one exists.
		String result = "";
		long geoTime = 0;
		if (lastLocation != null) {
			if(location!=null){
				geoLatitude = location.getLatitude();
				geoLongitude = location.getLongitude();
				// With no fix yet, geoTime stays 0, so geoTime_ becomes time 0 formatted in the
				// default zone.
				geoTime = location.getTime();
			}
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(geoTime);
			geoTime_ = sf.format(mCalendar.getTime());
			Log.i("get last known location =" + lastLocation.toString());
			result = lastLocation.toString();
		} 
		return result;
	}
	public String getLocationtime()
	{
		return this.geoTime_;
	}
	public String getAccuracy()
	{
		return this.geoAccuracy+"";
	}
	public String getSpeed()
	{
		return this.speed+"";
	}
	public String getAltitude()
	{
		return this.geoAltitude+"";
	}
	
	public void setTimeout(int millisecond){
		this.millisecond = millisecond;
	}
	
	/**
	 * Returns false and shows a prompt only when both the GPS and network providers are off. The
	 * confirm button casts context_ to Activity to open location source settings.
	 */
	public boolean openGPSSetting(){
		boolean result = true;
		if ( (!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER))
				&&(!locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER))) {
			
				new AlertDialog.Builder(context_)
				.setTitle("提示")
				.setMessage("位置功能没有设置，现在进行设置?")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
								Intent intent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								((Activity) context_).startActivityForResult(
										intent, 0);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
								/* User clicked cancel */
								
							}
						})
				.show();
			result = false;	
		}
		
		return  result;
	}
	
}
