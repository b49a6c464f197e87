// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapController (SDK not to be had): keeps
// the map's centre and zoom level (3 to 19) and whether taps are handled.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController
{
    private final MapView mapView_;
    private GeoPoint center_ = new GeoPoint(0, 0);
    private float zoom_ = 12;
    private boolean click_ = true;

    MapController(MapView mapView)
    {
        mapView_ = mapView;
    }

    public void animateTo(GeoPoint p)
    {
        center_ = new GeoPoint(p.getLatitudeE6(), p.getLongitudeE6());
        mapView_.animationFinished();
    }

    public float setZoom(float zoom)
    {
        zoom_ = Math.max(3, Math.min(19, zoom));
        mapView_.refresh();
        return zoom_;
    }

    public void enableClick(boolean click)
    {
        click_ = click;
    }

    void setCenter(GeoPoint p)
    {
        center_ = p;
        mapView_.refresh();
    }

    GeoPoint getCenter()
    {
        return center_;
    }

    float getZoom()
    {
        return zoom_;
    }

    boolean isClickEnabled()
    {
        return click_;
    }
}
