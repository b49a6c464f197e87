/*
 * Exposes a whole TreeView to page scripts; setView must run first, because it stores the view.
 * The tree's pRootTreeItem acts as the parent of the top-level nodes. childNodes, getSelectedItem
 * and getTreeItemById return new JSTreeItemVlaue wrappers bound to this tree, so changes made
 * through them redraw it. addTreeItem attaches items that scripts built separately.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.TreeView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Point;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.NativeArray;

public class JSTreeValue extends JSCtrlValue {

	private static final long serialVersionUID = 2353356116355761345L;
	
	
	private TreeView treeView;
	/**
	 * Casts to TreeView, so any other view type throws ClassCastException.
	 */
	public void setView(View view) {
		super.setView(view);
		this.treeView = (TreeView)view;
	}
	
	 
	public JSTreeValue() {
 	}
	
	public void jsSet_checkbox(boolean checkbox) {
		treeView.setCheckbox(checkbox);
	}
	
	public boolean jsGet_checkbox() {
		return treeView.getCheckbox();
	}
	
	public String jsGet_id() {
		return treeView.getID();
	}
	
	public String jsGet_name() {
		return treeView.getName();
	}
	
	/**
	 * A null or empty icon path is ignored, which keeps the previous icon.
	 */
	public void jsSet_iconopen(String iconopen) {
		if(iconopen != null && iconopen.length() > 0) {
			treeView.setIconOpen(treeView, iconopen);
		}
	}
	
	public String jsGet_iconopen() {
		return treeView.getIconOpen();
	}
	
	public void jsSet_iconclose(String iconclose) {
		if(iconclose != null && iconclose.length() > 0) {
			treeView.setIconClose(treeView, iconclose);
		}
	}
	
	public String jsGet_iconclose() {
		return treeView.getIconClose();
	}
	
	public void jsSet_iconleaf(String iconleaf) {
		if(iconleaf != null && iconleaf.length() > 0) {
			treeView.setIconLeaf(treeView, iconleaf);
		}
	}
	
	public String jsGet_iconleaf() {
		return treeView.getIconLeaf();
	}
	
	/**
	 * text and value are written straight to the root item, without a refresh.
	 */
	public void jsSet_text(String text) {
		treeView.pRootTreeItem.sCaption = text;
	}
	
	public String jsGet_text() {
		return treeView.pRootTreeItem.sCaption;
	}
	
	public void jsSet_value(String value) {
		treeView.pRootTreeItem.sValue = value;
	}
	
	/**
	 * Reads treeView.getValue(), not the root sValue that jsSet_value writes; null becomes "".
	 */
	public String jsGet_value() {
		String jsvalue = treeView.getValue();
		if(jsvalue == null)
			jsvalue = "";
		return jsvalue;
	}
	
	/**
	 * Unlike the item-level version, this returns an empty array rather than null when there are
	 * no children.
	 */
	public Object jsGet_childNodes() {
		TreeView.Tree_Item pItem = treeView.pRootTreeItem;
		ArrayList<Object> pArray = new ArrayList<Object>(0);
		if(pItem != null) {
			int nCount = pItem.GetChildCount();			
			TreeView.Tree_Item pTree;		
			JSTreeItemVlaue jsValue = null;
			for(int i = 0;i < nCount;i++) {
				pTree = pItem.clildList.get(i);
				jsValue = new JSTreeItemVlaue();
				jsValue.setTreeItem(pTree, treeView);
				pArray.add(jsValue);
			}
		}
		
		NativeArray opts = new NativeArray(pArray);		
		return opts;
	}	
	
	public void jsFunction_collapse() {
		treeView.collapse();
	}
	
	public void jsFunction_expand() {
		treeView.expand();
	}
	
	public void jsFunction_collapseAll() {
		treeView.collapseAll();
	}
	
	public void jsFunction_expandAll() {
		treeView.expandAll();
	}
	
	public String getClassName() {
		    return "JSTreeValue";
	}
	public String jsGet_className() {
		return treeView.getCssClassName();
	}
	public void jsSet_className(String className) {
		treeView.setCssClassName(className);
	}
	public String jsGet_objName(){
		return "tree";
	}
	public Object jsGet_style(){
                return super.jsGet_style();
            }
	
	/**
	 * Clears page.lastLink first. Returns null, not an empty array, when no item is checked. The
	 * root is included if it is checked: for a checked root with checked child A and A's checked
	 * child B, the result is [root, A, B].
	 */
	public Object jsFunction_getSelectedItem() {
		HtmlPage page = treeView.getPage();
		page.lastLink = null;
		
		NativeArray opts = null;
		ArrayList<TreeView.Tree_Item> pArray = new ArrayList<TreeView.Tree_Item>(0);
		Point count = new Point(0, 0);
		getAllCheckItem(treeView.pRootTreeItem, count, pArray);
		
		if(count.x_ != 0) {
			List<Object> oArray = new ArrayList<Object>(0);			
			TreeView.Tree_Item o;
			JSTreeItemVlaue obj = null;
			for(int i = 0;i < count.x_;i++) {
				o = pArray.get(i);
				obj = new JSTreeItemVlaue();
				obj.setTreeItem(o, treeView);
				oArray.add(obj);			
			}
			opts = new NativeArray(oArray);
		}
		return opts;
	}
	
	public Object jsFunction_getTreeItemById(Object[] args) {
		JSTreeItemVlaue jsValue = null;		
		String id = JSUtil.getParamString(args,0);	
		if(id != null) {
			TreeView.Tree_Item pItem = treeView.getTreeItemById(id);
			if(pItem != null) {
				jsValue = new JSTreeItemVlaue();
				jsValue.setTreeItem(pItem, treeView);
			}
		}
		return jsValue ;
	}	
	
	/**
	 * Walks the tree depth-first, adding each node before its children; count.x_ serves as a
	 * shared counter that always equals the size of opts.
	 */
	private void getAllCheckItem(TreeView.Tree_Item pTheItem, Point count, ArrayList<TreeView.Tree_Item> opts) {
		if(pTheItem.GetCheckBox()) {
			opts.add(pTheItem);
			count.x_ += 1;			
		}
		
		int nCount = pTheItem.GetChildCount();
		TreeView.Tree_Item pTree;
		for(int i = 0;i < nCount;i++) {
			pTree = pTheItem.clildList.get(i);
			getAllCheckItem(pTree, count, opts);			
		}		
	}
	
	/**
	 * args[0] must be a JSTreeItemVlaue holding an item. Unless a script set the item's checkbox
	 * flag, it takes the tree's isCheckBox_. setView binds the wrapper to this tree before it is
	 * added, so its later changes refresh the tree.
	 */
	public void jsFunction_addTreeItem(Object[] args) {
		JSTreeItemVlaue item = (JSTreeItemVlaue)args[0];
		if(treeView != null){
			if(!item.pItem.isJSSetCheckBox_){
				item.pItem.isHasCheckBox_ = treeView.isCheckBox_;
			}
			item.setView(treeView);
			treeView.pRootTreeItem.addTreeItem(null,item.pItem);
			treeView.refresh();
		}
	}	
	
	/**
	 * Passes null as the first argument, whereas the item-level version passes the item itself;
	 * the tree is refreshed afterwards.
	 */
	public void jsFunction_removeTreeItemAt(Object[] args) {
		Integer index = JSUtil.getParamInteger(args,0);
		if(index != null && treeView != null) {
			if(treeView.pRootTreeItem != null){
				treeView.pRootTreeItem.removeTreeItemAt(null,index);
				treeView.refresh();
			}
		}
	}	
	/**
	 * Unlike removeTreeItemAt, this makes no refresh call after removing.
	 */
	public void jsFunction_removeItemById(Object[] args){
		String itemId = JSUtil.getParamString(args,0);
		if(itemId != null && treeView != null) {
			if(treeView.pRootTreeItem != null){
				treeView.removeItemById(itemId);
			}
		}
	}
	
}
