package com.welmerex.gaea.client.view;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Files downloaded to be opened at once (download type 2). They are kept in data/openfile/ under
 * the root folder, and each is recorded by its url in the SQLite file data/db/openfile.db3.
 */
public class OpenFileManager
{
	private static final String TABLE = "OpenFileTab";

	private static OpenFileManager instance_ = null;

	private SQLiteDatabase db_ = null;

	private OpenFileManager()
	{
	}

	/**
	 * The context is not needed: the folder and the database sit under the root folder.
	 */
	public static synchronized OpenFileManager getInstance(Context context)
	{
		if (instance_ == null)
		{
			instance_ = new OpenFileManager();
		}
		return instance_;
	}

	private static String getOpenFileDir()
	{
		return Global.getFileRootPath() + "data/openfile/";
	}

	/**
	 * Moves the downloaded file into the open-file folder under the given name, replacing a file
	 * of that name. Returns the new path, or the old one when the file could not be moved.
	 */
	public String moveFileToOpenFileDir(String srcPath, String fileName)
	{
		if (srcPath == null || fileName == null || fileName.length() == 0)
		{
			return srcPath;
		}
		File src = new File(srcPath);
		if (!src.exists())
		{
			return srcPath;
		}
		File dir = new File(getOpenFileDir());
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		File dst = new File(dir, fileName);
		if (dst.getAbsolutePath().equals(src.getAbsolutePath()))
		{
			return srcPath;
		}
		if (dst.exists())
		{
			dst.delete();
		}
		if (src.renameTo(dst))
		{
			return dst.getAbsolutePath();
		}
		// A rename fails across file systems; the file is copied and the old one deleted.
		InputStream in = null;
		OutputStream out = null;
		try
		{
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0)
			{
				out.write(buf, 0, len);
			}
			out.flush();
		}
		catch (IOException e)
		{
			Log.e("OpenFileManager.moveFileToOpenFileDir: " + e.getMessage());
			dst.delete();
			return srcPath;
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
				if (out != null)
				{
					out.close();
				}
			}
			catch (IOException e)
			{
			}
		}
		src.delete();
		return dst.getAbsolutePath();
	}

	private synchronized SQLiteDatabase getDb()
	{
		if (db_ == null || !db_.isOpen())
		{
			try
			{
				String path = Global.getFileRootPath() + "data/db/openfile.db3";
				File parent = new File(path).getParentFile();
				if (parent != null && !parent.exists())
				{
					parent.mkdirs();
				}
				db_ = SQLiteDatabase.openOrCreateDatabase(path, null);
				db_.execSQL("create table if not exists " + TABLE
						+ "(url text primary key, path text, updatetime text)");
			}
			catch (Exception e)
			{
				Log.e("OpenFileManager: can not open the database: " + e.getMessage());
				db_ = null;
			}
		}
		return db_;
	}

	/**
	 * Records where the file of url now lies, with the time; a former record of the url is
	 * replaced.
	 */
	public synchronized boolean insertDataBase(String url, String path)
	{
		if (url == null || url.length() == 0 || path == null || path.length() == 0)
		{
			return false;
		}
		SQLiteDatabase db = getDb();
		if (db == null)
		{
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("path", path);
		values.put("updatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		try
		{
			return db.replace(TABLE, null, values) != -1;
		}
		catch (Exception e)
		{
			Log.e("OpenFileManager.insertDataBase: " + e.getMessage());
			return false;
		}
	}
}
