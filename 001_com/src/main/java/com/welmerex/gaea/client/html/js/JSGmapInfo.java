package com.welmerex.gaea.client.html.js;

/**
 * Script view of one map location as the map controls hand it out (locations): a JSMapMark
 * under the GmapInfo name, reading and writing the wrapped GmapInfo.
 */
public class JSGmapInfo extends JSMapMark {
	private static final long serialVersionUID = 6031547741150786229L;

	public JSGmapInfo() {
	}

	public JSGmapInfo(JSWindowValue w, Object[] args) {
	}

	@Override
	public String getClassName() {
		return "GmapInfo";
	}

	public String jsGet_objName() {
		return "gmapinfo";
	}
}
