/*
 * Sends one HTTP request per Http object through the Apache HttpClient, copies the response
 * headers into global client state, and reports the outcome as events and integer status codes. A
 * caller prepares the object with clearAllDatas, setUrl, setReqMethod, putHttpHead, setHttpBody
 * and connectServer, then calls execute. execute sends commands 9, 15, 26 and 27 to
 * DownLoadHttpProc and all other commands to HttpProc; both of these call work. work picks the URL
 * and adds or removes the global cookie. It then calls requestURL, retrying once when the first
 * attempt returns -1, reads the headers with recvHttpHead, and passes the body to pHttpReqInfo_.
 * The static params object is shared by every client built here, so setTimeout affects all of
 * them.
 */
package com.welmerex.gaea.client.os.net;

import android.content.Context;
import android.util.Log;

import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.ConnectModule;
import com.welmerex.gaea.client.core.event.ConnectFailEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.GetImageRspEvent;
import com.welmerex.gaea.client.core.event.HttpRspEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.SendHttpReqEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.manager.HttpReqInfo;
import com.welmerex.gaea.client.manager.TrustAllSSLSocketFactory;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xpush.manager.Services;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;

/**
 * Instances can be reused: clearAllDatas resets the per-request maps and flags, while mHttpClient
 * stays until cancelConnection replaces it.
 */
public class Http {
	
	/**请求方法的种类*/
	public enum HttpMethod
	{
		/**POST*/
		POST,
		/**GET*/
		GET
	}
	
	/** httpclient 设置 **/
    /**连接超时时间 **/
	public static final int CONNECTION_TIMEOUT = 15;
	/**http默认端口 **/
	private static final int HTTP_PORT = 80;
	
	/**
	 * Read timeout in milliseconds, shared by all instances. It starts at 0, which HttpClient
	 * treats as no read timeout.
	 */
	private static  int timeOut_ = 0;
	
	public static final String tag = "Http";
	

	/**
	 * Every DefaultHttpClient in this class is built from this one object, so a change here
	 * reaches each of them.
	 */
	public static HttpParams params = new BasicHttpParams();
	
	static{
		// The connection timeout is given in seconds and converted to milliseconds here, so 15
		// becomes 15000.
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT * 1000);
		HttpConnectionParams.setSoTimeout(params, timeOut_);
	}
	
	/**
	 * This is an instance method but it writes static state, so one call changes the read timeout
	 * of every Http object.
	 */
	public void setTimeout(int time){
		timeOut_ = time ;
		HttpConnectionParams.setSoTimeout(params, timeOut_);
	}
	
	/**httpclient*/
	protected DefaultHttpClient mHttpClient = null;
	
	
	private static TrustAllSSLSocketFactory socketFactory= null;
	
	/**连接服务器的状态 **/
	private boolean isConnected_;
	/**是否正在工作 **/
	private boolean isWorking_;
	/**是否正在连接 **/
	private boolean isConnecting_;
	/**http请求响应状态 **/
	private int httpState_;
	/**标示数据是否取消 **/
	public boolean isCancel_;
	/**是否使用Https **/
	private boolean isUseHttps_;
	/**存储要上传的文件的路径列表 **/
	private ArrayList<FileInfo> upLoadFileList_;
	/**
	 * Pairs a local file path with the request field name. setUploadFile adds one of these to
	 * upLoadFileList_ for each call.
	 */
	public static class FileInfo{
		public FileInfo() {
		}
		public String filepath_;
		public String req_;
	}
	/**http连接的类型 **/
	private int connectManagerType_;
	/**请求方式GET或者POST **/
	private String httpMethod_;
	/**用一些http头信息 **/
	private HashMap<String, String> sHeaders_;
	/**服务器返回的的消息头 **/
	private LinkeHashMap rHeaders_;
	/**服务器返回的的消相内容的大小 **/
	public int recvContentLength_;
	
	/**
	 * Reset to null at the start of each requestURL call and filled by execute. recvHttpHead reads
	 * it afterwards.
	 */
	private HttpResponse response_;
	
	/**
	 * Must be set before execute or work is called, because those methods use it without a null
	 * check.
	 */
	public HttpReqInfo pHttpReqInfo_;
	
	public Http(){
	}

	/**
	 * Performs no network I/O and only creates the client lazily. It returns 17 once cancel has
	 * been called and 200 otherwise. requestURL needs mHttpClient, so this call must come first.
	 */
	public int connectServer(){
		if (isCancel_) {
			return 17;
		} else {
			if (mHttpClient == null) {
				mHttpClient = new DefaultHttpClient(params);
			}
			
		}
		return 200;
	}

	public void setConnectStatus(boolean flag) {
		isConnected_ = flag;
	}

	public int work(Context context) {
		try{
			// isClientVersion_ is a one-shot skip: the flag is cleared and 0 is returned. HttpProc
			// then reports this as failure state 19, unless the object was cancelled.
			if(pHttpReqInfo_.isClientVersion_){
				pHttpReqInfo_.isClientVersion_ = false;
				return 0;
			}
			//设置连接服务器地址 (the address given by setUrl, else the server's)
			String url = ip_ != null ? (isUseHttps_ ? "https://" : "http://") + ip_ + ":" + port_ + relateUrl_
					: Global.getGlobal().getServerUrl(pHttpReqInfo_.command_);
            //预览服务器地址
            if(pHttpReqInfo_.command_ == 15){
                url = Global.getGlobal().getPreviewServer();
            }
			else if("EXITCLIENT".equalsIgnoreCase(sHeaders_.get("cmd"))){
				// An exit request clears the stored bcs URLs before the request is sent.
				Global.getOaSetInfo().bcsSslUrl_ = "";
				Global.getOaSetInfo().bcsUrl_ = "";
			}
			int command_=pHttpReqInfo_.command_;
			
			//添加之前获取到的cookie
			if (Global.getGlobal().cookie_ != null && Global.getGlobal().cookie_.length() > 0) {
				// A non-empty global cookie is copied into the request headers, replacing any
				// "Cookie" header already put.
				sHeaders_.put("Cookie", Global.getGlobal().cookie_);
			}
			
			//新版本服务器的这些请求不带cookie
			if (Global.getOaSetInfo().isNewServer_ && !Global.getGlobal().isMbuilderServer) {

				// On a new, non-mbuilder server, commands 10, 4, 12, 5 and 22 go out without a
				// cookie. recvHttpHead ignores any cookie returned for the same commands.
				if ((10 == command_) 
						|| (4 == command_)
								|| (12 == command_)
				                || (5 == command_)
				                || (22 == command_)) {
					sHeaders_.remove("Cookie");
				}
			}
			
			// The first call passes isFirst=true, so exceptions come back as -1 and trigger one
			// retry. The retry passes false, so its exceptions propagate to the catch blocks
			// below. Non-200 statuses and -2 are not retried.
			int iRet = requestURL(httpMethod_, url, sHeaders_, bodyStr_, true);
			if (iRet == -1&&!isCancel_){
				iRet = requestURL(httpMethod_, url, sHeaders_, bodyStr_, false);
			}
			// The body entity is dropped so that a reused object does not send it again.
			bodyStr_ = null;
			if (isCancel_) {
				return 17;
			}

			// recvHttpHead returns 200 whenever the headers could be read, even for a non-200 HTTP
			// status. The real status is kept in httpState_, and getHttpHeadersSuccess decides
			// whether the body counts as success.
			int success = recvHttpHead();
			if (success == 200) {
				//读取消息体
				int bodySuccess = pHttpReqInfo_.getHttpHeadersSuccess();
				if(bodySuccess == 200){
					//解析数据，主要特殊处理,包括unzip
					pHttpReqInfo_.recvData(httpState_);
					final Context uiContext = context;
					Utils.openPageHander.post(new Runnable() {

						@Override
						public void run() {
							pHttpReqInfo_.recvDataComplete(httpState_, uiContext);
						}
					});
					
					return 200;
				}else {
					setHttpStatus(bodySuccess);
					return bodySuccess;
				}
				
			} else if(success == 9){
				setHttpStatus(9);
				return 9;
			} else {
				if(success == 17){
					setHttpStatus(17);
					return 17;
				}
				// Any other result from recvHttpHead, in practice 15 for a header-read failure, is
				// reported as 15.
				setHttpStatus(15);
				return 15;
			}
		}catch (SocketTimeoutException e) {
			pHttpReqInfo_.setComplete(true);
			//发送失败
			sendReqFail(10, context);
			pHttpReqInfo_.closeProgressMsgToNcView();
			return 10;
		} catch (ClientProtocolException e) {
			pHttpReqInfo_.setComplete(true);
			//发送失败
			sendReqFail(11, context);
			pHttpReqInfo_.closeProgressMsgToNcView();
			return 11;
		} catch (InterruptedIOException e) {
			pHttpReqInfo_.setComplete(true);
			//发送失败
			sendReqFail(16, context);
			pHttpReqInfo_.closeProgressMsgToNcView();
			return 16;
		} catch (SocketException e) {
			pHttpReqInfo_.setComplete(true);
			//发送失败
			sendReqFail(10, context);
			pHttpReqInfo_.closeProgressMsgToNcView();
			return 10;
		} catch (IllegalStateException e) {
			pHttpReqInfo_.setComplete(true);
			//发送失败
			sendReqFail(11, context);
			pHttpReqInfo_.closeProgressMsgToNcView();
			return 11;
		}catch (Exception e) {
			pHttpReqInfo_.setComplete(true);
			//发送失败
			sendReqFail(11, context);
			pHttpReqInfo_.closeProgressMsgToNcView();
			return 11;
		}
	}
	
	private void processDefaultSrc(final Context context){
		if (pHttpReqInfo_.command_ == 12 && pHttpReqInfo_.isDefaultQueryLatestClient_) {
			
            // 发送失败后，检查config文件中是否配置了default-src
            String targetfilename = Utils.getAppIdFilePath(pHttpReqInfo_.appId, "config.xml"); // res:config.xml
            final AppDataInfo configfile = Utils.getAppDataInfo(targetfilename, context);
			
			// 如果有配置在config文件中，跳转至此指定页面
			if(configfile != null){
			    
				final OpenPageEvent evt = new OpenPageEvent();
				if(configfile.homeurl_.startsWith("http://")){
					// 获取res文件夹下的自定义错误提示页面${DEFAULT_SRC}=res:www/error.html
					if (configfile.defaultSrc_.length() > 0) {
						if (configfile.defaultSrc_.startsWith("res:")) {
						    // substring(4) strips the "res:" prefix, so "res:www/error.html"
						    // becomes the app file "www/error.html".
						    String resfilename = Utils.getFileFullPath(pHttpReqInfo_.appId, configfile.defaultSrc_.substring(4), "", null);
							evt.isNewWindow_ = true;
							evt.appId_ = pHttpReqInfo_.appId;
							StringBuffer body = new StringBuffer();
							FileUtils.readTxtFile(resfilename, body);
							evt.xhtml_ = body.toString();
							// Opening the page is posted to the handler. It goes through the event
							// manager when the main context is a GaeaAndroid, and otherwise enters
							// the app directly with the same event.
							Utils.openPageHander.post(new Runnable() {
								
								@Override
								public void run() {
									//在GaeaAndroid中通过事件打开页面，否则直接进入应用
									 if (GaeaMain.context_ instanceof GaeaAndroid) {
	                                     EventManager.getInstance().postEvent(0, evt, context);
	                                 }else{
	                                     Utils.enterApp(evt, context);
	                                 }
									
								}
							});
						}
					}
				}
				else if(configfile.homeurl_.startsWith("res:")){
                    
                }
			}
		}
		
	}

	/**
	 * 发送请求时候失败处理
	 */
	public void sendReqFail(int state,Context context){
        //发送失败，需要将状态返回给js
        boolean netState = Utils.checkNetWorkInfoIsConnect(context);
        // resultcode is only used in the command 8 branch: it is 404 by default and 403 when the
        // network check reports no connection.
        int resultcode = 404;//默认弹出：未知错误
        if(!netState){
            resultcode = 403;//无权限访问
        }
        
		// The branches are checked in order and the first match wins: command 8, then image
		// requests, then user cancels and commands 3, 14, 12, 10 and 25, then command 9 downloads
		// of type 5. Everything else gets a ConnectFailEvent.
		if (pHttpReqInfo_.command_ == 8) {
			GaeaRspEvent jsonEvent = new GaeaRspEvent();
			jsonEvent.dlgid_ = pHttpReqInfo_.dlgid_;
			jsonEvent.command_ = pHttpReqInfo_.command_;
			jsonEvent.pData_ = pHttpReqInfo_.pData_;
			// ct_ is set to -1 and the response event carries the request's own data_ as its body.
			jsonEvent.ct_ = -1;
			jsonEvent.resultcode_ = resultcode;
			if (pHttpReqInfo_.enc_ == 1 && pHttpReqInfo_.data_ != null
					&& pHttpReqInfo_.data_.length > 0) {
				// When enc_ is 1 and data_ is non-empty, the stored data is gzip-decoded before it
				// goes into the event. Otherwise data_ is passed as it is.
				jsonEvent.body_ = FileUtils.gzipDecode(pHttpReqInfo_.data_);
			} else {
				jsonEvent.body_ = pHttpReqInfo_.data_;
			}
			jsonEvent.wParam_ = pHttpReqInfo_.wParam_;
			
			ConnectModule connMgr = ConnectModule
                    .getInstance();
            connMgr.aSend(0x2, jsonEvent, context);
		} else if(pHttpReqInfo_.isGetImgReq_){
			GetImageRspEvent evt = new GetImageRspEvent();
			evt.ctrlView_ = pHttpReqInfo_.ctrlView_;
			evt.HtmlPage_ = pHttpReqInfo_.page_;
			evt.htmlPageUniqueIdentifier_ = pHttpReqInfo_.htmlPageUniqueIdentifier_;
			// The image response is still posted so that the waiting view is notified, but with no
			// image.
			evt.image_ = null;
			evt.appid_ = pHttpReqInfo_.appId;
			EventManager.getInstance().postEvent(
                    0, evt, context);
		}
		//下面的逻辑是通过在config的default-src中的url，来跳转一个自定义的错误页面
		else if (pHttpReqInfo_.cancelByUser
				|| pHttpReqInfo_.command_ == 3
				|| pHttpReqInfo_.command_ == 14
				|| pHttpReqInfo_.command_ == 12
				|| pHttpReqInfo_.command_ == 10 
				|| pHttpReqInfo_.command_ == 25) {
			pHttpReqInfo_.setComplete(true);
			processDefaultSrc(context);
		}
		 else if(pHttpReqInfo_.command_ == 9&& pHttpReqInfo_.downLoadType_ == 5){
        	
        	if(pHttpReqInfo_.errorCallBack_!=null){
        		// The error callback runs on the current page, not the alert page, and receives a
        		// single empty-string argument.
        		HtmlPage currPageView = Utils.getPageButAlertPage();
       			JScript js = currPageView.getJS();
       			js.callJSFunction(pHttpReqInfo_.errorCallBack_, new Object[]{""});
        	}else{
        		ConnectFailEvent connectFailEvent = new ConnectFailEvent(
						state);
				EventManager.getInstance().postEvent(3,
						connectFailEvent, context);
			        }
		}
		else {
			ConnectFailEvent connectFailEvent = new ConnectFailEvent(
					state);
			EventManager.getInstance().postEvent(3,
					connectFailEvent, context);
			
		}
	}

	public void setHttpStatus(int state) {
		httpState_ = state;
	}
	

    /** 发送URL请求 **/
	public int requestURL(String method, String url,
			HashMap<String, String> headers, HttpEntity httpbody, boolean isFirst)
		throws ClientProtocolException, SocketTimeoutException, InterruptedIOException,Exception
	{
		response_ = null;
		HttpHost proxyhost = null;
		// For https, a scheme using the default SSLSocketFactory is registered with the port taken
		// from mngSslPort_ in the settings. If registration throws, -1 is returned, and work's
		// retry attempts registration again.
		if (url.startsWith("https://")) {
			int port =0;
			port = Global.getOaSetInfo().mngSslPort_;
			try{
				Scheme sch = new Scheme("https", SSLSocketFactory.getSocketFactory(), port);
				mHttpClient.getConnectionManager().getSchemeRegistry().register(sch);
			}
			catch(Exception ex){
				return -1;
			}

		} else {
			String proxyip= Global.getOaSetInfo().proxyip;
            int proxyport= Global.getOaSetInfo().proxyport;
            boolean proxyen=Global.getOaSetInfo().proxyenable;
            String model_ = Global.getGlobal().phoneModel_;
            // For the "wap" APN on two specific phone models, the configured proxy is turned off
            // even when it is enabled.
            if ("wap".equals(Global.apnname) && (
            		(model_ != null && model_.toUpperCase().contains("MT810"))
        			|| "OMS1_5".equalsIgnoreCase(model_))) {
                proxyen=false;
            }
            // The proxy is set both as the client's default route and as the explicit target host
            // passed to execute below.
            if (proxyen) {
				HttpHost proxy = new HttpHost(proxyip, proxyport,"http");
                proxyhost = new HttpHost(proxyip, proxyport,"http");
				mHttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,proxy);
				
			} else if ((Global.apnname != null)&&(0 < Global.apnname.length())) {
				// With no configured proxy, the two named wap APNs are routed through a fixed
				// proxy host on port 80. Other APNs connect directly.
				if (Global.apnname.equalsIgnoreCase("3gwap")
						|| Global.apnname.equalsIgnoreCase("uniwap")) {
					HttpHost proxy = new HttpHost("10.0.0.172",
							80, "http");
	                proxyhost = new HttpHost("10.0.0.172",
	                        80, "http");
					mHttpClient.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, proxy);
					
				}

			}
		}
		// Every request is built as a POST to url.
		postMethod = new HttpPost(url);
		// This rewrites sHeaders_ in place, not the headers argument; work passes the same map
		// anyway. On the retry the "url" and "filename" keys have already been renamed, so their
		// values are not encoded twice.
		base64EncodeHttpHeard(sHeaders_);
		Iterator<Map.Entry<String, String>> iter = sHeaders_.entrySet().iterator();
		while (iter.hasNext()) {
		  Map.Entry<String, String> entry = iter.next();
		  postMethod.addHeader(entry.getKey(), entry.getValue()); 
		}

		//设置httpbody
		if (httpbody != null) {
			postMethod.setEntity(httpbody);
		}
		try{
			// Without a cookie store, the client neither keeps nor sends cookies of its own.
			// Cookies travel only through the "Cookie" header and recvHttpHead.
			mHttpClient.setCookieStore(null);
			if(proxyhost == null){
				response_ = mHttpClient.execute(postMethod);
			}
			else{
				response_ = mHttpClient.execute(proxyhost, postMethod);
			}
			
            // A non-200 status is returned as its positive value, while 0 means HTTP 200. Negative
            // values are reserved for the exception cases below.
            int code = response_.getStatusLine().getStatusCode();
			if (code != 200) {
				return response_.getStatusLine().getStatusCode();
			}
		}
		catch(ClientProtocolException ce){
			if(isFirst == false){
				throw ce;
			}
			else{
				return -1;
			}
		}catch (SocketTimeoutException se){
			if(isFirst == false){
				throw se;
			}
			else{
				return -1;
			}
		} catch (InterruptedIOException ie) {
			// An interrupted read returns -2 on either attempt. work does not retry it, and
			// response_ is left null.
			return -2;
		} catch (Exception e) {
			if(isFirst == false){
				throw e;
			}
			else{
				return -1;
			}
		}finally{
			// Clearing the proxy means the next request does not inherit this route. Once
			// postMethod is nulled, cancelConnection has no request left to abort.
			postMethod = null;
			mHttpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}
		
		return 0;
	}
/**
 * 对url和filename头进行base64编码
 * @param hHashMap
 */
	private HashMap<String, String> base64EncodeHttpHeard(HashMap<String, String> hHashMap) {
		// For example, a header url=x becomes $url=<base64 of x>, and "filename" is handled the
		// same way. The map is changed in place and also returned.
		if(hHashMap.containsKey("url")){
			String key = "$url";
			String value = Utils.base64Encode(hHashMap.get("url"));
			hHashMap.remove("url");
			hHashMap.put(key, value);
		}
		if(hHashMap.containsKey("filename")){
			String key = "$filename";
			String value = Utils.base64Encode(hHashMap.get("filename"));
			hHashMap.remove("filename");
			hHashMap.put(key, value);
		}
		return hHashMap;

	}

	/**
	 * Runs work on pHttp, which must be an Http, and turns its result into a SendHttpReqEvent
	 * state. 17 is used when the result is 17 or the object was cancelled. 18, 20 and 9 pass
	 * through, and any other failure becomes 19. On success, the event is posted with its default
	 * state.
	 */
	public int HttpProc(Object pHttp, Context context) {

		Http http = (Http) pHttp;

		http.isWorking_ = true;

		int ret = http.work(context);

		if (ret != 200) {

			http.setConnectStatus(false);
			SendHttpReqEvent sendReqEvenet = new SendHttpReqEvent(
					http.connectManagerType_);

			// The cancel flag takes priority, so a cancelled request reports 17 whatever code work
			// returned.
			if (ret == 17 || http.isCancel_) {

				sendReqEvenet.httpState_ = 17;

				sendReqEvenet.transID_ = http.pHttpReqInfo_.transactionID_;

			} else if(ret == 18){
				sendReqEvenet.httpState_ = 18;

				sendReqEvenet.transID_ = http.pHttpReqInfo_.transactionID_;
			} else if(ret == 20){
				sendReqEvenet.httpState_ = 20;

				sendReqEvenet.transID_ = http.pHttpReqInfo_.transactionID_;
			} else if(ret == 9){
				sendReqEvenet.httpState_ = 9;

				sendReqEvenet.transID_ = http.pHttpReqInfo_.transactionID_;
			} else {

				sendReqEvenet.httpState_ = 19;

				sendReqEvenet.transID_ = http.pHttpReqInfo_.transactionID_;

			}

			EventManager.getInstance().postEvent(3,
					sendReqEvenet, context);

		}

		// isWorking_ is cleared before the success event is posted, so a listener that receives it
		// sees the object as idle.
		http.isWorking_ = false;

		if (ret == 200) {
			SendHttpReqEvent sendReqEvenet = new SendHttpReqEvent(
					http.connectManagerType_);
			EventManager.getInstance().postEvent(3,
					sendReqEvenet, context);
		}

		return ret;

	}
	
	public void Close()
	{
		
		
	}
	
	private boolean isCancel() {
		return isCancel_;
	}

	public void cancel()
	{
		// isConnected_ is cleared so that isCanBeUsed reports false until setConnectStatus(true)
		// is called again.
		isCancel_ = true;
		isConnected_ = false;	//取消则未连接
		cancelConnection();
	}
	
	/**
	 * Shuts down the old connection manager and creates a new client straight away, even when none
	 * existed, so the object can still be reused. Pending requests are aborted and the request
	 * info is marked complete.
	 */
	public void cancelConnection() {
		if (mHttpClient != null) {
			//取消说明不应该继续使用了,关闭掉连接
			mHttpClient.getConnectionManager().shutdown();
			mHttpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}
		mHttpClient = new DefaultHttpClient(params);
		if (postMethod != null) {
			//取消说明不应该继续使用了,关闭掉连接
			postMethod.abort();
		}
		postMethod = null;
		if (pHttpReqInfo_ != null) {
			pHttpReqInfo_.setComplete(true);
		}
	}
	
	/**
	 * 设置要连接的服务器地址
	 * @param url 形如:http://203.0.113.10:8050/ns/mag
	 */
	public void setUrl(String url) {
		isUseHttps_ = url.startsWith("https://");

		//剪掉协议头, http://或者https://
		int posBegin = url.indexOf("://");
		if (posBegin >= 4 && posBegin <= 5) {
			posBegin += 3;
		}
		else {
			posBegin = 0;
		}
		
		int pos = url.indexOf('/',posBegin);
		if (pos < 0) {
			//即无相关URL
			relateUrl_ = "/";
			//直接取服务器ip与端口
			String tempUrl = url.substring(posBegin);
			parseIpAndPort(tempUrl);
		}
		else {
			relateUrl_ = url.substring(pos);
			String tempUrl = url.substring(posBegin, pos); 
			parseIpAndPort(tempUrl);
		}
	}
	
	/**
	 * 根据包含端口信息的String对象得到host以及port
	 * @param url url字符串对象
	 */
	private void parseIpAndPort(String url){
		// Without a colon the port is 80. Otherwise the text after the colon is parsed, with 80
		// given to parseObjToInt as its fallback.
		int posEnd = url.indexOf(":");
		if (posEnd < 0) {
			//无端口号,设置成默认的80端口
			ip_ = url;
			port_ = HTTP_PORT;
		}
		else {
			ip_ = url.substring(0, posEnd);
			String portStr = url.substring(posEnd+1);
			port_ = Utils.parseObjToInt(portStr, HTTP_PORT);
		}
	}
	
	public void setApn(String apn) {
		// A null or empty APN is ignored and the previous value is kept.
		if (apn != null && apn.length() > 0) {
			apn_ = apn;
		}
	}
	
	/**
	 * 清空所有数据，以便重用
	 */
	public void clearAllDatas()
	{
		// sHeaders_ has no initializer, so this must run before putHttpHead or work. httpMethod_,
		// bodyStr_, the URL parts and pHttpReqInfo_ are not reset here.
		isCancel_ = false;
		recvContentLength_ = -1;
		sHeaders_ = new HashMap<String, String>();
		rHeaders_ = new LinkeHashMap();
		upLoadFileList_ = new ArrayList<FileInfo>();
		connectManagerType_ = -1;
	}
	
	/*************************发送请求*************************/
	/**
	 * 设置请求方法
	 */
	public void setReqMethod(HttpMethod method) {
		if(method==HttpMethod.GET)
		{
			// Only GET maps to "get"; any other value, including null, is stored as "post".
			httpMethod_ = "get";
		}else{
			httpMethod_ = "post";
		}
	}

	/**
	 * 添加请求的Http消息头
	 * @param key 相当于一个头命令的名称
	 * @param value 头命令的值
	 */
	public void putHttpHead(String key,String value) {
		// Putting a key that already exists replaces its earlier value.
		sHeaders_.put(key, value);
	}
	
	/**
	 * 设置http连接的类型
	 * @param type
	 */
	public void setConnectManagerType(int type)
	{
		connectManagerType_ = type;
	}
	
	/**
	 * 设置上传文件以及相关文本字段的名字
	 * 针对POST以附件方式传输数据
	 * @param req
	 * @param filePath
	 */
	public void  setUploadFile(String req,String filePath)
	{
		FileInfo file = new FileInfo();
		file.filepath_ =filePath;
		file.req_ = req;
		upLoadFileList_.add(file);
	}
	
	
	
	/*************************响应接收****************************/
	
	/**
	 * 将填充要发送的数据
	 * @param sendBodyData 要发送的数据
	 */
	public void setHttpBody(HttpEntity sendBodyData) {
		bodyStr_ = sendBodyData;
	}
	
	/**
	 * 取得要发送的数据
	 */
	public HttpEntity getHttpBody() {
		return bodyStr_;
	}	

	/** 判断此对象是否可用 **/
	public boolean isCanBeUsed(){
		// True only when the object is connected and is neither working nor connecting.
		return (isConnected_ && !isWorking_ && !isConnecting_);
	}
	
	/**判断是否正在连接服务器 **/
	public boolean isConnecting(){
		return isConnecting_;
	}
	
	/**判断是否已经连接服务器 **/
	public boolean isConnected(){
		return isConnected_;
	}
	
	/**处理数据 */
	public void processDatas(){
		
	}

	/**
	 * 执行http任务，普通请求与下载请求分别处理
	 * @param context 上下问环境
	 * @return 连接错误码
	 */
	public int execute(Context context) {
		// The download path always leaves the result at 0. Only the normal path returns HttpProc's
		// status code.
		int httpState = 0;
		//判断连接类型
		if ((pHttpReqInfo_.command_ != 9) 
				&&(pHttpReqInfo_.command_ != 15)
				&&(pHttpReqInfo_.command_ != 26)  
				&&(pHttpReqInfo_.command_ != 27))
		{
			// isWorking_ is also set again inside HttpProc and cleared there when it finishes.
			isWorking_ = true;
			httpState = HttpProc(this, context);
		} else 
		{
			isConnecting_ = true;
			DownLoadHttpProc(this, context);
		}
		return httpState;
	}

	public LinkeHashMap getHttpReponseHead(HttpResponse response)
	{
		LinkeHashMap hm = new LinkeHashMap();
		Header[] headers = response.getAllHeaders();
		int hsz = headers.length;
		for (int i=0; i< hsz; ++i)
		{
			// Header names are lowercased, so lookups in the returned map must use lowercase keys.
			hm.put(headers[i].getName().toLowerCase(), headers[i].getValue());
		}
		return hm;
	}

	/**
	 * 解析Http头信息中获取文件名
	 * @return String 文件名
	 */
	public String getFileName(LinkeHashMap rHeaders,String attachname,int cmd){
		// The default is "\data\tmp\appinfo.zip" when no value is found. For cmd 4 with no
		// attachname, the header value is base64-decoded, and a name not under "data/tmp/" gets
		// that prefix.
		String savaFilename = rHeaders.get("Content-Disposition");
		if(savaFilename==null || savaFilename.length()==0)
		{
			savaFilename = "\\data\\tmp\\appinfo.zip";
		}else
		{
			if(cmd == 4)
			{
				if (attachname == null || attachname.length()==0)
				{
					savaFilename = Utils.base64Decode(savaFilename);
				}else if(!attachname.endsWith("TEMP.DATA"))
				{	
					savaFilename = attachname;
				}
				if(!savaFilename.startsWith("data/tmp/"))
				{
					savaFilename = "data/tmp/"+savaFilename;
				}
			}else
			{
				// For other commands, index points just past "filename=". With a TEMP.DATA
				// attachname, the rest is decoded after spaces are turned back into '+'. Otherwise
				// the whole value is prefixed with "data/download/".
				int index = savaFilename.indexOf("filename=");
				index += "filename=".length();
			
				if (attachname.endsWith("TEMP.DATA"))
				{
					savaFilename = Utils.base64Decode(savaFilename.substring(index).replace(' ', '+'));
				}else if(!savaFilename.startsWith("data/download/"))
				{
					savaFilename = "data/download/"+savaFilename;
				}
			}
		}
		return savaFilename;
	}

	/**
	 * 接收http头信息,获取输入流与内容长度,返回错误码
	 */
	public int recvHttpHead() {
		if(isCancel_){
			return 17;
		}
		
		// response_ is used outside the try, so a missing response surfaces as an exception in
		// work and is reported as 11.
		httpEntry_ = response_.getEntity();
		httpState_ = response_.getStatusLine().getStatusCode();
		rHeaders_ = getHttpReponseHead(response_);
		
		try {
			is = httpEntry_.getContent();
			// getContentLength returns -1 when the length is unknown, and the cast keeps that -1.
			recvContentLength_ = (int)httpEntry_.getContentLength();
			HttpRspEvent evt = new HttpRspEvent();
			evt.ct_  = Utils.getContentType(rHeaders_.get("Content-Type".toLowerCase()));
			String cookie = rHeaders_.get("Set-Cookie".toLowerCase());
		
			//新版本服务器对这些请求忽略返回的cookie
			if (Global.getOaSetInfo().isNewServer_ &&!Global.getGlobal().isMbuilderServer 
			   && ((10 == pHttpReqInfo_.command_) 
			          || (4 == pHttpReqInfo_.command_)
					            || (12 == pHttpReqInfo_.command_)
					            || (5 == pHttpReqInfo_.command_)
					            || (22 == pHttpReqInfo_.command_))) {
				// Blanking the cookie skips the update below, so these commands never replace the
				// stored cookie.
				cookie = "";
			}
			
			Log.e("================== http  recvHttpHead============", "====has cookie === "+(cookie!=null && cookie.length()>0));
			long sysTime = System.currentTimeMillis();
			// Only the part before the first ';' is kept, so "ID=abc; Path=/" becomes "ID=abc". A
			// cookie with no ';' is not stored, and command 3 never updates it.
			if(cookie!=null && cookie.length()>0 && pHttpReqInfo_.command_!=3){
				int pos = cookie.indexOf(";");
				if(pos>0){
					Global.getGlobal().setCookie(cookie.substring(0,pos));
					Log.e(tag, "recvHttpHead(): get cookie");
					if (Global.getGlobal().cookie_ != null) {
						// The push service receives the new cookie together with the time it was
						// read.
						Services.docMng.updatePushCookie(Global.getGlobal().cookie_, sysTime);
					}
				}
			}else if (pHttpReqInfo_.command_ != 3) {
			}
			
			// license and logupload overwrite the global values only when the header is present
			// and non-empty.
			String license = rHeaders_.get("license");
			if(license != null && license.length() > 0){
				Global.getGlobal().license_ = license;
			}
			
			String acceptFeature = rHeaders_.get("accept-feature");
			
			String logupload = rHeaders_.get("logupload");
			if (logupload!=null && logupload.length()>0) {
				Global.getGlobal().logupload = logupload;
			}
			
			if(acceptFeature != null && acceptFeature.length() > 0){
				Global.getGlobal().acceptFeature = acceptFeature;
				
				// The accept-feature value is split on ';' and matched case-insensitively.
				// Matching features set their flags to true; nothing here sets them back to false.
				ArrayList<String> featureList = Utils.splitStr(acceptFeature, ';');
				for (int i = 0; i < featureList.size(); i++) {
					String t = featureList.get(i);
					if (t.equalsIgnoreCase("breakpointupload")) {
						Global.getGlobal().breakpointupload_ = true;
					}
					if (t.equalsIgnoreCase("appdiffupdate")) {
						Global.getGlobal().appdiffupdate_ = true;
					}
					if (t.equalsIgnoreCase("tcppush")) {
						Global.getGlobal().tcppush = true;
						com.welmerex.xpush.manager.ConfigMng.setTCPPush(GaeaMain.getContext());
					}
				}
			}
			
		} catch (IllegalStateException e) {
			// Any failure while reading headers or the content stream returns 15, which work
			// passes on as status 15.
			return 15;
		} catch (IOException e) {
			return 15;
		} catch (Exception e) {
			return 15;
		}
		
		return 200;
	}
	

	/**下载文件*/
	public int DownLoadHttpProc(Object pHttp,Context context) {

		// Marks the object as connecting while work runs. A request already cancelled skips work
		// entirely and posts no event.
		Http http = (Http) pHttp;
		
		http.isConnecting_ = true;
		
		if (http.isCancel()) {
			http.isConnecting_ = false;
		}else {
			
			int ret = http.work(context);
			http.isConnecting_ = false;
			
			if (ret != 200) {
				
				http.setConnectStatus(false);
				
				SendHttpReqEvent evnet = new SendHttpReqEvent(
						http.connectManagerType_);
				
				// Cancellation reports 17 and 20 passes through. Any other failure reports 19 and
				// counts one more reconnect in reConnectCount_.
				if (ret == 17||http.isCancel_)
				{
					
					evnet.httpState_ = 17;
					
				}else if (ret == 20){
					evnet.httpState_ = 20;
					
					evnet.transID_ = http.pHttpReqInfo_.transactionID_;
				} else {
					
					evnet.httpState_ = 19;
					
					http.pHttpReqInfo_.reConnectCount_++;
				}
				
				// The transaction ID is set on every failure event before it is posted, using the
				// global context rather than the one passed in.
				evnet.transID_ = http.pHttpReqInfo_.transactionID_;
				
				EventManager.getInstance().postEvent(3,
						evnet, GaeaMain.getContext());
			}
			
			http.isWorking_ = false;
		}
		
		return 0;
	}
	
	public LinkeHashMap getHeaders(){
		return rHeaders_;
	}
	
	/** ip地址 **/
	private String ip_;
	
	/** 端口 **/
	private int port_;
	
	/** HTTP请求相关URL **/
	private String relateUrl_;
	
	/** 使用的APN接入点 **/
	private String apn_;
	
	/** http消息体 **/
	private HttpEntity bodyStr_;
	
	/** http消息实体 **/
	private HttpEntity httpEntry_ = null;
	
	/** 输入流 **/
	public InputStream is = null;
	
	/** 当前已读取的数据长度 **/
	private int receivedlength = 0;

	public byte[] lock = new byte[0];

	protected HttpPost postMethod = null;
	
	public void sendExitMsg() {
		String url;
		OaSetInfo oa = Global.getOaSetInfo();
		if (oa.isNewServer_) {
			// A new server exits through the bcs URL, and an older one through the mng URL.
			url = Global.getGlobal().getBcsServerUrl();
		} else {
		    url = Global.getGlobal().getMngServerUrl();
		}
		Log.e(tag, "sendExitMsg(): url = " + url);
		setUrl(url);
		setApn(oa.apn_);
		
		//处于连接失败状态
		ConnectModule pConnectModule = (ConnectModule) EventManager.getInstance()
				.getModule(3);
		// Nothing is prepared if the connection module is in the failed state, or if connectServer
		// reports the object as cancelled.
		if(pConnectModule.isConnectFailed_){
			return;
		}
		
		if(connectServer() != 200){
			return;
		}
		
		// clearAllDatas must come before the first putHttpHead, because it replaces the header
		// map.
		clearAllDatas();
		putHttpHead("User-Agent","GAEA-Client");
		putHttpHead("Connection","close");
		putHttpHead("Accept-Encoding", "gzip");
		if (oa.pin_ != null && oa.pin_.length() > 0) {
			putHttpHead("pin",oa.pin_);
		}
		if (oa.userName_ != null && oa.userName_.length() > 0) {
			// A non-empty user name is sent base64-encoded under both "$name" and "encname".
			// Otherwise an empty "name" header is sent.
			putHttpHead("$name",Utils.base64Encode(oa.userName_));
			putHttpHead("encname",Utils.base64Encode(oa.userName_));
		} else {
			putHttpHead("name","");
		}
		
		// userPhoneNum_ is read without a null check, so it must be non-null.
		if (oa.userPhoneNum_.length() > 0) {
			putHttpHead("msisdn",oa.userPhoneNum_);
		} else {
			putHttpHead("msisdn","");
		}
		putHttpHead("imsi",Global.getGlobal().imsi_);
		
		putHttpHead("esn",Global.getGlobal().imei_);
		
		putHttpHead("os",Global.getGlobal().os_);

		putHttpHead("platformid",Global.getGlobal().phoneModel_);
		if (oa.ec_!=null && oa.ec_.length()>0) {
			putHttpHead("$ec",Utils.base64Encode(oa.ec_));
			putHttpHead("encec",Utils.base64Encode(oa.ec_));
		} else {
			putHttpHead("ec","");
		}
		//软件版本号
		putHttpHead("clientversion",Global.getGlobal().getSoftwareVersion(GaeaMain.context_));
		putHttpHead("osversion",Global.getGlobal().osVersion_);
		// The "EXITCLIENT" command header makes work clear the stored bcs URLs before sending.
		putHttpHead("cmd","EXITCLIENT");
		
		// Default headers are added after the built-in ones, so a default with the same key
		// replaces the built-in value.
		if (Global.getGlobal().httpDefaultHeader_.size() > 0) {
			for(int i = 0; i < Global.getGlobal().httpDefaultHeader_.size();i++){
				String key = Global.getGlobal().httpDefaultHeader_.keyAt(i);
				String value = Global.getGlobal().httpDefaultHeader_.valueAt(i);
				putHttpHead(key, value);
			}
		}
		
		String ClientID = Utils.getClientID();
		putHttpHead("clientid",ClientID);
		
		int screenwidth = 0;
		int screenheight = 0;
		// Screen size comes from the phone model info when it exists, and otherwise from the full
		// screen dimensions.
		if (Global.getGlobal().phoneModleInfo_ != null) {
			screenwidth = Global.getGlobal().phoneModleInfo_.screenWidth_;
			screenheight = Global.getGlobal().phoneModleInfo_.screenHeight_;
		}else{
			screenwidth = Global.getGlobal().screenAllWidth_;
			screenheight = Global.getGlobal().screenAllHeight_;
		}

		putHttpHead("screenwidth",String.valueOf(screenwidth));
		putHttpHead("screenheight",String.valueOf(screenheight));
		
		if (Global.getGlobal().cookie_ != null && Global.getGlobal().cookie_.length() > 0) {
			putHttpHead("Cookie", Global.getGlobal().cookie_);
			Log.e(tag, "sendExitMsg(): send cookie");
		}
		
		processDatas();
	}
	
	/**
	 * 获取请求数据的长度
	 * @return 数据长度
	 */
	public int getContentLength(){
		return recvContentLength_;
	}

	
	   //接收正常数据
    public int recvNorMalData() {
        // Reads the stream in 4 KB chunks into a growing buffer and checks for cancellation after
        // each chunk. End of stream gives 200, or 17 if cancelled, and a zero-length read gives
        // 16.
        int rtnTmp = 17;
        try {
            byte[] temp = new byte[1024 * 4];
            ByteArrayBuffer mByteArray = new ByteArrayBuffer(4096);
            int len = 0;
            // receivedlength restarts at 0 so that it counts only the bytes of this body.
            receivedlength = 0;
            for (;;) {
                len = is.read(temp);
                if (len > 0) {
                    mByteArray.append(temp, 0, len);
                    receivedlength += len;
                    if (pHttpReqInfo_.command_!=10) {
                    }
                   
                    if (isCancel()) {
                        rtnTmp = 17;
                        break;
                    }
                } else if (len < 0) {
                    //流读取结束
                    if (isCancel()) {
                        rtnTmp = 17;
                    } else {
                        rtnTmp = 200;
                    }
                    break;
                } else if (len == 0) {
                   
                    //流读取失败
                    rtnTmp = 16;
                    break;
                }
            }

            if (rtnTmp == 200) {
    
                    byte[] strByte = mByteArray.toByteArray();
                    if(strByte!=null){
                        pHttpReqInfo_.data_ = strByte;
                    }
                    is.close();
                    // Unlike work, this calls recvDataComplete on the current thread with the
                    // global context, after storing the bytes in data_.
                    pHttpReqInfo_.recvDataComplete(httpState_,GaeaMain.getContext());
            }

        } catch (IOException e) {
            rtnTmp = 16;
        } finally {
            // The stream is closed in every case; a second close after the one above is also
            // caught here.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
        return rtnTmp;

    }
}
