// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.MKSearch (SDK not to be had). Baidu's
// search server is not asked: POI searches and geocodes go to the device's geocoder
// (android.location.Geocoder, through the BMapManager's context) and answer the listener
// asynchronously on the main thread, as the SDK does. Nothing found gives an empty POI result
// (error 0) or a geocode error 100 (ERROR_RESULT_NOT_FOUND); a failing geocoder gives error 2
// (ERROR_NETWORK_CONNECT).
package com.baidu.mapapi.search;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Only POI search in a city and geocoding are served; the SDK's route, bus-line and suggestion
 * searches have no methods here, so those listener callbacks never fire.
 */
public class MKSearch
{
    private static final int TYPE_POI_LIST = 11;
    private static final int ERROR_NETWORK_CONNECT = 2;
    private static final int ERROR_RESULT_NOT_FOUND = 100;
    private static final int MAX_POIS = 10;

    private Context context_;
    private MKSearchListener listener_;

    public boolean init(BMapManager manager, MKSearchListener listener)
    {
        context_ = manager == null ? null : manager.getContext();
        listener_ = listener;
        return listener != null;
    }

    public int poiSearchInCity(final String city, final String key)
    {
        if (listener_ == null || key == null)
        {
            return -1;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
                try
                {
                    for (Address a : lookUp(city, key, MAX_POIS))
                    {
                        MKPoiInfo poi = new MKPoiInfo();
                        poi.name = a.getFeatureName() != null ? a.getFeatureName() : key;
                        poi.address = addressLine(a);
                        poi.pt = pointOf(a);
                        pois.add(poi);
                    }
                }
                catch (IOException e)
                {
                    listener_.onGetPoiResult(null, TYPE_POI_LIST, ERROR_NETWORK_CONNECT);
                    return;
                }
                listener_.onGetPoiResult(new MKPoiResult(pois), TYPE_POI_LIST, 0);
            }
        });
        return 0;
    }

    public int geocode(final String address, final String city)
    {
        if (listener_ == null || address == null)
        {
            return -1;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                List<Address> found;
                try
                {
                    found = lookUp(city, address, 1);
                }
                catch (IOException e)
                {
                    listener_.onGetAddrResult(null, ERROR_NETWORK_CONNECT);
                    return;
                }
                if (found.isEmpty())
                {
                    listener_.onGetAddrResult(null, ERROR_RESULT_NOT_FOUND);
                    return;
                }
                MKAddrInfo info = new MKAddrInfo();
                info.geoPt = pointOf(found.get(0));
                info.strAddr = addressLine(found.get(0));
                listener_.onGetAddrResult(info, 0);
            }
        });
        return 0;
    }

    /** The device geocoder's matches for the name within the city; none without a geocoder. */
    private List<Address> lookUp(String city, String name, int max) throws IOException
    {
        if (context_ == null || !Geocoder.isPresent())
        {
            return new ArrayList<Address>();
        }
        // City and name go to the geocoder as one joined text with no separator, while the SDK
        // passes the city as its own search field.
        List<Address> found = new Geocoder(context_).getFromLocationName(
                (city == null ? "" : city) + name, max);
        ArrayList<Address> withPoint = new ArrayList<Address>();
        if (found != null)
        {
            for (Address a : found)
            {
                if (a.hasLatitude() && a.hasLongitude())
                {
                    withPoint.add(a);
                }
            }
        }
        return withPoint;
    }

    private static GeoPoint pointOf(Address a)
    {
        // The geocoder's degrees become microdegrees as they are, with no shift into Baidu's own
        // coordinate system, which the SDK's results use.
        return new GeoPoint((int) (a.getLatitude() * 1e6), (int) (a.getLongitude() * 1e6));
    }

    private static String addressLine(Address a)
    {
        return a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
    }
}
