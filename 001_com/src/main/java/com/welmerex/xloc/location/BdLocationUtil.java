/*
 * Wraps a BdLocation and its LocationClient behind start, stop, option and read calls. The
 * constructor builds both. setOpenGps configures the client, startUpdateLocation starts it and
 * asks for a fix, and the getters read whatever fix the listener last stored. After
 * stopUpdateLocation both fields are null, so each getter returns its default and the instance
 * cannot be started again.
 */
package com.welmerex.xloc.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BdLocationUtil
{
	private LocationClient mLocClient;
	private BdLocation bdlocation;
	
	public BdLocationUtil(Context mContext)
	{
		// With a null context both fields stay null; startUpdateLocation then returns 1 and the
		// getters return their defaults.
		if(mContext == null)
			return;
		bdlocation = new BdLocation(mContext);
		mLocClient = bdlocation.mLocationClient;
	}
	public int startUpdateLocation()
	{
		if(mLocClient != null)
		{
			mLocClient.start();
			// When the client reports itself started, the request's own return code is passed
			// back; otherwise the method falls through to 1.
			if (mLocClient != null && mLocClient.isStarted())
			{
				return mLocClient.requestLocation();
			}
		}
		return 1;
	}
	public void stopUpdateLocation()
	{
		if(mLocClient != null)
		{
			mLocClient.stop();
		}
		if(bdlocation != null)
		{
			bdlocation.unregisterListener();
		}
		mLocClient = null;
		bdlocation = null;
	}
	
	/**
	 * Returns 0.0 when no fix is held, which a caller cannot tell from a real zero; isGetLocation
	 * separates the cases.
	 */
	public double getLatitude()
	{
		if(bdlocation != null && bdlocation.getBdLocation() != null)
		{
			return bdlocation.getBdLocation().getLatitude();
		}
		else
		{
			return 0.0;
		}
	}
	public double getLongitude()
	{
		if(bdlocation != null && bdlocation.getBdLocation() != null)
		{
			return bdlocation.getBdLocation().getLongitude();
		}
		else
		{
			return 0.0;
		}
	}
	public int getLocType()
	{
		if(bdlocation != null)
		{
			if(bdlocation.getBdLocation() != null)
			{
				return bdlocation.getBdLocation().getLocType();
			}
		}
		// 62 is returned when there is no wrapper or no fix yet.
		return 62;
	}
	public boolean isGetLocation()
	{
		boolean bRet = false;
		if(bdlocation != null)
		{
			if(bdlocation.getBdLocation() != null)
			{
				int LocalType = bdlocation.getBdLocation().getLocType();
				// Cached fixes count as obtained here, though BdLocation does not write them to
				// the database.
				if(LocalType == BDLocation.TypeGpsLocation 
						|| LocalType == BDLocation.TypeCacheLocation 
						|| LocalType == BDLocation.TypeNetWorkLocation)
				{
					bRet = true;
				}
			}
		}
		return bRet;
	}
	
	public Location getAndroidLocation()
	{
		Location locDest = null;
		if(bdlocation != null)
		{
			if(bdlocation.getBdLocation() != null)
			{
				BDLocation locSour = bdlocation.getBdLocation(); 
				if(locSour != null)
				{
					// Only latitude and longitude are copied, without time, accuracy or the
					// corrected coordinates, and the provider is network whatever the fix type.
					locDest = new Location(LocationManager.NETWORK_PROVIDER);
					locDest.setLatitude(locSour.getLatitude());
					locDest.setLongitude(locSour.getLongitude());				
				}
			}
		}		
		
		return locDest;
	}
	
	public String getAddrStr()
	{
		if(bdlocation != null)
		{
			if(bdlocation.getBdLocation() != null)
			{
				return bdlocation.getBdLocation().getAddrStr();
			}
		}
		return "";
	}
	
	public BDLocation getLocation()
	{
		if(bdlocation == null)
			return null;
		return bdlocation.getBdLocation();
	}
	
	public void setOpenGps(boolean openGps,int interval)
	{
		if(mLocClient != null)
		{
			// A new option object on each call, so any setting not made here goes back to its
			// default.
			LocationClientOption option = new LocationClientOption();
	        option.setOpenGps(openGps);// 打开gps
	        option.setAddrType("all");// 返回的定位结果包含地址信息
	        option.setCoorType("gcj02");// 设置坐标类型
	        option.setScanSpan(interval);// 设置发起定位请求的时间间隔,单位ms
	        option.setPriority(2);	         
	        mLocClient.setLocOption(option);
		}
	}
}
