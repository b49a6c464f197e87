/*
 * Gives page script a dialog backed by a DialogView: title, ok and cancel button texts, each
 * button's href and target, and the icon path are forwarded to the view, as are show, hide and
 * refresh. The block properties come from JSRightContainerValue; setView hands the view up to it
 * first and then keeps it cast as dialog_.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.DialogView;
import com.welmerex.gaea.client.html.view.View;

/**
 * Script wrapper for an in-page dialog (DialogView, a block container with title and ok/cancel
 * buttons).
 */
public class JSDialogValue extends JSRightContainerValue {
	private static final long serialVersionUID = -7094413310528227190L;

	private DialogView dialog_;

	@Override
	public void setView(View view) {
		super.setView(view);
		// A view that is not a DialogView fails here with ClassCastException, after super.setView
		// has already taken it.
		dialog_ = (DialogView) view;
	}

	public String getClassName() {
		return "JSDialogValue";
	}

	public String jsGet_objName() {
		return "dialog";
	}

	public String jsGet_title() {
		return dialog_.getTitle();
	}

	public void jsSet_title(String title) {
		dialog_.setTitle(title);
	}

	public String jsGet_okText() {
		return dialog_.getOkText();
	}

	public void jsSet_okText(String text) {
		dialog_.setOkText(text);
	}

	public String jsGet_cancelText() {
		return dialog_.getCancelText();
	}

	public void jsSet_cancelText(String text) {
		dialog_.setCancenText(text);
	}

	/**
	 * Each button has its own href and target pair, set one at a time, so changing okHref leaves
	 * okTarget as it was.
	 */
	public String jsGet_okHref() {
		return dialog_.getOkHref();
	}

	public void jsSet_okHref(String href) {
		dialog_.setOkHref(href);
	}

	public String jsGet_okTarget() {
		return dialog_.getOkTarget();
	}

	public void jsSet_okTarget(String target) {
		dialog_.setOkTarget(target);
	}

	public String jsGet_cancelHref() {
		return dialog_.getCancelHref();
	}

	public void jsSet_cancelHref(String href) {
		dialog_.setCancelHref(href);
	}

	public String jsGet_cancelTarget() {
		return dialog_.getCancelTarget();
	}

	public void jsSet_cancelTarget(String target) {
		dialog_.setCancelTarget(target);
	}

	public String jsGet_icon() {
		return dialog_.getIcon();
	}

	public void jsSet_icon(String path) {
		dialog_.setIcon(path);
	}

	public void jsFunction_show() {
		dialog_.show();
	}

	public void jsFunction_hide() {
		dialog_.hide();
	}

	public void jsFunction_refresh() {
		dialog_.refresh();
	}
}
