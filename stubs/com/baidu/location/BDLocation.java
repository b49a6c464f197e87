// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (SDK not to be had): one fix
// as LocationClient hands it on, made from an android.location.Location.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.location.Location;

public class BDLocation
{
    public static final int TypeGpsLocation = 61;
    public static final int TypeCacheLocation = 65;
    public static final int TypeNetWorkLocation = 161;

    private final int locType_;
    private final double latitude_;
    private final double longitude_;
    private final Location fix_;
    private final String addrStr_;

    BDLocation(int locType, double latitude, double longitude, Location fix, String addrStr)
    {
        locType_ = locType;
        latitude_ = latitude;
        longitude_ = longitude;
        fix_ = fix;
        addrStr_ = addrStr;
    }

    public int getLocType()
    {
        return locType_;
    }

    public double getLatitude()
    {
        return latitude_;
    }

    public double getLongitude()
    {
        return longitude_;
    }

    public boolean hasRadius()
    {
        return fix_.hasAccuracy();
    }

    public float getRadius()
    {
        return fix_.getAccuracy();
    }

    /** The heading in degrees (the SDK's spelling). */
    public float getDerect()
    {
        return fix_.getBearing();
    }

    /** km/h. */
    public float getSpeed()
    {
        return fix_.getSpeed() * 3.6f;
    }

    public int getSatelliteNumber()
    {
        return fix_.getExtras() == null ? 0 : fix_.getExtras().getInt("satellites", 0);
    }

    public String getAddrStr()
    {
        return addrStr_;
    }

    /** "yyyy-MM-dd HH:mm:ss" of the fix. */
    public String getTime()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(fix_.getTime()));
    }
}
