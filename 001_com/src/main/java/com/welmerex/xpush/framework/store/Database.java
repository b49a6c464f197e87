package com.welmerex.xpush.framework.store;

import com.welmerex.gaea.client.os.db.BasicDataBase;

import java.util.ArrayList;

/**
 * The push store: the SQLite file data/db/pushdbfile under the client's file root, shared by the
 * app and its :push process. Tables: doc (the received messages), subscribe (the subscribed
 * channels, by application) and cookie (the session cookie kept for pushed pages).
 */
public class Database
{
	public static final String DB_NAME = "pushdbfile";

	private static final String[] CREATE = {
		"CREATE TABLE IF NOT EXISTS doc (_id INTEGER PRIMARY KEY AUTOINCREMENT, appid TEXT,"
				+ " xhtml TEXT, cookie TEXT, title TEXT, pushid TEXT, isreaded TEXT DEFAULT '0',"
				+ " identifier TEXT, hasattach TEXT, docid INTEGER, updated TEXT, channel TEXT,"
				+ " operator TEXT, parameter TEXT, rid TEXT)",
		"CREATE TABLE IF NOT EXISTS subscribe (channelid TEXT, appid TEXT)",
		"CREATE TABLE IF NOT EXISTS cookie (cookie TEXT, time TEXT)",
	};

	private static final Object lock_ = new Object();
	private static boolean created_ = false;

	public Database()
	{
	}

	/**
	 * True when the store can be opened (and its tables made).
	 */
	public boolean avaible()
	{
		synchronized (lock_)
		{
			BasicDataBase db = open();
			if (db == null)
			{
				return false;
			}
			db.close();
			return true;
		}
	}

	private BasicDataBase open()
	{
		BasicDataBase db = new BasicDataBase();
		if (!db.open(DB_NAME, true, "", "", ""))
		{
			return null;
		}
		if (!created_)
		{
			for (int i = 0; i < CREATE.length; i++)
			{
				if (!db.executeUpdate(CREATE[i]))
				{
					db.close();
					return null;
				}
			}
			created_ = true;
		}
		return db;
	}

	/**
	 * The data rows of a select (without the row of column names); null when the store cannot be
	 * opened.
	 */
	public ArrayList<String[]> query(String sql, String[] args)
	{
		synchronized (lock_)
		{
			BasicDataBase db = open();
			if (db == null)
			{
				return null;
			}
			ArrayList<String[]> rows = db.executeQuery(sql, args);
			db.close();
			if (rows.size() > 0)
			{
				rows.remove(0);
			}
			return rows;
		}
	}

	public boolean update(String sql, Object[] args)
	{
		synchronized (lock_)
		{
			BasicDataBase db = open();
			if (db == null)
			{
				return false;
			}
			boolean res = db.executeUpdate(sql, args);
			db.close();
			return res;
		}
	}

	/**
	 * Runs an insert and returns the new row's id, or -1.
	 */
	public long insert(String sql, Object[] args)
	{
		synchronized (lock_)
		{
			BasicDataBase db = open();
			if (db == null)
			{
				return -1;
			}
			long id = -1;
			if (db.executeUpdate(sql, args))
			{
				ArrayList<String[]> rows = db.executeQuery("select last_insert_rowid()", null);
				if (rows.size() > 1 && rows.get(1)[0] != null)
				{
					id = Long.parseLong(rows.get(1)[0]);
				}
			}
			db.close();
			return id;
		}
	}
}
