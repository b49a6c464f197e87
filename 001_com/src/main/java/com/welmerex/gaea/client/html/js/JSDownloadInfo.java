/*
 * Shows one DownLoadInfo to script; downloadInfo_ is public and set from outside, and each getter
 * reads its field at call time. With no info, strings read "" and numbers 0, so a missing record
 * reads as type 0 with no bytes.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.manager.DownLoadInfo;

import org.mozilla.javascript.ScriptableObject;

/**
 * One download as Util.getDownloadInfos lists it.
 */
public class JSDownloadInfo extends ScriptableObject {

	private static final long serialVersionUID = 6402135917713328015L;
	public DownLoadInfo downloadInfo_;

	public JSDownloadInfo() {
	}

	public JSDownloadInfo(JSWindowValue w_, Object[] args) {
	}

	public String jsGet_fileName() {
		return downloadInfo_ == null ? "" : downloadInfo_.fileName_;
	}

	public String jsGet_filePath() {
		return downloadInfo_ == null ? "" : downloadInfo_.filePath_;
	}

	public String jsGet_url() {
		return downloadInfo_ == null ? "" : downloadInfo_.url_;
	}

	/**
	 * Byte counts are returned as double, the number type script uses; whole numbers stay exact up
	 * to 2^53.
	 */
	public double jsGet_totalBytes() {
		return downloadInfo_ == null ? 0 : downloadInfo_.totalBytes_;
	}

	public double jsGet_currentBytes() {
		return downloadInfo_ == null ? 0 : downloadInfo_.currentBytes_;
	}

	public String jsGet_updateTime() {
		return downloadInfo_ == null ? "" : downloadInfo_.updateTime_;
	}

	/** 0 downloading, 1 completed. */
	public int jsGet_type() {
		return downloadInfo_ == null ? 0 : downloadInfo_.type_;
	}

	@Override
	public String getClassName() {
		return "DownloadInfo";
	}

	public String jsGet_objName() {
		return "downloadinfo";
	}
}
