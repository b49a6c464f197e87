/*
 * Embeds an Android WebView in the framework's own view tree and configures it from an HTML
 * element's attributes, so that it loads a local file, a remote URL or inline markup. The WebView
 * is a native view laid over the custom-drawn screen. Each paint therefore draws it into an
 * off-screen bitmap. When the page is inactive, switching, or covered by a dialog, a context menu
 * or the soft keyboard, the native view is hidden and the bitmap is drawn in its place. Otherwise
 * GaeaMain is asked to show the native view, or move it to the clipped visible rectangle. In
 * adapter mode, markup is first rewritten by replaceHtml, which changes the base, src, href and
 * background URLs and the onclick handlers. Page scripts call back into native code through the
 * nativePage, adapterCache and browser JavaScript interfaces.
 */
package com.welmerex.gaea.client.html.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.ShowSysViewEvent;
import com.welmerex.gaea.client.core.logic.AjaxManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.AjaxValueInfo;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class HtmlView extends View implements ProcessModeHandler{
    
	/**
	 * Gates navigation: while false, shouldOverrideUrlLoading and browser.load drop every link.
	 * Page script can change it through nativePage.setAction, but only in adapter mode.
	 */
	public boolean action;
	/**
	 * loadUrl resolved through getUrlPath. This is the string tested for "http" or "cache@" to
	 * decide isLocalFile.
	 */
	public String fullUrl;
	public String loadUrl;
	
	/**
	 * The test is contains, not startsWith, so any resolved path holding "http" or "cache@"
	 * anywhere counts as remote.
	 */
	public boolean isLocalFile;
	
	/**
	 * When set and action is on, ordinary links load inside this WebView instead of being handed
	 * to the system browser.
	 */
	public boolean isLink = false;
	
	/**
	 * Descriptor placed in a ShowSysViewEvent so GaeaMain.showSysView knows which native WebView
	 * to place and under which view id.
	 */
	public static class WebViewInfo{
		public WebView webView;
		public String fullUrl;
		public boolean isLocalFile;
		public boolean isMove = false;
		public int viewId;
		
	}
	
	/**
	 * Read once per instance. MyWebClient injects it as a javascript: URL after every page
	 * finishes loading.
	 */
	final String js = FileUtils.readFile("data/sys/injectBrowser.js",GaeaMain.context_);

    /**
     * Sized to the allocation on the first paint and not resized afterwards. It is drawn in place
     * of the native view while that view is hidden.
     */
    private Bitmap catchBitmap;
    private Canvas canvas;
    public WebView webview;
    /**
     * Base URL for loadDataWithBaseURL whenever baseUrl_ is null or empty.
     */
    final String defaultBase = "file:";
    private Picture snapShot;
    private boolean isPreview_ = false;
    /**
     * True only when the adapter attribute equals "true", ignoring case. It enables HTML
     * rewriting, ajax loading of remote pages, cookie copying and nativePage.setAction.
     */
    private boolean isAdapter;
    
    /**
     * 加载地址
     */
    private String url_ = "";
    /**
     * Set by replaceHtml from a <base href> tag, or by setBaseUrlLoadData. It serves both as the
     * load base and as the root for resolving relative resource paths.
     */
    public String baseUrl_ = "";
    private String homeUrl_ = "";
   /**
    * View的矩形
    */
    private Rect_ viewRc_ = new Rect_();
    
    /**
     * The part of viewRc_ that lies inside clipRect_, recomputed on every paint that shows the
     * native view.
     */
    private Rect_ coveredRect_ = new Rect_();
    
    /**
     * Visible rectangle of the nearest clipping ancestor, refreshed by getParentRect. It keeps its
     * previous value when no such ancestor exists.
     */
    private Rect_ clipRect_ = new Rect_();
    
    private boolean isLocalFile_ = true;
    
    /**
     * True while the native view is hidden and the bitmap is drawn. Paint calls showWindow again
     * once the hiding conditions clear.
     */
    private boolean isHideWindow_ = false;
    
    /**
     * Cached in setParent. Used for link opening and for the page comparisons in isNeedHide;
     * dispose sets it to null.
     */
    public HtmlPage pPage_ = null;
	private boolean isSetCookie = false;
	private String cookie="";
	/**
	 * Inline HTML from the value attribute. loadData replaces it with the first child element's
	 * value when a child exists.
	 */
	private String value="";
    /**
     * Attributes are read at construction, so the url, the mode flags and the inline value are
     * known before setParent builds the WebView.
     */
    public HtmlView(Element pElem) {
        super(pElem);
        setPropertiesFromAttributes();
    }
    public void setPropertiesFromAttributes() {
        // get the attributes from the HTML element of this view
        AttributeSet attrSet = getAttributes();
        // Init view attributes
        id_ = attrSet.getAttribute_Str(HtmlConst.ATTR_ID, "");
        
        // Any other value, including an empty or missing attribute, leaves adapter mode off.
        String temp = attrSet.getAttribute_Str(HtmlConst.ATTR_ADAPTER, "");
        if(temp.equalsIgnoreCase("true")){
        	isAdapter=true;
        }else{
        	isAdapter=false;
        }
        name_ = attrSet.getAttribute_Str(HtmlConst.ATTR_NAME, "");
        loadUrl = attrSet.getAttribute_Str(HtmlConst.ATTR_URL, "");
        fullUrl = this.getUrlPath(loadUrl);
        action = attrSet.getAttribute_Bool(HtmlConst.ATTR_ACTION, false);
        if(fullUrl.contains("http") || fullUrl.contains("cache@")){
        	isLocalFile = false;
        }else{
        	isLocalFile = true;
        }
        isLink =  attrSet.getAttribute_Bool(HtmlConst.ATTR_ISLINK, false);
         
        value = attrSet.getAttribute_Str(HtmlConst.ATTR_VALUE, "");
        
    }
    
    /**
     * setParent attaches the view before it is drawn. It reads isPreview and marks either the
     * preview manager or the page (and a PageView parent) as hosting a native view. It then
     * registers with the window manager (module 0) and builds the WebView, which starts loading
     * fullUrl.
     */
    public void setParent(View pparent, Context context) {
    	super.setParent(pparent,context);
    	
        isPreview_ =getAttributes().getAttribute_Bool(HtmlConst.ATTR_ISPREVIEW,false);
    	WinManagerModule wmm = (WinManagerModule)
    		EventManager.getInstance().getModule(0);
    	pPage_ = this.getPage();
		if (isPreview_) {
			PreviewManager.getInstance().foucsView_ = this;
		}else{
		    View parentView_ = this.getParent(); 
		    if(parentView_ instanceof PageView){
       		 	PageView page = (PageView)parentView_;
       		 	page.hasSystemView = true;
		    }
	        pPage_.hasWebview=true;
		}
		wmm.putHtmlView(this);
		getJsView(context);
    }

    public void loadUrl(String url){
    	if(url!=null&&url.length()>0){
	    	if(isLocalFile){
	    		if(isAdapter()){
					StringBuffer sb = new StringBuffer();
					FileUtils.readTxtFile(url, sb);
					String html = replaceHtml(sb.toString());
					if(baseUrl_!=null&&baseUrl_.length()>0){
						webview.loadDataWithBaseURL(baseUrl_, html, "text/html", "utf-8", null);

					}else{
						webview.loadDataWithBaseURL(defaultBase, html, "text/html", "utf-8", null);
					}
	    		}else{
	    			webview.loadUrl("file://"+url);
	    		}
	    	}else{
		    	if(isAdapter()){
		    		sendAjaxUrl(url);
		    	}else{
		    		webview.loadUrl(url);
		    	}    	
	    	}
    	}
    }
    
	private void stop() {
		if(webview!=null)
			webview.destroy();
    }
	
	/**
	 * Axis 0 gives the width and axis 1 the height; any other axis returns 0.
	 */
	public int getPreferredSpan(final int axis, Context context) {
        int ret = 0;
        switch (axis) {
            case 0: {
                 // Screen width minus the left and right padding of the enclosing BodyView,
                 // looking through one PageView level. Example: screen 480 with padding 10 and 10
                 // gives 460.
                 viewWidth_ = Utils.getScreenWidth();
    				View parent = this.getParent();
    				if (parent instanceof PageView) {
    					parent = parent.getParent();
    				}
    				if (parent != null && parent instanceof BodyView) {
    					BodyView node = (BodyView) parent;
    					viewWidth_ -= (node.viewPadding.leftPadding + node.viewPadding.rightPadding);
    				}
    				ret = viewWidth_;
                break;
            }
                
            case 1: {
            	// In preview, the height of the "pagebarpreview" element is subtracted when that
            	// element exists on the page.
            	if(isPreview_){
            		viewHeight_ = getBodyVisibleSize(true);
        			HtmlPage page = this.getPage();
        			String id = "pagebarpreview";
        			View imgTitleView = page.getElementById(id);
        			if (imgTitleView != null) {
        				int imagetitileHeight_ = PageBarPreview.getViewHeight();
        				viewHeight_ -= imagetitileHeight_;
        			}
        		}
        		else {
        			// Example: a visible size of 700, body padding 5 + 5 and CSS margins 8 + 8
        			// give 700 - 10 - 16 = 674.
        			viewHeight_ = getBodyVisibleSize(false);
        			View parent = this.getParent();
        			if (parent instanceof PageView) {
        				parent = parent.getParent();
        			}
        			if (parent != null && parent instanceof BodyView) {
        				BodyView node = (BodyView) parent;
        				viewHeight_ -= (node.viewPadding.topPadding + node.viewPadding.bottomPadding);
        			}
        			int topmargin = cssTable_.getMarginTop(0, 0, 0);
    				int bottommargin = cssTable_.getMarginBottom(0, 0, 0);
    				viewHeight_ -= topmargin;
    				viewHeight_ -= bottommargin;
        		}
                ret = viewHeight_;
                break;
            }
        }

        return ret;
    }
    
	public void setSize(int newWidth, int newHeight, int viewWidth, int viewHeight, Context context) {
        super.setSize(newWidth, newHeight, viewWidth, viewHeight, context);
    }
	/*
	 * 判断当前的group页是否设置了隐藏webview，普通界面
	 */
	private boolean isHideHtmlGroupWeb(HtmlGroup page) {
		// True only once the bitmap exists and the group page either has a nonzero status while
		// named "main" or is running its show animation.
		boolean retValue=false;
		if(catchBitmap!=null){
			int useState = page.getStatus();
			if((useState != 0&& page.groupName.length()>0
					&& page.groupName.equals("main"))||page.showAnimation){
				retValue=true;
			}
		}
		return retValue;
	}
	
    public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
    	//背景色不用画了，因为对于webview是铺底
        viewRc_.copy(alloc);
        // First paint only: the WebView is created if setParent did not create it, then the bitmap
        // is allocated, the inline value is loaded and the native window is shown.
        if(!isInitial_){
        	if(webview == null){
        		getJsView(context);
        	}
        	catchBitmap = Bitmap.createBitmap(alloc.width_, alloc.height_, Bitmap.Config.ARGB_8888);
        	canvas = new Canvas(catchBitmap);
        	loadData();
        	showWindow();
        	isInitial_ = true;
        }
        // clipRect_ must be current before coveredRect_ is computed below.
        getParentRect();    	
        // While the soft keyboard is shown, the bitmap is not refreshed and keeps its last image.
        if(!GaeaMain.softInputShow){
        	webview.draw(canvas);
        }

        HtmlPage page = this.getPage();
        WinManagerModule wmm = (WinManagerModule)
    		EventManager.getInstance().getModule(0);
    	//这个是系统分组页，有动画要显示和关闭webview的情况
    	Window activeWin =wmm.getActiveWindow();
    	HtmlPage htmlpage = activeWin.getActivePage();
    	// This group-page check runs first. When it applies, the native view is hidden, the bitmap
    	// is drawn and the rest of paint is skipped.
    	if(htmlpage instanceof HtmlGroup){
    		HtmlGroup grouppage = (HtmlGroup)htmlpage;
    		if(isHideHtmlGroupWeb(grouppage)){
    			isHideWindow_ = true;
    			GaeaMain.getInstance().getScreenView().hideWebView();
    			g.drawImage(catchBitmap, alloc);
    			return;
    		}
    	}
    	//页切换标志（具有动画效果）
    	if ((!page.isPageactive || GaeaMain.softInputShow||isHasDialogShow()||page.currentShowContextMenu!=null || drawEvent.isPageSwitch) 
    			&& catchBitmap != null) {
    		// Under any of these conditions the native view is hidden and the last snapshot is
    		// drawn. Without a bitmap, the native view is left as it is.
    		isHideWindow_ = true;
    		GaeaMain.getInstance().getScreenView().hideWebView();
    		g.drawImage(catchBitmap, alloc);
    	} else {
    		// The native view is shown again if it was hidden externally, or if this class hid it
    		// and no context menu is still open.
    		if(webview.getVisibility()==android.view.View.GONE){
    			showWindow();
    		}
    		if(isHideWindow_&&this.getPage().currentShowContextMenu == null){
    			showWindow();
    		}
    		// The native view can only be placed once both the screen view and the WebView exist.
    		// Otherwise the view invalidates itself after 500 ms and tries again.
    		if(GaeaMain.getInstance().screenView!=null&&webview!=null){
    			Rect_ clipRect = new Rect_(clipRect_);
    			// Only one edge is trimmed. Top example: alloc y=100 h=300 and clip y=150 give
    			// y=150 h=250. Bottom example: alloc y=100 h=300 and clip y=0 h=350 give h=250
    			// with y still 100.
    			if (alloc.y_ < clipRect.y_) { 
    				coveredRect_.copy(alloc);
    				coveredRect_.height_ = alloc.y_ + alloc.height_	- clipRect.y_;
    				coveredRect_.y_ = clipRect.y_;
    			} else {
    				if (alloc.y_ + alloc.height_ > clipRect.y_
    						+ clipRect.height_) {
    					coveredRect_.copy(alloc);
    					coveredRect_.height_ = clipRect.y_
    							+ clipRect.height_ - alloc.y_;
    				} else{
    					coveredRect_.copy(alloc);
    				}
    			}
    			// The view is moved only when clipping changed the rectangle. Pages in a "left" or
    			// "right" group slot are moved every paint regardless.
    			if (!coveredRect_.equals(alloc)) {
    				moveWebView(coveredRect_);
    			}
    			if(page.groupName.length()>0
    					&&(page.groupName.equals("right")||page.groupName.equals("left"))){
    					moveWebView(coveredRect_);
    			}
    		}else{
    			//下次刷新
    			Utils.openPageHander.postDelayed(new Runnable(){
					@Override
					public void run() {
						invalidate();
					}   	
    			}, 500);
    		}
    	}
    }

	/**
	 * The inline value is loaded only when it is non-empty and the WebView exists. In adapter
	 * mode, replaceHtml may set baseUrl_ from a <base> tag before the base is chosen below.
	 */
	private void loadData(){
		Element  ele;
		int n = pElement_.getElementCount();	
		if (n > 0)
		{
			
			ele = pElement_.getElement(0);
			value =  ele.attributes_.getAttribute_Str(HtmlConst.ATTR_VALUE, "");	
		}
		
		if(value!=null&&value.length()>0&&webview!=null)
		{
			if(isAdapter()){
				value = replaceHtml(value);
			}
			
			if(baseUrl_!=null&&baseUrl_.length()>0){
				webview.loadDataWithBaseURL(baseUrl_, value, "text/html", "utf-8", null);

			}else{
				webview.loadDataWithBaseURL(defaultBase, value, "text/html", "utf-8", null);
			}
			webview.invalidate();
		}
	}
    /**
     * Creates a new WebView on every call. In adapter mode the global cookie is copied to the
     * server root (the bcs URL with "/process/c" removed) before anything loads. Settings and the
     * JavaScript interfaces are applied next, loading of fullUrl begins, and the WebViewClient is
     * attached last.
     */
    public void getJsView(Context context){
		webview = new WebView(context);
        webview.setDrawingCacheEnabled(true);
		
		String cookie = Global.getGlobal().cookie_;
		String bcsURL = Global.getGlobal().getBcsServerUrl();
		
		// All four conditions must hold. setCoolkie blocks the calling thread for one second.
		if(isAdapter()&&cookie!=null&&cookie.length()>0&&bcsURL!=null&&bcsURL.length()>0)
		setCoolkie(bcsURL.replace("/process/c", ""),cookie);			
		
		webview.setId(viewId);
		//设置成打开网页
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginsEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(true);//设置能缩放
		webSettings.setUseWideViewPort(true);//设置显示大小为手机窗口宽度
		webSettings.setUserAgent(1);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setNeedInitialFocus(false);
		webSettings.setDefaultTextEncodingName("utf-8");
		//为webView设置接口回调对象。
		initJavaInterface();

		if(isAdapter()){
		}
		
		loadUrl(fullUrl);

		webview.setWebViewClient(new MyWebClient());
    }
	/**
	 * Methods of these anonymous objects are callable from page scripts under the names
	 * nativePage, adapterCache and browser. Such calls arrive on the WebView's JavaScript bridge
	 * thread, which is why executeScript and load post their work to Utils.openPageHander.
	 */
	private void initJavaInterface(){
		webview.addJavascriptInterface(new Object(){
			// The script is run by the owning page's JScript engine. Null or empty scripts are
			// skipped, and exceptions are logged rather than passed back to the page.
			public void executeScript(final String script){
	        	final JScript js_ = getPage().js_;
	        	Utils.openPageHander.post(new Runnable() {
	                @Override
	                public void run() {
	                    try{
	        				if(js_!=null&&script!=null&&script.length()>0)
	        					js_.callJSFunction(script);
	        			} catch (Exception e) {
	        				Log.e("executeScript ERROR!", "onStart(): " + e.getMessage());
	        			}
	                }
	            });
			}
			// Calls are ignored outside adapter mode, so action then stays at its attribute value.
			public void setAction(boolean isAction){
				if(isAdapter()){
					action = isAction;
				}
			}
			public boolean isAction(){
				return action;
			}
			// Path built as the global file root + "apps/" + the page's app id.
			public String getAppPath(){
					String curPath = Global.getFileRootPath()+"apps"+"/"+getPage().appid_;
					return curPath;
			}
		 },"nativePage");
		
		// Each method delegates directly to the owning page's key/value store, for single values
		// and for string arrays.
		webview.addJavascriptInterface(new Object(){
			public boolean set(String key,String value){
				return getPage().set(key, value);
			}
			public boolean setArray(String key ,String[] array){
				return getPage().setArray(key, array);
			}
			public String get(String key){
				return getPage().get(key);
			}
			public String getArray(String key){
				return getPage().getArray(key);
			}
			public boolean remove(String key){
				return getPage().remove(key);
			}
			public boolean removeArray(String key){
				return getPage().removeArray(key);
			}
		}, "adapterCache");
		
		webview.addJavascriptInterface(new Object(){
			public void load(final String url){
				Utils.openPageHander.post(new Runnable() {
					@Override
					public void run() {
				if(action){
					loadUrl = url;
					fullUrl = getUrlPath(url);
					if(fullUrl.contains("http") || fullUrl.contains("cache@")){
						isLocalFile = false;
						loadUrl(fullUrl);
					} else if(fullUrl.startsWith("script:")){
						    AttributeLink link = getAttributeLink(fullUrl,"","",Utils.getTargetTypebyString("_black"));
							if(link != null && link.href_ != null && link.href_.length() > 0){
								pPage_.handleLinkOpen(link, null, false, GaeaMain.getContext());
							}
					}else{
						isLocalFile = true;
						loadUrl(fullUrl);
					}
				}
					}
				});
			}
		}, "browser");
	}
	
	
	/**
	 * Skipped when isNeedHide reports another page on top. Otherwise GaeaMain places the native
	 * view at the given rectangle.
	 */
	private void moveWebView(Rect_ htmlrect) {
		if (!isNeedHide()) {
				ShowSysViewEvent webEvent = new ShowSysViewEvent(); 
				WebViewInfo webinfo = new WebViewInfo();
				webinfo.webView = webview;
				webinfo.fullUrl = homeUrl_;
				webinfo.isLocalFile = isLocalFile_;	
				webinfo.viewId = viewId;
		        webEvent.rect_.copy(htmlrect);
		        webEvent.webviewinfo_ = webinfo;
				GaeaMain.getInstance().showSysView(this, webEvent,this.getPage());
		} 
	}
    /**
     * Unlike moveWebView, this always runs, uses the full viewRc_, and clears isHideWindow_.
     */
    private void showWindow() {
			ShowSysViewEvent webEvent = new ShowSysViewEvent(); 
			WebViewInfo webinfo = new WebViewInfo();
			webinfo.webView = webview;
			webinfo.fullUrl = homeUrl_;
			webinfo.isLocalFile = isLocalFile_;	
			webinfo.viewId = viewId;
	        webEvent.rect_.copy(viewRc_);
	        webEvent.webviewinfo_ = webinfo;
			GaeaMain.getInstance().showSysView(this, webEvent,this.getPage());
			isHideWindow_ = false;
    }

	/**
	 * True when the active window's top page is a group with a non-null main page and none of its
	 * left, right or main pages is this view's page, or when the top page is a different non-group
	 * page. False when the window manager, the window or the top page is missing.
	 */
	private boolean isNeedHide() {
		WinManagerModule wmm = (WinManagerModule) EventManager
		.getInstance().getModule(0);
		if(wmm !=null){
			 Window window = wmm.getActiveWindow();
			 if(window !=null){
				HtmlPage topPage = window.getActivePage();
				if(topPage instanceof HtmlGroup){
					if(topPage.leftPage_ != this.pPage_
							&&  topPage.rightPage_ != this.pPage_
							&&  topPage.mainPage_ != null && topPage.mainPage_ != this.pPage_){

						 return true;
					}
				}else if(topPage !=null && topPage != this.pPage_){
					return true;
				}
			 }
		}
		return false;
	}
	
	public boolean handleEvent(EventObj event){		 
	     // Reports every event as handled.
	     return true;
	 }
    public void processModeEvent(String msg, Object data, int processMode) {
    }
    
 	public int getViewType() {
 		return 103;
 	}
	private void getParentRect() {		
		View pView = this.getParent();
	
		// stop at the nearest ancestor that clips this view
		while(pView!=null){
			int tagType = pView.getTagType();
			if(  tagType == 3
				|| tagType == 14
				|| tagType == 15
				|| tagType == 22
				|| tagType == 23||tagType ==32)
			{	break;}
			pView = pView.getParent();
		}
		BodyView   body = null;
		BlockView  Block_= null;
		ScrollView scrollView = null;
		// Tag type 3 is cast to BodyView and supplies its scroll rect. A ScrollView supplies
		// scrollRect_. Every other stopping tag type is cast to BlockView.
		if(pView!=null){
			if(pView.getTagType()==3){
				body = (BodyView)pView;
				clipRect_.copy(body.getScrollRect());			
			}else if(pView instanceof ScrollView){ 
				scrollView = (ScrollView)pView;
				clipRect_.copy(scrollView.scrollRect_);
			}else{
				Block_ = (BlockView)pView;
				clipRect_.copy(Block_.blockRect_);
			}
		}
	}

	public String getBaseUrl() {
		return baseUrl_;
	}

 /**
  * <p>Title:获取 ID,作为外界的唯一标识 </p> 
  * @return String ID
  */
  public String getID()
  {
	  return id_;
  }
  /**
   * <p>Title:设置 ID,作为外界的唯一标识 </p> 
   * @param id ID 
   */
  public void setID(String id)
  {
	  // The field and the element attribute are updated together so they stay equal. A repaint
	  // happens only while the view is visible.
	  id_ = id;
	  AttributeSet as = getAttributes();
	  as.setAttribute(HtmlConst.ATTR_ID, id_);
	  if( isVisible_ )
		  invalidate();
  }
  public String getUrl() {
		return loadUrl;
	}

	public boolean getisLink() {
		return isLink;
	}
	public void setIsLink(boolean islink){
		isLink=islink;
	}
	
	public void setVisible( boolean isVisible ){
    	// The native view is toggled right away rather than at the next paint.
    	isVisible_ = isVisible;
    	if(!isVisible){
    		hideWindow();
    	}else{
    		showWindow();
    	}
    	
    }


	public void hideWindow() {
			isHideWindow_ = true;
			GaeaMain.getInstance().hideSysView(true);
	
	}
    public boolean setFocus( boolean isFocus )
	{
		// Gaining focus reloads the current page. Losing focus does nothing, and the method always
		// returns true.
		if( isFocus )
		{
			if( GaeaMain.getInstance().screenView != null && webview != null )
			{
				 webview.reload();
			} 
		}
		return true;
	}

	public void setCoolkie(String url,String cookieStr){
		// The flag is set even when the WebView is null, but the cookie is only stored when it
		// exists. All existing cookies are removed and the calling thread waits one second before
		// the new cookie is set and synced.
		isSetCookie = true;
		if(webview != null){
			cookie = cookieStr;
			CookieSyncManager.createInstance(webview.getContext());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.removeAllCookie();
			try {
				Thread.sleep(1000); } catch (InterruptedException e) {}
			cookieManager.setCookie(url, cookie);//设置cookie
			CookieSyncManager.getInstance().startSync();
		}
		
	}
	public void setJSCookie(String url,String cookieStr){
		// Same sequence as setCoolkie, then the url is loaded and the page's lastLink is cleared.
		isSetCookie = true;
		if(webview != null){
			cookie = cookieStr;
			CookieSyncManager.createInstance(webview.getContext());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.removeAllCookie();
			try {
				Thread.sleep(1000); } catch (InterruptedException e) {}
			cookieManager.setCookie(url, cookie);//设置cookie
			webview.loadUrl(url);
			CookieSyncManager.getInstance().startSync();
			HtmlPage page = this.getPage();
			page.lastLink = null;
		}
		
	}
    /**
     * 使用js，或同步js来设置
     * @param zoomSize
     */
    public void setZoomSize(int zoomSize){
    	// setInitialScale takes a percentage; the WebView must already exist.
    	webview.setInitialScale(zoomSize);
    }
	public void setLoadData(String loadDate){
		// In adapter mode, replaceHtml may overwrite baseUrl_ from a <base> tag in the data before
		// the base is chosen.
		if(isAdapter()){
			loadDate = replaceHtml(loadDate);
		}
		if(baseUrl_!=null&&baseUrl_.length()>0){
			webview.loadDataWithBaseURL(baseUrl_, loadDate, "text/html", "utf-8", null);
		}else{
			webview.loadDataWithBaseURL(defaultBase, loadDate, "text/html", "utf-8", null);
		}
		
		webview.invalidate();
		HtmlPage page = this.getPage();
		page.lastLink = null;
	}
	public void setBaseUrlLoadData(String loadDate,String baseUrl){
		// The given baseUrl is stored only in adapter mode; otherwise it is ignored and the
		// current baseUrl_ or file: is used. It is stored before rewriting so relative resources
		// resolve against it, unless the data has its own <base> tag, which overrides it.
		if(isAdapter()){
			baseUrl_ = baseUrl;
			loadDate = replaceHtml(loadDate);
		}
		if(baseUrl_!=null&&baseUrl_.length()>0){
			webview.loadDataWithBaseURL(baseUrl_, loadDate, "text/html", "utf-8", null);
		}else{
			webview.loadDataWithBaseURL(defaultBase, loadDate, "text/html", "utf-8", null);
		}
		webview.invalidate();
		HtmlPage page = this.getPage();
		page.lastLink = null;
	}
	public void  sendAjaxUrl(String url){
		// A GET request with no progress display. This view is attached to the request so the
		// response can be routed back to processAjaxRsp.
		AjaxValueInfo ajaxInfo = new AjaxValueInfo();
		ajaxInfo.mPage = this.getPage();
		ajaxInfo.mUrl = url;
		ajaxInfo.mMethod = "GET";
		ajaxInfo.isShowProcess = false;
		ajaxInfo.setHtmlView(this);
		AjaxManager.getInstance().processAjaxReq(ajaxInfo);
	}
	public void processAjaxRsp(GaeaRspEvent response){
		// Only status 200 loads anything. The body is decoded with the platform default charset
		// and always rewritten, whatever isAdapter says.
		if(response.resultcode_ == 200){
			String xml = new String(response.body_);
			//替换网络路径和本地路径
			xml = replaceHtml(xml);
			if (baseUrl_ != null && baseUrl_.length() > 0) {
				webview.loadDataWithBaseURL(baseUrl_, xml, "text/html", "utf-8", null);
			}else {
				webview.loadDataWithBaseURL(defaultBase, xml, "text/html", "utf-8", null);
			}
		}
	}
	/**
	 * Unlike loadUrl, this recomputes isLocalFile from the new url. The remote adapter path sends
	 * the raw url, while the local paths use fullUrl.
	 */
	public void setLoadUrl(String url){
		loadUrl = url;
		fullUrl = this.getUrlPath(loadUrl);
		
    	if(fullUrl.contains("http") || fullUrl.contains("cache@")){
    		isLocalFile = false;
	    	if(isAdapter()){
	    		sendAjaxUrl(url);
	    	}else{
	    		
	    		webview.loadUrl(fullUrl);
	    	}
    	}else{
    		isLocalFile = true;
    		if(isAdapter()){

        		StringBuffer sb = new StringBuffer();
    			FileUtils.readTxtFile(fullUrl, sb);
    			String html = replaceHtml(sb.toString());
    			if(baseUrl_!=null&&baseUrl_.length()>0){
    				webview.loadDataWithBaseURL(baseUrl_, html, "text/html", "utf-8", null);
    			}else{
    				webview.loadDataWithBaseURL(defaultBase, html, "text/html", "utf-8", null);
    			}
    		}else{

    			webview.loadUrl("file://"+fullUrl);
    		}
    	}
		HtmlPage page = this.getPage();
		page.lastLink = null;
	}
	public void setForward(){
		// These navigation wrappers assume the WebView already exists.
		if(webview.canGoForward()){
			webview.goForward();
		}
	}
	public void setBack(){
		if(webview.canGoBack()){
			webview.goBack();
		}
	}
	public void setStop(){
		webview.stopLoading();
	}
	public void setRefresh(){
	    webview.reload();
	}
	public void executeScript(String  str) {
		// Runs str in the current page by loading it as a javascript: URL.
		String jsInjectCode="javascript:"+str;
		webview.loadUrl(jsInjectCode); 
	}
	
	public class MyWebClient extends WebViewClient {
		/**
		 * The injected script runs after every finished load, then focus is requested so touch
		 * input reaches the page.
		 */
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if(webview!=null){
				webview.loadUrl("javascript:"+js);
				webview.requestFocusFromTouch();
			}
		}
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(action){
					if(url.startsWith("script:")){
						 AttributeLink link = getAttributeLink(url,"","",Utils.getTargetTypebyString("_black"));
							if(link != null && link.href_ != null && link.href_.length() > 0){
								pPage_.handleLinkOpen(link, null, false, GaeaMain.getContext());
							}
					}else{
						if(isAdapter()){
							loadUrl = url;
							fullUrl = getUrlPath(loadUrl);
							if(fullUrl.contains("http") || fullUrl.contains("cache@")){
								isLocalFile = false;
							}else{
								isLocalFile = true;
							}
							
					    	loadUrl(isLocalFile ? stripFileScheme(url) : url);
						}else if(isLink){
							loadUrl = url;
							fullUrl = getUrlPath(loadUrl);
							if(fullUrl.contains("http") || fullUrl.contains("cache@")){
								isLocalFile = false;
							}else{
								isLocalFile = true;
							}
							loadUrl(isLocalFile ? stripFileScheme(url) : url);
						}else{
							try {
								//跳到系统默认网页浏览器
								Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								GaeaMain.getTopActivity().startActivity(myIntent);
							} catch (Exception e) {
																
							}
						}
					}
				}
			return true;
		}
		
		public void onReceivedError(WebView view, int errorCode,
				String description, final String failingUrl) {
			
			// Shows the failure description in a dialog whose single button only dismisses it; no
			// retry is attempted.
			AlertDialog alertDialog = new AlertDialog.Builder(view.getContext())
					.create();

			alertDialog.setTitle(Utils.getResourcesIdentifier(view.getContext(), "R.string.exmobi_error"));
			alertDialog.setMessage(description);
			alertDialog.setButton(view.getContext().getText(Utils.getResourcesIdentifier(view.getContext(), "R.string.exmobi_ok")),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					});
			alertDialog.show();
		}
	}
	public boolean isAdapter() {
		return isAdapter;
	}
	private String stripFileScheme(String url){
		return url.startsWith("file://") ? url.substring(7) : url;
	}
	public void setAdapter(boolean isAdapter) {
		this.isAdapter = isAdapter;
	}
	
	/**
	 * Every match is found in the original str, but each edit is applied to retStr, so one match
	 * replaces all identical occurrences in the output. On an exception, the text rewritten so far
	 * is returned.
	 */
	public final String replaceHtml(String str){
		String retStr = str;
		try {
			String strPattern = "<base[^>]*?href\\s*=\\s*(['\"]?)([^'\"]+\")";
			Pattern pattern = null;
			Matcher matchaer = null;
			pattern = Pattern.compile(strPattern);
			matchaer = pattern.matcher(str);
			String temp = null;
			int begin = -1;
			int end = -1;
			if(matchaer.find()){
				temp = matchaer.group();
				if(temp != null){
					begin = temp.indexOf("=");
					begin += 2;
					end = temp.length()-1;
					if (begin > 0 && end > 0) {
						temp = temp.substring(begin, end);
						baseUrl_ = temp;
					}
				}
			}
			 
			//匹配图片或者js的src路径的正则表达式
			strPattern = "<(img|script)[^>]*?src\\s*=\\s*(['\"]?)([^'\"]+)(\"|')";
			pattern = Pattern.compile(strPattern);
			matchaer = pattern.matcher(str);
			// Remote resources are routed through the server's /process/w endpoint as
			// ?url=base64(unescaped URL)&appid=base64(app id).
			String imgPre = Global.getGlobal().getBcsServerUrl()
			.replace("/process/c","/process/w");
			String temp1 = null;
			// the matched tag as it appears in the html
			String tag = null;
			while(matchaer.find()){
				temp = matchaer.group();
				if(temp != null){
					temp1 = temp;
					tag = temp;
					int begin1= temp.indexOf("src=");
					// Assumes no spaces around '=' and one quote. Example: <img src="a/b.png" has
					// "src=" at 5, so the value starts at 10 and ends before the closing quote,
					// giving a/b.png.
					begin = begin1 + 5;
					end = temp.length()-1;
					if (begin > 0 && end > 0) {
						temp = temp.substring(begin, end);
						temp1 = Utils.replaceSpecialReg(temp1);
						if(temp.startsWith("http")){
							String replaceStr = imgPre
							+ "?url=" + Utils.base64Encode(Utils.unescapeXml(temp)) + "&appid=" + Utils.base64Encode(this.getPage().appid_);
							String str1 = temp;
							str1 = Utils.replaceSpecialReg(str1);
							temp =tag.replaceAll(str1, replaceStr);
							retStr = retStr.replaceAll(temp1, temp);
						}else{
							if(temp.startsWith("res:")||temp.startsWith("sys:")){
								String url = "file://" + this.getUrlPath(temp);
								temp = tag.replaceAll(Utils.replaceSpecialReg(temp), url);
								retStr = retStr.replaceAll(temp1, temp);
							}else if(baseUrl_!=null&&baseUrl_.length()>0){
								//根据basepath拼接路径
								String url = getFileFullPathByBase(baseUrl_,temp);
								if(baseUrl_.startsWith("http")){
									url = imgPre
										+ "?url=" + Utils.base64Encode(Utils.unescapeXml(url)) + "&appid=" + Utils.base64Encode(this.getPage().appid_)
										;
								}else{
									url = "file://" + url;
								}
								temp = tag.replaceAll(Utils.replaceSpecialReg(temp), url);
								retStr = retStr.replaceAll(temp1, temp);
							}else{
								String url = "file://" + this.getUrlPath(temp);
								temp = tag.replaceAll(Utils.replaceSpecialReg(temp), url);
								retStr = retStr.replaceAll(temp1, temp);
							}
						}
					}		
				}
			}
			
			//匹配css中背景图片路径的正则表达式
			strPattern = "background-image\\s*:[^'\";]*?url\\s*\\(\\s*((\"([^\"]*)\")|('([^']*)')|([^\\)]+))";
			pattern = Pattern.compile(strPattern);
			matchaer = pattern.matcher(str);
			while(matchaer.find()){
				temp = matchaer.group();
				if(temp != null){
					temp1 = temp;
					tag = temp;
					int begin1= temp.indexOf("url(");
					begin = begin1 + 4;
					end = temp.length();
					if (begin > 0 && end > 0) {
						temp = temp.substring(begin, end).trim();
						// A leading quote and the character at the end are removed, so url("x.png"
						// becomes x.png.
						if(temp.length() > 1 && (temp.startsWith("\"") || temp.startsWith("'"))){
							temp = temp.substring(1, temp.length() - 1);
						}
						temp1 = Utils.replaceSpecialReg(temp1);
						if(temp.startsWith("http")){
							String replaceStr = imgPre
							+ "?url=" + Utils.base64Encode(Utils.unescapeXml(temp)) + "&appid=" + Utils.base64Encode(this.getPage().appid_);
							String str1 = temp;
							str1 = Utils.replaceSpecialReg(str1);
							temp =tag.replaceAll(str1, replaceStr);
							retStr = retStr.replaceAll(temp1, temp);
						}else{
							if(temp.startsWith("res:")||temp.startsWith("sys:")){
								String url = "file://" + this.getUrlPath(temp);
								temp = tag.replaceAll(Utils.replaceSpecialReg(temp), url);
								retStr = retStr.replaceAll(temp1, temp);
							}else if(baseUrl_ != null && baseUrl_.length() > 0){
								String url = getFileFullPathByBase(baseUrl_,temp);
								if(baseUrl_.startsWith("http")){
									url = imgPre
										+ "?url=" + Utils.base64Encode(Utils.unescapeXml(url)) + "&appid=" + Utils.base64Encode(this.getPage().appid_)
										;
								}
								temp = tag.replaceAll(Utils.replaceSpecialReg(temp), url);
								retStr = retStr.replaceAll(temp1, temp);
							}
						}
					}		
				}
			}
			
			
			
			//匹配css中背景图片路径的正则表达式
			strPattern = "background\\s*:[^'\";]*?url\\s*\\(\\s*((\"([^\"]*)\")|('([^']*)')|([^\\)]+))";
			pattern = Pattern.compile(strPattern);
			matchaer = pattern.matcher(str);
			while(matchaer.find()){
				temp = matchaer.group();
				if(temp != null){
					temp1 = temp;
					tag = temp;
					int begin1= temp.indexOf("url(");
					begin = begin1 + 4;
					end = temp.length();
					if (begin > 0 && end > 0) {
						temp = temp.substring(begin, end).trim();
						if(temp.length() > 1 && (temp.startsWith("\"") || temp.startsWith("'"))){
							temp = temp.substring(1, temp.length() - 1);
						}
						temp1 = Utils.replaceSpecialReg(temp1);
						if(temp.startsWith("http")){
							String replaceStr = imgPre
							+ "?url=" + Utils.base64Encode(Utils.unescapeXml(temp)) + "&appid=" + Utils.base64Encode(this.getPage().appid_);
							String str1 = temp;
							str1 = Utils.replaceSpecialReg(str1);
							temp =tag.replaceAll(str1, replaceStr);
							retStr = retStr.replaceAll(temp1, temp);
						}else{
							if(temp.startsWith("res:")||temp.startsWith("sys:")){
								String url = "file://" + this.getUrlPath(temp);
								temp = tag.replaceAll(Utils.replaceSpecialReg(temp), url);
								retStr = retStr.replaceAll(temp1, temp);
							}else if(baseUrl_ != null && baseUrl_.length() > 0){
								String url = getFileFullPathByBase(baseUrl_,temp);
								// In the background shorthand, relative paths are rewritten only
								// when baseUrl_ is an http URL.
								if(baseUrl_.startsWith("http")){
									url = imgPre
										+ "?url=" + Utils.base64Encode(Utils.unescapeXml(url)) + "&appid=" + Utils.base64Encode(this.getPage().appid_)
										;
									temp = tag.replaceAll(Utils.replaceSpecialReg(temp), url);
									retStr = retStr.replaceAll(temp1, temp);
								}
							}
						}
					}		
				}
			}
			
			//匹配html上绑定的事件onclick
			strPattern = "onclick\\s*=\\s*(['\"]?)([^'\"\\(\\)]+)\"";
			pattern = Pattern.compile(strPattern);
			matchaer = pattern.matcher(str);
			while(matchaer.find()){
				temp = matchaer.group();
				if(temp != null){
					temp1 = temp;
					int begin1= temp.indexOf("=");
					begin = begin1 + 2;
					end = temp.length()-1;
					if (begin > 0 && end > 0) {
						temp = temp.substring(begin, end);
						// Parameterless handlers are routed through the browser interface.
						// Example: onclick="page2.html" becomes
						// onclick="browser.load('page2.html')".
						String url =   "browser.load('"+temp+"')";
						temp = temp1.replace(temp, url);
						retStr = retStr.replace(temp1, temp);
					}
				}
			}
			
			//匹配css的文件路径href的正则表达式
			strPattern = "<link[^>]*?href\\s*=\\s*(['\"]?)([^'\"]+)(\"|')";
			pattern = Pattern.compile(strPattern);
			matchaer = pattern.matcher(str);
			while(matchaer.find()){
				temp = matchaer.group();
				if(temp != null){
					temp1 = temp;
					int begin1= temp.indexOf("href=");
					begin = begin1 + 6;
					end = temp.length()-1;
					if (begin > 0 && end > 0) {
						temp = temp.substring(begin, end);
						if(temp.startsWith("http")){
							String replaceStr = imgPre
							+ "?url=" + Utils.base64Encode(Utils.unescapeXml(temp)) + "&appid=" + Utils.base64Encode(this.getPage().appid_);
							temp =temp1.replace(temp, replaceStr);
							retStr = retStr.replace(temp1, temp);
						}else{
							if(temp.startsWith("res:")||temp.startsWith("sys:")){
								String url = "file://" + this.getUrlPath(temp);
								temp = temp1.replace(temp, url);
								retStr = retStr.replace(temp1, temp);
							}else if(baseUrl_!=null&&baseUrl_.length()>0){
								// Unlike src paths, link hrefs are joined to the base by plain
								// concatenation, without resolving ../ segments.
								String url = baseUrl_ + temp;
								if(baseUrl_.startsWith("http")){
									url  = imgPre
										+ "?url=" + Utils.base64Encode(Utils.unescapeXml(url)) + "&appid=" + Utils.base64Encode(this.getPage().appid_)
										;
								}else{
									url = "file://" + url;
								}
								temp = temp1.replace(temp, url);
								retStr = retStr.replace(temp1, temp);
							}else{
								String url = "file://" + this.getUrlPath(temp);
								temp = temp1.replace(temp, url);
								retStr = retStr.replace(temp1, temp);
							}
						}
						
						
					}		
				}
			}
			
			// CDATA markers are stripped last, keeping their contents.
			retStr = retStr.replaceAll("<!\\[CDATA\\[", "");
			retStr = retStr.replaceAll("\\]\\]>", "");
		} catch (Exception e) {
			Log.e("replaceHtml ERROR!", "replaceHtml(): " + e.getMessage());
		}
		return retStr;
	}
	
	/***
	 * 对于本地文件（html页面）加载进来,根据html的全路径计算本地文件的绝对路径
	 * @param base
	 * @param filepath_
	 * @return
	 */
	public String getFileFullPathByBase(String base,String filepath_) {
		String retFullPath = "";
		// One trailing slash is removed from the base and one leading slash from the path, so the
		// join below adds exactly one.
		if (base!=null && base.endsWith("/")) {
			int beginIndex = 0;
			int endIndex = base.length() - 1;
			base = base.substring(beginIndex, endIndex);
		}

		if (filepath_!=null && filepath_.startsWith("/")) {
			int beginIndex = 1;
			int endIndex = filepath_.length();
			filepath_ = filepath_.substring(beginIndex, endIndex);
		}
		// /  后面紧跟着  ../  或者  ./
		String filePath = filepath_;
		String strPattern = "(\\.){2}/";
		Pattern pattern = null;
		Matcher matchaer = null;
		pattern = Pattern.compile(strPattern);
		matchaer = pattern.matcher(filepath_);
		int refNum = 0;
		while (matchaer.find()) {
			matchaer.group();
			refNum ++;
		}
		filePath = filepath_
				.replaceAll("(\\.){2}/", "")
				.replaceAll("(\\.){1}/", "");
		String pagelocation_=base;
		for (int i = 0; i < refNum; ++i) {

			int index = pagelocation_.lastIndexOf('/');
			// Once the base has no '/' left, further "../" segments are ignored.
			if(index >= 0){
				pagelocation_ = pagelocation_.substring(0,index);
			}
		}
		retFullPath = pagelocation_ + "/" + filePath;
		return retFullPath;
	}
	@Override
	public void dispose() {
		// viewRc_ and clipRect_ become null here, so paint must not run after dispose.
		viewRc_ = null;
	    clipRect_ = null;
		WinManagerModule wmm = (WinManagerModule)
		EventManager.getInstance().getModule(0);
		wmm.removeHtmlView(this);
		GaeaMain.getInstance().hideSysView(true);
			// The native view is detached from the screen view before it is destroyed.
			if(webview != null){
		        GaeaMain.getInstance().screenView.removeView(webview);
		        webview.removeAllViews();
				webview.destroyDrawingCache();
		        webview.destroy();
			}

		isHideWindow_ = true;
		// The preview focus is cleared only if it still points to this view.
		if(isPreview_ && PreviewManager.getInstance().foucsView_ == this){
			PreviewManager.getInstance().foucsView_ = null;
		}
		if(catchBitmap!=null  && !catchBitmap.isRecycled()){
			catchBitmap.recycle();
			catchBitmap = null;
		}
		pPage_ = null;
		viewRc_ = null;
	}
}
