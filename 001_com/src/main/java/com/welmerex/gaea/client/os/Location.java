package com.welmerex.gaea.client.os;

/**
 * The position of a child view inside its parent, in pixels.
 */
public class Location
{
    /** X坐标 **/
    public   int x_;

    /** Y坐标 **/
    public   int y_;

    public Location ()
    {
        x_ = 0;
        y_ = 0;
    }

    public Location (int x, int y)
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
