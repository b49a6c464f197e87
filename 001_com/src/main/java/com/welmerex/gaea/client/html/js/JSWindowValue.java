/*
 * Backs the script-side window object of one HTML page in a Rhino JavaScript engine, where Rhino
 * exposes the jsGet_, jsSet_ and jsFunction_ methods as properties and functions of window. Most
 * calls reach the owning HtmlPage through glob_ and getPageWindow(). Some fall back to the active
 * page of the active Window of the window-manager module. Calls then act on the page directly or
 * post page, popup, scroll and URL events to EventManager, or runnables to Utils.openPageHander.
 * setTimeout and setInterval keep java.util.Timer objects in one id-keyed map, which the clear
 * methods and onDestroyed cancel through.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.AlertPage;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.BodyView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.StringUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.canvas.GaeaCanvas;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * Extends Rhino's ScriptableObject so the engine can use it as a scope object; toString gives a
 * fixed label instead of page data.
 */
public class JSWindowValue extends ScriptableObject {
	
	/**
	 * Created on the first read of util or Util; both names return this same instance.
	 */
	private JSUtil util;
	/**
	 * Created on the first read of log or Log; both names return this same instance.
	 */
	private JSLogValue log;
	/**
	 * Built lazily by getLocalCache, with the page that is current at that moment attached.
	 */
	private JSLocalCacheValue localCache;
	/**
	 * Maps each id returned by setTimeout and setInterval to its Timer; clearTimeout,
	 * clearInterval and onDestroyed cancel through it, and onDestroyed sets it to null.
	 */
	private HashMap<Integer, Timer> hashMapTime_ ;
	/**
	 * onDestroyed cancels and drops the timers only while this is true.
	 */
	public boolean isClearTimer = true;
	/**
	 * Last id handed out; it is incremented before each use, so the first timer gets 101.
	 */
	private int	timerId = 100;

	/**
	 * The page this window belongs to; release sets it to null.
	 */
	public HtmlPage page_;
	/**
	 * Created lazily by getDocument over page_.document_; release releases and clears it.
	 */
	public JSDocumentValue document;
	
	/**
	 * Plain holder for script reads and writes of defaultStatus; no other method here reads it.
	 */
	private  String defaultStatus;
	
	/**
	 * Builds only the timer map; page_ and glob_ are left unset.
	 */
	public JSWindowValue(){
		hashMapTime_ = new HashMap<Integer, Timer>();
	}

	/**
	 * Binds the window to its page and makes itself glob_, which the script-facing methods use to
	 * reach the page, the timer map and the id counter.
	 */
	public JSWindowValue(HtmlPage page){
		
		this.page_ = page;
		glob_ = this;
		hashMapTime_ = new HashMap<Integer, Timer>();
		
		
	}
	
	/**
	 * The parent scope is not stored; only the timer map is built.
	 */
	public JSWindowValue( Scriptable parent ){
		hashMapTime_ = new HashMap<Integer, Timer>();
	}
	/**
	 * Returns the live map, not a copy, so callers see and change the timers this window tracks.
	 */
	public HashMap<Integer, Timer> getTimerMap(){
		return hashMapTime_;
	}

	/**
	 * Util and util return the same lazily created JSUtil, bound to this window.
	 */
	public JSUtil jsGet_Util(){
		
		if(util == null)
			util = new JSUtil(this);
		
			return util;
	}
	public JSUtil jsGet_util(){
		
		if(util == null)
			util = new JSUtil(this);
		
			return util;
	}
	
	/**
	 * Log and log return the same lazily created JSLogValue.
	 */
	public JSLogValue jsGet_Log(){
		if(log == null)
			log = new JSLogValue();
		
		return log;
	}
	public JSLogValue jsGet_log(){
		if(log == null)
			log = new JSLogValue();
		
		return log;
	}
	/**
	 * window and self both resolve to this object, so window.window in script is the same object
	 * as window.
	 */
	public JSWindowValue jsGet_window(){
		return this;
	}
	
	public JSWindowValue jsGet_self(){
		return this;
	}
	
	/**
	 * Both property spellings go through getLocalCache, so they share one instance.
	 */
	public JSLocalCacheValue jsGet_localCache(){
		return getLocalCache();
	}
	public JSLocalCacheValue jsGet_LocalCache(){
		return getLocalCache();
	}
	/**
	 * The cache receives page_ only when it is first created; a later change to page_ does not
	 * reach an existing cache.
	 */
	public JSLocalCacheValue getLocalCache(){
		if(localCache == null){
			localCache = new JSLocalCacheValue(this);
			localCache.setPage(page_);
		}
		return localCache;
	}
	

	/**
	 * document and Document both go through getDocument and share one wrapper.
	 */
	public JSDocumentValue jsGet_document(){
		return getDocument();
	}
	public JSDocumentValue jsGet_Document(){
		return getDocument();
	}
	/**
	 * The name property reads and writes the page's own name.
	 */
	public String jsGet_name() {
		return page_.getName();
	}
	
	public void jsSet_name(String name) {
		page_.setName(name);
	}
	/**
	 * The id property is the page's unique identifier string.
	 */
	public String jsGet_id() {
		return page_.pageUniqueIdentifier_;
	}
	public String jsGet_objName(){
		return "window";
	}
	/**
	 * Finds the window of the page that counts as this page's opener and caches it in the script
	 * engine's parentGlob_. Returns null when the page has no engine, sits at the bottom of the
	 * stack, or has no suitable page below it.
	 */
	public JSWindowValue jsGet_openner(){
		JSWindowValue parentObj;
			// Without a script engine on the page there is no opener record to check, so null is
			// returned.
			if(getPageWindow().getJS()==null)
				return null;
			
			parentObj = getPageWindow().getJS().parentGlob_;
			
		
			// Module 0 of EventManager is cast to the window manager here and in the other
			// fallbacks of this class; the opener is looked for among the pages of its active
			// window.
			WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);
			Window win = wmm.getActiveWindow();
			// drop a remembered opener whose page is no longer open
			if(parentObj != null){
				boolean isFind = false;
				ArrayList<HtmlPage> pages = win.getHtmlPages();
				// Scans from the top of the page stack and keeps the stored opener only if some
				// page's script global object is that same object.
				for(int i=pages.size()-1;i>=0;i--){
					HtmlPage page = pages.get(i);
					if(page.getJS().getGlobalObj() == parentObj){
						isFind = true;
						break;
					}
				}
				if(!isFind){
					parentObj = null;
					getPageWindow().getJS().parentGlob_ = null;
				}
			}
			// otherwise take the nearest non-alert page below this one
			if(parentObj == null){
				// The start index is the active page, unless this page has a valid pageIndex_ of
				// its own that differs; then that index is used.
				int activeIndex = win.getActivePageIndex();
				if(page_.pageIndex_>=0 && page_.pageIndex_!=activeIndex){
					activeIndex = page_.pageIndex_;
				}
				// The bottom page has nothing below it, so it has no opener.
				if(activeIndex==0){
					parentObj  = null;
				}else{
					ArrayList<HtmlPage> htmlPages = win.getHtmlPages();
					HtmlPage parentHtmlPage = null; 
					boolean isReturn = false;
					// Walks down to the first non-alert page that has a page under it, then takes
					// the nearest non-alert page under that one. Example: pages [A, Alert, B] with
					// start index 2: B is not an alert, index 1 is skipped as an alert, so A
					// becomes the opener.
					for(int i=activeIndex;i>=0 && !isReturn;i--){
						if(!(htmlPages.get(i) instanceof AlertPage) && i-1>=0){
							for(int j=i-1;j>=0;j--){
								if(!(htmlPages.get(j) instanceof AlertPage)){
									parentHtmlPage = htmlPages.get(j);
									isReturn = true;
									break;
								}
							}
						}
					}
					// A page whose appid_ equals the fixed identifier compared here is never
					// returned. Otherwise the found page gets pageIndex_ one below the start
					// index, and its window is cached in parentGlob_ so the next call takes the
					// first branch.
					if (parentHtmlPage != null && !"home_exmobi@welmerex".equals(parentHtmlPage.appid_)) {
						parentHtmlPage.pageIndex_ = activeIndex-1;
						parentObj = parentHtmlPage.getJS().getWindowValue();
						getPageWindow().getJS().parentGlob_ = parentObj;
					} else {
						parentObj  = null;
					}
				}
			}
			
		return parentObj;
				
		}
	
	/**
	 * Java-side name accessors, equal to the name property.
	 */
	public String getName() {
		return page_.getName();
	}
	
	public void setName(String name) {
		page_.setName(name);
	}
	public String jsGet_defaultStatus() {
		return defaultStatus;
	}
	public void jsSet_defaultStatus(String defaultStatus) {
		this.defaultStatus = defaultStatus;
	}
	public JSDocumentValue getDocument() {
		if(document==null){
			document = new JSDocumentValue(this,page_.document_);
		}
		return document;
	}

	public JSWindowValue getWindow() {
		return this;
	}

	public String getObjName() {
		return "window";
	}
	
	/**
	 * Reaches the page through getPageWindow(), which returns page_, so this matches the name
	 * property.
	 */
	public void jsFunction_setName(Object[] args) {
		String name = JSUtil.getParamString(args, 0);
		getPageWindow().setName(name);
	}
	
	public String jsFunction_getName() {
		return getPageWindow().getName();
	}

	/**
	 * Shows an info dialog with no callback, titled from a string resource; it runs on whatever
	 * thread calls it.
	 */
	public void win_alert(Context context,String msg)  {
		String title = StringUtil.getResourceString("exmobi_res_msg_tip", context);
		Utils.showAlert(UIbase.AlertType.ALERT_INFO, title,msg, "", null, 0, context);
		
	}
	public void jsFunction_alert(Object[] args) {
		
		// The page comes from glob_, the window registered as global, not necessarily from this
		// instance.
		final JSWindowValue window = glob_;
		final org.mozilla.javascript.Context cx = window.getPageWindow().js_.getContext();
		final Object[] tmpArgs = args ;
		HtmlPage htmlPage = window.getPageWindow();
		// With no page or no application context, alert pages stacked on top of the active window
		// are removed first, stopping at the first ordinary page.
		if(htmlPage == null || GaeaMain.getContext() == null){
			WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);
			Window win = wmm.getActiveWindow();
			htmlPage = win.getActivePage();
			// remove alert pages from the top until a normal page is found
			for(int i=win.getHtmlPages().size()-1;i>=0;i--){
				htmlPage = win.getHtmlPages().get(i);
				if(htmlPage instanceof AlertPage){
					win.removePage(htmlPage);
				}else{
					break;
				}

			}
		}
		// Dialogs are posted to Utils.openPageHander rather than shown inline. One argument shows
		// the message. Two arguments attach the second as the OK callback only when it is a script
		// Function. Any other count shows a fixed error message.
		switch(args.length){
		case 1:
			Utils.openPageHander.post(new Runnable(){
				public void run() {
					win_alert(GaeaMain.getContext(),org.mozilla.javascript.Context.toString(tmpArgs[0]));
				}});
			
			break;
		case 2:
			if(tmpArgs[1] instanceof Function){
				
				Function fn = (Function)tmpArgs[1];
				// The callback holds the page's script engine so the function can run in that
				// page's context when the dialog is confirmed.
				final JsCallBack callBackInfo = new JsCallBack();
				callBackInfo.okCallBackFun_ = fn;
				callBackInfo.jsScript_ = htmlPage.getJS();
				final String title = StringUtil.getResourceString("exmobi_res_msg_tip",GaeaMain.getContext());
				Utils.openPageHander.post(new Runnable(){
					public void run() {
						Utils.showAlert(UIbase.AlertType.ALERT_INFO, title,
						org.mozilla.javascript.Context.toString(tmpArgs[0]), "", callBackInfo, 0, GaeaMain.getContext());
					}});
				
			}else{
				Utils.openPageHander.post(new Runnable(){
					public void run() {
						win_alert(GaeaMain.getContext(),org.mozilla.javascript.Context.toString(tmpArgs[0]));
						
					}});
				
			}
			break;
		default:
			Utils.openPageHander.post(new Runnable(){
				public void run() {
					win_alert(GaeaMain.getContext(),"alert方法请求参数不正确");
					
				}});
			break;
		}
	}
	
	
	/**
	 * Unlike alert, these dialogs are shown directly on the calling thread. One argument shows a
	 * plain info alert. Two arguments add an OK callback, and three add OK and cancel callbacks,
	 * each kept only if it is a Function; two or three arguments use an ask-type dialog.
	 */
	public void jsFunction_confirm(Object[] args){
		
		JSWindowValue window = glob_;
		window.getPageWindow().js_.getContext();
		HtmlPage htmlPage = window.getPageWindow();
		// Falls back to the active page when the page or the application context is missing.
		if(htmlPage == null || GaeaMain.getContext() == null){
			WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);
			Window win = wmm.getActiveWindow();
			htmlPage = win.getActivePage();
		}
	
		Function okFn = null, cancelFn = null;

		String msgS;
		
		switch (args.length) {
		case 1:
			msgS = org.mozilla.javascript.Context.toString(args[0]);
			
			win_alert(GaeaMain.getContext(),  msgS );
			break;
		case 2:
			msgS = org.mozilla.javascript
					.Context.toString(args[0]);
			if (args[1] != null && args[1] instanceof Function)
				okFn = (Function) args[1];
			
			 final JsCallBack callBackInfo = new JsCallBack();
	         callBackInfo.okCallBackFun_ = okFn;
	         callBackInfo.jsScript_ = htmlPage.js_;
	         final String title = StringUtil.getResourceString("exmobi_res_msg_tip",GaeaMain.getContext());
	          
	          Utils.showAlert(UIbase.AlertType.ALERT_ASK, title,
	        		  msgS, "", callBackInfo, 0,GaeaMain.getContext());

				
			break;
		case 3:
			msgS = org.mozilla.javascript
					.Context.toString(args[0]);
			if (args[1] != null && args[1] instanceof Function)
				okFn = (Function) args[1];
			if (args[2] != null && args[2] instanceof Function)
				cancelFn = (Function) args[2];
				
				 final JsCallBack callBackInfo1 = new JsCallBack();
		         callBackInfo1.okCallBackFun_ = okFn;
		         callBackInfo1.cancelCallBackFun_ = cancelFn;
		         callBackInfo1.jsScript_ = htmlPage.js_;
		         final String title1 = StringUtil.getResourceString("exmobi_res_msg_tip",GaeaMain.getContext());
		          
		          Utils.showAlert(UIbase.AlertType.ALERT_ASK, title1,
		        		  msgS, "", callBackInfo1, 0,GaeaMain.getContext());
			break;
		default:
			win_alert(GaeaMain.getContext(),"confirm方法请求参数不正确");
			
			break;
		}
	}	
	
	/**
	 * Falls back to the active page when none is bound, then asks that page to close its window,
	 * passing true.
	 */
	public void jsFunction_close(Object[] args){
		
		JSWindowValue window = glob_;
		HtmlPage htmlPage = window.getPageWindow();
		if(htmlPage == null){
			WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);
			Window win = wmm.getActiveWindow();
			htmlPage = win.getActivePage();
		}		
		Log.e("js window", "========== jsFunction_close=================== = ");
		htmlPage.closeWindow(GaeaMain.getContext(),true);
							
	}
	
	/**
	 * Arguments are, in order: URL, new-window flag, popup flag, style string and query string. A
	 * flag counts as set only when its text is exactly true. A URL starting with http goes out as
	 * a network request event; any other URL becomes a popup built from the local file, or is
	 * opened as a page link.
	 */
	public void jsFunction_open(Object[] args) {		
		
		int popPageWidth = 0;
		int popPageHeight = 0;
		// The screen size bounds the popup and is the reference for sizes parsed from a style.
		int w = Utils.getScreenWidth();
		int h = Utils.getScreenHeight();
		String uslS = "";
		boolean isNewWindowS = true;
		boolean isPop = false;
		String style = "";
		String param = "";
		boolean isUseFreeStyleLocation = false;
		Size size = new Size();
		JSWindowValue window = glob_;
		HtmlPage htmlPage = window.getPageWindow();		
		switch(args.length){
		case 1:
			uslS = String.valueOf(args[0]);
			break;
		case 2:
			uslS = String.valueOf(args[0]);
			String bParam = String.valueOf(args[1]);
			isNewWindowS = "true".equals(bParam);
			break;
		case 3:
			uslS = String.valueOf(args[0]);
			String bParam1 = String.valueOf(args[1]);
			isNewWindowS = "true".equals(bParam1);
			String bParam2 = String.valueOf(args[2]);
			isPop = "true".equals(bParam2);
			break;
		case 4:

			uslS = String.valueOf(args[0]);
			String bParam3 = String.valueOf(args[1]);
			isNewWindowS = "true".equals(bParam3);
			String bParam4 = String.valueOf(args[2]);
			isPop = "true".equals(bParam4);
			style = String.valueOf(args[3]);
			// A style that mentions relative asks for the style's own position instead of
			// centring.
			if (style != null && style.indexOf("relative") >= 0) {
				isUseFreeStyleLocation = true;
			}
			size = Utils.getWidthAndHeightByStyle(style, w, h);
			popPageWidth = size.width_;
			popPageHeight = size.height_;
			break;
		case 5:

			uslS = String.valueOf(args[0]);
			String bParam5 = String.valueOf(args[1]);
			isNewWindowS = "true".equals(bParam5);
			String bParam6 = String.valueOf(args[2]);
			isPop = "true".equals(bParam6);
		 
			style = String.valueOf(args[3]);
			if (style != null && style.indexOf("relative") >= 0) {
				isUseFreeStyleLocation = true;
			}
			size = Utils.getWidthAndHeightByStyle(style, w, h);
			popPageWidth = size.width_;
			popPageHeight = size.height_;
			param = String.valueOf(args[4]);
			// A query without a leading question mark gets one, e.g. a=1 becomes ?a=1, so it can
			// be appended to a URL or parsed into page parameters.
			if(!param.equals("") && !param.startsWith("?")){
				param = "?".concat(param);
			}
			
			break;
		default:
			win_alert(GaeaMain.getContext(),"openData方法请求参数不正确");
			
			break;
		}
		
		// A remote URL is sent to module 1 as a request event carrying the URL and app id in
		// postParam_, plus the push and channel identifiers when they are non-empty. target_ is 1
		// for a new window and 0 otherwise.
		if(uslS.startsWith("http")){
				ConnentURLEvent request = new ConnentURLEvent(htmlPage.appid_,6);
				request.isGetImgReq_ = false;
				request.isNewWindow_ = false;
				request.target_ = isNewWindowS ? 1 : 0;
				request.htmlPage_ = htmlPage;
				if(request.htmlPage_ != null){
					request.htmlPageUniqueIdentifier_ = request.htmlPage_.uniqueIdentifier_;
				}
				request.ctrlView_ = null;		
				request.srcModule_ = 0;	
				
				request.postParam_.put("url", uslS);
				request.postParam_.put("appid", htmlPage.appid_);
				if(request.htmlPage_ != null && htmlPage.pushidentifier_.length()>0)
					request.postParam_.put("pushidentifier", htmlPage.pushidentifier_);
				if(request.htmlPage_ != null && htmlPage.channelid_.length()>0)
					request.postParam_.put("channelid", htmlPage.channelid_);
				request.pageLocation_ = Utils.getpageLocation(uslS);
				EventManager.getInstance().postEvent(1,request, GaeaMain.getContext());
			}else{
				// For a popup, the URL is resolved to a local path and the file's text becomes the
				// popup's xhtml.
				if(isPop ){									
					PopupPageEvent event = new PopupPageEvent();
					if(param!= null)
						Utils.getPageParameter(param,event.pageParameters_);
					StringBuffer sb = new StringBuffer();
					String path = Utils.getUrlPath(htmlPage.appid_, uslS, htmlPage.pageLocation_, htmlPage.pushidentifier_,htmlPage.pWindow_);
					FileUtils.readTxtFile(path, sb);
					String data = sb.toString();
					
					HtmlDocument doc = new HtmlDocument(null);
					doc.loadXHtml(data);
					Element pRootElem = doc.getRootElement();
					// A root element whose type attribute is pop overrides the size and the
					// relative flag with its own style attribute.
					if (pRootElem != null){
						String type = pRootElem.getAttributes().getAttribute_Str(HtmlConst.ATTR_TYPE, "");
						if(type.equalsIgnoreCase("pop")){
							
							String str = pRootElem.getAttributes().getAttribute_Str(
									HtmlConst.ATTR_STYLE, "");
							if (str.indexOf("relative") >= 0) {
								isUseFreeStyleLocation = true;
							} else {
								isUseFreeStyleLocation = false;
							}
							size = Utils.getWidthAndHeightByStyle(str, w, h);
							popPageWidth = size.width_;
							popPageHeight = size.height_;
							
						}
					}
					
					event.xhtml = data;
					event.isNewWindow = false;
					Rect_ client = new Rect_();
					// Missing sizes default to three quarters of the screen, sizes that are too
					// large are clamped to it, and the box is centred. On a 480 by 800 screen with
					// no size given, the popup is 360 by 600 at x 60, y 100.
					if (popPageWidth <= 0){
						popPageWidth = w*3/4;
					}
					if(popPageWidth>w){
						popPageWidth = w;
					}
					if (popPageHeight <=0){
						popPageHeight = h*3/4;
					}
					if(popPageHeight>h){
						popPageHeight = h;
					}
					if(isUseFreeStyleLocation){
						event.isUseFreeStyleLocation_ = true;
					}
					client.width_ = popPageWidth;
					client.height_ = popPageHeight;
					
					client.x_ = (w - popPageWidth) / 2;
					client.y_ = (h - popPageHeight) / 2;
					
					// The popup event goes to module 0 with the caller's style string and the
					// page's location, push and channel identifiers.
					event.target = isNewWindowS ? 1 : 0;
					event.client = client;
					event.style_=style;
					event.clickModule_=null;
					event.isSys_ = false;
					event.isNeedBg_ =true ;
					event.pageLocation_ = htmlPage.pageLocation_;
					event.pushidentifier_ = htmlPage.pushidentifier_;
					
					event.channelid_ = htmlPage.channelid_;
					
					EventManager.getInstance().postEvent(0,event,GaeaMain.getContext());
				}else{
					// Outside a popup, the query is appended to the raw URL before it is resolved
					// against the page's app and location.
					if(!param.equals("")){
						uslS = uslS.concat(param);
					}
					uslS = Utils.getUrlPath(htmlPage.appid_, uslS, htmlPage.pageLocation_, htmlPage.pushidentifier_,htmlPage.pWindow_);
					short target = (short) (isNewWindowS ? 1 : 0);
					
					final AttributeLink link = new AttributeLink(uslS,target,htmlPage.appid_);				
					if (uslS != null){
						link.appID_ = htmlPage.appid_;
						link.id_ = htmlPage.pageid_;
						// The link is opened through the handler, not inline.
						Utils.openPageHander.post(new Runnable(){
							@Override
							public void run() {
								htmlPage.handleLinkOpen(link, null, false,GaeaMain.getContext());
							}
						});
						
					}
				}
			}
			
	}
	
	/**
	 * Each call makes its own Timer, so each interval has its own timer thread. The first argument
	 * is a code string or a Function; the second is the period in milliseconds, used as both the
	 * first delay and the repeat period, and java.util.Timer rejects a period of zero or less.
	 * Each tick posts an IntervalRunnable to Utils.openPageHander, so the script runs on that
	 * handler's thread, not on the timer's.
	 */
	public int jsFunction_setInterval(Object[] args) {
		final JSWindowValue window = glob_;
		final org.mozilla.javascript.Context cx = window.getPageWindow().js_.getContext();
		
		final Timer timer_ = new Timer();
		final Object javaScript = args[0];
		final int millseconds = (int) cx.toNumber(args[1]);
		
		final TimerTask tt = new TimerTask() {
			@Override
			public void run() {
					try {
						Utils.openPageHander.post(new IntervalRunnable(javaScript, window, this));
					}catch (Exception e) {
						win_alert(GaeaMain.getContext(),e.getMessage());
						e.printStackTrace();
						cancel();
					}
				
			}
		};
		// The id and Timer are recorded before scheduling. setTimeout uses the same counter and
		// map, so either clear method can cancel either kind of timer.
		window.hashMapTime_.put(++window.timerId, timer_);
		timer_.schedule(tt, millseconds, millseconds);
		return window.timerId;
	}
	
	/**
	 * An unknown id is ignored; a call without arguments shows a fixed message instead.
	 */
	public void jsFunction_clearInterval(Object[] args) {
		if(args.length > 0) {
		    final JSWindowValue window = glob_;
		    final org.mozilla.javascript.Context cx = window.getPageWindow().js_.getContext();
		    int timerid = (int) cx.toNumber(args[0]);
		    Timer tt = window.hashMapTime_.get(timerid);
		    if(tt != null){
				window.hashMapTime_.remove(timerid);
				tt.cancel();
		    }
		} else {
			win_alert(GaeaMain.getContext(),"clearInterval参数无效");
		}
		
	}
	
	/**
	 * Returns the id for clearTimeout. The delay must not be negative, or Timer.schedule throws.
	 */
	public int jsFunction_setTimeout(Object[] args) {
		final Timer timer_ = new Timer();
		final JSWindowValue window = glob_;
		final HtmlPage htmlPage = window.getPageWindow();
		final Object javaScript = args[0];
		final int millseconds = (int) window.getPageWindow().js_.getContext().toNumber(args[1]);
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				// A timeout fires once: its timer thread ends and its entry goes.
				timer_.cancel();
				Utils.openPageHander.post(new Runnable(){
					@Override
					public void run() {
						// Removes the entry by value, since the task knows its Timer but not its
						// id; this happens on the handler before the script runs.
						window.hashMapTime_.values().remove(timer_);
						// The page may have closed or lost its engine by the time the task fires;
						// then nothing runs.
						if(htmlPage == null || htmlPage.js_ == null)
							return;
						org.mozilla.javascript.Context cx = window.getPageWindow().js_.getContext();
						
						try {
							// A string is evaluated in the page's global scope under the source
							// name javaScript, and a Function is called with no arguments.
							// Anything else shows a fixed message. Script errors are shown as an
							// alert, not thrown.
							if (javaScript instanceof String) {
								cx.evaluateString(htmlPage.js_.glob_,
										(String) javaScript, "javaScript", 1);
							} else if (javaScript instanceof Function) {
								Function arg = (Function) javaScript;
								arg.call(new Object[0]);
							} else {
								win_alert(GaeaMain.getContext(),"setTimeout参数无效");
							    
							}
						}catch (Exception e) {
							win_alert(GaeaMain.getContext(),e.getMessage());
							e.printStackTrace();
						}
					}
				});
			}
		};
		window.hashMapTime_.put(++window.timerId, timer_);
		timer_.schedule(tt, millseconds);

			return window.timerId;
	
	}
	
	/**
	 * An id that has already fired was removed from the map, so it finds no entry and the call
	 * does nothing.
	 */
	public void jsFunction_clearTimeout(Object[] args) {
		final JSWindowValue window = glob_;
		final org.mozilla.javascript.Context cx = window.getPageWindow().js_.getContext();
		int timerid = (int) cx.toNumber(args[0]);
		Timer tt = window.hashMapTime_.get(timerid);
		if(tt != null){
			window.hashMapTime_.remove(timerid);
			tt.cancel();
		}
	}
	/**
	 * Uses the same argument layout as open, but the first argument is the markup itself, not a
	 * URL, and the flags are read differently. The new-window flag changes only on exactly true or
	 * false, and any popup text other than false sets the popup flag. Example: new-window yes and
	 * popup 1 keep a new window and make a popup.
	 */
	public void openData(final org.mozilla.javascript.Context cx,Scriptable thisObj,Object[] args,
			final Function funObj){
	

		int popPageWidth = 0;
		int popPageHeight = 0;
		int w = Utils.getScreenWidth();
		int h = Utils.getScreenHeight();
		String uslS = "";
		boolean isNewWindowS = true;
		boolean isPop = false;
		String style = "";
		String param = "";
		boolean isUseFreeStyleLocation = false;
		Size size = new Size();
		final JSWindowValue window = glob_;
		HtmlPage htmlPage = window.getPageWindow();
		if(htmlPage == null){
			WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);
			Window win = wmm.getActiveWindow();
			htmlPage = win.getActivePage();
		}
		switch(args.length){
		case 1:
			uslS = String.valueOf(args[0]);
			break;
		case 2:
			uslS = String.valueOf(args[0]);
			String bParam = String.valueOf(args[1]);
			if (bParam.equals("false"))
				isNewWindowS = false;
			else if (bParam.equals("true"))
				isNewWindowS = true;

			break;
		case 3:
			uslS = String.valueOf(args[0]);
			String bParam1 = String.valueOf(args[1]);
			if (bParam1.equals("false"))
				isNewWindowS = false;
			else if (bParam1.equals("true"))
				isNewWindowS = true;
			String bParam2 = String.valueOf(args[2]);
			if (bParam2.equals("false"))
				isPop = false;
			else
				isPop = true;
			break;
		case 4:

			uslS = String.valueOf(args[0]);
			String bParam3 = String.valueOf(args[1]);
			if (bParam3.equals("false"))
				isNewWindowS = false;
			else if (bParam3.equals("true"))
				isNewWindowS = true;
			String bParam4 = String.valueOf(args[2]);
			if (bParam4.equals("false"))
				isPop = false;
			else
				isPop = true;
			style = String.valueOf(args[3]);
			if (style != null && style.indexOf("relative") >= 0) {
				isUseFreeStyleLocation = true;
			}
			size = Utils.getWidthAndHeightByStyle(style, w, h);
			popPageWidth = size.width_;
			popPageHeight = size.height_;
			break;
		case 5:

			uslS = String.valueOf(args[0]);
			String bParam5 = String.valueOf(args[1]);
			if (bParam5.equals("false"))
				isNewWindowS = false;
			else if (bParam5.equals("true"))
				isNewWindowS = true;
			String bParam6 = String.valueOf(args[2]);
			if (bParam6.equals("false"))
				isPop = false;
			else
				isPop = true;
		 
			style = String.valueOf(args[3]);
			if (style != null && style.indexOf("relative") >= 0) {
				isUseFreeStyleLocation = true;
			}
			size = Utils.getWidthAndHeightByStyle(style, w, h);
			popPageWidth = size.width_;
			popPageHeight = size.height_;
			param = String.valueOf(args[4]);
			if(!param.equals("") && !param.startsWith("?")){
				param = "?".concat(param);
			}
			
			break;
		default:
			win_alert(GaeaMain.getContext(),"openData方法请求参数不正确");
			
			break;
		}
		if( isPop){									
			PopupPageEvent event = new PopupPageEvent();
			event.xhtml = uslS;
			if(param!= null)
				Utils.getPageParameter(param,event.pageParameters_);
			event.isNewWindow = false;
			event.target = isNewWindowS ? 1 : 0;
			Rect_ client = new Rect_();
			
			// The markup is parsed only to read the root's type and style, as open does.
			HtmlDocument doc = new HtmlDocument(null);
			doc.loadXHtml(uslS);
			Element pRootElem = doc.getRootElement();
			if (pRootElem != null){
				String type = pRootElem.getAttributes().getAttribute_Str(HtmlConst.ATTR_TYPE, "");
				if(type.equalsIgnoreCase("pop")){
					
					String str = pRootElem.getAttributes().getAttribute_Str(
							HtmlConst.ATTR_STYLE, "");
					if (str.indexOf("relative") >= 0) {
						isUseFreeStyleLocation = true;
					} else {
						isUseFreeStyleLocation = false;
					}
					size = Utils.getWidthAndHeightByStyle(str, w, h);
					popPageWidth = size.width_;
					popPageHeight = size.height_;
					
				}
			}
			
			if (popPageWidth <= 0){
				popPageWidth = w*3/4;
			}
			if(popPageWidth>w){
				popPageWidth = w;
			}
			if (popPageHeight <=0){
				popPageHeight = h*3/4;
			}
			if(popPageHeight>h){
				popPageHeight = h;
			}
			client.width_ = popPageWidth;
			client.height_ = popPageHeight;
			client.x_ = (w - popPageWidth) / 2;
			client.y_ = (h - popPageHeight) / 2;
			
			if(isUseFreeStyleLocation){
				event.isUseFreeStyleLocation_ = true;
			}
			event.target = isNewWindowS ? 1 : 0;
			event.client = client;
			event.style_=style;
			event.clickModule_=null;
			event.isSys_ = false;
			event.isNeedBg_ =true ;
			event.pushidentifier_ = htmlPage.pushidentifier_;
			event.channelid_ = htmlPage.channelid_;
			EventManager.getInstance().postEvent(0,event,GaeaMain.getContext());
		}else{
			// Markup outside a popup is posted as an open-page event; the style is passed on only
			// when the markup has a root element.
			OpenPageEvent event = new OpenPageEvent();
			String data = uslS;
			HtmlDocument doc = new HtmlDocument(null);
			doc.loadXHtml(data);
			Element pRootElem = doc.getRootElement();
			if (pRootElem != null){
				event.popupStyle = style;
			}
			event.xhtml_ = data;
			if (!param.equals("")) {				
				Utils.getPageParameter(param, event.pageParameters_);
			}

			event.isNewWindow_ = false;
			event.target_ = (short) (isNewWindowS ? 1 : 0);
			event.winType = isPop?"pop":"";
			event.pageLocation_ = htmlPage.pageLocation_;
			event.appId_ = htmlPage.appid_;
			event.pushidentifier_ = htmlPage.pushidentifier_;
			event.channelid_ = htmlPage.channelid_;
			EventManager.getInstance().postEvent(0,event,GaeaMain.getContext());
		}

	}
	
	
	/**
	 * Runs openData with the script context of the page bound to glob_.
	 */
	public void jsFunction_openData(Object[] args){
		final JSWindowValue window = glob_;
		final org.mozilla.javascript.Context cx = glob_.getPageWindow().js_.getContext();
		openData(cx,window,args,null);
		
	}
	
	

	/**
	 * Returns the named page parameter, or an empty string when it is absent or the page has no
	 * parameters.
	 */
	public Object jsFunction_getParameter(Object[] args){
		
		String dataS = JSUtil.getParamString(args, 0);
		
		String value = "";
		JSWindowValue window = glob_;
		HtmlPage htmlPage = window.getPageWindow();
		if(htmlPage == null){
			WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);
			Window win = wmm.getActiveWindow();
			htmlPage = win.getActivePage();
		}
				if (htmlPage != null && htmlPage.pageParameters_ != null){
					value = htmlPage.pageParameters_.get(dataS);
					if (value == null)
						value = "";
				}
				return value;
	}
	
	
	/**
	 * The argument is a call expression, and a bare name gets () appended, e.g. refresh becomes
	 * refresh(). Returns the call's result, or true if the call throws; the finally block logs the
	 * end time either way.
	 */
	public Object jsFunction_callFunction(Object[] args){

			JSWindowValue window = glob_;
			HtmlPage htmlPage = window.getPageWindow();
			if(htmlPage == null || GaeaMain.getContext() == null){
				WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);
				Window win = wmm.getActiveWindow();
				htmlPage = win.getActivePage();
			}
			String functionStr = JSUtil.getParamString(args, 0);
				if (!functionStr.endsWith(")")) {
					functionStr = functionStr.concat("()");
				}
				try {
					return htmlPage.js_.js_context_.callFunction(functionStr);
				} catch (Exception e) {
					com.welmerex.gaea.client.util.Log.e("call js error = "+e);
					e.printStackTrace();
				}finally{
					com.welmerex.gaea.client.util.Log.i("call js functend = " + System.currentTimeMillis());
				}
	
		
		return true;
	}
	
	
	/**
	 * Does nothing without a page, or when either of the first two arguments is null.
	 */
	public void jsFunction_setStringSession(Object[] args){
		JSWindowValue window = glob_;
		HtmlPage htmlPage = window.getPageWindow();		
		if((htmlPage==null) || (args[0] == null) || (args[1] == null))
			return;
		
		String key = JSUtil.getParamString(args, 0);
		String value = JSUtil.getParamString(args, 1);
		
		htmlPage.setStringSession(key, value);
		
	}
	
	/**
	 * A missing value and an empty value both come back as null.
	 */
	public String jsFunction_getStringSession(Object[] args){
		JSWindowValue window = glob_;
		HtmlPage htmlPage = window.getPageWindow();		
		
		
			
			String key = JSUtil.getParamString(args, 0);
			String strValue = null; 
			if(key != null && htmlPage != null)
				strValue = htmlPage.getStringSession(key);
			if(strValue == null || strValue.length() <= 0)
				strValue = null;
			return strValue;
		
	}
	
	
	/**
	 * Only a call with exactly one argument supplies a key; any other count, or an empty key,
	 * returns false without touching the page.
	 */
	public boolean jsFunction_savePageData(Object[] args){
		JSWindowValue window = glob_;
		HtmlPage htmlPage = window.getPageWindow();				
		String key = "";
		
		int count = args.length;
		switch(count){
		case 1:				
			key = JSUtil.getParamString(args, 0);	
			break;
		}	
		
		boolean ret = false;
		if(key != null && key.length() > 0){			
			ret = htmlPage.savePageData(key);	
		}
		return ret;
	}
	
	/**
	 * Same key rule as savePageData.
	 */
	public boolean jsFunction_loadPageData(Object[] args){
		JSWindowValue window = glob_;
		HtmlPage htmlPage = window.getPageWindow();				
		String key = "";
		
		int count = args.length;
		switch(count){
		case 1:				
			key = JSUtil.getParamString(args, 0);	
			break;
		}	
		
		boolean ret = false;
		if(key != null && key.length() > 0){			
			ret = htmlPage.loadPageData(key);	
		}
		return ret;
	}
	
	/**
	 * Same key rule as savePageData.
	 */
	public boolean jsFunction_removePageData(Object[] args){
		JSWindowValue window = glob_;
		HtmlPage htmlPage = window.getPageWindow();				
		String key = "";
		
		int count = args.length;
		switch(count){
		case 1:				
			key = JSUtil.getParamString(args, 0);	
			break;
		}	
		
		boolean ret = false;
		if(key != null && key.length() > 0){			
			ret = htmlPage.removePageData(key);	
		}
		return ret;
	}
	
	/**
	 * Same key rule as savePageData.
	 */
	public boolean jsFunction_isSavedPageData(Object[] args){
		JSWindowValue window = glob_;
		HtmlPage htmlPage = window.getPageWindow();				
		String key = "";
		
		int count = args.length;
		switch(count){
		case 1:				
			key = JSUtil.getParamString(args, 0);	
			break;
		}	
		
		boolean ret = false;
		if(key != null && key.length() > 0){			
			ret = htmlPage.isSavedPageData(key);					
		}
		return ret;
	}
	
	/**
	 * One argument falls through into the two-argument case, so indexes 0 and 1 are both read
	 * through JSUtil.getParamString. Only the key must be non-empty; the id may be empty.
	 */
	public boolean jsFunction_saveCtrlData (Object[] args){
		JSWindowValue window = glob_;		
		HtmlPage htmlPage = window.getPageWindow();	
		
		String key = "";
		String id = "";
		
		int count = args.length;
		switch(count){
		case 1:				
			JSUtil.getParamString(args, 0);	
		case 2:
			key = JSUtil.getParamString(args, 0);
			id = JSUtil.getParamString(args, 1);
			break;
		}	
		
		boolean ret = false;
		if(key != null && key.length() > 0){			
			ret = htmlPage.saveCtrlData(key,id);	
		}
		return ret;
	}
	
	
	/**
	 * Needs exactly two arguments, with both key and id non-empty; otherwise it returns false.
	 */
	public boolean jsFunction_loadCtrlData(Object[] args){
		JSWindowValue window = glob_;		
		HtmlPage htmlPage = window.getPageWindow();	
		
		String key = "";
		String id = "";
		
		int count = args.length;
		switch(count){
		case 2:
			key = JSUtil.getParamString(args, 0);
			id = JSUtil.getParamString(args, 1);
			break;
		}	
		
		boolean ret = false;
		if((key != null && key.length() > 0) && (id != null && id.length()>0)){			
			ret = htmlPage.loadCtrlData(key,id);	
		}
		return ret;
	}
	
	
	/**
	 * Same two-argument rule as loadCtrlData.
	 */
	public boolean jsFunction_removeCtrlData(Object[] args){
		JSWindowValue window = glob_;		
		HtmlPage htmlPage = window.getPageWindow();	
		
		String key = "";
		String id = "";
		
		int count = args.length;
		switch(count){
		case 2:
			key = JSUtil.getParamString(args, 0);
			id = JSUtil.getParamString(args, 1);
			break;
		}	
		
		boolean ret = false;
		if((key != null && key.length() > 0) && (id != null && id.length()>0)){			
			ret = htmlPage.removeCtrlData(key,id);	
		}
		return ret;
	}
	
	/**
	 * Same two-argument rule as loadCtrlData.
	 */
	public boolean jsFunction_isSavedCtrlData(Object[] args){
		JSWindowValue window = glob_;		
		HtmlPage htmlPage = window.getPageWindow();	
		
		String key = "";
		String id = "";
		
		int count = args.length;
		switch(count){
		case 2:
			key = JSUtil.getParamString(args, 0);
			id = JSUtil.getParamString(args, 1);
			break;
		}	
		
		boolean ret = false;
		if((key != null && key.length() > 0) && (id != null && id.length()>0)){			
			ret = htmlPage.isSavedCtrlData(key,id);	
		}
		return ret;
	}
	
	
	/**
	 * Stores the raw second argument, such as a script array, in the active Window's
	 * arraySession_, so every page of that window sees it, not only this one.
	 */
	public void jsFunction_setArraySession(Object[] args){
		WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);
		Window win = wmm.getActiveWindow();
		String key = JSUtil.getParamString(args, 0);
		
		
		win.arraySession_.put(key, args[1]);
		
		

	}
	
	
	/**
	 * An unknown key yields a new empty NativeArray instead of null.
	 */
	public Object jsFunction_getArraySession(Object[] args){
		WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);
		Window win = wmm.getActiveWindow();
		String key = JSUtil.getParamString(args, 0);
		Object  o = win.arraySession_.get(key);
        if(o == null)
			o = new NativeArray();

		return o;
	}
	
	
	/**
	 * Posts an absolute scroll, type 1, for this page. bottom, top and middle, in any letter case,
	 * become a move status. Any other text is parsed as a pixel offset with 0 as the parse
	 * default, and negatives are raised to 0, so -20 scrolls to 0.
	 */
	public void jsFunction_scrollTo(Object[] args){
		
		String dis = "";
		
		int count = args.length;
		switch(count){
		case 1:
			dis = JSUtil.getParamString(args, 0);
			break;
		}
		
		if(dis.length() > 0){
			ScrollPageEvent event = new ScrollPageEvent();
			event.type_ = 1 ;
			JSWindowValue window = glob_;
			event.pPage_ = window.getPageWindow();
			if(dis.equalsIgnoreCase("bottom"))
				event.lParam_ = EventObj.MoveStatus.MoveDown;
			else if(dis.equalsIgnoreCase("top"))
				event.lParam_ = EventObj.MoveStatus.MoveUP;
			else if(dis.equalsIgnoreCase("middle"))
				event.lParam_ = EventObj.MoveStatus.MoveToCenter;
			else{
				int h = Utils.parseToInt(dis, 0);
				if(h<=0){
					h = 0;					
				}
				event.wParam_ = h;
			}
			EventManager.getInstance().postEvent(0,event,GaeaMain.getContext());
		}		
	}
	
	/**
	 * Relative scroll, type 2. The number is passed on unchanged, so negative values are kept; any
	 * argument count other than one posts nothing.
	 */
	public void jsFunction_scrollBy(Object[] args){		
		
		String dis = "";
		
		int count = args.length;
		switch(count){
		case 1:
			dis = JSUtil.getParamString(args, 0);			
			break;
		}
		
		if(dis.length() > 0){
			ScrollPageEvent event = new ScrollPageEvent();
			event.type_ = 2 ;
			int h = Utils.parseToInt(dis, 0);
			
			event.wParam_ = h;
			JSWindowValue window = glob_;
			event.pPage_ = window.getPageWindow();
			EventManager.getInstance().postEvent(0,event,GaeaMain.getContext());	
		}			
	}
	
	
	/**
	 * Type 0 scrolls to the control with the given id; the id is passed on without checking that
	 * such a control exists.
	 */
	public void jsFunction_scrollToCtrl(Object[] args){
				
		String id = "";
		
		int count = args.length;
		switch(count){
		case 1:
			id = JSUtil.getParamString(args, 0);
			break;
		}	
		
		if(id.length() > 0){
			ScrollPageEvent event = new ScrollPageEvent();
			event.type_ = 0 ;
			event.ctrlID_ = id;
			JSWindowValue window = glob_;
			event.pPage_ = window.getPageWindow();
			EventManager.getInstance().postEvent(0,event,GaeaMain.getContext());
		}		
	}
	
	/**
	 * Forwards to the page when there is one; endPreferenceChange below does the same for the
	 * closing call.
	 */
	public void jsFunction_beignPreferenceChange(Object[] args){
		JSWindowValue window = glob_;
		HtmlPage htmlPage = window.getPageWindow();
		
			if(htmlPage != null)		
				htmlPage.beignPreferenceChange();	
		
	}
	
	public String getId(){
		return page_.pageUniqueIdentifier_;
	}
	public void jsFunction_endPreferenceChange(){		
		JSWindowValue window = glob_;
		HtmlPage htmlPage = window.getPageWindow();
		
			if(htmlPage != null)		
				htmlPage.endPreferenceChange();	
		
		
	}
	
	
	/**
	 * Always opens with the _blank target. A Function second argument is stored in the window's
	 * pageCallBack_ together with this page.
	 */
	public void jsFunction_openPage(Object[] args){
		
		String uslS = "";
		String target = "_blank";
		
		JSWindowValue window = glob_;		
		HtmlPage htmlPage = window.getPageWindow();	
		
		switch(args.length){
		case 1:
			uslS = String.valueOf(args[0]);
			break;
		case 2:
			uslS = String.valueOf(args[0]);
			if(args[1] instanceof Function){				
				htmlPage.pWindow_.pageCallBack_.htmlPage_ = htmlPage;
				htmlPage.pWindow_.pageCallBack_.pageOpenedFunction_ = (Function)args[1];
			}				
			
			break;
		}
		
		// Resolves the URL against the page's app id, location and push identifier before the link
		// is built.
		uslS = Utils.getUrlPath(htmlPage.appid_,uslS, htmlPage.pageLocation_, htmlPage.pushidentifier_,htmlPage.pWindow_);
			
		short bt = Utils.getTargetTypebyString(target);
		final AttributeLink link = new AttributeLink(uslS,bt,htmlPage.appid_);				
		if (uslS != null){
			link.appID_ = htmlPage.appid_;
			link.id_ = htmlPage.pageid_;
			Utils.openPageHander.post(new Runnable(){
				public void run() {
					htmlPage.handleLinkOpen(link, null, false,GaeaMain.getContext());
				}});
			
		}
	}
	
	
	/**
	 * Closes the active page of the active window, whichever page calls it, through handleEvent
	 * instead of the postEvent used elsewhere.
	 */
	public void jsFunction_closeTopPage(Object[] args){		
		WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);
		Window win = wmm.getActiveWindow();
		HtmlPage htmlpage = win.getActivePage();
		
		ClosePageEvent event = new ClosePageEvent();
		event.htmlPage_ = htmlpage;
		EventManager.getInstance().handleEvent((short) 0,event,GaeaMain.getContext());
	}
	
	/**
	 * Title of the active page of the active window, not of this page.
	 */
	public String jsFunction_getTopTitle(){
		WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);
		Window win = wmm.getActiveWindow();
		HtmlPage htmlpage = win.getActivePage();
		return htmlpage.title_;
	}
	
	/**
	 * Looks for the body among the direct children of the active page's root view and returns its
	 * visible height, or the screen height when no body is found. The root must be a BlockView, or
	 * the cast throws.
	 */
	public int jsFunction_getTopBodyHeight(){
		WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);
		Window win = wmm.getActiveWindow();
		HtmlPage page = win.getActivePage();
		View v = page.getView();
		v = (BlockView)v;
		BlockView block = (BlockView)v;
		int h = Global.getGlobal().getScreenHeight();
		if(block != null)
		{
			for(int i =0; i< block.childViews_.size() ; i++)
			{
				View view = block.childViews_.get(i);
				// tag type 3 is the body element
				if(view.getTagType() == 3)
				{
					view = (BlockView)view;
					BlockView blockView = (BlockView)view;
					h = blockView.VisiableSize().height_;
					return h;
				}
			}	
			
		}	
		return h;
		
	}
	/**
	 * Same search as getTopBodyHeight, but returns the body's content height through a BodyView
	 * cast.
	 */
	public int jsFunction_getTopBodyContentHeight(){
		WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);
		Window win = wmm.getActiveWindow();
		HtmlPage page = win.getActivePage();
		View v = page.getView();
		v = (BlockView)v;
		BlockView block = (BlockView)v;
		int h = Global.getGlobal().getScreenHeight();
		if(block != null)
		{
			for(int i =0; i< block.childViews_.size() ; i++)
			{
				View view = block.childViews_.get(i);
				// tag type 3 is the body element
				if(view.getTagType() == 3)
				{
					view = (BlockView)view;
					BlockView blockView = (BlockView)view;
					h = ((BodyView)blockView).getContentHeight();
					return h;
				}
			}	
			
		}	
		return h;
		
	}
	/**
	 * Follows the same scroll rules as scrollTo for this page, plus an optional Function second
	 * argument stored in pageCallBack_, as openPage does.
	 */
	public void jsFunction_scrollTopTo(Object[] args){
		JSWindowValue window = glob_;		
		HtmlPage htmlPage = window.getPageWindow();	
		
		String dis = "";
		
		int count = args.length;
		switch(count){
		case 1:				
			dis = JSUtil.getParamString(args, 0);
			break;
		case 2:
			dis = JSUtil.getParamString(args, 0);
			if(args[1] instanceof Function){				
				htmlPage.pWindow_.pageCallBack_.htmlPage_ = htmlPage;
				htmlPage.pWindow_.pageCallBack_.pageOpenedFunction_ = (Function)args[1];
			}	
			break;
		}
		
		if(dis.length() > 0){
			ScrollPageEvent event = new ScrollPageEvent();
			event.type_ = 1 ;
			event.pPage_ = htmlPage;
			if(dis.equalsIgnoreCase("bottom"))
				event.lParam_ = EventObj.MoveStatus.MoveDown;
			else if(dis.equalsIgnoreCase("top"))
				event.lParam_ = EventObj.MoveStatus.MoveUP;
			else if(dis.equalsIgnoreCase("middle"))
				event.lParam_ = EventObj.MoveStatus.MoveToCenter;
			else{
				int h = Utils.parseToInt(dis, 0);
				if(h <= 0 ){
					h = 0;					
				}
				event.wParam_ = h;
			}
			EventManager.getInstance().postEvent(0,event,GaeaMain.getContext());
		}		
	
		
	}
	
	/**
	 * Writes the current canvas bitmap to a path resolved like page URLs. A .png suffix selects
	 * PNG and anything else JPEG, at quality 100; PNG ignores the quality value. Write errors are
	 * only printed, and a call without arguments does nothing.
	 */
	public void jsFunction_saveScreenTo(Object[] args){
		String path ;
		JSWindowValue window = glob_;
		HtmlPage htmlPage = window.getPageWindow();	
		if(args.length>0){
			path = JSUtil.getParamString(args, 0);
			path = Utils.getUrlPath( htmlPage.appid_,path, htmlPage.pageLocation_,htmlPage.pushidentifier_,htmlPage.pWindow_);
			GaeaCanvas canvas;
			canvas = GaeaMain.getInstance().getCanvas(null);
			Bitmap bmp = canvas.getBitmap();
			if(bmp != null){
				try{
					FileOutputStream out = new FileOutputStream(path);
					if(path.endsWith(".png"))
						bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
					else
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
				}catch(Exception e){
					e.printStackTrace();
				}
			}			
				
		}
	}
	/**
	 * Parses the drectpushparam page parameter as JSON and converts it into script values. An
	 * absent parameter becomes an empty string, which JSONTokener cannot parse, so the result is
	 * then null, as it is for any malformed text.
	 */
	public Object jsFunction_getPushParameters(){
		Object object = null;
		JSWindowValue window = glob_;
		HtmlPage htmlPage = window.getPageWindow();
		if(htmlPage != null && htmlPage.pageParameters_ != null){
			String value = htmlPage.pageParameters_.get("drectpushparam");
	        if(value == null)
	        	value = "";
	        org.mozilla.javascript.Context cx = htmlPage.js_.getContext();
	        Scriptable scope = htmlPage.js_.getGlobalObj();
	        try {
	        	object = toJSValue(cx, scope, new JSONTokener(value).nextValue());
	        } catch (JSONException e) {
	        	e.printStackTrace();
	        }
		}
		return object;
	}

	/**
	 * Recursively converts org.json values into Rhino objects and arrays created in the given
	 * scope. Numbers become Double, JSON null becomes null, and other values pass through
	 * unchanged. Example: {"a":[1,"x"]} becomes an object whose a is a script array holding 1.0
	 * and x.
	 */
	private Object toJSValue(org.mozilla.javascript.Context cx, Scriptable scope, Object value) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject json = (JSONObject) value;
			Scriptable obj = cx.newObject(scope);
			Iterator keys = json.keys();
			while (keys.hasNext()) {
				String key = String.valueOf(keys.next());
				ScriptableObject.putProperty(obj, key, toJSValue(cx, scope, json.get(key)));
			}
			return obj;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			Object[] items = new Object[array.length()];
			for (int i = 0; i < items.length; i++) {
				items[i] = toJSValue(cx, scope, array.get(i));
			}
			return cx.newArray(scope, items);
		}
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		if (value instanceof Number) {
			return Double.valueOf(((Number) value).doubleValue());
		}
		return value;
	}
	/**
	 * Returns one field of the same JSON as a string. If the text is not a JSON object or the
	 * field is missing, the exception is printed and an empty string is returned.
	 */
	public Object jsFunction_getPushParameter(Object[] args){
		String dataS = JSUtil.getParamString(args, 0);
		
		String drectPushParamValue = "";
		JSWindowValue window = glob_;
		HtmlPage htmlPage = window.getPageWindow();
		if(htmlPage != null && htmlPage.pageParameters_ != null){
			String value = htmlPage.pageParameters_.get("drectpushparam");
	        if(value == null)
	        	value = "";
	        JSONObject json = null;
			try {
				json = new JSONObject(value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        if(json != null){
	        	try {
					drectPushParamValue = json.getString(dataS);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
		}
		return drectPushParamValue;
	}
	
	/**
	 * The page this window was built with, or null after release.
	 */
	public HtmlPage getPageWindow(){
		return page_;
	}

	/**
	 * Cancels every stored Timer, which ends its thread, then clears the map and sets it to null.
	 * While isClearTimer is false the timers are left running.
	 */
	public void onDestroyed() {
		if(hashMapTime_ != null )
		{
			if(isClearTimer)
			{
				Iterator it = hashMapTime_.values().iterator();
				while (it.hasNext()) {
					((Timer)it.next()).cancel();
				}
				isClearTimer = true;
				hashMapTime_.clear();
				hashMapTime_ = null;
			}
		}

	}
	// runs one setInterval tick on the UI handler; cancels the timer on failure
	final class IntervalRunnable implements Runnable{
		/**
		 * The code string or Function to run on each tick.
		 */
		Object javaScript;
	    /**
	     * The window to run for; run casts it back to JSWindowValue.
	     */
	    Scriptable so;
	    /**
	     * The TimerTask that posted this runnable; cancelling it stops the interval.
	     */
	    TimerTask tt;
		public IntervalRunnable(Object javaScript , Scriptable so , TimerTask tt){
			this.javaScript = javaScript;
			this.so = so;
			this.tt = tt;
		}
		@Override
		public void run() {
			// Skips the tick without cancelling the timer when the page or its engine is gone.
			JSWindowValue window =  (JSWindowValue)so;
			HtmlPage htmlPage = window.getPageWindow();
			if(htmlPage == null  || htmlPage.js_ == null)
				return;
			org.mozilla.javascript.Context cx = htmlPage.js_.getContext();
			try {
				if(htmlPage != null){
					if(javaScript instanceof String ){
						cx.evaluateString(htmlPage.js_.glob_,
								(String)javaScript, "javaScript", 1);
				    }else if (javaScript instanceof Function ) {
					    Function arg = (Function)javaScript;
					    arg.call(new Object[0]);
					}else{
						win_alert(GaeaMain.getContext(),"setInterval参数无效");
						tt.cancel();
					}
					// Repaints the page view after each run so changes made by the script show.
					htmlPage.getView().invalidate();
				}
			}catch (Exception e) {
				// Any script error stops all later ticks of this interval.
				win_alert(GaeaMain.getContext(),e.getMessage());
				e.printStackTrace();
				tt.cancel();
			}
		}
		
	}

	@Override
	public String toString() {
		return "[Object window]";
	}
	/**
	 * Drops the page and releases the document wrapper; timers are not touched here and are left
	 * to onDestroyed.
	 */
	public void release(){
		page_ = null;
		if(document!=null){
			document.release();
			document = null;
		}
	}
	
}
