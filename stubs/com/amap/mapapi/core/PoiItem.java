// Stand-in for the AMap (Gaode) map SDK's com.amap.mapapi.core.PoiItem (SDK not to be had): a place
// found by PoiSearch; its type description is the place's address here.
package com.amap.mapapi.core;

public class PoiItem extends OverlayItem
{
    private final String typeDes_;

    public PoiItem(GeoPoint point, String title, String snippet, String typeDes)
    {
        super(point, title, snippet);
        typeDes_ = typeDes;
    }

    public String getTypeDes()
    {
        return typeDes_;
    }
}
