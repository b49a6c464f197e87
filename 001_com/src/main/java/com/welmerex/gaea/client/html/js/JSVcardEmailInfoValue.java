package com.welmerex.gaea.client.html.js;

/**
 * One typed entry of a Vcard: an e-mail address of a contact; type 1 home, 2 work, 3 other, 0 custom.
 */
public class JSVcardEmailInfoValue extends JSVcardTypedInfoValue {

    private static final long serialVersionUID = 30915782120361L;

    public JSVcardEmailInfoValue() {
    }

    public JSVcardEmailInfoValue(JSWindowValue w_, Object[] args) {
    }

    @Override
    public String getClassName() {
        return "EmailInfo";
    }

    public String jsGet_objName() {
        return "emailinfo";
    }
}
