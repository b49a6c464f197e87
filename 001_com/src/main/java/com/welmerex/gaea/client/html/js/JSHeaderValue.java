package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.View;

/**
 * Script wrapper for the page header (a BlockView). The document does not hand this wrapper its page,
 * so it takes the view's own page, which innerHTML needs for its context.
 */
public class JSHeaderValue extends JSRightContainerValue {
	private static final long serialVersionUID = 2006134209885L;

	@Override
	public void setView(View view) {
		super.setView(view);
		if (window_ == null) {
			window_ = view.getPage();
		}
	}

	public String getClassName() {
		return "JSHeaderValue";
	}

	public String jsGet_objName() {
		return "header";
	}
}
