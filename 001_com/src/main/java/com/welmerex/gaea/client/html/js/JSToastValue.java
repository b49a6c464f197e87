/*
 * Gives page scripts a toast message. The script-facing constructor creates a ToastView for the
 * top activity and registers it as this object's view. setText and setDuration configure that
 * view. show defers the display work to Utils.openPageHander.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.view.ToastView;
import com.welmerex.gaea.client.util.Utils;

public class JSToastValue extends JSCtrlValue {

	private static final long serialVersionUID = 1123123341315L;
	public JSToastValue() {
	}
	
	private ToastView toast ;
	/**
	 * Only this constructor creates the ToastView; the methods below use the toast it builds, and
	 * the args array is ignored.
	 */
	public JSToastValue(JSWindowValue window_, Object[] args) {
		this.glob_ = window_;

		toast = new ToastView(null, GaeaMain.getTopActivity());
		super.setView(toast);
	}

	public String getClassName() {
		return "Toast";
	}

	public String jsGet_objName() {
		return "toast";
	}
	private static String showText;
	public void jsFunction_setText(Object[] args) {
		String text = JSUtil.getParamString(args,0);
		toast.setText(text);
		showText = text;
	}
	/**
	 * When the first argument yields no integer, the current duration is left unchanged.
	 */
	public void jsFunction_setDuration(Object[] args) {
		Integer time = JSUtil.getParamInteger(args,0);
		if (time != null) {
			toast.setDuration(time);
		}
	}
	/**
	 * init and show run together inside one posted Runnable, in that order, rather than on the
	 * calling script's thread.
	 */
	public void jsFunction_show(Object[] args) {
		Utils.openPageHander.post(new Runnable() {
			public void run() {
				toast.init();
				toast.show();
			}
		});
	}
	/**
	 * A null style argument is ignored; otherwise the style string is applied through the base
	 * class's style object.
	 */
	public void jsFunction_setStyle(Object[] args) {
		String style = JSUtil.getParamString(args,0);
		if(style != null){
			JSStyleValue styleValue = (JSStyleValue) super.jsGet_style();
			if(styleValue != null && toast != null) {
				styleValue.setStyle(style, false, true);
			}
		}
	}
}
