/*
 * Singleton that tracks outgoing Ajax calls as sessions keyed by a dialog id from
 * Utils.getDlgId(). Each request method appends a session, builds a GaeaReqEvent with command 8
 * holding appid, resolved URL, method code and headers, and passes it to EventManager module 2. A
 * returning GaeaRspEvent is matched by dlgid_ in processAjaxResponse or processAjaxRsp, which fill
 * in status and body, run the right callback and remove the session, so a reply is only handled if
 * its request method ran first. Only getInstance is synchronized; mSessions has no locking.
 */
package com.welmerex.gaea.client.core.logic;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.AjaxValueInfo;
import com.welmerex.gaea.client.html.js.JSAjaxValue;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.js.WebRequestHolder;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;

import org.mozilla.javascript.Function;

public class AjaxManager {
	public static final int NEWAJAX = 1;

	/**
	 * Created lazily by getInstance; every caller shares this one instance and its session list.
	 */
	private static AjaxManager instance = null;
	ArrayList<AjaxSession> mSessions = new ArrayList<AjaxSession>();

	/**
	 * One in-flight call. processAjaxRequest fills webRequestHolder; processAjaxReq fills
	 * ajaxInfo, and also ajax for the JSAjaxValue overload, which decides how the response is
	 * delivered.
	 */
	class AjaxSession {
		public int dlgId = 0;
		public WebRequestHolder webRequestHolder = null;
		public JSAjaxValue ajax = null;
		public AjaxValueInfo ajaxInfo = null;
	}

	public static synchronized AjaxManager getInstance() {
		if (instance == null)
			instance = new AjaxManager();
		return instance;
	}

	/**
	 * Sends a request from a WebRequestHolder; its reply must go to processAjaxResponse, which
	 * completes the holder.
	 */
	public void processAjaxRequest(WebRequestHolder webRequest) {
		HtmlPage page = webRequest.getJscript().getWindowValue().getPageWindow();

		AjaxSession ajaxSess = new AjaxSession();
		ajaxSess.dlgId = Utils.getDlgId();

		// The holder keeps the dialog id so the response's dlgid_ can be matched back to this
		// session.
		webRequest.dlgId_ = ajaxSess.dlgId;
		ajaxSess.webRequestHolder = webRequest;

		webRequest.setHtmlPage(page);

		mSessions.add(ajaxSess); // add new task

		String appid = page.appid_;
		GaeaReqEvent req = new GaeaReqEvent(appid, 8);
		if (page != null && page.pushidentifier_.length() > 0)
			req.hashMap_.put("pushidentifier", page.pushidentifier_);

		if (page != null && page.channelid_.length() > 0)
			req.hashMap_.put("channelid", page.channelid_);

		String url = null;
		url = webRequest.url_;
		url = getUrl(url, page);
		boolean ispost = webRequest.isPost_;

		req.hashMap_.put("appid", appid);
		req.hashMap_.put("url", url);
		req.hashMap_.put("method", ispost ? "2" : "1");
		// Caller headers go in under their own names, unlike the "c_" prefix used by
		// processAjaxReq.
		for (String key : webRequest.headers_.keySet()) {
			String value = webRequest.headers_.get(key);
			req.hashMap_.put(key, value);
		}

		req.appId_ = appid;
		req.dlgid_ = webRequest.dlgId_;
		req.data_ = webRequest.sendData_.toString().getBytes();
		req.isShowProgress_ = webRequest.isShowProgress_;

		EventManager.getInstance()
				.getModule(2)
				.aSend(3, req, page.context_);
	}

	public String getUrl(String url, HtmlPage page) {
		if (url != null && url.startsWith("http")) {
			return url;
		}
		if (page != null) {
			String appid = page.appid_ == null ? "" : page.appid_;
			String path = page.pageLocation_ == null ? "" : page.pageLocation_;
			return Utils.getFileFullPath(appid, url, path, page.pushidentifier_);
		} else
			return Utils.getFileFullPath("", url, "", null);

	}

	public String getSubmitXml(WebRequestHolder webRequest) {
		return "";
	}

	public int getReqType(WebRequestHolder webRequest) {
		return -1;
	}

	/**
	 * Sends a request for a JavaScript Ajax object; a null argument returns before any session is
	 * made. Storing both ajax and its info makes processAjaxRsp route the reply to the script's
	 * success or fail function.
	 */
	public void processAjaxReq(JSAjaxValue ajax) {
		if (ajax == null)
			return;
		AjaxSession ajaxSess = new AjaxSession();
		ajaxSess.ajaxInfo = ajax.ajaxInfo;
		ajaxSess.ajax = ajax;

		ajaxSess.dlgId = Utils.getDlgId();

		mSessions.add(ajaxSess); // add new task
		// HTTPRequest
		HtmlPage page = ajaxSess.ajaxInfo.mPage;

		String appid = page.appid_;
		GaeaReqEvent req = new GaeaReqEvent(appid, 8);
		if (page != null && page.pushidentifier_.length() > 0)
			req.hashMap_.put("pushidentifier", page.pushidentifier_);

		if (page != null && page.channelid_.length() > 0)
			req.hashMap_.put("channelid", page.channelid_);

		String url = null;
		url = ajaxSess.ajaxInfo.mUrl;
		url = getUrl(url, page);
		// Case-insensitive: "POST" or "post" gives "2"; "put", "GET" or null gives "1".
		boolean ispost = "post".equalsIgnoreCase(ajaxSess.ajaxInfo.mMethod);

		req.hashMap_.add("appid", appid);
		req.hashMap_.add("url", url);
		req.hashMap_.add("method", ispost ? "2" : "1");

		Iterator<String> iter = ajaxSess.ajaxInfo.mRequestHeader.keySet()
				.iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			String value = ajaxSess.ajaxInfo.mRequestHeader.get(key);
			// Each header is sent with a "c_" prefix, so "Accept" becomes "c_Accept".
			req.hashMap_.add("c_" + key, value);
		}

		req.appId_ = appid;
		req.dlgid_ = ajaxSess.dlgId;
		if (ajaxSess.ajaxInfo != null && ajaxSess.ajaxInfo.mData != null) {
			req.data_ = ajaxSess.ajaxInfo.mData.getBytes();
		}
		req.isShowProgress_ = ajaxSess.ajaxInfo.isShowProcess;
		req.pushidentifier_ = page.pushidentifier_;
		req.wParam_ = 1;

		EventManager.getInstance()
				.getModule(2)
				.aSend(3, req, page.context_);

	}

	/**
	 * Same request as the JSAjaxValue overload, but the session holds no ajax object, so
	 * processAjaxRsp hands the reply to the page or HTML view that owns the info.
	 */
	public void processAjaxReq(AjaxValueInfo ajax) {

		AjaxSession ajaxSess = new AjaxSession();
		ajaxSess.ajaxInfo = ajax;
		ajaxSess.dlgId = Utils.getDlgId();
		mSessions.add(ajaxSess); // add new task
		// HTTPRequest
		HtmlPage page = ajaxSess.ajaxInfo.mPage;

		String appid = page.appid_;
		GaeaReqEvent req = new GaeaReqEvent(appid, 8);
		if (page != null && page.pushidentifier_.length() > 0)
			req.hashMap_.put("pushidentifier", page.pushidentifier_);

		if (page != null && page.channelid_.length() > 0)
			req.hashMap_.put("channelid", page.channelid_);

		String url = null;
		url = ajaxSess.ajaxInfo.mUrl;
		url = getUrl(url, page);
		boolean ispost = "post".equalsIgnoreCase(ajaxSess.ajaxInfo.mMethod);

		req.hashMap_.add("appid", appid);
		req.hashMap_.add("url", url);
		req.hashMap_.add("method", ispost ? "2" : "1");

		Iterator<String> iter = ajaxSess.ajaxInfo.mRequestHeader.keySet()
				.iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			String value = ajaxSess.ajaxInfo.mRequestHeader.get(key);
			req.hashMap_.add("c_" + key, value);
		}

		req.appId_ = appid;
		req.dlgid_ = ajaxSess.dlgId;
		if (ajaxSess.ajaxInfo != null && ajaxSess.ajaxInfo.mData != null) {
			req.data_ = ajaxSess.ajaxInfo.mData.getBytes();
		}
		req.isShowProgress_ = ajaxSess.ajaxInfo.isShowProcess;
		req.pushidentifier_ = page.pushidentifier_;
		req.wParam_ = 1;
		EventManager.getInstance()
				.getModule(2)
				.aSend(3, req, page.context_);

	}

	/**
	 * Completes a WebRequestHolder session; a dlgid_ with no session is ignored.
	 */
	public void processAjaxResponse(GaeaRspEvent ajaxrsp, Context context) {

		int index = findSession(ajaxrsp.dlgid_);
		if (index < 0)
			return;

		AjaxSession sess = mSessions.get(index);
		WebRequestHolder webRequest = sess.webRequestHolder;
		if (webRequest != null) {
			try {
				webRequest.responseText_ = ajaxrsp.body_;

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// readyState 4 marks the request finished and status_ takes the result code;
			// statusText_ is a string resource for 412, 500, 200 and 404, empty for 403, and a
			// generic message for any other code.
			webRequest.readyState_ = 4;
			webRequest.status_ = ajaxrsp.resultcode_;
			if (webRequest.status_ == 412) {
				webRequest.statusText_ = context
						.getString(Utils
								.getResourcesIdentifier(context,
										"R.string.exmobi_msg_ajax_412"));
			} else if (webRequest.status_ == 500) {
				webRequest.statusText_ = context
						.getString(Utils
								.getResourcesIdentifier(context,
										"R.string.exmobi_msg_ajax_500"));
			} else if (webRequest.status_ == 200) {
				webRequest.statusText_ = context
						.getString(Utils
								.getResourcesIdentifier(context,
										"R.string.exmobi_msg_ajax_200"));
			} else if (webRequest.status_ == 404) {
				webRequest.statusText_ = context
						.getString(Utils
								.getResourcesIdentifier(context,
										"R.string.exmobi_msg_ajax_404"));
			} else if (webRequest.status_ == 403) {
				webRequest.statusText_ = "";
			} else {
				webRequest.statusText_ = context
						.getString(Utils
								.getResourcesIdentifier(context,
										"R.string.exmobi_msg_ajax_other"));
			}
			// With no callback, only 403 and 404 produce a visible fault alert; other results are
			// dropped silently.
			if (webRequest.callBackFun_ != null)
				webRequest.callBackFun(webRequest);
			else {
				if (ajaxrsp.resultcode_ == 403 || ajaxrsp.resultcode_ == 404) {
					Utils.showFaultAlert(ajaxrsp.resultcode_,
							GaeaMain.getContext(), ajaxrsp.appid_);
				}
			}

		}
		mSessions.remove(index);
	}

	/**
	 * Completes a session created by processAjaxReq, choosing between script callbacks and the
	 * owning page or view.
	 */
	public void processAjaxRsp(GaeaRspEvent ajaxrsp, Context context) {
		int index = findSession(ajaxrsp.dlgid_);
		if (index < 0)
			return;

		AjaxSession sess = mSessions.get(index);
		JSAjaxValue ajax = sess.ajax;
		if (ajax != null) {
			AjaxValueInfo ajaxValueInfo = sess.ajaxInfo;
			ajaxValueInfo.mStatus = ajaxrsp.resultcode_;
			try {
				ajaxValueInfo.mResponseText = ajaxrsp.body_;
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			JScript jscript = ajaxValueInfo.mPage.js_;
			// A page with no script engine cannot run callbacks, so the session is dropped
			// unanswered.
			if (jscript == null) {
				mSessions.remove(index);
				return;
			}
			// Only 200 counts as success; the ajax object is the single argument to the success or
			// fail function.
			if (ajaxValueInfo.mStatus == 200) {
				if ((ajaxValueInfo.mSuccessFunction != null)
						&& (ajaxValueInfo.mSuccessFunction instanceof Function)) {
					Function successFunction = ajaxValueInfo.mSuccessFunction;
					jscript.callJSFunction(successFunction,
							new Object[] { ajax });
				} 

			} else {
				if ((ajaxValueInfo.mFailFunction != null)
						&& (ajaxValueInfo.mFailFunction instanceof Function)) {
					Function failFunction = ajaxValueInfo.mFailFunction;
					jscript.callJSFunction(failFunction, new Object[] { ajax });
				} else {
					
						// With no fail function, 403 and 404 show a fault alert; any other code
						// has pData_ checked by Utils.isHtmlFault, and a fault is shown only if
						// one is found.
						String text = new String(ajaxrsp.pData_);
						StringBuffer htmlfaultcode = new StringBuffer("-1");
						StringBuffer htmlfaultstr = new StringBuffer();
						StringBuffer htmlfaultactor = new StringBuffer();
						StringBuffer htmlfaultdetail = new StringBuffer();
						
						if (ajaxrsp.resultcode_ != 403
								&& ajaxrsp.resultcode_ != 404) {
							boolean isfaulttype = false;
							isfaulttype = Utils.isHtmlFault(text, htmlfaultcode,
								htmlfaultstr, htmlfaultactor, htmlfaultdetail);
							
							
							if (isfaulttype)
								Utils.showHtmlFault(htmlfaultstr.toString(),
										htmlfaultcode.toString(), null,
										GaeaMain.getContext());
						
						} else {
							Utils.showFaultAlert(ajaxrsp.resultcode_,
									GaeaMain.getContext(), ajaxrsp.appid_); 
							mSessions.remove(index);
							return;
						}
					
				}
			}
		} else {
			// No JavaScript object: the page gets the reply if set, otherwise the HTML view.
			AjaxValueInfo ajaxInfo = sess.ajaxInfo;
			if (ajaxInfo.getPage() != null) {
				ajaxInfo.getPage().processAjaxRsp(ajaxrsp);
				sess.ajaxInfo = null;
				sess.ajax = null;
				// remove(Object) here takes out the first element equal to sess, while the other
				// removals use the int index overload.
				mSessions.remove(sess);
				return;
			} else if (ajaxInfo.getHtmlView() != null) {
				ajaxInfo.getHtmlView().processAjaxRsp(ajaxrsp);
				sess.ajaxInfo = null;
				sess.ajax = null;
				mSessions.remove(sess);
				return;
			}
		}

		mSessions.remove(index);
	}

	/**
	 * Removes the latest session with this dialog id whatever its kind, so a later reply for it is
	 * ignored.
	 */
	public void deleteWebRequestHolder(int dlgId) {
		int index = findSession(dlgId);
		if (index >= 0)
			mSessions.remove(index);
	}

	/**
	 * Scans from the end and returns the last matching index, or -1; with dlgIds [5, 7, 5],
	 * looking up 5 gives 2.
	 */
	public int findSession(int dlgid) {
		for (int i = mSessions.size() - 1; i >= 0; i--) {
			AjaxSession as = mSessions.get(i);
			if (as.dlgId == dlgid)
				return i;
		}
		return -1;
	}
}
