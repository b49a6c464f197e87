package com.welmerex.gaea.client.core.event;

/**
 * A timer fired. Type 55.
 */
public class OnTimerEvent extends EventObj
{
    public int timerID_;

    public OnTimerEvent()
    {
        super(55);
    }
}
