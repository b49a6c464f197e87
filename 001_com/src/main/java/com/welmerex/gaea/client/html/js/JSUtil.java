/*
 * Exposes device, contact, file, crypto, push-message and page-navigation operations to page
 * scripts run by Rhino: each public jsFunction_ method becomes a script method of a JSUtil object,
 * and every script argument arrives in an Object[] read through the static getParam helpers, which
 * return null for a missing index. Paths and pages come from window_ when the object was built
 * with a window and otherwise from Utils.getPageButAlertPage(). Work is passed on in three ways:
 * direct calls into VcardUtil, Services.docMng, Global and Utils; Android intents whose results
 * come back later to the top activity under a request code; and events posted to EventManager.
 * Static fields carry state between calls: onCallback and pwidth link selectCameraPhoto to
 * setPhotoPath, and tempDataBase carries a window's database out of getAppDb.
 */
package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import be.mirenia.swiftp.MainActivity;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.base.MailListActivity;
import com.welmerex.gaea.client.bluetooth.PrintUtil;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.UserRegisterEvent;
import com.welmerex.gaea.client.core.logic.LogicManagerModule;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.CustCameraActivity;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.ScreenView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.manager.DownLoadInfo;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.nativeapp.NaiveShareClientActivity;
import com.welmerex.gaea.client.nativeapp.NativeAppMarkActivity;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.ApnAdapter;
import com.welmerex.gaea.client.util.CallRecordUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.KAesUtil;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.gaea.client.util.StringUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.util.VcardUtil;
import com.welmerex.gaea.client.util.location.CellIDInfo;
import com.welmerex.xloc.location.CellIDInfoManager;
import com.welmerex.gaea.client.view.CallBackManager;
import com.welmerex.gaea.client.view.canvas.GaeaCanvas;
import com.welmerex.xpush.framework.util.IOUtil;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.valueobj.DocInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Script-facing utility object; Rhino maps each public method prefixed jsFunction_ to a script
 * method of the same name without the prefix, so renaming a method renames the script API.
 */
public class JSUtil extends ScriptableObject {

	/**
	 * Log tag shared by every Log.e call in this class, so all failures logged here are filterable
	 * under one tag.
	 */
	public static final String tag = "JSUtil";
	/**
	 * Window the script object belongs to; it stays null for the no-argument constructor, and the
	 * methods that check it then fall back to the page from Utils.getPageButAlertPage() or return
	 * an empty result.
	 */
	private JSWindowValue window_;
	private static final long serialVersionUID = 112312321312L;
	/**
	 * Callbacks for the QR-code flow; createQrImage overwrites both on each call, and the download
	 * method declares locals with the same names, so it never touches these fields.
	 */
	Function successCallFun;
	Function errorCallFun;

	public JSUtil() {
		super();
	}

	@Override
	public String getClassName() {
		// Class name Rhino reports for instances; it must match the name under which the class is
		// registered with the scope.
		return "JSUtil";
	}

	/**
	 * Database handed from getAppDb to the JSDateBaseValue it builds; it is static, so the most
	 * recent getAppDb call that found a database decides the value for every instance.
	 */
	public static BasicDataBase tempDataBase = null;

	public JSUtil(JSWindowValue win, Object[] args) {
		// window_ and glob_ are set to the same window so methods can use either the page-specific
		// wrapper or the scope-level global.
		window_ = win;
		glob_ = win;
	}

	public JSUtil(JSWindowValue win) {
		window_ = win;
		glob_ = win;
	}

	/**
	 * Returns an int in [from, to): with from 1 and to 10 the expression is 1 + r*9 with r in
	 * [0,1), and the cast truncates, giving 1 to 9.
	 */
	public int jsFunction_random(Object[] args) {
		int from = getParamInteger(args, 0);
		int to = getParamInteger(args, 1);
		return (int) (from + Math.random() * (to - from));
	}

	public String jsFunction_base64Encode(Object[] args) {
		// Both arguments are converted with Rhino's toString, so a missing argument becomes null
		// and is passed to Utils as is.
		String src = getParamString(args, 0);
		return Utils.base64Encode(src);
	}

	public String jsFunction_base64Decode(Object[] args) {
		String src = getParamString(args, 0);
		return Utils.base64Decode(src);
	}

	/**
	 * AES-encrypts the UTF-8 bytes of the first argument with the second as key and Base64-encodes
	 * the result; returns "" after an alert for a bad key length, and null when either argument is
	 * missing or encryption throws.
	 */
	public String jsFunction_aesbase64Encode(Object[] args) {
		String enc = null;
		String src = getParamString(args, 0);
		String key = getParamString(args, 1);
		if (src != null && key != null) {
			try {
				// The key is trimmed before the length check, so " 0123456789abcdef " counts as 16
				// characters and passes; only 16, 24 or 32 characters are accepted, matching
				// AES-128/192/256 when each character is one UTF-8 byte.
				key = key.trim();
				if (key.length() != 16 && key.length() != 24
						&& key.length() != 32) {

					// The alert needs an Activity, so GaeaMain.getContext() must be one here; the
					// title and message are looked up as string resources by name.
					Activity context = (Activity) GaeaMain.getContext();
					String title = StringUtil.getResourceString(
							"exmobi_res_msg_tip", context);
					String msg = StringUtil.getResourceString(
							"res_msg_aeserror", context);
					Utils.showAlert(UIbase.AlertType.ALERT_INFO, title, msg, "", null,
							0, context);

					return "";
				}

				// Key and plaintext are both turned into UTF-8 bytes, so base64aesDecode must use
				// the same key text to reverse this.
				byte[] aes = KAesUtil.encrypt(key.getBytes("UTF-8"),
						src.getBytes("UTF-8"));
				enc = Utils.base64Encode(aes);
			} catch (Exception e) {
				Log.e(tag,"jsFunction_aesbase64Encode() "+ e.getMessage());
			}

		}
		return enc;
	}

	/**
	 * Reverse of aesbase64Encode: Base64-decodes the first argument, AES-decrypts with the trimmed
	 * second argument, and returns the text; "" after an alert for a bad key length, null on
	 * missing input or any exception.
	 */
	public String jsFunction_base64aesDecode(Object[] args) {
		String decr = null;
		String src = getParamString(args, 0);
		String key = getParamString(args, 1);
		if (src != null && key != null) {
			try {
				key = key.trim();
				if (key.length() != 16 && key.length() != 24
						&& key.length() != 32) {
					Activity context = (Activity) GaeaMain.getContext();
					String title = StringUtil.getResourceString(
							"exmobi_res_msg_tip", context);
					String msg = StringUtil.getResourceString(
							"res_msg_aeserror", context);
					Utils.showAlert(UIbase.AlertType.ALERT_INFO, title, msg, "", null,
							0, context);

					return "";
				}
				// The decrypted bytes become a String with the platform default charset, while
				// encoding used UTF-8 for the plaintext.
				decr = new String(KAesUtil.decrypt(
						key.getBytes("UTF-8"),
						Utils.base64DecodeBytes(src)));

			} catch (Exception e) {
				Log.e(tag,"jsFunction_base64aesDecode() "+ e.getMessage());
			}
		}
		return decr;
	}

	public String jsFunction_md5(Object[] args) {
		String src = getParamString(args, 0);
		return Utils.md5(src);
	}

	/**
	 * Returns the device identifier already cached in Global; unlike getImsi it does no lazy
	 * loading.
	 */
	public String jsFunction_getEsn() {
		return Global.getGlobal().imei_;
	}

	public String jsFunction_getImsi() {
		// The IMSI is loaded on first request and cached in Global, so later calls skip loadIMSI.
		if (Global.getGlobal().imsi_ == null) {
			Global.getGlobal().loadIMSI(GaeaMain.context_);
		}
		return Global.getGlobal().imsi_;
	}

	public String jsFunction_getOs() {
		return "android";
	}

	public String jsFunction_getVersion() {
		// The version string is read once and kept in the static Global.softVersion_, so every
		// later call returns the cached value.
		if (Global.softVersion_ == null) {
			Global.softVersion_ = Global.getGlobal().getSoftwareVersion(
					GaeaMain.context_);
		}
		return Global.softVersion_;
	}

	public String jsFunction_getPhoneModel() {
		return Global.getGlobal().phoneModel_;
	}

	public void jsFunction_browser(Object[] args) {
		String url = getParamString(args, 0);
		// Hands the URL to any app that handles ACTION_VIEW, started from the current top
		// activity.
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		GaeaMain.getTopActivity().startActivity(myIntent);
	}

	public void jsFunction_shell(String exePath, String exeParam) {

	}

	/**
	 * Sends the text to one or more comma-separated numbers through SmsManager; returns false for
	 * a blank number or text, no top activity, or an exception, and true once every send call has
	 * returned.
	 */
	public boolean jsFunction_sendSms(Object[] args) {
		String phone = getParamString(args, 0);
		String contentMessage = getParamString(args, 1);

		// trim() is used only for the emptiness test; the numbers passed on are trimmed again one
		// by one after splitting.
		if (phone == null || phone.trim().length() <= 0) {
			return false;
		}
		if (contentMessage == null || contentMessage.trim().length() <= 0) {
			return false;
		}

		Activity context = GaeaMain.getTopActivity();
		if (context == null) {
			return false;
		}

		// The current page's lastLink is cleared here, as in selectCameraPhoto and startActivity,
		// before control leaves for another component.
		HtmlPage page = Utils.getPageButAlertPage();
		page.lastLink = null;

		boolean bRt = false;
		// One broadcast PendingIntent with action SMS_SEND is shared by every part and every
		// recipient, so sent-status receivers cannot tell the sends apart.
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
				new Intent("SMS_SEND"), 0);

		try {
			SmsManager m = SmsManager.getDefault();
			ArrayList<String> phones = new ArrayList<String>();
			// "123, 456" splits into "123" and " 456"; each entry is trimmed when sent.
			Utils.splitStr(phone, ',', phones);
			for (int i = 0; i < phones.size(); i++) {
				// Messages longer than 70 characters go through divideMessage and are sent part by
				// part to each number; 70 or fewer go as one sendTextMessage call.
				if (contentMessage.length() > 70) {
					ArrayList<String> msgList = m.divideMessage(contentMessage);
					for (String msg : msgList) {
						m.sendTextMessage(phones.get(i).trim(), null, msg,
								sentPI, null);
					}
				} else
					m.sendTextMessage(phones.get(i).trim(), null,
							contentMessage, sentPI, null);
			}
			// Reached only if no send threw; a failure on one recipient skips the remaining
			// recipients and shows a toast instead.
			bRt = true;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "短信发送失败", Toast.LENGTH_LONG).show();
		}
		return bRt;
	}

	/**
	 * Opens the system SMS composer prefilled rather than sending: one argument is the body only,
	 * two are number and body, any other count opens it empty.
	 */
	public void jsFunction_openSms(Object[] args) {
		Activity context = GaeaMain.getTopActivity();
		if (context == null) {
			return;
		}

		String phoneNumber = "";
		String contentMessage = "";
		if (args.length == 1) {
			contentMessage = String.valueOf(args[0]);
		} else if (args.length == 2) {
			phoneNumber = String.valueOf(args[0]);
			contentMessage = String.valueOf(args[1]);
		}

		if (phoneNumber == null) {
			phoneNumber = "";
		}
		if (contentMessage == null) {
			contentMessage = "";
		}
		// The smsto: scheme with ACTION_SENDTO targets messaging apps; an empty number leaves the
		// recipient field blank.
		Uri uri = Uri.parse("smsto:" + phoneNumber);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		// sms_body is the extra messaging apps read for the prefilled text.
		intent.putExtra("sms_body", contentMessage);
		context.startActivity(intent);
	}

	/**
	 * Script callback waiting for a picked photo; it is static because the result arrives later
	 * through setPhotoPath, which has no JSUtil instance.
	 */
	private static Function onCallback;
	/**
	 * Width requested by the last selectCameraPhoto call, reset to 0 at every call and when
	 * parsing fails; kept static for the code handling the picker result.
	 */
	public static int pwidth = 0;

	/**
	 * Opens the gallery picker; the chosen path comes back later through setPhotoPath, which runs
	 * the stored callback.
	 */
	public void jsFunction_selectCameraPhoto(Object[] args) {
		pwidth = 0;
		String callfunction;
		if (args.length == 1) {
			callfunction = String.valueOf(args[0]);
			// The string "undefined" is what Rhino's toString gives for an undefined argument, so
			// it is treated as no callback and the previous one stays in place.
			if (callfunction != null && callfunction.length() > 0
					&& !"undefined".equalsIgnoreCase(callfunction)) {
				onCallback = (Function) args[0];
			}
		} else if (args.length == 2) {
			callfunction = String.valueOf(args[0]);
			if (callfunction != null && callfunction.length() > 0
					&& !"undefined".equalsIgnoreCase(callfunction)) {
				onCallback = (Function) args[0];
			}
			try {
				// The width is parsed as a double and truncated, so "320.7" gives 320; anything
				// unparsable gives 0.
				pwidth = (int) (Double.parseDouble(getParamString(args, 1)));
			} catch (Exception e) {
				pwidth = 0;
			}
		}

		Activity context = GaeaMain.getTopActivity();
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The picker result is delivered to the top activity's onActivityResult under request code
		// 1912.
		context.startActivityForResult(intent, 1912);

		HtmlPage page = Utils.getPageButAlertPage();
		page.lastLink = null;
	}

	/**
	 * Receives the picked photo's path, records it through Utils.putAlbumPhoto, then runs the
	 * stored callback once with the path as its only argument.
	 */
	public static void setPhotoPath(String path) {
		Utils.putAlbumPhoto(path);
		if (onCallback != null) {
			Object[] obj = new Object[] { path };
			executeonCallback(onCallback, null, obj);
		}
		// Cleared after every delivery, so one selectCameraPhoto call triggers its callback at
		// most once.
		onCallback = null;

	}

	/**
	 * Starts an asynchronous download by posting a request event; arguments are url, destination
	 * path, success and failure callbacks, and an optional blocking flag.
	 */
	public void jsFunction_download(Object[] parms) {
		String url = getParamString(parms, 0);
		String path = getParamString(parms, 1);
		Function successCallFun = getParamFunction(parms, 2);
		Function errorCallFun = getParamFunction(parms, 3);
		Boolean isBlock = getParamBoolean(parms, 4);
		// A missing or empty URL returns at once without calling either callback.
		if (url == null || url.length() <= 0)
			return;

		// Blocking and progress display default to true unless a real Boolean false is passed; a
		// non-Boolean fifth argument counts as absent.
		boolean isBlock_ = true;
		if (isBlock != null) {
			isBlock_ = isBlock.booleanValue();
		}

		HtmlPage page;
		if (window_ != null) {
			page = window_.getPageWindow();
		} else {
			page = Utils.getPageButAlertPage();
		}

		int index2 = url.lastIndexOf("/");
		String filename = url.substring(index2 + 1, url.length());

		if (filename != null && filename.length() > 128) {
			// File names longer than 128 characters are cut to their first 128.
			filename = filename.substring(0, 128);
		}

		// The destination path is resolved relative to the page's application and location, the
		// same way other page paths are resolved.
		String dstPath = Utils.getUrlPath(page.appid_, path,
				page.pageLocation_, page.pushidentifier_, page.pWindow_);
		GaeaReqEvent httpReq = new GaeaReqEvent(page.appid_, 9);
		httpReq.hashMap_.put("appid", page.appid_);
		httpReq.hashMap_.put("url", url);
		// The page's charset is forwarded when non-empty; otherwise "utf-8" is sent.
		if (page.charset_.length() > 0)
			httpReq.hashMap_.put("charset", page.charset_);
		else {
			httpReq.hashMap_.put("charset", "utf-8");
		}

		httpReq.downloadFilename_ = "";
		httpReq.showNCViewType_ = EventObj.ShowViewState.ShowNcView;
		httpReq.isShowProgress_ = isBlock_;
		httpReq.isBlock = isBlock_;
		httpReq.downLoadType_ = 5;
		httpReq.suceessCallBack = successCallFun;
		httpReq.errorCallBack = errorCallFun;
		httpReq.dstPath = dstPath;
		// downloadFilename_ was set to "" above, so it ends up equal to the extracted file name.
		httpReq.downloadFilename_ = httpReq.downloadFilename_ + filename;

		httpReq.srcModule_ = 0;
		// The request is posted rather than executed here, so this method returns before the
		// download starts and results arrive only through the callbacks.
		EventManager.getInstance().postEvent(3,
				httpReq, GaeaMain.getContext());

	}

	/**
	 * Places a call directly with ACTION_CALL; null, blank and the literal string "null" are
	 * ignored.
	 */
	public void jsFunction_tel(Object[] args) {
		String phone = getParamString(args, 0);
		if (phone == null || phone.trim().equals("") || phone.equals("null")) {
			return;
		}
		// Bare numbers get the tel: scheme, so "10086" becomes "tel:10086", while "tel:10086" is
		// left alone.
		if (!phone.startsWith("tel:")) {
			phone = "tel:" + phone;
		}
		try {
			Uri uri = Uri.parse(phone);
			Intent it = new Intent(Intent.ACTION_CALL, uri);
			// The intent is started from GaeaMain.context_; a SecurityException, as thrown when
			// call permission is missing, is only logged.
			GaeaMain.context_.startActivity(it);
		} catch (SecurityException se) {
			Log.e(tag,"jsFunction_tel() "+ se.getMessage());
		} catch (Exception e) {
			Log.e(tag,"jsFunction_tel() "+ e.getMessage());
		}

	}

	/**
	 * Launches video or photo capture; the result returns to the top activity under request code
	 * 1919 for video or 1906 for photos, and the method returns true once the activity has been
	 * started.
	 */
	public boolean jsFunction_startCamera(Object[] args) {
		boolean bRt = false;
		String mode = getParamString(args, 0);
		String savePath = getParamString(args, 1);
		String quality = getParamString(args, 2);
		boolean savealbum = false;
		if (args.length > 3) {
			// A fourth argument saves to the album only if it is a real Boolean true; the global
			// savealbum setting below forces it on regardless.
			savealbum = Boolean.TRUE.equals(getParamBoolean(args, 3));
		}
		boolean saveAlbum = Global.getOaSetInfo().savealbum;
		try {
			if (saveAlbum) {
				savealbum = true;
			}
			Activity context = (Activity) GaeaMain.getContext();
			String pagelocation = "";
			String appid = "";
			appid = Global.getGlobal().currentApp_;
			// The save path is resolved for the current application with an empty page location
			// and identifier.
			String fileName = Utils.getFileFullPath(appid, savePath,
					pagelocation, "");

			// "video" and "videoaudio" (any case) select video capture; any other mode, including
			// a missing one, takes photos.
			if (mode != null
					&& (mode.equalsIgnoreCase("video") || mode
							.equalsIgnoreCase("videoaudio"))) {
				// 打印当前内存
				ActivityUtil.getMemoryInfo(GaeaMain.getContext(), true);

				// The video target path is kept in Global.cameraSavepath for the code handling the
				// 1919 result.
				Global.cameraSavepath = fileName;

				Intent it = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				// EXTRA_VIDEO_QUALITY takes 0 for low and 1 for high; only the exact string "low"
				// selects 0.
				it.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, quality
						.equals("low") ? 0 : 1);
				context.startActivityForResult(it, 1919);

			} else {
				// 拍照
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				final File path = new File(fileName);
				// Directory creation runs on a separate thread, so it is not ordered with the
				// camera launch below.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (!path.exists()) {
							path.mkdirs();
						}

					}
				}).start();

				String photoPath = fileName;
				// A save path containing '.' is taken as the photo file itself; otherwise it is a
				// directory and a name tmp<date-time>.jpg is generated inside it.
				if (savePath.indexOf(".") > -1) {
					Global.photoUri = Uri.fromFile(path);
				} else {
					String datename = fileName
							+ "/"
							+ "tmp"
							+ Utils.getFmtDateTime("%d%02d%02d%02d%02d%02d")
							+ ".jpg";
					// Collapses the double slash that appears when fileName already ends with '/',
					// e.g. "dir//tmp…jpg" becomes "dir/tmp…jpg".
					datename = datename.replace("//", "/");
					photoPath = datename;
					Global.photoUri = Uri.fromFile(new File(datename));
				}
				int availMemory = ActivityUtil.getAvailMemory(context);
				boolean isSetCust = Global.getOaSetInfo().usecustomcamera;
				// The in-app camera is used when getAvailMemory reports 50 or less, when the
				// usecustomcamera setting is on, or when the phone model matches one of the three
				// listed strings; otherwise the system camera is launched.
				if (availMemory <= 50
						|| isSetCust
						|| Global.getGlobal().phoneModel_
								.equalsIgnoreCase("huawei c8813")
						|| Global.getGlobal().phoneModel_.equalsIgnoreCase("7266")
						|| Global.getGlobal().phoneModel_.equalsIgnoreCase("7260a")) {
					Intent it = new Intent();
					Bundle bd = new Bundle();
					// 打印当前内存
					ActivityUtil.getMemoryInfo(context, true);
					// The custom camera receives the target path, a width of 0 and the album flag
					// through the intent extras.
					bd.putString("path", photoPath);
					bd.putInt("pwidth", 0);
					bd.putBoolean("savealbum", savealbum);
					it.setClass(context, CustCameraActivity.class);
					it.putExtras(bd);
					// Returns here, skipping the EXTRA_OUTPUT path below.
					context.startActivityForResult(it, 1906);
					return true;
				} else {
					// EXTRA_OUTPUT makes the system camera write the full-size image to
					// Global.photoUri instead of returning a thumbnail.
					intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
							Global.photoUri);
					if (context != null) {
						// 打印当前内存
						ActivityUtil.getMemoryInfo(context, true); 
						context.startActivityForResult(intent, 1906);
					}
				}
			}
			// Any exception above skips this line and the method reports false.
			bRt = true;
		} catch (Exception e) {
			Log.e(tag,"jsFunction_startCamera(): "+ e.getMessage());
		}

		return bRt;
	}

	/**
	 * Collects the apn field of each entry from ApnAdapter into a script array; on an exception
	 * the entries gathered so far are returned.
	 */
	public Object jsFunction_getApns() {
		ArrayList<Object> apn = new ArrayList<Object>();
		try {
			Context context = GaeaMain.getContext();
			ArrayList<ApnAdapter.ApnInformation> apninfor = ApnAdapter.getApnList(context);
			for (int i = 0; i < apninfor.size(); i++) {
				apn.add(apninfor.get(i).apn);
			}
		} catch (Exception e) {
			Log.e(tag,"jsFunction_getApns() "+ e.getMessage());
		}
		return new NativeArray(apn);
	}

	public String jsFunction_getSelectApn() {
		String selectApn = "";
		try {
			Activity context = GaeaMain.getTopActivity();
			// Looks up the preferred APN's id, then scans the list for the entry with that id.
			long id = ApnAdapter.getPreferVpnId(context);
			ArrayList<ApnAdapter.ApnInformation> apninfor = ApnAdapter.getApnList(context);
			for (int i = 0; i < apninfor.size(); i++) {
				int apnid = Utils.parseToInt(apninfor.get(i).id, -1);
				// The loop does not stop at a match, so if several entries share the id, the last
				// one's name is returned; id -1 never matches, giving "".
				if (id == apnid && id != -1) {
					selectApn = apninfor.get(i).apn;
				}
			}
		} catch (Exception e) {
			Log.e(tag,"jsFunction_getSelectApn() "+ e.getMessage());
		}
		return selectApn;
	}

	/**
	 * Makes the first APN whose name equals the argument exactly the preferred one; no match
	 * leaves the setting unchanged.
	 */
	public void jsFunction_setSelectApn(Object[] para) {
		String selApn = getParamString(para, 0);
		try {
			// 连接不变获取Apnlist
			Activity context = GaeaMain.getTopActivity();
			ArrayList<ApnAdapter.ApnInformation> apninfor = ApnAdapter.getApnList(context);
			// 循环查找匹配的APN
			for (int i = 0; i < apninfor.size(); i++) {
				if (selApn != null && selApn.equals(apninfor.get(i).apn)) {
					// The id string is parsed to int with -1 as the fallback before being passed
					// as the long id.
					long id = Utils.parseToInt(apninfor.get(i).id, -1);
					ApnAdapter.restorePreferredApn(id, context);
					break;
				}
			}

		} catch (Exception e) {
			Log.e(tag,"jsFunction_setSelectApn() "+ e.getMessage());
		}
	}

	// 音量设置
	public void jsFunction_setVolume(Object[] para) {
		// Sets the ringer volume on a 0–10 scale mapped onto the device's range; values outside
		// 0–10 are ignored.
		int dwVolume = getParamInteger(para, 0);
		if (dwVolume < 0 || dwVolume > 10) {
			return;
		}

		try {
			Activity context = (Activity) GaeaMain.getContext();
			AudioManager audio = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);

			int max = audio
					.getStreamMaxVolume(AudioManager.STREAM_RING);
			// The 0–10 value is scaled to the stream maximum and rounded: with a maximum of 7 and
			// input 5, 0.7*5 = 3.5 rounds to 4; 10 gives the maximum and 0 gives 0.
			int index = (int) (double) Math.round(((max / 10.0) * dwVolume));
			// FLAG_SHOW_UI shows the system volume panel with the new level.
			audio.setStreamVolume(AudioManager.STREAM_RING, index,
					AudioManager.FLAG_SHOW_UI);
		} catch (Exception e) {
			Log.e(tag,"jsFunction_setVolume() "+ e.getMessage());
		}
	}

	// 添加联系组
	public int jsFunction_addGroup(Object[] para) {
		// 组名
		String groupName = getParamString(para, 0);
		// Returns the value from VcardUtil.InsertVcardGroup, or -1 when the name is missing or
		// insertion throws.
		int addsuccess = -1;
		if (groupName == null || groupName.length() < 0) {
			return addsuccess;
		}
		try {
			addsuccess = VcardUtil.InsertVcardGroup(groupName);
		} catch (Exception e) {
		}
		return addsuccess;
	}

	// 添加联系人至某组
	public boolean jsFunction_addVcard(Object[] para) {
		// Builds a VcardUtil.PhoneVcards from the script vCard and inserts it into the given
		// group; returns false when the vCard is null or anything throws.
		JSVcardValue vcard = (JSVcardValue) para[0];
		String groupId = getParamString(para, 1);
		boolean addsuccess = false;
		try {
			// 将jsvcard转化成phonvcards，包含分组
			if (vcard != null) {
				VcardUtil.PhoneVcards addV = new VcardUtil.PhoneVcards();
				// Top-level name, phone, mobile, email, birthday and company are copied first so
				// the typed lists below can override them.
				addV.name_ = vcard.jsGet_name();
				addV.phone_ = vcard.jsGet_phone();
				addV.mobile_ = vcard.jsGet_mobile();
				addV.homeEmail_ = vcard.jsGet_email();
				addV.birthday_ = vcard.jsGet_birthday();
				addV.company_ = vcard.jsGet_company();
				if (vcard.phones != null && vcard.phones.size() > 0) {
					// Each typed phone entry fills one field by its type code; a later entry of
					// the same type overwrites an earlier one, and unknown or empty types are
					// skipped.
					for (int i = 0; i < vcard.phones.size(); i++) {
						String phoneType = vcard.phones.get(i).jsGet_type();
						if (phoneType != null && phoneType.length() > 0) {
							if (phoneType.equals("1")) { // 家庭电话
								addV.phone_ = vcard.phones.get(i).jsGet_value();
							} else if (phoneType.equals("2")) { // 手机号
								addV.mobile_ = vcard.phones.get(i).jsGet_value();
							} else if (phoneType.equals("3")) { // 单位电话
								addV.work_ = vcard.phones.get(i).jsGet_value();
							} else if (phoneType.equals("4")) {// 单位传真
								addV.faxwork_ = vcard.phones.get(i).jsGet_value();
							} else if (phoneType.equals("5")) {// 住宅传真
								addV.faxhome_ = vcard.phones.get(i).jsGet_value();
							} else if (phoneType.equals("6")) {// 寻呼机
								addV.pager_ = vcard.phones.get(i).jsGet_value();
							} else if (phoneType.equals("7")) {// 其他电话
								addV.otherPhone_ = vcard.phones.get(i).jsGet_value();
							} else if (phoneType.equals("0")) {// 自定义
								addV.custom_ = vcard.phones.get(i).jsGet_value();
							}
						}
					}
				}
				if (vcard.emails != null && vcard.emails.size() > 0) {
					// Typed e-mails follow the same rule, so a type "1" entry replaces the
					// top-level email copied above.
					for (int i = 0; i < vcard.emails.size(); i++) {
						String emailType = vcard.emails.get(i).jsGet_type();
						if (emailType != null && emailType.length() > 0) {
							if (emailType.equals("1")) { // 住宅
								addV.homeEmail_ = vcard.emails.get(i)
										.jsGet_value();
							} else if (emailType.equals("2")) { // 单位
								addV.workEmail_ = vcard.emails.get(i)
										.jsGet_value();
							} else if (emailType.equals("3")) { // 其他
								addV.otherEmail_ = vcard.emails.get(i)
										.jsGet_value();
							} else if (emailType.equals("0")) { // 自定义
								addV.customEmail_ = vcard.emails.get(i)
										.jsGet_value();
							}
						}
					}
				}
				addV.homeAddress_ = vcard.jsGet_address();
				// The group id string is passed through unchanged; its meaning is left to
				// VcardUtil.insertVcardToGroup.
				addsuccess = VcardUtil.insertVcardToGroup(addV, groupId);
			}
		} catch (Exception e) {
		}
		return addsuccess;
	}

	// 新增联系人至某组，返回联系人id
	public String jsFunction_addNewVcard(Object[] para) {
		// Same conversion as addVcard, but inserts with insertNewVcardToGroup and returns the new
		// contact id; "" when the vCard is null or anything throws.
		JSVcardValue vcard = (JSVcardValue) para[0];
		String groupId = getParamString(para, 1);
		String contactId = "";
		try {
			// 将jsvcard转化成phonvcards，包含分组
			if (vcard != null) {
				VcardUtil.PhoneVcards addV = new VcardUtil.PhoneVcards();
				addV.name_ = vcard.jsGet_name();
				addV.phone_ = vcard.jsGet_phone();
				addV.mobile_ = vcard.jsGet_mobile();
				addV.homeEmail_ = vcard.jsGet_email();
				addV.birthday_ = vcard.jsGet_birthday();
				addV.company_ = vcard.jsGet_company();
				if (vcard.phones != null && vcard.phones.size() > 0) {
					for (int i = 0; i < vcard.phones.size(); i++) {
						String phoneType = vcard.phones.get(i).jsGet_type();
						if (phoneType != null && phoneType.length() > 0) {
							if (phoneType.equals("1")) { // 家庭电话
								addV.phone_ = vcard.phones.get(i).jsGet_value();
							} else if (phoneType.equals("2")) { // 手机号
								addV.mobile_ = vcard.phones.get(i).jsGet_value();
							} else if (phoneType.equals("3")) { // 单位电话
								addV.work_ = vcard.phones.get(i).jsGet_value();
							} else if (phoneType.equals("4")) {// 单位传真
								addV.faxwork_ = vcard.phones.get(i).jsGet_value();
							} else if (phoneType.equals("5")) {// 住宅传真
								addV.faxhome_ = vcard.phones.get(i).jsGet_value();
							} else if (phoneType.equals("6")) {// 寻呼机
								addV.pager_ = vcard.phones.get(i).jsGet_value();
							} else if (phoneType.equals("7")) {// 其他电话
								addV.otherPhone_ = vcard.phones.get(i).jsGet_value();
							} else if (phoneType.equals("0")) {// 自定义
								addV.custom_ = vcard.phones.get(i).jsGet_value();
							}
						}
					}
				}
				if (vcard.emails != null && vcard.emails.size() > 0) {
					for (int i = 0; i < vcard.emails.size(); i++) {
						String emailType = vcard.emails.get(i).jsGet_type();
						if (emailType != null && emailType.length() > 0) {
							if (emailType.equals("1")) { // 住宅
								addV.homeEmail_ = vcard.emails.get(i)
										.jsGet_value();
							} else if (emailType.equals("2")) { // 单位
								addV.workEmail_ = vcard.emails.get(i)
										.jsGet_value();
							} else if (emailType.equals("3")) { // 其他
								addV.otherEmail_ = vcard.emails.get(i)
										.jsGet_value();
							} else if (emailType.equals("0")) { // 自定义
								addV.customEmail_ = vcard.emails.get(i)
										.jsGet_value();
							}
						}
					}
				}
				addV.homeAddress_ = vcard.jsGet_address();
				contactId = VcardUtil.insertNewVcardToGroup(addV, groupId);
			}
		} catch (Exception e) {
		}
		return contactId;
	}

	// 删除联系人
	public boolean jsFunction_removeVcard(Object[] para) {
		// Deletes contacts by name through VcardUtil.deleteVcard and returns its result, false on
		// an exception.
		String name = getParamString(para, 0);
		boolean removesuccess = false;
		try {
			removesuccess = VcardUtil.deleteVcard(name);
		} catch (Exception e) {
			Log.e(tag,"jsFunction_removeVcard() "+ e.getMessage());
		}
		return removesuccess;
	}

	/**
	 * Same as removeVcard but passes the argument to deleteVcardByid, so it expects a contact id.
	 */
	public boolean jsFunction_removeNewVcard(Object[] para) {
		String name = getParamString(para, 0);
		boolean removesuccess = false;
		try {
			removesuccess = VcardUtil.deleteVcardByid(name);
		} catch (Exception e) {
			Log.e(tag,"jsFunction_removeVcard() "+ e.getMessage());
		}
		return removesuccess;
	}

	/**
	 * Updates contacts whose name equals the first argument with the script vCard's phone, mobile,
	 * address and email, or inserts a new contact when none matches.
	 */
	public boolean jsFunction_setVcard(Object[] para) {
		String name = getParamString(para, 0);
		JSVcardValue vcard = (JSVcardValue) para[1];
		boolean setsuccess = false;
		// 如果联系人已有，则修改联系人(可修改联系人的电话、名称、地址、email)，否则新增
		boolean hasvcard = false;
		try {
			Activity context = GaeaMain.getTopActivity();
			// All contacts are loaded once and the matches are changed in this in-memory list; the
			// store is changed only in the later branch.
			ArrayList<VcardUtil.PhoneVcards> conts = VcardUtil.getVcards(context);
			for (int i = 0; i < conts.size(); i++) {
				VcardUtil.PhoneVcards pv = conts.get(i);
				// These values are read for every contact in the loop although they depend only on
				// the vCard argument.
				String jsname = vcard.jsGet_name();
				String jsmobile = vcard.jsGet_mobile();
				String jsphone = vcard.jsGet_phone();
				String jsaddress = vcard.jsGet_address();
				String jsemail = vcard.jsGet_email();
				if (name != null && pv != null && pv.name_ != null
						&& name.equals(pv.name_)) {// 已匹配到的联系人名称，改为输入的
					// Only non-null script fields replace stored ones, so a field left undefined
					// keeps its old value.
					if (jsphone != null) {
						pv.phone_ = jsphone;
					}
					if (jsmobile != null) {
						pv.mobile_ = jsmobile;
					}
					if (jsaddress != null) {
						pv.homeAddress_ = jsaddress;
					}
					if (jsemail != null) {
						pv.homeEmail_ = jsemail;
					}
					hasvcard = true;
				}
			}
			// 原联系人存在，name不为空并且指向的联系人存在，则修改已存在的联系人
			if (name != null && hasvcard) {
				// Contacts with that name are deleted first, then every matching in-memory copy is
				// written back with updateVcard, so one edit applies to all contacts sharing the
				// name.
				VcardUtil.deleteVcard(name);// 清空已有联系人
				for (int i = 0; i < conts.size(); i++) {
					VcardUtil.PhoneVcards pv = conts.get(i);
					// 在输入的name指向的联系人下修改，则将修改的结果各个字段保存到数据库中
					if (name != null && pv != null && pv.name_ != null
							&& name.equals(pv.name_)) {
						if (vcard.jsGet_name() != null) {
							pv.name_ = vcard.jsGet_name();
						}
						// setsuccess follows the last matching contact, so an earlier failed
						// update can be masked by a later success.
						if (VcardUtil.updateVcard(pv).length() > 0) {
							setsuccess = true;
						} else {
							setsuccess = false;
						}
					}
				}

			} else {// 如果没有则新增
				// For a new contact the script's mobile goes into the phone_ field, and only name,
				// address and email are also copied.
				VcardUtil.PhoneVcards pv = new VcardUtil.PhoneVcards();
				pv.name_ = vcard.jsGet_name();
				pv.phone_ = vcard.jsGet_mobile();
				pv.homeAddress_ = vcard.jsGet_address();
				pv.homeEmail_ = vcard.jsGet_email();
				setsuccess = VcardUtil.insertVcard(pv);
			}
		} catch (Exception e) {
			setsuccess = false;
		}
		return setsuccess;
	}

	public String jsFunction_setNewVcard(Object[] para) {
		// With a non-empty id, the stored contact is loaded, non-empty script fields and typed
		// lists overlaid on it, and the result saved; with no id the vCard is added as new with no
		// group.
		String id = getParamString(para, 0);
		JSVcardValue vcard = (JSVcardValue) para[1];
		String setsuccess = "";
		if (id != null && id.length() > 0) {
			try {
				// 如果有则修改联系人,如果没有则新增联系人
				VcardUtil.PhoneVcards pv = new VcardUtil.PhoneVcards();
				String jsname = vcard.jsGet_name();
				String jsmobile = vcard.jsGet_mobile();
				String jsphone = vcard.jsGet_phone();
				String jsaddress = vcard.jsGet_address();
				String jsemail = vcard.jsGet_email();
				String jsbirthday = vcard.jsGet_birthday();
				VcardUtil.PhoneVcards pv1 = VcardUtil.getVcardByid(id);
				pv.name_ = pv1.name_;
				pv.phone_ = pv1.phone_;
				pv.mobile_ = pv1.mobile_;
				pv.otherPhone_ = pv1.otherPhone_;
				pv.work_ = pv1.work_;
				pv.faxwork_ = pv1.faxwork_;
				pv.faxhome_ = pv1.faxhome_;
				pv.custom_ = pv1.custom_;
				pv.pager_ = pv1.pager_;
				pv.homeEmail_ = pv1.homeEmail_;
				pv.workEmail_ = pv1.workEmail_;
				pv.otherEmail_ = pv1.otherEmail_;
				pv.customEmail_ = pv1.customEmail_;
				pv.homeAddress_ = pv1.homeAddress_;
				pv.birthday_ = pv1.birthday_;
				pv.company_ = pv1.company_;
				// Only non-empty strings override here, so an empty script field cannot clear a
				// stored value.
				if (jsname != null && jsname.length() > 0) {
					pv.name_ = jsname;
				}
				if (jsphone != null && jsphone.length() > 0) {
					pv.phone_ = jsphone;
				}
				if (jsmobile != null && jsmobile.length() > 0) {
					pv.mobile_ = jsmobile;
				}
				if (jsaddress != null && jsaddress.length() > 0) {
					pv.homeAddress_ = jsaddress;
				}
				if (jsemail != null && jsemail.length() > 0) {
					pv.homeEmail_ = jsemail;
				}
				if (jsbirthday != null && jsbirthday.length() > 0) {
					pv.birthday_ = jsbirthday;
				}
				// Typed phones and e-mails are applied after the top-level fields, so they win
				// when both set the same slot.
				if (vcard.phones != null && vcard.phones.size() > 0) {
				    for (int i = 0; i < vcard.phones.size(); i++) {
						String phoneType = vcard.phones.get(i).jsGet_type();
						if (phoneType != null && phoneType.length() > 0) {
							if (phoneType.equals("1")) { // 家庭电话
								pv.phone_ = vcard.phones.get(i).jsGet_value();
							} else if (phoneType.equals("2")) { // 手机号
								pv.mobile_ = vcard.phones.get(i).jsGet_value();
							} else if (phoneType.equals("3")) { // 单位电话
								pv.work_ = vcard.phones.get(i).jsGet_value();
							} else if (phoneType.equals("4")) {// 单位传真
								pv.faxwork_ = vcard.phones.get(i).jsGet_value();
							} else if (phoneType.equals("5")) {// 住宅传真
								pv.faxhome_ = vcard.phones.get(i).jsGet_value();
							} else if (phoneType.equals("6")) {// 寻呼机
								pv.pager_ = vcard.phones.get(i).jsGet_value();
							} else if (phoneType.equals("7")) {// 其他电话
								pv.otherPhone_ = vcard.phones.get(i).jsGet_value();
							} else if (phoneType.equals("0")) {// 自定义
								pv.custom_ = vcard.phones.get(i).jsGet_value();
							}
						}
					}
				}
				if (vcard.emails != null && vcard.emails.size() > 0) {
					for (int i = 0; i < vcard.emails.size(); i++) {
						String emailType = vcard.emails.get(i).jsGet_type();
						if (emailType != null && emailType.length() > 0) {
							if (emailType.equals("1")) { // 住宅
								pv.homeEmail_ = vcard.emails.get(i).jsGet_value();
							} else if (emailType.equals("2")) { // 单位
								pv.workEmail_ = vcard.emails.get(i).jsGet_value();
							} else if (emailType.equals("3")) { // 其他
								pv.otherEmail_ = vcard.emails.get(i).jsGet_value();
							} else if (emailType.equals("0")) { // 自定义
								pv.customEmail_ = vcard.emails.get(i)
										.jsGet_value();
							}
						}
					}
				}
				// The id string is parsed with -1 as the fallback; the return value of updateVcard
				// is passed back to the script.
				setsuccess = VcardUtil.updateVcard(pv,
						Utils.parseToInt(id, -1));
			} catch (Exception e) {
			}
		} else {
			if (vcard != null) {
				// Delegates to addNewVcard with an empty group id, so the new contact id becomes
				// this method's result.
				setsuccess = this.jsFunction_addNewVcard(new Object[] { vcard,"" });
			}
		}
		return setsuccess;
	}

	// 根据名称获取某个联系人的vcard
	public Object jsFunction_getVcard(Object[] para) {
		// Returns the contact whose stored name equals the argument as a script vCard; when there
		// is no exact match or a lookup fails, an empty JSVcardValue is returned rather than null.
		String name = getParamString(para, 0);
		JSVcardValue jsValue = new JSVcardValue();
		if (name != null) {
			try {
				VcardUtil.PhoneVcards pv = VcardUtil.getVcardNew(name);
				// 从数据库中取联系人详细信息，只返回name对应的联系人
				if (pv != null && name != null && name.equals(pv.name_)) {
					jsValue.jsSet_id(pv.id);// 取联系人id
					jsValue.jsSet_name(pv.name_);
					// 取联系人电话信息
					if (pv.phone_ != null && pv.phone_.length() > 0) {
						JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
						// mobile is set from the home phone first, then overwritten below by the
						// mobile number when one exists, so the script sees the mobile in
						// preference.
						jsValue.jsSet_mobile(pv.phone_);
						// Each stored phone field becomes a typed entry using the same codes
						// addVcard reads, so getVcard and addVcard round-trip.
						jsPhoneInfoValue.jsSet_type("1");
						jsPhoneInfoValue.jsSet_value(pv.phone_);
						jsValue.phones.add(jsPhoneInfoValue);
					}
					if (pv.mobile_ != null && pv.mobile_.length() > 0) {
						JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
						jsValue.jsSet_mobile(pv.mobile_);
						jsPhoneInfoValue.jsSet_type("2");
						jsPhoneInfoValue.jsSet_value(pv.mobile_);
						jsValue.phones.add(jsPhoneInfoValue);
						jsValue.jsSet_mobile(pv.mobile_);
					}
					if (pv.work_ != null && pv.work_.length() > 0) {
						JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
						jsPhoneInfoValue.jsSet_type("3");
						jsPhoneInfoValue.jsSet_value(pv.work_);
						jsValue.phones.add(jsPhoneInfoValue);
					}
					if (pv.faxwork_ != null && pv.faxwork_.length() > 0) {
						JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
						jsPhoneInfoValue.jsSet_type("4");
						jsPhoneInfoValue.jsSet_value(pv.faxwork_);
						jsValue.phones.add(jsPhoneInfoValue);
					}
					if (pv.faxhome_ != null && pv.faxhome_.length() > 0) {
						JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
						jsPhoneInfoValue.jsSet_type("5");
						jsPhoneInfoValue.jsSet_value(pv.faxhome_);
						jsValue.phones.add(jsPhoneInfoValue);
					}
					if (pv.pager_ != null && pv.pager_.length() > 0) {
						JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
						jsPhoneInfoValue.jsSet_type("6");
						jsPhoneInfoValue.jsSet_value(pv.pager_);
						jsValue.phones.add(jsPhoneInfoValue);
					}
					if (pv.otherPhone_ != null && pv.otherPhone_.length() > 0) {
						JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
						jsPhoneInfoValue.jsSet_type("7");
						jsPhoneInfoValue.jsSet_value(pv.otherPhone_);
						jsValue.phones.add(jsPhoneInfoValue);
					}
					if (pv.custom_ != null && pv.custom_.length() > 0) {
						JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
						jsPhoneInfoValue.jsSet_type("0");
						jsPhoneInfoValue.jsSet_value(pv.custom_);
						jsValue.phones.add(jsPhoneInfoValue);
					}
					// 取个人电子邮件信息
					if (pv.homeEmail_ != null && pv.homeEmail_.length() > 0) {
						JSVcardEmailInfoValue jsEmailInfoValue = new JSVcardEmailInfoValue();
						jsEmailInfoValue.jsSet_type("1");
						jsEmailInfoValue.jsSet_value(pv.homeEmail_);
						jsValue.emails.add(jsEmailInfoValue);
					}
					if (pv.workEmail_ != null && pv.workEmail_.length() > 0) {
						JSVcardEmailInfoValue jsEmailInfoValue = new JSVcardEmailInfoValue();
						jsEmailInfoValue.jsSet_type("2");
						jsEmailInfoValue.jsSet_value(pv.workEmail_);
						jsValue.emails.add(jsEmailInfoValue);
					}
					if (pv.otherEmail_ != null && pv.otherEmail_.length() > 0) {
						JSVcardEmailInfoValue jsEmailInfoValue = new JSVcardEmailInfoValue();
						jsEmailInfoValue.jsSet_type("3");
						jsEmailInfoValue.jsSet_value(pv.otherEmail_);
						jsValue.emails.add(jsEmailInfoValue);
					}
					if (pv.customEmail_ != null && pv.customEmail_.length() > 0) {
						JSVcardEmailInfoValue jsEmailInfoValue = new JSVcardEmailInfoValue();
						jsEmailInfoValue.jsSet_type("0");
						jsEmailInfoValue.jsSet_value(pv.customEmail_);
						jsValue.emails.add(jsEmailInfoValue);
					}
					// 取家庭住址，生日，单位
					if (pv.homeAddress_ != null && pv.homeAddress_.length() > 0) {
						jsValue.jsSet_address(pv.homeAddress_);
					}
					// email is the home e-mail only; the other e-mails appear only in the emails
					// list.
					if (pv.homeEmail_ != null && pv.homeEmail_.length() > 0) {
						jsValue.jsSet_email(pv.homeEmail_);
					}
					if (pv.birthday_ != null && pv.birthday_.length() > 0) {
						jsValue.jsSet_birthday(pv.birthday_);
					}
					if (pv.company_ != null && pv.company_.length() > 0) {
						jsValue.jsSet_company(pv.company_);
					}
					// 添加联系人对应的组名
					if (pv.groupId != null && pv.groupId.length() > 0) {
						JSVcardGroupInfoValue jsGroupInfoValue = new JSVcardGroupInfoValue();
						jsGroupInfoValue.jsSet_id(pv.groupId);
						jsGroupInfoValue.jsSet_name(pv.groupName);
						// isSystemGroup is stored as text, and only the exact string "true" marks
						// a system group.
						if (pv.isSystemGroup.equals("true")) {
							jsGroupInfoValue.jsSet_isSystem(true);
						} else {
							jsGroupInfoValue.jsSet_isSystem(false);
						}
						jsValue.jsSet_groupInfo(jsGroupInfoValue);
					}
				}
			} catch (Exception e) {
			}
		}
		return jsValue;

	}
	
	public Object jsFunction_getNewVcard(Object[] para){
		// Same conversion as getVcard but looked up by contact id; returns null when the id is
		// missing, no contact is found, or a lookup throws.
		String id = getParamString(para, 0);
		JSVcardValue jsValue;
		if (id != null && id.length() >= 0) {
			jsValue = new JSVcardValue();
			try {
				VcardUtil.PhoneVcards pv =VcardUtil.getVcardByid(id);
				if(pv!=null){
					// Unlike getVcard, the id is not copied into the result; the caller already
					// has it.
					jsValue.jsSet_name(pv.name_);
					// 取联系人电话信息
					if (pv.phone_ != null && pv.phone_.length() > 0) {
						JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
						jsValue.jsSet_mobile(pv.phone_);
						jsPhoneInfoValue.jsSet_type("1");
						jsPhoneInfoValue.jsSet_value(pv.phone_);
						jsValue.phones.add(jsPhoneInfoValue);
					}
					if (pv.mobile_ != null && pv.mobile_.length() > 0) {
						JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
						jsValue.jsSet_mobile(pv.mobile_);
						jsPhoneInfoValue.jsSet_type("2");
						jsPhoneInfoValue.jsSet_value(pv.mobile_);
						jsValue.phones.add(jsPhoneInfoValue);
						jsValue.jsSet_mobile(pv.mobile_);
					}
					if (pv.work_ != null && pv.work_.length() > 0) {
						JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
						jsPhoneInfoValue.jsSet_type("3");
						jsPhoneInfoValue.jsSet_value(pv.work_);
						jsValue.phones.add(jsPhoneInfoValue);
					}
					if (pv.faxwork_ != null && pv.faxwork_.length() > 0) {
						JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
						jsPhoneInfoValue.jsSet_type("4");
						jsPhoneInfoValue.jsSet_value(pv.faxwork_);
						jsValue.phones.add(jsPhoneInfoValue);
					}
					if (pv.faxhome_ != null && pv.faxhome_.length() > 0) {
						JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
						jsPhoneInfoValue.jsSet_type("5");
						jsPhoneInfoValue.jsSet_value(pv.faxhome_);
						jsValue.phones.add(jsPhoneInfoValue);
					}
					if (pv.pager_ != null && pv.pager_.length() > 0) {
						JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
						jsPhoneInfoValue.jsSet_type("6");
						jsPhoneInfoValue.jsSet_value(pv.pager_);
						jsValue.phones.add(jsPhoneInfoValue);
					}
					if (pv.otherPhone_ != null && pv.otherPhone_.length() > 0) {
						JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
						jsPhoneInfoValue.jsSet_type("7");
						jsPhoneInfoValue.jsSet_value(pv.otherPhone_);
						jsValue.phones.add(jsPhoneInfoValue);
					}
					if (pv.custom_ != null && pv.custom_.length() > 0) {
						JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
						jsPhoneInfoValue.jsSet_type("0");
						jsPhoneInfoValue.jsSet_value(pv.custom_);
						jsValue.phones.add(jsPhoneInfoValue);
					}
					// 取个人电子邮件信息
					if (pv.homeEmail_ != null && pv.homeEmail_.length() > 0) {
						JSVcardEmailInfoValue jsEmailInfoValue = new JSVcardEmailInfoValue();
						jsEmailInfoValue.jsSet_type("1");
						jsEmailInfoValue.jsSet_value(pv.homeEmail_);
						jsValue.emails.add(jsEmailInfoValue);
					}
					if (pv.workEmail_ != null && pv.workEmail_.length() > 0) {
						JSVcardEmailInfoValue jsEmailInfoValue = new JSVcardEmailInfoValue();
						jsEmailInfoValue.jsSet_type("2");
						jsEmailInfoValue.jsSet_value(pv.workEmail_);
						jsValue.emails.add(jsEmailInfoValue);
					}
					if (pv.otherEmail_ != null && pv.otherEmail_.length() > 0) {
						JSVcardEmailInfoValue jsEmailInfoValue = new JSVcardEmailInfoValue();
						jsEmailInfoValue.jsSet_type("3");
						jsEmailInfoValue.jsSet_value(pv.otherEmail_);
						jsValue.emails.add(jsEmailInfoValue);
					}
					if (pv.customEmail_ != null && pv.customEmail_.length() > 0) {
						JSVcardEmailInfoValue jsEmailInfoValue = new JSVcardEmailInfoValue();
						jsEmailInfoValue.jsSet_type("0");
						jsEmailInfoValue.jsSet_value(pv.customEmail_);
						jsValue.emails.add(jsEmailInfoValue);
					}
					// 取家庭住址，生日，单位
					if (pv.homeAddress_ != null && pv.homeAddress_.length() > 0) {
						jsValue.jsSet_address(pv.homeAddress_);
					}
					if (pv.homeEmail_ != null && pv.homeEmail_.length() > 0) {
						jsValue.jsSet_email(pv.homeEmail_);
					}
					if (pv.birthday_ != null && pv.birthday_.length() > 0) {
						jsValue.jsSet_birthday(pv.birthday_);
					}
					if (pv.company_ != null && pv.company_.length() > 0) {
						jsValue.jsSet_company(pv.company_);
					}
					// 添加联系人对应的组名
					if (pv.groupId != null && pv.groupId.length() > 0) {
						JSVcardGroupInfoValue jsGroupInfoValue = new JSVcardGroupInfoValue();
						jsGroupInfoValue.jsSet_id(pv.groupId);
						jsGroupInfoValue.jsSet_name(pv.groupName);
						if (pv.isSystemGroup.equals("true")) {
							jsGroupInfoValue.jsSet_isSystem(true);
						} else {
							jsGroupInfoValue.jsSet_isSystem(false);
						}
						jsValue.jsSet_groupInfo(jsGroupInfoValue);
					}
				}else {
					return null;
				}
			} catch (Exception e) {
				return null;
			}
		}else {
			return null;
		}
		return jsValue;
	}

	public Object jsFunction_getVcardsByName(Object[] para) {
		// With no name the raw empty ArrayList is returned rather than a NativeArray; otherwise
		// every contact whose name contains the argument is converted and returned as a script
		// array.
		ArrayList<Object> jsDowns = new ArrayList<Object>();
		Object result = jsDowns;
		String name = getParamString(para, 0);
		if (name != null) {
			try {
				ArrayList<VcardUtil.PhoneVcards> conts = VcardUtil.getVcardByName(name);
				for (int i = 0; i < conts.size(); i++) {
					VcardUtil.PhoneVcards pv = conts.get(i);
					// 根据名称找联系人
					if (name != null && pv.name_.contains(name)) {
						JSVcardValue jsValue = new JSVcardValue();
						if (pv.id != null && pv.id.length() > 0) {
							jsValue.jsSet_id(pv.id);
						}
						if (pv.phone_ != null && pv.phone_.length() > 0) {
							JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
							jsValue.jsSet_mobile(pv.phone_);
							jsPhoneInfoValue.jsSet_type("1");
							jsPhoneInfoValue.jsSet_value(pv.phone_);
							jsValue.phones.add(jsPhoneInfoValue);
						}
						if (pv.mobile_ != null && pv.mobile_.length() > 0) {
							JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
							jsValue.jsSet_mobile(pv.mobile_);
							jsPhoneInfoValue.jsSet_type("2");
							jsPhoneInfoValue.jsSet_value(pv.mobile_);
							jsValue.phones.add(jsPhoneInfoValue);
							jsValue.jsSet_mobile(pv.mobile_);
							// The name is set here and again below; the later unconditional copy
							// covers contacts with no mobile number.
							jsValue.jsSet_name(pv.name_);
						}
						if (pv.work_ != null && pv.work_.length() > 0) {
							JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
							jsPhoneInfoValue.jsSet_type("3");
							jsPhoneInfoValue.jsSet_value(pv.work_);
							jsValue.phones.add(jsPhoneInfoValue);
						}
						if (pv.faxwork_ != null && pv.faxwork_.length() > 0) {
							JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
							jsPhoneInfoValue.jsSet_type("4");
							jsPhoneInfoValue.jsSet_value(pv.faxwork_);
							jsValue.phones.add(jsPhoneInfoValue);
						}
						if (pv.faxhome_ != null && pv.faxhome_.length() > 0) {
							JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
							jsPhoneInfoValue.jsSet_type("5");
							jsPhoneInfoValue.jsSet_value(pv.faxhome_);
							jsValue.phones.add(jsPhoneInfoValue);
						}
						if (pv.pager_ != null && pv.pager_.length() > 0) {
							JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
							jsPhoneInfoValue.jsSet_type("6");
							jsPhoneInfoValue.jsSet_value(pv.pager_);
							jsValue.phones.add(jsPhoneInfoValue);
						}
						if (pv.otherPhone_ != null
								&& pv.otherPhone_.length() > 0) {
							JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
							jsPhoneInfoValue.jsSet_type("7");
							jsPhoneInfoValue.jsSet_value(pv.otherPhone_);
							jsValue.phones.add(jsPhoneInfoValue);
						}
						if (pv.custom_ != null && pv.custom_.length() > 0) {
							JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
							jsPhoneInfoValue.jsSet_type("0");
							jsPhoneInfoValue.jsSet_value(pv.custom_);
							jsValue.phones.add(jsPhoneInfoValue);
						}
						// 取个人电子邮件信息
						if (pv.homeEmail_ != null && pv.homeEmail_.length() > 0) {
							JSVcardEmailInfoValue jsEmailInfoValue = new JSVcardEmailInfoValue();
							jsEmailInfoValue.jsSet_type("1");
							jsEmailInfoValue.jsSet_value(pv.homeEmail_);
							jsValue.emails.add(jsEmailInfoValue);
						}
						if (pv.workEmail_ != null && pv.workEmail_.length() > 0) {
							JSVcardEmailInfoValue jsEmailInfoValue = new JSVcardEmailInfoValue();
							jsEmailInfoValue.jsSet_type("2");
							jsEmailInfoValue.jsSet_value(pv.workEmail_);
							jsValue.emails.add(jsEmailInfoValue);
						}
						if (pv.otherEmail_ != null && pv.otherEmail_.length() > 0) {
							JSVcardEmailInfoValue jsEmailInfoValue = new JSVcardEmailInfoValue();
							jsEmailInfoValue.jsSet_type("3");
							jsEmailInfoValue.jsSet_value(pv.otherEmail_);
							jsValue.emails.add(jsEmailInfoValue);
						}
						if (pv.customEmail_ != null
								&& pv.customEmail_.length() > 0) {
							JSVcardEmailInfoValue jsEmailInfoValue = new JSVcardEmailInfoValue();
							jsEmailInfoValue.jsSet_type("0");
							jsEmailInfoValue.jsSet_value(pv.customEmail_);
							jsValue.emails.add(jsEmailInfoValue);
						}
						// 取家庭住址，生日，单位,名称
						if (pv.homeAddress_ != null
								&& pv.homeAddress_.length() > 0) {
							jsValue.jsSet_address(pv.homeAddress_);
						}
						if (pv.homeEmail_ != null && pv.homeEmail_.length() > 0) {
							jsValue.jsSet_email(pv.homeEmail_);
						}
						if (pv.birthday_ != null && pv.birthday_.length() > 0) {
							jsValue.jsSet_birthday(pv.birthday_);
						}
						if (pv.company_ != null && pv.company_.length() > 0) {
							jsValue.jsSet_company(pv.company_);
						}

						if (pv.name_ != null && pv.name_.length() > 0) {
							jsValue.jsSet_name(pv.name_);
						}
						// 添加联系人对应的组名
						if (pv.groupId != null && pv.groupId.length() > 0) {
							JSVcardGroupInfoValue jsGroupInfoValue = new JSVcardGroupInfoValue();
							jsGroupInfoValue.jsSet_id(pv.groupId);
							jsGroupInfoValue.jsSet_name(pv.groupName);
							if (pv.isSystemGroup.equals("true")) {
								jsGroupInfoValue.jsSet_isSystem(true);
							} else {
								jsGroupInfoValue.jsSet_isSystem(false);
							}
							jsValue.jsSet_groupInfo(jsGroupInfoValue);
						}
						jsDowns.add(jsValue);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Contacts converted before an exception are still returned.
			result = new NativeArray(jsDowns.toArray());
		}
		return result;
	}

	public Object jsFunction_getVcardsByPhone(Object[] para) {
		// Scans every contact and returns those whose home phone or mobile contains the argument
		// as a substring; a null argument gives the raw empty ArrayList.
		ArrayList<Object> jsDowns = new ArrayList<Object>();
		Object result = jsDowns;
		String phone = getParamString(para, 0);
		if (phone != null) {
			try {
				Activity context = GaeaMain.getTopActivity();
				ArrayList<VcardUtil.PhoneVcards> conts = VcardUtil.getVcards(context);
				for (int i = 0; i < conts.size(); i++) {
					VcardUtil.PhoneVcards pv = conts.get(i);
					// 根据号码找联系人
					if ((phone != null && pv.phone_ != null && pv.phone_
							.contains(phone))
							|| (pv.mobile_ != null && pv.mobile_
									.contains(phone))) {
						JSVcardValue jsValue = new JSVcardValue();
						if (pv.id != null && pv.id.length() > 0) {
							jsValue.jsSet_id(pv.id);
						}
						if (pv.phone_ != null && pv.phone_.length() > 0) {
							JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
							jsValue.jsSet_mobile(pv.phone_);
							jsPhoneInfoValue.jsSet_type("1");
							jsPhoneInfoValue.jsSet_value(pv.phone_);
							jsValue.phones.add(jsPhoneInfoValue);
						}
						if (pv.mobile_ != null && pv.mobile_.length() > 0) {
							JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
							jsValue.jsSet_mobile(pv.mobile_);
							jsPhoneInfoValue.jsSet_type("2");
							jsPhoneInfoValue.jsSet_value(pv.mobile_);
							jsValue.phones.add(jsPhoneInfoValue);
							jsValue.jsSet_mobile(pv.mobile_);
						}
						if (pv.work_ != null && pv.work_.length() > 0) {
							JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
							jsPhoneInfoValue.jsSet_type("3");
							jsPhoneInfoValue.jsSet_value(pv.work_);
							jsValue.phones.add(jsPhoneInfoValue);
						}
						if (pv.faxwork_ != null && pv.faxwork_.length() > 0) {
							JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
							jsPhoneInfoValue.jsSet_type("4");
							jsPhoneInfoValue.jsSet_value(pv.faxwork_);
							jsValue.phones.add(jsPhoneInfoValue);
						}
						if (pv.faxhome_ != null && pv.faxhome_.length() > 0) {
							JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
							jsPhoneInfoValue.jsSet_type("5");
							jsPhoneInfoValue.jsSet_value(pv.faxhome_);
							jsValue.phones.add(jsPhoneInfoValue);
						}
						if (pv.pager_ != null && pv.pager_.length() > 0) {
							JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
							jsPhoneInfoValue.jsSet_type("6");
							jsPhoneInfoValue.jsSet_value(pv.pager_);
							jsValue.phones.add(jsPhoneInfoValue);
						}
						if (pv.otherPhone_ != null
								&& pv.otherPhone_.length() > 0) {
							JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
							jsPhoneInfoValue.jsSet_type("7");
							jsPhoneInfoValue.jsSet_value(pv.otherPhone_);
							jsValue.phones.add(jsPhoneInfoValue);
						}
						if (pv.custom_ != null && pv.custom_.length() > 0) {
							JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
							jsPhoneInfoValue.jsSet_type("0");
							jsPhoneInfoValue.jsSet_value(pv.custom_);
							jsValue.phones.add(jsPhoneInfoValue);
						}
						// 取个人电子邮件信息
						if (pv.homeEmail_ != null && pv.homeEmail_.length() > 0) {
							JSVcardEmailInfoValue jsEmailInfoValue = new JSVcardEmailInfoValue();
							jsEmailInfoValue.jsSet_type("1");
							jsEmailInfoValue.jsSet_value(pv.homeEmail_);
							jsValue.emails.add(jsEmailInfoValue);
						}
						if (pv.workEmail_ != null && pv.workEmail_.length() > 0) {
							JSVcardEmailInfoValue jsEmailInfoValue = new JSVcardEmailInfoValue();
							jsEmailInfoValue.jsSet_type("2");
							jsEmailInfoValue.jsSet_value(pv.workEmail_);
							jsValue.emails.add(jsEmailInfoValue);
						}
						if (pv.otherEmail_ != null && pv.otherEmail_.length() > 0) {
							JSVcardEmailInfoValue jsEmailInfoValue = new JSVcardEmailInfoValue();
							jsEmailInfoValue.jsSet_type("3");
							jsEmailInfoValue.jsSet_value(pv.otherEmail_);
							jsValue.emails.add(jsEmailInfoValue);
						}
						if (pv.customEmail_ != null
								&& pv.customEmail_.length() > 0) {
							JSVcardEmailInfoValue jsEmailInfoValue = new JSVcardEmailInfoValue();
							jsEmailInfoValue.jsSet_type("0");
							jsEmailInfoValue.jsSet_value(pv.customEmail_);
							jsValue.emails.add(jsEmailInfoValue);
						}
						// 取家庭住址，生日，单位
						if (pv.homeAddress_ != null
								&& pv.homeAddress_.length() > 0) {
							jsValue.jsSet_address(pv.homeAddress_);
						}
						if (pv.homeEmail_ != null && pv.homeEmail_.length() > 0) {
							jsValue.jsSet_email(pv.homeEmail_);
						}
						if (pv.birthday_ != null && pv.birthday_.length() > 0) {
							jsValue.jsSet_birthday(pv.birthday_);
						}
						if (pv.company_ != null && pv.company_.length() > 0) {
							jsValue.jsSet_company(pv.company_);
						}
						// 添加联系人对应的组名
						if (pv.groupId != null && pv.groupId.length() > 0) {
							JSVcardGroupInfoValue jsGroupInfoValue = new JSVcardGroupInfoValue();
							jsGroupInfoValue.jsSet_id(pv.groupId);
							jsGroupInfoValue.jsSet_name(pv.groupName);
							if (pv.isSystemGroup.equals("true")) {
								jsGroupInfoValue.jsSet_isSystem(true);
							} else {
								jsGroupInfoValue.jsSet_isSystem(false);
							}
							jsValue.jsSet_groupInfo(jsGroupInfoValue);
						}
						jsDowns.add(jsValue);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			result = new NativeArray(jsDowns.toArray());
		}
		return result;
	}

	// 获取组名列表
	public Object jsFunction_getGroups() {
		// Converts each contact group into a script object with id, name and system flag; an
		// exception returns the groups collected so far.
		ArrayList<Object> jvcard = new ArrayList<Object>();
		Activity context = GaeaMain.getTopActivity();
		try {
			ArrayList<VcardUtil.PhoneVcardGroup> conts = VcardUtil
					.getVcardGroups(context);
			int count = conts.size();
			for (int i = 0; i < count; i++) {
				VcardUtil.PhoneVcardGroup pv = conts.get(i);
				JSVcardGroupInfoValue jsValue = new JSVcardGroupInfoValue();
				jsValue.jsSet_id(pv.id_);
				jsValue.jsSet_name(pv.name_);
				jsValue.jsSet_isSystem(pv.isSystem);
				jvcard.add(jsValue);
			}
		} catch (Exception e) {
			Log.e(tag,"jsFunction_getVcards() "+ e.getMessage());
		}
		return new NativeArray(jvcard);
	}

	// 按组名删除联系组
	public boolean jsFunction_removeGroupByName(Object[] para) {
		// Deletes groups by name; an empty or missing name returns false without calling
		// VcardUtil.
		String name = getParamString(para, 0);
		boolean ret = false;
		if (name != null && name.length() > 0) {
			ret = VcardUtil.deleteVcardGroupByName(name);
		}
		return ret;
	}

	// 按组id删除联系组
	public boolean jsFunction_removeGroupById(Object[] para) {
		// Deletes a group by id string; an empty or missing id returns false.
		String id = getParamString(para, 0);
		boolean ret = false;
		if (id != null && id.length() > 0) {
			ret =  VcardUtil.deleteVcardGroupById(id);
		}
		return ret;
	}

	// 修改联系组名
	public boolean jsFunction_setGroupName(Object[] para) {
		// Renames a group: both arguments must be non-empty, and an id that does not parse as an
		// int returns false.
		String GroupId = getParamString(para, 0);
		String newName = getParamString(para, 1);
		boolean ret = false;
		if (GroupId != null && GroupId.length() > 0 && newName != null
				&& newName.length() > 0) {
			// -1 is the parse fallback, so a group whose real id is -1 could not be renamed.
			long apnid = Utils.parseToInt(GroupId, -1);
			if (-1 == apnid) {
				return false;
			}
			 ret = VcardUtil.updateVcardGroupById(apnid, newName);
		}
		return ret;
	}

	// 添加联系人到某组
	public boolean jsFunction_addVcardToGroup(Object[] para) {
		// Adds a contact to a group; both ids must be non-empty and parse as ints, otherwise false
		// is returned without calling VcardUtil.
		String GroupId = getParamString(para, 0);
		String vcardId = getParamString(para, 1);
		boolean ret = false;
		if (GroupId != null && GroupId.length() > 0 && vcardId != null
				&& vcardId.length() > 0) {
			long apnid = Utils.parseToInt(GroupId, -1);
			if (-1 == apnid) {
				return false;
			}
			int vcardId1 = Utils.parseToInt(vcardId, -1);
			if (-1 == vcardId1) {
				return false;
			}
			ret = VcardUtil.addVcardToGroupById(apnid, vcardId1);
		}
		return ret;
	}

	// 删除组里面某联系人
	public boolean jsFunction_removeVcardFromGroup(Object[] para) {
		// Removes a contact from a group with the same argument checks as addVcardToGroup.
		String GroupId = getParamString(para, 0);
		String vcardId = getParamString(para, 1);
		boolean ret = false;
		if (GroupId != null && GroupId.length() > 0 && vcardId != null
				&& vcardId.length() > 0) {
			int apnid = Utils.parseToInt(GroupId, -1);
			if (-1 == apnid) {
				return false;
			}
			int vcardId1 = Utils.parseToInt(vcardId, -1);
			if (-1 == vcardId1) {
				return false;
			}
			ret = VcardUtil.removeVcardFromGroupById(apnid, vcardId1);
		}
		return ret;
	}

	// 获取联系人信息
	public Object jsFunction_getVcards(Object[] para) {
		// No argument or an empty or "undefined" group id lists all contacts; one argument lists
		// that group's members; two or more return an empty script array.
		String groupId = null;
		if (para != null) {
			if (para.length == 0) {
				groupId = null;
			} else if (para.length == 1) {
				groupId = getParamString(para, 0);
			} else {
				return new NativeArray();
			}
		}
		ArrayList<JSVcardValue> jvcard = new ArrayList<JSVcardValue>();
		Activity context = GaeaMain.getTopActivity();

		ArrayList<VcardUtil.PhoneVcards> conts;
		if (groupId == null || groupId.length() <= 0
				|| groupId.equalsIgnoreCase("undefined")) {
			// Loading happens outside the try block, so an exception here reaches the script
			// instead of giving an empty array.
			conts = VcardUtil.getVcards(context);
		} else {
			conts = VcardUtil.getVcardsByGroupId(context, groupId);
		}

		try {
			int count = conts.size();
			for (int i = 0; i < count; i++) {
				VcardUtil.PhoneVcards pv = conts.get(i);
				JSVcardValue jsValue = new JSVcardValue();
				// Unlike the name and phone searches, the id is always set, even when empty.
				jsValue.jsSet_id(pv.id);
				jsValue.jsSet_name(pv.name_);
				// 取联系人电话信息
				if (pv.phone_ != null && pv.phone_.length() > 0) {
					JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
					jsValue.jsSet_mobile(pv.phone_);
					jsPhoneInfoValue.jsSet_type("1");
					jsPhoneInfoValue.jsSet_value(pv.phone_);
					jsValue.phones.add(jsPhoneInfoValue);
				}
				if (pv.mobile_ != null && pv.mobile_.length() > 0) {
					JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
					jsValue.jsSet_mobile(pv.mobile_);
					jsPhoneInfoValue.jsSet_type("2");
					jsPhoneInfoValue.jsSet_value(pv.mobile_);
					jsValue.phones.add(jsPhoneInfoValue);
					jsValue.jsSet_mobile(pv.mobile_);
				}
				if (pv.work_ != null && pv.work_.length() > 0) {
					JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
					jsPhoneInfoValue.jsSet_type("3");
					jsPhoneInfoValue.jsSet_value(pv.work_);
					jsValue.phones.add(jsPhoneInfoValue);
				}
				if (pv.faxwork_ != null && pv.faxwork_.length() > 0) {
					JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
					jsPhoneInfoValue.jsSet_type("4");
					jsPhoneInfoValue.jsSet_value(pv.faxwork_);
					jsValue.phones.add(jsPhoneInfoValue);
				}
				if (pv.faxhome_ != null && pv.faxhome_.length() > 0) {
					JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
					jsPhoneInfoValue.jsSet_type("5");
					jsPhoneInfoValue.jsSet_value(pv.faxhome_);
					jsValue.phones.add(jsPhoneInfoValue);
				}
				if (pv.pager_ != null && pv.pager_.length() > 0) {
					JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
					jsPhoneInfoValue.jsSet_type("6");
					jsPhoneInfoValue.jsSet_value(pv.pager_);
					jsValue.phones.add(jsPhoneInfoValue);
				}
				if (pv.otherPhone_ != null && pv.otherPhone_.length() > 0) {
					JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
					jsPhoneInfoValue.jsSet_type("7");
					jsPhoneInfoValue.jsSet_value(pv.otherPhone_);
					jsValue.phones.add(jsPhoneInfoValue);
				}
				if (pv.custom_ != null && pv.custom_.length() > 0) {
					JSVcardPhoneInfoValue jsPhoneInfoValue = new JSVcardPhoneInfoValue();
					jsPhoneInfoValue.jsSet_type("0");
					jsPhoneInfoValue.jsSet_value(pv.custom_);
					jsValue.phones.add(jsPhoneInfoValue);
				}
				// 取个人电子邮件信息
				if (pv.homeEmail_ != null && pv.homeEmail_.length() > 0) {
					JSVcardEmailInfoValue jsEmailInfoValue = new JSVcardEmailInfoValue();
					jsEmailInfoValue.jsSet_type("1");
					jsEmailInfoValue.jsSet_value(pv.homeEmail_);
					jsValue.emails.add(jsEmailInfoValue);
				}
				if (pv.workEmail_ != null && pv.workEmail_.length() > 0) {
					JSVcardEmailInfoValue jsEmailInfoValue = new JSVcardEmailInfoValue();
					jsEmailInfoValue.jsSet_type("2");
					jsEmailInfoValue.jsSet_value(pv.workEmail_);
					jsValue.emails.add(jsEmailInfoValue);
				}
				if (pv.otherEmail_ != null && pv.otherEmail_.length() > 0) {
					JSVcardEmailInfoValue jsEmailInfoValue = new JSVcardEmailInfoValue();
					jsEmailInfoValue.jsSet_type("3");
					jsEmailInfoValue.jsSet_value(pv.otherEmail_);
					jsValue.emails.add(jsEmailInfoValue);
				}
				if (pv.customEmail_ != null && pv.customEmail_.length() > 0) {
					JSVcardEmailInfoValue jsEmailInfoValue = new JSVcardEmailInfoValue();
					jsEmailInfoValue.jsSet_type("0");
					jsEmailInfoValue.jsSet_value(pv.customEmail_);
					jsValue.emails.add(jsEmailInfoValue);
				}
				// 取家庭住址，生日，单位
				if (pv.homeAddress_ != null && pv.homeAddress_.length() > 0) {
					jsValue.jsSet_address(pv.homeAddress_);
				}
				if (pv.homeEmail_ != null && pv.homeEmail_.length() > 0) {
					jsValue.jsSet_email(pv.homeEmail_);
				}
				if (pv.birthday_ != null && pv.birthday_.length() > 0) {
					jsValue.jsSet_birthday(pv.birthday_);
				}
				if (pv.company_ != null && pv.company_.length() > 0) {
					jsValue.jsSet_company(pv.company_);
				}
				// 添加联系人对应的组名
				if (pv.groupId != null && pv.groupId.length() > 0) {
					JSVcardGroupInfoValue jsGroupInfoValue = new JSVcardGroupInfoValue();
					jsGroupInfoValue.jsSet_id(pv.groupId);
					jsGroupInfoValue.jsSet_name(pv.groupName);
					if (pv.isSystemGroup.equals("true")) {
						jsGroupInfoValue.jsSet_isSystem(true);
					} else {
						jsGroupInfoValue.jsSet_isSystem(false);
					}
					jsValue.jsSet_groupInfo(jsGroupInfoValue);
				}

				jvcard.add(jsValue);
			}
		} catch (Exception e) {
			Log.e(tag,"jsFunction_getVcards() "+ e.getMessage());
		}
		return new NativeArray(jvcard.toArray());

	}

	/**
	 * Lists call records of the type given by the only argument; missing, extra or unconvertible
	 * arguments use type 0.
	 */
	public Object jsFunction_getCallRecords(Object[] para) {
		int callType = 0;
		if (para.length == 1) {
			try{
				callType = getParamInteger(para, 0);
			}catch(Exception e){
				
			}
		}

		ArrayList<Object> jcall = new ArrayList<Object>();
		try {
			// Each record's number, name, start and end time and type are copied into a script
			// value; an exception returns the records built so far.
			ArrayList<CallRecordUtil.CallRecord> conts = CallRecordUtil.getCallRecord(callType);
			int Count = conts.size();
			for (int i = 0; i < Count; i++) {
				CallRecordUtil.CallRecord callrd = conts.get(i);
				JSCallRecordValue jsValue = new JSCallRecordValue();
				jsValue.jsSet_phoneNumber(callrd.phoneNumber);
				jsValue.jsSet_name(callrd.name);
				jsValue.jsSet_startTime(callrd.startTime);
				jsValue.jsSet_endTime(callrd.endTime);
				jsValue.jsSet_callType(callrd.callType);

				jcall.add(jsValue);
			}
		} catch (Exception e) {
			Log.e(tag,"jsFunction_getCallRecords() "+ e.getMessage());
		}
		return new NativeArray(jcall);
	}

	public String jsFunction_readFile(Object[] para) {
		// Reads a text file relative to the page and returns its content; with a window the page's
		// URL-path rules apply, otherwise the current application's file rules.
		String filePath = getParamString(para, 0);
		StringBuffer sb = new StringBuffer(1024);
		String appid = Global.getGlobal().currentApp_;
		if (window_ != null) {
			HtmlPage page = window_.getPageWindow();
			filePath = Utils.getUrlPath(page.appid_, filePath,
					page.pageLocation_, page.pushidentifier_, page.pWindow_);
		} else {
			HtmlPage page = Utils.getPageButAlertPage();
			filePath = Utils.getFileFullPath(appid, filePath,
					page.pageLocation_, page.pushidentifier_);
		}
		// The content is appended into sb, so a read failure yields whatever was appended,
		// possibly "".
		FileUtils.readTxtFile(filePath, sb);
		return sb.toString();
	}

	/**
	 * Writes text to a file relative to the page; two arguments overwrite, three with a third
	 * value of 1 append, any other count returns false.
	 */
	public boolean jsFunction_writeFile(Object[] argArray) {
		boolean bRt = false;
		String filePath;
		String content;
		boolean append = false;
		switch (argArray.length) {
		case 2:
			filePath = String.valueOf(argArray[0]);
			content = String.valueOf(argArray[1]);

			break;
		case 3:
			filePath = String.valueOf(argArray[0]);
			content = String.valueOf(argArray[1]);
			// The append flag is parsed as a double and truncated, so 1 and "1.9" both append,
			// while true, which Rhino prints as "true", cannot be parsed.
			int appendVal = (int) Double.parseDouble(String
					.valueOf(argArray[2]));
			if (appendVal == 1) {
				append = true;
			}
			break;
		default:
			return bRt;
		}

		// Success is assumed from here and cleared only if creating or writing the file throws.
		bRt = true;

		String appid = Global.getGlobal().currentApp_;
		HtmlPage page = Utils.getPageButAlertPage();
		// The path is always resolved through the current application and page, even when window_
		// is set, unlike readFile.
		filePath = Utils.getFileFullPath(appid, filePath, page.pageLocation_,
				page.pushidentifier_);

		File f = new File(filePath);
		BufferedWriter writer = null;
		try {
			if (!f.exists()) {
				f.createNewFile();
			}
			// FileWriter uses the platform default charset.
			writer = new BufferedWriter(new FileWriter(f, append));
			writer.write(content);
		} catch (Exception e) {
			Log.e(tag,"jsFunction_writeFile() "+ e.getMessage());
			bRt = false;
		} finally {

			if (writer != null) {
				try {
					// The writer is closed in finally so the file handle is released even when
					// write fails; a close failure is only logged.
					writer.close();
				} catch (IOException e) {
					Log.e(tag,"jsFunction_writeFile() "+ e.getMessage());
				}
			}

		}

		return bRt;
	}

	/**
	 * URL-encodes the first argument in UTF-8 when the second is 1 and in GB2312 otherwise,
	 * including when it is absent.
	 */
	public String jsFunction_urlEncode(Object[] argArray) {
		String encode;
		String inParam = getParamString(argArray, 0);
		Integer encodeType = getParamInteger(argArray, 1);
		if (encodeType == null) {
			try {
				encode = URLEncoder.encode(inParam, "gb2312");
			} catch (UnsupportedEncodingException e) {
				encode = "";
			}
		} else {
			try {
				if (encodeType == 1) {
					encode = URLEncoder.encode(inParam, "utf-8");
				} else {
					encode = URLEncoder.encode(inParam, "gb2312");
				}
			} catch (UnsupportedEncodingException e) {
				Log.e(tag,"jsFunction_urlEncode() "+ e.getMessage());
				// If the chosen charset is unsupported, GB2312 is tried once more before falling
				// back to "".
				try {
					encode = URLEncoder.encode(inParam, "gb2312");
				} catch (UnsupportedEncodingException ee) {
					Log.e(tag,"jsFunction_urlEncode() "+ ee.getMessage());
					encode = "";
				}

			}
		}
		return encode;

	}

	/**
	 * Returns the first cell entry with a non-negative cellId, or an empty JSCellIdInfo when none
	 * qualifies or the lookup fails.
	 */
	public Object jsFunction_getCellIdInfo() {
		JSCellIdInfo jsValue = new JSCellIdInfo();
		try {
			CellIDInfoManager cell = CellIDInfoManager.getCellInstance();
			ArrayList<CellIDInfo> cellInfo = cell.getCellIDInfo(GaeaMain
					.getContext());

			if (cellInfo != null && cellInfo.size() > 0) {
				int count = cellInfo.size();
				int cellId;
				for (int i = 0; i < count; i++) {
					cellId = cellInfo.get(i).cellId;
					if (cellId >= 0) {
						jsValue.setCellIdInfo(cellInfo.get(i));
						return jsValue;
					}
				}
			}
		} catch (Exception e) {
			Log.e(tag,"jsFunction_getCellIdInfo() "+ e.getMessage());
		}
		return jsValue;
	}

	/**
	 * Compares the script's server settings with those stored in setting.xml and the current HTTPS
	 * flag, and saves new values only when one differs.
	 */
	public void jsFunction_saveSetting(Object[] argArray) {

		JSSettingInfo settinginfo = (JSSettingInfo) argArray[0];
		OaSetInfo OA = Global.getOaSetInfo();
		boolean isChange = false;

		String path = Global.getFileRootPath() + "data/sys/setting.xml";
		// The XML root itself holds the ip and port children; a missing file or parse failure
		// makes the method do nothing.
		DomElement root = DomParser.parseXmlFile(path, GaeaMain.getContext());
		DomElement setting = root;
		if (setting != null) {

			DomElement ipDom = setting.selectChildNode("ip");
			String ip = ipDom.getText();
			DomElement portDom = setting.selectChildNode("port");
			DomElement normalportDom = portDom.selectChildNode("normalport");
			String port = normalportDom.getText();
			DomElement sslportDom = portDom.selectChildNode("sslport");
			String sslport = sslportDom.getText();

			// Checks stop at the first difference: ip (case-insensitive), HTTPS flag, plain port,
			// then SSL port, which counts only when both the old and new setting use HTTPS.
			if (!ip.equalsIgnoreCase(settinginfo.jsGet_ip())) {
				isChange = true;
			} else if (settinginfo.jsGet_isssl() != OA.isUseHttps_) {
				isChange = true;
			} else if (!port.equalsIgnoreCase(settinginfo.jsGet_port())) {
				isChange = true;
			} else if (!sslport.equalsIgnoreCase(settinginfo.jsGet_sslport())
					&& settinginfo.jsGet_isssl() && OA.isUseHttps_) {
				isChange = true;
			}

			if (isChange) {
				OaSetInfo changeOa = Global.getOaSetInfo();
				changeOa.mngIp_ = settinginfo.jsGet_ip();
				// Ports that fail to parse fall back to 8001 and 8443.
				changeOa.mngPort_ = Utils.parseToInt(
						settinginfo.jsGet_port(), 8001);
				changeOa.mngSslPort_ = Utils.parseToInt(
						settinginfo.jsGet_sslport(), 8443);
				changeOa.isUseHttps_ = settinginfo.jsGet_isssl();
				// The cache time is stored as a string by concatenating it with "".
				changeOa.saveCacheDays_ = settinginfo.jsGet_cachetime() + "";
				// The push server address and port are reset to the management server's, so saving
				// settings also points push at the same host.
				changeOa.puship_ = changeOa.mngIp_;
				changeOa.pushport_ = changeOa.mngPort_;
				// Utils.processSaveSetting runs before Global.saveSetting, so the processing sees
				// the new values before they are persisted.
				Utils.processSaveSetting(OA, isChange);
				Global.getGlobal().saveSetting();
			}
		}
	}

	public JSDateBaseValue jsFunction_getAppDb(Object[] args) {
		JSDateBaseValue value = null;
		String appid = getParamString(args, 0);
		// Scans windows from the last index down and takes the first one whose application id
		// matches and that has a database; returns null when none does.
		WinManagerModule winMod = (WinManagerModule) EventManager
				.getInstance().getModule(0);
		Window win;
		int winSize = winMod.getWindowsCount();
		for (int i = winSize - 1; i >= 0; i--) {
			win = winMod.getWindows().get(i);
			if (win.appId_.equals(appid) && win.appDateBase_ != null) {
				// The database is handed over through the static tempDataBase, and the wrapper is
				// built with null as its second argument.
				tempDataBase = win.appDateBase_;
				value = new JSDateBaseValue(glob_, null);
				break;
			}
		}

		return value;
	}

	/**
	 * String-level AES through KAesUtil; unlike aesbase64Encode there is no key-length check or
	 * alert, and null is returned on any exception.
	 */
	public String jsFunction_aesEncode(Object[] para) {
		String src = null;
		String input = getParamString(para, 0);
		String key = getParamString(para, 1);
		try {
			src = KAesUtil.encrypt(key, input);
		} catch (Exception e) {
			Log.e(tag,"jsFunction_aesEncode() "+ e.getMessage());
		}

		return src;
	}

	/**
	 * Reverse of aesEncode with the same key handling; returns null on failure.
	 */
	public String jsFunction_aesDecode(Object[] para) {
		String decr = null;
		String input = getParamString(para, 0);
		String key = getParamString(para, 1);
		try {
			decr = KAesUtil.decrypt(key, input);
		} catch (Exception e) {
			Log.e(tag,"jsFunction_aesDecode() "+ e.getMessage());
		}
		return decr;
	}

	public int jsFunction_getScreenWidth() {
		// Width in pixels as cached in Global; compare getWindowWidth, which returns dp.
		return Global.getGlobal().screenAllWidth_;
	}

	public int jsFunction_getScreenHeight() {
		// Height is taken from getRealScreenHeight, not from the cached width field used above.
		return Global.getGlobal().getRealScreenHeight();
	}

	public int jsFunction_getNotifyBarHeight() {
		// The status-bar height is stored as a float and rounded to the nearest int.
		return Math.round(Global.getGlobal().statusBarHeight);
	}

	/**
	 * 获取当前屏幕显示状态
	 **/
	public String jsFunction_getScreenOrientation() {
		// Returns "land" or "port" from the orientation flag cached in Global.
		if (Global.getGlobal().isLandscape) {
			return "land";
		} else {
			return "port";
		}
	}

	/**
	 * Runs a script string; "script:popmenu(id)" opens the context menu of element id on this
	 * window's page, and anything else is posted as a script event to the top activity.
	 */
	public void jsFunction_execScript(Object[] para) {
		String script = getParamString(para, 0);
		if (script != null && script.startsWith("script:popmenu(")) {
			if (window_ != null) {
				int pos;
				int posend;
				String id;
				HtmlPage page = window_.getPageWindow();
				// The id lies between the first '(' and the next ')': "script:popmenu(m1)" gives
				// "m1".
				pos = script.indexOf('(') + 1;
				posend = script.indexOf(')', pos);
				id = script.substring(pos, posend);
				View pView = page.getElementById(id);
				// The menu opens only for an element with tag type 76; any other match or no match
				// is ignored, and the method still returns without posting.
				if (pView != null && pView.getElement() != null
						&& pView.getTagType() == 76) {
					pView.popContextmenu(script);
				}
				return;
			}
		}

		// Without window_ a popmenu script falls through here and is posted like any other script.
		Activity topAct = GaeaMain.getTopActivity();
		ExecuteScriptEvent event = new ExecuteScriptEvent();
		event.script_ = script;
		EventManager.getInstance().postEvent(2,
				event, topAct);

	}
	
	/**
	 * Turns XML-escaped text back into plain text through Utils.unescapeXml.
	 */
	public String jsFunction_unescapexml(Object[] para){
		String xml=getParamString(para,0);
		return Utils.unescapeXml(xml);
	}
	
	/**
	 * Each call returns a fresh wrapper; nothing is cached here.
	 */
	public JSRecordWindowValue jsFunction_getRecord(){
		JSRecordWindowValue jsValue = new JSRecordWindowValue();
		return jsValue;
	}
	
	public JSRegisterInfo jsFunction_getRegister(){
		JSRegisterInfo jsRegisterInfo = new JSRegisterInfo();
		return jsRegisterInfo;
	}
	
	/**
	 * Copies user name, ec and phone number from the script's registration object into the global
	 * settings, saves them, then posts a registration event carrying optional success and failure
	 * callbacks.
	 */
	public void jsFunction_setRegister(Object[] para){
		String path = Global.getFileRootPath() + "data/sys/setting.xml";
		DomElement root = DomParser.parseXmlFile(path, GaeaMain.getContext());
		DomElement register = root;
		// setting.xml is parsed only as a guard; if it cannot be read, nothing is registered.
		if (register != null) {
			JSRegisterInfo registerinfo = null;
			Function successFun = null;
			Function errorFun = null;
			// One argument gives the info only, two add a success callback, three add a failure
			// callback; other counts leave registerinfo null so nothing happens.
			switch (para.length) {
			case 1:
				registerinfo = (JSRegisterInfo) para[0];
				break;
			case 2:
				registerinfo = (JSRegisterInfo) para[0];
				successFun = (Function)para[1];
				break;
			case 3:
				registerinfo = (JSRegisterInfo) para[0];
				successFun = (Function)para[1];
				errorFun = (Function)para[2];
				break;
			default:
				break;
			}
		
			//更新注册信息
			HtmlPage htmlPage = Utils.getPageButAlertPage();
			if(registerinfo != null){
				JSResponseInfoValue jsRspInfo = new JSResponseInfoValue();
				OaSetInfo saveOA = registerinfo.oaSet;
				OaSetInfo changeOa = Global.getOaSetInfo();
				changeOa.userName_ = saveOA.userName_;
				changeOa.ec_ = saveOA.ec_;
				changeOa.userPhoneNum_ = saveOA.userPhoneNum_;
				// Settings are saved before the event is posted, so the stored values change even
				// if registration later fails.
				Global.setOaSetInfo(changeOa);
				Global.getGlobal().saveSetting();
				UserRegisterEvent event = new UserRegisterEvent();
				event.userPhone = saveOA.userPhoneNum_;
				event.userEc = saveOA.ec_;
				event.userName = saveOA.userName_;
				event.successFunction = successFun;
				event.fileFailFunction = errorFun;
				event.page = htmlPage;
				event.jsRspInfo = jsRspInfo;
				event.isShowProcessBar = true;
				//回调
				CallBackManager.getInstance().put(htmlPage);
				// The page is put into CallBackManager first so the pending response can be tied
				// back to this page when the posted event is handled.
				EventManager.getInstance().postEvent(1, event, GaeaMain.getContext());
			}
		}
	}
	
	public JSSettingInfo jsFunction_getSetting(){
		JSSettingInfo jsSettingInfo = new JSSettingInfo();
		return jsSettingInfo;
	}
	
	/**
	 * Reloads the download lists from storage and returns them as script objects; type 0 is the
	 * default when no argument is given.
	 */
	public Object jsFunction_getDownloadInfos(Object[] para){
		ArrayList<JSDownloadInfo> jSDownloadInfos = new ArrayList<JSDownloadInfo>();
		int type = 0;
		// DownLoadManager.getInstance is called with null, so this relies on an instance already
		// existing or on getInstance accepting no context.
		DownLoadManager dInfoManager = DownLoadManager.getInstance(null);
		if(para!=null){
			int count = para.length;
			switch (count) {
			case 0:
				type = 0;
				break;
			case 1:
				type = getParamInteger(para, 0);
				break;
			default:
				break;
			}
		}
		// Clearing and reloading happen under the manager's lock so other threads never see
		// half-filled lists.
		synchronized(dInfoManager.lock){
			dInfoManager.downLoadingList_.clear();
			dInfoManager.downLoadedList_.clear();
			dInfoManager.loadData(GaeaMain.getContext());
			ArrayList<DownLoadInfo> downLoadingInfos = dInfoManager.downLoadingList_;
			ArrayList<DownLoadInfo> donwLoadedInfos = dInfoManager.downLoadedList_;
			// 0:已下载 1:下载中 2:全部
			switch (type) {
			// For type 2, downloaded items come before those in progress; any type other than 0, 1
			// or 2 returns an empty array.
			case 1:
				for(int i=0; i<downLoadingInfos.size(); i++){
					JSDownloadInfo jsDownloadInfo = new JSDownloadInfo();
					jsDownloadInfo.downloadInfo_ = downLoadingInfos.get(i);
					jSDownloadInfos.add(jsDownloadInfo);
				}
				break;
			case 0:
				for(int i=0; i<donwLoadedInfos.size(); i++){
					JSDownloadInfo jsDownloadInfo = new JSDownloadInfo();
					jsDownloadInfo.downloadInfo_ = donwLoadedInfos.get(i);
					jSDownloadInfos.add(jsDownloadInfo);
				}
				break;
			case 2:
				for(int i=0; i<donwLoadedInfos.size(); i++){
					JSDownloadInfo jsDownloadInfo = new JSDownloadInfo();
					jsDownloadInfo.downloadInfo_ = donwLoadedInfos.get(i);
					jSDownloadInfos.add(jsDownloadInfo);
				}
				for(int i=0; i<downLoadingInfos.size(); i++){
					JSDownloadInfo jsDownloadInfo = new JSDownloadInfo();
					jsDownloadInfo.downloadInfo_ = downLoadingInfos.get(i);
					jSDownloadInfos.add(jsDownloadInfo);
				}
				break;
			default:
				break;
			}
		}
		return new NativeArray(jSDownloadInfos.toArray());
	}
	
	// 转义SQL字符串常量中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside a quoted SQL literal: a'b becomes
		// a''b.
		return value.replace("'", "''");
	}
	
	public Object jsFunction_getPushInfos(){
		 // An empty where clause asks docMng for every stored push message.
		 ArrayList<JSPushInfo> jsPushInfos = new ArrayList<JSPushInfo>();
		 try{
			 ArrayList<DocInfo> pushInfoList = Services.docMng.getPushInfoList("");
			 for(int i=0; i<pushInfoList.size(); i++){
				 JSPushInfo jsPushInfo = new JSPushInfo();
				 jsPushInfo.pushInfo = pushInfoList.get(i);
				 jsPushInfos.add(jsPushInfo);
			 }
		 } catch (Exception e) {
			 Log.e(tag,"jsFunction_getPushInfos() "+ e.getMessage());
		 }
		 return new NativeArray(jsPushInfos.toArray());
	}
	
	public Object jsFunction_getPushInfosByApp(Object[] para){
		// Lists push messages whose appid equals the argument; an empty or missing appid returns
		// an empty array without querying.
		String appid = getParamString(para, 0);
		ArrayList<Object> jsPushInfos = new ArrayList<Object>();
		if(appid == null || appid.length()<=0){
			return new NativeArray(jsPushInfos);
		}
		try{
			 // The appid is escaped before it is put between quotes so that a quote in it cannot
			 // end the literal.
			 String where = "where appid='"+escapeSql(appid)+"'";
			 ArrayList<DocInfo> pushInfoList = Services.docMng.getPushInfoList(where);
			 for(int i=0; i<pushInfoList.size(); i++){
				 JSPushInfo jsPushInfo = new JSPushInfo();
				 jsPushInfo.pushInfo = pushInfoList.get(i);
				 jsPushInfos.add(jsPushInfo);
			 }
		 } catch (Exception e) {
			 Log.e(tag,"jsFunction_getPushInfos() "+ e.getMessage());
		 }
		 return new NativeArray(jsPushInfos);
	}
	
	/**
	 * Counts all push messages for an application; 0 for a missing appid or on a query failure.
	 */
	public int jsFunction_getAllPushNumberByApp(Object[] para){
		String appid = getParamString(para, 0);
		int cont = 0;
		if(appid == null || appid.length()<=0){
			return cont;
		}
		try{
			 String where = "where appid='"+escapeSql(appid)+"'";
			 cont = Services.docMng.getPushInfoListLength(where);
		 } catch (Exception e) {
			 Log.e(tag,"jsFunction_getPushInfos() "+ e.getMessage());
 			 cont = 0;
		 }
		 return cont;
	}
	
	public int jsFunction_getReadPushNumberByApp(Object[] para){
		String appid = getParamString(para, 0);
		int cont = 0;
		if(appid == null || appid.length()<=0){
			return cont;
		}
		try{
			 // isreaded is stored as text, so read messages are matched with '1' and unread with
			 // '0'.
			 String where = "where appid='"+escapeSql(appid)+"' AND isreaded='1'";
			 cont = Services.docMng.getPushInfoListLength(where);
		 } catch (Exception e) {
			 Log.e(tag,"jsFunction_getPushInfos() "+ e.getMessage());
 			 cont = 0;
		 }
		 return cont;
	}
	
	public int jsFunction_getNoReadPushNumberByApp(Object[] para){
		String appid = getParamString(para, 0);
		int cont = 0;
		if(appid == null || appid.length()<=0){
			return cont;
		}
		try{
			 String where = "where appid='"+escapeSql(appid)+"' AND isreaded='0'";
			 cont = Services.docMng.getPushInfoListLength(where);
		 } catch (Exception e) {
			 Log.e(tag,"jsFunction_getPushInfos() "+ e.getMessage());
 			 cont = 0;
		 }
		 return cont;
	}
	
	/**
	 * Same counting scheme as the appid variants but filtered on the channel column.
	 */
	public int jsFunction_getAllPushNumberByChannel(Object[] para){
		String channel = getParamString(para, 0);
		int cont = 0;
		if(channel == null || channel.length()<=0){
			return cont;
		}
		try{
			 String where = "where channel='"+escapeSql(channel)+"'";
			 cont = Services.docMng.getPushInfoListLength(where);
		 } catch (Exception e) {
			 Log.e(tag,"jsFunction_getPushInfos() "+ e.getMessage());
 			 cont = 0;
		 }
		 return cont;
	}
	
	public int jsFunction_getReadPushNumberByChannel(Object[] para){
		String channel = getParamString(para, 0);
		int cont = 0;
		if(channel == null || channel.length()<=0){
			return cont;
		}
		try{
			 String where = "where channel='"+escapeSql(channel)+"' AND isreaded='1'";
			 cont = Services.docMng.getPushInfoListLength(where);
		 } catch (Exception e) {
			 Log.e(tag,"jsFunction_getPushInfos() "+ e.getMessage());
 			 cont = 0;
		 }
		 return cont;
	}
	
	public int jsFunction_getNoReadPushNumberByChannel(Object[] para){
		String channel = getParamString(para, 0);
		int cont = 0;
		if(channel == null || channel.length()<=0){
			return cont;
		}
		try{
			 String where = "where channel='"+escapeSql(channel)+"' AND isreaded='0'";
			 cont = Services.docMng.getPushInfoListLength(where);
		 } catch (Exception e) {
			 Log.e(tag,"jsFunction_getPushInfos() "+ e.getMessage());
 			 cont = 0;
		 }
		 return cont;
	}
	
	/**
	 * Counts messages matching both appid and channel; either one missing gives 0.
	 */
	public int jsFunction_getAllPushNumberByAC(Object[] para){
		String appid = getParamString(para, 0);
		String channel = getParamString(para, 1);
		int cont = 0;
		if((appid == null || appid.length()<=0 ) || (channel == null || channel.length()<=0) ){
			return cont;
		}
		try{
			 String where = "where appid='"+escapeSql(appid)+"' AND channel='"+escapeSql(channel)+"'";
			 cont = Services.docMng.getPushInfoListLength(where);
		 } catch (Exception e) {
			 Log.e(tag,"jsFunction_getPushInfos() "+ e.getMessage());
 			 cont = 0;
		 }
		 return cont;
	}
	
	public int jsFunction_getReadPushNumberByAC(Object[] para){
		String appid = getParamString(para, 0);
		String channel = getParamString(para, 1);
		int cont = 0;
		if((appid == null || appid.length()<=0 ) || (channel == null || channel.length()<=0) ){
			return cont;
		}
		try{
			 String where = "where appid='"+escapeSql(appid)+"' AND channel='"+escapeSql(channel)+"' AND isreaded='1'";
			 cont = Services.docMng.getPushInfoListLength(where);
		 } catch (Exception e) {
			 Log.e(tag,"jsFunction_getPushInfos() "+ e.getMessage());
 			 cont = 0;
		 }
		 return cont;
	}
	
	public int jsFunction_getNoReadPushNumberByAC(Object[] para){
		String appid = getParamString(para, 0);
		String channel = getParamString(para, 1);
		int cont = 0;
		if((appid == null || appid.length()<=0 ) || (channel == null || channel.length()<=0) ){
			return cont;
		}
		try{
			 String where = "where appid='"+escapeSql(appid)+"' AND channel='"+escapeSql(channel)+"' AND isreaded='0'";
			 cont = Services.docMng.getPushInfoListLength(where);
		 } catch (Exception e) {
			 Log.e(tag,"jsFunction_getPushInfos() "+ e.getMessage());
 			 cont = 0;
		 }
		 return cont;
	}
	
	/**
	 * Lists push messages for one channel; an empty or missing channel returns an empty array.
	 */
	public Object jsFunction_getPushInfosByChannel(Object[] para){
		String channelid = getParamString(para, 0);
		ArrayList<Object> jsPushInfos = new ArrayList<Object>();
		if(channelid == null || channelid.length()<=0){
			return new NativeArray(jsPushInfos);
		}
		try{
			 String where = "where channel='"+escapeSql(channelid)+"'";
			 ArrayList<DocInfo> pushInfoList = Services.docMng.getPushInfoList(where);
			 for(int i=0; i<pushInfoList.size(); i++){
				 JSPushInfo jsPushInfo = new JSPushInfo();
				 jsPushInfo.pushInfo = pushInfoList.get(i);
				 jsPushInfos.add(jsPushInfo);
			 }
		 } catch (Exception e) {
			 Log.e(tag,"jsFunction_getPushInfos() "+ e.getMessage());
		 }
		 return new NativeArray(jsPushInfos);
	}
	
	public Object jsFunction_getPushInfosByAC(Object[] para){
		String appid = getParamString(para, 0);
		String channelid = getParamString(para, 1);
		ArrayList<Object> jsPushInfos = new ArrayList<Object>();
		// The channel is checked before the appid, but either one missing returns an empty array.
		if(channelid == null || channelid.length()<=0){
			return new NativeArray(jsPushInfos);
		}
		if(appid == null || appid.length()<=0){
			return new NativeArray(jsPushInfos);
		}
		try{
			 String where = "where appid='"+escapeSql(appid)+"' AND channel='"+escapeSql(channelid)+"'";
			 ArrayList<DocInfo> pushInfoList = Services.docMng.getPushInfoList(where);
			 for(int i=0; i<pushInfoList.size(); i++){
				 JSPushInfo jsPushInfo = new JSPushInfo();
				 jsPushInfo.pushInfo = pushInfoList.get(i);
				 jsPushInfos.add(jsPushInfo);
			 }
		 } catch (Exception e) {
			 Log.e(tag,"jsFunction_getPushInfos() "+ e.getMessage());
		 }
		 return new NativeArray(jsPushInfos);
	}
	
	/**
	 * Cancels the push notification and deletes the message with the given doc id, returning the
	 * store's result.
	 */
	public boolean jsFunction_deletePushInfo(Object[] para){
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) 
				GaeaMain.getTopActivity().getSystemService(ns); 
		String docid = getParamString(para,0);
		// The notification id used is the resource identifier of a drawable looked up by name, so
		// it cancels only notifications posted under that same id.
		mNotificationManager.cancel(Utils.getResourcesIdentifier(
                GaeaMain.getContext(), "R.drawable.exmobi_xpush_logo"));
		return Services.docMng.deleteMessagebyDocId(docid);
	}
	
	public boolean jsFunction_deletePushInfos(){
		// deleteAllMessage signals success with 0; any other value is reported as false.
		int res = Services.docMng.deleteAllMessage();
		if(res == 0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Opens a push message by doc id: it is marked read, then either shown as an alert and
	 * deleted, or opened as a page in the given application.
	 */
	public void jsFunction_openPushPage(Object[] para){
		int docid = getParamInteger(para,0);
		String appid =getParamString(para,1);
		OpenPageEvent event = new OpenPageEvent();
		ExecuteScriptEvent events = null;
		// The row comes back as a string array; the positions read below are 1, 3, 4, 7 and 9,
		// with 4 used as the message key.
		String[] result = Services.docMng.seleteByDocidMessage(docid);
		if(result!=null){
			Services.docMng.upDateMsgReaded(result[4]);
			String hasattch = result[7];
			// When field 7 is "false" the message is deleted after being read and shown in an
			// alert with field 3 as title and field 1 as text; nothing is opened.
			if(hasattch!=null&&"false".equals(hasattch)){
				Services.docMng.deleteMessagebyDocId(result[4]);
				Utils.showAlert(UIbase.AlertType.ALERT_INFO, result[3],
						result[1], "", null, 0, GaeaMain.context_);
			}else{
				event.appId_=appid ;
				event.xhtml_ = result[1];
				
				if(result[4]!=null){
					event.pushidentifier_ = result[4]; 
					event.winPush_="pushidentifier";
					// "push:" must occur after the first character: for "res:push:p.xhtml" the
					// text after the last ':', p.xhtml, is read from newpushfile/<id>/ and used as
					// the page content.
					if (event.xhtml_.indexOf("push:") > 0&& event.xhtml_.endsWith(".xhtml")) {
						try {
							String listXml = IOUtil.readTextFile(Global
									.getFileRootPath()
									+ "newpushfile/"
									+ event.pushidentifier_
									+ "/"
									+ event.xhtml_.substring(event.xhtml_
											.lastIndexOf(":") + 1));
							event.xhtml_ = listXml;
						} catch (Exception e) {
							Log.e("push", "open:push: read fail");
						}
					} else if (event.xhtml_.indexOf("push:") > 0) {
						String filepath = Global.getFileRootPath()
								+ "newpushfile/" + event.pushidentifier_
								+ "/"
								+ event.xhtml_.substring(event.xhtml_.lastIndexOf(":") + 1);
						events = new ExecuteScriptEvent();
						events.script_ = "open:" + filepath;
					}
				}
				
				if(result[9]!=null&&result[9].length()>0){
					event.channelid_ = result[9];
				}
				
				// The page replaces content in the current window instead of opening a new one,
				// with target 1.
				event.isNewWindow_=false;
				event.target_=1;

				// Exactly one event is posted: the script event when a non-.xhtml push file was
				// found, otherwise the open-page event.
				if (events == null) {
					EventManager.getInstance().postEvent(
							0, event,
							GaeaMain.getContext());
				} else {
					EventManager.getInstance().postEvent(
							2, events,
							GaeaMain.getContext());
				}
				
				
			}
		}
		
	}
	
	/**
	 * Opens an attachment of a push message with the system handler; fewer than three arguments
	 * show an alert instead.
	 */
	public void jsFunction_openPushAttachment(Object[] para){
		if(para==null ||para.length<3){
			Utils.showAlert(UIbase.AlertType.ALERT_INFO, "提示",
					"请求参数不正确", "", null, 0, GaeaMain.context_);
			return;
		}
		String docid = getParamString(para,0);
		String filepath =getParamString(para,1);
		String filename =getParamString(para,2);
		String[] result = Services.docMng.seleteByDocidMessage(Utils.parseToInt(docid, -1));
		if(result!=null){
			// Attachments live at newpushfile/<docid>/<filename> under the system path, and the
			// file is opened only when both the message and the file exist.
			String path = Utils.getAppSysPath()+"newpushfile/"+docid+"/"+filename;
			File fi  = new File(path);
			if(fi.exists()){
				Utils.openFile(path, GaeaMain.context_);
			}else{
				Utils.showAlert(UIbase.AlertType.ALERT_INFO, "提示",
						"链接文件不存在", "", null, 0, GaeaMain.context_);
			}
		}else{
			Utils.showAlert(UIbase.AlertType.ALERT_INFO, "提示",
					"链接文件不存在", "", null, 0, GaeaMain.context_);
		}
		
	}
	
	/**
	 * Returns the names of the files in the message's attachment folder as a script array, or ""
	 * after an alert when the message or folder is missing.
	 */
	public Object jsFunction_getPushAttachment(Object[] para){
		if(para==null ||para.length<2){
			Utils.showAlert(UIbase.AlertType.ALERT_INFO, "提示",
					"请求参数不正确", "", null, 0, GaeaMain.context_);
			return "";
		}
		String docid = getParamString(para,0);
		String filepath =getParamString(para,1);
		String[] result = Services.docMng.seleteByDocidMessage(Utils.parseToInt(docid, -1));
		String[] attachFile = null;
		if(result!=null){
			String path = Utils.getAppSysPath()+"newpushfile/"+docid;
			File fi  = new File(path);
			if(fi.exists() && fi.isDirectory()){
				File[] filedir = fi.listFiles();
				// An empty folder yields an empty array rather than "".
				if(filedir.length>0){
					attachFile = new String[filedir.length];
				}else{
					attachFile = new String[0];
				}
				for(int i = 0;i<filedir.length;i++){
					attachFile[i] = filedir[i].getName(); 
				}
				return new NativeArray(attachFile);
			}else{
				Utils.showAlert(UIbase.AlertType.ALERT_INFO, "提示",
						"链接文件不存在", "", null, 0, GaeaMain.context_);
				return "";
			}
		}else{
			Utils.showAlert(UIbase.AlertType.ALERT_INFO, "提示",
					"链接文件不存在", "", null, 0, GaeaMain.context_);
			return "";
		}
		
	}
	
	/**
	 * Finds a page in this window's page list whose unique identifier equals the argument ignoring
	 * case and wraps it; the first match from the bottom of the list wins, and null means not
	 * found.
	 */
	public JSWindowValue jsFunction_getWindowById(Object[] para){
		JSWindowValue value = null;
		String id = getParamString(para, 0);
		if(id == null || id.length()<=0){
			return value;
		}
		HtmlPage page = window_.getPageWindow();
		Window window = page.pWindow_;
		Iterator<HtmlPage> it = window.getHtmlPages().iterator();
		while(it.hasNext()){
			HtmlPage p = it.next();
			if(p.pageUniqueIdentifier_.equalsIgnoreCase(id)){
				value = new JSWindowValue(p);
				break;
			}
		}
		return value;
	}
	
	/**
	 * Same lookup as getWindowById but wraps the page as an HTML group value.
	 */
	public JSHtmlGroupValue jsFunction_getHtmlGroupById(Object[] para){
		JSHtmlGroupValue value = null;
		String id = getParamString(para, 0);
		if(id == null || id.length()<=0){
			return value;
		}
		HtmlPage page = window_.getPageWindow();
		Window window = page.pWindow_;
		Iterator<HtmlPage> it = window.getHtmlPages().iterator();
		while(it.hasNext()){
			HtmlPage p = it.next();
			if(p.pageUniqueIdentifier_.equalsIgnoreCase(id)){
				value = new JSHtmlGroupValue(p);
				break;
			}
		}
		return value;
	}
	
	/**
	 * Wraps each installed application's data record as a script object; an exception returns the
	 * ones built so far.
	 */
	public Object jsFunction_getApplicationInfos(){
		ArrayList<Object> jsApplicationValues = new ArrayList<Object>();
		try{
			 ArrayList<AppDataInfo> Widgets = new ArrayList<AppDataInfo>();
			 Utils.getAllAppDataInfo(Widgets);
			 for (int i = 0; i < Widgets.size(); i++) {
					JSApplicationValue jsApplicationValue = new JSApplicationValue();
					jsApplicationValue.info_ = Widgets.get(i);
					jsApplicationValues.add(jsApplicationValue);
			  }
		 } catch (Exception e) {
			 Log.e(tag,"jsFunction_getApplicationInfos() "+ e.getMessage());
		 }
		 return new NativeArray(jsApplicationValues);
	}
	
	public JSAudioPlayerValue  jsFunction_getAudioPlayer(){
		// A new player wrapper is made per call, bound to the script scope.
		JSAudioPlayerValue jsValue = new JSAudioPlayerValue(glob_);
		return jsValue;
	}
	
	/**
	 * Reports network availability; a single numeric argument restricts the check to that network
	 * type, otherwise any connection counts.
	 */
	public boolean jsFunction_getConnectState(Object[] para){
		boolean z = false;
		Activity context = GaeaMain.getTopActivity() ;
		if (context != null) {
			boolean hasParam = false;
			int type = -1;
			if(para.length==1){
				try {
					// The type is parsed as a double and truncated, so "1.0" and "1" both give
					// type 1.
					type = (int)(Double.parseDouble(getParamString(para,0).trim()));
					hasParam = true;
				} catch (NumberFormatException e) {
					Log.e(tag,"jsFunction_getConnectState() "+ e.getMessage());
				}
			}
			z = NetworkUtil.isNetworkAvailable(context,hasParam,type);
		}
		return z;
	}
	
	public int jsFunction_getConnectionType(){
		// Returns 2 when mobile data is available, 1 for Wi-Fi only, 0 otherwise; mobile is
		// checked first, so a device with both reports 2.
		return NetworkUtil.isNetworkAvailable((Activity)GaeaMain.context_ ,
				true,ConnectivityManager.TYPE_MOBILE) ? 2
				: NetworkUtil.isNetworkAvailable(
						(Activity)GaeaMain.context_, true,ConnectivityManager.TYPE_WIFI) ? 1:0;
	}
	
	public boolean jsFunction_startConnectSetting(){
		boolean z = false;
		Activity context = GaeaMain.getTopActivity();
		if (context != null) {
			try {
				// Opens the wireless settings screen; true means the activity was started, not
				// that settings changed.
				context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				z = true;
			} catch (Exception e) {
				Log.e(tag,"jsFunction_startConnectSetting() "+ e.getMessage());
			}

		}
		return z;	
	}
	
	public boolean jsFunction_getGpsState(){
		boolean z = false;
		Activity context = GaeaMain.getTopActivity() ;
		if (context != null) {

			LocationManager lm = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			if (lm != null) {

				// Only the GPS provider is checked; network location is reported separately by
				// getNetGpsState.
				z = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			}
		}
		return z;	
	}
	
	public boolean jsFunction_getNetGpsState(){
		boolean z = false;
		Activity context = GaeaMain.getTopActivity();
		if (context != null) {

			LocationManager lm = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			if (lm != null) {
				z = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			}
		}
		return z;	
	}
	
	public boolean jsFunction_startGpsSetting(){
		boolean z = false;
		Activity context = GaeaMain.getTopActivity();
		if (context != null) {
			try {
				context.startActivity(
						new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				z = true;
			} catch (Exception e) {
				Log.e(tag,"jsFunction_startGpsSetting() "+ e.getMessage());
			}
		}
		return z;	
	}
	
	/**
	 * Resolves a page-relative path to an absolute one with this window's page rules; returns ""
	 * without a window or for an empty path.
	 */
	public String jsFunction_getAbsolutePath(Object[] para){
		String relativePath = getParamString(para, 0);
		String absolutePath = "";
		if(window_ != null){
			if(relativePath != null && relativePath.length()>0){
				absolutePath = Utils.getUrlPath(window_.getPageWindow()
						.appid_, relativePath, window_.getPageWindow()
						.pageLocation_, window_.getPageWindow().pushidentifier_,
						 window_.getPageWindow().pWindow_);
			}
		}
		return absolutePath;
	}
	
	public String jsFunction_getApnTypes(){
		String str = "";		
		Activity context = GaeaMain.getTopActivity();
		if(context==null){
			return str;
		}
		try{				
			// The APN type text is returned as ApnAdapter gives it; "" when there is no top
			// activity or the lookup throws.
			str = ApnAdapter.getApnTypes(context);				
		}catch(Exception e){
			Log.e(tag,"jsFunction_getApnTypes() "+ e.getMessage());
		}			
		return str;
	}
	
	/**
	 * Opens the SMS composer like openSms, except that one argument is taken as the number rather
	 * than the body.
	 */
	public void jsFunction_openSystemSms(Object[] argArray){
		Activity context = GaeaMain.getTopActivity();
		if (context == null){
			return;
		}
		
		String phoneNumber = "";
		String contentMessage = "";
		if(argArray.length == 1){
			phoneNumber = String.valueOf(argArray[0]);
		}else if(argArray.length == 2){
			phoneNumber = String.valueOf(argArray[0]);
			contentMessage = String.valueOf(argArray[1]);
		}
		
		if(phoneNumber == null){
			phoneNumber = "";
		}
		if(contentMessage == null){
			contentMessage = "";
		}
		// Numbers separated by '|' are rewritten with ';', the separator smsto: URIs use for
		// several recipients: "1|2" becomes "1;2".
		phoneNumber = phoneNumber.replaceAll("\\|", ";");
		Uri uri = Uri.parse("smsto:"+phoneNumber);
        Intent intent = new Intent(Intent.ACTION_SENDTO,uri); 
        intent.putExtra("sms_body", contentMessage);
        context.startActivity(intent);
	}
	
	public void jsFunction_openSystemContact(){
		Activity context = GaeaMain.getTopActivity();
		if(context == null){
			return;
		}
		try{
			// Shows the system contacts list; failures to start it are only logged.
			Intent intent = new Intent( Intent.ACTION_VIEW ,  
			ContactsContract.Contacts.CONTENT_URI ); 

			context.startActivity(intent);
		}catch(Exception e){
			Log.e(tag,"jsFunction_openSystemContact() "+ e.getMessage());
		}
		
	}
	
	public void jsFunction_openSystemDial(){
		Activity context = GaeaMain.getTopActivity();
		if (context == null){
			return;
		}
		try {
			Intent intent = new Intent( Intent.ACTION_VIEW ,  
			Uri.parse("tel:")); 
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e(tag,"jsFunction_openSystemDial() "+ e.getMessage());
		}
	}
	
	/**
	 * Returns the first IPv4 address that is not loopback, in the order the interfaces are
	 * enumerated, or "" when none is found.
	 */
	public String jsFunction_getNetIp(){
		try {
			Enumeration<NetworkInterface> en=NetworkInterface.getNetworkInterfaces();
			while(en.hasMoreElements()){
				NetworkInterface netinfo = en.nextElement();
				Enumeration<InetAddress>ipAdd = netinfo.getInetAddresses();
				while(ipAdd.hasMoreElements()){
					InetAddress inetAddress =ipAdd.nextElement();
					if(!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)){
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Log.e(tag,"jsFunction_getNetIp() "+ e.getMessage());
		}
		return "";
	}
	
	public boolean jsFunction_isGpsOpen(){
		// Alias of getGpsState, so both report the GPS provider only.
		return jsFunction_getGpsState();
	}
	
	public boolean jsFunction_isNewPushType(){
		// Push settings are reloaded from the package-named preferences into the static Services
		// fields on every call, so this also refreshes them for other readers.
		SharedPreferences settings = Utils
				.getPageButAlertPage().context_.getSharedPreferences(Utils
						.getPageButAlertPage().context_.getPackageName(),
						Activity.MODE_PRIVATE);
		Services.pushServerVersion = settings.getString(
				"pushServerVersion", "");
		Services.pushPNSUrl = settings.getString("pushPNSUrl", "");
		Services.pushSubscribed = settings.getBoolean(
				"pushSubscribed", false);
		
		if (Services.pushServerVersion == null
				|| Services.pushServerVersion.length() == 0) {
			return false;
		}
		if (Services.pushServerVersion.length() > 0) {
			// Only the first character is read as the major version: "4.2" gives 4 and returns
			// true, "3.9" gives 3 and returns false.
			int major = Integer.parseInt(Services.pushServerVersion
					.substring(0, 1));
			if (major < 4) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Builds push service info: the stored push URL when known, otherwise the configured push or
	 * management server URL, plus the subscription flag.
	 */
	public Object jsFunction_getServiceInfo(){
		OaSetInfo oaSetInfo = Global.getOaSetInfo();
		StringBuilder xmlUrl = new StringBuilder();
		
		// The fallback URL comes from pnsUrl_ for a new-style server and from the management
		// server otherwise.
		if(oaSetInfo.isNewServer_){
			String severUrl_ = oaSetInfo.pnsUrl_;
			xmlUrl.append(severUrl_);
		}else{
			String severUrl_ = Global.getGlobal().getMngServerUrl();
			xmlUrl.append(severUrl_);
		}
		
		JSPushServiceInfoValue info = new JSPushServiceInfoValue();
		
		// Preferences are reread only when the cached push URL is empty, so an existing value is
		// not refreshed here.
		if(Services.pushPNSUrl == null || Services.pushPNSUrl.length() <= 0){
				SharedPreferences settings = Utils
						.getPageButAlertPage().context_.getSharedPreferences(Utils
								.getPageButAlertPage().context_.getPackageName(),
								Activity.MODE_PRIVATE);
				Services.pushServerVersion = settings.getString(
						"pushServerVersion", "");
				Services.pushPNSUrl = settings.getString("pushPNSUrl", "");
				Services.pushSubscribed = settings.getBoolean(
						"pushSubscribed", false);
		}
		info.pushserviceurl = Services.pushPNSUrl != null&&Services.pushPNSUrl.length()!=0?Services.pushPNSUrl:xmlUrl.toString();
		info.isSubscribed = Services.pushSubscribed;
		
		return info;
	}
	
	public  Object jsFunction_getPushTypes(){
		// Each push type is copied into a new object before being returned, so scripts do not
		// receive the objects held by Utils.
		ArrayList<JSPushTypeInfoValue> list = Utils.getClientPushType();
		ArrayList<Object> pushTypeList =new ArrayList<Object>(0);
		for(int i = 0; i < list.size(); i++){
			JSPushTypeInfoValue jsPushTypeInfoValue = list.get(i);
			JSPushTypeInfoValue jsPushInfo = new JSPushTypeInfoValue();
			jsPushInfo.type = jsPushTypeInfoValue.type;
			jsPushInfo.parameter = jsPushTypeInfoValue.parameter;
			pushTypeList.add(jsPushInfo);
		}
		
		return new NativeArray(pushTypeList);
	}
	
	public String jsFunction_getSelectedPushType(){
		OaSetInfo oaSetInfo = Global.getOaSetInfo();
		return oaSetInfo.pnspushType_;
	}
	
	/**
	 * Starts an external activity from script-supplied parameters; two to five arguments are
	 * accepted, and any other count shows an alert and returns.
	 */
	public void jsFunction_startActivity(Object[] argArray) {
		Function errorCallback = null;
		HtmlPage htmlPage = Utils.getPageButAlertPage();
		double isSetview = 0;
		// Slots for missing arguments stay null; ActivityUtil.jsStartActivity receives all four
		// slots.
		String[] params = new String[4];
			switch (argArray.length) {
			case 2:					
				params[0] = String.valueOf(argArray[0]);// os:android
				params[1] = String.valueOf(argArray[1]);// action
				 break;			
			case 3:
				params[0] = String.valueOf(argArray[0]);// os:android
				params[1] = String.valueOf(argArray[1]);// action
				params[2] = String.valueOf(argArray[2]);// type 
				 break;
			case 4:
				params[0] = String.valueOf(argArray[0]);// os:android
				params[1] = String.valueOf(argArray[1]);// action
				params[2] = String.valueOf(argArray[2]);// type uri
				params[3] = String.valueOf(argArray[3]);//	isSetview 1 :startActivity 2:startActivityForResult		
				break;
			case 5:	
				params[0] = String.valueOf(argArray[0]);// os:android
				params[1] = String.valueOf(argArray[1]);// action
				params[2] = String.valueOf(argArray[2]);// type uri
				params[3] = String.valueOf(argArray[3]);//	isSetview 1 :startActivity 2:startActivityForResult	
				// 回调函数
				String errfunction = String.valueOf(argArray[4]);
				// Only a fifth argument other than "undefined" is taken as the callback.
				if(errfunction != null && !"undefined".equalsIgnoreCase(errfunction)){
					errorCallback = (Function)argArray[4];
				}	
				break;
			default:
				String title = StringUtil.getResourceString(
						"exmobi_res_msg_tip", GaeaMain.context_);
				Utils.showAlert(UIbase.AlertType.ALERT_INFO, title, "请求参数不正确",
						"", null, 0, GaeaMain.context_);
				return;
			}		  	  	 	  
		// The mode is parsed only when a fourth argument exists; parsing failures and absence both
		// leave 0.
		if(argArray.length == 4 || argArray.length == 5){
			try{
				 isSetview = Double.valueOf(params[3].trim());				 
			}catch(Exception e){
				Log.e(tag,"jsFunction_startActivity() "+ e.getMessage());
				isSetview = 0;
			}			
		}
		int statue = -1;
		// Only mode 1 passes false as the last flag; every other value, including 2 and 0, passes
		// true.
		if(isSetview == 1){
			statue=ActivityUtil.jsStartActivity(GaeaMain.context_, params, false);	
		}else{			
			statue = ActivityUtil.jsStartActivity(GaeaMain.context_, params, true);
		}
		// A status of -1 from jsStartActivity shows the invalid-parameter alert; any other status
		// is passed to the callback and the page's lastLink is cleared.
		if(statue == -1){
			String title = StringUtil.getResourceString("exmobi_res_msg_tip", GaeaMain.context_);
			Utils.showAlert(UIbase.AlertType.ALERT_INFO, title,
					"请求参数不正确", "", null, 0, GaeaMain.context_);
		}else{
			if (errorCallback != null) {
				Object[] obj = new Object[] { statue };
				executeonCallback(errorCallback, this, obj);
			}
			htmlPage.lastLink = null;
		}
	}		
	
	public void jsFunction_hideSip(){
		// The screen, the main canvas and the top canvas are all reset to the full height before
		// the keyboard is hidden, undoing the shrink used while the soft keyboard was shown.
		Global.getGlobal().setScreenHeight(ScreenView.screenFullHeight);
		GaeaMain.getInstance().getCanvas(null).setCanvasSize(ScreenView.screenFullHeight);
		if(GaeaMain.getTopCanvas()!=null){
			GaeaMain.getTopCanvas().setCanvasSize(ScreenView.screenFullHeight);
		}
		GaeaMain.wndHeight_ = Global.getGlobal().screenAllHeight_;
		Activity context = GaeaMain.getTopActivity();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Hiding uses the top activity's decor-view token; softInputShow is then cleared so other
		// code treats the keyboard as closed.
		imm.hideSoftInputFromWindow(context.getWindow().
				getDecorView().getWindowToken(), 0);
		GaeaMain.softInputShow = false;
	}							
	
	/**
	 * Runs a script callback with the given arguments, logging and swallowing any exception so a
	 * failing callback cannot break the caller; thisObj is not passed on.
	 */
	private static void executeonCallback(Function onCallback, Scriptable thisObj, Object[] args) {
	    
        if (onCallback != null) {
            try {
            	onCallback.call(args);
            } catch (Exception e) {
            	Log.e(tag,"executeonCallback() "+ e.getMessage());
            }
        }
    }
	
	public String jsFunction_getPushidentifier(){
		HtmlPage htmlPage = Utils.getPageButAlertPage();
		// The identifier is read from the current page even when window_ is set.
		String pushIdentifier = htmlPage.pushidentifier_;
		return pushIdentifier;
	}
	
	public String jsFunction_getAppId(){
		WinManagerModule winModule = (WinManagerModule) EventManager.getInstance()
        .getModule(0);
		// The active window is taken from the window-manager module registered as module 0; null
		// when there is none.
		Window winActive = winModule.getActiveWindow();
		return winActive != null ? winActive.appId_ : null;
	}
	
	public int jsFunction_getWindowWidth() {
		// The screen width in pixels is converted to dp, unlike getScreenWidth, which returns
		// pixels.
		int len=Utils.getScreenWidth();//px
		int dp=Utils.changePxToDip(len);
		return dp;
	}

	public int jsFunction_getWindowHeight() {
		int len=Utils.getScreenHeight();//px
		int dp=Utils.changePxToDip(len);
		return dp;
	}

	public int jsFunction_getBodyHeight() {
		// Searches only the direct children of the page's root block for the first one with tag
		// type 3 and returns its visible height in dp; 0 when there is none.
		HtmlPage page = window_.getPageWindow();
		View v = page.getView();
		BlockView block = (BlockView) v;
		int h = 0;
		for (int i = 0; i < block.childViews_.size(); i++) {
			View view = block.childViews_.get(i);
			if (view.getTagType() == 3) {
				BlockView blockView = (BlockView) view;
				h = blockView.VisiableSize().height_;
				break;
			}
		}
		int dp=Utils.changePxToDip(h);
		return dp;
	}

	public int jsFunction_getHeaderHeight() {
		// Same search as getBodyHeight but for tag type 14.
		HtmlPage page = window_.getPageWindow();
		View v = page.getView();
		BlockView block = (BlockView) v;
		int h = 0;
		for (int i = 0; i < block.childViews_.size(); i++) {
			View view = block.childViews_.get(i);
			if (view.getTagType() == 14) {
				BlockView blockView = (BlockView) view;
				h = blockView.VisiableSize().height_;
				break;
			}
		}
		int dp=Utils.changePxToDip(h);
		return dp;
	}

	public int jsFunction_getFooterHeight() {
		// Same search as getBodyHeight but for tag type 15.
		HtmlPage page = window_.getPageWindow();
		View v = page.getView();
		BlockView block = (BlockView) v;
		int h = 0;
		for (int i = 0; i < block.childViews_.size(); i++) {
			View view = block.childViews_.get(i);
			if (view.getTagType() == 15) {
				BlockView blockView = (BlockView) view;
				h = blockView.VisiableSize().height_;
				break;
			}
		}
		int dp=Utils.changePxToDip(h);
		return dp;
	}

	public int jsFunction_getTitleHeight() {
		// Looks for tag type 34 and uses the view's own viewHeight_ rather than a visible size,
		// since that child is not cast to BlockView.
		HtmlPage page = window_.getPageWindow();
		View v = page.getView();
		BlockView block = (BlockView) v;
		int h = 0;
		for (int i = 0; i < block.childViews_.size(); i++) {
			View view = block.childViews_.get(i);
			if (view.getTagType() == 34) {
				h = view.viewHeight_;
				break;
			}
		}
		int dp=Utils.changePxToDip(h);
		return dp;
	}

	/**
	 * Encrypts a file into another; the key and both paths must be non-empty, and false is
	 * returned on any failure.
	 */
	public boolean jsFunction_aesFileEncode(Object[] argArray) {

		boolean bRt = false;
		String srcPath = getParamString(argArray, 0);
		String dstPath = getParamString(argArray, 1);
		String key = getParamString(argArray, 2);

		if (key == null || key.length() <= 0)
			return bRt;
		if (srcPath == null || srcPath.length() <= 0)
			return bRt;
		if (dstPath == null || dstPath.length() <= 0)
			return bRt;

		String appid = Global.getGlobal().currentApp_;
		// Paths are resolved with this window's page rules when a window exists, otherwise against
		// the current application and page.
		if (window_ != null) {
			HtmlPage page = window_.getPageWindow();
			srcPath = Utils.getUrlPath(page.appid_, srcPath,
					page.pageLocation_, page.pushidentifier_, page.pWindow_);
			dstPath = Utils.getUrlPath(page.appid_, dstPath,
					page.pageLocation_, page.pushidentifier_, page.pWindow_);
		} else {
			HtmlPage page = Utils.getPageButAlertPage();
			srcPath = Utils.getFileFullPath(appid, srcPath, page.pageLocation_,
					page.pushidentifier_);
			dstPath = Utils.getFileFullPath(appid, dstPath, page.pageLocation_,
					page.pushidentifier_);
		}

		try {
			// The key bytes come from String.getBytes() with the platform default charset.
			bRt = KAesUtil.encryptFile(key.getBytes(), srcPath, dstPath);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bRt;
	}

	/**
	 * Reverse of aesFileEncode with the same argument checks, path resolution and key bytes.
	 */
	public boolean jsFunction_aesFileDecode(Object[] argArray) {

		boolean bRt = false;
		String srcPath = getParamString(argArray, 0);
		String dstPath = getParamString(argArray, 1);
		String key = getParamString(argArray, 2);

		if (key == null || key.length() <= 0)
			return bRt;
		if (srcPath == null || srcPath.length() <= 0)
			return bRt;
		if (dstPath == null || dstPath.length() <= 0)
			return bRt;

		String appid = Global.getGlobal().currentApp_;
		if (window_ != null) {
			HtmlPage page = window_.getPageWindow();
			srcPath = Utils.getUrlPath(page.appid_, srcPath,
					page.pageLocation_, page.pushidentifier_, page.pWindow_);
			dstPath = Utils.getUrlPath(page.appid_, dstPath,
					page.pageLocation_, page.pushidentifier_, page.pWindow_);
		} else {
			HtmlPage page = Utils.getPageButAlertPage();
			srcPath = Utils.getFileFullPath(appid, srcPath, page.pageLocation_,
					page.pushidentifier_);
			dstPath = Utils.getFileFullPath(appid, dstPath, page.pageLocation_,
					page.pushidentifier_);
		}

		try {
			bRt = KAesUtil.decryptFile(key.getBytes(), srcPath, dstPath);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bRt;
	}

	public boolean jsFunction_getPushStatus(){
		boolean push_ = Global.getOaSetInfo().isUsePush;
		return  push_;
	}
	
	public boolean jsFunction_setPushStatus(Object[] para){
		// Only the exact string "true" enables push; any other non-empty value disables it, and a
		// missing or empty argument returns false without saving.
		String status = getParamString(para, 0);
		if(status != null && status.length()>0){
			boolean status_ = false;
			if("true".equals(status)){
				status_ = true;
			}
			OaSetInfo oaSet_ = Global.getOaSetInfo();
			oaSet_.isUsePush = status_;
			Global.getGlobal().saveSetting();
			return  true;
		}else{
			return false;
		}
	}
	
	/**
	 * Deletes a folder resolved with this window's page rules; returns false without a window, for
	 * an empty path or when the folder does not exist.
	 */
	public boolean jsFunction_deleteFolder(Object[] para){
		boolean z = false;
		String path = getParamString(para, 0);
		if(path != null && path.length()>0){
			if(window_ != null){
				String urlPath = Utils.getUrlPath(window_.getPageWindow()
						.appid_, path, window_.getPageWindow()
						.pageLocation_, window_.getPageWindow().pushidentifier_,
						 window_.getPageWindow().pWindow_);
				File file = new File(urlPath);
				if(file.exists()){
					z = FileUtils.deleteFolder(file);
				}
			}
		}
		return z;
	}
	
	public boolean jsFunction_cleanCache(){
		// A time of 0 is passed, so the cleanup considers every cached entry regardless of age.
		LogicManagerModule.doClearCacheByTime(GaeaMain.context_, 0);
		return true;
	}
	
	/**
	 * Copies an image file into the system gallery on a background thread and returns true at
	 * once, before the copy has run or whether it succeeds.
	 */
	public boolean jsFunction_saveToAlbum(Object[] para){
		String path  = getParamString(para, 0);
		HtmlPage page = window_.getPageWindow();
		final String fullPath = Utils.getUrlPath(page.appid_, path, page.pageLocation_, page.pushidentifier_, window_.getPageWindow().pWindow_);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A file that cannot be decoded as a bitmap is silently skipped.
				Bitmap bitmap = BitmapFactory.decodeFile(fullPath);
				if (bitmap != null) {
					if (MediaStore.Images.Media.insertImage(
							GaeaMain.context_.getContentResolver(), bitmap,
							"", "") != null) {
					}
				}
			}
		}).start();
		return true;
	}
	
	public boolean jsFunction_copyToClipboard(Object[] para){
		String context = getParamString(para, 0);		
		
		// Uses the android.text ClipboardManager, so only plain text is written and read.
		ClipboardManager cmb = (ClipboardManager) GaeaMain.context_
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(context);
		return true;
	}
	
	public String jsFunction_getClipboardContent(){
		ClipboardManager cmb = (ClipboardManager) GaeaMain.context_
				.getSystemService(Context.CLIPBOARD_SERVICE);
		CharSequence text = cmb.getText();
		// An empty or missing clipboard gives "" rather than null.
		if (text != null && text.length() > 0) {
			return text.toString();
		} 
		return "";
	}
	
	public void jsFunction_openVideo(Object[] para){
		String path = getParamString(para, 0);
		HtmlPage page = window_.getPageWindow();
		String fullPath = Utils.getUrlPath(page.appid_, path, page.pageLocation_, page.pushidentifier_, page.pWindow_);
		if(!fullPath.startsWith("http://") && !fullPath.startsWith("ftp://")
				&& !fullPath.startsWith("https://") && !fullPath.startsWith("rtsp://")){
			try {
			     File target = new File(fullPath);
			     // The local file is made readable by everyone so the external player app can open
			     // it.
			     target.setReadable(true, false);
			}catch (Exception e){
			     e.printStackTrace();
			}
		     Intent intent = new Intent();
		     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		     intent.setAction(Intent.ACTION_VIEW);  
		     File file = new File(fullPath);
		     // The MIME type comes from Utils.getMIMEType for the file.
		     String type = Utils.getMIMEType(file);
		     intent.setDataAndType(Uri.fromFile(file), type);  
		     try{
		    	 GaeaMain.context_.startActivity(intent);
		     }catch(Exception e){
		    	 e.printStackTrace();
		     }
	     }else {
	    	 // 调用系统原生播放器，播放网络视频
	         Intent intent = new Intent(Intent.ACTION_VIEW);
	         String type = "video/*"; 
	         Uri name = Uri.parse(fullPath);
	         intent.setDataAndType(name, type);
	         try{
	    		 GaeaMain.context_.startActivity(intent);
	    	 }catch(Exception e){
	    		 e.printStackTrace();
	    	 }
	     }
	}
	
	public void jsFunction_openStreamingMedia(Object[] para){
		 // The argument is used as a URI without page path resolution, unlike openVideo.
		 String fullPath = getParamString(para, 0);
		 Intent intent = new Intent(Intent.ACTION_VIEW);
         String type = "video/*"; 
         Uri name = Uri.parse(fullPath);
         intent.setDataAndType(name, type);
         try{
    		 GaeaMain.context_.startActivity(intent);
    	 }catch(Exception e){
    		 e.printStackTrace();
    	 }
	}
	
	public void jsFunction_vibrate(){
		Vibrator vibrator = (Vibrator) GaeaMain.context_.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 500 milliseconds.
		vibrator.vibrate(500);
	}
	
	/**
	 * Plays a sound: with no argument the system notification sound, with one the page-relative
	 * path resolved by the page's root view; other counts play nothing.
	 */
	public void jsFunction_beep(Object[] para){
		String path = "";
		switch(para.length){
		case 0:
			path = Settings.System.getString(GaeaMain.context_.
					getContentResolver(),Settings.System.NOTIFICATION_SOUND);
			break;
		case 1:
			HtmlPage page = Utils.getPageButAlertPage();
			View v = page.getView();
			path=(String)para[0];
			path = v.getUrlPath(path);
			break;
		}
		if(path != null && path.length() >0){
			MediaPlayer player = new MediaPlayer();
			try {
				// The player releases itself when playback completes, so nothing holds a reference
				// after this method returns.
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				player.setDataSource(path);
				player.prepare();
				player.start();
			} catch (IllegalArgumentException | SecurityException
					| IllegalStateException | IOException e) {
				Log.e(tag,"jsFunction_beep() "+ e.getMessage());
				// On any setup or playback failure the player is released at once.
				player.release();
				
			}
			
		}
	}
	
	public JSDbValue jsFunction_getDB(Object[] para){
		// With no argument, or more than one, the empty appid is passed to Utils.getAppDb; null is
		// returned when no database is found.
		String appid = "";
		switch(para.length){
		case 1:
			appid = getParamString(para, 0);
			break;
		}
		
		BasicDataBase db = Utils.getAppDb(appid);
		return db != null ? new JSDbValue(glob_,db):null;
	}
	
	public long jsFunction_getPushFrequency(){
		return Global.getOaSetInfo().pushFrequency_;
	}
	
	public void jsFunction_openApnSetting(){
		Utils.startApnSetting();
	}
	
	public void jsFunction_exit(Object[] para)
	{
		// Exit with a message goes through Utils.exitExmobi; with none, or with a different
		// argument count, Utils.doExitNoAsk is used.
		String content = "";
		switch(para.length){
		case 1:
			content = getParamString(para, 0);
			break;
		}
		
		if(content != null && content.length() > 0){
			Utils.exitExmobi(content,GaeaMain.getContext());
		}else{
			Utils.doExitNoAsk(null,GaeaMain.getContext());
		}
	}
	
	public void jsFunction_exitNoAsk(Object[] para)
	{
		// Arguments are not read; it always calls doExitNoAsk.
		Utils.doExitNoAsk(null,GaeaMain.getContext());
	}
	
	public boolean jsFunction_startApnSetting(){
		Utils.startApnSetting();
		return true;
	}
	
	public boolean jsFunction_setPushFrequency(Object[] para){
		// The frequency is stored in the global settings and the result of saving them is
		// returned.
		int pushFrequency = getParamInteger(para,0);
		OaSetInfo oaset = Global.getOaSetInfo();
		oaset.pushFrequency_ = pushFrequency;
		return Global.getGlobal().saveSetting();
	}
	
	/**
	 * 打开打印机
	 * @param para
	 */
	public void jsFunction_startPrinter(Object[] para){
		
		// The first argument is cast straight to String, so it must be a Java string.
		String type = (String) para[0];
		PrintUtil.startPrinter(GaeaMain.getContext(),type,"",false);
	}
	
	/**
	 * 打印
	 * @param para
	 */
	public void jsFunction_printer(Object[] para){
		// The content is passed unchanged to PrintUtil.printer; the printer must already be
		// started.
		String content = (String)para[0];
		PrintUtil.printer(GaeaMain.getContext(), content);
	}
	
	
	/**
	 * 关闭打印
	 * @param para
	 */
	public void jsFunction_closePrinter(Object[] para){
		// Closes the printer of the type given, which should match the one passed to startPrinter.
		String type = (String)para[0];
		PrintUtil.closePrinter(GaeaMain.getContext(), type);
	}
	
	public String jsFunction_getClientId(){
		return Utils.getClientID();
	}
	
	public void jsFunction_startEmail()
	{
		Intent intent = new Intent(GaeaMain.context_,MailListActivity.class);
		((Activity)GaeaMain.context_).startActivity(intent);
	}
	
	public void jsFunction_openVideoPlayer(Object[] para){
		
	}
	
	/**
	 * Returns null for a missing index; any present value goes through Rhino's Context.toString,
	 * so undefined becomes the string "undefined", which is why callers compare against that text.
	 */
	public static String getParamString(Object[] argArray, int index) {

		if (argArray.length <= index) {
			return null;
		} else {
			return org.mozilla.javascript.Context.toString(argArray[index]);
		}
	}

	/**
	 * Returns null for a missing index, otherwise the value converted by Rhino's integer
	 * conversion; callers assigning to int must pass the argument.
	 */
	public static Integer getParamInteger(Object[] argArray, int index) {
		
		if (argArray.length <= index) {
			return null;
		} else {
			Object result = argArray[index];
			return org.mozilla.javascript.Context.toInteger(result);
		}
	}

	/**
	 * Returns the argument only when it is a script function, otherwise null, so a string name is
	 * not accepted as a callback.
	 */
	public static Function getParamFunction(Object[] argArray, int index) {
		
		if (argArray.length <= index) {
			return null;
		} else {
			Object result = argArray[index];
			if (result instanceof Function) {
				return (Function) result;
			} else {
				return null;
			}
		}
	}

	/**
	 * Only a real Boolean is returned; strings such as "true" and numbers give null.
	 */
	public static Boolean getParamBoolean(Object[] argArray, int index) {
	
		if (argArray.length <= index) {
			return null;
		} else {
			Object result = argArray[index];
			if (result instanceof Boolean) {
				return (Boolean) result;
			} else {
				return null;
			}
		}
	}

	/**
	 * Returns the argument when it is a NativeArray, otherwise null.
	 */
	public static NativeArray getParamArray(Object[] argArray, int index){
		if(argArray.length <= index){
			return null;
		} else {
			Object result = argArray[index];
			if (result instanceof NativeArray) {
				return (NativeArray) result;
			} else {
				return null;
			}

		}
	}

	public void jsFunction_startWifiServer(){
		 // The activity is started from GaeaMain.context_ without extra flags.
		 Intent intent = new Intent(GaeaMain.context_,MainActivity.class);
		 GaeaMain.context_.startActivity(intent);		
	}
	/**
	 * 获取应用的存储路径
	 */
	public String jsFunction_getAppPath(){
		// Builds the path as file root + "apps/" + the page's application id.
		String curPath = Global.getFileRootPath() + "apps/"  + window_.getPageWindow().appid_;
		return curPath;
	}
	
	/**
	 * 通过appid加载应用，并携带参数
	 */

	public void jsFunction_openApp(Object[] para){
		// Opens an application by id, then copies each key/value pair of the optional second
		// argument into the active window's string session.
		String appid = getParamString(para, 0);
		NativeArray array = getParamArray(para, 1);
		
		if(appid != null && appid.length()>0){
			// openApp runs first so the active window read below is the one current after the
			// call; the parameters are copied there.
			Utils.openApp(appid, GaeaMain.context_);
			if(array!=null && array.getLength()>0){
				WinManagerModule wmg = (WinManagerModule)EventManager.getInstance().getModule(0);
				Window win = wmg.getActiveWindow();
				for(int i=0;i<array.getLength();i++){
					// Each array element is cast to JSParamerInfo and its key and value are put
					// into the session map.
					JSParamerInfo sql = (JSParamerInfo)array.get(i);
					win.stringSession_.put(sql.key, sql.value);
				}
			}
		}
	}
	
	/**
	 * 跳转到分享列表页面
	 */
	public void jsFunction_openAdminSelectedAppUI(){
		// Starts the activity for choosing apps to share.
		Intent test = new Intent(GaeaMain.context_,NativeAppMarkActivity.class);
		GaeaMain.context_.startActivity(test);
	}
	
	/**
	 * 分享客户端到朋友圈
	 */
	public void jsFunction_shareClientToFriends(){
		
		// The client download URL decides the outcome: empty and "-1" each show their own alert
		// and return; anything else opens the share screen.
		String url = Global.getGlobal().clientdownloadurl;
		if(url.length()==0){
			Utils.showAlert(UIbase.AlertType.ALERT_INFO,ResMng.getResString("EXMOBI_RES_MSG_TIP"),"服务器不存在应用安装包","", null,0, GaeaMain.context_);
			return;
		} else if(url.equals("-1")){
			Utils.showAlert(UIbase.AlertType.ALERT_INFO, ResMng.getResString("EXMOBI_RES_MSG_TIP"),"服务器不支持二维码分享","", null,0, GaeaMain.context_);
			return;
		}
		Intent test = new Intent(GaeaMain.context_,NaiveShareClientActivity.class);
		GaeaMain.context_.startActivity(test);
	}
    
	/**
	 * Returns to the page with the given unique identifier in this window: pages above it are
	 * stopped, destroyed and removed, and the page is made active and redrawn.
	 */
	public void jsFunction_goHtmlPageById(Object[] args){
		String id = "";
		switch(args.length){
			case 1:
				id=getParamString(args, 0);
				break;
		}
		if(id != null && id.length()>0){
			HtmlPage page = window_.getPageWindow();
			Window window = page.pWindow_;		
			// Returns when the window or its page list is missing.
			if (window == null || window.getHtmlPages() == null || window == null)
					return;
				
			boolean isexecOnStart = true;
			int index = -1;
		    int i = window.getHtmlPagesCount()-1;
			HtmlPage activePage = null;
			
				ArrayList<HtmlPage> pages = window.getHtmlPages();
				// The search runs from the top of the stack, so if several pages share the
				// identifier the topmost one is chosen.
				for (i = pages.size() - 1; i >= 0; i--) {
					HtmlPage pageC = pages.get(i);
					if (pageC.pageUniqueIdentifier_
							.equalsIgnoreCase(id)) {
						index = i;
						activePage = pageC;
						break;
					}
				}
			
				if (index != -1) {
					// 删除目标页面之上的所有页面对象
					for (i = pages.size() - 1; i > index; i--) {
						// Pages are removed from the top down, and each one gets onStop and
						// onDestroy before it leaves the list.
						HtmlPage destoryPage = pages.get(i);
						if (destoryPage != null) {

							// The flag ends up reflecting the last page removed, the one directly
							// above the target.
							isexecOnStart = Utils.isExecOnStartOrStop(destoryPage);

							destoryPage.onStop();
							destoryPage.onDestroy();
							pages.remove(i);
							
						}
					}
					
					// After removal the target is the top page, so its index becomes the active
					// index.
					int activePageIndex = pages.size()-1;
					window.setActivePageIndex(activePageIndex);
					
					if (index != activePageIndex) {
						activePage.onStart();
					}
			
					if (activePage != null) 
					{
						// When the last removed page did not qualify for start/stop handling, the
						// top view is hidden.
						if (!isexecOnStart) {
							GaeaMain.getInstance().hidTopView();
						}
						// The marquee timer is restarted and pen-click states cleared so the
						// returning page starts in a clean interactive state.
						activePage.startMarqueeTimer();
						activePage.clearViewPenClickStatus();
					}
			
					// The page is redrawn with a zero-offset switch and initType 1, then the
					// canvas switch manner and the page's switch count are reset so no transition
					// animation remains.
					if (GaeaMain.getInstance().getCanvas(activePage) != null) {
						GaeaCanvas.SwitchPageManner switchManner = new GaeaCanvas.SwitchPageManner();
						switchManner.moveX = 0;
						switchManner.moveY = 0;
						EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
						initEvent.switchManner = switchManner;
						initEvent.rc = null;
						initEvent.page = activePage;
						initEvent.pageSwitch = false;
						initEvent.initType = 1;
						GaeaMain.getInstance().invalidate(initEvent);
						GaeaMain.getInstance().getCanvas(activePage).setSwitchManner(null);
						activePage.pageSwitchCount = 0;
					}
									
				}		
			}		
		}
		
	/**
	 * 创建二维码图片
	 * @param para
	 */
	
	public void jsFunction_createQrImage(Object[] para) {
		// Creates a square QR image of side size from the first argument, saves it to the
		// page-relative path, then calls the success callback with the path as given; the error
		// callback runs when encoding fails.
		String content = getParamString(para, 0);
		String path = getParamString(para, 1);
		String fullPath = window_.getPageWindow().rootView_.getUrlPath(path);
		// The size is used for both width and height of the code.
		int size = getParamInteger(para, 2);

		successCallFun = getParamFunction(para, 3);
		errorCallFun = getParamFunction(para, 4);

		try {
			Bitmap bitmap = encodeAsBitmap(content, BarcodeFormat.QR_CODE,
					size, size);
			if(bitmap == null){
				window_.getPageWindow().js_.callJSFunction(errorCallFun, new Object[0]);
				return;
			}
			// The error callback is not called if saving fails, because only WriterException is
			// caught.
			Utils.savePicture(bitmap, fullPath);

		} catch (WriterException e) {
			window_.getPageWindow().js_.callJSFunction(errorCallFun, new Object[0]);
			return;
		}
		// 成功回调
		window_.getPageWindow().js_.callJSFunction(successCallFun, new Object[] { path });
	}

	public Bitmap encodeAsBitmap(String contents, BarcodeFormat format,
			int desiredWidth, int desiredHeight) throws WriterException {
		// Opaque white and opaque black in ARGB.
		final int WHITE = 0xFFFFFFFF;
		final int BLACK = 0xFF000000;
		Hashtable<EncodeHintType, String> hints = null;
		// The content is encoded as UTF-8 so non-ASCII text round-trips through a reader that
		// honours the hint.
		String encoding = "UTF-8";
		if (encoding != null) {
			hints = new Hashtable<EncodeHintType, String>(2);
			hints.put(EncodeHintType.CHARACTER_SET, encoding);
		}

		MultiFormatWriter writer = new MultiFormatWriter();
		// The writer may return a matrix larger than asked to fit the code; the bitmap below uses
		// the matrix's own size.
		BitMatrix result = writer.encode(contents, format, desiredWidth,
				desiredHeight, hints);
		
		int width = result.getWidth();
		int height = result.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			// Pixels are stored row by row: with width 3, module (2, 1) goes to index 1*3 + 2 = 5.
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
			}
		}

		// ARGB_8888 is needed for setPixels to keep the full 32-bit colours written above.
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
	/**
	 * 显示base64编码的图片
	 * @param (imageData)
	 * @return
	*/	
	public boolean jsFunction_openImageContent(Object[] para)
	{
		// Decodes Base64 image data into one fixed temporary PNG and opens an internal preview
		// page for it; returns false if the file cannot be written.
		String data = getParamString(para, 0);
		String directory = Utils.getSysDirectory("tmp") +"/"+ "tempimage.png";
		File file = new File(directory);
		// The file is deleted and recreated each call, so a second preview overwrites the first
		// image.
		if(file.exists()){
			file.delete();
		}
		try {
			file.createNewFile();
			byte[] content = Utils.base64DecodeBytes(data);
			FileOutputStream out = new FileOutputStream(file);
			out.write(content);
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		// The preview page is built as markup whose imgpreview element points at the same
		// temporary file through its sys: path, as a one-page preview.
		StringBuffer sb = new StringBuffer(100);
		sb.append("<html>\r\n");
		String s = ResMng.getResString("exmobi_res_msg_priview");
		sb.append("<head>\r\n");
		sb.append("<meta content=\"charset=");
		sb.append("UTF-8");
		sb.append("\"/>");
		sb.append("<title show=\"false\" >").append(s).append("</title>");
		sb.append("</head>\r\n");
		sb.append("<body style=\"margin:0;padding:0\">\r\n");
		sb.append("<imgpreview ");
		sb.append("curpage=\"").append(1).append("\" ");
		sb.append("totalpage=\"").append(1).append("\" ");
		sb.append("filepath=\"").append("sys:data/tmp/tempimage.png").append("\" ");
		sb.append(" />");
		sb.append("</body>");
		sb.append("<menubar show=\"false\" />");
		sb.append("</html>");
		String xthml = sb.toString();
		OpenPageEvent event = new OpenPageEvent();
		// 是否在新窗口打开页面
		event.isNewWindow_ = false;
		event.xhtml_ = xthml;
		event.target_ = 1;
		// The page opens in the current window with target 1; true only means the event was
		// posted.
		EventManager.getInstance().postEvent(
					0, event,
					GaeaMain.getContext());
		return true;
	}
}
