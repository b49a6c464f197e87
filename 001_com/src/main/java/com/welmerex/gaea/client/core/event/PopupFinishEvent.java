package com.welmerex.gaea.client.core.event;

/**
 * A popup list finished; pIndex_ is the chosen index. Type 16.
 */
public class PopupFinishEvent extends EventObj
{
    public int pIndex_ = -1;

    public PopupFinishEvent()
    {
        super(16);
    }
}
