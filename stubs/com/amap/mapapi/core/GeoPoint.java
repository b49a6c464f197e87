// Stand-in for the AMap (Gaode) map SDK's com.amap.mapapi.core.GeoPoint (SDK not to be had): a
// point in microdegrees (degrees * 1E6).
package com.amap.mapapi.core;

public class GeoPoint
{
    private final int latitudeE6_;
    private final int longitudeE6_;

    public GeoPoint(int latitudeE6, int longitudeE6)
    {
        latitudeE6_ = latitudeE6;
        longitudeE6_ = longitudeE6;
    }

    public int getLatitudeE6()
    {
        return latitudeE6_;
    }

    public int getLongitudeE6()
    {
        return longitudeE6_;
    }

    @Override
    public String toString()
    {
        return latitudeE6_ + "," + longitudeE6_;
    }
}
