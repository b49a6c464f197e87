/*
 * Shows one page of a multi-page body: its content comes either from a local file read at
 * construction or from an HTTP GET sent through AjaxManager when the page is shown. paint() draws
 * the page straight to the target graphic, but while a page transition or horizontal scroll is
 * running it first renders into the HtmlPage's offscreen graphics (currGgraphic for the shown
 * page, desGgraphic for the other) and then copies the bitmap out. show() either switches pages at
 * once or runs a blocking step loop that moves scrollRect_ of this page and of the page being
 * replaced, and invalidates on each step. setPageShow() is the single place where the visible flag
 * changes with side effects: it runs the onstop/onstart script callbacks, applies menubar/tabbar
 * bindings and decides whether a remote page needs a new request. isPageShow, showAnimation,
 * hasPaint and scrollRect_ are shared between these paths, and pen events are refused while the
 * page is hidden.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.logic.AjaxManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.js.AjaxValueInfo;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.util.ArrayList;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class PageView extends BodyView {
	
	/**
	 * Both animation types are copied from the parent BodyView in setParent; show() uses
	 * pageanimation when this page sits after the shown sibling and pagebackanimation otherwise.
	 */
	public AnimationType pageanimation;
	public AnimationType pagebackanimation;
	/**
	 * True only while show() is running its step loop; paint then draws at the moving scrollRect_
	 * instead of the allocation.
	 */
	public boolean showAnimation;  //默认无动画
	/**
	 * Set once the offscreen bitmap has been rendered during an animation or scroll, so later
	 * paints only blit it. Pen down and show() clear it so the bitmap is rendered again.
	 */
	public boolean hasPaint;
	/**
	 * When set, show() forces AnimationType.none, and paint() draws only while the page is shown
	 * and not animating.
	 */
	public boolean  hasSystemView;//webView是否打开控件
	private boolean isPageShow = false;
	private boolean isPageScroll = false;
	
	private String url;
	private AjaxValueInfo ajaxInfo;
	/**
	 * For a remote page, true means every show sends a fresh request instead of reusing the last
	 * response.
	 */
	private boolean isRefresh = false;
	/**
	 * Cleared when the url attribute starts with "http", which also covers https.
	 */
	private boolean isLocalUrl=true; //default  本地url
	public MenubarView.MenuBarCell bindMenubarCell;	//绑定的menubar
	public MenubarView bindMenubarView;	//绑定的menubar
	public TabbarView bindTabbarView;		//绑定的Tabbar
	public int bindTabbarIndex = -1;
	private String onstart,onstop;
	
	/**
	 * Guards the one-time startup in paint() for a page declared as shown in its markup.
	 */
	private boolean init;
	
	final int totalTime = 100;
	/**
	 * Number of animation steps; showAnimation also sleeps this many milliseconds per step, so a
	 * transition blocks for about 10 x 10 ms.
	 */
	final int times = 10;
	/**
	 * Initial show flag from the markup, or the last value given to setPageShowProperty; it
	 * selects the startup branch in paint().
	 */
	boolean defaultShow =false;
	/**
	 * Set by sendAjaxUrl and cleared when a response arrives for a hidden page; setPageShow reads
	 * it to choose between sending a request and running onStart on the existing content.
	 */
	boolean hasRequest = false;
	
	public PageView(Element pElem) {
		super(pElem);
		// Attributes are read right after the base constructor, so a local url file is already
		// loaded into the element tree before any child view is created.
		setPropertiesFromAttributes();
	}

	@Override 
	public void setPropertiesFromAttributes() {
		
		AttributeSet set = getAttributes();
		id_ = set.getAttribute_Str(HtmlConst.ATTR_ID, "");
		isPageShow = set.getAttribute_Bool(HtmlConst.ATTR_SHOW, false);
		defaultShow = isPageShow;
		isRefresh = set.getAttribute_Bool(HtmlConst.ATTR_ISREFRESH, false);
		onstart = set.getAttribute_Str(HtmlConst.ATTR_ONSTART, "");
		onstop = set.getAttribute_Str(HtmlConst.ATTR_ONSTOP, "");
		
		url = set.getAttribute_Str(HtmlConst.ATTR_URL, "");
		if(url != null && url.length() > 0) {
			if(url.startsWith("http")) {
				isLocalUrl = false;//一个页面一个url
			}
			if(isLocalUrl) {
				// A local url is resolved against the page path and read with FileUtils; if the
				// file is missing or empty, the inline children are kept.
				url = this.getUrlPath(url);
				String str = FileUtils.readFile(url, GaeaMain.context_);
				if(str != null && str.length() != 0) {
					// The file's top-level elements replace the inline children and are reparented
					// onto this element, so views built later come from the file.
					pElement_.childElements.clear();
					String xml = parseXml(str);
					childDoc = new HtmlDocument(getPage());
					// A parse failure is only logged; a null root then leaves the page with no
					// child elements.
					if( !childDoc.loadXHtml(xml) ) {
						Log.e("BlockView", "setInnerHtml(): loadXHtml Error!");
					}
					Element rootElement = childDoc.getRootElement();
					if(rootElement != null) {
						int cnt = rootElement.getElementCount();
						for(int i=0; i<cnt; i++) {
							Element elem = rootElement.getElement(i);
							elem.pParentElement = pElement_;
							pElement_.childElements.add(elem);
						}
					}
				}
			}else {
				//网络开始
				ajaxInfo = new AjaxValueInfo();
				ajaxInfo.mPage = getPage();
				ajaxInfo.mUrl = url;
				ajaxInfo.mMethod = "GET";
				ajaxInfo.isShowProcess = true;
				ajaxInfo.setPage(this);
			}
		}
	}
	
	@Override
	public void setParent(View p, Context context) {
		super.setParent(p, context);
		// loadCss is called after super.setParent, so padding is read once the page has its
		// parent.
		loadCss();
		
		if(p != null && p instanceof BodyView) {

			this.pageanimation = ((BodyView)p).pageanimation;
			if( this.pageanimation == AnimationType.none ) {
			}
			this.pagebackanimation = ((BodyView)p).pagebackanimation;
			if( this.pagebackanimation == AnimationType.none ) {
			}		
		}
	}
	
	// get layout attributes
	@Override
	public void loadCss() {
		// Only padding is loaded for a page; background color and image are read from cssTable_ on
		// each paintPage call.
		getPadding();
	}

	/**
	 * Copies the rectangle only while scrollRect_ has no width; setSize sets that width to -1, so
	 * the first paint after a layout captures the new allocation.
	 */
	public void setPageRect(Rect_ rect) {
		if(scrollRect_.width_ <= 0)
			scrollRect_.copy(rect);
	}
	
	@Override
	public void paint(Graphic g, final Rect_ alloc, final Context context, EventObj.DrawViewEvent drawEvent) {
		// Copies keep the later zeroing of x/y for offscreen drawing from changing the caller's
		// rectangle or the scrollRect_ field; graphicCopy keeps the real target after g is
		// switched to an offscreen graphic.
		final Graphic graphicCopy = g;
		final Rect_ allocCopy = new Rect_(alloc);
		final Rect_ scrollCopy = new Rect_(scrollRect_);
		// Has the page set up its offscreen graphics for the allocation before either branch below
		// draws into them.
		if(isPageScroll() || showAnimation || isScrolling() ) {
			getPage().initSwithchPageDcGraphic(context,new Rect_(allocCopy));
		}
		
		if(!isInitial_) {
			isInitial_ = true;
		}
		
		// When hasSystemView is set, nothing is drawn unless the page is shown and not animating.
		if( (isPageShow && !showAnimation) || !hasSystemView ) {
			
			final HtmlPage page = getPage();
			
			// During a transition or horizontal scroll the shown page uses
			// currentBitmap/currGgraphic and a hidden page uses desBitmap/desGgraphic, so both
			// pages can be composed at the same time.
			if(  showAnimation || isScrolling() ) {
				if(isPageShow()) {
					// The bitmap is already rendered: it is copied to the real graphic, stretched
					// over alloc while scrolling or placed at the moving scrollRect_ during a
					// transition, and painting stops.
					if(hasPaint){
						Rect_ blockClip = new Rect_();
						if(page.isPopPage_) {
							Rect_ pageRect = new Rect_(page.pageRect_);
							Rect_.Intersect(pageRect, scrollCopy, blockClip);
						}
						else {
							Rect_.Intersect(alloc, scrollCopy, blockClip);
							graphicCopy.setClip(blockClip);
						}
						
						if( isScrolling() ) {
							graphicCopy.drawImage(getPage().currentBitmap, alloc);
						}else {
							graphicCopy.drawImage(getPage().currentBitmap, scrollCopy);
						}
						return;
					}
					// First pass: coordinates are moved to the origin because drawing now goes
					// into the offscreen bitmap, which is cleared to transparent before the
					// content is painted and copied out further down.
					allocCopy.x_=0;
					allocCopy.y_=0;
					scrollCopy.x_ =0;
					scrollCopy.y_=0;
					hasPaint=true;
					g = getPage().currGgraphic;
					g.getCanvas().drawColor(0,PorterDuff.Mode.CLEAR);
				}else {
					if(hasPaint){
						Rect_ blockClip = new Rect_();
						if(page.isPopPage_) {
							Rect_ pageRect = new Rect_(page.pageRect_);
							Rect_.Intersect(pageRect, scrollCopy, blockClip);
						}
						else {
							Rect_.Intersect(alloc, scrollCopy, blockClip);
							graphicCopy.setClip(blockClip);
						}
						
						if( isScrolling() ) {
							graphicCopy.drawImage(getPage().desBitmap, alloc);
						}else {
							graphicCopy.drawImage(getPage().desBitmap, scrollCopy);
						}
						return;
					}
					allocCopy.x_=0;
					allocCopy.y_=0;
					scrollCopy.x_ =0;
					scrollCopy.y_=0;
					hasPaint=true;
					g =  getPage().desGgraphic;
					g.getCanvas().drawColor(0,PorterDuff.Mode.CLEAR);
				}
			}
			
			if( isPageShow || isPageScroll() ||  showAnimation ) {
				
				Rect_ blockClip = new Rect_();
				
				// Runs once, on the first paint while shown, for a page declared as shown: it
				// starts the page (script or request), applies its menubar and tabbar bindings,
				// and if any binding was applied, schedules one more invalidate 100 ms later on
				// openPageHander.
				if(isPageShow && !init) {
					init = true;
					if(defaultShow) {
						if(isLocalUrl) {
							onStart();
						}else {
							sendAjaxUrl();
						}
						boolean invalidate = false;
						if(bindMenubarCell!=null) {
							invalidate = true;
							bindMenubarView.setBindCell(bindMenubarCell);
						}
						if(bindTabbarView != null) {
						    invalidate = true; 
							bindTabbarView.bindPageCallBack(bindTabbarIndex);
						}
						if(invalidate) {
							Utils.openPageHander.postDelayed(new Runnable() {
								@Override
								public void run() {
									invalidate();
									
								}
							}, 100);
						}
					}
				}
				
				// The clip is saved because each branch below narrows it; it is restored after the
				// content is painted.
				Rect_ oldClip = g.getClipBounds();
				// During a transition the content is painted at scrollCopy, which is the moving
				// scrollRect_ or the zeroed rectangle of the offscreen pass.
				if(showAnimation ) {					
					//view 绘图剪切区域
					if(page.isPopPage_) {
						Rect_ pageRect = new Rect_(page.pageRect_);
						Rect_.Intersect(pageRect, scrollCopy, blockClip);
					}
					else {
						Rect_.Intersect(allocCopy, scrollCopy, blockClip);
						g.setClip(blockClip);
					}
					paintPage(g, scrollCopy, context, drawEvent);
				} else if( isPageShow || isPageScroll() ) {
					
					// Static case: scrollRect_ takes the allocation only when it was reset, and
					// scrollCopy equals allocCopy, so the non-pop clip is the allocation itself.
					setPageRect(allocCopy);
					scrollCopy.copy(allocCopy);
					
					if(page.isPopPage_) {
						Rect_ pageRect = page.pageRect_;
						Rect_ blockClip1 = new Rect_();
						Rect_.Intersect(pageRect, allocCopy, blockClip1);
						g.setClip(blockClip1);
					}
					else {
						blockClip = new Rect_();
						Rect_.Intersect(allocCopy, scrollCopy, blockClip);
						g.setClip(blockClip);
					}
					paintPage(g, allocCopy, context, drawEvent);			
				}
				g.setClip(oldClip);
				lastDrawRect_.copy(allocCopy);
			}
			
			// The offscreen content painted above is now copied to the real graphic; outside
			// scrolling it is placed in the intersection of alloc and the field scrollRect_, not
			// the zeroed copy.
			if(showAnimation || isScrolling() ) {
				Rect_ blockClip = new Rect_();
				if(page.isPopPage_) {
					Rect_ pageRect = new Rect_(page.pageRect_);
					Rect_.Intersect(pageRect, scrollRect_, blockClip);
				}
				else {
					Rect_.Intersect(alloc, scrollRect_, blockClip);
					graphicCopy.setClip(blockClip);
				}
				
				if(this.isPageShow) {
					if( isScrolling() ) {
						
						graphicCopy.drawImage(getPage().currentBitmap, alloc);
					}else {
						
						graphicCopy.drawImage(getPage().currentBitmap, blockClip);
					}
				}else {
					if( isScrolling() ) {
						graphicCopy.drawImage(getPage().desBitmap, alloc);
					}else {
						graphicCopy.drawImage(getPage().desBitmap, blockClip);
					}
				}
			}
		}
	}
	/**
	 * Paints the background color if it is non-zero, then the background image, then the
	 * drag-refresh and list states, then each child. Children are offset by the left padding and
	 * by scrollPos_, which is negative when scrolled down.
	 */
	private void paintPage(Graphic g, Rect_ alloc, 
			final Context context, EventObj.DrawViewEvent drawEvent) {
		int n = getChildSize();
		int x = alloc.x_ +viewPadding.leftPadding ;
		int y = alloc.y_ +scrollPos_;

		ImageManager imageManager = GaeaMain.imagemanager_;
		Rect_ tempRect = new Rect_(alloc);
		
		String backgrountImage = cssTable_.getBackgroundImage("");
		//背景
		int bgColor_ = cssTable_.getBackgroundColor(0, true);
		// The resolved color is stored in the bgColor_ field on every paint.
		this.bgColor_ = bgColor_;
		if(bgColor_!=0){
			g.drawRect( tempRect, this.bgColor_ ,0,-1.0,Paint.Style.FILL );
		}
		backgrountImage = getUrlPath(backgrountImage);
		// getCustomImage gives null when there is no image for the path, and then no image is
		// drawn.
		Drawable bitdrawable_ = imageManager.getCustomImage(backgrountImage,HtmlPage.getHtmlPageUID());

		if(bitdrawable_!=null){
			g.drawImageInfo(bitdrawable_, g.getCanvas(), alloc, this);	
		}
		
		paintDragState(tempRect, context, alloc, x, g, drawEvent);
		paintListState(tempRect, context, alloc, x, g, drawEvent);
		
		for (int i = 0; i < n; ++i) {
			View child = getChildView(i);
			if (child == null)
				continue;

			Size sz;
			// Children that have not been laid out yet fall back to a default-constructed Size or
			// Location.
			if(getChildSizesCount() > i) {
				sz = getChildSize(i);
			}else {
				sz = new Size();
			}
			Location loc;
			if(getChildLocSize() > i) {
				loc = getChildLocation(i);
			}else {
				loc = new Location();
			}
			
			tempRect.x_ = loc.x_ + x;
			tempRect.y_ = loc.y_ + y;
			tempRect.width_ = sz.width_;
			tempRect.height_ = sz.height_;

			Rect_.Intersect(tempRect, alloc, bodyIntersect);

			// tag type 5 is skipped when painting children
			if (bodyIntersect.width_ > 0 && bodyIntersect.height_ > 0
					 && child.getTagType() != 5) {
				child.setVisible(true);
				// isVisible_ is true only when the child fits vertically inside alloc; for example
				// a 50-high child with only 30 rows inside gives false.
				child.isVisible_=bodyIntersect.height_ == tempRect.height_;
				// A child hidden by CSS visibility is still marked visible for hit logic but is
				// not painted.
				if(child.isCSSVisibility())
					child.paint(g, tempRect, context, drawEvent);
			}else {
				// Children outside the page stop their GIF draw thread or marquee timer so they do
				// not keep animating off screen.
				child.setVisible(false);
				child.isAllVisible_ = false;
				if(child instanceof GifImgView) {
					((GifImgView)child).stopDrawThread();
				}else if( child instanceof MarqueeView ){
					MarqueeView marview = (MarqueeView)child;
					marview.stopTimer();
					marview.isSetTimer_ = false;
				}
			}
		}
		
		// The vertical scrollbar is drawn only when content is taller than the visible area.
		// Example: visible 400, content 1600 gives a thumb 400*400/1600 = 100 high; scrollPos_
		// -800 gives y_ = -200, so the thumb top sits 200 below alloc.y_.
		if (this.scrollShow_ && isShowScrollBar && this.drawScrollbar_
				&& visiableSize_.width_ != 0
				&& visiableSize_.height_ < contentSize_.height_) {
			// 填充比例的纵向滚动条
			int heigth = visiableSize_.height_ * visiableSize_.height_ / contentSize_.height_;
			// The thumb never gets shorter than getScreenHeightNum(10), so very long content still
			// gives a thumb you can see.
			if (heigth < Utils.getScreenHeightNum(10)) {
				heigth = Utils.getScreenHeightNum(10);
			}
			int width =( 3 );
			int y_ = scrollPos_ * visiableSize_.height_/ contentSize_.height_;
			
			tempRect.x_ = alloc.GetRight()-Utils.getScreenHeightNum(1) - width;
			tempRect.y_ = alloc.y_ - y_;
			tempRect.width_ = width;
			tempRect.height_ = heigth;
			g.drawRoundRect(tempRect, UIbase.COLOR_Gray, 1, 0, Paint.Style.FILL);
		}
	}
	
	@Override
	public void setVisableSize(Size sz, Context context) {
		// Children get the size minus padding; for example 480x800 with 10 padding on each side
		// gives 460x780.
		visiableSize_.copy(sz);

		int n = getChildSize();

		Size sztmp = new Size(sz);
		sztmp.width_ -= viewPadding.leftPadding + viewPadding.rightPadding ;
		sztmp.height_ -= viewPadding.topPadding
				+ viewPadding.bottomPadding;

		for (int i = 0; i < n; ++i) {
			View view = getChildView(i);
			view.setVisableSize(sztmp, context);
		}

		// When the content fits, the scroll offset is reset to 0 so the content is not left
		// scrolled.
		if (visiableSize_.height_ >= contentSize_.height_) {
			scrollPos_ = 0;
		}
	}

	@Override
	public void setSize(int width1, int height1, int cssWidth, int cssHeight, Context context) {
		// Layout width excludes horizontal padding and is clamped at 0, while contentSize_ and
		// viewWidth_ keep the full width and viewHeight_ takes the height the layout produced.
		int width = Math.max(width1 - viewPadding.leftPadding - viewPadding.rightPadding, 0);
		rowchilds.clear();
		layoutX(width,context);
		contentSize_.width_=width1;
		viewWidth_=width1;
		viewHeight_=contentSize_.height_;
		// -1 lets setPageRect capture the next paint allocation as the new page rectangle.
		scrollRect_.width_=-1;
		setHdiv(width,context);
	}
	
	public boolean isPageShow() {
		return isPageShow;
	}

	/**
	 * Acts only on a real change. Hiding sets the flag and then runs onStop. Showing hides every
	 * registered HTML view and map view, hides the system view when a WebView exists, applies the
	 * bindings, and then starts the page.
	 */
	public void setPageShow(boolean isPageShow) {
		
		if(this.isPageShow != isPageShow) {
			if(isPageShow() && !isPageShow) {
				this.isPageShow = isPageShow;
				onStop();
			}
			else if(!isPageShow() && isPageShow) {
				this.isPageShow = isPageShow;
				
				// The WebView is fetched only to check that one exists before hideSysView is
				// called.
				WebView view = GaeaMain.getInstance().screenView.getWebView();
				//隐藏其他页面的百度地图
				WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);
				for(int i=0; i<wmm.htmlViewList_.size(); i++) {
					CallBackManager.CallBackInfo info = wmm.htmlViewList_.get(i);
					HtmlView html = (HtmlView) info.pCallback_;
					html.hideWindow();
				}
				for(int i=0; i<wmm.gMapViewList_.size(); i++) {
					CallBackManager.CallBackInfo info = wmm.gMapViewList_.get(i);
					View map = (View) info.pCallback_;
					map.hideWindow(false);
				}
				if(view != null ) {
					GaeaMain.getInstance().hideSysView(true);
				}
				
				//绑定
				if(bindMenubarCell != null) {
					bindMenubarView.setBindCell(bindMenubarCell);
				}
				if(bindTabbarView != null) {
					bindTabbarView.bindPageCallBack(bindTabbarIndex);
				}
				
				// Local page: onStart runs at once. Remote page that was already requested and
				// does not refresh: onStart runs on the old content. Otherwise a request is sent,
				// and onStart runs when processAjaxRsp gets a 200 response.
				if(isLocalUrl) {
					onStart();
				}else if(!isRefresh && hasRequest) {
					onStart();
				}
				if(!isLocalUrl )  {
					if(isRefresh || !hasRequest) {
						sendAjaxUrl();
					}
				}
			}
		}
	}
	
	/**
	 * Changes the flag and defaultShow without onStart/onStop, hiding or requests; if the page has
	 * not painted while shown yet, paint() later runs the default-show startup.
	 */
	public void setPageShowProperty(boolean isPageShow) {
		if(this.isPageShow != isPageShow) {
			this.isPageShow = isPageShow;
			defaultShow = isPageShow;
		}
	}
	
	@Override
	public boolean handleScroll_XEvent(ScrollEvent_X event) {
		// Scroll and pen state is reset even for a hidden page, before the early return.
		boolean res = false; 
		scrollShow_ = false;
		childmove_ = false;
		penMove_ = false;
		penMoveInit_ = false;
		penFling_ = false;
		
		
		int n = getChildSize();
		if( n == 0 || !isPageShow() )
			return false;
		// Children are offered the event in order, and the first one that handles it stops the
		// loop.
		for(int i=0; i<n; i++) {
			View child = getChildView(i);
			res = child.handleScroll_XEvent(event);
			if (res) {
				break;
			}
		}
		
		return res;
	}
	
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		
		// A hidden page refuses pen input so that the event is left for the shown sibling page.
		if(!isPageShow) return false;
		return super.handlePenUpEvent(event);
	}

	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		if(!isPageShow) return false;		
		return super.handlePenMoveEvent(event);
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		
		// hasPaint is cleared before the visibility check, so any pen down makes the next animated
		// or scroll paint render the offscreen bitmap again.
		hasPaint = false;
		if(!isPageShow) return false;		
		return super.handlePenDownEvent(event);
	}
	
	@Override
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent event) {
		if(!isPageShow) return false;	
		return super.handleHoldDownEvent(event);
	}
	
	public boolean isPageScroll() {
		return isPageScroll;
	}

	public void setPageScroll(boolean isPageScroll) {
		this.isPageScroll = isPageScroll;
	}

	@Override
	public String getID(){
		return id_;
	}
	
	/**
	 * Does nothing if the page is already shown. Fade is handled like none: siblings are hidden at
	 * once and this page is shown. The same happens when no sibling is shown, which also keeps
	 * showAnimation from getting a null current page.
	 */
	public void show() {
		if(!isPageShow()) {
			AnimationType tempAnimation;
			
			if(isShowNextPage()) {
				tempAnimation = pageanimation;
			}else {
				tempAnimation = pagebackanimation;
			}
			// A page with a system view is never animated.
			if(hasSystemView) {
				tempAnimation = AnimationType.none;
			}
			if( tempAnimation == AnimationType.none || tempAnimation == AnimationType.fade
					|| getCurrentShowPage() == null ) {
				View body = getParent();
				if(body != null && 
						body instanceof BodyView) {
					ArrayList<View> childList = ((BodyView)body).childViews_;
					for(View child : childList) {
						if(child instanceof PageView) {
							((PageView)child).setPageShow(false);
						}
					}
				}
				showAnimation = false;
				setPageShow(true);
				invalidate();
			}else {
				showAnimation = true;
				hasPaint = false;
				showAnimation(tempAnimation);
			}
			
		}
	}
	
	/**
	 * Compares this page's index with the last shown sibling PageView. Example: shown sibling at 1
	 * and this page at 3 give true; with no shown sibling the index is -1, so any page in a
	 * BodyView gives true; without a BodyView parent both are -1 and the result is false.
	 */
	public boolean isShowNextPage() {
		int currentIndex = -1;
		int currentShowIndex = -1;
		
		View body = getParent();
		if(body != null && 
				body instanceof BodyView) {
			ArrayList<View> childList = ((BodyView)body).childViews_;
			for(int i = 0; i < childList.size(); i++) {
				View child = childList.get(i);
				if(child == this) {
					currentIndex = i;
				}else if(child instanceof PageView) {
					if(((PageView)child).isPageShow()) {
						currentShowIndex = i;
					}
				}
			}
		}
		if(currentIndex > currentShowIndex) {
			return true;
		}else {
			return false;
		}
		
	}
	
	/**
	 * Only a shown page re-requests, and sendAjaxUrl does nothing for local pages.
	 */
	public void refresh() {
		if(isPageShow()) {
			sendAjaxUrl();
		}
	}

	/**
	 * The onstart script runs later on openPageHander, not during the call; a missing script
	 * engine or an empty onstart skips it, and exceptions are logged.
	 */
	public void onStart() {
		
		Utils.openPageHander.post(new Runnable() {
			@Override
			public void run() {
				try{
					JScript js_ = getPage().js_;
					if(js_!=null&&onstart!=null&&onstart.length()>0){
						js_.callJSFunction(onstart);
					}
				}
				catch(Exception e) {
					Log.e("BlockView", "page onStart(): " + e.getMessage());
				}
			}
		});
	}
	
	/**
	 * Unlike onStart this runs at once on the caller's thread; a BaiduMapView as the first child
	 * also hides the map view.
	 */
	public void onStop() {
		try{
			View child = getChildView(0);
			if(child != null && child instanceof BaiduMapView) {
				GaeaMain.getInstance().hideGmapView(false);
			}
			JScript js_ = getPage().js_;
			if(js_!=null&&onstop!=null&&onstop.length()>0){
				js_.callJSFunction(onstop);
			}
		}
		catch(Exception e) {
			Log.e("BlockView", "page onStop(): " + e.getMessage());
		}
	}
	
	public void sendAjaxUrl() {
		if(ajaxInfo!=null&&!isLocalUrl){
			// hasRequest is set before the request goes out, so a show during the request does not
			// send a second one unless isRefresh is set.
			hasRequest=true;
			AjaxManager.getInstance().processAjaxReq(ajaxInfo);
		}
	}
	
	public void processAjaxRsp( GaeaRspEvent response ) {
		// A response that arrives after the page was hidden is dropped, and hasRequest is cleared
		// so the next show requests again. Status codes other than 200 leave the content and
		// hasRequest unchanged.
		if(!isPageShow()) {
			hasRequest = false;
		}else if(response.resultcode_ == 200 ) {
				String xml = new String(response.body_);
				setInnerHtml(xml, GaeaMain.context_);
				onStart();
			}
	}

	@Override
	public void setInnerHtml(String innerStr, Context context) {

		// A null string or the literal text "null" (any case) is ignored and the current content
		// is kept.
		if ( innerStr == null || innerStr.equalsIgnoreCase("null") ) {
			return;
		}
		
		// clearChildViews reports whether a child had focus; focus is given back to the page after
		// the rebuild.
		boolean isfouce = clearChildViews();

		pElement_.childElements.clear();

		this.innerHtml = innerStr;
		String xml = parseXml(innerStr);

		childDoc = new HtmlDocument(getPage());
		if( !childDoc.loadXHtml(xml) ) {
			Log.e("BlockView", "setInnerHtml(): loadXHtml Error!");
		}
		
		Element rootElement = childDoc.getRootElement();
		if(rootElement != null) {
			int cnt = rootElement.getElementCount();
			for(int i=0; i<cnt; i++) {
				Element elem = rootElement.getElement(i);
				elem.pParentElement = pElement_;
				pElement_.childElements.add(elem);
			}
			
			Element e = pElement_;
			int n = e.getElementCount();

			if (n >= 0) {
				// Layout arrays are allocated again for the new child count, and elements for
				// which ViewFactory returns null get no view.
				childLocations_ = new ArrayList<Location>(n);
				childSizes_ = new ArrayList<Size>(n);
				for (int i = 0; i < n; ++i) {
					View view = ViewFactory.create(e.getElement(i));
					if (view != null) {
						view.setTopParentTag(this.getTagType());
						view.setParent(this, context);
						addChildView(-1, view);
					}
				}
			}
			// The new content is laid out at the visible width from scroll position 0, and the
			// page then rebuilds its list of all views and its toggle views.
			int width = this.visiableSize_.width_;
			this.ScrollPos(0);
			clearContentSize();
			this.setSize(width, -1, -1, -1, context);
			invalidate();
			if ( isfouce ) {
				setFocus(true);
			}
			
			HtmlPage page = getPage();
			if(page != null) {
				page.getAllClildViews();
				page.initToggleViews();
			}
		}
	}
	
	/*
	 * 追加已有的innerHtml
	 * 参数 innerStr 待添加内容
	 * pos   0:新内容追加到原有内容的后面  1:新内容追加到原有内容的前面
	 * return 是否成功
	 */
	public boolean appendHtml(String innerStr, int pos) {
		
		// Any pos other than 0 or 1 is treated as 0, which appends at the end.
		if (pos !=0 && pos !=1){
			pos=0;
		}
		
		// The fragment is wrapped in a page root so that several top-level elements parse as one
		// document; with no root or no elements the method returns false and nothing is changed.
		String docxml = this.parseAppendXml(innerStr);
		HtmlDocument childDoc = new HtmlDocument(getPage());
		childDoc.loadXHtml(docxml);
		Element rootElement = childDoc.getRootElement();
		if(rootElement == null)  return false;

		int cnt = rootElement.getElementCount();
		if ( cnt <= 0 ) {
			return false;
		}

		if(this.innerHtml==null) {
			getInnerHtml();
		}
		
		// Elements are inserted at index 0 from last to first, so their order is kept: new A,B
		// become A,B,old.
		if (pos == 1) {
			for (int i = cnt-1 ; i >=0; i--) {
				Element elem = rootElement.getElement(i);
				// Each element keeps its own markup in appendXml_ before it is attached.
				elem.appendXml_ = elem.toXml();
				
				elem.pParentElement = pElement_;
				pElement_.childElements.add(0, elem);

				View view = ViewFactory.create(elem);
				if (view != null) {
					if (topParentTag != -1) {
						view.setTopParentTag(topParentTag);
					}
					view.setParent(this, GaeaMain.getContext());
					addChildView(0, view);
				}
			}
			this.innerHtml = innerStr + this.innerHtml;
		}
		else {
			for (int i = 0; i < cnt; i++) {
				Element elem = rootElement.getElement(i);
				elem.appendXml_ = elem.toXml();
				
				elem.pParentElement = pElement_;
				pElement_.childElements.add(elem);

				View view = ViewFactory.create(elem);
				if (view != null) {
					if (topParentTag != -1) {
						view.setTopParentTag(topParentTag);
					}
					view.setParent(this, GaeaMain.getContext());
					addChildView(-1, view);
				}
			}			
			this.innerHtml = this.innerHtml + innerStr;
		}
		// Layout arrays are sized again for the combined child count, and the content is laid out
		// again at the current content width.
		Element e = pElement_;
		int n = e.getElementCount();
		childLocations_ = new ArrayList<Location>(n);
		childSizes_ = new ArrayList<Size>(n);
		
		int width = this.contentSize_.width_;
		clearContentSize();
		this.setSize(width, -1, -1, -1, GaeaMain.context_);
		invalidate();
		
		return true;
	}
	
	/**
	 * Wraps the fragment in a page root element for loadXHtml.
	 */
	private String parseAppendXml(String xml) {
		StringBuffer s = new StringBuffer();
		s.append("<page>");
		s.append(xml);
		s.append("</page>");
		return s.toString();
	}
	
	@Override
	public void dispose() {

		super.dispose();

		ajaxInfo = null;
		bindMenubarCell = null;
		bindMenubarView = null;
		bindTabbarView = null;
		isPageShow = false;
		
		scroll_x = false;
	}
	
	/**
	 * Gives the first PageView in the parent's child order that is marked shown, or null when
	 * there is none or the parent is not a BodyView.
	 */
	private PageView getCurrentShowPage() {
		View body = getParent();
		if(body != null && 
				body instanceof BodyView) {
			ArrayList<View> childList = ((BodyView)body).childViews_;
			for(View child : childList) {
				if(child instanceof PageView && ((PageView)child).isPageShow()) {
					return ((PageView)child);
				}
			}
		}
		return null;
	}
	/**
	 * show() treats none and fade alike, as an immediate switch.
	 */
	public enum AnimationType{
		none,
		slideright,
		slideleft,
		slidedown,
		slideup,
		zoom,
		fade,
		
	}
	/**
	 * Called on the page being replaced so that its next paint draws at the given rectangle.
	 */
	public void setShowAnimation(Rect_ rect, boolean showAnimation) {
		this.showAnimation = showAnimation;
		scrollRect_.copy(rect);
	}
	/**
	 * Runs on the calling thread: each step moves scrollRect_, calls invalidate and sleeps. The
	 * last step restores both rectangles, hides all sibling pages and shows this one. The current
	 * page is not null because show() checks for that before calling.
	 */
	private void showAnimation(AnimationType type) {
		GaeaMain.hideSoftInputPanel ();
		final Rect_ copy = new Rect_(this.scrollRect_);
		PageView currentPage = getCurrentShowPage();//正在显示的View
		currentPage.hasPaint = false;
		final Rect_ copyRect = new Rect_(currentPage.scrollRect_);//正在显示的View大小
		Rect_ animationRect = new Rect_();
		int timenum ;
		int space;
		
		// Slide right: starts one width to the left and moves right by width/10 while the old page
		// keeps to its right. Example: width 480 gives 48 per step from x-480; integer division
		// can leave a gap, but the last step copies the exact rectangle.
		if(type == AnimationType.slideright) {
			timenum = times;
			space = this.scrollRect_.width_ / times;
			scrollRect_.x_ = this.scrollRect_.x_ - this.scrollRect_.width_;
			for(int i = 0; i < times; i++) {
				scrollRect_.x_ = scrollRect_.x_ + space;
				if(i == times-1) {
					
					scrollRect_.copy(copyRect);
					this.showAnimation = false;
					currentPage.setShowAnimation(copyRect, false);
					
					View body = getParent();
					if(body != null && 
							body instanceof BodyView) {
						ArrayList<View> childList = ((BodyView)body).childViews_;
						for(View child : childList) {
							if(child instanceof PageView) {
								((PageView)child).setPageShow(false);;
							}
						}
					}
					setPageShow(true);
					invalidate();
					
				}else {
					animationRect.copy(scrollRect_);
					animationRect.x_ = scrollRect_.x_ + scrollRect_.width_;
					currentPage.setShowAnimation(animationRect, true);
					invalidate();
					long l = timenum;
					try{
					Thread.sleep(l);
					}catch (InterruptedException e) {
						
					}
				}
			}
		}else if(type == AnimationType.slideleft) {
			// Slide left: enters from one width to the right, with the old page kept just to the
			// left of the new one.
			timenum = times;
			space = this.scrollRect_.width_ / times;
			scrollRect_.x_ = this.scrollRect_.x_ + this.scrollRect_.width_;
			for(int i = 0; i < times; i++) {
				scrollRect_.x_ = scrollRect_.x_ - space;
				if(i==times-1) {
					scrollRect_.copy(copyRect);
					this.showAnimation = false;
					
					currentPage.setShowAnimation(copyRect, false);
					View body = getParent();
					if(body != null && 
							body instanceof BodyView) {
						ArrayList<View> childList = ((BodyView)body).childViews_;
						for(View child : childList) {
							if(child instanceof PageView) {
								((PageView)child).setPageShow(false);;
							}
						}
					}
					setPageShow(true);
					invalidate();

				}else {
					animationRect.copy(scrollRect_);
					animationRect.x_ = scrollRect_.x_ - scrollRect_.width_;
					currentPage.setShowAnimation(animationRect, true);
					invalidate();
					long l = timenum;
					try{
					Thread.sleep(l);
					}catch (InterruptedException e) {
						
					}
				}
			}
		}else if(type == AnimationType.slidedown) {
			// Slide down: enters from one height above, with the old page kept just below.
			timenum = times;
			space = this.scrollRect_.height_ / times;
			scrollRect_.y_ = this.scrollRect_.y_ - this.scrollRect_.height_;
			for(int i = 0; i < times; i++) {
				scrollRect_.y_ = scrollRect_.y_ + space;
				if(i==times-1) {
					scrollRect_.copy(copyRect);
					this.showAnimation = false;
					currentPage.setShowAnimation(copyRect, false);
					
					View body = getParent();
					if(body != null && 
							body instanceof BodyView) {
						ArrayList<View> childList = ((BodyView)body).childViews_;
						for(View child : childList) {
							if(child instanceof PageView) {
								((PageView)child).setPageShow(false);;
							}
						}
					}
					setPageShow(true);
					invalidate();

				}else {
					animationRect.copy(scrollRect_);
					animationRect.y_ = scrollRect_.y_ + scrollRect_.height_;
					currentPage.setShowAnimation(animationRect, true);
					invalidate();
					long l = timenum;
					try{
					Thread.sleep(l);
					}catch (InterruptedException e) {
						
					}
				}
			}
		}else if(type == AnimationType.zoom) {
			// Zoom: starts as a zero-size rectangle at the center and grows by 2*space on each
			// axis per step; the old page is not moved.
			timenum = times;
			int space_x = this.scrollRect_.width_ / ( 2 * times );
			int space_y = this.scrollRect_.height_ / ( 2 * times );
			scrollRect_.x_ = this.scrollRect_.x_ + space_x*times;
			scrollRect_.y_ = this.scrollRect_.y_ + space_y*times;
			scrollRect_.width_ = 0;
			scrollRect_.height_ = 0;

			for(int i = 0; i < times; i++) {
				scrollRect_.x_ = scrollRect_.x_ - space_x;
				scrollRect_.y_ = scrollRect_.y_ - space_y;
				scrollRect_.width_ = scrollRect_.width_ + 2*space_x;
				scrollRect_.height_ = scrollRect_.height_ + 2*space_y;

				if(i==times-1) {
					scrollRect_.copy(copyRect);
					this.showAnimation = false;
					View body = getParent();
					if(body != null && 
							body instanceof BodyView) {
						ArrayList<View> childList = ((BodyView)body).childViews_;
						for(View child : childList) {
							if(child instanceof PageView) {
								((PageView)child).setPageShow(false);;
							}
						}
					}
					setPageShow(true);
					invalidate();

				}else {
					invalidate();
					long l = timenum;
					try{
					Thread.sleep(l);
					}catch (InterruptedException e) {
					}
				}
			}
		}else if(type == AnimationType.slideup) {
			// Slide up: enters from one height below, with the old page kept just above.
			timenum = times;
			space = this.scrollRect_.height_ / times;
			scrollRect_.y_ = this.scrollRect_.y_ + this.scrollRect_.height_;
			for(int i = 0; i < times; i++) {
				scrollRect_.y_ = scrollRect_.y_ - space;
				if(i==times-1) {
					scrollRect_.copy(copyRect);
					this.showAnimation = false;
					
					
					currentPage.setShowAnimation(copyRect, false);
					View body = getParent();
					if(body != null && 
							body instanceof BodyView) {
						ArrayList<View> childList = ((BodyView)body).childViews_;
						for(View child : childList) {
							if(child instanceof PageView)
								((PageView)child).setPageShow(false);;
						}
					}
					
					setPageShow(true);
					invalidate();

				}else {
					animationRect.copy(scrollRect_);
					animationRect.y_ = scrollRect_.y_ - scrollRect_.height_;
					currentPage.setShowAnimation(animationRect, true);
					invalidate();
					long l = timenum;
					try{
					Thread.sleep(l);
					}catch (InterruptedException e) {
					}
				}
			}
		}
		
		//隐藏webView
		WebView view = GaeaMain.getInstance().screenView.getWebView();
		
		if(view != null){
			GaeaMain.getInstance().hideSysView(true);
			invalidate();
		}
		// Gives back the rectangle this page had when the method started, after the last step
		// replaced it with the outgoing page's rectangle.
		scrollRect_.copy(copy);
	}
	
	public void refreshAllView() {
		
		// An open soft keyboard is closed first, because it changes the visible area used by the
		// layout below.
		if(GaeaMain.softInputShow){
			InputMethodManager imm = (InputMethodManager) GaeaMain.context_
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					GaeaMain.getInstance().getCanvas(null).getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			GaeaMain.softInputShow = false;
			GaeaMain.getInstance().screenView.hideSoftInputPanel();
		}
		
		
		int width = this.contentSize_.width_;
		// The scroll offset is clamped to the range visible minus content up to 0. Example:
		// visible 800 and content 1200 allow down to -400.
		if (this.ScrollPos() > 0
				|| this.VisiableSize().height_ >= this.ContentSize().height_) {
			this.ScrollPos(0);
		}
		clearContentSize();
		childViewPreferenceChanged();
		setSize(width, -1, -1, -1, GaeaMain.context_);
		if (this.VisiableSize().height_ < this.ContentSize().height_
				&& this.ScrollPos() < this.VisiableSize().height_
						- this.ContentSize().height_) {
			this.ScrollPos(this.VisiableSize().height_
					- this.ContentSize().height_);
		}
		
		// A running drag refresh keeps its area in view: top sets scrollPos_ to maxHeiht
		// (positive, content pushed down); bottom with content 1200, visible 800 and maxHeiht 60
		// gives -460.
		if((dragRefresh_top != null && dragRefresh_top.dragState == DragRefresh.DragState.State_Refresh)) {
			scrollPos_ = dragRefresh_top.maxHeiht;
		}else if(dragRefresh_bottom != null && dragRefresh_bottom.dragState == DragRefresh.DragState.State_Refresh) {
			if(contentSize_.height_>visiableSize_.height_) {
				scrollPos_ = visiableSize_.height_-contentSize_.height_-dragRefresh_bottom.maxHeiht;
			}else {
				scrollPos_ = -dragRefresh_bottom.maxHeiht-viewPadding.topPadding-viewPadding.bottomPadding;
			}
			
		}
		invalidate();
		
		HtmlPage page = getPage();
		if(page != null) {
			page.getAllClildViews();
		}	
	}
	
	/**
	 * True while the parent BodyView is in either of its horizontal scroll states; paint() then
	 * goes through the offscreen bitmaps.
	 */
	private boolean isScrolling() {
		View parent = getParent();
		if(parent != null && parent instanceof BodyView)
			return ((BodyView)parent).scroll_x || ((BodyView)parent).scrolll_go;
		return false;
	}
	
	/**
	 * Like refreshAllView but without keyboard or drag-refresh handling; it clamps scrolling after
	 * the new layout and invalidates only a shown page.
	 */
	public void refreshList() {
		this.scrollShow_ = false;
		
		int width = this.contentSize_.width_;
		clearContentSize();
		childViewPreferenceChanged();
		setSize(width, -1, -1, -1, GaeaMain.context_);
		if (this.ScrollPos() > 0
				|| this.VisiableSize().height_ >= this.ContentSize().height_) {
			this.ScrollPos(0);
		}
		
		if (this.VisiableSize().height_ < this.ContentSize().height_
				&& this.ScrollPos() < this.VisiableSize().height_
						- this.ContentSize().height_) {
			this.ScrollPos(this.VisiableSize().height_
					- this.ContentSize().height_);
		}

		if( this.isPageShow() ) invalidate();
	}
}
