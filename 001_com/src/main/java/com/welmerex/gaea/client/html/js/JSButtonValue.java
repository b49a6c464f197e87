/*
 * Gives page script a button backed by a ButtonView: every property and method here forwards to
 * the view in button_, so the wrapper keeps nothing of its own beyond that reference. setView has
 * to run before script touches it, because button_ stays null until then.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.ButtonView;
import com.welmerex.gaea.client.html.view.View;

/**
 * Script wrapper for a button (input type button/reset/submit, and the button tag): ButtonView.
 */
public class JSButtonValue extends JSCtrlValue {
	private static final long serialVersionUID = -6121860386040290934L;

	private ButtonView button_;

	/**
	 * Passes the view up to JSCtrlValue first, then keeps it cast as ButtonView; a view of any
	 * other type fails here with ClassCastException.
	 */
	public void setView(View view) {
		super.setView(view);
		button_ = (ButtonView) view;
	}

	public String getClassName() {
		return "JSButtonValue";
	}

	public String jsGet_objName() {
		return "button";
	}

	public String jsGet_id() {
		return button_.getID();
	}

	public String jsGet_name() {
		return button_.getName();
	}

	public String jsGet_type() {
		return button_.getType();
	}

	public String jsGet_value() {
		return button_.getValue();
	}

	public void jsSet_value(String value) {
		button_.setValue(value);
	}

	public boolean jsGet_disabled() {
		return button_.getDisabled();
	}

	public void jsSet_disabled(boolean disabled) {
		button_.setDisabled(disabled);
	}

	public String jsGet_alt() {
		return button_.getAlt();
	}

	public void jsSet_alt(String alt) {
		button_.setAlt(alt);
	}

	public String jsGet_onclick() {
		return button_.getOnclick();
	}

	public void jsSet_onclick(String onclick) {
		button_.setOnclick(onclick);
	}

	public String jsGet_className() {
		return button_.getCssClassName();
	}

	public void jsSet_className(String className) {
		button_.setCssClassName(className);
	}

	/** Acts as a tap on the button. */
	public void jsFunction_click() {
		button_.imitateClick();
	}

	/**
	 * blur and focus both go through the view's setFocus, with false and true.
	 */
	public void jsFunction_blur() {
		button_.setFocus(false);
	}

	public void jsFunction_focus() {
		button_.setFocus(true);
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}
}
