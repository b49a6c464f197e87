package com.welmerex.gaea.client.core.event;

/**
 * Asks the active page to refresh. Type 20.
 */
public class RefreshEvent extends EventObj
{
    public RefreshEvent()
    {
        super(20);
    }
}
