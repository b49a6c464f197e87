package com.welmerex.gaea.client.core.event;

/**
 * Closes every page of the given page type. Type 74.
 */
public class CloseSpecialPageEvent extends EventObj
{
    public int pagetype_;

    public int lParam_ = -1;

    public CloseSpecialPageEvent()
    {
        super(74);
    }
}
