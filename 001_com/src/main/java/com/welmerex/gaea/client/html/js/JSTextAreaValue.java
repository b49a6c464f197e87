/*
 * Exposes a TextAreaView to page scripts as a textarea object. setView must run first, because it
 * stores the view that every other method reads or changes. Most properties pass straight through
 * to the view. onchange and target are written both to the view's attribute set and to a field on
 * the view, so both stay in step.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.view.TextAreaView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class JSTextAreaValue extends JSCtrlValue
{
 

	private static final long serialVersionUID = -3841532672999877621L;

	private TextAreaView textArea_;
	/**
	 * Casts the view to TextAreaView, so passing any other view type throws ClassCastException;
	 * until this runs, textArea_ is null and every accessor below fails.
	 */
	public void setView(View view) {
		super.setView(view);
		this.textArea_ = (TextAreaView) view; 
	}
	
	 
	public JSTextAreaValue() {
 	}
	
	 
	public String jsGet_onchange() {
		return textArea_.onchange_;
	}
	/**
	 * Writes the handler to the ATTR_ONCHANGE attribute and to the view's onchange_ field;
	 * jsGet_onchange reads only the field.
	 */
	public void jsSet_onchange(String onchange) {
		AttributeSet at = textArea_.getAttributes();
		at.setAttribute(HtmlConst.ATTR_ONCHANGE, onchange);
		textArea_.onchange_ = onchange;
	}
	
	/**
	 * A missing or empty target attribute reads as "_blank"; for example, target="" returns
	 * "_blank".
	 */
	public String jsGet_target() {
		String target = textArea_.getAttributes().getAttribute_Str(HtmlConst.ATTR_TARGET, "");
		if(target.equals("")) {
			target = "_blank";
		}
		return target;
	}
	/**
	 * Only "_self", "_parent" and "_top" are kept, matched case-sensitively, so "_Self", null or
	 * "frame1" are all stored as "_blank"; the stored value goes to both the attribute and
	 * target_.
	 */
	public void jsSet_target(String target_) {
		AttributeSet at = textArea_.getAttributes();
		String value = "_blank";
		if ("_self".equals(target_)
				|| "_parent".equals(target_) || "_top".equals(target_)) {
			value = target_;
		}
		at.setAttribute(HtmlConst.ATTR_TARGET, value);
		textArea_.target_ = value;
	}
	
	
	/**
	 * Gives the class name "JSTextAreaValue", while objName and type both report "textarea".
	 */
	public String getClassName() {
		    return "JSTextAreaValue";
	}
	public String jsGet_className() {
		return textArea_.getCssClassName();
	}
	public void jsSet_className(String className) { 
		textArea_.setCssClassName(className);
	}
	public String jsGet_objName(){
		return "textarea";
	}
	
	/**
	 * 失去焦点
	 */
	public void jsFunction_blur() {
		textArea_.setFocus(false);
	}
	
	public void jsFunction_setFocus() {
		textArea_.setFocus();
	}
	
	/**
	 * 选择编辑框中的内容
	 */
	public void jsFunction_select() {
		textArea_.select();
	}
	
	/**
	 * 获得焦点
	 */
	public void jsFunction_focus() {
		textArea_.setFocus(true);
	}
	
	/**
	 * 显示列数，对应col属性
	 */
	public int jsGet_cols() {
		return textArea_.getCols();
	}
	public void jsSet_cols(int cols) {
		textArea_.setCols(cols);
	}
	
	/**
	 * textarea的初始文本
	 */
	public String jsGet_defaultValue() {
		return textArea_.getDefaultValue();
	}
	public void jsSet_defaultValue(String defaultvalue) {
		textArea_.setDefaultValue(defaultvalue);
	}
	
	/**
	 * 适应性，true为不可用，只读，false为可用，可编辑
	 */
	public boolean jsGet_disabled() {
		return textArea_.getDisabled();
	}
	public void jsSet_disabled(boolean isDisabled) {
		textArea_.setDisabled(isDisabled);		
	}
	
	/**
	 * id and name are read-only here; no setter is defined for them.
	 */
	public String jsGet_id() {
		return textArea_.getID();
	}
	
	public String jsGet_name() {
		return textArea_.getName();
	}
	/**
	 * 是否是只读
	 */
	public boolean jsGet_readonly() {
		return textArea_.getReadOnly();
	}
	public void jsSet_readonly(boolean isReadonly) {
		textArea_.setReadOnly(isReadonly);
	}
	/**
	 * textarea的显示行数
	 */
	public int jsGet_rows() {
		return textArea_.getRows();
	}
	public void jsSet_rows(int rows) {
		textArea_.setRows(rows);
	}
	
	/**
	 * 常量，textarea
	 */
	public String jsGet_type() {
		return "textarea";
	}
	
	/**
	 * textarea输入框内容
	 */
	public String jsGet_value() {
		return textArea_.getValue();
	}
	public void jsSet_value(String value) {
		textArea_.setValue(value);
	}
	
	public Object jsGet_style(){
                return super.jsGet_style();
            }
}
