/*
 * Runs two kinds of asynchronous location lookup for scripts: one from a single cell tower plus
 * nearby Wi-Fi, and one that turns a latitude/longitude pair into an address. Each start call
 * spawns a worker thread that hands a Handler to LocationUtil. The handler stores any returned
 * Location and the reply's arg1, then posts the script callback through Utils.openPageHander. The
 * latitude, longitude, time and address getters are meant to be read after that callback, since
 * they show the latest fix and LocationUtil's address.
 */
package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.util.location.CellIDInfo;
import com.welmerex.gaea.client.util.location.LocationUtil;
import com.welmerex.gaea.client.util.location.WifiInfo;
import com.welmerex.gaea.client.util.location.WifiInfoManager;
import com.welmerex.xloc.dbase.XLocDbManager;
import com.welmerex.xloc.location.Log;
import com.welmerex.xloc.model.LocItemDetail;
import com.welmerex.xloc.model.LocTaskInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JSLocationValue extends ScriptableObject {
	
	private static final long serialVersionUID = 112312871315L;
	
	/**
	 * Milliseconds; stays at 6000 until jsFunction_setTimeout receives a positive value.
	 */
	public int timeout = 6000; //超时处理时间 
	public Function callback; 
	/**
	 * Holds the latest fix; until a reply carries a Location object, latitude and longitude read
	 * as 0.0 from this empty network-provider instance.
	 */
	public Location loc = new Location("network");
	public boolean isStop = false;
	public LocationUtil util;
	/**
	 * arg1 of the most recent reply message, exposed through jsFunction_getMessageCode.
	 */
	private int status;
	
	public Function jsGet_onCallback()
	{
		return( callback );
	}
	public void jsSet_onCallback( Function cb_ )
	{
		callback = cb_;
	}
	
	public String jsGet_latitude()
	{
		return String.valueOf(loc.getLatitude());
	}
	
	public String jsGet_longitude()
	{
		return String.valueOf(loc.getLongitude());
	}
	
	public String jsGet_location()
	{
		return util.address;
	}
	
	/**
	 * Converts the fix's millisecond time to the device's default time zone and formats it as
	 * year-month-day hour:minute:second.
	 */
	public String jsGet_locationtime() {
		long geoTime = loc.getTime();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(geoTime);
		return sf.format(mCalendar.getTime());
	}

	public String jsGet_objName() {
		return "location";
	}
	
	@Override
	public String getClassName() {
		return "Location";
	}
	
	public JSLocationValue() {
	}

	/**
	 * Only this constructor creates the LocationUtil. The no-argument form leaves util null, so
	 * the address, success, timeout and lookup members need an instance built this way.
	 */
	public JSLocationValue (JSWindowValue w_, Object[] params_) {
		glob_ = w_;
		this.util = new LocationUtil();
	}
	
	/**
	 * Expects exactly one argument, a JSCellIdInfo; any other count returns without starting a
	 * lookup.
	 */
	public void jsFunction_startGetLocationInfobyCellId (Object[] params_) {
		if( params_.length != 1 )
		{
			return;
		}
		
		JSCellIdInfo cellIdInfo = (JSCellIdInfo)params_[0];
		
		isStop = false;
		final ArrayList<CellIDInfo> ci = new ArrayList<CellIDInfo>();
		ci.add(cellIdInfo.cellIdInfo);
		// The Handler is created on the calling thread without a Looper argument, so replies are
		// delivered to that thread's queue rather than to the worker thread below.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);	
				// A non-null reply object replaces the current fix. A null result is not written to the
				// passive location database.
				if (msg.obj != null) loc = (Location) msg.obj;
				
				// Cell-based fixes are also stored as passive location records, but only when the
				// configured start date is non-empty and an activity is on top to supply the
				// database context.
				if(msg.obj!=null && !"".equals(LocTaskInfo.getConfigInfo().appinfo.startdate)){
					LocItemDetail item = new LocItemDetail();
					item.applicationid = "";
					item.type = "cellid";
					item.reporttype = 0;
					item.latitude = String.valueOf(loc.getLatitude());
					item.longitude = String.valueOf(loc.getLongitude());
					item.accuracy = String.valueOf(loc.getAccuracy());
					item.address = util.address;
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					item.updatetime = sf.format(Calendar.getInstance().getTime());
					item.ltype = "1";
					Activity context = GaeaMain.getTopActivity();
					if(context!=null){
						Log.debugMessage("google定位数据插入被动定位数据库中");
						XLocDbManager.getInstance(context).insertLOCItem2(item,"CellID");
					}
				}
				status = msg.arg1;
				// The script callback runs through Utils.openPageHander. An unset callback or a
				// script error is caught and logged, and the fix already stored stays in place.
				Utils.openPageHander.post(new Runnable() {
					public void run() {
						try {
							com.welmerex.gaea.client.util.Log.i("start to call callback location value");
							callback.call();//调用js回调
						} catch (Exception e) {
							com.welmerex.gaea.client.util.Log.e("JSLocationValue--callback() = "+e.getMessage());
						}
					}
				});
			}
		};
		// The Wi-Fi scan and the cell lookup run off the calling thread. With no top activity,
		// LocationUtil receives null for the Wi-Fi list.
		new Thread(){
			public void run() {
				Looper.prepare();
				Activity context = GaeaMain.getTopActivity();
				ArrayList<WifiInfo> wifis = null;
				if(context!=null){
					wifis = WifiInfoManager.getWifiInfo(context);
				}
				util.getLocationByCellId(wifis,ci, handler);
			}
		}.start();
	}
	
	/**
	 * Both coordinates are required as strings; if either is missing the method returns before any
	 * thread starts.
	 */
	public void jsFunction_startGetLocationInfo (Object[] params_) 
	{
		final String latitude = JSUtil.getParamString(params_, 0);
		final String longitude = JSUtil.getParamString(params_, 1);
		
		if( latitude == null )
		{
			return;
		}
		
		if( longitude == null )
		{
			return;
		}
		
		isStop = false;
		// Same reply handling as the cell lookup, but without the database record.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);	
				if (msg.obj != null) loc = (Location) msg.obj;
				status = msg.arg1;
				Utils.openPageHander.post(new Runnable() {
					public void run() {
						try {
							com.welmerex.gaea.client.util.Log.i("start to call callback location value");
							callback.call();//调用js回调
						} catch (Exception e) {
							com.welmerex.gaea.client.util.Log.e("JSLocationValue--callback() = "+e.getMessage());
						}
					}
				});
			}
		};
		new Thread(){
			public void run() {
				Looper.prepare();
				util.getAddressByLanLon(latitude,longitude, handler);
			}
		}.start();
	}
	public void jsFunction_stopGetLocationInfo () {
		isStop = true;
	}
	
	
	/**
	 * Reads LocationUtil's own status, where 0 means success, rather than the arg1 value kept in
	 * status.
	 */
	public boolean jsFunction_isSuccess() {
		com.welmerex.gaea.client.util.Log.i("is success :" + util.getStatus());
		return util.getStatus() == 0;
	}
	
	public int jsFunction_getMessageCode() {
		return status;
	}
	
	public void jsFunction_setTimeout(Object []args){
		Integer millisecond= JSUtil.getParamInteger(args, 0);
		if( millisecond == null )
		{
			return;
		}
		// Zero or negative input leaves the local field at 6000; for example, -5 gives 6000.
		// LocationUtil receives the argument exactly as given.
		timeout = millisecond>0?millisecond:6000;
		util.setTimeout(millisecond);
	}
	
}
