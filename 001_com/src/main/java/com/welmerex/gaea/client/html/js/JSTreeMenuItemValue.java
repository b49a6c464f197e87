package com.welmerex.gaea.client.html.js;

/**
 * Script "JSTreeMenuItemValue": an item of a tree menu, built and used as a tree item
 * (JSTreeItemVlaue).
 */
public class JSTreeMenuItemValue extends JSTreeItemVlaue {

	private static final long serialVersionUID = 2947066121408734552L;

	public JSTreeMenuItemValue() {
	}

	public JSTreeMenuItemValue(JSWindowValue window_, Object[] args) {
		super(window_, args);
	}

	@Override
	public String getClassName() {
		return "JSTreeMenuItemValue";
	}

	public String jsGet_objName() {
		return "treemenuitem";
	}
}
