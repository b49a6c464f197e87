/*
 * Turns incoming request events into HTTP requests, keeps them in an ordered pending list and
 * sends them one at a time on a worker thread; the manager kind given to the constructor
 * (download, background or foreground) decides how requests are placed, cancelled and shown. Event
 * handlers copy event fields into a new HttpReqInfo and add it to requestList_, and sendRequest
 * then prunes finished or diverted entries, builds a body for the first unsent request, puts it on
 * quenerequestList_ and starts HttpTaskThread if none is running. The worker polls that queue
 * under the shared lock object and calls sendHttpRequest on each request. Interrupt, exit and
 * network-change handlers cancel live Http objects and remove entries from both lists, and they
 * record how much of an interrupted download is on disk through DownLoadManager. Request bodies
 * are sequences of key:value entries each ended by a zero byte, built in memory or, when special
 * form data is present, in a temporary file.
 */
package com.welmerex.gaea.client.core.conn;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.AlertShowEvent;
import com.welmerex.gaea.client.core.event.ConnectFailEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.InterruptEvent;
import com.welmerex.gaea.client.core.event.LogupLoadReqEvent;
import com.welmerex.gaea.client.core.event.QueryFormSubmitStatEvent;
import com.welmerex.gaea.client.core.event.SendHttpReqEvent;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.core.eventemp.EmpReqEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.manager.DownLoadDataInfo;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.manager.HttpReqInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.net.Http;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectManager {
	public static final String tag = "ConnectManager";
	/**
	 * Zero-length array used only as a monitor; it guards structural changes to requestList_, adds
	 * to quenerequestList_, the worker's peek and poll, and stopHttpThread.
	 */
	public Object[] lock = new Object[0];
	/**
	 * Manager kinds: the value passed to the constructor is stored in managerType_ and selects
	 * httpCount_, the placement rule for new requests and the cancel and interrupt branches.
	 */
	public static final int DownLoad = 1;
	public static final int BackGround = 2;
	public static final int ForeGround = 3;
	/**
	 * 获取数据设置的超时时间
	 */
	public static final int SO_TIMEOUT = 45;
	/**
	 * 建立http连接超时时间
	 */
	public static final int CONNECTION_TIMEOUT = 15;

	/**
	 * Static reference taken once at class load; each instance also looks up its own
	 * pConnectModule_ in the constructor, and transaction IDs come from that one.
	 */
	public static ConnectModule pHttpConnectModule_ = ConnectModule.getInstance();
	/**
	 * Counter for temporary upload file names, shared by every manager because it is static;
	 * addFileHttpBody wraps it back to 0 once it passes 100.
	 */
	private static int filenum = 0;
	/**非主线程的请求队列*/
	public LinkedBlockingQueue<HttpReqInfo> quenerequestList_;
	
	/**主线程的请求队列*/
	public ArrayList<HttpReqInfo> requestList_;
	
	/**主线程的工作线程*/
	public HttpTaskThread hThread_;
	/** 是否退出程序 */
	public boolean isQuit_;

	/**
	 * Built from the shared static params in the constructor and replaced by a fresh client each
	 * time cancelConnection runs.
	 */
	protected DefaultHttpClient mHttpClient = null;
	protected HttpPost postMethod = null;
	protected HttpResponse response = null;
	protected HashMap<String, String> hashMap = null;
	public ConnectModule pConnectModule_;
	

	public int managerType_;

	/**
	 * Set per kind in the constructor: 0 for DownLoad and for unknown kinds, 2 for BackGround, 1
	 * for ForeGround.
	 */
	protected int httpCount_;
	public Context context_;
	/**
	 * True while a worker has been started and not yet stopped; sendRequest starts a new
	 * HttpTaskThread only when this is false, and the worker, stopThread and cancelConnection set
	 * it back to false.
	 */
	private boolean isRunThread_;
	/**
	 * Holds the request the worker most recently polled; it is an instance field, so it is
	 * overwritten on every loop pass.
	 */
	HttpReqInfo httpReqInfo = null;
	/**
	 * One static parameter set shared by every manager and every client they create, so a change
	 * made through it affects all of them.
	 */
	public static HttpParams params =new BasicHttpParams();
    static {
        // Timeouts are given in seconds and converted to milliseconds: 15 becomes 15000 ms to open
        // a connection and 45 becomes 45000 ms to wait for data.
        HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT*1000);
        HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT*1000);
    }
	
	/**
	 * requestList_ has no initialiser, so the null check is true for every new instance and each
	 * manager gets its own list.
	 */
	public ConnectManager(final int managerType) {
		if (requestList_ == null) {
			requestList_ = new ArrayList<HttpReqInfo>();
		}
		managerType_ = managerType;
		
        // The version is set on the shared static params before the client is built, so this
        // client and the ones cancelConnection creates later all use HTTP/1.1.
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        mHttpClient = new DefaultHttpClient(params);
        hashMap = new HashMap<String, String>(0);
        
		managerType_ = managerType;
		switch (managerType){
		case DownLoad:
			httpCount_ = 0;
			break;
		case BackGround:
			httpCount_ = 2;
			break;
		case ForeGround:
			httpCount_ = 1;
			break;
		default:
			httpCount_ = 0;
			break;
		}
		// Takes the module EventManager returns for 3 and casts it to ConnectModule;
		// getTransactionID depends on it, so it must be registered before any manager is built.
		pConnectModule_ = (ConnectModule) EventManager.getInstance().getModule(3);
	}


	/**
	 * 清空所有的httpReq
	 */
	public void clearAllReqs(){
		
		// Whatever the kind, every request that already has an Http has it cancelled before both
		// lists are emptied.
		if(managerType_==DownLoad){
			for(int i=0;i<requestList_.size();i++){
				//清除内存
				HttpReqInfo httpReq = requestList_.get(i);
				if(httpReq.http_!=null){
					httpReq.http_.cancel();
				}
			}
		}else{
			for(int i=0;i<requestList_.size();i++){
				//清除内存
				HttpReqInfo httpReq = requestList_.get(i);
				if(httpReq.http_!=null){
					httpReq.http_.cancel();
				}			
			}
		}
		if(requestList_!=null){
			synchronized(lock){
				requestList_.clear();
			}
		}
		// LinkedBlockingQueue is thread-safe by itself, so the worker queue is cleared without
		// taking the lock.
		if(quenerequestList_!=null){
			quenerequestList_.clear();
		}

	}
	/**
	 * 网络切换
	 */
	public void changeConnect(){
		// A network switch drops every pending and queued request instead of resending them, so
		// callers must submit them again.
		clearAllReqs();
	}
	
	/**
	 * 程序退出
	 */
	public void exitClient() {

		clearAllReqs();
		
		if (quenerequestList_ != null) {
			quenerequestList_.clear();
		}
	}

	// 本地无后台判断
	public boolean handleNativeAppReqEvent(EventObj msg) {
		// The message must be an EmpReqEvent or the cast throws ClassCastException.
		EmpReqEvent request = (EmpReqEvent) msg;
		// 请求
		HttpReqInfo reqInfo = new HttpReqInfo();
		// The transaction ID is what handleSendHttpReqEvent and handleInterruptEvent later use to
		// find this request in requestList_.
		reqInfo.transactionID_ = getTransactionID();
		reqInfo.requestData = request.requestData;
		reqInfo.dlgid_ = request.dlgid_;
		reqInfo.command_ = request.command_;
		reqInfo.data_ = request.data_;
		reqInfo.srcModule_ = request.srcModule_;
		reqInfo.hashMap_ = request.hashMap_;
		reqInfo.appId = request.appId_;
		// new String throws NullPointerException on a null page identifier, so the event must
		// always carry one.
		reqInfo.htmlPageUniqueIdentifier_ = new String(
				request.htmlPageUniqueIdentifier_);
		reqInfo.pData_ = request.pData_;
		reqInfo.connectManagerType_ = managerType_;
		reqInfo.isAjaxShowProgress_ =request.isShowProgress_;
		reqInfo.isNeedCloseNCView_ = request.isShowProgress_;
		reqInfo.url_ = request.url_;
		reqInfo.categoryType=request.categoryType;
		reqInfo.appVersion_ = request.appVersion;

		// For a BackGround manager the new request goes ahead of other pages' requests: if the
		// head belongs to the same page (ignoring case) it is inserted before the first entry from
		// another page, otherwise at the front. Example: [A, A, B] plus a new A gives index 2 and
		// [A, A, A', B]; [B, A] plus a new A gives [A', B, A]; an all-A list gets A' appended.
		// Other kinds always append.
		if (managerType_ == BackGround) {
			if (requestList_.size() <= 0) {
				setReqInfo(reqInfo, -1);
			} else {
				HttpReqInfo ReqInfo = requestList_.get(0);
				if (ReqInfo == null||ReqInfo.htmlPageUniqueIdentifier_==null||request.htmlPageUniqueIdentifier_==null) {
					setReqInfo(reqInfo, 0);
					// The request has already been put at the front when false is returned, so
					// false does not mean it was rejected.
					return false;
				}
				if (ReqInfo.htmlPageUniqueIdentifier_
						.equalsIgnoreCase(request.htmlPageUniqueIdentifier_)) {
					int index = -1;
					HttpReqInfo req;
					for (int i = 0; i < requestList_.size(); i++) {
						req = requestList_.get(i);
						// Every entry in the list is expected to have a non-null page identifier;
						// a null one throws NullPointerException here.
						if (!req.htmlPageUniqueIdentifier_.equalsIgnoreCase(request.htmlPageUniqueIdentifier_)) {
							index = i;
							break;
						}
					}
					if (index != -1) {
						setReqInfo(reqInfo, index);
					} else {
						setReqInfo(reqInfo, -1);
					}
				} else {
					setReqInfo(reqInfo, 0);
				}
			}
		} else {
			setReqInfo(reqInfo, -1);
		}
		return true;
	}

	// 有后台判断
	public boolean handleEmpReqEvent(EventObj msg) {

		// Same placement rules as handleNativeAppReqEvent; it differs in casting to
		// LogupLoadReqEvent and in how requestData is copied.
		LogupLoadReqEvent request = (LogupLoadReqEvent) msg;
		// 请求
		HttpReqInfo reqInfo = new HttpReqInfo();
		reqInfo.transactionID_ = getTransactionID();
		 try  {
			// Parsing the string form gives the request its own JSONObject; if parsing fails the
			// exception is ignored and requestData is left unassigned.
			reqInfo.requestData = new JSONObject(request.requestData.toString());
		} catch (JSONException e) {
		}
		reqInfo.dlgid_ = request.dlgid_;
		reqInfo.command_ = request.command_;
		reqInfo.data_ = request.data_;
		reqInfo.srcModule_ = request.srcModule_;
		reqInfo.hashMap_ = request.hashMap_;
		reqInfo.appId = request.appId_;
		reqInfo.htmlPageUniqueIdentifier_ = new String(
				request.htmlPageUniqueIdentifier_);
		reqInfo.pData_ = request.pData_;
		reqInfo.connectManagerType_ = managerType_;
		reqInfo.isAjaxShowProgress_ =request.isShowProgress_;
		reqInfo.isNeedCloseNCView_ = request.isShowProgress_;
		reqInfo.url_ = request.url_;
		reqInfo.appVersion_ = request.appVersion;
		reqInfo.categoryType= request.categoryType;

		if (managerType_ == BackGround) {
			if (requestList_.size() <= 0) {
				setReqInfo(reqInfo, -1);
			} else {
				HttpReqInfo ReqInfo = requestList_.get(0);
				if (ReqInfo == null||ReqInfo.htmlPageUniqueIdentifier_==null||request.htmlPageUniqueIdentifier_==null) {
					setReqInfo(reqInfo, 0);
					return false;
				}
				if (ReqInfo.htmlPageUniqueIdentifier_
						.equalsIgnoreCase(request.htmlPageUniqueIdentifier_)) {
					int index = -1;
					HttpReqInfo req;
					for (int i = 0; i < requestList_.size(); i++) {
						req = requestList_.get(i);
						if (!req.htmlPageUniqueIdentifier_.equalsIgnoreCase(request.htmlPageUniqueIdentifier_)) {
							index = i;
							break;
						}
					}
					if (index != -1) {
						setReqInfo(reqInfo, index);
					} else {
						setReqInfo(reqInfo, -1);
					}
				} else {
					setReqInfo(reqInfo, 0);
				}
			}
		} else {
			setReqInfo(reqInfo, -1);
		}
		return true;
	}

	/**
	 * 应用退出
	 * 
	 * @param appid
	 *            应用id
	 */
	public void handleExitAppEvent(String appid, Context context) {

		// Only requests whose appId matches (ignoring case) have their Http cancelled, but
		// afterwards the whole list is cleared, including other applications' requests.
		try {
			Iterator<HttpReqInfo> iterator = requestList_.iterator();
			while (iterator.hasNext()) {
				HttpReqInfo httpReq = iterator.next();
				if (httpReq.appId != null && httpReq.appId.equalsIgnoreCase(appid)) {
					if(httpReq.http_!=null){
						// Every known kind cancels the same way; for an unknown managerType_ the
						// matching request is not cancelled but is still removed by the clear
						// below.
						switch (managerType_) {
						case DownLoad:
							httpReq.http_.cancel();
							break;
						case BackGround:
							httpReq.http_.cancel();
							break;
						case ForeGround:
							httpReq.http_.cancel();						
							break;
						default:
							break;
						}						
					}
				}
			}
			synchronized (lock) {
				requestList_.clear();
			}
		} catch (Exception e) {
			Log.e("exit application error!");
		}
	}
	public boolean handleGaeaReqEvent(EventObj msg) {

		GaeaReqEvent request = (GaeaReqEvent) msg;
		// 请求
		HttpReqInfo reqInfo = new HttpReqInfo();
		reqInfo.transactionID_ = getTransactionID();
		reqInfo.dlgid_ = request.dlgid_;
		reqInfo.command_ = request.command_;
		reqInfo.data_ = request.data_;
		reqInfo.srcModule_ = request.srcModule_;
		reqInfo.hashMap_ = request.hashMap_;
		reqInfo.formdata_ = request.formData_;
		reqInfo.appId = request.appId_;
		reqInfo.pEvent_ = request.pEvent_;
		reqInfo.isHomepageUseNet_ = request.isHomepageUseNet_;
		reqInfo.isGetImgReq_ = request.isGetImgReq_;
		reqInfo.isSignaturePrivew  = request.isSignaturePrivew;
		reqInfo.downloadFilename_ = request.downloadFilename_;
		// As in the other handlers, a null page identifier throws NullPointerException here,
		// before the null checks further down are reached.
		reqInfo.htmlPageUniqueIdentifier_ = new String(request.htmlPageUniqueIdentifier_);
		reqInfo.pData_ = request.pData_;
		reqInfo.connectManagerType_ = managerType_;
		reqInfo.isAjaxShowProgress_ = request.isShowProgress_;
		reqInfo.downLoadType_ = request.downLoadType_;
		reqInfo.dstPath = request.dstPath;
		reqInfo.isBlock_ = request.isBlock;
		reqInfo.charset_ = request.charset_;
		reqInfo.successCallBack_ = request.suceessCallBack;
		reqInfo.errorCallBack_ = request.errorCallBack;
		reqInfo.jsRspInfo = request.jsRspInfo;
		reqInfo.ctrlView_ = request.ctrlView_;
		reqInfo.page_ = request.page_;
		reqInfo.wParam_ = request.wParam_;
		reqInfo.url_ = request.url_;
		reqInfo.httpMethod_ = request.httpMethod_;
		reqInfo.mark = request.mark;
		reqInfo.isDefaultQueryLatestClient_ = request.isDefaultQueryLatestClient_;
		reqInfo.lParam_ =  request.lParam_;
		reqInfo.showNCViewType_ = request.showNCViewType_;
		reqInfo.pCallBack_ = request.pCallBack_;
		reqInfo.isHtmlGroupReq =  request.isHtmlGroupReq;
		reqInfo.htmlGroupxhtml_ =  request.htmlGroupxhtml_;
		

		// The form event is handed over to the request and cleared on the event, so from then on
		// only the request refers to it; getUpLoadBody reads it for some commands.
		if(request.submitFormEvent_!=null){
			reqInfo.subMitFormEvent_ = request.submitFormEvent_;
			request.submitFormEvent_ = null;
		}
		
		// Same placement as handleNativeAppReqEvent: for BackGround the new request is put ahead
		// of other pages' requests, and other kinds append.
		if (managerType_ == BackGround) {
			if (requestList_.size() <= 0) {
				setReqInfo(reqInfo, -1);
			} else {
				HttpReqInfo ReqInfo = requestList_.get(0);
				if (ReqInfo == null||ReqInfo.htmlPageUniqueIdentifier_==null||request.htmlPageUniqueIdentifier_==null) {
					setReqInfo(reqInfo, 0);
					return false;
				}
				if (ReqInfo.htmlPageUniqueIdentifier_
						.equalsIgnoreCase(request.htmlPageUniqueIdentifier_)) {
					int index = -1;
					HttpReqInfo req;
					for (int i = 0; i < requestList_.size(); i++) {
						req = requestList_.get(i);
						if (!req.htmlPageUniqueIdentifier_.equalsIgnoreCase(request.htmlPageUniqueIdentifier_)) {
							index = i;
							break;
						}
					}
					if (index != -1) {
						setReqInfo(reqInfo, index);
					} else {
						setReqInfo(reqInfo, -1);
					}
				} else {
					setReqInfo(reqInfo, 0);
				}
			}
		} else {
			setReqInfo(reqInfo, -1);
		}
		return true;
	}

	/**
	 * A negative location appends and a non-negative one inserts at that index. An index that is
	 * out of range raises IndexOutOfBoundsException, which is logged, and the request is then
	 * dropped.
	 */
	private void setReqInfo(HttpReqInfo reqInfo, int location) {
		synchronized (lock) {
			try {
				if (location >= 0) {
					requestList_.add(location, reqInfo);
				} else {
					requestList_.add(reqInfo);
				}
			} catch (Exception e) {
				Log.e("ConnectManager setReqInfo(): " + e.getMessage());
			}
		}
	}

	/**
	 * 重发所有的HTTPREQ
	 * 
	 * @param context
	 */
	public void sendRequest(Context context) {
		// The context is kept for the worker thread, which passes it to sendHttpRequest.
		this.context_ = context;
		// 判断是否有强制在文件管理器中下载,若有则转移给文件管理器;已完成的请求从列表中移除
		for (int i = requestList_.size() - 1; i >= 0; i--) {
			HttpReqInfo pReqInfo = requestList_.get(i);
			// A request flagged by httpState 18 is not sent here; a new GaeaReqEvent carrying its
			// url, charset and filename is posted to module 3 and the entry is removed. The break
			// after it means only one diverted request is handled per call, and completed entries
			// nearer the front are left for a later call.
			if (pReqInfo.isNeedMoveToCmm_) {// 放到文件管理器线程去进行操作,只能是打开文件
				GaeaReqEvent httpReq = new GaeaReqEvent(pReqInfo.appId, 9);
				String url = pReqInfo.hashMap_.get("url");
				String charset = pReqInfo.hashMap_.get("charset");
				String filename = pReqInfo.hashMap_.get("filename");
				httpReq.hashMap_.put("appid",pReqInfo.appId);
				httpReq.hashMap_.put("url", url);

				if(filename!=null&&filename.length()>0){
					httpReq.downloadFilename_ = filename;
				}
				
				if (charset != null && charset.length() > 0) {
					httpReq.hashMap_.put("charset", charset);
				}
				httpReq.srcModule_ = 0;
				// 移除HTTPREQ到响应的线程中去
				if (pReqInfo.ispostProgressMsgToNcView_) {
					// A request that posted progress messages has its progress view closed before
					// it is handed off.
					pReqInfo.pNCView_.close();
				}
				EventManager.getInstance().postEvent(3, httpReq, context);
				synchronized (lock) {
					requestList_.remove(i);
				}
				break;
			} else if (pReqInfo.isComplete()) {
				synchronized (lock) {
					requestList_.remove(i);
				}
			}
		}
		// Only the first entry with no Http yet and not complete is prepared, because of the break
		// at the end; each call sends at most one new request, so sendRequest has to be called
		// again for the next one.
		int size = requestList_.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				HttpReqInfo HttpReq = requestList_.get(i);
				Http pHttp = new Http();
				if ((HttpReq.http_ == null) && (!HttpReq.isComplete())) {
					int len = 0;
					// A file-backed body is built when there is special form data, unless command_
					// is 24; otherwise the body is built in memory and may be null when nothing
					// was written.
					if(HttpReq.specialFormDataMap_!=null && HttpReq.command_ != 24){
						len = HttpReq.specialFormDataMap_.size();
					}
					if(len > 0){
						FileEntity httpbody = addFileHttpBody(HttpReq,GaeaMain.getContext());
						pHttp.setHttpBody(httpbody);
					}else{
						ByteArrayEntity httpentity = addNormalHttpBody(HttpReq,GaeaMain.getContext());
						pHttp.setHttpBody(httpentity);
					}
					// The Http is attached before setHttpDatas, and a non-null http_ is what later
					// calls of this loop use to skip a request that was already sent.
					HttpReq.setHttp(pHttp);
					HttpReq.setHttpDatas();
					// 根据请求类型以及请求的数据参数，确认提示信息
					if (managerType_ == ForeGround) {
						switch (HttpReq.command_) {
						case 4:
						case 7:
						case 9:
							HttpReq.postProgressMsgToNcView(false);
							break;
						case 5:
							if(HttpReq.action_==1)
								HttpReq.postProgressMsgToNcView(true);
							else
								HttpReq.postProgressMsgToNcView(false);
							break;	
						case 6:
						case 10:
						case 12:
						case 24:
						case 101:
						case 102:
							HttpReq.postProgressMsgToNcView(true);
							break;	
						case 8:
							HttpReq.postProgressMsgToNcView(true);
							break;
						default:
							break;
						}
					}
					// The add is made under the same lock the worker uses for peek and poll, so
					// the worker cannot see the queue empty and stop between this add and the
					// start check below.
					synchronized (lock) {
						try {
							quenerequestList_.add(HttpReq);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// A new worker is started only when none is running; an existing one will pick
					// the request up from the queue.
					if (!isRunThread_) {
						hThread_ = new HttpTaskThread();
						isRunThread_ = true;
						hThread_.start();
					}
					break;
				}
			}
		}
	}

	/**
	 * 获取transactID
	 * 
	 * @return
	 */
	public int getTransactionID() {
		// Delegates to the ConnectModule found in the constructor, so IDs are unique only as far
		// as that module makes them.
		return pConnectModule_.getTransactionID();
	}

	public HttpResponse getResponse() {
		return response;
	}

	/**
	 * Copies every response header into a map keyed by name; for repeated names such as two
	 * Set-Cookie headers the later value replaces the earlier one, so only the last is kept.
	 */
	public HashMap<String, String> getHttpReponseHead(HttpResponse response) {
		HashMap<String, String> hm = new HashMap<String, String>();
		Header[] headers = response.getAllHeaders();
		int hsz = headers.length;
		Header reqHead;
		for (int i = 0; i < hsz; i++) {
			reqHead = headers[i];
			hm.put(reqHead.getName(), reqHead.getValue());
		}
		return hm;
	}

	/* 
	 * 提交表单报文
	 */
	public boolean handleSubmitReqEvent(EventObj msg) {
		// Builds a command 7 request from the form event and always appends it, without the page
		// placement rules; it is sent only when sendRequest next runs. Always returns true.
		SubmitFormEvent event = (SubmitFormEvent) msg;
		HttpReqInfo reqInfo = new HttpReqInfo();
		reqInfo.command_ = 7;
		reqInfo.appId = event.appId_;
		reqInfo.srcModule_ = event.srcModule_;
		reqInfo.dlgid_ = event.dlgid_;
		reqInfo.transactionID_ = getTransactionID();
		reqInfo.formdata_ = event.formData_;
		reqInfo.specialFormDataMap_ = event.specialFormData_;
		reqInfo.connectManagerType_ = managerType_;
		reqInfo.datas_ = event.datas_;
		reqInfo.jsFormRsp = event.jsFormRsp;
		
		synchronized (lock) {
			try {
				requestList_.add(reqInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;	
	}

	/* 
	 * 查询表单提交状态
	 */
	public boolean handleQueryFormSubmitStatEvent(EventObj msg) {
		// Builds a command 24 request with no dialog (dlgid_ -1); command 24 makes sendRequest
		// build an in-memory body and makes getUpLoadBody leave out special form data. Always
		// returns true.
		QueryFormSubmitStatEvent event = (QueryFormSubmitStatEvent) msg;
		HttpReqInfo reqInfo = new HttpReqInfo();
		reqInfo.command_ = 24;
		reqInfo.srcModule_ = event.srcModule_;
		reqInfo.dlgid_ = -1;
		reqInfo.transactionID_ = getTransactionID();
		reqInfo.formdata_ = event.formData_;
		reqInfo.specialFormDataMap_ = event.specialFormData_;
		reqInfo.datas_ = event.params_;
		reqInfo.isHideProcessBar= event.isHideProcessBar;
		reqInfo.connectManagerType_ = managerType_;
		reqInfo.jsFormRsp = event.pCallBack_;
		
		synchronized (lock) {
			try {
				requestList_.add(reqInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 不具备网络的处理
	 */
	public void handleSendHttpReqEvent(SendHttpReqEvent event, Context context) {
		// The state decides what happens to the request with the matching transaction ID: 17 marks
		// it complete quietly, 9 marks it complete and shows an alert, 18 flags it to be handed
		// off on the next sendRequest, and 19 or 20 mark the connection down and report failure
		// after repeated reconnects.
		if (event.httpState_ == 17) {
			// 根据transid将相应的http请求置为完成状态
			for (int i = 0; i < requestList_.size(); i++) {
				HttpReqInfo reqInfo = requestList_.get(i);
				if (reqInfo.transactionID_ == event.transID_) {
					if (reqInfo.http_ != null) {
						reqInfo.http_.setConnectStatus(false);
					}
					reqInfo.setComplete(true);
					return;
				}

			}
		} else if (event.httpState_ == 9) {
			// 根据transid将相应的http请求置为完成状态
			for (int i = 0; i < requestList_.size(); i++) {
				HttpReqInfo reqInfo = requestList_.get(i);
				if (reqInfo.transactionID_ == event.transID_) {
					if (reqInfo.http_ != null) {
						reqInfo.http_.setConnectStatus(false);
					}
					reqInfo.setComplete(true);
					AlertShowEvent even = new AlertShowEvent(
							UIbase.AlertType.ALERT_ERROR,
							ResMng.getResString("EXMOBI_RES_MSG_TIP"),
							ResMng.getResString("EXMOBI_RES_WMM_NOSUPPORT"),
							"", "",null);
					// The alert is posted to module 0 with resource strings; the request has
					// already been marked complete, so sendRequest removes it on its next pass.
					EventManager.getInstance().postEvent(0, even, context);
					return;
				}

			}
		} else if (event.httpState_ == 18) {
			// 根据transid标记相应的http请求需要转移处理
			for (int i = 0; i < requestList_.size(); i++) {
				HttpReqInfo reqInfo = requestList_.get(i);
				if (reqInfo.transactionID_ == event.transID_) {
					if (reqInfo.http_ != null) {
						reqInfo.http_.setConnectStatus(false);
					}
					reqInfo.isNeedMoveToCmm_ = true;
					return;
				}

			}
		} else if (event.httpState_ == 19
				|| event.httpState_ == 20) {
			HttpReqInfo httpReqInfo_;
			// 根据transid找到相应的http请求，重连次数过多时通知连接失败
			for (int i = 0; i < requestList_.size(); i++) {
				httpReqInfo_ = requestList_.get(i);
				if (httpReqInfo_.transactionID_ == event.transID_) {
					// A DownLoad manager leaves the connection status untouched on states 19 and
					// 20; the other kinds set it to false.
					if (managerType_!=DownLoad&&httpReqInfo_.http_ != null) {
						httpReqInfo_.http_.setConnectStatus(false);
					}
					// Only the count already stored on the request is checked; with
					// reConnectCount_ at 2 or more a ConnectFailEvent is posted, below 2 nothing
					// is reported.
					if(httpReqInfo_.reConnectCount_ >= 2){
						ConnectFailEvent even = new ConnectFailEvent(11);
						EventManager.getInstance().postEvent(3, even,context);						
					}
					break;
				}
			}

		}

		// For a DownLoad manager, state 19 ends the method here whether or not the ID is found, so
		// the foreground progress adjustment below is never reached.
		if (managerType_ == DownLoad&&event.httpState_ == 19) {

			for (int i = 0; i < requestList_.size(); i++) {
				HttpReqInfo reqInfo = requestList_.get(i);
				if (reqInfo.transactionID_ == event.transID_) {
					return;
				}
			}
			return;
		}
		// On foreground state 19, resumable downloads (command 5 with action 2, command 4, and
		// command 9 with downLoadType_ 2) that have already counted bytes get currentBytes_ reset
		// to the real file length. Example: 5000 counted but 4096 bytes on disk makes
		// currentBytes_ 4096. The long length is narrowed to int.
		if (managerType_ == ForeGround&&event.httpState_ == 19) {
			HttpReqInfo reqInfo;
			for (int i = 0; i < requestList_.size(); i++) {
				reqInfo = requestList_.get(i);
				if (reqInfo.transactionID_ == event.transID_) {
					// 中断时以已下载文件的长度作为当前进度
					if (   ((reqInfo.command_ == 5)&&(reqInfo.action_ == 2)&&(reqInfo.currentBytes_>0))    ) {
						File fi = new File(reqInfo.downloadFilePath_);
						if(fi.exists()){
							reqInfo.currentBytes_ = (int) fi.length();
						}
					} else if (    (reqInfo.command_ == 4)&&(reqInfo.currentBytes_>0)      ) {
						File fi = new File(reqInfo.downloadFilePath_);
						if(fi.exists()){
							reqInfo.currentBytes_ = (int) fi.length();
						}
					}else if (reqInfo.command_ == 9) {
						if(reqInfo.downLoadType_==2&&reqInfo.currentBytes_>0){				
							File fi = new File(reqInfo.downloadFilePath_);
							if(fi.exists()){
								reqInfo.currentBytes_ = (int) fi.length();
							}
						}
					}
				}
			}
		}
	}

	/* 
	 * 停止http工作线程
	 */
	public void stopHttpThread(){

		// The worker calls this from inside its own synchronized block; Java monitors are
		// reentrant, so it does not block and the worker simply interrupts and releases itself.
		synchronized (lock) {
			if (hThread_ != null) {
				hThread_.interrupt();
				// 退出线程
				hThread_.stopThread();
				hThread_ = null;
			}
		}
	}
	public void cancelConnection() {
		
		// Shutting down the connection manager closes the client's connections, so a request in
		// flight on the worker fails; a fresh client is then built from the shared params.
		if (mHttpClient != null) {
			(mHttpClient.getConnectionManager()).shutdown();
			(mHttpClient.getParams()).removeParameter("http.route.default-proxy"); 
		}
		mHttpClient = new DefaultHttpClient(params);

		if (postMethod != null) {
			postMethod.abort();
			postMethod = null;
		}
		// The worker is interrupted and dropped without taking the lock; with isRunThread_ false
		// it leaves its loop at the next check, and the next sendRequest starts a new one.
		if (hThread_ != null && hThread_.isAlive()) {
			hThread_.interrupt();
			hThread_ = null;
		}
		isRunThread_ = false;
	}
	/**
	 * Every request whose transaction ID matches is marked cancelled by the user and then handled
	 * by manager kind; the return value is true if any matched, even on a BackGround manager,
	 * where the request is neither cancelled nor removed.
	 */
	public boolean handleInterruptEvent(EventObj msg, Context context) {

		//取消谁的请求
		InterruptEvent event = (InterruptEvent) msg;
		int TransID = event.transId_;
		boolean flag = false;
		ArrayList<HttpReqInfo> tmpHttpList = new ArrayList<HttpReqInfo>();

		// The scan runs without the lock; if next() throws, for example
		// ConcurrentModificationException after another thread changed the list, the scan stops
		// early.
		Iterator<HttpReqInfo> iterator = requestList_.iterator();
			//删除请求
			while (iterator.hasNext()) {
				HttpReqInfo httpReq;
				try {
					httpReq = iterator.next();
				} catch (Exception e) {
					break;
				}
				if (httpReq.transactionID_ == TransID) {
					flag = true;
					httpReq.cancelByUser = true;
					switch (managerType_) {
					case DownLoad:
						if(httpReq.http_!=null){
							httpReq.http_.cancel();	
						}
						// Except for commands 15 and 18, the partial download is recorded: with a
						// cache entry for the url the database gets the file's current length and
						// the task is removed, without one a file with data gets a new row and its
						// task is removed, and in the remaining cases the file is removed.
						if(httpReq.command_!=15&&httpReq.command_!=18){
							String urlkey = httpReq.url_;
							String type = new String(
									DownLoadManager.DOWNLOADCACHETYPE_NORMAL);
							DownLoadDataInfo data = DownLoadManager.getInstance(null)
									.getCacheFile(urlkey, type);
							if (data != null) {
								// 更新数据库中断的文件位置和大小
								File fi = new File(data.fileCachePath_);
								if (fi.exists()) {
									int len = (int) fi.length();
									DownLoadManager.getInstance(null).upDateDataBase(
											httpReq.url_, len,data.totalSize_);
									DownLoadManager.getInstance(null).removeTask(TransID,context);
								} else {
									DownLoadManager.getInstance(null).removeFile(TransID,context);
								}
							} else {
								// 更新数据库，缓存文件位置和大小
								File fi = new File(httpReq.downloadFilePath_);
								if (fi.exists() && fi.length() > 0) {
									String fileCachePath = "";
									type = DownLoadManager.DOWNLOADCACHETYPE_NORMAL;
									DownLoadManager.getInstance(null)
											.insertDataBase(
													httpReq.transactionID_,
													httpReq.url_,
													type,
													fileCachePath,
													httpReq.totalBytes_);
									DownLoadManager.getInstance(null)
											.removeTask(TransID,context);
								} else {
									DownLoadManager.getInstance(null).removeFile(TransID,context);
								}
							}
						} else {
							// For commands 15 and 18 nothing is recorded; only the progress view
							// is closed if one was shown.
							if (httpReq.ispostProgressMsgToNcView_&&httpReq.pNCView_ != null) {
								httpReq.pNCView_.close();
							}
						}
						
						// Matches are collected and removed after the scan, since removing from
						// the list while iterating would make the iterator throw.
						httpReq.setComplete(true);
						tmpHttpList.add(httpReq);
						break;					
					case ForeGround:
						if(httpReq.http_!=null){
							httpReq.http_.cancel();	
						}
					
						// Command 9 keeps its partial file under the open-file cache type, keyed
						// by the url in hashMap_: an existing entry gets its length updated,
						// otherwise a non-empty file gets a new row and an empty one is deleted.
						if (httpReq.command_ == 9) {

							String url = httpReq.hashMap_.get("url");
							String type = new String(
									DownLoadManager.DOWNLOADCACHETYPE_OPENFILE);
							String urlKey =  url;
							DownLoadDataInfo data = DownLoadManager.getInstance(null)
									.getCacheFile(urlKey, type);
							if (data != null) {
								// 更新数据库中断的文件位置和大小
								File fi = new File(httpReq.downloadFilePath_);
								if (fi.exists()) {
									int len = (int) fi.length();
									DownLoadManager.getInstance(null).upDateDataBase(
											url, len,data.totalSize_);
								}
							} else {
								// 更新数据库，缓存文件位置和大小
								File fi = new File(httpReq.downloadFilePath_);
								if (fi.exists() && fi.length() > 0) {
									type = DownLoadManager.DOWNLOADCACHETYPE_OPENFILE;
									DownLoadManager.getInstance(null)
											.insertDataBase(
													httpReq.transactionID_,
													url,
													type,
													httpReq.downloadFilePath_,
													httpReq.totalBytes_);
								} else {
									fi.delete();
								}
							}
						} else if (httpReq.command_ == 12
								&&httpReq.isDefaultQueryLatestClient_) {
							
							// 遍历队列中剩余的请求
							while( iterator.hasNext()){
									 HttpReqInfo nextReq;
									 try  
									 {  
										 nextReq = iterator.next();
									 }  
									 catch(Exception e)  
									 {  
										 break;
									 } 
									 TransID = nextReq.transactionID_;
									 httpReq.setComplete(true);
							}
							
						} else if (httpReq.command_ == 5&&httpReq.action_ == 2) {

							// Command 5 with action 2 is an app download; its cache key is mngIp_,
							// '_', mngPort_, appid, '_', version with no separator between port
							// and appid. Example: srv, 8080, mail and 2 give srv_8080mail_2.
							String version = httpReq.hashMap_
									.get("version");
							String appid = httpReq.hashMap_.get("appid");
							String nativeApp = httpReq.hashMap_.get("native");
							String type = new String(
									DownLoadManager.DOWNLOADCACHETYPE_APP);
							
							WinManagerModule winMan =(WinManagerModule) EventManager.getInstance().getModule(0);
							
							// The update alert is shown only for requests without a native flag,
							// and only when an active window exists.
							if(nativeApp==null || nativeApp.length()<=0){
								if(winMan!=null&&winMan.getActiveWindow()!=null){
									Window window = winMan.getActiveWindow();
									window.setAppUpdataAlert(context,version);
								}
							}
							StringBuffer url = new StringBuffer();
							OaSetInfo oaset = Global.getOaSetInfo();
							url.append(oaset.mngIp_).append('_')
									.append(oaset.mngPort_).append(appid)
									.append('_');
							url.append(version);
							String urlKey = url.toString();
							DownLoadDataInfo data = DownLoadManager.getInstance(null)
									.getCacheFile(urlKey, type);
							if (data != null) {
								// 更新数据库中断的文件位置和大小
								File fi = new File(httpReq.downloadFilePath_);
								if (fi.exists()) {
									int len = (int) fi.length();
									DownLoadManager.getInstance(null).upDateDataBase(
											urlKey, len,data.totalSize_);
								}
							} else {
								// 更新数据库，缓存文件位置和大小
								File fi = new File(httpReq.downloadFilePath_);
								if (fi.exists() && fi.length() > 0) {
									type = DownLoadManager.DOWNLOADCACHETYPE_APP;
									DownLoadManager.getInstance(null)
											.insertDataBase(
													httpReq.transactionID_,
													url.toString(),
													type,
													httpReq.downloadFilePath_,
													httpReq.totalBytes_);
								} else {
									fi.delete();
								}
							}

						} else if (httpReq.command_ == 4
								) {

							// Command 4 uses the same key layout with a fixed literal in place of
							// the appid, and afterwards opens specifiedAppid_ when one is set.
							String version = httpReq.hashMap_
									.get("version");
							String type = new String(
									DownLoadManager.DOWNLOADCACHETYPE_CLIENT);
							StringBuffer url = new StringBuffer();
							OaSetInfo oaset = Global.getOaSetInfo();
							url.append(oaset.mngIp_).append('_')
									.append(oaset.mngPort_).append("gaeaclientdownload").append('_');
							url.append(version);
							String urlKey = url.toString();
							DownLoadDataInfo data = DownLoadManager.getInstance(null)
									.getCacheFile(urlKey, type);
							if (data != null) {
								// 更新数据库中断的文件位置和大小
								File fi = new File(httpReq.downloadFilePath_);
								if (fi.exists()) {
									int len = (int) fi.length();
									DownLoadManager.getInstance(null).upDateDataBase(
											urlKey, len,data.totalSize_);
								}
							} else {
								// 更新数据库，缓存文件位置和大小
								File fi = new File(httpReq.downloadFilePath_);
								if (fi.exists() && fi.length() > 0) {
									type = DownLoadManager.DOWNLOADCACHETYPE_CLIENT;
									DownLoadManager.getInstance(null)
											.insertDataBase(
													httpReq.transactionID_,
													urlKey,
													type,
													httpReq.downloadFilePath_,
													httpReq.totalBytes_);
								} else {
									fi.delete();
								}
							}
							if(Global.getGlobal().specifiedAppid_.length()>0){
								Utils.openApp(Global.getGlobal().specifiedAppid_, context);
							}

						}
						
						// Foreground matches are completed and collected whatever their command,
						// so they are removed below even when no cache record was written.
						httpReq.setComplete(true);
						tmpHttpList.add(httpReq);
						break;	
					default:
						break;
					}
				}
			}
		// Removal is done under the lock, and any exception from it is ignored, leaving the
		// entries in the list.
		try{
		 if(requestList_.size()>0){
			 synchronized (lock) {
				 
				 	requestList_.removeAll(tmpHttpList);  		
			 }
			
		 }
		} catch (ConcurrentModificationException  e) {
			
		} catch (Exception e) {
			
		}
		for(int i=0;i<requestList_.size();i++){
		}
		// Cancelled requests are also taken off the worker queue so an unsent one is not picked
		// up; the worker skips completed requests anyway.
		if (quenerequestList_ != null) {
			quenerequestList_.removeAll(tmpHttpList);
		}
		
		// On a DownLoad manager the task for TransID is removed even when no request matched.
		if (managerType_ == ConnectManager.DownLoad) {
			DownLoadManager.getInstance(null).removeTask(TransID,context);
		}
		return flag;
	}

	/**
	 * 安装请求的http
	 */
	class HttpTaskThread extends Thread {	
		public HttpTaskThread() {
		}
		/**
		 * Clearing the flag stops the run loop at its next check; the interrupt only affects a
		 * call that responds to interruption.
		 */
		public void stopThread() {
			isRunThread_ = false;
			interrupt();
		}
		@Override
		public void run() {
			// Takes one request at a time from the queue under lock and sends it on this thread.
			// The loop ends when the queue is empty or on an exception; a completed request that
			// is taken is skipped.
			while (isRunThread_) {
				try {
					synchronized (lock) {
						// peek and poll run under the lock; an empty queue stops the worker, so a
						// later sendRequest has to start a new one.
						if (quenerequestList_.peek() != null) {
							httpReqInfo = quenerequestList_.poll();
						} else {
							isRunThread_ = false;
							stopHttpThread();
							return;
						}
					}
					// Guards against the queue being emptied between peek and poll by clear or
					// removeAll, which do not take the lock.
					if(httpReqInfo==null){
						continue;
					}
					// 取到已完成的请求时跳过
					if (httpReqInfo.isComplete_) {
						continue;
					}
					// The send runs outside the lock, so other threads can queue or cancel
					// requests while it is in progress.
					httpReqInfo.sendHttpRequest(context_);
				} catch (Exception e) {
					Log.e("ForeGroundConnectManager.TaskThread 0: TaskThread run exception "
							+ e.getMessage());
					// 发生异常退出线程
					isRunThread_ = false;
					stopHttpThread();
					break;
				}
			}
		}
	}
    /**
     * Writes the body to a temporary file and wraps it in a FileEntity. The file is named after
     * the formsubmitid entry of datas_ when present, otherwise uploadfile plus filenum; the
     * counter wraps after 100 (100 is used, then it resets to 0), so only 101 names rotate.
     */
    public static FileEntity addFileHttpBody(HttpReqInfo httpReqInfo,Context context){
    	String upFileName = "";
    	if(httpReqInfo.datas_!=null) {
    		upFileName = httpReqInfo.datas_.get("formsubmitid");
    	}
    	String uploadpath;
    	if(upFileName!=null&&upFileName.length()>0){
    		uploadpath = Global.getFileRootPath()+"data/tmp"+"/"+upFileName;
    	} else {
    		uploadpath = Global.getFileRootPath()+"data/tmp"+"/uploadfile"+filenum++;
    		if(filenum>100){
    			filenum = 0;
    		}
    	}
    	File upfile = FileUtils.createFile(uploadpath);
    	FileOutputStream httpBody = null;
		// Any exception while writing the body is ignored, so the file may be partial or empty.
		try {
			httpBody = new FileOutputStream(upfile);
	    	getUpLoadBody(httpBody, httpReqInfo,context);
		} catch (Exception e1) {
		}
    	if(httpBody!=null){
    		try{
    			httpBody.close();
    		}catch (IOException e) {

    		}	
    	}
    	String rangeText = "";
    	if(httpReqInfo.datas_!=null) {
    		rangeText = httpReqInfo.datas_.get("Range");
    	}
    	// The Range entry of datas_ is parsed with 0 as the fallback; a missing entry gives 0 and
    	// the whole file is sent.
    	long range = Utils.parseToLong(rangeText, 0);
    	Log.e("uploader@@@###!!~~~======range===="+range);
    	// To resume an upload the first range bytes are skipped and the rest is copied to a new
    	// temporary file. Example: a 10,000-byte body with Range 4096 gives a 5,904-byte file;
    	// skip may skip fewer bytes than asked, and the actual count is only logged.
    	if(range>0){
    		// 断点续传：跳过已上传的部分，剩余内容写入新的临时文件
    		String filePath = Global.getFileRootPath()+"data/tmp"+"/uploadfile"+filenum++;
    		if(filenum>100){
    			filenum = 0;
    		}
    		File uploadfile = FileUtils.createFile(filePath);
    		
    		FileOutputStream uploadFileBody = null;
			try {
				uploadFileBody = new FileOutputStream(uploadfile);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
    		
    			InputStream is = FileUtils.getFileInputStream(uploadpath, GaeaMain.getContext());
    			try{
        			if(is!=null){
        				long conut =  is.skip(range);
        				Log.e("uploader@@@@===skip==="+"byteconut==="+conut);
        				byte[] buf = new byte[4096];
        				int n = 0;
        				while((n=is.read(buf))>0){
        					uploadFileBody.write(buf, 0, n);      				
        				}  			
        			} else {
        				// When the body file cannot be opened the resumed body is a single zero
        				// byte.
        				uploadFileBody.write(0);   	
        			}
        						
    			}catch(IOException ie) {
    				ie.printStackTrace();
    			}finally{
    				if(is!=null){
    					try{
    						is.close();
    					}catch(IOException e){
    					}
    				}
    			}
    		if(uploadFileBody!=null){
    			try {
					uploadFileBody.close();
				} catch (IOException e) {
					
				}	
    		}
    		return new FileEntity(uploadfile, "multipart/form-data");
    	}
        return new FileEntity(upfile, "multipart/form-data");
    }
    /**
     * 获取发送的报文体
     * @param httpBody
     * @param httpReqInfo
     */
    private static void getUpLoadBody(OutputStream httpBody, HttpReqInfo httpReqInfo,Context context){

    	 // Writes entries in this order: for command 8 the raw pData_ bytes and a zero byte, then
    	 // command-specific header entries, then formdata_ pairs, then special form data. Each
    	 // entry has the form key:value followed by a zero byte.
    	 try{

    		if (httpReqInfo.pData_ != null) {
				if (httpReqInfo.command_ == 8) {
					httpBody.write(httpReqInfo.pData_);
					httpBody.write(0);
				}
			}	
    	} catch (IOException e1) {
    		e1.printStackTrace();
    	}
    	StringBuffer sb = new StringBuffer();
    	try{
        	// For commands 15, 26 and 27 url is always written (a missing one becomes the text
        	// null), and pagenum, md5, type, path and datatype only when non-empty. The submitted
        	// form fields are written straight to the stream, so they come before these header
        	// entries, which are written at the end of this block.
        	if(httpReqInfo.command_ == 15 || (httpReqInfo.command_ == 26)||(httpReqInfo.command_ == 27)){
        		String url = httpReqInfo.hashMap_.get("url");
        		sb.append("url");
        		sb.append(":").append(url).append("\0");
        		
        		String pagenum = httpReqInfo.hashMap_.get("pagenum");
        		if(pagenum!=null && pagenum.length()>0){
        			sb.append("pagenum");
        			sb.append(":").append(pagenum).append("\0");
        		}
        		
        		String md5 = httpReqInfo.hashMap_.get("md5");
        		if(md5!=null && md5.length()>0){
        			sb.append("md5");
        			sb.append(":").append(md5).append("\0");
        		}
        		
        		String type = httpReqInfo.hashMap_.get("type");
        		if(type!=null && type.length()>0){
        			sb.append("type");
        			sb.append(":").append(type).append("\0");
        		}
        		
        		String path = httpReqInfo.hashMap_.get("path");
        		if(path!=null && path.length()>0){
        			sb.append("path");
        			sb.append(":").append(path).append("\0");
        		}
        		
        		String datatype = httpReqInfo.hashMap_.get("datatype");
        		if(datatype!=null && datatype.length()>0){
        			sb.append("datatype");
        			sb.append(":").append(datatype).append("\0");
        		}
        		if(httpReqInfo.subMitFormEvent_!=null){
                	if(httpReqInfo.subMitFormEvent_.formData_!=null&&httpReqInfo.subMitFormEvent_.formData_.size()>0){
                		int size = httpReqInfo.subMitFormEvent_.formData_.size();
                		for ( int i = 0; i < size; i++ ) {  
                			String key = httpReqInfo.subMitFormEvent_.formData_.keyAt(i);
                			// Keys are escaped with $ first and : second, so a:b$ becomes
                			// a:b$dollar and then a$colonb$dollar; doing : first would escape the
                			// $ inside $colon again.
                			key = key.replace("$","$dollar");
                			key = key.replace(":","$colon");
                			try{
                				try{
                					httpBody.write(key.getBytes("UTF-8"));
                				}catch (Exception e) {
                					httpBody.write(key.getBytes());
        						}
                				httpBody.write(':');
                				try{
                					String  value = "";
                					value = httpReqInfo.subMitFormEvent_.formData_.valueAt(i);
                                    // Values are trimmed, and an appid value is lowercased unless
                                    // it equals a fixed app id literal ignoring case.
                                    value = value.trim();
                					if(key.equals("appid")){
                        				String StringAppID = "home_exmobi@welmerex";
                        				if(value!=null && !value.equalsIgnoreCase(StringAppID)){
                        					value = value.toLowerCase();
                        				}
                					}
                					httpBody.write(value.getBytes("UTF-8"));
                				}catch (Exception e) {
                                    String rawValue = httpReqInfo.subMitFormEvent_.formData_.valueAt(i);
                                    if(rawValue!=null){
                                        httpBody.write(rawValue.getBytes());
                                    }
        						}
                				httpBody.write(0); 
                			}catch (IOException e) {
          					  return;
          				}    		    
                		}  
                	}
                	// && binds tighter than ||, so this runs when formData_ is non-empty or when
                	// command is 27 with non-empty specialFormData_.
                	if(httpReqInfo.subMitFormEvent_.formData_!=null&&httpReqInfo.subMitFormEvent_.formData_.size()>0
                			||(httpReqInfo.command_ == 27&&httpReqInfo.subMitFormEvent_.specialFormData_!=null&&httpReqInfo.subMitFormEvent_.specialFormData_.size()>0)){
                		int size = httpReqInfo.subMitFormEvent_.specialFormData_.size();
                		for ( int i = 0; i < size; i++ ) {
                			String fileKey = httpReqInfo.subMitFormEvent_.specialFormData_.keyAt(i);
                			// Each key with .filename after its first character writes its file
                			// name entry, then every key with .data and the same prefix writes the
                			// file's bytes. Example: photo.filename pairs with photo.data.
                			// Prefixes are compared after escaping.
                			if(fileKey!=null&&fileKey.indexOf(".filename")>0) {
                				try{
                					fileKey = fileKey.replace("$","$dollar");
                					fileKey = fileKey.replace(":","$colon");
                					String ID = fileKey.substring(0,fileKey.indexOf(".filename"));
                					
                					try{
                						httpBody.write(fileKey.getBytes("UTF-8"));
                					}catch (Exception e) {
                						httpBody.write(fileKey.getBytes());
            						}
                					httpBody.write(':');
                					try{
                						httpBody.write(httpReqInfo.subMitFormEvent_.specialFormData_.valueAt(i).getBytes("UTF-8"));
                					}catch (Exception e) {
                						httpBody.write(httpReqInfo.subMitFormEvent_.specialFormData_.valueAt(i).getBytes());
            						}
                					
                					httpBody.write(0);
                					for ( int j = 0; j < size; j++ ) {
                						String dataKey = httpReqInfo.subMitFormEvent_.specialFormData_.keyAt(j);
                        				dataKey = dataKey.replace("$","$dollar");
                        				dataKey = dataKey.replace(":","$colon");
                						if(dataKey!=null&&dataKey.toString().indexOf(".data")>0){
                							String ID1 = dataKey.toString().substring(0,dataKey.toString().indexOf(".data"));
                							if(ID.equals(ID1)){
                								try{
                									httpBody.write(dataKey.toString().getBytes("UTF-8"));
                								}catch (Exception e) {
                									httpBody.write(dataKey.toString().getBytes());
                								}
                								httpBody.write(':');
                								if(httpReqInfo.subMitFormEvent_.specialFormData_.valueAt(j)!=null){
                									String filePath = httpReqInfo.subMitFormEvent_.specialFormData_.valueAt(j).toString();
                									// The file is streamed as is and ended by a zero
                									// byte; a file that cannot be opened gives an empty
                									// value. This loop stops when read returns 0 or -1.
                									InputStream is = FileUtils.getFileInputStream(filePath, GaeaMain.getContext());		           								
                									if(is!=null){
                									  try{
                		        						byte[] buf = new byte[1024];
                		        						int n = 0;
                		        						while((n=is.read(buf))>0){
                		        							httpBody.write(buf, 0, n);    				
                		        						}
                		        						httpBody.write(0);
                									  }finally{
                									    is.close();
                									  }
                									}else{
                										httpBody.write(0);
                									}
                								}
                							}
                						}
                					}
                					
                				}catch(UnsupportedEncodingException e1) {
              					  return;
              				  }catch (IOException e2) {
              					  return;
              				    }
                			}
                		}
                	}
        		}else {
            		// For other commands method defaults to 1 and charset to GB2312 when missing,
            		// and filename is added only when non-empty.
            		String method = httpReqInfo.hashMap_.get("method");
            		if(method!=null&&method.length()>0){
            			sb.append("method");
            			sb.append(":").append(method).append("\0");
            		}else{
            			sb.append("method");
            			sb.append(":").append(1).append("\0");
            		}
            		
            		String charset = httpReqInfo.hashMap_.get("charset");
            		if(charset!=null && charset.length()>0){
            			sb.append("charset");
            			sb.append(":").append(charset).append("\0");	
            		}else{
            			sb.append("charset");
            			sb.append(":").append("GB2312").append("\0");
            		}

            		String filename = httpReqInfo.hashMap_.get("filename");
            		if(filename != null && filename.length() > 0){
            			
            			sb.append("filename");
            			sb.append(":").append(filename).append("\0");
            		}
        		}
        		// If anything in this block throws, the catch below writes whatever header text
        		// was built so far in the default charset, so the body can be missing fields.
        		httpBody.write(sb.toString().getBytes("UTF-8"));
    		}
    	}catch(Exception e){
    		try{
        		httpBody.write(sb.toString().getBytes());			
    		}catch (Exception e1) {}  
    	}

		// 构造表单参数
		
		if(httpReqInfo.formdata_ != null && httpReqInfo.formdata_.size() > 0){
			int size = httpReqInfo.formdata_.size();
			for ( int i = 0; i < size; i++ ) {  
				String key = httpReqInfo.formdata_.getKey(i);
    			key = key.replace("$","$dollar");
    			key = key.replace(":","$colon");
    			try{
    				try{
    					httpBody.write(key.getBytes("UTF-8"));
    				}catch (Exception e) {
    					httpBody.write(key.getBytes());
					}
    				httpBody.write(':');
    				try{
    					String  value = "";
                        value = httpReqInfo.formdata_.valueAt(i).trim();
    					if(key.equals("appid")){
            				String StringAppID = "home_exmobi@welmerex";
            				
            				if(value!=null && !value.equalsIgnoreCase(StringAppID)){
            					value = value.toLowerCase();
            				}

    					} 					
    					httpBody.write(value.getBytes("UTF-8"));
    				}catch (Exception e) {
    					String rawValue = httpReqInfo.formdata_.valueAt(i);
    					if(rawValue!=null){
    						httpBody.write(rawValue.getBytes());
    					}
					}
    				httpBody.write(0); 
    			}catch (IOException e) {
				  return;
			}    		    
			}
		}
		// Special form data is written only when there are plain form fields and command_ is not
		// 24.
		if (httpReqInfo.formdata_ != null && httpReqInfo.formdata_.size() > 0 && httpReqInfo.command_ != 24) { 

			int size =  0;
			if(httpReqInfo.specialFormDataMap_!=null){
				size =  httpReqInfo.specialFormDataMap_.size();
			}

			for ( int i = 0; i < size; i++ ) {  
				String fileKey = httpReqInfo.specialFormDataMap_.getKey(i);
				fileKey = fileKey.replace("$","$dollar");
				fileKey = fileKey.replace(":","$colon");
				
				String ID = "";
				// The prefix is taken from the first of .filename, .description or .data found; a
				// key that starts with the suffix gives an empty prefix but is not written,
				// because the checks below need the suffix after index 0.
				if(fileKey.indexOf(".filename")>=0){
					ID = fileKey.substring(0,fileKey.indexOf(".filename"));
				}else if(fileKey.indexOf(".description")>=0){
					ID = fileKey.substring(0,fileKey.indexOf(".description"));
				}else if(fileKey.indexOf(".data")>=0){
					ID = fileKey.toString().substring(0,fileKey.toString().indexOf(".data"));
				}
				
				try{
					String  IDFN = httpReqInfo.specialFormDataMap_.getValue(i);

				
					// Filename and description entries are written with their value as is.
					if(fileKey!=null&&(fileKey.indexOf(".filename")>0||fileKey.indexOf(".description")>0)) {
						try{
							httpBody.write(fileKey.getBytes("UTF-8"));
						}catch (Exception e) {
							httpBody.write(fileKey.getBytes());
						}
						httpBody.write(':');
						try{
							httpBody.write(IDFN.getBytes("UTF-8"));
						}catch (Exception e) {
							httpBody.write(IDFN.getBytes());
						}
						httpBody.write(0);
	
						
					}  

					// For an ordinary key such as photo.data the prefix is photo on both sides and
					// the path is the same value, so the contents are written whenever the path is
					// non-null.
					if(fileKey!=null&&fileKey.indexOf(".data")>0){
						
						String dataKey = httpReqInfo.specialFormDataMap_.getKey(i);
						dataKey = dataKey.replace("$","$dollar");
						dataKey = dataKey.replace(":","$colon");
						
						if(dataKey!=null&&dataKey.toString().indexOf(".data")>0){
							String ID1 = dataKey.toString().substring(0,dataKey.toString().indexOf(".data"));
							String ID1FN = httpReqInfo.specialFormDataMap_.getValue(i);
							if(ID.equals(ID1)&&ID1FN!=null&&ID1FN.contains(IDFN)){
								try{
									httpBody.write(dataKey.toString().getBytes("UTF-8"));
								}catch (Exception e) {
									try {
										httpBody.write(dataKey.toString().getBytes());
									} catch (IOException e1) {
										e1.printStackTrace();
									}
								}
								httpBody.write(':');
								InputStream  is = null;
								// A failure to open the file is ignored and an empty value is
								// written; this loop reads until -1.
								try{
								is = FileUtils.getFileInputStream(ID1FN, context);
								}catch(Exception e){
									
								}
								if(is!=null){
								  try{
		    						byte[] buf = new byte[1024];
		    						int n = 0;
		    						while((n=is.read(buf))!=-1){
		    							httpBody.write(buf, 0, n);    				
		    						}
			        				httpBody.write(0); 
								  }finally{
								    is.close();
								  }
								}else{
									httpBody.write(0);
								}
							}
						}
					}
				}catch(UnsupportedEncodingException e1) {
				  // An encoding or I/O error stops the whole body here, leaving the entries
				  // written so far.
				  return;
			  }catch (IOException e2) {
				  return;
			    }    
			}
		}
    }
    
    /**
     * 重新组装post请求报文体
     * @param httpReqInfo 
     * @param context 
     */
    public static ByteArrayEntity addNormalHttpBody(HttpReqInfo httpReqInfo,Context context){
    	// Builds the body in memory and returns null when nothing was written, for example when
    	// there is no pData_, no header block and no form data; closing a ByteArrayOutputStream
    	// has no effect.
    	ByteArrayOutputStream httpBody = new ByteArrayOutputStream();
    	getUpLoadBody(httpBody, httpReqInfo,context);
    	ByteArrayEntity reqEntity = null;
    	if(httpBody!=null&&httpBody.size()>0){
    		reqEntity = new ByteArrayEntity(httpBody.toByteArray());
    		try{
    		httpBody.close();
    		}catch (IOException e) {

    		}
    	}
    	return reqEntity;
    }
}
