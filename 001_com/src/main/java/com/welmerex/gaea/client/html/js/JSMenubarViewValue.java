/*
 * Wraps a MenubarView for script. The selection index passes straight through, and the lookup
 * functions build fresh JSMenubarMenuValue wrappers around the live cells in subMenus_. setView
 * must run before any other member, since menubar is only assigned there. Wrappers are not cached,
 * so each call returns new objects that still share the underlying cells.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.MenubarView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

public class JSMenubarViewValue extends JSCtrlValue {
	private static final long serialVersionUID = -8901961756329001225L;
	private MenubarView menubar;
	
	public void setView(View view_) {
		super.setView(view_);
		menubar = (MenubarView)view_;
	}
	
	public int jsGet_selectedIndex() {
		return menubar.selectedIndex;
	}
	
	public void jsSet_selectedIndex(int value_) {
		menubar.setSelectIndex(value_);
	}
	
	/**
	 * Wraps every cell in list order with its position as the index, e.g. three cells give indexes
	 * 0, 1 and 2.
	 */
	public Object jsFunction_getMenus() {
		ArrayList<MenubarView.MenuBarCell> cellList = menubar.subMenus_;
		int len_ = cellList.size();
		ArrayList<Object>  nodes = new ArrayList<Object> (len_);
		for( int i = 0; i < len_; ++i ) {
			JSMenubarMenuValue jsValue = new JSMenubarMenuValue();
			MenubarView.MenuBarCell cell = cellList.get(i);
			jsValue.index_ = i;
			jsValue.cell_ = cell;
			jsValue.menubarView_ = menubar;

			nodes.add(jsValue);
		}
		
		return new NativeArray(nodes);
	}
	
	/**
	 * Returns the first cell whose id matches without regard to case, or null when none matches or
	 * no id is given.
	 */
	public Object jsFunction_getMenu (Object []n_) {
		String id = JSUtil.getParamString(n_, 0);
		if( id == null )
			return null;
		
		if( id.length() < 0 )
			return null;
		
		JSMenubarMenuValue jsValue = null;
		ArrayList<MenubarView.MenuBarCell> cellList = menubar.subMenus_;
		for( int i = 0; i < cellList.size(); ++i ) {
			MenubarView.MenuBarCell cell_ = cellList.get(i);
				
			if( cell_.id_.equalsIgnoreCase(id) ) {
				jsValue = new JSMenubarMenuValue();
				jsValue.index_ = i;
				jsValue.cell_ = cell_;
				jsValue.menubarView_ = menubar;
				
				return jsValue;
			}
		}
		
		return jsValue;
	}
	
	public Object jsFunction_getMenuByIndex(Object []n_) {
		String index = JSUtil.getParamString(n_, 0);
		if( index == null )
			return null;
 
		// Non-numeric text becomes -1, which matches no position, so the result is null; "2"
		// selects the third cell.
		int index_ = Utils.parseToInt(index, -1);
		
		JSMenubarMenuValue jsValue = null;
		ArrayList<MenubarView.MenuBarCell> cellList = menubar.subMenus_;
		for( int i = 0; i < cellList.size(); ++i ) {
			MenubarView.MenuBarCell cell_ = cellList.get(i);
			if( i == index_ ) {
				jsValue = new JSMenubarMenuValue();
				jsValue.index_ = i;
				jsValue.cell_ = cell_;
				jsValue.menubarView_ = menubar;
				
				return jsValue;
			}
		}
		
		return jsValue;
	}
	
	public String jsGet_id() {
		return menubar.getId();
	}
	
	public String jsGet_objName() {
		return "menubar"; 
	}
	
	@Override
	public String getClassName() {
		return "JSMenubarViewValue";
	}

}
