/*
 * Two-finger touch event of type 70; mode_ starts at -1 and both points start at (-1, -1).
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.os.Point;

public class MultiTouchEvent extends EventObj
{
    public int mode_;
    
    public Point pointOne_;
    
    public Point pointTwo_;
    
    
    public MultiTouchEvent()
    {
        super(70);

        mode_ = -1;
        
        pointOne_ = new Point(-1, -1);
        
        pointTwo_ = new Point(-1, -1);
        
        isTopCanvas_ = false;
    }
}
