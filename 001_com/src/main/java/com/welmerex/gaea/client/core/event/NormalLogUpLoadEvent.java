/*
 * Normal-log upload request of type 81, with command_ 31, an empty appid_ and an empty JsonObject
 * for the payload.
 */
package com.welmerex.gaea.client.core.event;

import com.google.gson.JsonObject;

public class NormalLogUpLoadEvent extends EventObj
{
    public int command_;

    public String appid_;

    public JsonObject requestData;

    public NormalLogUpLoadEvent()
    {
        super(81);

        command_ = 31;

        appid_ = "";

        requestData = new JsonObject();
    }
}
