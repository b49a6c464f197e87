/*
 * A date input wrapper for time inputs, in which only the names and the value read differ.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.TimeView;

/**
 * Script wrapper for a time input (object type="time", TimeView).
 */
public class JSTimeValue extends JSDateViewValue {
	private static final long serialVersionUID = 7704113016125938520L;

	public String getClassName() {
		return "JSTimeValue";
	}

	public String jsGet_objName() {
		return "time";
	}

	public String jsGet_type() {
		return "time";
	}

	public String jsGet_value() {
		// Throws ClassCastException when the bound view is not a TimeView.
		return ((TimeView) view_).getValue();
	}
}
