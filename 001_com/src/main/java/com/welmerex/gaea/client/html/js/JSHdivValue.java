package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.HDivView;
import com.welmerex.gaea.client.html.view.View;

/**
 * Script wrapper for an hdiv (HDivView): a div that also reports scrolling through onscroll.
 */
public class JSHdivValue extends JSDivValue {
	private static final long serialVersionUID = 3650221856396514275L;

	private HDivView hdiv_;

	@Override
	public void setView(View view) {
		super.setView(view);
		hdiv_ = (HDivView) view;
	}

	public String getClassName() {
		return "JSHdivValue";
	}

	public String jsGet_objName() {
		return "hdiv";
	}

	/**
	 * The script callback run by HDivView.onSrcoll: a Function, or a String run as script.
	 */
	public Object jsGet_onscroll() {
		return hdiv_.getOnScroll();
	}

	public void jsSet_onscroll(Object onscroll) {
		hdiv_.callBackFun_ = onscroll;
	}
}
