package com.welmerex.gaea.client.core.event;

/**
 * Switches the active page of a window: a positive dx_ goes back, otherwise forward. Type 10.
 */
public class ScrollEvent extends EventObj
{
    public int dx_;

    public ScrollEvent()
    {
        super(10);
    }
}
