// Stand-in for the AMap (Gaode) map SDK's com.amap.mapapi.core.OverlayItem (SDK not to be had): a
// mark at a point with a title and a snippet.
package com.amap.mapapi.core;

public class OverlayItem
{
    protected final GeoPoint mPoint;
    protected final String mTitle;
    protected final String mSnippet;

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
}
