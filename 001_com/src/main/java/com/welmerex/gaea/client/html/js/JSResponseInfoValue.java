package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

/**
 * A server reply as handed to a script callback (registration, log upload, requests): its status
 * code and text.
 */
public class JSResponseInfoValue extends ScriptableObject {

	private static final long serialVersionUID = 5062217713904478843L;
	public int status_;
	public String responseText_ = "";

	public JSResponseInfoValue() {
	}

	public JSResponseInfoValue(JSWindowValue w_, Object[] args) {
	}

	public int jsGet_status() {
		return status_;
	}

	public String jsGet_responseText() {
		return responseText_;
	}

	@Override
	public String getClassName() {
		return "JSResponseInfoValue";
	}

	public String jsGet_objName() {
		return "responseinfo";
	}
}
