package com.welmerex.gaea.client.html.js;

/**
 * Script "JSHwDecodeValue": the barcode decoder of the hardware-scanner builds. Its members and
 * work are those of the camera decoder JSDecodeValue.
 */
public class JSHwDecodeValue extends JSDecodeValue {

    private static final long serialVersionUID = -6187390450371246650L;

    public JSHwDecodeValue() {
    }

    public JSHwDecodeValue(JSWindowValue win, Object[] args) {
        super(win, args);
    }

    @Override
    public String getClassName() {
        return "JSHwDecodeValue";
    }

    public String jsGet_objName() {
        return "hwdecode";
    }
}
