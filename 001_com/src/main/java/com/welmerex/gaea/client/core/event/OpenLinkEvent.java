package com.welmerex.gaea.client.core.event;

import java.util.HashMap;

/**
 * Asks the data module to open a local link (file) of an application. Type 12.
 */
public class OpenLinkEvent extends EventObj
{
    public String href_ = "";

    public String appId = "";

    public String pushidentifier_ = "";

    public String channelid_ = "";

    public String pageLocation_ = "";

    public HashMap<String, String> pageParameters_ = new HashMap<String, String>();

    public short target_ = 1;

    public boolean isNewWindow_ = false;

    public OpenLinkEvent()
    {
        super(12);
    }
}
