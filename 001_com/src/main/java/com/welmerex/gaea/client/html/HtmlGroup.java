/*
 * Composes a main page with optional left and right side pages into one HtmlPage, slides the side
 * pages in and out over the main one, and routes input and lifecycle calls to whichever page is
 * showing. loadXhtml reads the main, left and right child elements of the group document. Each
 * child's markup comes either from a local file or from an asynchronous request whose response
 * returns through handleEvent, and loadClildXhtml loads it into the matching child HtmlPage at a
 * width taken from that element. status_ records which page is showing; the show and hide methods
 * post moveLeftPage, moveRightPage or showMainPage to a handler, and these paint each page into
 * its own off-screen bitmap and then move the bitmaps' rectangles in 20dp steps while paint draws
 * them. While a side page is open, the part of the main page still visible acts as a close area: a
 * pen-up there slides back to the main page, and input elsewhere goes to the side page with
 * coordinates shifted into its own space.
 */
package com.welmerex.gaea.client.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.webkit.WebView;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.EventObj.DrawViewEvent;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.KeyDownEvent;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.RefreshEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.SipCloseEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.BaiduMapView;
import com.welmerex.gaea.client.html.view.HtmlView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;
import com.welmerex.gaea.client.view.CallBackManager.CallBackInfo;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * Holds its three children in the mainPage_, leftPage_ and rightPage_ fields it does not declare
 * itself. Most overrides below switch on status_ and forward to the child that is showing, so a
 * child that was never created turns the call into a no-op or a false or null result.
 */
public class HtmlGroup extends HtmlPage {
	
	/**
	 * Values stored in status_. The switches in this class act on the three SHOW values, and the
	 * group starts at SHOWMAINPAGE.
	 */
	public class GROUPPAGESTATUS {
		public static final int GROUPPAGESTATUS_SHOWMAINPAGE = 0;
		public static final int GROUPPAGESTATUS_SHOWLEFTPAGE = 1;
		public static final int GROUPPAGESTATUS_SHOWRIGHTPAGE = 2;
		public static final int GROUPPAGESTATUS_MOVERIGHT = 3;
		public static final int GROUPPAGESTATUS_MOVELEFT = 4;
	}
	
	
	/**
	 * Copy of the rectangle passed to the most recent paint call.
	 */
	public Rect_ pageRc = new Rect_();
	/**
	 * Screen size handed to loadXhtml. Child widths are resolved against screenWidth_, and every
	 * child gets screenHeight_ as its height; both stay -1 until loadXhtml runs.
	 */
	private int screenWidth_ = -1;
	private int screenHeight_ = -1;
	/**
	 * True while markup for the left page is being fetched. During that time showLeftPage only
	 * sets isNeedShowLeftPage_, and loadClildXhtml clears both flags and performs the deferred
	 * slide once the markup has loaded.
	 */
	private boolean isLeftPageLoadingUrl_;
	private boolean isNeedShowLeftPage_;
	/**
	 * Right-page counterparts of the two left-page loading and pending-show flags.
	 */
	private boolean isRightPageLoadingUrl_;
	private boolean isNeedShowRightPage_;
	
	/**
	 * Off-screen snapshots of each child, sized to its layout; while showAnimation is set, paint
	 * draws these bitmaps instead of the live pages. Each Canvas wraps its bitmap and each Graphic
	 * wraps that Canvas, so painting a child into its Graphic updates the bitmap.
	 */
	private Bitmap leftPageBitmap;
	private Bitmap rightPageBitmap;
	private Bitmap mainPageBitmap;
	private Graphic leftGraphics_;
	private Canvas leftPageGcanvas;
	private Canvas mainPageGcanvas;
	private Graphic rightGraphics_;
	private Canvas rightPageGcanvas;
	/**
	 * Where each snapshot or live page is placed. Only x_ changes during a slide; for example,
	 * leftPageRect.x_ runs from minus the left width up to 0.
	 */
	private Rect_ leftPageRect;
	private Rect_ rightPageRect;
	private Rect_ mainPageRect;
	private Graphic mainGrapics_;
	/**
	 * Set only inside showMainPage, so that paint draws the left snapshot rather than the right
	 * one while the group slides back to the main page.
	 */
	private boolean isMoveLeft = false;
	/**
	 * Main-page markup given to the constructor. When non-empty, loadXhtml loads it directly
	 * instead of requesting the main element's http source.
	 */
	private String mainPageXhtml_;
	
	/**
	 * Starts on the main page. If appid is null or empty, the app id of the active window is taken
	 * when there is one, and appid is used only when appid_ is still null afterwards.
	 * uniqueIdentifier_ joins appid_ with hour, minute and second without padding, so "app" at
	 * 09:05:07 gives "app957"; requests sent by refreshPageByUrl carry it as
	 * htmlPageUniqueIdentifier_.
	 */
	public HtmlGroup(Context context, String appid,
			String pageid, String pageLocation, String mainPageXhtml) {
	    status_ = GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE;
		pageType_ = 31;
		context_ = context;
		isLeftPageLoadingUrl_ = false;
		isNeedShowLeftPage_ = false;
		isRightPageLoadingUrl_ = false;
		isNeedShowRightPage_ = false;
		isMoveLeft = false;
		mainPageXhtml_ = mainPageXhtml;
		if (appid == null || appid.length() == 0) {
			WinManagerModule wmg = (WinManagerModule) EventManager
					.getInstance().getModule(0);
			Window win = wmg.getActiveWindow();
			if (win != null) {
				appid_ = win.appId_;
			}
		}
		if (appid_ == null) {
			appid_ = appid;
		}
		Calendar time = Calendar.getInstance();
		int hour = time.get(Calendar.HOUR_OF_DAY);
		int minute = time.get(Calendar.MINUTE);
		int second = time.get(Calendar.SECOND);
		uniqueIdentifier_ = appid_+hour+minute + second;
		pageid_ = pageid;
		pageLocation_ = pageLocation;
		target_ = 1;
		inputFileView_ = null;
		charset_ = "";
		pushidentifier_ = "";
		channelid_ = "";
		hrefFilename_ = "";
		HtmlPage.increasePageUID();
	}
	
	/**
	 * Records the screen size and walks the root's children by tag name, matching "main", "left"
	 * and "right" case-insensitively and ignoring any other name. The main child is built here
	 * with the shared parameters, click module, input-file view, report view and window copied in.
	 * Side children are created by refreshLeftPage and refreshRightPage, called with isLoad true
	 * so nothing is invalidated mid-load. Returns false only when the document has no root
	 * element, and in that case document_ is left as it was.
	 */
	@Override
	public boolean loadXhtml(HtmlDocument doc, boolean isUnLoadJs,
			Context context, int width, int height) {
		screenWidth_ = width;
		screenHeight_ = height;
		boolean result = true;
		Element rootEl = doc.getRootElement();
		if (rootEl == null) {
			return false;
		}
		// document_ must be set before any child loads, because loadClildXhtml looks the child
		// elements up again in document_ to find their widths.
		document_ = doc;
		Element el;
		AttributeSet set;
		String src;
		String domName;
		for (int i = 0; i < rootEl.getElementCount(); i++) {
			el = rootEl.getElement(i);
			set = el.getAttributes();
			src = set.getAttribute_Str(HtmlConst.ATTR_SRC, "");
			
			domName = el.getName();
			if (domName.equalsIgnoreCase("main")) {
				// An http source gets a page built with the group's app id, page id and location.
				// If the constructor supplied main markup, that markup is loaded at once;
				// otherwise refreshMainPage requests the URL, and the markup arrives later through
				// handleEvent.
				if(src.startsWith("http")){
					// The main child is created only once; a later call reuses it and just loads
					// new markup into it.
					if (mainPage_ == null) {
						mainPage_ = new HtmlPage(appid_,
								pageid_, pageLocation_);
						mainPage_.groupName = "main";
						if(pageParameters_ != null){
						   mainPage_.pageParameters_ = pageParameters_;
						}
						mainPage_.hrefFilename_ = this.hrefFilename_;
						if(clickModule_ != null){
							mainPage_.clickModule_ = clickModule_;
						}
						if(inputFileView_ != null){
							mainPage_.inputFileView_ = inputFileView_;
						}
						if(reportView_ != null){
							mainPage_.reportView_=reportView_;
						}
						mainPage_.pWindow_ = this.pWindow_;
					} 
					if(this.mainPageXhtml_ != null && mainPageXhtml_.length() > 0){
					    this.loadClildXhtml(domName, mainPageXhtml_);
					}else{
					   refreshMainPage(src);
					}
				}else{
					// A non-http source is resolved to a local path and read synchronously, so the
					// main page is loaded before the loop moves on to the next child.
					src = Utils.getUrlPath(appid_ , src , pageLocation_ , this.pushidentifier_ , pWindow_);
					if (mainPage_ == null) {
						mainPage_ = new HtmlPage();
						mainPage_.groupName = "main";
						if(pageParameters_ != null){
							mainPage_.pageParameters_ = pageParameters_;
						}
						mainPage_.hrefFilename_ = this.hrefFilename_;
						if(clickModule_ != null){
							mainPage_.clickModule_ = clickModule_;
						}
						if(inputFileView_ != null){
							mainPage_.inputFileView_ = inputFileView_;
						}
						if(reportView_ != null){
							mainPage_.reportView_=reportView_;
						}
						mainPage_.pWindow_ = this.pWindow_;
					}
					String xhtml = FileUtils.readFile(src , GaeaMain.getContext());
					this.loadClildXhtml(domName, xhtml);
				}
			}else if (domName.equalsIgnoreCase("left")) {
				refreshLeftPage(src , true);
			}else if (domName.equalsIgnoreCase("right")) {
				refreshRightPage(src , true);
			}
		}
		return result;
		
	}

	/**
	 * Creates the left child on first use, copying the same shared fields as the main child, then
	 * loads url into it through refreshPageByUrl. isLoad is true during loadXhtml; any other
	 * caller gets an invalidate right away, though fetched markup shows only after its response
	 * reaches handleEvent.
	 */
	public void refreshLeftPage(String url , boolean isLoad) {
		if(leftPage_ == null){
			leftPage_ = new HtmlPage();
			leftPage_.groupName = "left";
			if(pageParameters_ != null){
				leftPage_.pageParameters_ = this.pageParameters_;
			}
			leftPage_.hrefFilename_ = this.hrefFilename_;
			if(clickModule_ != null){
				leftPage_.clickModule_ = clickModule_;
			}
			if(inputFileView_ != null){
				leftPage_.inputFileView_ = inputFileView_;
			}
			if(reportView_ != null){
				leftPage_.reportView_=reportView_;
			}
			leftPage_.pWindow_ = this.pWindow_;
		}
		String name = "left";
		refreshPageByUrl(leftPage_, name, url);
		if(!isLoad){
		    invalidatePage();
		}
	}
	
	/**
	 * Loads markup the caller already has into the left child, which refreshLeftPage must have
	 * created. The loading flag set here is cleared again by loadClildXhtml, which then runs any
	 * show request that was deferred.
	 */
	public void refreshLeftPageByData(String data) {
		isLeftPageLoadingUrl_ = true;
		String name = "left";
		processLoadData(leftPage_, name, data);
		invalidatePage();
	}
	

	/**
	 * Right counterpart of refreshLeftPage, with the same creation, copying and isLoad rules.
	 */
	public void refreshRightPage(String url , boolean isLoad) {
		if(rightPage_ == null){
			rightPage_ = new HtmlPage();
			rightPage_.groupName = "right";
			if(pageParameters_ != null){
				rightPage_.pageParameters_ = this.pageParameters_;
			}
			rightPage_.hrefFilename_ = this.hrefFilename_;
			if(clickModule_ != null){
				rightPage_.clickModule_ = clickModule_;
			}
			if(inputFileView_ != null){
				rightPage_.inputFileView_ = inputFileView_;
			}
			if(reportView_ != null){
				rightPage_.reportView_=reportView_;
			}
			rightPage_.pWindow_ = this.pWindow_;
		}
		String name = new String("right");
		refreshPageByUrl(rightPage_, name, url);
		if(!isLoad){
		    invalidatePage();
		}
	}

	/**
	 * Right counterpart of refreshLeftPageByData; rightPage_ must already exist.
	 */
	public void refreshRightPageByData(String data) {
		isRightPageLoadingUrl_ = true;
		String name = "right";
		processLoadData(rightPage_, name, data);
		invalidatePage();
	}

	/**
	 * Loads markup into the child called name ("main", "left" or "right"). If no child element of
	 * the document has that name, nothing is loaded, but the bitmap and flag steps below still
	 * run. Width comes from the element's width attribute, defaulting to 100% for main and 80% for
	 * side pages, resolved against screenWidth_; height is always screenHeight_. It needs
	 * document_ and the screen size, so it only works after loadXhtml has run.
	 */
	public void loadClildXhtml(String name , String xhtml){
		if(document_ != null){
			Element rootEl = document_.getRootElement();
			if (rootEl == null) {
				return;
			}
			Element el;
			AttributeSet set;
			String width;
			String domName;
			for (int i = 0; i < rootEl.getElementCount(); i++) {
				el = rootEl.getElement(i);
				set = el.getAttributes();
				// This first read is overwritten once the name matches, so only the matching
				// element's width, with its name-specific default, is used.
				width = set.getAttribute_Str(HtmlConst.ATTR_WIDTH, "");
				domName = el.getName();
				if(domName.equalsIgnoreCase(name)){
					if(domName.equalsIgnoreCase("main")){
						width = set.getAttribute_Str(HtmlConst.ATTR_WIDTH, "100%");
					}else{
						width = set.getAttribute_Str(HtmlConst.ATTR_WIDTH, "80%");
					}
					int w = CSSTable.parseLength(width, screenWidth_, -1, true);
					if(domName.equalsIgnoreCase("main")){
						mainPage_.loadXhtml(xhtml, false, GaeaMain.getContext(), w, screenHeight_);
						mainPage_.setLayoutSize(new Size(w , screenHeight_));
						// The group copies the main child's web-view and fixed-content flags. This
						// code only ever sets them to true and never clears them.
						if(mainPage_.hasWebview){
						   hasWebview = true;
						}
						if(mainPage_.isHasFix){
							isHasFix = true;
						}
					}else if(domName.equalsIgnoreCase("left")){
						leftPage_.loadXhtml(xhtml, false, GaeaMain.getContext(), w, screenHeight_);
						leftPage_.setLayoutSize(new Size(w , screenHeight_));
					}else if(domName.equalsIgnoreCase("right")){
						rightPage_.loadXhtml(xhtml, false, GaeaMain.getContext(), w, screenHeight_);
						rightPage_.setLayoutSize(new Size(w , screenHeight_));
					}
				}
			}
			
			// Each snapshot bitmap is created once, the first time its child has a positive layout
			// width. Later size changes go through processChangeScreen, which replaces the
			// bitmaps.
			if(leftGraphics_ == null){
				if(leftPage_ != null && leftPage_.getLayoutSize().width_ > 0){
					leftPageBitmap = Bitmap.createBitmap(leftPage_.getLayoutSize().width_, leftPage_.getLayoutSize().height_, Config.ARGB_8888);
					leftPageGcanvas = new Canvas(leftPageBitmap);
					leftGraphics_ = new Graphic(context_, leftPage_.getLayoutSize().width_,leftPage_.getLayoutSize().height_,leftPageGcanvas);
				}
			}
			
			if(mainGrapics_ == null){
				if(mainPage_ != null && mainPage_.getLayoutSize().width_ > 0){
					mainPageBitmap = Bitmap.createBitmap(mainPage_.getLayoutSize().width_, mainPage_.getLayoutSize().height_, Config.ARGB_8888);
					mainPageGcanvas = new Canvas(mainPageBitmap);
					mainGrapics_ = new Graphic(context_, mainPage_.getLayoutSize().width_,mainPage_.getLayoutSize().height_,mainPageGcanvas);
				}
			}
			
			if(rightGraphics_ == null){
				if(rightPage_ != null && rightPage_.getLayoutSize().width_ > 0){
					rightPageBitmap = Bitmap.createBitmap(rightPage_.getLayoutSize().width_, rightPage_.getLayoutSize().height_, Config.ARGB_8888);
					rightPageGcanvas = new Canvas(rightPageBitmap);
					rightGraphics_ = new Graphic(context_, rightPage_.getLayoutSize().width_,rightPage_.getLayoutSize().height_,rightPageGcanvas);
				}
			}
			
			// After the main page loads it is painted straight into its snapshot using a local
			// rectangle at the origin; the mainPageRect field is not touched here.
			if(name.equalsIgnoreCase("main")){
				Rect_ mainPageRect = new Rect_(0, 0, mainPage_.getLayoutSize().width_, mainPage_.getLayoutSize().height_);
				EventObj.DrawViewEvent drawEvent=new DrawViewEvent();
				mainPage_.paint(mainGrapics_, mainPageRect, context_,drawEvent);
			} else if(name.equalsIgnoreCase("left")){
				// Loading is over, so a showLeftPage call that came in meanwhile is carried out
				// now. moveLeftPage runs directly on the current thread here, without the handler
				// post and the hideSysView call that showLeftPage makes.
				isLeftPageLoadingUrl_ = false;
				if(isNeedShowLeftPage_){
					isNeedShowLeftPage_ = false;
					moveLeftPage();
				}
			}else if(name.equalsIgnoreCase("right")){
				// Same deferred-show handling for the right page.
				isRightPageLoadingUrl_ = false;
				if(isNeedShowRightPage_){
					isNeedShowRightPage_ = false;
					moveRightPage();
				}
			}
		}
	}
		
	
	/**
	 * Returns one of the GROUPPAGESTATUS values, so callers see which child is showing.
	 */
	@Override
	public int getStatus(){
		return status_;
	}


	/**
	 * Slides the right page in from the right edge over the main page. Does nothing if the right
	 * page is already showing or its bitmap has not been created. Each frame sleeps 20 ms on the
	 * calling thread, so that thread is blocked for the whole slide; showRightPage posts this
	 * method to Utils.openPageHander.
	 */
	public void moveRightPage(){
		if(status_ != GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE){
			if(rightGraphics_ != null){
				// If the main page holds a web view, the first map view registered with the window
				// manager is asked for its current map before the snapshots are taken. Later map
				// views are not asked.
				if(mainPage_ != null && mainPage_.hasWebview){
					WinManagerModule wmg = (WinManagerModule) EventManager.getInstance().getModule(0);
					for(int i = 0 ; i < wmg.gMapViewList_.size() ; i ++){
				    	CallBackManager.CallBackInfo info = wmg.gMapViewList_.get(i);
				    	View view = (View)info.pCallback_;
				    	if(view instanceof BaiduMapView){
				    		view.getCurrentMap();
				    		break;
				    	}
				    }
				}
				
				// When the main page has fixed content and the right page has none, the top view
				// is hidden.
				if(mainPage_.isHasFix && !rightPage_.isHasFix){
					GaeaMain.getInstance().hidTopView();
				}
				// status_ and showAnimation are set before painting, so from here until the slide
				// ends paint draws the two bitmaps. The main page is painted with isHtmlGroupMove
				// set.
				status_ = GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE;
				rightPageRect = new Rect_(0, 0, rightPage_.getLayoutSize().width_, rightPage_.getLayoutSize().height_);
				mainPageRect = new Rect_(0, 0, mainPage_.getLayoutSize().width_, mainPage_.getLayoutSize().height_);
				showAnimation = true;
				EventObj.DrawViewEvent drawEvent=new DrawViewEvent();
				rightPage_.paint(rightGraphics_, rightPageRect, GaeaMain.getContext(),drawEvent);
				drawEvent.isHtmlGroupMove=true;
				mainPage_.paint(mainGrapics_, mainPageRect, GaeaMain.getContext(),drawEvent);
				// The right snapshot starts just beyond the main page's right edge and must end at
				// mainWidth - rightWidth, with both rectangles moving left by 20dp per frame. With
				// a 1080 px main page, an 864 px right page and a 60 px step, right x goes 1080,
				// 1020, … 240. The next step would give 180 < 216, so it is clamped to 216 and
				// main x to -864, after 15 frames.
				rightPageRect.x_ = mainPageRect.width_;
				int move = Utils.changeDipToPx(20);
				
				while(rightPageRect.x_  > mainPageRect.width_ - rightPageRect.width_){
					if(rightPageRect.x_ - move < mainPageRect.width_ - rightPageRect.width_){
						rightPageRect.x_ = mainPageRect.width_ - rightPageRect.width_;
						mainPageRect.x_ = - rightPageRect.width_;
					}else{
						mainPageRect.x_ -= move;
						rightPageRect.x_ -= move;
					}
					invalidatePage();
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Setting the end position again also covers the case where the loop never ran.
				// onStart now reaches the right page because status_ already names it.
				rightPageRect.x_ = mainPageRect.width_ - rightPageRect.width_;
				showAnimation = false;
				onStart();
				invalidatePage();
			}
		}
	}
	
	/**
	 * Asks the app to redraw the whole group page. Every animation frame and the refresh methods
	 * go through here.
	 */
	private void invalidatePage(){
	    EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();

        initEvent.rc = null; // 把窗口的区域填充住
        initEvent.page = this;
        GaeaMain.getInstance().invalidate(initEvent);
	}

	/**
	 * Only event type 45 is handled, and its body is treated as child markup. Every event, handled
	 * or not, returns true.
	 */
	@Override
	public boolean handleEvent(EventObj msg, Context context) {
		switch (msg.getEventType()) {
		case 45: {
			GaeaRspEvent event = (GaeaRspEvent) msg;
			LinkeHashMap map = event.hmHeader_;
			String content = "";
			String content_type = map.get("content-type");
			// The body is decoded as GBK when the content-type header contains "gbk" after its
			// first character, for example "text/html; charset=gbk"; otherwise the platform
			// default charset is used. If GBK decoding fails, content stays empty and an empty
			// string is loaded.
			if(content_type != null && content_type.length() > 0 && content_type.indexOf("gbk") > 0){
				 try {
					content = new String(event.body_,"gbk");
				 } catch (UnsupportedEncodingException e) {
				    e.printStackTrace();
				 } 
			}else{
				 content = new String(event.body_);
			}
			// The target child comes from the group name of the page on the event, falling back to
			// "main" when there is no page or its name is empty.
			String name = "main";
			if(event.page != null && event.page.groupName.length() > 0){
			   name = event.page.groupName;
			}
			this.loadClildXhtml(name, content);
			invalidatePage();
		}
		    break;
		}
		return true;
	}

	/**
	 * Left counterpart of moveRightPage: slides the left page in from the left edge and pushes the
	 * main snapshot to the right. Does nothing if the left page is already showing or its bitmap
	 * is missing, and it blocks the calling thread for the length of the slide.
	 */
	public void moveLeftPage() 
	{
		if(status_ != GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE){
			if(leftGraphics_ != null){
				if(mainPage_ != null && mainPage_.hasWebview){
					WinManagerModule wmg = (WinManagerModule) EventManager.getInstance().getModule(0);
					for(int i = 0 ; i < wmg.gMapViewList_.size() ; i ++){
				    	CallBackInfo info = wmg.gMapViewList_.get(i);
				    	View view = (View)info.pCallback_;
				    	if(view instanceof BaiduMapView){
				    		view.getCurrentMap();
				    		break;
				    	}
				    }
				}
				status_ = GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE;
				// When the main page has fixed content and the left page has none, the top view is
				// hidden.
				if(mainPage_.isHasFix && !leftPage_.isHasFix){
					GaeaMain.getInstance().hidTopView();
				}
				leftPageRect = new Rect_(0, 0, leftPage_.getLayoutSize().width_, leftPage_.getLayoutSize().height_);
				mainPageRect = new Rect_(0, 0, mainPage_.getLayoutSize().width_, mainPage_.getLayoutSize().height_);
				showAnimation = true;
				// Both snapshots are wiped to transparent before repainting, so nothing from an
				// earlier snapshot shows through transparent parts of the new one.
				leftPageGcanvas.drawColor(Color.TRANSPARENT , PorterDuff.Mode.CLEAR);
				mainPageGcanvas.drawColor(Color.TRANSPARENT , PorterDuff.Mode.CLEAR);
				EventObj.DrawViewEvent drawEvent=new DrawViewEvent();
				leftPage_.paint(leftGraphics_, leftPageRect, GaeaMain.getContext(),drawEvent);
				drawEvent.isHtmlGroupMove=true;
				mainPage_.paint(mainGrapics_, mainPageRect, GaeaMain.getContext(),drawEvent);
				// The left snapshot starts fully off-screen at -leftWidth and stops at 0, with
				// main ending at x = leftWidth. With an 864 px left page and a 60 px step, x goes
				// -864, -804, … -24. Then -24 + 60 = 36 > 0, so it is clamped to 0 and main to
				// 864, after 15 frames of 20 ms.
				leftPageRect.x_ = -leftPageRect.width_;
				int move = Utils.changeDipToPx(20);
				
				while(leftPageRect.x_  < 0){
					if(leftPageRect.x_ + move > 0){
						leftPageRect.x_ = 0;
						mainPageRect.x_ = leftPageRect.width_;
					}else{
						mainPageRect.x_ += move;
						leftPageRect.x_ += move;
					}
					invalidatePage();
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				leftPageRect.x_ = 0;
				showAnimation = false;
				onStart();
				invalidatePage();
			}
		}
	}
	
	/**
	 * Reloads the main child from url and redraws. mainPage_ must exist, which loadXhtml ensures
	 * for a document that has a main element.
	 */
	public void refreshMainPage(String url){
		String name = new String("main");
		refreshPageByUrl(mainPage_, name, url);
		invalidatePage();
	}
	
	/**
	 * Loads markup the caller already has into the main child and redraws.
	 */
	public void refreshMainPageByData(String data){
		String name = "main";
		processLoadData(mainPage_, name, data);
		invalidatePage();
	}
	
	/**
	 * Resolves url against the app and page location. An http path becomes an asynchronous request
	 * whose response comes back to this group's handleEvent. Any other path is read from local
	 * storage and loaded at once; if that read returns null, nothing is loaded and no flag
	 * changes.
	 */
	public void refreshPageByUrl(HtmlPage page , String name , String url){
		String path =  Utils.getUrlPath(appid_, url, pageLocation_, pushidentifier_, this.pWindow_);
		if(path.startsWith("http")){
			ConnentURLEvent request = new ConnentURLEvent(appid_, 6);
			request.isNewWindow_ = false;
			request.htmlPage_ = this;
			request.htmlPageUniqueIdentifier_ = uniqueIdentifier_;
			request.srcModule_ = 0;
			request.appId_ = appid_;
			request.pageLocation_ = pageLocation_;
			request.isHtmlGroupReq = true;
			request.postParam_.put("url", path);
			request.postParam_.put("appid", request.appId_);
			// request.htmlPage_ still points at the group here, so the push identifier and channel
			// id sent are the group's own; it is switched to the child only further down.
			if(request.htmlPage_ != null && request.htmlPage_.pushidentifier_.length() > 0){
				request.postParam_.put("pushidentifier", request.htmlPage_.pushidentifier_);
			}
			if(request.htmlPage_ != null && request.htmlPage_.channelid_.length() > 0){
				request.postParam_.put("channelid", request.htmlPage_.channelid_);
			}
			if(charset_.length() > 0){
				request.postParam_.put("charset", charset_);
			}
			 // The group is registered as the callback, so responses for every child arrive at the
			 // group, which then picks the child by the page's group name.
			 CallBackManager.getInstance().put(this);
	         request.pCallBack_ = this;
			 // Only side pages get a loading flag, because only showLeftPage and showRightPage
			 // wait on one.
			 if(name.equalsIgnoreCase("main")){
			        request.htmlPage_ = mainPage_;
		     }else if(name.equalsIgnoreCase("left")){
		    	isLeftPageLoadingUrl_ = true;
		    	request.htmlPage_ = leftPage_;
		     }else if(name.equalsIgnoreCase("right")){
		    	isRightPageLoadingUrl_ = true;
		    	request.htmlPage_ = rightPage_;
		     }
			 aSend(1, request, this.context_);
		}else{
			String xhtml = FileUtils.readFile(path , context_);
			if(xhtml != null){
				processLoadData(page , name , xhtml);
			}
		}
	}
	
	/**
	 * loadClildXhtml picks the child by name, so page does not affect which child receives the
	 * markup.
	 */
	public void processLoadData(HtmlPage page , String name , String data){
		this.loadClildXhtml(name, data);
	}
	
	/**
	 * 设置从初始页面的请求创建htmlpage的参数.
	 * @param page 创建的子html页面
	 * @param url 请求的url
	 */
    public void setHtmlPageAttribute(HtmlPage page, String url){
    	// The push identifier and channel id are copied only when the group's values are
    	// non-empty; otherwise the page keeps its own.
    	page.appid_ = appid_;
		final String pageLocation = Utils.getpageLocation(url);
		page.pageLocation_ = pageLocation;
		if(pushidentifier_.length() > 0){
			page.pushidentifier_ = pushidentifier_;
		}
		if(channelid_.length() > 0){
			page.channelid_ = channelid_;
		}
    }
	
	/**
	 * Draws the group into alloc. processChangeScreen runs first, so a rotation rebuilds sizes and
	 * bitmaps before anything is drawn. During a slide only snapshots are drawn. Otherwise the
	 * showing child is painted live and, while a side page is open, the main page appears as its
	 * stored snapshot at mainPageRect.
	 */
	@Override
	public void paint(Graphic graphic_, Rect_ alloc, Context context,DrawViewEvent drawEvent) {
	    pageRc.copy(alloc);
	    processChangeScreen(alloc);
		switch(status_){
			case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE :
				// Sliding back to main: the main snapshot is drawn first and the leaving side
				// page, chosen by isMoveLeft, is drawn over it.
				if(showAnimation){ 
					graphic_.drawImage(mainPageBitmap, mainPageRect);
					if(isMoveLeft){
						graphic_.drawImage(leftPageBitmap, leftPageRect);
					}else{
						graphic_.drawImage(rightPageBitmap, rightPageRect);
					}
				}else{
					// At rest the main page is painted live at the origin at its layout size,
					// whatever position alloc has.
					if(mainPage_ != null){
						Rect_ rect = new Rect_(0, 0, mainPage_.getLayoutSize().width_, mainPage_.getLayoutSize().height_);
						drawEvent.isHtmlGroupMove = false;
						mainPage_.paint(graphic_, rect, context,drawEvent);
					}
				}
				break;
			case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE :
				if(showAnimation){ 
					graphic_.drawImage(mainPageBitmap, mainPageRect);
					graphic_.drawImage(leftPageBitmap, leftPageRect);
				}else{
					// Left open at rest: the left page is live at leftPageRect and the main
					// snapshot is drawn at mainPageRect beside it.
					if(leftPage_ != null){
						drawEvent.isHtmlGroupMove = false;
						leftPage_.paint(graphic_, leftPageRect, context,drawEvent);
					}
					if(mainPage_ != null && mainPageBitmap != null){
						graphic_.drawImage(mainPageBitmap, mainPageRect);
					}
				}
				break;
			case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE :
				// During the right slide the side snapshot is drawn first and the main snapshot
				// after it.
				if(showAnimation){ 
					if(isMoveLeft){
						graphic_.drawImage(leftPageBitmap, leftPageRect);
					}else{
						graphic_.drawImage(rightPageBitmap, rightPageRect);
					}
					graphic_.drawImage(mainPageBitmap, mainPageRect);
				}else{
					Size size = new Size();
					
					// Right open at rest: the right page is live at rightPageRect and the main
					// snapshot is drawn at mainPageRect.
					if(rightPage_ != null){
						drawEvent.isHtmlGroupMove = false;
						rightPage_.paint(graphic_, rightPageRect, context,drawEvent);
					}
					if(mainPage_ != null && mainPageBitmap != null){
						graphic_.drawImage(mainPageBitmap, mainPageRect);
					}
				}
				break;
		}
	}
	
	/**
	 * With the main page showing, the event is simply forwarded. With the left page open, the
	 * visible main strip starts at the left width, for example from x 864 on a 1080 px screen. A
	 * press there is not forwarded; it counts as handled only when the main page is an alert or
	 * pop page or the event is not on the top canvas. Other presses go to the left page, which
	 * sits at x 0 and needs no shift.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		boolean ret = false;
		switch(status_){
	         case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE :
	        	 if(mainPage_ != null){
	        		 ret = mainPage_.handlePenDownEvent(event);
	        	 }
		         break;
	         case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE :
	        	 Rect_ rect = new Rect_();
	        	 if (mainPage_ != null && leftPage_ != null) {
						rect.copy(new Rect_(
								leftPage_.getLayoutSize().width_,
								0,
								mainPage_.getLayoutSize().width_,
								mainPage_.getLayoutSize().height_));
				 }
					
				 if (rect.contains(event.x_ , event.y_)) {
					 if(mainPage_.isAlertPage_ || mainPage_.isPopPage_ || !event.isTopCanvas_){
						 ret = true;
					 }else{
						 ret = false;
					 }
				 } else {
					if(leftPage_ != null){
       				    ret = leftPage_.handlePenDownEvent(event);
					}
				 }
		         break;
	            
	         // With the right page open, the visible main strip is on the left and is mainWidth -
	         // rightWidth wide (216 px for 1080 and 864). Presses outside it have that width
	         // subtracted from x, so x 500 reaches the right page as 284. The event is changed in
	         // place, so later readers of the same event see the shifted x.
	         case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE :
	        	 Rect_ rightRect = new Rect_();
	        	 if (mainPage_ != null && rightPage_ != null) {
	        		 rightRect.copy(new Rect_(
								0,
								0,
								mainPage_.getLayoutSize().width_ - rightPage_.getLayoutSize().width_,
								mainPage_.getLayoutSize().height_));
				 }
					
				 if (rightRect.contains(event.x_ , event.y_)) {
					 if(mainPage_.isAlertPage_ || mainPage_.isPopPage_ || !event.isTopCanvas_){
						 ret = true;
					 }else{
						 ret = false;
					 }
				 } else {
					 if(rightPage_ != null){
						 event.x_ = event.x_  - rightRect.width_;
						 ret = rightPage_.handlePenDownEvent(event);
					 }
				 }
		         break;
		}
		return ret;
	};

	/**
	 * A pen-up on the main strip closes the open side page through penUpMainPage, which posts the
	 * slide back; beside the left page such a pen-up returns false.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		boolean ret = false;
		switch(status_){
		     case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE :
		    	 if(mainPage_ != null){
		    		 ret =  mainPage_.handlePenUpEvent(event);
	        	 }
		         break;
		     case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE :
		    	 Rect_ rect = new Rect_();
		    	 if (mainPage_ != null && leftPage_ != null) {
						rect.copy(new Rect_(
								leftPage_.getLayoutSize().width_,
								0,
								mainPage_.getLayoutSize().width_,
								mainPage_.getLayoutSize().height_));
				 }
					
				 if (rect.contains(event.x_ , event.y_)) {
					 penUpMainPage();
				 } else {
					if(leftPage_ != null){
      				    ret =leftPage_.handlePenUpEvent(event);
					}
				 }
		         break;
		        
		     case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE :
		    	 Rect_ rightRect = new Rect_();
		    	 if (mainPage_ != null && rightPage_ != null) {
		    		 rightRect.copy((new Rect_(
								0,
								0,
								mainPage_.getLayoutSize().width_ - rightPage_.getLayoutSize().width_,
								mainPage_.getLayoutSize().height_)));
				 }
				 // Unlike the left case, the right page gets the pen-up even when it landed on the
				 // strip, with a shifted x that can be negative: 100 becomes -116.
				 if (rightRect.contains(event.x_ , event.y_)) {
					 penUpMainPage();
				 }
				 if(rightPage_ != null){
					 event.x_ = event.x_  - rightRect.width_;
					 ret = rightPage_.handlePenUpEvent(event);
				 }
		         break;
		}
		return ret;
	}

	/**
	 * While screenLock is set, no move is handled and false is returned. Moves are routed like
	 * pen-downs, except that a move on the main strip beside the left page simply returns false.
	 */
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		if(screenLock) return false;
		boolean ret = false;
		switch(status_){
	         case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE :
	        	 if(mainPage_ != null){
	        		 ret =  mainPage_.handlePenMoveEvent(event);
	        	 }
		         break;
	         case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE :
	        	 Rect_ rect = new Rect_();
	        	 if (mainPage_ != null && leftPage_ != null) {
						rect.copy(new Rect_(
								leftPage_.getLayoutSize().width_,
								0,
								mainPage_.getLayoutSize().width_,
								mainPage_.getLayoutSize().height_));
				 }
					
				 if (rect.contains(event.x_ , event.y_)) {
					 ret = false;
				 } else {
					if(leftPage_ != null){
      				    ret = leftPage_.handlePenMoveEvent(event);
					}
				 }
		         break;
	            
	         case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE :
	        	 Rect_ rightRect = new Rect_();
	        	 if (mainPage_ != null && rightPage_ != null) {
	        		 rightRect.copy(new Rect_(
								0,
								0,
								mainPage_.getLayoutSize().width_ - rightPage_.getLayoutSize().width_,
								mainPage_.getLayoutSize().height_));
				 }
					
				 // The right page receives every move, and its result replaces the false set for a
				 // move on the strip.
				 if (rightRect.contains(event.x_ , event.y_)) {
					 ret =  false;
				 }
				 if(rightPage_ != null){
					 event.x_ = event.x_  - rightRect.width_;
					 ret = rightPage_.handlePenMoveEvent(event);
				 }
		         break;
		}
		return ret;
	}

	/**
	 * Horizontal scrolls are routed like moves: on the strip beside the left page they return
	 * false, and the right page still gets every one, shifted by the strip width.
	 */
	@Override
	public boolean handleScroll_XEvent(ScrollEvent_X event) {
		boolean ret = false;
		switch(status_){
			case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE :
				if(mainPage_ != null){
        		    ret = mainPage_.handleScroll_XEvent(event);
				}
				break;
			case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE :
				Rect_ rect = new Rect_();
	        	if (mainPage_ != null && leftPage_ != null) {
						rect.copy(new Rect_(
								leftPage_.getLayoutSize().width_,
								0,
								mainPage_.getLayoutSize().width_,
								mainPage_.getLayoutSize().height_));
				}
					
				if (rect.contains(event.x_ , event.y_)) {
					 ret = false;
					 
				} else {
					if(leftPage_ != null){
                  	    ret = leftPage_.handleScroll_XEvent(event);
                  	}
				}
		        break;
		        
		     case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE :
		    	 Rect_ rightRect = new Rect_();
		    	 if (mainPage_ != null && rightPage_ != null) {
		    		 rightRect.copy(new Rect_(
								0,
								0,
								mainPage_.getLayoutSize().width_ - rightPage_.getLayoutSize().width_,
								mainPage_.getLayoutSize().height_));
				 }
					
				 if (rightRect.contains(event.x_ , event.y_)) {
					 ret =  false;
				 }
				 if(rightPage_ != null){
					 event.x_ = event.x_  - rightRect.width_;
					 ret = rightPage_.handleScroll_XEvent(event);
				 }
		         break;
		}
		return ret;
	}

	/**
	 * Soft-keyboard open events are hit-tested with clipX_ and clipY_ instead of a pen position.
	 * The right page gets the event with its coordinates unchanged, not shifted like pen events.
	 */
	@Override
	public boolean handleSipOpenEvent(SipOpenEvent event) {
		boolean ret = false;
		switch(status_){
          case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE :
        	  if(mainPage_ != null){
        		  ret = mainPage_.handleSipOpenEvent(event);
        	  }
	           break;
          case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE :
        	  Rect_ rect = new Rect_();
        	  if (mainPage_ != null && leftPage_ != null) {
					rect.copy(new Rect_(
							leftPage_.getLayoutSize().width_,
							0,
							mainPage_.getLayoutSize().width_,
							mainPage_.getLayoutSize().height_));
			  }
					
			  if (rect.contains(event.clipX_ , event.clipY_)) {
				  ret= false;
			  } else {
				 if(leftPage_ != null){
					 ret = leftPage_.handleSipOpenEvent(event);
				 }
			  }
	          break;
	            
          case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE :
        	  Rect_ rightRect = new Rect_();
        	  if (mainPage_ != null && rightPage_ != null) {
                  rightRect.copy(new Rect_(
							0,
							0,
							mainPage_.getLayoutSize().width_ - rightPage_.getLayoutSize().width_,
							mainPage_.getLayoutSize().height_));
			  }
					
			  if (rightRect.contains(event.clipX_ , event.clipY_)) {
				   ret =  false;
			  }
			  if(rightPage_ != null){
				  ret = rightPage_.handleSipOpenEvent(event);
			  }
	          break;
		}
		return ret;
	}

	/**
	 * Soft-keyboard close goes straight to the showing child with no hit test.
	 */
	@Override
	public boolean handleSipCloseEvent(SipCloseEvent event) {
		boolean ret = false;
		switch(status_){
          case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE :
        	  if(mainPage_ != null){
        		  ret=mainPage_.handleSipCloseEvent(event);
        	  }
	           break;
          case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE :
        	  if(leftPage_ != null){
        		  ret = leftPage_.handleSipCloseEvent(event);
        	  }
	          break;
          case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE :
        	  if(rightPage_ != null){
        		  ret = rightPage_.handleSipCloseEvent(event);
        	  }
	          break;
		}
		return ret;
	}

	/**
	 * A two-point touch is kept from the left page if either point is on the main strip. For the
	 * right page both points are shifted by the strip width before forwarding.
	 */
	@Override
	public boolean handleMultiTouchEvent(MultiTouchEvent event) {
		boolean ret = false;
		switch(status_){
			case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE :
				if(mainPage_ != null){
				    ret = mainPage_.handleMultiTouchEvent(event);
				}
				break;
			case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE :
				Rect_ rect = new Rect_();
		    	if (mainPage_ != null && leftPage_ != null) {
						rect.copy(new Rect_(
								leftPage_.getLayoutSize().width_,
								0,
								mainPage_.getLayoutSize().width_,
								mainPage_.getLayoutSize().height_));
				}
					
				if (rect.contains(event.pointOne_.x_, event.pointOne_.y_) || rect.contains(event.pointTwo_.x_, event.pointTwo_.y_)) {
					 ret = false;
				} else {
					if(leftPage_ != null){
                  	    ret=leftPage_.handleMultiTouchEvent(event);
                  	}
				}
		        break;
		        
		     case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE :
		    	 Rect_ rightRect = new Rect_();
		    	 if (mainPage_ != null && rightPage_ != null) {
		    		 rightRect.copy(new Rect_(
								0,
								0,
								mainPage_.getLayoutSize().width_ - rightPage_.getLayoutSize().width_,
								mainPage_.getLayoutSize().height_));
				 }
					
				 if (rightRect.contains(event.pointOne_.x_, event.pointOne_.y_) || rightRect.contains(event.pointTwo_.x_, event.pointTwo_.y_)) {
					 ret =  false;
				 }
				 if(rightPage_ != null){
					 event.pointOne_.x_ = event.pointOne_.x_ - rightRect.width_;
					 event.pointTwo_.x_= event.pointTwo_.x_ - rightRect.width_;
					 ret = rightPage_.handleMultiTouchEvent(event);
				 }
				 break;
		}
		return ret;
	}

	/**
	 * Hit-tested with the last pen-down position. For the right page the last pen-down, move and
	 * up points are all shifted, so the child sees the whole gesture in its own coordinates.
	 */
	@Override
	public boolean handleScreenScrollEvent(EventObj msg) {
		ScreenScrollEvent event = (ScreenScrollEvent) msg;
		boolean ret=false;
		switch(status_){
			case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE :
				if(mainPage_ != null){
        		    ret = mainPage_.handleScreenScrollEvent(event);
				}
				break;
			case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE :
				Rect_ rect = new Rect_();
	        	if (mainPage_ != null && leftPage_ != null) {
						rect.copy(new Rect_(
								leftPage_.getLayoutSize().width_,
								0,
								mainPage_.getLayoutSize().width_,
								mainPage_.getLayoutSize().height_));
				}
					
				if (rect.contains(event.lastPenDown_.x_ , event.lastPenDown_.y_)) {
					 ret= false;
					 
				} else {
					if(leftPage_ != null){
                  	    ret=leftPage_.handleScreenScrollEvent(event);
                  	}
				}
		        break;
		        
		     case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE :
		    	 Rect_ rightRect = new Rect_();
		    	 if (mainPage_ != null && rightPage_ != null) {
		    		 rightRect.copy(new Rect_(
								0,
								0,
								mainPage_.getLayoutSize().width_ - rightPage_.getLayoutSize().width_,
								mainPage_.getLayoutSize().height_));
				 }
					
				 if (rightRect.contains(event.lastPenDown_.x_ , event.lastPenDown_.y_)) {
					 ret =  false;
				 }
				 if(rightPage_ != null){
					 event.lastPenDown_.x_ = event.lastPenDown_.x_ - rightRect.width_;
				     event.lastPenMove_.x_ = event.lastPenMove_.x_ - rightRect.width_;
					 event.lastPenUp_.x_ = event.lastPenUp_.x_ - rightRect.width_;
					 ret = rightPage_.handleScreenScrollEvent(event);
				 }
				 break;
		}
		return ret;
	}

	/**
	 * Long presses are routed like moves, using the hold-down position.
	 */
	@Override
	public boolean handleHoldDownEvent(EventObj event) {
		EventObj.HoldDownEvent holdDownEvent = (EventObj.HoldDownEvent) event;
				
		boolean ret = false;
		switch(status_){
			case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE :
				if(mainPage_ != null){
				    ret=mainPage_.handleHoldDownEvent(holdDownEvent);
				}
				break;
			case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE :
				Rect_ rect = new Rect_();
		    	if (mainPage_ != null && leftPage_ != null) {
						rect.copy(new Rect_(
								leftPage_.getLayoutSize().width_,
								0,
								mainPage_.getLayoutSize().width_,
								mainPage_.getLayoutSize().height_));
				}
					
				if (rect.contains(holdDownEvent.x_ , holdDownEvent.y_)) {
					 ret= false;
					 
				} else {
					if(leftPage_ != null){
                  	    ret=leftPage_.handleHoldDownEvent(holdDownEvent);
                  	}
				}
		        break;
		        
		     case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE :
		    	 Rect_ rightRect = new Rect_();
		    	 if (mainPage_ != null && rightPage_ != null) {
		    		 rightRect.copy(new Rect_(
								0,
								0,
								mainPage_.getLayoutSize().width_ - rightPage_.getLayoutSize().width_,
								mainPage_.getLayoutSize().height_));
				 }
					
				 if (rightRect.contains(holdDownEvent.x_ , holdDownEvent.y_)) {
					 ret =  false;
				 }
				 if(rightPage_ != null){
					 holdDownEvent.x_ = holdDownEvent.x_ - rightRect.width_;
					 ret = rightPage_.handleHoldDownEvent(holdDownEvent);
				 }
				 break;
		}
		return ret;
	}

	/**
	 * Refresh, key and child-view calls from here on go only to the child that is showing, with no
	 * hit test.
	 */
	@Override
	public boolean handleRefreshEvent(RefreshEvent event) {
		boolean ret = false;
		switch(status_){
           case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE :
        	   if(mainPage_ != null){
        		   ret = mainPage_.handleRefreshEvent(event);
        	   }
	           break;
           case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE :
        	   if(leftPage_ != null){
        		   ret = leftPage_.handleRefreshEvent(event);
        	   }
	           break;
			   
           case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE :
        	   if(rightPage_ != null){
        		   ret = rightPage_.handleRefreshEvent(event);
        	   }
	           break;
		}
		return ret;
	}

	@Override
	public boolean handleKeyUpEvent(KeyUpEvent event ,Context context) {
		boolean ret = false;
		switch(status_){
           case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE :
        	   if(mainPage_ != null){
        		   ret = mainPage_.handleKeyUpEvent(event , context);
        	   }
	           break;
           case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE :
        	   if(leftPage_ != null){
        		   ret= leftPage_.handleKeyUpEvent(event , context);
        	   }
	           break;
			   
           case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE :
        	   if(rightPage_ != null){
        		   ret = rightPage_.handleKeyUpEvent(event , context);
        	   }
	           break;
		}
		return ret;
	}

	@Override
	public boolean handleKeyDownEvent(KeyDownEvent event ,Context context) {
		boolean ret = false;
		switch(status_){
          case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE :
        	  if(mainPage_ != null){
        		  ret = mainPage_.handleKeyDownEvent(event , context);
        	  }
	           break;
          case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE :
        	  if(leftPage_ != null){
        		  ret = leftPage_.handleKeyDownEvent(event , context);
        	  }
	           break;
			   
          case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE :
        	  if(rightPage_ != null){
        		  ret = rightPage_.handleKeyDownEvent(event , context);
        	  }
	           break;
		}
		return ret;
	}
	
	@Override
    public void getAllClildViews() {
	   switch(status_){
          case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE :
        	  if(mainPage_ != null){
        		  mainPage_.getAllClildViews();
        	  }
	          break;
         case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE :
        	 if(leftPage_ != null){
        		 leftPage_.getAllClildViews();
        	 }
	         break;
			   
         case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE :
        	 if(rightPage_ != null){
        		 rightPage_.getAllClildViews();
        	 }
	         break;
	    }
    }
	
	/**
	 * Clears pressed state in all three children, whatever status_ holds.
	 */
	@Override
	public void clearViewPenClickStatus(){
		if(leftPage_ != null){
			leftPage_.clearViewPenClickStatus();
		}
		
		if(mainPage_ != null){
			mainPage_.clearViewPenClickStatus();
		}
		
		if(rightPage_ != null){
			rightPage_.clearViewPenClickStatus();
		}
	}
	
	/**
	 * Reacts to a screen size change. The first call only records the screen size. Later calls
	 * rebuild only when both width and height differ from the recorded ones, as in 1080x1920
	 * turning into 1920x1080; a change in just one dimension is ignored. Each child then gets a
	 * width re-read from its element and resolved against the new screen width, the new screen
	 * height, onResize, and a fresh bitmap, canvas and Graphic.
	 */
	public void processChangeScreen(Rect_ alloc){
	   if(clientHeight_ == -1 && clientWidth_ == -1){
		  clientWidth_ = Utils.getScreenWidth();
		  clientHeight_ = Utils.getScreenHeight();
	   }else{
		   int w = Utils.getScreenWidth();
		   int h = Utils.getScreenHeight();
		   if(w != clientWidth_ && h != clientHeight_){
			  // Without document_ or a root element nothing is rebuilt and the recorded size stays
			  // as it was, so the check repeats on the next paint.
			  if(document_ != null){
			     Element rootEl = document_.getRootElement();
			     if (rootEl == null) {
			    	 return;
			     }
			     // child widths are relative to the screen width
			     int screenW = w;
			     // w is overwritten with each child's width inside the loop, which is why the
			     // screen width is kept in screenW for later children and for clientWidth_.
			     Element el;
			     AttributeSet set;
			     String domName;
			     for (int i = 0; i < rootEl.getElementCount(); i++) {
			    	el = rootEl.getElement(i);
				    set = el.getAttributes();
				    domName = el.getName();
				    if(domName.equalsIgnoreCase("main")){
				    	String width = set.getAttribute_Str(HtmlConst.ATTR_WIDTH, "100%");
				    	if(mainPage_ != null){
				    		w = CSSTable.parseLength(width, screenW, -1, true);
				    		// The main and right snapshots are repainted right away. The left one
				    		// is not; it is repainted by the next slide of the left page.
				    		mainPage_.setLayoutSize(new Size(w , h));
				    		mainPage_.onResize(w, h);
				    		mainPageBitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
							mainPageGcanvas = new Canvas(mainPageBitmap);
							mainGrapics_ = new Graphic(context_, w ,h,mainPageGcanvas);
							Rect_ rect = new Rect_(0, 0, mainPage_.getLayoutSize().width_, mainPage_.getLayoutSize().height_);
							EventObj.DrawViewEvent drawEvent=new DrawViewEvent();
							mainPage_.paint(mainGrapics_, rect, context_,drawEvent);
				    	}
				    }else if(domName.equalsIgnoreCase("left")){
				    	String width = set.getAttribute_Str(HtmlConst.ATTR_WIDTH, "80%");
				    	if(leftPage_ != null){
				    		w = CSSTable.parseLength(width, screenW, -1, true);
				    		leftPage_.setLayoutSize(new Size(w , h));
				    		leftPage_.onResize(w, h);
				    		// An existing rectangle keeps its x_ and only its size changes;
				    		// changePageRect below sets the main and right positions again.
				    		if(leftPageRect == null){
				    		   leftPageRect = new Rect_(0, 0, leftPage_.getLayoutSize().width_, leftPage_.getLayoutSize().height_);
				    		}else{
				    			leftPageRect.width_ = leftPage_.getLayoutSize().width_;
				    			leftPageRect.height_ = leftPage_.getLayoutSize().height_;
				    		}
				    		leftPageBitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
							leftPageGcanvas = new Canvas(leftPageBitmap);
							leftGraphics_ = new Graphic(context_, w ,h,leftPageGcanvas);
				    	}
				    }else if(domName.equalsIgnoreCase("right")){
				    	String width = set.getAttribute_Str(HtmlConst.ATTR_WIDTH, "80%");
				    	if(rightPage_ != null){
				    		w = CSSTable.parseLength(width, screenW, -1, true);
				    		rightPage_.setLayoutSize(new Size(w , h));
				    		rightPage_.onResize(w, h);
				    		if(rightPageRect == null){
				    			rightPageRect = new Rect_(0, 0, rightPage_.getLayoutSize().width_, rightPage_.getLayoutSize().height_);
				    		}else{
				    			rightPageRect.width_ = rightPage_.getLayoutSize().width_;
				    			rightPageRect.height_ = rightPage_.getLayoutSize().height_;
				    		}
				    		rightPageBitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
							rightPageGcanvas = new Canvas(rightPageBitmap);
							rightGraphics_ = new Graphic(context_, w ,h,rightPageGcanvas);
							Rect_ rect = new Rect_(0, 0, rightPage_.getLayoutSize().width_, rightPage_.getLayoutSize().height_);
							EventObj.DrawViewEvent drawEvent=new DrawViewEvent();
							rightPage_.paint(rightGraphics_, rect, context_,drawEvent);
				    	}
				    }
			     }
			     // Positions are recomputed before the new size is recorded.
			     changePageRect();
			     clientWidth_ = screenW;
			     clientHeight_ = h;
			  }
		   }
	   }
	}
	
	/**
	 * Repositions rectangles for the current status after a resize. Main goes to the origin when
	 * it has no rectangle yet or the open side page has none. Otherwise it sits at leftWidth with
	 * the left page open, at -rightWidth with the right page open, and keeps its old rectangle on
	 * the main page. An open right page is placed against the right edge: with a 1920 px main and
	 * a 1536 px right page, right x is 384 and main x is -1536.
	 */
	private void  changePageRect(){
		if(mainPage_ != null){
			if(mainPageRect == null || (status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE && leftPageRect == null) || (status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE && rightPageRect == null)){
				 mainPageRect = new Rect_(0, 0, mainPage_.getLayoutSize().width_, mainPage_.getLayoutSize().height_);
			}else{
				if(status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE){
					mainPageRect = new Rect_(leftPageRect.width_, 0, mainPage_.getLayoutSize().width_, mainPage_.getLayoutSize().height_);
				}else if(status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE){
					mainPageRect = new Rect_(-rightPageRect.width_, 0, mainPage_.getLayoutSize().width_, mainPage_.getLayoutSize().height_);
				}
			}
		}
		
		if(rightPage_ != null){
			if(status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE){
				rightPageRect = new Rect_( mainPageRect.width_ - rightPageRect.width_, 0, rightPage_.getLayoutSize().width_, rightPage_.getLayoutSize().height_);
			}
		}
	}
	
	/**
	 * Slides the open side page out and brings the main page back. isMoveLeft records whether the
	 * left page was open, and status_ switches to main first, so paint's main branch draws the two
	 * snapshots during the slide. Only the leaving side page is repainted; the main snapshot is
	 * used as it is.
	 */
	private void showMainPage(){
		this.isMoveLeft = false;
		if(GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE == status_){
			isMoveLeft = true;
		}
		status_ = GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE;
		showAnimation = true;
		if(isMoveLeft){
			EventObj.DrawViewEvent drawEvent=new DrawViewEvent();
			leftPage_.paint(leftGraphics_, leftPageRect, GaeaMain.getContext(),drawEvent);
			int move = Utils.changeDipToPx(20);
			// Both rectangles move left until main is back at 0. With an 864 px left page and a 60
			// px step, main x goes 864, 804, … 24; then 24 - 60 < 0, so main is clamped to 0 and
			// left to -864.
			while(leftPageRect.x_ > -leftPageRect.width_){
				if(mainPageRect.x_ - move < 0){
					mainPageRect.x_ = 0;
					leftPageRect.x_ = -leftPageRect.width_;
				}else{
					mainPageRect.x_ -= move;
					leftPageRect.x_ -= move;
				}
				invalidatePage();
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			leftPageRect.x_ = -leftPageRect.width_;
			mainPageRect.x_ = 0;
		}else{
			EventObj.DrawViewEvent drawEvent=new DrawViewEvent();
			rightPage_.paint(rightGraphics_, rightPageRect, GaeaMain.getContext(),drawEvent);
			int move = Utils.changeDipToPx(20);
			
			// Both rectangles move right until the right page lies just beyond the main page's
			// right edge, for example right x going from 216 to 1080 with a 1080 px main page.
			while(rightPageRect.x_ < mainPageRect.width_){
				if(rightPageRect.x_ + move > mainPageRect.width_){
					rightPageRect.x_ = mainPageRect.width_;
					mainPageRect.x_ = 0;
				}else{
					mainPageRect.x_ += move;
					rightPageRect.x_ += move;
				}
				invalidatePage();
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			rightPageRect.x_ = mainPageRect.width_;
			mainPageRect.x_ = 0;
		}
		isMoveLeft = false;
		showAnimation = false;
		onStart();
		// After onStart on the main page, a main page with fixed content, a context menu or a
		// shown popup menubar gets a full invalidate that also repaints the top view. A main page
		// with a web view gets an ordinary page redraw, and any other main page is left as the
		// last frame drew it.
		if(mainPage_ != null && (mainPage_.isHasFix || mainPage_.currentShowContextMenu != null || (mainPage_.currentShowMenubar != null && mainPage_.currentShowMenubar.isShowPopMenu_))){
			EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
	        initEvent.rc = null;
	        initEvent.isRotateInvalidate = true;
	        initEvent.isInvalidateTopView = true;
	        GaeaMain.getInstance().invalidate(initEvent);
		}else if(mainPage_.hasWebview){
			invalidatePage();
		}
	}
	
	/**
	 * Hides every HTML view and map view registered with the window manager, then hides the system
	 * view if the screen has a web view. showLeftPage, showRightPage and hideLeftPage call this
	 * before posting a slide.
	 */
	private void hideSysView(){
		WebView view = GaeaMain.getInstance().screenView.getWebView();
		WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
		for(int i = 0 ; i < wmm.htmlViewList_.size() ; i ++){
    	   CallBackInfo info = wmm.htmlViewList_.get(i);
    	   HtmlView html = (HtmlView)info.pCallback_;
    	   html.hideWindow();
        }
		
        for(int i = 0 ; i < wmm.gMapViewList_.size() ; i ++){
        	CallBackInfo info = wmm.gMapViewList_.get(i);
        	View map = (View)info.pCallback_;
        	map.hideWindow(false);
        }
		
		if(view != null){
		  GaeaMain.getInstance().hideSysView(true);
		}
	}

	/**
	 * While the left markup is still loading, only the request is recorded, and loadClildXhtml
	 * performs the slide later. Otherwise the slide is posted to Utils.openPageHander and runs as
	 * a separate task on that handler.
	 */
	public void showLeftPage() {
		if(isLeftPageLoadingUrl_){
			isNeedShowLeftPage_ = true;
		}else{
			this.hideSysView();
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					moveLeftPage();
				}
			});
		}
	}
	
	/**
	 * Acts only while the left page is open; the slide back is posted the same way as the slide
	 * in.
	 */
	public void hideLeftPage(){
		if(GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE == status_){
			this.hideSysView();
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					showMainPage();
				}
			});
		}
	}

	/**
	 * Right counterpart of showLeftPage, deferring while the right markup loads.
	 */
	public void showRightPage() {
		if(isRightPageLoadingUrl_){
			isNeedShowRightPage_ = true;
		}else{
			this.hideSysView();
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					moveRightPage();
				}
			});
		}
	}
	
	/**
	 * Called for a pen-up on the main strip. Any status other than right-open goes to
	 * hideLeftPage, which ignores the call unless the left page is open.
	 */
	public void penUpMainPage(){
		if(GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE == status_){
			hideRightPage();
		}else{
			hideLeftPage();
		}
	}
	
	/**
	 * Acts only while the right page is open. Instead of hideSysView, only the screen web view is
	 * hidden, and only when the right page has a web view.
	 */
	public void hideRightPage(){
		if(GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE == status_){
			if(rightPage_ != null && rightPage_.hasWebview){
			   GaeaMain.getInstance().getScreenView().hideWebView();
			}
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					showMainPage();
				}
			});
		}
	}

	/**
	 * All three children are loaded, whichever one is showing.
	 */
	@Override
	public void onLoad() {
		if(mainPage_ != null){
		   mainPage_.onLoad();
		}
		if(leftPage_ != null){
		   leftPage_.onLoad();
		}
		if(rightPage_ != null){
		   rightPage_.onLoad();
		}
	}

	/**
	 * Only the showing child is stopped or started. moveLeftPage, moveRightPage and showMainPage
	 * call onStart after changing status_, so the child that was just shown is the one started.
	 */
	@Override
	public void onStop() {
		switch(status_){
			case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE :
				if(mainPage_ != null){
        		  	mainPage_.onStop();
				}
				break;
			case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE :
				if(leftPage_ != null){
				   leftPage_.onStop();
				}
		        break;
		       
		     case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE :
		    	 if(rightPage_ != null){
		    		 rightPage_.onStop();
		    	 }
		         break;
		}
	}

	@Override
	public void onStart() {
		 switch(status_){
	         case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE :
	        	  if(mainPage_ != null){
	        		  mainPage_.onStart();
	        	  }
	        	  break;
	         case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE :
	        	  if(leftPage_ != null){
	        		  leftPage_.onStart();
	        	  }
			        break;
			       
	         case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE :
	        	 if(rightPage_ !=null){
	        		 rightPage_.onStart();
	        	 }
		      break;
		 }
	}
	
	/**
	 * Toggle views, skin style, pop-page rectangle and array lookups also follow only the showing
	 * child; getArrayObj returns null when that child does not exist.
	 */
	@Override
	public void initToggleViews(){
		switch(status_){
		     case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE :
		    	 if(mainPage_ != null){
		    		 mainPage_.initToggleViews();
		    	 }
		         break;
		     case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE :
		    	 if(leftPage_ != null){
		    		 leftPage_.initToggleViews();
		    	 }
		        break;
		       
		     case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE :
		    	 if(rightPage_ != null){
		    		 rightPage_.initToggleViews();
		    	 }
		         break;
		}
	}
	
	@Override
	public void loadSkinStyle(){
		 switch(status_){
	         case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE :
	        	 if(mainPage_ != null){
	        		 mainPage_.loadSkinStyle();
	        	 }
	        	 break;
	         case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE :
	        	 if(leftPage_ != null){
	        		 leftPage_.loadSkinStyle();
	        	 }
			     break;
			       
	         case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE :
	             if(rightPage_ != null){
	        		 rightPage_.loadSkinStyle();
	             }
		         break;
		 }
	}

	@Override
	public HtmlDocument getDocument() {
		// Falls from left to main to right, starting at the case that matches status_ and stopping
		// at the first child that exists. With status right and no right page the result is null;
		// with status left and no left page it is the main page's document.
		HtmlDocument document = null;
		// a missing page falls through to the next one
        switch(status_){
          case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE :
        	 if(leftPage_ != null){
        		 document = leftPage_.getDocument();
        		 break;
         	 }
          case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE :
        	 if(mainPage_ != null){
        		 document = mainPage_.getDocument();
        		 break;
        	 }
          case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE :
             if(rightPage_ != null){
        	     document = rightPage_.getDocument();
        	     break;
             }
        }
		return document;
	}

	@Override
	public void getPopPageRect() {
		switch(status_){
	         case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE :
	        	 if(mainPage_ != null){
	        		 mainPage_.getPopPageRect();
	        	 }
	        	 break;
	         case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE :
	        	 if(leftPage_ != null){
	        		 leftPage_.getPopPageRect();
	        	 }
			     break;
			       
	         case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE :
	             if(rightPage_ != null){
	        		 rightPage_.getPopPageRect();
	             }
		         break;
		 }
	}
	
	@Override
	public boolean handleClearViewStatusEvent(EventObj ev){
		// Same fall-through order and stopping rule as getDocument, returning false when no child
		// is found.
		boolean ret = false;
		// a missing page falls through to the next one
		switch(status_){
	         case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE :
	        	 if(leftPage_ != null){
	        		 ret = leftPage_.handleClearViewStatusEvent(ev);
	        		 break;
	        	 }
	         case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE :
	        	 if(mainPage_ != null){
	        		 ret = mainPage_.handleClearViewStatusEvent(ev);
	        		 break;
	        	 }
	         case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE :
	             if(rightPage_ != null){
	        		 ret = rightPage_.handleClearViewStatusEvent(ev);
	        		 break;
	             }
		 }
		return ret;
	}

	@Override
	public void beignPreferenceChange() {
		// falls through on purpose: left also notifies main and right, main also notifies right
		switch(status_){
            // With the right page showing, only the right page is notified. A missing child is
            // skipped without ending the chain.
            case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE :
        	    if(leftPage_ != null){
        		   leftPage_.beignPreferenceChange();
        	    }
	         case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE :
	        	 if(mainPage_ != null){
	        		 mainPage_.beignPreferenceChange();
	        	 }
			     
			       
	         case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE :
             if(rightPage_ != null){
        		 rightPage_.beignPreferenceChange();
             }
	         break;
		 }
	}

	@Override
	public void endPreferenceChange() {
		// falls through on purpose: left also notifies main and right, main also notifies right
		switch(status_){
       // Same chain and skipping rule as beignPreferenceChange.
       case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE :
    	    if(leftPage_ != null){
    		   leftPage_.endPreferenceChange();
    	    }
        case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE :
       	 	if(mainPage_ != null){
        		 mainPage_.endPreferenceChange();
       	    }
	       
        case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE :
            if(rightPage_ != null){
        		 rightPage_.endPreferenceChange();
            }
	         break;
		 }
	}
	
	@Override
	public String[] getArrayObj(String key){
		switch(status_){
	         case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE :
	        	 if(mainPage_ != null){
	        		 return mainPage_.getArrayObj(key);
	        	 }
	        	 break;
	         case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE :
	        	 if(leftPage_ != null){
	        		 return leftPage_.getArrayObj(key);
	        	 }
			     break;
			       
	         case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE :
	             if(rightPage_ != null){
	        		 return rightPage_.getArrayObj(key);
	             }
		         break;
		 }
		return null;
	}

    /**
     * The group's own teardown runs first, then that of every existing child, regardless of
     * status.
     */
    @Override
	public void onDestroy() {
		super.onDestroy();
		if(mainPage_ != null){
			 mainPage_.onDestroy();
		}
		if(leftPage_ != null){
			 leftPage_.onDestroy();
		}
		if(rightPage_ != null){
			 rightPage_.onDestroy();
		}
	}

	/**
	 * Releases the group's own resources first, then recycles each snapshot bitmap that has not
	 * been recycled yet and disposes the children. Every bitmap, canvas, Graphic, child and
	 * rectangle reference is then set to null, so later calls find them null.
	 */
	@Override
	public void dispose() {
		super.dispose();
		if(leftPageBitmap != null && !leftPageBitmap.isRecycled()){
			leftPageBitmap.recycle();
			leftPageBitmap = null;
		}
		if(mainPageBitmap != null && !mainPageBitmap.isRecycled()){
			mainPageBitmap.recycle();
			mainPageBitmap = null;
		}
		if(rightPageBitmap != null && !rightPageBitmap.isRecycled()){
			rightPageBitmap.recycle();
			rightPageBitmap = null;
		}
		leftGraphics_ = null;
		if(leftPage_ !=null){
            leftPage_.dispose();
		}
		leftPage_ = null;
		leftPageGcanvas = null;
		mainGrapics_ = null;
		if(mainPage_ != null){
			mainPage_.dispose();
		}
		mainPage_ = null;
		mainPageGcanvas = null;
		rightGraphics_ = null;
		if(rightPage_ != null){
            rightPage_.dispose();
		}
		rightPage_ = null;
		rightPageGcanvas = null;
		leftPageRect = null;
		rightPageRect = null;
		mainPageRect = null;
	}
}
