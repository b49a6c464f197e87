// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MyLocationOverlay (SDK not to be had): the
// layer that shows the device's fix as a dot with its accuracy circle.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay
{
    private final MapView mapView_;
    private LocationData data_;
    private boolean compass_;

    public MyLocationOverlay(MapView mapView)
    {
        mapView_ = mapView;
    }

    public void setData(LocationData data)
    {
        data_ = data;
        mapView_.refresh();
    }

    public void enableCompass()
    {
        compass_ = true;
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView, boolean shadow)
    {
        if (shadow || data_ == null || (data_.latitude == 0 && data_.longitude == 0))
        {
            return;
        }
        Point pt = mapView.toPixels(new GeoPoint((int) (data_.latitude * 1e6),
                (int) (data_.longitude * 1e6)));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(48, 0, 96, 255));
        canvas.drawCircle(pt.x, pt.y, mapView.metersToPixels(data_.accuracy, data_.latitude), paint);
        paint.setColor(Color.rgb(0, 96, 255));
        canvas.drawCircle(pt.x, pt.y, 8, paint);
        if (compass_)
        {
            // the heading, as a short line from the dot
            double rad = Math.toRadians(data_.direction);
            paint.setStrokeWidth(3);
            canvas.drawLine(pt.x, pt.y, pt.x + (float) (24 * Math.sin(rad)),
                    pt.y - (float) (24 * Math.cos(rad)), paint);
        }
    }
}
