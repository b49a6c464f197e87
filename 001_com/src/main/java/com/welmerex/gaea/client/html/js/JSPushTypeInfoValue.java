/*
 * Holds a push type and its parameter in two public fields that Java code fills directly and that
 * script can read and overwrite through matching properties; nothing checks or trims the values.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

/**
 * One push type (type and its parameter), listed by Util.getPushTypes and handed to
 * PushManager.startRegister.
 */
public class JSPushTypeInfoValue extends ScriptableObject {

    private static final long serialVersionUID = 8032637480214150772L;
    public String type;
    public String parameter;

    public JSPushTypeInfoValue() {
    }

    /**
     * Arguments are ignored, so a script-made object starts with both values null.
     */
    public JSPushTypeInfoValue(JSWindowValue w_, Object[] args) {
    }

    public String jsGet_type() {
        return type;
    }

    public void jsSet_type(String type) {
        this.type = type;
    }

    public String jsGet_parameter() {
        return parameter;
    }

    public void jsSet_parameter(String parameter) {
        this.parameter = parameter;
    }

    @Override
    public String getClassName() {
        return "PushTypeInfo";
    }

    public String jsGet_objName() {
        return "pushtypeinfo";
    }
}
