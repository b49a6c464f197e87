// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.OverlayItem (SDK not to be had): a mark at
// a point, with a title, a snippet and its own marker.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem
{
    protected GeoPoint mPoint;
    protected String mTitle;
    protected String mSnippet;
    private Drawable marker_;

    public OverlayItem(GeoPoint point, String title, String snippet)
    {
        mPoint = point;
        mTitle = title;
        mSnippet = snippet;
    }

    public GeoPoint getPoint()
    {
        return mPoint;
    }

    public void setMarker(Drawable marker)
    {
        marker_ = marker;
    }

    Drawable getMarker()
    {
        return marker_;
    }
}
