/*
 * Turns requests from pages and other modules into network requests and routes the replies back.
 * Requests that need context at reply time store an HttpSession in sessions_ under a fresh id.
 * That id travels as dlgid_ on the outgoing request and returns on the GaeaRspEvent.
 * handleRspEvent removes the session, gives the reply to a registered callback module if there is
 * one, and otherwise picks the page, preview or script path by the reply's command. Local pages,
 * the latest-app query and user registration keep no session. Exit clears every pending session,
 * so a reply that arrives later is handled with a null session.
 */
package com.welmerex.gaea.client.core.data;

import android.content.Context;
import android.util.Log;

import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.GetImageRspEvent;
import com.welmerex.gaea.client.core.event.LogUpLoadRspEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenLinkEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.core.event.QueryLatestAppEvent;
import com.welmerex.gaea.client.core.event.SignatureFileEvent;
import com.welmerex.gaea.client.core.event.SignatureSubmitEvent;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.core.event.UserRegisterEvent;
import com.welmerex.gaea.client.core.eventemp.EmpRspEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSResponseInfoValue;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.nativeapp.NativeAppManger;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import org.mozilla.javascript.Function;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Module 1, the data layer. Page, link, image, register, form, preview and signature requests
 * become GaeaReqEvents for the connect module (module 3); each keeps an HttpSession under its
 * dlgid_, which comes back in the response. Page responses go to the window module (module 0)
 * as OpenPageEvents, image responses as GetImageRspEvents.
 */
public class DataManagerModule extends Module {

	private static final String TAG = "DataManagerModule";

	/**
	 * What a request needs to be remembered for its response.
	 */
	public static class HttpSession {
		/**
		 * Set to PreviewFile, Signature or SignatureSubmit on the preview paths, where
		 * processPreviewRsp uses it to choose between preview and signature handling.
		 */
		public int command_;
		public String url_ = "";
		public String pageNum_ = "";
		public String path_ = "";
		public String fileMd5_ = "";
		public String appId_ = "";
		public String htmlPageUniqueIdentifier_ = "";
		public String pageLocation_ = "";
		public String pushidentifier_ = "";
		public String channelid_ = "";
		/**
		 * Defaults to true; only the signature submit path sets it to false.
		 */
		public boolean isNeedOpenNewPage_ = true;
		public boolean isNewWindow_ = false;
		public boolean isTextToImg_ = false;
		/**
		 * When set, processPageRsp sends the reply as an image to the window module instead of
		 * opening it as a page.
		 */
		public boolean isGetImgReq_ = false;
		public boolean isSignaturePrivew_ = false;
		/**
		 * Default target 1, copied to the OpenPageEvent when the page reply arrives.
		 */
		public int target_ = 1;
		public HtmlPage htmlPage_ = null;
		public View ctrlView_ = null;
	}

	/**
	 * dlgid_ -> session
	 */
	private HashMap<Integer, HttpSession> sessions_ = new HashMap<Integer, HttpSession>();

	/**
	 * Session ids are drawn from 10000 up so they never meet the -1 of an unnumbered request.
	 */
	private int nextSessionId_ = 10000;

	@Override
	public short getModuleId() {
		return MODULE_DATAMANAGER;
	}

	/**
	 * Synchronized together with takeSession and the exit clear, so the counter and the map change
	 * under one lock. Ids count up from 10000 (10000, 10001, ...), and the counter returns to
	 * 10000 once it reaches Integer.MAX_VALUE - 1.
	 */
	private synchronized int addSession(HttpSession session) {
		int id = nextSessionId_++;
		if (nextSessionId_ >= Integer.MAX_VALUE - 1) {
			nextSessionId_ = 10000;
		}
		sessions_.put(Integer.valueOf(id), session);
		return id;
	}

	/**
	 * Removing the session means each reply uses it once. An unknown id, or one already taken or
	 * cleared, gives null, and every response path checks for that.
	 */
	private synchronized HttpSession takeSession(int id) {
		return sessions_.remove(Integer.valueOf(id));
	}

	@Override
	public boolean handleEvent(EventObj msg, Context context) {
		// The cases are the type codes the event classes pass to their super constructor, for
		// example 3 for ExitEvent and 22 for ConnentURLEvent. Handled requests return true; types
		// not handled here return false.
		switch (msg.getEventType()) {
		case 1: // 初始化
			return false;
		case 3: // 退出
			// Pending sessions are dropped under the same lock as addSession and takeSession.
			synchronized (this) {
				sessions_.clear();
			}
			return false;
		case 12:
			return handleOpenLinkEvent((OpenLinkEvent) msg, context);
		case 22:
			return handleConnectUrlEvent((ConnentURLEvent) msg, context);
		case 30:
			return handleSubmitFormEvent((SubmitFormEvent) msg, context);
		case 32:
			return handleQueryLatestAppEvent((QueryLatestAppEvent) msg, context);
		case 45:
			return handleRspEvent((GaeaRspEvent) msg, context);
		case 47:
			return handlePreviewFileEvent((PreviewFileEvent) msg, context);
		case 64:
			// Generic requests (app list, uninstall notice, push) go on as they are.
			aSend(3, msg, context);
			return true;
		case 73:
			return handleUserRegisterEvent((UserRegisterEvent) msg, context);
		case 78:
			return handleSignatureFileEvent((SignatureFileEvent) msg, context);
		case 79:
			return handleSignatureSubmitEvent((SignatureSubmitEvent) msg, context);
		case 83:
			return handleLogUpLoadRspEvent((LogUpLoadRspEvent) msg, context);
		case 100:
			// Native app replies go straight to NativeAppManger and never touch sessions_.
			NativeAppManger.getInstance().processNativeAppRsp((EmpRspEvent) msg, context);
			return true;
		default:
			break;
		}
		return false;
	}

	// ---------------------------------------------------------------- requests

	/**
	 * A remote page or image (URLREQ).
	 */
	private boolean handleConnectUrlEvent(ConnentURLEvent event, Context context) {
		// The request parameters arrive in postParam_; the url, push identifier, channel id and
		// charset are read from it under those keys, with nvl turning missing keys into "".
		HttpSession session = new HttpSession();
		session.command_ = event.command_;
		session.url_ = nvl(event.postParam_.get("url"));
		session.appId_ = event.appId_;
		session.htmlPageUniqueIdentifier_ = nvl(event.htmlPageUniqueIdentifier_);
		session.pageLocation_ = nvl(event.pageLocation_);
		session.pushidentifier_ = nvl(event.postParam_.get("pushidentifier"));
		session.channelid_ = nvl(event.postParam_.get("channelid"));
		session.isNewWindow_ = event.isNewWindow_;
		session.isGetImgReq_ = event.isGetImgReq_;
		session.target_ = event.target_;
		session.htmlPage_ = event.htmlPage_;
		session.ctrlView_ = event.ctrlView_;

		GaeaReqEvent req = new GaeaReqEvent(event.appId_, event.command_);
		// The event's parameter map object itself becomes the request's map, so every posted
		// parameter is sent.
		req.hashMap_ = event.postParam_;
		req.url_ = session.url_;
		req.charset_ = nvl(event.postParam_.get("charset"));
		req.pushidentifier_ = session.pushidentifier_;
		req.htmlPageUniqueIdentifier_ = session.htmlPageUniqueIdentifier_;
		req.isGetImgReq_ = event.isGetImgReq_;
		req.isPreview = event.isPreview_;
		req.ctrlView_ = event.ctrlView_;
		req.page_ = event.htmlPage_;
		req.mark = nvl(event.mark);
		req.isHtmlGroupReq = event.isHtmlGroupReq;
		req.htmlGroupxhtml_ = nvl(event.htmlGroupxhtml_);
		req.pCallBack_ = event.pCallBack_;
		// A background request shows no progress and uses ShowNormal; a foreground one shows
		// progress with ShowNcView.
		req.isShowProgress_ = !event.isBackGroundReq_;
		req.showNCViewType_ = event.isBackGroundReq_ ? EventObj.ShowViewState.ShowNormal
				: EventObj.ShowViewState.ShowNcView;
		// The id is assigned last, just before sending, so the connect module's reply carries it
		// back to handleRspEvent.
		req.dlgid_ = addSession(session);
		aSend(3, req, context);
		return true;
	}

	/**
	 * A local page of an application: read and handed to the window module.
	 */
	private boolean handleOpenLinkEvent(OpenLinkEvent event, Context context) {
		// The page is read from a local file, so no session or network request is involved. An
		// unreadable or empty file gives an empty buffer, which is logged and reported as not
		// handled.
		StringBuffer xhtml = new StringBuffer();
		FileUtils.readTxtFile(event.href_, xhtml);
		if (xhtml.length() == 0) {
			Log.e(TAG, "handleOpenLinkEvent(): can not read " + event.href_);
			return false;
		}
		OpenPageEvent open = new OpenPageEvent();
		open.xhtml_ = xhtml.toString();
		open.appId_ = nvl(event.appId);
		open.isNewWindow_ = event.isNewWindow_;
		open.target_ = event.target_;
		open.pageLocation_ = nvl(event.pageLocation_);
		open.pushidentifier_ = nvl(event.pushidentifier_);
		open.channelid_ = nvl(event.channelid_);
		// A null parameter object leaves the OpenPageEvent's own default in place.
		if (event.pageParameters_ != null) {
			open.pageParameters_ = event.pageParameters_;
		}
		open.hrefFilename_ = nvl(event.href_);
		aSend(0, open, context);
		return true;
	}

	/**
	 * Asks whether a newer version of the application exists (QUERYLATESTAPP).
	 */
	private boolean handleQueryLatestAppEvent(QueryLatestAppEvent event, Context context) {
		// No session is kept. The event's pEvent_ and its home-page flag travel on the request
		// itself.
		GaeaReqEvent req = new GaeaReqEvent(event.appId_, event.command_);
		req.hashMap_.put("appid", event.appId_);
		req.hashMap_.put("appversion", event.version_);
		req.appVersion_ = event.version_;
		req.pEvent_ = event.pEvent_;
		req.isHomepageUseNet_ = event.isHomepageUseNet_;
		// Only background queries change the view state; the others keep the GaeaReqEvent default.
		if (event.isBackGroundReq_) {
			req.showNCViewType_ = EventObj.ShowViewState.ShowNormal;
		}
		aSend(3, req, context);
		return true;
	}

	/**
	 * Sends the registered user; the name, phone and enterprise code travel in the common
	 * headers of the request (the settings already hold them).
	 */
	private boolean handleUserRegisterEvent(UserRegisterEvent event, Context context) {
		// No session is kept. The script callbacks, page and response info ride on the request and
		// come back on the reply, where handleRspEvent calls them for Command_UserRegister.
		GaeaReqEvent req = new GaeaReqEvent(EventObj.DEFAULTHOME, EventObj.Command_UserRegister);
		req.isShowProgress_ = event.isShowProcessBar;
		req.showNCViewType_ = event.isShowProcessBar ? EventObj.ShowViewState.ShowNcView
				: EventObj.ShowViewState.ShowNormal;
		req.suceessCallBack = event.successFunction;
		req.errorCallBack = event.fileFailFunction;
		req.page_ = event.page;
		req.jsRspInfo = event.jsRspInfo;
		aSend(3, req, context);
		return true;
	}

	/**
	 * A form submit; the connect module sends it. Its page response comes back here.
	 */
	private boolean handleSubmitFormEvent(SubmitFormEvent event, Context context) {
		HttpSession session = new HttpSession();
		session.command_ = EventObj.Command_FormSubmit;
		session.url_ = nvl(event.url_);
		session.appId_ = nvl(event.appId_);
		session.target_ = event.target_;
		session.pushidentifier_ = nvl(event.pushidentifier_);
		// The submit event itself goes to the connect module, with the session id stamped into its
		// dlgid_.
		event.dlgid_ = addSession(session);
		aSend(3, event, context);
		return true;
	}

	/**
	 * A file preview: a cached page is shown at once, otherwise it is fetched (PREVIEW).
	 */
	private boolean handlePreviewFileEvent(PreviewFileEvent event, Context context) {
		// The md5 is computed before the cache check so that the same key is used for the lookup
		// and, on a miss, stored in the session for caching the reply.
		String md5 = PreviewManager.getInstance().getMd5(event);
		if (PreviewManager.getInstance().processPreviewFileEvent(event, md5, context)) {
			return true;
		}
		HttpSession session = new HttpSession();
		session.command_ = EventObj.Command_PreviewFile;
		session.url_ = nvl(event.url_);
		session.pageNum_ = nvl(event.pageNum_);
		session.path_ = nvl(event.path_);
		session.fileMd5_ = md5;
		session.appId_ = nvl(event.appid_);
		session.htmlPageUniqueIdentifier_ = nvl(event.htmlPageUniqueIdentifier_);
		session.isNeedOpenNewPage_ = event.isNeedOpenNewPage_;
		session.target_ = event.target_;
		session.isTextToImg_ = event.isTextToImg_;

		GaeaReqEvent req = new GaeaReqEvent(event.appid_, EventObj.Command_PreviewFile);
		putPreviewParams(req, event.url_, event.pageNum_, md5, event.type_, event.path_, event.datatype,
				event.charset_, event.headerMaps_);
		req.downloadFilename_ = nvl(event.fileName_);
		req.submitFormEvent_ = event.subMitFormEvent_;
		req.htmlPageUniqueIdentifier_ = session.htmlPageUniqueIdentifier_;
		req.isPreview = true;
		req.isShowProgress_ = !event.isHideProcess;
		req.showNCViewType_ = event.isShowNCView_ ? EventObj.ShowViewState.ShowNcView
				: EventObj.ShowViewState.ShowNormal;
		req.dlgid_ = addSession(session);
		aSend(3, req, context);
		return true;
	}

	/**
	 * A file to sign (SIGNATURE), or its preview.
	 */
	private boolean handleSignatureFileEvent(SignatureFileEvent event, Context context) {
		HttpSession session = new HttpSession();
		session.command_ = EventObj.Command_Signature;
		session.url_ = nvl(event.url_);
		session.pageNum_ = nvl(event.pageNum_);
		session.path_ = nvl(event.path_);
		// The signature file's key is the md5 of its url; a null url hashes as "".
		session.fileMd5_ = Utils.md5(nvl(event.url_));
		session.appId_ = nvl(event.appid_);
		session.htmlPageUniqueIdentifier_ = nvl(event.htmlPageUniqueIdentifier_);
		session.isNeedOpenNewPage_ = event.isNeedOpenNewPage_;
		session.target_ = event.target_;
		session.isTextToImg_ = event.isTextToImg_;
		session.isSignaturePrivew_ = event.isSignaturePrivew;

		GaeaReqEvent req = new GaeaReqEvent(event.appid_, EventObj.Command_Signature);
		putPreviewParams(req, event.url_, event.pageNum_, session.fileMd5_, event.type_, event.path_,
				event.datatype, event.charset_, event.headerMaps_);
		req.downloadFilename_ = nvl(event.fileName_);
		req.submitFormEvent_ = event.subMitFormEvent_;
		req.htmlPageUniqueIdentifier_ = session.htmlPageUniqueIdentifier_;
		req.isSignaturePrivew = event.isSignaturePrivew;
		req.isShowProgress_ = !event.isHideProcess;
		req.showNCViewType_ = event.isShowNCView_ ? EventObj.ShowViewState.ShowNcView
				: EventObj.ShowViewState.ShowNormal;
		req.dlgid_ = addSession(session);
		aSend(3, req, context);
		return true;
	}

	/**
	 * Submits a signed file (SIGNATURESUBMIT); the reply is shown like a signature.
	 */
	private boolean handleSignatureSubmitEvent(SignatureSubmitEvent event, Context context) {
		HttpSession session = new HttpSession();
		session.command_ = EventObj.Command_SignatureSubmit;
		session.url_ = nvl(event.url_);
		session.pageNum_ = nvl(event.pageNum_);
		session.fileMd5_ = Utils.md5(nvl(event.url_));
		session.appId_ = nvl(event.appid_);
		session.htmlPageUniqueIdentifier_ = nvl(event.htmlPageUniqueIdentifier_);
		// A signature submit never opens a new page.
		session.isNeedOpenNewPage_ = false;

		GaeaReqEvent req = new GaeaReqEvent(event.appid_, EventObj.Command_SignatureSubmit);
		// A submit has no type, path, datatype, charset or extra headers, so those body fields are
		// sent empty.
		putPreviewParams(req, event.url_, event.pageNum_, session.fileMd5_, "", "", "", "", null);
		req.downloadFilename_ = nvl(event.fileName_);
		req.submitFormEvent_ = event.subMitFormEvent_;
		req.htmlPageUniqueIdentifier_ = session.htmlPageUniqueIdentifier_;
		// Here the progress display follows the NC-view flag, unlike the preview and signature
		// paths, which use isHideProcess.
		req.isShowProgress_ = event.isShowNCView_;
		req.showNCViewType_ = event.isShowNCView_ ? EventObj.ShowViewState.ShowNcView
				: EventObj.ShowViewState.ShowNormal;
		req.dlgid_ = addSession(session);
		aSend(3, req, context);
		return true;
	}

	/**
	 * The body fields of PREVIEW/SIGNATURE requests (ConnectManager.getUpLoadBody) and the
	 * push headers (pushidentifier, channelid) the request sets from hashMap_.
	 */
	private static void putPreviewParams(GaeaReqEvent req, String url, String pageNum, String md5,
			String type, String path, String datatype, String charset, LinkeHashMap headers) {
		// nvl keeps nulls out of the map. The headers are copied afterwards, so a header named
		// like a body field replaces it; for example a header "type" overwrites the type put here.
		req.hashMap_.put("url", nvl(url));
		req.hashMap_.put("pagenum", nvl(pageNum));
		req.hashMap_.put("md5", nvl(md5));
		req.hashMap_.put("type", nvl(type));
		req.hashMap_.put("path", nvl(path));
		req.hashMap_.put("datatype", nvl(datatype));
		req.url_ = nvl(url);
		req.charset_ = nvl(charset);
		if (headers != null) {
			for (int i = 0; i < headers.size(); i++) {
				req.hashMap_.put(headers.keyAt(i), headers.valueAt(i));
			}
		}
	}

	// ---------------------------------------------------------------- responses

	private boolean handleRspEvent(GaeaRspEvent rsp, Context context) {
		// The session is taken before the callback check, so it is removed even when a callback
		// consumes the reply.
		HttpSession session = takeSession(rsp.dlgid_);

		// A module that asked for the answer itself (HtmlGroup refresh, script AppManager)
		// gets it.
		if (rsp.pCallBack_ != null && CallBackManager.getInstance().isExist(rsp.pCallBack_)) {
			if (rsp.command_ == EventObj.Command_UserCustom) {
				EventObj.CallBackEvent cb = new EventObj.CallBackEvent();
				// A null body becomes an empty array. The String constructor used decodes with the
				// platform default charset, not the Content-Type charset.
				cb.byteData_ = rsp.body_ == null ? new byte[0] : rsp.body_;
				cb.data_ = new String(cb.byteData_);
				// Success means the result code equals HTTP_SUCCESS exactly; any other code is a
				// failure.
				cb.isSuccess_ = rsp.resultcode_ == EventObj.HTTP_SUCCESS;
				cb.wParam_ = rsp.wParam_;
				cb.lParam_ = rsp.lParam_;
				rsp.pCallBack_.handleEvent(cb, context);
			} else {
				rsp.pCallBack_.handleEvent(rsp, context);
			}
			return true;
		}

		// Commands not listed here return false and the reply is dropped; its session has already
		// been removed.
		switch (rsp.command_) {
		case EventObj.Command_OpenUrl:
		case EventObj.Command_FormSubmit:
			processPageRsp(rsp, session, context);
			return true;
		case EventObj.Command_PreviewFile:
		case EventObj.Command_Signature:
		case EventObj.Command_SignatureSubmit:
			processPreviewRsp(rsp, session, context);
			return true;
		case EventObj.Command_UserRegister:
			// The success or failure script is chosen by the same HTTP_SUCCESS comparison.
			callScript(rsp.page, rsp.resultcode_ == EventObj.HTTP_SUCCESS ? rsp.successFunction
					: rsp.failFunction, rsp.jsRspInfo, rsp.resultcode_, rsp.body_);
			return true;
		default:
			break;
		}
		return false;
	}

	/**
	 * A page (or, for an image request, an image) answering URLREQ or FORMSUBMIT.
	 */
	private void processPageRsp(GaeaRspEvent rsp, HttpSession session, Context context) {
		// The image path needs the session. With no session (for example, after exit cleared it)
		// an image reply is treated as a page.
		if (session != null && session.isGetImgReq_) {
			GetImageRspEvent img = new GetImageRspEvent();
			img.appid_ = session.appId_;
			img.htmlPageUniqueIdentifier_ = session.htmlPageUniqueIdentifier_;
			img.HtmlPage_ = session.htmlPage_;
			img.ctrlView_ = session.ctrlView_;
			img.imgFilePath_ = session.url_;
			img.image_ = rsp.body_;
			img.mark = rsp.mark;
			img.wParam_ = rsp.wParam_;
			// lParam_ carries the HTTP result code, so the receiver can tell a failed download.
			img.lParam_ = rsp.resultcode_;
			aSend(0, img, context);
			return;
		}
		// A page reply with no body is dropped without a message.
		if (rsp.body_ == null) {
			return;
		}
		// The body is decoded with the charset from the reply's Content-Type, defaulting to UTF-8.
		String body = decode(rsp.body_, rsp.hmHeader_.get("content-type"));
		// For a fault reply, isHtmlFault fills the buffers, with the code starting at "-1". Only a
		// recognised fault is shown as an error; otherwise the body is opened as a normal page.
		if (rsp.ct_ == EventObj.CT_FAULT) {
			StringBuffer code = new StringBuffer("-1");
			StringBuffer msg = new StringBuffer();
			StringBuffer faultactor = new StringBuffer();
			StringBuffer detail = new StringBuffer();
			if (Utils.isHtmlFault(body, code, msg, faultactor, detail)) {
				Utils.showHtmlFault(msg.toString(), code.toString(), rsp.appid_, context);
				return;
			}
		}
		OpenPageEvent open = new OpenPageEvent();
		open.appId_ = rsp.appid_;
		// Without a session only the reply's app id is known, so the window, target and push
		// fields keep the OpenPageEvent defaults.
		if (session != null) {
			open.appId_ = session.appId_;
			open.isNewWindow_ = session.isNewWindow_;
			open.target_ = session.target_;
			open.pageLocation_ = session.pageLocation_;
			open.pushidentifier_ = session.pushidentifier_;
			open.channelid_ = session.channelid_;
			open.baseUrl_ = session.url_;
		}
		if (rsp.isHtmlGroupReq) {
			// The group page waited for its remote main page (Window.handleOpenPageEvent).
			open.xhtml_ = rsp.htmlGroupxhtml_;
			open.mainPageXhtml = body;
		} else {
			open.xhtml_ = body;
		}
		// Shown in the page activity, which is started first when another screen is in front.
		Utils.enterApp(open, context);
	}

	/**
	 * A preview or signature page: cached and shown by PreviewManager. The page information
	 * (totalpage, type, switch, datatype) comes in the Content-Type header.
	 */
	private void processPreviewRsp(GaeaRspEvent rsp, HttpSession session, Context context) {
		// Without a session, a body or a success code, the preview reply is dropped without a
		// message.
		if (session == null || rsp.body_ == null || rsp.resultcode_ != EventObj.HTTP_SUCCESS) {
			return;
		}
		String charset = rsp.charset_ == null ? "" : rsp.charset_;
		String[] info = PreviewManager.getInstance().parseDataInfo(rsp.hmHeader_.get("content-type"));
		if (session.command_ == EventObj.Command_PreviewFile) {
			PreviewManager.getInstance().processPreviewFileRsp(session, rsp.body_, info, context, charset);
		} else {
			// The signature preview flag is taken as set if either the original request or the
			// reply carries it.
			PreviewManager.getInstance().processSignatureFileRsp(session, rsp.body_, info,
					session.isSignaturePrivew_ || rsp.isSignaturePrivew, context, charset);
		}
	}

	private boolean handleLogUpLoadRspEvent(LogUpLoadRspEvent rsp, Context context) {
		callScript(rsp.page, rsp.resultcode_ == EventObj.HTTP_SUCCESS ? rsp.successFunction
				: rsp.failFunction, rsp.jsRspInfo, rsp.resultcode_, rsp.body_);
		return true;
	}

	/**
	 * Calls a page script callback with the reply (status and text) when the page still lives.
	 */
	private void callScript(final HtmlPage page, final Function fun, final JSResponseInfoValue info,
			int status, byte[] body) {
		// Nothing is called once the page is gone from CallBackManager or has no callback for this
		// outcome.
		if (page == null || fun == null || !CallBackManager.getInstance().isExist(page)) {
			return;
		}
		if (info != null) {
			info.status_ = status;
			// A null content type makes decode use UTF-8.
			info.responseText_ = body == null ? "" : decode(body, null);
		}
		Utils.openPageHander.post(new Runnable() {
			public void run() {
				JScript js = page.getJS();
				if (js != null) {
					js.callJSFunction(fun, new Object[] { info });
				}
				CallBackManager.getInstance().remove(page);
			}
		});
	}

	/**
	 * The charset named in the Content-Type header, else UTF-8.
	 */
	private static String decode(byte[] body, String contentType) {
		String charset = "UTF-8";
		if (contentType != null) {
			// Case-insensitive search. Example: "text/html; charset=\"GBK\"; x=y" leaves "\"GBK\";
			// x=y", is cut at ';' to "\"GBK\"", and loses its quotes to give "GBK".
			int idx = contentType.toLowerCase().indexOf("charset=");
			if (idx >= 0) {
				String cs = contentType.substring(idx + "charset=".length()).trim();
				int end = cs.indexOf(';');
				if (end >= 0) {
					cs = cs.substring(0, end).trim();
				}
				if (cs.length() > 0) {
					charset = cs.replace("\"", "");
				}
			}
		}
		// A charset name Java does not support makes the body decode with the platform default
		// charset.
		try {
			return new String(body, charset);
		} catch (UnsupportedEncodingException e) {
			return new String(body);
		}
	}

	/**
	 * Turns null into "" so that session and request fields hold empty text instead of null.
	 */
	private static String nvl(String s) {
		return s == null ? "" : s;
	}
}
