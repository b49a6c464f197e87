/*
 * Binds a RecordView to page scripts. setView stores the view both in the parent and in this
 * class, and the accessors read or write its id, name, path, time limit, recorded value, file
 * name, CSS class and focus.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.RecordView;
import com.welmerex.gaea.client.html.view.View;

public class JSRecordValue extends JSCtrlValue {
	private static final long serialVersionUID = 5149797928518803387L;

	private RecordView recordView;

	@Override
	public void setView(View view) {
		super.setView(view);
		recordView = (RecordView) view;
	}

	public String jsGet_id() {
		return recordView.getId();
	}

	public String jsGet_name() {
		return recordView.getName();
	}

	public void jsSet_path(String sPath) {
		// One script assignment sets both the view's path and its directory to the same string.
		recordView.path = sPath;
		recordView.directory = sPath;
	}

	public String jsGet_path() {
		return recordView.path;
	}

	public void jsSet_maxtime(int maxtime) {
		// Out-of-range limits fall back to 60 seconds: 0 or 4000 both store 60, while 120 is kept.
		if (maxtime > 3600 || maxtime < 1) {
			maxtime = 60;
		}
		recordView.maxtime = maxtime;
	}

	public int jsGet_recordtime() {
		return recordView.getRecordTime();
	}

	public int jsGet_maxtime() {
		return recordView.maxtime;		
	}

	public String jsGet_value() {
		return recordView.getValue();
	}

	public String getClassName() {
		return "JSRecordValue";
	}

	public String jsGet_className() {
		return recordView.getCssClassName();
	}

	public void jsSet_className(String className) {
		recordView.setCssClassName(className);
	}

	public String jsGet_objName() {
		return "record";
	}

	public void jsFunction_blur() {
		recordView.setFocus(false);
	}

	public void jsFunction_focus() {
		recordView.setFocus(true);
	}

	public String jsGet_filename() {
		return recordView.getFileName();
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}

}
