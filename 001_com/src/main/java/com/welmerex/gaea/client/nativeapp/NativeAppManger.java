package com.welmerex.gaea.client.nativeapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.AlertShowEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.eventemp.EmpRspEvent;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * The native (APK) app store. It keeps the market's categories and the apps of the category on
 * screen as the server lists them (JSON answers of GETAPPCATEGORYLIST, GETCATEGORYAPPLIST and
 * GETOFFICEAPPLIST), and the apps downloaded into nativeapps/<appid>/ with whether each one is
 * installed on the phone. APKs are installed and removed through the system package installer.
 *
 * Answers it reads: {"categorylist":[{"type":..,"name":..}]} for the categories, and
 * {"applist":[{"appid","appname","version","description","artworkurl","downloadurl",
 * "apppackage","filesize"}]} for app lists.
 */
public class NativeAppManger {
	private static final String TAG = "NativeAppManger";

	/** App id the store's requests are sent under. */
	static final String STORE_APPID = "home_exmobi@welmerex";

	private static NativeAppManger instance_ = null;

	/** Apps of the category on screen, as listed by the server. The adapters keep this list. */
	public ArrayList<AppDataInfo> empMarkServices_ = new ArrayList<AppDataInfo>();

	/** The market's categories: each {type, name}. */
	final ArrayList<String[]> categories_ = new ArrayList<String[]>();

	/** Apps downloaded into nativeapps/. The adapters keep this list. */
	private final ArrayList<AppDataInfo> installedWidgets_ = new ArrayList<AppDataInfo>();

	private NativeAppManger() {
	}

	public static synchronized NativeAppManger getInstance() {
		if (instance_ == null) {
			instance_ = new NativeAppManger();
			instance_.updateAllWidget();
		}
		return instance_;
	}

	/** Folder a native app's package is unpacked into. */
	public static String getNativeAppDir(String appid) {
		return Utils.getSysFilePath("nativeapps", appid);
	}

	private static File findApk(String appid) {
		File dir = new File(getNativeAppDir(appid));
		File[] files = dir.listFiles();
		if (files == null) {
			return null;
		}
		for (File file : files) {
			if (file.isFile() && file.getName().toLowerCase().endsWith(".apk")) {
				return file;
			}
		}
		return null;
	}

	/**
	 * Hands the downloaded APK of appid to the system installer.
	 */
	public static void installNativeApp(String appid) {
		Context context = GaeaMain.getContext();
		File apk = findApk(appid);
		if (apk == null) {
			if (context != null) {
				Toast.makeText(context, "安装包不存在，请重新下载", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG + ".installNativeApp: " + e.getMessage());
		}
	}

	public ArrayList<AppDataInfo> getInstalledWidgets() {
		return installedWidgets_;
	}

	public AppDataInfo getAppinfoByAppId(String appid) {
		if (appid == null) {
			return null;
		}
		for (AppDataInfo info : installedWidgets_) {
			if (appid.equalsIgnoreCase(info.appid_)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Reads nativeapps/ again: one record per folder, from its config.xml when there is one, with
	 * the package name, version and label read from the APK, and whether it is installed.
	 */
	public synchronized void updateAllWidget() {
		installedWidgets_.clear();
		Context context = GaeaMain.getContext();
		File root = new File(Utils.getSysFilePath("nativeapps", ""));
		File[] dirs = root.listFiles();
		if (dirs == null) {
			return;
		}
		for (File dir : dirs) {
			if (!dir.isDirectory()) {
				continue;
			}
			AppDataInfo info = null;
			File config = new File(dir, "config.xml");
			if (config.exists()) {
				info = Utils.getAppDataInfo(config.getPath(), context);
			}
			if (info == null) {
				info = new AppDataInfo();
			}
			if (info.appid_ == null || info.appid_.length() == 0) {
				info.appid_ = dir.getName();
			}
			File apk = findApk(info.appid_);
			if (apk != null && context != null) {
				PackageManager pm = context.getPackageManager();
				PackageInfo pkg = pm.getPackageArchiveInfo(apk.getPath(), 0);
				if (pkg != null) {
					info.apppackage = pkg.packageName;
					if (info.version_ == null || info.version_.length() == 0) {
						info.version_ = pkg.versionName == null ? "" : pkg.versionName;
					}
					if ((info.name_ == null || info.name_.length() == 0)
							&& pkg.applicationInfo != null) {
						pkg.applicationInfo.sourceDir = apk.getPath();
						pkg.applicationInfo.publicSourceDir = apk.getPath();
						info.name_ = String.valueOf(pkg.applicationInfo.loadLabel(pm));
					}
				}
				info.appSizeDescription_ = formatSize(apk.length());
			}
			info.hasInstall = isPackageInstalled(context, info.apppackage);
			installedWidgets_.add(info);
		}
	}

	private static boolean isPackageInstalled(Context context, String packageName) {
		if (context == null || packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private static String formatSize(long size) {
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return (size / 1024) + "KB";
		}
		return String.format("%.2fMB", size / 1024f / 1024f);
	}

	/**
	 * Deletes the downloaded package of appid (the app stays on the phone if it was installed),
	 * then tells the screen: the detail screen closes after the notice, a category list redraws.
	 */
	public void removeWidget(String appid, String version, final Context context) {
		FileUtils.deleteFolder(new File(getNativeAppDir(appid)));
		synchronized (this) {
			AppDataInfo info = getAppinfoByAppId(appid);
			if (info != null) {
				installedWidgets_.remove(info);
			}
		}
		Utils.openPageHander.post(new Runnable() {
			@Override
			public void run() {
				if (context instanceof NativeCategoryDetailActivity) {
					((NativeCategoryDetailActivity) context).refresh();
				} else if (context instanceof NativeAppMarkActivity) {
					((NativeAppMarkActivity) context).refresh();
				}
				String nextAction = context instanceof NativeAppDetialActivity
						? "script:closeactivity" : "";
				AlertShowEvent show = new AlertShowEvent(UIbase.AlertType.ALERT_INFO,
						ResMng.getResString("EXMOBI_RES_MSG_TIP"), "应用已删除", nextAction, "", null);
				show.isSysAlert = true;
				show.isFaultAlert = false;
				EventManager.getInstance().postEvent(0, show, context);
			}
		});
	}

	/**
	 * Takes the store's answer (EmpRspEvent of commands 100 to 102, handed on by the data module)
	 * and shows it: 100 fills the categories of the market screen, 101 the apps of the category
	 * screen, 102 (apps that open a file) opens a category screen with them.
	 */
	public void processNativeAppRsp(EmpRspEvent event, final Context context) {
		JSONObject json = null;
		if (event.body_ != null && event.body_.length > 0) {
			try {
				json = new JSONObject(new String(event.body_, "UTF-8"));
			} catch (Exception e) {
				Log.e(TAG + ".processNativeAppRsp: " + e.getMessage());
			}
		}
		if (json == null) {
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					if (context != null) {
						Toast.makeText(context, "获取应用列表失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
			return;
		}
		final int command = event.command_;
		if (command == 100) {
			final ArrayList<String[]> list = new ArrayList<String[]>();
			JSONArray array = json.optJSONArray("categorylist");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					list.add(new String[] { item.optString("type"), item.optString("name") });
				}
			}
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					categories_.clear();
					categories_.addAll(list);
					Context top = GaeaMain.getContext();
					if (top instanceof NativeAppMarkActivity) {
						((NativeAppMarkActivity) top).refresh();
					}
				}
			});
		} else {
			final ArrayList<AppDataInfo> list = new ArrayList<AppDataInfo>();
			JSONArray array = json.optJSONArray("applist");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					list.add(toAppDataInfo(item));
				}
			}
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					empMarkServices_.clear();
					empMarkServices_.addAll(list);
					Context top = GaeaMain.getContext();
					if (command == 102) {
						if (top != null) {
							Intent intent = new Intent(top, NativeCategoryDetailActivity.class);
							intent.putExtra(NativeCategoryDetailActivity.EXTRA_OFFICE, true);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							top.startActivity(intent);
						}
					} else if (top instanceof NativeCategoryDetailActivity) {
						((NativeCategoryDetailActivity) top).refresh();
					}
				}
			});
		}
	}

	private static AppDataInfo toAppDataInfo(JSONObject item) {
		AppDataInfo info = new AppDataInfo();
		info.islocal_ = false;
		info.appid_ = item.optString("appid");
		info.name_ = item.optString("appname");
		info.serversion_ = item.optString("version");
		info.version_ = info.serversion_;
		info.description_ = item.optString("description");
		info.artworkurl = item.optString("artworkurl");
		info.downloadurl = item.optString("downloadurl");
		info.apppackage = item.optString("apppackage");
		info.filesize = item.optString("filesize");
		info.appSizeDescription_ = info.filesize;
		return info;
	}
}
