// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MKMapViewListener (SDK not to be had).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener
{
    void onMapMoveFinish();

    void onClickMapPoi(MapPoi mapPoiInfo);

    void onGetCurrentMap(Bitmap b);

    void onMapAnimationFinish();
}
