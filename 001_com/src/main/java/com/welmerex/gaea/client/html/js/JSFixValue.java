package com.welmerex.gaea.client.html.js;

/**
 * Script wrapper for a fix block (FixView), a block container kept in place on the page.
 */
public class JSFixValue extends JSRightContainerValue {
	private static final long serialVersionUID = -1006318934487204733L;

	public String getClassName() {
		return "JSFixValue";
	}

	public String jsGet_objName() {
		return "fix";
	}
}
