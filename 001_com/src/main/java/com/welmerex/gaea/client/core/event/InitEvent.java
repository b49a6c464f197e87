package com.welmerex.gaea.client.core.event;

/**
 * Sent once to every module after EventManager.init has registered them all. Type 1.
 */
public class InitEvent extends EventObj
{
    public Object param_;

    public InitEvent(Object param)
    {
        super(1);
        param_ = param;
    }
}
