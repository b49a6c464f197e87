package com.welmerex.gaea.client.html.js;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

/**
 * Script "JsonArray": a list of strings, numbers and booleans that turns into JSON text, or is
 * filled from it.
 */
public class JsonArray extends ScriptableObject {

	private static final long serialVersionUID = -3922061407720432105L;
	private ArrayList<Object> list_ = new ArrayList<Object>();

	public JsonArray() {
	}

	/** new JsonArray([jsonText]) */
	public JsonArray(JSWindowValue win, Object[] args) {
		glob_ = win;
		String text = JSUtil.getParamString(args, 0);
		if (text != null && text.length() > 0) {
			parse(text);
		}
	}

	@Override
	public String getClassName() {
		return "JsonArray";
	}

	public String jsGet_objName() {
		return "jsonarray";
	}

	public void jsFunction_add(Object[] args) {
		if (args.length > 0) {
			list_.add(args[0]);
		}
	}

	public Object jsFunction_get(Object[] args) {
		Integer index = JSUtil.getParamInteger(args, 0);
		if (index == null || index < 0 || index >= list_.size()) {
			return null;
		}
		return list_.get(index);
	}

	public Object jsFunction_remove(Object[] args) {
		Integer index = JSUtil.getParamInteger(args, 0);
		if (index == null || index < 0 || index >= list_.size()) {
			return null;
		}
		return list_.remove(index.intValue());
	}

	public int jsGet_length() {
		return list_.size();
	}

	public int jsFunction_length() {
		return list_.size();
	}

	/** Replaces the content with that of a JSON array text; false when it does not parse. */
	public boolean jsFunction_parse(Object[] args) {
		String text = JSUtil.getParamString(args, 0);
		return text != null && parse(text);
	}

	/** The JSON text; values that are not numbers or booleans are written as strings. */
	public String jsFunction_toString() {
		JSONArray array = new JSONArray();
		for (int i = 0; i < list_.size(); i++) {
			Object value = list_.get(i);
			if (value == null || value instanceof Number || value instanceof Boolean) {
				array.put(value == null ? JSONObject.NULL : value);
			} else {
				array.put(Context.toString(value));
			}
		}
		return array.toString();
	}

	@Override
	public String toString() {
		return jsFunction_toString();
	}

	private boolean parse(String text) {
		try {
			JSONArray array = new JSONArray(text);
			list_.clear();
			for (int i = 0; i < array.length(); i++) {
				Object value = array.get(i);
				if (value == JSONObject.NULL) {
					value = null;
				} else if (value instanceof Number) {
					// Numbers reach script as Double, like numbers coming from script.
					value = Double.valueOf(((Number) value).doubleValue());
				} else if (!(value instanceof Boolean) && !(value instanceof String)) {
					// Nested arrays and objects stay JSON text.
					value = value.toString();
				}
				list_.add(value);
			}
			return true;
		} catch (JSONException e) {
			return false;
		}
	}
}
