package com.welmerex.gaea.client.core.mng;

import android.content.Context;

import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.db.BasicDataBase;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Owns the client's system database (image, preview and download caches) and the database of
 * each application, data/db/<appid>.db3 under the file root.
 */
public class DataBaseManager {

	private static DataBaseManager instance_ = null;

	/**
	 * 系统数据库文件名
	 */
	public static final String SYSDBNAME = "sysdata.db3";

	private BasicDataBase sysDb_ = null;

	/**
	 * 应用id(小写) -> 应用数据库
	 */
	private HashMap<String, BasicDataBase> appDbs_ = new HashMap<String, BasicDataBase>();

	private DataBaseManager(Context context) {
		openSysDb(context);
	}

	/**
	 * Makes the manager on the first call (opening the system database and creating its tables)
	 * and returns it; later calls return the same manager.
	 */
	public static synchronized DataBaseManager createInstance(Context context) {
		if (instance_ == null) {
			instance_ = new DataBaseManager(context);
		} else if (instance_.sysDb_ == null || !instance_.sysDb_.isOpen()) {
			instance_.openSysDb(context);
		}
		return instance_;
	}

	public static DataBaseManager getInstance(Context context) {
		return createInstance(context);
	}

	/**
	 * Opens the system database, creates the missing cache tables (image, preview, download) and
	 * lets the image and preview caches drop what is older than the saved cache days.
	 */
	private void openSysDb(Context context) {
		sysDb_ = new BasicDataBase();
		String dir = Global.getFileRootPath() + "data/db/";
		if (!sysDb_.open(SYSDBNAME, true, dir, "", "")) {
			return;
		}
		ImageManager imageManager = ImageManager.getInstance(sysDb_);
		imageManager.createTable(context);
		imageManager.checkFiles();
		PreviewManager previewManager = PreviewManager.getInstance(sysDb_);
		previewManager.init();
		if (!sysDb_.isTableExist("PreviewCaches")) {
			previewManager.createTable(context);
		}
		previewManager.checkFiles();
		sysDb_.executeUpdate("CREATE TABLE IF NOT EXISTS DownloadCaches("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, downloadtype TEXT, filename TEXT, "
				+ "downloadedfilesize TEXT, totalfilesize TEXT, filepath TEXT, updatetime TEXT);");
	}

	public BasicDataBase getSysDb() {
		return sysDb_;
	}

	private static String key(String appid) {
		return appid == null ? "" : appid.toLowerCase();
	}

	private static String getAppDbDir() {
		return Global.getFileRootPath() + "data/db/";
	}

	/**
	 * The open database of the application, or null when createAppDataBase has not made it.
	 */
	public synchronized BasicDataBase getAppDb(String appid) {
		if (appid == null || appid.length() == 0) {
			return null;
		}
		return appDbs_.get(key(appid));
	}

	/**
	 * Creates (if needed) and opens data/db/<appid>.db3.
	 */
	public synchronized void createAppDataBase(String appid) {
		if (appid == null || appid.length() == 0) {
			return;
		}
		BasicDataBase db = appDbs_.get(key(appid));
		if (db != null && db.isOpen()) {
			return;
		}
		db = new BasicDataBase();
		if (db.open(appid + ".db3", true, getAppDbDir(), "", appid)) {
			appDbs_.put(key(appid), db);
		}
	}

	/**
	 * Closes the application's database; the next getAppDb returns null until it is created
	 * again.
	 */
	public synchronized void closeAppDataBase(String appid) {
		BasicDataBase db = appDbs_.remove(key(appid));
		if (db != null) {
			db.close();
		}
	}

	/**
	 * Closes and deletes the application's database file (uninstall).
	 */
	public synchronized void removeAppDataBase(String appid) {
		if (appid == null || appid.length() == 0) {
			return;
		}
		closeAppDataBase(appid);
		File file = new File(getAppDbDir() + appid + ".db3");
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * True for the system database and the application databases this manager holds; their
	 * owners close them, not the script objects that borrow them.
	 */
	public synchronized boolean isContentDb(BasicDataBase db) {
		if (db == null) {
			return false;
		}
		if (db == sysDb_) {
			return true;
		}
		return appDbs_.containsValue(db);
	}

	/**
	 * Closes every database (client exit).
	 */
	public synchronized void closeDb() {
		Iterator<BasicDataBase> it = appDbs_.values().iterator();
		while (it.hasNext()) {
			it.next().close();
		}
		appDbs_.clear();
		if (sysDb_ != null) {
			sysDb_.close();
		}
	}
}
