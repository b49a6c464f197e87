package com.welmerex.gaea.client.core.event;

/**
 * A popup (signature) window closed. Type 53.
 */
public class PopupCloseEvent extends EventObj
{
    public boolean isClickOk_ = false;

    public String value_ = "";

    public PopupCloseEvent()
    {
        super(53);
    }
}
