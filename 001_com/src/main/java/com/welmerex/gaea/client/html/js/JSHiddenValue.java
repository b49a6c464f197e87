package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * Script wrapper for a hidden input (HiddenView): id, name and the value it posts.
 */
public class JSHiddenValue extends JSCtrlValue {
	private static final long serialVersionUID = 6240190457310236758L;

	private View hidden_;

	public void setView(View view) {
		super.setView(view);
		hidden_ = view;
	}

	public String getClassName() {
		return "JSHiddenValue";
	}

	public String jsGet_objName() {
		return "hidden";
	}

	public String jsGet_type() {
		return "hidden";
	}

	public String jsGet_id() {
		return hidden_.getAttributes().getAttribute_Str(HtmlConst.ATTR_ID, "");
	}

	public String jsGet_name() {
		return hidden_.getAttributes().getAttribute_Str(HtmlConst.ATTR_NAME, "");
	}

	/** The value attribute (201). */
	public String jsGet_value() {
		return hidden_.getAttributes().getAttribute_Str(HtmlConst.ATTR_VALUE, "");
	}

	/** Keeps the attribute and the view's value_ in step. */
	public void jsSet_value(String value) {
		AttributeSet atts = hidden_.getAttributes();
		atts.setAttribute(HtmlConst.ATTR_VALUE, value);
		hidden_.value_ = value;
	}
}
