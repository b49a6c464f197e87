// Stand-in for the AMap (Gaode) map SDK's com.amap.mapapi.map.MapController (SDK not to be had):
// keeps the map's centre and zoom level (3 to 20).
package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

public class MapController
{
    private final MapView mapView_;
    private GeoPoint center_ = new GeoPoint(0, 0);
    private int zoom_ = 12;

    MapController(MapView mapView)
    {
        mapView_ = mapView;
    }

    public void animateTo(GeoPoint p)
    {
        center_ = p;
        mapView_.refresh();
    }

    public int setZoom(int zoom)
    {
        zoom_ = Math.max(3, Math.min(20, zoom));
        mapView_.refresh();
        return zoom_;
    }

    GeoPoint getCenter()
    {
        return center_;
    }

    int getZoom()
    {
        return zoom_;
    }
}
