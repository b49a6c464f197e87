/*
 * Lets script read and change a title bar through the TitleBarView captured in setView. The title
 * and the button links pass straight to the view. The four change methods replace an icon image by
 * url and do nothing when no url is given. The view has to be set before the other members run.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.TitleBarView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * Script wrapper for the title bar (TitleBarView): its title and the links and icons of its left
 * and right buttons.
 */
public class JSTitleBar extends JSCtrlValue {
	private static final long serialVersionUID = 2713418856044729934L;

	private TitleBarView titleBar_;

	public void setView(View view) {
		super.setView(view);
		titleBar_ = (TitleBarView) view;
	}

	public String getClassName() {
		return "JSTitleBar";
	}

	public String jsGet_objName() {
		return "titlebar";
	}

	public String jsGet_id() {
		// id comes from the parsed attributes and is empty when absent.
		return titleBar_.getAttributes().getAttribute_Str(HtmlConst.ATTR_ID, "");
	}

	public String jsGet_title() {
		// The title is read from the view's field directly, while writes go through setTitle.
		return titleBar_.title;
	}

	public void jsSet_title(String title) {
		titleBar_.setTitle(title);
	}

	public String jsGet_leftHref() {
		return titleBar_.getLeftBtnHref();
	}

	public void jsSet_leftHref(String href) {
		titleBar_.setLeftBtnHref(href);
	}

	public String jsGet_rightHref() {
		return titleBar_.getRightBtnHref();
	}

	public void jsSet_rightHref(String href) {
		titleBar_.setRighrBtnHref(href);
	}

	/** changeIcon(url): the left button's icon. */
	public void jsFunction_changeIcon(Object[] args) {
		String url = JSUtil.getParamString(args, 0);
		// When no url is read, the icon is left as it is; the same check guards the other three
		// icon methods.
		if (url != null) {
			titleBar_.changeIcon(url);
		}
	}

	/** changeClickIcon(url): the left button's pressed icon. */
	public void jsFunction_changeClickIcon(Object[] args) {
		String url = JSUtil.getParamString(args, 0);
		if (url != null) {
			titleBar_.changeClickIcon(url);
		}
	}

	/** changeRicon(url): the right button's icon. */
	public void jsFunction_changeRicon(Object[] args) {
		String url = JSUtil.getParamString(args, 0);
		if (url != null) {
			titleBar_.changeRicon(url);
		}
	}

	/** changeClickRicon(url): the right button's pressed icon. */
	public void jsFunction_changeClickRicon(Object[] args) {
		String url = JSUtil.getParamString(args, 0);
		if (url != null) {
			titleBar_.changeClickRicon(url);
		}
	}

	public String jsGet_className() {
		return titleBar_.getCssClassName();
	}

	public void jsSet_className(String className) {
		titleBar_.setCssClassName(className);
	}

	public Object jsGet_style() {
		// Redeclared only to return the inherited style unchanged.
		return super.jsGet_style();
	}
}
