/*
 * Exposes a toggle's state to script through the ToggleView set in setView. The group id, multiple
 * and checked properties read the view's fields directly. checked is the only one script can
 * write, and this code sets only this toggle's field, leaving any other toggle of the group
 * untouched.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.ToggleView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * Script wrapper for a toggle button (ToggleView), which may belong to a group.
 */
public class JSToggleValue extends JSCtrlValue {
	private static final long serialVersionUID = 9040170342566025714L;

	private ToggleView toggle_;

	public void setView(View view) {
		super.setView(view);
		toggle_ = (ToggleView) view;
	}

	public String getClassName() {
		return "JSToggleValue";
	}

	public String jsGet_objName() {
		return "toggle";
	}

	public String jsGet_id() {
		// id and name come from the parsed attributes and are empty when absent.
		return toggle_.getAttributes().getAttribute_Str(HtmlConst.ATTR_ID, "");
	}

	public String jsGet_name() {
		return toggle_.getAttributes().getAttribute_Str(HtmlConst.ATTR_NAME, "");
	}

	/** The id of the group the toggle belongs to. */
	public String jsGet_groupid() {
		return toggle_.groupid_;
	}

	public boolean jsGet_multiple() {
		return toggle_.isMultiple_;
	}

	public boolean jsGet_checked() {
		return toggle_.isSelected_;
	}

	public void jsSet_checked(boolean checked) {
		// A plain field write does not redraw, so invalidate follows to show the new state.
		toggle_.isSelected_ = checked;
		toggle_.invalidate();
	}

	public boolean jsGet_disabled() {
		return toggle_.getDisabled();
	}

	public void jsSet_disabled(boolean disabled) {
		toggle_.setDisabled(disabled);
	}

	public String jsGet_className() {
		return toggle_.getCssClassName();
	}

	public void jsSet_className(String className) {
		toggle_.setCssClassName(className);
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}
}
