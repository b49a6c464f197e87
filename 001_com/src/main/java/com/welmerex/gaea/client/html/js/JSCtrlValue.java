/*
 * Base class for script control wrappers, holding the owning HtmlPage and a style object created
 * on demand.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;

import org.mozilla.javascript.ScriptableObject;

/**
 * JS周期引用的ctrl对象
 */
public class JSCtrlValue extends ScriptableObject {	

	private static final long serialVersionUID = 9113086282166111559L;
	protected HtmlPage window_;	
	protected JSStyleValue style;	
	
	public HtmlPage getWindow(){
		return window_;
	}
	
	public String getClassName() {
		return "JSCtrlValue";
	}
	
	public void setValue(HtmlPage htmlPage){
		window_ = htmlPage;
	}
	
	/**
	 * Replaces any earlier style with one bound to the given view.
	 */
	public void setView(View view){
		style = new JSStyleValue();	
		style.setView(view);
	}

	/**
	 * Without a prior setView this returns a style not bound to any view.
	 */
	public Object jsGet_style(){
		if (style ==null){
			style = new JSStyleValue();			
		}		
		return style;
	}
	
	/**
	 * Clears only the page reference; the style is kept.
	 */
	public void release(){
		window_ = null;
	}
	@Override
	public String toString(){
		return "Object";
	}

}
