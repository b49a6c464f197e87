package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;

/**
 * Image data for a view, back from the connect module (image_ is null on failure). Type 26.
 */
public class GetImageRspEvent extends EventObj
{
    public String appid_ = "";

    public String htmlPageUniqueIdentifier_ = "";

    public String imgFilePath_ = "";

    public String mark = "";

    public HtmlPage HtmlPage_ = null;

    public View ctrlView_ = null;

    public byte[] image_ = null;

    public int wParam_ = -1;

    public int lParam_ = -1;

    public GetImageRspEvent()
    {
        super(26);
    }
}
