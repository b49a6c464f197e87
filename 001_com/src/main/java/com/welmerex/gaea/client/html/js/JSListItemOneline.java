/*
 * Same members as JSListItemValue for a one-line item; only the class name and the type "oneline"
 * differ, and objName stays "listitem".
 */
package com.welmerex.gaea.client.html.js;

/**
 * Script wrapper for a one-line listitem (OneItemView).
 */
public class JSListItemOneline extends JSListItemValue {
	private static final long serialVersionUID = 6608273441520137645L;

	public String getClassName() {
		return "JSListItemOneline";
	}

	public String jsGet_objName() {
		return "listitem";
	}

	public String jsGet_type() {
		return "oneline";
	}
}
