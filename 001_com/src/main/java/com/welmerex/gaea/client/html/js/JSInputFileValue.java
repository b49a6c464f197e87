/*
 * Lets script read and set a file input's value, default value, start folder, prompt, disabled
 * state and CSS class. Each member calls the matching InputFileView getter or setter on file_.
 * Nothing is cached here; every read asks the view again.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.InputFileView;
import com.welmerex.gaea.client.html.view.View;

/**
 * Script wrapper for a file input (InputFileView): the chosen path(s) as value.
 */
public class JSInputFileValue extends JSCtrlValue {
	private static final long serialVersionUID = 3061922747103858218L;

	private InputFileView file_;

	public void setView(View view) {
		super.setView(view);
		// setView must run before any other member, as they all dereference file_; a view of
		// another class throws ClassCastException at this cast.
		file_ = (InputFileView) view;
	}

	public String getClassName() {
		return "JSInputFileValue";
	}

	public String jsGet_objName() {
		return "file";
	}

	public String jsGet_id() {
		return file_.getID();
	}

	public String jsGet_name() {
		return file_.getName();
	}

	public String jsGet_type() {
		return file_.getType();
	}

	/**
	 * value and defaultValue have separate setters; setting one here calls only its own and does
	 * not touch the other.
	 */
	public String jsGet_value() {
		return file_.getValue();
	}

	public void jsSet_value(String value) {
		file_.setValue(value);
	}

	public String jsGet_defaultValue() {
		return file_.getDefaultValue();
	}

	public void jsSet_defaultValue(String value) {
		file_.setDefaultValue(value);
	}

	/** The folder the file picker opens in. */
	public String jsGet_defaultPath() {
		return file_.getDeFaultPath();
	}

	public void jsSet_defaultPath(String path) {
		file_.setDeFaultPath(path);
	}

	public boolean jsGet_disabled() {
		return file_.getDisabled();
	}

	public void jsSet_disabled(boolean disabled) {
		file_.setDisabled(disabled);
	}

	public String jsGet_prompt() {
		return file_.getPrompt();
	}

	public void jsSet_prompt(String prompt) {
		file_.setPrompt(prompt);
	}

	public String jsGet_className() {
		return file_.getCssClassName();
	}

	public void jsSet_className(String className) {
		file_.setCssClassName(className);
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}
}
