package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.Option;
import com.welmerex.gaea.client.html.view.SelectView;
import com.welmerex.gaea.client.html.view.View;

import java.util.ArrayList;

/**
 * Script wrapper for a select (SelectView), the list counterpart of JSESelectValue. Its options
 * are bound to the select, so they report their own value and follow the view when selected.
 */
public class JSSelectValue extends JSCtrlValue {
	private static final long serialVersionUID = -4711658202573014425L;

	private SelectView select_;

	public void setView(View view) {
		super.setView(view);
		select_ = (SelectView) view;
	}

	public SelectView getView() {
		return select_;
	}

	/** The options, each with text and value. */
	public Object jsGet_options() {
		ArrayList<Option> opts = select_.getOptions();
		int len = opts.size();
		ArrayList<Object> jsOpts = new ArrayList<Object>(len);
		for (int i = 0; i < len; i++) {
			JSOptionValue obj = new JSOptionValue();
			obj.setOption(opts.get(i));
			obj.setSelectView(select_);
			jsOpts.add(obj);
		}
		return new org.mozilla.javascript.NativeArray(jsOpts);
	}

	public int jsGet_length() {
		return select_.getLength();
	}

	public boolean jsGet_multiple() {
		return select_.isMultiple();
	}

	public int jsGet_selectedIndex() {
		return select_.getSelectedIndex();
	}

	public void jsSet_selectedIndex(int selectedIndex) {
		select_.setSelectedIndex(selectedIndex);
	}

	public String jsGet_value() {
		return select_.getValue();
	}

	public void jsSet_value(String value) {
		select_.setValue(value);
	}

	/** The text of the selected option. */
	public String jsGet_text() {
		return select_.getText();
	}

	public boolean jsGet_disabled() {
		return select_.getDisabled();
	}

	public void jsSet_disabled(boolean disabled) {
		select_.setDisabled(disabled);
	}

	public String jsGet_id() {
		return select_.getID();
	}

	public String jsGet_name() {
		return select_.getName();
	}

	public String jsGet_type() {
		return "select";
	}

	public String jsGet_objName() {
		return "select";
	}

	public String jsGet_className() {
		return select_.getCssClassName();
	}

	public void jsSet_className(String className) {
		select_.setCssClassName(className);
	}

	/**
	 * add(option[, index]) as for an eselect: one argument appends, a second is the insert
	 * position (a bad one appends). The option must be an Option object.
	 */
	public void jsFunction_add(Object[] args) {
		if (args.length == 1 || args.length == 2) {
			JSOptionValue option = (JSOptionValue) args[0];
			option.setSelectView(select_);
			int indexOption = -1;
			if (args.length == 2) {
				try {
					indexOption = (int) Double.parseDouble(JSUtil.getParamString(args, 1));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			select_.add(option.getView(), indexOption);
		}
	}

	/** remove(index); a missing index is ignored. */
	public void jsFunction_remove(Object[] args) {
		Integer index = JSUtil.getParamInteger(args, 0);
		if (index != null) {
			select_.remove(index);
		}
	}

	public String getClassName() {
		return "JSSelectValue";
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}
}
