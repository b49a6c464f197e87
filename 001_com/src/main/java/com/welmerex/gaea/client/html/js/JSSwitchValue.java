/*
 * Maps a switch's script properties onto the SwitchView stored by setView. checked reads and sets
 * the on state, while value, disabled, onclick, target and class name pass straight through. The
 * view has to be set before the other members are used.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.SwitchView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * Script wrapper for an on/off switch (SwitchView).
 */
public class JSSwitchValue extends JSCtrlValue {
	private static final long serialVersionUID = 3386427154903178361L;

	private SwitchView switch_;

	public void setView(View view) {
		super.setView(view);
		switch_ = (SwitchView) view;
	}

	public String getClassName() {
		return "JSSwitchValue";
	}

	public String jsGet_objName() {
		return "switch";
	}

	public String jsGet_id() {
		return switch_.getID();
	}

	public String jsGet_name() {
		// name comes from the parsed attributes and is empty when absent, while id uses the view's
		// own getter.
		return switch_.getAttributes().getAttribute_Str(HtmlConst.ATTR_NAME, "");
	}

	public boolean jsGet_checked() {
		return switch_.isOn();
	}

	public void jsSet_checked(boolean on) {
		switch_.setOn(on);
	}

	public String jsGet_value() {
		return switch_.getValue();
	}

	public void jsSet_value(String value) {
		switch_.setValue(value);
	}

	public boolean jsGet_disabled() {
		return switch_.getDisabled();
	}

	public void jsSet_disabled(boolean disabled) {
		switch_.setDisabled(disabled);
	}

	public String jsGet_onclick() {
		return switch_.getOnClick();
	}

	public void jsSet_onclick(String onclick) {
		// onclick is held as script text, not as a function object.
		switch_.setOnClick(onclick);
	}

	public String jsGet_target() {
		return switch_.getTarget();
	}

	public void jsSet_target(String target) {
		switch_.setTarget(target);
	}

	public String jsGet_className() {
		return switch_.getCssClassName();
	}

	public void jsSet_className(String className) {
		switch_.setCssClassName(className);
	}

	public Object jsGet_style() {
		// Redeclared only to return the inherited style unchanged.
		return super.jsGet_style();
	}
}
