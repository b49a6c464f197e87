// Stand-in for the Baidu map SDK's com.baidu.platform.comapi.basestruct.GeoPoint (SDK not to be had):
// a point in microdegrees (degrees * 1E6).
package com.baidu.platform.comapi.basestruct;

public class GeoPoint
{
    private int latitudeE6_;
    private int longitudeE6_;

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

    public void setLatitudeE6(int latitudeE6)
    {
        latitudeE6_ = latitudeE6;
    }

    public void setLongitudeE6(int longitudeE6)
    {
        longitudeE6_ = longitudeE6;
    }

    @Override
    public String toString()
    {
        return "GeoPoint: Latitude: " + latitudeE6_ + ", Longitude: " + longitudeE6_;
    }
}
