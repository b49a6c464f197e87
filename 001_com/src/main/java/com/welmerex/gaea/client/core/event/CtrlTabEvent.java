package com.welmerex.gaea.client.core.event;

/**
 * Moves the focus between controls by key. Type 44.
 */
public class CtrlTabEvent extends EventObj
{
    public int keyCode_;

    public CtrlTabEvent()
    {
        super(44);
    }
}
