package com.welmerex.gaea.client.html.js;

/**
 * Script wrapper for the page header (a BlockView); JSPageBlockValue gives it the view's page.
 */
public class JSHeaderValue extends JSPageBlockValue {
	private static final long serialVersionUID = 2006134209885L;

	public String getClassName() {
		return "JSHeaderValue";
	}

	public String jsGet_objName() {
		return "header";
	}
}
