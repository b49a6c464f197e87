/*
 * Error-log upload request of type 80, with command_ 30, an empty appid_ and an empty JsonObject
 * for callers to fill.
 */
package com.welmerex.gaea.client.core.event;

import com.google.gson.JsonObject;

public class ErrorLogUpLoadEvent extends EventObj
{
    public int command_;

    public String appid_;

    public JsonObject requestData;

    public ErrorLogUpLoadEvent()
    {
        super(80);

        command_ = 30;

        appid_ = "";

        requestData = new JsonObject();
    }
}
