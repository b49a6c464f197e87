/*
 * Key-value cache for page script, stored in one database table through a CacheDataBase that is
 * static and so shared by every instance. setValue must run first: it stores the page and opens
 * the database once, passing the create-table statement. Each key is prefixed with the action of
 * the page's first form, so the same key under different actions gives separate entries. setCache
 * replaces a value by deleting and then inserting.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.FormView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.db.CacheDataBase;

import java.util.ArrayList;

import org.mozilla.javascript.Context;

/**
 * the JS value of cache
 */
public class JSCacheValue extends JSCtrlValue {

	private static final long serialVersionUID = -3534683584478246201L;

	/**
	 * Opened by the first setValue call and shared by all pages; nothing in this class closes it.
	 */
	private static CacheDataBase cache_ = null;
	private static String CACHE_DB_NAME = "cacheData.db";
	private static String CACHE_TABLE_NAME = "cacheData";
	private static String CACHE_TABLE_UID = "uid";
	private static String CACHE_TABLE_KEY = "url";
	private static String CACHE_TABLE_VALUE = "value";

	public JSCacheValue() {
	}

	public JSCacheValue(JSWindowValue win, Object[] args) {
	}

	public void setValue(HtmlPage window) {
		this.window_ = window;
		if (cache_ == null) {
			cache_ = new CacheDataBase();
			String createSql = String.format(
					"create table %s( %s integer primary key autoincrement, " +
					"%s TEXT, %s TEXT )", CACHE_TABLE_NAME, CACHE_TABLE_UID,
					CACHE_TABLE_KEY, CACHE_TABLE_VALUE);
			cache_.open(CACHE_DB_NAME, createSql);
		}
	}

	/**
	 * Returns null for a wrong argument count or a null argument, and "" for a blank key. For
	 * example, form action "/login" with key "user" looks up "/loginuser".
	 */
	public String jsFunction_getCache(Object[] args) {
		if (args.length != 1 || args[0] == null) {
			return null;
		}
		String key = null;
		window_.js_.getContext();
		// Rhino's conversion follows JavaScript rules, so the number 5 becomes the key "5"; the
		// getContext result above is unused.
		key = Context.toString(args[0]);
		if (key == null || "".equals(key.trim())) {
			return "";
		}
		String formAction = null;
		HtmlPage page = window_;
		ArrayList<View> al = page.getElmentsByTagName("form");
		int alSize;
		if (al != null) {
			alSize = al.size();
			if (alSize > 0) {
				FormView formView = (FormView) al.get(0);
				formAction = formView.getAction();
			}
		}

		// 转义单引号，防止 SQL 注入
		String selectSql = String.format("select %s from %s where %s='%s'",
				CACHE_TABLE_VALUE, CACHE_TABLE_NAME, CACHE_TABLE_KEY,
				((formAction == null ? "" : formAction) + key).replace("'", "''"));
		String val = getCache().executeQuery(selectSql);
		return val;
	}

	/**
	 * Needs exactly two non-null arguments; unlike getCache there is no blank-key check. Deleting
	 * first keeps at most one row per prefixed key, because the table does not enforce uniqueness
	 * on url.
	 */
	public void jsFunction_setCache(Object[] args) {
		if (args.length != 2 || args[0] == null || args[1] == null) {
			return;
		}
		String key = null;
		window_.js_.getContext();
		key = Context.toString(args[0]);
		String value = null;
		window_.js_.getContext();
		value = Context.toString(args[1]);
		String formAction = null;
		HtmlPage page = window_;
		ArrayList<View> al = page.getElmentsByTagName("form");
		int alSize;
		if (al != null) {
			alSize = al.size();
			if (alSize > 0) {
				FormView formView = (FormView) al.get(0);
				formAction = formView.getAction();
			}
		}
		if (formAction == null) {
			formAction = "";
		}

		String[] bindObject = new String[] { formAction + key };
		String deleteSql = "delete from " + CACHE_TABLE_NAME + " where "
				+ CACHE_TABLE_KEY + "=?";
		getCache().executeUpdate1(deleteSql, bindObject);

		bindObject = new String[] { formAction + key, value };
		String insertSql = "insert into " + CACHE_TABLE_NAME + "("
				+ CACHE_TABLE_KEY + ", " + CACHE_TABLE_VALUE
				+ ") values (?,?)";
		getCache().executeUpdate1(insertSql, bindObject);
	}

	/**
	 * Returns false only for bad arguments; it still returns true when no row matched.
	 */
	public boolean jsFunction_remove(Object[] args) {
		if (args.length != 1 || args[0] == null) {
			return false;
		}
		String key = null;
		window_.js_.getContext();
		key = Context.toString(args[0]);
		String formAction = null;
		HtmlPage page = window_;
		ArrayList<View> al = page.getElmentsByTagName("form");
		int alSize;
		if (al != null) {
			alSize = al.size();
			if (alSize > 0) {
				FormView formView = (FormView) al.get(0);
				formAction = formView.getAction();
			}
		}
		if (formAction == null) {
			formAction = "";
		}

		String[] bindObject = new String[] { formAction + key };
		String deleteSql = "delete from " + CACHE_TABLE_NAME + " where "
				+ CACHE_TABLE_KEY + "=?";
		getCache().executeUpdate1(deleteSql, bindObject);

		return true;
	}

	/**
	 * Deletes every row, including those saved under other pages' form actions.
	 */
	public boolean jsFunction_clear() {
		String deleteSql = "delete from " + CACHE_TABLE_NAME;
		getCache().executeUpdate(deleteSql);
		return true;
	}

	public String getClassName() {
		return "JSCacheValue";
	}

	public String jsGet_objName() {
		return "cache";
	}

	public CacheDataBase getCache() {
		return cache_;
	}

	public String toString() {
		return "[Object cache]";
	}

	public void release() {

		super.release();

	}

}
