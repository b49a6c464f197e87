/*
 * Event of type 17 carrying a script, optional Rhino success and error callbacks, post parameters,
 * a destination path and file name, and the owning page.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.LinkeHashMap;

import org.mozilla.javascript.Function;

public class ExecuteScriptEvent extends EventObj
{
    public String appId="";
    
    public String script_;
    
    public Function  successCallBack ;
    
    public Function  errorCallBack ;


    public LinkeHashMap postParam;
    
    public String dstPath;
    
    public String fileName;

    public HtmlPage page = null;

    public ExecuteScriptEvent()
    {
        super(17);
    }
}
