/*
 * Wraps one ListItem for script, built by the list data provider's getItem together with the row's
 * index.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.listview.ListItem;

import org.mozilla.javascript.ScriptableObject;

/**
 * One row of a list's data provider: its index and link.
 */
public class JSItemValue extends ScriptableObject {
	private static final long serialVersionUID = -8290213431047519530L;

	private ListItem item_;
	/**
	 * Stays -1 until setItem runs; while no item is set, href reads "" and writes to it are
	 * dropped.
	 */
	private int index_ = -1;

	public void setItem(ListItem item, int index) {
		item_ = item;
		index_ = index;
	}

	public int jsGet_index() {
		return index_;
	}

	public String jsGet_href() {
		return item_ == null ? "" : item_.href_;
	}

	public void jsSet_href(String href) {
		if (item_ != null) {
			item_.href_ = href;
		}
	}

	public String jsGet_objName() {
		return "item";
	}

	@Override
	public String getClassName() {
		return "JSItemValue";
	}
}
