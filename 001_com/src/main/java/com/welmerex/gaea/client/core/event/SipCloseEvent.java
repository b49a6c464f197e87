package com.welmerex.gaea.client.core.event;

/**
 * The soft input panel has closed. Type 15.
 */
public class SipCloseEvent extends EventObj
{
    public int systemViewTag;

    public SipCloseEvent()
    {
        super(15);
    }
}
