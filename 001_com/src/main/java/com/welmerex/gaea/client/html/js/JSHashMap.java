/*
 * Backs a script HashMap with a LinkedHashMap whose keys are the string JSUtil gives for argument
 * 0. A call whose key argument yields null stores nothing and answers null or false. keys() and
 * values() copy the current contents into new script arrays, so later puts do not change an array
 * already returned.
 */
package com.welmerex.gaea.client.html.js;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

/**
 * Script "HashMap": string keys to any script values, in insertion order.
 */
public class JSHashMap extends ScriptableObject {

	private static final long serialVersionUID = 8751830221306718407L;
	/**
	 * Putting a key that is already present replaces its value but keeps its first position, as
	 * LinkedHashMap does.
	 */
	private LinkedHashMap<String, Object> map_ = new LinkedHashMap<String, Object>();

	public JSHashMap() {
	}

	public JSHashMap(JSWindowValue win, Object[] args) {
		glob_ = win;
	}

	@Override
	public String getClassName() {
		return "HashMap";
	}

	public String jsGet_objName() {
		return "hashmap";
	}

	/** put(key, value): returns the value the key had, or null. */
	public Object jsFunction_put(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		if (key == null) {
			return null;
		}
		// With only a key argument the key is stored with a null value, so get then returns null
		// just as for an absent key; containsKey tells the two apart.
		return map_.put(key, args.length > 1 ? args[1] : null);
	}

	public Object jsFunction_get(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		return key == null ? null : map_.get(key);
	}

	public Object jsFunction_remove(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		return key == null ? null : map_.remove(key);
	}

	public boolean jsFunction_containsKey(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		return key != null && map_.containsKey(key);
	}

	public Object jsFunction_keys() {
		return new NativeArray(new ArrayList<Object>(map_.keySet()));
	}

	public Object jsFunction_values() {
		return new NativeArray(new ArrayList<Object>(map_.values()));
	}

	public int jsFunction_size() {
		return map_.size();
	}

	public boolean jsFunction_isEmpty() {
		return map_.isEmpty();
	}

	public void jsFunction_clear() {
		map_.clear();
	}
}
