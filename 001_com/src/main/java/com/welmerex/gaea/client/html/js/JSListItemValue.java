/*
 * Reads a list item's id, name, caption, value, href and target from its attribute set, with "" as
 * the default except for target, which defaults to "_blank". Writes to caption, value, href and
 * target go through setAttribute, which stores the attribute and then calls preferenceChanged.
 * className, blur and focus go straight to the view without that call.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * Script wrapper for a list item (item tag, ListItemView); also the base of the one-line and
 * two-line listitem wrappers. Its properties are the item's attributes; a change is laid out
 * again at once.
 */
public class JSListItemValue extends JSCtrlValue {
	private static final long serialVersionUID = -3315470062411981937L;

	/**
	 * Protected so the one-line and two-line subclasses reach the same view; set by setView, which
	 * must run before any getter.
	 */
	protected View item_;

	public void setView(View view) {
		super.setView(view);
		// No cast is made here, so any View is accepted.
		item_ = view;
	}

	public String getClassName() {
		return "JSListItemValue";
	}

	public String jsGet_objName() {
		return "item";
	}

	public String jsGet_id() {
		return item_.getAttributes().getAttribute_Str(HtmlConst.ATTR_ID, "");
	}

	public String jsGet_name() {
		return item_.getAttributes().getAttribute_Str(HtmlConst.ATTR_NAME, "");
	}

	/** The item's text (caption attribute). */
	public String jsGet_caption() {
		return item_.getAttributes().getAttribute_Str(HtmlConst.ATTR_CAPTION, "");
	}

	public void jsSet_caption(String caption) {
		setAttribute(HtmlConst.ATTR_CAPTION, caption);
	}

	public String jsGet_value() {
		return item_.getAttributes().getAttribute_Str(HtmlConst.ATTR_VALUE, "");
	}

	public void jsSet_value(String value) {
		setAttribute(HtmlConst.ATTR_VALUE, value);
	}

	public String jsGet_href() {
		return item_.getAttributes().getAttribute_Str(HtmlConst.ATTR_HREF, "");
	}

	public void jsSet_href(String href) {
		setAttribute(HtmlConst.ATTR_HREF, href);
	}

	public String jsGet_target() {
		return item_.getAttributes().getAttribute_Str(HtmlConst.ATTR_TARGET, "_blank");
	}

	public void jsSet_target(String target) {
		setAttribute(HtmlConst.ATTR_TARGET, target);
	}

	public String jsGet_className() {
		return item_.getCssClassName();
	}

	public void jsSet_className(String className) {
		item_.setCssClassName(className);
	}

	public void jsFunction_blur() {
		item_.setFocus(false);
	}

	public void jsFunction_focus() {
		item_.setFocus(true);
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}

	/**
	 * Stores first and lays out second, so the layout sees the new value. For example, caption =
	 * "New" sets ATTR_CAPTION to "New" and then lays the item out again.
	 */
	protected void setAttribute(int attr, String value) {
		AttributeSet atts = item_.getAttributes();
		atts.setAttribute(attr, value);
		item_.preferenceChanged(null, true, true);
	}
}
