/*
 * Carries the data for showing an alert. The constructor takes the alert type, title, message,
 * follow-up action, cancel script and script callback.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.js.JsCallBack;
import com.welmerex.gaea.client.os.UIbase;

public class AlertShowEvent extends EventObj
{
    
    public UIbase.AlertType itype_;
    
    public String title_;
    
    public String msg_;

    public String nextaction_;

    public int alertId_;

    public String appId;

    public int pagetype;
    
    public JsCallBack callBackInfo_;

    public String cancelScript_;
    
    public boolean isSysAlert;

    public boolean isFaultAlert;

    /**
     * Fields not passed in start at neutral values: alertId_ 0, appId empty, pagetype -1 and both
     * flags false. Callers set them after construction when they are needed.
     */
    public AlertShowEvent(UIbase.AlertType type,String title, String msg, String action, String cancelScript_, JsCallBack callBackInfo)
    {
        super(33);
        msg_ = msg;
        title_ = title;
        itype_ = type;
        nextaction_ = action;
        this.callBackInfo_ = callBackInfo;
        alertId_ = 0;
        appId = "";
        this.cancelScript_ = cancelScript_;
        pagetype = -1;
        isSysAlert = false;
        isFaultAlert = false;
    }
}
