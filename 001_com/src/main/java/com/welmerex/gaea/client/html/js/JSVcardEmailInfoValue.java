package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

/**
 * One typed entry of a Vcard: an e-mail address of a contact; type 1 home, 2 work, 3 other, 0 custom.
 */
public class JSVcardEmailInfoValue extends ScriptableObject {

    private static final long serialVersionUID = 30915782120361L;
    private String type;
    private String value;

    public JSVcardEmailInfoValue() {
    }

    public JSVcardEmailInfoValue(JSWindowValue w_, Object[] args) {
    }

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

    @Override
    public String getClassName() {
        return "EmailInfo";
    }

    public String jsGet_objName() {
        return "emailinfo";
    }
}
