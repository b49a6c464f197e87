package com.welmerex.gaea.client.manager;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DownLoadConnectManager;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.InterruptEvent;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.html.activity.CustomDialog;
import com.welmerex.gaea.client.html.activity.DownLoadManagerActivity;
import com.welmerex.gaea.client.html.js.JsCallBack;
import com.welmerex.gaea.client.html.view.InputTextView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The download manager: the list of running (or paused) downloads and the list of downloaded
 * files in data/download, and the resume records of partial files (the DownloadCaches table of
 * the system database, kept by DownLoadConnectManager).
 */
public class DownLoadManager {

	public static final String DOWNLOADCACHETYPE_NORMAL = DownLoadConnectManager.DOWNLOADCACHETYPE_NORMAL;
	public static final String DOWNLOADCACHETYPE_CLIENT = DownLoadConnectManager.DOWNLOADCACHETYPE_CLIENT;
	public static final String DOWNLOADCACHETYPE_APP = DownLoadConnectManager.DOWNLOADCACHETYPE_APP;
	public static final String DOWNLOADCACHETYPE_OPENFILE = DownLoadConnectManager.DOWNLOADCACHETYPE_OPENFILE;

	private static DownLoadManager instance_ = null;

	/**
	 * 正在下载（含暂停）的任务
	 */
	public ArrayList<DownLoadInfo> downLoadingList_ = new ArrayList<DownLoadInfo>();

	/**
	 * 已下载的文件
	 */
	public ArrayList<DownLoadInfo> downLoadedList_ = new ArrayList<DownLoadInfo>();

	/**
	 * Guards both lists.
	 */
	public Object lock = new Object();

	/**
	 * Set while the downloading list is being changed by a delete from its screen.
	 */
	public boolean deleteflag = false;

	/**
	 * 另存文件时选择的目录
	 */
	public String StoragePath_ = "";

	/**
	 * 另存文件时输入文件名的控件
	 */
	public InputTextView pInputTextView_ = null;

	private ArrayList<DownLoadManagerActivity.TaskObserver> observers_ = new ArrayList<DownLoadManagerActivity.TaskObserver>();

	public static synchronized DownLoadManager getInstance(Context context) {
		if (instance_ == null) {
			instance_ = new DownLoadManager();
		}
		return instance_;
	}

	private static String getDownloadDir() {
		return Global.getFileRootPath() + "data/download/";
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * Fills the lists: every file in data/download is downloaded, except the partial files that
	 * a normal resume record points at; those are paused downloads.
	 */
	public void loadData(Context context) {
		synchronized (lock) {
			downLoadingList_.clear();
			downLoadedList_.clear();
			ArrayList<String> partial = new ArrayList<String>();
			BasicDataBase db = DataBaseManager.getInstance(context).getSysDb();
			if (db != null) {
				ArrayList<String[]> rows = db.executeQuery(
						"select url, filename, downloadedfilesize, totalfilesize, filepath, updatetime "
								+ "from DownloadCaches where downloadtype = ?;",
						new String[] { DOWNLOADCACHETYPE_NORMAL });
				for (int i = 1; i < rows.size(); i++) {
					String[] row = rows.get(i);
					if (row[4] == null || !new File(row[4]).exists()) {
						continue;
					}
					DownLoadInfo info = new DownLoadInfo();
					info.url_ = row[0] == null ? "" : row[0];
					info.filePath_ = row[4];
					info.fileName_ = (row[1] != null && row[1].length() > 0) ? row[1] : new File(row[4]).getName();
					info.currentBytes_ = Utils.parseToLong(row[2], 0);
					info.totalBytes_ = Utils.parseToLong(row[3], 0);
					info.cacheBytes = info.currentBytes_;
					info.updateTime_ = row[5] == null ? "" : row[5];
					info.isPause_ = true;
					info.type_ = 0;
					downLoadingList_.add(info);
					partial.add(new File(row[4]).getAbsolutePath());
				}
			}
			File dir = new File(getDownloadDir());
			File[] files = dir.listFiles();
			if (files != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				for (int i = 0; i < files.length; i++) {
					File f = files[i];
					if (!f.isFile() || partial.contains(f.getAbsolutePath())) {
						continue;
					}
					DownLoadInfo info = new DownLoadInfo();
					info.fileName_ = f.getName();
					info.filePath_ = f.getAbsolutePath();
					info.totalBytes_ = f.length();
					info.currentBytes_ = f.length();
					info.updateTime_ = sdf.format(new Date(f.lastModified()));
					info.type_ = 1;
					downLoadedList_.add(info);
				}
			}
		}
	}

	private DownLoadInfo findTask(int transId) {
		for (int i = 0; i < downLoadingList_.size(); i++) {
			DownLoadInfo info = downLoadingList_.get(i);
			if (info.transId_ == transId) {
				return info;
			}
		}
		return null;
	}

	/**
	 * A download starts: a paused entry for the same url takes the new transaction, otherwise a
	 * new entry is added.
	 */
	public void downLoadNewFile(String fileName, int transId, String url, Context context) {
		synchronized (lock) {
			DownLoadInfo info = null;
			for (int i = 0; i < downLoadingList_.size(); i++) {
				DownLoadInfo d = downLoadingList_.get(i);
				if (d.isPause_ && d.url_ != null && d.url_.equals(url)) {
					info = d;
					break;
				}
			}
			if (info == null) {
				info = new DownLoadInfo();
				info.url_ = url == null ? "" : url;
				downLoadingList_.add(info);
			}
			info.transId_ = transId;
			info.isPause_ = false;
			info.type_ = 0;
			if (fileName != null && fileName.length() > 0) {
				info.fileName_ = fileName;
			}
			info.updateTime_ = now();
		}
		notifyNewTask();
	}

	/**
	 * Progress of a download: bytes received and the total.
	 */
	public void setTransactionInfo(int transId, int current, int total, Context context) {
		DownLoadInfo info;
		synchronized (lock) {
			info = findTask(transId);
			if (info == null) {
				return;
			}
			info.currentBytes_ = info.cacheBytes + current;
			if (total > 0) {
				info.totalBytes_ = info.cacheBytes + total;
			}
		}
		final DownLoadInfo task = info;
		Utils.openPageHander.post(new Runnable() {
			public void run() {
				for (int i = 0; i < observers_.size(); i++) {
					observers_.get(i).onUpdateProgress(task);
				}
			}
		});
	}

	/**
	 * The download finished: it moves to the downloaded list and its resume record goes.
	 */
	public void downloadComplete(int transId, Context context) {
		DownLoadInfo info;
		synchronized (lock) {
			info = findTask(transId);
			if (info == null) {
				return;
			}
			downLoadingList_.remove(info);
			info.downloadComplete();
			info.currentBytes_ = info.totalBytes_;
			info.updateTime_ = now();
			downLoadedList_.add(0, info);
		}
		if (info.url_ != null && info.url_.length() > 0) {
			deleteData(info.url_);
		}
		Utils.openPageHander.post(new Runnable() {
			public void run() {
				for (int i = 0; i < observers_.size(); i++) {
					observers_.get(i).onFinishTask();
					observers_.get(i).onNewTask();
				}
			}
		});
	}

	/**
	 * Drops the task from the downloading list; its partial file and resume record stay.
	 */
	public void removeTask(int transId, Context context) {
		synchronized (lock) {
			DownLoadInfo info = findTask(transId);
			if (info == null) {
				return;
			}
			downLoadingList_.remove(info);
		}
		notifyNewTask();
	}

	/**
	 * Drops the task and deletes its partial file and resume record.
	 */
	public void removeFile(int transId, Context context) {
		DownLoadInfo info;
		synchronized (lock) {
			info = findTask(transId);
			if (info == null) {
				return;
			}
			downLoadingList_.remove(info);
		}
		if (info.filePath_ != null && info.filePath_.length() > 0) {
			File f = new File(info.filePath_);
			if (f.exists()) {
				f.delete();
			}
		}
		if (info.url_ != null && info.url_.length() > 0) {
			deleteData(info.url_);
		}
		notifyNewTask();
	}

	/**
	 * Cancel from the downloading screen: the transfer is stopped, then the task and its file go.
	 */
	public void processRemovefileandtask(String transId, Context context) {
		int id = Utils.parseToInt(transId, -1);
		DownLoadInfo info;
		synchronized (lock) {
			info = findTask(id);
		}
		if (info == null) {
			return;
		}
		deleteflag = true;
		// The interrupt handler records the partial file for a resume and drops the task; the
		// file and its record are then removed here. Paused entries (from loadData) have
		// transaction -1 and no live request.
		InterruptEvent event = new InterruptEvent(id);
		event.isdeleteTransId_ = true;
		EventManager.getInstance().postEvent(3, event, context);
		synchronized (lock) {
			downLoadingList_.remove(info);
		}
		if (info.filePath_ != null && info.filePath_.length() > 0) {
			File f = new File(info.filePath_);
			if (f.exists()) {
				f.delete();
			}
		}
		if (info.url_ != null && info.url_.length() > 0) {
			deleteData(info.url_);
		}
		deleteflag = false;
		notifyNewTask();
	}

	/**
	 * Closing all applications: the unfinished tasks leave the list (their resume records stay).
	 */
	public void clearAllUnfinishedTask(Context context) {
		synchronized (lock) {
			downLoadingList_.clear();
		}
		notifyNewTask();
	}

	public int getCount(int type) {
		synchronized (lock) {
			return type == 0 ? downLoadingList_.size() : downLoadedList_.size();
		}
	}

	/**
	 * type 0 the downloading list, 1 the downloaded list; null when index is out of range.
	 */
	public DownLoadInfo getItem(int type, int index) {
		synchronized (lock) {
			ArrayList<DownLoadInfo> list = type == 0 ? downLoadingList_ : downLoadedList_;
			if (index < 0 || index >= list.size()) {
				return null;
			}
			return list.get(index);
		}
	}

	/**
	 * type 0 the downloading list, 1 the downloaded list, any other value both.
	 */
	public ArrayList<DownLoadInfo> getDownLoadInfos(int type) {
		synchronized (lock) {
			ArrayList<DownLoadInfo> list = new ArrayList<DownLoadInfo>();
			if (type != 1) {
				list.addAll(downLoadingList_);
			}
			if (type != 0) {
				list.addAll(downLoadedList_);
			}
			return list;
		}
	}

	/**
	 * The path of the downloaded file at index, or "".
	 */
	public String getFilePath(int index) {
		DownLoadInfo info = getItem(1, index);
		return info == null ? "" : info.filePath_;
	}

	public void menuOpenFile(int index) {
		String path = getFilePath(index);
		if (path.length() > 0) {
			Utils.openFile(path, GaeaMain.getContext());
		}
	}

	/**
	 * Deletes the downloaded file at index and drops it from the list.
	 */
	public void menuDelTaskAndFile(int index) {
		DownLoadInfo info;
		synchronized (lock) {
			if (index < 0 || index >= downLoadedList_.size()) {
				return;
			}
			info = downLoadedList_.remove(index);
		}
		if (info.filePath_ != null && info.filePath_.length() > 0) {
			File f = new File(info.filePath_);
			if (f.exists()) {
				f.delete();
			}
		}
		notifyNewTask();
	}

	public void addObserver(DownLoadManagerActivity.TaskObserver observer) {
		if (observer != null && !observers_.contains(observer)) {
			observers_.add(observer);
		}
	}

	public void removeAllObserver() {
		observers_.clear();
	}

	private void notifyNewTask() {
		Utils.openPageHander.post(new Runnable() {
			public void run() {
				for (int i = 0; i < observers_.size(); i++) {
					observers_.get(i).onNewTask();
				}
			}
		});
	}

	/**
	 * An alert shown over the download manager screen. OK runs nextAction (a script) when it is
	 * set.
	 */
	public void showAlert(UIbase.AlertType type, String title, String msg, final String nextAction,
			JsCallBack callBack, String cancelScript, final Context context) {
		final CustomDialog dialog = new CustomDialog(GaeaMain.getTopActivity() != null
				? GaeaMain.getTopActivity() : context, type, msg, title);
		dialog.show();
		dialog.setOkClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				dialog.dismiss();
				if (nextAction != null && nextAction.length() > 0) {
					ExecuteScriptEvent event = new ExecuteScriptEvent();
					event.script_ = nextAction;
					EventManager.getInstance().postEvent(2, event, context);
				}
			}
		});
	}

	// ---- resume records (DownloadCaches) ----

	public DownLoadDataInfo getCacheFile(String url, String type) {
		return DownLoadConnectManager.getInstance().getCacheFile(url, type);
	}

	public void upDateDataBase(String url, int len, int totalLen) {
		DownLoadConnectManager.getInstance().upDateDataBase(url, len, totalLen);
	}

	public void deleteData(String url) {
		DownLoadConnectManager.getInstance().deleteData(url);
	}

	/**
	 * Records a partial file so the download can resume. An empty path means the file of the
	 * task transId.
	 */
	public void insertDataBase(int transId, String url, String type, String path, int total) {
		String filePath = path;
		String fileName = "";
		synchronized (lock) {
			DownLoadInfo info = findTask(transId);
			if (info != null) {
				if (filePath == null || filePath.length() == 0) {
					filePath = info.filePath_;
				}
				fileName = info.fileName_;
			}
		}
		if (filePath == null || filePath.length() == 0) {
			return;
		}
		File f = new File(filePath);
		if (fileName == null || fileName.length() == 0) {
			fileName = f.getName();
		}
		BasicDataBase db = DataBaseManager.getInstance(GaeaMain.getContext()).getSysDb();
		if (db == null) {
			return;
		}
		db.executeUpdate("delete from DownloadCaches where url = ? and downloadtype = ?;",
				new Object[] { url, type });
		db.executeUpdate("insert into DownloadCaches(url, downloadtype, filename, downloadedfilesize, "
				+ "totalfilesize, filepath, updatetime) values(?, ?, ?, ?, ?, ?, ?);",
				new Object[] { url, type, fileName, String.valueOf(f.length()), String.valueOf(total),
						filePath, now() });
	}

	/**
	 * Where the file of a download is written: the client, app and open-file caches live under
	 * data/downloadcache, named after the md5 of the url key; a normal download gets its real
	 * name later (changeFileName).
	 */
	public String getCacheFilePath(String urlKey, int transId, String type) {
		String dir;
		if (DOWNLOADCACHETYPE_CLIENT.equals(type)) {
			dir = EventObj.DOWNLOAD_CACHE_CLIENTDIR;
		} else if (DOWNLOADCACHETYPE_APP.equals(type)) {
			dir = EventObj.DOWNLOAD_CACHE_APPDIR;
		} else {
			dir = EventObj.DOWNLOAD_CACHE_NORMALDIR;
		}
		File d = new File(dir);
		if (!d.exists()) {
			d.mkdirs();
		}
		String path = dir + Utils.md5(urlKey == null ? "" : urlKey);
		synchronized (lock) {
			DownLoadInfo info = findTask(transId);
			if (info != null) {
				info.filePath_ = path;
			}
		}
		return path;
	}

	/**
	 * The server named the file: it is written to data/download/name, or to name(2), name(3)...
	 * when that file exists. A resumed download keeps the file of its resume record.
	 */
	public String changeFileName(int transId, String url, String name) {
		String path = null;
		DownLoadDataInfo data = getCacheFile(url, DOWNLOADCACHETYPE_NORMAL);
		if (data == null) {
			data = getCacheFile(url, DOWNLOADCACHETYPE_OPENFILE);
		}
		if (data != null && data.fileCachePath_ != null && new File(data.fileCachePath_).exists()) {
			path = data.fileCachePath_;
		}
		if (path == null) {
			File dir = new File(getDownloadDir());
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String base = name;
			String ext = "";
			int dot = name.lastIndexOf('.');
			if (dot > 0) {
				base = name.substring(0, dot);
				ext = name.substring(dot);
			}
			path = getDownloadDir() + name;
			int n = 2;
			while (new File(path).exists()) {
				path = getDownloadDir() + base + "(" + n + ")" + ext;
				n++;
			}
		}
		synchronized (lock) {
			DownLoadInfo info = findTask(transId);
			if (info != null) {
				info.filePath_ = path;
				info.fileName_ = new File(path).getName();
			}
		}
		notifyNewTask();
		return path;
	}

	/**
	 * Does a Content-Range reply starting at start (of total) continue the partial file of url?
	 * True when the record exists, its file holds exactly start bytes and its total agrees.
	 */
	public boolean checkFile(String url, String type, int start, int total, int command) {
		DownLoadDataInfo data = getCacheFile(url, type);
		if (data == null) {
			return false;
		}
		if (data.downloadedSize_ != start) {
			return false;
		}
		return data.totalSize_ <= 0 || total <= 0 || data.totalSize_ == total;
	}

	/**
	 * "bytes 5000-9999/10000" gives {5000, 10000}. A part that does not parse keeps the value
	 * passed in (start, total).
	 */
	public int[] parseContentRange(String contentRange, int start, int total) {
		int[] ret = new int[] { start, total };
		if (contentRange == null) {
			return ret;
		}
		String cr = contentRange.trim();
		if (cr.startsWith("bytes")) {
			cr = cr.substring(5).trim();
		}
		if (cr.startsWith("=")) {
			cr = cr.substring(1).trim();
		}
		int dash = cr.indexOf('-');
		int slash = cr.indexOf('/');
		if (dash > 0) {
			ret[0] = Utils.parseToInt(cr.substring(0, dash).trim(), start);
		}
		if (slash > 0 && slash + 1 < cr.length()) {
			ret[1] = Utils.parseToInt(cr.substring(slash + 1).trim(), total);
		}
		return ret;
	}
}
