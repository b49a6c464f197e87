/*
 * Reads and writes the device's contacts and contact groups through the ContactsContract provider.
 * Lookups first collect raw contact ids from the data table with rawIds or rawIdsByName.
 * readContacts then loads every data row for those ids, folds them into one PhoneVcards per raw
 * contact and finally looks up each contact's group with getGroup. Contact writes build a
 * ContentProviderOperation batch and apply it with applyBatch, while the group methods work
 * directly on the Groups table and on group-membership data rows. Exceptions raised inside the
 * provider calls are logged and turned into empty lists, null, "", -1 or false.
 */
package com.welmerex.gaea.client.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import com.welmerex.gaea.client.base.GaeaMain;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The phone's contacts and contact groups through the ContactsContract provider, for the
 * script's vcard functions. A contact's id is its raw contact id.
 */
public class VcardUtil {

	/**
	 * Prefixes every Log.e message together with the method name, so a logged failure points to
	 * its source.
	 */
	private static final String tag = "VcardUtil";

	/** One contact. Phones: phone_ home, mobile_, work_, faxwork_, faxhome_, pager_,
	 * otherPhone_, custom_; emails: homeEmail_, workEmail_, otherEmail_, customEmail_; and the
	 * first group it belongs to. */
	public static class PhoneVcards {
		/**
		 * The raw contact id as a string, set by readContacts; the insert paths never read it, and
		 * updateVcard(pv, int) takes the id as a separate argument.
		 */
		public String id = "";
		public String name_ = "";
		public String phone_ = "";
		public String mobile_ = "";
		public String work_ = "";
		public String faxwork_ = "";
		public String faxhome_ = "";
		public String pager_ = "";
		public String otherPhone_ = "";
		public String custom_ = "";
		public String homeEmail_ = "";
		public String workEmail_ = "";
		public String otherEmail_ = "";
		public String customEmail_ = "";
		public String homeAddress_ = "";
		public String birthday_ = "";
		public String company_ = "";
		/**
		 * The row id of the first group-membership row read; groupName and isSystemGroup are
		 * filled only when getGroup finds that group, otherwise they stay "" and "false".
		 */
		public String groupId = "";
		public String groupName = "";
		/**
		 * A string holding "true" or "false", unlike the boolean PhoneVcardGroup.isSystem.
		 */
		public String isSystemGroup = "false";
	}

	/** One contact group; isSystem for the groups the account provides. */
	public static class PhoneVcardGroup {
		public String id_ = "";
		public String name_ = "";
		public boolean isSystem = false;
	}

	/**
	 * Used whenever a caller passes no Context; the context comes from GaeaMain.
	 */
	private static ContentResolver resolver() {
		Context ctx = GaeaMain.getContext();
		return ctx.getContentResolver();
	}

	/**
	 * Gives "" both when the cursor lacks the column (index -1) and when the value is SQL NULL, so
	 * callers can call length() without null checks.
	 */
	private static String str(Cursor c, String column) {
		int i = c.getColumnIndex(column);
		if (i < 0) {
			return "";
		}
		String v = c.getString(i);
		return v == null ? "" : v;
	}

	// ------------------------------------------------------------------ reading

	/**
	 * Reads the contacts whose raw contact ids are in ids (all contacts when ids is null), with
	 * every detail.
	 */
	private static ArrayList<PhoneVcards> readContacts(ContentResolver cr, ArrayList<String> ids) {
		// Keeps one PhoneVcards per raw id in the order first seen; because the query sorts by raw
		// contact id, the list comes out in ascending id order.
		LinkedHashMap<String, PhoneVcards> map = new LinkedHashMap<String, PhoneVcards>();
		String where = null;
		String[] args = null;
		// Without ids every contact's rows are read.
		if (ids != null) {
			// An empty list means no contacts and returns without querying, whereas null means all
			// contacts.
			if (ids.size() == 0) {
				return new ArrayList<PhoneVcards>();
			}
			// Adds one placeholder per id: ids [5, 9] give "raw_contact_id IN (?,?)" with args
			// {"5","9"}, so the ids are bound rather than pasted into the SQL.
			StringBuffer sb = new StringBuffer(Data.RAW_CONTACT_ID + " IN (");
			args = new String[ids.size()];
			for (int i = 0; i < ids.size(); i++) {
				sb.append(i > 0 ? ",?" : "?");
				args[i] = ids.get(i);
			}
			sb.append(")");
			where = sb.toString();
		}
		Cursor c = null;
		try {
			// A null projection fetches every column, so the kind-specific columns such as NUMBER,
			// ADDRESS and START_DATE are all available to str().
			c = cr.query(Data.CONTENT_URI, null, where, args, Data.RAW_CONTACT_ID);
			while (c != null && c.moveToNext()) {
				String rawId = str(c, Data.RAW_CONTACT_ID);
				PhoneVcards pv = map.get(rawId);
				if (pv == null) {
					pv = new PhoneVcards();
					pv.id = rawId;
					map.put(rawId, pv);
				}
				String mime = str(c, Data.MIMETYPE);
				// DATA2 is the shared type column for phone, email, postal and event rows, and a
				// missing column gives 0; a phone row of type 0 matches TYPE_CUSTOM and goes to
				// custom_.
				int type = c.getColumnIndex(Data.DATA2) >= 0 ? c.getInt(c.getColumnIndex(Data.DATA2)) : 0;
				if (StructuredName.CONTENT_ITEM_TYPE.equals(mime)) {
					pv.name_ = str(c, StructuredName.DISPLAY_NAME);
				} else if (Phone.CONTENT_ITEM_TYPE.equals(mime)) {
					String number = str(c, Phone.NUMBER);
					// Each matching row overwrites the field, so with two mobile numbers the one
					// read last is kept; types not listed here, such as TYPE_OTHER, end up in
					// otherPhone_.
					switch (type) {
					case Phone.TYPE_HOME:
						pv.phone_ = number;
						break;
					case Phone.TYPE_MOBILE:
						pv.mobile_ = number;
						break;
					case Phone.TYPE_WORK:
						pv.work_ = number;
						break;
					case Phone.TYPE_FAX_WORK:
						pv.faxwork_ = number;
						break;
					case Phone.TYPE_FAX_HOME:
						pv.faxhome_ = number;
						break;
					case Phone.TYPE_PAGER:
						pv.pager_ = number;
						break;
					case Phone.TYPE_CUSTOM:
						pv.custom_ = number;
						break;
					default:
						pv.otherPhone_ = number;
						break;
					}
				} else if (Email.CONTENT_ITEM_TYPE.equals(mime)) {
					String address = str(c, Email.ADDRESS);
					// Same last-row-wins rule as for phones; emails of any type other than home,
					// work or custom go to otherEmail_.
					switch (type) {
					case Email.TYPE_HOME:
						pv.homeEmail_ = address;
						break;
					case Email.TYPE_WORK:
						pv.workEmail_ = address;
						break;
					case Email.TYPE_CUSTOM:
						pv.customEmail_ = address;
						break;
					default:
						pv.otherEmail_ = address;
						break;
					}
				} else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mime)) {
					// Takes the first address of any type, and later a home address replaces it:
					// work then home gives home, and home then work keeps home.
					if (pv.homeAddress_.length() == 0 || type == StructuredPostal.TYPE_HOME) {
						pv.homeAddress_ = str(c, StructuredPostal.FORMATTED_ADDRESS);
					}
				} else if (Event.CONTENT_ITEM_TYPE.equals(mime)) {
					// Other event types are ignored, and the date is copied as stored without
					// conversion.
					if (type == Event.TYPE_BIRTHDAY) {
						pv.birthday_ = str(c, Event.START_DATE);
					}
				} else if (Organization.CONTENT_ITEM_TYPE.equals(mime)) {
					pv.company_ = str(c, Organization.COMPANY);
				} else if (GroupMembership.CONTENT_ITEM_TYPE.equals(mime)) {
					// Only the first membership row is kept, so membership in further groups is
					// not reported.
					if (pv.groupId.length() == 0) {
						pv.groupId = str(c, GroupMembership.GROUP_ROW_ID);
					}
				}
			}
		} catch (Exception e) {
			Log.e(tag + " readContacts(): " + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// Group lookups run after the cursor is closed, with one Groups query for each contact
		// that has a group id.
		ArrayList<PhoneVcards> list = new ArrayList<PhoneVcards>(map.values());
		for (PhoneVcards pv : list) {
			if (pv.groupId.length() > 0) {
				PhoneVcardGroup g = getGroup(cr, pv.groupId);
				if (g != null) {
					pv.groupName = g.name_;
					pv.isSystemGroup = g.isSystem ? "true" : "false";
				}
			}
		}
		return list;
	}

	/** Raw contact ids from a query on the data table. */
	private static ArrayList<String> rawIds(ContentResolver cr, String where, String[] args) {
		// Duplicates are dropped with a linear contains check, and ids keep the order in which the
		// query returned them.
		ArrayList<String> ids = new ArrayList<String>();
		Cursor c = null;
		try {
			c = cr.query(Data.CONTENT_URI, new String[] { Data.RAW_CONTACT_ID }, where, args, null);
			while (c != null && c.moveToNext()) {
				String id = c.getString(0);
				if (id != null && !ids.contains(id)) {
					ids.add(id);
				}
			}
		} catch (Exception e) {
			Log.e(tag + " rawIds(): " + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return ids;
	}

	private static ArrayList<String> rawIdsByName(ContentResolver cr, String name, boolean like) {
		// With like the name is wrapped in %, so "ann" matches "Joanna", and any % or _ inside
		// name keeps its LIKE meaning; without like the comparison is exact.
		return rawIds(cr, Data.MIMETYPE + "=? AND " + StructuredName.DISPLAY_NAME
				+ (like ? " LIKE ?" : "=?"), new String[] { StructuredName.CONTENT_ITEM_TYPE,
				like ? "%" + name + "%" : name });
	}

	/** All contacts. */
	public static ArrayList<PhoneVcards> getVcards(Context context) {
		// A null context falls back to GaeaMain's context.
		return readContacts(context != null ? context.getContentResolver() : resolver(), null);
	}

	/** The contacts of a group. */
	public static ArrayList<PhoneVcards> getVcardsByGroupId(Context context, String groupId) {
		ContentResolver cr = context != null ? context.getContentResolver() : resolver();
		// Collects the raw ids that have a membership row for groupId; a group with no members
		// yields an empty list, so readContacts returns nothing instead of every contact.
		ArrayList<String> ids = rawIds(cr, Data.MIMETYPE + "=? AND "
				+ GroupMembership.GROUP_ROW_ID + "=?", new String[] {
				GroupMembership.CONTENT_ITEM_TYPE, groupId });
		return readContacts(cr, ids);
	}

	/** The contacts whose name contains name. */
	public static ArrayList<PhoneVcards> getVcardByName(String name) {
		ContentResolver cr = resolver();
		return readContacts(cr, rawIdsByName(cr, name, true));
	}

	/** The first contact named exactly name; null when there is none. */
	public static PhoneVcards getVcardNew(String name) {
		ContentResolver cr = resolver();
		// When several contacts share the name, readContacts orders them by raw id, so the one
		// with the lowest id is returned.
		ArrayList<PhoneVcards> list = readContacts(cr, rawIdsByName(cr, name, false));
		return list.size() > 0 ? list.get(0) : null;
	}

	/** The contact with this id; null when there is none. */
	public static PhoneVcards getVcardByid(String id) {
		ArrayList<String> ids = new ArrayList<String>();
		// An id with no rows yields an empty list, and so null.
		ids.add(id);
		ArrayList<PhoneVcards> list = readContacts(resolver(), ids);
		return list.size() > 0 ? list.get(0) : null;
	}

	// ------------------------------------------------------------------ writing contacts

	private static void addRow(ArrayList<ContentProviderOperation> ops, int backRef, long rawId,
			String mime, String key, String value, int type) {
		// Empty fields create no data row, so blank fields never reach the provider.
		if (value == null || value.length() == 0) {
			return;
		}
		ContentProviderOperation.Builder b = ContentProviderOperation.newInsert(Data.CONTENT_URI);
		// A non-negative rawId targets an existing raw contact; otherwise the id produced by
		// operation backRef in the same batch is filled in when the batch is applied.
		if (rawId >= 0) {
			b.withValue(Data.RAW_CONTACT_ID, rawId);
		} else {
			b.withValueBackReference(Data.RAW_CONTACT_ID, backRef);
		}
		b.withValue(Data.MIMETYPE, mime).withValue(key, value);
		// A type of -1 omits DATA2; name and membership rows use it.
		if (type >= 0) {
			b.withValue(Data.DATA2, type);
		}
		ops.add(b.build());
	}

	/** The data rows of a contact (rawId >= 0) or of the contact inserted at backRef. */
	private static void addDetails(ArrayList<ContentProviderOperation> ops, int backRef,
			long rawId, PhoneVcards pv) {
		// Each field is written with the type that readContacts maps back to the same field, for
		// example otherPhone_ as TYPE_OTHER, which falls into its default branch.
		addRow(ops, backRef, rawId, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME,
				pv.name_, -1);
		addRow(ops, backRef, rawId, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, pv.phone_, Phone.TYPE_HOME);
		addRow(ops, backRef, rawId, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, pv.mobile_, Phone.TYPE_MOBILE);
		addRow(ops, backRef, rawId, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, pv.work_, Phone.TYPE_WORK);
		addRow(ops, backRef, rawId, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, pv.faxwork_, Phone.TYPE_FAX_WORK);
		addRow(ops, backRef, rawId, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, pv.faxhome_, Phone.TYPE_FAX_HOME);
		addRow(ops, backRef, rawId, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, pv.pager_, Phone.TYPE_PAGER);
		addRow(ops, backRef, rawId, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, pv.otherPhone_, Phone.TYPE_OTHER);
		addRow(ops, backRef, rawId, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, pv.custom_, Phone.TYPE_CUSTOM);
		addRow(ops, backRef, rawId, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, pv.homeEmail_, Email.TYPE_HOME);
		addRow(ops, backRef, rawId, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, pv.workEmail_, Email.TYPE_WORK);
		addRow(ops, backRef, rawId, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, pv.otherEmail_, Email.TYPE_OTHER);
		addRow(ops, backRef, rawId, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, pv.customEmail_, Email.TYPE_CUSTOM);
		addRow(ops, backRef, rawId, StructuredPostal.CONTENT_ITEM_TYPE,
				StructuredPostal.FORMATTED_ADDRESS, pv.homeAddress_, StructuredPostal.TYPE_HOME);
		addRow(ops, backRef, rawId, Event.CONTENT_ITEM_TYPE, Event.START_DATE, pv.birthday_,
				Event.TYPE_BIRTHDAY);
		addRow(ops, backRef, rawId, Organization.CONTENT_ITEM_TYPE, Organization.COMPANY,
				pv.company_, Organization.TYPE_WORK);
	}

	/**
	 * Inserts a contact (into group groupId when it is a number) and returns its id; "" on
	 * failure.
	 */
	public static String insertNewVcardToGroup(PhoneVcards pv, String groupId) {
		if (pv == null) {
			return "";
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Creates a raw contact with a null account type and name; it must stay operation 0
		// because every detail row back-references index 0.
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null).build());
		addDetails(ops, 0, -1, pv);
		// Adds a membership row only when the parsed group is non-negative; updateVcard(pv) passes
		// pv.groupId, so a contact read with a group is saved into that group again.
		long group = Utils.parseToLong(groupId, -1);
		if (group >= 0) {
			addRow(ops, 0, -1, GroupMembership.CONTENT_ITEM_TYPE, GroupMembership.GROUP_ROW_ID,
					String.valueOf(group), -1);
		}
		try {
			android.content.ContentProviderResult[] res = resolver().applyBatch(
					ContactsContract.AUTHORITY, ops);
			// res[0] belongs to the raw contact insert, whose URI ends with the new id:
			// ".../raw_contacts/42" gives "42".
			if (res != null && res.length > 0 && res[0].uri != null) {
				return String.valueOf(ContentUris.parseId(res[0].uri));
			}
		} catch (Exception e) {
			Log.e(tag + " insertNewVcardToGroup(): " + e.getMessage());
		}
		return "";
	}

	public static boolean insertVcardToGroup(PhoneVcards pv, String groupId) {
		// Reduces the returned id to a success flag.
		return insertNewVcardToGroup(pv, groupId).length() > 0;
	}

	public static boolean insertVcard(PhoneVcards pv) {
		return insertNewVcardToGroup(pv, null).length() > 0;
	}

	/**
	 * Saves the contact as a new entry and returns its id ("" on failure); callers delete the
	 * old entry first.
	 */
	public static String updateVcard(PhoneVcards pv) {
		// Only inserts a new contact; the old entry is left untouched here.
		return insertNewVcardToGroup(pv, pv != null ? pv.groupId : null);
	}

	/**
	 * Replaces every detail (not the groups) of the contact id with those of pv; returns the id,
	 * or "" on failure.
	 */
	public static String updateVcard(PhoneVcards pv, int id) {
		if (pv == null || id < 0) {
			return "";
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Deletes every data row of the contact except group memberships, so memberships survive;
		// the inserts that follow run in the same batch because rawId is given.
		ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
				.withSelection(Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "<>?",
						new String[] { String.valueOf(id), GroupMembership.CONTENT_ITEM_TYPE })
				.build());
		addDetails(ops, 0, id, pv);
		try {
			// The batch results are not inspected, so the id is returned whenever applyBatch does
			// not throw, even if no rows matched.
			resolver().applyBatch(ContactsContract.AUTHORITY, ops);
			return String.valueOf(id);
		} catch (Exception e) {
			Log.e(tag + " updateVcard(): " + e.getMessage());
			return "";
		}
	}

	private static boolean deleteRawContacts(ArrayList<String> ids) {
		// An empty list returns false without calling the provider.
		if (ids.size() == 0) {
			return false;
		}
		int n = 0;
		// Each id is deleted on its own; a failure is logged and the loop goes on, and the result
		// is true when at least one row was deleted.
		for (String id : ids) {
			try {
				n += resolver().delete(ContentUris.withAppendedId(RawContacts.CONTENT_URI,
						Utils.parseToLong(id, -1)), null, null);
			} catch (Exception e) {
				Log.e(tag + " deleteRawContacts(): " + e.getMessage());
			}
		}
		return n > 0;
	}

	/** Deletes every contact named name. */
	public static boolean deleteVcard(String name) {
		if (name == null) {
			return false;
		}
		// Uses an exact match, so every contact with that display name is deleted.
		return deleteRawContacts(rawIdsByName(resolver(), name, false));
	}

	public static boolean deleteVcardByid(String id) {
		ArrayList<String> ids = new ArrayList<String>();
		// Only ids that parse to a non-negative number are passed on; otherwise the list stays
		// empty and the result is false.
		if (id != null && Utils.parseToLong(id, -1) >= 0) {
			ids.add(id);
		}
		return deleteRawContacts(ids);
	}

	// ------------------------------------------------------------------ groups

	private static PhoneVcardGroup getGroup(ContentResolver cr, String id) {
		// A non-null SYSTEM_ID marks a group the account provides; the method returns null when no
		// row matches or the query throws, and readContacts then keeps the defaults.
		Cursor c = null;
		try {
			c = cr.query(Groups.CONTENT_URI, new String[] { Groups._ID, Groups.TITLE,
					Groups.SYSTEM_ID }, Groups._ID + "=?", new String[] { id }, null);
			if (c != null && c.moveToFirst()) {
				PhoneVcardGroup g = new PhoneVcardGroup();
				g.id_ = c.getString(0);
				g.name_ = c.getString(1) == null ? "" : c.getString(1);
				g.isSystem = c.getString(2) != null;
				return g;
			}
		} catch (Exception e) {
			Log.e(tag + " getGroup(): " + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	/** The contact groups that are not deleted. */
	public static ArrayList<PhoneVcardGroup> getVcardGroups(Context context) {
		ArrayList<PhoneVcardGroup> list = new ArrayList<PhoneVcardGroup>();
		ContentResolver cr = context != null ? context.getContentResolver() : resolver();
		Cursor c = null;
		try {
			// Skips groups flagged as deleted.
			c = cr.query(Groups.CONTENT_URI, new String[] { Groups._ID, Groups.TITLE,
					Groups.SYSTEM_ID }, Groups.DELETED + "=0", null, null);
			while (c != null && c.moveToNext()) {
				PhoneVcardGroup g = new PhoneVcardGroup();
				g.id_ = c.getString(0);
				g.name_ = c.getString(1) == null ? "" : c.getString(1);
				g.isSystem = c.getString(2) != null;
				list.add(g);
			}
		} catch (Exception e) {
			Log.e(tag + " getVcardGroups(): " + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/** Adds a group and returns its id; -1 on failure. */
	public static int InsertVcardGroup(String name) {
		try {
			ContentValues values = new ContentValues();
			values.put(Groups.TITLE, name);
			// Makes the group visible; the new row id is narrowed to int before it is returned.
			values.put(Groups.GROUP_VISIBLE, 1);
			Uri uri = resolver().insert(Groups.CONTENT_URI, values);
			if (uri != null) {
				return (int) ContentUris.parseId(uri);
			}
		} catch (Exception e) {
			Log.e(tag + " InsertVcardGroup(): " + e.getMessage());
		}
		return -1;
	}

	public static boolean deleteVcardGroupById(String id) {
		try {
			// True only when at least one group row matched the id.
			return resolver().delete(Groups.CONTENT_URI, Groups._ID + "=?",
					new String[] { id }) > 0;
		} catch (Exception e) {
			Log.e(tag + " deleteVcardGroupById(): " + e.getMessage());
			return false;
		}
	}

	public static boolean deleteVcardGroupByName(String name) {
		try {
			// Deletes every group with exactly this title, so duplicate titles are all removed.
			return resolver().delete(Groups.CONTENT_URI, Groups.TITLE + "=?",
					new String[] { name }) > 0;
		} catch (Exception e) {
			Log.e(tag + " deleteVcardGroupByName(): " + e.getMessage());
			return false;
		}
	}

	public static boolean updateVcardGroupById(long id, String name) {
		try {
			ContentValues values = new ContentValues();
			values.put(Groups.TITLE, name);
			// Renames the group, and returns false when no group has the id.
			return resolver().update(Groups.CONTENT_URI, values, Groups._ID + "=?",
					new String[] { String.valueOf(id) }) > 0;
		} catch (Exception e) {
			Log.e(tag + " updateVcardGroupById(): " + e.getMessage());
			return false;
		}
	}

	/** Puts the contact in the group. */
	public static boolean addVcardToGroupById(long groupId, int vcardId) {
		try {
			ContentValues values = new ContentValues();
			// Inserts a membership data row directly; readContacts reports only the first group a
			// contact belongs to.
			values.put(Data.RAW_CONTACT_ID, vcardId);
			values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
			values.put(GroupMembership.GROUP_ROW_ID, groupId);
			return resolver().insert(Data.CONTENT_URI, values) != null;
		} catch (Exception e) {
			Log.e(tag + " addVcardToGroupById(): " + e.getMessage());
			return false;
		}
	}

	/** Takes the contact out of the group. */
	public static boolean removeVcardFromGroupById(int groupId, int vcardId) {
		try {
			// Removes only the membership row that matches both the contact and the group; other
			// memberships and the contact's details stay.
			return resolver().delete(Data.CONTENT_URI, Data.RAW_CONTACT_ID + "=? AND "
					+ Data.MIMETYPE + "=? AND " + GroupMembership.GROUP_ROW_ID + "=?",
					new String[] { String.valueOf(vcardId), GroupMembership.CONTENT_ITEM_TYPE,
							String.valueOf(groupId) }) > 0;
		} catch (Exception e) {
			Log.e(tag + " removeVcardFromGroupById(): " + e.getMessage());
			return false;
		}
	}
}
