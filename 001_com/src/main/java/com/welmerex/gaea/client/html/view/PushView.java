package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.model.Element;

/**
 * push: the subscription form. Its controls (ispush, push_channel check boxes and the like) are
 * posted to its action exactly as a form's are, so it is a FormView under its own tag.
 */
public class PushView extends FormView {

	public PushView(Element pElem) {
		super(pElem);
	}
}
