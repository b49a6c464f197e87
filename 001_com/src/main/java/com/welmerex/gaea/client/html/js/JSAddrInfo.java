/*
 * Holds one geocoding result as a script object. Java code fills the public fields directly, and
 * scripts read them through the jsGet_ accessors, which return each field as stored, null
 * included.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

/**
 * One geocoding result that the map views hand to their onGetAddrResult/onGetGeoResult
 * callbacks.
 */
public class JSAddrInfo extends ScriptableObject {

    private static final long serialVersionUID = -1207742245307451180L;
    public String latitude;
    public String longitude;
    public String name;
    public String address;
    public String city;

    public JSAddrInfo() {
    }

    /**
     * Both arguments are ignored, so every field stays null until Java code assigns it.
     */
    public JSAddrInfo(JSWindowValue w_, Object[] args) {
    }

    public String jsGet_latitude() {
        return latitude;
    }

    public String jsGet_longitude() {
        return longitude;
    }

    public String jsGet_name() {
        return name;
    }

    public String jsGet_address() {
        return address;
    }

    public String jsGet_city() {
        return city;
    }

    @Override
    public String getClassName() {
        return "JSAddrInfo";
    }

    public String jsGet_objName() {
        return "addrinfo";
    }
}
