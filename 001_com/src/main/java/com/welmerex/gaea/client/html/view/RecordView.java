package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.RecordListViewAdappter;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.activity.RecordActivity;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.ResMng;

import java.io.File;
import java.util.ArrayList;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * &lt;input type="record" name="" path="" maxtime="60"&gt;: a box with the microphone button. A
 * tap opens RecordActivity (through the static RecordActivity.currentRecordView), which records
 * into startPath and puts each recording, newest first, into recordList; RecordListActivity lets
 * the user pick one. The value is the picked recording (or the newest), and a submit posts it as
 * a file: name="tempfilepath:"+path.
 */
public class RecordView extends IconBoxView {

	/** Folder RecordActivity records into. */
	public String startPath;
	/** Folder set by script (path); also the base of each recording's saveDirectory. */
	public String path;
	public String directory;
	/** Sub folder, under path, a recording is meant to be saved in. */
	public String saveDirect;
	/** Longest recording in seconds. */
	public int maxtime;
	public ArrayList<RecordListViewAdappter.RecordInfo> recordList;
	/** True once the user picked a recording in RecordListActivity. */
	public boolean isSelected;

	public RecordView(Element pElem) {
		super(pElem);
		recordList = new ArrayList<RecordListViewAdappter.RecordInfo>();
		isSelected = false;
		AttributeSet attrs = getAttributes();
		name_ = attrs.getAttribute_Str(HtmlConst.ATTR_NAME, "");
		id_ = attrs.getAttribute_Str(HtmlConst.ATTR_ID, "");
		isDisabled_ = attrs.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false);
		isReadOnly_ = attrs.getAttribute_Bool(HtmlConst.ATTR_READONLY, false);
		ispersistnormal = attrs.getAttribute_Bool(HtmlConst.ATTR_ISPERSISTNORMAL, false);
		promptStr_ = attrs.getAttribute_Str(HtmlConst.ATTR_PROMPT, "");
		promptcolor_ = ResMng.PROMPT_COLOR;
		maxtime = attrs.getAttribute_Int(HtmlConst.ATTR_MAXTIME, 60);
		if (maxtime > 3600 || maxtime < 1) {
			maxtime = 60;
		}
		saveDirect = attrs.getAttribute_Str(HtmlConst.ATTR_FILENAME, "");
		path = attrs.getAttribute_Str(HtmlConst.ATTR_PATH, "").trim();
		if (path.length() > 0) {
			path = getUrlPath(path);
		}
		directory = path;
		startPath = Global.getFileRootPath() + "data/tmp";
		loadSkinStyle(137, false);
	}

	@Override
	protected ImageManager.ImageMan getSystemIcon() {
		return ImageManager.ImageMan.SYSTEM_RECORD_ICON;
	}

	@Override
	protected String getBoxText() {
		return getFileName();
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		if (penDown_) {
			penDown_ = false;
			handlePenup();
			if (!bodyPenMove()) {
				startRecord();
			}
		}
		return true;
	}

	@Override
	public boolean handleBindKeyEvent(int keyCode, Context context) {
		startRecord();
		return true;
	}

	/**
	 * Opens the recording screen; RecordActivity works on this view until it closes.
	 */
	public void startRecord() {
		if (isDisabled_ || isReadOnly_) {
			return;
		}
		if (path != null && path.length() > 0) {
			startPath = path;
		}
		File dir = new File(startPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		RecordActivity.currentRecordView = this;
		Context context = GaeaMain.getContext();
		Intent intent = new Intent(context, RecordActivity.class);
		if (context instanceof Activity) {
			((Activity) context).startActivity(intent);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * The recording that stands as the value: the one checked in the list, else the newest.
	 */
	private RecordListViewAdappter.RecordInfo getCurrentRecord() {
		if (recordList == null || recordList.isEmpty()) {
			return null;
		}
		for (int i = 0; i < recordList.size(); i++) {
			if (recordList.get(i).checked) {
				return recordList.get(i);
			}
		}
		return recordList.get(0);
	}

	/** Full path of the recording, or "". */
	public String getValue() {
		RecordListViewAdappter.RecordInfo info = getCurrentRecord();
		value_ = (info == null || info.path == null) ? "" : info.path;
		return value_;
	}

	/** Length of the recording in seconds, or 0. */
	public int getRecordTime() {
		RecordListViewAdappter.RecordInfo info = getCurrentRecord();
		return info == null ? 0 : (int) info.totalTime;
	}

	/** File name of the recording, or "". */
	public String getFileName() {
		String value = getValue();
		int pos = value.lastIndexOf('/');
		return pos >= 0 ? value.substring(pos + 1) : value;
	}

	@Override
	public String getInputtype() {
		return "record";
	}

	@Override
	public String getCtrlName() {
		return "record";
	}

	@Override
	public boolean getParagraphPostParams(LinkeHashMap postParams) {
		AttributeSet attrs = getAttributes();
		if (attrs.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false)) {
			return true;
		}
		String name = attrs.getAttribute_Str(HtmlConst.ATTR_NAME, "");
		String value = getValue();
		if (name.trim().length() > 0 && value.length() > 0) {
			postParams.put(name, "tempfilepath:" + value);
		}
		return true;
	}

	@Override
	public void setDefaultValue() {
		recordList.clear();
		isSelected = false;
		invalidate();
	}

	@Override
	public void dispose() {
		if (RecordActivity.currentRecordView == this) {
			RecordActivity.currentRecordView = null;
		}
		super.dispose();
	}
}
