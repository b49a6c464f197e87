package com.welmerex.gaea.client.os;

/**
 * A width and a height in pixels. Negative values are stored as given.
 */
public class Size
{
    /** 宽度 **/
    public   int width_;

    /** 高度 **/
    public   int height_;

    public Size ()
    {
        width_  = 0;
        height_ = 0;
    }

    public Size (int width, int height)
    {
        width_  = width;
        height_ = height;
    }

    /**
     * A null source gives the empty size (0,0) rather than throwing.
     */
    public Size (Size sz)
    {
        if (sz != null)
        {
            width_  = sz.width_;
            height_ = sz.height_;
        }
        else
        {
            width_  = 0;
            height_ = 0;
        }
    }

    /**
     * A null argument leaves this size unchanged, unlike the copy constructor, which zeroes it.
     */
    public void copy(Size sz)
    {
        if (sz != null)
        {
            width_  = sz.width_;
            height_ = sz.height_;
        }
    }

    public void clear()
    {
        width_  = 0;
        height_ = 0;
    }

    /**
     * Format is "width,height", with no spaces.
     */
    public String toString()
    {
        return (width_ + "," + height_);
    }
};
