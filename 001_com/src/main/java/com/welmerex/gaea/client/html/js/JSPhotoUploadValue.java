/*
 * Exposes a photo-upload view to page scripts as a Rhino host object. Each jsGet_/jsSet_ accessor
 * and jsFunction_ method reads or changes the PhotoUpLoadView passed in through setView, and list
 * results are wrapped in NativeArray so scripts receive arrays. setView has to run before any
 * other member, because every accessor dereferences that view. The camera entry point also reads
 * the current page and the view's photo limit, then opens either a chooser menu or the camera.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;
import android.widget.Toast;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.PhotoUpLoadView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

public class JSPhotoUploadValue extends JSCtrlValue {
	private static final long serialVersionUID = -3393551364294376583L;
	/**
	 * Assigned only in setView, so it stays null until that call.
	 */
	private PhotoUpLoadView photoUploadView_;

	@Override
	public void setView(View view) {
		photoUploadView_ = (PhotoUpLoadView)view;
	}

	public String jsGet_id() {
		return photoUploadView_.getID();
	}

	public String jsGet_name() {
		return photoUploadView_.getName();
	}

	public int jsGet_length() {
		return photoUploadView_.getLength();
	}

	public int jsGet_selected() {
		return photoUploadView_.getSelected();
	}

	public String jsGet_rootpath() {
		return photoUploadView_.getRootPath();
	}

	public String jsGet_foldername() {
		return photoUploadView_.getForderName();
	}

	public String jsGet_className() {
		return photoUploadView_.getCssClassName();
	}

	public void jsSet_className(String className) {
		photoUploadView_.setCssClassName(className);
	}

	public Object jsFunction_getFilePaths(){
		ArrayList<String> fileList = photoUploadView_.getFilePaths();
		return new NativeArray(fileList.toArray());
	}

	/**
	 * 获取指定序号的图片路径
	 */
	public Object jsFunction_getFilePath(Object[] params){
		// When JSUtil finds no integer at position 0 the script gets null. An index outside the
		// list yields a one-element array holding an empty string, so index 5 on three paths gives
		// [""].
		Integer index = JSUtil.getParamInteger(params, 0);
		if(index == null){
			return null;
		}
		ArrayList<String> fileList = photoUploadView_.getFilePaths();
		String path = "";
		if(index >= 0 && fileList.size() > index){
			path = fileList.get(index);
		}
		return new NativeArray(new Object[] { path });
	}

	/**
	 * 获取指定序号的文件对象
	 */
	public Object jsFunction_getFile(Object[] params){
		Integer index = JSUtil.getParamInteger(params, 0);
		if(index == null){
			return null;
		}
		// Only a non-empty path is wrapped as a JSFileValue bound to glob_; a null or empty path
		// returns null.
		String path = photoUploadView_.getFile(index);
		if (path != null && path.length() > 0) {
			JSFileValue fileValue = new JSFileValue(glob_, path, false);
			return fileValue;
		}
		return null;
	}
	
	public String jsFunction_getDescribe(Object[] params){
		Integer index = JSUtil.getParamInteger(params, 0);
		if(index == null){
			return null;
		}
		return photoUploadView_.getDescribe(index);
	}
	
	public boolean jsFunction_setDescribe(Object[] params){
		Integer index = JSUtil.getParamInteger(params, 0);
		if(index == null){
			return false;
		}
		String describe = JSUtil.getParamString(params, 1);
		// The view's own result is passed back as is, telling the script whether the description
		// was stored.
		return photoUploadView_.setDescribe(index, describe);
	}

	public boolean jsFunction_load(Object[] params) {
		String folderName = JSUtil.getParamString(params, 0);
		// The script-facing name is load, but it only hands the folder name to the view and
		// returns the view's result.
		return photoUploadView_.setForderName(folderName);
	}

	public Object jsFunction_getDescribes(){
		ArrayList<String> desList = photoUploadView_.getAllDescribes();
		return new NativeArray(desList.toArray());
	}

	public String jsFunction_getSummary(Object[] params){
		Integer index = JSUtil.getParamInteger(params, 0);
		if(index == null){
			return null;
		}
		return photoUploadView_.getSummary(index);
	}

	/**
	 * A missing boolean first argument does nothing. true opens the view's chooser menu, and false
	 * goes straight to the camera unless the photo limit is already reached.
	 */
	public void jsFunction_openCameraUpload(Object[] params) {
		Boolean isShowDialog = JSUtil.getParamBoolean(params, 0);
		if (isShowDialog == null) {
			return;
		}
		HtmlPage page = Utils.getPageButAlertPage();
		// Clears the page's lastLink before control passes to the menu or the camera.
		page.lastLink = null;
		Context context = page.context_;
		if (isShowDialog) {
			photoUploadView_.showPopMenu();
		} else {
			// With photopNums of 3 and three paths already held, a toast is shown and the camera
			// is not started.
			if (photoUploadView_.photoPaths.size() >= photoUploadView_.photopNums) {
				Toast.makeText(context, "很抱歉，您最多只可选择" + photoUploadView_.photopNums + "张图片。", Toast.LENGTH_LONG).show();
				return;
			}
			// The camera file is created first, then the camera starts with the width, root path,
			// limit, current count, front-camera flag and save-to-album flag.
			photoUploadView_.creatCameraFile();
			Utils.toStartCamera(context, photoUploadView_.pWidth, photoUploadView_, photoUploadView_.rootPath, photoUploadView_.photopNums, photoUploadView_.photoPaths.size(), photoUploadView_.isfront, photoUploadView_.savealbum);
		}
	}

	public String jsGet_objName() {
		return "photoupload";
	}

	@Override
	public String getClassName() {
		return "JSPhotoUploadValue";
	}

	@Override
	public Object jsGet_style() {
		return super.jsGet_style();
	}
}
