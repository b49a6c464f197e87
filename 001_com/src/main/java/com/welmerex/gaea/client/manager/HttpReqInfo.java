/*
 * Carries one request against the management server from start to finish. setHttpDatas turns
 * command_ and the parameter maps into headers and a body on the attached Http object, while
 * setCustomHttpDatas and setStandardHttpDatas send hashMap_ and data_ as given. sendHttpRequest or
 * sendDownHttpRequest runs the request, getHttpHeadersSuccess checks the reply headers, and
 * recvData reads the body into data_ or appends it to a cache file. recvDataComplete then routes
 * the result by command_ into events posted through EventManager. These steps share public fields
 * such as data_, enc_, ct_, downloadFilePath_ and the byte counters, reading and rewriting them in
 * turn. setHttp must run first, because the constructor leaves http_ null and nearly every method
 * dereferences it.
 */
package com.welmerex.gaea.client.manager;

import android.content.Context;
import android.util.Log;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.BackGroundConnectManager;
import com.welmerex.gaea.client.core.conn.ConnectModule;
import com.welmerex.gaea.client.core.conn.DownLoadConnectManager;
import com.welmerex.gaea.client.core.conn.ForeGroundConnectManager;
import com.welmerex.gaea.client.core.conn.QueryLatestClientRspEvent;
import com.welmerex.gaea.client.core.event.AlertShowEvent;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ExitEvent;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.GetImageRspEvent;
import com.welmerex.gaea.client.core.event.InterruptEvent;
import com.welmerex.gaea.client.core.event.LogUpLoadRspEvent;
import com.welmerex.gaea.client.core.event.OpenLinkEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.SendHttpReqEvent;
import com.welmerex.gaea.client.core.event.SetTimerEvent;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.core.eventemp.EmpRspEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSFormResponse;
import com.welmerex.gaea.client.html.js.JSResponseInfoValue;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.view.FormView;
import com.welmerex.gaea.client.html.view.NetConnentView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.logupload.ums.common.UmsAgent;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.net.Http;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.OpenFileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;
import org.mozilla.javascript.Function;

/**
 * Besides setHttp and setComplete there are no setters, so each step reads and writes these public
 * fields directly on the object.
 */
public class HttpReqInfo {
	public static final String tag = "HttpReqInfo";
	
	public ArrayList<String> param_;

	/**
	 * Byte offset already stored in the cache when a download resumes, copied from the cache
	 * record in setHttpDatas. postProgressMsgToNcView adds it to this session's count, so 40000
	 * cached bytes plus 10000 new ones show as 50000.
	 */
	public int currentBytes_;

	/**
	 * Full size of a resumed file taken from its cache record, or the last total reported on a
	 * fresh transfer. getHttpHeadersSuccess sets it back to 0 when checkFile rejects the server's
	 * range.
	 */
	public int totalBytes_;

	/**
	 * Copied unchanged into every response event built in this class, including the ajax error
	 * event.
	 */
	public int dlgid_;

	public String charset_;

	/**
	 * Sent as the appid header by commands 10, 14, 15, 17, 26 and 27 and copied into response
	 * events. Commands 10 and 14 lowercase it and omit it when it is the built-in home app id.
	 */
	public String appId;
	
	public String categoryType;

	public HashMap<String, String> headers;

	/**
	 * Key under which DownLoadManager records the cached download. Commands 4 and 5 build it from
	 * the management address instead of a real URL, and setStandardHttpDatas uses it as the actual
	 * request URL.
	 */
	public String url_;

	/**
	 * Path that response events report as the file holding the body. recvSrvmngListRspComplete
	 * points it at the moved appinfo.dat.
	 */
	public String tmpFilename_;

	public String appVersion_;

	/**
	 * Passed back untouched in GaeaRspEvent, both on the normal path and in the ajax error event.
	 */
	public int wParam_;

	public int lParam_;

	/**
	 * Protocol command. setHttpDatas maps it to the cmd header, for example 6 to URLREQ, 7 to
	 * FORMSUBMIT and 9 to DOWNLOAD. recvData, getHttpHeadersSuccess, postProgressMsgToNcView and
	 * recvDataComplete switch on the same value.
	 */
	public int command_;

	public int httpPort_;

	/**
	 * Identifies this request to the progress view and to DownLoadManager's records. It travels in
	 * InterruptEvent and SendHttpReqEvent.
	 */
	public int transactionID_;

	public int fileTotalSize_;

	public boolean isHtmlGroupReq;
	
	public String htmlGroupxhtml_;
	
	public String htmlPageUniqueIdentifier_;
	
	/**
	 * View that gets the image in a GetImageRspEvent: the bytes on success with downLoadType_ 3,
	 * and a null image when an image fetch fails.
	 */
	public View ctrlView_;

	public HtmlPage page_;

	/**
	 * Progress view taken from module 0 at construction; it stays null when that module is not
	 * available. postProgressMsgToNcView(boolean) and closeProgressMsgToNcView leave the view
	 * alone in that case.
	 */
	public NetConnentView pNCView_;

	public String serverVersion_;

	/**
	 * Script functions handed to response events. For downloads with downLoadType_ 5,
	 * callBackDownload calls them directly with a file path or an empty string.
	 */
	public Function successCallBack_;

	public Function errorCallBack_;

	/**
	 * True by default. For command 9 with downLoadType_ 2 or 5, the progress view is only redrawn
	 * while this is set.
	 */
	public boolean isBlock_;

	/**
	 * Script form response object. When it names a success or fail handler, a form submit (command
	 * 7) answers that handler directly instead of posting a GaeaRspEvent.
	 */
	public JSFormResponse jsFormRsp;

	public boolean isOpenFile;

	/**
	 * Cache file that the download body is appended to. downLoadRsp asks DownLoadManager for a
	 * path when it is empty, and the completion steps may move or rename the file.
	 */
	public String downloadFilePath_;

	/**
	 * File name taken from the Content-Disposition header and cut to its last path part by
	 * baseFileName. callBackDownload looks for this name under data/download/.
	 */
	public String downloadFilename_;

	public boolean isNeedMoveToCmm_;

	/**
	 * Optional target for callBackDownload. When set, the finished file is copied there and the
	 * source is deleted.
	 */
	public String dstPath;

	public boolean isAjaxShowProgress_;

	public boolean isPreview;

	public View refreshImg;

	/**
	 * Chooses how recvQueryLatestAppComplete casts pEvent_: as ConnentURLEvent when true, as
	 * OpenLinkEvent otherwise.
	 */
	public boolean isHomepageUseNet_;

	public ArrayList<String> setList_;
	
	public boolean isDefaultLatestClient_;
	
	/**
	 * When true, a command 12 reply is parsed here to update server addresses and check the client
	 * version. When false, the reply is simply forwarded by processRspEvent.
	 */
	public boolean isDefaultQueryLatestClient_;
	
	/**
	 * True once a Range header was built from a cached record. Progress then adds currentBytes_ to
	 * the session count.
	 */
	public boolean isContinueDownLoad_;
	
	public int retrySendNum_;
	
	public int reConnectCount_;
	
	public String pushidentifier_;
	public com.welmerex.gaea.client.core.event.Module pCallBack_;

	public static class NetConnentRsp {
		public int currentLen;

		public int totalLen;

		public NetConnentView pNCView;

		public EventObj.NetStatus status;
	}

	/**
	 * Used only for command 5: 2 after a GETAPP request and 1 after GETAPPLIST. recvData and
	 * recvSrvmngListRspComplete use it to choose between a file download and an in-memory read.
	 */
	public int action_;

	/**
	 * Copied as is into the regular response events. The response body itself travels in data_.
	 */
	public byte[] pData_;

	/**
	 * Pending navigation event. recvQueryLatestAppComplete sends it to module 1 when the version
	 * reply comes back with ct_ -1, then clears it.
	 */
	public Object pEvent_;

	public String mark;

	public EventObj msg;

	/**
	 * Carried into the SubmitFormEvent that recvQueryFormSubmitStatComplete posts to submit the
	 * form again.
	 */
	public boolean isHideProcessBar;
	
	/**
	 * Form fields of a submit. setHttpDatas only scans them for an appid value, and
	 * recvQueryFormSubmitStatComplete hands them to the resubmitted form.
	 */
	public LinkeHashMap formdata_;
	
	public LinkeHashMap specialFormDataMap_;

	public boolean bgconn_;

	/**
	 * Module that receives the response event through ConnectModule.aSend. Some completion paths
	 * overwrite it: 1 for native-app and log replies, 2 for the default client query.
	 */
	public int srcModule_;

	public EventObj.ShowViewState showNCViewType_;

	public boolean isComplete_;

	/**
	 * Marks an image fetch. A failed fetch posts a GetImageRspEvent with a null image and shows no
	 * error alert. A command 6 octet-stream reply then passes getHttpHeadersSuccess with 200
	 * instead of 18.
	 */
	public boolean isGetImgReq_;

	/**
	 * EmpRspEvent.isBackgroud is set to the negation of this flag.
	 */
	public boolean isNeedCloseNCView_;
	
	/**
	 * Set by recvQueryLatestClientComplete when it forwards a reply that signals a newer client.
	 * The next recvData or recvDataComplete call on this object clears it and skips its own work.
	 */
	public boolean isClientVersion_;
	
	public boolean isSignaturePrivew;

	/**
	 * Request parameters keyed by name, such as url, appid, version, action and charset.
	 * setHttpDatas reads selected keys, while setCustomHttpDatas and setStandardHttpDatas send
	 * every entry as a header.
	 */
	public LinkeHashMap hashMap_;

	/**
	 * Set when postProgressMsgToNcView(boolean) has shown the progress view for this request. Byte
	 * progress for most commands is only drawn, and recvDataComplete only closes the view, when it
	 * is true.
	 */
	public boolean ispostProgressMsgToNcView_;

	/**
	 * Connection object that performs the I/O. It is null until setHttp, which also links it back
	 * to this object.
	 */
	public Http http_;

	/**
	 * Request body for ajax content and for custom and standard requests, and the response body
	 * that processData fills. The completion paths clear it after use, so the same bytes are not
	 * forwarded twice.
	 */
	public byte[] data_;

	/**
	 * Stays -1 until recvData reads Content-Encoding. 1 means the stored body is gzip and must go
	 * through FileUtils.gzipDecode, or through decompression for files, before use.
	 */
	public int enc_;

	/**
	 * Content type code. While it is 0, recvData derives it from Content-Type. For commands 4 and
	 * 9, 5 marks a body written to the cache file, and -1, 1 and 6 mark a body read into data_.
	 */
	public int ct_;

	/**
	 * Extra submit values. pushidentifier and channelid become headers, formsubmitid names the
	 * resumable upload, and Range holds the offset the server reported.
	 */
	public LinkeHashMap datas_;

	/**
	 * JSON body sent as text by commands 30, 31, 100, 101 and 102.
	 */
	public JSONObject requestData;
	
	public String picUrl;

	/**
	 * Passed to Http.setConnectManagerType and to SendHttpReqEvent. getHttpHeadersSuccess reads 1
	 * as the normal download cache and 3 as the open-file cache.
	 */
	public int connectManagerType_;

	public boolean cancelByUser;
	
	/**
	 * Status code that recvDataComplete stores before dispatch. Every event builder copies it into
	 * resultcode_.
	 */
	public int httpResultCode;
	
	public Object spData_;
	
	public JSResponseInfoValue jsRspInfo;
	
	public int submitDataLenght;
	public int preModule;
	/**
	 * Source of form fields for commands 15, 26 and 27. When it is null, those commands send only
	 * their headers.
	 */
	public SubmitFormEvent subMitFormEvent_;

	/**
	 * Bytes read in the current session. downLoadRsp resets it to 0 before reading, so the offset
	 * of a resumed file reaches the progress view only through currentBytes_.
	 */
	public int recvBytes_;


	/**
	 * Links both ways, so code holding the Http object can reach this request through
	 * pHttpReqInfo_. processData and downLoadRsp report progress through that link.
	 */
	public void setHttp(Http http) {
		http_ = http;
		http_.pHttpReqInfo_ = this;
	}

	/**
	 * Sets the defaults: GET on port 80, enc_ -1, ct_ 0, downLoadType_ 1 and isBlock_ true. The
	 * progress view is taken from module 0 if that module exists.
	 */
	public HttpReqInfo() {
		
		param_ = new ArrayList<String>();
		headers = new HashMap<String, String>();
		
		WinManagerModule pWinManagerModule = (WinManagerModule) EventManager
				.getInstance().getModule(0);
		if (pWinManagerModule != null) {
			pNCView_ = pWinManagerModule.ncView_;
		}
		
		refreshImg = null;
		action_ = 0;
		pData_ = null;
		pEvent_ = null;
		mark = "";
		isHomepageUseNet_ = false;
		isGetImgReq_ = false;
		isNeedCloseNCView_ = false;
		isClientVersion_ = false;
		isSignaturePrivew = false;
		transactionID_ = 0;
		hashMap_ = new LinkeHashMap();
		ispostProgressMsgToNcView_ = false;
		http_ = null;
		enc_ = -1;// gzip压缩，1；不压缩，0；
		ct_ = 0;
		charset_ = "";
		isComplete_ = false;
		downloadFilePath_ = "";
		downloadFilename_ = "";
		isNeedMoveToCmm_ = false;
		isAjaxShowProgress_ = false;
		downLoadType_ = 1;
		ctrlView_ = null;
		page_ = null;
		url_ = "";
		httpMethod_ = Http.HttpMethod.GET;
		httpPort_ = 80;
		isDefaultQueryLatestClient_ = false;
		subMitFormEvent_ = null;
		currentBytes_ = 0;
		totalBytes_ = 0;
		isContinueDownLoad_ = false;
		reConnectCount_ = 0;
		data_ = null;
		pushidentifier_ = "";
		pCallBack_ = null;
		successCallBack_ = null;
		errorCallBack_ = null;
		isBlock_ = true;
		
		jsRspInfo = null;
		submitDataLenght = 0;
		isHtmlGroupReq = false;
		htmlGroupxhtml_ = "";
	}

	public boolean isComplete() {
		return isComplete_;
	}

	/**
	 * Builds a protocol request. It clears Http, adds identity and device headers shared by all
	 * commands, then adds a cmd header and a body chosen by command_. Values come from Global,
	 * OaSetInfo, hashMap_, datas_, formdata_ and subMitFormEvent_. Commands without a case get
	 * only the shared headers.
	 */
	public void setHttpDatas() {
		http_.clearAllDatas();
		http_.setConnectManagerType(connectManagerType_);
		OaSetInfo oa = Global.getOaSetInfo();
		http_.putHttpHead("User-Agent","GAEA-Client");
		http_.putHttpHead("Connection","close");
		// Gzip is not requested for command 5 with action 2 or for commands 4 and 9, the requests
		// whose body may be written into a cache file.
		boolean gzipSupport = true;
		if (command_ == 5) {
			String action = hashMap_.get("action");
			if(action!=null&&action.equals("2")){
				gzipSupport = false;
			}
		} else if (command_ == 4
				|| command_ == 9) {
			gzipSupport = false;
		}	
		if(gzipSupport)
			http_.putHttpHead("Accept-Encoding","gzip");
		
		// In demo mode an empty name and a fixed ec value are sent. Otherwise the user name and ec
		// each go out base64 encoded under two header names, or as empty plain headers when they
		// are unset.
		if (Global.getGlobal().isDemo) {
			http_.putHttpHead("name", "");
		} else {
			if (oa.userName_ != null && oa.userName_.length() > 0) {
				http_.putHttpHead("$name", Utils.base64Encode(oa.userName_));
				http_.putHttpHead("encname", Utils.base64Encode(oa.userName_));
			} else {
				http_.putHttpHead("name", "");
			}
		}
		http_.putHttpHead("msisdn", oa.userPhoneNum_);
		if (Global.getGlobal().isDemo) {
			http_.putHttpHead("$ec", Utils.base64Encode("fiberhomedemo"));
		} else {
			if (oa.ec_ != null && oa.ec_.length() > 0) {
				http_.putHttpHead("$ec", Utils.base64Encode(oa.ec_));
				http_.putHttpHead("encec", Utils.base64Encode(oa.ec_));
			} else {
				http_.putHttpHead("ec", "");
			}
		}
		if (oa.pin_ != null && oa.pin_.length() > 0) {
			http_.putHttpHead("pin", oa.pin_);
		}
		// On an emulator build (model text containing sdk), an empty IMSI is replaced by a fixed
		// value. A missing IMEI is always replaced by a fixed esn value.
		String imsi = Global.getGlobal().imsi_;
		if(imsi.length()== 0){
			if(Global.getGlobal().phoneModel_.toLowerCase().contains("sdk")){
				imsi = "100000000000004";
			}
		}
		http_.putHttpHead("imsi", imsi);
		String esn = Global.getGlobal().imei_;
		if (esn == null || esn.length() == 0) {
			esn = "s00000000000004";
		}
		http_.putHttpHead("esn", esn);
		http_.putHttpHead("os", Global.getGlobal().os_);
		String temp = Global.getGlobal().phoneModel_.toLowerCase();
		http_.putHttpHead("platformid", temp);

		http_.putHttpHead("clientversion", Global.getGlobal()
				.getSoftwareVersion(GaeaMain.context_));
		http_.putHttpHead("osversion", Global.getGlobal().getSdkVersion());
		http_.putHttpHead("dpi", Global.getGlobal().getDeviceDPI());
		http_.putHttpHead("devicetype", Global.getGlobal().getDeviceType());
		
		/**
		 * 自定义http Header
		 */
		if (Global.getGlobal().httpDefaultHeader_.size() > 0) {
			// Custom default headers are added after the device headers and before the
			// command-specific ones, in the order of httpDefaultHeader_.
			for (int i = 0; i < Global.getGlobal().httpDefaultHeader_.size(); i++) {
				String key = Global.getGlobal().httpDefaultHeader_.keyAt(i);
				String value = Global.getGlobal().httpDefaultHeader_
						.valueAt(i);
				http_.putHttpHead(key, value);
			}
		}
		
		String ClientID = Utils.getClientID();
		http_.putHttpHead("clientid", ClientID);

		int screenwidth = 0;
		int screenheight = 0;
		// The stored phone model info sets the screen size when present. Otherwise the live width
		// is used together with getRealScreenHeight.
		if (Global.getGlobal().phoneModleInfo_ != null) {
			screenwidth = Global.getGlobal().phoneModleInfo_.screenWidth_;
			screenheight = Global.getGlobal().phoneModleInfo_.screenHeight_;
		} else {
			screenwidth = Global.getGlobal().getScreenWidth();
			screenheight = Global.getGlobal().getRealScreenHeight();// 获取页面真实高度
		}

		http_.putHttpHead("screenwidth", String.valueOf(screenwidth));
		http_.putHttpHead("screenheight", String.valueOf(screenheight));
		if (Global.getGlobal().cookie_ != null && Global.getGlobal().cookie_.length() > 0) {
			http_.putHttpHead("Cookie", Global.getGlobal().cookie_);
		}
		switch (command_) {
		case 25: {
			http_.putHttpHead("cmd", "GETCLIENTSTARTUPIMAGE");
			break;
		}
		case 3:// exitclient
			http_.putHttpHead("cmd", "EXITCLIENT");
			break;

		case 4: {
			http_.putHttpHead("cmd", "DOWNLOAD");
			String version = hashMap_.get("version");
			// Cache type 1 marks the client package record. The key is not a URL but mngIp_, '_',
			// mngPort_, gaeaclientdownload, '_' and the version, so host, port 8080 and version
			// 3.0 give host_8080gaeaclientdownload_3.0.
			String type = "1";// 断点下载时存储数据库要判断文件类型
			StringBuffer url = new StringBuffer();
				OaSetInfo oaset = Global.getOaSetInfo();
				url.append(oaset.mngIp_).append('_').append(oaset.mngPort_)
						.append("gaeaclientdownload").append('_');
				url.append(version);
				url_ = url.toString();
				String urlKey = url_;
				DownLoadDataInfo data = DownLoadManager.getInstance(null)
				.getCacheFile(urlKey, type);
				// A cached record resumes the transfer. Range bytes=N- asks for the rest, so 40000
				// cached bytes send bytes=40000-, and both counters start from the record. Without
				// a record, any stale cache file for this key is deleted so the download starts
				// empty.
				if (data != null) {
					StringBuffer s = new StringBuffer();
					s.append("bytes=");
					s.append(data.downloadedSize_).append('-');
					http_.putHttpHead("Range", s.toString());
					isContinueDownLoad_ = true;
					currentBytes_ = data.downloadedSize_;
					totalBytes_ = data.totalSize_;
					
				}else{//开始下载
					type = "1";
					String path = DownLoadManager.getInstance(null).getCacheFilePath(url_, transactionID_, type);
					File fi = new File(path);
					if (fi.exists()) {                            				
						fi.delete();
					}	
				}
			// Bodies in this protocol are key:value pairs, each ended by a NUL character, for
			// example url:page.xhtml followed by NUL.
			StringBuffer body = new StringBuffer();
			body.append("url");
			body.append(":").append(hashMap_.get("url")).append("\0");
			ByteArrayEntity httpentity = null;
			if (body != null) {
				httpentity = new ByteArrayEntity(body.toString().getBytes());
			}
			http_.setHttpBody(httpentity);
			break;
		}
		// Action 2 fetches an app package with GETAPP and resumes from cache like command 4, keyed
		// by mngIp_, '_', mngPort_, appid, '_' and the version. Any other action asks for the app
		// list with GETAPPLIST, page size -1 and page number -1. A null action adds no cmd header
		// at all.
		case 5: {
			String action = hashMap_.get("action");
			if (action != null) {
				if (action.equalsIgnoreCase("2")) {
					String version = hashMap_.get("version");
					String appid = hashMap_.get("appid");
					String nativeApp = hashMap_.get("native");
					// A native value ending in 1 also forwards the native and nativeurl parameters
					// as headers.
					if (nativeApp.endsWith("1")) {
						http_.putHttpHead("native", nativeApp);
						String nativeUrl = hashMap_.get("nativeurl");
						http_.putHttpHead("nativeurl", nativeUrl);
					}
					String type = "2";
					StringBuffer url = new StringBuffer();
					OaSetInfo oaset = Global.getOaSetInfo();
					url.append(oaset.mngIp_).append('_').append(oaset.mngPort_)
							.append(appid).append('_');
					url.append(version);
					url_ = url.toString();
					DownLoadDataInfo data = DownLoadManager.getInstance(null)
							.getCacheFile(url_, type);
					if (data != null) {
						StringBuffer s = new StringBuffer();
						s.append("bytes=");
						s.append(data.downloadedSize_).append('-');
						http_.putHttpHead("Range", s.toString());
						isContinueDownLoad_ = true;
						totalBytes_ = data.totalSize_;
						currentBytes_ = data.downloadedSize_;

					}
					action_ = 2;
					http_.putHttpHead("cmd", "GETAPP");
					// The built-in home app id is never sent as an appid header; commands 6 to 15
					// below apply the same rule.
					String StringAppID = "home_exmobi@welmerex";
					if (appid != null && appid.equals(StringAppID) == false) {
						http_.putHttpHead("appid", appid);
					}

					// Any earlier appinfo.dat in the download folder is removed before the new
					// package is fetched.
					String path = Utils.getSysFilePath("download",
							"appinfo.dat");
					File fi = new File(path);
					if (fi.exists()) {
						fi.delete();
					}

					String gettype = hashMap_.get("gettype");
					if (gettype.length() > 0) {
						http_.putHttpHead("gettype", gettype);
					}
					// When a manifest file path is given, its bytes are read and sent as the
					// request body.
					String manifestpath = hashMap_.get("manifes.data.path");
					if (manifestpath.length() > 0) {
						ByteArrayEntity httpentity = null;
						byte[] filedata = FileUtils.readFileBytes(manifestpath, GaeaMain.getContext());
						if (filedata != null) {
							httpentity = new ByteArrayEntity(filedata);
						}
						http_.setHttpBody(httpentity);
					}
					break;
				} else {
					action_ = 1;
					http_.putHttpHead("cmd", "GETAPPLIST");
					http_.putHttpHead("pagesize", "-1");
					http_.putHttpHead("pagenumber", "-1");
				}
			}
			break;
		}
		// URLREQ sends the target url, its charset (GB2312 when none is given) and method 1 as
		// NUL-ended pairs. Push and channel ids go out as headers.
		case 6: {
			http_.putHttpHead("cmd", "URLREQ");
			String url = hashMap_.get("url");
			String appid = hashMap_.get("appid");
			String charset = hashMap_.get("charset");
			String StringAppID = "home_exmobi@welmerex";
			if (appid != null && appid.equalsIgnoreCase(StringAppID) == false) {
				appid = appid.toLowerCase();
				http_.putHttpHead("appid", appid);
			}
			String pushid = hashMap_.get("pushidentifier");
			if (pushid != null && pushid.length()>0) {
				http_.putHttpHead("pushidentifier", pushid);
			}
			String channelid = hashMap_.get("channelid");
			if (channelid != null && channelid.length()>0) {
				http_.putHttpHead("channelid", channelid);
			}
			StringBuffer body = new StringBuffer();
			body.append("url");
			body.append(":").append(url).append("\0");
			if (charset != null && charset.length() > 0) {
				body.append("charset").append(':').append(charset).append("\0");
			} else {
				body.append("charset").append(':').append("GB2312").append("\0");
			}
			body.append("method").append(':').append("1").append("\0");

			ByteArrayEntity httpentity = null;
			if (body != null) {
				httpentity = new ByteArrayEntity(body.toString().getBytes());
			}
			http_.setHttpBody(httpentity);

			break;
		}
		// No body is attached for a form submit here. The loop only looks for an appid field and
		// sends it as a lowercased header unless it is the home id.
		case 7: {
			http_.putHttpHead("cmd", "FORMSUBMIT");
			if(datas_ != null){
				String value = datas_.get("pushidentifier");
				if (value != null && value.length()>0) {
					http_.putHttpHead("pushidentifier", value);
				}
				String channelid = datas_.get("channelid");
				if (channelid != null && channelid.length()>0) {
					http_.putHttpHead("channelid", channelid);
				}
			}
			
			for (int i = 0; i < formdata_.size(); i++) {
				String key = formdata_.keyAt(i);
				String value = formdata_.valueAt(i);
				if (key.indexOf('$') >= 0) {
					key = key.replace("$", "$dollar");
				}
				if (key.indexOf(':') >= 0) {
					key = key.replace(":", "$colon");
				}
				if (key.equals("appid")) {
					String StringAppID = "home_exmobi@welmerex";
					if (value != null
							&& value.equalsIgnoreCase(StringAppID) == false) {
						value = value.toLowerCase();
						http_.putHttpHead("appid", value);
					}

				}
			}
			
			// Adds the resume headers for a form whose upload was partly received before; see
			// processResumeSubmit.
			processResumeSubmit();//断点上传

			break;
		}
		// AJAXREQ sends every hashMap_ entry except appid as NUL-ended pairs, then the raw data_
		// as a content entry. With no parameters and no data, an empty body is still attached.
		case 8: {
			http_.putHttpHead("cmd", "AJAXREQ");
			String pushid = hashMap_.get("pushidentifier");
			if (pushid != null && pushid.length()>0) {
				http_.putHttpHead("pushidentifier", pushid);
			}
			String channelid = hashMap_.get("channelid");
			if (channelid != null && channelid.length()>0) {
				http_.putHttpHead("channelid", channelid);
			}
			StringBuffer body = new StringBuffer();
			for (int i = 0; i < hashMap_.size(); i++) {
				String key = hashMap_.keyAt(i);
				String value = hashMap_.valueAt(i);
				if (key.equals("appid")) {
					String StringAppID = "home_exmobi@welmerex";
					if (value != null && value.equals(StringAppID) == false) {
						value = value.toLowerCase();
						http_.putHttpHead("appid", value);
					}
				} else {
					body.append(key).append(":").append(value).append("\0");
				}
			}
			if (data_ != null && data_.length > 0) {
				body.append("content").append(":")
						.append(new String(data_)).append("\0");
			}

			ByteArrayEntity httpentity = null;
			if (body != null) {
				httpentity = new ByteArrayEntity(body.toString().getBytes());
			}
			if (httpentity != null) {
				http_.setHttpBody(httpentity);
			}
			break;
		}
		// DOWNLOAD of an arbitrary URL, cached under the URL itself as type 0, or as type 3 when
		// downLoadType_ is 2. A cached record resumes with a Range header and reuses the record's
		// cache path. A missing filename parameter falls back to downloadFilename_.
		case 9: {
			http_.putHttpHead("cmd", "DOWNLOAD");
			String url = hashMap_.get("url");
			String appid = hashMap_.get("appid");
			String charset = hashMap_.get("charset");
			String filename = hashMap_.get("filename");
			if(filename.length()<=0){
				filename = downloadFilename_;
			}
			if (url != null && url.length() > 0) {
				
				String type = "0";
				if (downLoadType_ == 2) {
					type = "3";
				}
				
				String urlKey = url.toString();
				DownLoadDataInfo data = DownLoadManager.getInstance(null)
						.getCacheFile(urlKey, type);
				if (data != null) {
					StringBuffer s = new StringBuffer();
					s.append("bytes=");
					s.append(data.downloadedSize_).append('-');
					http_.putHttpHead("Range", s.toString());
					currentBytes_ = data.downloadedSize_;
					totalBytes_ = data.totalSize_;
					downloadFilePath_ = data.fileCachePath_;
					isContinueDownLoad_ = true;
				}
				url_ = url;
			}
			String StringAppID = "home_exmobi@welmerex";
			if (appid != null && appid.equals(StringAppID) == false) {
				http_.putHttpHead("appid", appid);
			}
			StringBuffer body = new StringBuffer();
			body.append("url");
			body.append(":").append(url).append("\0");
			if (charset != null && charset.length() > 0) {
				body.append("charset").append(':').append(charset).append("\0");
			} else {
				body.append("charset").append(':').append("GB2312")
						.append("\0");
			}

			// the placeholder name temp.data is not sent
			if (filename != null && filename.length() > 0 && !filename.equals("temp.data")) {
				body.append("filename").append(':').append(filename)
						.append("\0");
			}

			ByteArrayEntity httpentity = null;
			if (body != null) {
				httpentity = new ByteArrayEntity(body.toString().getBytes());
			}
			http_.setHttpBody(httpentity);

			break;
		}
		// QUERYLATESTAPP sends appId, lowercased and omitted for the home id, together with the
		// appversion parameter.
		case 10: {
			http_.putHttpHead("cmd", "QUERYLATESTAPP");
			String StringAppID = "home_exmobi@welmerex";
			if (appId != null
					&& appId.equalsIgnoreCase(StringAppID) == false) {
				http_.putHttpHead("appid", appId.toLowerCase());
			}
			String appversion = hashMap_.get("appversion");
			http_.putHttpHead("appversion", appversion);

			break;
		}
		// Commands 12 and 22 send the same QUERYLATESTCLIENT request. Their replies differ only in
		// handling: recvQueryLatestClientComplete for 12, recvQueryLatestUrlComplete for 22.
		case 12:
		case 22:
			http_.putHttpHead("cmd", "QUERYLATESTCLIENT");
			http_.putHttpHead("clientconfigurl", Global.getOaSetInfo().mngIp_);
			break;
		case 14: {
			http_.putHttpHead("cmd", "EXITAPP");
			String StringAppID = "home_exmobi@welmerex";
			if (appId != null
					&& appId.equalsIgnoreCase(StringAppID) == false) {
				http_.putHttpHead("appid", appId.toLowerCase());
			}
			break;
		}
		// PREVIEW here, like SIGNATURE (26) and SIGNATURESUBMIT (27) below, sends appId
		// unconditionally. It then sends the form's appid field again when that field is not the
		// home id.
		case 15: {
			http_.putHttpHead("cmd", "PREVIEW");
			http_.putHttpHead("appid", appId);
			String pushid = hashMap_.get("pushidentifier");
			if (pushid != null && pushid.length()>0) {
				http_.putHttpHead("pushidentifier", pushid);
			}
			String channelid = hashMap_.get("channelid");
			if (channelid != null && channelid.length()>0) {
				http_.putHttpHead("channelid", channelid);
			}
			if(subMitFormEvent_ == null){
				break;
			}
			LinkeHashMap formData = subMitFormEvent_.formData_;
			for (int i = 0; i < formData.size(); i++) {
				String key = formData.keyAt(i);
				String value = formData.valueAt(i);
				if (key.indexOf('$') >= 0) {
					key = key.replace("$", "$dollar");
				}
				if (key.indexOf(':') >= 0) {
					key = key.replace("$", "$colon");
				}
				if (key.equals("appid") == false) {

				} else {
					String StringAppID = "home_exmobi@welmerex";
					if (value != null && value.equals(StringAppID) == false) {
						http_.putHttpHead("appid", value);
					}

				}
			}

			break;
		}
		case 17: {
			http_.putHttpHead("cmd", "EXITPUSHPROCESS");
			http_.putHttpHead("appid", appId);
			break;
		}
		case 23: { 
			http_.putHttpHead("cmd", "USERREGISTER");
			break;
		}
		// The log uploads send requestData as JSON text. Without requestData no body is attached.
		case 30: { 
			http_.putHttpHead("cmd", "ERRORLOGUPLOAD");
			if (requestData != null) {
				String body = requestData.toString();

				ByteArrayEntity httpentity = new ByteArrayEntity(body
						.toString().getBytes());
				http_.setHttpBody(httpentity);
			}
			break;
		}
		case 31: { 
			http_.putHttpHead("cmd", "NORMALLOGUPLOAD");
			if (requestData != null) {
				String body = requestData.toString();

				ByteArrayEntity httpentity = new ByteArrayEntity(body
						.toString().getBytes());
				http_.setHttpBody(httpentity);
			}
			break;
		}
		// Asks how much of the upload named by formsubmitid has arrived;
		// recvQueryFormSubmitStatComplete reads the answer. datas_ must be set for this command.
		case 24: {
			http_.putHttpHead("cmd", "QUERYFORMSUBMITSTAT");
			String submitId = datas_.get("formsubmitid");
			Log.e("devuser@@@##","submitId====Command_QueryFormSubmitStat=="+submitId);
			http_.putHttpHead("formsubmitid",submitId);
			break;
		}
		case 26: {
			http_.putHttpHead("cmd", "SIGNATURE");
			http_.putHttpHead("appid", appId);
			if(subMitFormEvent_ == null){
				break;
			}
			LinkeHashMap formData = subMitFormEvent_.formData_;
			for (int i = 0; i < formData.size(); i++) {
				String key = formData.keyAt(i);
				String value = formData.valueAt(i);
				if (key.indexOf('$') >= 0) {
					key = key.replace("$", "$dollar");
				}
				if (key.indexOf(':') >= 0) {
					key = key.replace("$", "$colon");
				}
				if (key.equals("appid") == false) {

				} else {
					String StringAppID = "home_exmobi@welmerex";
					if (value != null && value.equals(StringAppID) == false) {
						http_.putHttpHead("appid", value);
					}

				}
			}
			break;
		}
		case 27: {
			http_.putHttpHead("cmd", "SIGNATURESUBMIT");
			http_.putHttpHead("appid", appId);
			if(subMitFormEvent_ == null){
				break;
			}
			LinkeHashMap formData = subMitFormEvent_.formData_;
			for (int i = 0; i < formData.size(); i++) {
				String key = formData.keyAt(i);
				String value = formData.valueAt(i);
				if (key.indexOf('$') >= 0) {
					key = key.replace("$", "$dollar");
				}
				if (key.indexOf(':') >= 0) {
					key = key.replace("$", "$colon");
				}
				if (key.equals("appid") == false) {

				} else {
					String StringAppID = "home_exmobi@welmerex";
					if (value != null && value.equals(StringAppID) == false) {
						http_.putHttpHead("appid", value);
					}

				}
			}
			break;
		}
		// Commands 100 to 102 each send requestData as their JSON body under their own cmd value.
		case 100: {
			http_.putHttpHead("cmd", "GETAPPCATEGORYLIST");
			if (requestData != null) {
				String body = requestData.toString();
				ByteArrayEntity httpentity = new ByteArrayEntity(body.getBytes());
				http_.setHttpBody(httpentity);
			}
			break;
		}
		case 101: {
			http_.putHttpHead("cmd", "GETCATEGORYAPPLIST");
			if (requestData != null) {
				String body = requestData.toString();
				ByteArrayEntity httpentity = new ByteArrayEntity(body.getBytes());
				http_.setHttpBody(httpentity);
			}
			break;
		}
		case 102: {
			http_.putHttpHead("cmd", "GETOFFICEAPPLIST");
			if (requestData != null) {
				String body = requestData.toString();
				ByteArrayEntity httpentity = new ByteArrayEntity(body.getBytes());
				http_.setHttpBody(httpentity);
			}
			break;
		}
		// Commands without a case, such as 18, go out with only the shared headers.
		default:
			break;

		}
	}

	/**
	 * Shows the progress view in the connecting state and marks this request as its owner through
	 * ispostProgressMsgToNcView_ and the view's transactionID_. Nothing happens without a captured
	 * view or while isCloseInitializationMap() is false. With isWhirligig true a spinner is shown,
	 * and later byte progress for most commands is skipped because it checks iswhirling_.
	 */
	public void postProgressMsgToNcView(boolean isWhirligig) {
		WinManagerModule pWinManagerModule = (WinManagerModule) EventManager
				.getInstance().getModule(0);
		if (pNCView_ != null) {
			if (pWinManagerModule.isCloseInitializationMap()) {
				NetConnentView pView = pWinManagerModule.ncView_;
				pView.iswhirling_ = isWhirligig;
				ispostProgressMsgToNcView_ = true;
				pView.transactionID_ = transactionID_;
				pView.isCancel_ = false;
				pWinManagerModule.showView_ = EventObj.ShowViewState.ShowNcView;
				pView.setStatus(0, 0, EventObj.NetStatus.ConnectServer,
						GaeaMain.getContext());
			}
		}
	}

	/**
	 * Closes the view and posts an InterruptEvent for this transaction to module 3. If a view
	 * exists but the initialization map is still open, it returns before posting the interrupt.
	 * Without a view, the interrupt is still posted.
	 */
	public void closeProgressMsgToNcView() {
		WinManagerModule pWinManagerModule = (WinManagerModule) EventManager
				.getInstance().getModule(0);
		if (pNCView_ != null) {
			if(pWinManagerModule.isCloseInitializationMap() == false){
				return;
			}
			final NetConnentView pView = pWinManagerModule.ncView_;
			pWinManagerModule.showView_ = EventObj.ShowViewState.ShowNormal;
			// The close is posted to openPageHander, so the view is touched on that handler's
			// thread rather than the caller's.
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					pView.close();
				}
			});
			
		}
		InterruptEvent event = new InterruptEvent(transactionID_);
		EventManager.getInstance().postEvent(3, event,
				GaeaMain.getContext());
	}

	/**
	 * Runs connect and execute on a new thread and returns at once; the result code of execute is
	 * not passed back to the caller.
	 */
	public void sendDownHttpRequest(final Context context) {
		new Thread() {
			public void run() {
				http_.connectServer();
				http_.execute(context);
			}
		}.start();
	}

	/**
	 * Blocking variant that returns execute's result code to the caller.
	 */
	public int sendHttpRequest(final Context context) {
		http_.connectServer();
		int a = http_.execute(context);
		return a;
	}

	/**
	 * Sends the hashMap_ entries as headers exactly as given and data_ as the body. None of
	 * setHttpDatas' protocol headers are added, and neither the URL nor the method is set.
	 */
	public void setCustomHttpDatas() {
		http_.clearAllDatas();
		http_.setConnectManagerType(connectManagerType_);
		for (int i = 0; i < hashMap_.size(); i++) {
			String key = hashMap_.keyAt(i);
			String value = hashMap_.valueAt(i);
			http_.putHttpHead(key, value);
		}
		if (data_ != null) {
			ByteArrayEntity reqEntity = new ByteArrayEntity(data_);
			http_.setHttpBody(reqEntity);
		}

	}

	/**
	 * Runs the file through FileUtils.gzipFile into a sibling with a .gzip extension, then puts
	 * the result in place of the original by rename, or by copy if the rename fails. For example,
	 * d/a.apk goes through d/a.gzip; a name with no dot gets .gzip appended. Callers use it only
	 * when enc_ is 1.
	 */
	private void decompression(String FileName) {
		StringBuffer gzipfilename = new StringBuffer();
		gzipfilename.append(FileName);
		int index = gzipfilename.toString().lastIndexOf('.');
		if (index >= 0) {
			String gzipfile = gzipfilename.substring(0, index);
			gzipfilename.delete(0, gzipfilename.length());
			gzipfilename.append(gzipfile);
			gzipfilename.append(".gzip");
		}
		boolean flag = FileUtils.gzipFile(FileName, gzipfilename.toString(),
				GaeaMain.context_);
		if (flag) {
			File gzipfilea = new File(gzipfilename.toString());
			File fia = new File(FileName);
			flag = gzipfilea.renameTo(fia);
			if (flag == false) {
				FileUtils.copyFile(gzipfilea, fia);
			}
		}
	}

	/**
	 * Packs this request's fields, the reply headers and the body into a GaeaRspEvent and sends it
	 * through ConnectModule to srcModule_, gunzipping the body when enc_ is 1. A cancelled request
	 * sends nothing. data_ is cleared afterwards, so a second call would carry a null body.
	 */
	public void processRspEvent(Context context) {
		if (http_ == null || http_.isCancel_ == false) {

			GaeaRspEvent event = new GaeaRspEvent();
			event.isSignaturePrivew = isSignaturePrivew;
			event.dlgid_ = dlgid_;
			event.appid_ = appId;
			event.command_ = command_;
			event.srcModule_ = srcModule_;
			event.pData_ = pData_;
			event.ct_ = ct_;
			event.charset_ = charset_;
			event.tmpFilename_ = tmpFilename_;
			event.wParam_ = wParam_;
			event.lParam_ = lParam_;

			event.resultcode_ = httpResultCode;
			event.pCallBack_ = pCallBack_;
			event.page = page_;
			event.successFunction = successCallBack_;
			event.failFunction = errorCallBack_;
			event.jsRspInfo = jsRspInfo;
			event.mark = mark;
			event.isHtmlGroupReq = isHtmlGroupReq;
			event.htmlGroupxhtml_ = htmlGroupxhtml_;

			LinkeHashMap rHeaders;
			if (http_ != null) {
				rHeaders = http_.getHeaders();
			} else {
				rHeaders = new LinkeHashMap();
			}
			for (int i = 0; i < rHeaders.size(); i++) {
				String key = rHeaders.keyAt(i);
				String value = rHeaders.valueAt(i);
				event.hmHeader_.put(key, value);
			}
			// The request's native parameter is echoed in the event headers alongside the server's
			// own headers.
			if (hashMap_.containsKey("native")) {
				event.hmHeader_.put("native", hashMap_.get("native"));
			}
			
			if (enc_ == 1 && data_ != null && data_.length > 0) {
				
				event.body_ = FileUtils.gzipDecode(data_);
			} else {
				event.body_ = data_;
			}

			ConnectModule pConnectModule = (ConnectModule) EventManager
					.getInstance().getModule(3);
			pConnectModule.aSend(event.srcModule_, event, context);
			data_ = null;
		}
	}

	/**
	 * For GETAPP (action_ 2), the downloaded file is decompressed if needed, moved to
	 * tmp/appinfo.dat, dropped from the cache records and reported through tmpFilename_ with ct_
	 * 9. For the app list (action_ 1), the in-memory body goes out with ct_ 11. Other actions send
	 * nothing.
	 */
	public void recvSrvmngListRspComplete(Context context) {
		if (action_ == 2) {// 获取软件信息
			ct_ = 9;
			if (enc_ == 1) {
				decompression(downloadFilePath_);
			}
			// Any existing appinfo.dat in tmp is removed before moveTo puts the new file there.
			String path = Utils.getSysFilePath("tmp", "appinfo.dat");
			File outFile = new File(path);
			if (!outFile.exists()) {
				FileUtils.createFile(path);
			}
			File fi = new File(path);
			if (fi.exists()) {
				fi.delete();
			}
			File newFile = new File(downloadFilePath_);
			boolean isOK = false;
			if (newFile.exists()) {

				isOK = Utils.moveTo(downloadFilePath_, path);
			}
			DownLoadManager.getInstance(null).deleteData(url_);
			// If the move failed, tmpFilename_ keeps its previous value and the event still goes
			// out.
			if (isOK) {
				tmpFilename_ = path;
			}
			processRspEvent(context);
		} else if (action_ == 1) {// 获取appinfo列表
			ct_ = 11;
			processRspEvent(context);
		}

	}

	/**
	 * For the default client query, a parsed reply stores the server URLs, or clears every push
	 * setting on an older server, and posts timer 1005 with a 1000 ms interval. A negative
	 * compareVersion(local, remote) clears the queued requests of all three connect managers and
	 * forwards the reply with isClientVersion_ set. Other queries go straight to processRspEvent.
	 * The log upload runs in both cases.
	 */
	public void recvQueryLatestClientComplete() {
		if (isDefaultQueryLatestClient_) {
			if (data_ != null) {
				if (data_.length >= 0) {
					// The body is decoded in place and enc_ is set to 0, so a later
					// processRspEvent does not decode it again.
					if (enc_ == 1 && data_.length > 0) {
						data_ = FileUtils.gzipDecode(data_);
						enc_ = 0;
					}
					srcModule_ = 2;
					String xml = "";
					try {
						xml = new String(data_, "utf-8");
					} catch (UnsupportedEncodingException e1) {
						Log.e("HttpReqInfo", "recvQueryLatestClientComplete(): "+e1.getMessage());
					}
					ConnectModule pModule = (ConnectModule) EventManager
							.getInstance().getModule(3);
					pModule.isSendDefaultGetClientVersionReq_ = true;
					QueryLatestClientRspEvent respose = new QueryLatestClientRspEvent();
					com.welmerex.xloc.location.Log.debugMessage("-----HttpReqInfo.recvQueryLatestClientComplete----");
					com.welmerex.xloc.location.Log.debugMessage(xml);
					Log.e("HttpReqInfo", "recvQueryLatestClientComplete(): "+xml);
					com.welmerex.xloc.location.Log.debugMessage("-----HttpReqInfo.recvQueryLatestClientComplete----");
					// The server's interfaceversion header is passed to the parser together with
					// the XML text.
					String serVersion = http_.getHeaders().get(
							"interfaceversion");

					if (Utils.parseQueryLatestClientRsp(serVersion, xml,
							respose)) {
						Global.getGlobal().setGetServerInfo(true);
						OaSetInfo oaSet_ = Global.getOaSetInfo();
						if (respose.isNewServer) {
							oaSet_.bcsUrl_ = respose.bcsUrl;
							oaSet_.bcsSslUrl_ = respose.bcsSslUrl;
							oaSet_.pnsUrl_ = respose.pnsUrl;
							oaSet_.pnsSslUrl_ = respose.pnsSslUrl;
							oaSet_.isNewServer_ = true;
							if(respose.clientdownloadurl.length() > 0){
								Global.getGlobal().clientdownloadurl =respose.clientdownloadurl;
							}

						} else {
							oaSet_.bcsUrl_ = "";
							oaSet_.bcsSslUrl_ = "";
							oaSet_.pnsUrl_ = "";
							oaSet_.pnsSslUrl_ = "";
							oaSet_.isNewServer_ = false;
							oaSet_.pnsPushIp_ = "";
							oaSet_.pnsPollPort_ = 0;
							oaSet_.isPnsRegister_ = false;
							oaSet_.isPnsNeedPoll_ = false;
							oaSet_.pnsUrlParam_ = "";
							oaSet_.pnsServiceUrl_ = "";
							oaSet_.pnsMaxDocid_ = 0;
						}
						Global.setOaSetInfo(oaSet_);
						SetTimerEvent event = new SetTimerEvent();
						event.timerID_ = 1005;
						event.isLoop_ = false;
						event.timeinterval_ = 1000;
						EventManager.getInstance().postEvent(0,
								event, GaeaMain.getContext());
					}

					String localversion = Global.getGlobal()
							.getSoftwareVersion(GaeaMain.context_);
					int ret = Utils.compareVersion(localversion,
							respose.version);
					if (ret < 0) {
						BackGroundConnectManager.getInstance().clearAllReqs();
						DownLoadConnectManager.getInstance().clearAllReqs();
						// The foreground manager's two lists are cleared together, and only when
						// requestList_ exists.
						if (ForeGroundConnectManager.getInstance().requestList_ != null) {
							ForeGroundConnectManager.getInstance().requestList_
									.clear();
							ForeGroundConnectManager.getInstance().quenerequestList_
									.clear();
						}
						isClientVersion_ = true;
						processRspEvent(GaeaMain.getContext());
					}
					//检查证书服务器地址
					processLicenseAlert(respose);
				}
			}
		} else {
			processRspEvent(GaeaMain.getContext());
		}
		data_ = null;
		
		//日志上传
		UmsAgent.uploadLog(GaeaMain.getContext(), true);

	}
	
	/**
	 * 检查证书服务器地址
	 * @param respose
	 */
	private void processLicenseAlert(QueryLatestClientRspEvent respose) {
		// Type 0 or 2 always shows the server message as a system alert. Type 1 shows it only when
		// the reported license server address does not contain the configured management address:
		// host:sslPort under HTTPS, host:port otherwise. For example, host:443 missing from the
		// reported text triggers the alert.
		if (respose.type != null
				&& (respose.type.equals("0") || respose.type
						.equals("2"))) {
			AlertShowEvent event = new AlertShowEvent( UIbase.AlertType.ALERT_INFO,ResMng.getResString("RES_MSG_TIP"), respose.msg, null, "", null);
			event.isSysAlert = true;
			EventManager.getInstance().getModule(
					3).aSend(
					0, event,
					GaeaMain.getContext());
		} else if (respose.type != null && respose.type.equals("1")
				&& respose.licenseserveraddress != null) {
			String settingAddress;
			OaSetInfo oaSet_ = Global
					.getOaSetInfo();
			if (oaSet_ != null) {
				if (oaSet_.isUseHttps_) {
					settingAddress = oaSet_.mngIp_ + ":"
							+ oaSet_.mngSslPort_;
				} else {
					settingAddress = oaSet_.mngIp_ + ":"
							+ oaSet_.mngPort_;
				}
				if (respose.licenseserveraddress
						.indexOf(settingAddress) < 0) {
					AlertShowEvent event = new AlertShowEvent( UIbase.AlertType.ALERT_INFO,ResMng.getResString("RES_MSG_TIP"), respose.msg, null, "", null);
					event.isSysAlert = true;
					EventManager.getInstance().getModule(
							3).aSend(
							0, event,
							GaeaMain.getContext());
				}
			}
		}
	}

	/**
	 * Handles command 22. It parses the same reply as the client query but only copies non-empty
	 * server URLs into the settings and saves them. Nothing is forwarded, and a reply from an
	 * older server changes nothing.
	 */
	public void recvQueryLatestUrlComplete() {
		if (data_ != null) {
			if (data_.length >= 0) {
				String xml = "";
				if (enc_ == 1 && data_.length > 0) {
					data_ = FileUtils.gzipDecode(data_);
				}
				try {
					xml = new String(data_, "utf-8");
				} catch (UnsupportedEncodingException e1) {
					Log.e("HttpReqInfo", "recvQueryLatestClientComplete(): "+e1.getMessage());
				}
				QueryLatestClientRspEvent respose = new QueryLatestClientRspEvent();
				String serVersion = http_.getHeaders().get("interfaceversion");

				if (Utils.parseQueryLatestClientRsp(serVersion, xml, respose)) {
					if (respose.isNewServer) {
						OaSetInfo oaSet_ = Global.getOaSetInfo();
						if(respose.bcsUrl.length() > 0){
							oaSet_.bcsUrl_ = respose.bcsUrl;		
						}
						if(respose.bcsSslUrl.length() > 0){
							oaSet_.bcsSslUrl_ = respose.bcsSslUrl;		
						}
						if(respose.pnsUrl.length() > 0){
							oaSet_.pnsUrl_ = respose.pnsUrl;					
						}
						if(respose.pnsSslUrl.length() > 0){
							oaSet_.pnsSslUrl_ = respose.pnsSslUrl;	
						}
						
						oaSet_.isNewServer_ = true;
						Global.setOaSetInfo(oaSet_);
						Global.getGlobal().saveSetting();
					}
				}
				data_ = null;
			}
		}
	}
	
	/**
	 * 接收表单提交状态，并以已接收的字节数重新提交表单
	 */
	public void recvQueryFormSubmitStatComplete() {
		// A null body skips the resubmission entirely.
		if (data_ != null) {
			if (data_.length >= 0) {
				// Range stays -1 when the XML has no receivedlength node or does not parse.
				// processResumeSubmit then adds no resume headers, because the value is negative.
				String range = "-1";
				String xml = "";
				if (enc_ == 1 && data_.length > 0) {
					data_ = FileUtils.gzipDecode(data_);
				}
				try {
					xml = new String(data_, "utf-8");
				} catch (UnsupportedEncodingException e1) {
					Log.e("HttpReqInfo", "recvQueryLatestClientComplete(): "+e1.getMessage());
				}
				DomElement root = DomParser.parseXmlText(xml);
				if(root != null){
					DomElement rangeDom = root.selectChildNode("receivedlength");
					if(rangeDom != null){
						range = rangeDom.getText();
						Log.e("devuser---===recvQueryFormSubmitStatComplete===range",range);
					}
				}
				SubmitFormEvent event = new SubmitFormEvent();
				event.datas_ = datas_;
				event.formData_ = formdata_;
				event.specialFormData_ = specialFormDataMap_;
				event.isHideProcessBar = isHideProcessBar;
				event.jsFormRsp = jsFormRsp;
				// datas_ is the same map object this request holds, so the offset is written into
				// it as well as into the new SubmitFormEvent posted to module 1.
				event.datas_.put("Range", range);
				EventManager.getInstance().postEvent(1,event,GaeaMain.getContext());
				data_ = null;
			}
		}
		
	}

	/**
	 * An unknown content type (-1) is treated as 1 for page replies, while image fetches keep -1.
	 */
	public void recvOpenUrlComplete() {
		if (!isGetImgReq_ && ct_ == -1) {
			ct_ = 1;
		}
		processRspEvent(GaeaMain.getContext());
	}

	/**
	 * When the script form response has a success handler, the body (gunzipped if enc_ is 1)
	 * becomes its responseText with status 200 and the form's success function runs. Otherwise the
	 * reply goes out as a GaeaRspEvent. A cancelled request does nothing.
	 */
	public void recvSubmitComplete() {
		if (http_ == null || http_.isCancel_ == false) {
			if (-1 == ct_) {
				ct_ = 1;
			}
			if (jsFormRsp != null
					&& jsFormRsp.getSuccess() != null
					|| jsFormRsp != null
					&& jsFormRsp.getSuccessStr() != null
					&& jsFormRsp.getSuccessStr().length() > 0) {// ajax请求
				// The progress view is closed before the script handler runs.
				pNCView_.close();
				if (enc_ == 1 && data_ != null && data_.length > 0) {
					data_ = FileUtils.gzipDecode(data_);
				}
				if (data_ != null && data_.length > 0) {
					jsFormRsp.setResponseText(new String(data_));
				}
				jsFormRsp.setStatus(200);
				final FormView form = jsFormRsp.getForm();

				// getSuccess takes precedence over getSuccessStr; either way, the function named
				// by the form itself is called.
				if (jsFormRsp.getSuccess() != null) {
					if (form != null) {
						JScript jscript = form.getPage().getJS();
						if (jscript != null) {
							jscript.callJSFunction(form.getSuccess(),
									new Object[] { jsFormRsp });
						}
					}
				} else {
					if (form != null) {
						JScript jscript = form.getPage().getJS();
						if (jscript != null) {
							jscript.callJSFunction(form.getSuccessStr(),
									new Object[] { jsFormRsp });
						}
					}
				}

			} else {// 表单请求
				processRspEvent(GaeaMain.getContext());
			}

		}
	}

	/**
	 * GETAPP replies stream into the app cache file, while app-list replies are read into memory.
	 */
	private void processSrvmngListRsp() throws Exception {
		try {
			if (action_ == 2) {
				downLoadRsp(DownLoadManager.DOWNLOADCACHETYPE_APP);
			} else if (action_ == 1) {
				processData();
			}
		} catch (Exception ex) {
			throw ex;
		}		
	}

	/**
	 * Reads the whole reply stream in 4 KB chunks into data_ and reports progress after each
	 * chunk. It returns 200 at end of stream and 17 when the request is cancelled mid-read,
	 * leaving data_ unchanged. It returns 16 on a read error, after checking for free space. The
	 * stream is closed and set to null on each of these paths.
	 */
	private int processData() {
		try {
			try {
				byte[] data = new byte[4096];
				ByteArrayBuffer buf = new ByteArrayBuffer(4096);
				recvBytes_ = 0;
				do {
					int n = http_.is.read(data);
					// A read of 0 or fewer bytes ends the stream. An empty reply gives a
					// zero-length data_.
					if (n <= 0) {
						byte[] strByte = buf.toByteArray();
						if (strByte != null) {
							data_ = strByte;
						}
						http_.is.close();
						http_.is = null;
						return 200;
					}
					buf.append(data, 0, n);
					recvBytes_ += n;
					http_.pHttpReqInfo_.postProgressMsgToNcView(recvBytes_,
							http_.recvContentLength_, EventObj.NetStatus.RevcData,
							GaeaMain.getContext());
				} while (!http_.isCancel_);
				http_.is.close();
				http_.is = null;
				return 17;
			} catch (IOException e) {
				Utils.isAvaiableSpace(10, GaeaMain.getContext());
				http_.is.close();
				http_.is = null;
				return 16;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return 16;
	}

	/**
	 * Runs once the headers have arrived and decides how the body is read: into data_ by
	 * processData, or into a cache file by downLoadRsp. While ct_ is still 0, it first derives ct_
	 * and enc_, and it tells ConnectModule the connection succeeded. If isClientVersion_ is set,
	 * it only clears the flag and reads nothing.
	 */
	public void recvData(int resultCode) throws Exception{
		try {
			
			if (isClientVersion_) {
				isClientVersion_ = false;
			} else {
				ConnectModule pConnectModule = (ConnectModule) EventManager
						.getInstance().getModule(3);
				pConnectModule.sendExitClientCommand = true;
				pConnectModule.isConnectFailed_ = false;
				if (ct_ == 0) {
					LinkeHashMap httpHeaders = http_.getHeaders();
					// Content-Encoding gzip sets enc_ to 1; any other or missing value sets it to
					// 0.
					String contentType = httpHeaders.get("Content-Type".toLowerCase());
					String contentcoding = httpHeaders.get("Content-Encoding".toLowerCase());
					ct_ = Utils.getContentType(contentType);
					if ((contentcoding != null)
							&& contentcoding.equals("gzip")) {
						enc_ = 1;
					} else {
						enc_ = 0;
					}
				}
				// Commands without a case here, such as 3, 14, 17 and 31, leave the body stream
				// unread.
				switch (command_) {
				case 12:
				case 22:
				case 101:
				case 102:
				case 100:
				case 23:
				case 10:
				case 15:
				case 18:
				case 26:
				case 27:
				case 24:
				case 25:

					processData();
					break;
				case 6: {
					processOpenUrlRsp();
					break;
				}
				case 7: {
					processSubmitRsp();
					break;
				}

				case 8:// ajaxreq
				{
					processData();
					break;
				}

				case 9:// 文件下载
				{
					processDownLoadFileRsp();

					break;
				}
				case 4:// 客户端下载
				{
					processDownLoadClientRsp();
					break;
				}
				case 5:
				{
					processSrvmngListRsp();
					break;
				}
				case 30: // 异常日志上传
					processData();
					break;
				default:
					break;
				}
			}
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * ct_ -1 bodies are read into memory and later shown as a page. ct_ 5 bodies stream into the
	 * client cache file. Any other type leaves the stream unread.
	 */
	private void processDownLoadClientRsp() throws Exception{
		try {
			if (ct_ == -1) {
				processData();
			} else if (ct_ == 5) {
				downLoadRsp(DownLoadManager.DOWNLOADCACHETYPE_CLIENT);
			}
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Only ct_ 5 with downLoadType_ other than 3 goes to a cache file; type 3 and every other
	 * content type are read into data_. The cache type is chosen from downLoadType_: 2 gives the
	 * open-file type, 1 and 5 the normal type, and any other value its own number as text, so 4
	 * gives "4".
	 */
	private void processDownLoadFileRsp() throws Exception{
		try {
			if(ct_ != -1 && ct_ != 1){
				
				if (ct_ == 5)
				{
					
					
					if(downLoadType_ == 3){
						processData();
					}else{
						
						String s;
						if (downLoadType_ == 2) {
							s = DownLoadManager.DOWNLOADCACHETYPE_OPENFILE;
						}else if(downLoadType_ == 1){
							s = DownLoadManager.DOWNLOADCACHETYPE_NORMAL;
							// Normal downloads open the download manager screen through two nested
							// posts. It therefore opens only after the handler has worked through
							// the messages queued before each post.
							Utils.openPageHander.post(new Runnable() {
								public void run() {
									
									Utils.openPageHander.post(new Runnable() {
										public void run() {
											
											Utils.gotoDownloadManager(GaeaMain.context_, true);
										}
									});
									
								}
							});
						}else if(downLoadType_ == 5){
							s = DownLoadManager.DOWNLOADCACHETYPE_NORMAL;
						}else{
							s = String.valueOf(downLoadType_);
						}
						downLoadRsp(s);
					}
					
					
				} else {
					processData();
				}
			}else{
				processData();
			}
		} catch (Exception ex) {
			throw ex;
		}
	}
	
	/**
	 * Appends the reply stream to the cache file for url_ and the given type, creating the file if
	 * needed. An existing file with a cache record is continued, and the record's total becomes
	 * recvContentLength_. An existing file without a record is deleted and recreated empty. If the
	 * file cannot be created, the method returns without reading.
	 */
	private void downLoadRsp(String type) throws Exception{
		if(downloadFilePath_ == null || downloadFilePath_.length() <= 0){
			downloadFilePath_ = DownLoadManager.getInstance(null).getCacheFilePath(url_, transactionID_,type);
		}
		File fi = new File(downloadFilePath_);
		try {
			if (!fi.exists()) {
				if(!fi.createNewFile()){
					return;
				}
			} else {
				DownLoadDataInfo dataInfo = DownLoadManager.getInstance(null)
						.getCacheFile(url_, type);
				if(dataInfo != null){
					http_.recvContentLength_ = dataInfo.totalSize_;
					recvBytes_ = (int)fi.length();
				}else{
					fi.delete();
					if(!fi.createNewFile()){
						return;
					}
				}	
			}
		} catch (IOException e1) {
			throw e1;
		}		
		try {
			// Opened in append mode, so a resumed transfer continues after the stored bytes. For
			// example, 40000 cached bytes plus a 60000-byte range reply give a 100000-byte file.
			FileOutputStream os = new FileOutputStream(fi, true);
			try {
				byte[] data = new byte[4096];
				// Session progress starts at 0; the resumed offset is added in
				// postProgressMsgToNcView through currentBytes_.
				recvBytes_ = 0;
				int n = 0;
				while ((n = http_.is.read(data)) > 0) {
					recvBytes_ += n;
					os.write(data, 0, n);
					http_.pHttpReqInfo_.postProgressMsgToNcView(recvBytes_,
							http_.recvContentLength_, EventObj.NetStatus.RevcData,
							GaeaMain.getContext());
				}
			} catch (IOException e) {
				// On a read error, free space is checked, both streams are closed, and the view is
				// closed with an interrupt posted. A script download (command 9, downLoadType_ 5)
				// also reports failure through its error callback, and then the exception goes
				// back to the caller.
				Utils.isAvaiableSpace(10, GaeaMain.getContext());
				os.close();
				http_.is.close();
				closeProgressMsgToNcView();
				if (command_ == 9
						&& downLoadType_ == 5) {
					callBackDownload(true);
				}
				
				throw e;
			} finally {
				// The finally block also closes the file and network streams on success, leaving
				// http_.is null.
				if (os != null) {
					os.close();
					http_.is.close();
					http_.is = null;
				}
			}
		} catch (Exception e) {
			// The outer handler releases the network stream on any failure, including failing to
			// open the file, then rethrows.
			try {
				if (http_.is != null) {
					http_.is.close();
					http_.is = null;
				}

			} catch (IOException e1) {
			}
			throw e;
		}
	}

	/**
	 * Form submit replies are read wholly into data_, the same as URL replies below.
	 */
	private void processSubmitRsp() {
		processData();
	}

	private void processOpenUrlRsp() {
		processData();
	}

	/**
	 * Final step after the body is read. It marks completion, closes the view this request opened,
	 * handles non-200 results, then dispatches by command_. Commands 23, 25, 30 and 31 skip the
	 * error handling and are dispatched with whatever status came back. A cancelled request only
	 * gets isComplete_ set.
	 */
	public void recvDataComplete(int resultCode, final Context context) {
		setComplete(true);
		if (http_ == null || http_.isCancel_ == false) {
			if (ispostProgressMsgToNcView_) {
				pNCView_.close();
			}
			if(resultCode != 200
					&& command_ != 23
					&& command_ != 25
					&& command_ != 30
					&& command_ != 31){
				
				// A failed form submit with a script fail handler passes the body and status to
				// that handler and stops. If data_ is null, handling ends there without calling
				// anything.
				if(jsFormRsp != null && command_ == 7){
					if (jsFormRsp.getFail() != null
							|| jsFormRsp.getFailStr() != null && jsFormRsp.getFailStr().length() > 0) {
						pNCView_.close();

						if (data_ == null || data_.length < 0) {
							return;
						}
						if (enc_ == 1 && data_.length > 0) {
							data_ = FileUtils.gzipDecode(data_);
						}
						jsFormRsp.setResponseText(new String(data_));
						jsFormRsp.setStatus(resultCode);
						final FormView form = jsFormRsp.getForm();
						if (jsFormRsp.getFail() != null) {
							if (form != null) {
								if(form.getPage() != null)
								{
									if(form.getPage().getJS() != null)
									{
										final JScript jscript = form.getPage().getJS();
										jscript.callJSFunction(form.getFail(), new Object[]{jsFormRsp});
									}
								}
							}
						} else {
							if (form != null) {
								if(form.getPage() != null)
								{
									if(form.getPage().getJS() != null)
									{
										final JScript jscript = form.getPage().getJS();
										jscript.callJSFunction(form.getFailStr(), new Object[]{jsFormRsp});
									}
								}
							}
						}
						return;
					}
				}else{
					// For other failures: a script download with an error callback has it called
					// with an empty string, an image fetch posts a null image, and an ajax request
					// (8) sends a GaeaRspEvent with ct_ -1 and the real status to module 2. Each
					// of these returns before the error-page check.
					if (command_ == 9
							&& downLoadType_ == 5 && errorCallBack_ != null) {
						HtmlPage page = Utils.getPageButAlertPage();
						JScript jscript = page.getJS();
						if(jscript != null){
							jscript.callJSFunction(this.errorCallBack_, new Object[]{""});
						}
						return;
					}
					if(isGetImgReq_){
						GetImageRspEvent imageRsp = new GetImageRspEvent();
						imageRsp.ctrlView_ = ctrlView_;
						imageRsp.HtmlPage_ = page_;
						imageRsp.htmlPageUniqueIdentifier_ = this.htmlPageUniqueIdentifier_;
						imageRsp.image_ = null;
						imageRsp.appid_ = appId;
						EventManager.getInstance().postEvent(0,imageRsp,context);
						return;
					}
					if (command_ == 8) {
						// The body is decoded once and enc_ set to 0, so the enc_ check below
						// leaves body_ as the decoded bytes.
						if (data_ != null && enc_ == 1 && data_.length > 0) {
							data_ = FileUtils.gzipDecode(data_);
							enc_ = 0;
						}
						GaeaRspEvent event = new GaeaRspEvent();
						event.dlgid_ = dlgid_;
						event.command_ = command_;
						event.pData_ = data_;
						if (enc_ == 1 && data_ != null
								&& data_.length > 0) {
							event.body_ = FileUtils.gzipDecode(data_);
						} else {
							event.body_ = data_;
						}
						event.ct_ = -1;
						event.resultcode_ = resultCode;
						event.wParam_ = wParam_;
						ConnectModule
								.getInstance()
								.aSend(
										2,
										event,
										context);
						return;
					}
				}
			
				//html错误
				if (data_ != null && data_.length >= 0) {
					if (enc_ == 1 && data_.length > 0) {
						data_ = FileUtils.gzipDecode(data_);
						enc_ = 0;
					}
					// When isHtmlFault recognises an error page in the body, an alert is shown
					// except for image fetches and command 10. For command 12, bcsUrl_ also falls
					// back to the management server URL and is saved. A body without an error page
					// goes on to normal dispatch with the failing status.
					String htmlBody = new String(data_);
					StringBuffer code = new StringBuffer("-1");
					StringBuffer sbmsg = new StringBuffer();
					StringBuffer faultactor = new StringBuffer();
					StringBuffer detail = new StringBuffer();
					boolean flag = Utils.isHtmlFault(htmlBody, code, sbmsg,
							faultactor, detail);
					if (flag) {
						if (isGetImgReq_ != true && command_ != 10) {
							Utils.showHtmlFault(sbmsg.toString(), code
									.toString(), appId, GaeaMain.getContext());
						}
						if(this.command_== 12){
							OaSetInfo oaSet_ = Global.getOaSetInfo();
							oaSet_.bcsUrl_ = Global.getGlobal().getMngServerUrl();
							Global.setOaSetInfo(oaSet_);
							Global.getGlobal().saveSetting();
							
						}
						return;
					}
				}
			}
			
			// The status is stored first because every event builder copies httpResultCode into
			// its event.
			httpResultCode = resultCode;
			if (isClientVersion_) {
				isClientVersion_ = false;
			} else {
				switch (command_) {

				case 25:
					recvGetClientStartupImageComplete(context);
					break;

				case 30: // 异常日志上传
				case 31: // 详细日志上传
					recvLogUploadDataComplete(context);
					break;
				case 3:// exitclient
					recvExitComplete(context);
					return;
				case 6:
					recvOpenUrlComplete();
					break;
				case 8:// ajaxreq
					recvAjaxRspComplete(context);
					break;

				case 9: {
					recvDownLoadFileComplete(context);

					break;
				}
				case 7:// formsubmit
					recvSubmitComplete();

					break;
				case 12:// querylateseclient
					recvQueryLatestClientComplete();
					break;
				case 10: // queryLatestApp
					recvQueryLatestAppComplete(context);
					break;
				case 4: // downLoad
					recvDownLoadClientComplete(context);
					break;
				case 5:{
					recvSrvmngListRspComplete(context);
					break;
				}
				case 15:// preview
				case 26:
				case 27:
					recvPreviewFileComplete();
					break;
				case 18:{
					recvUserCustomComplete();
					break;
				}
				case 22:{
					recvQueryLatestUrlComplete();
					break;
				}
				case 24:{
					recvQueryFormSubmitStatComplete();
					break;
				}
				case 100:{
					recvNativeAppDataComplete(context);
					break;
				}
				case 101:{
					recvNativeAppDataComplete(context);
					break;
				}
				case 102:{
					recvNativeAppDataComplete(context);
					break;
				}
				case 23:{
					processRspEvent(context);
					break;
				}
				default:
					break;
				}
				// Only command 14 reaches this, since case 3 returns inside the switch. It posts a
				// SendHttpReqEvent with httpState_ 17 for this transaction to module 3.
				if(command_ == 3 || command_ == 14){
					SendHttpReqEvent event = new SendHttpReqEvent(connectManagerType_);
					event.httpState_ = 17;
					event.transID_ = transactionID_;
					EventManager.getInstance().postEvent(3, event,context);
				}										
			}
		}
	}
	
	/**
	 * 原生应用数据请求接收
	 */
	public void recvNativeAppDataComplete(Context context) {
		// Packs the reply the same way as processRspEvent, but into an EmpRspEvent that always
		// goes to module 1. It adds categoryType and a background flag that is the negation of
		// isNeedCloseNCView_. A cancelled request sends nothing, and data_ is cleared afterwards.
		srcModule_ = 1; 
		if(http_ == null || http_.isCancel_ == false){
			EmpRspEvent event = new EmpRspEvent();
			event.dlgid_ = dlgid_;
			event.appid_ = appId;
			event.command_ = command_;
			event.srcModule_ = srcModule_;
			event.pData_ = pData_;
			event.ct_ = ct_;
			event.tmpFilename_ = tmpFilename_;
			event.resultcode_ = httpResultCode;
			event.pCallBack_ = pCallBack_;
			event.page = page_;
			event.successFunction = successCallBack_;
			event.failFunction = errorCallBack_;
			event.jsRspInfo = jsRspInfo;
			event.categoryType = categoryType;
			event.isBackgroud = !isNeedCloseNCView_;
			LinkeHashMap rHeaders;
			if (http_ != null) {
				rHeaders = http_.getHeaders();
			} else {
				rHeaders = new LinkeHashMap();
			}
			for (int i = 0; i < rHeaders.size(); i++) {
				String key = rHeaders.keyAt(i);
				String value = rHeaders.valueAt(i);
				event.hmHeader_.put(key, value);
			}
			if (enc_ == 1 && data_ != null && data_.length > 0) {
				event.body_ = FileUtils.gzipDecode(data_);
			} else {
				event.body_ = data_;
			}
			ConnectModule pConnectModule = (ConnectModule) EventManager
			.getInstance().getModule(3);
			pConnectModule.aSend(event.srcModule_, event, context);
			data_ = null;
		}		
	}	
	
	/**
	 * 上传异常、详细日志
	 */
	public void recvLogUploadDataComplete(Context context) {
		// Replies to both kinds of log upload are addressed to module 1.
		srcModule_ = 1; 
		processLogUpLoadRspEvent(context);
	}	
	
	/**
	 * Same packing as processRspEvent but into a LogUpLoadRspEvent: the body is gunzipped when
	 * enc_ is 1, nothing is sent when cancelled, and data_ is cleared after sending.
	 */
	public void processLogUpLoadRspEvent(Context context) {
		if (http_ == null || http_.isCancel_ == false) {
			LogUpLoadRspEvent event = new LogUpLoadRspEvent();
			event.dlgid_ = dlgid_;
			event.appid_ = appId;
			event.command_ = command_;
			event.srcModule_ = srcModule_;
			event.pData_ = pData_;
			event.ct_ = ct_;
			event.tmpFilename_ = tmpFilename_;
			event.resultcode_ = httpResultCode;
			event.pCallBack_ = pCallBack_;
			event.page = page_;
			event.successFunction = successCallBack_;
			event.failFunction = errorCallBack_;
			event.jsRspInfo = jsRspInfo;
			LinkeHashMap rHeaders;
			if (http_ != null) {
				rHeaders = http_.getHeaders();
			} else {
				rHeaders = new LinkeHashMap();
			}
			for (int i = 0; i < rHeaders.size(); i++) {
				String key = rHeaders.keyAt(i);
				String value = rHeaders.valueAt(i);
				event.hmHeader_.put(key, value);
			}
			if (enc_ == 1 && data_ != null && data_.length > 0) {
				event.body_ = FileUtils.gzipDecode(data_);
			} else {
				event.body_ = data_;
			}
			ConnectModule pConnectModule = (ConnectModule) EventManager
			.getInstance().getModule(3);
			pConnectModule.aSend(event.srcModule_, event, context);
			data_ = null;
		}		
	}
	
    /**
     * User-defined and preview replies are forwarded unchanged through processRspEvent.
     */
    private void recvUserCustomComplete(){
		processRspEvent(GaeaMain.getContext());
    }
    
    private void recvPreviewFileComplete(){
    	processRspEvent(GaeaMain.getContext());
    }

	/**
	 * With ct_ 6, the body is read as XML with latestversion and msg nodes. When
	 * compareVersion(server, local config.xml version) is positive, an alert is shown whose script
	 * action calls srvmng.update with the app id and version joined by a fixed separator. With ct_
	 * -1, a stored navigation event goes to module 1 instead. In every case, a pending log-upload
	 * flag of 1 triggers an upload and is then cleared.
	 */
	private void recvQueryLatestAppComplete(Context context) {
		if (enc_ == 1 && data_ != null && data_.length > 0) {
			data_ = FileUtils.gzipDecode(data_);
		}
		if (ct_ == 6) {

			String xml = new String(data_);
			String version = null, msg = null;
			String[] recvQuery = new String[4];
			String s = recvQuery[1];
			DomElement Root, DomLatestversion, DomMsg;
			Root = DomParser.parseXmlText(xml);
			if (Root != null) {
				DomLatestversion = Root.selectChildNode("latestversion");
				DomMsg = Root.selectChildNode("msg");
				if (DomLatestversion != null && DomMsg != null) {
					version = DomLatestversion.getText();
					msg = DomMsg.getText();
					String configXmlFilePath = Utils.getAppIdFilePath(appId,
							"config.xml");
					DomElement appDomElement = DomParser.parseXmlFile(
							configXmlFilePath,context);
					if(appDomElement != null){
						String Appversion = appDomElement.selectChildNode("version").getText();
						int ret = Utils.compareVersion(version, Appversion);
						if (ret > 0 && (version == null || version.length() > 0) && ret > 0
								&& msg != null) {
							StringBuffer sb = new StringBuffer();
							if (msg != null && msg.length() > 0) {
								sb.append(msg);
								sb.append("\r\n");
							}
							sb.append(
									ResMng.getResString("EXMOBI_RES_MSG_NEWINFOTIP")).append("\r\n");
							String info = sb.toString();
							StringBuffer s1 = new StringBuffer();
							s1.append("script:srvmng.update?id=");
							s1.append(appId);
							s1.append(".@%#*");
							s1.append(version);
							String script = s1.toString();
							AlertShowEvent event = new AlertShowEvent( UIbase.AlertType.ALERT_INFO,ResMng.getResString("EXMOBI_RES_MSG_TIP"), info, script, "", null);
							event.isSysAlert = true;
							EventManager.getInstance().getModule(3).aSend(0, event, context);
						}
					}
				}
			}
		} else if (pEvent_ != null && ct_ == -1) {
			if (isHomepageUseNet_) {
				ConnentURLEvent Event = (ConnentURLEvent) pEvent_;
				EventManager.getInstance().getModule(3).aSend(
						1, Event, context);
			} else {
				OpenLinkEvent Event = (OpenLinkEvent) pEvent_;
				EventManager.getInstance().getModule(3).aSend(
						1, Event, context);
			}
			pEvent_ = null;
		}
		if (Global.getGlobal().logupload != null) {
			if (Global.getGlobal().logupload.equals("1")) {
				UmsAgent.uploadLog(GaeaMain.getContext(), false);
				Global.getGlobal().logupload = "";
			}
		}

	}

	/**
	 * A page-type body (ct_ -1 or 6) is shown as a page in target 1, and its temp file is removed.
	 * A package body (ct_ 5) is decompressed if needed, removed from the cache records and renamed
	 * next to the cached file, to a fixed prefix plus the version plus .apk. Its path is stored in
	 * ConnectModule.clientPath_ and an ExitEvent(4) is sent to module 3; recvExitComplete reads
	 * clientPath_ later.
	 */
	private void recvDownLoadClientComplete(Context context) {
		if(ct_ == -1 || ct_ == 6){
			String xml = new String( data_ );
			OpenPageEvent event = new OpenPageEvent();
			event.xhtml_ = xml;
			event.target_ = 1;
			event.isNewWindow_ = false;
			EventManager.getInstance().getModule(
					3).aSend(0, event,
					context);
			DownLoadManager.getInstance(null).removeFile(transactionID_,context);

		}else if(ct_ == 5)
		{
			if (enc_ == 1) {
				decompression(downloadFilePath_);
			}
			DownLoadManager.getInstance(null).deleteData(url_);
			int index = downloadFilePath_.lastIndexOf('\\');
			if (index > 0) {
				String version = hashMap_.get("version");
				StringBuffer tempname = new StringBuffer();
				tempname.append("ExMobi_version_").append(version);
				tempname.append(".apk");
				downloadFilename_ = tempname.toString();

				String path = downloadFilePath_.substring(0, index);
				StringBuffer s = new StringBuffer();
				s.append(path).append("/").append(downloadFilename_);
				// Each pair of backslash characters in the joined path becomes a single slash;
				// single backslashes are left as they are. The rename block runs only when
				// downloadFilePath_ has a backslash after its first character.
				String normalized = s.toString().replace("\\\\", "/");
				s.delete(0, s.length());
				s.append(normalized);
				path = s.toString();

				File cab = new File(path);
				if (cab.exists()) {
					cab.delete();
				}
				File fi = new File(downloadFilePath_);
				boolean flag = false;
				if (fi.exists()) {
					flag = fi.renameTo(cab);
				}
				// downloadFilePath_ follows the rename only when the rename succeeded.
				if (flag) {
					downloadFilePath_ = path;
				}

			}

			ConnectModule pModule = (ConnectModule) EventManager
					.getInstance().getModule(3);
			pModule.clientPath_ = downloadFilePath_;
			
			ExitEvent event = new ExitEvent(4);
			EventManager.getInstance().getModule(
					3).aSend(3, event,
					context);
		}
	}

	private void recvAjaxRspComplete(Context context) {
		processRspEvent(context);
	}

	/**
	 * If a downloaded client package is waiting in clientPath_, all three connect managers are
	 * stopped and marked quit, the package goes to processAppUpdateFile, and the client exits.
	 * Otherwise an ExitEvent of type 2 or 1, chosen by exitType_, is posted to module 3.
	 */
	private void recvExitComplete(Context context) {
		ConnectModule pConnectModule = (ConnectModule) EventManager
				.getInstance().getModule(3);
		pConnectModule.sendExitClientCommand = false;
		if (pConnectModule.clientPath_ != null && pConnectModule.clientPath_.length() > 0) {
			BackGroundConnectManager.getInstance().exitClient();
			ForeGroundConnectManager.getInstance().exitClient();
			DownLoadConnectManager.getInstance().exitClient();
			BackGroundConnectManager.getInstance().isQuit_ = true;
			ForeGroundConnectManager.getInstance().isQuit_ = true;
			DownLoadConnectManager.getInstance().isQuit_ = true;
			Utils.processAppUpdateFile(pConnectModule.clientPath_);
			pConnectModule.clientPath_ = "";
			
			EventManager.getInstance().exitClient(context);

		} else {
			if(pConnectModule.exitType_ == 2){
				ExitEvent event = new ExitEvent(2);
				EventManager.getInstance().postEvent(3, event,
				GaeaMain.getContext());
			}else{
				ExitEvent event = new ExitEvent(1);
				EventManager.getInstance().postEvent(3, event,
				GaeaMain.getContext());
			}
			

		}	
	}

	/**
	 * With ct_ -1 or 6, the in-memory body either goes to the script error callback (downLoadType_
	 * 5) or is shown as a page. With ct_ 5, the cached file is decompressed if needed, then opened
	 * (type 2), delivered as image bytes (type 3), or marked complete in DownLoadManager, and type
	 * 5 also calls callBackDownload. ct_ 1 is handled like the page case but removes the temp file
	 * first.
	 */
	private void recvDownLoadFileComplete(Context context) {
		if(ct_ == -1 || ct_ == 6){
			if(data_ != null)
			{
				if (downLoadType_ == 5) {
					if(errorCallBack_ != null){
						HtmlPage page = Utils.getPageButAlertPage();
						JScript jscript = page.getJS();
						jscript.callJSFunction(this.errorCallBack_, new Object[]{""});
					}else{
						String xml = new String( data_ );
						OpenPageEvent event = new OpenPageEvent();
						event.xhtml_ = xml;
						event.target_ = 1;
						event.isNewWindow_ = false;
						EventManager.getInstance().getModule(
								3).aSend(0, event,
								context);
					}
				} else {
					String xml = new String( data_ );
					// A zero-length body shows the response-failure alert and returns, keeping
					// data_ and the temp file.
					if (xml == null || xml.length() <= 0) {
						String info = ResMng.getResString("exmobi_res_msg_responsefail");
						AlertShowEvent event = new AlertShowEvent( UIbase.AlertType.ALERT_INFO,ResMng.getResString("EXMOBI_RES_MSG_TIP"), info, "", "", null);
						event.isSysAlert = true;
						EventManager.getInstance().getModule(3).aSend(0, event, context);
						return;
					}
					OpenPageEvent event = new OpenPageEvent();
					event.xhtml_ = xml;
					event.target_ = 1;
					event.isNewWindow_ = false;
					EventManager.getInstance().getModule(
							3).aSend(0, event,
							context);
				}
				DownLoadManager.getInstance(null).removeFile(transactionID_,context);
				data_ = null;
			}

		}else if (ct_ == 5)
		{
			if (enc_ == 1) {
				decompression(downloadFilePath_);
			}

			if (downLoadType_ == 2) {
				// 打开
				String filename = downloadFilename_.toString();
				// The file is moved into the open-file folder, recorded there under url_, and
				// dropped from the download records before it is opened.
				downloadFilePath_ = OpenFileManager.getInstance(context).moveFileToOpenFileDir(downloadFilePath_, filename);
				OpenFileManager.getInstance(context).insertDataBase(url_.toString(), downloadFilePath_);
				DownLoadManager.getInstance(null).deleteData(url_);
				downloadFilename_ = filename;
				Utils.openFile(downloadFilePath_, context);
				
			} else if (downLoadType_ == 3) {
				GetImageRspEvent imageRsp = new GetImageRspEvent();
				imageRsp.ctrlView_ = ctrlView_;
				imageRsp.HtmlPage_ = page_;
				imageRsp.htmlPageUniqueIdentifier_ = this.htmlPageUniqueIdentifier_;
				// Type 3 bytes come from data_, because processDownLoadFileRsp reads type-3 bodies
				// into memory.
				imageRsp.image_ = data_;
				imageRsp.appid_ = appId;
				EventManager.getInstance().postEvent(0, imageRsp, context);
				
			}else{
				 DownLoadManager.getInstance(null).downloadComplete( this.transactionID_,
				 context);
				if(downLoadType_ == 5){
					DownLoadManager.getInstance(null).deleteData(url_);
					callBackDownload(false);
				}
			}

		} else if(ct_ == 1){
			DownLoadManager.getInstance(null).removeFile(transactionID_,context);
			if (downLoadType_ == 5) {
				if(errorCallBack_ != null){
					HtmlPage page = Utils.getPageButAlertPage();
					JScript jscript = page.getJS();
					jscript.callJSFunction(this.errorCallBack_, new Object[]{""});
				}else{
					OpenPageEvent event = new OpenPageEvent();
					event.xhtml_ = new String(data_);
					event.target_ = 1;
					event.isNewWindow_ = false;
					EventManager.getInstance().getModule(
							3).aSend(0, event,
							context);
				}
			}else{
				OpenPageEvent event = new OpenPageEvent();
				event.xhtml_ = new String(data_);
				event.target_ = 1;
				event.isNewWindow_ = false;
				EventManager.getInstance().getModule(
						3).aSend(0, event,
						context);
			}
			data_ = null;
		}

	}
    
    /**
     * Reports the result of a script download. On cancel, only the error callback runs. Otherwise
     * the file is looked up as the file root plus data/download/ plus downloadFilename_; a name of
     * report.pdf gives <root>data/download/report.pdf. With dstPath set, the file is copied over
     * any existing target, the success callback gets dstPath, and the source is deleted. Without
     * dstPath, the success callback gets the source path. A missing file or failed copy calls the
     * error callback with an empty string.
     */
    public void callBackDownload(boolean isCancel){
    	if(isCancel){
    		if( this.errorCallBack_ != null){
    			errorCallBack_.call(new Object[]{""});
    		}
    	}else{
    		if(dstPath != null && dstPath.length() >0){
    			File destFile = new File(dstPath);    				
    			String srcFilePath = Global.getFileRootPath()+"data/download/"+downloadFilename_;
    			File srcFile = new File(srcFilePath);
    			if(srcFile.exists()){
    				if(destFile.exists())
    					destFile.delete();	
    				boolean ret = FileUtils.copyFile(srcFile,destFile);
    				if(ret){
    					if(successCallBack_ != null)
    						successCallBack_.call(new Object[]{dstPath});    						
    					srcFile.delete();
    					return;
    				}
    			}
    		}else{
    			String srcFilePath = Global.getFileRootPath()+"data/download/"+downloadFilename_;
    			File srcFile = new File(srcFilePath);
    			if(srcFile.exists()){
    				if(successCallBack_ != null)
    					successCallBack_.call(new Object[]{srcFilePath}); 
    				return;
    			}   				
    		}    			
    		if(errorCallBack_ != null){
        		errorCallBack_.call(new Object[]{""});
    		}
    	}
    }

	public void setComplete(boolean flag) {
		isComplete_ = flag;
	}

	/**
	 * Called for each chunk with this session's byte count. For command 9 with downLoadType_ 2 or
	 * 5, it draws on the view while isBlock_ holds, adding currentBytes_ when resuming, and type 5
	 * also records progress in DownLoadManager. Other command 9 downloads, except type 3, only
	 * record progress. Other commands draw only when this request opened a view without a spinner.
	 * All drawing is posted to openPageHander.
	 */
	public void postProgressMsgToNcView(int currentBytes, int totalBytes,
			final EventObj.NetStatus status, final Context context) {
		LinkeHashMap headers;
		
			headers = http_.getHeaders();
		int currentLen = currentBytes;
		int totalLen = totalBytes;
		String cr = headers.get("content-range"
				.toLowerCase());
		if (cr != null && cr.length() > 0) {
			int cb = 0;
			int i = DownLoadManager.getInstance(null).parseContentRange(cr, cb, totalBytes)[0];
		}
		if (command_ == 9) {
			if (downLoadType_ == 2
					|| downLoadType_ == 5){
				if ((ispostProgressMsgToNcView_ && pNCView_.iswhirling_ == false)
						|| downLoadType_ == 5) {
					if (isBlock_) {
						// When resuming, the displayed count is the cached offset plus the session
						// bytes: 40000 + 8192 = 48192, with the total left as passed. A fresh
						// transfer instead stores the reported counts in currentBytes_ and
						// totalBytes_.
						if (isContinueDownLoad_ && status == EventObj.NetStatus.RevcData) {
							int cb = currentBytes_ + currentBytes;
							currentBytes = cb;
						} else {
							if (status == EventObj.NetStatus.RevcData) {
								currentBytes_ = currentBytes;
								totalBytes_ = totalBytes;
							}
						}
						WinManagerModule pWinManagerModule = (WinManagerModule) EventManager
								.getInstance().getModule(0);
						if (pWinManagerModule.isCloseInitializationMap()) {
							final int current = currentBytes; 
							final int total = totalBytes; 
							Utils.openPageHander.post(new Runnable() {
								public void run() {

									pNCView_.setStatus(
											current,
											total,
											status, context);
								}
							});
							
						}
					}
					if (downLoadType_ == 5
							&& status == EventObj.NetStatus.RevcData){
						// DownLoadManager receives the raw session counts currentLen and totalLen,
						// not the offset-adjusted values.
						DownLoadManager.getInstance(null).setTransactionInfo(this.transactionID_,
								 currentLen, totalLen, context);
					}
					

				}
				
			}

			else {

				if (downLoadType_ != 3 && status == EventObj.NetStatus.RevcData)
				{
					DownLoadManager.getInstance(null).setTransactionInfo(transactionID_,
							currentLen, totalLen, context);
				}
			}
		} else {
			if (ispostProgressMsgToNcView_ && pNCView_.iswhirling_ == false) {
				// For client and app package downloads, a resumed transfer also shows the cached
				// total. For example, 40000 of 100000 cached plus 8192 new shows 48192 of 100000.
				if ((command_ == 5 && action_ == 2)
						|| (command_ == 4)) {
					if (isContinueDownLoad_ && status == EventObj.NetStatus.RevcData) {
						int cb = currentBytes_ + currentBytes;
						totalBytes = totalBytes_;
						currentBytes = cb;
					} else {
						if (status == EventObj.NetStatus.RevcData) {
							currentBytes_ = currentBytes;
							totalBytes_ = totalBytes;
						}
					}
				}
				WinManagerModule pWinManagerModule = (WinManagerModule) EventManager
						.getInstance().getModule(0);
				if(pWinManagerModule.isCloseInitializationMap()){
					final int current = currentBytes; 
					final int total = totalBytes; 
					Utils.openPageHander.post(new Runnable() {
						public void run() {
							pNCView_.setStatus(
									current, total,
									status, context);
						}
					});
				}
			}
		}
	}

	/**
	 * Checks the reply headers before the body is read. It returns 200 to go on, 20 when
	 * DownLoadManager.checkFile rejects the reported range (the resume counters are reset first),
	 * or 18 for a command 6 octet-stream reply that is not an image fetch. For downloads it also
	 * drops stale cache files when no content-range came back, and takes the file name from
	 * Content-Disposition.
	 */
	public int getHttpHeadersSuccess() {
		if (command_ == 9) {
			LinkeHashMap headers = http_.getHeaders();
			String ct = headers.get("Content-Type".toLowerCase());
			String cd = headers.get("Content-Disposition".toLowerCase());
			String cr = headers.get("content-range");
			if ((ct != null) && (cd != null)
					&& ct.indexOf("application/octet-stream") >= 0
					&& cd.length() > 0) {
				// The start and total of the range come back in the array returned by
				// parseContentRange; the cb and tb variables only start at zero.
				if (cr != null && cr.length() > 0) {
					String type = DownLoadManager.DOWNLOADCACHETYPE_NORMAL;
					if (downLoadType_ == 2) {
						type = DownLoadManager.DOWNLOADCACHETYPE_OPENFILE;
					}
					int cb = 0;
					int tb = 0;
					int [] tmpbytes = DownLoadManager.getInstance(null).parseContentRange(cr, cb, tb);
					cb = tmpbytes[0];
					tb = tmpbytes[1];
					boolean flag = DownLoadManager.getInstance(null).checkFile(url_, type,
							cb, tb, 9);
					if (flag == false) {
						currentBytes_ = 0;
						totalBytes_ = 0;
						isContinueDownLoad_ = false;
						return 20;
					}
				} else {
					// Without content-range the server sends the whole file, so any cached copy
					// for this URL is deleted and the resume counters reset.
					String url = hashMap_.get("url");
					String type = "";
					if (connectManagerType_ == 1) {
						type = DownLoadManager.DOWNLOADCACHETYPE_NORMAL;
					} else if (connectManagerType_ == 3) {
						type = DownLoadManager.DOWNLOADCACHETYPE_OPENFILE;
					}
					if(type != null){
						String urlKey = url;
						DownLoadDataInfo data = DownLoadManager.getInstance(null)
								.getCacheFile(urlKey, type);
						if(data != null){
							 File fi = new File(data.fileCachePath_);
							 if (fi.exists()) {                            				
							 	fi.delete();
							 }
							 currentBytes_ = 0;
							 totalBytes_ = 0;
							 isContinueDownLoad_ = false;
							DownLoadManager.getInstance(null).deleteData(
									url);
						}							
					}					
				}
				// Everything after filename= is base64 decoded, passed through getEffectFileName
				// and cut to its last path part, so a decoded dir/report.pdf gives report.pdf.
				// Image downloads (type 3) keep their current name and path.
				int index = cd.indexOf("filename=");
				if (index >= 0) {
					index = index + "filename=".length();
					String  filenameStr = cd.substring(index).toString();

					filenameStr = baseFileName(Utils.getEffectFileName(Utils.base64Decode(filenameStr)));
					if (downLoadType_ != 3) {
						downloadFilename_ = filenameStr;
						downloadFilePath_ = DownLoadManager.getInstance(null)
								.changeFileName(transactionID_, url_,
										filenameStr);
					}

				}
			}

		} else if (command_ == 6) {
			LinkeHashMap headers = http_.getHeaders();
			String ct = headers.get("Content-Type".toLowerCase());
			if (ct != null && ct.indexOf("application/octet-stream") >= 0)
				if (!isGetImgReq_)
					return 18;
		} else if (command_ == 4) {
			LinkeHashMap headers = http_.getHeaders();
			String ct = headers.get("Content-Type".toLowerCase());
			String cd = headers.get("Content-Disposition".toLowerCase());
			String cr = headers.get("content-range");
			if (cr != null && cr.length() > 0) {
				String type = DownLoadManager.DOWNLOADCACHETYPE_CLIENT;
				int cb = 0;
				int tb = 0;
				int [] tmpbytes = DownLoadManager.getInstance(null).parseContentRange(cr, cb, tb);
				cb = tmpbytes[0];
				tb = tmpbytes[1];
				boolean flag = DownLoadManager.getInstance(null).checkFile(url_,
						type, cb, tb, 9);
				if (flag == false) {
					currentBytes_ = 0;
					totalBytes_ = 0;
					downLoadType_ = 1;
					isContinueDownLoad_ = false;
					return 20;
				}
			} else {
				String version = hashMap_.get("version");
				String type = DownLoadManager.DOWNLOADCACHETYPE_CLIENT;// 断点下载时存储数据库要判断文件类型
				StringBuffer url = new StringBuffer();
					OaSetInfo oaset = Global.getOaSetInfo();
					url.append(oaset.mngIp_).append('_').append(oaset.mngPort_)
							.append("gaeaclientdownload").append('_');
					url.append(version);
					String urlKey = url.toString();
					DownLoadDataInfo data = DownLoadManager.getInstance(null).getCacheFile(urlKey,
							type);
					if (data != null) {
						 File fi = new File(data.fileCachePath_);
						 if (fi.exists()) {                            				
						 	fi.delete();
						 }
						 currentBytes_ = 0;
						 totalBytes_ = 0;
						 downLoadType_ = 1;
						 isContinueDownLoad_ = false;
						DownLoadManager.getInstance(null).deleteData(url.toString());
					}
			}
			if (ct != null && cd != null
					&& ct.indexOf("application/octet-stream") >= 0
					&& cd.length() > 0) {
				// The client package keeps the client cache path; only downloadFilename_ changes
				// here.
				int index = cd.indexOf("filename=");
				if (index >= 0) {
					index = index + "filename=".length();
					String filenameStr = cd.substring(index).toString();
					filenameStr = baseFileName(Utils.base64Decode(filenameStr));
					downloadFilename_ = filenameStr;

					String type = DownLoadManager.DOWNLOADCACHETYPE_CLIENT;
					downloadFilePath_ = DownLoadManager.getInstance(null)
							.getCacheFilePath(url_, transactionID_, type);
				}
			}
			
		} else if (command_ == 5) {
			// GETAPP replies follow the same resume check as command 4, under the app cache type
			// and the app key built from appid and version.
			if (action_ == 2) {
				LinkeHashMap headers = http_.getHeaders();
				String cr = headers.get("content-range");
				if (cr != null && cr.length() > 0) {
					String type = DownLoadManager.DOWNLOADCACHETYPE_APP;
					int cb = 0;
					int tb = 0;
					int [] tmpbytes = DownLoadManager.getInstance(null).parseContentRange(cr, cb, tb);
					cb = tmpbytes[0];
					tb = tmpbytes[1];
					boolean flag = DownLoadManager.getInstance(null).checkFile(
							url_, type, cb, tb, 5);
					if (flag == false) {
						currentBytes_ = 0;
						totalBytes_ = 0;
						isContinueDownLoad_ = false;
						downLoadType_ = 1;
						return 20;
					}
				} else {
					String version = hashMap_.get("version");
					String appid = hashMap_.get("appid");
					String type = DownLoadManager.DOWNLOADCACHETYPE_APP;// 断点下载时存储数据库要判断文件类型
					StringBuffer url = new StringBuffer();
					OaSetInfo oaset = Global.getOaSetInfo();
					url.append(oaset.mngIp_).append('_').append(oaset.mngPort_)
							.append(appid).append('_');
					url.append(version);
					String urlKey = url.toString();
					DownLoadDataInfo data = DownLoadManager.getInstance(null).getCacheFile(urlKey,
							type);
					if (data != null) {
						 File fi = new File(data.fileCachePath_);
						 if (fi.exists()) {                            				
						 	fi.delete();
						 }
						 currentBytes_ = 0;
						 totalBytes_ = 0;
						 downLoadType_ = 1;
						 isContinueDownLoad_ = false;
						DownLoadManager.getInstance(null).deleteData(url.toString());
					}
				}
			}

		}
			return 200;		
		}

	/**
	 * Builds a plain HTTP request: method httpMethod_, every hashMap_ entry as a header, url_ as
	 * the URL, and data_ as the body when it is non-empty. No protocol or device headers are
	 * added.
	 */
	public void setStandardHttpDatas() {
		http_.clearAllDatas();
		http_.setReqMethod(httpMethod_);
		for (int i = 0; i < hashMap_.size(); i++) {
			String key = hashMap_.keyAt(i);
			String value = hashMap_.valueAt(i);
			http_.putHttpHead(key, value);
		}
		if (data_!= null && data_.length > 0) {
			ByteArrayEntity httpentity = null;
			if (data_!= null) {
				httpentity = new ByteArrayEntity(data_);
			}
			http_.setHttpBody(httpentity);
		}
		http_.setUrl(url_);

	}
	
	
	/**
	 * 处理断点上传
	 */
	public void processResumeSubmit(){
		// Requires datas_ with Range and formsubmitid entries. The offset parses to 0 when not
		// numeric. When it is not negative and the staged file data/tmp/<formsubmitid> exists,
		// formsubmitid and Content-Range bytes start-(length-1)/length are sent. For example,
		// offset 40000 on a 100000-byte file gives bytes 40000-99999/100000.
		String rangeText = datas_.get("Range");
		if(rangeText.length() >= 0){
			int range = Utils.parseToInt(rangeText,0);
			if(range >= 0){
				String submitId = datas_.get("formsubmitid");
				if(submitId.length() >0){
					String uploadpath = Global.getFileRootPath() + "data/tmp/" + submitId;//上传文件的路径
					File fi = new File(uploadpath);
					if(fi.exists()){
						long totalLen = fi.length();
						Log.e("devuser222333###@@==processResumeSubmit= submitId==",
								"submitId=="+submitId+
								"time!!"+System.currentTimeMillis());
						StringBuffer tmp = new StringBuffer();
						tmp.append("bytes ").append(range).append('-').append(totalLen - 1).append('/') .append(totalLen);
						http_.putHttpHead("formsubmitid", submitId);
						http_.putHttpHead("Content-Range", tmp.toString());

						Log.e("devuser222333###@@==processResumeSubmit= tmp==","tmp=="+tmp.toString()+
								"time!!"+System.currentTimeMillis());
					}
				}				
			}
		}
		
	}

	/**
	 * Startup image replies are forwarded unchanged as a GaeaRspEvent.
	 */
	public void recvGetClientStartupImageComplete(Context context) {
		processRspEvent(context);
	}

	/**
	 * Keeps only the text after the last / or \, so a/b\c.txt gives c.txt. A bare . or .. gives an
	 * empty string, and null stays null.
	 */
	private static String baseFileName(String name) {
		if (name == null) {
			return null;
		}
		int i = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		String base = name.substring(i + 1);
		if (base.equals(".") || base.equals("..")) {
			return "";
		}
		return base;
	}

	/**
	 * How a command 9 download is finished: 1 normal with the download manager screen, 2 open the
	 * file, 3 keep the bytes in memory for an image, 5 report to script callbacks. Defaults to 1.
	 * The package resume paths also set it back to 1.
	 */
	public int downLoadType_;
	/**
	 * Method used only by setStandardHttpDatas; it defaults to GET.
	 */
	public Http.HttpMethod httpMethod_;

}
