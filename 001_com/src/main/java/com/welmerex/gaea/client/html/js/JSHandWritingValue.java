/*
 * Exposes a HandWritingView to scripts as "handwriting". setView casts the view and keeps it. The
 * getters, setters and functions forward to that view, so setView must run before any of them.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.HandWritingView;
import com.welmerex.gaea.client.html.view.View;

public class JSHandWritingValue extends JSCtrlValue {

	private static final long serialVersionUID = -3231030091709000599L;

	private HandWritingView handWritingView;

	public JSHandWritingValue() {
	}

	@Override
	public void setView(View view) {
		super.setView(view);
		handWritingView = (HandWritingView) view;
	}

	public void jsSet_disabled(boolean disabled) {
		handWritingView.setDisabled(disabled);
	}

	public boolean jsGet_disabled() {
		return handWritingView.isDisabled_;
	}
	public String jsGet_id() {
		return handWritingView.id_;
	}

	public String jsGet_name() {
		
		return handWritingView.getName();
	}

	
	/**
	 * Both values come from the view and reflect the folder most recently set through load.
	 */
	public String jsGet_filepath() {
		
		return handWritingView.getFilePath();
	}
	public String jsGet_foldername() {
		
		return handWritingView.getForderName();
	}

	@Override
	public String getClassName() {
		return "JSHandWritingValue";
	}

	public Object jsGet_style() {
		Object obj = super.jsGet_style();
		return obj;
	}

	public String jsGet_className() {
		return handWritingView.getCssClassName();
	}

	public void jsSet_className(String newClass) {
		handWritingView.setCssClassName(newClass);
	}

	public String jsGet_objName() {
		return "handwriting";
	}

	public void jsFunction_click() {

	}

	public void jsFunction_blur() {
		
		handWritingView.setFocus(false);
	}

	/**
	 * Without a string first argument it returns false and leaves the view unchanged. Otherwise it
	 * returns the view's own result for the new folder name.
	 */
	public boolean jsFunction_load(Object[] args) {
		String foldername = JSUtil.getParamString(args, 0);
		if(foldername!=null){
			return handWritingView.setForderName(foldername);
		}else{
			return false;
		}
	}
	public void jsFunction_focus() {
		handWritingView.setFocus(true);
	}
}
