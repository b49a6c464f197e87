/*
 * Maps script properties of a one-line text or password input onto InputTextView calls on input_,
 * with focus and selection as functions. Reads go to the view each time and writes call its
 * setters. The exception is onchange: its getter reads the view's onTextChanged_ field directly,
 * while its setter goes through setOnTextChangeLink. setView must run first, because every member
 * dereferences input_.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.InputTextView;
import com.welmerex.gaea.client.html.view.View;

/**
 * Script wrapper for a text or password input (InputTextView); the counterpart of
 * JSTextAreaValue for one-line input.
 */
public class JSInputTextValue extends JSCtrlValue {
	private static final long serialVersionUID = 2914871720586393712L;

	private InputTextView input_;

	public void setView(View view) {
		super.setView(view);
		// Any view other than an InputTextView makes this cast throw ClassCastException.
		input_ = (InputTextView) view;
	}

	public String getClassName() {
		return "JSInputTextValue";
	}

	public String jsGet_objName() {
		return "input";
	}

	public String jsGet_id() {
		return input_.getID();
	}

	public String jsGet_name() {
		return input_.getName();
	}

	/** "text" or "password". */
	public String jsGet_type() {
		return input_.getType();
	}

	public String jsGet_value() {
		return input_.getValue();
	}

	public void jsSet_value(String value) {
		input_.setValue(value);
	}

	public String jsGet_defaultValue() {
		return input_.getDefaultValue();
	}

	public void jsSet_defaultValue(String value) {
		input_.setDefaultValue(value);
	}

	public boolean jsGet_disabled() {
		return input_.getDisabled();
	}

	public void jsSet_disabled(boolean disabled) {
		input_.setDisabled(disabled);
	}

	public boolean jsGet_readonly() {
		return input_.getReadOnly();
	}

	public void jsSet_readonly(boolean readonly) {
		input_.setReadOnly(readonly);
	}

	/**
	 * maxLength and size are plain ints passed to the view with no range check here.
	 */
	public int jsGet_maxLength() {
		return input_.getMaxLength();
	}

	public void jsSet_maxLength(int maxLength) {
		// The false second argument is passed to setMaxLength as it stands; this wrapper has no
		// call that passes true.
		input_.setMaxLength(maxLength, false);
	}

	public int jsGet_size() {
		return input_.getSize();
	}

	public void jsSet_size(int size) {
		input_.setSize(size);
	}

	public String jsGet_alt() {
		return input_.getAlt();
	}

	public void jsSet_alt(String alt) {
		input_.setAlt(alt);
	}

	public String jsGet_prompt() {
		return input_.getPrompt();
	}

	public void jsSet_prompt(String prompt) {
		input_.setPrompt(prompt);
	}

	/** The link or script run when the text changes. */
	public String jsGet_onchange() {
		return input_.onTextChanged_;
	}

	public void jsSet_onchange(String onchange) {
		input_.setOnTextChangeLink(onchange);
	}

	public String jsGet_className() {
		return input_.getCssClassName();
	}

	public void jsSet_className(String className) {
		input_.setCssClassName(className);
	}

	/**
	 * blur and focus call setFocus with false or true, while setFocus() below uses the view's
	 * no-argument overload.
	 */
	public void jsFunction_blur() {
		input_.setFocus(false);
	}

	public void jsFunction_focus() {
		input_.setFocus(true);
	}

	public void jsFunction_setFocus() {
		input_.setFocus();
	}

	public void jsFunction_select() {
		input_.select();
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}
}
