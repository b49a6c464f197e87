package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.Function;

/**
 * The script side of an alert/confirm dialog: the functions run on OK and on cancel, and the
 * page script that runs them.
 */
public class JsCallBack {
	public Function okCallBackFun_;
	public Function cancelCallBackFun_;
	public JScript jsScript_;
}
