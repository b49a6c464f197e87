/*
 * Exposes a ListView to script and holds the JSListDataProviderValue that scripts fill with rows.
 * setView must run before setDataProviderValue, because the provider receives the list's
 * ListDataManager only when both are present. Until then it reports length 0 and addAll returns
 * false.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.view.listview.ListView;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * Script wrapper for a list (ListView) with its data provider.
 */
public class JSListViewValue extends JSCtrlValue {
	private static final long serialVersionUID = -7860624188916549025L;

	private ListView list_;
	/**
	 * null until setDataProviderValue runs, so the dataProvider property reads null before the
	 * list and provider are paired.
	 */
	private JSListDataProviderValue dataProvider_;

	public void setView(View view) {
		super.setView(view);
		list_ = (ListView) view;
	}

	/**
	 * Pairs the list with its provider, which then reads the list's data.
	 */
	public void setDataProviderValue(JSListDataProviderValue dataProvider) {
		dataProvider_ = dataProvider;
		// If list_ is still null here, the provider is kept but left without a manager; calling
		// this again after setView completes the pairing.
		if (dataProvider_ != null && list_ != null) {
			dataProvider_.setDataManager(list_.getDataManager());
		}
	}

	public String getClassName() {
		return "JSListViewValue";
	}

	public String jsGet_objName() {
		return "list";
	}

	public String jsGet_id() {
		return list_.getAttributes().getAttribute_Str(HtmlConst.ATTR_ID, "");
	}

	public String jsGet_name() {
		return list_.getAttributes().getAttribute_Str(HtmlConst.ATTR_NAME, "");
	}

	public JSListDataProviderValue jsGet_dataProvider() {
		return dataProvider_;
	}

	/**
	 * display, headerShow and footerShow can only be set; each is passed straight to the ListView.
	 */
	public void jsSet_display(boolean display) {
		list_.setDisplay(display);
	}

	public void jsSet_headerShow(boolean show) {
		list_.setHeaderShow(show);
	}

	public void jsSet_footerShow(boolean show) {
		list_.setFooterShow(show);
	}

	/** Lays the list out again after its data changed. */
	public void jsFunction_refresh() {
		list_.preferenceChanged(null, true, true);
	}

	public String jsGet_className() {
		return list_.getCssClassName();
	}

	public void jsSet_className(String className) {
		list_.setCssClassName(className);
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}
}
