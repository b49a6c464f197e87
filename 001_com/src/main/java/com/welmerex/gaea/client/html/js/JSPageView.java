/*
 * Script wrapper for a PageView, exposed to scripts as "page". Every member forwards to the view
 * installed by setView, which must be called first.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.View;

public class JSPageView extends JSCtrlValue {

	private static final long serialVersionUID = -1554179971824659302L;
	
	private PageView pageView;
	
	
	public JSPageView() {
	}
	
	public void setView (View view_) {
		super.setView(view_);
		pageView = (PageView)view_;
	}
	
	@Override
	public String getClassName() {
		return "JSPageView";
	}
	 
	public String jsGet_objName() {
		return "page";
	}
	
	public String jsGet_id() {
		return pageView.getID();
	}
	
	public void jsFunction_show() {
		pageView.show();
	}
	
	public void jsFunction_refresh() {
		pageView.refresh();
	}
	
	public boolean jsGet_isShow() {
		return pageView.isPageShow();
	}
	
	public String jsGet_innerHTML() {
		return pageView.getInnerHtml();
	}

	public void jsSet_innerHTML(String value_) {
		// Passes the window's context_ to the view along with the new markup.
		pageView.setInnerHtml(value_,window_.context_);
	}

	public String jsGet_className() {
		return pageView.getCssClassName();
	}

	public void jsSet_className(String value_) {
		pageView.setCssClassName(value_);
	}

	/**
	 * Missing html returns false without touching the view. A missing position becomes 0 before
	 * appendHtml runs, and appendHtml's result is returned unchanged.
	 */
	public boolean jsFunction_append(Object []args_) {
		String html_ = JSUtil.getParamString(args_, 0);
		Integer position_ = JSUtil.getParamInteger(args_, 1);

		boolean isScriptChange = false;
		if (html_ != null) {
			if(position_==null){
				position_=0;
			}
			//返回是否有脚本变化
			isScriptChange = pageView.appendHtml(html_,position_);
		}
		return isScriptChange;
	}

}
