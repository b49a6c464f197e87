/*
 * Wraps a FileSetView for scripts, turning its files list into JSFileItemValue objects on each
 * read and exposing caption, disabled state, CSS class and expand or collapse. setView must run
 * first, because every accessor reads the cast fileSetView.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.FileSetView;
import com.welmerex.gaea.client.html.view.View;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

public class JSFileSetValue extends JSCtrlValue{
	private static final long serialVersionUID = -9214932046018504923L;
	private FileSetView fileSetView;
	@Override
	public void setView(View view) {
		super.setView(view);
		fileSetView = (FileSetView)view;
	}
	public String jsGet_id() {
		return fileSetView.getId();
	}
	public String jsGet_name() {
		return fileSetView.getName();
	}
	public Object jsGet_items() {
		int iItem = 0;
		// Returns null, not an empty array, when files is null or empty; otherwise a new wrapper
		// per file is built on every read.
		if(fileSetView.files != null && fileSetView.files.size() > 0){
			iItem = fileSetView.files.size();
		}
		NativeArray array = null;
		if(iItem > 0){
			ArrayList<Object> fList = new ArrayList<Object>(iItem);
			for(int i=0; i < iItem; i++){
				JSFileItemValue jsValue = new JSFileItemValue();
				jsValue.setItemValue(fileSetView.files.get(i));
				fList.add(jsValue);
			}
			array = new NativeArray(fList);
		}
		return array;
	}
	public void jsSet_caption(String caption) {
		fileSetView.caption = caption;
	}
	public String jsGet_caption() {
		return fileSetView.getCaption();
	}
	public void jsSet_disabled(boolean disabled) {
		fileSetView.setDisabled(disabled);
	}
	public boolean jsGet_disabled() {
		return fileSetView.getDisabled();
	}
	public Object jsFunction_getSelectedItem() {
		JSFileItemValue value = null;
		// A non-null but empty files list still yields a wrapper, holding whatever getCurItem
		// returns.
		if(fileSetView.files != null){
			value = new JSFileItemValue();
			value.setItemValue(fileSetView.getCurItem());
		}
		return value;
	}
	public Object jsFunction_getItemById(Object[] args) {
		JSFileItemValue value = null;
		String id = JSUtil.getParamString(args, 0);
		// A null id returns null. Otherwise the first file whose id equals it is returned,
		// skipping null items and null ids, and no match gives null.
		if(id != null){
			int iItem = 0;
			if(fileSetView.files != null && fileSetView.files.size() > 0){
				iItem = fileSetView.files.size();
			}
			if(iItem > 0){
				for(int i=0; i < iItem; i++){
					value = new JSFileItemValue();	 
					FileSetView.FileSetItem item = fileSetView.files.get(i);
					if(item != null && item.id != null 
						&& item.id.equals(id)){
						value.setItemValue(item);
						return value;
					}
				}
			}
			value = null;
		}
		return value;
	}
	public void jsFunction_blur() {
		
	}
	public void jsFunction_focus() {
		
	}
	public void jsFunction_expand() {
		// Acts only when the flag changes, so expanding an already expanded set does not call
		// preferenceChanged again; collapse works the same way.
		if(!fileSetView.isExpandable){
			fileSetView.isExpandable = true;
			fileSetView.preferenceChanged(null, true, true);
		}
	}
	public void jsFunction_collapse() {
		if(fileSetView.isExpandable){
			fileSetView.isExpandable = false;
			fileSetView.preferenceChanged(null, true, true);
		}
	}
	@Override
	public String getClassName() {
		return "JSFileSetValue";
	}
	public String jsGet_className() {		
		return fileSetView.getCssClassName();
	}
	public void jsSet_className(String className) {
		fileSetView.setCssClassName(className);
	}
	public String jsGet_objName() {
		return "fileset";
	}
	@Override
	public Object jsGet_style() {
		return super.jsGet_style();
	}
}
