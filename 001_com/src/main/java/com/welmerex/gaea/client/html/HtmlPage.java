/*
 * Holds one loaded XHTML page as an event-manager module: loadXhtml parses the markup into an
 * HtmlDocument, loads its CSS, builds the view tree through ViewFactory, parses the page scripts
 * into a JScript and indexes the controls. Pen, key, scroll and touch events arrive through the
 * handle methods; for popup pages their coordinates are shifted by pageRect_ and then passed to
 * rootView_. Links are sorted by UrlUtil.parseUrl and turned into events sent to other modules,
 * and control values are saved to and restored from CacheManager under the page's hrefFilename_.
 * Both constructors call init() to allocate the maps and lists that loadXhtml and the handlers
 * need. rootView_ is null until loadXhtml succeeds and again after dispose, which is why most
 * handlers check it first.
 */
package com.welmerex.gaea.client.html;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.bluetooth.BluetoothPrint;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.DisposeEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.KeyDownEvent;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.OpenLinkEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.QueryLatestAppEvent;
import com.welmerex.gaea.client.core.event.RefreshEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.core.event.SipCloseEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.core.logic.UrlUtil;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.css.MyStyle;
import com.welmerex.gaea.client.html.js.JSAudioPlayerHolder;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.AnimationMenuView;
import com.welmerex.gaea.client.html.view.BaiduMapView;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.BodyView;
import com.welmerex.gaea.client.html.view.ContextMenuView;
import com.welmerex.gaea.client.html.view.FixsetView;
import com.welmerex.gaea.client.html.view.FormView;
import com.welmerex.gaea.client.html.view.GaodeMapView;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.MarqueeView;
import com.welmerex.gaea.client.html.view.MenubarView;
import com.welmerex.gaea.client.html.view.TaskBarView;
import com.welmerex.gaea.client.html.view.ToggleView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.view.listview.ListView;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CacheManager;
import com.welmerex.gaea.client.view.CacheManager.CacheDataInfo;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * xhtml模块
 */
public class HtmlPage extends com.welmerex.gaea.client.core.event.Module {

	public int pagetype;
	//special for skinControl
	public int titleColor;
	/**
	 * loadSkinStyle fills this field and the colour and border fields that follow from the skin
	 * info; when no skin info is found, only the colours it assigns defaults to keep those
	 * defaults.
	 */
	public int titleBackGourndColor;
	public int borderColor;
	public int itemBackGourndColor;
	public int itemClickBackGourndColor;
	public int fontColor;
	/**
	 * handleLinkOpen reads both timestamps to drop a repeated tap on the same link;
	 * handlePenUpEvent sets lastPenupTime.
	 */
	long lastLinkTime = -1;
	long lastPenupTime = -1;	
	public int borderSize;

	/**
	 * Utils.getPopPageAttributeByStyle fills these fields from poppageStyle_, and getPopPageRect
	 * reads them; -1 marks a size, position or distance that the style did not set.
	 */
	public class PopPageAttribute {
		public String direction = "normal";
		public int height = -1;
		public int width = -1;
		
		public int y = -1;
		public int rightDis = -1;
		public int leftDis = -1;
		public int bottomDis = -1;
		public int topDis = -1;
		public int x = -1;
		public boolean isUseFreeStyleLocation = false;
		public boolean isDialog = false;
		/**
		 * getPopPageRect copies this value into opacity_ and copies isDialog into isPopDialog_.
		 */
		public double opacity = 0.7d;
	}

	public enum MapType {
		Gmap, BaiduMap, GaoDeMap, None
	}

	/**
	 * Static, so every page shares one map type value.
	 */
	public static MapType mapType = MapType.None;//标识当前地图类型
	
	/**
	 * Static and shared by all pages; while true, handleKeyUpEvent and the three pen handlers
	 * return false at once without touching any view.
	 */
	public static boolean screenLock = false;

	/**
	 * Root of the view tree that loadXhtml builds. setName, onResize and others cast it to
	 * BlockView, so they must run only after a successful load.
	 */
	public View rootView_;
	public View reportView_;
	public View focusView;
	public View inputFileView_;
	public JScript js_;
	public MyStyle css_;
	public StringBuffer script = new StringBuffer();
	public MenubarView currentShowMenubar;
	public ListView showList;
	public Class<?> initActivityClass;
	public Size bodyContentSize_;
	public Size bodyVisiableSize_;
	public boolean isPreferenceChanged_;
	public boolean isBatchPreferenceChanged_;
	public boolean hasWebview = false;
	/**
	 * initSwithchPageDcGraphic creates these two bitmap, canvas and Graphic sets, and dispose
	 * recycles the bitmaps.
	 */
	public Bitmap currentBitmap;
	public Canvas currGcanvas;
	public Graphic currGgraphic;
	public Bitmap desBitmap;
	public Canvas desGcanvas;
	public Graphic desGgraphic;

	/**
	 * Looks up the "form" entry in tagMap_ and casts every entry to FormView. A null or empty
	 * formId selects the first form. Otherwise the first form whose ID equals formId supplies the
	 * parameters. No forms, an empty list or no match gives an empty LinkeHashMap, never null.
	 */
	public LinkeHashMap getPostParams(String formId) {
		LinkeHashMap postParams = new LinkeHashMap();
		if (tagMap_.containsKey("form")) {
			ArrayList<View> list = tagMap_.get("form");
			if (list == null || list.size() == 0) {
				return postParams;
			}
			// 未指定表单id时取第一个表单
			if (formId == null || formId.equals("")) {
				FormView formView = (FormView) list.get(0);
				postParams = formView.getPostParams();
				return postParams;
			}
			int sz = list.size();
			for (int i = 0; i < sz; i++) {
				FormView formView = (FormView) list.get(i);
				String id = formView.getID();
				if (id.equals(formId)) {
					postParams = formView.getPostParams();
					return postParams;
				}
			}
		}
		return postParams;
	}

	public int status_;

	public String getName() {
		return title_;
	}

	public int pageType_ = -1;
	
	/**
	 * Stores the title and passes it to the first root child with tag type 34, which is cast to
	 * TaskBarView, and to the Activity title. context_ must be an Activity, and rootView_ must
	 * already be a BlockView.
	 */
	public void setName(String name) {
		title_ = name;
		BlockView block = (BlockView) rootView_;
		for (int i = 0; i < block.childViews_.size(); i++) {
			View view = block.childViews_.get(i);
			if (view.getTagType() == 34) {
				((TaskBarView) view).setTitle(name);
				break;
			}
		}

		if (context_ != null)
			((Activity) context_).setTitle(title_);
	}

	public String pushidentifier_; // 推送唯一标志
	/**
	 * Starts as ""; link requests and download, preview and signature scripts include it. The
	 * request builders add it as a post parameter only when it is non-empty.
	 */
	public String channelid_;
	
	/**
	 * These lifecycle callbacks only set isPageactive; onLoad, onStart, onStop and onDestroy set
	 * it as well.
	 */
	public void onResume() {
		isPageactive = true;
	}

	public void OnRestart() {

		isPageactive = true;
	}

	public void OnPause() {
		isPageactive = false;
	}

	public void showAlertDialog(Context context) {

	}

	public void onCreate() {
		isPageactive = true;
	}

	public Context context_;

	public void setContext(Context con) {
		context_ = con;
	}

	public Context getContext() {
		return context_;
	}

	public void release() {
	}

	/**
	 * Creates both bitmap sets only when currentBitmap is null, so a later call with a different
	 * alloc keeps the first size. Each ARGB_8888 bitmap uses 4 bytes per pixel: for alloc 480x800,
	 * each one holds 480*800*4 = 1,536,000 bytes, about 3 MB for the pair.
	 */
	public void initSwithchPageDcGraphic(Context context, Rect_ alloc) {
		if (currentBitmap == null) {
			currentBitmap = Bitmap.createBitmap(alloc.width_ , alloc.height_ ,
					Bitmap.Config.ARGB_8888);
			currGcanvas = new Canvas(currentBitmap);
			currGgraphic = new Graphic(context, alloc.width_, alloc.height_,
					currGcanvas);

			desBitmap = Bitmap.createBitmap(alloc.width_ , alloc.height_ ,
					Bitmap.Config.ARGB_8888);
			desGcanvas = new Canvas(desBitmap);
			desGgraphic = new Graphic(context, alloc.width_, alloc.height_,
					desGcanvas);
		}
	}

	/**
	 * -1 (set by init) means the page has not been painted yet; paint and onResize(int,int) then
	 * record the screen size that the current layout uses.
	 */
	protected int clientWidth_;
	protected int clientHeight_;

	/**
	 * On the first paint, records the screen size and saves pageRect_ into popPageSrcRect_. On
	 * later paints, re-lays out the page when the screen size has changed, then draws the tree.
	 */
	public void paint(Graphic graphic_, Rect_ alloc, Context context,
			EventObj.DrawViewEvent drawEvent) {

		// First paint: save the screen size and the original popup rectangle, which later resizes
		// compare against.
		if (clientHeight_ == -1 && clientWidth_ == -1) {
			clientWidth_ = Utils.getScreenWidth();
			clientHeight_ = Utils.getScreenHeight();

			popPageSrcRect_.copy(pageRect_);
		} else {
			int w = Utils.getScreenWidth();
			int h = Utils.getScreenHeight();
			// Re-layout happens only when both width and height differ from the recorded size, as
			// on a rotation from 480x800 to 800x480.
			if (clientWidth_ != w && h != clientHeight_ && rootView_ != null) {
				int width = w;
				int height = h;

				if (isPopPage_) {
					if (isSysPop_) {
						// A system popup that has not moved from its saved rectangle is pulled
						// back inside the new screen and then centred. For example, width 600 on w
						// = 800 gives x = (800-600)/2 = 100, and a negative result is clamped to
						// 0.
						if (popPageSrcRect_.x_ == pageRect_.x_
								&& popPageSrcRect_.y_ == pageRect_.y_
								&& popPageSrcRect_.width_ == pageRect_.width_
								&& popPageSrcRect_.height_ == pageRect_.height_) {
							if (pageRect_.y_ + pageRect_.height_ > h) {
								pageRect_.y_ = h - pageRect_.height_;
								if (pageRect_.y_ + pageRect_.height_ > h) {
									pageRect_.y_ = 0;
									pageRect_.height_ = h;
								}
							}
							if (pageRect_.x_ + pageRect_.width_ > w) {
								pageRect_.x_ = w - pageRect_.width_;
								if (pageRect_.x_ + pageRect_.width_ > w) {
									pageRect_.x_ = 0;
									pageRect_.width_ = w;
								}
							}

							pageRect_.x_ = (w - pageRect_.width_) / 2;
							pageRect_.y_ = (h - pageRect_.height_) / 2;
							if (pageRect_.y_ <= 0) {
								pageRect_.y_ = 0;
							}
							if (pageRect_.x_ <= 0) {
								pageRect_.x_ = 0;
							}
						} else {
							// A system popup that was moved or resized returns to its saved
							// rectangle.
							pageRect_.copy(popPageSrcRect_);
						}
						width = pageRect_.width_;
						height = pageRect_.height_;
					} else {
						// Other popups recompute their rectangle from poppageStyle_ using the new
						// window size.
						getPopPageRect();
						width = pageRect_.width_;
						height = pageRect_.height_;
					}
				} else {
					pageRect_.width_ = width;
					pageRect_.height_ = height;
				}

				// The batch flag stays raised while the onresize script runs. Lowering it
				// directly, not through endPreferenceChange, means no preferenceChanged call is
				// made here.
				isBatchPreferenceChanged = true;
				onResize();
				isBatchPreferenceChanged = false;
				BlockView block = (BlockView) rootView_;
				rootView_.setSize(width, height, -1, -1, context);
				block.setVisableSize(new Size(width, height), context);

				clientWidth_ = w;
				clientHeight_ = h;

				// Clears the initial flag of every control that getAllClildViews gathered after
				// the root is resized.
				for (int i = 0; i < allCtrlViewList_.size(); i++) {
					View view = allCtrlViewList_.get(i);
					view.setInitial(false);
				}
				if (isPopPage_) {
					setLayoutSize(new Size(pageRect_.width_, pageRect_.height_));
				} else {
					setLayoutSize(new Size(w, h));
				}
				// 8 is Android's View.GONE, so the top view is removed from the layout after a
				// resize.
				if (GaeaMain.getInstance().getTopView() != null)
					GaeaMain.getInstance().getTopView()
							.setVisibility(8);
			}
		}

		if (rootView_ != null) {
			// A popup draws only where its rectangle overlaps alloc, and draws any open context
			// menu over it.
			if (isPopPage_ && pageRect_ != null && rootView_ != null) {
				Rect_ visibleRc = Rect_.Intersect(pageRect_, alloc);
				rootView_.paint(graphic_, visibleRc, context, drawEvent);
				if (currentShowContextMenu != null)
					currentShowContextMenu.paint(graphic_, alloc, context,
							drawEvent);
			} else if (rootView_ != null) {
				// A full page fills alloc with black before drawing, except when it draws on the
				// top canvas.
				if (!drawEvent.isTopCanvas) {
					graphic_.drawRect(alloc, Color.BLACK, 0, -1.0,
							Paint.Style.FILL);
				}
				rootView_.paint(graphic_, alloc, context, drawEvent);
			}

			// The first paint that is not a page switch sets init and focuses focusView 100 ms
			// later on openPageHander. Nothing here resets init, so this happens once per page
			// object.
			if (!init && !drawEvent.isPageSwitch) {
				init = true;
				if (focusView != null) {
					Utils.openPageHander.postDelayed(new Runnable() {
						public void run() {
							focusView.setFocus();
						}
					}, 100);
				}
			}
		}

	}

	public boolean isBodyPenMove() {
		BlockView block = (BlockView) rootView_;
		if (block != null)
			return block.isBodyPenMove();
		else
			return false;
	}

	/**
	 * Runs the body onload script. When a shake function name is set, it also sets up the
	 * accelerometer listener and a Handler that calls that function for SENSOR_SHAKE messages;
	 * dispose unregisters the listener. The Handler is bound to the calling thread's Looper, so
	 * onLoad must run on a thread that has one.
	 */
	public void onLoad() {
		isPageactive = true;
		try {
			if (js_ != null && onload_ != null && onload_.length() > 0)
				js_.callJSFunction(onload_);
		} catch (Exception e) {
			Log.e(tag, "onLoad(): " + e.getMessage());
		}
		if(shake != null && shake.length() > 0) {
			sensorManager = (SensorManager)GaeaMain.context_.getSystemService(Context.SENSOR_SERVICE);

			vibrator = (Vibrator)GaeaMain.context_.getSystemService(Context.VIBRATOR_SERVICE);
			
			handler= new Handler(){
				public void handleMessage(Message msg){
					super.handleMessage(msg);
					switch(msg.what){
						case SENSOR_SHAKE:
							if(js_ != null)
								js_.callJSFunction(shake);
							break;
					}
				}
			};
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * Shows the top view when the page has fixed content, runs the onstart script, resets penDown_
	 * on the first root child with tag type 3 (cast to BodyView), then calls startMarqueeTimer.
	 */
	public void onStart() {
		isPageactive = true;
		if (isHasFix) {
			GaeaMain.getInstance().showTopView();
		}
		try {
			if (js_ != null && onstart_ != null && onstart_.length() > 0)
				js_.callJSFunction(onstart_);
		} catch (Exception e) {
			Log.e(tag, "onStart(): " + e.getMessage());
		}
		BodyView bodyView = null;
		BlockView block = (BlockView) rootView_;
		if (block != null) {
			int cnt = block.getChildSize();
			for (int i = 0; i < cnt; i++) {
				View childView = block.getChildView(i);
				if (childView.getTagType() == 3) {
					bodyView = (BodyView) childView;
					break;
				}
			}
			if (bodyView != null)
				bodyView.penDown_ = false;
		}
		startMarqueeTimer();
	}

	/**
	 * For every control of tag type 63 (cast to MarqueeView), stops its timer and clears
	 * isSetTimer_.
	 */
	public void startMarqueeTimer() {
		for (int i = 0; i < allCtrlViewList_.size(); i++) {
			View view = allCtrlViewList_.get(i);
			if (view.getTagType() == 63) {
				MarqueeView marqueeView = (MarqueeView) view;
				marqueeView.stopTimer();

				marqueeView.isSetTimer_ = false;
			}
		}
	}

	/**
	 * The ondestroy script runs at once. Releasing the JScript is posted to openPageHander, so js_
	 * stays usable until the posted task runs.
	 */
	public void onDestroy() {
		isPageactive = false;
		try {
			if (js_ != null && ondestroy_ != null && ondestroy_.length() > 0)
				js_.callJSFunction(ondestroy_);
			if (js_ != null) {
				Utils.openPageHander.post(new Runnable() {

					public void run() {
						js_.onDestroyed();
						js_ = null;
					}
				});
			}
		} catch (Exception e) {
			Log.e(tag, "onDestroy(): " + e.getMessage());
		}
	}

	/**
	 * Calls the onstop function straight through js_context_, and an exception there is only
	 * printed. Afterwards all marquee timers are stopped.
	 */
	public void onStop() {
		if (isHasFix) {
			GaeaMain.getInstance().hidTopView();
		}
		isPageactive = false;
		try {
			if (js_ != null && onstop_ != null && onstop_.length() > 0) {
				try {
					js_.js_context_.callFunction(onstop_);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			Log.e(tag, "onStop(): " + e.getMessage());
		}
		stopMarqueeTimer();
	}

	public void stopMarqueeTimer() {
		for (int i = 0; i < allCtrlViewList_.size(); i++) {
			View view = allCtrlViewList_.get(i);
			if (view.getTagType() == 63) {
				MarqueeView marqueeView = (MarqueeView) view;
				marqueeView.stopTimer();
			}
		}
	}

	/**
	 * idMap_ keeps a list for each id, so when ids repeat, the view added last is returned.
	 * Returns null when nothing matches or when dispose has set idMap_ to null.
	 */
	public View getElementById(String id) {
		View view = null;
		if (idMap_ != null) {
			ArrayList<View> list = idMap_.get(id);
			if (list != null && list.size() > 0)
				view = list.get(list.size() - 1);
		}
		return view;
	}

	/**
	 * Returns the stored list itself, not a copy, or null for an unknown name.
	 */
	public ArrayList<View> getElementsByName(String name) {
		ArrayList<View> list = nameMap_.get(name);
		return list;
	}

	public ArrayList<View> getElmentsByTagName(String tagName) {
		return tagMap_ == null ? null : tagMap_.get(tagName);
	}

	public JScript getJS() {
		return js_;
	}

	/**
	 * Posts a ClosePageEvent for this page to module 0; isJsClose is not read.
	 */
	public void closeWindow(Context context, boolean isJsClose) {
		ClosePageEvent event = new ClosePageEvent();
		event.htmlPage_ = this;
		EventManager.getInstance().postEvent(0, event, context);
	}

	/**
	 * Key-down events go only to the focused view; without one they are reported as unhandled.
	 */
	public boolean handleKeyDownEvent(KeyDownEvent event, Context context) {
		return pFocusView_ == null ? false : pFocusView_.handleKeyDownEvent(event, context);
	}

	/**
	 * appendJs fills both from the body attributes; they name script functions for the menu and
	 * back keys.
	 */
	private String backBind_;
	private String menuBind_;
	/**
	 * A view bound to the menu or back key takes priority over the matching script binding.
	 */
	public View bindMenuKeyView_;
	public View bindBackKeyView_;

	public View getView() {
		return rootView_;
	}

	/**
	 * For a key that is released, tries handlers in a fixed order and stops at the first that
	 * returns. For menu: bound view, then menuBind_ script. For back: see below. Volume keys run
	 * the body's bound script, then fall through. Any key not consumed goes to the focused view,
	 * and the result is false without one.
	 */
	public boolean handleKeyUpEvent(KeyUpEvent event, Context context) {
		if (screenLock) {
			return false;
		}

		Log.e("htmlpage", "========== handleKeyUpEvent=================== = ");
		if (event.keyCode_ == KeyEvent.KEYCODE_MENU) {
			if (bindMenuKeyView_ != null) {
				bindMenuKeyView_.handleBindKeyEvent(
						KeyEvent.KEYCODE_MENU, context);
				return true;
			} else if (js_ != null && menuBind_ != null && menuBind_.trim().length() > 0) {
				try {
					js_.callJSFunction(menuBind_);
				} catch (Exception e) {
					Log.e(tag, "menubind(): " + e.getMessage());
				}
				return true;
			}
		} else if (event.keyCode_ == KeyEvent.KEYCODE_BACK) {
			// While the screen view is visible and has no web view, back is consumed and does
			// nothing else.
			if(GaeaMain.getInstance().screenView != null && GaeaMain.getInstance().screenView.isVisiable() 
					&& GaeaMain.getInstance().screenView.getWebView() == null)
			return true;
			if (bindBackKeyView_ != null) {
				bindBackKeyView_.handleBindKeyEvent(
						KeyEvent.KEYCODE_BACK, context);
				return true;
			} else if (currentShowContextMenu != null) {
				currentShowContextMenu.hideContextMenu();
				return true;
			} else if (js_ != null && backBind_ != null
					&& backBind_.trim().length() > 0) {
				try {
					js_.callJSFunction(backBind_);
				} catch (Exception e) {
					Log.e(tag, "backbind(): " + e.getMessage());
				}
				return true;
			}
			if (rootView_ != null) {
				// Back first closes an open animated submenu inside a FixsetView child of the
				// root, before closing any page.
				for (View view : rootView_.getChilds()) {
					if (view instanceof FixsetView) {
						Iterator<View> iter = view.getChilds().iterator();
						while (iter.hasNext()) {
							View child = iter.next();
							if (child instanceof AnimationMenuView) {
								if (((AnimationMenuView)child).isShowSubMenu) {
									((AnimationMenuView)child).hideMenu();
									return true;
								}
							}
						}
					}
				}
			}
			// On a popup page, back is swallowed for dialog popups and pageType_ 30; otherwise it
			// closes all popup pages.
			if (isPopPage_) {
				if (isPopDialog_ || pageType_ == 30) {
					return true;
				}
				ClosePageEvent closeevent = new ClosePageEvent();
				closeevent.closeAllPopupPage_ = true;
				EventManager.getInstance().handleEvent(
						(short) 0, closeevent, context);
				return true;
			}else {
				Log.e("htmlpage", "========== isDeskTopPopPage=================== = ");
				// Module 0 is cast to WinManagerModule; back closes all popups only when the
				// desktop is not itself a popup page, and otherwise falls through to the focused
				// view.
				WinManagerModule wmm = (WinManagerModule) EventManager
						.getInstance().getModule(0);
				if (!wmm.isDeskTopPopPage()) {
					ClosePageEvent topcloseevent = new ClosePageEvent();
					topcloseevent.closeAllPopupPage_ = true;// 关闭所有弹出页
					EventManager.getInstance().handleEvent(
							 (short) 0, topcloseevent, context);
					return true;
				}
			} 
		} else if(event.keyCode_ == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// Every BodyView child of the root runs its bound volume script; this branch does not
			// return, so the focused view still gets the key.
			if (rootView_ != null) {
				for (View view : rootView_.getChilds()) {
					if (view instanceof BodyView) {
						BodyView body = (BodyView) view;
						if (body.volumedownbind != null
								&& body.volumedownbind.length() > 0 && js_ != null) {
							js_.callJSFunction(body.volumedownbind);
						}
					}
				}
			}
		} else if(event.keyCode_ == KeyEvent.KEYCODE_VOLUME_UP) {
			if (rootView_ != null) {
				for (View view : rootView_.getChilds()) {
					if (view instanceof BodyView) {
						BodyView body = (BodyView) view;
						if (body.volumeupbind != null
								&& body.volumeupbind.length() > 0 && js_ != null) {
							js_.callJSFunction(body.volumeupbind);
						}
					}
				}
			}
		}
		boolean result = false;
		if (pFocusView_ != null) {
			result = pFocusView_.handleKeyUpEvent(event, context);
		}

		return result;
	}

	public String pageUniqueIdentifier_;
	public boolean isSysPop_;

	/**
	 * 获取当前页的所有视图列表
	 */
	public void getAllClildViews() {
		// Rebuilds allCtrlViewList_ from scratch each time, so an earlier list never keeps views
		// of a replaced tree.
		allCtrlViewList_.clear();
		getAllClildViews(rootView_, allCtrlViewList_);
	}

	private void getAllClildViews(View view, ArrayList<View> list) {
		if (view != null) {
			int tagid = view.getTagType();
			// Tag types 0 to 33 other than 16 are treated as BlockView containers and walked.
			// Children are added before their container, so a root with children A and B gives [A,
			// B, root].
			if ((tagid >= 0 && tagid <= 33 && tagid != 16)
					|| tagid == 32) {
				BlockView blockView = (BlockView) view;
				for (int i = 0; i < blockView.getChildSize(); i++) {
					View childview = blockView.getChildView(i);
					getAllClildViews(childview, list);
				}
				list.add(view);
			} else {
				list.add(view);
			}
		}
	}

	public void setPageUseAnimation(boolean useAnimation) {
		isUseAnimation = useAnimation;
	}

	public boolean getPageUseAnimation() {
		return isUseAnimation;
	}

	/**
	 * Static counter that each constructor increments; its value becomes pageUID_, the key that
	 * dispose passes to ImageManager.clearByPageUID.
	 */
	private static long HtmlPageUID = 0;

	private long pageUID_;

	public static void increasePageUID() {
		HtmlPageUID += 1;
	}

	public static long getHtmlPageUID() {
		return HtmlPageUID;
	}

	private int handSignViewFileID_ = 0;

	/**
	 * Returns the current id, then advances it; after 90000 is handed out, the counter wraps to 0,
	 * so ids run 0 to 90000 and repeat.
	 */
	public int getHandSignFileID() {
		int ret = handSignViewFileID_;
		handSignViewFileID_ += 1;
		if (handSignViewFileID_ > 90000)
			handSignViewFileID_ = 0;
		return ret;
	}

	public boolean handleHoldDownEvent(EventObj ev) {

		EventObj.HoldDownEvent event = (EventObj.HoldDownEvent) ev;

		// Popup events arrive in screen coordinates and are changed in place to page coordinates:
		// a hold at (300,400) on a popup at (100,150) becomes (200,250).
		if (isPopPage_) {
			event.x_ -= pageRect_.x_;
			event.y_ -= pageRect_.y_;
		}

		boolean ret = false;

		if (rootView_ != null) {
			// A long press clears focus and the pressed view before the tree sees the event.
			if (pFocusView_ != null) {
				pFocusView_.setFocus(false);
				pFocusView_ = null;
			}

			pDownView_ = null;
			ret = rootView_.handleHoldDownEvent(event);
		}

		return ret;
	}

	public void reLoadXml(Context context) {
		// Rebuilds the page from its current markup text: resets titles and screen state, clears
		// the id, name, tag and int-id maps, replaces css_, and reloads without setting scripts
		// aside. Nothing happens when document_ has no text.
		String document = document_.getText();

		if (document != null) {

			int width = Utils.getScreenWidth();
			int height = Utils.getScreenHeight();

			title_ = " ";
			isShowTitle_ = true;
			clickModule_ = null;
			isSwitchScreen_ = false;
			isPopPage_ = false;
			isFullScreenState_ = false;
			isNormalScreenState_ = true;

			if (idMap_ != null) {
				idMap_.clear();
			}

			if (nameMap_ != null) {
				nameMap_.clear();
			}

			if (tagMap_ != null) {
				tagMap_.clear();
			}

			if (intIdMap_ != null) {
				intIdMap_.clear();
			}

			scrollPos_ = 0;

			css_ = new MyStyle();

			target_ = 1;
			inputFileView_ = null;
			charset_ = "";

			loadXhtml(document, false, context, width, height);
		}
	}

	/**
	 * Like reLoadXml, but recreates any map that dispose set to null (loadXhtml clears idMap_
	 * first, so it must exist), resets pageRect_ to the full screen, and invalidates the whole
	 * page (rc null). Returns true only when there was markup to reload.
	 */
	public boolean handleRefreshEvent(RefreshEvent event) {
		boolean ret = false;
		String document = document_.getText();
		if (document != null) {

			int width = Utils.getScreenWidth();
			int height = Utils.getScreenHeight();

			title_ = " ";
			clickModule_ = null;
			isPopPage_ = false;
			isPopPageNeedBg_ = true;
			pageRect_ = new Rect_(0, 0, width, height);
			pFocusView_ = null;

			if (idMap_ != null) {
				idMap_.clear();
			} else
				idMap_ = new HashMap<String, ArrayList<View>>();

			if (nameMap_ != null) {
				nameMap_.clear();
			} else
				nameMap_ = new HashMap<String, ArrayList<View>>();

			if (tagMap_ != null) {
				tagMap_.clear();
			} else
				tagMap_ = new HashMap<String, ArrayList<View>>();
			scrollPos_ = 0;
			css_ = new MyStyle();
			target_ = 1;
			inputFileView_ = null;
			charset_ = "";

			loadXhtml(document, false, GaeaMain.getContext(), width, height);
			EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
			initEvent.rc = null;
			initEvent.page = this;
			GaeaMain.getInstance().invalidate(initEvent);
			ret = true;
		}
		return ret;
	}

	public boolean handleScrollPageEvent(ScrollPageEvent event) {
		boolean handled = false;
		if (rootView_ != null) {
			BlockView block = (BlockView) rootView_;
			handled = block.handleScrollPageEvent(event);
		}
		return handled;
	}

	/**
	 * All three recorded pen points are moved into page coordinates for popups before the tree
	 * sees the event.
	 */
	public boolean handleScreenScrollEvent(EventObj ev) {

		ScreenScrollEvent event = (ScreenScrollEvent) ev;

		if (isPopPage_) {

			event.lastPenDown_.x_ -= pageRect_.x_;
			event.lastPenDown_.y_ -= pageRect_.y_;

			event.lastPenMove_.x_ -= pageRect_.x_;
			event.lastPenMove_.y_ -= pageRect_.y_;

			event.lastPenUp_.x_ -= pageRect_.x_;
			event.lastPenUp_.y_ -= pageRect_.y_;
		}

		boolean ret = false;

		if (rootView_ != null) {
			ret = rootView_.handleScreenScrollEvent(event);
		}

		return ret;
	}

	public boolean handleScroll_XEvent(ScrollEvent_X event) {

		boolean result = false;

		// Horizontal scroll reaches the page only when the page has no web view or the web view is
		// hidden.
		if (!hasWebview || GaeaMain.getInstance().getWebViewHiden()) {

			if (rootView_ != null) {
				if (isPopPage_) {
					event.x_ -= pageRect_.x_;
					event.y_ -= pageRect_.y_;
				}

				if (rootView_.handleScroll_XEvent(event))
					result = true;
			}
		}

		return result;
	}

	/**
	 * Multi-touch events are passed on unchanged, with no popup offset applied.
	 */
	public boolean handleMultiTouchEvent(MultiTouchEvent ev) {

		boolean ret = false;

		if (rootView_ != null) {
			ret = rootView_.handleMultiTouchEvent(ev);
		}

		return ret;
	}

	public void clearViewPenClickStatus() {

		for (int i = 0; i < allCtrlViewList_.size(); i++) {
			View view = allCtrlViewList_.get(i);
			view.clearViewPenClickStatus();
		}
	}

	/**
	 * Clears pen-click state on every control, like clearViewPenClickStatus, and always returns
	 * false.
	 */
	public boolean handleClearViewStatusEvent(EventObj ev) {
		for (int i = 0; i < allCtrlViewList_.size(); i++) {
			View view = allCtrlViewList_.get(i);
			view.clearViewPenClickStatus();
		}
		return false;
	}

	/**
	 * beignPreferenceChange and endPreferenceChange bracket a batch: the end call runs
	 * preferenceChanged on the root once, and only if a batch was actually open.
	 */
	public boolean isBatchPreferenceChanged;

	public void beignPreferenceChange() {
		isBatchPreferenceChanged = true;
	}

	public void endPreferenceChange() {
		if (isBatchPreferenceChanged) {
			isBatchPreferenceChanged = false;
			if (rootView_ != null) {
				rootView_.preferenceChanged(null, true, true);
			}
		}
	}

	/**
	 * pFocusView_ receives key events; pen-down, hold-down and refresh drop or unfocus it.
	 */
	public View pDownView_;
	public View pFocusView_;
	public boolean init;
	public Point lastPenDown_;
	public boolean penDown_;
	public boolean isSwitchScreen_;
	public boolean isPopPage_;
	public boolean isPopDialog_;
	/**
	 * Flat list of all views in the current tree, filled by getAllClildViews; marquee, cache and
	 * resize code walk it.
	 */
	public ArrayList<View> allCtrlViewList_;

	/**
	 * handleLinkOpen casts this to View; when it is set on a popup page, links open from the page
	 * that owns that view.
	 */
	public com.welmerex.gaea.client.core.event.Module clickModule_;

	/**
	 * 根据点击位置计算弹出页的位置，并保证其不超出窗口
	 * 
	 * @param rc
	 */

	private void getPopPagePosition(Rect_ rc) {
		// Places the rectangle's corner at the last click point and moves it left or up just
		// enough to stay inside the window. With w = 480, width 200 and a click at x 400, x
		// becomes 480-200 = 280.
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
			rc.y_ = h - rc.height_;
		}

	}

	public void getPopPageRect() {
		// Without a popup style but with selectMenuSize set, Utils sizes the rectangle; otherwise
		// the style decides the size, dialog flag, opacity and position.
		int w = GaeaMain.wndWidth_;
		int h = GaeaMain.wndHeight_;

		if (poppageStyle_ == null)
			poppageStyle_ = "";

		if (poppageStyle_.length() <= 0 && selectMenuSize > 0) {
			Utils.getPopPageRect(pageRect_, selectMenuSize, -1, false, null);
		} else {

			PopPageAttribute poppageattr = new PopPageAttribute();

			Utils.getPopPageAttributeByStyle(poppageStyle_, isNewApp(), getUnitType(),
					poppageattr);

			isPopDialog_ = poppageattr.isDialog;
			opacity_ = poppageattr.opacity;
			Size size = new Size(poppageattr.width, poppageattr.height);
			// Missing sizes default to three quarters of the window and are capped at the window:
			// on 480x800 that is 360x600.
			if (size.width_ <= 0) {
				size.width_ = w * 3 / 4;
			}

			if (size.width_ > w) {
				size.width_ = w;
			}

			if (size.height_ <= 0) {
				size.height_ = h * 3 / 4;
			}

			if (size.height_ > h) {
				size.height_ = h;
			}

			pageRect_.width_ = size.width_;
			pageRect_.height_ = size.height_;

			if (poppageattr.isUseFreeStyleLocation) {
				getPopPagePosition(pageRect_);

			} else {

				// Directions are matched by substring in this order, so the first word found wins:
				// "topright" matches "top". "normal" centres: 360x600 on 480x800 sits at (60,100).
				// If nothing matches, x and y keep their old values.
				if (poppageattr.direction.indexOf("normal") >= 0) {

					pageRect_.x_ = (w - size.width_) / 2;
					pageRect_.y_ = (h - size.height_) / 2;
				} else if (poppageattr.direction.indexOf("top") >= 0) {
					pageRect_.x_ = (w - size.width_) / 2;
					pageRect_.y_ = 0;
				} else if (poppageattr.direction.indexOf("right") >= 0) {
					pageRect_.x_ = w - size.width_;
					pageRect_.y_ = (h - size.height_) / 2;
				} else if (poppageattr.direction.indexOf("bottom") >= 0) {
					pageRect_.x_ = (w - size.width_) / 2;
					pageRect_.y_ = h - size.height_;
				} else if (poppageattr.direction.indexOf("left") >= 0) {

					pageRect_.x_ = 0;
					pageRect_.y_ = (h - size.height_) / 2;
				} else if (poppageattr.direction.indexOf("owndefine") >= 0) {

					pageRect_.x_ = poppageattr.x;
					pageRect_.y_ = poppageattr.y;
				} else if (poppageattr.direction.indexOf("position") >= 0) {

					// A top distance beats a bottom distance and a left beats a right; if neither
					// is given, that axis is centred. With h = 800, height 600 and bottomDis 20, y
					// = 800-20-600 = 180.
					if (poppageattr.topDis >= 0) {
						pageRect_.y_ = poppageattr.topDis;
					} else if (poppageattr.bottomDis >= 0) {
						pageRect_.y_ = h - poppageattr.bottomDis - size.height_;
					} else {
						pageRect_.y_ = (h - size.height_) / 2;
					}

					if (poppageattr.leftDis >= 0) {
						pageRect_.x_ = poppageattr.leftDis;
					} else if (poppageattr.rightDis >= 0) {
						pageRect_.x_ = w - poppageattr.rightDis - size.width_;
					} else {
						pageRect_.x_ = (w - size.width_) / 2;
					}

				}
			}
		}

	}

	/**
	 * Runs the onresize script only while pWindow_.isLand_ is true; errors are logged, not thrown.
	 */
	private void onResize() {
		try {
			if (js_ != null && onresize_ != null && onresize_.length() > 0
					&& pWindow_ != null && pWindow_.isLand_)
				js_.callJSFunction(onresize_);
		} catch (Exception e) {
			Log.e(tag, "onResize(): " + e.getMessage());
		}
	}

	public HtmlDocument getDocument() {
		return document_;
	}

	/**
	 * Sets default colours first, then replaces them with the values from the skin info. Each
	 * cssTable getter gets the current value as its fallback; the click colour defaults to
	 * rgb(255,136,0) and the border size to 1 dip in pixels.
	 */
	public void loadSkinStyle() {
		SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(709, appid_, null);
		titleBackGourndColor = ResMng.DEFAULT_BORDER_COLOR;
		borderColor = ResMng.DEFAULT_BORDER_COLOR;
		itemBackGourndColor = Color.rgb(238, 238, 238);
		titleColor = -1;
		fontColor = ResMng.DEFAULT_FONT_COLOR;
		if (info != null) {
			titleBackGourndColor = info.cssTable.getTitleBackGourndColor(titleBackGourndColor, true);
			itemBackGourndColor = info.cssTable.getBackgroundColor(itemBackGourndColor, true);
			borderColor = info.cssTable.getBorderColor(borderColor, false);
			borderSize = info.cssTable.getBorderSize(Utils.changeDipToPx(1));
			itemClickBackGourndColor = info.cssTable.getBackgroundClickColor(Color.rgb(255, 136, 0), true);
			titleColor = info.cssTable.getTitleFontColor(titleColor, false);
			fontColor = info.cssTable.getColor(fontColor, false);
		}
	}

	public int getUnitType() {
		if (pWindow_ != null)
			return pWindow_.getUnitType();
		return AppDataInfo.UNIT.UNIT_UNKOWN;
	}

	/**
	 * When the active window belongs to another app and this page has a window, the value goes
	 * into this page's own window session; otherwise it goes into the active window.
	 * getActiveWindow must not return null here.
	 */
	public void setStringSession(String key, String keyValue) {
		WinManagerModule wmg = (WinManagerModule) EventManager.getInstance().getModule(0);
		Window win = wmg.getActiveWindow();
		if (!win.appId_.equalsIgnoreCase(appid_) && pWindow_ != null) {
			pWindow_.stringSession_.put(key, keyValue);
		} else {
			win.stringSession_.put(key, keyValue);
		}
	}

	/**
	 * Chooses the window the same way as setStringSession, and a missing key reads as "".
	 */
	public String getStringSession(String key) {
		WinManagerModule wmg = (WinManagerModule) EventManager.getInstance().getModule(0);
		Window win = wmg.getActiveWindow();
		String keyValue;
		if (!win.appId_.equalsIgnoreCase(appid_) && pWindow_ != null) {
			keyValue = pWindow_.stringSession_.get(key);
			if (keyValue == null)
				keyValue = "";
		} else {
			keyValue = win.stringSession_.get(key);
			if (keyValue == null)
				keyValue = "";
		}
		return keyValue;
	}
	
	public String onpush;
	public String pageid_;
	public boolean ispreference;

	/**
	 * Order: screen lock, then an open menubar popup (it takes presses inside it and closes on
	 * presses outside its viewRc_), then an open context menu, which takes every press. Only then
	 * are coordinates made page-relative, recorded as the last down and move points, and passed to
	 * the tree after the focused view loses focus.
	 */
	public boolean handlePenDownEvent(PenDownEvent event) {

		if (screenLock) {
			return false;
		}

		penState = 0;

		if (currentShowMenubar != null && currentShowMenubar.isShowPopMenu_) {
			Point point = new Point(event.x_, event.y_);
			if (currentShowMenubar.isContainPoint(point)) {
				currentShowMenubar.handlePenDownEvent(event);
				return true;
			}else if(!currentShowMenubar.viewRc_.contains(event.x_, event.y_)){
				currentShowMenubar.hidePopMenu();
			}
		}else if(currentShowContextMenu != null){
			currentShowContextMenu.handlePenDownEvent(event);
			return true;
		}

		if (isPopPage_) {

			event.x_ -= pageRect_.x_;
			event.y_ -= pageRect_.y_;
		}

		lastPenDown_.x_ = event.x_;
		lastPenDown_.y_ = event.y_;

		lastPenMove_.x_ = event.x_;
		lastPenMove_.y_ = event.y_;

		boolean result = false;

		if (rootView_ != null) {
			if (pFocusView_ != null)
				pFocusView_.setFocus(false);

			if (rootView_ != null) {
				result = rootView_.handlePenDownEvent(event);
			}
		}

		return result;
	}

	/**
	 * Last pen phase: 0 down, 1 move, 2 up; -1 before any pen event.
	 */
	public int penState = -1;

	public boolean handlePenMoveEvent(PenMoveEvent event) {

		if (screenLock) {
			return false;
		}
		penState = 1;

		// Moves inside an open menubar popup are swallowed; a context menu swallows only the moves
		// its handler accepts.
		if (currentShowMenubar != null && currentShowMenubar.isShowPopMenu_) {
			Point point = new Point(event.x_, event.y_);
			if (currentShowMenubar.isContainPoint(point)) {
				return true;
			}
		}else if(currentShowContextMenu != null){
			boolean ret = currentShowContextMenu.handlePenMoveEvent(event);
			if(ret) 
				return ret;
		}

		if (isPopPage_) {

			event.x_ -= pageRect_.x_;
			event.y_ -= pageRect_.y_;
		}

		boolean result = false;

		// lastPenMove_ is updated only when the tree does not consume the move.
		if (rootView_ != null && rootView_.handlePenMoveEvent(event)) {
			result = true;
		} else {
			lastPenMove_.x_ = event.x_;
			lastPenMove_.y_ = event.y_;
		}
		return result;
	}

	public int penMoveCheckTimerId_ = 0;

	public boolean handlePenUpEvent(PenUpEvent event) {
		boolean result = false;
		if (screenLock) {
			return false;
		}
		// Stored before any early return so that handleLinkOpen's repeat-tap check sees every pen
		// up, even one a menu takes.
		lastPenupTime = System.currentTimeMillis();
		penState = 2;
		if (currentShowMenubar != null && currentShowMenubar.isShowPopMenu_) {
			Point point = new Point(event.x_, event.y_);
			if (currentShowMenubar.isContainPoint(point)) {
				currentShowMenubar.handlePenUpEvent(event);
				return true;
			}
		}else if(currentShowContextMenu != null){
			boolean ret = currentShowContextMenu.handlePenUpEvent(event);
			if(ret) 
				return ret;
			
		}

		if (isPopPage_) {
			event.x_ -= pageRect_.x_;
			event.y_ -= pageRect_.y_;
		}

		// A running pen-move check timer is stopped before the tree handles the release.
		if (penMoveCheckTimerId_ != 0) {
			stopTimer(penMoveCheckTimerId_);
			penMoveCheckTimerId_ = 0;
		}

		if (rootView_ != null) {
			result = rootView_.handlePenUpEvent(event);
		}
		return result;
	}

	/**
	 * Releases the page in order: sensor listener, web or map view state, audio, images cached
	 * under pageUID_, then the view tree (disposed and sent with a DisposeEvent to module 3), the
	 * maps and caches, the map views, the top view and the switch bitmaps. Afterwards rootView_
	 * and document_ are null, so handlers that check rootView_ do nothing.
	 */
	public void dispose() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
			sensorManager = null;
		}
		if (hasWebview) {
			WinManagerModule winModule = (WinManagerModule) EventManager
					.getInstance().getModule(0);
			winModule.setHtmlViewHidden(null);
			winModule.setGmapViewHidden();
		}
		if (audioPlayerHolder != null) {
			audioPlayerHolder.stop();
		}
		ImageManager.getInstance().clearByPageUID(pageUID_);
		DisposeEvent event = new DisposeEvent();
		if (rootView_ != null) {
			event.rootView = rootView_;
			rootView_.dispose();
		}
		EventManager.getInstance().postEvent(3, event, GaeaMain.getContext());

		// Maps are set to null only when they are non-empty; an empty map stays allocated.
		if (idMap_ != null && !idMap_.isEmpty()) {
			idMap_.clear();
			idMap_ = null;
		}
		if (nameMap_ != null && !nameMap_.isEmpty()) {
			nameMap_.clear();
			nameMap_ = null;
		}
		if (tagMap_ != null && !tagMap_.isEmpty()) {
			tagMap_.clear();
			tagMap_ = null;
		}
		if (intIdMap_ != null && !intIdMap_.isEmpty()) {
			intIdMap_.clear();
			intIdMap_ = null;
		}
		if (pageParameters_ != null && !pageParameters_.isEmpty()) {
			pageParameters_.clear();
			pageParameters_ = null;
		}
		// Each cached bitmap is recycled before the map is cleared, freeing its pixel memory at
		// once.
		if (imageCacheList_ != null && !imageCacheList_.isEmpty()) {
			Iterator<Map.Entry<String, Bitmap>> iter = imageCacheList_
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Bitmap> entry = iter.next();
				Bitmap valBitmap = entry.getValue();
				if (valBitmap != null && !valBitmap.isRecycled()) {
					valBitmap.recycle();
				}
			}
			imageCacheList_.clear();
			imageCacheList_ = null;
		}
		script = null;
		previewImgdata_ = null;
		reportView_ = null;
		document_ = null;
		rootView_ = null;
		script = null;
		pFocusView_ = null;
		if (cacheArrayMap != null) {
			cacheArrayMap.clear();
			cacheArrayMap = null;
		}
		if (cacheMap != null) {
			cacheMap.clear();
			cacheMap = null;
		}
		if (baidumapList != null) {
			for (BaiduMapView baiduMapView : baidumapList) {
				if (baiduMapView != null)
					baiduMapView.destroy();
			}
			baidumapList.clear();
		}
		if (gaodemapList != null) {
			for (GaodeMapView gaodemapView : gaodemapList) {
				if (gaodemapView != null)
					gaodemapView.destroy();
			}
			gaodemapList.clear();
		}
		if (isHasFix || (currentShowMenubar != null && currentShowMenubar.isShowPopMenu_)) {
			GaeaMain.getInstance().hidTopView();
		}
		currGcanvas = null;
		currGgraphic = null;
		desGcanvas = null;
		desGgraphic = null;
		if (desBitmap != null && !desBitmap.isRecycled()) {
			desBitmap.recycle();
			desBitmap = null;
		}
		if (currentBitmap != null && !currentBitmap.isRecycled()) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
	}

	public boolean handleSipOpenEvent(SipOpenEvent event) {
		boolean ret = false;
		if (rootView_ != null) {
			ret = rootView_.handleSipOpenEvent(event);
		}
		return ret;
	}

	public boolean handleSipCloseEvent(SipCloseEvent event) {
		boolean ret = false;
		if (rootView_ != null) {
			ret = rootView_.handleSipCloseEvent(event);
		}
		return ret;
	}


	/**
	 * @param link
	 *           要打开的链接
	 */
	public boolean handleLinkOpen(AttributeLink link, View pView,
								  boolean isNewWindow, Context context) {
		// Drops an empty link, or the same link tapped again within 500 ms of the last link and of
		// the last pen up (for example taps at 1000 and 1300 with a pen up at 1250). A popup with
		// a click module hands the link to its owning page. Otherwise the URL type picks a branch.
		// Only the local-file, print, script-parse and early-exit paths can return true; most
		// others return false after sending their event.
		if (link == null || link.href_ == null || link.href_.length() == 0)
			return false;
		long current = System.currentTimeMillis();
		
		if(lastLink != null && lastLink.equals(link) && (current - lastLinkTime) < 500
				&& (current - lastPenupTime) < 500){
			Log.e("重复点击", "拜托不要点这么快了！！！！！！！！！！！！！");
			return false;
		}
		lastLink = link;
		lastLinkTime = current;
		View view = (View) clickModule_;
		if(isPopPage_ && view != null){
			HtmlPage parentPage = view.getPage();
			return parentPage.handleLinkOpen(link, pView, isNewWindow, context);
		}
		// 得到该链接中URL的类型以及该链接中URL的值
		StringBuffer param = new StringBuffer();
		UrlUtil.URLType urlType = UrlUtil.parseUrl(link.href_, param);
		if (urlType == UrlUtil.URLType.URL_HTTP
				|| urlType == UrlUtil.URLType.URL_FILE) {
			// 处理http类型的URL或者文件类型的URL
			if (urlType != UrlUtil.URLType.URL_HTTP) {
				String path = Utils.getUrlPath(appid_, link.href_,
						pageLocation_, pushidentifier_, pWindow_);
				return openLocalFile(path, link.appID_, isNewWindow,
						link.target_, context, link.isReloadApp);
			} else {
				String appid = appid_;

				// While the current app id is the fixed home app id, a link that names its own app
				// is sent under that app.
				if (appid
						.equalsIgnoreCase("home_exmobi@welmerex")
						&& link.appID_.length() > 0) {
					appid = link.appID_;
				}
				Global.getGlobal().currentApp_ = appid;

				// A new window needs the target app's config.xml to exist, be non-empty and parse;
				// otherwise the method returns true without sending anything. The version read
				// from it goes into a QueryLatestAppEvent, which is posted to openPageHander so it
				// is sent after the URL request.
				if (isNewWindow) {
					String configXmlFilePath = Utils.getAppIdFilePath(appid,
							"config.xml");

					File f_servicexml = new File(configXmlFilePath);

					//如果服务不存在，则返回
					if (!f_servicexml.exists() || f_servicexml.length() <= 0){
						return true;
					}
		
					DomElement appDomElement = DomParser.parseXmlFile(
							configXmlFilePath, context);
					if (appDomElement == null) {
						return true;
					}
					String version = appDomElement.selectChildNode("version")
							.getText();
					ConnentURLEvent request = new ConnentURLEvent(appid,
							6);
					request.isNewWindow_ = isNewWindow;
					request.htmlPage_ = this;
					request.htmlPageUniqueIdentifier_ = uniqueIdentifier_;
					request.ctrlView_ = pView;
					request.srcModule_ = 0;
					request.target_ = link.target_;
					request.appId_ = appid;
					request.pageLocation_ = Utils
							.getpageLocation(link.href_);
					request.postParam_.put("url", link.href_);
					request.postParam_.put("appid", request.appId_);
					// pushidentifier, channelid and charset are added as post parameters only when
					// non-empty; the same rule applies in the same-window branch below.
					if (request.htmlPage_ != null
							&& request.htmlPage_.pushidentifier_.length() > 0)
						request.postParam_.put("pushidentifier",
								request.htmlPage_.pushidentifier_);

					if (request.htmlPage_ != null
							&& request.htmlPage_.channelid_.length() > 0)
						request.postParam_.put("channelid",
								request.htmlPage_.channelid_);

					if (charset_.length() > 0)
						request.postParam_.put("charset", charset_);
					
					aSend(1, request, context);
					QueryLatestAppEvent resetappevent = new QueryLatestAppEvent(
							appid, version);
					resetappevent.isHomepageUseNet_ = true;
					Utils.openPageHander.post(new Runnable() {
						public void run() {
							aSend(1,
									resetappevent, context);
						}
					});
				} else {

					ConnentURLEvent request = new ConnentURLEvent(appid,
							6);
				
					request.isNewWindow_ = isNewWindow;
					
					request.htmlPage_ = this;
					request.htmlPageUniqueIdentifier_ = uniqueIdentifier_;
					request.ctrlView_ = pView;
					request.srcModule_ = 0;
					request.target_ = link.target_;
					request.appId_ = appid;
					request.pageLocation_ = Utils
							.getpageLocation(link.href_);
					request.postParam_.put("url", link.href_);
					request.postParam_.put("appid", request.appId_);
					if (request.htmlPage_ != null
							&& request.htmlPage_.pushidentifier_.length() > 0)
						request.postParam_.put("pushidentifier",
								request.htmlPage_.pushidentifier_);

					if (request.htmlPage_ != null
							&& request.htmlPage_.channelid_.length() > 0)
						request.postParam_.put("channelid",
								request.htmlPage_.channelid_);

					if (charset_.length() > 0)
						request.postParam_.put("charset", charset_);
					EventManager.getInstance().postEvent(1, request, context);
				}
			}
		} else if (urlType == UrlUtil.URLType.URL_SYSFILE) {
			// System-file links open the path that parseUrl put into param.
			return openLocalFile(param.toString(), link.appID_,
					isNewWindow, link.target_, context, link.isReloadApp);
		} else if (urlType == UrlUtil.URLType.URL_SCRIPT) {
			// In the download manager view, the script is sent without parameters. "script:print"
			// starts the BluetoothPrint activity and returns true. Built-in commands from the list
			// are sent as they are; any other script gets form parameters attached.
			ExecuteScriptEvent event = new ExecuteScriptEvent();
			event.script_ = link.href_;
			WinManagerModule wmg = (WinManagerModule)EventManager.getInstance().getModule(0);
			if(wmg.showView_ == EventObj.ShowViewState.ShowDownLoadManager){
				aSend(2, event, context);
			}else if(event.script_.startsWith("script:print")){
				Intent it=new Intent(context,BluetoothPrint.class);
				context.startActivity(it);
				return true;
			}else{
				if (event.script_.startsWith("script:")
						|| event.script_.equalsIgnoreCase("close")
						|| event.script_.equalsIgnoreCase("gohelp")
						|| event.script_.equalsIgnoreCase("goabout")
						|| event.script_.equalsIgnoreCase("srvmng.list")
						|| event.script_.equalsIgnoreCase("godownload")
						|| event.script_.equalsIgnoreCase("goregister")
						|| event.script_.equalsIgnoreCase("gosetting")
						|| event.script_.equalsIgnoreCase(UrlUtil.SCRIPT_SHOWDOCLIST)
						|| event.script_.equalsIgnoreCase("gogaeaupdate")
						|| event.script_.startsWith("tel:")
						|| event.script_.startsWith("open:")
						|| event.script_.startsWith("browser:")
						|| event.script_.startsWith("browser:")||
						event.script_.startsWith("script:close")) {
					
				} else {
					// From a popup, parameters come from the active window's previous page (active
					// index minus 1, not below 0); otherwise from this page's first form.
					if (isPopPage_) {
						Window win = ((WinManagerModule) EventManager.getInstance().getModule(0)).getActiveWindow();
						if(win != null){
							ArrayList<HtmlPage> pages = win.getHtmlPages();
							int i = win.getActivePageIndex()-1;
							if( i < 0) i = 0;
							HtmlPage prePage = pages.get(i);
							if(prePage != null){
								event.postParam = prePage.getPostParams(null);
							}
						}
					} else {
						event.postParam = getPostParams(null);
					}
				}
				aSend(2, event, context); // 将脚本包装成事件发送执行
			}
		} else if (urlType == UrlUtil.URLType.URL_JAVASCRIPT) {

			// 如果URL中是JavaScript
			if (js_ == null)
				js_ = new JScript(this);
			// The function name is kept so that getNumByErrorLineNum can report it; the parse
			// result is the return value.
			callFunctionName = param.toString();
			return js_.parseScript(param.toString(), false);
		} else if (urlType == UrlUtil.URLType.URL_DOWNLOADSCRIPT) {
			StringBuffer href = new StringBuffer();
			
			// Text before an '@' at position 1 or later becomes the file name unless the value
			// starts with "ftp": "report.doc@path" gives name "report.doc" and address "path". The
			// script then joins app id, charset, push id, "temp.data", address and channel id with
			// the same separator literal.
			String par = param.toString();
			String name = "";
			int atIndex = par.indexOf("@");
			if(atIndex > 0 && !par.startsWith("ftp")){
				name = par.substring(0, par.indexOf("@"));
				par = par.substring(atIndex+1);
			}
			
			href.append("script:download.").append(appid_).append(".@%#*")
					.append(charset_).append(".@%#*").append(pushidentifier_)
					.append(".@%#*").append("temp.data").append(".@%#*")
					.append(par).append(".@%#*").append(channelid_);
			ExecuteScriptEvent event = new ExecuteScriptEvent();
			event.script_ = href.toString();
			if(!"".equals(name))
				event.fileName=name;
				
			aSend(2, event, context);
		} else if (urlType == UrlUtil.URLType.URL_PREVIEWSCRIPT) {
			String fileName = "";
			StringBuffer href = new StringBuffer();
			// Preview uses the same field order with an empty file name.
			href.append("script:preview.").append(appid_).append(".@%#*")
					.append(charset_).append(".@%#*").append(pushidentifier_)
					.append(".@%#*").append(fileName).append(".@%#*")
					.append(param).append(".@%#*").append(channelid_);
			ExecuteScriptEvent event = new ExecuteScriptEvent();
			event.script_ = href.toString();
			aSend(2, event, context);
		} else if (urlType == UrlUtil.URLType.URL_OPENFILE) {
			StringBuffer href = new StringBuffer();
			String fileName = "temp.data";
			if (link.name_ != null && link.name_.length() > 0) {
				fileName = link.name_;
			}
			// Open-file uses the link's name when it has one, else "temp.data", and passes this
			// page along with the event.
			href.append("script:openfile.").append(appid_).append(".@%#*")
					.append(charset_).append(".@%#*").append(pushidentifier_)
					.append(".@%#*").append(fileName).append(".@%#*")
					.append(param).append(".@%#*").append(channelid_);
			ExecuteScriptEvent exevent = new ExecuteScriptEvent();
			exevent.fileName = link.name_;
			exevent.script_ = href.toString();
			exevent.page = this;
			aSend(2, exevent, context);
		} else if (urlType == UrlUtil.URLType.URL_SIGNATURE) {
			String fileName = new String("temp.data");
			StringBuffer href = new StringBuffer();

			href.append("script:signature.").append(appid_).append(".@%#*")
					.append(charset_).append(".@%#*").append(pushidentifier_)
					.append(".@%#*").append(fileName).append(".@%#*")
					.append(param).append(".@%#*").append(channelid_);
			ExecuteScriptEvent event = new ExecuteScriptEvent();
			event.script_ = href.toString();
			event.page = this;
			EventManager.getInstance().postEvent(2, event,
					context);
		} else if (urlType == UrlUtil.URLType.URL_SIGNPREVIEW) {
			String fileName = new String("temp.data");

			if (link.name_ != null && link.name_.length() > 0) {
				fileName = link.name_;
			}
			StringBuffer href = new StringBuffer();

			// Signature preview reuses the signature script layout, takes the link's name when
			// given, and adds a final "true" field.
			href.append("script:signature.").append(appid_).append(".@%#*")
					.append(charset_).append(".@%#*").append(pushidentifier_)
					.append(".@%#*").append(fileName).append(".@%#*")
					.append(param).append(".@%#*").append(channelid_)
					.append(".@%#*").append("true");

			ExecuteScriptEvent event = new ExecuteScriptEvent();
			event.script_ = href.toString();
			EventManager.getInstance().postEvent(2, event,
					context);
		} else if (urlType == UrlUtil.URLType.URL_POPCONTEXTMENU) {
			// Without a source view, the id is the text between the first '(' and the next ')', so
			// "...(menu1)" targets "menu1"; only a view of tag type 76 opens the menu.
			if(pView != null){
				pView.popContextmenu(link.href_);
			}else{
				String script = link.href_;
				int pos = script.indexOf('(') + 1;
				int posend = script.indexOf(')', pos);
				String id = script.substring(pos,posend);
				
				View cView = getElementById(id);
				if(cView != null && cView.getElement() != null){
					if(cView.getTagType() == 76)
						cView.popContextmenu(script);
				}
			}
		}

		return false;

	}

	private boolean openLocalFile(String path, String appid, boolean isNewWindow,
			short target, Context context, boolean isReloadApp) {
		// Query parameters are split off into map first, so the file test uses the bare path.
		String url = path;
		HashMap<String, String> map = new HashMap<String, String>();
		url = Utils.getPageParameter(url, map);
		// "openpage:" paths are not files; they are sent as a script event with the app id and
		// reported as handled.
		if (url.startsWith("openpage:")) {
			ExecuteScriptEvent event = new ExecuteScriptEvent();
			event.script_ = url;
			event.appId = appid;
			aSend(2, event, GaeaMain.context_);
			return true;
		}

		File fi = new File(url);
		String configXmlFilePath = Utils.getAppIdFilePath(appid, "config.xml");
		if (fi.exists()) {
			// An existing file that does not end in "xhtml" or "uixml" goes to Utils.openFile;
			// page files become an OpenLinkEvent.
			if (!url.endsWith("xhtml") && !url.endsWith("uixml")) {
				Utils.openFile(url, context);
			} else {
				OpenLinkEvent event = new OpenLinkEvent();
				event.href_ = url;
				event.pageParameters_ = map;
				event.target_ = target;
				event.isNewWindow_ = isNewWindow;
				event.pushidentifier_ = pushidentifier_;
				event.channelid_ = channelid_;
				String version = "";
				// A new window checks the target app's config.xml the same way as handleLinkOpen,
				// but returns false on failure, and queues a QueryLatestAppEvent with
				// isHomepageUseNet_ false.
				if (isNewWindow) {
					if (appid != null && appid.length() > 0) {
						event.appId = appid;
					}
					Global.getGlobal().currentApp_ = appid;
					File f_servicexml = new File(configXmlFilePath);
					if (!f_servicexml.exists() || f_servicexml.length() <= 0) {
						return false;
					}
					DomElement appDomElement = DomParser.parseXmlFile(
							configXmlFilePath, context);
					if (appDomElement == null) {
						return false;
					}
					version = appDomElement.selectChildNode("version").getText();
				} else {
					event.appId = appid_;
				}
				event.pageLocation_ = Utils.getpageLocation(url);
				aSend(1, event, context);
				if (isNewWindow) {
					QueryLatestAppEvent resetappevent = new QueryLatestAppEvent(
							event.appId, version);
					resetappevent.isHomepageUseNet_ = false;
					Utils.openPageHander.post(new Runnable() {
						public void run() {
							aSend(1, resetappevent, context);
						}
					});
				}
			}
			return true;
		}

		// 页面不存在时，打开应用配置的替代页面或提示错误
		AppDataInfo appInfo = Utils.getAppDataInfo(configXmlFilePath, context);
		if (appInfo != null && appInfo.pagenoexistSrc != null
				&& appInfo.pagenoexistSrc.length() > 0) {
			String srcPath = Utils.getUrlPath(appid_, appInfo.pagenoexistSrc,
					pageLocation_, pushidentifier_, pWindow_);
			if (!srcPath.equals(path))
				return openLocalFile(srcPath, appid_, isNewWindow, target, context,
						isReloadApp);
		}
		Utils.showAlert(UIbase.AlertType.ALERT_ERROR,
				ResMng.getResString("exmobi_error"),
				ResMng.getResString("exmobi_res_msg_linkfilenotexist"), "",
				null, 0, context);
		return false;
	}

	public AttributeLink lastLink;
	public String getNumByErrorLineNum(int errorLineNum) {
		
		String jserrorfilename = ResMng.getResString("exmobi_res_msg_jserrorfilename");
		String jserrorlinenumber = ResMng.getResString("exmobi_res_msg_jserrorlinenumber");  
		String jserrorfunctionname = ResMng.getResString("exmobi_res_msg_jserrorfunctionname");
		String jserrornotget = ResMng.getResString("exmobi_res_msg_jserrornotget");
		
		int errorLineNum_ = errorLineNum;
		String s = "";
		if (errorLineNum_ <= 1) {
			StringBuffer s1 = new StringBuffer();
			s1.append(jserrorfilename).append(hrefFilename_);  
			s1.append("\r\n").append(jserrorlinenumber).append(jserrornotget);  
			s1.append("\r\n").append(jserrorfunctionname).append(callFunctionName);
			s = s1.toString();
			return s;
		} else {
			Element pRootElem = document_.getRootElement();
			int size = pRootElem.getElementCount();
			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < size; i++) {
				Element el = pRootElem.getElement(i);
				if (el.getTagId() == 2
						&& el.getElementCount() > 0) {
					int isFileHeader = 0;
					int headSize = el.getElementCount();
					for (int j = 0; j < headSize; j++) {
						Element headEl = el.getElement(j);
						if (headEl.getTagId() == 87) {
							String src = headEl.attributes_.getAttribute_Str(
									HtmlConst.ATTR_SRC, "");
							if (src.length() > 0) {
								src = Utils.getUrlPath(appid_, src,
										pageLocation_, pushidentifier_, pWindow_);
								String fc = FileUtils
										.readFile(src, GaeaMain.getContext());
								int lineJS = Utils.getLineNumFromJString(fc) + 1;
								sb.append(fc).append("\r\n");
								isFileHeader += 1;
								if (errorLineNum_ - (lineJS + 1) <= 0) {
									StringBuffer s1 = new StringBuffer();
									s1.append(jserrorfilename).append(src);
									// errorLineNum即根据异常匹配到的js文件的行数
									s1.append("\r\n").append(jserrorlinenumber)
											.append(errorLineNum_);
									s1.append("\r\n").append(jserrorfunctionname)
											.append(callFunctionName);
									s = s1.toString();
									return s;
								}
								errorLineNum_ = errorLineNum_ - lineJS - 1;
								if (headEl.getElementCount() > 0) {
									String inlineJs = headEl.getElement(0).attributes_
											.getAttribute_Str(HtmlConst.ATTR_VALUE, "");
									if (inlineJs.length() > 0) {
										int inlineLines = Utils.getLineNumFromJString(inlineJs);
										if (errorLineNum_ - (inlineLines + 1) <= 0) {
											String documentValue = document_.getText();
											// For inline script, the number of lines before the
											// first CDATA section of the page text is added,
											// turning a script line into a line of the page file.
											int pos = documentValue.indexOf("<![CDATA[") + 9;
											int line = 0;
											if (pos >= 9)
												line = Utils.getLineNumFromJString(documentValue
														.substring(0, pos));
											StringBuffer s1 = new StringBuffer();
											s1.append(jserrorfilename).append(hrefFilename_);
											s1.append("\r\n").append(jserrorlinenumber).append(errorLineNum_ + line);
											s1.append("\r\n").append(jserrorfunctionname).append(callFunctionName);
											s = s1.toString();
											return s;
										}
										errorLineNum_ = errorLineNum_ - (inlineLines + 1);
									}
								}
							} else if (headEl.getElementCount() > 0) {
								String documentValue = document_.getText();
								String js = headEl.getElement(0).attributes_
										.getAttribute_Str(
												HtmlConst.ATTR_VALUE, "");
								int line = 0;
								int pos = documentValue.indexOf("<![CDATA[") + 9;
								// Without any CDATA section in the page text, the scan of this
								// head element stops.
								if (pos < 9)
									break;
								line = Utils.getLineNumFromJString(documentValue
										.substring(0, pos));
								if (js.length() > 0) {
									int lineJS = Utils.getLineNumFromJString(js);
									sb.append(js).append("\r\n");
									if (errorLineNum_ - (lineJS + 1) <= 0) {
										StringBuffer s1 = new StringBuffer();
                                        s1.append(jserrorfilename).append(hrefFilename_);
										s1.append("\r\n").append(jserrorlinenumber).append(errorLineNum_ + line);
										s1.append("\r\n").append(jserrorfunctionname).append(callFunctionName);
										s = s1.toString();
										return s;
									}
									errorLineNum_ = errorLineNum_
											- (lineJS + 1);
								}
							}
						}
					}
				}
			}
		}
		return s;
	}

	/**
	 * Joins the head's script elements in document order: an external file's contents, then its
	 * inline text, each followed by "\r\n". It also reads the body's lifecycle and key-binding
	 * attributes. When scripts were not set aside, a new JScript is always created; otherwise one
	 * is created only for non-empty script, keeping any earlier js_.
	 */
	public void appendJs(Context context) {
		Element pRootElem = document_.getRootElement();
		int size = pRootElem.getElementCount();
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < size; i++) {
			Element el = pRootElem.getElement(i);
			if (el.getTagId() == 2
					&& el.getElementCount() > 0) {
				int headSize = el.getElementCount();
				for (int j = 0; j < headSize; j++) {
					Element headEl = el.getElement(j);
					if (headEl.getTagId() == 87) {
						String src = headEl.attributes_.getAttribute_Str(
								HtmlConst.ATTR_SRC, "");
						if (src.length() > 0) {
							
							sb.append(FileUtils.readFile(
									Utils.getUrlPath(appid_, src, pageLocation_,
											pushidentifier_, pWindow_),context))
									.append("\r\n");
							if (headEl.getElementCount() > 0) {
								String js = headEl.getElement(0).attributes_
										.getAttribute_Str(
												HtmlConst.ATTR_VALUE, "");
								if (js.length() > 0) {
									sb.append(js).append("\r\n");
								}
							} 
						} else if (headEl.getElementCount() > 0) {
								String js = headEl.getElement(0).attributes_
										.getAttribute_Str(
												HtmlConst.ATTR_VALUE, "");
								if (js.length() > 0) {
									sb.append(js).append("\r\n");
								}
							}
					}
				}
			} else if (el.getTagId() == 3) {
				onload_ = el.attributes_.getAttribute_Str(
						HtmlConst.ATTR_ONLOAD, "");
				onstart_ = el.attributes_.getAttribute_Str(
						HtmlConst.ATTR_ONSTART, "");
				onstop_ = el.attributes_.getAttribute_Str(
						HtmlConst.ATTR_ONSTOP, "");
				ondestroy_ = el.attributes_.getAttribute_Str(
						HtmlConst.ATTR_ONDESTROY, "");
				onresize_ = el.attributes_.getAttribute_Str(
						HtmlConst.ATTR_ONRESIZE, "");
				menuBind_ = el.attributes_.getAttribute_Str(
						HtmlConst.ATTR_MENUBIND, "");
				backBind_ = el.attributes_.getAttribute_Str(
						HtmlConst.ATTR_BACKBIND, "");
			}
		}

		String js = sb.toString();

		if (!isUnLoadJs_) {
			js_ = new JScript(this);

			if (js != null && js.length() > 0) {
				js_.parseScript(js, false);
			}
		} else {
			
			if (js != null && js.length() > 0) {
				js_ = new JScript(this);
				js_.parseScript(js, false);
			}
		}
	}

	/**
	 * Each head element gets two passes: first every linked stylesheet (tag 89) is read from its
	 * resolved href, then every inline style block (tag 88). Inline rules are therefore loaded
	 * after all linked ones.
	 */
	public void appendCss(Context context) {
		Element pRootElem = document_.getRootElement();
		int size = pRootElem.getElementCount();

		for (int i = 0; i < size; i++) {
			Element el = pRootElem.getElement(i);
			if (el.getTagId() == 2
					&& el.getElementCount() > 0) {
				int headSize = el.getElementCount();
				for (int j = 0; j < headSize; j++) {
					Element headEl = el.getElement(j);
					StringBuffer _cssStr = new StringBuffer();
					if (headEl.getTagId() == 89) {
						String _cssLinkPath = headEl.getAttributes()
								.getAttribute_Str(HtmlConst.ATTR_HREF, "");
						if (_cssLinkPath.length() > 0) {
							String filepath = Utils.getUrlPath(appid_,
									_cssLinkPath, pageLocation_,
									pushidentifier_, pWindow_);
							if (filepath.length() > 0) {

								StringBuffer sbsrc = new StringBuffer();
								FileUtils.readTxtFile(filepath, sbsrc);
								if (sbsrc.toString().length() > 0) {
									_cssStr.append(sbsrc.toString());
								}
							}
						}
					}

					if (css_ != null) {

						css_.loadCss(_cssStr.toString(), isNewApp());
					}
				}

				for (int j = 0; j < headSize; j++) {
					Element headEl = el.getElement(j);
					StringBuffer _cssStr = new StringBuffer();
					if (headEl.getTagId() == 88) {

						Element ep = headEl.getElement(0);
						if (ep != null) {
							_cssStr.append(ep.attributes_.getAttribute_Str(
									HtmlConst.ATTR_VALUE, ""));
						}
					}
					if (css_ != null && _cssStr.length() > 0)
						css_.loadCss(_cssStr.toString(), isNewApp());
				}
			}
		}

	}

	/**
	 * 文档中没有body时，补充一个空的body元素
	 */
	public void appendBody(Context context) {
		// The new body goes right after the first element with tag 14 or right before the first
		// with tag 15, whichever comes first; if neither exists, no body is added.
		Element pRootElem = document_.getRootElement();
		boolean isHasbody = false;
		int size = pRootElem.getElementCount();
		for (int i = 0; i < size; i++) {
			Element el = pRootElem.getElement(i);
			if (el.getTagId() == 3) {
				isHasbody = true;
				break;
			}
		}
		if (isHasbody)
			return;

		for (int i = 0; i < size; i++) {
			Element el = pRootElem.getElement(i);
			if (el.getTagId() == 14) {
				Element bodyE = new Element(pRootElem.getDocument(), pRootElem, 0, 0);
				bodyE.tagId = 3;
				bodyE.name = "body";
				pRootElem.childElements.add(i + 1, bodyE);
				return;
			}
			if (el.getTagId() == 15) {
				Element bodyE = new Element(pRootElem.getDocument(), pRootElem, 0, 0);
				bodyE.tagId = 3;
				bodyE.name = "body";
				pRootElem.childElements.add(i, bodyE);
				return;
			}
		}
	}

	public boolean loadXhtml(DomElement domElement, Context context, int width,
			int height) {
		// Serialises the DOM back to text and reparses it, keeping scripts.
		return loadXhtml(domElement.toXml(), false, context, width, height);
	}

	public boolean loadXhtml(String xhtml, boolean isUnLoadJs, Context context,
			int width, int height) {
		HtmlDocument doc = new HtmlDocument(this);
		doc.loadXHtml(xhtml);
		return loadXhtml(doc, isUnLoadJs, context, width, height);
	}

	/**
	 * Order matters: CSS is loaded and a body ensured before ViewFactory builds the tree. An
	 * element with tag 34 is put at index 0, so the tree's first child is the one setName and
	 * onResize treat as TaskBarView. Scripts are parsed only once the tree exists. idMap_ must not
	 * be null. Without a root element, it returns false and leaves document_ unchanged.
	 */
	public boolean loadXhtml(HtmlDocument doc, boolean isUnLoadJs,
			Context context, int width, int height) {
		idMap_.clear();
		context_ = context;
		isUnLoadJs_ = isUnLoadJs;
		Element pRootElem = doc.getRootElement();
		boolean result = false;
		if (pRootElem != null) {
			doc.setPage(this);
			document_ = doc;
			appendCss(context);
			appendBody(context);
			Element el = new Element(document_, pRootElem, 0, 0);
			el.tagId = 34;
			pRootElem.childElements.add(0, el);
			Log.e("htmlpage", "loadXhtml start create view");
            
			rootView_ = ViewFactory.create(pRootElem);
			Log.e("htmlpage", "loadXhtml stop create view");
			rootView_.setParent(null, context);
			appendJs(context);

			// A popup is laid out at its own rectangle's size, not the size passed in.
			if (isPopPage_) {
				width = pageRect_.width_;
				height = pageRect_.height_;
			}

			// Only a BlockView root is sized, indexed and counted as loaded.
			if (rootView_ instanceof BlockView) {
				BlockView block = (BlockView) rootView_;
				rootView_.setSize(width, height, -1, -1, context);
				block.setVisableSize(new Size(width, height), context);
				getAllClildViews();
				initToggleViews();
				result = true;
			}
		}
		return result;
	}

	public int pageSwitchCount;
	public int activeIndex_;
	public boolean useTopCanvas;
	public boolean isStartAnimation;
	public boolean isPopPageNeedBg_;
	public boolean isHasFix;
	public double opacity_ = 0.7d;
	/**
	 * onLoad sets this only when a shake handler is set; dispose unregisters the listener and
	 * clears it.
	 */
	private SensorManager sensorManager;
	public boolean isDialogShow;
	//additional for sensor
	private static final String TAG="TestSensorActivity";
	private static final int SENSOR_SHAKE = 10;
	/**
	 * Set for 2 s after a shake is detected, so repeated readings from one shake fire only once.
	 */
	private boolean shakeLock = false;
	public String shake;
	private Vibrator vibrator;
	Handler handler;
	/**
	 * Ignores readings while the activity is stopped or paused. A shake is any axis above 12 m/s²,
	 * higher than the 9.8 m/s² of gravity alone on a resting device. On a shake it locks for 2000
	 * ms, vibrates 200 ms and sends SENSOR_SHAKE to handler, which calls the script on its own
	 * thread.
	 */
	private SensorEventListener sensorEventListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {

			float x = event.values[SensorManager.DATA_X];
			float y = event.values[SensorManager.DATA_Y];
			float z = event.values[SensorManager.DATA_Z];
			int medumValue = 12;
			if (GaeaMain.getInstance().getActyStatus() == EventObj.ActivityStatus.OnStop || GaeaMain.getInstance().getActyStatus() == EventObj.ActivityStatus.OnPause) {
				
			} else if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
					|| Math.abs(z) > medumValue) {
				Log.e(TAG, "x轴方向的重力加速度" + x + "；y轴方向的重力加速度" + y
						+ "；z轴方向的重力加速度" + z);

				if(!shakeLock) {
					shakeLock = true;
					new Timer().schedule(new TimerTask(){

						public void run() {
							shakeLock = false;
						}
						
					}, 2000);//2秒内不重复响应摇动
					vibrator.vibrate(200);
					Message msg = new Message();
					msg.what = SENSOR_SHAKE;
					handler.sendMessage(msg); 
				}
			}
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

	};

	/**
	 * When greater than 0 and no popup style is set, getPopPageRect lets Utils size the popup from
	 * this value.
	 */
	public int selectMenuSize;

	/**
	 * Copy of pageRect_ taken at the first paint; paint compares against it to tell whether a
	 * system popup was moved.
	 */
	public Rect_ popPageSrcRect_;

	/**
	 * The page's area in screen coordinates; for popups its origin is subtracted from every
	 * incoming pen and scroll position.
	 */
	public Rect_ pageRect_;

	public boolean isFullScreenState_;

	public boolean isNormalScreenState_;

	public boolean isNeedDrawRoundRect_;
	public String callFunctionName;

	public ContextMenuView currentShowContextMenu;
	public String groupName;

	public int startColor_;
	public int endColor_;
	public int fillType_;

	/**
	 * These maps hold lists, so views sharing an id, name or tag are all kept; dispose clears them
	 * and sets the non-empty ones to null.
	 */
	public HashMap<String, ArrayList<View>> nameMap_;
	public HashMap<String, ArrayList<View>> tagMap_;

	public boolean isUseAnimation;
	public String pageLocation_;
	public String appid_;
	public HashMap<String, String> pageParameters_;
	public boolean isUnLoadJs_;
	public int pageIndex_;
	public Window pWindow_;
	public boolean isShowTitle_;
	public AnimationMenuView currentShowMenu;
	public final static String tag = "HtmlPage";
	public HtmlDocument document_;
	public String uniqueIdentifier_;
	public HashMap<String, ArrayList<View>> idMap_;
	public HashMap<Integer, View> intIdMap_;
	public Point lastPenMove_;

	public Size bodySize_;
	public int scrollPos_;
	public ByteArrayOutputStream previewImgdata_; // 保存预览需要的文件流
	public short target_;

	public String title_;
	public String taskBarType_;
	public String charset_;
	public String poppageStyle_;
	public boolean isAlertPage_ = false;
	public int openAnimation;
	public int closeAnimation;
	public boolean isPageactive;

	/**
	 * Key of every cache record; while empty, all the page and control cache methods return false
	 * or do nothing.
	 */
	public String hrefFilename_;
	
	public HashMap<String, Bitmap> imageCacheList_ = new HashMap<String, Bitmap>();

	public Size layoutSize_;

	public int getStatus() {
		return 0;
	}

	public Size getLayoutSize() {
		return layoutSize_;
	}

	public void setLayoutSize(Size size) {
		layoutSize_ = size;
	}

	/**
	 * Works out the body's visible height by subtracting visible tag 14 and 15 views and a shown
	 * task bar: 800 minus a 60 header and a 50 task bar leaves 690. It then resizes the root,
	 * records the new client size and clears each control's initial flag.
	 */
	public void onResize(int width, int height) {
		int bodyHeight = height;
		int bodyWidth = width;
		BlockView block = (BlockView) rootView_;
		BlockView body = null;
		for (int i = 0; i < block.childViews_.size(); i++) {
			View view = block.childViews_.get(i);
			if (view.getTagType() == 14 || view.getTagType() == 15) {
				if (view.isCSSVisibility())
					bodyHeight -= view.viewHeight_;
			} else if (view.getTagType() == 34) {
				TaskBarView taskBarView = (TaskBarView) view;
				if (taskBarView.isShow())
					bodyHeight -= Global.getGlobal().taskBarHeight_;
			} else if (view.getTagType() == 3) {
				body = (BlockView) view;
			}
		}
		if (body != null)
			body.VisiableSize(new Size(bodyWidth, bodyHeight));
		isBatchPreferenceChanged_ = true;
		onResize();
		isBatchPreferenceChanged_ = false;
		rootView_.setSize(width, height, 0, 0, context_);
		block.setVisableSize(new Size(width, height), context_);
		clientWidth_ = width;
		clientHeight_ = height;
		for (int i = 0; i < allCtrlViewList_.size(); i++) {
			View view = allCtrlViewList_.get(i);
			view.setInitial(false);
		}
	}

	public boolean isFirstAnimation;

	public HtmlPage() {
		// init() must come first because it allocates the maps and lists; the app id then comes
		// from the active window when there is one.
		init();
		WinManagerModule wmg = (WinManagerModule) EventManager.getInstance()
				.getModule(0);
		Window win = null;
		if (wmg != null) {
			win = wmg.getActiveWindow();
		}
		if (win != null) {
			if (win.appId_ != null)
				appid_ = win.appId_;
		}
		pageid_ = "";
		pageLocation_ = "";
				
		Calendar time = Calendar.getInstance();
		int hour = time.get(Calendar.HOUR_OF_DAY);
		int minute = time.get(Calendar.MINUTE);
		int second = time.get(Calendar.SECOND);
		// The id is the app id followed by hour, minute and second with no separators: app "demo"
		// at 9:05:07 gives "demo957".
		uniqueIdentifier_ = appid_ +hour+ minute+second;
		inputFileView_ = null;
		charset_ = "";
		pushidentifier_ = "";
		channelid_ = "";
		hrefFilename_ = "";
		if(penMoveCheckTimerId_ !=0){
			stopTimer(penMoveCheckTimerId_);
			penMoveCheckTimerId_ = 0;
		}
		// Each page takes the next value of the static counter as its image key.
		increasePageUID();
		pageUID_ = getHtmlPageUID();
	}

	public HtmlPage(String appid, String pageid, String pageLocation) {
		init();
		//如果appid为空或者null,则取当前主窗口的appid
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
		uniqueIdentifier_ = appid_ +hour+ minute+second;
		pageid_ = pageid;
		pageLocation_ = pageLocation;
				
		target_ = 1;
		inputFileView_ = null;
		charset_ = "";
		pushidentifier_ = "";
		channelid_ = "";
		hrefFilename_ = "";
		increasePageUID();
		pageUID_ = getHtmlPageUID();
	}

	public boolean isNewApp() {
		if (pWindow_ != null)
			return pWindow_.isNewApp();
		return false;
	}

	public void reCalSize() {
		return;
	}

	/**
	 * Resets every flag, size and list to its starting state. clientWidth_ and clientHeight_ of -1
	 * mark the page as never painted, and pageRect_ starts as the full window.
	 */
	private void init() {
		isPreferenceChanged_ = false;
		title_ = "";
		isShowTitle_ = true;
		penDown_ = false;
		isSwitchScreen_ = false;
		isPopPage_ = false;
		
		isPageactive = false;
		
		taskBarType_ = "";
		poppageStyle_ = "";
		onresize_ = "";	
		pWindow_ = null;
		pageIndex_ = -1;
		activeIndex_ = -1;
		
		pageSwitchCount = 0;
		
		selectMenuSize = 0;
		pageRect_ = new Rect_(0, 0, GaeaMain.wndWidth_, GaeaMain.wndHeight_);
		popPageSrcRect_ = new Rect_();
		
		isFullScreenState_ = false;
		isNormalScreenState_ = true;
		
		isBatchPreferenceChanged = false;

		isNeedDrawRoundRect_ = false;
		
		isStartAnimation = false;
		isPopPageNeedBg_ = true;
		isHasFix = false;
		isDialogShow = false;
		useTopCanvas = false;
		lastPenDown_ = new Point();
		lastPenMove_ = new Point();
		bodySize_ = new Size();
		bodyContentSize_ = new Size();
		bodyVisiableSize_ = new Size();
		startColor_ = CSSUtil.parseColor("#fefefe", 0);
		endColor_ = CSSUtil.parseColor("#cecece", 0);
		penMoveCheckTimerId_ = 0;

		clientWidth_ = -1;
		clientHeight_ = -1;

		pFocusView_ = null;

		pageParameters_ = new HashMap<String, String>();

		idMap_ = new HashMap<String, ArrayList<View>>();
		nameMap_ = new HashMap<String, ArrayList<View>>();
		tagMap_ = new HashMap<String, ArrayList<View>>();
		intIdMap_ = new HashMap<Integer, View>();
		allCtrlViewList_ = new ArrayList<View>();
		
		css_ = new MyStyle();

		pageUniqueIdentifier_ = "";
		isPreferenceChanged_ = false;
		openAnimation = -1;
		closeAnimation = -1;
		pagetype = -1;
		isFirstAnimation = true;
		isUseAnimation = true;
		pushidentifier_ = "";
		channelid_ = "";
		layoutSize_ = new Size();
		
		groupName = "";
		leftPage_ = null;
		mainPage_ = null;
		rightPage_ = null;
		
		audioPlayerHolder = null;
		
		showAnimation = false;
		
		ispreference = false;
		status_ = 0;
	}

	public String onload_;
	public String onstart_;
	public String onstop_;
	public String ondestroy_;
	private String onresize_;

	public boolean showAnimation;

	public HtmlPage leftPage_;
	public HtmlPage mainPage_;
	public HtmlPage rightPage_;
	public JSAudioPlayerHolder audioPlayerHolder;

	/**
	 * Groups the toggle views of tag 127 by groupid_, ignoring case. In each group, the first
	 * selected toggle stays selected and any later selected one is cleared unless it is marked
	 * multiple; then each toggle's init() runs. With A, B and C selected and C multiple, B is
	 * cleared.
	 */
	public void initToggleViews() {
		String tagName = HtmlConst.TagIdToName(127);
		ArrayList<View> list = getElmentsByTagName(tagName);
		if (list == null || list.size() <= 0) {
			return;
		}
		HashMap<String, ArrayList<View>> map = new HashMap<String, ArrayList<View>>();
		for (int i = 0; i < list.size(); i++) {
			View view = list.get(i);
			ToggleView toggleView = (ToggleView) view;
			boolean isFind = false;
			Iterator<Map.Entry<String, ArrayList<View>>> iter = map.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, ArrayList<View>> entry = iter.next();
				String key = entry.getKey();
				if (key == null)
					continue;
				if (key.equalsIgnoreCase(toggleView.groupid_)) {
					isFind = true;
					ArrayList<View> groups = entry.getValue();
					groups.add(view);
					break;
				}
			}
			if (!isFind) {
				String key = toggleView.groupid_;
				ArrayList<View> groups = new ArrayList<View>();
				groups.add(view);
				map.put(key, groups);
			}
		}

		Iterator<Map.Entry<String, ArrayList<View>>> iter = map.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, ArrayList<View>> entry = iter.next();
			ArrayList<View> groups = entry.getValue();
			int index = -1;
			for (int j = 0; j < groups.size(); j++) {
				View view = groups.get(j);
				view = (ToggleView) view;
				ToggleView toggleView = (ToggleView) view;
				if (index == -1 && toggleView.isSelected_) {
					index = j;
				}

				if (index != -1 && toggleView.isSelected_ && j > index
						&& !toggleView.isMultiple_) {
					toggleView.isSelected_ = false;
				}
			}
		}
		iter = map.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, ArrayList<View>> entry = iter.next();
			ArrayList<View> groups = entry.getValue();
			for (int j = 0; j < groups.size(); j++) {
				View view = groups.get(j);
				view = (ToggleView) view;
				ToggleView toggleView = (ToggleView) view;
				toggleView.init();
			}
		}
	}

	public void setAudioPlayerHolder(JSAudioPlayerHolder audioHolder){
		audioPlayerHolder=audioHolder;
	}


	private List<BaiduMapView> baidumapList;
	
	private List<GaodeMapView> gaodemapList;

	/**
	 * The map view lists are created on first request; dispose destroys every view in them and
	 * clears them.
	 */
	public List<BaiduMapView> getBaidumapList() {
		if (baidumapList == null) {
			baidumapList = new ArrayList<BaiduMapView>();
		}
		return baidumapList;
	}
	
	public List<GaodeMapView> getGaodemapList() {
		if (gaodemapList == null) {
			gaodemapList = new ArrayList<GaodeMapView>();
		}
		return gaodemapList;
	}

	/**
	 * Both removers return true whether or not the key or map existed.
	 */
	public boolean remove(String key) {
		if (cacheMap != null)
			cacheMap.remove(key);
		return true;
	}

	public boolean removeArray(String key) {
		if (cacheArrayMap != null)
			cacheArrayMap.remove(key);
		return true;
	}

	private HashMap<String, String> cacheMap;

	/**
	 * Per-page key/value store, created on first write and dropped by dispose.
	 */
	public boolean set(String key, String value) {
		if (cacheMap == null) {
			cacheMap = new HashMap<String, String>();
		}
		cacheMap.put(key, value);
		return true;
	}

	private HashMap<String, String[]> cacheArrayMap;

	public boolean setArray(String key, String[] array) {
		if (cacheArrayMap == null) {
			cacheArrayMap = new HashMap<String, String[]>();
		}
		cacheArrayMap.put(key, array);
		return true;
	}

	public String get(String key) {
		String result = null;
		if (cacheMap == null || key == null)
			return result;
		result = cacheMap.get(key);
		return result;
	}

	/**
	 * Renders the stored array as a bracketed list of single-quoted items with no escaping:
	 * {"a","b"} gives "['a','b']" after the last comma is removed. A missing key gives "[]", and a
	 * missing map or null key gives "".
	 */
	public String getArray(String key) {
		StringBuffer sb = new StringBuffer();
		if (cacheArrayMap == null || key == null)
			return sb.toString();
		sb.append("[");
		String[] result = cacheArrayMap.get(key);
		if (result != null) {
			for (String str : result) {
				sb.append("'").append(str).append("'").append(",");
			}
		}
		if(sb.length()>1)
			sb.deleteCharAt(sb.length()-1);
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Creates the array map if needed and returns null for an unknown key.
	 */
	public String[] getArrayObj(String key) {
		if (cacheArrayMap == null) {
			cacheArrayMap = new HashMap<String, String[]>();
		}
		String[] result = cacheArrayMap.get(key);
		return result;
	}

	// 判断页面数据是否已经缓存
	public boolean isSavedPageData(String key) {
		// Checks for any record under this page's URL and key, with no control id.
		String url = hrefFilename_;
		if (url != null && url.length() > 0) {
			return CacheManager.getInstance(null).isExist(url, key, null);
		} else {
			return false;
		}
	}

	// 保存指定控件的数据
	public boolean saveCtrlData(String key, String id) {
		// Updates the control's record if one exists, otherwise inserts one. Returns false when
		// there is no URL, no such view, or the view has no cache value.
		String url = hrefFilename_;
		if (url != null && url.length() > 0) {
			View view = this.getElementById(id);
			if (view != null) {
				String value = view.getCacheValue();
				if (value != null) {
					String name = view.getCtrlName();
					CacheManager.CacheDataInfo info = new CacheManager.CacheDataInfo();
					info.url_ = url;
					info.key_ = key;
					info.id_ = id;
					info.value_ = value;
					info.type_ = name;
					return (CacheManager.getInstance(null).isExist(url,
							key, id)) ? CacheManager
							.getInstance(null).upDate(info)
							: CacheManager.getInstance(null).insert(info);
				}
			}
		}
		return false;
	}

	public boolean loadCtrlData(String key, String id) {
		boolean result = false;
		String url = hrefFilename_;
		// Only the first matching record is applied.
		if (url != null && url.length() > 0) {
			ArrayList<CacheDataInfo> list = CacheManager.getInstance(null)
					.query(url, key, id);
			if (list != null && list.size() > 0) {
				CacheDataInfo info = list.get(0);
				View view = getElementById(info.id_);
				if (view != null) {
					view.setCacheValue(info.value_);
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * 删除某些单独数据
	 */
	public boolean removeCtrlData(String key, String id) {
		// Deletes the record for this URL, key and control id through CacheManager.deleteData.
		String url = hrefFilename_;
		boolean result;
		if (url != null && url.length() > 0) {
			CacheDataInfo info = new CacheDataInfo();
			info.url_ = url;
			info.key_ = key;
			info.id_ = id;
			result = CacheManager.getInstance(null).deleteData(info);
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 某些单独数据是否已经被保存
	 */
	public boolean isSavedCtrlData(String key, String id) {
		// Checks for a record under this URL, key and control id.
		String url = hrefFilename_;
		if (url != null && url.length() > 0) {
			return CacheManager.getInstance(null).isExist(url, key, id);
		}
		return false;
	}

	// 删除当前页面
	public boolean removePageData(String key) {
		// The delete request leaves the id unset, covering every control record stored under this
		// URL and key.
		String url = hrefFilename_;
		boolean result;
		if (url != null && url.length() > 0) {
			CacheDataInfo info = new CacheDataInfo();
			info.url_ = url;
			info.key_ = key;
			result = CacheManager.getInstance(null).deleteData(info);
		} else {
			result = false;
		}

		return result;
	}

	// 缓存当前页面
	public boolean savePageData(String key) {
		// Writes every control that has an id and a cache value. The result is only that of the
		// last write, so with three controls whose last write fails it returns false, and it also
		// returns false when no control qualifies.
		String url = hrefFilename_;
		boolean result;
		if (url != null && url.length() > 0) {
			result = false;
			ArrayList<View> list = allCtrlViewList_;
			for (int i = 0; i < list.size(); i++) {
				View view = list.get(i);
				String value = view.getCacheValue();
				
				String id = view.getID();
				if (value == null || id == null || id.length() <= 0) {
					continue;
				}
				String name = view.getCtrlName();
				CacheDataInfo info = new CacheDataInfo();
				info.url_ = url;
				info.key_ = key;
				info.id_ = id;
				info.value_ = value;
				info.type_ = name;
				result = (CacheManager.getInstance(null).isExist(url, key,
						id)) ? CacheManager.getInstance(null).upDate(info)
						: CacheManager.getInstance(null).insert(info);
			}
		} else{
			result = false;
		}
		return result;
	}

	// 加载当前页面
	public boolean loadPageData(String key) {

		// Applies every record stored under this URL and key to the view with its id, skipping ids
		// that are not on the page. It returns true whenever a URL is set, even if nothing was
		// restored.
		String url = hrefFilename_;
		boolean result;
		if (url != null && url.length() > 0) {
			ArrayList<CacheDataInfo> list = CacheManager.getInstance(null)
					.query(url, key, null);
			for (int i = 0; i < list.size(); i++) {
				CacheDataInfo info = list.get(i);
				View view = getElementById(info.id_);
				if (view != null) {
					view.setCacheValue(info.value_);
				}
			}
			result = true;
		} else {
			result = false;
		}
		return result;
	}
}
