package com.welmerex.gaea.client.core.event;

/**
 * Tells the connect module that an application closed; the EXITAPP message is sent unless isNeedSendCloseMsg_ is cleared. Type 39.
 */
public class SendCloseAppMsgEvent extends EventObj
{
    public String appid_;

    public boolean isNeedSendCloseMsg_ = true;

    public SendCloseAppMsgEvent(String appid)
    {
        super(39);
        appid_ = (appid == null) ? "" : appid;
    }
}
