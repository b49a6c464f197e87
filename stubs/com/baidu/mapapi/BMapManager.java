// Stand-in for the Baidu map SDK's com.baidu.mapapi.BMapManager (SDK not to be had). No key server
// is asked: init tells the listener of a missing network (2) as the SDK does.
package com.baidu.mapapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BMapManager
{
    private final Context context_;

    public BMapManager(Context context)
    {
        context_ = context;
    }

    public boolean init(String key, MKGeneralListener listener)
    {
        if (listener != null)
        {
            ConnectivityManager cm = (ConnectivityManager) context_
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected())
            {
                listener.onGetNetworkState(2);
            }
        }
        return true;
    }

    /** The context the searches ask the device's geocoder with. */
    public Context getContext()
    {
        return context_;
    }
}
