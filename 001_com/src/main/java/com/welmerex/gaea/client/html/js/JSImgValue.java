/*
 * Exposes an ImgView's source, link, alt text, size and CSS class to script, delegating each read
 * and write to the view held in img_. Writes to src, width and height are followed by
 * preferenceChanged, so the page lays out again. clickSrc, alt, href, target and className are
 * handed to the view without that call.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.ImgView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * Script wrapper for an image (ImgView, and GifImgView which extends it).
 */
public class JSImgValue extends JSCtrlValue {
	private static final long serialVersionUID = -8591186427430712359L;

	private ImgView img_;

	public void setView(View view) {
		super.setView(view);
		// Casting to ImgView lets GifImgView through too; any other view throws
		// ClassCastException.
		img_ = (ImgView) view;
	}

	public String getClassName() {
		return "JSImgValue";
	}

	public String jsGet_objName() {
		return "img";
	}

	/**
	 * id is read from the attribute set, with "" when it is absent, while name goes through the
	 * view's getName.
	 */
	public String jsGet_id() {
		return img_.getAttributes().getAttribute_Str(HtmlConst.ATTR_ID, "");
	}

	public String jsGet_name() {
		return img_.getName();
	}

	public String jsGet_src() {
		return img_.getSrc();
	}

	/**
	 * Loads the new image and lays the page out again.
	 */
	public void jsSet_src(String src) {
		img_.setSrc(src, false);
		img_.preferenceChanged(null, true, true);
	}

	public String jsGet_clickSrc() {
		return img_.getClickSrc();
	}

	public void jsSet_clickSrc(String clickSrc) {
		img_.setClickSrc(clickSrc);
	}

	public String jsGet_alt() {
		return img_.getAlt();
	}

	public void jsSet_alt(String alt) {
		img_.setAlt(alt);
	}

	public String jsGet_href() {
		return img_.getHref();
	}

	public void jsSet_href(String href) {
		img_.setHref(href);
	}

	public String jsGet_target() {
		return img_.getTarget();
	}

	public void jsSet_target(String target) {
		img_.setTarget(target);
	}

	/**
	 * width and height go through getImgWidth and setImgWidth, and each set asks for a new layout
	 * in the same way src does.
	 */
	public int jsGet_width() {
		return img_.getImgWidth();
	}

	public void jsSet_width(int width) {
		img_.setImgWidth(width);
		img_.preferenceChanged(null, true, true);
	}

	public int jsGet_height() {
		return img_.getImgHeight();
	}

	public void jsSet_height(int height) {
		img_.setImgHeight(height);
		img_.preferenceChanged(null, true, true);
	}

	public String jsGet_className() {
		return img_.getCssClassName();
	}

	public void jsSet_className(String className) {
		img_.setCssClassName(className);
	}

	/**
	 * Follows the image's link as a tap would.
	 */
	public void jsFunction_click() {
		img_.execAction();
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}
}
