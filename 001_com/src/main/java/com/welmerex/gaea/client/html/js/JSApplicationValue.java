/*
 * Gives scripts a read-only view of one AppDataInfo. Every getter tolerates a null info_ by
 * returning "", 0 or false. As a result, a wrapper built by the script constructor, which ignores
 * its arguments, reads as empty.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.os.AppDataInfo;

import org.mozilla.javascript.ScriptableObject;

/**
 * One app (AppDataInfo) as Util and AppManager list them.
 */
public class JSApplicationValue extends ScriptableObject {

	private static final long serialVersionUID = 2720351496083714302L;
	/**
	 * This is public so that creators such as AppManager.getApps can assign it directly. It holds
	 * the same AppDataInfo reference, so later changes to that object show through.
	 */
	public AppDataInfo info_;

	public JSApplicationValue() {
	}

	public JSApplicationValue(JSWindowValue w_, Object[] args) {
	}

	public String jsGet_appid() {
		// The null check here, repeated in each getter, is what lets an unset info_ read as "".
		return info_ == null ? "" : info_.appid_;
	}

	public String jsGet_name() {
		return info_ == null ? "" : info_.name_;
	}

	public String jsGet_version() {
		return info_ == null ? "" : info_.version_;
	}

	/** The version offered by the server. */
	public String jsGet_serverVersion() {
		return info_ == null ? "" : info_.serversion_;
	}

	public String jsGet_description() {
		return info_ == null ? "" : info_.description_;
	}

	public String jsGet_icon() {
		return info_ == null ? "" : info_.icon_;
	}

	public String jsGet_date() {
		return info_ == null ? "" : info_.date_;
	}

	public boolean jsGet_isLocal() {
		return info_ != null && info_.islocal_;
	}

	public boolean jsGet_hasInstall() {
		return info_ != null && info_.hasInstall;
	}

	public int jsGet_appSize() {
		return info_ == null ? 0 : info_.appSize_;
	}

	public String jsGet_appSizeDescription() {
		return info_ == null ? "" : info_.appSizeDescription_;
	}

	@Override
	public String getClassName() {
		return "ApplicationInfo";
	}

	public String jsGet_objName() {
		return "applicationinfo";
	}
}
