// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.MKAddrInfo (SDK not to be had): the
// answer of a geocode.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo
{
    public GeoPoint geoPt;
    public String strAddr;
}
