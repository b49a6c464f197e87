/*
 * Exposes the camera holder to scripts as a CameraWindow object. Each property and method reads or
 * writes one static JSCameraWindowHolder. The first constructor call that takes a window creates
 * the holder, and later instances share it, so settings and the callback set through one script
 * object apply to all. Most getters return "", 0 or null when no holder exists yet.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.Function;

/**
 * CameraWindow 的JS版本
 */
public class JSCameraWindowValue extends JSCtrlValue {
	
	private static final long serialVersionUID = 6838749281512657096L;

	/**
	 * Shared by all instances and created lazily in the window constructor.
	 */
	public static JSCameraWindowHolder camerawindowholder = null;
	
	public JSCameraWindowValue(){
		
	}
	
	public JSCameraWindowValue(JSWindowValue win, Object[] args){
		glob_ = win;
		if(camerawindowholder == null){
			camerawindowholder = new JSCameraWindowHolder();
		}
	}
	
	public String jsGet_objName(){
		return "camerawindow";
	}
	
	public Function jsGet_onCallback(){		
		return camerawindowholder!=null?camerawindowholder.onCallback:null;
	}

	public void jsSet_onCallback(Function onchange){
		if(camerawindowholder!=null){
			camerawindowholder.onCallback = onchange;
			// Records this object so executeonCallback can reach its script window.
			camerawindowholder.thisObj = this;
		}
	}
	
	public String jsGet_mode(){	
		// Any mode other than "video" or "videoaudio" reads back as "still".
		return camerawindowholder!=null?(camerawindowholder.mode.equalsIgnoreCase("video")||
				   camerawindowholder.mode.equalsIgnoreCase("videoaudio") ? 
				   camerawindowholder.mode : "still") : "";
	}
	
	public void jsSet_mode(String mod){			
		// "VIDEO" is kept as written, while "photo" is stored as "still".
		camerawindowholder.mode = (mod.equalsIgnoreCase("video")||
				   				   mod.equalsIgnoreCase("videoaudio") ? 
				   				   mod : "still");
	}
	
	public String jsGet_quality(){
		return camerawindowholder!=null?(camerawindowholder.quality.equalsIgnoreCase("low") ||
				   camerawindowholder.quality.equalsIgnoreCase("high") ? 
				   camerawindowholder.quality : "normal") : "";
	}
	
	public void jsSet_quality(String qual){		
		// "High" is kept; any value other than low or high, in any case, becomes "normal".
		camerawindowholder.quality = (qual.equalsIgnoreCase("low") ||
				   qual.equalsIgnoreCase("high") ? qual : "normal");
	}
	
	public String jsGet_path(){		
		return camerawindowholder!=null?camerawindowholder.path_ : "";
	}
	
	public void jsSet_path(String path){
		camerawindowholder.setPath(path);
	}
	
	public String jsGet_filename(){		
		return camerawindowholder!=null?camerawindowholder.fileName_ : "";
	}
	
	public void jsSet_filename(String filename){
		camerawindowholder.setFileName(filename);
	}
	
	public String jsGet_value(){		
		return camerawindowholder!=null?camerawindowholder.value_ : "";
	}
	
	public void jsFunction_startCamera(){//启动摄像头
		if(camerawindowholder!=null){
			camerawindowholder.startCamera();
		}
	}
	
	public boolean jsFunction_isSuccess(){
		return camerawindowholder.isSuccess();
	}
	
	public void jsSet_pwidth(int width){
		camerawindowholder.dstWidth = width;
	}
	
	public void jsSet_savealbum(boolean savealbum){
		camerawindowholder.savealbum = savealbum;
	}
	
	public boolean jsGet_savealbum(){
		return camerawindowholder.savealbum;
	}

	public int jsGet_pwidth() {
		return camerawindowholder!=null?camerawindowholder.dstWidth : 0;
	}
	
	@Override
	public String getClassName() {
		return "CameraWindow";
	}

}
