package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.RecordListViewAdappter;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.RecordActivity;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.util.ArrayList;

/**
 * &lt;input type="record" name="" path="" maxtime="60"&gt;: a box with the microphone button. A
 * tap opens RecordActivity (through the static RecordActivity.currentRecordView), which records
 * into startPath and puts each recording, newest first, into recordList; RecordListActivity lets
 * the user pick one. The value is the picked recording (or the newest), and a submit posts it as
 * a file: name="tempfilepath:"+path.
 */
public class RecordView extends View {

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

	private Rect_ viewRc;
	private Rect_ textRect;
	private Rect_ iconRect;
	private int defIconWidth;
	private int borderColor_;
	private int backgroundColor;
	private int buttonBackgroundColor;
	private int disBgColor;
	private int defaultFontSize;
	private ImageManager.ImageInfo iconImage;

	public RecordView(Element pElem) {
		super(pElem);
		style_ |= 1;
		viewRc = new Rect_();
		textRect = new Rect_();
		iconRect = new Rect_();
		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		defIconWidth = Utils.changeDipToPx(40);
		recordList = new ArrayList<RecordListViewAdappter.RecordInfo>();
		isSelected = false;
		AttributeSet attrs = getAttributes();
		name_ = attrs.getAttribute_Str(200, "");
		id_ = attrs.getAttribute_Str(228, "");
		isDisabled_ = attrs.getAttribute_Bool(222, false);
		isReadOnly_ = attrs.getAttribute_Bool(215, false);
		ispersistnormal = attrs.getAttribute_Bool(767, false);
		promptStr_ = attrs.getAttribute_Str(198, "");
		promptcolor_ = ResMng.PROMPT_COLOR;
		maxtime = attrs.getAttribute_Int(601, 60);
		if (maxtime > 3600 || maxtime < 1) {
			maxtime = 60;
		}
		saveDirect = attrs.getAttribute_Str(357, "");
		path = attrs.getAttribute_Str(267, "").trim();
		if (path.length() > 0) {
			path = getUrlPath(path);
		}
		directory = path;
		startPath = Global.getFileRootPath() + "data/tmp";
		loadSkinStyle();
	}

	private void loadSkinStyle() {
		borderColor_ = ResMng.DEFAULT_BORDER_COLOR;
		backgroundColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		buttonBackgroundColor = ResMng.VIEW_BUTTON_BGCOLOR;
		inputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
		disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		defaultFontSize = Utils.getFontSizeByEm(1.0, isNewApp());
		borderRadius = Utils.changeDipToPx(4);
		HtmlPage page = getPage();
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(137, page.appid_,
				getAttributes().getAttribute_Str(203, ""));
		if (skinInfo != null) {
			borderColor_ = skinInfo.cssTable.getBorderColor(borderColor_, false);
			inputtextColor_ = skinInfo.cssTable.getColor(inputtextColor_, false);
			promptcolor_ = skinInfo.cssTable.getPromptColor(promptcolor_, false);
			backgroundColor = skinInfo.cssTable.getBackgroundColor(backgroundColor, true);
			buttonBackgroundColor = skinInfo.cssTable.getButtonBackgroundColor(buttonBackgroundColor, true);
			borderRadius = skinInfo.cssTable.getBorderRadius(borderRadius);
			defaultFontSize = skinInfo.cssTable.getFontSize(defaultFontSize, isNewApp());
			borderSize = skinInfo.cssTable.getBorderSize(borderSize);
		}
	}

	private void initialViewCSS() {
		borderColor_ = cssTable_.getBorderColor(borderColor_, false);
		inputtextColor_ = cssTable_.getColor(inputtextColor_, false);
		promptcolor_ = cssTable_.getPromptColor(promptcolor_, false);
		backgroundColor = cssTable_.getBackgroundColor(backgroundColor, true);
		buttonBackgroundColor = cssTable_.getButtonBackgroundColor(buttonBackgroundColor, true);
		borderRadius = cssTable_.getBorderRadius(borderRadius);
		borderSize = cssTable_.getBorderSize(borderSize);
		if (iconImage == null) {
			iconImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(cssTable_.getIcon(), iconImage, this, ImageManager.ImageMan.SYSTEM_RECORD_ICON);
		ImageManager imgman = GaeaMain.imagemanager_;
		if (iconImage.isSystem) {
			iconImage.imageDrawable = imgman.getSystemImage(iconImage.systemID, HtmlPage.getHtmlPageUID());
		} else if (!iconImage.isNone) {
			iconImage.imageDrawable = imgman.getCustomImage(iconImage.imageURL, HtmlPage.getHtmlPageUID());
		}
	}

	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		getPadding();
		checkBindKey();
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
		switch (axis) {
		case 0:
			return viewWidth_;
		case 1:
			return viewHeight_;
		}
		return 0;
	}

	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight, Context context) {
		defaultFontSize = cssTable_.getFontSize(defaultFontSize, isNewApp());
		inputtextFont_ = ResMng.gInstance_.getFont(cssTable_.getFontStyle() | cssTable_.getFontWeight(8),
				defaultFontSize);
		viewWidth_ = cssWidth > 0 ? Math.min(cssWidth, width) : width;
		viewHeight_ = Utils.getFontHeight(inputtextFont_) + viewPadding.topPadding + viewPadding.bottomPadding;
		viewHeight_ = Math.max(viewHeight_, cssHeight > 0 ? cssHeight : defIconWidth);
	}

	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		viewRc.copy(alloc);
		if (!isInitial_) {
			initialViewCSS();
			isInitial_ = true;
		}
		boolean greyed = !ispersistnormal && (isDisabled_ || isReadOnly_);
		int bg = greyed ? disBgColor : backgroundColor;
		g.drawFillRoundRect(alloc, bg, greyed ? bg : borderColor_, borderRadius, borderSize, false, -1.0);
		Rect_ inner = new Rect_(alloc);
		inner.zoom(-Utils.zoomBorderSize(borderSize) - 1);
		iconRect.copy(inner);
		iconRect.x_ = inner.x_ + inner.width_ - defIconWidth;
		iconRect.width_ = defIconWidth;
		textRect.copy(inner);
		textRect.width_ = inner.width_ - defIconWidth;
		g.drawHalfRoundRect(iconRect, borderRadius, 0, greyed ? bg : buttonBackgroundColor,
				Graphic.DIRECTION_RIGHT, Paint.Style.FILL);
		if (iconImage != null && iconImage.imageDrawable != null) {
			int side = Utils.changeDipToPx(24);
			g.drawImageInfo(iconImage.imageDrawable, g.getCanvas(), Utils.getCenterImageRect(iconRect, side, side), this);
		}
		Rect_ textArea = new Rect_(textRect);
		textArea.x_ += viewPadding.leftPadding;
		textArea.width_ -= viewPadding.leftPadding;
		String name = getFileName();
		if (name.length() > 0) {
			g.drawString(name, greyed ? ResMng.FONT_DISABLED_COLOR : inputtextColor_, textArea, 0, 50,
					inputtextFont_, -1);
		} else if (promptStr_.length() > 0) {
			g.drawString(promptStr_, greyed ? ResMng.FONT_DISABLED_COLOR : promptcolor_, textArea, 0, 50,
					inputtextFont_, -1);
		}
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		if (isDisabled_ || isReadOnly_) {
			return false;
		}
		penDown_ = true;
		super.setFocus(true);
		handlePendown();
		return true;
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
		if (attrs.getAttribute_Bool(222, false)) {
			return true;
		}
		String name = attrs.getAttribute_Str(200, "");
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
		if (iconImage != null) {
			iconImage.dispose();
			iconImage = null;
		}
		super.dispose();
	}
}
