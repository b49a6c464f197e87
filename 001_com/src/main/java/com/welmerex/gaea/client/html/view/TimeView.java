package com.welmerex.gaea.client.html.view;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.model.Element;

import java.util.Calendar;

/**
 * &lt;object type="time" value="08:30" format="HH:mm" onchange=""&gt;: DateView's box for a time
 * of day, with the clock icon ("time" skin 704) and the system time picker. The value is written
 * in the format, HH:mm by default.
 */
public class TimeView extends DateView {

	public TimeView(Element pElem) {
		super(pElem);
	}

	@Override
	protected String getDefaultFormat() {
		return "HH:mm";
	}

	@Override
	protected int getSkinId() {
		return 704;
	}

	@Override
	protected ImageManager.ImageMan getSystemIcon() {
		return ImageManager.ImageMan.SYSTEM_ICON_TIME;
	}

	@Override
	public void showPicker() {
		if (isDisabled_ || isReadOnly_ || (pickerDialog_ != null && pickerDialog_.isShowing())) {
			return;
		}
		final Calendar cal = getCalendar();
		TimePickerDialog dialog = new TimePickerDialog(GaeaMain.getContext(),
				new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
						cal.set(Calendar.MINUTE, minute);
						cal.set(Calendar.SECOND, 0);
						pick(formatCalendar(cal));
					}
				}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
		pickerDialog_ = dialog;
		dialog.show();
	}

	@Override
	public String getCtrlName() {
		return "time";
	}
}
