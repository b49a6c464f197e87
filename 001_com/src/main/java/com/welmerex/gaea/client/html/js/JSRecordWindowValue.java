package com.welmerex.gaea.client.html.js;

/**
 * Script "Record" object: audio recording through JSRecordWindowHolder. Like the camera window,
 * every instance shares one holder, so a call in progress (TeleReceiver) can stop it.
 */
public class JSRecordWindowValue extends JSCtrlValue {

	private static final long serialVersionUID = -1437106205867130216L;

	public static JSRecordWindowHolder recordwindowholder = null;

	public JSRecordWindowValue() {
		if (recordwindowholder == null) {
			recordwindowholder = new JSRecordWindowHolder();
		}
	}

	public JSRecordWindowValue(JSWindowValue win, Object[] args) {
		this();
		glob_ = win;
	}

	@Override
	public String getClassName() {
		return "Record";
	}

	public String jsGet_objName() {
		return "record";
	}

	public void jsFunction_startRecord() {
		recordwindowholder.startRecord();
	}

	public void jsFunction_stopRecord() {
		recordwindowholder.stopRecord();
	}

	public boolean jsFunction_isRecord() {
		return recordwindowholder.isRecord();
	}

	/** The folder new recordings are written to. */
	public String jsGet_path() {
		return recordwindowholder.getRecordPath();
	}

	public void jsSet_path(String path) {
		recordwindowholder.setRecordPath(path);
	}

	/** The longest recording in seconds. */
	public int jsGet_maxtime() {
		return recordwindowholder.getRecordMaxTime();
	}

	public void jsSet_maxtime(int maxtime) {
		recordwindowholder.setRecordMaxTime(maxtime);
	}

	/** The file of the last recording. */
	public String jsGet_value() {
		return recordwindowholder.getRecordValue();
	}

	/** The length of the last recording in seconds. */
	public int jsGet_time() {
		return recordwindowholder.getRecordTime();
	}
}
