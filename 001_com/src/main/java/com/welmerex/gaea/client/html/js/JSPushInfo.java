/*
 * Presents one push message to script as read-only properties. Each getter reads a field of the
 * public pushInfo, which other code assigns after construction, and while it is null falls back to
 * an empty string, or to false for readed.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.xpush.valueobj.DocInfo;

import org.mozilla.javascript.ScriptableObject;

/**
 * One received push message (DocInfo) as Util.getPushInfos lists it and as a page's onpush
 * receives it. Without a message every field reads empty.
 */
public class JSPushInfo extends ScriptableObject {

	private static final long serialVersionUID = -8847340265106208733L;
	public DocInfo pushInfo;

	public JSPushInfo() {
	}

	/**
	 * Script arguments are ignored, so a PushInfo made by script has no message and reads empty.
	 */
	public JSPushInfo(JSWindowValue w_, Object[] args) {
	}

	public String jsGet_pushid() {
		// Only a null message is guarded; a null field inside the message is returned as null.
		return pushInfo == null ? "" : pushInfo.pushid;
	}

	public String jsGet_appid() {
		return pushInfo == null ? "" : pushInfo.appid;
	}

	public String jsGet_channelId() {
		return pushInfo == null ? "" : pushInfo.channelId;
	}

	public String jsGet_title() {
		return pushInfo == null ? "" : pushInfo.title;
	}

	public String jsGet_url() {
		return pushInfo == null ? "" : pushInfo.url;
	}

	public String jsGet_docType() {
		return pushInfo == null ? "" : pushInfo.docType;
	}

	public String jsGet_parameter() {
		return pushInfo == null ? "" : pushInfo.parameter;
	}

	public String jsGet_updated() {
		return pushInfo == null ? "" : pushInfo.updated;
	}

	public String jsGet_docId() {
		return pushInfo == null ? "" : String.valueOf(pushInfo.docId);
	}

	public boolean jsGet_readed() {
		return pushInfo != null && pushInfo.readed;
	}

	@Override
	public String getClassName() {
		return "PushInfo";
	}

	public String jsGet_objName() {
		return "pushinfo";
	}
}
