// Stand-in for the AMap (Gaode) map SDK's com.amap.mapapi.map.MyLocationOverlay (SDK not to be
// had). AMap's location server is not asked: enableMyLocation takes the device's last known fix and
// then the updates of android.location.LocationManager's enabled providers (WGS-84, as the device
// gives them); the first fix runs the runOnFirstFix tasks. The fix is drawn as a dot.
package com.amap.mapapi.map;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.mapapi.core.GeoPoint;

public class MyLocationOverlay extends Overlay
{
    private final LocationManager manager_;
    private final MapView mapView_;
    private final ArrayList<Runnable> firstFix_ = new ArrayList<Runnable>();
    private GeoPoint myLocation_;

    private final LocationListener listener_ = new LocationListener()
    {
        @Override
        public void onLocationChanged(Location location)
        {
            setFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        }

        @Override
        public void onProviderEnabled(String provider)
        {
        }

        @Override
        public void onProviderDisabled(String provider)
        {
        }
    };

    public MyLocationOverlay(Context context, MapView mapView)
    {
        manager_ = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mapView_ = mapView;
    }

    /** Runs the task at the first fix, or now when there is one already. */
    public boolean runOnFirstFix(Runnable task)
    {
        if (myLocation_ != null)
        {
            task.run();
            return true;
        }
        firstFix_.add(task);
        return false;
    }

    public boolean enableMyLocation()
    {
        boolean any = false;
        Location newest = null;
        for (String provider : manager_.getProviders(true))
        {
            try
            {
                Location l = manager_.getLastKnownLocation(provider);
                if (l != null && (newest == null || l.getTime() > newest.getTime()))
                {
                    newest = l;
                }
                manager_.requestLocationUpdates(provider, 1000, 0, listener_, Looper.getMainLooper());
                any = true;
            }
            catch (SecurityException e)
            {
                // no location permission for this provider
            }
        }
        if (newest != null)
        {
            setFix(newest);
        }
        return any;
    }

    public void disableMyLocation()
    {
        manager_.removeUpdates(listener_);
    }

    public GeoPoint getMyLocation()
    {
        return myLocation_;
    }

    private void setFix(Location location)
    {
        myLocation_ = new GeoPoint((int) (location.getLatitude() * 1E6),
                (int) (location.getLongitude() * 1E6));
        mapView_.refresh();
        ArrayList<Runnable> tasks = new ArrayList<Runnable>(firstFix_);
        firstFix_.clear();
        for (Runnable task : tasks)
        {
            task.run();
        }
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow)
    {
        if (shadow || myLocation_ == null)
        {
            return;
        }
        Point pt = mapView.getProjection().toPixels(myLocation_, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0, 96, 255));
        canvas.drawCircle(pt.x, pt.y, 8, paint);
    }
}
