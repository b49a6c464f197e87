package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;

import java.util.LinkedHashMap;
import java.util.Map;

import org.mozilla.javascript.Function;

/**
 * One XMLHttpRequest exchange as AjaxManager sends and answers it: the request the script built
 * (url, method, headers, body) and the reply AjaxManager fills in (readyState, status,
 * statusText, responseText) before calling back.
 */
public class WebRequestHolder {
	public int dlgId_;
	public String url_ = "";
	public boolean isPost_;
	public Map<String, String> headers_ = new LinkedHashMap<String, String>();
	public StringBuffer sendData_ = new StringBuffer();
	public boolean isShowProgress_;
	public byte[] responseText_;
	public int readyState_;
	public int status_;
	public String statusText_ = "";
	public Function callBackFun_;

	private JScript jscript_;
	private HtmlPage page_;

	public WebRequestHolder(JScript jscript) {
		jscript_ = jscript;
	}

	public JScript getJscript() {
		return jscript_;
	}

	public void setHtmlPage(HtmlPage page) {
		page_ = page;
	}

	public HtmlPage getHtmlPage() {
		return page_;
	}

	/**
	 * Runs callBackFun_ in the page's script, on the UI handler.
	 */
	public void callBackFun(WebRequestHolder holder) {
		if (callBackFun_ != null && jscript_ != null) {
			jscript_.callJSFunction(callBackFun_, new Object[0]);
		}
	}
}
