// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (SDK not to be had).
// Baidu's location server is not asked: each scan takes the device's newest last known fix from
// android.location.LocationManager (GPS only when the option opens it; the option's priority
// picks GPS or the others first when both have one), GPS fixes as type 61 and
// others as 161, a fix already handed on as 65 (or skipped when the cache is disabled), converted
// from WGS-84 to the option's coordinate type (gcj02, the default, or bd09ll), with the address
// from the device's geocoder when the option asks for it. No fix: nothing is handed on. Fixes
// reach the listeners on the main thread, once on start or requestLocation and then every scan
// span (1000 ms or more) while started.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient
{
    private final Context context_;
    private final Handler main_ = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners_ = new ArrayList<BDLocationListener>();
    private LocationClientOption option_ = new LocationClientOption();
    private boolean started_;
    private long lastFixTime_ = -1;

    private final Runnable scan_ = new Runnable()
    {
        @Override
        public void run()
        {
            if (!started_)
            {
                return;
            }
            deliver();
            if (option_.scanSpan_ >= 1000)
            {
                main_.postDelayed(this, option_.scanSpan_);
            }
        }
    };

    public LocationClient(Context context)
    {
        context_ = context;
    }

    public void registerLocationListener(BDLocationListener listener)
    {
        if (listener != null && !listeners_.contains(listener))
        {
            listeners_.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener)
    {
        listeners_.remove(listener);
    }

    public void setLocOption(LocationClientOption option)
    {
        if (option != null)
        {
            option_ = option;
        }
    }

    public void start()
    {
        if (!started_)
        {
            started_ = true;
            main_.post(scan_);
        }
    }

    public void stop()
    {
        started_ = false;
        main_.removeCallbacks(scan_);
    }

    public boolean isStarted()
    {
        return started_;
    }

    /** 0 when a fix is asked for, 1 when not started, 2 without a listener (the SDK's codes). */
    public int requestLocation()
    {
        if (!started_)
        {
            return 1;
        }
        if (listeners_.isEmpty())
        {
            return 2;
        }
        main_.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (started_)
                {
                    deliver();
                }
            }
        });
        return 0;
    }

    private void deliver()
    {
        Location fix = newestFix();
        if (fix == null)
        {
            return;
        }
        int type = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        if (fix.getTime() == lastFixTime_)
        {
            if (option_.disableCache_)
            {
                return;
            }
            type = BDLocation.TypeCacheLocation;
        }
        lastFixTime_ = fix.getTime();
        double[] ll = convert(fix.getLatitude(), fix.getLongitude(), option_.coorType_);
        BDLocation location = new BDLocation(type, ll[0], ll[1], fix, address(fix));
        for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners_))
        {
            l.onReceiveLocation(location);
        }
    }

    private Location newestFix()
    {
        LocationManager lm = (LocationManager) context_.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null)
        {
            return null;
        }
        Location newest = null;
        Location preferred = null;
        for (String provider : lm.getProviders(true))
        {
            if (LocationManager.GPS_PROVIDER.equals(provider) && !option_.openGps_)
            {
                continue;
            }
            try
            {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (newest == null || l.getTime() > newest.getTime()))
                {
                    newest = l;
                }
                if (l != null && option_.priority_ != 0 && LocationManager.GPS_PROVIDER.equals(provider)
                        == (option_.priority_ == LocationClientOption.GpsFirst))
                {
                    preferred = l;
                }
            }
            catch (SecurityException e)
            {
                // no location permission for this provider
            }
        }
        return preferred != null ? preferred : newest;
    }

    private String address(Location fix)
    {
        if (!"all".equals(option_.addrType_) || !Geocoder.isPresent())
        {
            return null;
        }
        try
        {
            List<Address> found = new Geocoder(context_).getFromLocation(fix.getLatitude(),
                    fix.getLongitude(), 1);
            if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0)
            {
                return found.get(0).getAddressLine(0);
            }
        }
        catch (Exception e)
        {
            // no address: the fix goes on without one
        }
        return null;
    }

    // WGS-84 to GCJ-02 (the published offset formula, China only) and on to BD-09.
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private static double[] convert(double lat, double lon, String coorType)
    {
        if ("gcj02".equalsIgnoreCase(coorType) || "bd09ll".equalsIgnoreCase(coorType))
        {
            if (lon >= 72.004 && lon <= 137.8347 && lat >= 0.8293 && lat <= 55.8271)
            {
                double dLat = offsetLat(lon - 105.0, lat - 35.0);
                double dLon = offsetLon(lon - 105.0, lat - 35.0);
                double radLat = Math.toRadians(lat);
                double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
                double sqrtMagic = Math.sqrt(magic);
                lat += (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
                lon += (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
            }
            if ("bd09ll".equalsIgnoreCase(coorType))
            {
                double xPi = Math.PI * 3000.0 / 180.0;
                double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * xPi);
                double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * xPi);
                lon = z * Math.cos(theta) + 0.0065;
                lat = z * Math.sin(theta) + 0.006;
            }
        }
        return new double[] { lat, lon };
    }

    private static double offsetLat(double x, double y)
    {
        double r = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        r += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        r += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        r += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return r;
    }

    private static double offsetLon(double x, double y)
    {
        double r = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        r += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        r += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        r += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return r;
    }
}
