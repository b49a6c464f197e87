package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

/**
 * One typed entry of a Vcard: a phone number of a contact; type 1 home, 2 mobile, 3 work, 4 work fax, 5 home fax, 6 pager, 7 other, 0 custom.
 */
public class JSVcardPhoneInfoValue extends ScriptableObject {

    private static final long serialVersionUID = 11570325177036L;
    private String type;
    private String value;

    public JSVcardPhoneInfoValue() {
    }

    public JSVcardPhoneInfoValue(JSWindowValue w_, Object[] args) {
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
        return "PhoneInfo";
    }

    public String jsGet_objName() {
        return "phoneinfo";
    }
}
