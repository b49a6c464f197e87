/*
 * Exposes an album view's id, name, CSS class and style to scripts. setView must run before any
 * accessor, because album_ is assigned only there and every getter dereferences it.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * Script wrapper for an album (AlbumView).
 */
public class JSAlbumValue extends JSCtrlValue {
	private static final long serialVersionUID = 2359023710893104455L;

	private View album_;

	/**
	 * The base class keeps the view for the shared members such as style; the album_ copy serves
	 * this class's own getters.
	 */
	public void setView(View view) {
		super.setView(view);
		album_ = view;
	}

	public String getClassName() {
		return "JSAlbumValue";
	}

	public String jsGet_objName() {
		return "album";
	}

	/**
	 * A missing attribute reads as "", not null.
	 */
	public String jsGet_id() {
		return album_.getAttributes().getAttribute_Str(HtmlConst.ATTR_ID, "");
	}

	public String jsGet_name() {
		return album_.getAttributes().getAttribute_Str(HtmlConst.ATTR_NAME, "");
	}

	public String jsGet_className() {
		return album_.getCssClassName();
	}

	public void jsSet_className(String className) {
		album_.setCssClassName(className);
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}
}
