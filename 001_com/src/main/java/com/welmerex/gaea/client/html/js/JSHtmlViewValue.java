/*
 * Passes script navigation, content, zoom and CSS class calls straight through to the HtmlView
 * held in html_. setView must run first, since every member reads html_ and nothing here checks it
 * for null.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.HtmlView;
import com.welmerex.gaea.client.html.view.View;

/**
 * Script wrapper for an embedded web page (HtmlView).
 */
public class JSHtmlViewValue extends JSCtrlValue {
	private static final long serialVersionUID = -1630427018822839921L;

	private HtmlView html_;

	public void setView(View view) {
		super.setView(view);
		// A view that is not an HtmlView fails here with ClassCastException.
		html_ = (HtmlView) view;
	}

	public String getClassName() {
		return "JSHtmlViewValue";
	}

	public String jsGet_objName() {
		return "html";
	}

	public String jsGet_id() {
		return html_.getID();
	}

	public String jsGet_url() {
		return html_.getUrl();
	}

	/** Setting url loads it. */
	public void jsSet_url(String url) {
		// Unlike load(), this passes the value on without a null check.
		html_.setLoadUrl(url);
	}

	/** load(url) */
	public void jsFunction_load(Object[] args) {
		// A missing or null first argument makes load, loadData and executeScript do nothing.
		String url = JSUtil.getParamString(args, 0);
		if (url != null) {
			html_.setLoadUrl(url);
		}
	}

	/** loadData(html): shows the given markup. */
	public void jsFunction_loadData(Object[] args) {
		String data = JSUtil.getParamString(args, 0);
		if (data != null) {
			html_.setLoadData(data);
		}
	}

	/** executeScript(code): runs script inside the web page. */
	public void jsFunction_executeScript(Object[] args) {
		String script = JSUtil.getParamString(args, 0);
		if (script != null) {
			html_.executeScript(script);
		}
	}

	public void jsFunction_back() {
		html_.setBack();
	}

	public void jsFunction_forward() {
		html_.setForward();
	}

	public void jsFunction_stop() {
		html_.setStop();
	}

	public void jsFunction_refresh() {
		html_.setRefresh();
	}

	public void jsSet_zoom(int zoom) {
		html_.setZoomSize(zoom);
	}

	public String jsGet_className() {
		return html_.getCssClassName();
	}

	public void jsSet_className(String className) {
		html_.setCssClassName(className);
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}
}
