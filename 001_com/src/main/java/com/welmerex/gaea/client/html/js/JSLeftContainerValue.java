package com.welmerex.gaea.client.html.js;

/**
 * Script wrapper for the left container: the twin of JSRightContainerValue.
 */
public class JSLeftContainerValue extends JSRightContainerValue {
	private static final long serialVersionUID = 8833645150322713934L;

	public String getClassName() {
		return "JSLeftContainerValue";
	}

	public String jsGet_objName() {
		return "leftcontainer";
	}
}
