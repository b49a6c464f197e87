// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption (SDK not to be
// had): how LocationClient looks for fixes.
package com.baidu.location;

public class LocationClientOption
{
    public static final int GpsFirst = 1;
    public static final int NetWorkFirst = 2;

    boolean openGps_;
    String coorType_ = "gcj02";
    int scanSpan_;
    String addrType_ = "";
    int priority_;
    boolean disableCache_;

    public void setOpenGps(boolean openGps)
    {
        openGps_ = openGps;
    }

    public void setCoorType(String coorType)
    {
        coorType_ = coorType;
    }

    /** Milliseconds between fixes; under 1000 means a single fix. */
    public void setScanSpan(int scanSpan)
    {
        scanSpan_ = scanSpan;
    }

    /** "all" asks for the address too. */
    public void setAddrType(String addrType)
    {
        addrType_ = addrType;
    }

    /** GpsFirst or NetWorkFirst: which fix wins when both kinds are at hand. */
    public void setPriority(int priority)
    {
        priority_ = priority;
    }

    public void disableCache(boolean disableCache)
    {
        disableCache_ = disableCache;
    }
}
