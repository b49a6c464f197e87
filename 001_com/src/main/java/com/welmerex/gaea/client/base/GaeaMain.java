/*
 * Holds the client's process-wide state in static fields and a lazily created singleton: window
 * size, the normal and top overlay drawing canvases with their screen views, the stack of open
 * activities, a timer counter and soft-keyboard flags. Redraw requests arrive through invalidate,
 * which resolves the shown child of a grouped page and decides whether the normal canvas, the top
 * overlay canvas or both are redrawn; getCanvas applies the same test to pick the canvas a page
 * draws on. Startup helpers copy bundled asset folders under the file root, while doExit and
 * exitExMobi finish activities, restore APN settings and kill the process. getEventManager and
 * getGlobalInfo return null until initAppData has run.
 */
package com.welmerex.gaea.client.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.amap.mapapi.map.MapActivity;
import com.baidu.mapapi.map.MapView;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ShowSysViewEvent;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.html.activity.GMapActivity;
import com.welmerex.gaea.client.html.activity.GaodeMapActivity;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.ScreenView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.ApnAdapter;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.canvas.GaeaCanvas;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.valueobj.SubscribeInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Most state is static; only the activity status, the system-view flag and the two screen views
 * live on the instance returned by getInstance. No member is synchronized.
 */
public class GaeaMain {
	/**
	 * Replaced by each call to either create overload, which sizes it from the current wndWidth_
	 * and wndHeight_.
	 */
	public static Graphic pGraphic_ = null;

	public static Rect_ pClientRC = null;

	/**
	 * Set by showSysView to the handler of the system view shown most recently.
	 */
	public static ProcessModeHandler systemCallBack = null;
	public static Context context_ = null;
	private static EventManager eventManager_ = null;
	private static Global globalInfo_ = null;
	/**
	 * Created lazily by getInstance or initAppData, whichever runs first.
	 */
	static GaeaMain instance_ = null;

	/**
	 * Activities in the order addActivity received them; the last element is treated as the top
	 * activity by getTopActivity and the map helpers.
	 */
	private static ArrayList<Activity> actiList_ = null;
	public static ImageManager imagemanager_ = null;

	/**
	 * Recreated empty by initAppData; nothing in this class adds to it.
	 */
	public static ArrayList<Object> timerInfoList_ = null;
	/**
	 * Next id handed out by getTimerId.
	 */
	public static int timerID_ = 0;

	/**
	 * Filled from the full screen size by initAppData; processScreenReset later subtracts the
	 * status bar height from the height.
	 */
	public static int wndWidth_, wndHeight_;

	/**
	 * Passed to Global.init by initAppData; this class never assigns it, so it holds whatever
	 * other code stored there, or 0.
	 */
	public static int screenH_;

	public static Point clickPoint_ = new Point();

	/**
	 * Recycled and cleared by doExit; initAppData resets it to null.
	 */
	public static Bitmap memDc_ = null;
	public static Graphic graphic_ = null;

	public static final String tag = "GaeaMain";
	
	/* 本应用的数据是否需要初始化 */
	public static boolean isAppDataInited = false;/*true : 不用初始化 */
	
	/*软键盘打开*/
	public static boolean softInputShow = false;
	
	/*软键盘隐藏时间*/
	public static long softInputHiddenTime = -1;
	
	/**
	 * When true, initWrapper and initCameraAudo overwrite copies that already exist instead of
	 * skipping them.
	 */
	public static boolean isAppUpdate = false;

	/**
	 * Runs its body at most once per process because isAppDataInited is set at the end; later
	 * calls are no-ops even with a different context. The window size is read from Global before
	 * globalInfo_.init runs, so it reflects what Global held at that moment.
	 */
	public static void initAppData(Context myContext){
		if(!isAppDataInited){
			if (instance_ == null) {
				instance_ = new GaeaMain();
			}
			wndWidth_ = Global.getGlobal().screenAllWidth_;
			wndHeight_ = Global.getGlobal().screenAllHeight_;
			imagemanager_ = ImageManager.getInstance();
			eventManager_ = EventManager.getInstance();
			globalInfo_ = Global.getGlobal();
			globalInfo_.init(myContext, screenH_, false);
			eventManager_.init(myContext);
			actiList_ = new ArrayList<Activity>(0);
			timerInfoList_ = new ArrayList<Object>(0);
			memDc_ = null;
			graphic_ = null;
			isAppDataInited=true;
		}
	}
	
	public static EventManager getEventManager() {
		return eventManager_;
	}

	public static Global getGlobalInfo() {
		return globalInfo_;
	}

	/**
	 * Read back through getEditVisable.
	 */
	private boolean isSysViewVisable_ = false;

	/**
	 * Starts as OnResume until setActyStatus is called.
	 */
	private EventObj.ActivityStatus actyStatus_ = EventObj.ActivityStatus.OnResume;

	public void setActyStatus(EventObj.ActivityStatus actyStatus) {
		actyStatus_ = actyStatus;
	}

	public EventObj.ActivityStatus getActyStatus() {
		return actyStatus_;
	}

	public static GaeaMain getInstance() {
		if (instance_ == null) {
			instance_ = new GaeaMain();
		}
		return instance_;
	}

	/**
	 * Only changes visibility; nothing is redrawn here.
	 */
	public void showTopView() {
		if (topScreenView != null) {
			topScreenView.setVisibility(android.view.View.VISIBLE);
		}
	}

	public ScreenView getTopView() {
		return topScreenView;
	}
	
	public static GaeaCanvas getTopCanvas() {
		return topGaeaCanvas_;
	}

	public void invalidate(Rect_ rc, boolean isSignature) {
		if (gaeaCanvas_ != null) {
			gaeaCanvas_.updateScreen(rc, isSignature);
		}
	}

	/**
	 * The check is on topScreenView, but the body works on topGaeaCanvas_, so both must have been
	 * set together.
	 */
	public void hidTopView() {
		if (topScreenView != null) {
			topGaeaCanvas_.setZOrderOnTop(true);
			topGaeaCanvas_.getHolder().setFormat(PixelFormat.TRANSPARENT);

			// Drawing with CLEAR mode sets every pixel to fully transparent, so the overlay no
			// longer covers the normal canvas beneath it.
			if (topGaeaCanvas_.canvas_ != null) {
				topGaeaCanvas_.canvas_.drawColor(Color.TRANSPARENT,
						PorterDuff.Mode.CLEAR);
			}

			topGaeaCanvas_.cleanTopView(true);
			topGaeaCanvas_.updateScreen(null, false, false, true);

			if (topScreenView != null) {
				topScreenView.setVisibility(android.view.View.GONE);
			}
		}
	}
	
	/**
	 * Returns false both when there is no overlay view and when it is INVISIBLE or GONE.
	 */
	public boolean isTopViewVisible(){
		if(topScreenView == null) {
			return false;
		}else{
			if(topScreenView.getVisibility() == android.view.View.VISIBLE){
				return true;
			}else{
				return false;
			}
		}
		
	}

	/**
	 * Routes a redraw to the normal canvas, the top overlay or both. A webview page with fixed
	 * content or an open context or popup menu always gets an overlay redraw; otherwise the
	 * overlay is used when isInvalidateTopView is set or Utils.isExecOnStartOrStop is false for
	 * the page, and the normal canvas is used alone in the remaining cases.
	 */
	public void invalidate(EventObj.InvalidatePageEvent initEvent) {
		if (initEvent.page != null
				&& initEvent.page instanceof HtmlGroup) {
			HtmlGroup groupPage = (HtmlGroup) initEvent.page;
			HtmlPage childPage = initEvent.page;
			// status_ 0, 1 and 2 pick the main, left or right child; if that child is null or
			// status_ has any other value, the group itself is tested. For example status_ 1 with
			// leftPage_ null keeps the group page.
			switch (groupPage.status_) {
			case 0:
				if (groupPage.mainPage_ != null) {
					childPage = groupPage.mainPage_;
				}
				break;
			case 1:
				if (groupPage.leftPage_ != null) {
					childPage = groupPage.leftPage_;
				}
				break;
			case 2:
				if (groupPage.rightPage_ != null) {
					childPage = groupPage.rightPage_;
				}
				break;

			default:
				break;
			}

			// Fixed content or an open menu needs the overlay: it is shown for an active page and
			// cleared and hidden otherwise, and is redrawn in both cases.
			if (childPage != null && childPage.hasWebview) {
				if (childPage.isHasFix
						|| childPage.currentShowContextMenu != null
						|| (childPage.currentShowMenubar != null && childPage.currentShowMenubar.isShowPopMenu_)) {
					if (childPage.isPageactive) {
						showTopView();
					} else {
						hidTopView();
					}
					// During an animated switch the normal canvas is left alone here.
					if (gaeaCanvas_ != null && !(initEvent.isAnimationSwitch)) {
						if (null != initEvent.switchManner) {
							gaeaCanvas_.setSwitchManner(initEvent.switchManner);
						}
						gaeaCanvas_.updateScreen(initEvent);
					}

					// The overlay takes the event's switch manner, or a fresh default
					// SwitchPageManner when none is given, so no manner from an earlier redraw is
					// reused.
					if (topScreenView != null) {
						if (null != initEvent.switchManner) {
							topGaeaCanvas_
									.setSwitchManner(initEvent.switchManner);
						} else {
							topGaeaCanvas_
									.setSwitchManner(new GaeaCanvas.SwitchPageManner());
						}
						topGaeaCanvas_.cleanTopView(false);
						topGaeaCanvas_.updateScreen(initEvent);
					}

				} else {
					// Only the normal canvas is redrawn when the overlay was not requested and the
					// child is null or isExecOnStartOrStop is true for it.
					if (!initEvent.isInvalidateTopView
							&& (childPage == null
									|| Utils.isExecOnStartOrStop(childPage) 
									)) {
						if (gaeaCanvas_ != null) {
							if (null != initEvent.switchManner) {
								gaeaCanvas_
										.setSwitchManner(initEvent.switchManner);
							}
							gaeaCanvas_.updateScreen(initEvent);
						}
						
					}else {
						// Module 0 is cast to WinManagerModule. With no active window the method
						// returns without drawing. A rotation redraw whose active page is an alert
						// or pop page also stops here, while a missing module lets drawing
						// continue.
						WinManagerModule wmg = (WinManagerModule) EventManager.getInstance().getModule(0);
						
						if (null != wmg) {
							Window win = wmg.getActiveWindow();
							if (null != win) {
								HtmlPage page = win.getActivePage();
								if (null != page) {
									if (initEvent.isRotateInvalidate
											&& Utils.isExecOnStartOrStop(page)) {
										
										if (page.isAlertPage_ || page.isPopPage_) {
											
											return;
										}
									}
								}

							} else {
								return;
							}
						}
						
						// After the overlay redraw, the normal canvas is redrawn as well only when
						// the event hides the soft keyboard.
						showTopView();
						if (topScreenView != null) {
							if (null != initEvent.switchManner) {
								topGaeaCanvas_
										.setSwitchManner(initEvent.switchManner);
							} else {
								topGaeaCanvas_
										.setSwitchManner(new GaeaCanvas.SwitchPageManner());
							}
							topGaeaCanvas_.cleanTopView(false);
							topGaeaCanvas_.updateScreen(initEvent);
						}
						if (gaeaCanvas_ != null
								&& initEvent.isHideSoftInput) {
							if (null != initEvent.switchManner) {
								gaeaCanvas_
										.setSwitchManner(initEvent.switchManner);
							}
							gaeaCanvas_.updateScreen(initEvent);
						}
					}
				}
			} else {
				// Same routing as above for a child without a fixed webview overlay.
				if (!initEvent.isInvalidateTopView
						&& (childPage == null
								|| Utils.isExecOnStartOrStop(childPage) 
								)) {
					if (gaeaCanvas_ != null) {
						if (null != initEvent.switchManner) {
							gaeaCanvas_
									.setSwitchManner(initEvent.switchManner);
						}
						gaeaCanvas_.updateScreen(initEvent);
					}
					
				}else {
					WinManagerModule wmg = (WinManagerModule) EventManager.getInstance().getModule(0);
					
					if (null != wmg) {
						Window win = wmg.getActiveWindow();
						if (null != win) {
							HtmlPage page = win.getActivePage();
							if (null != page) {
								if (initEvent.isRotateInvalidate
										&& Utils.isExecOnStartOrStop(page)) {
									if (page.isAlertPage_ || page.isPopPage_) {
										return;
									}
								}
							}
						} else {
							return;
						}
					}
				
					showTopView();
					if (topScreenView != null) {
						if (null != initEvent.switchManner) {
							topGaeaCanvas_
									.setSwitchManner(initEvent.switchManner);
						} else {
							topGaeaCanvas_
									.setSwitchManner(new GaeaCanvas.SwitchPageManner());
						}
						topGaeaCanvas_.cleanTopView(false);
						topGaeaCanvas_.updateScreen(initEvent);
					}
					if (gaeaCanvas_ != null
							&& initEvent.isHideSoftInput) {
						if (null != initEvent.switchManner) {
							gaeaCanvas_
									.setSwitchManner(initEvent.switchManner);
						}
						gaeaCanvas_.updateScreen(initEvent);
					}
				}
			}
		} else {
			// A single page goes through the same webview test without resolving a child.
			if (initEvent.page != null
					&& initEvent.page.hasWebview
					&& (initEvent.page.isHasFix
							|| initEvent.page.currentShowContextMenu != null || (initEvent.page.currentShowMenubar != null && initEvent.page.currentShowMenubar.isShowPopMenu_))) {
				if (initEvent.page.isPageactive) {
					showTopView();
				} else {
					hidTopView();
				}

				if (gaeaCanvas_ != null && !initEvent.isAnimationSwitch) {
					if (null != initEvent.switchManner) {
						gaeaCanvas_.setSwitchManner(initEvent.switchManner);
					}
					gaeaCanvas_.updateScreen(initEvent);
				}
				if (topScreenView != null) {
					if (null != initEvent.switchManner) {
						topGaeaCanvas_.setSwitchManner(initEvent.switchManner);
					} else {
						topGaeaCanvas_.setSwitchManner(new GaeaCanvas.SwitchPageManner());
					}
					topGaeaCanvas_.cleanTopView(false);
					topGaeaCanvas_.updateScreen(initEvent);
				}
			} else {
				// The negated form of the group test: overlay when requested or when
				// isExecOnStartOrStop is false for a non-null page; a null page without the flag
				// only redraws the normal canvas.
				if (initEvent.isInvalidateTopView
						|| (initEvent.page != null && !Utils.isExecOnStartOrStop(initEvent.page)) 
						) {
					WinManagerModule wmg = (WinManagerModule) EventManager.getInstance().getModule(0);
					
					if (null != wmg) {
						Window win = wmg.getActiveWindow();
						if (null != win) {
							HtmlPage page = win.getActivePage();
							if (null != page) {
								if (initEvent.isRotateInvalidate
										&& Utils.isExecOnStartOrStop(page)) {
									if (page.isAlertPage_ || page.isPopPage_) {
										
										return;
									}
								}
							}

						} else {
							return;
						}
					}
				
					showTopView();
					if (topScreenView != null) {
						if (null != initEvent.switchManner) {
							topGaeaCanvas_
									.setSwitchManner(initEvent.switchManner);
						} else {
							topGaeaCanvas_
									.setSwitchManner(new GaeaCanvas.SwitchPageManner());
						}
						topGaeaCanvas_.cleanTopView(false);
						topGaeaCanvas_.updateScreen(initEvent);
					}
					// Unlike the group branch, a freshly created surface also forces a normal
					// canvas redraw.
					if (gaeaCanvas_ != null
							&& (initEvent.isHideSoftInput || initEvent.isSurfaceCreated ) ) {
						if (null != initEvent.switchManner) {
							gaeaCanvas_
									.setSwitchManner(initEvent.switchManner);
						}
						gaeaCanvas_.updateScreen(initEvent);
					}
				} else {
					if (gaeaCanvas_ != null) {
						if (null != initEvent.switchManner) {
							gaeaCanvas_
									.setSwitchManner(initEvent.switchManner);
						}
						gaeaCanvas_.updateScreen(initEvent);
					}
				}
			}
		}
	}
	
	
	/**
	 * True only when an overlay canvas exists and the page is an alert, pop or pop dialog page;
	 * false for a null page.
	 */
	public static boolean isTopInvalidate(HtmlPage page){
		boolean isTopInvalid = false;
		if(topGaeaCanvas_ != null){
			if(topGaeaCanvas_ != null && page != null){
				if (page.isAlertPage_ || page.isPopPage_|| page.isPopDialog_) {
					return true;
				}
			}

		}
		return isTopInvalid;
	}
	

	public void playSoundEffect() {
		if (gaeaCanvas_ != null) {
			gaeaCanvas_.playSound();
		}
	}

	/**
	 * 关闭应用
	 */
	public void doExit() {
		if (actiList_ != null && actiList_.size() > 0) {
			// Walks from the top activity down to the oldest.
			for (int i = actiList_.size() - 1; i >= 0; i--) {
				actiList_.get(i).finish();
			}
		}

		if (screenView != null) {
			screenView.dispose();
			screenView = null;
		}
		if (topScreenView != null) {
			topScreenView = null;
		}
		if (imagemanager_ != null) {
			imagemanager_.clearCache();
			imagemanager_ = null;
		}
		if (memDc_ != null && !memDc_.isRecycled()) {
			memDc_.recycle();
			memDc_ = null;
		}

		//复位APN信息
		ApnAdapter.restoreAllApn(context_);
		
		//删除临时文件
		String appFile = Utils.getSysDirectory("tmp");
		deleteTempFile(appFile);
		
		Log.e(tag, "doExit():System.gc is starting!");

		graphic_ = null;
		eventManager_ = null;

		// The activities were already finished above, so this mainly empties the list;
		// removeActivity skips finish for activities already finishing.
		removeAllActivity();

		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	
	/**
	 * A failed delete is only logged; exit continues.
	 */
	private static void deleteTempFile(String folder){
		if(FileUtils.deleteFile(folder) == false){
			Log.e(tag, "deleteTempFile(): Can NOT delete folder = " + folder);
		}
	}

	/**
	 * Uses the same child resolution as invalidate. The overlay canvas is returned for a webview
	 * page with fixed content or an open menu, or for a non-alert page whose isExecOnStartOrStop
	 * is false, but only while topScreenView is set; every other case, including a null page, gets
	 * gaeaCanvas_.
	 */
	public GaeaCanvas getCanvas(HtmlPage page) {

		if (page!=null && page instanceof HtmlGroup) {
			HtmlGroup groupPage = (HtmlGroup) page;
			HtmlPage childPage = page;
			switch (groupPage.status_) {
			case 0:
				if (groupPage.mainPage_ != null) {
					childPage = groupPage.mainPage_;
				}
				break;
			case 1:
				if (groupPage.leftPage_ != null) {
					childPage = groupPage.leftPage_;
				}
				break;
			case 2:
				if (groupPage.rightPage_ != null) {
					childPage = groupPage.rightPage_;
				}
				break;

			default:
				break;
			}
			if (childPage != null && childPage.hasWebview
					&& (childPage.isHasFix
						|| childPage.currentShowContextMenu != null || (childPage.currentShowMenubar != null && childPage.currentShowMenubar.isShowPopMenu_))) {
				if (topScreenView != null) {
					return topGaeaCanvas_;
				}
			}else {
				if (childPage != null && !childPage.isAlertPage_
						&& !Utils.isExecOnStartOrStop(childPage)
						&& topScreenView != null) {
					return topGaeaCanvas_;
				}
			}
		} else {
			if (page!=null
					&& page.hasWebview
					&& (page.isHasFix
							|| page.currentShowContextMenu != null || (page.currentShowMenubar != null && page.currentShowMenubar.isShowPopMenu_))) {
				if (topScreenView != null) {
					return topGaeaCanvas_;
				}
			} else {
				if (page != null && !page.isAlertPage_
						&& !Utils.isExecOnStartOrStop(page)
						&& topScreenView != null) {
					return topGaeaCanvas_;
				}
			}
		}

		return gaeaCanvas_;
	}

	public void setSysViewVisable(boolean isVisable) {
		isSysViewVisable_ = isVisable;
	}

	public boolean getEditVisable() {
		return isSysViewVisable_;
	}

	/**
	 * Static canvases while their screen views are instance fields; resumePreviousActivity swaps
	 * all of them when a map activity closes.
	 */
	private static GaeaCanvas gaeaCanvas_ = null;
	private static GaeaCanvas topGaeaCanvas_ = null;
	public static void setCanvas(GaeaCanvas canvas) {
		gaeaCanvas_ = canvas;
	}
	
	public static void setTopCanvas(GaeaCanvas canvas) {
		 topGaeaCanvas_ = canvas;
	}

	public ScreenView screenView = null;

	public ScreenView topScreenView = null;

	public void setScreenView(ScreenView screen) {
		screenView = screen;
	}

	public ScreenView getScreenView() {
		return screenView;
	}

	public void setTopScreenView(ScreenView screen) {
		topScreenView = screen;
	}

	/**
	 * 将activity放入列表中
	 */
	public static void addActivity(Activity activity) {
		if (activity != null) {
			if (actiList_ == null) {
				actiList_ = new ArrayList<Activity>(0);
			}
			actiList_.add(activity);
		}
	}
	
	/**
	 * Drops the top entry from the list without finishing it, and only when it is a map activity;
	 * an empty or absent list gives a null top, so nothing happens.
	 */
	public static void removeLastMapActivity() {
		Activity top =getTopActivity();
		if(top instanceof MapActivity || top instanceof GMapActivity ){
			actiList_.remove(top);
		}
	}

	/**
	 * Returns the oldest DeskTopActivity in the list, or null if none is tracked.
	 */
	public static DeskTopActivity getDeskTopActivyty() {
		if (actiList_ == null || actiList_.size() == 0) {
			return null;
		}

		Iterator<Activity> iter = actiList_.iterator();

		while (iter.hasNext()) {
			Activity act = iter.next();
			if (act instanceof DeskTopActivity) {
				return (DeskTopActivity) act;
			}
		}

		return null;
	}
	
	/**
	 * Returns the oldest GaeaAndroid activity in the list, or null if none is tracked.
	 */
	public static GaeaAndroid getGaeaAndroidActivyty() {
		if (actiList_ == null || actiList_.size() == 0) {
			return null;
		}

		Iterator<Activity> iter = actiList_.iterator();

		while (iter.hasNext()) {
			Activity act = iter.next();
			if (act instanceof GaeaAndroid) {
				return (GaeaAndroid) act;
			}
		}

		return null;
	}

	public static void setContext(Context context) {
		context_ = context;
	}

	public static Context getContext() {
		return (context_ == null ? null : context_);
	}

	public static Graphic getGraphic() {
		return pGraphic_;
	}

	/**
	 * Builds the Graphic from context_ rather than the myContext argument, using the current
	 * window size.
	 */
	public static void create(Canvas canvas, Context myContext) {
		pGraphic_ = new Graphic(context_, wndWidth_, wndHeight_, canvas);
	}

	/**
	 * The second argument is not read; the result matches the other overload.
	 */
	public static void create(Canvas canvas, int alpah) {
		pGraphic_ = new Graphic(context_, wndWidth_, wndHeight_, canvas);
	}

	/**
	 * Returns the current value then advances it; e.g. timerID_ 5 returns 5 and leaves 6. Once
	 * timerID_ reaches Integer.MAX_VALUE every call returns 0 and the counter stays put.
	 */
	public static int getTimerId() {

		int id = 0;
		if (timerID_ < Integer.MAX_VALUE) {
			id = timerID_;
			timerID_++;
		}
		return id;
	}
		
	/**
	 * Does nothing while no screen view is set. The welcome activity's background is reset once
	 * and its reference cleared, and the handler's topParentTag is recorded only for a View while
	 * the soft keyboard is not marked open.
	 */
	public void showSysView(ProcessModeHandler inputModeHandler, ShowSysViewEvent inputevent,HtmlPage page){
			
		if(screenView != null){
			if (WelcomActivity.welcomeActivityInstance != null) {
				WelcomActivity.welcomeActivityInstance.setBackgroud();
				WelcomActivity.welcomeActivityInstance = null;
			}
			if(inputModeHandler instanceof View && GaeaMain.softInputShow == false) {
				screenView.systemViewTag = ((View) inputModeHandler).topParentTag;
			}
			screenView.showSysView(inputModeHandler,inputevent);
			systemCallBack = inputModeHandler;
		}
	}
	
	public void hideSysView(boolean isWebView) {
		if (screenView != null) {
			screenView.hideSysView(isWebView);
		}
	}
	
	public void showGmapView(MapView.LayoutParams layout, MapView map) {
		if(screenView != null){
			screenView.showGmapView(layout, map);
		}
	}

	public void showGmapView(com.amap.mapapi.map.MapView.LayoutParams layout) {
		if(screenView != null){
			screenView.showGmapView(layout);
		}
		
	}
	
	public void hideGmapView(boolean isDestroyGmap) {
		if(screenView != null){
			screenView.hideGmapView(isDestroyGmap);
		}
	}
	
	public boolean getWebViewHiden(){
		return screenView.getWebViewHiden();
	}
	 
	/**
	 * A square window counts as landscape; 1280x720 gives true.
	 */
	public boolean isLandScreen() {
		return wndWidth_ >= wndHeight_;
	}

	/**
	 * The most recently added activity, or null for an empty or absent list.
	 */
	public static Activity getTopActivity() {
		if (actiList_ == null || actiList_.size() == 0) {
			return null;
		}
		return actiList_.get(actiList_.size() - 1);
	}
	
	public static ArrayList<Activity> getActivitys() {
		return actiList_;
	}
	
	/**
	 * An index at or past the end is ignored; the activity is removed from the list but not
	 * finished.
	 */
	public static void removeActivity(int actId) {
		if (actiList_ == null || actiList_.size() == 0) {
			return;
		}
		if (actId < actiList_.size()) {
			actiList_.remove(actId);
		}
	}

	/**
	 * activity移除
	 */
	public static void removeActivity(Activity activity) {
		actiList_.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * Copies each entry listed under the cameraudio asset folder to the same relative path under
	 * the file root, skipping files that exist unless isAppUpdate is set. If an asset cannot be
	 * opened the whole method returns and later entries are not copied; a failed copy closes both
	 * streams, deletes the partial file and moves on.
	 */
	public static void initCameraAudo(Context context) {
		String[] files = null;
		try {
			files = context.getAssets().list("cameraudio");
		} catch (IOException e2) {
			Log.e("AppActivityManager installPreload 1:", e2.getMessage());
		}
		int sz = files.length;

			for (int i = 0; i < sz; i++) {
				String dir = files[i];
				
				InputStream in = null;
				OutputStream out = null;
				String inWrapperPath = "cameraudio/" + dir;
				String outWrapperPath = Global.getFileRootPath() + "cameraudio/" + dir;
				File outFile = new File(outWrapperPath);
				if (!outFile.exists() || isAppUpdate) {
					try {
						in = context.getAssets().open(inWrapperPath);
					} catch (Exception e) {
						return;
					}
					try {
						outFile = FileUtils.createFile(outWrapperPath);
						out = new FileOutputStream(outFile);

						byte[] buf = new byte[4096];
						int len = -1;
						// The loop ends when read returns -1 at end of stream; the 4096-byte
						// buffer is written only up to the bytes read.
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
						in.close();
						out.close();
					} catch (Exception e) {
						closeStreams(in, out);
						Log.e("init wrapper error because copy error", "");
						FileUtils.deleteFile(outWrapperPath);
					}
				}
			}
		}

	/**
	 * Same copy as initCameraAudo, for the wrapper asset folder: existing files are kept unless
	 * isAppUpdate, an unopenable asset ends the method, and a failed copy deletes the partial
	 * file.
	 */
	public static void initWrapper(Context context) {
		String[] files = null;
		try {
			files = context.getAssets().list("wrapper");
		} catch (IOException e2) {
			Log.e("AppActivityManager installPreload 1:", e2.getMessage());
		}
		int sz = files.length;

			for (int i = 0; i < sz; i++) {
				String dir = files[i];
				
				InputStream in = null;
				OutputStream out = null;
				String inWrapperPath = "wrapper/" + dir;
				String outWrapperPath = Global.getFileRootPath() + "wrapper/" + dir;
				File outFile = new File(outWrapperPath);
				if (!outFile.exists() || isAppUpdate) {
					try {
						in = context.getAssets().open(inWrapperPath);
					} catch (Exception e) {
						return;
					}
					try {
						outFile = FileUtils.createFile(outWrapperPath);
						out = new FileOutputStream(outFile);

						byte[] buf = new byte[4096];
						int len = -1;
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
						in.close();
						out.close();
					} catch (Exception e) {
						closeStreams(in, out);
						Log.e("init wrapper error because copy error", "");
						FileUtils.deleteFile(outWrapperPath);
					}
				}
			}
		}
	
	/**
	 * 初始化应用程序,安装预装应用
	 */
	public static boolean installPreload(Context context){
		boolean res = true;
		String[] files = null;

		try {
			files = context.getAssets().list("preload");
		} catch (IOException e) {
			Log.e(tag, "installPreload() " + e.getMessage());
			return false;
		}

		int sz = files.length;

		for (int i = 0; i < sz; i++) {
			String preDir = files[i];
			// The lower-cased name decides the zip test and the target folder, while the original
			// name still addresses the asset, so "Demo" is read from preload/Demo and written to
			// apps/demo.
			String dir = files[i].toLowerCase();

			//支持zip文件
			if (dir.endsWith("zip")) {
				String rootPath = Global.getFileRootPath() + "apps/";
				String path = "assets:/preload/" + preDir;
				int result = FileUtils.unPreloadApp(path, rootPath);
				res = (result >= 0);
				if (!res)
					return false;
			}else{//文件夹
				String rootPath = Global.getFileRootPath() + "apps/" + dir;
				File file = new File(rootPath);
				if (!file.exists()) {
					String path = "preload/" + preDir;
					res = copyAllDirectory(context, path, rootPath);
					if (!res) {
						// Only config.xml of the partial copy is deleted; other files already
						// copied stay in place.
						String cp = rootPath + "/" + "config.xml";
						FileUtils.deleteFile(cp);
						Log.e(tag,"installPreload():error when copying files!");
						res = false;
						break;
					}
				} else {
					AppDataInfo iInfo = getServiceInfo(rootPath + "/config.xml", context);

					if (null == iInfo) {
						if(iInfo == null){
							String path = "preload/" + preDir;
							res = copyAllDirectory(context, path, rootPath);
							if (!res) {
								String cp = rootPath + "/" + "config.xml";
								FileUtils.deleteFile(cp);
								Log.e(tag,"installPreload():error when copying files!");
								res = false;
								break;
							}
						}
					}
				}
			}
		}
		
		return res;
	}
	
	/**
	 * Recursively copies an asset path to rootPath. A path that lists children is treated as a
	 * folder and each child is copied to the matching sub-path, e.g. preload/app1/config.xml to
	 * rootPath/config.xml; a path with no children is copied as a single file.
	 */
	public static boolean copyAllDirectory(Context context, String path, String rootPath) {
		boolean res = true;
		String[] appfiles = null;
		
		try {
			appfiles = context.getAssets().list(path);

		} catch (Exception e) {
			appfiles = null;
			Log.e(tag, "copyAllDirectory() " + e.getMessage());
		}
		
		if (appfiles != null && appfiles.length != 0) {
			
			File fi = new File(rootPath + "/");
			if(!fi.exists())
				fi.mkdirs();
			
			//当前为文件夹
			int sz = appfiles.length;

			for (int i = 0; i < sz; i++) {
				String subdir = appfiles[i];
				String subPath = path + "/" + subdir;
				String subRootPath = rootPath +"/" + subdir;
				res = copyAllDirectory(context, subPath, subRootPath);
				// The first failing child ends the whole copy with false.
				if(!res) return false;
			}
		}else{
			//当前为文件
			InputStream in = null;
			OutputStream out = null;
			
			try{
				File outFile = new File(rootPath);
				if (!outFile.exists()) {
					outFile = FileUtils.createFile(rootPath);
				}
				
				// If the target already exists as a directory, the file is skipped and still
				// counts as success.
				if (!outFile.isDirectory()) {
					try {
						in = context.getAssets().open(path);
					} catch (Exception e) {
						Log.e(tag,"copyAllDirectory() " + e.getMessage());
						return false;
					}
					out = new FileOutputStream(outFile);

					
					byte[] buf = new byte[4096];
					int len = -1;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}

					in.close();
					out.close();
				}
			} catch (Exception e) {
				closeStreams(in, out);
				Log.e(tag, "copyAllDirectory() " + e.getMessage());
				res = false;
			}
		}
		
		return res;
	}

	/**
	 * Close errors are swallowed separately so a failing input close does not keep the output from
	 * closing.
	 */
	private static void closeStreams(InputStream in, OutputStream out) {
		try { if (in != null) in.close(); } catch (IOException e) { }
		try { if (out != null) out.close(); } catch (IOException e) { }
	}

	/**
	 * 读取配置文件中的服务信息
	 * 
	 * @param path
	 * @param context
	 * @return
	 */
	private static AppDataInfo getServiceInfo(String path, Context context) {
		AppDataInfo info = null;
		String serviceXml = FileUtils.getFileInputString(path, context);
		if (null != serviceXml && serviceXml.length() > 0) {
			DomElement root = DomParser.parseXmlText(serviceXml);
			if (root != null) {
				info = SrvManager.getServiceInfoFromXml(root);
				root.release();
			}
		}
		return info;
	}
	
	/**
	 * Moves the internal files folder to the SD card under the project name, but only when it
	 * contains apps/. The old folder is then deleted, if all of it was copied.
	 */
	public static void copyInstalledApp(Context context){
		String oldroot = context.getFilesDir()+ System.getProperty("file.separator");
    	File oldfile =new File(oldroot);
    	if(oldfile.exists() && oldfile.isDirectory()){
    		String apps = oldroot+"apps/";
    		File app = new File(apps);
    		if(app.exists() && app.isDirectory()){
    			// 复制到扩展sd卡中
    			String mSdCardPath = Global.getmSdCardPath();
    			// Its return value is not used; the project name is read on the next line.
    			AppConstant.getProjectPackage(context);
    			
    			// With an SD path /sdcard and project name demo, newroot becomes /sdcard/demo/.
    			String newroot = mSdCardPath + System.getProperty("file.separator") + AppConstant.getProjectName(context) + "/";
    			if (FileUtils.copyAllDirectory(oldroot, newroot, context)) {
    				// 移除旧目录
    				FileUtils.deleteFolder(oldfile);
    			}
    		}
    	}
	}
	
	// 退出EXMOBI,重启客户端
	public static void exitExMobi(Context context) {
        
    	if(WelcomActivity.welcomeActivityInstance != null) {
    		removeActivity(WelcomActivity.welcomeActivityInstance);
    		WelcomActivity.welcomeActivityInstance = null;
    	}
		
        //deletePushCookie
    	Services.docMng.deletePushCookie();

		//复位APN信息
		ApnAdapter.restoreAllApn(context);

        //关闭数据库
        DataBaseManager.getInstance(context).closeDb();

        EventManager eventManager = EventManager.getInstance();
		eventManager.exitClient(context);
        
		removeAllActivity();

        //query the list of service already subscribed channels
        List<SubscribeInfo> hassub = com.welmerex.xpush.manager.Services.channelMng.getSubscribedChannels();
        // A null list is treated the same as an empty one.
        if (hassub == null || hassub.size() <= 0) {
            //没有订阅通道时停止推送服务
            Utils.IsPushServerStartting(context, true);
        }
        
        /** Restart app */
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        am.restartPackage((context.getPackageName()));
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

	
	/**
	 * Iterates from the end because each removeActivity call shrinks the list; a forward index
	 * would skip every other activity.
	 */
	public static void removeAllActivity() {
		if (actiList_ == null || actiList_.size() == 0) {
			return;
		}
        if(actiList_ != null){
            for (int i = actiList_.size() - 1; i >= 0; i--) {
            
            	removeActivity(actiList_.get(i));
            }
        }

	}
	
	/**
	 * Refreshes display metrics, recomputes screenFullHeight only if it was already set (not -1),
	 * and rebuilds the window size without the status bar; e.g. a 1080x1920 screen with a 72-pixel
	 * bar gives 1080x1848. The active window then rebuilds its page-switch graphics at the new
	 * size.
	 */
	public void processScreenReset(){
		Global.getGlobal().getDisplayInfo(context_);  //resize  
		if(ScreenView.screenFullHeight != -1 ){
			ScreenView.screenFullHeight = Global.getGlobal().getScreenHeight() - (int)Global.getGlobal().statusBarHeight;  
		}
        wndWidth_ = Global.getGlobal().screenAllWidth_;
		wndHeight_ = Global.getGlobal().screenAllHeight_ - (int)Global.getGlobal().statusBarHeight;
		
		WinManagerModule module =(WinManagerModule) EventManager.getInstance().getModule(0);
		if (null != module) {
			Window window = module.getActiveWindow();
			if (null != window) {
				window.initSwithchPageDcGraphic(getContext());
			}
		}

	}
	 
	/**
	 * Acts only when the top activity and the current context are the same map activity type; it
	 * finishes without a transition animation, drops it from the list and hands state back to the
	 * activity beneath.
	 */
	public void destoryGmapActivity(){
		Activity ac = getTopActivity();
		if (ac instanceof GMapActivity && context_ instanceof GMapActivity) {
			((Activity) context_).finish();
			((Activity) context_).overridePendingTransition(0, 0);
			removeActivity(((Activity) context_));
			resumePreviousActivity();
		} else if (ac instanceof GaodeMapActivity && context_ instanceof GaodeMapActivity) {
			((Activity) context_).finish();
			((Activity) context_).overridePendingTransition(0, 0);
			removeActivity(((Activity) context_));
			resumePreviousActivity();
		}
	}
	
	/**
	 * Points context_, the screen view and both canvases at the new top activity; map activities
	 * supply their map view and map canvas instead of the normal ones, and any other activity type
	 * leaves the state unchanged.
	 */
	private void resumePreviousActivity(){
	
		Activity ac = getTopActivity();
		if (ac instanceof GaeaAndroid) {
			setContext(ac);
			GaeaProcessor procs = ((GaeaAndroid)ac).getProcessor();
			if(procs != null){
				getInstance().setScreenView((ScreenView)procs.getNormalView());
				setCanvas(procs.getCanvas());
				setTopCanvas(procs.getTopCanvas());
				
			}
			
		} else if (ac instanceof GMapActivity) {
			setContext(ac);
			GaeaProcessor procs = ((GMapActivity)ac).getProcessor();
			if(procs != null){
				getInstance().setScreenView((ScreenView)procs.getGmapView());
				setCanvas(procs.getGmapCanvas(context_));
				setTopCanvas(procs.getTopCanvas());
				
			}
		} else if (ac instanceof GaodeMapActivity) {
			setContext(ac);
			GaeaProcessor procs = ((GaodeMapActivity)ac).getProcessor();
			if(procs != null){
				getInstance().setScreenView((ScreenView)procs.getGmapView());
				setCanvas(procs.getGmapCanvas(context_));
				setTopCanvas(procs.getTopCanvas());
				
			}
			
		} 
	
	}
	
	public void setWndHeight(int height){
		wndHeight_ = height;
	}
	
	public void setWndWidth(int width){
		wndWidth_ = width;
	}
	
    /**
     * Acts only while softInputShow is set. getCanvas(null) always yields the normal canvas, whose
     * window token is used to hide the keyboard, and the flag is cleared before the screen view is
     * told.
     */
    public static void hideSoftInputPanel() {
        if (softInputShow) {
            InputMethodManager imm =
                (InputMethodManager) context_.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
            		getInstance().getCanvas(null).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
            softInputShow = false;
            getInstance().screenView.hideSoftInputPanel();
        }
    }
}
