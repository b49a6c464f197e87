package com.welmerex.gaea.client.os;

/**
 * A point in screen pixels.
 */
public class Point
{
    /** X坐标 **/
    public   int x_;

    /** Y坐标 **/
    public   int y_;

    public Point ()
    {
        x_ = 0;
        y_ = 0;
    }

    public Point (int x, int y)
    {
        x_ = x;
        y_ = y;
    }

    /**
     * A null source gives the point (0,0), as Rect_ does for its copy constructor.
     */
    public Point (Point pt)
    {
        if (pt != null)
        {
            x_ = pt.x_;
            y_ = pt.y_;
        }
        else
        {
            x_ = 0;
            y_ = 0;
        }
    }

    /**
     * A null argument leaves this point unchanged.
     */
    public void copy(Point pt)
    {
        if (pt != null)
        {
            x_ = pt.x_;
            y_ = pt.y_;
        }
    }

    public void set(int x, int y)
    {
        x_ = x;
        y_ = y;
    }

    /**
     * Format is "x,y", with no spaces.
     */
    public String toString()
    {
        return (x_ + "," + y_);
    }
};
