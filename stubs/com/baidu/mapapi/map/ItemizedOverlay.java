// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.ItemizedOverlay (SDK not to be had): keeps
// its items, draws their markers and turns a tap near one into onTap(index).
package com.baidu.mapapi.map;

import java.util.ArrayList;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Drawing and hit-testing are done here in Java from each item's marker, which stands with its
 * bottom centre on the item's point; a 20×30 marker at pixel (100, 200) covers (90, 170) to (110,
 * 200), and a tap goes to the last-added item whose box holds it.
 */
public class ItemizedOverlay<T extends OverlayItem> extends Overlay
{
    private final Drawable defaultMarker_;
    private final MapView mapView_;
    private final ArrayList<T> items_ = new ArrayList<T>();

    public ItemizedOverlay(Drawable defaultMarker, MapView mapView)
    {
        defaultMarker_ = defaultMarker;
        mapView_ = mapView;
    }

    public void addItem(T item)
    {
        items_.add(item);
        mapView_.refresh();
    }

    public void removeAll()
    {
        items_.clear();
        mapView_.refresh();
    }

    protected boolean onTap(int index)
    {
        return false;
    }

    /** Finds the mark whose marker (standing on its point) holds the tap, newest first. */
    @Override
    public boolean onTap(GeoPoint p, MapView mapView)
    {
        Point tap = mapView.toPixels(p);
        for (int i = items_.size() - 1; i >= 0; i--)
        {
            T item = items_.get(i);
            if (markerBounds(item, mapView).contains(tap.x, tap.y))
            {
                return onTap(i);
            }
        }
        return false;
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView, boolean shadow)
    {
        if (shadow)
        {
            return;
        }
        for (T item : items_)
        {
            Drawable marker = markerOf(item);
            if (marker != null)
            {
                marker.setBounds(markerBounds(item, mapView));
                marker.draw(canvas);
            }
        }
    }

    private Drawable markerOf(T item)
    {
        return item.getMarker() != null ? item.getMarker() : defaultMarker_;
    }

    private Rect markerBounds(T item, MapView mapView)
    {
        Point pt = mapView.toPixels(item.getPoint());
        Drawable marker = markerOf(item);
        int w = marker == null ? 0 : Math.max(marker.getIntrinsicWidth(), 0);
        int h = marker == null ? 0 : Math.max(marker.getIntrinsicHeight(), 0);
        return new Rect(pt.x - w / 2, pt.y - h, pt.x + w - w / 2, pt.y);
    }
}
