/*
 * Reads its attributes into inherited fields and loads the skin in the constructor, whose
 * getDefaultFormat and getSkinId calls reach overrides before a subclass's constructor body runs.
 * A pen up on the view, unless the body was dragged, or a bound key calls showPicker, which seeds
 * a DatePickerDialog from getCalendar. The picked date is formatted by formatCalendar and handed
 * to pick. pick passes it to setValue, which stores it, writes the value attribute and repaints,
 * then runs onchange when the text changed. The form's post, the cache and the reset go through
 * value_ and setValue, and dispose closes an open dialog.
 */
package com.welmerex.gaea.client.html.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.DatePicker;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.ResMng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * &lt;object type="date" name="" value="2013-05-01" format="yyyy-MM-dd" onchange=""&gt;: a box
 * with the date and the calendar icon; a tap opens the system date picker, and a new date runs
 * onchange. The value (attribute 201) is written in the format (default yyyy-MM-dd). TimeView is
 * the same box for a time of day.
 */
public class DateView extends IconBoxView {

	/**
	 * A SimpleDateFormat pattern used both to parse value_ and to write picked dates.
	 */
	protected String format_;
	protected String onchange_;
	/**
	 * The last dialog shown; it blocks a second one while showing and is closed in dispose.
	 */
	protected Dialog pickerDialog_;

	public DateView(Element pElem) {
		super(pElem);
		AttributeSet attrs = getAttributes();
		format_ = attrs.getAttribute_Str(HtmlConst.ATTR_FORMAT, "").trim();
		if (format_.length() == 0) {
			format_ = getDefaultFormat();
		}
		name_ = attrs.getAttribute_Str(HtmlConst.ATTR_NAME, "");
		id_ = attrs.getAttribute_Str(HtmlConst.ATTR_ID, "");
		value_ = attrs.getAttribute_Str(HtmlConst.ATTR_VALUE, "").trim();
		// Kept for setDefaultValue, so a form reset returns to the value in the markup.
		defaultvalue_ = value_;
		onchange_ = attrs.getAttribute_Str(HtmlConst.ATTR_ONCHANGE, "");
		isDisabled_ = attrs.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false);
		isReadOnly_ = attrs.getAttribute_Bool(HtmlConst.ATTR_READONLY, false);
		ispersistnormal = attrs.getAttribute_Bool(HtmlConst.ATTR_ISPERSISTNORMAL, false);
		promptStr_ = attrs.getAttribute_Str(HtmlConst.ATTR_PROMPT, "");
		promptcolor_ = ResMng.PROMPT_COLOR;
		validate_ = attrs.getAttribute_Str(HtmlConst.ATTR_VALIDATE, "");
		validatemsg_ = attrs.getAttribute_Str(HtmlConst.ATTR_VALIDATEMSG, "");
		loadSkinStyle(getSkinId(), true);
	}

	protected String getDefaultFormat() {
		return "yyyy-MM-dd";
	}

	/** Skin id: "date" 703, "time" 704. */
	protected int getSkinId() {
		return 703;
	}

	@Override
	protected ImageManager.ImageMan getSystemIcon() {
		return ImageManager.ImageMan.SYSTEM_ICON_DATE;
	}

	@Override
	protected String getBoxText() {
		return value_;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		// Only a press that began on this view counts, and the pen up is consumed either way.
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
		// The disabled and read-only checks happen inside showPicker.
		showPicker();
		return true;
	}

	/**
	 * The value read back as a calendar, or now when it is empty or does not parse.
	 */
	protected Calendar getCalendar() {
		Calendar cal = Calendar.getInstance();
		// "2013-05-01" with yyyy-MM-dd seeds 1 May 2013; "05/01" fails to parse and the picker
		// opens on today.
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
			// An invalid pattern falls back to yyyy-MM-dd for the written value.
			return new SimpleDateFormat(getDefaultFormat()).format(cal.getTime());
		}
	}

	public void showPicker() {
		if (isDisabled_ || isReadOnly_ || (pickerDialog_ != null && pickerDialog_.isShowing())) {
			return;
		}
		// Final so the listener can set the picked fields on it; the month is zero-based on both
		// sides, as Calendar and the dialog use it.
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
		// Compared before setValue overwrites value_.
		boolean changed = !value.equals(value_);
		setValue(value);
		if (changed && onchange_.length() > 0) {
			HtmlPage page = getPage();
			if (page != null) {
				// The onchange URL is resolved against the page and opened with the target
				// attribute and the page's app id.
				AttributeLink link = new AttributeLink(getUrlPath(onchange_),
						getAttributes().getAttribute_Str(HtmlConst.ATTR_TARGET, ""), page.appid_);
				page.handleLinkOpen(link, this, false, GaeaMain.getContext());
			}
		}
	}

	public String getValue() {
		return value_;
	}

	public void setValue(String value) {
		value_ = value == null ? "" : value;
		// Keeps the value attribute in step with the field for code that reads attributes.
		getAttributes().setAttribute(HtmlConst.ATTR_VALUE, value_);
		invalidate();
	}

	public String getFormat() {
		return format_;
	}

	@Override
	public void setDisabled(boolean disabled) {
		isDisabled_ = disabled;
		// Written to the attribute too, because getParagraphPostParams reads disabled from the
		// attributes, not from the field.
		getAttributes().setAttribute(HtmlConst.ATTR_DISABLED, String.valueOf(disabled));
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
		if (attrs.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false)) {
			// A disabled date posts nothing but does not stop the form.
			return true;
		}
		// When isValidate reports true the message is shown, and false makes the form's collect
		// fail, so nothing is submitted.
		if (isValidate()) {
			showValidateMsg();
			return false;
		}
		String name = attrs.getAttribute_Str(HtmlConst.ATTR_NAME, "");
		// Without a name the value is not posted, yet the form still submits.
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
		super.dispose();
	}
}
