// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay (SDK not to be had): a layer of the
// MapView, drawn over it and asked first about taps.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Overlay
{
    protected void draw(Canvas canvas, MapView mapView, boolean shadow)
    {
    }

    public boolean onTap(GeoPoint p, MapView mapView)
    {
        return false;
    }
}
