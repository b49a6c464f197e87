package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.View;

/**
 * Script wrapper for a block container the document hands no page (header, footer, form): it
 * takes the view's own page, which innerHTML needs for its context.
 */
public abstract class JSPageBlockValue extends JSRightContainerValue {
	private static final long serialVersionUID = 5302917466081273945L;

	@Override
	public void setView(View view) {
		super.setView(view);
		if (window_ == null) {
			window_ = view.getPage();
		}
	}
}
