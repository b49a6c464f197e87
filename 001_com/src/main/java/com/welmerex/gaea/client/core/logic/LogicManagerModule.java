/*
 * handleEvent sends script events (type 17) to the script dispatcher and response events (type 45)
 * to the response handler, and returns false for any other type. Each script is matched by prefix
 * or by name and becomes an activity launch, a confirmation dialog whose OK runs a follow-up
 * script back through this module, or a new event sent with aSend to module 0, 1 or 3. Responses
 * are routed by command: 5 goes to srvManager_, 8 to AjaxManager, and 12 to the client version
 * check. When a newer client exists, that check's OK button sends a command 4 download.
 */
package com.welmerex.gaea.client.core.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.QueryLatestClientRspEvent;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.ExitEvent;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.core.event.SignatureFileEvent;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.html.activity.AboutActivity;
import com.welmerex.gaea.client.html.activity.CustomDialog;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.html.activity.RegisterActivity;
import com.welmerex.gaea.client.html.activity.SettingActivity;
import com.welmerex.gaea.client.html.view.FileSetView;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Module 2, the logic layer: runs the client commands of links and buttons (ExecuteScriptEvent),
 * and takes the responses of the app list, app package, client version and AJAX requests.
 */
public class LogicManagerModule extends Module {

	private static final String TAG = "LogicManagerModule";

	/**
	 * Separates the fields of a script argument, e.g. "id=<appid>.@%#*<version>".
	 */
	private static final String DELIMITERS = EventObj.DELIMITERS;

	/**
	 * One instance is shared by every script and response this module handles: removeimmediate
	 * checks its pCallBack_, and command 5 replies are passed to it.
	 */
	public SrvManager srvManager_ = new SrvManager();

	@Override
	public short getModuleId() {
		return MODULE_LOGICMANAGER;
	}

	@Override
	public boolean handleEvent(EventObj msg, Context context) {
		// The event is cast by its type number without a class check, so a type 17 event must be
		// an ExecuteScriptEvent and a type 45 event a GaeaRspEvent.
		switch (msg.getEventType()) {
		case 17:
			return handleExecuteScriptEvent((ExecuteScriptEvent) msg, context);
		case 45:
			return handleRspEvent((GaeaRspEvent) msg, context);
		default:
			break;
		}
		return false;
	}

	/**
	 * Removes the cached images, photo uploads and previews older than days; 0 or less clears
	 * them all.
	 */
	public static void doClearCacheByTime(Context context, int days) {
		// The day count is passed to each of the three delete calls as text, e.g. 7 becomes "7".
		// The image manager is bound to the system database taken from DataBaseManager.
		String day = String.valueOf(days);
		DataBaseManager dbm = DataBaseManager.getInstance(context);
		ImageManager imageManager = ImageManager.getInstance(dbm.getSysDb());
		imageManager.deleteDataByTime(day);
		imageManager.deletePhotoUploadDataByTime(day);
		PreviewManager.getInstance().deleteDataByTime(day);
	}

	// ---------------------------------------------------------------- scripts

	private boolean handleExecuteScriptEvent(ExecuteScriptEvent event, Context context) {
		String script = event.script_;
		// A null script is reported as unhandled.
		if (script == null) {
			return false;
		}
		script = script.trim();
		// Prefixes are tested on a lowercased copy but substrings are cut from the original, so
		// arguments such as file names, numbers and addresses keep their case.
		String lower = script.toLowerCase();
		if (lower.startsWith("openpage:")) {
			// The text after openpage: is resolved to a full path within event.appId before the
			// file is read.
			String file = Utils.getFileFullPath(event.appId, script.substring("openpage:".length()).trim(), "", null);
			openPage(file, event.appId, context);
			return true;
		}
		if (lower.startsWith("tel:")) {
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(script.replace("tel://", "tel:"))), context);
			return true;
		}
		if (lower.startsWith("sendsms:")) {
			// "sendsms:123" becomes smsto:123, which opens a message composer addressed to 123.
			Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + script.substring("sendsms:".length())));
			startActivity(it, context);
			return true;
		}
		if (lower.startsWith("browser:")) {
			// Everything after browser: goes to ACTION_VIEW as it stands, so it must be a complete
			// URI with its scheme.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(script.substring("browser:".length()))), context);
			return true;
		}
		if (lower.startsWith("open:")) {
			// A page file (a push page) opens as a page; any other file in its viewer.
			String file = script.substring("open:".length()).trim();
			String lfile = file.toLowerCase();
			// The check is made on the lowercased name, so "a.XHTML" also opens as a page.
			if (lfile.endsWith("xhtml") || lfile.endsWith("uixml")) {
				openPage(file, event.appId, context);
			} else {
				Utils.openFile(file, context);
			}
			return true;
		}
		// Stripping script: means "script:exit" and "exit" reach the same branch; cmd keeps its
		// case for arguments such as app ids.
		String cmd = lower.startsWith("script:") ? script.substring("script:".length()) : script;
		String lcmd = cmd.toLowerCase();

		// exit only asks for confirmation; OK runs script:exit_, which comes back through this
		// method and reaches the next branch.
		if (lcmd.equals("exit")) {
			confirm(ResMng.getResString("EXMOBI_RES_TM_CONFIRM"), "script:exit_", context);
		} else if (lcmd.equals("exit_")) {
			// The connect module sends EXITCLIENT (when it can) and then exits the client.
			aSend(3, new ExitEvent(EventObj.ExitType_NormalExit), context);
		} else if (lcmd.equals("forceexit")) {
			// Exits at once, without sending an ExitEvent to module 3 first.
			EventManager.getInstance().exitClient(context);
		} else if (lcmd.equals("exitapp")) {
			Utils.doExitApp(context);
		} else if (lcmd.equals("close")) {
			aSend(0, new ClosePageEvent(), context);
		} else if (lcmd.equals("gosetting")) {
			startActivity(SettingActivity.class, context);
		} else if (lcmd.equals("goabout")) {
			startActivity(AboutActivity.class, context);
		} else if (lcmd.equals("goregister")) {
			startActivity(RegisterActivity.class, context);
		} else if (lcmd.equals("godownload")) {
			Utils.gotoDownloadManager(context, false);
		} else if (lcmd.equals(UrlUtil.SCRIPT_SHOWDOCLIST)) {
			Utils.gotoPushManager(context);
		} else if (lcmd.equals("closeactivity")) {
			Activity top = GaeaMain.getTopActivity();
			// GaeaAndroid and DeskTopActivity are never finished here; with no top activity the
			// command does nothing but still counts as handled.
			if (top != null && !(top instanceof GaeaAndroid) && !(top instanceof DeskTopActivity)) {
				top.finish();
			}
		} else if (lcmd.startsWith("desktop_openapp(")) {
			// "desktop_openapp(app1)" yields app1. Without a closing parenthesis the rest of the
			// text is taken, and an empty id opens nothing.
			int end = cmd.indexOf(')');
			String appid = cmd.substring("desktop_openapp(".length(), end > 0 ? end : cmd.length()).trim();
			if (appid.length() > 0) {
				Utils.openApp(appid, context);
			}
		} else if (lcmd.equals("gogaeaupdate")) {
			// The reply (command 12) comes back to this module.
			GaeaReqEvent req = new GaeaReqEvent(EventObj.DEFAULTHOME, 12);
			req.isShowProgress_ = true;
			aSend(3, req, context);
		} else if (lcmd.equals("setupdecode")) {
			// The package is offered for install only if it exists under the file root's wrapper
			// folder; otherwise nothing happens.
			File apk = new File(Global.getFileRootPath() + "wrapper/CaptureActivity.apk");
			if (apk.exists()) {
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				startActivity(it, context);
			}
		} else if (lcmd.startsWith("srvmng.")) {
			handleSrvMngScript(event, cmd, context);
		} else if (lcmd.startsWith("download.")) {
			handleDownloadScript(event, cmd.substring("download.".length()), 1, context);
		} else if (lcmd.startsWith("openfile.")) {
			// Uses the same argument format as download.; only the type passed on differs.
			handleDownloadScript(event, cmd.substring("openfile.".length()), 2, context);
		} else if (lcmd.startsWith("preview.")) {
			handlePreviewScript(cmd.substring("preview.".length()), context);
		} else if (lcmd.startsWith("signature.")) {
			handleSignatureScript(cmd.substring("signature.".length()), context);
		} else if (lcmd.startsWith("commend.")) {
			// A file list's "recommended apps": the store's apps that open the file (its name).
			FileSetView.getOfficeAppList(field(splitArgs(cmd.substring("commend.".length())), 3));
		} else {
			// Unknown scripts are logged and reported unhandled; every matched branch above ends
			// in the return true below.
			Log.e(TAG, "handleExecuteScriptEvent(): unknown script " + script);
			return false;
		}
		return true;
	}

	/**
	 * srvmng.list, srvmng.open?id=, and setup/update/remove (asked first) or
	 * setupimmediate/removeimmediate (done at once) with "?id=<appid>[.@%#*<version>]".
	 */
	private void handleSrvMngScript(ExecuteScriptEvent event, String cmd, Context context) {
		String action = cmd.substring("srvmng.".length());
		String arg = "";
		// "srvmng.open?id=app1" gives the action "open" and the arg "id=app1"; without a ? the arg
		// stays empty and so does appid.
		int q = action.indexOf('?');
		if (q >= 0) {
			arg = action.substring(q + 1);
			action = action.substring(0, q);
		}
		// Only the action is lowercased, so the id and version after the ? are kept as written.
		action = action.toLowerCase();
		String appid = "";
		String version = "";
		if (arg.startsWith("id=")) {
			// "id=app1", the delimiter and "2.0" give appid app1 and version 2.0. splitArgs
			// returns at least one field, so parts[0] always exists.
			String[] parts = splitArgs(arg.substring(3));
			appid = parts[0];
			if (parts.length > 1) {
				version = parts[1];
			}
		}
		if (action.equals("list")) {
			SrvManager.processSrvMngList(event, context);
		} else if (action.equals("open")) {
			srvManager_.handleOpenAppInfo(appid);
		} else if (action.equals("setup")) {
			// setup and update differ only in the question text. Both come back as setupimmediate
			// with the id and version joined by the delimiter, so the version survives the dialog.
			// With no id the dialog still shows, but the immediate action then does nothing.
			confirm(ResMng.getResString("EXMOBI_RES_MSG_SETUP"),
					"script:srvmng.setupimmediate?id=" + appid + DELIMITERS + version, context);
		} else if (action.equals("update")) {
			confirm(ResMng.getResString("EXMOBI_RES_MSG_UPDATE"),
					"script:srvmng.setupimmediate?id=" + appid + DELIMITERS + version, context);
		} else if (action.equals("remove")) {
			// Only the id is carried into removeimmediate, so the version is empty when the unload
			// runs from this dialog.
			confirm(ResMng.getResString("EXMOBI_RES_MSG_UNLOAD"),
					"script:srvmng.removeimmediate?id=" + appid, context);
		} else if (action.equals("setupimmediate")) {
			// An empty app id is ignored.
			if (appid.length() > 0) {
				SrvManager.processSetupScript(appid, version);
			}
		} else if (action.equals("removeimmediate")) {
			if (appid.length() > 0) {
				// A caller that waits for the result (script AppManager, host SDK) has set
				// srvManager_.pCallBack_; removeApp reports back to it.
				if (srvManager_.pCallBack_ != null) {
					srvManager_.removeApp(appid, context);
				} else {
					SrvManager.processUnloadScript(appid, version, context, null);
				}
			}
		}
	}

	/**
	 * Splits "a.@%#*b.@%#*c" into its fields; quotes and blanks around a field are dropped.
	 */
	private static String[] splitArgs(String s) {
		ArrayList<String> list = new ArrayList<String>();
		int start = 0;
		while (true) {
			// The text after the last delimiter is always added, even when empty: "a", delimiter,
			// "b", delimiter gives ["a", "b", ""], and input with no delimiter gives one field.
			int idx = s.indexOf(DELIMITERS, start);
			String part = idx < 0 ? s.substring(start) : s.substring(start, idx);
			list.add(part.replace("\"", "").trim());
			if (idx < 0) {
				break;
			}
			// Skipping the delimiter's full length keeps its characters out of the next field.
			start = idx + DELIMITERS.length();
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * "download./openfile.<appid>.@%#*<charset>.@%#*<pushidentifier>.@%#*<filename>.@%#*<url>
	 * .@%#*<channelid>": a file download. downLoadType 1 goes to the download manager, 2 is
	 * opened when it arrives; with script callbacks it is 5 (the callbacks get the file).
	 */
	private void handleDownloadScript(ExecuteScriptEvent event, String arg, int downLoadType, Context context) {
		// Missing trailing fields come back as empty strings from field, so a short argument still
		// builds a request, with blank values.
		String[] p = splitArgs(arg);
		String appid = field(p, 0);
		String charset = field(p, 1);
		String pushid = field(p, 2);
		String fileName = field(p, 3);
		String url = field(p, 4);
		String channelid = field(p, 5);
		// A file name set on the event overrides the one in the script.
		if (event.fileName != null && event.fileName.length() > 0) {
			fileName = event.fileName;
		}
		// Command 9 goes to module 3, and each value is set both in hashMap_ and in the matching
		// field of the request.
		GaeaReqEvent req = new GaeaReqEvent(appid, 9);
		req.hashMap_.put("url", url);
		req.hashMap_.put("appid", appid);
		req.hashMap_.put("charset", charset);
		req.hashMap_.put("filename", fileName);
		// The push id and channel id are added to the map only when non-empty.
		if (pushid.length() > 0) {
			req.hashMap_.put("pushidentifier", pushid);
		}
		if (channelid.length() > 0) {
			req.hashMap_.put("channelid", channelid);
		}
		req.url_ = url;
		req.charset_ = charset;
		req.downloadFilename_ = fileName;
		req.pushidentifier_ = pushid;
		req.downLoadType_ = downLoadType;
		req.page_ = event.page;
		// Either callback alone switches the type to 5, replacing the 1 or 2 passed in; a null
		// dstPath becomes empty.
		if (event.successCallBack != null || event.errorCallBack != null) {
			req.downLoadType_ = 5;
			req.suceessCallBack = event.successCallBack;
			req.errorCallBack = event.errorCallBack;
			req.dstPath = event.dstPath == null ? "" : event.dstPath;
		}
		req.isShowProgress_ = true;
		aSend(3, req, context);
	}

	/**
	 * "preview.<appid>.@%#*<charset>.@%#*<pushidentifier>.@%#*<filename>.@%#*<url>.@%#*<channelid>".
	 */
	private void handlePreviewScript(String arg, Context context) {
		// charset_ is changed only when field 1 is non-empty, and fields 2 and 5 become headers
		// only when non-empty. Preview starts at page 1 and is sent to module 1.
		String[] p = splitArgs(arg);
		PreviewFileEvent pre = new PreviewFileEvent();
		pre.appid_ = field(p, 0);
		if (field(p, 1).length() > 0) {
			pre.charset_ = field(p, 1);
		}
		pre.fileName_ = field(p, 3);
		pre.url_ = field(p, 4);
		pre.pageNum_ = "1";
		pre.isShowNCView_ = true;
		if (field(p, 2).length() > 0) {
			pre.headerMaps_.put("pushidentifier", field(p, 2));
		}
		if (field(p, 5).length() > 0) {
			pre.headerMaps_.put("channelid", field(p, 5));
		}
		aSend(1, pre, context);
	}

	/**
	 * "signature.<appid>.@%#*<charset>.@%#*<pushidentifier>.@%#*<filename>.@%#*<url>.@%#*<channelid>
	 * [.@%#*true]"; the trailing "true" asks for the preview.
	 */
	private void handleSignatureScript(String arg, Context context) {
		String[] p = splitArgs(arg);
		SignatureFileEvent sig = new SignatureFileEvent();
		sig.appid_ = field(p, 0);
		if (field(p, 1).length() > 0) {
			sig.charset_ = field(p, 1);
		}
		sig.fileName_ = field(p, 3);
		sig.url_ = field(p, 4);
		sig.pageNum_ = "1";
		sig.isShowNCView_ = true;
		// Field 6 is the optional trailing flag; when it is absent field returns "" and the
		// preview stays off. The match ignores case, so "TRUE" also counts.
		sig.isSignaturePrivew = "true".equalsIgnoreCase(field(p, 6));
		if (field(p, 2).length() > 0) {
			sig.headerMaps_.put("pushidentifier", field(p, 2));
		}
		if (field(p, 5).length() > 0) {
			sig.headerMaps_.put("channelid", field(p, 5));
		}
		aSend(1, sig, context);
	}

	/**
	 * Returns "" for an index past the end or for a null slot, e.g. field(["a"], 3) gives "", so
	 * callers can read fixed positions from short argument lists.
	 */
	private static String field(String[] p, int i) {
		return (i < p.length && p[i] != null) ? p[i] : "";
	}

	/**
	 * Opens the page file (full path) in the active window.
	 */
	private void openPage(String file, String appid, Context context) {
		// A file that cannot be read or is empty is only logged; no event is sent, so the current
		// page stays.
		String xhtml = FileUtils.readFile(file, context);
		if (xhtml == null || xhtml.length() == 0) {
			Log.e(TAG, "openPage(): can not read " + file);
			return;
		}
		OpenPageEvent open = new OpenPageEvent();
		open.xhtml_ = xhtml;
		open.appId_ = appid == null ? "" : appid;
		// Target 1 with isNewWindow_ false opens the page in the current window, and the event
		// goes to module 0.
		open.pageLocation_ = Utils.getpageLocation(file);
		open.isNewWindow_ = false;
		open.target_ = 1;
		aSend(0, open, context);
	}

	private void startActivity(Class<?> cls, Context context) {
		// The intent is built on the context from GaeaMain and launched by the Intent overload
		// below.
		startActivity(new Intent(GaeaMain.getContext(), cls), context);
	}

	/**
	 * The top activity is preferred. Without one, the passed context needs FLAG_ACTIVITY_NEW_TASK,
	 * because Android rejects an activity start from a non-activity context without it. Failures
	 * such as a missing handler are logged, not thrown.
	 */
	private void startActivity(Intent it, Context context) {
		Activity top = GaeaMain.getTopActivity();
		try {
			if (top != null) {
				top.startActivity(it);
			} else {
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			}
		} catch (Exception e) {
			Log.e(TAG, "startActivity(): " + e.getMessage());
		}
	}

	/**
	 * Asks the user; OK runs the script.
	 */
	private void confirm(String msg, String script, Context context) {
		// The script is passed as the alert's action, e.g. "script:exit_", with the tip string as
		// the title.
		Utils.showAlert(UIbase.AlertType.ALERT_ASK, ResMng.getResString("EXMOBI_RES_MSG_TIP"), msg,
				script, null, 0, context);
	}

	// ---------------------------------------------------------------- responses

	private boolean handleRspEvent(final GaeaRspEvent rsp, final Context context) {
		// Commands other than 5, 8 and 12 return false.
		switch (rsp.command_) {
		case 5:
			// An app package (ct 9) is installed; anything else is the app list.
			if (rsp.ct_ == EventObj.CT_APPPACK) {
				srvManager_.processGetServiceRsp(rsp, context);
			} else {
				srvManager_.processSrvMngListRsp(rsp);
			}
			return true;
		case 8:
			// Requests of a script Ajax object carry wParam_ 1.
			if (rsp.wParam_ == 1) {
				AjaxManager.getInstance().processAjaxRsp(rsp, context);
			} else {
				AjaxManager.getInstance().processAjaxResponse(rsp, context);
			}
			return true;
		case 12:
			handleClientVersionRsp(rsp, context);
			return true;
		default:
			break;
		}
		return false;
	}

	/**
	 * The client version reply: a newer version is offered for download; otherwise the user is
	 * told the client is up to date.
	 */
	private void handleClientVersionRsp(GaeaRspEvent rsp, final Context context) {
		String xml = "";
		// A null body leaves xml empty for the parser. The platform charset is used only if UTF-8
		// decoding is unsupported.
		if (rsp.body_ != null) {
			try {
				xml = new String(rsp.body_, "utf-8");
			} catch (java.io.UnsupportedEncodingException e) {
				xml = new String(rsp.body_);
			}
		}
		final QueryLatestClientRspEvent info = new QueryLatestClientRspEvent();
		// info is filled in place from the interfaceversion header and the decoded body.
		Utils.parseQueryLatestClientRsp(rsp.hmHeader_.get("interfaceversion"), xml, info);
		String local = Global.getGlobal().getSoftwareVersion(context);
		// A non-negative comparison takes the up-to-date path; only a negative result builds the
		// download offer.
		if (Utils.compareVersion(local, info.version) >= 0) {
			// Both dialogs are posted through Utils.openPageHander, so this method returns before
			// either one appears.
			Utils.openPageHander.post(new Runnable() {
				public void run() {
					Utils.showSysAlertInfo(UIbase.AlertType.ALERT_INFO,
							ResMng.getResString("EXMOBI_RES_MSG_HIGHTVERSION"),
							ResMng.getResString("EXMOBI_RES_MSG_TIP"), "", context);
				}
			});
			return;
		}
		// The message has the server's note if there is one, then the local version line and the
		// server version line, separated by CRLF.
		final StringBuffer msg = new StringBuffer();
		if (info.msg != null && info.msg.length() > 0) {
			msg.append(info.msg).append("\r\n");
		}
		msg.append(ResMng.getResString("EXMOBI_RES_MSG_VERSIONCLIENT")).append(local).append("\r\n");
		msg.append(ResMng.getResString("EXMOBI_RES_MSG_VERSIONSERVER")).append(info.version);
		Utils.openPageHander.post(new Runnable() {
			public void run() {
				// The top activity is looked up when the Runnable runs; if there is none, the
				// captured context is used.
				Activity top = GaeaMain.getTopActivity();
				final CustomDialog dialog = new CustomDialog(top != null ? top : context,
						UIbase.AlertType.ALERT_ASK, msg.toString(), ResMng.getResString("EXMOBI_RES_MSG_TIP"));
				dialog.show();
				// The listener is attached after show(). Only OK dismisses the dialog and starts
				// the download, and no other button listener is set here.
				dialog.setOkClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(android.view.View v) {
						dialog.dismiss();
						downloadClient(info, context);
					}
				});
			}
		});
	}

	/**
	 * Downloads the client package (command 4); the connect module installs it and exits.
	 */
	private void downloadClient(QueryLatestClientRspEvent info, Context context) {
		// Command 4 carries the version and url in the map, with the url also in url_, and is sent
		// to module 3 with progress shown.
		GaeaReqEvent req = new GaeaReqEvent(EventObj.DEFAULTHOME, 4);
		req.hashMap_.put("version", info.version);
		req.hashMap_.put("url", info.url);
		req.url_ = info.url;
		req.isShowProgress_ = true;
		aSend(3, req, context);
	}
}
