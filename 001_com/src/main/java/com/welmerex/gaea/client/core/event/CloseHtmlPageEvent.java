package com.welmerex.gaea.client.core.event;

/**
 * Tells the connect module that a page closed, so its background requests can be dropped. Type 36.
 */
public class CloseHtmlPageEvent extends EventObj
{
    public String appid_;

    public String htmlPageUniqueIdentifier_;

    public CloseHtmlPageEvent(String appid, String pageUid)
    {
        super(36);
        appid_ = (appid == null) ? "" : appid;
        htmlPageUniqueIdentifier_ = (pageUid == null) ? "" : pageUid;
    }
}
