package com.welmerex.gaea.client.html.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.widget.DatePicker;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * &lt;object type="date" name="" value="2013-05-01" format="yyyy-MM-dd" onchange=""&gt;: a box
 * with the date and the calendar icon; a tap opens the system date picker, and a new date runs
 * onchange. The value (attribute 201) is written in the format (default yyyy-MM-dd). TimeView is
 * the same box for a time of day.
 */
public class DateView extends View {

	protected String format_;
	protected String onchange_;
	protected Rect_ viewRc;
	protected Rect_ textRect;
	protected Rect_ iconRect;
	protected int defIconWidth;
	protected int borderColor_;
	protected int backgroundColor;
	protected int buttonBackgroundColor;
	protected int disBgColor;
	protected int defaultFontSize;
	protected ImageManager.ImageInfo iconImage;
	protected Dialog pickerDialog_;

	public DateView(Element pElem) {
		super(pElem);
		style_ |= 1;
		viewRc = new Rect_();
		textRect = new Rect_();
		iconRect = new Rect_();
		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		defIconWidth = Utils.changeDipToPx(40);
		AttributeSet attrs = getAttributes();
		format_ = attrs.getAttribute_Str(649, "").trim();
		if (format_.length() == 0) {
			format_ = getDefaultFormat();
		}
		name_ = attrs.getAttribute_Str(200, "");
		id_ = attrs.getAttribute_Str(228, "");
		value_ = attrs.getAttribute_Str(201, "").trim();
		defaultvalue_ = value_;
		onchange_ = attrs.getAttribute_Str(220, "");
		isDisabled_ = attrs.getAttribute_Bool(222, false);
		isReadOnly_ = attrs.getAttribute_Bool(215, false);
		ispersistnormal = attrs.getAttribute_Bool(767, false);
		promptStr_ = attrs.getAttribute_Str(198, "");
		promptcolor_ = ResMng.PROMPT_COLOR;
		validate_ = attrs.getAttribute_Str(667, "");
		validatemsg_ = attrs.getAttribute_Str(668, "");
		loadSkinStyle();
	}

	protected String getDefaultFormat() {
		return "yyyy-MM-dd";
	}

	/** Skin id: "date" 703, "time" 704. */
	protected int getSkinId() {
		return 703;
	}

	protected ImageManager.ImageMan getSystemIcon() {
		return ImageManager.ImageMan.SYSTEM_ICON_DATE;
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
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(getSkinId(), page.appid_,
				getAttributes().getAttribute_Str(203, ""));
		if (skinInfo != null) {
			viewPadding.topPadding = skinInfo.cssTable.getPaddingTop(viewPadding.topPadding);
			viewPadding.rightPadding = skinInfo.cssTable.getPaddingRight(viewPadding.rightPadding);
			viewPadding.bottomPadding = skinInfo.cssTable.getPaddingBottom(viewPadding.bottomPadding);
			viewPadding.leftPadding = skinInfo.cssTable.getPaddingLeft(viewPadding.leftPadding);
			borderColor_ = skinInfo.cssTable.getBorderColor(borderColor_, false);
			promptcolor_ = skinInfo.cssTable.getPromptColor(promptcolor_, false);
			inputtextColor_ = skinInfo.cssTable.getColor(inputtextColor_, false);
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
		Utils.checkImage(cssTable_.getIcon(), iconImage, this, getSystemIcon());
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
		Font font = inputtextFont_;
		if (value_ != null && value_.length() > 0) {
			g.drawString(value_, greyed ? ResMng.FONT_DISABLED_COLOR : inputtextColor_, textArea, 0, 50, font, -1);
		} else if (promptStr_.length() > 0) {
			g.drawString(promptStr_, greyed ? ResMng.FONT_DISABLED_COLOR : promptcolor_, textArea, 0, 50, font, -1);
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
			if (!bodyPenMove() && !isDisabled_ && !isReadOnly_) {
				showPicker();
			}
		}
		return true;
	}

	@Override
	public boolean handleBindKeyEvent(int keyCode, Context context) {
		showPicker();
		return true;
	}

	/**
	 * The value read back as a calendar, or now when it is empty or does not parse.
	 */
	protected Calendar getCalendar() {
		Calendar cal = Calendar.getInstance();
		if (value_ != null && value_.length() > 0) {
			try {
				Date d = new SimpleDateFormat(format_).parse(value_);
				cal.setTime(d);
			} catch (ParseException e) {
				// keep now
			} catch (IllegalArgumentException e) {
				// a format the parser does not take: keep now
			}
		}
		return cal;
	}

	protected String formatCalendar(Calendar cal) {
		try {
			return new SimpleDateFormat(format_).format(cal.getTime());
		} catch (IllegalArgumentException e) {
			return new SimpleDateFormat(getDefaultFormat()).format(cal.getTime());
		}
	}

	public void showPicker() {
		if (isDisabled_ || isReadOnly_ || (pickerDialog_ != null && pickerDialog_.isShowing())) {
			return;
		}
		final Calendar cal = getCalendar();
		DatePickerDialog dialog = new DatePickerDialog(GaeaMain.getContext(),
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int month, int day) {
						cal.set(Calendar.YEAR, year);
						cal.set(Calendar.MONTH, month);
						cal.set(Calendar.DAY_OF_MONTH, day);
						pick(formatCalendar(cal));
					}
				}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		pickerDialog_ = dialog;
		dialog.show();
	}

	/**
	 * Takes a value from the picker; a changed value runs onchange.
	 */
	protected void pick(String value) {
		boolean changed = !value.equals(value_);
		setValue(value);
		if (changed && onchange_.length() > 0) {
			HtmlPage page = getPage();
			if (page != null) {
				AttributeLink link = new AttributeLink(getUrlPath(onchange_),
						getAttributes().getAttribute_Str(234, ""), page.appid_);
				page.handleLinkOpen(link, this, false, GaeaMain.getContext());
			}
		}
	}

	public String getValue() {
		return value_;
	}

	public void setValue(String value) {
		value_ = value == null ? "" : value;
		getAttributes().setAttribute(201, value_);
		invalidate();
	}

	public String getFormat() {
		return format_;
	}

	@Override
	public void setDisabled(boolean disabled) {
		isDisabled_ = disabled;
		getAttributes().setAttribute(222, String.valueOf(disabled));
		invalidate();
	}

	@Override
	public String getInputtype() {
		return getCtrlName();
	}

	@Override
	public String getCtrlName() {
		return "date";
	}

	@Override
	public boolean getParagraphPostParams(LinkeHashMap postParams) {
		AttributeSet attrs = getAttributes();
		if (attrs.getAttribute_Bool(222, false)) {
			return true;
		}
		if (isValidate()) {
			showValidateMsg();
			return false;
		}
		String name = attrs.getAttribute_Str(200, "");
		if (name.length() > 0) {
			postParams.put(name, value_);
		}
		return true;
	}

	@Override
	public void setDefaultValue() {
		setValue(defaultvalue_);
	}

	@Override
	public void setCacheValue(String value) {
		setValue(value);
	}

	@Override
	public String getCacheValue() {
		return getValue();
	}

	@Override
	public void dispose() {
		if (pickerDialog_ != null && pickerDialog_.isShowing()) {
			pickerDialog_.dismiss();
		}
		pickerDialog_ = null;
		if (iconImage != null) {
			iconImage.dispose();
			iconImage = null;
		}
		super.dispose();
	}
}
