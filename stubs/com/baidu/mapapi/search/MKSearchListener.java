// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.MKSearchListener (SDK not to be had).
// onGetPoiResult has a default body: three of the project's listeners only want geocodes.
package com.baidu.mapapi.search;

public interface MKSearchListener
{
    default void onGetPoiResult(MKPoiResult result, int type, int error)
    {
    }

    void onGetTransitRouteResult(MKTransitRouteResult result, int error);

    void onGetDrivingRouteResult(MKDrivingRouteResult result, int error);

    void onGetWalkingRouteResult(MKWalkingRouteResult result, int error);

    void onGetAddrResult(MKAddrInfo result, int error);

    void onGetBusDetailResult(MKBusLineResult result, int error);

    void onGetSuggestionResult(MKSuggestionResult result, int error);

    void onGetPoiDetailSearchResult(int type, int error);
}
