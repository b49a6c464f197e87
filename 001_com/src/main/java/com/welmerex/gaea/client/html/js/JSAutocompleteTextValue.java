/*
 * Forwards each script property and method to the InputAutoCompleteTextView given to setView.
 * setView must run before any accessor, because auto_ is assigned only there. The add and remove
 * methods accept several argument forms and tell them apart by the type of the first argument.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.InputAutoCompleteTextView;
import com.welmerex.gaea.client.html.view.View;

import org.mozilla.javascript.NativeArray;

/**
 * Script wrapper for an autocomplete text input (InputAutoCompleteTextView): a text input with a
 * list of suggestions that scripts fill.
 */
public class JSAutocompleteTextValue extends JSCtrlValue {
	private static final long serialVersionUID = -5183070619428913650L;

	private InputAutoCompleteTextView auto_;

	public void setView(View view) {
		super.setView(view);
		// The cast means setView throws ClassCastException for any other view type.
		auto_ = (InputAutoCompleteTextView) view;
	}

	public String getClassName() {
		return "JSAutocompleteTextValue";
	}

	public String jsGet_objName() {
		return "autocompletetext";
	}

	public String jsGet_type() {
		return "autocompletetext";
	}

	public String jsGet_id() {
		return auto_.getID();
	}

	public String jsGet_name() {
		return auto_.getName();
	}

	public String jsGet_value() {
		return auto_.getValue();
	}

	public void jsSet_value(String value) {
		auto_.setValue(value);
	}

	public boolean jsGet_disabled() {
		return auto_.getDisabled();
	}

	public void jsSet_disabled(boolean disabled) {
		auto_.setDisabled(disabled);
	}

	public boolean jsGet_readonly() {
		return auto_.getReadOnly();
	}

	public void jsSet_readonly(boolean readonly) {
		auto_.setReadOnly(readonly);
	}

	public String jsGet_alt() {
		return auto_.getAlt();
	}

	public void jsSet_alt(String alt) {
		auto_.setAlt(alt);
	}

	public String jsGet_prompt() {
		return auto_.getPrompt();
	}

	public void jsSet_prompt(String prompt) {
		auto_.setPrompt(prompt);
	}

	public String jsGet_onchange() {
		return auto_.getOnchange();
	}

	public void jsSet_onchange(String onchange) {
		auto_.setOnchange(onchange);
	}

	/** The suggestion texts. */
	public Object jsGet_options() {
		// Each read wraps the array that getOptions returns in a new script array.
		return new NativeArray(auto_.getOptions());
	}

	public int jsGet_length() {
		return auto_.getOptions().length;
	}

	/**
	 * add(text[, index]) adds one suggestion; an array adds each of its texts at the end.
	 */
	public void jsFunction_add(Object[] args) {
		// An array argument is checked first. Each non-null element is added as its toString text,
		// so ["a", null, 3] adds "a" and "3". Any index argument is then ignored.
		NativeArray array = JSUtil.getParamArray(args, 0);
		if (array != null) {
			for (int i = 0; i < array.getLength(); i++) {
				Object text = array.get(i);
				if (text != null) {
					auto_.add(text.toString());
				}
			}
			return;
		}
		// Without a second argument that converts to an integer, the text is appended at the end.
		String text = JSUtil.getParamString(args, 0);
		if (text == null) {
			return;
		}
		Integer index = JSUtil.getParamInteger(args, 1);
		if (index != null) {
			auto_.add(text, index);
		} else {
			auto_.add(text);
		}
	}

	/**
	 * remove(index) or remove(text).
	 */
	public void jsFunction_remove(Object[] args) {
		// A Number is taken as an index and truncated by intValue, so 2.7 removes index 2. Any
		// other argument is converted to text and removed by value.
		if (args.length > 0 && args[0] instanceof Number) {
			auto_.removeAt(((Number) args[0]).intValue());
		} else {
			String text = JSUtil.getParamString(args, 0);
			if (text != null) {
				auto_.remove(text);
			}
		}
	}

	public void jsFunction_removeAll() {
		auto_.removeAll();
	}

	public String jsGet_className() {
		return auto_.getCssClassName();
	}

	public void jsSet_className(String className) {
		auto_.setCssClassName(className);
	}

	public void jsFunction_select() {
		auto_.select();
	}

	/**
	 * Both blur and focus go through setFocus; they differ only in the flag passed.
	 */
	public void jsFunction_blur() {
		auto_.setFocus(false);
	}

	public void jsFunction_focus() {
		auto_.setFocus(true);
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}
}
