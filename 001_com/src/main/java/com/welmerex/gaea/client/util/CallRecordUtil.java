package com.welmerex.gaea.client.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.welmerex.gaea.client.base.GaeaMain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The phone's call log (CallLog provider) for the script's Util.getCallRecords.
 */
public class CallRecordUtil {

	private static final String tag = "CallRecordUtil";

	/** One call: number, contact name, start and end time ("yyyy-MM-dd HH:mm:ss"), and type
	 * (1 incoming, 2 outgoing, 3 missed, as CallLog.Calls.TYPE). */
	public static class CallRecord {
		public String phoneNumber = "";
		public String name = "";
		public String startTime = "";
		public String endTime = "";
		public String callType = "";
	}

	/**
	 * The calls of the given type (CallLog.Calls.INCOMING_TYPE 1, OUTGOING_TYPE 2, MISSED_TYPE
	 * 3; 0 or any other value for all), newest first.
	 */
	public static ArrayList<CallRecord> getCallRecord(int callType) {
		ArrayList<CallRecord> list = new ArrayList<CallRecord>();
		Context context = GaeaMain.getContext();
		if (context == null) {
			return list;
		}
		String where = null;
		String[] args = null;
		if (callType == CallLog.Calls.INCOMING_TYPE || callType == CallLog.Calls.OUTGOING_TYPE
				|| callType == CallLog.Calls.MISSED_TYPE) {
			where = CallLog.Calls.TYPE + "=?";
			args = new String[] { String.valueOf(callType) };
		}
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		Cursor c = null;
		try {
			c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
							CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE },
					where, args, CallLog.Calls.DEFAULT_SORT_ORDER);
			while (c != null && c.moveToNext()) {
				CallRecord r = new CallRecord();
				r.phoneNumber = c.getString(0) == null ? "" : c.getString(0);
				r.name = c.getString(1) == null ? "" : c.getString(1);
				long start = c.getLong(2);
				long duration = c.getLong(3);
				r.startTime = fmt.format(new Date(start));
				r.endTime = fmt.format(new Date(start + duration * 1000L));
				r.callType = String.valueOf(c.getInt(4));
				list.add(r);
			}
		} catch (Exception e) {
			Log.e(tag + " getCallRecord(): " + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
}
