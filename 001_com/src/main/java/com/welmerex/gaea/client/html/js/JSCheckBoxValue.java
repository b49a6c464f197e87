/*
 * Gives page script a checkbox backed by a CheckBoxView: each property and method forwards to the
 * view in check_, and this wrapper keeps nothing but that reference. setView must run first; until
 * then check_ is null and getView returns null.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.CheckBoxView;
import com.welmerex.gaea.client.html.view.View;

/**
 * Script wrapper for a checkbox (CheckBoxView); also the base of the radio button wrapper.
 */
public class JSCheckBoxValue extends JSCtrlValue {
	private static final long serialVersionUID = 4471282940526116925L;

	private CheckBoxView check_;

	/**
	 * Passes the view up to JSCtrlValue before casting it into check_; a view that is not a
	 * CheckBoxView fails with ClassCastException after the superclass has already taken it.
	 */
	public void setView(View view) {
		super.setView(view);
		check_ = (CheckBoxView) view;
	}

	public CheckBoxView getView() {
		return check_;
	}

	public String getClassName() {
		return "JSCheckBoxValue";
	}

	public String jsGet_objName() {
		return "checkbox";
	}

	public String jsGet_id() {
		return check_.getID();
	}

	public String jsGet_name() {
		return check_.getName();
	}

	public String jsGet_type() {
		return check_.getType();
	}

	public boolean jsGet_checked() {
		return check_.getChecked();
	}

	/**
	 * Setting checked goes through the view's setChecked, not through imitateClick as
	 * jsFunction_click does.
	 */
	public void jsSet_checked(boolean checked) {
		check_.setChecked(checked);
	}

	public String jsGet_value() {
		return check_.getValue();
	}

	public void jsSet_value(String value) {
		check_.setValue(value);
	}

	public String jsGet_caption() {
		return check_.getCaption();
	}

	public void jsSet_caption(String caption) {
		check_.setCaption(caption);
	}

	public boolean jsGet_disabled() {
		return check_.getDisabled();
	}

	public void jsSet_disabled(boolean disabled) {
		check_.setDisabled(disabled);
	}

	/**
	 * readonly and disabled are two properties, each with its own view getter and setter.
	 */
	public boolean jsGet_readonly() {
		return check_.getReadOnly();
	}

	public void jsSet_readonly(boolean readonly) {
		check_.setReadOnly(readonly);
	}

	public String jsGet_className() {
		return check_.getCssClassName();
	}

	public void jsSet_className(String className) {
		check_.setCssClassName(className);
	}

	/** Acts as a tap: toggles the box and runs its onclick. */
	public void jsFunction_click() {
		check_.imitateClick();
	}

	public void jsFunction_blur() {
		check_.setFocus(false);
	}

	public void jsFunction_focus() {
		check_.setFocus(true);
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}
}
