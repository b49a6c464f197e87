// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.MKDrivingRouteResult (SDK not to be had): only named in
// MKSearchListener; no search here produces one.
package com.baidu.mapapi.search;

public class MKDrivingRouteResult
{
}
