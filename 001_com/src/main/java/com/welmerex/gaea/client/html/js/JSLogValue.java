/*
 * Gives scripts five logging functions that map one to one onto the Log levels i, d, w, e and v.
 * All five share message() to build the text.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.util.Log;

/**
 * The page's log object (window.log / window.Log): each function writes its arguments, joined
 * by spaces, to the client log at its level.
 */
public class JSLogValue extends JSCtrlValue {

	private static final long serialVersionUID = -4618326217530018370L;

	public JSLogValue() {
	}

	public JSLogValue(JSWindowValue win, Object[] args) {
		glob_ = win;
	}

	public String getClassName() {
		return "JSLogValue";
	}

	public String jsGet_objName() {
		return "log";
	}

	public void jsFunction_i(Object[] args) {
		Log.i(message(args));
	}

	public void jsFunction_d(Object[] args) {
		Log.d(message(args));
	}

	public void jsFunction_w(Object[] args) {
		Log.w(message(args));
	}

	public void jsFunction_e(Object[] args) {
		Log.e(message(args));
	}

	public void jsFunction_v(Object[] args) {
		Log.v(message(args));
	}

	private static String message(Object[] args) {
		StringBuilder s = new StringBuilder();
		// No arguments, or a null array, give an empty message, and ("a", "b") gives "a b". Each
		// argument goes through JSUtil.getParamString, and StringBuilder appends a null it returns
		// as "null".
		for (int i = 0; args != null && i < args.length; i++) {
			if (i > 0) {
				s.append(' ');
			}
			s.append(JSUtil.getParamString(args, i));
		}
		return s.toString();
	}
}
