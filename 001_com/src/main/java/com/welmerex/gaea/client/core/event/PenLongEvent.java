package com.welmerex.gaea.client.core.event;

/**
 * A long press. Type 58.
 */
public class PenLongEvent extends EventObj
{
    public PenLongEvent()
    {
        super(58);
    }
}
