package com.welmerex.gaea.client.view;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * Saved control values of pages (script cache: savePageData, saveCtrlData ...). A row is one
 * control value, keyed by the page file (url), the script's key and the control id. The rows live
 * in the SQLite file data/db/pagecache.db3 under the root folder.
 */
public class CacheManager
{
	/** One saved control value. */
	public static class CacheDataInfo
	{
		public String url_;
		public String key_;
		public String id_;
		public String value_;
		public String type_;
	}

	private static final String TABLE = "PageCacheTab";

	private static CacheManager instance_ = null;

	private SQLiteDatabase db_ = null;

	private CacheManager()
	{
	}

	/**
	 * The context is not needed: the database sits under the root folder.
	 */
	public static synchronized CacheManager getInstance(Context context)
	{
		if (instance_ == null)
		{
			instance_ = new CacheManager();
		}
		return instance_;
	}

	private synchronized SQLiteDatabase getDb()
	{
		if (db_ == null || !db_.isOpen())
		{
			try
			{
				String path = Global.getFileRootPath() + "data/db/pagecache.db3";
				File parent = new File(path).getParentFile();
				if (parent != null && !parent.exists())
				{
					parent.mkdirs();
				}
				db_ = SQLiteDatabase.openOrCreateDatabase(path, null);
				db_.execSQL("create table if not exists " + TABLE
						+ "(url text, key text, id text, value text, type text)");
			}
			catch (Exception e)
			{
				Log.e("CacheManager: can not open the cache database: " + e.getMessage());
				db_ = null;
			}
		}
		return db_;
	}

	/**
	 * With a null id, any saved value of the page under that key counts.
	 */
	public synchronized boolean isExist(String url, String key, String id)
	{
		SQLiteDatabase db = getDb();
		if (db == null)
		{
			return false;
		}
		Cursor c = null;
		try
		{
			if (id == null)
			{
				c = db.rawQuery("select count(*) from " + TABLE + " where url=? and key=?",
						new String[] { url, key });
			}
			else
			{
				c = db.rawQuery("select count(*) from " + TABLE
						+ " where url=? and key=? and id=?", new String[] { url, key, id });
			}
			return c.moveToFirst() && c.getInt(0) > 0;
		}
		catch (Exception e)
		{
			Log.e("CacheManager.isExist: " + e.getMessage());
			return false;
		}
		finally
		{
			if (c != null)
			{
				c.close();
			}
		}
	}

	public synchronized boolean insert(CacheDataInfo info)
	{
		SQLiteDatabase db = getDb();
		if (db == null || info == null)
		{
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("url", info.url_);
		values.put("key", info.key_);
		values.put("id", info.id_);
		values.put("value", info.value_);
		values.put("type", info.type_);
		try
		{
			return db.insert(TABLE, null, values) != -1;
		}
		catch (Exception e)
		{
			Log.e("CacheManager.insert: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Replaces the value and type of the row with the same url, key and id.
	 */
	public synchronized boolean upDate(CacheDataInfo info)
	{
		SQLiteDatabase db = getDb();
		if (db == null || info == null)
		{
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("value", info.value_);
		values.put("type", info.type_);
		try
		{
			return db.update(TABLE, values, "url=? and key=? and id=?",
					new String[] { info.url_, info.key_, info.id_ }) > 0;
		}
		catch (Exception e)
		{
			Log.e("CacheManager.upDate: " + e.getMessage());
			return false;
		}
	}

	/**
	 * The saved values of a page under a key; with a null id all of them, otherwise the one of
	 * that control. Never null.
	 */
	public synchronized ArrayList<CacheDataInfo> query(String url, String key, String id)
	{
		ArrayList<CacheDataInfo> list = new ArrayList<CacheDataInfo>();
		SQLiteDatabase db = getDb();
		if (db == null)
		{
			return list;
		}
		Cursor c = null;
		try
		{
			if (id == null)
			{
				c = db.rawQuery("select url,key,id,value,type from " + TABLE
						+ " where url=? and key=?", new String[] { url, key });
			}
			else
			{
				c = db.rawQuery("select url,key,id,value,type from " + TABLE
						+ " where url=? and key=? and id=?", new String[] { url, key, id });
			}
			while (c.moveToNext())
			{
				CacheDataInfo info = new CacheDataInfo();
				info.url_ = c.getString(0);
				info.key_ = c.getString(1);
				info.id_ = c.getString(2);
				info.value_ = c.getString(3);
				info.type_ = c.getString(4);
				list.add(info);
			}
		}
		catch (Exception e)
		{
			Log.e("CacheManager.query: " + e.getMessage());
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
	 * Deletes the value of one control, or with a null id every value of the page under the key.
	 * True when at least one row went.
	 */
	public synchronized boolean deleteData(CacheDataInfo info)
	{
		SQLiteDatabase db = getDb();
		if (db == null || info == null)
		{
			return false;
		}
		try
		{
			int count;
			if (info.id_ == null)
			{
				count = db.delete(TABLE, "url=? and key=?", new String[] { info.url_, info.key_ });
			}
			else
			{
				count = db.delete(TABLE, "url=? and key=? and id=?",
						new String[] { info.url_, info.key_, info.id_ });
			}
			return count > 0;
		}
		catch (Exception e)
		{
			Log.e("CacheManager.deleteData: " + e.getMessage());
			return false;
		}
	}
}
