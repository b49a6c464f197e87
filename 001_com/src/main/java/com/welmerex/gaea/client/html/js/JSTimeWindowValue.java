package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Utils;

import java.util.Calendar;

import org.mozilla.javascript.Function;

/**
 * Script "TimeWindow": a date or time picker window. show() opens it; when the user sets a value,
 * value holds it ("yyyy-MM-dd" or "HH:mm") and onCallback runs; isSuccess() tells whether a
 * value was set.
 */
public class JSTimeWindowValue extends JSCtrlValue {

	private static final long serialVersionUID = 7263361750919486106L;

	private String mode_ = "date";
	private String value_ = "";
	private boolean isSuccess_;
	private Function onCallback_;

	public JSTimeWindowValue() {
	}

	/** new TimeWindow(["date"|"time"]) */
	public JSTimeWindowValue(JSWindowValue win, Object[] args) {
		glob_ = win;
		jsSet_mode(JSUtil.getParamString(args, 0));
	}

	@Override
	public String getClassName() {
		return "TimeWindow";
	}

	public String jsGet_objName() {
		return "timewindow";
	}

	public String jsGet_mode() {
		return mode_;
	}

	/** "time" (any case) picks a time; anything else a date. */
	public void jsSet_mode(String mode) {
		mode_ = "time".equalsIgnoreCase(mode) ? "time" : "date";
	}

	public String jsGet_value() {
		return value_;
	}

	/** The value the window opens on; an empty or bad one opens on now. */
	public void jsSet_value(String value) {
		value_ = value == null ? "" : value;
	}

	public Function jsGet_onCallback() {
		return onCallback_;
	}

	public void jsSet_onCallback(Function onCallback) {
		onCallback_ = onCallback;
	}

	public boolean jsFunction_isSuccess() {
		return isSuccess_;
	}

	public void jsFunction_show() {
		isSuccess_ = false;
		Utils.openPageHander.post(new Runnable() {
			public void run() {
				Activity activity = GaeaMain.getTopActivity();
				if (activity == null) {
					return;
				}
				Calendar c = Calendar.getInstance();
				if ("time".equals(mode_)) {
					int[] hm = parse(value_, ":", 2);
					int hour = hm != null ? hm[0] : c.get(Calendar.HOUR_OF_DAY);
					int minute = hm != null ? hm[1] : c.get(Calendar.MINUTE);
					new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							value_ = String.format("%02d:%02d", hourOfDay, minute);
							done();
						}
					}, hour, minute, true).show();
				} else {
					int[] ymd = parse(value_, "-", 3);
					int year = ymd != null ? ymd[0] : c.get(Calendar.YEAR);
					int month = ymd != null ? ymd[1] - 1 : c.get(Calendar.MONTH);
					int day = ymd != null ? ymd[2] : c.get(Calendar.DAY_OF_MONTH);
					new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							value_ = String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
							done();
						}
					}, year, month, day).show();
				}
			}
		});
	}

	private void done() {
		isSuccess_ = true;
		HtmlPage page = glob_ != null ? glob_.getPageWindow() : null;
		if (onCallback_ != null && page != null && page.js_ != null) {
			page.js_.callJSFunction(onCallback_, new Object[0]);
		}
	}

	/** The numbers of "a<sep>b[<sep>c]", or null when the text does not have them. */
	private static int[] parse(String text, String sep, int count) {
		if (text == null) {
			return null;
		}
		String[] parts = text.trim().split(sep);
		if (parts.length < count) {
			return null;
		}
		int[] result = new int[count];
		try {
			for (int i = 0; i < count; i++) {
				result[i] = Integer.parseInt(parts[i].trim());
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return result;
	}
}
