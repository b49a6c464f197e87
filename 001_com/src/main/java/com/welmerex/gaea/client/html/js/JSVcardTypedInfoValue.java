package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

/**
 * What the typed entries of a Vcard (JSVcardPhoneInfoValue, JSVcardEmailInfoValue) share: the
 * type and the value, as script properties.
 */
public abstract class JSVcardTypedInfoValue extends ScriptableObject {

    private static final long serialVersionUID = 4417962083375021936L;
    private String type;
    private String value;

    public String jsGet_type() {
        return type;
    }

    public void jsSet_type(String type) {
        this.type = type;
    }

    public String jsGet_value() {
        return value;
    }

    public void jsSet_value(String value) {
        this.value = value;
    }
}
