/*
 * Exposes a HandSignView to scripts as "handsign". setView casts the view and keeps it. The
 * properties and functions forward to that view, so setView must run before any of them.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.HandSignView;
import com.welmerex.gaea.client.html.view.View;

public class JSHandSignValue extends JSCtrlValue {

	private static final long serialVersionUID = -3231030091709000599L;

	private HandSignView handSignView;

	public JSHandSignValue() {
	}

	@Override
	public void setView(View view) {
		super.setView(view);
		handSignView = (HandSignView) view;
	}

	public void jsSet_disabled(boolean disabled) {
		handSignView.setDisabled(disabled);
	}

	public boolean jsGet_disabled() {
		return handSignView.isDisabled_;
	}
	public String jsGet_id() {
		return handSignView.id_;
	}

	public String jsGet_name() {
		
		return handSignView.getName();
	}

	public void jsSet_penColor(String penColor){
		handSignView.setPenColor(penColor);
	}
	
	public String jsGet_penColor(){
		return handSignView.getPenColor();
	}

	public void jsSet_penSize(int nPenSize){
		handSignView.nPenSize=(nPenSize);
	}
	
	/**
	 * A size of zero or below is replaced by the value the view's CSS table gives for argument 2.
	 * That value is stored back, so later reads return it directly.
	 */
	public int jsGet_penSize(){
		if(handSignView.nPenSize<=0){
			handSignView.nPenSize= handSignView.cssTable_.getPenSize(2);
		}
		return handSignView.nPenSize;
	}
	
	public void jsFunction_clear(){
		handSignView.clearPaintPlane();
	}

	@Override
	public String getClassName() {
		return "JSHandSignValue";
	}

	/**
	 * Adds nothing to the inherited style object.
	 */
	public Object jsGet_style() {
		Object obj = super.jsGet_style();
		return obj;
	}

	public String jsGet_className() {
		return handSignView.getCssClassName();
	}

	public void jsSet_className(String newClass) {
		handSignView.setCssClassName(newClass);
	}

	public String jsGet_objName() {
		return "handsign";
	}

	/**
	 * Clicking has no effect on this control.
	 */
	public void jsFunction_click() {

	}

	public void jsFunction_blur() {
		
		handSignView.setFocus(false);
	}

	public void jsFunction_focus() {
		handSignView.setFocus(true);
	}
}
