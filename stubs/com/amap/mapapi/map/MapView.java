// Stand-in for the AMap (Gaode) map SDK's com.amap.mapapi.map.MapView (SDK not to be had). No tiles
// are fetched: it is a plain view that keeps the centre and zoom (through its MapController), its
// overlays and its child views, lays children out at a point or at x/y (see Projection), draws the
// overlays over a plain background, pans on drag, zooms on double tap (with the built-in zoom
// controls on) and hands taps to the overlays.
package com.amap.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.mapapi.core.GeoPoint;

public class MapView extends ViewGroup
{
    private final MapController controller_ = new MapController(this);
    private final Projection projection_ = new Projection(this);
    private final List<Overlay> overlays_ = new ArrayList<Overlay>();
    private final GestureDetector gestures_;
    private boolean satellite_;
    private boolean builtInZoom_;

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
                GeoPoint p = projection_.fromPixels((int) e.getX(), (int) e.getY());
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
                Point c = projection_.toPixels(controller_.getCenter(), null);
                controller_.animateTo(projection_.fromPixels((int) (c.x + dx), (int) (c.y + dy)));
                return true;
            }
        });
    }

    public MapController getController()
    {
        return controller_;
    }

    public Projection getProjection()
    {
        return projection_;
    }

    public List<Overlay> getOverlays()
    {
        return overlays_;
    }

    public int getZoomLevel()
    {
        return controller_.getZoom();
    }

    public void setSatellite(boolean satellite)
    {
        satellite_ = satellite;
        refresh();
    }

    public void setBuiltInZoomControls(boolean on)
    {
        builtInZoom_ = on;
    }

    /** Redraws the map and lays out the children again; callable from any thread. */
    void refresh()
    {
        postInvalidate();
        post(new Runnable()
        {
            @Override
            public void run()
            {
                requestLayout();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return gestures_.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // With satellite on, this stub only paints a darker plain colour, unlike the AMap SDK,
        // where satellite mode shows satellite imagery.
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
                    Point pt = projection_.toPixels(mlp.point, null);
                    x = pt.x;
                    y = pt.y;
                }
                else
                {
                    x = mlp.x;
                    y = mlp.y;
                }
                int hg = mlp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
                int vg = mlp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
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

    /** Where a child stands: at a point of the map, or at x/y pixels; alignment is a Gravity. */
    public static class LayoutParams extends ViewGroup.LayoutParams
    {
        public int x;
        public int y;
        public GeoPoint point;
        public int alignment;

        public LayoutParams(int width, int height, int x, int y, int alignment)
        {
            super(width, height);
            this.x = x;
            this.y = y;
            this.alignment = alignment;
        }

        public LayoutParams(int width, int height, GeoPoint point, int alignment)
        {
            super(width, height);
            this.point = point;
            this.alignment = alignment;
        }
    }
}
