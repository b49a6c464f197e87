/*
 * Touch-move point x_, y_ as event type 8, with isTopCanvas_ cleared.
 */
package com.welmerex.gaea.client.core.event;

public class PenMoveEvent extends EventObj
{

    public int x_;
    
    public int y_;
    
    public PenMoveEvent()
    {
        super(8);
        
        isTopCanvas_ =false;
    }
}
