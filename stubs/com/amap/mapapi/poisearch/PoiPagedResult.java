// Stand-in for the AMap (Gaode) map SDK's com.amap.mapapi.poisearch.PoiPagedResult (SDK not to be
// had): the places found, in pages of the search's page size (pages count from 1).
package com.amap.mapapi.poisearch;

import java.util.ArrayList;
import java.util.List;

import com.amap.mapapi.core.PoiItem;

public class PoiPagedResult
{
    private final List<PoiItem> items_;
    private final int pageSize_;

    PoiPagedResult(List<PoiItem> items, int pageSize)
    {
        items_ = items;
        pageSize_ = pageSize;
    }

    public List<PoiItem> getPage(int page)
    {
        int from = (page - 1) * pageSize_;
        if (page < 1 || from >= items_.size())
        {
            return new ArrayList<PoiItem>();
        }
        return new ArrayList<PoiItem>(items_.subList(from, Math.min(from + pageSize_, items_.size())));
    }
}
