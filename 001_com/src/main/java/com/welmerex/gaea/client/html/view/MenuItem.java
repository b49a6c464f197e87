package com.welmerex.gaea.client.html.view;

import java.util.ArrayList;

/**
 * One entry of a menu tree (menuitem and its nested entries), filled by MenuItemView from the
 * element tree. Strings start empty rather than null, since MenuItemView reads their lengths and
 * escapes them into popup XML. Not to be confused with Option, the select/contextmenu entry.
 */
public class MenuItem {
	public String text_ = "";
	public String value_ = "";
	public String onClick_ = "";
	public String method_ = "";
	public String target_ = "";
	public String strstyle_ = "";
	public String urlType_ = "";
	public String id_ = "";
	public String icon_ = "";
	public String downloadFileName = "";
	public boolean isDisable_;
	/**
	 * True when the entry has display:none (the name reads the other way round).
	 */
	public boolean isDisPlay_;
	public boolean isSelected_;
	public ArrayList<MenuItem> childMenuItems_ = new ArrayList<MenuItem>(0);

	/**
	 * Releases the subtree depth first; the list itself is kept, empty.
	 */
	public void dispose() {
		for (int i = 0; i < childMenuItems_.size(); i++) {
			childMenuItems_.get(i).dispose();
		}
		childMenuItems_.clear();
	}
}
