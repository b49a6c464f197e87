/*
 * Exposes a BlockView container to scripts. id and name come from its attributes with an empty
 * default, innerHTML reads and replaces its content using the window's context, and className maps
 * to its CSS class.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class JSRightContainerValue extends JSCtrlValue {
	private static final long serialVersionUID = 4507984111823185129L;
	private BlockView blockview;

	@Override
	public void setView(View view) {
		super.setView(view);
		blockview = (BlockView) view;
		
	}
	
	public String jsGet_id() {
		return blockview.getAttributes().getAttribute_Str(
				HtmlConst.ATTR_ID, "");
	}	
	
	public String jsGet_name() {
		return blockview.getAttributes().getAttribute_Str(
				HtmlConst.ATTR_NAME, "");
	}
	
	public String jsGet_innerHTML() {
		return blockview.getInnerHtml();
	}

	public void jsSet_innerHTML(String innerHTML) {
		blockview.setInnerHtml(innerHTML,window_.context_);
	}
	
	public BlockView getView(){
		return this.blockview;
	}
	
	public String getClassName() {
		return "JSRightContainerValue";
	}
	
	public String jsGet_className() {
		return blockview.getCssClassName();
	}

	public void jsSet_className(String className) {
		blockview.setCssClassName(className);
	}
	
	public String jsGet_objName() {
		return "rightcontainer";
	}
	
	public Object jsGet_style() {
		// Returns the inherited style field directly instead of going through the parent's getter.
		return style;
	}


}
