package com.welmerex.gaea.client.core.event;

/**
 * Stops one timer, or a group of timers chosen by level_. Type 56.
 */
public class KillTimerEvent extends EventObj
{
    public int timerID_;

    public EventObj.KILLTIMELEVEL level_;

    public KillTimerEvent(int timerId, EventObj.KILLTIMELEVEL level)
    {
        super(56);
        timerID_ = timerId;
        level_ = level;
    }
}
