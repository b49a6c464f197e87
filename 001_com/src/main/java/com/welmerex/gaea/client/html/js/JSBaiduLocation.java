package com.welmerex.gaea.client.html.js;

/**
 * Script "BaiduLocation" object: a position from the Baidu location SDK through
 * JSBaiduUtilHolder. All instances share one holder; the object that last set onCallback is the
 * one whose page receives the callback.
 */
public class JSBaiduLocation extends JSCtrlValue {

	private static final long serialVersionUID = 2243607751024987136L;

	public static JSBaiduUtilHolder baiduholder = null;

	public JSBaiduLocation() {
	}

	public JSBaiduLocation(JSWindowValue win, Object[] args) {
		if (baiduholder == null) {
			baiduholder = new JSBaiduUtilHolder();
		}
		glob_ = win;
		if (baiduholder.thisObj == null) {
			baiduholder.thisObj = this;
		}
	}

	@Override
	public String getClassName() {
		return "BaiduLocation";
	}

	public String jsGet_objName() {
		return "baidulocation";
	}

	/** A Function, or a String run as script. */
	public Object jsGet_onCallback() {
		return baiduholder != null ? baiduholder.onCallback : null;
	}

	public void jsSet_onCallback(Object onCallback) {
		if (baiduholder != null) {
			baiduholder.onCallback = onCallback;
			baiduholder.thisObj = this;
		}
	}

	public void jsFunction_startPosition() {
		if (baiduholder != null) {
			baiduholder.thisObj = this;
			baiduholder.StartPosition();
		}
	}

	public void jsFunction_stopPosition() {
		if (baiduholder != null) {
			baiduholder.stopUpdateLocation();
		}
	}

	/** setTimeout(milliseconds): how long a request may take before it reports failure. */
	public void jsFunction_setTimeout(Object[] args) {
		Integer millisecond = JSUtil.getParamInteger(args, 0);
		if (baiduholder != null && millisecond != null) {
			baiduholder.setTimeout(millisecond);
		}
	}

	public String jsGet_latitude() {
		return baiduholder != null ? String.valueOf(baiduholder.getLatitude()) : "";
	}

	public String jsGet_longitude() {
		return baiduholder != null ? String.valueOf(baiduholder.getLongitude()) : "";
	}

	public String jsGet_address() {
		return baiduholder != null ? baiduholder.getBaiduAddress() : "";
	}

	public String jsGet_time() {
		return baiduholder != null ? baiduholder.getBaiduTime() : "";
	}

	public double jsGet_accuracy() {
		return baiduholder != null ? baiduholder.accuracy : 0;
	}

	public boolean jsFunction_isSuccess() {
		return baiduholder != null && baiduholder.isSuccess;
	}

	public boolean jsGet_disableCache() {
		return baiduholder != null && baiduholder.disableCache;
	}

	public void jsSet_disableCache(boolean disableCache) {
		if (baiduholder != null) {
			baiduholder.disableCache = disableCache;
		}
	}
}
