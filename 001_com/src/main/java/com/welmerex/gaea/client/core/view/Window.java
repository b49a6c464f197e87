/*
 * Keeps one app's stack of HTML pages plus the index of the page being shown, and turns open,
 * pop-up, alert, close, draw and input events into changes to that stack. The open paths parse the
 * XHTML, build the matching page kind and place it by the event's target. They then post a task to
 * the open-page handler, which plays a blocking frame-by-frame switch animation before calling
 * onLoad and onStart. Drawing paints the active page. During a switch it reuses two full-screen
 * offscreen bitmaps, one for the active page and one for the page underneath or the page just
 * replaced. Input events go to the active page, though some taps outside a pop-up page close it
 * instead; the constructor reads the app config, opens the database and theme and allocates the
 * bitmaps, and dispose releases them.
 */
package com.welmerex.gaea.client.core.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.AlertShowEvent;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.DrawEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyDownEvent;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.RefreshEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.SipCloseEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.html.AlertPage;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSAudioPlayerHolder;
import com.welmerex.gaea.client.html.js.JSAudioPlayerValue;
import com.welmerex.gaea.client.html.js.JsCallBack;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.BaiduMapView;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.ThemeInfo;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;
import com.welmerex.gaea.client.view.PageCallBack;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.client.view.canvas.GaeaCanvas;
import com.welmerex.xloc.location.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class Window {
	/**
	 * Set to true by the constructor and then overwritten from the app config when getAppInfo
	 * finds one.
	 */
	public boolean isLand_ = false;
	public boolean landOrientation_ = false;
	/**
	 * Page stack with index 0 at the bottom; every event handler here reads or changes it only
	 * through activePageIndex_.
	 */
	public ArrayList<HtmlPage> htmlPages_;
	public Timer timer_;
	/**
	 * Starts at -1, which means no page is active; the open paths set it to 0 for the first page
	 * and to the computed target slot afterwards, and the close paths move it down.
	 */
	public int activePageIndex_;
	public String appId_;
	public String defaultSrc_;
	public boolean isNewApp;
	public String version_;
	public String date_;
	public int unitType;
	public PageCallBack pageCallBack_;
	/**
	 * Bitmaps cached by string key; dispose recycles each one that is still live and then drops
	 * the map.
	 */
	public HashMap<String, Bitmap> imageCacheList_ = new HashMap<String, Bitmap>();
	public HashMap<String, String> stringSession_;
	public HashMap<String, Object> arraySession_;
	public String themeID;
	public int stopPageIndex;
	/**
	 * Gate that lets setAppUpdataAlert prompt at most once; dispose sets it back to true.
	 */
	public boolean isShowAppUdataAlert;
	public EventObj.SwitchOpenType effectId;
	public BasicDataBase appDateBase_;
	public ThemeInfo theme;
	/**
	 * Credential strings for two sign-in services, empty until getAppInfo copies them from the app
	 * config.
	 */
	public String sinaWeiboKey = "";
	public String sinaWeiboSecret = "";
	public String sinaWeiboRedirectUrl = "";
	public String tencentWeiboKey = "";
	public String tencentWeiboSecret = "";
	public String tencentWeiboRedirectUrl = "";
	
	/**
	 * Offscreen image of the page under the active one during a switch, or of a page being
	 * replaced or destroyed; written only through desGcanvas and desGgraphic.
	 */
	private Bitmap desBitmap = null;
	/**
	 * Offscreen copy of the active page during a switch, painted on the first frame and blitted on
	 * later frames.
	 */
	private Bitmap currentBitmap = null;
	private com.welmerex.gaea.client.os.Graphic currGgraphic = null;
	private Canvas currGcanvas = null;
	private Canvas desGcanvas = null;
	private com.welmerex.gaea.client.os.Graphic desGgraphic = null;

	private boolean isHome_;
	
	/**
	 * Static, so shared by all windows; each open task that hands a page to a native activity sets
	 * it to null first.
	 */
	public static Activity mapActivity = null;

	/**
	 * Order matters here: getAppInfo runs after appId_ is fixed and before loadTheme, because it
	 * sets isNewApp and themeID, which loadTheme reads. The fixed home and download ids then force
	 * DP units and the new-app theme, whatever the config said.
	 */
	public Window(String appId, boolean isHome) {
		isHome_ = isHome;
		isLand_ = true;
		isShowAppUdataAlert = true;
		activePageIndex_ = -1;
		stopPageIndex = -1;
		defaultSrc_ = "";
		themeID = "";
		htmlPages_ = new ArrayList<HtmlPage>(0);
		appId_ = appId;
		// The home window ignores the id passed in and always uses the fixed home id.
		if(isHome)
			appId_ = "home_exmobi@welmerex";
		isNewApp = false;
		version_ = "";
		date_ = "";
		this.getAppInfo(GaeaMain.getContext());
		if(isHome) {
			isNewApp = true;
			unitType = AppDataInfo.UNIT.UNIT_DP;
		}
		if(appId_.equalsIgnoreCase("download_exmobi@welmerex")) {
			unitType = AppDataInfo.UNIT.UNIT_DP;
			isNewApp = true;
		}
		stringSession_ = new HashMap<String, String>();
		arraySession_ = new HashMap<String, Object>();
		pageCallBack_ = new PageCallBack();
		// The home app gets no per-app database; any other non-empty id gets one, created on first
		// use.
		if (appId_ != null && appId_.length() > 0 && !appId_.equalsIgnoreCase("home_exmobi@welmerex")) {
			DataBaseManager dataMan = DataBaseManager.createInstance(GaeaMain.getContext());
			appDateBase_ = dataMan.getAppDb(appId_);
			// A missing database is created and looked up once more; if the lookup is still null,
			// the window runs without a database.
			if (appDateBase_ == null) {
				dataMan.createAppDataBase(appId_);
				appDateBase_ = dataMan.getAppDb(appId_);
			}
			if (appDateBase_ != null) {
				// The file name is the app id plus a suffix, e.g. id demo opens demo.db3.
				appDateBase_.open(appId_ + ".db3", true, "", "", appId_);
			}
		}
		loadTheme();
		// Allocates the offscreen bitmaps, but only when an open or close switch is enabled
		// globally.
		initSwithchPageDcGraphic(GaeaMain.getContext());
	}
	
	public boolean isHome(){
		return isHome_;
	}

	public int getActivePageIndex() {
		return activePageIndex_;
	}

	public int getHtmlPagesCount() {
		if (htmlPages_ != null)
			return htmlPages_.size();
		return 0;
	}

	public int getUnitType() {
		return unitType;
	}

	public void onTimer(int timerID) {
	}

	/**
	 * Builds a pop-up page from event.xhtml and places it like an open. Returns -1 when the XHTML
	 * has no root element, -1000 after showing an error alert when the page fails to load, and 0
	 * once the page is in the stack and its show task is posted. The document is parsed here only
	 * to read the root attributes; the page parses the same text again in loadXhtml.
	 */
	public int handlePopPageEvent(PopupPageEvent event, Context context) {
		HtmlDocument doc = new HtmlDocument(null);

		doc.loadXHtml(event.xhtml);

		Element pRootElem = doc.getRootElement();
		if (pRootElem == null)
			return -1;

		// When the active page hosts a web view, the first registered map view is asked for its
		// current map before the pop-up covers it; the break stops after one such view.
		HtmlPage activePage = this.getActivePage();
		if (activePage != null && activePage.hasWebview) {
			WinManagerModule wmg = (WinManagerModule) EventManager
					.getInstance().getModule(0);
			for (int i = 0; i < wmg.gMapViewList_.size(); i++) {
				CallBackManager.CallBackInfo info = wmg.gMapViewList_.get(i);
				com.welmerex.gaea.client.html.view.View view = (com.welmerex.gaea.client.html.view.View) info.pCallback_;
				if (view instanceof BaiduMapView) {
					view.getCurrentMap();
					break;
				}
			}
		}
		HtmlPage page = new HtmlPage(event.appid_, event.pageid_,
				event.pageLocation_);
		page.pWindow_ = this;
		page.isPopPage_ = true;
		page.isSysPop_ = event.isSys_;
		page.isPopPageNeedBg_ = event.isNeedBg_;
		// The client rect comes from the event, and all four fields at -1 are treated below as
		// "not given".
		page.pageRect_.copy(event.client);
		page.clickModule_ = (com.welmerex.gaea.client.core.event.Module) event.clickModule_;

		String windowOpenStyle = event.style_;
		// 238: style attribute of the root element
		String popLocalStyle = pRootElem.getAttributes().getAttribute_Str(
				HtmlConst.ATTR_STYLE, "");
		// Hand-signature pop-ups keep the event rect as it is. Otherwise a style on the root
		// element wins over the window-open style because it is assigned second; e.g. when both
		// are non-empty, poppageStyle_ ends up as the root style.
		if (!event.isHandSign)
			if (windowOpenStyle.length() > 0 || popLocalStyle.length() > 0) {
				if (windowOpenStyle.length() > 0)
					page.poppageStyle_ = windowOpenStyle;
				if (popLocalStyle.length() > 0)
					page.poppageStyle_ = popLocalStyle;
				page.getPopPageRect();
			}
		// A rect still all -1 means neither the event nor a style gave one, so the page computes a
		// default pop-up rect.
		if (!event.isHandSign && page.pageRect_.x_ == -1
				&& page.pageRect_.y_ == -1 && page.pageRect_.width_ == -1
				&& page.pageRect_.height_ == -1)
			page.getPopPageRect();

		// The global animations are set unconditionally here, then parsePageSwitch lets any
		// openanimation or closeanimation in the root style override them.
		if(Global.getOaSetInfo().openSwitchManner != null)
			page.openAnimation = Global.getOaSetInfo().openSwitchManner.nativeInt;
		if(Global.getOaSetInfo().closeSwitchManner != null)
			page.closeAnimation = Global.getOaSetInfo().closeSwitchManner.nativeInt;
		parsePageSwitch(pRootElem, page);
		// 228: page identifier attribute
		String PAGEID = pRootElem.getAttributes().getAttribute_Str(
				HtmlConst.ATTR_ID, "");
		page.pageUniqueIdentifier_ = PAGEID;

		if (event.isNeedDrawRoundRect_) {
			page.isNeedDrawRoundRect_ = true;
			page.startColor_ = event.startColor_;
			page.endColor_ = event.endColor_;
			page.fillType_ = event.fillType_;
		}

		// The screen size is passed to loadXhtml as the layout bounds.
		int width = Utils.getScreenWidth();
		int height = Utils.getScreenHeight();

		if (!page.loadXhtml(event.xhtml, true, context, width, height)) {
			Utils.showAlert(
					UIbase.AlertType.ALERT_ERROR,
					context.getText(
							Utils.getResourcesIdentifier(context,
									"R.string.exmobi_error")).toString(),
					context.getText(
							Utils.getResourcesIdentifier(context,
									"R.string.exmobi_add_xml_error"))
							.toString(), "", null, 0, context);
			return -1000;
		}

		if (event.pageParameters_ != null) {
			page.pageParameters_ = event.pageParameters_;
		}

		if (event.pageType_ != -1) {
			page.pageType_ = event.pageType_;
		}
		
		// Pages of type 2 get the window manager's push id, and a non-empty id on the event then
		// replaces it; a non-empty channel id on the event is copied the same way.
		if(page.pageType_ == 2)
			page.pushidentifier_ = this.getPushidentifier();
		
		if(event.pushidentifier_.length()>0)
			page.pushidentifier_ = event.pushidentifier_;
		
		if(event.channelid_.length()>0)
			page.channelid_ = event.channelid_;
		
		page.selectMenuSize = event.selectMenuSize;

		// The first page of an empty stack goes to slot 0 without stopping anything.
		if (activePageIndex_ < 0) {
			htmlPages_.add(page);
			activePageIndex_ = 0;
		} else {
			int stopPageIndex = -1;
			int index = activePageIndex_;
			// The page being covered is fully stopped only when the new page runs the start/stop
			// cycle; otherwise only its marquee timer is paused, so it stays ready to show
			// through.
			HtmlPage stopPage = htmlPages_.get(activePageIndex_);
			if (stopPage != null) {
				stopPageIndex = activePageIndex_;
				if(Utils.isExecOnStartOrStop(page)){
					stopPage.onStop();
				}else{
					stopPage.stopMarqueeTimer();
				}
			}
			// The target picks the slot. 0 replaces the active page, 1 goes just above it, 2 goes
			// just below it (clamped to 0), and 3 appends at the top; any other value replaces the
			// active page. E.g. with stack [A,B,C] and B active, target 1 gives slot 2 and
			// replaces C, while target 3 gives slot 3 and appends.
			switch (event.target) {
			case 0:
				index = activePageIndex_;
				break;
			case 1:
				index = activePageIndex_ + 1;
				break;
			case 2:
				if (activePageIndex_ < 1)
					index = 0;
				else
					index = activePageIndex_ - 1;
				break;
			case 3:
				index = htmlPages_.size();
				break;
			}
			// A slot at or past the end is appended. Otherwise the page in that slot is destroyed
			// and overwritten, and it is stopped first unless it is the page already stopped
			// above.
			if (index >= htmlPages_.size()) {
				htmlPages_.add(page);
			} else {
				if (index >= 0 && index < htmlPages_.size()) {
					HtmlPage destroyPage = htmlPages_.get(index);
					if (stopPageIndex != index) {
						destroyPage.onStop();
					}
					destroyPage.onDestroy();
				}
				htmlPages_.set(index, page);
			}
			activePageIndex_ = index;
		}

		page.loadSkinStyle();
		
		// Marks the page as animating, so handleDrawEvent drops its ordinary redraws until the
		// posted task has played the switch animation.
		if(isCanAnimation(page)){
			page.isStartAnimation = true;
		}

		final Window window = this;
		// The show sequence runs later on the open-page handler. The animation loops inside
		// setPageIndexAndSwitchPage sleep between frames and so hold that handler's thread until
		// they finish; only then do onLoad and onStart run.
		Utils.openPageHander.post(new Runnable() {
			public void run() {
				Window.this.setPageIndexAndSwitchPage(page, event.target);
				page.pWindow_ = window;
				page.onLoad();
				page.onStart();
				// Clears pressed state and the switch counter on the page right below the new
				// active page, so no view there stays highlighted.
				int index = Window.this.activePageIndex_ - 1;
				if (index >= 0 && index < Window.this.htmlPages_.size()) {
					HtmlPage page = Window.this.htmlPages_.get(index);
					page.pageSwitchCount = 0;
					page.clearViewPenClickStatus();
				}

				page.isStartAnimation = false;
				// A final frame with scale 1 and no offset draws the page at rest; the manner is
				// set on the canvas only for this invalidate and removed right after.
				GaeaCanvas.SwitchPageManner switchManner = new GaeaCanvas.SwitchPageManner();
				switchManner.switchScal = 1;
				switchManner.moveX = 0;
				
				GaeaMain.getInstance().getCanvas(page).setSwitchManner(switchManner);
				EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
				initEvent.rc.copy(switchManner.rect);
				initEvent.page = page;
				initEvent.pageSwitch = false;
				initEvent.initType = 0;
				GaeaMain.getInstance().invalidate(initEvent);
				GaeaMain.getInstance().getCanvas(page).setSwitchManner(null);
				page.pageSwitchCount = 0;
				// If the page right below has a web view and the new page is a pop-up, one more
				// full-page invalidate is queued behind this task.
				if (Window.this.activePageIndex_ - 1 >= 0
						&& Window.this.htmlPages_.size() > index) {
					HtmlPage stopPage = Window.this.htmlPages_.get(index);
					if (stopPage != null
							&& stopPage.hasWebview
							&& page.isPopPage_) {
						Utils.openPageHander.post(new Runnable() {
							public void run() {
								EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
								initEvent.rc = null;
								initEvent.page = page;
								GaeaMain.getInstance().invalidate(initEvent);
							}
						});
					}
				}
				// Resets every page's switch counter so the next switch repaints both offscreen
				// bitmaps instead of reusing this switch's images.
				for (int i = 0; i < htmlPages_.size(); i++) {
					HtmlPage page = Window.this.htmlPages_.get(i);
					page.pageSwitchCount = 0;
				}
			}
		});
		return 0;
	}
	
	/**
	 * Returns the window manager's push id as text, or an empty string when the module lookup
	 * returns null.
	 */
	public String getPushidentifier(){
		StringBuffer s = new StringBuffer();
		WinManagerModule pModule = (WinManagerModule) EventManager
				.getInstance().getModule(0);
		if (pModule != null) {
			int id = pModule.getPushidentifier();
			
			s.append(id);
		}
		return s.toString();
	}
	

	/**
	 * Paints a page that is about to be replaced or destroyed into desBitmap, so handleDrawEvent
	 * can keep showing its image after the page itself is gone. It does this only when both open
	 * and close switches are enabled and the page could animate: no web view, no native activity
	 * class, no file-input view, and animation allowed for it.
	 */
	private void drawDestroyPageBitmap(HtmlPage destPage, Context context, boolean isPageSwitch) {
		if(Global.getOaSetInfo().isUseCloseSwitch && Global.getOaSetInfo().isUseOpenSwitch){
			if(destPage.appid_ != null && destPage.appid_.equalsIgnoreCase("openwelcompage@welmerex")){
			}
			if(Global.getOaSetInfo().openSwitchManner != null
					&& !destPage.hasWebview
					&& destPage.initActivityClass == null
					&& destPage.inputFileView_ == null
					&& destPage.getPageUseAnimation()){
				// Cleared to transparent first so pixels from an earlier switch do not show
				// through transparent areas of the page.
				desGcanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				EventObj.DrawViewEvent drawEvent = new EventObj.DrawViewEvent();
				drawEvent.isPageSwitch = isPageSwitch;
				destPage.paint(desGgraphic, destPage.pageRect_, context, drawEvent);
			}
		}
	}

	/**
	 * Opens a page from event.xhtml_. The root decides the page kind: an htmlgroup root gives a
	 * group page; otherwise the root type attribute gives an alert page, a pop-up page or a plain
	 * page. Returns -1 when the XHTML fails to parse, has no root, or the built page fails to load
	 * (except alerts), and -1000 when an alert page fails to load. Returns 1 when a group must
	 * first fetch its remote main page, and 0 once the page is placed and its show task posted.
	 */
	public int handleOpenPageEvent(OpenPageEvent event, Context context) {
		long creTime = System.currentTimeMillis();
		Log.debugMessageOpenPage("---------------------------------------------------------");
		
		// A new window applies the app's default font size before any layout happens in loadXhtml.
		if (event.isNewWindow_) {
			Utils.changeDefaultFontSize(event.appId_, context);
		}

		int width = Utils.getScreenWidth();
		int height = Utils.getScreenHeight();

		HtmlDocument doc = new HtmlDocument(null);
		if (!doc.loadXHtml(event.xhtml_)) {
			Utils.showAlert(UIbase.AlertType.ALERT_ERROR, ResMng.getResString("exmobi_error"),
					ResMng.getResString("exmobi_add_xml_error"), "", null, 0, context);
			return -1;
		}

		Element pRootElem = doc.getRootElement();
		if (pRootElem == null)
			return -1;

		HtmlPage page = null;
		String rootDomName = pRootElem.getName();
		if (rootDomName != null
				&& rootDomName.equalsIgnoreCase("htmlgroup")) {
			// The scan runs only when the event carries no main-page XHTML yet; a main child whose
			// src is not a web address falls through to building the group directly.
			if (event.mainPageXhtml == null || event.mainPageXhtml.length() <= 0) {
				for (int i = 0; i < pRootElem.getElementCount(); i++) {
					Element el = pRootElem.getElement(i);
					String name = el.getName();
					if (name.equalsIgnoreCase("main")) {
						AttributeSet set = el.getAttributes();
						// 253: src attribute of the main element
						String src = set.getAttribute_Str(HtmlConst.ATTR_SRC,
								"");
						// a remote main page is fetched first and the group is opened afterwards
						if (src.startsWith("http")
								|| src.startsWith("https")) {
							// The request carries the group XHTML, page location and target so the
							// group can be rebuilt from the response. It is posted through the
							// event manager, and this call returns 1 with the stack unchanged.
							ConnentURLEvent request = new ConnentURLEvent(
									event.appId_, 6);
							request.isNewWindow_ = false;
							request.srcModule_ = 0;
							request.appId_ = event.appId_;
							request.pageLocation_ = event.pageLocation_;
							request.isHtmlGroupReq = true;
							request.htmlGroupxhtml_ = event.xhtml_;
							request.target_ = event.target_;
							request.postParam_.put("url", src);
							request.postParam_.put("appid", request.appId_);
							if(request.htmlPage_ != null && request.htmlPage_.pushidentifier_.length()>0)
								request.postParam_.put("pushidentifier", request.htmlPage_.pushidentifier_);
							if(request.htmlPage_ != null && request.htmlPage_.channelid_.length()>0)
								request.postParam_.put("channelid", request.htmlPage_.channelid_);
							EventManager.getInstance().postEvent(
									1, request,
									context);
							return 1;
						}
					}
				}
			}
			// The group receives the main-page XHTML from the event, which is still null or empty
			// when no remote main child was found.
			page = new HtmlGroup(context, event.appId_, event.pageId_,
					event.pageLocation_,event.mainPageXhtml );
			if (event.pageParameters_ != null) {
				page.pageParameters_ = event.pageParameters_;
			}
			page.hrefFilename_ = event.hrefFilename_;
			if (event.pCallBack_ != null) {
				page.clickModule_ = (com.welmerex.gaea.client.core.event.Module) event.pCallBack_;
			}
			// The preview image bytes are copied into a new stream owned by the page; a write
			// failure is only printed, and the page keeps whatever was copied.
			if (event.previewImgData_ != null) {
				page.previewImgdata_ = new ByteArrayOutputStream();
				try {
					event.previewImgData_.writeTo(page.previewImgdata_);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (event.pageType_ != -1) {
				page.pageType_ = event.pageType_;
			}
			if (event.inputFileView_ != null) {
				page.inputFileView_ = event.inputFileView_;
			}
			// A report view is attached only when the event also names a report type other than
			// -1.
			if (event.reportType_ != -1) {
				if (event.reportView_ != null) {
					page.reportView_ = event.reportView_;
				}
			}

			page.pWindow_ = this;
			
			if (!page.loadXhtml(doc, false, context, width, height)) {
				Utils.showAlert(UIbase.AlertType.ALERT_ERROR, ResMng.getResString("exmobi_error"),
						ResMng.getResString("exmobi_add_xml_error"), "", null, 0, context);
				return -1;
			}

		} else {
			// 204: type attribute of the root element
			String type = pRootElem.getAttributes().getAttribute_Str(
					HtmlConst.ATTR_TYPE, "");
			// The target is passed to the alert page's constructor as a short; the target values 0
			// to 3 used by the slot switch fit easily.
			if (type.equalsIgnoreCase("alert")) {
				page = new AlertPage(event.appId_, event.pageId_,
						event.pageLocation_, (short) event.target_);

				if (event.pageParameters_ != null) {
					page.pageParameters_ = event.pageParameters_;
				}

				page.hrefFilename_ = event.hrefFilename_;
				if (event.pCallBack_ != null) {
					page.clickModule_ = (com.welmerex.gaea.client.core.event.Module) event.pCallBack_;
				}
				if (event.previewImgData_ != null) {
					page.previewImgdata_ = new ByteArrayOutputStream();
					try {
						event.previewImgData_.writeTo(page.previewImgdata_);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (event.pageType_ != -1) {
					page.pageType_ = event.pageType_;
				}
				if (event.inputFileView_ != null) {
					page.inputFileView_ = event.inputFileView_;
				}
				if (event.reportType_ != -1) {
					if (event.reportView_ != null) {
						page.reportView_ = event.reportView_;
					}
				}

				if(htmlPages_.size() <= 0){
				}
				page.pWindow_ = this;
				// No error alert is shown for a failed alert page. processorOpenPageType, run in
				// alert mode, tears down the active page when the target is 0, and the call
				// returns -1000.
				if (!page.loadXhtml(doc, false, context, width, height)) {

					processorOpenPageType(event, context, page, true);

					return -1000;

				}

			} else if (type.equalsIgnoreCase("pop")) {

				// Same map-view step as for pop-up events: the first registered map view on a
				// web-view page is asked for its current map.
				HtmlPage activePage = this.getActivePage();
				if (activePage != null && activePage.hasWebview) {
					WinManagerModule wmg = (WinManagerModule) EventManager
							.getInstance().getModule(0);
					for (int i = 0; i < wmg.gMapViewList_.size(); i++) {
						CallBackManager.CallBackInfo info = wmg.gMapViewList_.get(i);
						com.welmerex.gaea.client.html.view.View view = (com.welmerex.gaea.client.html.view.View) info.pCallback_;
						if (view instanceof BaiduMapView) {
							view.getCurrentMap();
							break;
						}
					}
				}

				// The root style is kept as the pop-up style, and getPopPageRect derives the
				// pop-up rect from it before loading.
				String str = pRootElem.getAttributes().getAttribute_Str(
						HtmlConst.ATTR_STYLE, "");

				page = new HtmlPage(event.appId_, event.pageId_,
						event.pageLocation_);

				if (event.pageParameters_ != null) {
					page.pageParameters_ = event.pageParameters_;
				}

				page.hrefFilename_ = event.hrefFilename_;
				if (event.pCallBack_ != null) {
					page.clickModule_ = (com.welmerex.gaea.client.core.event.Module) event.pCallBack_;
				}
				if (event.previewImgData_ != null) {
					page.previewImgdata_ = new ByteArrayOutputStream();
					try {
						event.previewImgData_.writeTo(page.previewImgdata_);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (event.pageType_ != -1) {
					page.pageType_ = event.pageType_;
				}
				if (event.inputFileView_ != null) {
					page.inputFileView_ = event.inputFileView_;
				}
				if (event.reportType_ != -1) {
					if (event.reportView_ != null) {
						page.reportView_ = event.reportView_;
					}
				}

				// Pop-ups opened through this path always get a dimmed background and are never
				// system pop-ups.
				page.isPopPage_ = true;
				page.isSysPop_ = false;
				page.isPopPageNeedBg_ = true;
				page.poppageStyle_ = str;
				page.pWindow_ = this;
				page.getPopPageRect();
				if (!page.loadXhtml(doc, false, context, width, height)) {
					Utils.showAlert(UIbase.AlertType.ALERT_ERROR,
							ResMng.getResString("exmobi_error"), ResMng.getResString("exmobi_add_xml_error"),
							"", null, 0, context);
					return -1;
				}

			} else {
				page = new HtmlPage(event.appId_, event.pageId_,
						event.pageLocation_);

				if (event.pageParameters_ != null) {
					page.pageParameters_ = event.pageParameters_;
				}

				page.hrefFilename_ = event.hrefFilename_;
				if (event.pCallBack_ != null) {
					page.clickModule_ = (com.welmerex.gaea.client.core.event.Module) event.pCallBack_;
				}
				if (event.previewImgData_ != null) {
					page.previewImgdata_ = new ByteArrayOutputStream();
					try {
						event.previewImgData_.writeTo(page.previewImgdata_);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (event.inputFileView_ != null) {
					page.inputFileView_ = event.inputFileView_;
				}
				if (event.reportType_ != -1) {
					if (event.reportView_ != null) {
						page.reportView_ = event.reportView_;
					}
				}
				if (event.pageType_ != -1) {
					page.pageType_ = event.pageType_;
				}
				page.pWindow_ = this;
				if (!page.loadXhtml(doc, false, context, width, height)) {
					Utils.showAlert(UIbase.AlertType.ALERT_ERROR,
							ResMng.getResString("exmobi_error"), ResMng.getResString("exmobi_add_xml_error"),
							"", null, 0, context);
					return -1;
				}
			}
		}
		
		// Global animations fill in only values still at -1, so values the page already holds are
		// kept; parsePageSwitch then lets the root style override both.
		if(Global.getOaSetInfo().openSwitchManner != null && page.openAnimation == -1)
			page.openAnimation = Global.getOaSetInfo().openSwitchManner.nativeInt;
		if(Global.getOaSetInfo().closeSwitchManner != null && page.closeAnimation == -1)
			page.closeAnimation = Global.getOaSetInfo().closeSwitchManner.nativeInt;
		parsePageSwitch(pRootElem, page);
		
		String PAGEID = pRootElem.getAttributes().getAttribute_Str(
				HtmlConst.ATTR_ID, "");
		page.pageUniqueIdentifier_ = PAGEID;
		
		// Same push id and channel id rules as in handlePopPageEvent.
		if(page.pageType_ == 2)
			page.pushidentifier_ = this.getPushidentifier();
		
		if(event.pushidentifier_.length()>0)
			page.pushidentifier_ = event.pushidentifier_;
		
		if(event.channelid_.length()>0)
			page.channelid_ = event.channelid_;
		

		// An empty stack takes the page at slot 0; otherwise processorOpenPageType stops the
		// covered page and places this one by target.
		if (activePageIndex_ < 0) {
			htmlPages_.add(page);
			activePageIndex_ = 0;
		} else {
			processorOpenPageType(event, context, page, false);
		}
		
		if(isCanAnimation(page)){
			page.isStartAnimation = true;
		}
		
		// When the page's isHasFix flag is set, the main view's top view is shown before the page
		// is displayed.
		if(page != null && page.isHasFix){
			GaeaMain.getInstance().showTopView();
		}
		
		final HtmlPage page2 = page;
		final Window window = this;
		Utils.getOpenPageHander().post(new Runnable() {
			public void run() {
				// The open animation runs first, and onLoad and onStart follow only after it
				// returns.
				window.setPageIndexAndSwitchPage(page2, event.target_);
				page2.pWindow_ = window;				
				page2.onLoad();
				page2.onStart();
				int index = Window.this.activePageIndex_ - 1;
				if (index >= 0 && index < Window.this.htmlPages_.size()) {
					HtmlPage page = Window.this.htmlPages_.get(index);
					page.clearViewPenClickStatus();
				}
				
				page2.isStartAnimation = false;
				// For a group, the first of the left, right and main sub-pages that names a native
				// activity class is launched as an activity with the target and active index, with
				// the system transition turned off. If none does, the group is drawn on the canvas
				// like a plain page.
				if(page2 instanceof HtmlGroup){
					if(page2.leftPage_ != null && page2.leftPage_.initActivityClass != null){
						
						mapActivity = null;
						
						ActivityUtil.startActivity(context,event.target_,Window.this.activePageIndex_,page2.leftPage_.initActivityClass);
						Activity ac = (Activity) context;
						ac.overridePendingTransition(0, 0);
					}else if(page2.rightPage_ != null && page2.rightPage_.initActivityClass != null){
						
						mapActivity = null;
						
						ActivityUtil.startActivity(context,event.target_,Window.this.activePageIndex_,page2.rightPage_.initActivityClass);
						Activity ac = (Activity) context;
						ac.overridePendingTransition(0, 0);
					}else if(page2.mainPage_ != null && page2.mainPage_.initActivityClass != null){
						
						mapActivity = null;
						
						ActivityUtil.startActivity(context,event.target_,Window.this.activePageIndex_,page2.mainPage_.initActivityClass);
						Activity ac = (Activity) context;
						ac.overridePendingTransition(0, 0);
					}else{
						GaeaCanvas.SwitchPageManner switchManner = new GaeaCanvas.SwitchPageManner();
						switchManner.switchScal = 1;
						switchManner.moveX = 0;
						GaeaMain.getInstance().getCanvas(page2).setSwitchManner(switchManner);
						EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
						initEvent.rc = null;
						initEvent.page = page2;
						initEvent.pageSwitch = false;
						initEvent.initType = 0;
						GaeaMain.getInstance().invalidate(initEvent);
						GaeaMain.getInstance().getCanvas(page2).setSwitchManner(null);
						page2.pageSwitchCount = 0;
						for (int i = 0; i < Window.this.htmlPages_.size(); i++) {
							HtmlPage page = Window.this.htmlPages_.get(i);
							page.pageSwitchCount = 0;
						}
					}
				}else {
					// A plain page with its own activity class is shown by that activity in the
					// same way; the canvas path is used only when it has none.
					if(page2.initActivityClass != null){
						
						mapActivity = null;
						
						ActivityUtil.startActivity(context,event.target_,Window.this.activePageIndex_,page2.initActivityClass);
						Activity ac = (Activity) context;
						ac.overridePendingTransition(0, 0);
					}else {
						GaeaCanvas.SwitchPageManner switchManner = new GaeaCanvas.SwitchPageManner();
						switchManner.switchScal = 1;
						switchManner.moveX = 0;
						GaeaMain.getInstance().getCanvas(page2).setSwitchManner(switchManner);
						EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
						initEvent.rc = null;
						initEvent.page = page2;
						initEvent.pageSwitch = false;
						initEvent.initType = 0;
						GaeaMain.getInstance().invalidate(initEvent);
						GaeaMain.getInstance().getCanvas(page2).setSwitchManner(null);
						page2.pageSwitchCount = 0;
						for (int i = 0; i < Window.this.htmlPages_.size(); i++) {
							HtmlPage page = Window.this.htmlPages_.get(i);
							page.pageSwitchCount = 0;
						}
					}
					// Debug timing from the start of the open call to the end of the show task,
					// logged only on this non-group path.
					long creTime1 = System.currentTimeMillis();
					Log.debugMessageOpenPage("openPage----use time---==page title=" + page2.title_ + " time=" + (creTime1 - creTime) + "ms");
				} 
			}
		});
		
		return 0;
	}

	/**
	 * Places a freshly loaded page into the stack for handleOpenPageEvent. In alert mode it
	 * handles only target 0, tearing down the active page and moving the index one slot down (not
	 * below 0); the new page is not added. Otherwise it stops the covered page, picks the slot
	 * from the target, inserts or replaces there, and makes that slot active.
	 */
	private void processorOpenPageType(OpenPageEvent event, Context context,
			HtmlPage page, boolean isAlertPage) {
		if(isAlertPage){
			if (event.target_ == 0){
				HtmlPage destoryPage = htmlPages_.get(activePageIndex_);
				if(destoryPage != null){
					// The page's image is captured before teardown so a switch can still draw it.
					// Its onStop is queued on the open-page handler and so runs later than the
					// onDestroy and dispose calls below.
					drawDestroyPageBitmap(destoryPage, context, true);
				}
				final HtmlPage p = destoryPage;
				Utils.openPageHander.post(new Runnable() {
					public void run() {
						p.onStop();	
					}
				});				destoryPage.onDestroy();
				if(destoryPage != null){
					destoryPage.dispose();
				}
				htmlPages_.remove(activePageIndex_);
				// E.g. index 3 becomes 2, while index 0 stays 0.
				activePageIndex_ = (activePageIndex_ >= 1) ? (activePageIndex_ - 1) : 0;
			} 
		}else{
			
			int stopPageIndex = -1;
			// The covered page's onStop is posted rather than called, so it runs on the open-page
			// handler after this method returns.
			HtmlPage stopPage = htmlPages_.get(activePageIndex_);
			if (stopPage != null) {
				stopPageIndex = activePageIndex_;
				final HtmlPage destoryPage = stopPage;
				Utils.getOpenPageHander().post(new Runnable() {
					public void run() {
						destoryPage.onStop();	
					}
				});
			}
			int index = activePageIndex_;
			// Same target-to-slot mapping as in handlePopPageEvent.
			switch (event.target_) {
			case 0:
				index = activePageIndex_;
				break;
			case 1:
				index = activePageIndex_ + 1;
				break;
			case 2:
				if (activePageIndex_ < 1)
					index = 0;
				else
					index = activePageIndex_ - 1;
				break;
			case 3:
				index = htmlPages_.size();
				break;
			}
			
			// afterPage is the current top of the stack; it decides whether an appended page must
			// go under a top alert.
			int afterindex = htmlPages_.size() - 1;
			HtmlPage afterPage = null;
			if(afterindex >= 0){
				afterPage = htmlPages_.get(afterindex);
			}
			
			if (index >= htmlPages_.size()) {
				// a normal page opened over an alert is slipped in below it
				if (page.isAlertPage_ || afterPage == null || !afterPage.isAlertPage_) {
					htmlPages_.add(page);
				} else {
					// E.g. with stack [A, Alert], Alert active and target 1, slot 2 is past the
					// end, so the page is inserted at 1, giving [A, P, Alert]. The index 2 set
					// below keeps the alert active, and the slipped-in page is marked not to
					// animate.
					page.setPageUseAnimation(false);
					htmlPages_.add(afterindex, page);
				}
			} else {
				// Replacing a page first captures its image into desBitmap. handleDrawEvent shows
				// that image under the new page for target 0, because it does not repaint
				// desBitmap in that case.
				if (index >= 0 && index < htmlPages_.size()) {
					HtmlPage destroyPage = htmlPages_.get(index);
					if(destroyPage != null){
						drawDestroyPageBitmap(destroyPage, context, true);
					}
					if (stopPageIndex != index) {
						final HtmlPage p = destroyPage;
						Utils.openPageHander.post(new Runnable() {
							public void run() {
								p.onStop();	
							}
						});
					}
					destroyPage.onDestroy();
					if(destroyPage != null){
						destroyPage.dispose();
					}
				}
				htmlPages_.set(index, page);
			}
			activePageIndex_ = index;
		}
	}
	
	/**
	 * True only when open switches are enabled globally with a manner set, the page does not have
	 * the fixed welcome-page app id, and it has no web view, no native activity and no file-input
	 * view, and allows animation. The open paths use it to set isStartAnimation, and
	 * setPageIndexAndSwitchPage uses it to decide whether to animate.
	 */
	private boolean isCanAnimation(HtmlPage page){
		return Global.getOaSetInfo().isUseOpenSwitch
				&& !(page.appid_ != null && page.appid_.equalsIgnoreCase("openwelcompage@welmerex"))
				&& Global.getOaSetInfo().openSwitchManner != null
				&& !page.hasWebview
				&& page.initActivityClass == null
				&& page.inputFileView_ == null
				&& page.getPageUseAnimation();
	}
		
	/**
	 * Plays the open animation for the page synchronously, choosing the effect from
	 * page.openAnimation; an unknown value plays nothing. It returns without animating when the
	 * page right below the active one has a web view or native activity, first hiding that page's
	 * HTML view when the new page is a regular start/stop page. It also returns without animating
	 * for a group whose sub-page has a native activity.
	 */
	public void setPageIndexAndSwitchPage(HtmlPage page, int target){
		
		if(isCanAnimation(page)){
			int index = Window.this.activePageIndex_ - 1;
			if (index >= 0 && Window.this.htmlPages_.size() > index) {
				HtmlPage stopPage = Window.this.htmlPages_.get(index);
				if (stopPage != null
						&& (stopPage.hasWebview || stopPage.initActivityClass != null)) {
					if (!page.isAlertPage_ && !page.isPopPage_ && Utils.isExecOnStartOrStop(page)) {
						WinManagerModule wmg = (WinManagerModule) EventManager.getInstance()
								.getModule(0);
						wmg.setHtmlViewHidden(stopPage);
					}
					return;
				}
			}

			if (page instanceof HtmlGroup
					&& ((page.leftPage_ != null && page.leftPage_.initActivityClass != null)
							|| (page.mainPage_ != null && page.mainPage_.initActivityClass != null) || (page.rightPage_ != null && page.rightPage_.initActivityClass != null))) {
				return;
			}

			// Alert pages and pages that skip the start/stop cycle always zoom in, whatever their
			// openAnimation says.
			if (page.isAlertPage_ || !Utils.isExecOnStartOrStop(page)) {
				switchZoomLarger(page, page, false, target);
			} else if (page.openAnimation == EventObj.SwitchOpenType.SWITCH_FADEIN.nativeInt) {
				switchEffectFadein(page, page, false, target);
			}else if (page.openAnimation == EventObj.SwitchOpenType.SWITCH_SLIDELEFT.nativeInt) {
				switchR2L(page, page, false, target);
			}else if (page.openAnimation == EventObj.SwitchOpenType.SWITCH_SLIDERIGHT.nativeInt) {
				switchL2R(page, page, false, target);
			}else if (page.openAnimation == EventObj.SwitchOpenType.SWITCH_SLIDEBOTTOM.nativeInt) {
				switchT2B(page, page, false, target);
			}else if (page.openAnimation == EventObj.SwitchOpenType.SWITCH_SLIDETOP.nativeInt) {
				switchB2T(page, page, false, target);
			}else if (page.openAnimation == EventObj.SwitchOpenType.SWITCH_ZOOM.nativeInt) {
				switchZoomLarger(page, page, false, target);
			}
			

		}
	}

	/**
	 * Shrinks the page for a close. The scale starts at 1 and drops by 0.2 per frame while it is
	 * above 0.2, so with exact steps frames are drawn at 0.8, 0.6, 0.4 and 0.2. Each frame is its
	 * own invalidate followed by a 10 ms sleep on the calling thread.
	 */
	public void switchZoomSmaller(HtmlPage disappearPage, HtmlPage showPage,
			boolean isClose, int target) {
		GaeaCanvas.SwitchPageManner switchManner = new GaeaCanvas.SwitchPageManner();
		switchManner.switchScal = 1;
		while (switchManner.switchScal > 0.2) {
			try {
				switchManner.switchScal = Utils
						.floatSubtract(switchManner.switchScal, 0.2f);
				switchManner.isCloseSwitch = true;
				switchManner.isPageSwitch = true;
				switchManner.switchScal = switchManner.switchScal;
				switchManner.target = target;
				EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
				initEvent.switchManner = switchManner;
				initEvent.rc.copy(switchManner.rect);
				initEvent.page = showPage;
				initEvent.pageSwitch = true;
				GaeaMain.getInstance().invalidate(initEvent);
				// The sleep paces the frames and blocks the calling thread for the whole
				// animation: the open-page handler on open, and the caller of handleClosePageEvent
				// on close.
				Thread.sleep(10L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Grows the page in over the full-screen rect. Alert pages step by 0.25, giving frames at
	 * 0.25, 0.5, 0.75 and 1 with initType 0. Other pages step by 0.2, giving five frames from 0.2
	 * to 1 with initType 1.
	 */
	public void switchZoomLarger(HtmlPage disappearPage, HtmlPage showPage,
			boolean isClose, int target) {
		int width = Global.getGlobal().screenAllWidth_;
		int height = Global.getGlobal().screenAllHeight_;
	    Rect_ rect = new Rect_(0, 0, width, height);
		if (showPage.isAlertPage_) {
			GaeaCanvas.SwitchPageManner switchManner = new GaeaCanvas.SwitchPageManner();
			switchManner.switchScal = 0;
			while (switchManner.switchScal < 1) {
				switchManner.switchScal = Utils.floatAdd(switchManner.switchScal, 0.25f);
				try {
					switchManner.isCloseSwitch = false;
					switchManner.isPageSwitch = true;
					switchManner.switchScal = switchManner.switchScal;
					switchManner.target = target;
					EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
					initEvent.switchManner = switchManner;
					initEvent.rc.copy(rect);
					initEvent.page = showPage;
					initEvent.pageSwitch = true;
					initEvent.initType = 0;
					GaeaMain.getInstance().invalidate(initEvent);
					Thread.sleep(10L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else {
			GaeaCanvas.SwitchPageManner switchManner = new GaeaCanvas.SwitchPageManner();
			switchManner.switchScal = 0;
			while (switchManner.switchScal < 1) {
				try {
					switchManner.switchScal = Utils.floatAdd(switchManner.switchScal, 0.2f);
					switchManner.isCloseSwitch = false;
					switchManner.isPageSwitch = true;
					switchManner.switchScal = switchManner.switchScal;
					switchManner.target = target;
					EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
					initEvent.switchManner = switchManner;
					initEvent.rc.copy(rect);
					initEvent.page = showPage;
					initEvent.pageSwitch = true;
					initEvent.initType = 1;
					GaeaMain.getInstance().invalidate(initEvent);
					Thread.sleep(10L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}
	
	/**
	 * Fades by opacity. On close the alpha goes 0.8, 0.6, 0.4, 0.2 with initType 1; on open it
	 * goes 0.2, 0.4 and so on up to 1.0 with initType 0, clamped to stay within 0..1. One manner
	 * object is reused and updated for every frame, and handleDrawEvent draws the page below at
	 * one minus this opacity, so the two pages cross-fade.
	 */
	public void switchEffectFadein(HtmlPage disappearPage, HtmlPage showPage,boolean isClose,int target) {
		int width = Global.getGlobal().screenAllWidth_;
        int height = Global.getGlobal().screenAllHeight_;
        Rect_ rect = new Rect_(0, 0, width, height);
        float mAlpha = 0;
        GaeaCanvas.SwitchPageManner switchManner = new GaeaCanvas.SwitchPageManner();
		if(isClose){
			mAlpha = 1f;
			while (mAlpha > 0.2f) {
				try {
					mAlpha = Utils.floatSubtract(mAlpha, 0.2f);
				   if (mAlpha < 0) {
			          mAlpha = 0;
				   }
					switchManner.isCloseSwitch = true;
					switchManner.isPageSwitch = true;
					switchManner.opacity = mAlpha;
					switchManner.target = target;
					EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
					initEvent.switchManner = switchManner;
					initEvent.rc.copy(rect);
					initEvent.page = showPage;
					initEvent.pageSwitch = true;
					initEvent.initType = 1;
					GaeaMain.getInstance().invalidate(initEvent);
					Thread.sleep(10L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}else{
			while (mAlpha < 1f) {
				try {
					mAlpha = Utils.floatAdd(mAlpha, 0.2f);
				    if (mAlpha > 1) {
				    	mAlpha = 1;
				    }
					switchManner.isCloseSwitch = false;
					switchManner.isPageSwitch = true;
					switchManner.opacity = mAlpha;
					switchManner.target = target;
					EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
					initEvent.switchManner = switchManner;
					initEvent.rc.copy(rect);
					initEvent.page = showPage;
					initEvent.pageSwitch = true;
					initEvent.initType = 0;
					GaeaMain.getInstance().invalidate(initEvent);
					Thread.sleep(10L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Slides horizontally in steps of a sixth of the page width. Close moves the page right from 0
	 * until the offset reaches the width; open starts a full width to the left and moves right,
	 * clamped at 0. E.g. width 600 gives a step of 100: close frames run 100 to 600 and open
	 * frames run -500 to 0, six frames each.
	 */
	public void switchL2R(HtmlPage disappearPage, HtmlPage showPage,boolean isClose,int target){
		int width = Global.getGlobal().screenAllWidth_;
	    int height = Global.getGlobal().screenAllHeight_;
	    Rect_ rect = new Rect_(0, 0, width, height);
	    int move = showPage.pageRect_.width_ /6;
	    GaeaCanvas.SwitchPageManner switchManner = new GaeaCanvas.SwitchPageManner();
		if(isClose){
			int moveX = 0;
			while(moveX<showPage.pageRect_.width_){
				moveX = moveX + move;
				try {
					switchManner.moveX = moveX;
					switchManner.isCloseSwitch = true;
					switchManner.isPageSwitch = true;
					switchManner.target = target;
					EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
					initEvent.switchManner = switchManner;
					initEvent.rc.copy(rect);
					initEvent.page = showPage;
					initEvent.pageSwitch = true;
					initEvent.initType = 1;
					GaeaMain.getInstance().invalidate(initEvent);
					Thread.sleep(10L);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}else{
			int moveX = -showPage.pageRect_.width_;
			while(moveX<0){
				moveX = moveX + move;
				if(moveX > 0){
					moveX = 0;
				}
				try {
					switchManner.moveX = moveX;
					switchManner.isCloseSwitch = false;
					switchManner.isPageSwitch = true;
					switchManner.target = target;
					EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
					initEvent.switchManner = switchManner;
					initEvent.rc.copy(rect);
					initEvent.page = showPage;
					initEvent.pageSwitch = true;
					initEvent.initType = 0;
					GaeaMain.getInstance().invalidate(initEvent);
					Thread.sleep(10L);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		} 
	}
	/**
	 * Mirror of switchL2R. Close moves left from 0 down to minus the width. Open starts a full
	 * width to the right and moves left while the offset is above pageRect_.x_, snapping to 0 once
	 * it passes x_. E.g. width 600 and x_ 0 give frames 500, 400, 300, 200, 100, 0.
	 */
	public void switchR2L(HtmlPage disappearPage, HtmlPage showPage,boolean isClose,int target){
		int width = Global.getGlobal().screenAllWidth_;
	    int height = Global.getGlobal().screenAllHeight_;
	    Rect_ rect = new Rect_(0, 0, width, height);
	    int move = showPage.pageRect_.width_ /6;
	    GaeaCanvas.SwitchPageManner switchManner = new GaeaCanvas.SwitchPageManner();
		if(isClose){
			int moveX = 0;
			while(moveX>-showPage.pageRect_.width_){
				moveX = moveX - move;
				try {
					switchManner.moveX = moveX;
					switchManner.isCloseSwitch = true;
					switchManner.isPageSwitch = true;
					switchManner.target = target;
					EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
					initEvent.switchManner = switchManner;
					initEvent.rc.copy(rect);
					initEvent.page = showPage;
					initEvent.pageSwitch = true;
					initEvent.initType = 1;
					GaeaMain.getInstance().invalidate(initEvent);
					Thread.sleep(10L);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}else{
			int moveX = showPage.pageRect_.width_;
			while(moveX>showPage.pageRect_.x_){
				moveX = moveX - move;
				try {
					if(moveX < showPage.pageRect_.x_){
						moveX = 0;
					}
					switchManner.isCloseSwitch = false;
					switchManner.isPageSwitch = true;
					switchManner.moveX = moveX;
					switchManner.target = target;
					EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
					initEvent.switchManner = switchManner;
					initEvent.rc.copy(rect);
					initEvent.page = showPage;
					initEvent.pageSwitch = true;
					initEvent.initType = 0;
					GaeaMain.getInstance().invalidate(initEvent);
					Thread.sleep(10L);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Vertical counterpart of switchL2R using a sixth of the page height: close moves down from 0
	 * to the height, and open comes down from minus the height, clamped at 0. E.g. height 900
	 * gives a step of 150 and six frames each way.
	 */
	public void switchT2B(HtmlPage disappearPage, HtmlPage showPage,boolean isClose,int target){
		int width = Global.getGlobal().screenAllWidth_;
	    int height = Global.getGlobal().screenAllHeight_;
	    Rect_ rect = new Rect_(0, 0, width, height);
	    int move = showPage.pageRect_.height_ /6;
	    GaeaCanvas.SwitchPageManner switchManner = new GaeaCanvas.SwitchPageManner();
		if(isClose){
			int moveY = 0;
			while(moveY<showPage.pageRect_.height_){
				moveY = moveY + move;
				try {
					switchManner.moveY = moveY;
					switchManner.isCloseSwitch = true;
					switchManner.isPageSwitch = true;
					switchManner.target = target;
					EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
					initEvent.switchManner = switchManner;
					initEvent.rc.copy(rect);
					initEvent.page = showPage;
					initEvent.pageSwitch = true;
					initEvent.initType = 1;
					GaeaMain.getInstance().invalidate(initEvent);
					Thread.sleep(10L);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}else{
			int moveY = -showPage.pageRect_.height_;
			while(moveY<0){
				moveY = moveY + move;
				if(moveY > 0){
					moveY = 0;
				}
				try {
					switchManner.moveY = moveY;
					switchManner.isCloseSwitch = false;
					switchManner.isPageSwitch = true;
					switchManner.target = target;
					EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
					initEvent.switchManner = switchManner;
					initEvent.rc.copy(rect);
					initEvent.page = showPage;
					initEvent.pageSwitch = true;
					initEvent.initType = 0;
					GaeaMain.getInstance().invalidate(initEvent);
					Thread.sleep(10L);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Vertical counterpart of switchR2L: close moves up from 0 to minus the height, and open
	 * starts a full height below and moves up, clamped at 0.
	 */
	public void switchB2T(HtmlPage disappearPage, HtmlPage showPage,boolean isClose,int target){
		int width = Global.getGlobal().screenAllWidth_;
	    int height = Global.getGlobal().screenAllHeight_;
	    Rect_ rect = new Rect_(0, 0, width, height);
	    int move = showPage.pageRect_.height_ /6;
	    GaeaCanvas.SwitchPageManner switchManner = new GaeaCanvas.SwitchPageManner();
		if(isClose){
			int moveY = 0;
			while(moveY>-showPage.pageRect_.height_){
				moveY = moveY - move;
				try {
					switchManner.moveY = moveY;
					switchManner.isCloseSwitch = true;
					switchManner.isPageSwitch = true;
					switchManner.target = target;
					EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
					initEvent.switchManner = switchManner;
					initEvent.rc.copy(rect);
					initEvent.page = showPage;
					initEvent.pageSwitch = true;
					initEvent.initType = 1;
					GaeaMain.getInstance().invalidate(initEvent);
					Thread.sleep(10L);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}else{
			int moveY = showPage.pageRect_.height_;
			while(moveY>0){
				moveY = moveY - move;
				if(moveY < 0){
					moveY = 0;
				}
				try {
					switchManner.moveY = moveY;
					switchManner.isCloseSwitch = false;
					switchManner.isPageSwitch = true;
					switchManner.target = target;
					EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
					initEvent.switchManner = switchManner;
					initEvent.rc.copy(rect);
					initEvent.page = showPage;
					initEvent.pageSwitch = true;
					initEvent.initType = 0;
					GaeaMain.getInstance().invalidate(initEvent);
					Thread.sleep(10L);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Shows a canvas-drawn alert page above the active page. Returns false when the window has no
	 * active page, or when a fault alert is requested while the active page is already a fault
	 * alert; otherwise returns true. An empty message runs the next action at once and shows
	 * nothing.
	 */
	public boolean showAlert(UIbase.AlertType itype, String title, String msg,
			String nextAction, JsCallBack callBackInfo, String cancelScript,
			Context context, boolean isFaultAlert) {
		if (activePageIndex_ < 0) {
			return false;
		}
		// Hidden before the message checks, so the keyboard closes even when no alert ends up on
		// screen.
		Utils.hideSoftInputPanel();

		if (msg == null || msg.length() < 0) {
			return true;
		}
		WinManagerModule pModule = (WinManagerModule) EventManager
				.getInstance().getModule(0);
		Window window = pModule.getActiveWindow();
		if (window != null) {
			HtmlPage activePage = window.getActivePage();
			if (activePage != null && activePage instanceof AlertPage) {
				AlertPage Page = (AlertPage) activePage;
				// only one fault alert is shown at a time
				if (Page.isFaultAlert_ && isFaultAlert)
					return false;
			}
		}

		final AlertPage alertPage = new AlertPage();
		alertPage.appid_ = window.appId_;
		alertPage.iType_ = itype;
		alertPage.title_ = title;
		alertPage.msg_ = msg;
		alertPage.isFaultAlert_ = isFaultAlert;
		if (cancelScript != null && cancelScript.length() > 0)
			alertPage.cancelScript_ = cancelScript;
		// "showlicense" is a flag, not a link: it sets isLicenseShow_ and is not added as a next
		// action, while any other non-null action becomes a single link.
		if (nextAction != null
				&& nextAction.equalsIgnoreCase("showlicense")) {
			alertPage.isLicenseShow_ = true;
		}

		if (nextAction != null
				&& !nextAction.equalsIgnoreCase("showlicense")) {
			AttributeLink attributeLink = new AttributeLink(nextAction,
					(short) 1, alertPage.appid_);
			alertPage.nextActions_.add(attributeLink);
		}
		
		// msg is non-null by this point, so a length of 0 means the message is empty.
		if (msg.length() <= 0) {
			alertPage.executeNextActions(context);
		} else  {
			alertPage.callBackInfo_ = callBackInfo;
			alertPage.pWindow_ = this;
			alertPage.create();

			// The alert takes the slot just above the active page, appending when the active page
			// is the top; e.g. stack [A,B] with A active puts the alert in slot 1 in place of B.
			if (activePageIndex_ < 0) {
				htmlPages_.add(alertPage);
				activePageIndex_ = 0;
			} else {
				int activePageIndex_ = this.activePageIndex_;
				int index = this.activePageIndex_ + 1;
				if (index >= htmlPages_.size()) {
					htmlPages_.add(alertPage);
				} else {
					htmlPages_.set(index, alertPage);
				}
				this.activePageIndex_ = index;
			}
			
			// The page now under the alert loses its pressed state and switch counter before the
			// alert is drawn.
			int index = Window.this.activePageIndex_ - 1;
			if (index >= 0 && index < Window.this.htmlPages_.size()) {
				HtmlPage page = Window.this.htmlPages_.get(index);
				page.pageSwitchCount = 0;
				page.clearViewPenClickStatus();
			}
			
			if(isCanAnimation(alertPage)){
				alertPage.isStartAnimation = true;
			}
			
			Utils.openPageHander.post(new Runnable() {
				public void run() {
					// Animated as target 1 and then drawn once at rest; afterwards every page's
					// switch counter is reset.
					Window.this.setPageIndexAndSwitchPage(alertPage, 1);
					alertPage.isStartAnimation = false;

					GaeaCanvas.SwitchPageManner switchManner = new GaeaCanvas.SwitchPageManner();
					switchManner.switchScal = 1;
					switchManner.moveX = 0;
					switchManner.target = 1;
					GaeaMain.getInstance().getCanvas(alertPage).setSwitchManner(switchManner);
					EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
					initEvent.rc = null;
					initEvent.page = alertPage;
					initEvent.pageSwitch = false;
					initEvent.initType = 0;
					GaeaMain.getInstance().invalidate(initEvent);
					GaeaMain.getInstance().getCanvas(alertPage).setSwitchManner(null);
					alertPage.pageSwitchCount = 0;
					for (int i = 0; i < htmlPages_.size(); i++) {
						HtmlPage page = Window.this.htmlPages_.get(i);
						page.pageSwitchCount = 0;
					}
				}
			});
		}
		return true;
	}
	
	public boolean handleSipOpenEvent(SipOpenEvent event) {
		if (activePageIndex_ < 0)
			return false;
		HtmlPage page = htmlPages_.get(activePageIndex_);
		return page.handleSipOpenEvent(event);
	}
	
	public boolean handleSipCloseEvent(SipCloseEvent event) {
		if (activePageIndex_ < 0)
			return false;
		HtmlPage page = htmlPages_.get(activePageIndex_);
		return page.handleSipCloseEvent(event);
	}
	
	/**
	 * Places rc at the last click point, keeping its width and height. It is shifted left to end
	 * at the window's right edge if it would overflow. If it would overflow the bottom, it goes
	 * above the click point, or flush with the bottom when that would go above 0. E.g. a 480x800
	 * window, a click at (400,700) and a 200x200 rect give x 280, and since 900 > 800 and 700 -
	 * 200 = 500 fits, y becomes 500.
	 */
	public void getPopPagePosition(Rect_ rc) {
		int x = GaeaMain.clickPoint_.x_;
		int y = GaeaMain.clickPoint_.y_;
		int w = GaeaMain.wndWidth_;
		int h = GaeaMain.wndHeight_;

		rc.x_ = x;
		rc.y_ = y;
		if (rc.width_ + rc.x_ > w) {
			rc.x_ = w - rc.width_;
		}
		if (rc.height_ + rc.y_ > h) {
			int y1 = rc.y_ - rc.height_;
			if (y1 >= 0) {
				rc.y_ = y1;
			} else {
				rc.y_ = h - rc.height_;
			}
		}
	}

	/**
	 * Null when no page is active or the index is past the end of the stack.
	 */
	public HtmlPage getActivePage() {
		if (activePageIndex_ != -1 && htmlPages_.size() > 0
				&& activePageIndex_ < htmlPages_.size()) {
			return htmlPages_.get(activePageIndex_);
		}
		return null;
	}

	/**
	 * The page right under the active one, or null when the active index is 0 or -1.
	 */
	public HtmlPage getActiveParentPage() {
		int pageIndex = activePageIndex_ - 1;
		if (pageIndex <= -1) {
			return null;
		}
		return htmlPages_.get(pageIndex);
	}

	/**
	 * Closes pages when the active page is above the bottom of the stack. With event.htmlPage_
	 * set, only that page is closed, and the result is false when it is not in the stack;
	 * otherwise the active page and everything above it are closed. Afterwards the index moves
	 * down one, and the revealed page is restarted and redrawn. With index 0 the sole active page
	 * is only disposed and removed, and with no active page nothing happens. Returns true in every
	 * case except the not-found one.
	 */
	public boolean handleClosePageEvent(ClosePageEvent event) {
		boolean isexecOnStart = true;
		if (activePageIndex_ > 0) {
			if (event.htmlPage_ != null) {
				int index = htmlPages_.indexOf(event.htmlPage_);
				if (index == -1){
					return false;
				}
				HtmlPage destoryPage = htmlPages_.get(index);
				if (destoryPage != null) {
					// isexecOnStart records whether the last closed page ran the start/stop cycle.
					// It decides below whether the revealed page gets onStart or only has the top
					// view hidden.
					isexecOnStart = Utils.isExecOnStartOrStop(destoryPage);
					if (index == activePageIndex_) {
						// Only closing the active page animates, synchronously and before
						// teardown; the flag drops ordinary redraws of it meanwhile.
						destoryPage.isStartAnimation = true;
						setPageIndexAndSwitchClosePage(destoryPage, 1);
					}
					destoryPage.onStop();
					destoryPage.onDestroy();
					destoryPage.dispose();
				}
				htmlPages_.remove(index);
			} else {

				int pageSize = htmlPages_.size();
				HtmlPage disappearPage = htmlPages_.get(activePageIndex_);
				if (disappearPage != null) {
					disappearPage.isStartAnimation = true;
					setPageIndexAndSwitchClosePage(disappearPage, 1);
				}
				// removes every page from the active one upwards
				for (int i = activePageIndex_; i < pageSize; i++) {
					// Always removes at activePageIndex_, since each removal shifts the next page
					// down into that slot; e.g. [A,B,C,D] with B active runs three times and
					// leaves [A].
					HtmlPage destoryPage = htmlPages_.get(activePageIndex_);
					if (destoryPage != null) {
						isexecOnStart = Utils.isExecOnStartOrStop(destoryPage);
						destoryPage.onStop();
						destoryPage.onDestroy();
						destoryPage.dispose();
					}
					htmlPages_.remove(activePageIndex_);
				}
			}			

			// When a page below the active one was removed, this keeps the same page active: e.g.
			// [A,B,C] with C active, closing B leaves [A,C], and index 1 still points at C.
			activePageIndex_--;
			if (activePageIndex_ < 0) {
				activePageIndex_ = 0;
			}

			HtmlPage activePage = htmlPages_.get(activePageIndex_);
			if (activePage != null&&isexecOnStart) {
				activePage.onStart();
			}
			if(activePage != null) {
				if(!isexecOnStart){
					GaeaMain.getInstance().hidTopView();
				}
				activePage.startMarqueeTimer();
				activePage.clearViewPenClickStatus();
			}
			// Redraws the revealed page with zero offsets and initType 1, then clears the canvas
			// manner and the page's switch counter.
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
			return true;
		} else if (activePageIndex_ == 0) {
			// At index 0 only dispose is called and the index stays 0, so getActivePage returns
			// null afterwards when this was the last page.
			HtmlPage activePage = htmlPages_.get(activePageIndex_);
			if(activePage != null)
				activePage.dispose();
			htmlPages_.remove(activePageIndex_);
		}
		return true;
	}
	
	/**
	 * Plays the close animation for the page synchronously, when close switches are enabled with a
	 * manner set and neither the page nor any group sub-page has a web view or native activity.
	 * System alerts close without animation, other alerts and pages that skip start/stop zoom out,
	 * and the rest follow page.closeAnimation with the same direction mapping as the open path.
	 */
	public void setPageIndexAndSwitchClosePage(HtmlPage page, int target){
		if(Global.getOaSetInfo().isUseCloseSwitch
				&& Global.getOaSetInfo().closeSwitchManner != null
				&& !page.hasWebview
				&& page.initActivityClass == null
				&& !(page instanceof HtmlGroup
						&& ((page.leftPage_ != null && page.leftPage_.initActivityClass != null)
								|| (page.mainPage_ != null && page.mainPage_.initActivityClass != null) 
								|| (page.rightPage_ != null && page.rightPage_.initActivityClass != null)))){
			if (page.isAlertPage_) {
				if (page instanceof AlertPage) {
					if( (((AlertPage)page).isSystemAlert)){
						return;
					}else{
						switchZoomSmaller(page, page, true, target);
					}
				}
			} else {
				if(!Utils.isExecOnStartOrStop(page)){
					switchZoomSmaller(page, page, true, target);
				}else if(page.closeAnimation == EventObj.SwitchCloseType.SWITCH_FADEOUT.nativeInt){
					switchEffectFadein(page, page, true, target);
				}else if (page.closeAnimation == EventObj.SwitchCloseType.SWITCH_SLIDELEFT.nativeInt){
					switchR2L(page, page, true, target);
				}else if (page.closeAnimation == EventObj.SwitchCloseType.SWITCH_SLIDERIGHT.nativeInt){
					switchL2R(page, page, true, target);
				}else if (page.closeAnimation == EventObj.SwitchCloseType.SWITCH_SLIDEBOTTOM.nativeInt){
					switchT2B(page, page, true, target);
				}else if (page.closeAnimation == EventObj.SwitchCloseType.SWITCH_SLIDETOP.nativeInt){
					switchB2T(page, page, true,target);
				}else if (page.closeAnimation == EventObj.SwitchCloseType.SWITCH_ZOOM.nativeInt){
					switchZoomSmaller(page, page, true, target);
				}
				page.isStartAnimation = false;
			}
		}
	}

	/**
	 * Moves the active index one page down on a positive dx and one page up otherwise, staying
	 * within bounds and only when there is more than one page. It returns false whether or not the
	 * index changed.
	 */
	public boolean handleScrollEvent(ScrollEvent event) {
		if (htmlPages_ != null && htmlPages_.size() > 1 && activePageIndex_>=0) {
			int newIndex = -1;
			int currentIndex = activePageIndex_;
			if (event.dx_ > 0) {
				newIndex = activePageIndex_ - 1;
			} else {
				newIndex = activePageIndex_ + 1;
			}

			if (newIndex >= 0 && newIndex < htmlPages_.size()) {

				 // The home window never moves into or out of slot 0; e.g. at index 1 with dx > 0,
				 // the target 0 is refused and the index stays 1.
				 if (isHome_ && (currentIndex == 0 || newIndex == 0)) {
				 return false;
				 }
				activePageIndex_ = newIndex;
			}
		}
		return false;
	}

	public HtmlPage getFirstPage() {
		if (htmlPages_ != null && htmlPages_.size() != 0) {
			return htmlPages_.get(0);
		}
		return null;
	}

	/**
	 * Draws what shows behind a pop-up page. With isPopPageNeedBg_ set, it paints the pages from
	 * the topmost non-pop page up to just below the top of the stack, then a gray wash whose alpha
	 * is the pop-up opacity times 255; on the top canvas only the wash is drawn. Without a
	 * background, it paints the nearest non-pop page below the active one, or clears the top
	 * canvas.
	 */
	private void drawPopPageBG(DrawEvent event, HtmlPage activePage,
			Context context, int actPageIndex) {
		int width = Global.getGlobal().screenAllWidth_;
        int height = Global.getGlobal().screenAllHeight_;
        Rect_ alloc = new Rect_(0, 0, width, height);
		EventObj.DrawViewEvent drawEvent = new EventObj.DrawViewEvent();
		drawEvent.isPageSwitch = event.switchPageManner != null && event.switchPageManner.isPageSwitch;
		drawEvent.isTopCanvas = event.isTopCanvas_;
		drawEvent.isSignature = event.switchPageManner != null && event.switchPageManner.isSignature;
		drawEvent.isHtmlGroupMove = false;
		if (activePage.isPopPageNeedBg_) {

			// Scans down from the top past pop-up pages. index ends at the topmost non-pop page,
			// or at -1 when every page is a pop-up, which is then treated as 0.
			int index = htmlPages_.size() - 1;
			for (; index >= 0; --index) {
				HtmlPage tmpPage = htmlPages_.get(index);
				if (tmpPage.isPopPage_) {
					continue;
				} else {
					break;
				}
			}

			// E.g. opacity_ 0.5 gives alpha 127, a half-transparent dark gray.
			int color = Color.argb((int) (activePage.opacity_ * 255), 64, 64,
					64);
			if (event.isTopCanvas_) {
				event.graphic_.getCanvas().drawColor(Color.TRANSPARENT,
						PorterDuff.Mode.CLEAR);
				event.graphic_.getCanvas().drawColor(color);
				return;
			}
			// During a switch the background is composed into desBitmap once, when the bitmap is
			// missing or the pop-up's switch counter is still 0, and reused for later frames.
			if ((desBitmap == null || activePage.pageSwitchCount < 1)
					&& event.switchPageManner.isPageSwitch) {
				desGcanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				if (index < 0) {
					index = 0;
				}
				// The loop stops before the last page, which is the pop-up itself when it is on
				// top.
				for (int i = index; i < htmlPages_.size() - 1; i++) {
					HtmlPage page = htmlPages_.get(i);
					page.paint(desGgraphic, alloc, context, drawEvent);
				}
				desGcanvas.drawColor(color);
			}
			if (event.switchPageManner.isPageSwitch) {
				event.graphic_.drawImage(desBitmap, alloc);
				return;
			}

			if (index < 0) {
				index = 0;
			}
			for (int i = index; i < htmlPages_.size() - 1; i++) {
				HtmlPage page = htmlPages_.get(i);
				page.paint(event.graphic_, alloc, context, drawEvent);
			}
			event.graphic_.getCanvas().drawColor(color);
			// Outside a switch the background is painted directly and the counter reset, so the
			// next switch rebuilds the cached image.
			activePage.pageSwitchCount = 0;
		} else {
			if (!event.isTopCanvas_) {
				for (int i = actPageIndex - 1; i >= 0; i--) {
					HtmlPage page = htmlPages_.get(i);
					if (!page.isPopPage_) {
						page.paint(event.graphic_, alloc, context, drawEvent);
						break;
					}
				}
			}else{
				event.graphic_.getCanvas().drawColor(Color.TRANSPARENT,
					PorterDuff.Mode.CLEAR);
			}
		}
	}

	/**
	 * Paints the active page into event.graphic_, or event.page_ when one is given, unless the
	 * active page is a group. Returns -1 when the active index is outside the stack, otherwise 0.
	 * Switch frames carry a manner whose offsets, scale and opacity are applied to the canvas.
	 * During a switch the page images are painted once into the offscreen bitmaps and blitted on
	 * later frames, while ordinary frames paint the pages directly.
	 */
	public int handleDrawEvent(DrawEvent event, Context context) {
		if (activePageIndex_ < 0 && htmlPages_.size() > 0)
			return -1;
		if (activePageIndex_ < 0 || activePageIndex_ >= htmlPages_.size())
			return -1;

		HtmlPage activePage = htmlPages_.get(activePageIndex_);
		if (event.page_ != null && !(activePage instanceof HtmlGroup)) {
			activePage = event.page_;
		}
		if (activePage == null)
			return 0;
		
		// While a page waits for its open animation, only switch frames are drawn and ordinary
		// redraws are dropped.
		if(activePage.isStartAnimation && (event.switchPageManner == null || !event.switchPageManner.isPageSwitch)){
    		android.util.Log.e("========Window========", "Start handleDrawEvent");
			return 0;
		}
		
		EventObj.DrawViewEvent drawEvent = new EventObj.DrawViewEvent();
		drawEvent.isPageSwitch = event.switchPageManner != null && event.switchPageManner.isPageSwitch;
		drawEvent.isTopCanvas = event.isTopCanvas_;
		drawEvent.isSignature = event.switchPageManner != null && event.switchPageManner.isSignature;
		drawEvent.isHtmlGroupMove = false;

		if (activePage.isPopPage_) {
			drawPopPageBG(event, activePage, context, activePageIndex_);
			if (activePage != null) {
				if (event.switchPageManner != null) {
					int moveX = event.switchPageManner.moveX;
					int moveY = event.switchPageManner.moveY;
					float scal = event.switchPageManner.switchScal;
					// A value of -1 in moveX, moveY or switchScal means no transform for that
					// value. The scale pivots on the page centre, e.g. a page at x 40 with width
					// 400 scales around px 240.
					if (moveX != -1 || moveY != -1) {
						event.graphic_.canvas_.translate(moveX, moveY);
					}
					if (scal != -1) {
						int px = activePage.pageRect_.x_+activePage.pageRect_.width_ / 2;
						int py = activePage.pageRect_.y_+activePage.pageRect_.height_ / 2;
						event.graphic_.canvas_.scale(scal, scal, px, py);
					}
					
					// An alert over a web-view page, an activity page or a page of type 26 is
					// shown through showAlertDialog instead of the canvas, and nothing else is
					// drawn.
					int index = activePageIndex_-1;
					if (index >= 0 && htmlPages_.size() > index) {
						HtmlPage stopPage = htmlPages_.get(index);
						if (stopPage != null
								&& (stopPage.hasWebview || stopPage.initActivityClass != null || stopPage.pagetype == 26)
								&& activePage.isAlertPage_) {
							activePage.showAlertDialog(context);
							return 0;
						}
					}

					if (event.switchPageManner != null) {
						event.graphic_.setOpacity(event.switchPageManner.opacity);					}
				}
				// The first switch frame paints the pop-up into currentBitmap and bumps its
				// counter; later frames of the same switch only blit that image.
				if ((currentBitmap == null || activePage.pageSwitchCount < 1)
						&& event.switchPageManner.isPageSwitch) {
					
					activePage.pageSwitchCount++;
					currGcanvas.drawColor(Color.TRANSPARENT,
							PorterDuff.Mode.CLEAR);
					activePage.paint(
									currGgraphic,
									new Rect_(event.clipX,
											event.clipY_, event.clipWidth_,
											event.clipHeight_), context, drawEvent);
				}
				if (event.switchPageManner.isPageSwitch) {
					event.graphic_.drawImage(
							currentBitmap,
							new Rect_(event.clipX,
									event.clipY_,
									event.clipWidth_,
									event.clipHeight_));
				}else{
					activePage.pageSwitchCount = 0;
					
					// Outside a switch, a pop-up is repainted only on the top canvas, when it is
					// an alert, or when it runs the start/stop cycle.
					if (event.isTopCanvas_|| activePage.isAlertPage_
							|| Utils.isExecOnStartOrStop(activePage)) {
						activePage.paint(event.graphic_, new Rect_(
								event.clipX, event.clipY_,
								event.clipWidth_, event.clipHeight_),
								context, drawEvent);
					}
				}
			}
		} else {
			// For non-pop pages, during a switch the page below is drawn first, then the active
			// page over it with the manner's transform.
			activePage.isPageactive = true;
			int index = activePageIndex_-1;
			if (event.switchPageManner != null && index >= 0)  {
				// The page below gets the inverse opacity, e.g. a manner opacity of 0.4 draws it
				// at 0.6, so the two pages cross-fade.
				if (event.switchPageManner.opacity > 0) {
					float op = Utils.floatSubtract(1, event.switchPageManner.opacity);
					event.graphic_.setOpacity(op);
				}
				HtmlPage despage = htmlPages_.get(index);
				if (event.switchPageManner.isPageSwitch) {
					if ((desBitmap == null || despage.pageSwitchCount < 1)
							&& event.switchPageManner.isPageSwitch ) {
						despage.pageSwitchCount++;
						// With target 0, desBitmap is not repainted. It keeps the image of the
						// replaced page stored by drawDestroyPageBitmap, and that image shows
						// under the new page.
						if(event.switchPageManner.target != 0){
							desGcanvas.drawColor(Color.TRANSPARENT,
									PorterDuff.Mode.CLEAR);
							despage.paint(desGgraphic, despage.pageRect_, context,
									drawEvent);
						}
					}
					if (event.switchPageManner.isPageSwitch) {
						event.graphic_.drawImage(desBitmap,despage.pageRect_);
					}else{
						despage.pageSwitchCount = 0;
						despage.paint(event.graphic_, despage.pageRect_, context,
								drawEvent);
						
					}
				}
			}
			if (event.switchPageManner != null) {
                int moveX = event.switchPageManner.moveX;
				int moveY = event.switchPageManner.moveY;
				float scal = event.switchPageManner.switchScal;
				if (moveX != -1 || moveY != -1) {
					event.graphic_.canvas_.translate(moveX, moveY);
				}
				if (scal != -1) {
					int px = activePage.pageRect_.x_ + activePage.pageRect_.width_ / 2;
					int py = activePage.pageRect_.y_ + activePage.pageRect_.height_ / 2;
					event.graphic_.canvas_.scale(scal, scal, px, py);
				}
				if (event.switchPageManner != null) {
					event.graphic_.setOpacity(event.switchPageManner.opacity);
				}
			}
			// Same once-per-switch caching for the active page in currentBitmap, keyed on its
			// switch counter.
			if ((currentBitmap == null || activePage.pageSwitchCount < 1)
					&& event.switchPageManner.isPageSwitch) {
				activePage.pageSwitchCount++;
				currGcanvas.drawColor(Color.TRANSPARENT,
						PorterDuff.Mode.CLEAR);
				activePage.paint(currGgraphic, new Rect_(event.clipX,
						event.clipY_, event.clipWidth_, event.clipHeight_),
						context, drawEvent);
			}
			if (event.switchPageManner.isPageSwitch) {
				event.graphic_.drawImage(currentBitmap,new Rect_(event.clipX,
						event.clipY_, event.clipWidth_, event.clipHeight_));
			}else{
				activePage.pageSwitchCount = 0;
				activePage.paint(event.graphic_, new Rect_(event.clipX,
						event.clipY_, event.clipWidth_, event.clipHeight_),
						context, drawEvent);
			}
		}
		return 0;
	}
	
	/**
	 * Allocates the two switch bitmaps and the shared memory bitmap on GaeaMain, all full-screen
	 * ARGB_8888, only when open or close switches are enabled. Each takes four bytes per pixel,
	 * e.g. 720 by 1280 is 3,686,400 bytes, about 11 MB for all three. An OutOfMemoryError is
	 * caught and printed, and fields not yet reached keep their old values.
	 */
	public void initSwithchPageDcGraphic(Context context){
		try {
		if(Global.getOaSetInfo().isUseOpenSwitch || Global.getOaSetInfo().isUseCloseSwitch){
		int width = Global.getGlobal().screenAllWidth_;
        int height = Global.getGlobal().screenAllHeight_;
        Rect_ alloc = new Rect_(0, 0, width, height);
		currentBitmap = Bitmap.createBitmap(alloc.width_,
				alloc.height_, Bitmap.Config.ARGB_8888);
		currGcanvas = new Canvas(currentBitmap);
		currGgraphic = new com.welmerex.gaea.client.os.Graphic(context,
				alloc.width_, alloc.height_, currGcanvas);
		desBitmap = Bitmap.createBitmap(
				alloc.width_,
				alloc.height_, Bitmap.Config.ARGB_8888);
		desGcanvas = new Canvas(desBitmap);
		desGgraphic = new com.welmerex.gaea.client.os.Graphic(context,
				alloc.width_, alloc.height_, desGcanvas);
		// GaeaMain.memDc_ and graphic_ are static, so each window that runs this replaces them for
		// all windows.
		GaeaMain.memDc_ = Bitmap.createBitmap(
				alloc.width_, alloc.height_,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(GaeaMain.memDc_);
		GaeaMain.graphic_ = new com.welmerex.gaea.client.os.Graphic(context,
				alloc.width_, alloc.height_, canvas);
		}
		} catch (OutOfMemoryError er) {
			er.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the page if it is present and moves the active index down one, whatever the page's
	 * position in the stack.
	 */
	public void removePage(HtmlPage htmlPage) {
		if (htmlPages_.size() > 0) {
			int index = htmlPages_.indexOf(htmlPage);
			if (index >= 0) {
				htmlPages_.remove(htmlPage);
				activePageIndex_--;
			}
		}
	}

	public ArrayList<HtmlPage> getHtmlPages() {
		return htmlPages_;
	}

	/**
	 * Reads config.xml from the app's folder and copies its settings onto this window; with no app
	 * id or no readable config, the constructor defaults stay.
	 */
	public void getAppInfo(Context context) {
		if (appId_ != null && appId_.length() > 0) {
			String configXmlFilePath = Utils.getAppIdFilePath(appId_, "config.xml");
			AppDataInfo info = Utils.getAppDataInfo(configXmlFilePath, context);
			if (info != null) {
				version_ = info.version_;
				date_ = info.date_;
				defaultSrc_ = info.defaultSrc_;
				isNewApp = info.isNewApp;
				isLand_ = info.isLand_;
				themeID = info.themeID;
				unitType = info.defaultunit;
				landOrientation_ = info.landOrientation_;
				sinaWeiboKey = info.sinaWeiboKey_;
				sinaWeiboSecret = info.sinaWeiboSecret_;
				sinaWeiboRedirectUrl = info.sinaWeiboRedirectUrl_;
				tencentWeiboKey = info.tencentWeiboKey_;
				tencentWeiboSecret = info.tencentWeiboSecret_;
				tencentWeiboRedirectUrl = info.tencentWeiboRedirectUrl_;
			}
		}
	}

	/**
	 * A pen-up outside a pop-up page posts a ClosePageEvent and reports the event handled. This is
	 * skipped when the body is being dragged, the pop-up is a dialog, its pageType_ is 30, or the
	 * matching pen-down landed inside it. Every other pen-up clears penDown_ and goes to the page.
	 */
	public boolean handlePenUpEvent(PenUpEvent event, Context context) {
		if (activePageIndex_ >= 0) {
			HtmlPage page = htmlPages_.get(activePageIndex_);
			if (page != null) {
				// a tap outside a pop page closes it
				if (page.isPopPage_ && !page.pageRect_.contains(event.x_, event.y_) && !page.isBodyPenMove()) {
					if(!page.isPopDialog_ && page.pageType_ != 30 && !page.penDown_){
						ClosePageEvent closeEvent = new ClosePageEvent();
						EventManager.getInstance().postEvent(
								0, closeEvent, context);
						return true;
					}
				} 
				{
					// penDown_ is cleared here so the next gesture starts fresh.
					page.penDown_ = false;
					return page.handlePenUpEvent(event);
				}
			}
		}
		return false;
	}

	public boolean handlePenMoveEvent(PenMoveEvent event) {
		if (activePageIndex_ < 0)
			return false;
		HtmlPage page = htmlPages_.get(activePageIndex_);
		return page.handlePenMoveEvent(event);
	}

	public boolean handleScroll_XEvent(ScrollEvent_X event) {
		if (activePageIndex_ < 0)
			return false;
		HtmlPage page = htmlPages_.get(activePageIndex_);
		return page.handleScroll_XEvent(event);
	}

	public boolean handlePenDownEvent(PenDownEvent event) {
		if (activePageIndex_ < 0)
			return false;
		HtmlPage page = htmlPages_.get(activePageIndex_);
		// Marks a press that starts inside a pop-up, so the following pen-up outside it does not
		// close the page.
		if(page.isPopPage_ && page.pageRect_.contains(event.x_, event.y_)){
			page.penDown_ = true;
		}
		// Presses outside a pop-up are swallowed and reported as handled, unless one of the same
		// exceptions as in handlePenUpEvent applies.
		if (page == null || !page.isPopPage_ || page.pageRect_.contains(event.x_, event.y_)||page.isBodyPenMove()
				|| page.isPopDialog_ || page.pageType_ == 30 || page.penDown_) {
			return page.handlePenDownEvent(event);
		} else {
			return true;
		}

	}

	public boolean handleKeyDownEvent(KeyDownEvent event, Context context) {
		if (activePageIndex_ < 0)
			return false;
		HtmlPage page = htmlPages_.get(activePageIndex_);
		return page.handleKeyDownEvent(event, context);
	}

	public boolean handleKeyUpEvent(KeyUpEvent event, Context context) {
		if (activePageIndex_ < 0)
			return false;
		HtmlPage page = htmlPages_.get(activePageIndex_);
		return page.handleKeyUpEvent(event, context);
	}

	/**
	 * Unlike the other forwarding handlers, this one reports the event handled when there is no
	 * active page.
	 */
	public boolean handleHoldDownEvent(EventObj ev) {
		if (activePageIndex_ < 0)
			return true;
		HtmlPage page = htmlPages_.get(activePageIndex_);
		return page.handleHoldDownEvent(ev);
	}

	/**
	 * No range check here; the handlers that index htmlPages_ directly expect -1 or a valid index.
	 */
	public void setActivePageIndex(int index) {
		activePageIndex_ = index;
	}

	/**
	 * A pop-up on top is dropped from the stack before the refresh, which then goes to the page
	 * that was beneath it; the result is false when no page is left.
	 */
	public boolean handleRefreshEvent(RefreshEvent event) {
		if (activePageIndex_ >= 0) {
			HtmlPage page = htmlPages_.get(activePageIndex_);
			if (page != null) {
				if (page.isPopPage_) {
					htmlPages_.remove(page);
					activePageIndex_--;
					if (activePageIndex_ < 0)
						return false;
				}
				page = htmlPages_.get(activePageIndex_);
				return page.handleRefreshEvent(event);
			}
		}
		return false;
	}

	public boolean isNewApp() {
		return isNewApp;
	}

	/**
	 * Releases everything the window holds: the shared audio player if it is playing or paused,
	 * every cached bitmap, and each page from the top down (onStop, dispose, onDestroy in that
	 * order). It also closes the app database unless this is the home app, and releases the timer
	 * and both switch bitmaps. When this is the only window and isSpecialApp is false, the main
	 * activity is removed as well.
	 */
	public void dispose(boolean isSpecialApp) {
		if (JSAudioPlayerValue.audioplayerholder != null) {
			if (JSAudioPlayerValue.audioplayerholder.getStatus() == JSAudioPlayerHolder.MEDIA_RUNNING
					|| JSAudioPlayerValue.audioplayerholder.getStatus() == JSAudioPlayerHolder.MEDIA_PAUSED) {
				JSAudioPlayerValue.audioplayerholder.stop();
				JSAudioPlayerValue.audioplayerholder.release();
			}
			// The holder is a static field, so this clears it for every window.
			JSAudioPlayerValue.audioplayerholder = null;
		}
		if (imageCacheList_ != null && !imageCacheList_.isEmpty()) {
			Iterator<Map.Entry<String, Bitmap>> iter = imageCacheList_.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Bitmap> entry = iter.next();
				Bitmap valBitmap = entry.getValue();
				if (valBitmap != null && !valBitmap.isRecycled()) {
					valBitmap.recycle();
				}
			}
			imageCacheList_.clear();
			// The map is set to null after clearing, so imageCacheList_ is not usable after
			// dispose.
			imageCacheList_ = null;
		}

		if (htmlPages_ != null) {
			for (int i=htmlPages_.size()-1; i>=0; --i) {
				HtmlPage destoryPage = htmlPages_.get(i);
				destoryPage.onStop();
				destoryPage.dispose();
				destoryPage.onDestroy();
				htmlPages_.remove(i);
			}
		}

		// Compares against the global home id, where the constructor compared against the fixed
		// home id string.
		if (appId_ != null && appId_.length() > 0 && !appId_.equalsIgnoreCase(Global.homeappid_)) {
			DataBaseManager.createInstance(GaeaMain.getContext())
					.closeAppDataBase(appId_);
		}
		if (timer_ != null) {
			timer_.cancel();
			timer_ = null;
		}

		if (desBitmap != null && !desBitmap.isRecycled()) {
			desBitmap.recycle();
			desBitmap = null;
		}

		if (currentBitmap != null && !currentBitmap.isRecycled()) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
		appDateBase_ = null;
		theme = null;
		// Reset so setAppUpdataAlert can prompt again later.
		isShowAppUdataAlert = true;

        WinManagerModule winModule = (WinManagerModule)EventManager.getInstance().getModule(0);
        Activity activity = GaeaMain.getGaeaAndroidActivyty();
        if(!isSpecialApp && winModule!= null && winModule.getWindows().size() == 1 && activity!=null){
            GaeaMain.removeActivity(activity);
        }
	}

	public boolean handleScreenScrollEvent(EventObj ev) {
		if (activePageIndex_ < 0)
			return false;
		HtmlPage page = htmlPages_.get(activePageIndex_);
		return page.handleScreenScrollEvent(ev);
	}

	public boolean handleMultiTouchEvent(MultiTouchEvent ev) {
		if (activePageIndex_ < 0)
			return false;
		HtmlPage page = htmlPages_.get(activePageIndex_);
		return page.handleMultiTouchEvent(ev);
	}
	
	public void clearViewPenClickStatus(){
		if (activePageIndex_ >= 0) {
			HtmlPage page = htmlPages_.get(activePageIndex_);
			page.clearViewPenClickStatus();
		}
	}
	
	/**
	 * Shows the app-update question at most once while isShowAppUdataAlert stays false. The
	 * confirm script joins a fixed prefix, the app id, a fixed separator and the version, e.g. id
	 * demo and version 1.2 give script:srvmng.update?id=demo.@%#*1.2. Cancel exits the app, or the
	 * whole client when a specified app id or a home app id is configured.
	 */
	public void setAppUpdataAlert(Context context,String appVersion){
		if( isShowAppUdataAlert ){
		isShowAppUdataAlert = false;
		StringBuffer s = new StringBuffer();
		s.append("script:srvmng.update?id=");
		s.append(appId_);
		s.append(".@%#*");
		s.append(appVersion);
		String script = s.toString();
		String msg = ResMng.getResString("exmobi_res_msg_appupdate_exitapp_message");
		String cancelScript = "script:exitapp";
		if((Global.getGlobal().specifiedAppid_ != null && Global.getGlobal().specifiedAppid_.length()>0) || (Global.homeappid_ != null && Global.homeappid_.trim().length()>0)){
			msg = ResMng.getResString("exmobi_res_msg_appupdate_exitclient_message");
			cancelScript = "script:exit_";
		}
		// The AlertShowEvent only holds the values; its fields are passed straight to the window
		// manager's showAlert with isFaultAlert false.
		AlertShowEvent show = new AlertShowEvent(UIbase.AlertType.ALERT_ASK, ResMng.getResString("EXMOBI_RES_MSG_TIP"),
				msg,script,"",null);
		show.cancelScript_ = cancelScript;
		WinManagerModule pWinManagerModule = (WinManagerModule) EventManager
				.getInstance().getModule(0);

		pWinManagerModule.showAlert(show.itype_, show.title_, show.msg_, show.nextaction_,
										null, show.cancelScript_, context,false);
		}
	}

	/**
	 * Tears down all pages from the top down with onStop and onDestroy and closes the app
	 * database. It then reads the welcome-page XHTML from a fixed path and posts it as a
	 * new-window open, with target 1, under the welcome app id.
	 */
	public void closeSpecialApp(Context context){
		if (htmlPages_ != null) {
			for (int i=htmlPages_.size()-1; i>=0; --i) {
				HtmlPage destoryPage = htmlPages_.get(i);
				destoryPage.onStop();
				destoryPage.onDestroy();
				htmlPages_.remove(i);
			}
		}

		if (appId_ != null && appId_.length() > 0) {
			DataBaseManager.createInstance(GaeaMain.getContext())
					.closeAppDataBase(appId_);
		}

		String smspath = "/data/sys/welcome-page.xhtml";
		String content = FileUtils.readFile(smspath, context);
		OpenPageEvent open = new OpenPageEvent();
		open.appId_ = "openwelcompage@welmerex";
		open.xhtml_ = content;
		open.target_ = 1;
		open.isNewWindow_ = true;
		EventManager.getInstance().postEvent(0, open, context);
	}
	
	/**
	 * New apps start from the global theme info and old ones from the old-style global theme, and
	 * the app's own theme named by themeID is then loaded into it at the device DPI. It runs after
	 * getAppInfo, so isNewApp and themeID are already set.
	 */
	private void loadTheme() {
		if (isNewApp) {
			theme = SkinManager.getInstance().getGlobalThemeInfo();
		} else {
			theme = SkinManager.getInstance().getOldGloablThemeInfo();
		}
		
		SkinManager.getInstance().loadAppTheme(appId_, this.themeID, theme, Global.getGlobal().getDPI());
	}
	
	/**
	 * Reads openanimation and closeanimation from the root style. E.g. "width:100; openanimation :
	 * x" splits into two declarations, and the second, trimmed, passes x to
	 * Utils.getOpenAnimation. A declaration that does not split into exactly two parts at ':' is
	 * skipped, so a value containing a colon is ignored, and a result of -1 leaves the page's
	 * current value.
	 */
	private void parsePageSwitch(Element pRootElem,HtmlPage page){
		int openAnimation = -1;
		int closeAnimation = -1;
		String style = pRootElem.getAttributes().getAttribute_Str(HtmlConst.ATTR_STYLE, "");
		String[] strStyle = style.split(";");
		for (int i = 0; i < strStyle.length; i++) {
			String[] attr = strStyle[i].split(":");
			if (attr.length != 2) {
				continue;
			}

			String key = attr[0];
			String value = attr[1];
			key = key.trim();
			value = value.trim();
			if (key.equalsIgnoreCase("openanimation")) {
				openAnimation = Utils.getOpenAnimation(value);
			} else if (key.equalsIgnoreCase("closeanimation")) {
				closeAnimation = Utils.getCloseAnimation(value);
			}
		}
		if(openAnimation != -1){
			page.openAnimation = openAnimation;
		}
		if(closeAnimation != -1){
			page.closeAnimation = closeAnimation;
		}
	}

}
