package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.model.Element;

/**
 * v: a vertical box; every child, inline or not, takes a row of its own.
 */
public class VlayoutView extends BlockView {

	public VlayoutView(Element pElem) {
		super(pElem);
	}

	@Override
	protected boolean isRowBreak(View child) {
		return true;
	}
}
