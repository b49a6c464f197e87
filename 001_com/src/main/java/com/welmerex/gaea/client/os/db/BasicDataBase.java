package com.welmerex.gaea.client.os.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welmerex.gaea.client.os.Global;

import java.io.File;
import java.util.ArrayList;

/**
 * One SQLite database file, opened through android.database.sqlite. Queries come back as rows of
 * strings whose first row holds the column names.
 */
public class BasicDataBase {

	private static final String TAG = "BasicDataBase";

	/**
	 * 数据库指针
	 */
	private SQLiteDatabase db_ = null;

	/**
	 * 数据库文件全路径
	 */
	public String dbPath_ = "";

	/**
	 * 所属应用id
	 */
	public String appId_ = "";

	/**
	 * Opens (and with create, makes) the database file name inside location. An empty location
	 * means the client's database folder, data/db under the file root. key is the encryption key
	 * the script API passes; android.database.sqlite has no encryption, so only an empty key can
	 * be honoured and the file is always opened unencrypted. Opening the file that is already
	 * open returns true; another open file is closed first.
	 */
	public boolean open(String name, boolean create, String location, String key, String appid) {
		if (name == null || name.trim().length() == 0) {
			return false;
		}
		String dir;
		if (location == null || location.trim().length() == 0) {
			dir = Global.getFileRootPath() + "data/db/";
		} else {
			dir = location.trim().replace('\\', '/');
			if (!dir.endsWith("/")) {
				dir = dir + "/";
			}
		}
		String path = dir + name.trim();
		if (isOpen()) {
			if (path.equals(dbPath_)) {
				return true;
			}
			close();
		}
		File file = new File(path);
		if (!file.exists()) {
			if (!create) {
				return false;
			}
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
		}
		try {
			db_ = SQLiteDatabase.openDatabase(path, null,
					create ? SQLiteDatabase.CREATE_IF_NECESSARY : SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			Log.e(TAG, "open(): " + path + " " + e.getMessage());
			db_ = null;
			return false;
		}
		dbPath_ = path;
		appId_ = (appid == null) ? "" : appid;
		return true;
	}

	public boolean open(String name, Boolean create, String location, String key, String appid) {
		return open(name, create != null && create.booleanValue(), location, key, appid);
	}

	public boolean isOpen() {
		return db_ != null && db_.isOpen();
	}

	public void close() {
		if (db_ != null) {
			try {
				if (db_.inTransaction()) {
					db_.endTransaction();
				}
				db_.close();
			} catch (Exception e) {
				Log.e(TAG, "close(): " + e.getMessage());
			}
			db_ = null;
		}
	}

	/**
	 * Changes the encryption key. The file is not encrypted (see open), so only the empty key,
	 * which keeps it that way, succeeds.
	 */
	public boolean rekey(String key) {
		return isOpen() && (key == null || key.length() == 0);
	}

	/**
	 * How long, in milliseconds, a statement waits for a lock held by another connection.
	 */
	public void setTimeOut(int millis) {
		if (!isOpen()) {
			return;
		}
		Cursor c = null;
		try {
			c = db_.rawQuery("PRAGMA busy_timeout = " + Math.max(millis, 0), null);
			c.moveToFirst();
		} catch (Exception e) {
			Log.e(TAG, "setTimeOut(): " + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public boolean isTableExist(String tableName) {
		if (!isOpen() || tableName == null) {
			return false;
		}
		Cursor c = null;
		try {
			c = db_.rawQuery("select count(*) from sqlite_master where type='table' and name=?",
					new String[] { tableName });
			return c.moveToFirst() && c.getInt(0) > 0;
		} catch (Exception e) {
			Log.e(TAG, "isTableExist(): " + e.getMessage());
			return false;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Runs a select. Row 0 holds the column names; the data rows follow, with SQL NULL as null.
	 * An error or a closed database gives an empty list.
	 */
	public ArrayList<String[]> executeQuery(String sql) {
		return executeQuery(sql, null);
	}

	/**
	 * As executeQuery(String), with the values of the ? placeholders.
	 */
	public ArrayList<String[]> executeQuery(String sql, String[] args) {
		ArrayList<String[]> rows = new ArrayList<String[]>();
		if (!isOpen() || sql == null) {
			return rows;
		}
		Cursor c = null;
		try {
			c = db_.rawQuery(sql, args);
			int n = c.getColumnCount();
			rows.add(c.getColumnNames());
			while (c.moveToNext()) {
				String[] row = new String[n];
				for (int i = 0; i < n; i++) {
					row[i] = c.isNull(i) ? null : c.getString(i);
				}
				rows.add(row);
			}
		} catch (Exception e) {
			Log.e(TAG, "executeQuery(): " + e.getMessage());
			rows.clear();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return rows;
	}

	/**
	 * Runs one statement that returns no rows; false on an error or a closed database.
	 */
	public boolean executeUpdate(String sql) {
		if (!isOpen() || sql == null || sql.trim().length() == 0) {
			return false;
		}
		try {
			db_.execSQL(sql);
			return true;
		} catch (SQLException e) {
			Log.e(TAG, "executeUpdate(): " + e.getMessage());
			return false;
		}
	}

	/**
	 * As executeUpdate(String), with the values of the ? placeholders.
	 */
	public boolean executeUpdate(String sql, Object[] args) {
		if (!isOpen() || sql == null) {
			return false;
		}
		try {
			db_.execSQL(sql, args == null ? new Object[0] : args);
			return true;
		} catch (SQLException e) {
			Log.e(TAG, "executeUpdate(): " + e.getMessage());
			return false;
		}
	}

	public void beginTransaction() {
		if (isOpen()) {
			db_.beginTransaction();
		}
	}

	public void setTransactionSuccessful() {
		if (isOpen() && db_.inTransaction()) {
			db_.setTransactionSuccessful();
		}
	}

	/**
	 * Ends the transaction: it is committed if setTransactionSuccessful was called, rolled back
	 * otherwise.
	 */
	public void commitTransaction() {
		if (isOpen() && db_.inTransaction()) {
			db_.endTransaction();
		}
	}
}
