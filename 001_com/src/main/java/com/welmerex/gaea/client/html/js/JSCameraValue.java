/*
 * Script-side wrapper for a CameraView, set through setView before use. Properties such as
 * quality, width, mode, path and filename map onto view fields or setters, and focus and blur
 * toggle the view's focus.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.CameraView;
import com.welmerex.gaea.client.html.view.View;

public class JSCameraValue extends JSCtrlValue {

	private static final long serialVersionUID = 5149797928518803387L;

	private CameraView cameraView;

	public void setView(View ctrl) {
		super.setView(ctrl);
		cameraView = (CameraView) ctrl;
	}

	public void jsSet_quality(String value) {
		cameraView.setQuality(value);
	}

	public String jsGet_quality() {
		return cameraView.quality;
	}
	
	/**
	 * Writes the field directly; quality and filename go through view setters instead.
	 */
	public void jsSet_pwidth(int width){
		cameraView.pwidth = width;
	}
	
	public int jsGet_pwidth(){
		return cameraView.pwidth;
	}

	public String jsGet_id() {
		return cameraView.sID;
	}

	public String jsGet_name() {
		return cameraView.getName();
	}

	/**
	 * The value is cast to String, so assigning a non-string from script throws
	 * ClassCastException.
	 */
	public void jsSet_mode(Object mode) {
		this.cameraView.mode = (String) mode;
	}

	public String jsGet_mode() {
		return cameraView.mode;
	}

	public void jsSet_path(String sPath) {
		this.cameraView.directory = sPath;
	}

	public String jsGet_path() {
		return cameraView.directory;
	}

	/**
	 * Read-only from script; no setter is exposed for value.
	 */
	public String jsGet_value() {
		return this.cameraView.value_;
	}

	public String getClassName() {
		return "JSCameraValue";
	}

	public String jsGet_className() {
		return cameraView.getCssClassName();
	}

	public void jsSet_className(String className) {
		cameraView.setCssClassName(className);
	}

	public String jsGet_objName() {
		return "camera";
	}

	public void jsFunction_blur() {
		cameraView.setFocus(false);
	}

	public void jsFunction_focus() {
		cameraView.setFocus(true);
	}

	public void jsSet_filename(String filename) {
		cameraView.setFileName(filename);
	}

	public String jsGet_filename() {
		return cameraView.getFileName();
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}

}
