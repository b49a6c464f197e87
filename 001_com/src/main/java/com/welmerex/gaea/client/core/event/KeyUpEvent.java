package com.welmerex.gaea.client.core.event;

/**
 * A key was released. Type 43.
 */
public class KeyUpEvent extends EventObj
{
    public int keyCode_;

    public KeyUpEvent()
    {
        super(43);
    }
}
