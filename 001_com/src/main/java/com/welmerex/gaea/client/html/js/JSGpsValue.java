/*
 * Exposes GPS positioning to page scripts as the "Gps" class. Every instance shares one static
 * JSGpsHolder, created by the first constructor that receives a window. The static openGps flag
 * arms the holder's single callback: startPosition sets it after starting the holder, and
 * stopPosition clears it after stopping updates, so a later fix or timeout is not reported.
 * Property getters delegate to the holder's current fields.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.Function;

public class JSGpsValue extends JSCtrlValue {

	private static final long serialVersionUID = 6838749281512657096L;

	
	public static JSGpsHolder  gpsholder = null;
	public static boolean openGps = false;
	
	public JSGpsValue() {
		
	}

	/**
	 * Only the first constructed instance creates the holder. Later instances reuse it along with
	 * its callback and timeout.
	 */
	public JSGpsValue(JSWindowValue glob,Object[] args ) {
		
		if (gpsholder == null) {
			gpsholder = new JSGpsHolder();
		}
		this.glob_ = glob;
	}
	 
	@Override
	public String getClassName() {
		return "Gps";
	}
	
	public String jsGet_objName() {
		return "gps";
	}
	public Function jsGet_onCallback() {
		return gpsholder != null ? gpsholder.onCallback : null;
	}
	public void jsSet_onCallback(Function onchange) {
		if (gpsholder != null) {
			
			gpsholder.onCallback = onchange;
			// Records this wrapper so the holder can reach the page window through glob_. It
			// clears onchange_ so the function is the callback used.
			gpsholder.thisObj = this;
			gpsholder.onchange_ = "";
		}
	}
	
	/**
	 * 返回纬度
	 * 
	 * @return
	 */
	 
	public String jsGet_latitude() {
		return gpsholder != null ? String.valueOf(gpsholder.getLatitude()) : "";
	}
	
	/**
	 * 返回经度
	 * 
	 * @return
	 */
	public String jsGet_longitude() {
		return gpsholder != null ? String.valueOf(gpsholder
				.getLongitude()) : "";
	}
	

	
	/**
	 * start gps to position
	 */
	public boolean jsFunction_startPosition() {
		
		openGps = false;
		if (gpsholder != null) {
			if(!openGps){
				// openGps must become true after this call for executeonCallback to report the
				// result.
				gpsholder.startPosition();
			}
			openGps = true;
		} else {
			return false;
		}
		
		return true;
	}
	
	/**
	 * stop gps
	 */
	public boolean jsFunction_stopPosition() {
		openGps = true;
		if (gpsholder != null) {
			if(openGps){
				gpsholder.stopUpdateLocation();
			}
			
			openGps = false;
		} else {
			return false;
		}
		
		return true;
	}
	public boolean jsFunction_isSuccess() {
		return gpsholder.isSuccess;
	}
	/**
	 * A missing or non-integer argument leaves the timeout unchanged. A new value applies from the
	 * next startPosition.
	 */
	public void jsFunction_setTimeout(Object[] args) {
		Integer millisecond = JSUtil.getParamInteger(args, 0);
		if(millisecond!=null){
			gpsholder.setTimeout(millisecond);
		}
		
	}
	
	/**
	 * get GPS Location time
	 * 
	 * @return
	 */
	public String jsGet_locationtime() {
		return gpsholder.getLocationtime();
	}
	
	/**
	 * get GPS accuracy
	 * 
	 * @return
	 */
	public String jsGet_accuracy() {
		return gpsholder.getAccuracy();
	}
	
	public String jsGet_altitude(){
		return gpsholder.getAltitude();
	}
	
	/**
	 * get GPS speed
	 * 
	 * @return
	 */
	public String jsGet_speed() {
		return gpsholder.getSpeed();
	}
	
	/**
	 * get last known position;
	 */
	public String jsGet_getLastKnownLocation() {
		return gpsholder.getLastKnownLocation();
	}

	
}
