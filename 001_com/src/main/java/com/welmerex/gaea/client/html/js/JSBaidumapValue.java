/*
 * Exposes a BaiduMapView to page script through jsGet_, jsSet_ and jsFunction_ members. setView
 * must run first, because every member reads the gmapView field it sets. Map type, center, zoom,
 * marks and the geocoding callbacks pass straight through to the view. Marks come in as JSMapMark
 * objects and go out as JSGmapInfo wrappers in a NativeArray.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.activity.GMapActivity;
import com.welmerex.gaea.client.html.view.BaiduMapView;
import com.welmerex.gaea.client.html.view.View;

import java.util.List;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;

public class JSBaidumapValue extends JSCtrlValue {
	private static final long serialVersionUID = -5828312276633694878L;

	/**
	 * Null until setView runs; every script member dereferences it.
	 */
	private BaiduMapView gmapView;

	public String getClassName() {
		return "JSBaidumapValue";
	}

	public void setView(View ctrl) {
		super.setView(ctrl);
		this.gmapView = (BaiduMapView) ctrl;
	}

	public String jsGet_objName() {
		return "baidumap";
	}

	public String jsGet_id() {
		return gmapView.getId();
	}

	public String jsGet_maptype() {
		return gmapView.isSatellite ? "satellite" : "normal";
	}

	public String jsGet_name() {
		return gmapView.getName();
	}

	/**
	 * "satellite" in any letter case selects satellite view and any other string selects normal; a
	 * missing argument returns false, and an unchanged type returns true without touching the
	 * view.
	 */
	public boolean jsFunction_setMaptype(Object[] args) {
		String typeStr = JSUtil.getParamString(args, 0);
		if(typeStr == null){
			return false;
		}
		boolean isSatellite = false;
		if (typeStr.equalsIgnoreCase("satellite")) {
			isSatellite = true;
		}
		if (isSatellite == gmapView.isSatellite) {
			return true;
		}
		gmapView.setIsSatellite(isSatellite);
		return true;
	}

	public boolean jsGet_issetcenter() {
		return gmapView.isSetCenter();
	}
	
	public double jsGet_centerlongitude(){
		return gmapView.centerLongitude;
	}
	
	public double jsGet_centerlatitude(){
		return gmapView.centerLatitude;
	}

	public Object jsGet_locations() {
		return translateToJsCtrlArray(gmapView.gmapInfoList);
	}
	
	public Object jsGet_zoom(){
		return gmapView.mapView.getZoomLevel();
	}
	
	/**
	 * One JSGmapInfo is built per entry in list order, so an empty list gives an empty array; the
	 * getPage() result is discarded.
	 */
	public Object translateToJsCtrlArray(List<GMapActivity.GmapInfo> objs) {
		gmapView.getPage();
		Object[] result = new Object[objs.size()];
		for (int i = 0; i < objs.size(); i++) {
			GMapActivity.GmapInfo gmapInfo = objs.get(i);
			JSGmapInfo jsGmapInfo = new JSGmapInfo();
			jsGmapInfo.setGmapInfo(gmapInfo);
			result[i] = jsGmapInfo;
		}
		return new NativeArray(result);
	}
	
	/**
	 * Arguments are longitude then latitude. If either is missing, the call returns true and
	 * changes nothing; an unparsable number returns false.
	 */
	public boolean jsFunction_setCenter(Object[] args) {
		String longitude = JSUtil.getParamString(args, 0);
		String latitude = JSUtil.getParamString(args, 1);
		if(longitude != null && latitude != null){
			try{
				double longitudeD = Double.parseDouble(longitude);
				double latitudeD = Double.parseDouble(latitude);
				gmapView.setMapCenter(longitudeD, latitudeD);
			}
			catch(NumberFormatException e){
				return false;
			}
		}
		return true;
	}

	// 刷新地图
	public void jsFunction_refresh() {
		gmapView.refresh();
		
	}

	/**
	 * Exactly one argument is required; anything that is not a JSMapMark, or a failure inside add,
	 * returns false.
	 */
	public boolean jsFunction_addMark(Object[] args) {
		boolean isSuccess = true;
		if (args.length == 1) {
			try{
				JSMapMark jsMapMark = (JSMapMark) args[0];
				gmapView.add(jsMapMark.getGmapInfo());
			} catch(Exception e){
				isSuccess = false;
			}
		} else {
			isSuccess = false;
		}
		return isSuccess;
	}
	
	/**
	 * Marks are appended straight to gmapInfoList and the view is refreshed once. If an element
	 * fails its cast partway through, the earlier marks stay in the list but the refresh is
	 * skipped and the call returns false.
	 */
	public boolean jsFunction_addMarks(Object[] args){
		boolean isSuccess = false;
		try{
			NativeArray markArray = (NativeArray) args[0];
			for(int i = 0; i < markArray.getLength(); i++){
				JSMapMark mapMark = (JSMapMark)markArray.get(i);
				gmapView.gmapInfoList.add(mapMark.getGmapInfo());
			}
			gmapView.refresh();
			isSuccess = true;
		} catch(Exception e){
		}
		return isSuccess;
	}
	
	//传入唯一标记信息的id clearMark(markid)
	public boolean jsFunction_clearMark(Object[] args) {
		String markId = JSUtil.getParamString(args, 0);
		if(markId != null){
			gmapView.remove(markId);
			return true;
		}
		return false;
	}
	
	//清除所有标记
	public boolean jsFunction_clearMarks() {
		gmapView.removeAll();
		return true;
	}

	//返回当前位置的经度字符串，无当前位置时返回空串
	public String jsFunction_getCurrentLongitude() {
		// The double is converted with string concatenation, so a longitude of 116.4 comes back as
		// "116.4".
		return gmapView.currentLocation == null ? "" : gmapView.currentLocation.getLongitude()+"";
	}
	//返回当前位置的纬度字符串，无当前位置时返回空串
	public String jsFunction_getCurrentLatitude() {
		return gmapView.currentLocation == null ? "" : gmapView.currentLocation.getLatitude()+"";
	}
	
	public void jsFunction_startRoute(Object[] args) {
		String markId = JSUtil.getParamString(args, 0);
		if(markId != null){
			gmapView.startRoute(markId);
		}
	}
	
	/**
	 * Returns false when the zoom argument is missing or the view has no map controller yet.
	 */
	public boolean jsFunction_setZoom(Object[] args){
    	Integer zoom = JSUtil.getParamInteger(args, 0);
    	if(zoom != null && gmapView.mapController != null){
    		gmapView.mapController.setZoom(zoom);
    		return true;
    	}else{
    		return false;
    	}
	}
	
	/**
	 * Returns null when no mark is selected.
	 */
	public JSMapMark jsFunction_getSelectedMark() {
		GMapActivity.GmapInfo gmapInfo = gmapView.getSelectedMarkInfo();
		JSMapMark jsMapMark = null;
		if (gmapInfo != null) {
			jsMapMark = new JSMapMark();
			jsMapMark.setMarkInfo(gmapInfo);
		}
		return jsMapMark;
	}
	
	public Object jsGet_style(){
		return super.jsGet_style();
	}

	public Function jsGet_onGetAddrResult() {
		return gmapView.getOnGetAddrResult();
	}

	public void jsSet_onGetAddrResult(Function callBack) {
		gmapView.setOnGetAddrResult(callBack);
	}
	
	public Function jsGet_onGetGeoResult() {
		return gmapView.getOnGetGeoResult();
	}

	public void jsSet_onGetGeoResult(Function callBack) {
		gmapView.setOnGetGeoResult(callBack);
	}
	
	public Function jsGet_onAddMarkResult() {
		return gmapView.getOnAddMarkResult();
	}

	public void jsSet_onAddMarkResult(Function callBack) {
		gmapView.setOnAddMarkResult(callBack);
	}
	
	public Function jsGet_onAddGeoMarkResult() {
		return gmapView.getOnAddGeoMarkResult();
	}

	public void jsSet_onAddGeoMarkResult(Function callBack) {
		gmapView.setOnAddGeoMarkResult(callBack);
	}
	
	/**
	 * Both the location and city arguments are required; if either is missing, the call does
	 * nothing.
	 */
	public void jsFunction_getAddrResult(Object[] args) {
		String loc = JSUtil.getParamString(args, 0);
		String city = JSUtil.getParamString(args, 1);
		if(loc != null && city != null){
			gmapView.getAddrResultJS(loc, city);
		}
	}
	
	public void jsFunction_addMarksByName(Object[] args) {
		String addrStrs = JSUtil.getParamString(args, 0);
		String cityNames = JSUtil.getParamString(args, 1);
		if(addrStrs != null && cityNames != null){
			gmapView.addMarksByNameJS(addrStrs,cityNames);
		}
	}
	
	public void jsFunction_getGeoResult(Object[] args) {
		String loc = JSUtil.getParamString(args, 0);
		String city = JSUtil.getParamString(args, 1);
		if(loc != null && city != null){
			gmapView.getGeoResultJS(loc, city);
		}
	}
	
	public void jsFunction_addGeoMarkByName(Object[] args) {
		String addrStrs = JSUtil.getParamString(args, 0);
		String cityNames = JSUtil.getParamString(args, 1);
		if(addrStrs != null && cityNames != null){
			gmapView.addGeoMarkByNameJS(addrStrs,cityNames);
		}
	}
	
}
