package com.welmerex.gaea.client.core.event;

/**
 * Closes the pages opened for one push identifier. Type 71.
 */
public class ClosePushidentifierEvent extends EventObj
{
    public String pushidentifier_ = "";

    public ClosePushidentifierEvent()
    {
        super(71);
    }
}
