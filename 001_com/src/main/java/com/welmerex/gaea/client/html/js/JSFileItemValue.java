/*
 * Shows one FileSetView.FileSetItem to script, read-only: setItemValue stores the item and each
 * getter reads one field of it, giving "" before an item is set.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.FileSetView;

import org.mozilla.javascript.ScriptableObject;

/**
 * One attachment of a fileset (FileSetView.FileSetItem) as the fileset wrapper hands it out.
 */
public class JSFileItemValue extends ScriptableObject {

	private static final long serialVersionUID = 1402837459267219560L;
	private FileSetView.FileSetItem item_;

	/**
	 * Keeps the item itself, so later changes to its fields show in the getters.
	 */
	public void setItemValue(FileSetView.FileSetItem item) {
		item_ = item;
	}

	public String jsGet_id() {
		return item_ == null ? "" : item_.id;
	}

	public String jsGet_name() {
		return item_ == null ? "" : item_.sName;
	}

	public String jsGet_text() {
		return item_ == null ? "" : item_.text;
	}

	public String jsGet_href() {
		return item_ == null ? "" : item_.href;
	}

	public String jsGet_options() {
		return item_ == null ? "" : item_.options;
	}

	public String jsGet_format() {
		return item_ == null ? "" : item_.format;
	}

	/**
	 * size is the item's fileSizeDescription string, not a numeric count.
	 */
	public String jsGet_size() {
		return item_ == null ? "" : item_.fileSizeDescription;
	}

	@Override
	public String getClassName() {
		return "JSFileItemValue";
	}

	public String jsGet_objName() {
		return "fileitem";
	}
}
