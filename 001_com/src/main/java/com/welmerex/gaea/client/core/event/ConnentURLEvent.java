package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.LinkeHashMap;

/**
 * Asks the data module to fetch a remote page (or image) through the connect module. Type 22.
 */
public class ConnentURLEvent extends EventObj
{
    public String appId_;

    public int command_;

    public String htmlPageUniqueIdentifier_ = "";

    public String pageLocation_ = "";

    public String htmlGroupxhtml_ = "";

    public String mark = "";

    public HtmlPage htmlPage_ = null;

    public View ctrlView_ = null;

    public Module pCallBack_ = null;

    public int target_ = 1;

    /**
     * Request parameters: url, appid, pushidentifier, channelid, charset.
     */
    public LinkeHashMap postParam_ = new LinkeHashMap();

    public boolean isNewWindow_ = false;

    public boolean isHtmlGroupReq = false;

    public boolean isGetImgReq_ = false;

    public boolean isPreview_ = false;

    public boolean isBackGroundReq_ = false;

    public ConnentURLEvent(String appId, int command)
    {
        super(22);
        // A null appId is stored as "", like the other request events.
        appId_ = (appId == null) ? "" : appId;
        command_ = command;
    }
}
