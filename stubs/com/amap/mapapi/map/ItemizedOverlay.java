// Stand-in for the AMap (Gaode) map SDK's com.amap.mapapi.map.ItemizedOverlay (SDK not to be had):
// populate() takes the items from createItem/size; it draws their markers (the focused one last)
// and turns a tap on one into onTap(index).
package com.amap.mapapi.map;

import java.util.ArrayList;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay
{
    private final Drawable marker_;
    private final ArrayList<Item> items_ = new ArrayList<Item>();
    private Item focus_;

    public ItemizedOverlay(Drawable defaultMarker)
    {
        marker_ = defaultMarker;
    }

    /** Sets the bounds so that the drawable stands with its bottom centre on the point. */
    protected static Drawable boundCenterBottom(Drawable d)
    {
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        d.setBounds(-w / 2, -h, w - w / 2, 0);
        return d;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate()
    {
        items_.clear();
        int n = size();
        for (int i = 0; i < n; i++)
        {
            items_.add(createItem(i));
        }
    }

    public void setFocus(Item item)
    {
        focus_ = item;
    }

    protected boolean onTap(int index)
    {
        return false;
    }

    /** Finds the mark whose marker holds the tap, the top one first. */
    @Override
    public boolean onTap(GeoPoint p, MapView mapView)
    {
        Point tap = mapView.getProjection().toPixels(p, null);
        Rect r = marker_.copyBounds();
        for (int i = items_.size() - 1; i >= 0; i--)
        {
            Point pt = mapView.getProjection().toPixels(items_.get(i).getPoint(), null);
            if (r.contains(tap.x - pt.x, tap.y - pt.y))
            {
                return onTap(i);
            }
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow)
    {
        if (shadow)
        {
            return;
        }
        for (Item item : items_)
        {
            if (item != focus_)
            {
                drawAt(canvas, mapView, item);
            }
        }
        if (focus_ != null && items_.contains(focus_))
        {
            drawAt(canvas, mapView, focus_);
        }
    }

    private void drawAt(Canvas canvas, MapView mapView, Item item)
    {
        Point pt = mapView.getProjection().toPixels(item.getPoint(), null);
        canvas.save();
        canvas.translate(pt.x, pt.y);
        marker_.draw(canvas);
        canvas.restore();
    }
}
