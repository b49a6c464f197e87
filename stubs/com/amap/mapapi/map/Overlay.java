// Stand-in for the AMap (Gaode) map SDK's com.amap.mapapi.map.Overlay (SDK not to be had): a layer
// of the MapView, drawn over it and asked first about taps.
package com.amap.mapapi.map;

import android.graphics.Canvas;

import com.amap.mapapi.core.GeoPoint;

public class Overlay
{
    public void draw(Canvas canvas, MapView mapView, boolean shadow)
    {
    }

    public boolean onTap(GeoPoint p, MapView mapView)
    {
        return false;
    }
}
