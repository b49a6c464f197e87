/*
 * Gives page script a map backed by a GaodeMapView: map type, centre, marks, routes, the current
 * position and four address and geocode callbacks, each forwarded to the view that setView stores.
 * Marks come in as JSMapMark objects whose GmapInfo goes to the view, and go out as JSGmapInfo or
 * JSMapMark wrappers built fresh on each call. Most methods check their arguments and return false
 * or do nothing when one is missing.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.activity.GMapActivity;
import com.welmerex.gaea.client.html.view.GaodeMapView;
import com.welmerex.gaea.client.html.view.View;

import java.util.List;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;

/**
 * Script wrapper around a GaodeMapView: the script face of the Baidu map (JSBaidumapValue) over
 * the Gaode map view. Marks are JSMapMark, locations JSGmapInfo, as there.
 */
public class JSGaodeMapValue extends JSCtrlValue {
	private static final long serialVersionUID = 1284730018861305542L;

	private GaodeMapView gmapView;

	public String getClassName() {
		return "JSGaodeMapValue";
	}

	/**
	 * Passes the view to JSCtrlValue first, then casts; a view that is not a GaodeMapView fails
	 * with ClassCastException.
	 */
	public void setView(View ctrl) {
		super.setView(ctrl);
		this.gmapView = (GaodeMapView) ctrl;
	}

	public String jsGet_objName() {
		return "gaodemap";
	}

	public String jsGet_id() {
		return gmapView.getId();
	}

	public String jsGet_name() {
		return gmapView.getName();
	}

	public String jsGet_maptype() {
		return gmapView.isSatellite ? "satellite" : "normal";
	}

	/**
	 * "satellite" (any case) selects the satellite map, anything else the normal one; false only
	 * when the argument is missing.
	 */
	public boolean jsFunction_setMaptype(Object[] args) {
		String typeStr = JSUtil.getParamString(args, 0);
		if (typeStr == null) {
			return false;
		}
		// For example "SATELLITE" and "satellite" both ask for the satellite map, while "hybrid"
		// asks for the normal one.
		boolean isSatellite = typeStr.equalsIgnoreCase("satellite");
		// The view's setter is only called when the requested type differs from the current one.
		if (isSatellite != gmapView.isSatellite) {
			gmapView.setIsSatellite(isSatellite);
		}
		return true;
	}

	public boolean jsGet_issetcenter() {
		return gmapView.isSetCenter();
	}

	public double jsGet_centerlongitude() {
		return gmapView.centerLongitude;
	}

	public double jsGet_centerlatitude() {
		return gmapView.centerLatitude;
	}

	public Object jsGet_locations() {
		List<GMapActivity.GmapInfo> objs = gmapView.gmapInfoList;
		// Each read wraps the view's current list in new JSGmapInfo objects; with no marks the
		// array is empty.
		Object[] result = new Object[objs.size()];
		for (int i = 0; i < objs.size(); i++) {
			JSGmapInfo jsGmapInfo = new JSGmapInfo();
			jsGmapInfo.setGmapInfo(objs.get(i));
			result[i] = jsGmapInfo;
		}
		return new NativeArray(result);
	}

	/**
	 * setCenter(longitude, latitude) as decimal strings; false only when they do not parse.
	 */
	public boolean jsFunction_setCenter(Object[] args) {
		String longitude = JSUtil.getParamString(args, 0);
		String latitude = JSUtil.getParamString(args, 1);
		// setCenter("116.4", "abc") returns false and leaves the centre alone, since the latitude
		// parse throws before setMapCenter is called; the view takes longitude first.
		if (longitude != null && latitude != null) {
			try {
				gmapView.setMapCenter(Double.parseDouble(longitude), Double.parseDouble(latitude));
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return true;
	}

	public void jsFunction_refresh() {
		gmapView.refresh();
	}

	/** addMark(mark): exactly one JSMapMark. */
	public boolean jsFunction_addMark(Object[] args) {
		if (args.length != 1 || !(args[0] instanceof JSMapMark)) {
			return false;
		}
		// A single mark goes through the view's add, while addMarks appends to gmapInfoList
		// directly and refreshes once.
		gmapView.add(((JSMapMark) args[0]).getGmapInfo());
		return true;
	}

	/** addMarks(array of JSMapMark), refreshed once at the end. */
	public boolean jsFunction_addMarks(Object[] args) {
		try {
			// Any failure, such as a missing argument, a non-array or an element that is not a
			// JSMapMark, is caught and gives false; for [mark, "x"] the first mark stays in the
			// list and the refresh is skipped.
			NativeArray markArray = (NativeArray) args[0];
			for (int i = 0; i < markArray.getLength(); i++) {
				JSMapMark mapMark = (JSMapMark) markArray.get(i);
				gmapView.gmapInfoList.add(mapMark.getGmapInfo());
			}
			gmapView.refresh();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean jsFunction_clearMark(Object[] args) {
		String markId = JSUtil.getParamString(args, 0);
		// true only means an id was given, not that a mark with that id existed.
		if (markId != null) {
			gmapView.remove(markId);
			return true;
		}
		return false;
	}

	public boolean jsFunction_clearMarks() {
		gmapView.removeAll();
		return true;
	}

	public String jsFunction_getCurrentLongitude() {
		// Empty until the view has a current location; otherwise the coordinate is turned into
		// text by string concatenation.
		return gmapView.currentLocation == null ? "" : gmapView.currentLocation.getLongitude() + "";
	}

	public String jsFunction_getCurrentLatitude() {
		return gmapView.currentLocation == null ? "" : gmapView.currentLocation.getLatitude() + "";
	}

	public void jsFunction_startRoute(Object[] args) {
		String markId = JSUtil.getParamString(args, 0);
		if (markId != null) {
			gmapView.startRoute(markId);
		}
	}

	public JSMapMark jsFunction_getSelectedMark() {
		// null when nothing is selected, else a new JSMapMark around the selected GmapInfo.
		GMapActivity.GmapInfo gmapInfo = gmapView.getSelectedMarkInfo();
		JSMapMark jsMapMark = null;
		if (gmapInfo != null) {
			jsMapMark = new JSMapMark();
			jsMapMark.setMarkInfo(gmapInfo);
		}
		return jsMapMark;
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}

	/**
	 * The four callback properties are stored on the view, not here, so any wrapper around the
	 * same view sees the same functions.
	 */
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

	public void jsFunction_getAddrResult(Object[] args) {
		String loc = JSUtil.getParamString(args, 0);
		String city = JSUtil.getParamString(args, 1);
		// Both the location and the city are needed; with either missing nothing is asked of the
		// view.
		if (loc != null && city != null) {
			gmapView.getAddrResult(loc, city);
		}
	}

	public void jsFunction_addMarksByName(Object[] args) {
		String addrStrs = JSUtil.getParamString(args, 0);
		String cityNames = JSUtil.getParamString(args, 1);
		// Both strings go to the view unchanged, and nothing happens if either is missing.
		if (addrStrs != null && cityNames != null) {
			gmapView.addMarksByName(addrStrs, cityNames);
		}
	}

	public void jsFunction_getGeoResult(Object[] args) {
		String loc = JSUtil.getParamString(args, 0);
		String city = JSUtil.getParamString(args, 1);
		if (loc != null && city != null) {
			gmapView.getGeoResult(loc, city);
		}
	}

	public void jsFunction_addGeoMarkByName(Object[] args) {
		String addrStrs = JSUtil.getParamString(args, 0);
		String cityNames = JSUtil.getParamString(args, 1);
		if (addrStrs != null && cityNames != null) {
			gmapView.addGeoMarkByName(addrStrs, cityNames);
		}
	}
}
