/*
 * Bundles the user's name, phone and enterprise code with the page, the script success and failure
 * functions and the response holder that receive the server's answer; isShowProcessBar chooses
 * whether progress is shown.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSResponseInfoValue;

import org.mozilla.javascript.Function;

/**
 * Sends the registered user (name, phone, enterprise code) to the server. Type 73.
 */
public class UserRegisterEvent extends EventObj
{
    public String userName = "";

    public String userPhone = "";

    public String userEc = "";

    public boolean isShowProcessBar = false;

    public Function successFunction = null;

    public Function fileFailFunction = null;

    public HtmlPage page = null;

    public JSResponseInfoValue jsRspInfo = null;

    public UserRegisterEvent()
    {
        super(73);
    }
}
