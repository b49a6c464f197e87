package com.welmerex.gaea.client.html.js;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

/**
 * Script "ArrayList": a growable list of any script values, kept on the Java side.
 */
public class JSArrayList extends ScriptableObject {

	private static final long serialVersionUID = -2407185000183447790L;
	private ArrayList<Object> list_ = new ArrayList<Object>();

	public JSArrayList() {
	}

	public JSArrayList(JSWindowValue win, Object[] args) {
		glob_ = win;
	}

	@Override
	public String getClassName() {
		return "ArrayList";
	}

	public String jsGet_objName() {
		return "arraylist";
	}

	/** add(value) appends; add(index, value) inserts. False for a bad index. */
	public boolean jsFunction_add(Object[] args) {
		if (args.length == 1) {
			return list_.add(args[0]);
		}
		if (args.length >= 2) {
			Integer index = JSUtil.getParamInteger(args, 0);
			if (index == null || index < 0 || index > list_.size()) {
				return false;
			}
			list_.add(index, args[1]);
			return true;
		}
		return false;
	}

	/** get(index): null when out of range. */
	public Object jsFunction_get(Object[] args) {
		Integer index = JSUtil.getParamInteger(args, 0);
		if (index == null || index < 0 || index >= list_.size()) {
			return null;
		}
		return list_.get(index);
	}

	/** set(index, value): returns the value replaced, null when out of range. */
	public Object jsFunction_set(Object[] args) {
		Integer index = JSUtil.getParamInteger(args, 0);
		if (index == null || index < 0 || index >= list_.size() || args.length < 2) {
			return null;
		}
		return list_.set(index, args[1]);
	}

	/** remove(index): the removed value, null when out of range. */
	public Object jsFunction_remove(Object[] args) {
		Integer index = JSUtil.getParamInteger(args, 0);
		if (index == null || index < 0 || index >= list_.size()) {
			return null;
		}
		return list_.remove(index.intValue());
	}

	public int jsFunction_indexOf(Object[] args) {
		return args.length > 0 ? list_.indexOf(args[0]) : -1;
	}

	public boolean jsFunction_contains(Object[] args) {
		return jsFunction_indexOf(args) >= 0;
	}

	public int jsFunction_size() {
		return list_.size();
	}

	public boolean jsFunction_isEmpty() {
		return list_.isEmpty();
	}

	public void jsFunction_clear() {
		list_.clear();
	}

	/** The values as a script array. */
	public Object jsFunction_toArray() {
		return new NativeArray(new ArrayList<Object>(list_));
	}
}
