package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.ScrollContainerView;
import com.welmerex.gaea.client.html.view.View;

/**
 * Script wrapper for a scroll container (ScrollContainerView).
 */
public class JSScrollValue extends JSRightContainerValue {
	private static final long serialVersionUID = -6402571183093371870L;

	private ScrollContainerView scroll_;

	@Override
	public void setView(View view) {
		super.setView(view);
		scroll_ = (ScrollContainerView) view;
	}

	public String getClassName() {
		return "JSScrollValue";
	}

	public String jsGet_objName() {
		return "scroll";
	}

	/**
	 * append(html[, position]) adds markup to the container, as JSPageView.append does; returns
	 * whether the added markup brought script with it.
	 */
	public boolean jsFunction_append(Object[] args) {
		String html = JSUtil.getParamString(args, 0);
		Integer position = JSUtil.getParamInteger(args, 1);
		if (html == null) {
			return false;
		}
		if (position == null) {
			position = 0;
		}
		return scroll_.appendHtml(html, position);
	}
}
