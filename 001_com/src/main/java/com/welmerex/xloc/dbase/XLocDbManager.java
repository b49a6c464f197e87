package com.welmerex.xloc.dbase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welmerex.xloc.location.Log;
import com.welmerex.xloc.model.LocItemDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The collected fixes waiting for upload (database xloc.db of the app, table locitem), shared by
 * the app's script objects and the collecting service's process.
 */
public class XLocDbManager extends SQLiteOpenHelper
{
	private static final String DB_NAME = "xloc.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "locitem";

	private static XLocDbManager instance_;

	private XLocDbManager(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized XLocDbManager getInstance(Context context)
	{
		if (instance_ == null)
		{
			instance_ = new XLocDbManager(context.getApplicationContext() != null
					? context.getApplicationContext() : context);
		}
		return instance_;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " kind TEXT, applicationid TEXT, type TEXT, latitude TEXT, longitude TEXT, accuracy TEXT,"
				+ " address TEXT, updatetime TEXT, netopen TEXT, gpsopen TEXT, ltype TEXT, reporttype INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/**
	 * Stores one fix; kind is its source, "CellID" or "GPS". False when it could not be stored.
	 */
	public synchronized boolean insertLOCItem2(LocItemDetail item, String kind)
	{
		try
		{
			ContentValues values = new ContentValues();
			values.put("kind", kind);
			values.put("applicationid", item.applicationid);
			values.put("type", item.type);
			values.put("latitude", item.latitude);
			values.put("longitude", item.longitude);
			values.put("accuracy", item.accuracy);
			values.put("address", item.address);
			values.put("updatetime", item.updatetime);
			values.put("netopen", item.netopen);
			values.put("gpsopen", item.gpsopen);
			values.put("ltype", item.ltype);
			values.put("reporttype", item.reporttype);
			return getWritableDatabase().insert(TABLE, null, values) >= 0;
		}
		catch (Exception e)
		{
			Log.debugMessage("insertLOCItem2 fail " + e.getMessage());
			return false;
		}
	}

	/**
	 * The oldest stored fixes, at most limit of them.
	 */
	public synchronized List<LocItemDetail> getLOCItems(int limit)
	{
		List<LocItemDetail> list = new ArrayList<LocItemDetail>();
		Cursor c = null;
		try
		{
			c = getReadableDatabase().query(TABLE, new String[] { "_id", "applicationid", "type", "latitude",
					"longitude", "accuracy", "address", "updatetime", "netopen", "gpsopen", "ltype", "reporttype" },
					null, null, null, null, "_id", String.valueOf(limit));
			while (c.moveToNext())
			{
				LocItemDetail item = new LocItemDetail();
				item.id = c.getLong(0);
				item.applicationid = c.getString(1);
				item.type = c.getString(2);
				item.latitude = c.getString(3);
				item.longitude = c.getString(4);
				item.accuracy = c.getString(5);
				item.address = c.getString(6);
				item.updatetime = c.getString(7);
				item.netopen = c.getString(8);
				item.gpsopen = c.getString(9);
				item.ltype = c.getString(10);
				item.reporttype = c.getInt(11);
				list.add(item);
			}
		}
		catch (Exception e)
		{
			Log.debugMessage("getLOCItems fail " + e.getMessage());
		}
		finally
		{
			if (c != null)
			{
				c.close();
			}
		}
		return list;
	}

	/**
	 * Removes fixes once they are uploaded.
	 */
	public synchronized void deleteLOCItems(List<LocItemDetail> items)
	{
		try
		{
			SQLiteDatabase db = getWritableDatabase();
			for (int i = 0; i < items.size(); i++)
			{
				db.delete(TABLE, "_id=?", new String[] { String.valueOf(items.get(i).id) });
			}
		}
		catch (Exception e)
		{
			Log.debugMessage("deleteLOCItems fail " + e.getMessage());
		}
	}
}
