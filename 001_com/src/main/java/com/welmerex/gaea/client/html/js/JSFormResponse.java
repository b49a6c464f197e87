package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.FormView;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

/**
 * The reply of a form submitted with success/fail handlers. The form's submit creates it and it
 * travels with the request (SubmitFormEvent, HttpReqInfo); the reply handlers fill status and
 * responseText and pass it to the form's success or fail script.
 */
public class JSFormResponse extends ScriptableObject {
	private static final long serialVersionUID = -3129604473905152781L;

	private FormView form_;
	private String responseText_ = "";
	private int status_;

	public JSFormResponse() {
	}

	public JSFormResponse(FormView form) {
		form_ = form;
	}

	public FormView getForm() {
		return form_;
	}

	/** The form's success function, or null. */
	public Function getSuccess() {
		return form_ == null ? null : form_.getSuccess();
	}

	/** The form's success script given by name or code, or null. */
	public String getSuccessStr() {
		return form_ == null ? null : form_.getSuccessStr();
	}

	public Function getFail() {
		return form_ == null ? null : form_.getFail();
	}

	public String getFailStr() {
		return form_ == null ? null : form_.getFailStr();
	}

	public void setResponseText(String responseText) {
		responseText_ = responseText;
	}

	public void setStatus(int status) {
		status_ = status;
	}

	public String jsGet_responseText() {
		return responseText_;
	}

	public int jsGet_status() {
		return status_;
	}

	public String jsGet_objName() {
		return "formresponse";
	}

	@Override
	public String getClassName() {
		return "JSFormResponse";
	}
}
