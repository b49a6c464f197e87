// Stand-in for the Baidu map SDK's com.baidu.mapapi.MKGeneralListener (SDK not to be had): told of
// the network and key state by BMapManager.
package com.baidu.mapapi;

public interface MKGeneralListener
{
    void onGetNetworkState(int error);

    void onGetPermissionState(int error);
}
