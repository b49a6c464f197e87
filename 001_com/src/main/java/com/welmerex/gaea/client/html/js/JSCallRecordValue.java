/*
 * Carries one call-log entry for script as five string properties, each readable and writable;
 * nothing here fills them, so the code that builds an entry sets them through the jsSet_ methods.
 * Both constructors leave every field null, and the one taking a window and arguments ignores
 * both, so an unset property reads as null.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

/**
 * One call-log entry as Util.getCallRecord lists it.
 */
public class JSCallRecordValue extends ScriptableObject {

    private static final long serialVersionUID = -2853342401726307436L;
    private String phoneNumber;
    private String name;
    private String startTime;
    private String endTime;
    private String callType;

    public JSCallRecordValue() {
    }

    public JSCallRecordValue(JSWindowValue w_, Object[] args) {
    }

    public String jsGet_phoneNumber() {
        return phoneNumber;
    }

    public void jsSet_phoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String jsGet_name() {
        return name;
    }

    public void jsSet_name(String name) {
        this.name = name;
    }

    public String jsGet_startTime() {
        return startTime;
    }

    public void jsSet_startTime(String startTime) {
        this.startTime = startTime;
    }

    public String jsGet_endTime() {
        return endTime;
    }

    public void jsSet_endTime(String endTime) {
        this.endTime = endTime;
    }

    /** Incoming, outgoing or missed, as the call log codes it. */
    public String jsGet_callType() {
        return callType;
    }

    public void jsSet_callType(String callType) {
        this.callType = callType;
    }

    /**
     * getClassName gives the Rhino class name "CallRecord", while jsGet_objName gives the
     * lower-case "callrecord".
     */
    @Override
    public String getClassName() {
        return "CallRecord";
    }

    public String jsGet_objName() {
        return "callrecord";
    }
}
