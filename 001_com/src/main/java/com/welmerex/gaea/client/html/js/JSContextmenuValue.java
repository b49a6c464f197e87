/*
 * Script wrapper for a ContextMenuView. It exposes the menu's id, option count and options, and
 * lets scripts insert and remove options. setView must run first, since every accessor reads
 * contextMenuView. Options passed in or handed out are linked back to this menu through
 * setContextMenuView.
 */
package com.welmerex.gaea.client.html.js;

import android.util.Log;

import com.welmerex.gaea.client.html.view.ContextMenuView;
import com.welmerex.gaea.client.html.view.Option;
import com.welmerex.gaea.client.html.view.View;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

public class JSContextmenuValue extends JSCtrlValue {
	private static final long serialVersionUID = -972856913765716163L;
	private ContextMenuView contextMenuView;
	
	@Override
	public void setView(View option){
		super.setView(option);
		// The view passed in must be a ContextMenuView, or this cast throws.
		contextMenuView = (ContextMenuView)option;
	}
	
	public String jsGet_id(){
		return contextMenuView.id_;
	}
	
	public int jsGet_length(){
		return contextMenuView.itemList!=null?contextMenuView.itemList.size():0;
	}
	
	/**
	 * Returns null when the menu has no item list. Otherwise each read builds a new array of new
	 * JSOptionValue wrappers, one per item, in list order.
	 */
	public Object jsGet_options(){
		ArrayList<Object> ja;
		if (contextMenuView.itemList ==null)
			return null;
		contextMenuView.getPage();
		int len = contextMenuView.itemList.size();
		ja = new ArrayList<Object>(len);
		JSOptionValue o =null;
		Option itemView=null;				 						
		for (int i=0;i<len;i++){
			itemView =  contextMenuView.itemList.get(i);
			o  = new JSOptionValue();
			o.setOption(itemView);
			o.setContextMenuView(contextMenuView);
			ja.add(o);
		   }
		return new NativeArray(ja); 
	}
	
	/**
	 * One argument inserts at index -1. Two arguments parse the second as a number and truncate
	 * it, so "2.7" gives 2; an unparsable index falls back to -1 and is logged. Other argument
	 * counts do nothing.
	 */
	public void jsFunction_add(Object[] args){
		if (args.length == 1){
			JSOptionValue option = (JSOptionValue)args[0];
			option.setContextMenuView(contextMenuView);
			contextMenuView.add(option.getView(), -1);
		}else if (args.length == 2){
			int indexOption;
			JSOptionValue option = (JSOptionValue)args[0];
			option.setContextMenuView(contextMenuView);
			try{
				indexOption = (int)Double.parseDouble(JSUtil.getParamString(args, 1));				
			}catch(Exception e){
				indexOption=-1;
				Log.e("JSContextmenuValue","jsFunction_add() "+e.getMessage());
			}
			contextMenuView.add(option.getView(), indexOption);
		}
	}
	
	public void jsFunction_remove(Object[] args){
		// Nothing is removed when the first argument does not resolve to an integer.
		Integer indexOption = JSUtil.getParamInteger(args, 0);
		if (indexOption!=null)
			contextMenuView.remove(indexOption.intValue());
	}
	
	@Override
	public String getClassName() {
		return "JSContextmenuValue";
	}

	public String jsGet_objName() {
		return "contextmenu";
	}
}
