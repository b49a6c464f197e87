// Stand-in for the AMap (Gaode) map SDK's com.amap.mapapi.poisearch.PoiSearch (SDK not to be had).
// AMap's search server is not asked: the query goes to the device's geocoder
// (android.location.Geocoder), which knows no area codes, so the city code is left out; no
// geocoder on the device: no places. A failing geocoder throws AMapException.
package com.amap.mapapi.poisearch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;

public class PoiSearch
{
    private static final int PAGES = 3;

    private final Context context_;
    private final Query query_;
    private int pageSize_ = 10;

    public PoiSearch(Context context, Query query)
    {
        context_ = context;
        query_ = query;
    }

    public void setPageSize(int pageSize)
    {
        pageSize_ = pageSize;
    }

    public PoiPagedResult searchPOI() throws AMapException
    {
        List<PoiItem> items = new ArrayList<PoiItem>();
        if (Geocoder.isPresent())
        {
            try
            {
                List<Address> found = new Geocoder(context_).getFromLocationName(query_.query_,
                        pageSize_ * PAGES);
                if (found != null)
                {
                    for (Address a : found)
                    {
                        if (a.hasLatitude() && a.hasLongitude())
                        {
                            String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
                            items.add(new PoiItem(new GeoPoint((int) (a.getLatitude() * 1E6),
                                    (int) (a.getLongitude() * 1E6)), a.getFeatureName(), line, line));
                        }
                    }
                }
            }
            catch (IOException e)
            {
                throw new AMapException(e.getMessage(), e);
            }
        }
        return new PoiPagedResult(items, pageSize_);
    }

    public static class Query
    {
        private final String query_;

        public Query(String query, String category, String city)
        {
            query_ = query;
        }
    }
}
