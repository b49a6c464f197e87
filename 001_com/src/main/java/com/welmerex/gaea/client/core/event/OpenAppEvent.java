package com.welmerex.gaea.client.core.event;

/**
 * Opens an installed application by id. Type 51.
 */
public class OpenAppEvent extends EventObj
{
    public String appid_ = "";

    public OpenAppEvent()
    {
        super(51);
    }
}
