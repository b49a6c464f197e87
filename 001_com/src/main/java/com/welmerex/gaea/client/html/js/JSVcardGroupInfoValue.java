/*
 * Holds a contact group's id, name and system flag for script, under the script class GroupInfo.
 * In Rhino's naming scheme each jsGet_/jsSet_ pair becomes one script property, so script reads
 * and writes these fields directly.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

/**
 * A contact group: id, name and whether it is a system group.
 */
public class JSVcardGroupInfoValue extends ScriptableObject {

    private static final long serialVersionUID = 3316408272096610143L;
    private String id;
    private String name;
    private boolean isSystem;

    public JSVcardGroupInfoValue() {
    }

    /**
     * Window and args are ignored, so a GroupInfo made from script starts with null id and name
     * and isSystem false, and is filled through its setters.
     */
    public JSVcardGroupInfoValue(JSWindowValue w_, Object[] args) {
    }

    public String jsGet_id() {
        return id;
    }

    public void jsSet_id(String id) {
        this.id = id;
    }

    public String jsGet_name() {
        return name;
    }

    public void jsSet_name(String name) {
        this.name = name;
    }

    public boolean jsGet_isSystem() {
        return isSystem;
    }

    public void jsSet_isSystem(boolean isSystem) {
        this.isSystem = isSystem;
    }

    @Override
    public String getClassName() {
        return "GroupInfo";
    }

    public String jsGet_objName() {
        return "groupinfo";
    }
}
