/*
 * Lets script check and stop a marquee's scroll timer and read its id, name and CSS class; id and
 * name come from the attribute set, with "" when absent. Each member works on marquee_, so setView
 * must run first.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.MarqueeView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * Script wrapper for a marquee (MarqueeView), text scrolled on a timer.
 */
public class JSMarqueeValue extends JSCtrlValue {
	private static final long serialVersionUID = 1519036221784907643L;

	private MarqueeView marquee_;

	public void setView(View view) {
		super.setView(view);
		marquee_ = (MarqueeView) view;
	}

	public String getClassName() {
		return "JSMarqueeValue";
	}

	public String jsGet_objName() {
		return "marquee";
	}

	public String jsGet_id() {
		return marquee_.getAttributes().getAttribute_Str(HtmlConst.ATTR_ID, "");
	}

	public String jsGet_name() {
		return marquee_.getAttributes().getAttribute_Str(HtmlConst.ATTR_NAME, "");
	}

	/** Whether the scroll timer is running. */
	public boolean jsGet_isRunning() {
		// Reads the view's isRunning_ field directly, so after stop() it shows whatever value
		// stopTimer left there.
		return marquee_.isRunning_;
	}

	/** Stops the scrolling. */
	public void jsFunction_stop() {
		marquee_.stopTimer();
	}

	public String jsGet_className() {
		return marquee_.getCssClassName();
	}

	public void jsSet_className(String className) {
		marquee_.setCssClassName(className);
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}
}
