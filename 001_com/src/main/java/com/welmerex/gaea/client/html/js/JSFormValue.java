package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.FormView;
import com.welmerex.gaea.client.html.view.View;

/**
 * Script wrapper for a form (FormView, a block container): action, submit() and reset() over the
 * view; id, name, className and innerHTML as for any block.
 */
public class JSFormValue extends JSPageBlockValue {
	private static final long serialVersionUID = 7461529021987364850L;

	private FormView form_;

	@Override
	public void setView(View view) {
		super.setView(view);
		form_ = (FormView) view;
	}

	public String getClassName() {
		return "JSFormValue";
	}

	public String jsGet_objName() {
		return "form";
	}

	public String jsGet_action() {
		return form_.getAction();
	}

	/**
	 * Posts the form's fields as the submit button would.
	 */
	public void jsFunction_submit() {
		form_.submit();
	}

	/**
	 * Gives every field of the form its default value back.
	 */
	public void jsFunction_reset() {
		form_.reset();
	}
}
