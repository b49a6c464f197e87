package com.welmerex.gaea.client.html.js;

import android.content.Context;
import android.content.SharedPreferences;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;

/**
 * window.localCache: strings kept across pages and restarts, one store per app (keyed by the
 * page's appid).
 */
public class JSLocalCacheValue extends JSCtrlValue {

	private static final long serialVersionUID = 7380920134172284160L;
	private static final String PREFS_PREFIX = "localCache_";

	public JSLocalCacheValue() {
	}

	public JSLocalCacheValue(JSWindowValue win) {
		glob_ = win;
	}

	public void setPage(HtmlPage page) {
		window_ = page;
	}

	public String getClassName() {
		return "JSLocalCacheValue";
	}

	public String jsGet_objName() {
		return "localcache";
	}

	/** setCache(key, value); a missing key or value stores nothing and returns false. */
	public boolean jsFunction_setCache(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		String value = JSUtil.getParamString(args, 1);
		if (key == null || value == null) {
			return false;
		}
		return prefs().edit().putString(key, value).commit();
	}

	/** getCache(key): the stored string, or "" when there is none. */
	public String jsFunction_getCache(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		if (key == null) {
			return "";
		}
		return prefs().getString(key, "");
	}

	public boolean jsFunction_remove(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		if (key == null) {
			return false;
		}
		return prefs().edit().remove(key).commit();
	}

	public boolean jsFunction_clear() {
		return prefs().edit().clear().commit();
	}

	private SharedPreferences prefs() {
		String appid = window_ != null && window_.appid_ != null ? window_.appid_ : "";
		Context context = window_ != null && window_.context_ != null ? window_.context_
				: GaeaMain.getContext();
		return context.getSharedPreferences(PREFS_PREFIX + appid, Context.MODE_PRIVATE);
	}
}
