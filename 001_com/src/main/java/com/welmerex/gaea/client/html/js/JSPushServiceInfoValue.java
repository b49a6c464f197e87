/*
 * Carries two values that the reporting code writes straight into the public fields; script can
 * only read them, because neither property has a setter.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

/**
 * The push service as Util.getPushServiceInfo reports it: its url and whether the client is
 * subscribed.
 */
public class JSPushServiceInfoValue extends ScriptableObject {

    private static final long serialVersionUID = -6680013257381404930L;
    public String pushserviceurl;
    public boolean isSubscribed;

    public JSPushServiceInfoValue() {
    }

    /**
     * Arguments are ignored, so a script-made object reports a null url and false.
     */
    public JSPushServiceInfoValue(JSWindowValue w_, Object[] args) {
    }

    public String jsGet_pushserviceurl() {
        return pushserviceurl;
    }

    public boolean jsGet_isSubscribed() {
        return isSubscribed;
    }

    @Override
    public String getClassName() {
        return "PushServiceInfo";
    }

    public String jsGet_objName() {
        return "pushserviceinfo";
    }
}
