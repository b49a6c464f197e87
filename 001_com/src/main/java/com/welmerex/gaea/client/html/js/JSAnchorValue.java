/*
 * Script wrapper for a hyperlink, exposed as "anchor", that reads and writes the href, target, id,
 * name, CSS class and inner text of a LabelView. setView must be called first: it casts the view
 * to LabelView and stores it in label_, which most accessors dereference without a null check.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.view.LabelView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * 超链接
 * with (anchor)
 */
public class JSAnchorValue extends JSCtrlValue {
	private static final long serialVersionUID = 5976590326274424219L;
	/** LabelView视图对象 */
	private LabelView label_;
	public void setView(View v) {
		super.setView(v);
		// Throws ClassCastException when the view is not a LabelView.
		label_ = (LabelView)v;
	}

	/**
	 * 超链接的链接地址
	 * @return
	 */
	public String jsGet_href(){
		String sTmp = label_.getAttributes().getAttribute_Str(
				HtmlConst.ATTR_HREF, "");
		if (sTmp == null){
			sTmp = "";
		}
		return sTmp;
	}

	public String jsGet_id() {
		return label_.getAttributes().getAttribute_Str(HtmlConst.ATTR_ID, "");
	}
	
	public String jsGet_name() {
		return label_.getAttributes().getAttribute_Str(HtmlConst.ATTR_NAME, "");
	}
	
	/**
	 * 获取内容
	 * @return
	 */
	public String jsGet_innerHTML() {
		return label_.getValue();
	}
	
	/**
	 * 获取target
	 * @return
	 */
	public String jsGet_target() {
		// Defaults to "_blank" when the anchor has no target attribute.
		String sTmp = label_.getAttributes().getAttribute_Str(HtmlConst.ATTR_TARGET, "_blank");
		return sTmp;
	}
	
	/**
     * 设置target
     */
    public void jsSet_target(String sTarget) {
        if(sTarget!=null && sTarget.length()>0){
            AttributeSet atts = label_.getAttributes();
            // The string goes to a target type code and back, so the stored value is whatever
            // Utils.getTargetType yields for that code. Null or empty input leaves the attribute
            // unchanged.
            short target = Utils.getTargetTypebyString(sTarget);
            sTarget = Utils.getTargetType(target);
            atts.setAttribute(HtmlConst.ATTR_TARGET, sTarget);
        }
    }
    
	public String jsGet_type() {
		return "A";
	}
	
	/**
	 * 设置超链接的链接地址
	 * @param sHref 超链接的链接地址
	 */
	public void jsSet_href(String sHref){
		AttributeSet atts = label_.getAttributes();
		atts.setAttribute(HtmlConst.ATTR_HREF, sHref);
	}
	
	/**
	 * 设置超链接的内容
	 * @param html 内容
	 */
	public void jsSet_innerHTML(String html){
		AttributeSet atts = label_.getAttributes();
		atts.setAttribute(HtmlConst.ATTR_VALUE, html);
		label_.setValue(html);
		// The attribute and the displayed value are both updated before preferenceChanged tells
		// the view its content changed.
		label_.preferenceChanged(null, true, true);
	}
	
	public void jsFunction_blur(){
		label_.setFocus(false);
	}
	
	/**
	 * 模拟执行onclick话柄
	 */
	public void jsFunction_click(){
		label_.imitateClick();
	}
	
	public void jsFunction_focus(){
		label_.setFocus(true);
	}
	
	public LabelView getView() {
		return label_;
	}
	
	public String getClassName() {
		return "JSAnchorValue";
	}

	public String jsGet_className() {
		return label_.getCssClassName();
	}

	public void jsSet_className(String sClassname) {
		label_.setCssClassName(sClassname);
	}
	
	public String jsGet_objName(){
		return "anchor";
	}	
	
	public Object jsGet_style() {
		return super.jsGet_style();
	}
}
