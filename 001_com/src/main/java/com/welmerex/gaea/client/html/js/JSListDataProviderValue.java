package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.listview.ListDataManager;
import com.welmerex.gaea.client.html.view.listview.ListItem;

/**
 * The data side of a list (ListDataManager), paired with its JSListViewValue. A script fills it
 * with JSON text, one object a row, then calls the list's refresh():
 * list.dataProvider.addAll('[{"name":"a","href":"..."}]').
 */
public class JSListDataProviderValue extends JSCtrlValue {
	private static final long serialVersionUID = 5140977046319217360L;

	private ListDataManager dataManager_;

	public void setDataManager(ListDataManager dataManager) {
		dataManager_ = dataManager;
	}

	public String getClassName() {
		return "JSListDataProviderValue";
	}

	public String jsGet_objName() {
		return "listdataprovider";
	}

	/** The number of rows; 0 before the list has data. */
	public int jsGet_length() {
		return dataManager_ == null ? 0 : dataManager_.size();
	}

	/**
	 * addAll(json): adds a row for each object of a JSON array text (or one for an object text);
	 * false, adding nothing, when the text does not parse.
	 */
	public boolean jsFunction_addAll(Object[] args) {
		return dataManager_ != null && dataManager_.addAll(JSUtil.getParamString(args, 0));
	}

	public int jsFunction_size() {
		return jsGet_length();
	}

	/**
	 * getItem(index): the row at index, or null when out of range.
	 */
	public JSItemValue jsFunction_getItem(Object[] args) {
		Integer index = JSUtil.getParamInteger(args, 0);
		if (dataManager_ == null || index == null || index < 0 || index >= dataManager_.size()) {
			return null;
		}
		ListItem item = dataManager_.getItem(index);
		if (item == null) {
			return null;
		}
		JSItemValue value = new JSItemValue();
		value.setItem(item, index);
		return value;
	}
}
