/*
 * Carries the reply to a log upload back to whoever asked for it: the result code, body and
 * headers, and the page and script callbacks that should learn the outcome. Type 83 is passed to
 * the base constructor.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSResponseInfoValue;
import com.welmerex.gaea.client.os.LinkeHashMap;

import org.mozilla.javascript.Function;

/**
 * The response to a log upload (the same fields as EmpRspEvent). Type 83.
 */
public class LogUpLoadRspEvent extends EventObj
{
    public String appid_ = "";

    public String tmpFilename_;

    public int command_ = -1;

    public int dlgid_ = -1;

    public int ct_ = 0;

    public int resultcode_ = -1;

    public byte[] pData_;

    public byte[] body_ = null;

    public Module pCallBack_ = null;

    public HtmlPage page = null;

    public Function successFunction = null;

    public Function failFunction = null;

    public JSResponseInfoValue jsRspInfo = null;

    /**
     * Created empty for each event, so response headers can be added without a null check.
     */
    public LinkeHashMap hmHeader_ = new LinkeHashMap();

    public LogUpLoadRspEvent()
    {
        super(83);
    }
}
