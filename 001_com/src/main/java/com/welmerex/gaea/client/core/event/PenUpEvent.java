/*
 * Touch-up point as event type 6, plus abs_x and abs_y starting at 0 and an isInRect_ flag.
 */
package com.welmerex.gaea.client.core.event;

public class PenUpEvent extends EventObj
{

    public int x_;
    
    public int y_;
    
    public int abs_x = 0;
    
    public int abs_y = 0;
    
    public boolean isInRect_;
    
    public PenUpEvent()
    {
        super(6);
        
        isTopCanvas_ =false;
    }
}
