package com.welmerex.gaea.client.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.QueryLatestClientRspEvent;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.QueryLatestAppEvent;
import com.welmerex.gaea.client.core.event.SendExitClientMsgEvent;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.ContinueCameraActivity;
import com.welmerex.gaea.client.html.activity.DownLoadManagerActivity;
import com.welmerex.gaea.client.html.activity.PushListActivity;
import com.welmerex.gaea.client.html.activity.SettingActivity;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.html.js.JSPushTypeInfoValue;
import com.welmerex.gaea.client.html.js.JSUtil;
import com.welmerex.gaea.client.html.js.JsCallBack;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.Option;
import com.welmerex.gaea.client.html.view.PhotoUpLoadView;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.os.AdditionalViewInfo;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.xpush.BackgroundService;
import com.welmerex.xpush.manager.Services;

import java.io.File;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The client's shared static helpers: resources by name, the sys:/res:/file: path mapping,
 * opening apps, config.xml reading, protocol helpers, alerts, screen metrics, strings and files.
 *
 * Paths: the client's root is Global.getFileRootPath() (it ends in "/"). "sys:x" is root + x;
 * "res:x" is the app's folder root + "apps/<appid>/" + x; system folders named alone ("sys",
 * "tmp", "download", "db", "imagecache"...) live under root + "data/".
 */
public class Utils {

	private static final String tag = "Utils";

	/** UI-thread handler used all over the client to run work on the main looper. */
	public static Handler openPageHander = new Handler(Looper.getMainLooper());

	private static int dlgId_ = 0;
	private static int viewId_ = 2000;

	/** Folders that callers name alone and that live under "data/". */
	private static final String[] DATA_DIRS = { "sys", "tmp", "download", "db", "imagecache",
			"downloadcache", "welcomeimage", "startupimg", "previewcache", "handwriting",
			"photoupload" };

	// ------------------------------------------------------------------ handler, resources

	/**
	 * The UI-thread handler (created again if it was cleared).
	 */
	public static synchronized Handler getOpenPageHander() {
		if (openPageHander == null) {
			openPageHander = new Handler(Looper.getMainLooper());
		}
		return openPageHander;
	}

	private static void runOnUi(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			getOpenPageHander().post(r);
		}
	}

	/**
	 * The id of a resource named "R.<type>.<name>" (e.g. "R.layout.exmobi_main"), looked up in the
	 * application's package; 0 when there is none. A null context uses GaeaMain's.
	 */
	public static int getResourcesIdentifier(Context context, String name) {
		if (context == null) {
			context = GaeaMain.getContext();
		}
		if (context == null || name == null) {
			return 0;
		}
		String s = name.trim();
		if (s.startsWith("R.")) {
			s = s.substring(2);
		}
		int dot = s.indexOf('.');
		if (dot <= 0) {
			return 0;
		}
		String type = s.substring(0, dot);
		String entry = s.substring(dot + 1);
		Resources res = context.getResources();
		int id = res.getIdentifier(entry, type, context.getPackageName());
		if (id == 0 && AppConstant.packageName != null
				&& !AppConstant.packageName.equals(context.getPackageName())) {
			id = res.getIdentifier(entry, type, AppConstant.packageName);
		}
		return id;
	}

	/**
	 * The string resource named key; "" when there is none (StringUtil.getResourceString).
	 */
	public static String getResourceString(String key, Context context) {
		return StringUtil.getResourceString(key, context != null ? context : GaeaMain.getContext());
	}

	// ------------------------------------------------------------------ paths

	/**
	 * The client's root folder (ends in "/").
	 */
	public static String getAppSysPath() {
		return Global.getFileRootPath();
	}

	private static boolean isDataDir(String dir) {
		for (String d : DATA_DIRS) {
			if (d.equalsIgnoreCase(dir)) {
				return true;
			}
		}
		return false;
	}

	private static String trimSlashes(String s) {
		s = s.replace('\\', '/');
		while (s.startsWith("/")) {
			s = s.substring(1);
		}
		return s;
	}

	/**
	 * The folder dir under the root, without a trailing "/": a bare system folder name ("tmp")
	 * is under "data/" ("<root>data/tmp"), anything else ("data/photoupload/x", "apps") is
	 * relative to the root. The folder is not created.
	 */
	public static String getSysDirectory(String dir) {
		if (dir == null) {
			dir = "";
		}
		if (dir.startsWith("sys:")) {
			dir = dir.substring(4);
		}
		dir = trimSlashes(dir);
		while (dir.endsWith("/")) {
			dir = dir.substring(0, dir.length() - 1);
		}
		if (isDataDir(dir)) {
			dir = "data/" + dir;
		}
		String root = Global.getFileRootPath();
		if (dir.length() == 0) {
			return root.endsWith("/") ? root.substring(0, root.length() - 1) : root;
		}
		return root + dir;
	}

	/**
	 * The file name in the system folder dir (see getSysDirectory): ("sys", "setting.xml") gives
	 * "<root>data/sys/setting.xml", ("apps", id) gives "<root>apps/<id>".
	 */
	public static String getSysFilePath(String dir, String fileName) {
		if (fileName == null) {
			fileName = "";
		}
		return getSysDirectory(dir) + "/" + trimSlashes(fileName);
	}

	/**
	 * A "sys:" path ("sys:data/imagecache", "sys:apps/x/config.xml") as a file path under the
	 * root. An absolute path is kept; any other relative path is taken under the root.
	 */
	public static String getSysFilePath(String path) {
		if (path == null) {
			return Global.getFileRootPath();
		}
		String p = path.replace('\\', '/');
		if (p.startsWith("sys:")) {
			return Global.getFileRootPath() + trimSlashes(p.substring(4));
		}
		if (p.startsWith("/")) {
			return p;
		}
		return Global.getFileRootPath() + p;
	}

	/**
	 * The folder of an installed app: "<root>apps/<appid>/".
	 */
	private static String getAppDirectory(String appid) {
		if (appid == null) {
			appid = "";
		}
		return Global.getFileRootPath() + "apps/" + appid + "/";
	}

	/**
	 * The file fileName of the app: "<root>apps/<appid>/<fileName>" (a leading "res:" is dropped).
	 */
	public static String getAppIdFilePath(String appid, String fileName) {
		if (fileName == null) {
			fileName = "";
		}
		String f = fileName.replace('\\', '/');
		if (f.startsWith("res:")) {
			f = f.substring(4);
		}
		return getAppDirectory(appid) + trimSlashes(f);
	}

	public static String getAppIdFilePath(String appid, String fileName, Context context) {
		return getAppIdFilePath(appid, fileName);
	}

	/**
	 * The file fileName of a native app: "<root>nativeapps/<appid>/<fileName>".
	 */
	public static String getNativeAppIdFilePath(String appid, String fileName) {
		if (fileName == null) {
			fileName = "";
		}
		return Global.getFileRootPath() + "nativeapps/" + appid + "/" + trimSlashes(fileName);
	}

	/**
	 * The full path of the app's file path (resolved as getFileFullPath does against pageLocation)
	 * when it exists, else null.
	 */
	public static String getFilePath(String appid, String path, String pageLocation) {
		String full = getFileFullPath(appid, path, pageLocation, null);
		if (full == null || full.length() == 0 || !new File(full).exists()) {
			return null;
		}
		return full;
	}

	/**
	 * The folder part of a page path or URL, with its trailing "/" ("apps/a/page/x.xhtml" gives
	 * "apps/a/page/"); "" when there is none.
	 */
	public static String getpageLocation(String path) {
		if (path == null) {
			return "";
		}
		String p = path.replace('\\', '/');
		int q = p.indexOf('?');
		if (q >= 0) {
			p = p.substring(0, q);
		}
		if (p.startsWith("res:") || p.startsWith("sys:")) {
			int slash = p.lastIndexOf('/');
			return slash >= 0 ? p.substring(0, slash + 1) : p.substring(0, 4);
		}
		int scheme = p.indexOf("://");
		int slash = p.lastIndexOf('/');
		if (scheme >= 0 && slash <= scheme + 2) {
			return p + "/";
		}
		if (slash < 0) {
			return "";
		}
		return p.substring(0, slash + 1);
	}

	private static boolean isUrl(String s) {
		String l = s.toLowerCase();
		return l.startsWith("http://") || l.startsWith("https://") || l.startsWith("ftp://")
				|| l.startsWith("sftp://") || l.startsWith("rtsp://");
	}

	/**
	 * Removes "./" and "a/../" steps from a path or URL.
	 */
	private static String normalizePath(String path) {
		String prefix = "";
		String p = path;
		int scheme = p.indexOf("://");
		if (scheme >= 0) {
			int start = p.indexOf('/', scheme + 3);
			if (start < 0) {
				return p;
			}
			prefix = p.substring(0, start);
			p = p.substring(start);
		}
		boolean abs = p.startsWith("/");
		boolean dirEnd = p.endsWith("/");
		String[] parts = p.split("/");
		ArrayList<String> out = new ArrayList<String>();
		for (String part : parts) {
			if (part.length() == 0 || part.equals(".")) {
				continue;
			}
			if (part.equals("..")) {
				if (out.size() > 0 && !out.get(out.size() - 1).equals("..")) {
					out.remove(out.size() - 1);
				} else if (!abs) {
					out.add(part);
				}
				continue;
			}
			out.add(part);
		}
		StringBuffer sb = new StringBuffer(prefix);
		if (abs) {
			sb.append('/');
		}
		for (int i = 0; i < out.size(); i++) {
			if (i > 0) {
				sb.append('/');
			}
			sb.append(out.get(i));
		}
		if (dirEnd && out.size() > 0) {
			sb.append('/');
		}
		return sb.toString();
	}

	/**
	 * The full path (or URL) of a path written in an app's page:
	 * - "res:x": the app's file x; "sys:x": x under the root; "theme:x": the app's theme file;
	 * - "file:SD/x": x on the SD card; "file://x" or "file:x": the file x;
	 * - an absolute path or a URL: itself;
	 * - anything else is relative to pageLocation (the folder of the page, a file folder or a
	 *   URL), or, without one, to the push page folder "<root>newpushfile/<pushid>/" for a push
	 *   page, else to the app's folder.
	 */
	public static String getFileFullPath(String appid, String path, String pageLocation,
			String pushidentifier) {
		if (path == null) {
			return "";
		}
		String p = path.trim().replace('\\', '/');
		if (p.length() == 0) {
			return p;
		}
		if (isUrl(p)) {
			return p;
		}
		if (p.startsWith("res:")) {
			return normalizePath(getAppDirectory(appid) + trimSlashes(p.substring(4)));
		}
		if (p.startsWith("sys:")) {
			return normalizePath(Global.getFileRootPath() + trimSlashes(p.substring(4)));
		}
		if (p.startsWith("theme:")) {
			return getThemeFilePath(p, appid, null);
		}
		if (p.startsWith("file:SD") || p.startsWith("file:sd")) {
			return normalizePath(Global.getmSdCardPath() + "/" + trimSlashes(p.substring(7)));
		}
		if (p.startsWith("file://")) {
			return normalizePath(p.substring(7));
		}
		if (p.startsWith("file:")) {
			String f = p.substring(5);
			if (f.startsWith("/")) {
				return normalizePath(f);
			}
			return normalizePath(Global.getFileRootPath() + f);
		}
		if (p.startsWith("/")) {
			return normalizePath(p);
		}
		String base;
		if (pageLocation != null && pageLocation.length() > 0) {
			base = pageLocation.replace('\\', '/');
			if (base.startsWith("res:")) {
				base = getAppDirectory(appid) + trimSlashes(base.substring(4));
			} else if (base.startsWith("sys:")) {
				base = Global.getFileRootPath() + trimSlashes(base.substring(4));
			}
			if (!base.endsWith("/")) {
				base = base + "/";
			}
		} else if (pushidentifier != null && pushidentifier.length() > 0) {
			base = Global.getFileRootPath() + "newpushfile/" + pushidentifier + "/";
		} else {
			base = getAppDirectory(appid);
		}
		return normalizePath(base + p);
	}

	/**
	 * Like getFileFullPath for links, sources and images of a page, except that a script or
	 * other scheme link ("script:", "tel:", "cache@"...) is returned as it is, and "theme:" takes
	 * the theme of the window.
	 */
	public static String getUrlPath(String appid, String href, String pageLocation,
			String pushidentifier, Window window) {
		if (href == null) {
			return "";
		}
		String h = href.trim();
		if (h.length() == 0) {
			return h;
		}
		if (h.startsWith("theme:")) {
			return getThemeFilePath(h, appid, window != null ? window.themeID : null);
		}
		String l = h.toLowerCase();
		if (!l.startsWith("res:") && !l.startsWith("sys:") && !l.startsWith("file:")
				&& !isUrl(h)) {
			int colon = h.indexOf(':');
			int at = h.indexOf('@');
			int slash = h.indexOf('/');
			if ((colon > 1 && (slash < 0 || colon < slash))
					|| (at > 0 && (slash < 0 || at < slash))) {
				return h;
			}
		}
		return getFileFullPath(appid, h, pageLocation, pushidentifier);
	}

	/**
	 * The file of a "theme:x" path: "<root>apps/<appid>/theme/<themeid>/x"; without a theme id,
	 * "<root>apps/<appid>/theme/x".
	 */
	public static String getThemeFilePath(String path, String appid, String themeid) {
		String p = path == null ? "" : path.replace('\\', '/');
		if (p.startsWith("theme:")) {
			p = p.substring(6);
		}
		StringBuffer sb = new StringBuffer(getAppDirectory(appid));
		sb.append("theme/");
		if (themeid != null && themeid.length() > 0) {
			sb.append(themeid).append('/');
		}
		sb.append(trimSlashes(p));
		return normalizePath(sb.toString());
	}

	/**
	 * The file path of a system image url ("sys:/image/x.png" gives "<root>image/x.png").
	 */
	public static String getUrlImgPath(String url) {
		return getSysFilePath(url);
	}

	// ------------------------------------------------------------------ apps

	/**
	 * The app described by the config.xml at path; null when the file is missing or does not
	 * parse.
	 */
	public static AppDataInfo getAppDataInfo(String path, Context context) {
		String xml = FileUtils.getFileInputString(path, context);
		if (xml == null || xml.length() == 0) {
			return null;
		}
		DomElement root = DomParser.parseXmlText(xml);
		if (root == null) {
			return null;
		}
		AppDataInfo info = getAppDataInfo(root, context);
		root.release();
		return info;
	}

	private static String childText(DomElement node, String name) {
		DomElement child = node.selectChildNode(name);
		if (child == null) {
			return "";
		}
		String text = child.getText();
		return text == null ? "" : text.trim();
	}

	private static String attr(DomElement node, String name) {
		if (node == null) {
			return "";
		}
		String v = node.getAttribute(name);
		return v == null ? "" : v.trim();
	}

	/**
	 * An app's icon path as a file path: a "res:" or relative path is taken in the app's folder;
	 * URLs and absolute paths are kept.
	 */
	private static String appImagePath(String appid, String icon) {
		if (icon == null || icon.length() == 0 || appid == null || appid.length() == 0) {
			return icon == null ? "" : icon;
		}
		return getFileFullPath(appid, icon, "", null);
	}

	/**
	 * The app described by a config.xml root (<config>) or a server list entry (<app>), as
	 * AppDataInfo.toXml writes it: attributes clientversion (4 = new app), theme, defaultunit
	 * (dp/px), isdemo; children appid, appname, description, version, date,
	 * homepage{src, default-src, pagenoexist-src}, vendor{url, email}, access{land, orientation},
	 * icon{main, logo, selectedlogo}, sinaweibo and tencentweibo {key, secret, redirecturl}.
	 */
	public static AppDataInfo getAppDataInfo(DomElement node, Context context) {
		AppDataInfo info = new AppDataInfo();
		if (node == null) {
			return info;
		}
		info.appid_ = childText(node, "appid").toLowerCase();
		info.name_ = childText(node, "appname");
		info.description_ = childText(node, "description");
		info.version_ = childText(node, "version");
		info.date_ = childText(node, "date");
		info.isNewApp = "4".equals(attr(node, "clientversion"));
		info.themeID = attr(node, "theme");
		info.defaultunit = "px".equalsIgnoreCase(attr(node, "defaultunit"))
				? AppDataInfo.UNIT.UNIT_PX : AppDataInfo.UNIT.UNIT_DP;
		info.isDemo_ = "true".equalsIgnoreCase(attr(node, "isdemo"));

		DomElement home = node.selectChildNode("homepage");
		if (home != null) {
			info.homeurl_ = attr(home, "src");
			info.defaultSrc_ = attr(home, "default-src");
			info.pagenoexistSrc = attr(home, "pagenoexist-src");
		}
		DomElement vendor = node.selectChildNode("vendor");
		if (vendor != null) {
			info.href_ = attr(vendor, "url");
			info.email_ = attr(vendor, "email");
			info.authorText_ = vendor.getText() == null ? "" : vendor.getText().trim();
		}
		DomElement access = node.selectChildNode("access");
		if (access != null) {
			info.isLand_ = !"false".equalsIgnoreCase(attr(access, "land"));
			info.landOrientation_ = "land".equalsIgnoreCase(attr(access, "orientation"));
		}
		DomElement icon = node.selectChildNode("icon");
		if (icon != null) {
			info.centerImage_ = appImagePath(info.appid_, attr(icon, "main"));
			info.icon_ = appImagePath(info.appid_, attr(icon, "logo"));
			info.selecticon_ = appImagePath(info.appid_, attr(icon, "selectedlogo"));
		}
		DomElement sina = node.selectChildNode("sinaweibo");
		if (sina != null) {
			info.sinaWeiboKey_ = attr(sina, "key");
			info.sinaWeiboSecret_ = attr(sina, "secret");
			info.sinaWeiboRedirectUrl_ = attr(sina, "redirecturl");
		}
		DomElement tencent = node.selectChildNode("tencentweibo");
		if (tencent != null) {
			info.tencentWeiboKey_ = attr(tencent, "key");
			info.tencentWeiboSecret_ = attr(tencent, "secret");
			info.tencentWeiboRedirectUrl_ = attr(tencent, "redirecturl");
		}
		return info;
	}

	/**
	 * Fills list with the installed apps (SrvManager.getLocalServiceList).
	 */
	public static void getAllAppDataInfo(ArrayList<AppDataInfo> list) {
		if (list == null) {
			return;
		}
		list.addAll(SrvManager.getLocalServiceList());
	}

	/**
	 * The app's database (DataBaseManager); the current app's for an empty appid.
	 */
	public static BasicDataBase getAppDb(String appid) {
		if (appid == null || appid.length() == 0) {
			appid = Global.getGlobal().currentApp_;
		}
		return DataBaseManager.getInstance(GaeaMain.getContext()).getAppDb(appid);
	}

	/**
	 * Opens the installed app appid in a new window: its config.xml homepage is read from the
	 * app folder ("res:") and opened, or asked from the server ("http..."); the server is then
	 * asked for a newer version of the app.
	 */
	public static void openApp(String appid, Context context) {
		if (appid == null || appid.length() == 0) {
			return;
		}
		if (context == null) {
			context = GaeaMain.getContext();
		}
		String configPath = getAppIdFilePath(appid, "config.xml");
		AppDataInfo info = getAppDataInfo(configPath, context);
		if (info == null) {
			Log.e(tag + " openApp(): no config.xml for " + appid);
			return;
		}
		Global.getGlobal().currentApp_ = appid;
		String home = info.homeurl_ == null ? "" : info.homeurl_.trim();
		if (home.startsWith("res:")) {
			String pagePath = getFileFullPath(appid, home.substring(4), "", null);
			HashMap<String, String> params = new HashMap<String, String>();
			pagePath = getPageParameter(pagePath, params);
			StringBuffer xhtml = new StringBuffer();
			FileUtils.readTxtFile(pagePath, xhtml);
			OpenPageEvent event = new OpenPageEvent();
			event.isNewWindow_ = true;
			event.appId_ = appid;
			event.xhtml_ = xhtml.toString();
			event.pageLocation_ = getpageLocation(pagePath);
			event.pageParameters_.putAll(params);
			event.target_ = 1;
			enterApp(event, context);
		} else if (home.startsWith("http")) {
			ConnentURLEvent request = new ConnentURLEvent(appid, 6);
			request.isNewWindow_ = true;
			request.appId_ = appid;
			request.target_ = 1;
			request.pageLocation_ = getpageLocation(home);
			request.postParam_.put("url", home);
			request.postParam_.put("appid", appid);
			EventManager.getInstance().postEvent(1, request, context);
		} else {
			Log.e(tag + " openApp(): homepage not usable: " + home);
			return;
		}
		QueryLatestAppEvent query = new QueryLatestAppEvent(appid, info.version_);
		query.isHomepageUseNet_ = home.startsWith("http");
		query.isBackGroundReq_ = true;
		EventManager.getInstance().postEvent(1, query, context);
	}

	/**
	 * Shows the page of the event: inside the running page activity (module 0), or by starting
	 * GaeaAndroid with the event waiting in GaeaAndroid.openPage.
	 */
	public static void enterApp(final OpenPageEvent event, final Context context) {
		if (event == null) {
			return;
		}
		if (event.appId_ != null && event.appId_.length() > 0) {
			Global.getGlobal().currentApp_ = event.appId_;
		}
		if (GaeaMain.context_ instanceof GaeaAndroid) {
			EventManager.getInstance().postEvent(0, event, GaeaMain.context_);
			return;
		}
		Context ctx = context != null ? context : GaeaMain.getContext();
		GaeaAndroid.openPage = event;
		Intent intent = new Intent(ctx, GaeaAndroid.class);
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	/**
	 * Opens the page "page/<pagename>.xhtml" of the app (the push's deep link) with the push
	 * parameter under "drectpushparam"; without a page name, or when the page is missing, the
	 * app's home page.
	 */
	public static void openPushAppPage(String appid, Context context, String pagename,
			String param) {
		if (appid == null || appid.length() == 0) {
			return;
		}
		if (pagename == null || pagename.length() == 0) {
			openApp(appid, context);
			return;
		}
		String path = getFilePath(appid, "page/" + pagename + ".xhtml", "");
		if (path == null) {
			openApp(appid, context);
			return;
		}
		Global.getGlobal().currentApp_ = appid;
		StringBuffer xhtml = new StringBuffer();
		FileUtils.readTxtFile(path, xhtml);
		OpenPageEvent event = new OpenPageEvent();
		event.isNewWindow_ = true;
		event.appId_ = appid;
		event.xhtml_ = xhtml.toString();
		event.pageLocation_ = getpageLocation(path);
		event.target_ = 1;
		if (param != null && param.length() > 0) {
			event.pageParameters_.put("drectpushparam", param);
		}
		enterApp(event, context);
	}

	/**
	 * Puts the query parameters of a deep-link uri ("...?appid=a&pagename=p&drectpushparam=x")
	 * into map, URL-decoded.
	 */
	public static void getPushParameters(String uri, HashMap<String, String> map) {
		if (uri == null || map == null) {
			return;
		}
		int q = uri.indexOf('?');
		if (q < 0) {
			return;
		}
		String[] pairs = uri.substring(q + 1).split("&");
		for (String pair : pairs) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String key = pair.substring(0, eq);
			String value = pair.substring(eq + 1);
			try {
				value = URLDecoder.decode(value, "UTF-8");
			} catch (Exception e) {
				// keep it as it is
			}
			map.put(key, value);
		}
	}

	/**
	 * Moves the query "?a=1&b=2" of url into map and returns url without it.
	 */
	public static String getPageParameter(String url, HashMap<String, String> map) {
		if (url == null) {
			return "";
		}
		int q = url.indexOf('?');
		if (q < 0) {
			return url;
		}
		String query = url.substring(q + 1);
		String[] pairs = query.split("&");
		for (String pair : pairs) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			if (map != null) {
				if (eq < 0) {
					map.put(pair, "");
				} else {
					map.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return url.substring(0, q);
	}

	/**
	 * Loads the default font size of the app (new apps use the dp size, others the system's).
	 */
	public static void changeDefaultFontSize(String appid, Context context) {
		boolean isNewApp = false;
		if (appid != null && appid.length() > 0) {
			AppDataInfo info = getAppDataInfo(getAppIdFilePath(appid, "config.xml"), context);
			if (info != null) {
				isNewApp = info.isNewApp;
			}
		}
		Global.getGlobal().loadFont(context != null ? context : GaeaMain.getContext(), isNewApp,
				appid);
	}

	/**
	 * Adds a home-screen shortcut that starts the client (WelcomActivity) with the extra appid.
	 * The app's icon file is used when it loads, else the client's icon.
	 */
	public static void addShortcut(Context context, String icon, String appid, String name) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		shortcut.putExtra("duplicate", false);
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.setClass(context, WelcomActivity.class);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		if (appid != null && appid.length() > 0) {
			launch.putExtra("appid", appid);
		}
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		Bitmap bmp = null;
		if (icon != null && icon.length() > 0) {
			bmp = FileUtils.getBitmap(icon, context);
		}
		if (bmp != null) {
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bmp);
		} else {
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(context,
							context.getApplicationInfo().icon));
		}
		context.sendBroadcast(shortcut);
	}

	/**
	 * The versionName of the client's package; "" when unknown.
	 */
	public static String getSoftwareVersion(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return pi.versionName == null ? "" : pi.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The versionName of an installed package; "" when it is not installed.
	 */
	public static String getAppVersionByPackageName(Context context, String packageName) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
			return pi.versionName == null ? "" : pi.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The page the user sees in the active window, alert pages skipped; null when there is no
	 * window.
	 */
	public static HtmlPage getPageButAlertPage() {
		WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
		if (wmm == null) {
			return null;
		}
		Window win = wmm.getActiveWindow();
		if (win == null) {
			return null;
		}
		ArrayList<HtmlPage> pages = win.getHtmlPages();
		int index = win.getActivePageIndex();
		if (pages == null || pages.size() == 0) {
			return null;
		}
		if (index < 0 || index >= pages.size()) {
			index = pages.size() - 1;
		}
		for (int i = index; i >= 0; i--) {
			HtmlPage page = pages.get(i);
			if (page != null && !page.isAlertPage_) {
				return page;
			}
		}
		return null;
	}

	/**
	 * The first open page of the given special type (AdditionalViewInfo.PAGETYPE, e.g. 0 = push
	 * list) in any window, with its app and index; null when none is open.
	 */
	public static AdditionalViewInfo.PageInfo getSpecialPageInfo(int pageType) {
		WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
		if (wmm == null || wmm.getWindows() == null) {
			return null;
		}
		ArrayList<Window> windows = wmm.getWindows();
		for (int w = 0; w < windows.size(); w++) {
			Window win = windows.get(w);
			ArrayList<HtmlPage> pages = win.getHtmlPages();
			if (pages == null) {
				continue;
			}
			for (int i = 0; i < pages.size(); i++) {
				HtmlPage page = pages.get(i);
				if (page != null && page.pageType_ == pageType) {
					AdditionalViewInfo.PageInfo info = new AdditionalViewInfo.PageInfo();
					info.appid_ = win.appId_;
					info.pageindex_ = i;
					info.page_ = page;
					return info;
				}
			}
		}
		return null;
	}

	/**
	 * True for a page that takes the whole window and so runs the onstart/onstop cycle of the
	 * page beneath (not a popup, not an alert).
	 */
	public static boolean isExecOnStartOrStop(HtmlPage page) {
		return page != null && !page.isPopPage_ && !page.isAlertPage_;
	}

	// ------------------------------------------------------------------ protocol

	/**
	 * The response kind of a Content-Type: 1 page (html/xhtml/uixml), 2 png, 3 jpeg, 4 gif,
	 * 5 application/octet-stream, 6 text/xml, 7 json, 8 fault, -1 unknown.
	 */
	public static int getContentType(String contentType) {
		if (contentType == null) {
			return -1;
		}
		String ct = contentType.toLowerCase();
		int semi = ct.indexOf(';');
		if (semi >= 0) {
			ct = ct.substring(0, semi);
		}
		ct = ct.trim();
		if (ct.contains("fault")) {
			return 8;
		}
		if (ct.contains("html") || ct.contains("uixml")) {
			return 1;
		}
		if (ct.equals("image/png")) {
			return 2;
		}
		if (ct.equals("image/jpeg") || ct.equals("image/jpg") || ct.equals("image/pjpeg")) {
			return 3;
		}
		if (ct.equals("image/gif")) {
			return 4;
		}
		if (ct.equals("application/octet-stream")) {
			return 5;
		}
		if (ct.contains("xml")) {
			return 6;
		}
		if (ct.contains("json")) {
			return 7;
		}
		return -1;
	}

	/**
	 * Reads the QUERYLATESTCLIENT reply (<client><version/><force/><msg/><url/>... </client>) into
	 * rsp. Every field is an element named as the field, lower-cased (isnewserver, bcsurl,
	 * bcssslurl, pnsurl, pnssslurl, pnstcpurl, type, licenmsg, licenseserveraddress,
	 * clientdownloadurl). False when the reply is not XML or is a fault.
	 */
	public static boolean parseQueryLatestClientRsp(String interfaceVersion, String xml,
			QueryLatestClientRspEvent rsp) {
		if (xml == null || xml.length() == 0 || rsp == null) {
			return false;
		}
		DomElement root = DomParser.parseXmlText(xml);
		if (root == null) {
			return false;
		}
		String name = root.getName();
		if ("fault".equalsIgnoreCase(name) || "html".equalsIgnoreCase(name)) {
			return false;
		}
		rsp.version = childText(root, "version");
		rsp.force = parseToInt(childText(root, "force"), 0);
		rsp.msg = childText(root, "msg");
		rsp.url = childText(root, "url");
		rsp.isNewServer = "true".equalsIgnoreCase(childText(root, "isnewserver"));
		rsp.bcsUrl = childText(root, "bcsurl");
		rsp.bcsSslUrl = childText(root, "bcssslurl");
		rsp.pnsUrl = childText(root, "pnsurl");
		rsp.pnsSslUrl = childText(root, "pnssslurl");
		rsp.pnstcpurl = childText(root, "pnstcpurl");
		rsp.type = childText(root, "type");
		rsp.licenMsg = childText(root, "licenmsg");
		rsp.licenseserveraddress = childText(root, "licenseserveraddress");
		rsp.clientdownloadurl = childText(root, "clientdownloadurl");
		if (interfaceVersion != null && interfaceVersion.length() > 0) {
			Global.interFaceVersion = interfaceVersion;
		}
		root.release();
		return true;
	}

	/**
	 * True when body is a fault reply: a <fault> root (children faultcode or code, faultstring or
	 * msg, faultactor, detail go to the buffers) or an <html> page (its text is the message).
	 */
	public static boolean isHtmlFault(String body, StringBuffer code, StringBuffer msg,
			StringBuffer faultactor, StringBuffer detail) {
		if (body == null || body.trim().length() == 0) {
			return false;
		}
		DomElement root = DomParser.parseXmlText(body.trim());
		if (root == null) {
			return false;
		}
		String name = root.getName();
		boolean fault = false;
		if ("fault".equalsIgnoreCase(name)) {
			fault = true;
			String c = childText(root, "faultcode");
			if (c.length() == 0) {
				c = childText(root, "code");
			}
			String m = childText(root, "faultstring");
			if (m.length() == 0) {
				m = childText(root, "msg");
			}
			if (code != null && c.length() > 0) {
				code.setLength(0);
				code.append(c);
			}
			if (msg != null) {
				msg.append(m);
			}
			if (faultactor != null) {
				faultactor.append(childText(root, "faultactor"));
			}
			if (detail != null) {
				detail.append(childText(root, "detail"));
			}
		} else if ("html".equalsIgnoreCase(name)) {
			fault = true;
			if (msg != null) {
				String t = root.getText();
				msg.append(t == null ? "" : t.trim());
			}
		}
		root.release();
		return fault;
	}

	/**
	 * Shows a server fault as an error alert (the code is added to the message when there is
	 * one).
	 */
	public static void showHtmlFault(String msg, String code, String appid, Context context) {
		StringBuffer text = new StringBuffer(msg == null ? "" : msg);
		if (code != null && code.length() > 0 && !code.equals("-1")) {
			text.append(" (").append(code).append(")");
		}
		showFaultAlert(UIbase.AlertType.ALERT_ERROR, ResMng.getResString("exmobi_error"),
				text.toString(), "", context);
	}

	/**
	 * The alert for a failed request: 403 (no network) offers the network settings, any other
	 * status says the server did not answer.
	 */
	public static void showFaultAlert(int status, Context context, String appid) {
		String title = ResMng.getResString("exmobi_res_msg_tip");
		if (status == 403) {
			showFaultAlert(UIbase.AlertType.ALERT_INFO, title,
					ResMng.getResString("exmobi_res_msg_connectfail"), "script:gosetting",
					context);
		} else {
			showFaultAlert(UIbase.AlertType.ALERT_INFO, title,
					ResMng.getResString("exmobi_res_msg_responsefail"), "", context);
		}
	}

	private static void showFaultAlert(final UIbase.AlertType type, final String title,
			final String msg, final String nextAction, final Context context) {
		runOnUi(new Runnable() {
			public void run() {
				WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
				if (wmm != null) {
					wmm.showAlert(type, title, msg, nextAction, null, "",
							context != null ? context : GaeaMain.getContext(), true);
				}
			}
		});
	}

	/**
	 * Adds the common request headers (as every gateway request sends them) to headers: user
	 * name, phone, enterprise code and pin when withUser, Accept-Encoding gzip when gzip, then the
	 * device and client headers, the client id and the cookie.
	 */
	public static void setHttpCommonHeader(LinkeHashMap headers, boolean withUser, boolean gzip) {
		if (headers == null) {
			return;
		}
		Global g = Global.getGlobal();
		OaSetInfo oa = Global.getOaSetInfo();
		headers.put("User-Agent", "GAEA-Client");
		headers.put("Connection", "close");
		if (gzip) {
			headers.put("Accept-Encoding", "gzip");
		}
		if (withUser && oa != null) {
			if (oa.userName_ != null && oa.userName_.length() > 0) {
				headers.put("$name", base64Encode(oa.userName_));
				headers.put("encname", base64Encode(oa.userName_));
			} else {
				headers.put("name", "");
			}
			headers.put("msisdn", oa.userPhoneNum_ == null ? "" : oa.userPhoneNum_);
			if (oa.ec_ != null && oa.ec_.length() > 0) {
				headers.put("$ec", base64Encode(oa.ec_));
				headers.put("encec", base64Encode(oa.ec_));
			} else {
				headers.put("ec", "");
			}
			if (oa.pin_ != null && oa.pin_.length() > 0) {
				headers.put("pin", oa.pin_);
			}
		}
		headers.put("imsi", g.imsi_ == null ? "" : g.imsi_);
		String esn = g.imei_;
		if (esn == null || esn.length() == 0) {
			esn = "s00000000000004";
		}
		headers.put("esn", esn);
		headers.put("os", g.os_ == null ? "android" : g.os_);
		headers.put("platformid", g.phoneModel_ == null ? "" : g.phoneModel_.toLowerCase());
		headers.put("clientversion", g.getSoftwareVersion(GaeaMain.getContext()));
		headers.put("osversion", g.getSdkVersion());
		headers.put("dpi", g.getDeviceDPI());
		headers.put("devicetype", g.getDeviceType());
		headers.put("screenwidth", String.valueOf(g.getScreenWidth()));
		headers.put("screenheight", String.valueOf(g.getRealScreenHeight()));
		headers.put("clientid", getClientID());
		if (g.cookie_ != null && g.cookie_.length() > 0) {
			headers.put("Cookie", g.cookie_);
		}
	}

	/**
	 * The id of this client installation: the md5 of the device id, subscriber id and package
	 * name, upper-case.
	 */
	public static String getClientID() {
		Global g = Global.getGlobal();
		Context ctx = GaeaMain.getContext();
		String imei = g.imei_;
		String imsi = g.imsi_;
		if ((imei == null || imei.length() == 0) && ctx != null) {
			try {
				imei = g.loadESN(ctx);
			} catch (Exception e) {
				imei = "";
			}
		}
		if ((imsi == null || imsi.length() == 0) && ctx != null) {
			try {
				imsi = g.loadIMSI(ctx);
			} catch (Exception e) {
				imsi = "";
			}
		}
		String pkg = ctx != null ? ctx.getPackageName() : AppConstant.packageName;
		String seed = (imei == null ? "" : imei) + (imsi == null ? "" : imsi) + pkg;
		return md5(seed).toUpperCase();
	}

	/**
	 * True when a network connection is up.
	 */
	public static boolean checkNetWorkInfoIsConnect(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}

	/**
	 * Compares dotted versions part by part as numbers ("1.10" > "1.9"); > 0 when a is newer,
	 * < 0 when b is newer, 0 when equal. An empty or missing version counts as oldest, so
	 * compareVersion(v, "") >= 0.
	 */
	public static int compareVersion(String a, String b) {
		if (a == null) {
			a = "";
		}
		if (b == null) {
			b = "";
		}
		a = a.trim();
		b = b.trim();
		if (a.length() == 0 || b.length() == 0) {
			return a.length() - b.length() > 0 ? 1 : (a.length() == b.length() ? 0 : -1);
		}
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		int n = Math.max(pa.length, pb.length);
		for (int i = 0; i < n; i++) {
			String sa = i < pa.length ? pa[i].trim() : "0";
			String sb = i < pb.length ? pb[i].trim() : "0";
			long la = parseToLong(sa, -1);
			long lb = parseToLong(sb, -1);
			int c;
			if (la >= 0 && lb >= 0) {
				c = la > lb ? 1 : (la < lb ? -1 : 0);
			} else {
				c = sa.compareTo(sb);
			}
			if (c != 0) {
				return c > 0 ? 1 : -1;
			}
		}
		return 0;
	}

	/** Host and port of a server URL. */
	public static class URLInfo {
		public String ip = "";
		public int port = 80;
	}

	/**
	 * The host and port of "http(s)://host[:port]/..." (port 80 or 443 when absent); a bare
	 * "host:port" is read too.
	 */
	public static URLInfo parseUrl(String url) {
		URLInfo info = new URLInfo();
		if (url == null) {
			return info;
		}
		String u = url.trim();
		int defPort = 80;
		int scheme = u.indexOf("://");
		if (scheme >= 0) {
			if (u.substring(0, scheme).equalsIgnoreCase("https")) {
				defPort = 443;
			}
			u = u.substring(scheme + 3);
		}
		int slash = u.indexOf('/');
		if (slash >= 0) {
			u = u.substring(0, slash);
		}
		int colon = u.lastIndexOf(':');
		if (colon >= 0) {
			info.ip = u.substring(0, colon);
			info.port = parseToInt(u.substring(colon + 1), defPort);
		} else {
			info.ip = u;
			info.port = defPort;
		}
		return info;
	}

	/**
	 * The push types the client offers to scripts: one entry per type in the setting's
	 * <pushtype> ("tcp;udp" style lists give several).
	 */
	public static ArrayList<JSPushTypeInfoValue> getClientPushType() {
		ArrayList<JSPushTypeInfoValue> list = new ArrayList<JSPushTypeInfoValue>();
		OaSetInfo oa = Global.getOaSetInfo();
		if (oa == null || oa.pnspushType_ == null) {
			return list;
		}
		String[] types = oa.pnspushType_.split("[;,|]");
		for (String t : types) {
			t = t.trim();
			if (t.length() == 0) {
				continue;
			}
			JSPushTypeInfoValue v = new JSPushTypeInfoValue();
			v.type = t;
			v.parameter = oa.pnsUrlParam_ == null ? "" : oa.pnsUrlParam_;
			list.add(v);
		}
		return list;
	}

	// ------------------------------------------------------------------ alerts and dialogs

	/**
	 * Shows an alert through the page module (module 0): in the active window, or as a dialog.
	 * alertId is kept on the event.
	 */
	public static void showAlert(final UIbase.AlertType type, final String title,
			final String msg, final String nextAction, final JsCallBack callBack,
			final int alertId, final Context context) {
		runOnUi(new Runnable() {
			public void run() {
				com.welmerex.gaea.client.core.event.AlertShowEvent event =
						new com.welmerex.gaea.client.core.event.AlertShowEvent(type, title, msg,
								nextAction, "", callBack);
				event.alertId_ = alertId;
				EventManager.getInstance().postEvent(0, event,
						context != null ? context : GaeaMain.getContext());
			}
		});
	}

	/**
	 * Shows a system alert: a dialog over whatever is on screen, not inside the app's window.
	 */
	public static void showSysAlertInfo(final UIbase.AlertType type, final String msg,
			final String title, final String nextAction, final Context context) {
		runOnUi(new Runnable() {
			public void run() {
				com.welmerex.gaea.client.core.event.AlertShowEvent event =
						new com.welmerex.gaea.client.core.event.AlertShowEvent(type, title, msg,
								nextAction, "", null);
				event.isSysAlert = true;
				EventManager.getInstance().postEvent(0, event,
						context != null ? context : GaeaMain.getContext());
			}
		});
	}

	public static void showSysToast(final String msg, final Context context) {
		runOnUi(new Runnable() {
			public void run() {
				Context ctx = context != null ? context : GaeaMain.getContext();
				if (ctx != null && msg != null) {
					Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public static void hideSoftInputPanel() {
		GaeaMain.hideSoftInputPanel();
	}

	/**
	 * A new id for an ajax request's progress dialog.
	 */
	public static synchronized int getDlgId() {
		dlgId_++;
		return dlgId_;
	}

	/**
	 * A new id for a page view; also used as the request code of the activities a view starts,
	 * so ids start above the fixed codes (1905-1921) and stay below 0xFFFF.
	 */
	public static synchronized int getViewId() {
		viewId_++;
		if (viewId_ >= 0xFFFF) {
			viewId_ = 2001;
		}
		return viewId_;
	}

	// ------------------------------------------------------------------ exit, settings, screens

	/**
	 * Closes the app in the active window.
	 */
	public static void doExitApp(Context context) {
		WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
		if (wmm == null || wmm.activeWindowIndex_ < 0) {
			return;
		}
		com.welmerex.gaea.client.core.event.CloseApplicationEvent close =
				new com.welmerex.gaea.client.core.event.CloseApplicationEvent();
		close.closeAppIndex_ = wmm.activeWindowIndex_;
		close.isNeedSendCloseMsg_ = true;
		EventManager.getInstance().postEvent(0, close,
				context != null ? context : GaeaMain.getContext());
	}

	/**
	 * Exits the client at once (the script "script:exit_").
	 */
	public static void doExitNoAsk(Object callBack, Context context) {
		ExecuteScriptEvent event = new ExecuteScriptEvent();
		event.script_ = "script:exit_";
		EventManager.getInstance().postEvent(2, event,
				context != null ? context : GaeaMain.getContext());
	}

	/**
	 * Asks with the message content whether to exit the client, and exits on OK.
	 */
	public static void exitExmobi(String content, Context context) {
		showAlert(UIbase.AlertType.ALERT_ASK, ResMng.getResString("exmobi_res_msg_tip"),
				content, "script:exit_", null, 0, context);
	}

	/**
	 * Tells that the client cannot run without an SD card, then ends the process.
	 */
	public static void exitForNoSDcard(final Context context) {
		runOnUi(new Runnable() {
			public void run() {
				new android.app.AlertDialog.Builder(context)
						.setTitle(getResourcesIdentifier(context, "R.string.exmobi_res_msg_tip"))
						.setMessage(getResourcesIdentifier(context, "R.string.exmobi_exit_withoutsd"))
						.setPositiveButton(getResourcesIdentifier(context, "R.string.exmobi_ok"),
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(android.content.DialogInterface dialog,
											int which) {
										if (context instanceof Activity) {
											((Activity) context).finish();
										}
										android.os.Process.killProcess(android.os.Process.myPid());
										System.exit(0);
									}
								}).show();
			}
		});
	}

	/**
	 * Tells the server the client leaves (the demo centre's exit notice).
	 */
	public static void SendShowCenterExitClient() {
		EventManager.getInstance().postEvent(3, new SendExitClientMsgEvent(),
				GaeaMain.getContext());
	}

	/**
	 * Stops (isStop) or starts the push service (BackgroundService, process ":push"); it is
	 * started only when push is on in the settings and it does not run yet.
	 */
	public static void IsPushServerStartting(Context context, boolean isStop) {
		boolean running = false;
		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> sv = am.getRunningServices(100);
			String pushProcess = context.getApplicationInfo().packageName + ":push";
			for (int i = 0; sv != null && i < sv.size(); i++) {
				ActivityManager.RunningServiceInfo rs = sv.get(i);
				if (rs.service.getClassName().equals(BackgroundService.class.getName())
						|| pushProcess.equals(rs.process)) {
					running = true;
					if (isStop) {
						Intent intent = new Intent("android.intent.action.RUN");
						intent.setClass(context, BackgroundService.class);
						intent.setAction("osboot");
						context.stopService(intent);
						if (rs.pid != android.os.Process.myPid()) {
							android.os.Process.killProcess(rs.pid);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e(tag + " IsPushServerStartting(): " + e.getMessage());
		}
		if (!isStop && !running && Global.getOaSetInfo() != null
				&& Global.getOaSetInfo().isUsePush) {
			Intent i = new Intent("android.intent.action.RUN");
			i.setClass(context, BackgroundService.class);
			i.setAction("osboot");
			context.startService(i);
		}
	}

	/**
	 * The server or proxy settings are about to change: the session with the old server (its
	 * cookie, its server info and push cookie) is dropped, so the next request starts a new one
	 * (QUERYLATESTCLIENT first). With restartPush the push service is restarted for the new
	 * server.
	 */
	public static void processSaveUserInfo(OaSetInfo oaSet, boolean restartPush) {
		Global g = Global.getGlobal();
		g.setCookie("");
		g.setGetServerInfo(false);
		try {
			if (Services.docMng != null) {
				Services.docMng.deletePushCookie();
			}
		} catch (Exception e) {
			Log.e(tag + " processSaveUserInfo(): " + e.getMessage());
		}
		Context ctx = GaeaMain.getContext();
		if (restartPush && ctx != null && oaSet != null && oaSet.isUsePush) {
			IsPushServerStartting(ctx, true);
			IsPushServerStartting(ctx, false);
		}
	}

	/**
	 * Settings saved from a script: when the server changed (isChange), as processSaveUserInfo.
	 */
	public static void processSaveSetting(OaSetInfo oaSet, boolean isChange) {
		if (isChange) {
			processSaveUserInfo(oaSet, true);
		}
	}

	/**
	 * Opens the system's APN settings.
	 */
	public static void startApnSetting() {
		Context ctx = GaeaMain.getContext();
		if (ctx == null) {
			return;
		}
		Intent intent = new Intent(Settings.ACTION_APN_SETTINGS);
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	/**
	 * Opens the download manager; showDownloading opens it on the running downloads.
	 */
	public static void gotoDownloadManager(Context context, boolean showDownloading) {
		Intent intent = new Intent(context, DownLoadManagerActivity.class);
		intent.putExtra("showdowning", showDownloading ? "true" : "false");
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void gotoPushManager(Context context) {
		Intent intent = new Intent(context, PushListActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Installs the downloaded client package (an .apk file).
	 */
	public static void processAppUpdateFile(String path) {
		Context ctx = GaeaMain.getContext();
		if (ctx == null || path == null) {
			return;
		}
		File f = new File(path);
		if (!f.exists()) {
			Log.e(tag + " processAppUpdateFile(): no file " + path);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	/**
	 * Opens a file with the application that handles its MIME type.
	 */
	public static void openFile(String path, Context context) {
		if (path == null) {
			return;
		}
		String p = path;
		if (p.startsWith("open:")) {
			p = p.substring(5);
		}
		File f = new File(p);
		if (!f.exists()) {
			showAlert(UIbase.AlertType.ALERT_ERROR, ResMng.getResString("exmobi_error"),
					ResMng.getResString("exmobi_res_msg_linkfilenotexist"), "", null, 0, context);
			return;
		}
		Context ctx = context != null ? context : GaeaMain.getContext();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(f), getMIMEType(f));
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			ctx.startActivity(intent);
		} catch (Exception e) {
			Log.e(tag + " openFile(): " + e.getMessage());
			showSysToast(ResMng.getResString("exmobi_res_msg_openfile"), ctx);
		}
	}

	/**
	 * Starts ContinueCameraActivity to take up to nums photos into rootPath; the result comes
	 * back to the view (request code = its view id) as the folder "dir".
	 */
	public static void toStartCamera(Context context, int pwidth, PhotoUpLoadView view,
			String rootPath, int nums, int selectNums, boolean isfront, boolean savealbum) {
		Intent intent = new Intent(context, ContinueCameraActivity.class);
		intent.putExtra("pwidth", pwidth);
		intent.putExtra("rootpath", rootPath);
		intent.putExtra("nums", nums);
		intent.putExtra("selectnums", selectNums);
		intent.putExtra("isfront", isfront);
		intent.putExtra("savealbum", savealbum);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, view != null ? view.viewId : 0);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** The photo frame that opened the album and its folder, until the picked picture comes back. */
	private static PhotoUpLoadView albumView_;
	private static String albumPath_;

	/**
	 * Opens the system gallery to pick a picture (request code 1912); the picked picture comes
	 * back through GaeaProcessor, scaled to pwidth when pwidth > 0, to putAlbumPhoto.
	 */
	public static void toOpenAlbum(Context context, int pwidth, int nums, PhotoUpLoadView view,
			String rootPath, com.welmerex.gaea.client.html.view.View anchor, int selectNums) {
		JSUtil.pwidth = pwidth;
		albumView_ = view;
		albumPath_ = rootPath;
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 1912);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * The picture picked in the album: the photo frame that opened it gets a copy in its folder,
	 * named with "_ALBUM" as the frame's listing takes ("a.png" gives "a_ALBUM.png"), and lists it.
	 */
	public static void putAlbumPhoto(String path) {
		PhotoUpLoadView view = albumView_;
		albumView_ = null;
		if (view != null && path != null && path.length() > 0) {
			String name = getFileShortName(path).replaceFirst("(\\.[^.]*)?$", "_ALBUM$1");
			FileUtils.copyFile(path, albumPath_ + name);
			view.setPhotos(false, albumPath_);
			view.onBack();
		}
	}

	// ------------------------------------------------------------------ screen and drawing

	/**
	 * dp to pixels with the screen density.
	 */
	public static int changeDipToPx(int dip) {
		float density = Global.getGlobal().density;
		if (density <= 0) {
			density = 1;
		}
		return (int) (dip * density + 0.5f);
	}

	public static int changePxToDip(int px) {
		float density = Global.getGlobal().density;
		if (density <= 0) {
			density = 1;
		}
		return (int) (px / density + 0.5f);
	}

	public static int getScreenWidth() {
		return Global.getGlobal().getScreenWidth();
	}

	public static int getScreenHeight() {
		return Global.getGlobal().getScreenHeight();
	}

	/**
	 * n units of the 240-pixel-wide reference screen in this screen's pixels.
	 */
	public static int getScreenWidthNum(int n) {
		double f = Global.getGlobal().screenWidthNumber_;
		if (f <= 0) {
			f = 1;
		}
		return (int) (n * f + 0.5);
	}

	/**
	 * n units of the 320-pixel-high reference screen in this screen's pixels.
	 */
	public static int getScreenHeightNum(int n) {
		double f = Global.getGlobal().screenHeightNumber_;
		if (f <= 0) {
			f = 1;
		}
		return (int) (n * f + 0.5);
	}

	/**
	 * The height that keeps the proportions of a width x height picture at the new width.
	 */
	public static int getProportionalHegiht(int width, int height, int newWidth) {
		if (width <= 0) {
			return height;
		}
		return (int) ((long) height * newWidth / width);
	}

	/**
	 * The width that keeps the proportions of a width x height picture at the new height.
	 */
	public static int getProportionalWidth(int width, int height, int newHeight) {
		if (height <= 0) {
			return width;
		}
		return (int) ((long) width * newHeight / height);
	}

	/**
	 * A width x height rectangle centred in rc.
	 */
	public static Rect_ getCenterImageRect(Rect_ rc, int width, int height) {
		return Rect_.getCenterRc(rc, width, height);
	}

	/**
	 * The inset, in pixels, that keeps content inside a border of the given width.
	 */
	public static int zoomBorderSize(int borderSize) {
		return borderSize > 0 ? borderSize : 0;
	}

	public static int getBorderZoomSize(int borderSize) {
		return zoomBorderSize(borderSize);
	}

	/**
	 * The line height of the font, in pixels.
	 */
	public static int getFontHeight(Font font) {
		if (font == null) {
			return Font.getFontSize(Font.FONTSIZE_NORMAL);
		}
		return Font.getFontSize(font.size_);
	}

	/**
	 * The font size of em times the normal size: for a new app (dp units) the size whose line
	 * fits 20dp * em, else the system's default text size * em.
	 */
	public static int getFontSizeByEm(double em, boolean isNewApp) {
		if (isNewApp) {
			return ResMng.createInstance().getFontSize(
					(int) (Font.FONTSIZE_NORMAL_DP * em + 0.5));
		}
		int base = Global.getGlobal().fontSize_;
		if (base <= 0) {
			base = Font.FONTSIZE_NORMAL;
		}
		return (int) (base * em + 0.5);
	}

	public static int getFontSizeByEm(int em, boolean isNewApp) {
		return getFontSizeByEm((double) em, isNewApp);
	}

	/**
	 * The number in "1.2em" (defValue when it does not parse).
	 */
	public static double getEmSize(String value, double defValue) {
		if (value == null) {
			return defValue;
		}
		String v = value.trim().toLowerCase();
		if (v.endsWith("em")) {
			v = v.substring(0, v.length() - 2).trim();
		}
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	/**
	 * The size of an em value ("0.9em") for the given normal font size.
	 */
	public static int getFontEmSize(String value, int normalSize) {
		return (int) (getEmSize(value, 1.0) * normalSize + 0.5);
	}

	/**
	 * Draws the system image id stretched over rc.
	 */
	public static void drawImgFile(Graphic g, ImageManager.ImageMan id, Rect_ rc, Context context) {
		if (g == null || id == null || rc == null) {
			return;
		}
		ImageManager im = GaeaMain.imagemanager_ != null ? GaeaMain.imagemanager_
				: ImageManager.getInstance();
		if (im == null) {
			return;
		}
		Drawable d = im.getSystemImage(id, HtmlPage.getHtmlPageUID());
		if (d != null) {
			g.drawImageInfo(d, null, rc, (com.welmerex.gaea.client.html.view.View) null);
		}
	}

	/**
	 * Sets up info for the image url of a view: no url means the system image sysId (or none
	 * without one), "none" means no image, anything else is the view's resolved url.
	 */
	public static void checkImage(String url, ImageManager.ImageInfo info,
			com.welmerex.gaea.client.html.view.View view, ImageManager.ImageMan sysId) {
		if (info == null) {
			return;
		}
		info.imageDrawable = null;
		if (url == null || url.trim().length() == 0) {
			info.imageURL = "";
			if (sysId != null) {
				info.isSystem = true;
				info.isNone = false;
				info.systemID = sysId;
			} else {
				info.isSystem = false;
				info.isNone = true;
			}
			return;
		}
		String u = url.trim();
		info.isSystem = false;
		info.systemID = sysId;
		if (u.equalsIgnoreCase("none")) {
			info.isNone = true;
			info.imageURL = "";
			return;
		}
		info.isNone = false;
		if (view != null) {
			String resolved = view.getUrlPath(u);
			if (resolved != null && resolved.length() > 0) {
				u = resolved;
			}
		} else {
			u = getSysFilePath(u);
		}
		info.imageURL = u;
		info.exist = isUrl(u) || new File(u).exists();
	}

	/**
	 * checkImage on info (a new one when null), then loads its drawable: the system image, or the
	 * custom url unless it is none. Returns info.
	 */
	public static ImageManager.ImageInfo loadImage(String url, ImageManager.ImageInfo info,
			com.welmerex.gaea.client.html.view.View view, ImageManager.ImageMan sysId) {
		if (info == null) {
			info = new ImageManager.ImageInfo();
		}
		checkImage(url, info, view, sysId);
		ImageManager imageManager = GaeaMain.imagemanager_;
		if (info.isSystem) {
			info.imageDrawable = imageManager.getSystemImage(info.systemID, HtmlPage.getHtmlPageUID());
		} else if (!info.isNone) {
			info.imageDrawable = imageManager.getCustomImage(info.imageURL, HtmlPage.getHtmlPageUID());
		}
		return info;
	}

	/**
	 * The height of the rows of a popup list (count rows).
	 */
	public static int getPopPageDefaultHeight(int count) {
		return count * changeDipToPx(48);
	}

	public static int getPopPageDefaultTitleHeight() {
		return changeDipToPx(48);
	}

	/**
	 * Sets rc to a popup centred in the window, four fifths of its width, tall enough for count
	 * rows (at most showNumber when > 0, and at most three quarters of the window), plus the row
	 * of the &lt;poppagetitlebar&gt; that every caller's popup page carries, whatever hasTitle says.
	 */
	public static void getPopPageRect(Rect_ rc, int count, int showNumber, boolean hasTitle,
			ArrayList<Option> options) {
		if (rc == null) {
			return;
		}
		int w = GaeaMain.wndWidth_ > 0 ? GaeaMain.wndWidth_ : getScreenWidth();
		int h = GaeaMain.wndHeight_ > 0 ? GaeaMain.wndHeight_ : getScreenHeight();
		int rows = count;
		if (showNumber > 0 && rows > showNumber) {
			rows = showNumber;
		}
		int height;
		if (options != null && options.size() > 0) {
			getOptionsRect(w * 4 / 5, options, false, false);
			height = 0;
			for (int i = 0; i < options.size() && i < rows; i++) {
				height += options.get(i).rect.height_;
			}
		} else {
			height = getPopPageDefaultHeight(rows);
		}
		height += getPopPageDefaultTitleHeight();
		int maxH = h * 3 / 4;
		if (height > maxH) {
			height = maxH;
		}
		rc.width_ = w * 4 / 5;
		rc.height_ = height;
		rc.x_ = (w - rc.width_) / 2;
		rc.y_ = (h - rc.height_) / 2;
	}

	/**
	 * Lays the options out one under the other, each a full-width row of the default height
	 * (a multiple-choice row leaves room for its check icon).
	 */
	public static void getOptionsRect(int width, ArrayList<Option> options, boolean isMultiple,
			boolean isPopPage) {
		if (options == null) {
			return;
		}
		int rowH = getPopPageDefaultHeight(1);
		int icon = changeDipToPx(32);
		int pad = changeDipToPx(8);
		int y = 0;
		for (int i = 0; i < options.size(); i++) {
			Option op = options.get(i);
			op.rect = new Rect_(0, y, width, rowH);
			op.totalRc_ = new Rect_(op.rect);
			if (isMultiple) {
				op.iconRc_ = new Rect_(width - pad - icon, y + (rowH - icon) / 2, icon, icon);
				op.textRc_ = new Rect_(pad, y, width - icon - 3 * pad, rowH);
			} else {
				op.iconRc_ = new Rect_();
				op.textRc_ = new Rect_(pad, y, width - 2 * pad, rowH);
			}
			y += rowH;
		}
	}

	/**
	 * A length of a style ("120", "120px", "60dp", "50%" of full) in pixels; -1 when absent or
	 * not a number. Plain numbers are dp in a new app or with unitType dp.
	 */
	private static int styleLength(String value, int full, boolean isDp) {
		if (value == null) {
			return -1;
		}
		String v = value.trim().toLowerCase();
		try {
			if (v.endsWith("%")) {
				double p = Double.parseDouble(v.substring(0, v.length() - 1).trim());
				return (int) (full * p / 100);
			}
			if (v.endsWith("px")) {
				return (int) Double.parseDouble(v.substring(0, v.length() - 2).trim());
			}
			if (v.endsWith("dp")) {
				return changeDipToPx((int) Double.parseDouble(v.substring(0, v.length() - 2)
						.trim()));
			}
			int n = (int) Double.parseDouble(v);
			return isDp ? changeDipToPx(n) : n;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static HashMap<String, String> parseStyle(String style) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (style == null) {
			return map;
		}
		ArrayList<String> items = splitStr(style, ';');
		for (String item : items) {
			int colon = item.indexOf(':');
			if (colon <= 0) {
				continue;
			}
			map.put(item.substring(0, colon).trim().toLowerCase(), item.substring(colon + 1)
					.trim());
		}
		return map;
	}

	/**
	 * Reads a popup page style ("width:80%;height:300;direction:bottom;left:10;opacity:0.5;
	 * type:dialog;position:relative") into attr.
	 */
	public static void getPopPageAttributeByStyle(String style, boolean isNewApp, int unitType,
			HtmlPage.PopPageAttribute attr) {
		if (attr == null) {
			return;
		}
		boolean isDp = isNewApp || unitType == AppDataInfo.UNIT.UNIT_DP;
		int w = GaeaMain.wndWidth_ > 0 ? GaeaMain.wndWidth_ : getScreenWidth();
		int h = GaeaMain.wndHeight_ > 0 ? GaeaMain.wndHeight_ : getScreenHeight();
		HashMap<String, String> map = parseStyle(style);
		if (map.containsKey("width")) {
			attr.width = styleLength(map.get("width"), w, isDp);
		}
		if (map.containsKey("height")) {
			attr.height = styleLength(map.get("height"), h, isDp);
		}
		if (map.containsKey("direction")) {
			attr.direction = map.get("direction").toLowerCase();
		}
		if (map.containsKey("left")) {
			attr.leftDis = styleLength(map.get("left"), w, isDp);
		}
		if (map.containsKey("right")) {
			attr.rightDis = styleLength(map.get("right"), w, isDp);
		}
		if (map.containsKey("top")) {
			attr.topDis = styleLength(map.get("top"), h, isDp);
		}
		if (map.containsKey("bottom")) {
			attr.bottomDis = styleLength(map.get("bottom"), h, isDp);
		}
		if (map.containsKey("x")) {
			attr.x = styleLength(map.get("x"), w, isDp);
		}
		if (map.containsKey("y")) {
			attr.y = styleLength(map.get("y"), h, isDp);
		}
		if (map.containsKey("opacity")) {
			try {
				attr.opacity = Double.parseDouble(map.get("opacity"));
			} catch (NumberFormatException e) {
				// keep the default
			}
		}
		String type = map.get("type");
		attr.isDialog = (type != null && type.equalsIgnoreCase("dialog"))
				|| "true".equalsIgnoreCase(map.get("isdialog"));
		String pos = map.get("position");
		attr.isUseFreeStyleLocation = pos != null && pos.equalsIgnoreCase("relative");
	}

	/**
	 * The width and height of a popup style ("width:80%;height:200px"), in pixels against the
	 * w x h window; -1 for the one that is absent.
	 */
	public static Size getWidthAndHeightByStyle(String style, int w, int h) {
		HashMap<String, String> map = parseStyle(style);
		Size size = new Size(-1, -1);
		if (map.containsKey("width")) {
			size.width_ = styleLength(map.get("width"), w, true);
		}
		if (map.containsKey("height")) {
			size.height_ = styleLength(map.get("height"), h, true);
		}
		return size;
	}

	/**
	 * The page-open animation code of a style value (as SettingActivity.OpenSwitchManner):
	 * slideleft 0, slideright 1, slidedown 2, slideup 3, fade 4, zoom 5; -1 otherwise.
	 */
	public static int getOpenAnimation(String value) {
		if (value == null) {
			return -1;
		}
		String v = value.trim().toLowerCase();
		if (v.equals("slideleft")) {
			return 0;
		} else if (v.equals("slideright")) {
			return 1;
		} else if (v.equals("slidedown") || v.equals("slidebottom")) {
			return 2;
		} else if (v.equals("slideup") || v.equals("slidetop")) {
			return 3;
		} else if (v.startsWith("fade")) {
			return 4;
		} else if (v.startsWith("zoom")) {
			return 5;
		}
		return -1;
	}

	/**
	 * The page-close animation code (as SettingActivity.CloseSwitchManner): slideright 0,
	 * slideleft 1, slideup 2, slidedown 3, fade 4, zoom 5; -1 otherwise: the open codes with
	 * left/right and down/up swapped.
	 */
	public static int getCloseAnimation(String value) {
		int code = getOpenAnimation(value);
		return code >= 0 && code <= 3 ? code ^ 1 : code;
	}

	/**
	 * The open animation at a position of the settings grid (the enum's order).
	 */
	public static SettingActivity.OpenSwitchManner getOpenPageSwitchType(int position) {
		SettingActivity.OpenSwitchManner[] all = SettingActivity.OpenSwitchManner.values();
		for (SettingActivity.OpenSwitchManner m : all) {
			if (m.nativeInt == position) {
				return m;
			}
		}
		return SettingActivity.OpenSwitchManner.slideleft;
	}

	public static SettingActivity.CloseSwitchManner getClosePageSwitchType(int position) {
		SettingActivity.CloseSwitchManner[] all = SettingActivity.CloseSwitchManner.values();
		for (SettingActivity.CloseSwitchManner m : all) {
			if (m.nativeInt == position) {
				return m;
			}
		}
		return SettingActivity.CloseSwitchManner.slideright;
	}

	/**
	 * The link of a control: href with its target ("_self", "_blank"...) in the app.
	 */
	public static AttributeLink getHrefByTarget(String target, String href, String appid) {
		return new AttributeLink(href, target, appid);
	}

	/**
	 * The link target code of "_self" 0, "_blank" 1, "_parent" 2, "_top" 3; any other value
	 * (empty too) is _blank.
	 */
	public static short getTargetTypebyString(String target) {
		if (target == null) {
			return AttributeLink.TARGET_BLANK;
		}
		String t = target.trim().toLowerCase();
		if (t.equals("_self")) {
			return AttributeLink.TARGET_SELF;
		} else if (t.equals("_parent")) {
			return AttributeLink.TARGET_PARENT;
		} else if (t.equals("_top")) {
			return AttributeLink.TARGET_TOP;
		}
		return AttributeLink.TARGET_BLANK;
	}

	/**
	 * The name of a link target code ("_blank" for an unknown one).
	 */
	public static String getTargetType(short target) {
		switch (target) {
		case AttributeLink.TARGET_SELF:
			return "_self";
		case AttributeLink.TARGET_PARENT:
			return "_parent";
		case AttributeLink.TARGET_TOP:
			return "_top";
		default:
			return "_blank";
		}
	}

	/**
	 * True for the target names getTargetTypebyString knows.
	 */
	public static boolean isValidTargetString(String target) {
		if (target == null) {
			return false;
		}
		String t = target.trim().toLowerCase();
		return t.equals("_self") || t.equals("_blank") || t.equals("_parent")
				|| t.equals("_top");
	}

	/**
	 * The Android input type for an input's "inputmode" (number, digits, tel, email, url,
	 * password, en...) and its soft keyboard type.
	 */
	public static int initAbleInputMode(String inputMode, String sipType) {
		String m = inputMode == null ? "" : inputMode.trim().toLowerCase();
		String s = sipType == null ? "" : sipType.trim().toLowerCase();
		String key = m.length() > 0 ? m : s;
		if (key.equals("number") || key.equals("digits") || key.equals("num")) {
			return InputType.TYPE_CLASS_NUMBER;
		} else if (key.equals("decimal") || key.equals("float")) {
			return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
		} else if (key.equals("tel") || key.equals("phone")) {
			return InputType.TYPE_CLASS_PHONE;
		} else if (key.equals("email") || key.equals("mail")) {
			return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
		} else if (key.equals("url")) {
			return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
		} else if (key.equals("password")) {
			return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		} else if (key.equals("date") || key.equals("time") || key.equals("datetime")) {
			return InputType.TYPE_CLASS_DATETIME;
		}
		return InputType.TYPE_CLASS_TEXT;
	}

	/**
	 * The markup of the element's children.
	 */
	public static String getInnerHtml(Element element) {
		if (element == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < element.getElementCount(); i++) {
			Element child = element.getElement(i);
			if (child != null) {
				sb.append(child.toXml());
			}
		}
		return sb.toString();
	}

	/**
	 * The number of line breaks in the script text (0 for null).
	 */
	public static int getLineNumFromJString(String js) {
		if (js == null) {
			return 0;
		}
		int n = 0;
		for (int i = 0; i < js.length(); i++) {
			if (js.charAt(i) == '\n') {
				n++;
			}
		}
		return n;
	}

	// ------------------------------------------------------------------ strings and numbers

	public static String base64Encode(String s) {
		if (s == null) {
			return null;
		}
		try {
			return base64Encode(s.getBytes("UTF-8"));
		} catch (Exception e) {
			return base64Encode(s.getBytes());
		}
	}

	/**
	 * Base64 without line breaks.
	 */
	public static String base64Encode(byte[] data) {
		if (data == null) {
			return null;
		}
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * The bytes of a base64 text; null when it is not base64.
	 */
	public static byte[] base64DecodeBytes(String s) {
		if (s == null) {
			return null;
		}
		try {
			return Base64.decode(s.trim(), Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			Log.e(tag + " base64DecodeBytes(): " + e.getMessage());
			return null;
		}
	}

	/**
	 * The UTF-8 text of a base64 text; "" when it is not base64.
	 */
	public static String base64Decode(String s) {
		byte[] data = base64DecodeBytes(s);
		if (data == null) {
			return "";
		}
		try {
			return new String(data, "UTF-8");
		} catch (Exception e) {
			return new String(data);
		}
	}

	/**
	 * The lower-case hex MD5 of the UTF-8 text ("" for null).
	 */
	public static String md5(String s) {
		if (s == null) {
			return "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] d = md.digest(s.getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < d.length; i++) {
				String h = Integer.toHexString(d[i] & 0xFF);
				if (h.length() == 1) {
					sb.append('0');
				}
				sb.append(h);
			}
			return sb.toString();
		} catch (Exception e) {
			Log.e(tag + " md5(): " + e.getMessage());
			return "";
		}
	}

	/**
	 * The text with & < > " ' escaped for XML ("" for null).
	 */
	public static String escapexml(String s) {
		if (s == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The reverse of escapexml, also for &#n; and &#xh; ("" for null).
	 */
	public static String unescapeXml(String s) {
		if (s == null) {
			return "";
		}
		if (s.indexOf('&') < 0) {
			return s;
		}
		StringBuffer sb = new StringBuffer(s.length());
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (c == '&') {
				int semi = s.indexOf(';', i);
				if (semi > i && semi - i <= 10) {
					String ent = s.substring(i + 1, semi);
					String rep = null;
					if (ent.equals("amp")) {
						rep = "&";
					} else if (ent.equals("lt")) {
						rep = "<";
					} else if (ent.equals("gt")) {
						rep = ">";
					} else if (ent.equals("quot")) {
						rep = "\"";
					} else if (ent.equals("apos")) {
						rep = "'";
					} else if (ent.equals("nbsp")) {
						rep = "\u00A0";
					} else if (ent.startsWith("#x") || ent.startsWith("#X")) {
						try {
							rep = new String(Character.toChars(Integer.parseInt(ent.substring(2), 16)));
						} catch (IllegalArgumentException e) {
							rep = null;
						}
					} else if (ent.startsWith("#")) {
						try {
							rep = new String(Character.toChars(Integer.parseInt(ent.substring(1))));
						} catch (IllegalArgumentException e) {
							rep = null;
						}
					}
					if (rep != null) {
						sb.append(rep);
						i = semi + 1;
						continue;
					}
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	/**
	 * The text with every regular-expression metacharacter escaped, for replaceAll patterns.
	 */
	public static String replaceSpecialReg(String s) {
		if (s == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		String special = "\\^$.|?*+()[]{}";
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (special.indexOf(c) >= 0) {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * True when s holds any character of chars.
	 */
	public static boolean isContainSpecialCharacter(String s, String chars) {
		if (s == null || chars == null) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (chars.indexOf(s.charAt(i)) >= 0) {
				return true;
			}
		}
		return false;
	}

	public static int parseToInt(String s, int defValue) {
		if (s == null) {
			return defValue;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(s.trim());
			} catch (NumberFormatException e2) {
				return defValue;
			}
		}
	}

	public static long parseToLong(String s, long defValue) {
		if (s == null) {
			return defValue;
		}
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	/**
	 * "true"/"false" in any case (also "1"/"0", "yes"/"no"); defValue otherwise.
	 */
	public static boolean parseToBoolean(String s, boolean defValue) {
		if (s == null) {
			return defValue;
		}
		String v = s.trim();
		if (v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("yes")) {
			return true;
		}
		if (v.equalsIgnoreCase("false") || v.equals("0") || v.equalsIgnoreCase("no")) {
			return false;
		}
		return defValue;
	}

	/**
	 * A number or numeric text as an int; defValue otherwise.
	 */
	public static int parseObjToInt(Object o, int defValue) {
		if (o == null) {
			return defValue;
		}
		if (o instanceof Number) {
			return ((Number) o).intValue();
		}
		return parseToInt(o.toString(), defValue);
	}

	public static int parseObjToInt(String s, int defValue) {
		return parseToInt(s, defValue);
	}

	/**
	 * An opaque colour from "rgb(r,g,b)" or "rgba(r,g,b,a)" (a from 0 to 1); defColor when it
	 * does not parse.
	 */
	public static int parseRgbColor(String s, int defColor) {
		if (s == null) {
			return defColor;
		}
		int open = s.indexOf('(');
		int close = s.lastIndexOf(')');
		if (open < 0 || close <= open) {
			return defColor;
		}
		String[] parts = s.substring(open + 1, close).split(",");
		if (parts.length < 3) {
			return defColor;
		}
		try {
			int r = Math.min(255, Math.max(0, Integer.parseInt(parts[0].trim())));
			int g = Math.min(255, Math.max(0, Integer.parseInt(parts[1].trim())));
			int b = Math.min(255, Math.max(0, Integer.parseInt(parts[2].trim())));
			int a = 255;
			if (parts.length > 3) {
				a = (int) (Math.min(1.0, Math.max(0.0, Double.parseDouble(parts[3].trim()))) * 255);
			}
			return (a << 24) | (r << 16) | (g << 8) | b;
		} catch (NumberFormatException e) {
			return defColor;
		}
	}

	public static boolean ishexdigit(char c) {
		return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
	}

	/**
	 * True for a decimal number ("12", "-3", "1.5").
	 */
	public static boolean isNumber(String s) {
		if (s == null || s.trim().length() == 0) {
			return false;
		}
		return Pattern.matches("[-+]?\\d+(\\.\\d+)?", s.trim());
	}

	public static boolean isRequired(String s) {
		return s != null && s.trim().length() > 0;
	}

	public static boolean isMail(String s) {
		return s != null
				&& Pattern.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+", s.trim());
	}

	public static boolean isTelNumber(String s) {
		return s != null && Pattern.matches("\\+?[0-9][0-9\\- ]{2,19}", s.trim());
	}

	/**
	 * True when s holds only ASCII letters, digits, spaces and punctuation.
	 */
	public static boolean isEnglish(String s) {
		if (s == null) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) > 127) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The parts of s between the separator c, trimmed, empty parts dropped.
	 */
	public static ArrayList<String> splitStr(String s, char c) {
		return splitStr(s, c, new ArrayList<String>());
	}

	/**
	 * Adds the parts of s between the separator c to list (trimmed, empty parts dropped) and
	 * returns list.
	 */
	public static ArrayList<String> splitStr(String s, char c, ArrayList<String> list) {
		if (list == null) {
			list = new ArrayList<String>();
		}
		if (s == null) {
			return list;
		}
		return splitInto(s, String.valueOf(c), list);
	}

	/**
	 * The parts of s between the separator text sep (empty parts dropped).
	 */
	public static ArrayList<String> splitString(String s, String sep) {
		ArrayList<String> list = new ArrayList<String>();
		if (s == null) {
			return list;
		}
		if (sep == null || sep.length() == 0) {
			list.add(s);
			return list;
		}
		return splitInto(s, sep, list);
	}

	/**
	 * Adds the parts of s between the separator text sep (trimmed, empty parts dropped) to list.
	 */
	private static ArrayList<String> splitInto(String s, String sep, ArrayList<String> list) {
		int start = 0;
		while (start <= s.length()) {
			int end = s.indexOf(sep, start);
			if (end < 0) {
				end = s.length();
			}
			String part = s.substring(start, end).trim();
			if (part.length() > 0) {
				list.add(part);
			}
			start = end + sep.length();
		}
		return list;
	}

	/**
	 * a + b without binary float noise (0.1f + 0.2f gives 0.3f).
	 */
	public static float floatAdd(float a, float b) {
		return new BigDecimal(Float.toString(a)).add(new BigDecimal(Float.toString(b)))
				.floatValue();
	}

	public static float floatSubtract(float a, float b) {
		return new BigDecimal(Float.toString(a)).subtract(new BigDecimal(Float.toString(b)))
				.floatValue();
	}

	public static float floatSubtract(int a, float b) {
		return floatSubtract((float) a, b);
	}

	// ------------------------------------------------------------------ dates

	/**
	 * The current time through a printf format, given year, month, day, hour, minute, second and
	 * millisecond in that order ("%4d%02d%02d%02d%02d%02d" gives "20240102030405").
	 */
	public static String getFmtDateTime(String format) {
		Calendar c = Calendar.getInstance();
		return String.format(Locale.US, format, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND),
				c.get(Calendar.MILLISECOND));
	}

	/**
	 * The current date and time: type 0 "yyyy-MM-dd HH:mm:ss", 1 "yyyyMMddHHmmss",
	 * 2 "yyyy-MM-dd", other "HH:mm:ss".
	 */
	public static String getCurrentDateAndTime(int type) {
		String pattern;
		switch (type) {
		case 0:
			pattern = "yyyy-MM-dd HH:mm:ss";
			break;
		case 1:
			pattern = "yyyyMMddHHmmss";
			break;
		case 2:
			pattern = "yyyy-MM-dd";
			break;
		default:
			pattern = "HH:mm:ss";
			break;
		}
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	/**
	 * True when the two millisecond times are at most minutes apart.
	 */
	public static boolean isInAreaTime(long time, long now, int minutes) {
		return Math.abs(now - time) <= minutes * 60L * 1000L;
	}

	// ------------------------------------------------------------------ files

	/**
	 * The file name without characters a file system refuses (\ / : * ? " < > |).
	 */
	public static String getEffectFileName(String name) {
		if (name == null) {
			return "";
		}
		return name.replaceAll("[\\\\/:*?\"<>|\\r\\n]", "_").trim();
	}

	/**
	 * The last path segment ("a/b/c.jpg" gives "c.jpg").
	 */
	public static String getFileShortName(String path) {
		if (path == null) {
			return "";
		}
		String p = path.replace('\\', '/');
		int slash = p.lastIndexOf('/');
		return slash >= 0 ? p.substring(slash + 1) : p;
	}

	/**
	 * The folder of a path, without the trailing "/" ("/a/b/c" gives "/a/b"; "" at the top).
	 */
	public static String getFileDirectory(String path) {
		if (path == null) {
			return "";
		}
		String p = path.replace('\\', '/');
		while (p.endsWith("/") && p.length() > 1) {
			p = p.substring(0, p.length() - 1);
		}
		int slash = p.lastIndexOf('/');
		if (slash <= 0) {
			return "";
		}
		return p.substring(0, slash);
	}

	/**
	 * The extension of a file name, lower-case, without the dot ("" when there is none).
	 */
	public static String getFileExt(String path) {
		String name = getFileShortName(path);
		int dot = name.lastIndexOf('.');
		if (dot < 0 || dot == name.length() - 1) {
			return "";
		}
		return name.substring(dot + 1).toLowerCase();
	}

	public static String getExtension(String fileName) {
		return getFileExt(fileName);
	}

	/**
	 * A size for people: "512B", "12.3KB", "4.5MB", "1.2GB".
	 */
	public static String getFileSizeDescription(long size) {
		if (size < 1024) {
			return size + "B";
		}
		double kb = size / 1024.0;
		if (kb < 1024) {
			return String.format(Locale.US, "%.1fKB", kb);
		}
		double mb = kb / 1024.0;
		if (mb < 1024) {
			return String.format(Locale.US, "%.1fMB", mb);
		}
		return String.format(Locale.US, "%.1fGB", mb / 1024.0);
	}

	/**
	 * The skin's file-type icon for an extension ("dir" for a folder), from the skin of the
	 * file items (tag 139, as the download manager reads it); the skin's "other" icon for
	 * unknown types.
	 */
	public static String getIcoName(String ext) {
		String appid = Global.getGlobal().currentApp_;
		com.welmerex.gaea.client.view.SkinManager sm =
				com.welmerex.gaea.client.view.SkinManager.getInstance();
		String icon = sm.getIconInfo(ext, 139, appid, "", null);
		if (icon == null || icon.length() == 0) {
			icon = sm.getIconInfo("other", 139, appid, "", null);
		}
		return icon == null ? "" : icon;
	}

	/**
	 * The path of a system icon by name ("up" gives "sys:res/image/up.png").
	 */
	public static String getSysIcoName(String name) {
		return "sys:res/image/" + name + ".png";
	}

	/**
	 * The MIME type of a file by its extension ("* / *" when unknown).
	 */
	public static String getMIMEType(File file) {
		String ext = getFileExt(file == null ? "" : file.getName());
		String type = null;
		if (ext.length() > 0) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		}
		return type != null ? type : "*/*";
	}

	/**
	 * True for the file types the client can preview (documents, pictures, text, audio, video,
	 * archives).
	 */
	public static boolean supportMimetype(String ext) {
		return !getMimeIconName(ext).equals("unkown");
	}

	private static String getMimeIconName(String ext) {
		String e = ext == null ? "" : ext.toLowerCase();
		if (e.equals("doc") || e.equals("docx") || e.equals("wps") || e.equals("rtf")) {
			return "doc";
		} else if (e.equals("xls") || e.equals("xlsx") || e.equals("et")) {
			return "excel";
		} else if (e.equals("ppt") || e.equals("pptx") || e.equals("dps")) {
			return "ppt";
		} else if (e.equals("pdf")) {
			return "pdf";
		} else if (e.equals("txt") || e.equals("log") || e.equals("xml") || e.equals("html")
				|| e.equals("htm")) {
			return "txt";
		} else if (e.equals("jpg") || e.equals("jpeg") || e.equals("png") || e.equals("gif")
				|| e.equals("bmp")) {
			return "pic";
		} else if (e.equals("mp3") || e.equals("wav") || e.equals("amr") || e.equals("aac")
				|| e.equals("mid") || e.equals("ogg")) {
			return "audio";
		} else if (e.equals("mp4") || e.equals("3gp") || e.equals("avi") || e.equals("rmvb")
				|| e.equals("rm") || e.equals("mkv") || e.equals("mov") || e.equals("flv")
				|| e.equals("wmv")) {
			return "video";
		} else if (e.equals("zip") || e.equals("rar") || e.equals("7z") || e.equals("gz")) {
			return "zip";
		} else if (e.equals("dir") || e.equals("folder")) {
			return "dir";
		}
		return "unkown";
	}

	/**
	 * The client's icon (drawable exmobi_common_<kind>) for a file extension.
	 */
	public static Drawable getDrawableByMimetype(Context context, String ext) {
		int id = getResourcesIdentifier(context, "R.drawable.exmobi_common_"
				+ getMimeIconName(ext));
		if (id == 0) {
			return null;
		}
		return context.getResources().getDrawable(id);
	}

	/**
	 * The pixel size of an image file (0 x 0 when it is not an image).
	 */
	public static Size getImageSize(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		return new Size(Math.max(0, opts.outWidth), Math.max(0, opts.outHeight));
	}

	/**
	 * Moves the file src to dst (replacing it; folders are created); a copy and delete when the
	 * rename fails.
	 */
	public static boolean moveTo(String src, String dst) {
		File from = new File(src);
		File to = new File(dst);
		if (!from.exists()) {
			return false;
		}
		if (to.getParentFile() != null && !to.getParentFile().exists()) {
			to.getParentFile().mkdirs();
		}
		if (to.exists()) {
			to.delete();
		}
		if (from.renameTo(to)) {
			return true;
		}
		if (FileUtils.copyFile(from, to)) {
			from.delete();
			return true;
		}
		return false;
	}

	public static boolean isSdCardPresent() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Warns when the SD card has less than mb megabytes free; true when there is enough.
	 */
	public static boolean isAvaiableSpace(int mb, Context context) {
		long free = 0;
		try {
			StatFs sf = new StatFs(Global.getmSdCardPath());
			free = (long) sf.getAvailableBlocks() * sf.getBlockSize();
		} catch (Exception e) {
			Log.e(tag + " isAvaiableSpace(): " + e.getMessage());
		}
		if (free < mb * 1024L * 1024L) {
			showSysToast(ResMng.getResString("exmobi_res_msg_memory_errormsg"), context);
			return false;
		}
		return true;
	}

	private static String describeSpace(String path, boolean available) {
		try {
			StatFs sf = new StatFs(path);
			long blocks = available ? sf.getAvailableBlocks() : sf.getBlockCount();
			return getFileSizeDescription(blocks * (long) sf.getBlockSize());
		} catch (Exception e) {
			return "0B";
		}
	}

	public static String readSystemAvailableinternalSize() {
		return describeSpace(Environment.getDataDirectory().getPath(), true);
	}

	public static String readSystemTotalinternalSize() {
		return describeSpace(Environment.getDataDirectory().getPath(), false);
	}

	public static String readSDCardAvailableExternalSize() {
		if (!isSdCardPresent()) {
			return "0B";
		}
		return describeSpace(Global.getmSdCardPath(), true);
	}

	public static String readSDCardTotalavailableSize() {
		if (!isSdCardPresent()) {
			return "0B";
		}
		return describeSpace(Global.getmSdCardPath(), false);
	}

	/**
	 * The running application processes, by package.
	 */
	public static List<RunningAppInfo> queryAllRunningAppInfo(Context context) {
		ArrayList<RunningAppInfo> list = new ArrayList<RunningAppInfo>();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager pm = context.getPackageManager();
		List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
		if (procs == null) {
			return list;
		}
		for (ActivityManager.RunningAppProcessInfo p : procs) {
			String[] pkgs = p.pkgList;
			if (pkgs == null) {
				continue;
			}
			for (String pkg : pkgs) {
				String label = pkg;
				try {
					ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
					label = String.valueOf(pm.getApplicationLabel(ai));
				} catch (Exception e) {
					// keep the package name
				}
				list.add(new RunningAppInfo(pkg, label, p.processName, p.pid));
			}
		}
		return list;
	}

	/**
	 * True when the device runs in an emulator.
	 */
	public static boolean isEmulator() {
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for x86")
				|| Build.PRODUCT.contains("sdk") || "goldfish".equals(Build.HARDWARE)
				|| "ranchu".equals(Build.HARDWARE);
	}

	/**
	 * True when an su binary is on the device.
	 */
	public static boolean isRootSystem() {
		String[] dirs = { "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/",
				"/vendor/bin/" };
		for (String d : dirs) {
			if (new File(d + "su").exists()) {
				return true;
			}
		}
		return false;
	}

	// ------------------------------------------------------------------ pictures

	/**
	 * Adds the picture file to the gallery (MediaStore) under the title.
	 */
	public static void savePhotoToMediaStore(String path, Context context, String title) {
		try {
			File f = new File(path);
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE,
					title != null && title.length() > 0 ? title : f.getName());
			values.put(MediaStore.Images.Media.DISPLAY_NAME, f.getName());
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
			values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
			context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					values);
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.fromFile(f)));
		} catch (Exception e) {
			Log.e(tag + " savePhotoToMediaStore(): " + e.getMessage());
		}
	}

	/**
	 * Removes the picture file's entry from the gallery.
	 */
	public static void delPhotoToMediaStore(String path, Context context) {
		try {
			context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Images.Media.DATA + "=?", new String[] { path });
		} catch (Exception e) {
			Log.e(tag + " delPhotoToMediaStore(): " + e.getMessage());
		}
	}

	/**
	 * Writes the bitmap to path (PNG for ".png", JPEG otherwise).
	 */
	public static void savePicture(Bitmap bitmap, String path) {
		DrawableUtil.saveBitmap(bitmap, 100, path);
	}

	/**
	 * The bitmap scaled to width x height.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	/**
	 * Saves a thumbnail (at most width x height) of the video src to the picture file dst.
	 */
	public static void createVideoThumbnail(String src, String dst, Context context, int width,
			int height) {
		Bitmap b = ThumbnailUtils.createVideoThumbnail(src,
				MediaStore.Images.Thumbnails.MINI_KIND);
		if (b == null) {
			return;
		}
		if (width > 0 && height > 0) {
			b = ThumbnailUtils.extractThumbnail(b, width, height);
		}
		DrawableUtil.saveBitmap(b, 90, dst);
	}

	/**
	 * A black-on-white bitmap of the text encoded as the barcode format (UTF-8).
	 */
	public static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int width,
			int height) throws WriterException {
		if (contents == null) {
			return null;
		}
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix result = new MultiFormatWriter().encode(contents, format, width, height, hints);
		int w = result.getWidth();
		int h = result.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			int offset = y * w;
			for (int x = 0; x < w; x++) {
				pixels[offset + x] = result.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
