/*
 * Receives location fixes from the Baidu location client and records them. The constructor
 * registers the inner listener on a new LocationClient, which another class starts and stops. Each
 * non-null callback stores the raw fix as the current result and keeps a text summary for
 * getLocationDetail. For GPS or network fixes it also writes a coordinate-corrected record through
 * XLocDbManager. getBdLocation therefore returns coordinates as the client delivered them, and
 * only the database row carries the MarToWgs84 output.
 */
package com.welmerex.xloc.location;

import android.content.Context;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.welmerex.xloc.dbase.XLocDbManager;
import com.welmerex.xloc.model.LocItemDetail;
import com.welmerex.gaea.client.html.js.MarToWgs84;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BdLocation
{	
	private Context mContext;
	/**
	 * Last summary text built by the listener, replaced on every non-null callback.
	 */
	private String detail;
	/**实时定位的客户端**/
	public LocationClient mLocationClient = null;
	/**
	 * Most recent fix from the listener, or null after a null callback.
	 */
	public BDLocation result;
	public MyLocationListenner myListener = new MyLocationListenner();
	
	public BdLocation(Context appContext)
	{
		mLocationClient = new LocationClient(appContext);
		mLocationClient.registerLocationListener( myListener );
		
		mContext = appContext;
	}
	
	/**
	 * 保存并记录定位结果文本
	 */
	public void logMsg(String str) {
		try {
			detail = str;
			Log.debugMessage("百度定位结果："+detail);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void unregisterListener()
	{
		if(mLocationClient != null)
		{
			mLocationClient.unRegisterLocationListener( myListener );
		}
	}
	public BDLocation getBdLocation()
	{
		return result;
	}
	
	public String getLocationDetail()
	{
		// Returns an empty string until the first non-null callback has produced a summary.
		if(detail == null)
			return "";
		else
			return detail;
	}
	
	/**
	 * 实现实时定位监听，接收BDLocation数据
	 */
	public class MyLocationListenner implements BDLocationListener 
	{
		public void onReceiveLocation(BDLocation location)
		{
			// A null callback clears the result but keeps the last summary text, so the two can
			// disagree.
			if (location == null)
			{
				result = null;
			}
			else
			{
				result = location;
				
				// The record starts with the client's raw coordinates; they are replaced below
				// only if the conversion succeeds.
				LocItemDetail item = new LocItemDetail();
				item.applicationid = "";
				item.type = "cellid";
				item.reporttype = 0;
				item.latitude = String.valueOf(location.getLatitude());
				item.longitude = String.valueOf(location.getLongitude());
				
				// convert2 takes longitude first and its result is read as [longitude, latitude];
				// a null or wrong-length result leaves the raw values in place.
				double[] res = MarToWgs84.convert2(location.getLongitude(), location.getLatitude(),mContext);
				if((res != null) && (res.length == 2))
				{
					Log.debugMessage("百度数据国测局纠偏后item.latitude="+res[1] + "item.longitude="+res[0]);
					
					item.latitude = String.valueOf(res[1]);
					item.longitude = String.valueOf(res[0]);
				}
				
				StringBuffer sb = new StringBuffer(256);
				sb.append("time : ");
				sb.append(location.getTime());
				sb.append("    error code : ");
				sb.append(location.getLocType());
				sb.append("   latitude : ");
				sb.append(location.getLatitude());
				sb.append("  lontitude : ");
				sb.append(location.getLongitude());
				sb.append(" radius : ");
				sb.append(location.getRadius());
				item.accuracy = String.valueOf(location.getRadius());
				if (location.getLocType() == BDLocation.TypeGpsLocation)
				{
					sb.append(" speed : ");
					sb.append(location.getSpeed());
					sb.append(" satellite : ");
					sb.append(location.getSatelliteNumber());
				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
					sb.append(" addr : ");
					sb.append(location.getAddrStr());
					item.address = location.getAddrStr();
				}
				
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");					
				// The timestamp is the device clock when the callback runs, not
				// location.getTime().
				item.updatetime = sf.format(Calendar.getInstance().getTime());
				
				logMsg(sb.toString());
				
				if(item.latitude == "" && item.longitude == "")
					return;
				
				// Only GPS and network fixes are stored; cached fixes are only logged, and other
				// types go no further than the summary.
				if(location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation)
				{
					item.netopen = "1";
					LocationManager locManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE); 
					// gpsopen reflects whether the GPS provider is enabled now, whichever source
					// produced this fix.
					boolean gpsopen = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
					if(gpsopen == true)
					{
						item.gpsopen = "1";
					}
					else
						item.gpsopen = "0";
					
					item.ltype = "2";
					
					XLocDbManager.getInstance(mContext).insertLOCItem2(item, "CellID");
					Log.debugMessage("百度数据有效，数据插入数据库");
				}
				else if(location.getLocType() == BDLocation.TypeCacheLocation)
				{
					Log.debugMessage("百度地图获取重复数据");
				}
				
			}
		}
		public void onReceivePoi(BDLocation poiLocation)
		{
			
		}
	}
}
