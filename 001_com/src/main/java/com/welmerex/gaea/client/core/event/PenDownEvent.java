/*
 * Touch-down point x_, y_ as event type 7, with isTopCanvas_ cleared.
 */
package com.welmerex.gaea.client.core.event;

public class PenDownEvent extends EventObj
{

    public int x_;

    public int y_;
    
    public PenDownEvent()
    {
        super(7);
        isTopCanvas_ =false;
    }
}
