package com.welmerex.gaea.client.core.event;

/**
 * Starts a timer in the window module. Type 52.
 */
public class SetTimerEvent extends EventObj
{
    public int timerID_;

    public int timeinterval_;

    public boolean isLoop_ = false;

    public SetTimerEvent()
    {
        super(52);
    }
}
