// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView (SDK not to be had). No tiles are
// fetched: it is a plain view that keeps the centre and zoom (through its MapController), its
// overlays and its child views, lays children out at a point or at x/y (Web Mercator, 256-pixel
// world at zoom 0), draws the overlays over a plain background, pans on drag, zooms on double tap
// (with the built-in zoom controls on) and hands taps to the overlays.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Touch gives only drag, single tap and double tap, with no pinch zoom, fling or rotation as the
 * SDK's map has; taps go to the overlays from the last added back, and the first one that returns
 * true ends the search.
 */
public class MapView extends ViewGroup
{
    private static final double TILE = 256;

    private final MapController controller_ = new MapController(this);
    private final List<Overlay> overlays_ = new ArrayList<Overlay>();
    private final Handler main_ = new Handler(Looper.getMainLooper());
    private final GestureDetector gestures_;
    private MKMapViewListener listener_;
    private boolean satellite_;
    private boolean builtInZoom_;
    private boolean paused_;

    public MapView(Context context)
    {
        super(context);
        setWillNotDraw(false);
        gestures_ = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent e)
            {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                if (!controller_.isClickEnabled())
                {
                    return false;
                }
                GeoPoint p = fromPixels((int) e.getX(), (int) e.getY());
                for (int i = overlays_.size() - 1; i >= 0; i--)
                {
                    Overlay o = overlays_.get(i);
                    if (o != null && o.onTap(p, MapView.this))
                    {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                if (!builtInZoom_)
                {
                    return false;
                }
                controller_.setZoom(controller_.getZoom() + 1);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy)
            {
                // The listener hears onMapMoveFinish on every scroll step of a drag, not once when
                // the move ends as with the SDK.
                Point c = toPixels(controller_.getCenter());
                controller_.setCenter(fromPixels((int) (c.x + dx), (int) (c.y + dy)));
                if (listener_ != null)
                {
                    listener_.onMapMoveFinish();
                }
                return true;
            }
        });
    }

    public MapController getController()
    {
        return controller_;
    }

    public List<Overlay> getOverlays()
    {
        return overlays_;
    }

    public float getZoomLevel()
    {
        return controller_.getZoom();
    }

    /**
     * Only the background colour changes here; the SDK shows satellite imagery.
     */
    public void setSatellite(boolean satellite)
    {
        satellite_ = satellite;
        refresh();
    }

    /**
     * No zoom buttons are shown here, unlike the SDK; the flag only lets a double tap zoom in one
     * level.
     */
    public void setBuiltInZoomControls(boolean on)
    {
        builtInZoom_ = on;
    }

    /**
     * The manager is not used here, and onClickMapPoi is never called: only onMapMoveFinish,
     * onMapAnimationFinish and onGetCurrentMap reach the listener, while the SDK also reports taps
     * on the base map's points of interest.
     */
    public void regMapViewListener(BMapManager manager, MKMapViewListener listener)
    {
        listener_ = listener;
    }

    /** Redraws the map and lays out the children again; callable from any thread. */
    public void refresh()
    {
        if (!paused_)
        {
            postInvalidate();
            main_.post(new Runnable()
            {
                @Override
                public void run()
                {
                    requestLayout();
                }
            });
        }
    }

    public void onPause()
    {
        paused_ = true;
    }

    public void onResume()
    {
        paused_ = false;
        refresh();
    }

    public void destroy()
    {
        overlays_.clear();
        listener_ = null;
        removeAllViews();
    }

    /** Draws the map as it stands into a bitmap, handed to the listener on the main thread. */
    public void getCurrentMap()
    {
        main_.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener_ != null)
                {
                    Bitmap b = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1),
                            Bitmap.Config.ARGB_8888);
                    draw(new Canvas(b));
                    listener_.onGetCurrentMap(b);
                }
            }
        });
    }

    /**
     * animateTo has already moved the centre in one jump before this runs, so the finish call
     * follows with no animation, unlike the SDK.
     */
    void animationFinished()
    {
        refresh();
        if (listener_ != null)
        {
            main_.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (listener_ != null)
                    {
                        listener_.onMapAnimationFinish();
                    }
                }
            });
        }
    }

    private double worldSize()
    {
        return TILE * Math.pow(2, controller_.getZoom());
    }

    private static double mercatorX(double lon)
    {
        return (lon + 180) / 360;
    }

    private static double mercatorY(double lat)
    {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, lat))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** The pixel of a point on this view, given the centre and zoom. */
    Point toPixels(GeoPoint p)
    {
        GeoPoint c = controller_.getCenter();
        double world = worldSize();
        double x = (mercatorX(p.getLongitudeE6() / 1e6) - mercatorX(c.getLongitudeE6() / 1e6)) * world;
        double y = (mercatorY(p.getLatitudeE6() / 1e6) - mercatorY(c.getLatitudeE6() / 1e6)) * world;
        return new Point((int) Math.round(getWidth() / 2.0 + x), (int) Math.round(getHeight() / 2.0 + y));
    }

    GeoPoint fromPixels(int x, int y)
    {
        GeoPoint c = controller_.getCenter();
        double world = worldSize();
        double mx = mercatorX(c.getLongitudeE6() / 1e6) + (x - getWidth() / 2.0) / world;
        double my = mercatorY(c.getLatitudeE6() / 1e6) + (y - getHeight() / 2.0) / world;
        double lon = mx * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6));
    }

    float metersToPixels(float meters, double latitude)
    {
        double metersPerPixel = 40075016.686 * Math.cos(Math.toRadians(latitude)) / worldSize();
        return (float) (meters / metersPerPixel);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return gestures_.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawColor(satellite_ ? Color.rgb(60, 72, 56) : Color.rgb(242, 239, 233));
        for (Overlay o : new ArrayList<Overlay>(overlays_))
        {
            if (o != null)
            {
                o.draw(canvas, this, true);
                o.draw(canvas, this, false);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE)
            {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int x = 0;
            int y = 0;
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof LayoutParams)
            {
                LayoutParams mlp = (LayoutParams) lp;
                if (mlp.point != null)
                {
                    Point pt = toPixels(mlp.point);
                    x = pt.x;
                    y = pt.y;
                }
                else
                {
                    x = mlp.x;
                    y = mlp.y;
                }
                int hg = mlp.align & Gravity.HORIZONTAL_GRAVITY_MASK;
                int vg = mlp.align & Gravity.VERTICAL_GRAVITY_MASK;
                x -= hg == Gravity.CENTER_HORIZONTAL ? w / 2 : hg == Gravity.RIGHT ? w : 0;
                y -= vg == Gravity.CENTER_VERTICAL ? h / 2 : vg == Gravity.BOTTOM ? h : 0;
            }
            child.layout(x, y, x + w, y + h);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p)
    {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams()
    {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 0);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p)
    {
        return new LayoutParams(p.width, p.height, 0, 0, 0);
    }

    /** Where a child stands: at a point of the map, or at x/y pixels; align is a Gravity. */
    public static class LayoutParams extends ViewGroup.LayoutParams
    {
        public int x;
        public int y;
        public GeoPoint point;
        public int align;

        public LayoutParams(int width, int height, int x, int y, int align)
        {
            super(width, height);
            this.x = x;
            this.y = y;
            this.align = align;
        }

        public LayoutParams(int width, int height, GeoPoint point, int align)
        {
            super(width, height);
            this.point = point;
            this.align = align;
        }
    }
}
