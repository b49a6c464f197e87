/*
 * Wraps one TreeView.Tree_Item node for page scripts, optionally tied to the TreeView that draws
 * it. Reading parentNode or childNodes builds new wrapper objects on each call, so two reads never
 * return the same object. Changes that affect display call pTree_.refresh() only when a tree is
 * attached; on a detached item they change the node data alone. A script can build a node through
 * the empty default item and then attach it with addTreeItem on a parent item or tree.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.TreeView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

public class JSTreeItemVlaue extends JSCtrlValue {

	private static final long serialVersionUID = -4716431927713740940L;
	
	public JSTreeItemVlaue() {
	}

	public JSTreeItemVlaue(JSWindowValue window_, Object[] args) {
	}
	
	/**
	 * Null for a detached item; setTreeItem(item, tree) or setView sets it.
	 */
	public TreeView pTree_ ;
	/**
	 * A fresh node lets a script-created item hold id, text and value before it is added to a
	 * tree.
	 */
	public TreeView.Tree_Item pItem = new TreeView.Tree_Item(); // 属性值
	
	public String jsGet_id() {
		return pItem != null ? pItem.sID : "" ;
	}
	
	public void jsSet_value(String value) {
		if(pItem != null) {
			pItem.sValue = value ;
		}
	}
	
	public String jsGet_value() {
		return pItem != null ? pItem.sValue : "";
	}
	
	/**
	 * Resets isMeasureText together with the caption, then redraws the tree if one is attached.
	 */
	public void jsSet_text(String sText) {
		if(pItem != null) {
			pItem.sCaption = sText;
			pItem.isMeasureText = false;
			if(pTree_ != null) {
				pTree_.refresh();				
			}
		}
	}
	public String jsGet_text() {		
		return pItem.sCaption;
	}
	
	public boolean jsGet_open() {
		return pItem.GetDeploy();
	}
	
	/**
	 * The parent wrapper is built with the one-argument setTreeItem, so it has no pTree_ and its
	 * changes never refresh the tree. For a top node whose parent is null, a non-null wrapper is
	 * still returned, and its accessors give "".
	 */
	public Object jsGet_parentNode() {
		JSTreeItemVlaue it = null;
		if(pItem != null) {
    		it = new JSTreeItemVlaue();
    		it.setTreeItem(pItem.pTreeItemParent);
		}
		return it;
	}
	
	/**
	 * Each child becomes a new wrapper that shares this item's pTree_. The result is null when
	 * pItem is null, and an empty array when the item has no children.
	 */
	public Object jsGet_childNodes() {
		NativeArray opts = null;
		if(pItem != null) {
			int nCount = pItem.GetChildCount();
			ArrayList<JSTreeItemVlaue> pArray = new ArrayList<JSTreeItemVlaue>(nCount);
			TreeView.Tree_Item pTree;		
			JSTreeItemVlaue jsValue = null;
			for(int i = 0;i < nCount;i++) {
				pTree = pItem.clildList.get(i);
				jsValue = new JSTreeItemVlaue();
				jsValue.setTreeItem(pTree, this.pTree_);
				pArray.add(jsValue);
			}
			opts = new NativeArray(pArray.toArray());
		}
		return opts;
	}
	
	public void jsSet_target(String sTarget) {
		if(pItem != null) {
			pItem.target = Utils.getTargetTypebyString(sTarget);			
		}
	}
	
	public String jsGet_target() {
		return pItem != null ? Utils.getTargetType(pItem.target) : "";
	}
	
	public void jsSet_href(String href) {
		if(pItem != null) {
			pItem.sHerf = href;
		}
	}
	
	public String jsGet_href() {
		return pItem != null ? pItem.sHerf == null ? ""	: pItem.sHerf : "";
	}
	
	public void jsSet_collapsehref(String collapsehref) {
		if(pItem != null) {
			pItem.collapsehref = collapsehref;
		}
	}
	
	public String jsGet_collapsehref() {
		return pItem != null ? pItem.collapsehref == null ? ""
			: pItem.collapsehref : "";
	}
	
	public void jsSet_collapsetarget(String collapsetarget) {
		if(pItem != null) {
			pItem.collapsetarget = collapsetarget;
		}
	}
	
	/**
	 * Matching here ignores case and keeps the stored spelling: "_TOP" is returned as "_TOP",
	 * while null or "frame1" gives "_blank", and a null pItem gives "".
	 */
	public String jsGet_collapsetarget() {
		String collapsetarget;
		if (pItem != null) {
			collapsetarget = pItem.collapsetarget;
			if (collapsetarget == null
					|| !(collapsetarget.equalsIgnoreCase("_blank")
							|| collapsetarget.equalsIgnoreCase("_self")
							|| collapsetarget.equalsIgnoreCase("_parent") || collapsetarget
								.equalsIgnoreCase("_top"))) {
				collapsetarget = "_blank";
			}
		} else {
			collapsetarget = "";
		}
		return collapsetarget;
	}
	
	/**
	 * This overload also ties the wrapper to its tree; the one below leaves pTree_ as it was.
	 */
	public void setTreeItem(TreeView.Tree_Item itemNode,TreeView pTreeView) {
		pItem = itemNode;
		this.pTree_ = pTreeView;
	}
	public void setTreeItem(TreeView.Tree_Item itemNode) {
		pItem = itemNode;
	}	
	
	/**
	 * The second SetDeploy argument is false here and true in collapseAll. The tree is refreshed
	 * before clickTreeItem runs on this item.
	 */
	public void jsFunction_collapse() {
		if(pItem != null) {
			pItem.SetDeploy(false, false);		
			if(pTree_ != null) {
				pTree_.refresh();
				pTree_.clickTreeItem(pItem);
			}	
		}
	}	
	
	public void jsFunction_expand() {
		if(pItem != null) {
			pItem.SetDeploy(true, false);		
			if(pTree_ != null) {
				pTree_.refresh();
				pTree_.clickTreeItem(pItem);
			}
		}
	}	
	
	public void jsFunction_collapseAll() {
		if(pItem != null) {
			pItem.SetDeploy(false, true);		
			if(pTree_ != null) {
				pTree_.refresh();
			}	
		}		
	}
	
	public void jsFunction_expandAll() {
		if(pItem != null) {
			pItem.SetDeploy(true, true);		
			if(pTree_ != null) {
				pTree_.refresh();
			}	
		}
	}
	
	public Object jsFunction_getNextSibling() {
		return null;
	}
	
	public Object jsFunction_getPreviousSibling() {
		return null;
	}
	
	/**
	 * Passes this item itself as the first argument, whereas the tree-level version passes null.
	 */
	public void jsFunction_removeTreeItemAt(Object[] args) {
		Integer index = JSUtil.getParamInteger(args,0);
		if(index != null && pItem != null) {
			pItem.removeTreeItemAt(pItem, index);			
		}
	}	
	
	/**
	 * args[0] must be a JSTreeItemVlaue, or the cast throws. Unless a script set the child's
	 * checkbox flag explicitly, the child takes this item's checkbox state. The child wrapper's
	 * pTree_ is not assigned here.
	 */
	public void jsFunction_addTreeItem(Object[] args) {
		JSTreeItemVlaue item = (JSTreeItemVlaue)args[0];
		if(item != null && item.pItem != null) {
			if(!item.pItem.isJSSetCheckBox_){
				item.pItem.isHasCheckBox_ = pItem.isHasCheckBox();
			}	
			pItem.addTreeItem(null,item.pItem);
			if(pTree_ != null) {
				pTree_.refresh();
			}
		}
	}	
	
	public void jsFunction_checkboxClick() {
		if(pItem != null && pTree_ != null) {
			pTree_.checkboxClick(pItem);	
		}
	}	
	public void jsFunction_collapseClick() {
		if(pItem != null && pTree_ != null) {
			pTree_.collapseClick(pItem);	
		}
	}	
	
	public void jsFunction_click() {
		if(pItem != null && pTree_ != null) {
			pTree_.click(pItem);	
		}
	}	
	
	/**
	 * Only "true", in any case, selects; any other string, including null, clears. The flag
	 * changes only on items that have a checkbox, and the tree is then invalidated rather than
	 * refreshed.
	 */
	public void jsSet_isSelected(String isselected) {
		boolean isSlect = "true".equalsIgnoreCase(isselected);
		if(pItem != null && pItem.isHasCheckBox())
			pItem.isCheckBox = isSlect;
		if(pItem != null && pTree_ != null) {
			if(pItem.isHasCheckBox()){
				pTree_.setSelected(pItem, isSlect);
				pTree_.invalidate();
			}				
		}
	}

	public boolean jsGet_isSelected() {
		return pItem != null ? pItem.isCheckBox : false;
	}	

	public void jsSet_checkboxhref(String checkboxhref){
		if(pItem != null) {
			pItem.checkBoxHref = checkboxhref;
		}
	}
	public boolean jsGet_iscollapse(){
		return pItem.iscollapse;
	}
	public void jsSet_iscollapse(boolean iscollapse){
		if(pItem.iscollapse != iscollapse) {
			pItem.iscollapse = iscollapse;
		    if(pTree_!=null)
		    {
		    	pTree_.refresh();
		    }
		}
	}
	public boolean jsGet_checkbox(){
		return pItem != null ? pItem.isHasCheckBox_ : false;
	}
	/**
	 * Setting isJSSetCheckBox_ stops a later addTreeItem from replacing this choice with the
	 * parent's or tree's checkbox state.
	 */
	public void jsSet_checkbox(boolean ischeck){
		if(pItem != null) {
			pItem.isJSSetCheckBox_ = true;
			pItem.setHasCheckBox(ischeck);
			if(pTree_ != null) {
				pTree_.refresh();
			}
		}
	}
	public String jsGet_checkboxhref(){
		return pItem != null ? pItem.checkBoxHref : "";
	}
	public void jsSet_checkboxtarget(String checkboxtarget){
		if(pItem != null) {
			pItem.checkBoxHrefTarget =  checkboxtarget;
		}
	}
	public String jsGet_checkboxurltype(){
		return pItem != null ? pItem.checkBoxHrefUrlType : "normal";//normal,js
	}
	public void jsSet_checkboxurltype(String checkBoxHrefUrlType){
		if(pItem != null) {
			pItem.checkBoxHrefUrlType =  checkBoxHrefUrlType;
		}
	}
	public String jsGet_checkboxtarget(){
		return pItem != null ? pItem.checkBoxHrefTarget : "_blank";
	}
	public void jsSet_id(String id){
		if(pItem != null) {
			pItem.sID =  id;
		}
	}
	public String getClassName() {
		return "TreeItem";
	}
	public String jsGet_objName(){ 
		return "treeitem";
	}
	

	public Object jsGet_style(){
		return super.jsGet_style();
	}
	
	public String toString() {
		return "Object Tree" + "Item";
	}
	/**
	 * Does not call super.setView; it only records the tree when given a TreeView and ignores
	 * other view types.
	 */
	public void setView(View view) {
		if (view instanceof TreeView){
			this.pTree_ = (TreeView) view;
		}
	}
}
