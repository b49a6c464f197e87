package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;

/**
 * Scrolls a page, or a control (ctrlID_) of it; type_ selects the kind of scroll. Type 66.
 */
public class ScrollPageEvent extends EventObj
{
    public int type_;

    public int wParam_;

    public EventObj.MoveStatus lParam_;

    public HtmlPage pPage_ = null;

    public String ctrlID_ = "";

    public View view = null;

    public ScrollPageEvent()
    {
        super(66);
    }
}
