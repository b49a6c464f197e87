/*
 * Plain key/value holder exposed to script as a parameter info object. Both properties are stored
 * and returned exactly as given, null included, and neither constructor sets them.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

public class JSParamerInfo extends ScriptableObject {

    private static final long serialVersionUID = -7324192750515847035L;
    public String key;
    public String value;

    public JSParamerInfo() {
    }

    public JSParamerInfo(JSWindowValue w_, Object[] args) {
    }

    public String jsGet_key() {
        return key;
    }

    public void jsSet_key(String key) {
        this.key = key;
    }

    public String jsGet_value() {
        return value;
    }

    public void jsSet_value(String key) {
        this.value = key;
    }

    @Override
    public String getClassName() {
        return "JSParamerInfo";
    }

    public String jsGet_objName() {
        return "parameterinfo";
    }
}
