package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.logic.AjaxManager;
import com.welmerex.gaea.client.html.HtmlPage;

import java.io.UnsupportedEncodingException;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

/**
 * Script "XMLHttpRequest": the W3C request object over the client's ajax path (AjaxManager).
 * Requests are always asynchronous; readyState goes 0 (unsent), 1 (opened), 4 (done), and
 * onreadystatechange runs when the reply is in.
 */
public class XMLHttpRequest extends ScriptableObject {

	private static final long serialVersionUID = 1683360210528836911L;

	private WebRequestHolder holder_;
	private boolean sent_;
	private Function onreadystatechange_;

	public XMLHttpRequest() {
	}

	public XMLHttpRequest(JSWindowValue win, Object[] args) {
		glob_ = win;
	}

	@Override
	public String getClassName() {
		return "XMLHttpRequest";
	}

	public String jsGet_objName() {
		return "xmlhttprequest";
	}

	/**
	 * open(method, url[, async]): any method other than POST (case ignored) is sent as GET. The
	 * async flag is accepted and ignored.
	 */
	public void jsFunction_open(Object[] args) {
		String method = JSUtil.getParamString(args, 0);
		String url = JSUtil.getParamString(args, 1);
		HtmlPage page = glob_ != null ? glob_.getPageWindow() : null;
		holder_ = new WebRequestHolder(page != null ? page.js_ : null);
		holder_.isPost_ = "POST".equalsIgnoreCase(method);
		holder_.url_ = url == null ? "" : url;
		holder_.callBackFun_ = onreadystatechange_;
		holder_.readyState_ = 1;
		sent_ = false;
	}

	/** setRequestHeader(name, value), after open and before send. */
	public void jsFunction_setRequestHeader(Object[] args) {
		String name = JSUtil.getParamString(args, 0);
		String value = JSUtil.getParamString(args, 1);
		if (holder_ != null && !sent_ && name != null && value != null) {
			holder_.headers_.put(name, value);
		}
	}

	/**
	 * send([data]): hands the request to AjaxManager; false when open was not called or the
	 * request was already sent.
	 */
	public boolean jsFunction_send(Object[] args) {
		if (holder_ == null || sent_ || holder_.getJscript() == null) {
			return false;
		}
		String data = JSUtil.getParamString(args, 0);
		if (data != null) {
			holder_.sendData_.append(data);
		}
		if (holder_.isPost_ && !holder_.headers_.containsKey("Content-Type")) {
			holder_.headers_.put("Content-Type", "application/x-www-form-urlencoded");
		}
		sent_ = true;
		AjaxManager.getInstance().processAjaxRequest(holder_);
		return true;
	}

	/**
	 * Drops the request: its reply, if one comes, no longer reaches the script.
	 */
	public void jsFunction_abort() {
		if (holder_ != null) {
			holder_.callBackFun_ = null;
			holder_ = null;
		}
		sent_ = false;
	}

	public Function jsGet_onreadystatechange() {
		return onreadystatechange_;
	}

	public void jsSet_onreadystatechange(Function callback) {
		onreadystatechange_ = callback;
		if (holder_ != null) {
			holder_.callBackFun_ = callback;
		}
	}

	public int jsGet_readyState() {
		return holder_ == null ? 0 : holder_.readyState_;
	}

	public int jsGet_status() {
		return holder_ == null ? 0 : holder_.status_;
	}

	public String jsGet_statusText() {
		return holder_ == null ? "" : holder_.statusText_;
	}

	/** The reply body as UTF-8 text, "" before it arrives. */
	public String jsGet_responseText() {
		if (holder_ == null || holder_.responseText_ == null) {
			return "";
		}
		try {
			return new String(holder_.responseText_, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(holder_.responseText_);
		}
	}
}
