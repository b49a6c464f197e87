package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.bluetooth.PrintUtil;

/**
 * Script "JSPrinterValue": a printer connection through PrintUtil, the same work as
 * Util.startPrinter/printer/closePrinter on an object that remembers the printer type.
 */
public class JSPrinterValue extends JSCtrlValue {

	private static final long serialVersionUID = 8410267936470591829L;

	private String type_ = "";

	public JSPrinterValue() {
	}

	/** new JSPrinterValue([type]) */
	public JSPrinterValue(JSWindowValue win, Object[] args) {
		glob_ = win;
		String type = JSUtil.getParamString(args, 0);
		if (type != null) {
			type_ = type;
		}
	}

	@Override
	public String getClassName() {
		return "JSPrinterValue";
	}

	public String jsGet_objName() {
		return "printer";
	}

	public String jsGet_type() {
		return type_;
	}

	public void jsSet_type(String type) {
		type_ = type == null ? "" : type;
	}

	/** open([type]): connects to the printer. */
	public void jsFunction_open(Object[] args) {
		String type = JSUtil.getParamString(args, 0);
		if (type != null) {
			type_ = type;
		}
		PrintUtil.startPrinter(GaeaMain.getContext(), type_, "", false);
	}

	/** print(content) */
	public void jsFunction_print(Object[] args) {
		String content = JSUtil.getParamString(args, 0);
		if (content != null) {
			PrintUtil.printer(GaeaMain.getContext(), content);
		}
	}

	public void jsFunction_close() {
		PrintUtil.closePrinter(GaeaMain.getContext(), type_);
	}
}
