package com.welmerex.gaea.client.html.js;

/**
 * Script-side key/value pair of a push subscription ("new PushParamInfo()"), read by
 * JSPushManager.startSubscribe: the same pair as JSParamerInfo under the push name.
 */
public class JSPushParamInfo extends JSParamerInfo {

    private static final long serialVersionUID = 2581473950671246619L;

    public JSPushParamInfo() {
    }

    public JSPushParamInfo(JSWindowValue w_, Object[] args) {
    }

    @Override
    public String getClassName() {
        return "PushParamInfo";
    }

    public String jsGet_objName() {
        return "pushparaminfo";
    }
}
