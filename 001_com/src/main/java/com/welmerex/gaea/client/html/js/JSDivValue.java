package com.welmerex.gaea.client.html.js;

/**
 * Script wrapper for a div (DivView). A div is a plain block container, so id, name, className,
 * innerHTML and style come from the block wrapper JSRightContainerValue.
 */
public class JSDivValue extends JSRightContainerValue {
	private static final long serialVersionUID = -2218740519823577017L;

	public String getClassName() {
		return "JSDivValue";
	}

	public String jsGet_objName() {
		return "div";
	}
}
