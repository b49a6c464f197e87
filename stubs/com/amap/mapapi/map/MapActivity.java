// Stand-in for the AMap (Gaode) map SDK's com.amap.mapapi.map.MapActivity (SDK not to be had): the
// Activity a MapView lives in.
package com.amap.mapapi.map;

import android.app.Activity;

public abstract class MapActivity extends Activity
{
    protected abstract boolean isRouteDisplayed();
}
