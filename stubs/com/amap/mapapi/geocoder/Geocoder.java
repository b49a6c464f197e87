// Stand-in for the AMap (Gaode) map SDK's com.amap.mapapi.geocoder.Geocoder (SDK not to be had):
// hands the lookup on to the device's geocoder (android.location.Geocoder); none on the device: no
// addresses.
package com.amap.mapapi.geocoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Address;

public class Geocoder
{
    private final Context context_;

    public Geocoder(Context context)
    {
        context_ = context;
    }

    public List<Address> getFromLocationName(String name, int max) throws IOException
    {
        if (!android.location.Geocoder.isPresent())
        {
            return new ArrayList<Address>();
        }
        return new android.location.Geocoder(context_).getFromLocationName(name, max);
    }
}
