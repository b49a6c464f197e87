// Stand-in for the AMap (Gaode) map SDK's com.amap.mapapi.map.Projection (SDK not to be had): turns
// points into pixels of the MapView and back (Web Mercator, a 256-pixel world at zoom 0).
package com.amap.mapapi.map;

import android.graphics.Point;

import com.amap.mapapi.core.GeoPoint;

public class Projection
{
    private final MapView mapView_;

    Projection(MapView mapView)
    {
        mapView_ = mapView;
    }

    private double worldSize()
    {
        return 256 * Math.pow(2, mapView_.getZoomLevel());
    }

    private static double mercatorX(double lon)
    {
        return (lon + 180) / 360;
    }

    private static double mercatorY(double lat)
    {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, lat))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public Point toPixels(GeoPoint p, Point out)
    {
        GeoPoint c = mapView_.getController().getCenter();
        double world = worldSize();
        double x = (mercatorX(p.getLongitudeE6() / 1e6) - mercatorX(c.getLongitudeE6() / 1e6)) * world;
        double y = (mercatorY(p.getLatitudeE6() / 1e6) - mercatorY(c.getLatitudeE6() / 1e6)) * world;
        Point pt = out != null ? out : new Point();
        pt.set((int) Math.round(mapView_.getWidth() / 2.0 + x),
                (int) Math.round(mapView_.getHeight() / 2.0 + y));
        return pt;
    }

    public GeoPoint fromPixels(int x, int y)
    {
        GeoPoint c = mapView_.getController().getCenter();
        double world = worldSize();
        double mx = mercatorX(c.getLongitudeE6() / 1e6) + (x - mapView_.getWidth() / 2.0) / world;
        double my = mercatorY(c.getLatitudeE6() / 1e6) + (y - mapView_.getHeight() / 2.0) / world;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new GeoPoint((int) (lat * 1e6), (int) ((mx * 360 - 180) * 1e6));
    }
}
