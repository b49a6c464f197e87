package com.welmerex.gaea.client.html.js;

import android.content.Context;
import android.os.Bundle;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.weibo.sdk.android.Oauth2AccessToken;

import org.mozilla.javascript.Function;

/**
 * Script "WeiboInfo": the binding of the client to a Sina ("sina") or Tencent ("tencent") weibo
 * account, whose tokens AccessTokenKeeper keeps. The weibo screens report back through
 * GaeaProcessor (request codes 1920 share, 1921 bind) to the last WeiboInfo made, whose
 * onShareCallback/onBindCallback then run with isSuccess and message set from the reply.
 */
public class JSWeiboInfo extends JSCtrlValue {

	private static final long serialVersionUID = -7370941722005283407L;

	public static JSWeiboInfo weiboInfo = null;

	private Function onShareCallback_;
	private Function onBindCallback_;
	private boolean isSuccess_;
	private String message_ = "";

	public JSWeiboInfo() {
	}

	public JSWeiboInfo(JSWindowValue win, Object[] args) {
		glob_ = win;
		weiboInfo = this;
	}

	@Override
	public String getClassName() {
		return "WeiboInfo";
	}

	public String jsGet_objName() {
		return "weiboinfo";
	}

	/**
	 * isBind(type): whether a token that has not expired is kept for that weibo.
	 */
	public boolean jsFunction_isBind(Object[] args) {
		String type = JSUtil.getParamString(args, 0);
		Context context = GaeaMain.getContext();
		if ("tencent".equalsIgnoreCase(type)) {
			return AccessTokenKeeper.isTencentSessionValid(context);
		}
		Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(context);
		String value = token.getToken();
		long expires = token.getExpiresTime();
		return value != null && value.length() > 0
				&& (expires == 0 || System.currentTimeMillis() < expires);
	}

	/**
	 * unbind(): forgets the kept tokens and weibo cookies.
	 */
	public boolean jsFunction_unbind() {
		return AccessTokenKeeper.clear(GaeaMain.getContext());
	}

	public Function jsGet_onShareCallback() {
		return onShareCallback_;
	}

	public void jsSet_onShareCallback(Function callback) {
		onShareCallback_ = callback;
		weiboInfo = this;
	}

	public Function jsGet_onBindCallback() {
		return onBindCallback_;
	}

	public void jsSet_onBindCallback(Function callback) {
		onBindCallback_ = callback;
		weiboInfo = this;
	}

	public boolean jsFunction_isSuccess() {
		return isSuccess_;
	}

	public String jsGet_message() {
		return message_;
	}

	/** Reply of the share screen (request 1920). */
	public void WeiboCallBack(Bundle extras) {
		readReply(extras);
		callBack(onShareCallback_);
	}

	/** Reply of the bind screen (request 1921). */
	public void WeiboBindCallBack(Bundle extras) {
		readReply(extras);
		callBack(onBindCallback_);
	}

	private void readReply(Bundle extras) {
		isSuccess_ = extras != null && extras.getBoolean("isSuccess", false);
		String message = extras != null ? extras.getString("message") : null;
		message_ = message == null ? "" : message;
	}

	private void callBack(Function callback) {
		HtmlPage page = glob_ != null ? glob_.getPageWindow() : null;
		if (callback != null && page != null && page.js_ != null) {
			page.js_.callJSFunction(callback, new Object[0]);
		}
	}
}
