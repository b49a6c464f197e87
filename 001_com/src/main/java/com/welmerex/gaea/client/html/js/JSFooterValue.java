package com.welmerex.gaea.client.html.js;

/**
 * Script wrapper for the page footer (a BlockView); JSPageBlockValue gives it the view's page.
 */
public class JSFooterValue extends JSPageBlockValue {
	private static final long serialVersionUID = 204093101118778L;

	public String getClassName() {
		return "JSFooterValue";
	}

	public String jsGet_objName() {
		return "footer";
	}
}
