/*
 * Same as the one-line wrapper but reporting type "twoline"; both give objName "listitem", so type
 * is what tells them apart.
 */
package com.welmerex.gaea.client.html.js;

/**
 * Script wrapper for a two-line listitem (TwoLineItemView).
 */
public class JSListItemTwoline extends JSListItemValue {
	private static final long serialVersionUID = -902713688502413397L;

	public String getClassName() {
		return "JSListItemTwoline";
	}

	public String jsGet_objName() {
		return "listitem";
	}

	public String jsGet_type() {
		return "twoline";
	}
}
