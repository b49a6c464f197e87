package com.welmerex.gaea.client.core.event;

/**
 * Response information of one HTTP exchange. Type 37.
 */
public class HttpRspEvent extends EventObj
{
    public int ct_ = 0;

    public HttpRspEvent()
    {
        super(37);
    }
}
