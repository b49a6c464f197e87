package com.welmerex.gaea.client.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;

import java.util.ArrayList;

/**
 * Access points through the telephony carriers provider. The setting's <apnsetting> (name, apn,
 * user, password, type; selected="true") is the VPDN the client adds and prefers while it runs;
 * restoreAllApn gives the preference back to the APN chosen before (preferId) and removes the
 * added one. Writing APNs needs the system's WRITE_APN_SETTINGS permission; without it the
 * writes are logged and nothing changes.
 */
public class ApnAdapter {

	private static final String tag = "ApnAdapter";
	private static final Uri APN_URI = Uri.parse("content://telephony/carriers");
	private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	/** The APN preferred before the client changed it; -1 when none. */
	public static long preferId = -1;

	/** The id of the VPDN APN the client inserted; -1 when none. */
	private static long insertedId_ = -1;

	/** One access point of the carriers table. */
	public static class ApnInformation {
		public String id = "";
		public String name = "";
		public String apn = "";
		public String type = "";
		public String user = "";
		public String numeric = "";
	}

	private static String getString(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		if (index < 0) {
			return "";
		}
		String v = c.getString(index);
		return v == null ? "" : v;
	}

	private static String getNumeric(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String numeric = tm != null ? tm.getSimOperator() : null;
		return numeric == null ? "" : numeric;
	}

	/**
	 * The access points of the current SIM operator (all of them when the operator is unknown).
	 */
	public static ArrayList<ApnInformation> getApnList(Context context) {
		ArrayList<ApnInformation> list = new ArrayList<ApnInformation>();
		Cursor c = null;
		try {
			String numeric = getNumeric(context);
			String where = numeric.length() > 0 ? "numeric=?" : null;
			String[] args = numeric.length() > 0 ? new String[] { numeric } : null;
			c = context.getContentResolver().query(APN_URI, null, where, args, null);
			while (c != null && c.moveToNext()) {
				ApnInformation info = new ApnInformation();
				info.id = getString(c, "_id");
				info.name = getString(c, "name");
				info.apn = getString(c, "apn");
				info.type = getString(c, "type");
				info.user = getString(c, "user");
				info.numeric = getString(c, "numeric");
				list.add(info);
			}
		} catch (Exception e) {
			Log.e(tag + " getApnList(): " + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	private static ApnInformation getPreferredApn(Context context) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				ApnInformation info = new ApnInformation();
				info.id = getString(c, "_id");
				info.name = getString(c, "name");
				info.apn = getString(c, "apn");
				info.type = getString(c, "type");
				info.user = getString(c, "user");
				info.numeric = getString(c, "numeric");
				return info;
			}
		} catch (Exception e) {
			Log.e(tag + " getPreferredApn(): " + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	/**
	 * The id of the preferred APN; -1 when there is none or it cannot be read.
	 */
	public static long getPreferVpnId(Context context) {
		ApnInformation info = getPreferredApn(context);
		if (info == null) {
			return -1;
		}
		return Utils.parseToLong(info.id, -1);
	}

	/**
	 * The apn of the preferred APN ("" when unknown).
	 */
	public static String getApnName(Context context) {
		ApnInformation info = getPreferredApn(context);
		return info == null ? "" : info.apn;
	}

	/**
	 * The type list of the preferred APN ("default,supl,mms"...; "" when unknown).
	 */
	public static String getApnTypes(Context context) {
		ApnInformation info = getPreferredApn(context);
		return info == null ? "" : info.type;
	}

	/**
	 * Makes the APN with this id the preferred one.
	 */
	public static boolean restorePreferredApn(long id, Context context) {
		if (id < 0) {
			return false;
		}
		try {
			ContentValues values = new ContentValues();
			values.put("apn_id", id);
			context.getContentResolver().update(PREFERRED_APN_URI, values, null, null);
			return true;
		} catch (Exception e) {
			Log.e(tag + " restorePreferredApn(): " + e.getMessage());
			return false;
		}
	}

	/**
	 * Adds the setting's VPDN APN (when one is set and selected) for the current operator, unless
	 * it is there already, and prefers it.
	 */
	public static void insertVPDN(Context context) {
		OaSetInfo oa = Global.getOaSetInfo();
		if (oa == null || oa.apnApn_ == null || oa.apnApn_.length() == 0
				|| !"true".equalsIgnoreCase(oa.apnSelected)) {
			return;
		}
		String numeric = getNumeric(context);
		ArrayList<ApnInformation> list = getApnList(context);
		long id = -1;
		for (int i = 0; i < list.size(); i++) {
			if (oa.apnApn_.equalsIgnoreCase(list.get(i).apn)) {
				id = Utils.parseToLong(list.get(i).id, -1);
				break;
			}
		}
		if (id < 0) {
			try {
				ContentResolver resolver = context.getContentResolver();
				ContentValues values = new ContentValues();
				values.put("name", oa.apnName_ != null && oa.apnName_.length() > 0
						? oa.apnName_ : oa.apnApn_);
				values.put("apn", oa.apnApn_);
				values.put("user", oa.apnUser_ == null ? "" : oa.apnUser_);
				values.put("password", oa.apnPassword_ == null ? "" : oa.apnPassword_);
				values.put("type", oa.apnType_ != null && oa.apnType_.length() > 0
						? oa.apnType_ : "default");
				values.put("numeric", numeric);
				if (numeric.length() >= 5) {
					values.put("mcc", numeric.substring(0, 3));
					values.put("mnc", numeric.substring(3));
				}
				Uri uri = resolver.insert(APN_URI, values);
				if (uri != null) {
					id = Utils.parseToLong(uri.getLastPathSegment(), -1);
					insertedId_ = id;
				}
			} catch (Exception e) {
				Log.e(tag + " insertVPDN(): " + e.getMessage());
			}
		}
		if (id >= 0) {
			restorePreferredApn(id, context);
		}
	}

	/**
	 * Gives the preference back to the APN chosen before the client ran (preferId) and removes
	 * the VPDN APN the client added.
	 */
	public static void restoreAllApn(Context context) {
		if (preferId >= 0) {
			restorePreferredApn(preferId, context);
		}
		if (insertedId_ >= 0) {
			try {
				context.getContentResolver().delete(APN_URI, "_id=?",
						new String[] { String.valueOf(insertedId_) });
			} catch (Exception e) {
				Log.e(tag + " restoreAllApn(): " + e.getMessage());
			}
			insertedId_ = -1;
		}
	}
}
