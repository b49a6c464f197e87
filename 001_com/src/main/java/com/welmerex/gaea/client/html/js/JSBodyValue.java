/*
 * Script-side wrapper for the page body: id, CSS class, style and innerHTML pass through to the
 * BodyView that setView stores.
 */
package com.welmerex.gaea.client.html.js;

import android.webkit.WebView;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.view.BodyView;
import com.welmerex.gaea.client.html.view.View;

/**
 * the JS value of body in html
 */
public class JSBodyValue extends JSCtrlValue {
	private static final long serialVersionUID = -5777574271374817169L;

	private BodyView bodyView;

	public void setView(View ctrl) {
		super.setView(ctrl);
		bodyView = (BodyView) ctrl;
	}

	public String jsGet_id() {
		return bodyView.id_;
	}

	public String getClassName() {
		return "JSBodyValue";
	}

	public String jsGet_className() {
		return bodyView.getCssClassName();
	}

	public void jsSet_className(String className) {
		bodyView.setCssClassName(className);
	}

	public String jsGet_objName() {
		return "body";
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}

	/**
	 * Before the body content is replaced, the HTML view list of event module 0 is cleared. The
	 * system view is hidden when a WebView exists, and the new markup is then built with the
	 * application context.
	 */
	public void jsSet_innerHTML(String html) {
		WebView webView = GaeaMain.getInstance().screenView.getWebView();
		WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
		wmm.htmlViewList_.clear();
		if (webView != null) {
			GaeaMain.getInstance().hideSysView(true);
		}
		bodyView.setInnerHtml(html, GaeaMain.context_);
	}

	public String jsGet_innerHTML() {
		return bodyView.getInnerHtml();
	}

}
