package com.welmerex.gaea.client.core.event;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A request to the push module; pushtype selects the action. Type 61.
 */
public class PushEvent extends EventObj
{
    public int pushtype;

    public String appid = "";

    public String comd = "";

    public ArrayList<String> changes = new ArrayList<String>();

    public HashMap<String, String> parms = new HashMap<String, String>();

    public Module pCallBack_ = null;

    public int wParam_ = -1;

    public PushEvent()
    {
        super(61);
    }
}
