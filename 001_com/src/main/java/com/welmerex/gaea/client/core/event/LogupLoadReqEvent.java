/*
 * Describes one log upload request: the target address, the app and page it belongs to, request
 * data and headers, and whether progress is shown. Type 82.
 */
package com.welmerex.gaea.client.core.event;

import com.google.gson.JsonObject;
import com.welmerex.gaea.client.os.LinkeHashMap;

/**
 * A log upload request (the same fields as EmpReqEvent). Type 82.
 */
public class LogupLoadReqEvent extends EventObj
{
    public String appId_;

    public int command_;

    public int dlgid_ = -1;

    public String url_ = "";

    public String appVersion = "";

    public String categoryType = "";

    public String htmlPageUniqueIdentifier_ = "";

    public byte[] data_ = null;

    public byte[] pData_ = null;

    public LinkeHashMap hashMap_ = new LinkeHashMap();

    public boolean isShowProgress_ = false;

    public JsonObject requestData = new JsonObject();

    public LogupLoadReqEvent(String appId, int command)
    {
        super(82);
        // A null appId is stored as the empty string, so appId_ is never null after construction.
        appId_ = (appId == null) ? "" : appId;
        command_ = command;
    }
}
