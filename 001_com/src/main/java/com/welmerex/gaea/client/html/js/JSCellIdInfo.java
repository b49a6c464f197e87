/*
 * Wraps a CellIDInfo for script: setCellIdInfo stores the reference and each getter reads one
 * field from it at call time, so later changes to that object show through. Until one is set, the
 * numeric getters give -1 and the string getters an empty string.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.util.location.CellIDInfo;

import org.mozilla.javascript.ScriptableObject;

/**
 * The serving cell as Util.getCellIdInfo reports it; Location.getCellLocation takes it back.
 */
public class JSCellIdInfo extends ScriptableObject {

    private static final long serialVersionUID = 4205327290883101694L;
    /**
     * Public, so it may be read or replaced directly as well as through setCellIdInfo.
     */
    public CellIDInfo cellIdInfo;

    public JSCellIdInfo() {
    }

    public JSCellIdInfo(JSWindowValue w_, Object[] args) {
    }

    public void setCellIdInfo(CellIDInfo info) {
        cellIdInfo = info;
    }

    /** -1 when no cell is known. */
    public int jsGet_cellid() {
        return cellIdInfo == null ? -1 : cellIdInfo.cellId;
    }

    public int jsGet_lac() {
        return cellIdInfo == null ? -1 : cellIdInfo.locationAreaCode;
    }

    public String jsGet_mcc() {
        return cellIdInfo == null ? "" : cellIdInfo.mobileCountryCode;
    }

    public String jsGet_mnc() {
        return cellIdInfo == null ? "" : cellIdInfo.mobileNetworkCode;
    }

    /** "gsm" or "cdma". */
    public String jsGet_radiotype() {
        return cellIdInfo == null ? "" : cellIdInfo.radioType;
    }

    @Override
    public String getClassName() {
        return "CellIdInfo";
    }

    public String jsGet_objName() {
        return "cellidinfo";
    }
}
