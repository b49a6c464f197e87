package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;

/**
 * Closes a page of the active window, or the given htmlPage_ when it is set. Type 5.
 */
public class ClosePageEvent extends EventObj
{
    public HtmlPage htmlPage_ = null;

    public boolean closeAllPopupPage_ = false;

    public int lParam = -1;

    public ClosePageEvent()
    {
        super(5);
    }
}
