// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.LocationData (SDK not to be had): the fix
// shown by MyLocationOverlay.
package com.baidu.mapapi.map;

public class LocationData
{
    public double latitude;
    public double longitude;
    public float accuracy;
    public float direction;
}
