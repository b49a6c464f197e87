package com.welmerex.gaea.client.html.js;

/**
 * One typed entry of a Vcard: a phone number of a contact; type 1 home, 2 mobile, 3 work, 4 work fax, 5 home fax, 6 pager, 7 other, 0 custom.
 */
public class JSVcardPhoneInfoValue extends JSVcardTypedInfoValue {

    private static final long serialVersionUID = 11570325177036L;

    public JSVcardPhoneInfoValue() {
    }

    public JSVcardPhoneInfoValue(JSWindowValue w_, Object[] args) {
    }

    @Override
    public String getClassName() {
        return "PhoneInfo";
    }

    public String jsGet_objName() {
        return "phoneinfo";
    }
}
