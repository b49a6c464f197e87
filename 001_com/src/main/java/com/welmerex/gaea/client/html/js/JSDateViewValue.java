/*
 * Gives script a date input over a View kept uncast: id and name come from its attribute table,
 * with "" when absent, and only value casts to DateView. value has no setter here, and type
 * answers "date" without asking the view.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.DateView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * Script wrapper for a date input (object type="date", DateView); JSTimeValue is its time twin.
 */
public class JSDateViewValue extends JSCtrlValue {
	private static final long serialVersionUID = -2496213893350734160L;

	/**
	 * Protected, so subclasses in or outside this package can read it.
	 */
	protected View view_;

	public void setView(View view) {
		super.setView(view);
		view_ = view;
	}

	public String getClassName() {
		return "JSDateViewValue";
	}

	public String jsGet_objName() {
		return "date";
	}

	public String jsGet_type() {
		return "date";
	}

	/** The picked date as the view shows it. */
	public String jsGet_value() {
		// The cast runs on each read, so a view of another type fails here, with
		// ClassCastException, not in setView.
		return ((DateView) view_).getValue();
	}

	public String jsGet_id() {
		return view_.getAttributes().getAttribute_Str(HtmlConst.ATTR_ID, "");
	}

	public String jsGet_name() {
		return view_.getAttributes().getAttribute_Str(HtmlConst.ATTR_NAME, "");
	}

	public boolean jsGet_disabled() {
		return view_.getDisabled();
	}

	public void jsSet_disabled(boolean disabled) {
		view_.setDisabled(disabled);
	}

	public String jsGet_className() {
		return view_.getCssClassName();
	}

	public void jsSet_className(String className) {
		view_.setCssClassName(className);
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}
}
