package com.welmerex.gaea.client.html.js;

/**
 * Script wrapper for a radio button (RadioButtonView, a CheckBoxView with radio images): the
 * checkbox wrapper under the radio name.
 */
public class JSRadioButtonValue extends JSCheckBoxValue {
	private static final long serialVersionUID = -1742094659712836451L;

	public String getClassName() {
		return "JSRadioButtonValue";
	}

	public String jsGet_objName() {
		return "radio";
	}
}
