/*
 * Presents a push ChannelInfo to script; info is public and set from outside, and while it is null
 * id reads null and params reads an empty array.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.xpush.valueobj.ChannelInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

/**
 * One push channel as PushManager.getChannels lists it: its id and its parameters.
 */
public class JSChannelInfo extends ScriptableObject {

    private static final long serialVersionUID = -1577740215431830628L;
    public ChannelInfo info;

    public JSChannelInfo() {
    }

    public JSChannelInfo(JSWindowValue w_, Object[] args) {
    }

    public String jsGet_id() {
        return info == null ? null : info.id;
    }

    /**
     * The channel's parameters as PushParamInfo objects (key, and the "name" entry as value).
     */
    public Object jsGet_params() {
        // A new array of new JSPushParamInfo objects is built on every read, so editing them does
        // not change info.params.
        ArrayList<Object> list = new ArrayList<Object>();
        if (info != null && info.params != null) {
            for (int i = 0; i < info.params.size(); i++) {
                // Each parameter is a map: {key: "k1", name: "News"} gives key "k1" and value
                // "News"; a missing entry leaves that field null.
                LinkedHashMap<String, String> map = info.params.get(i);
                JSPushParamInfo param = new JSPushParamInfo();
                param.key = map.get("key");
                param.value = map.get("name");
                list.add(param);
            }
        }
        return new NativeArray(list);
    }

    @Override
    public String getClassName() {
        return "ChannelInfo";
    }

    public String jsGet_objName() {
        return "channelinfo";
    }
}
