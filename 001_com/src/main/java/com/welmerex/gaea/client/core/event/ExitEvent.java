package com.welmerex.gaea.client.core.event;

/**
 * Tells a module that the client is exiting; exitType_ is one of the ExitType_* codes. Type 3.
 */
public class ExitEvent extends EventObj
{
    public int exitType_;

    public ExitEvent(int exitType)
    {
        super(3);
        exitType_ = exitType;
    }
}
