/*
 * Wraps a drag-to-refresh view for scripts, exposing its id and a call that hides its refresh
 * area.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.DragRefresh;
import com.welmerex.gaea.client.html.view.View;

public class JSDragRefreshValue extends JSCtrlValue {
	private static final long serialVersionUID = -6737448892369068828L;
	private DragRefresh dragRefresh;
	@Override
	public void setView(View view) {
		super.setView(view);
		// The cast requires setView to receive a DragRefresh.
		dragRefresh = (DragRefresh)view;

	}
	// dragRefresh.javaScript function.
	/**
	 * dragRefresh.setDisplay()
	 */
	public void jsFunction_setDisplay()
	{
		// Always hides the refresh area and takes no argument.
		dragRefresh.hideRefreshArea();
	}
	
	// dragRefresh.javaScript property.
	/**
	 * dragRefresh.id
	 */
	public String jsGet_id()
	{
		return dragRefresh.id_;
	}

	/**
	 * js名称
	 */
	public String jsGet_objName() {
		return "dragrefresh";
	}

	@Override
	public String getClassName() {
		return "JSDragRefreshValue";
	}
}
