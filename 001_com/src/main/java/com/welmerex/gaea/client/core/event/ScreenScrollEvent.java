/*
 * Scroll gesture of type 65 holding the last down, move and up points, each starting at (-1, -1),
 * with direction_ starting at -1.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.os.Point;

public class ScreenScrollEvent extends EventObj
{


    public Point lastPenDown_;
    
    public Point lastPenMove_;
    
    public Point lastPenUp_;
    
    public int direction_ = -1;
    
    public ScreenScrollEvent()
    {
        super(65);
        
        lastPenDown_ = new Point(-1, -1);
        
        lastPenMove_ = new Point(-1, -1);
        
        lastPenUp_ = new Point(-1, -1);
        
        
    }
}
