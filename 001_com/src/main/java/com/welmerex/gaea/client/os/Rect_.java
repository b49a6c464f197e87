/*
 * Integer rectangle stored as its top-left corner plus width and height. It has in-place mutators
 * and helpers that test points, test nesting, intersect two rectangles and centre a size inside a
 * parent. Right and bottom edges are derived as x_+width_ and y_+height_, and no method keeps
 * width or height non-negative. Point and Size carry the corner and the extent in and out.
 */
package com.welmerex.gaea.client.os;

public class Rect_
{
    /** 左上点的X坐标 **/
    public   int x_;

    /** 左上点的Y坐标 **/
    public   int y_;

    /** 宽度 **/
    public   int width_;

    /** 高度 **/
    public   int height_;

    public Rect_ ()
    {
        x_      = 0;
        y_      = 0;
        width_  = 0;
        height_ = 0;
    }

    public Rect_ (int x, int y, int width, int height)
    {
        x_      = x;
        y_      = y;
        width_  = width;
        height_ = height;
    }

    /**
     * A null source yields the empty rectangle at the origin instead of throwing.
     */
    public Rect_ (Rect_ rc)
    {
        if (rc != null)
        {
            x_      = rc.x_;
            y_      = rc.y_;
            width_  = rc.width_;
            height_ = rc.height_;
        }
        else
        {
            x_      = 0;
            y_      = 0;
            width_  = 0;
            height_ = 0;
        }

    }

    /**
     * Unlike the copy constructor, a null source leaves this rectangle unchanged rather than
     * clearing it.
     */
    public void copy(Rect_ rc)
    {
    	if (rc != null)
    	{
    		x_      = rc.x_;
            y_      = rc.y_;
            width_  = rc.width_;
            height_ = rc.height_;
    	}
    }
    
    public void clear()
    {
        x_      = 0;
        y_      = 0;
        width_  = 0;
        height_ = 0;
    }

    /**
     * rc is dereferenced without a check, so a null argument throws NullPointerException.
     */
    public boolean equals(Rect_ rc)
    {
        return ((x_ == rc.x_) && (y_ == rc.y_) 
               && (width_ == rc.width_) && (height_ == rc.height_));
    }

    /**
     * A new Point is built on each call, so changing it does not move this rectangle.
     */
    public Point GetLocation()
    {
        return new Point(x_, y_);
    }

    public void SetLocation(Point pt)
    {
        if (pt != null)
        {
            x_  = pt.x_;
            y_  = pt.y_;
        }
    }

    public Size GetSize()
    {
        return new Size(width_, height_);
    }

    /**
     * Grows by pix on every side and keeps the centre: zoom(2) on (10,10,20,20) gives (8,8,24,24),
     * and a negative pix shrinks it the same way.
     */
    public void zoom(int pix)
    {
        x_ -= pix;
        y_ -= pix;
        width_ += pix + pix;
        height_ += pix + pix;
    }
    public void SetSize(Size sz)
    {
        if (sz != null)
        {
            width_  = sz.width_;
            height_ = sz.height_;
        }
    }

    /**
     * Both far edges are inclusive, so (0,0,10,10) contains (10,10) as well as (0,0).
     */
    public boolean contains(int x, int y)
    {
        return ((x >= x_) && (y >= y_) 
                && (x - x_ <= width_) && (y - y_ <= height_));
    }

    /**
     * other must be non-null; an equal rectangle counts as contained because every comparison is
     * inclusive.
     */
    public boolean Contains(Rect_ other)
    {
        return ((other.x_ >= x_) && (other.y_ >= y_) 
                && (other.x_ + other.width_  <= x_ + width_) 
                && (other.y_ + other.height_ <= y_ + height_));
    }

    public boolean Contains(int x, int y)
    {
        return contains(x, y);
    }

    public void Offset(int x, int y)
    {
        x_ += x;
        y_ += y;
    }

    /**
     * Only the extent changes and the top-left corner stays put, unlike zoom, which keeps the
     * centre.
     */
    public void Inflate(int width, int height)
    {
        width_  += width;
        height_ += height;
    }

    /**
     * The overlap runs from the larger left/top edge to the smaller right/bottom edge: (0,0,10,10)
     * and (5,5,10,10) give (5,5,5,5). Rectangles that only touch give zero width or height at the
     * touching position. Disjoint rectangles, or a null input, give (0,0,0,0).
     */
    public static Rect_ Intersect(Rect_ a, Rect_ b)
    {
        int x      = 0;
        int y      = 0;
        int width  = 0;
        int height = 0;
        int x2      = 0;
        int y2      = 0;
        int width2  = 0;
        int height2 = 0;
        if ((a != null) && (b != null))
        {
            x = Math.max(a.x_, b.x_);
            y = Math.max(a.y_, b.y_);
            x2      = Math.min(a.x_ + a.width_, b.x_ + b.width_);
            y2      = Math.min(a.y_ + a.height_,b.y_ + b.height_);
            width2  = x2 - x;
            height2 = y2 - y;     
            if ((x <= x2) && (y <= y2))
            {
                width  = width2;
                height = height2;
            }
            else
            {
                // 无交集时返回空区域
                x = 0;
                y = 0;
            }

        }      
        return new Rect_(x, y, width, height);
    }

    /**
     * Same computation written into result, so a caller can reuse one object; if any argument is
     * null, result is left untouched.
     */
    public static void Intersect(Rect_ a, Rect_ b, Rect_ result)
    {
        if ((a != null) && (b != null) && (result != null))
        {
            int x      = 0;
            int y      = 0;
            int width  = 0;
            int height = 0;
            int x2      = 0;
            int y2      = 0;
            int width2  = 0;
            int height2 = 0;
            if ((a != null) && (b != null))
            {
                x = Math.max(a.x_, b.x_);
                y = Math.max(a.y_, b.y_);
                x2      = Math.min(a.x_ + a.width_, b.x_ + b.width_);
                y2      = Math.min(a.y_ + a.height_,b.y_ + b.height_);
                width2  = x2 - x;
                height2 = y2 - y;     
                if ((x <= x2) && (y <= y2))
                {
                    width  = width2;
                    height = height2;
                }
                else
                {
                    // 无交集时返回空区域
                    x = 0;
                    y = 0;
                }

            }          
            result.SetRect(x, y, width, height);
        }
    }

    public int GetRight()
    {
        return x_ + width_;
    }

    public int GetBottom()
    {
        return y_ + height_;
    }

    public void SetRect(int x, int y, int width, int height)
    {
        x_      = x;
        y_      = y;
        width_  = width;
        height_ = height;
    }

    public void SetRect(Rect_ rect)
    {
        if (rect != null)
        {
            x_      = rect.x_;
            y_      = rect.y_;
            width_  = rect.width_;
            height_ = rect.height_;
        }
    }

    public String toString()
    {
      return (x_ + "," + y_ + "," + width_ + "," + height_);
    }

    /**
     * 获取在父区域里指定大小的居中相对区域
     *
     * @param parentRc 父区域
     * @param width 指定的宽度
     * @param height 指定的高度
     * @return  在父区域里指定大小的居中相对区域，如果父区域为空，则返回为空
     */
    public static Rect_ getCenterRc(Rect_ parentRc,int width,int height)  {
    	Rect_ rc;
    	if(parentRc == null ){ 
    		rc  = null;
    	}else{
    		rc = new Rect_();
    		// A size larger than the parent in either dimension yields a copy of the whole parent
    		// instead of a rectangle that overflows it.
    		if(width > parentRc.width_ || height >parentRc.height_){
    			rc.copy(parentRc);
    		}else{
    			// Centres by halving the free space with integer division: parent (0,0,100,50) and
    			// size 40x20 give (30,15,40,20). When the leftover is odd, the extra pixel falls
    			// on the right or bottom.
    			rc.x_ = parentRc.x_ + (parentRc.width_ - width)/2;
        		rc.y_ = parentRc.y_ + (parentRc.height_ -height)/2; 		
        		rc.height_ = height;
                rc.width_  = width;
    		}
    	}
    	return rc;
    }
    
};
