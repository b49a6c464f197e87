// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.MKPoiResult (SDK not to be had): the
// places of one page of a POI search.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult
{
    private final ArrayList<MKPoiInfo> pois_;

    MKPoiResult(ArrayList<MKPoiInfo> pois)
    {
        pois_ = pois;
    }

    public int getCurrentNumPois()
    {
        return pois_.size();
    }

    public MKPoiInfo getPoi(int index)
    {
        return pois_.get(index);
    }
}
