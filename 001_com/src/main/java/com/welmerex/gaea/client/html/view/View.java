/*
 * Base node for the client's HTML view tree: each instance wraps one parsed Element, links to a
 * parent View and holds a CSSTable built from skin defaults, the page stylesheet and inline
 * styles. The single-argument constructor registers the view in the page's id, name and tag maps,
 * and setParent builds its styles; both must happen before layout or painting. Layout changes go
 * through preferenceChanged, which flags views up the parent chain, clears cached content sizes,
 * resizes the root or body block, fixes scroll offsets and posts a repaint. The class also
 * resolves click actions into request strings, runs validate_ rules, builds popup menu pages and
 * times pen-down feedback.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.view.inputmethod.InputMethodManager;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.CtrlTabEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyDownEvent;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.SipCloseEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSS;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.css.MyStyle;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.client.view.TimeManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the view hierarchy. Most behaviour methods here do nothing, return false or return null,
 * and subclasses override them; the event handlers only track pen state and return false.
 */
public class View extends Module {
	/**
	 * Parent in the view tree, null until setParent. Every upward walk in this class follows it.
	 */
	public View pParentView_;
	public Element pElement_;
	/**<font color=blue>args:r,c</font><br>
	 * 水平对齐方式。
	 */
	public int align_ = -1; 		
	
	/**<font color=blue>args:width,height</font><br>
	 * 显示元素高和宽。
	 */
	public Size size = new Size(0, 0); 	//元素高和宽；
	/**
	 * Summary style object filled by initCSS from cssTable_.
	 */
	public  CSS css = null;
	public String value_;
	public String onLongClick_="";
	/**
	 * Target code from Utils.getTargetTypebyString, set by setLongTarget and used by
	 * execLongClick.
	 */
	public short longTarget_;
	public boolean isFocus_;
	public boolean penDown_,penMove_,isDisabled_,isReadOnly_,isVisible_,isInitial_;
	/**
	 * isPreferenceChangedCtrl is set on this view and each ancestor by preferenceChanged and
	 * childViewPreferenceChanged to flag views whose layout must be recomputed.
	 */
	public boolean isPreferenceChangedCtrl,ispersistnormal;
	public AttributeSet set;
	/**<font color=blue>args:width,height</font><br>
	 * 控件实际显示高和宽，这个跟css有关。
	 */
	public int viewWidth_,viewHeight_;
	public int defaultPromptcolor_;
	public Rect_ viewRc = new Rect_();
	public int bgColor_;
	public String defaultvalue_,name_,promptStr_;
	public short textChangeTarget_;
	public String onTextChanged_,id_;
	
	/**
	 * Taken from Utils.getViewId in both constructors.
	 */
	public int viewId;

	/**
	 * Filled from the filename attribute by isNormalUrlRequest and getUrlPath, and read by
	 * getUrlPath when it builds a "download:name@" prefix.
	 */
	private String downloadFileName;
	/**
	 * 控件是否需要验证。
	 */
	public String validatemsg_,validate_;

	/**<font color=blue>args:id,className,style</font><br>
	 * 内联样式表对象。
	 */
	public HashMap<String, String> hCSS_;
	/**
	 * Computed style table. setParent loads it through beginCSS(hCSS_); dispose sets it to null,
	 * and isCSSDisplay and isCSSVisibility treat null as shown.
	 */
	public CSSTable cssTable_;
	/**
	 * borderSize starts at one dip converted to pixels and zoomed; defaultBorderSize keeps that
	 * starting value.
	 */
	public int borderColor;
	public int borderSize;
	public int borderRadius;
	public int defaultBorderSize;
	public int defaultBorderRadius;
	/**
	 * Written by getPadding without a null check, so it must be assigned before getPadding is
	 * called.
	 */
	public EventObj.ViewPadding viewPadding;
	/**
	 * Milliseconds between pen down and the delayed press feedback; handlePendown, handlePenup and
	 * pendownEffect all compare against it.
	 */
	public static final int pendownDelay = 200;
	public static int inputSipup = 0;

	public boolean isActive = false;
	
	public boolean pendownEffect;
	public long pendownTime;
	/**
	 * Static, so shared by all views: the time of the most recent invalidate from any view,
	 * compared with pendownTime in pendownEffect.
	 */
	public static long invalidTime;
	/**
	 * Set false by handlePendown and true by handlePenup; the delayed task in handlePendown
	 * repaints only while it is still false.
	 */
	boolean penup = false;

	/**
	 * Order matters: cssTable_ must exist before bgColor_ is read from it, and putView registers
	 * the view in the page maps, so the element needs a page whenever it has an id, name or tag
	 * name. initCSS runs last and reads the table as it stands before setParent.
	 */
	public View(Element pElem){
		pElement_ = pElem;
		pParentView_ = null;
		isFocus_ = false;
		penDown_ = false;
		penMove_ = false;
		isDisabled_ = false;
		isReadOnly_ = false;
		isVisible_ = true;
		isInitial_ = false;
		isPreferenceChangedCtrl = false;
		ispersistnormal = false;
		set = null;
		viewWidth_ = 0;
		viewHeight_ = 0;
		defaultvalue_ = "";
		promptStr_ = "";
		textChangeTarget_ = 1;
		onTextChanged_ = "";
		downloadFileName = "";
		validatemsg_ = "";
		validate_ = "";
		hCSS_ = new HashMap<String, String>(0);
		cssTable_ = new CSSTable();
		borderSize = Utils.zoomBorderSize(Utils.changeDipToPx(1));
		defaultBorderSize = borderSize;
		bgColor_ = cssTable_.getBackgroundColor(0, true);
		putView();
		viewId = Utils.getViewId();
		initCSS();
	}

	/**
	 * Sets only the listed fields, so defaultvalue_, promptStr_, onTextChanged_, validate_ and
	 * similar fields keep Java defaults (null or 0), borderSize stays 0, and the view is not added
	 * to the page's id, name or tag maps.
	 */
	public View(Element pElem, boolean isNewOper ){
		pElement_ = pElem;
		pParentView_ = null;
		isFocus_ = false;
		penDown_ = false;
		penMove_ = false;
		isDisabled_ = false;
		isReadOnly_ = false;
		isVisible_ = true;
		hCSS_ = new HashMap<String, String>(0);
		cssTable_ = new CSSTable();
		viewId =  Utils.getViewId();
		initCSS();
	}
	public int totalWidth_, totalHeight_;

	public Rect_ inputtextRc_;
	public Font inputtextFont_;
	public int inputtextColor_,defaultInputtextColor_;
	public int promptcolor_;
	public String lastInputText_;
	
	public int marginLeft_;
	public int inputlimit_;
	public int maxTextLength_;
	public HashMap<String, String> hrefList;
	public String urlType_;
	public boolean isAllVisible_;

	public static final int GAEA_TABSTOP = 1;
	
	public int currentPaintPosition = -1; //这个参数用于标记，当前绘制到第几个元素了。
	public int currentPenDownPosition = -1;
	public int currentPenUpPosition = -1;
	/**
	 * Set through setTopParentTag; focusViewFix checks the focused view's value against 14.
	 */
	public int topParentTag = -1;
	public boolean isInList;
	/**
	 * popContextmenu assigns this same instance to a menu's viewRc_, so later changes to it are
	 * seen by that menu.
	 */
	public final Rect_ absRect = new Rect_();	
	/**
	 * Position relative to the parent; getAbsoluteLocationX and getAbsoluteLocationY add up these
	 * values along the parent chain.
	 */
	public void setLocation(int x, int y) {
		locationX_ = x;
		locationY_ = y;
	}	
	public int getLocationY() {
		return locationY_;
	}
	public int locationX_, locationY_; 
	
	public boolean isFillFull_;
	
	public String getId(){
		return id_;
	}

	public Element getElement() {
		return pElement_;
	}
	
	/**
	 * Must run before layout. It binds the style table to this view, the page's app format and
	 * unit type, then looks up skin info by tag id, app id and class attribute. For new-format
	 * apps, non-empty skin margin, padding, align, text-align, width and height are copied into
	 * cssTable_.
	 */
	public void setParent(View parent, Context context){
		pParentView_ = parent;
		cssTable_.setView(this);
		boolean isnew = isNewApp();
		cssTable_.setNewApp(isnew);
		cssTable_.setUnitType(getUnitType());
		HtmlPage page = getPage();
		String appid = "";
		if(page != null){
			appid = page.appid_;
		}
		
		int tagid = SkinManager.getInstance().getTagid(this);
		AttributeSet set = getAttributes();
		String classNames = set.getAttribute_Str(HtmlConst.ATTR_CLASS,"");
		SkinManager.SkinInfo si = SkinManager.getInstance().getControlSkinInfo(tagid, appid, classNames);
		// Skin values apply only when skin info is found and the page belongs to a new-format app;
		// otherwise only page and inline CSS are used.
		if(si != null && isNewApp()){
			String margin = si.cssTable.get("margin");
			// Null or empty skin values are skipped so they never overwrite an entry with a blank.
			if(margin != null && margin.length() > 0){
				String key = "margin";
				String value = margin;
				this.cssTable_.put(key, value);
			}
			String padding = si.cssTable.get("padding");
			if(padding != null && padding.length() > 0){
				String key = "padding";
				String value = padding;
				this.cssTable_.put(key, value);
			}
			String align = si.cssTable.get("align");
			if(align != null && align.length() > 0){
				String key = "align";
				String value = align;
				this.cssTable_.put(key, value);
			}
			String text_align = si.cssTable.get("text-align");
			if(text_align != null && text_align.length() > 0){
				String key = "text-align";
				String value = text_align;
				this.cssTable_.put(key, value);
			}

			String style_width = si.cssTable.get("width");
			if(style_width != null && style_width.length() > 0){
				String key = "width";
				String value = style_width;
				this.cssTable_.put(key, value);
			}
			String style_height = si.cssTable.get("height");
			if(style_height != null && style_height.length() > 0){
				String key = "height";
				String value = style_height;
				this.cssTable_.put(key, value);
			}
			// Background color, text color and font size come from the skin only for these six tag
			// ids.
			if(tagid == 3 || tagid == 15 || 
			   tagid == 14 || tagid == 23 ||
			   tagid == 22 || tagid == 4){
				String backgroundcolor = si.cssTable.get("background-color");
				if(backgroundcolor != null && backgroundcolor.length() > 0){
					String key = "background-color";
					String value = backgroundcolor;
					this.cssTable_.put(key, value);
				}
				String color = si.cssTable.get("color");
				if(color != null && color.length() > 0){
					String key = "color";
					String value = color;
					this.cssTable_.put(key, value);
				}
				String fontsize = si.cssTable.get("font-size");
				if(fontsize != null && fontsize.length() > 0){
					String key = "font-size";
					String value = fontsize;
					this.cssTable_.put(key, value);
				}
			}
		}
		// hCSS_ must be fully merged by pushStyleTable before beginCSS consumes it.
		pushStyleTable(pElement_);
		cssTable_.beginCSS(hCSS_);
		
	}
	public View getParent(){
		return pParentView_;
	}
	public int getPreferredSpan(int axis,Context context){return 0;}
	
	//判断是否是新版的应用
	public boolean isNewApp(){
		HtmlPage page = getPage();
		if(page != null){
			return page.isNewApp();
		}else{
			return false;
		}
	}
	
	public int getMinimumSpan(int axis){
		return 0;
	}
	/**
	 * Axis 0 allows up to 1000, any other axis up to 10000.
	 */
	public int getMaximumSpan(int axis){
		if(axis == 0)
			return 1000;
		else
			return 10000;
	}
	/**
	 * Returns null here. getTitleBarView and isHasDialogShow call size() on the result, so they
	 * need a subclass that returns a list.
	 */
	public List<View> getChilds(){return null;}
	
	public void setFocus(View pView){}

	public void setVisableSize(Size sz, Context context){}

	public void setSize(int width,int height,int left,int top,Context context){
	}
	/**<font color=blue>element:div,ul,ol,dl,blockquote,form,p,</font><br>
	 * 当元素大小或者位置改变时，会调用该函数。
	 */
	public void preferenceChanged(View child, boolean changWidth, boolean changHeight){
		// While the keyboard is shown it stays open only when the focused view's topParentTag is
		// 14 (focusViewFix); otherwise it is hidden both through InputMethodManager and through
		// the screen view's panel, and the shared flag is cleared.
		if(GaeaMain.softInputShow){
			boolean iscancanvas = focusViewFix();
			if(!iscancanvas){
				InputMethodManager imm = (InputMethodManager) GaeaMain.context_.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(GaeaMain.getInstance().getCanvas(null).getWindowToken(), 
		        InputMethodManager.HIDE_NOT_ALWAYS);
				GaeaMain.softInputShow = false;
				GaeaMain.getInstance().screenView.hideSoftInputPanel();
			}
		}
		
		HtmlPage page = getPage();
		// Without a page there is nothing to lay out or repaint.
		if(page == null)
			return;
		View pView = this;
		// In batch mode only flags are set, on this view's block subtree and on every ancestor;
		// the method returns without resizing or repainting.
		if (page.isBatchPreferenceChanged) {
			View p = this;
			p.childViewPreferenceChanged();
			while (p != null) {
				p.isPreferenceChangedCtrl = true;
				p = p.getParent();
			}
			return;
		}

		// A PageView or FixsetView ancestor lays out its whole subtree itself
		View v  = this;
		// The loop starts with the parent, not this view, and the first PageView or FixsetView
		// ancestor met ends the method.
		while(v != null){
			v = v.getParent();
			if(v instanceof PageView){
				page.ispreference = false;
				((PageView)v).refreshAllView();
				return;
			}
			if(v instanceof FixsetView){
				// Width is the screen width and -1 is passed for the remaining arguments; both
				// page flags are cleared before the repaint.
				v.setSize(Utils.getScreenWidth(), -1, -1, -1, GaeaMain.context_);
				page.isPreferenceChanged_ = false;
				page.ispreference = false;
				invalidate();
				return;
			}
		}

		// Set before the walk; each branch that resizes the body or root clears it again.
		page.isPreferenceChanged_ = true;
		pView.isPreferenceChangedCtrl = true;
		pView.childViewPreferenceChanged();
		// For tag ids 22, 23, 14 and 15 directly under the tag-1 root, when the root has a tag-3
		// child, this view is resized to the screen width, narrowed to the page width on a popup
		// page, and its scroll is clamped into the range from visible minus content height up to
		// 0. The parent is dereferenced without a null check.
		if(getTagType() == 22 || getTagType() == 23 || getTagType() == 14 || getTagType() == 15){
			View parent = getParent();
			if(parent.getTagType() == 1){
				BlockView block = (BlockView)parent;
				for(int i=0;i<block.childViews_.size();i++){
					View view = block.childViews_.get(i);
					if(view.getTagType() == 3){
						BlockView body = (BlockView)pView;
						body.clearContentSize();
						int w = Utils.getScreenWidth();
						if(page != null && page.isPopPage_){
							w = Math.min(page.pageRect_.width_, w);
						}
						body.setSize(w, 0, -1, -1, GaeaMain.getContext());					  
						// Example: visible 800, content 1200 gives a floor of -400; a scroll of
						// -500 becomes -400 and a scroll of 10 becomes 0.
						if(body.ScrollPos()<body.VisiableSize().height_-body.ContentSize().height_)
							body.ScrollPos(body.VisiableSize().height_-body.ContentSize().height_);
						if(body.ScrollPos()>0)
							body.ScrollPos(0);
						if(page!=null){
							page.isPreferenceChanged_ = false;
						}
						break;
					}
				}
			}
		}

		// Walk from this view to the root. Body views get scroll and content fixes and the walk
		// continues; the tag-1 root is resized and ends the walk; other block tags only drop their
		// cached content size. Every parent reached is flagged as changed.
		BodyView bodyView = null;
		while(pView!=null){
			if(pView.getTagType()==3 && pView instanceof BodyView){
				bodyView = (BodyView) pView; 
				// A positive scroll, or content that fits the visible height, resets the body to
				// the top.
				if(bodyView.ScrollPos() > 0 || bodyView.VisiableSize().height_ >= bodyView.ContentSize().height_ )
					bodyView.ScrollPos(0);
				bodyView.clearContentSize();
				if(page != null)
					page.isPreferenceChanged_ = false;
			}else{
				if(pView.getTagType() == 1){
					WinManagerModule win = (WinManagerModule)EventManager.getInstance().getModule(0);
					// Window manager module 0 is consulted; when it holds html or map views, the
					// root's first BodyView child is flagged as changed.
					if(win.htmlViewList_.size()>0||win.gMapViewList_.size()>0){
						for(int i=0;i<pView.getChilds().size();i++){
							View view = pView.getChilds().get(i);
							if(view instanceof BodyView){
								view.isPreferenceChangedCtrl = true;
								break;
							}
						}
					}
					
					BlockView blockView = (BlockView)pView;
					blockView.clearContentSize();
					// On a popup page the root is limited to the page rect, e.g. window 1080x1920
					// and popup 900x600 give 900x600.
					int reWidth = GaeaMain.wndWidth_;
					int reHeight = GaeaMain.wndHeight_;
					if(page != null && page.isPopPage_){
						reWidth = Math.min(GaeaMain.wndWidth_, page.pageRect_.width_);
						reHeight = Math.min(GaeaMain.wndHeight_, page.pageRect_.height_);
					}
					blockView.setSize(reWidth, 0, -1, -1, GaeaMain.getContext());
					blockView.setVisableSize(new Size(reWidth, reHeight), GaeaMain.getContext());
					if(page != null){
						page.isPreferenceChanged_ = false;
					}
					break;
				}
				if(HtmlConst.isBlockTag(pView.getTagType())){
					BlockView blockView = (BlockView)pView;
					blockView.clearContentSize();
				}
			}
			pView = pView.getParent();
			if(pView != null)
				pView.isPreferenceChangedCtrl = true;
		
		}//while
	
		// bodyView is the last BodyView met on the way up. An active top pull-to-refresh keeps the
		// header visible by scrolling to its maxHeiht; an active bottom refresh scrolls past the
		// content end by the footer height; otherwise the scroll is clamped so no blank space
		// shows below the content.
		if(bodyView != null){
			if (null != bodyView.dragRefresh_top && bodyView.dragRefresh_top.dragState == DragRefresh.DragState.State_Refresh) {
				bodyView.scrollPos_ = bodyView.dragRefresh_top.maxHeiht;
			}else if(null != bodyView.dragRefresh_bottom&& bodyView.dragRefresh_bottom.dragState == DragRefresh.DragState.State_Refresh){
				if (bodyView.contentSize_.height_ > bodyView.visiableSize_.height_) {
					// Example: visible 800, content 1200, footer 100 gives a scroll of 800 - 1200
					// - 100 = -500.
					bodyView.scrollPos_ = bodyView.visiableSize_.height_ - bodyView.contentSize_.height_ - bodyView.dragRefresh_bottom.maxHeiht;
				}else{
					bodyView.scrollPos_ = -bodyView.dragRefresh_bottom.maxHeiht - bodyView.viewPadding.topPadding - bodyView.viewPadding.bottomPadding;
				}
			}else if(bodyView.VisiableSize().height_ < bodyView.ContentSize().height_  && bodyView.ScrollPos()<bodyView.VisiableSize().height_-bodyView.ContentSize().height_){
			     bodyView.ScrollPos(bodyView.VisiableSize().height_-bodyView.ContentSize().height_);
			}
		
		}
		
		// The repaint and the clearing of page.ispreference run later on the handler from
		// Utils.getOpenPageHander(), not inside this call.
		Utils.getOpenPageHander().post(new Runnable(){
			@Override
			public void run(){
				
				if(page !=null ){
					page.ispreference = false;
				}
				invalidate();		
			}
			
		});
		
	}
	/**
	 * True when the page's focused view has topParentTag 14. It dereferences getPage(), so it
	 * needs a page.
	 */
	boolean focusViewFix(){
		boolean isPreferenceChange = false;
		View focusView = getPage().pFocusView_;
		if(focusView != null && focusView.topParentTag == 14)
			isPreferenceChange = true;
		
		return isPreferenceChange;
		
	}

	/**
	 * CSS padding values below 0 (the -1 default) leave the matching side of viewPadding
	 * unchanged, so only sides set in CSS are overwritten.
	 */
	public void getPadding(){
		int toppadding = cssTable_.getPaddingTop( -1);
		int rightpadding = cssTable_.getPaddingRight( -1);
		int bottompadding = cssTable_.getPaddingBottom( -1);
		int leftpadding = cssTable_.getPaddingLeft( -1);
		if(toppadding >= 0)
			viewPadding.topPadding = toppadding;
		if(rightpadding >= 0)
			viewPadding.rightPadding = rightpadding;
		if(leftpadding >= 0)
			viewPadding.leftPadding = leftpadding;
		if(bottompadding >= 0)
			viewPadding.bottomPadding = bottompadding;
	}
	
	
	/**
	 * Axis 0 reads the horizontal align and any other axis the vertical align; defaultAlignment is
	 * returned when the CSS sets none.
	 */
	public int getAlignment(int axis, int defaultAlignment){
		if(axis == 0)
			return cssTable_.getAlign(defaultAlignment);
		else
			return cssTable_.getVerticalAlign(defaultAlignment);
	}
	/**<font color=blue>args:kind</font><br>
	 * 获取css里设置的对齐方式。
	 */
	public int getNewAlignment(int axis, int defaultAlignment){
		if(axis == 0)
			return cssTable_.getTextAlign(defaultAlignment);
		else
			return cssTable_.getTextVerticalAlign(defaultAlignment);
	}
	/**
	 * Falls back to UNIT_UNKOWN when there is no page.
	 */
	public int getUnitType(){
		HtmlPage page = getPage();
		return page !=null ? page.getUnitType():AppDataInfo.UNIT.UNIT_UNKOWN;
	}

	/**
	 * When the element or its attributes are missing, a new empty set is returned that is not
	 * stored, so values written to it are lost.
	 */
	public AttributeSet getAttributes(){
		if(pElement_==null||pElement_.attributes_==null)
			return new AttributeSet();
		return pElement_.getAttributes();
	}
	
	/**
	 * 0 when the view has no element.
	 */
	public int getTagType(){ return pElement_==null?0:pElement_.getTagId();}
	/**<font color=blue>args:isdiaplay</font><br>
	 * 判断控件是否需要显示，根据css来判断。
	 */	
	public boolean canStop(){ 
		if(isCSSDisplay())
			return true;
		return false;
	}

	public boolean handleSipOpenEvent(SipOpenEvent event) 
	{
		return false;
	}
	
	public boolean handleSipCloseEvent(SipCloseEvent event) 
	{
		return false;
	}
	
	/**
	 * Null when there is no element or the element has no document.
	 */
	public HtmlPage getPage() {
		if(pElement_!=null&&pElement_.getDocument()!=null)
			return pElement_.getDocument().getPage();
		return null;
	}
	
	/**<font color=blue>args:appid</font><br>
	* @page 
	* 返回页面所在APP的appid。
	*/
	public String getAppId() {
		String appId = null;
		if(pElement_ != null){
			HtmlPage page = pElement_.getDocument().getPage();
			if(page != null){
				appId = page.appid_;
			}
		}
		
		return appId;
	}
	
	/**
	 * Bit flags; the GAEA_TABSTOP bit is required by setFocus(boolean) and checkBindKey.
	 */
	public int style_;
	
	public int getWndStyle() {
		return style_;
	}
	
	public int getViewId(){
		return viewId;
	}
	
	public void setVisible(boolean isVisiable){
		isVisible_ = isVisiable;
	}

	public void paint(Graphic g, Rect_ rc,Context context, EventObj.DrawViewEvent drawEvents){}
	/**
	 * Skipped while the page is inactive or animating, and then invalidTime is not updated either.
	 * Otherwise it records the time and asks GaeaMain to repaint this view's page with no
	 * rectangle given.
	 */
	public void invalidate(){
		HtmlPage page = getPage();
		if(page !=null && (!page.isPageactive || page.isStartAnimation))
			return;
		
		invalidTime = System.currentTimeMillis();
		EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
		initEvent.rc = null;
		initEvent.page = page;
		GaeaMain.getInstance().invalidate(initEvent);
	}
	
	/**
	 * Unlike invalidate(), this performs no page checks and always records invalidTime.
	 */
	public void invalidate(boolean isSignature){
		invalidTime = System.currentTimeMillis();
		GaeaMain.getInstance().invalidate(null, isSignature);
	}

	/*定时器相关接口*/
	public int getTimerID(){
		return TimeManager.getInstance().getTimeID();
	}
	
	@Override
	public void stopTimer(int timerID)
	{
	}
	
	public void onTimer(int timerID){
	}
	/*事件相关函数*/
	public boolean handlePenDownEvent(PenDownEvent event) {
		penDown_ = true;		
		return false;	
	}
	
	public boolean handlePenUpEvent(PenUpEvent event){
		penDown_ = false;
		return false;
	}
	
	public boolean handlePenMoveEvent(PenMoveEvent event){return false;}
	
	public boolean handleKeyDownEvent(KeyDownEvent event, Context context){return false;}
	public boolean handleKeyUpEvent(KeyUpEvent event, Context context){return false;}	

	public boolean handleScroll_XEvent(ScrollEvent_X event) {
		return false;
	}
	
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent event) {
		return false;
	}

	public boolean handleScreenScrollEvent(ScreenScrollEvent event) {
		return false;
	}

	public boolean handleMultiTouchEvent(MultiTouchEvent event) {
		return false;
	}
	
	public void clearViewPenClickStatus(){
		penDown_ = false;
		penMove_ = false;
	}


	/**
	 * Ignores curView and delegates to the parent with this view, so the parent must be non-null.
	 */
	public View getNextView(View curView,int keycode)
	{

		return pParentView_.getNextView(this, keycode);
	    
	}
	
	/**
	 * True only for this exact instance.
	 */
	public boolean isin(View view)
	{
		if(view != this)
		    return false;
		else
			return true;
	}
	
	
	public boolean handleBindKeyEvent(int keyCode, Context context){return false;}
	
	
	/**
	 * Posts a CtrlTabEvent with the key code to event module 0.
	 */
	public void focusNextCtrl(int keyCode, Context context){	  
	
		CtrlTabEvent ev = new CtrlTabEvent();
		ev.keyCode_ = keyCode;
	
        EventManager.getInstance().postEvent(0, ev, context); 
	}

	public void setCurrentPaint(int itemID){
		
	}
	/**<font color=blue>args:focus</font><br>
	 * @control 
	 * 设置控件获取焦点。
	 */
	public boolean setFocus(boolean bFocus) 
	{
		if((style_ & GAEA_TABSTOP) == 0 || isDisabled_==true)
			return false;
			
		HtmlPage pPage = getPage();
		if(pPage.pFocusView_ != null)
			pPage.pFocusView_.isFocus_ = false;
			
		if(bFocus == true)
		{

			isFocus_ = true;
			pPage.pFocusView_ = this;
		}
		else
		{
			if(pPage.pFocusView_ != null)
				pPage.pFocusView_.isFocus_ = false;
		    pPage.pFocusView_ = null;
		}
		return true;
	}
	
	/**
	 * Reads the base attributes into fields; setLongClick and setLongTarget also write normalised
	 * values back into the attribute set.
	 */
	public void parseBaseAttribute(){
		set = getAttributes();
		onLongClick_ = set.getAttribute_Str(HtmlConst.ATTR_ONLONGCLICK, "");
		setLongClick(onLongClick_);
		String longtarget = set.getAttribute_Str(HtmlConst.ATTR_LONGTARGET,"_blank");
		setLongTarget(longtarget);
		id_ = set.getAttribute_Str(HtmlConst.ATTR_ID,"");
		name_ = set.getAttribute_Str(HtmlConst.ATTR_NAME,"");
		value_ = set.getAttribute_Str(HtmlConst.ATTR_VALUE,"");
	}
	
	/**
	 * Round-trips the text through a target code so the attribute ends up holding the canonical
	 * target string; null is treated as "".
	 */
	public void setLongTarget(String target) {
		if(target == null)
			target = "";
		longTarget_ = Utils.getTargetTypebyString(target);
		target = Utils.getTargetType(longTarget_);		
		getAttributes().setAttribute(HtmlConst.ATTR_LONGTARGET, target);		
	}
	
	public String getLongTarget(){
		return Utils.getTargetType(longTarget_);
	}
	public String getLongClick(){
		String longclick = getAttributes().getAttribute_Str(HtmlConst.ATTR_ONLONGCLICK, "");
		return longclick;
	}
	/**
	 * The attribute keeps the raw text, while onLongClick_ holds the result of getUrlPath.
	 */
	public void setLongClick(String longclick) {
		if(longclick == null)
			longclick = "";
		getAttributes().setAttribute(HtmlConst.ATTR_ONLONGCLICK, longclick);
		onLongClick_ = getUrlPath(longclick);
	}
	public boolean getReadOnly(){return isReadOnly_;}

	/**
	 * Screen height, minus the task bar when the title is shown, minus the heights of the root's
	 * tag-14 children and, unless previewing, its tag-15 children. Example: 1920 - 60 - 120 - 100
	 * = 1640, or 1740 when previewing. The root view is cast to BlockView.
	 */
	public int getBodyVisibleSize(boolean isPreview){
		
		int height = 0;
		HtmlPage page = getPage();
		if(page !=null ){
			   height = Utils.getScreenHeight();
			   if(page.isShowTitle_)
			      height -= Global.getGlobal().taskBarHeight_;
			   View view = page.getView();
			   BlockView rootBlockView = (BlockView)view;
			   int childCnt = rootBlockView.getChildSize();
			   for(int i=0; i<childCnt; i++){
					view = rootBlockView.getChildView(i);
					int id = view.getTagType();
					if(id == 14){
						 height = height - view.viewHeight_;
					}else if(id == 15){
						if(!isPreview){
							  height = height - view.viewHeight_;					
						}			
					}			
				}
		}
		return height;
	}
	
	public void setInitial(boolean isInitial){
		isInitial_ = isInitial;
		if(!isInitial){
           clearStatus();
        }
	}
	/**<font color=blue>args:parentEltment,childEltment,isOptgroup</font><br>
	 * 解析菜单数据。
	 */
	public void parseMenuData(Option parentOption, Element parentElement){
		if(parentElement == null || parentOption == null)
			return ;
		
		int childcnt = parentElement.getElementCount();
		if(childcnt <=0)
			return;
				
		for(int i=0; i<childcnt; i++){
			Option chtext = new Option();
			Element chElement = parentElement.getElement(i);
			parseMenuData(chtext, chElement);
			if(chElement.getTagId() != 45){
				chtext.styleStr = chElement.attributes_.getAttribute_Str(HtmlConst.ATTR_STYLE,"");									
				chtext.optionValue = chElement.attributes_.getAttribute_Str(HtmlConst.ATTR_VALUE, "");
				chtext.optionOnClick = chElement.attributes_.getAttribute_Str(HtmlConst.ATTR_ONCLICK, "");
				chtext.method = chElement.attributes_.getAttribute_Str(HtmlConst.ATTR_METHOD, "get");
				chtext.optionTarget = chElement.attributes_.getAttribute_Str(HtmlConst.ATTR_TARGET, "_blank");
				chtext.optionText = chElement.attributes_.getAttribute_Str(HtmlConst.ATTR_CAPTION, "");
				chtext.optionUrlType = chElement.attributes_.getAttribute_Str(HtmlConst.ATTR_URLTYPE, "");
				chtext.downloadFileName = chElement.attributes_.getAttribute_Str(HtmlConst.ATTR_FILENAME, "");
				chtext.optionId = chElement.attributes_.getAttribute_Str(HtmlConst.ATTR_ID, "");
				chtext.optionDisabled = chElement.attributes_.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false);
				chtext.optionDisplay = chElement.attributes_.getAttribute_Str(HtmlConst.ATTR_DISPLAY, "block").equalsIgnoreCase("none");
				parentOption.childOption.add(chtext);
			}
		}		
	}
	
	

	/**<font color=blue>args:</font><br>
	 * 视图相关的资源的释放。
	 */
	public void dispose(){
		if(hCSS_ != null){
			hCSS_.clear();
			hCSS_=null;
		}
		if(cssTable_ != null){
			cssTable_.dispose();
			cssTable_ = null;
		}
		if(pElement_ != null){
			if(pElement_.childElements != null && !pElement_.childElements.isEmpty()){
				int size = pElement_.childElements.size();
				for (int i = 0; i < size; i++) {
					pElement_.childElements.get(i).clear();
				}
				pElement_.childElements.clear();
				pElement_.childElements = null;
			}
			
			pElement_ = null;	
		}
		
		size = null;
		pParentView_ = null;
		inputtextRc_ = null;
		inputtextFont_ = null;
		css = null;
	}
	
	/**
	 * Builds a complete popup page: a base href from the escaped page location, a hidden title, a
	 * header with a localized title bar, and one menuitem per option inside the body. A null list
	 * returns null; a page is required for the base href.
	 */
	public String getPopMenuXml(ArrayList<Option> MenuList){
		if(MenuList == null)
			return null;
		HtmlPage page = getPage();
		StringBuilder xml = new StringBuilder(200);
		xml.append("<html>\r\n");
		xml.append("<head>\r\n");
		xml.append("<base href=\"").append(Utils.escapexml(page.pageLocation_)).append("\" />");
		xml.append("<title show=\"false\" />\r\n");
		xml.append("</head>\r\n");
		xml.append("<header style=\"background-color:transparent;margin:0;padding:0;\">\r\n");
		xml.append("<poppagetitlebar >").append(ResMng.getResString("exmobi_pleaseselect")).append("</poppagetitlebar>\r\n");
		xml.append("</header>\r\n");

		xml.append("<body style=\"background-color:transparent;margin:0;padding:0;\" >");
		for(int i=0;i<MenuList.size();i++){
			Option optext = MenuList.get(i);
			xml = getPopPageXml(optext, xml);			
		}
		xml.append("</body>\r\n");
		xml.append("</html>");		
		return xml.toString();
	}
	
	/**
	 * Appends one menuitem for the option, then its children recursively inside it, and returns
	 * the same builder. display is always written, urltype and filename only when non-empty, and
	 * disabled and selected only when true. styleStr must be non-null.
	 */
	public StringBuilder getPopPageXml(Option parentOption, StringBuilder xml){
		if(parentOption == null || xml == null)
			return null;
		
		
			xml.append("<menuitem caption=\"").append(Utils.escapexml(parentOption.optionText)).append("\" ");
			xml.append("value=\"").append(Utils.escapexml(parentOption.optionValue)).append("\" ");
			xml.append("onclick=\"").append(Utils.escapexml(parentOption.optionOnClick)).append("\" ");
			xml.append("method=\"").append(Utils.escapexml(parentOption.method)).append("\" ");
			xml.append("target=\"").append(Utils.escapexml(parentOption.optionTarget)).append("\" ");
			xml.append("id=\"").append(Utils.escapexml(parentOption.optionId)).append("\" ");
			if(parentOption.optionDisplay){
				xml.append("display=\"").append("none").append("\" ");
			}else{
				xml.append("display=\"").append("block").append("\" ");
			}
			if(parentOption.optionUrlType != null && parentOption.optionUrlType.length() > 0)
				xml.append("urltype=\"").append(Utils.escapexml(parentOption.optionUrlType)).append("\" ");
			if(parentOption.downloadFileName != null && parentOption.downloadFileName.length() > 0)
				xml.append("filename=\"").append(Utils.escapexml(parentOption.downloadFileName)).append("\" ");
			if(parentOption.styleStr.length() > 0)
				xml.append("style=\"").append(Utils.escapexml(parentOption.styleStr)).append("\" ");	
			if(parentOption.optionDisabled)
				xml.append(" disabled=\"true\" ");	
			if(parentOption.optionSelected)
				xml.append(" selected=\"true\" ");	
			xml.append(">");
			if(parentOption.childOption != null){
				for(int i=0;i<parentOption.childOption.size();i++){
					Option childItem = parentOption.childOption.get(i);
					getPopPageXml(childItem, xml);
				}
			}
			xml.append("</menuitem>");
	
		return xml;
	}
	
	public boolean getParagraphPostParams(LinkeHashMap postParams)
	{
		return true;
	}
	
	/**
	 * Only "script:popmenu(...)" scripts are handled. The id is taken between "('" and "')", or
	 * between "(" and ")". Example: "script:popmenu('m1')" finds "('" at 14, so pos becomes 16;
	 * "')" is found at 18, giving "m1".
	 */
	public boolean popContextmenu(String script){
		if(script == null || !script.startsWith("script:popmenu("))
			return false;
		int pos = 0;
		if(script.indexOf("('") != -1){
			pos = script.indexOf("('") + 1;
		}else if(script.indexOf('(') != -1){
			pos = script.indexOf('(');
		}
		pos++;
		int posend = 0;
		if(script.indexOf("')") != -1){
			posend = script.indexOf("')", pos);
		}else if(script.indexOf(')') != -1){
			posend = script.indexOf(')', pos);
		}
		// Also catches a missing closing bracket, since indexOf then returns -1, and the case
		// where no bracket was found at all.
		if(posend < pos)
			return false;
		String id = script.substring(pos, posend);
		View pView = getPage().getElementById(id);
		ContextMenuView view = null;
		HtmlPage page = getPage();
		if(pView != null && pView.getElement() != null && pView instanceof ContextMenuView)
			view = (ContextMenuView)pView;
		// a popup page looks the menu up in the page that opened it
		if(view == null && page.isPopPage_ && page.clickModule_ != null){
			View parentView = (View)page.clickModule_;
			HtmlPage parentPage = parentView.getPage();
			pView = parentPage.getElementById(id);
			if(pView != null && pView.getElement() != null && pView instanceof ContextMenuView)
				view = (ContextMenuView)pView;
		}
		// No ContextMenuView with that id in this page or, for a popup page, in the opener's page,
		// so nothing is shown.
		if(view == null)
			return false;
		// Calling again for the menu that is already shown hides it, so the same script toggles
		// the menu.
		if(getPage().currentShowContextMenu == view){
			view.hideContextMenu();
			return true;
		}
		Context icontext = GaeaMain.getContext();
		// "normal" menus open as a system popup page built from getPopMenuXml, sized by the item
		// count; the click module is the page's clickModule_ when set, otherwise this view, and
		// the result of postEvent is returned.
		if(view.showType.equalsIgnoreCase("normal")){
			int size = view.itemList.size();
			String xml = getPopMenuXml(view.itemList);
			PopupPageEvent popEvent = new PopupPageEvent();
			popEvent.isNeedDrawRoundRect_ = true;
			popEvent.xhtml = xml;
			popEvent.isNewWindow = false;
			popEvent.isSys_ = true;
			popEvent.target = 1;
			popEvent.selectMenuSize = size;
			Utils.getPopPageRect(popEvent.client, size, -1, false, null);
			if(page.clickModule_ != null){
				popEvent.clickModule_ = page.clickModule_;
			}else{
				popEvent.clickModule_ = this;
			}
			popEvent.pageType_ = 5;
			return EventManager.getInstance().postEvent(0, popEvent, icontext);
		}
		// The other show types need at least one item; an empty menu returns true without showing
		// anything.
		if(view.itemList.size() <= 0)
			return true;
		// "menu" anchors the menu to this view's absRect; any other type shows a list menu.
		if(view.showType.equalsIgnoreCase("menu")){
			view.viewRc_ = absRect;
			view.getPopMenuPosition();
			view.initPopMenuRc();
		}else{
			view.initListMenu();
		}
		getPage().currentShowContextMenu = view;
		view.ShowContextMenu();
		return true;
	}

	public void setCacheValue(String text) {
	
	}

	public String getCacheValue() {
	
		return null;
	}


	public void getCurrentMap() {
		
		
	}

	public void parsePromptAttribute(){
		
		promptStr_ = getAttributes().getAttribute_Str(HtmlConst.ATTR_PROMPT, "");		

	}
	
	public String getID()
	{
		return id_;
	}

	/**
	 * The first tag-3 child of the root block, cast to BodyView; null without a page or such a
	 * child.
	 */
	public BodyView getBodyView() {
		HtmlPage page = getPage();
		if(page != null){
			   View view = page.getView();
			   BlockView rootBlockView = (BlockView)view;
			   int childCnt = rootBlockView.getChildSize();
			   for(int i=0; i<childCnt; i++){
					view = rootBlockView.getChildView(i);
					if(view.getTagType() == 3)
						return (BodyView)view;
					
				}
		}
		return null;
	}
	
	public String getCtrlName(){
		int tagid = getTagType();
		String name = HtmlConst.TagIdToName(tagid);
		return name;
	}
	
	/**
	 * True when the tag-1 root has a visible, displayed tag-30 child that in turn has a visible
	 * child whose display value is 0. Requires a page and a root with a child list.
	 */
	public boolean isHasDialogShow(){
		int tagType = -1;
		View rootView = getPage().getView();
		if(rootView != null)
			tagType = rootView.getTagType();
		int n = rootView.getChilds().size();
		if(tagType == 1){
			for(int i=0;i<n;i++){
				View child = rootView.getChilds().get(i);
				if(child.getTagType() == 30 && child.isCSSVisibility() && child.isCSSDisplay()){
					int m = child.getChilds().size();
					for(int j=0;j<m;j++){
						View dialchild = child.getChilds().get(j);
						if(dialchild.isCSSVisibility() && dialchild.cssTable_.getDisplay(1) == 0)
							return true;
					}
				}
			}
		}
		return false;
	}

	// returns true as soon as one of the validate_ rules is not met
	public boolean isValidate(){
		 // Checks the value attribute, not the value_ field. Rules are split on "&" and compared
		 // case-insensitively; unknown rule names are ignored. Example: validate_ "required&email"
		 // with an empty value fails "required" and returns at once.
		 String value = this.getAttributes().getAttribute_Str(HtmlConst.ATTR_VALUE, "");
		 ArrayList<String> validateList = Utils.splitString(validate_, "&");
		 if(validateList != null && validateList.size() > 0){
			 for(int i=0;i<validateList.size();i++){
				 String validate = validateList.get(i);
				 if(validate.equalsIgnoreCase("required")){
					 if(!Utils.isRequired(value)){
						 return true;
					 }
				 }else if(validate.equalsIgnoreCase("email")){
					 if(!Utils.isMail(value)){
						 return true;
					 }
				 }else if(validate.equalsIgnoreCase("tel")){
					 if(!Utils.isTelNumber(value)){
						 return true;
					 }
				 }else if(validate.equalsIgnoreCase("num")){
					 if(!isNumber(value)){
						 return true;
					 }
				 }else if(validate.equalsIgnoreCase("english")){
					 if(!Utils.isEnglish(value)){
						 return true;
					 }
				 }
			}
		 }
		 
		 return false;
	}
	/**
	 * Null or empty counts as a number, so "num" alone accepts an empty field. The pattern allows
	 * an optional sign, digits and an optional fraction: "-3.14" and "12." pass, ".5" fails.
	 */
	public boolean isNumber(String str){
		if(str != null && str.length() != 0)  
	        return str.matches("^[+-]?\\d+\\.?\\d*$"); 
		else
			return true;
   }
	/**
	 * Shows the message as a toast only when it is non-empty, and returns true either way.
	 */
	public boolean showValidateMsg(){
		if(validatemsg_ != null && validatemsg_.length() > 0)
			Utils.showSysToast(validatemsg_, GaeaMain.getContext());	
		
		return true;
	}
	/**
	 * Depth-first search for the first child with tag id 95 or 34, descending only into block
	 * tags. This view and each block it enters must return a non-null child list.
	 */
	public View getTitleBarView(){
		View view = null;
		List<View> viewList = getChilds();
		for(int i = 0;i<viewList.size();i++){
			view = viewList.get(i);
			if(view.getTagType() == 95
				|| view.getTagType() == 34){
				return view;
			}else{
				if(HtmlConst.isBlockTag(view.getTagType())){
					View titleBar = view.getTitleBarView();
					if(titleBar != null)
						return titleBar;
				}
			}					
		}
		return null;
	}
	
	public void hideWindow(boolean isFade){
	
		
	}
	public boolean clearChildViews(){
		return false;
	}
	/**
	 * For block views, drops the cached content size and flags every child, recursing into child
	 * blocks; non-block views do nothing.
	 */
	public void childViewPreferenceChanged(){
		if(HtmlConst.isBlockTag(getTagType())){
			  BlockView blockView = (BlockView)this;
			  blockView.clearContentSize();
			  for(int i=0; i<blockView.getChildSize(); i++){
				 
				  View pTmpView = blockView.getChildView(i);
				  pTmpView.isPreferenceChangedCtrl = true;
				  if( HtmlConst.isBlockTag(pTmpView.getTagType()) ){
					  pTmpView.childViewPreferenceChanged();
				  }
			  }
		}
	}
	
	public String getInputtype(){
		return "";
	}
	
	/**
	 * Finds the nearest ancestor with one of the listed tag ids. Tags 14 and 15 give false, any
	 * other match is cast to ScrollView and reports isPenMove; false without a page or such an
	 * ancestor. The pen-down feedback methods skip their effects while this returns true.
	 */
	public boolean bodyPenMove(){ 
		if(getPage() != null){
			View pView = getParent();
			int ID = 0;
			while (pView != null)
			{
				ID = pView.getTagType();
			
				if( ID == 14 || ID == 3 || ID == 15 || ID == 32 || ID == 18
						|| ID == 22 || ID == 23 || ID == 31 || ID == 8){
					if(ID == 14 || ID == 15){
						return false;
					}
					ScrollView body = (ScrollView)pView;
					return body.isPenMove();
				}
				pView  = pView.getParent();
			}
		}
		return false;
	}
	
	/**
	 * Only http, https and ftp clicks get a type prefix. A null type means "useparenttype", which
	 * uses this element's urltype attribute. Example: an http URL U with type "download" becomes
	 * "download:U", which getUrlPath(String) then returns unchanged because "download:" is a
	 * passthrough prefix.
	 */
	public String getUrlPath( String myClick, String myType){
	
		if(myType == null)
			myType = "useparenttype";
		if(myClick != null && myClick.length() > 0 
			&& (myClick.startsWith("http://") || myClick.startsWith("https://") || myClick.startsWith("ftp://"))){
			if(myType.equalsIgnoreCase("preview") || myType.equalsIgnoreCase("download")
					||myType.equalsIgnoreCase("openfile")||myType.equalsIgnoreCase("signature")
					||myType.equalsIgnoreCase("signpreview")){
				myClick = myType + ":" + myClick;
			}else if(myType.equalsIgnoreCase("useparenttype")){
				String parentType = getAttributes().getAttribute_Str(HtmlConst.ATTR_URLTYPE, "");
				if( parentType.equalsIgnoreCase("preview") || parentType.equalsIgnoreCase("download")
					|| parentType.equalsIgnoreCase("openfile") || parentType.equalsIgnoreCase("signature")
					|| parentType.equalsIgnoreCase("signpreview")){
					myClick = parentType + ":" + myClick;
				}
			}
		}
		return getUrlPath(myClick);	
	}

	/**
	 * Folds a file name into download actions: "download@X" with name N becomes "download:N@X";
	 * urlType download with N gives "download:N@action"; without a name a leading "download:" is
	 * stripped and "download@" is prepended, e.g. "download:X" becomes "download@X". The result
	 * goes through getUrlPath; a page is required for the appid.
	 */
	public AttributeLink getAttributeLink(String action, String urlType, String fileName, short target){
		if(action == null)
			return null;
		String name;
		if(fileName != null){
			name = fileName.trim();
		}else{
			name = "";
		}
		if(action.startsWith("download@") && name.length() > 0){
			StringBuffer tempStr = new StringBuffer();
			tempStr.append("download").append(":").append(name).append("@");
			action = action.replaceFirst("download@", tempStr.toString());
		}else if("download".equalsIgnoreCase(urlType)){
			StringBuffer tempStr = new StringBuffer();
			if(name.length() > 0){
				tempStr.append("download").append(":").append(name).append("@").append(action);
			}else{
				if(action.startsWith("download:"))
					action = action.substring(9);
				tempStr.append("download").append("@").append(action);
			}
			action = tempStr.toString();
		}
		action = getUrlPath(action);
		return new AttributeLink(action, target, getPage().appid_);
	}
	
	/**
	 * Has side effects: it sets urlType_ and, for download, downloadFileName from this element's
	 * attributes. Returns false only for an http, https or ftp click whose urltype attribute is
	 * download, preview, openfile, signature or signpreview; every other case sets urlType_ to
	 * "normal" and returns true.
	 */
	public boolean isNormalUrlRequest(String myClick){
	
		if(myClick != null && myClick.length() > 0
				&& (myClick.startsWith("http://") || myClick.startsWith("https://") || myClick.startsWith("ftp://"))){
			urlType_ = getAttributes().getAttribute_Str(HtmlConst.ATTR_URLTYPE,"");
			if(urlType_.equalsIgnoreCase("download")){
				downloadFileName = getAttributes().getAttribute_Str(HtmlConst.ATTR_FILENAME,"");
			}
			if(urlType_.equalsIgnoreCase("download") || urlType_.equalsIgnoreCase("preview")
				|| urlType_.equalsIgnoreCase("openfile")||urlType_.equalsIgnoreCase("signature")
				|| urlType_.equalsIgnoreCase("signpreview")){
			   
			    return false;
			}
			else{
				urlType_ = "normal";
			}
		}else{
			urlType_ = "normal";
		}
		return true;
	}
	/**
	 * Turns a click attribute into a request string; null or empty gives "". Special-typed web
	 * URLs get a "type:" prefix, "open:" paths and plain relative paths are resolved against the
	 * app and page location, "theme:" paths use the window theme, and recognised schemes or script
	 * calls pass through unchanged.
	 */
	public String getUrlPath(String myClick){
		String downloadPath = "";
		if(myClick != null && myClick.length() > 0){
			HtmlPage page = getPage();				
			// Example: urltype download with filename "a.pdf" and URL U gives "download:a.pdf@U";
			// a blank filename gives "download:U".
			if(!isNormalUrlRequest(myClick)){
				StringBuffer tempStr = new StringBuffer();
				tempStr.append(this.urlType_).append(":");
				if(this.urlType_.equalsIgnoreCase("download") && !"".equals(downloadFileName.trim())){
					tempStr.append(downloadFileName.trim()).append("@");
				}
				tempStr.append(myClick);
				downloadPath = tempStr.toString();
				
			}else{
					String appid = "";
					String pagelocation = "";
					if(page != null){
						if(page.appid_ == null){
							appid = "";
							
						}else{
							appid = page.appid_;
						}
						if(page.pageLocation_ == null){
							pagelocation = "";
						}else{
							pagelocation = page.pageLocation_;
						}

					
				}
				// The path after "open:" is made absolute and the prefix is put back. This branch
				// and the theme and fallback branches dereference page, so they need one.
				if(myClick.startsWith("open:")){
					String path = myClick.substring(5);
					path = Utils.getFileFullPath(appid, path, pagelocation, page.pushidentifier_);
					downloadPath = "open:" + path;
				}else{
					// With a filename attribute N, "download@X" becomes "download:N@download@X"
					// and returns at once; without one it falls through to the passthrough list.
					if(myClick.startsWith("download@")){
						this.downloadFileName = this.getAttributes().getAttribute_Str(HtmlConst.ATTR_FILENAME,"");
						if(downloadFileName.length() > 0){
							StringBuffer tempStr = new StringBuffer();
							tempStr.append("download").append(":");
							tempStr.append(this.downloadFileName.trim()).append("@");
							tempStr.append(myClick);
							downloadPath = tempStr.toString();
							return downloadPath;
						}
					}
					if(myClick.startsWith("http://")||myClick.startsWith("https://")||myClick.startsWith("script:")||myClick.startsWith("sendsms:")||myClick.startsWith("tel:")
					   ||myClick.startsWith("cache@")||myClick.startsWith("imgdata:")||myClick.startsWith("browser:")||myClick.startsWith("download@")                                  
					   ||myClick.startsWith("disk:")||myClick.startsWith("ftp://")||myClick.startsWith("sftp://")||myClick.startsWith("scp:")||myClick.startsWith("datasource://")
					   ||myClick.startsWith("exe:")||myClick.startsWith("preview:")||myClick.startsWith("download:")||myClick.startsWith("openfile:")||myClick.startsWith("signature:") 
					   ||myClick.startsWith("signpreview:"))
					{
							downloadPath = myClick;
					}else if(myClick.startsWith("theme:")){
							String themeid = null;
							if(page.pWindow_!=null)
								themeid = page.pWindow_.themeID;
							downloadPath = Utils.getThemeFilePath(myClick, page.appid_, themeid);
					}            
					else if(myClick.indexOf("(") > 0 && myClick.indexOf(")") > 0 && !myClick.startsWith("res:") && !myClick.startsWith("sys:")
								&& !myClick.startsWith("file:") && !myClick.startsWith("file:SD") ){
							downloadPath = myClick;
					}else if(myClick.startsWith("sys:res\\img") || myClick.startsWith("sys:res/img") 
								|| myClick.startsWith("sys:res/image") || myClick.startsWith("sys:res\\image")){
							String path = myClick.replace("\\", "/");
							downloadPath = path;
							int index = path.lastIndexOf("/");
							StringBuffer urlsb = new StringBuffer();
							if(index > 0){
								urlsb.append("./image/");
								urlsb.append(path.substring(index +1));
								downloadPath = urlsb.toString();
								
							}                           
					}else{
						// Everything else is resolved to a full path; when that yields a web URL
						// and the urltype attribute is special, the urltype prefix is added.
						downloadPath = Utils.getFileFullPath(appid, myClick, pagelocation, page.pushidentifier_);
						if(!isNormalUrlRequest(downloadPath)){
							StringBuffer tempStr = new StringBuffer();
							tempStr.append(this.urlType_).append(":").append(downloadPath);
							downloadPath = tempStr.toString();
							
						}
						
					}
				}
			}
		}
		return downloadPath;
	}
	/**
	 * True when the click ends with one of the ten fixed xml file names listed.
	 */
	public boolean isJiugongCell(String myClick){
		boolean iscell = false;
		if(myClick.endsWith("about.xml") || myClick.endsWith("appinfo.xml") || myClick.endsWith("appupdate.xml")
			||  myClick.endsWith("help.xml") || myClick.endsWith("homedata.xml") || myClick.endsWith("homepage.xml")
			||  myClick.endsWith("menusetting.xml") || myClick.endsWith("setconn.xml")|| myClick.endsWith("setting.xml")
			||  myClick.endsWith("srvmng.xml")){
			iscell = true;
		}
		return iscell;
	}
	public void  buildContextMenu(android.view.View view,Context context){
		
		
	}

	/**
	 * Stores the visibility and runs a full preferenceChanged relayout; does nothing once the
	 * style table is disposed.
	 */
	public void setCSSVisibility(String isvisibility){
		if(cssTable_ != null){
			
			cssTable_.setVisibility(isvisibility);
			preferenceChanged(null, true, true);
		}
			
	}
	
	/**
	 * Zeroes both outputs, then copies the container sizes from this view or the nearest ancestor
	 * with tag 3, 22 or 23, cast to BlockView. Returns false, with zeros left, when none exists.
	 */
	public boolean getBodySize(Size VisibleSize, Size LayoutSize){
		VisibleSize.width_ = 0;
		VisibleSize.height_ = 0;
		LayoutSize.width_ = 0;
		LayoutSize.height_ = 0;
	    View pView = this;
		int ID = 0;
		while(pView !=null){
			ID = pView.getTagType();
		    if(ID == 3 || ID == 22 || ID == 23){
				BlockView block = null;
				block = (BlockView)pView;
				
				VisibleSize.copy(block.getContainerVisiableSize());
				LayoutSize.copy(block.getContainerLayoutSize());
				return true;
			}else{
				 pView = pView.getParent();
			}
		}
		return false;
	}

	public void setTopParentTag(int taq){
		topParentTag = taq;		
	}
	
	public void setCSSDisplay(String isdisplay){
		if(cssTable_ != null){
			
			cssTable_.setDisplay(isdisplay);
			preferenceChanged(null, true, true);
		}	
	}

	public void refreshUI() {
		preferenceChanged(null, true, true);
	}
	
	/**
	 * The base view adds only itself, on an exact case-sensitive name match.
	 */
	public void getViewbyName(String name,ArrayList<View> viewList){
			
		if(name_ != null && name_.equals(name)){
			viewList.add(this);
		}
	}
	
	public void processCSSVisibility() {
		
	}

		/**<font color=blue>args:css_highright</font><br>
		* 及时加载css内联样式。
		*/
	public void pushStyleTable(Element pElem)
	{
		HtmlPage page = getPage();
		
		if(pElem==null)
			return ;
		MyStyle _style = getPage().css_;
		if(_style==null)
			return ;
		String _name = HtmlConst.TagIdToName(pElem.getTagId());
		StringBuffer sb_name = new StringBuffer();
		if(_name!=null && _name.length()>0){
			if( !_name.equalsIgnoreCase("unknown"))
				sb_name = new StringBuffer(_name);
			
			hCSS_.putAll(_style.getPropertyFromNormal(_name));
			
			hCSS_.putAll(_style.getPropertyFromAttributes(_name, pElem));

		}
		AttributeSet set = pElem.getAttributes();
		String _cssstyle = set.getAttribute_Str(HtmlConst.ATTR_STYLE, "");
		String _className = set.getAttribute_Str(HtmlConst.ATTR_CLASS, "");
		String _id = set.getAttribute_Str(HtmlConst.ATTR_ID, "").trim();
		String _classLandName = set.getAttribute_Str(HtmlConst.ATTR_LANDCLASS,"");
		String _cssLandstyle =  set.getAttribute_Str(HtmlConst.ATTR_LANDSTYLE,"");
		
		HashMap<String, String> _tmpTab = null;
		// A single class is looked up as "tag.class", or ".class" when the tag name is "unknown";
		// several space-separated classes are looked up together.
		if(_className!=null && _className.length()>0){
			_className = _className.trim();
			if(_className.split(" ").length>1){	
				String [] classValues = _className.split(" ");
				_tmpTab = _style.getPropertyFromClass(classValues);					
			}else{
				sb_name.append(".");
				sb_name.append(_className);
				_tmpTab = _style.getPropertyFromClass(sb_name.toString());	
			}			
			if(_tmpTab!=null){
				hCSS_.putAll(_tmpTab);				
			}
		}
		if(_id!=null && _id.length()>0 ){
			_id = _id.trim();
			HashMap<String, String> _idTab = _style.getPropertyFromId(_id);
			if(_idTab!=null){
				hCSS_.putAll(_idTab);				
			}
		}
		
		
		if(_cssstyle!=null && _cssstyle.length()>0)
		{
			MyStyle.parserProperty(_cssstyle, this.hCSS_, isNewApp());
			
		}

		//	根据窗口方向切换样式
		if(	GaeaMain.getInstance().isLandScreen() && page !=null && page.pWindow_ !=null && page.pWindow_.isLand_ )
		{			
			if(_classLandName!=null && _classLandName.length()>0){
				if(_classLandName.split(" ").length>1){	
					String [] classValues = _classLandName.split(" ");
					_tmpTab = _style.getPropertyFromClass(classValues);					
				}else{
					StringBuffer sb_name1 = new StringBuffer();
					if(_name!=null && _name.length()>0)
						sb_name1.append(_name);
							sb_name1.append(".");
							sb_name1.append(_classLandName);
							_tmpTab = _style.getPropertyFromClass(sb_name1.toString());	
				}			
				if(_tmpTab!=null){					
					
					Iterator<String> Key = _tmpTab.keySet().iterator();
					while (Key.hasNext()) 
					{
						String key = Key.next();
						String value = _tmpTab.get(key);	
						this.hCSS_.put(key, value);
					}
				}
			}
		
			if( _cssLandstyle !=null && _cssLandstyle.length()>0)
			{
				MyStyle.parserProperty( _cssLandstyle, hCSS_, isNewApp());
			}
		}
	}
	
	public void setImageBody(String filename){
	}
    
	/**
	 * Returns "" when the attribute is absent.
	 */
	public String getAttribute(int AttID)
	{
		String value = "";
		value = getAttributes().getAttribute_Str(AttID,"");

		return value;
	}
	public void setImageBody(byte[] body,int position, int imgpos, String posKey){
	}
    
	public void setImageBody(InputStream stream,int imgW, int imgH){
	}


	/**
	 * True for exactly six tag ids: 58, 69, 19, 61, 70 and 32.
	 */
	public static boolean isFullScreenView(int tag) {
		if(tag == 58 || tag == 69
			|| tag == 19 || tag == 61
			|| tag == 70 || tag == 32)
			return true;
		return false;
	}
	public void setDefaultValue() {
		
	}
	/**
	 * For block views with isScroll true, only the first child's result is returned; with false
	 * every child is visited and the result is false. Leaf views return false.
	 */
	public boolean childScrollPenMove(boolean isScroll){
		if(HtmlConst.isBlockTag(getTagType())){
			  BlockView bv = (BlockView)this;
			  int size = bv.getChildSize();
			  for(int i=0; i<size; i++){				 
				  View v = bv.getChildView(i) ;	
				  boolean childScroll = v.childScrollPenMove(isScroll);
				  if(isScroll){
					  return childScroll;
				  }
				  
			  }  			  
		}
		return false;
	}
	public void clearStatus() {
		
	}
	/**
	 * True while forced by handlePenup, or when the pen is down, no body is scrolling, and the
	 * latest invalidate came more than pendownDelay after pen down. Example: pendownTime 1000 with
	 * invalidTime 1250 gives 250 > 200, so true; invalidTime 1150 gives false.
	 */
	public boolean pendownEffect(){
		return pendownEffect || (!bodyPenMove() && penDown_ && invalidTime > 0 && pendownTime > 0 && (invalidTime - pendownTime) > pendownDelay );
	}

	/**
	 * After pendownDelay, plays the click sound unless a body is scrolling, and repaints if the
	 * pen has not been lifted; that repaint updates invalidTime, which pendownEffect compares with
	 * pendownTime.
	 */
	public void handlePendown(){
		pendownTime = System.currentTimeMillis();
		penup = false;
		Utils.openPageHander.postDelayed(new Runnable(){
			@Override
			public void run(){
				if(!bodyPenMove() ){
					playSoundEffect();
				}
				if(!penup){
					invalidate();
				}
			}
		}, pendownDelay);
	}
	
	/**
	 * A tap shorter than pendownDelay, outside a scroll, sets pendownEffect only for the duration
	 * of one invalidate call, so pendownEffect() returns true during that call.
	 */
	public void handlePenup(){
		penup = true;
		if(!bodyPenMove() && (System.currentTimeMillis() - pendownTime) < pendownDelay ){
			pendownEffect = true;
			invalidate();
			pendownEffect = false;
		}
		
	}
	
	public void playSoundEffect(){
		GaeaMain.getInstance().playSoundEffect();
	}
	
	public void stopViewThread(){
		
	}
	public void startViewThread(){
		
	}

	public void setFocus(){
		
	}
	
	public String getName(){
		return name_ == null ? "" : name_;
	}
	
	public void setName(String name){
		name_ = name;
	}
	
	/**
	 * A null id is ignored. The field and attribute are updated, but the page's id map is not.
	 */
	public void setId(String id){
		if(id != null){
			id_ = id;
			getAttributes().setAttribute(HtmlConst.ATTR_ID, id_);
			
		}

	}
	
	/**
	 * Adds the view to the page's id, name and tag maps. Each key maps to a list, so several views
	 * can share an id or name; a page is needed whenever a key is present.
	 */
	public void putView(){

		putViewById();
		putViewByName();
		putViewByTag();
	}

	/**
	 * Also copies a non-empty id attribute into id_.
	 */
	public void putViewById() {

		String id = getAttributes().getAttribute_Str(HtmlConst.ATTR_ID, "");
		if (id != null && id.length() > 0) {
			id_ = id;
			HtmlPage page = getPage();
			if (page.idMap_.containsKey(id)) {
				ArrayList<View> list = page.idMap_.get(id);
				list.add(this);
			} else {
				ArrayList<View> list = new ArrayList<View>();
				list.add(this);
				page.idMap_.put(id, list);
			}
		}
		
	}


	public void putViewByName() {
		String name = getAttributes().getAttribute_Str(HtmlConst.ATTR_NAME, "");
		if (name != null && name.length() > 0) {
			HtmlPage page = getPage();
			if (page.nameMap_.containsKey(name)) {
				ArrayList<View> list = page.nameMap_.get(name);
				list.add(this);
			} else {
				ArrayList<View> list = new ArrayList<View>();
				list.add(this);
				page.nameMap_.put(name, list);
			}
		}
	}

	
	/**
	 * Keyed by the element's tag name.
	 */
	public void putViewByTag() {
		if(pElement_ != null){
			String tag = pElement_.getName();
			if (tag != null && tag.length() > 0) {
				HtmlPage page = getPage();
				if (page.tagMap_ != null && page.tagMap_.containsKey(tag)) {
					ArrayList<View> list = page.tagMap_.get(tag);
					list.add(this);
				} else {
					ArrayList<View> list = new ArrayList<View>();
					list.add(this);
					page.tagMap_.put(tag, list);
				}
			}
		}
	}
	/**
	 * Removes the view from all three page maps, leaving the lists in place even when empty, then
	 * clears status.
	 */
	public void removeView() {
		removeViewById();
		removeViewByName();
		removeViewByTag();	
		clearStatus();
	}

	public void removeViewById(){
		String id = getAttributes().getAttribute_Str(HtmlConst.ATTR_ID, "");
		if (id != null && id.length() > 0) {
			HtmlPage page = getPage();
			HashMap<String, ArrayList<View>> map = page.idMap_;
			if (map.containsKey(id)) {
				ArrayList<View> list = map.get(id);
				list.remove(this);
			}
		}
	}
	
	public void removeViewByName() {
		String name = getAttributes().getAttribute_Str(HtmlConst.ATTR_NAME, "");
		if (name != null && name.length() > 0) {
			HtmlPage page = getPage();
			HashMap<String, ArrayList<View>> map =  page.nameMap_;
			if (map.containsKey(name)) {
				ArrayList<View> list = map.get(name);
				list.remove(this);
			}
		}
	}

	/**
	 * An element with no name and tag id 21 is looked up under "p".
	 */
	public void removeViewByTag() {
		if(pElement_ != null){
			String tag = pElement_.getName();
			if(tag == null){
				if(pElement_.getTagId() == 21)
					tag = "p";
			}
			if (tag != null && tag.length() > 0) {
				HtmlPage page = getPage();
				HashMap<String, ArrayList<View>> map = page.tagMap_;
				if (map.containsKey(tag)) {
					ArrayList<View> list = map.get(tag);
					list.remove(this);
				}
			}
		}
	}

	
	public String toXml(){
		return (pElement_!=null)?pElement_.toXml():"";
	}

	public void addViewById(int id, View view) {
		HtmlPage page = getPage();
		if(page != null){
			if(page.intIdMap_ != null  && view != null){
				page.intIdMap_.put(id, view);
			}
		}
	}

	
	public View getViewById(int id) {
		View view = null; 
		HtmlPage page = getPage();
		if(page != null){
			if(page.intIdMap_ != null){
				view = page.intIdMap_.get(id);
			}
		}
		return view;
		
	}
	
	//View是否需要填充
	public boolean isFillFull(){
		
		for(View pView = getParent();pView!=null ; pView = pView.getParent()){
			
			int ID = pView.getTagType();
			
            if( ID == 4 || ID == 13 || ID == 6 || ID == 19
            		|| ID == 3 || ID == 8 || ID == 7 || ID == 11 ){
            	if(isFillFull_)
            		break;			
            	Point ImgBgColor = new Point(UIbase.COLOR_Black, UIbase.COLOR_Black);
            	int ret = pView.cssTable_.getImageViewBackGroundColor(ImgBgColor, ID);				
				bgColor_ = ImgBgColor.x_;
				if(ret == 50){
					isFillFull_ = false;
					break;
				}else if(ret == 51){
					isFillFull_ = true;
					break;
				}
            	
            }
		}
		
		return isFillFull_;
	}
	// scrolls the nearest scrolling container so that this view becomes visible
	public boolean showView(){
		// Only tag-31 views move: each step up adds the child's y offset within its parent. At a
		// tag 3, 32, 22 or 23 container the view height is added, and if the content overflows and
		// the bottom still sits below the visible area, the container scrolls just far enough.
		// Example: visible 800, bottom 1000, scroll 0 gives a scroll of -200.
		View parent = this;
		int absPosition = 0;
		while(parent.getTagType() == 31){
			View block = parent;
			parent = parent.getParent();
			absPosition += ((BlockView)parent).getChildLocation(block).y_;
			if(parent == null || parent.getTagType() == 3 || parent.getTagType() == 32
					|| parent.getTagType() == 22 || parent.getTagType() == 23){
				absPosition += viewHeight_;
				BlockView top = (BlockView)parent;
				if(top.visiableSize_.height_ < top.contentSize_.height_ && absPosition > top.visiableSize_.height_){
					int scrollP = top.scrollPos_;
					if(absPosition + scrollP > top.visiableSize_.height_){
						top.scrollPos_ = top.visiableSize_.height_ - absPosition;
						invalidate();
						return true;
					}
				}
				return false;
			}
		}
		return false;
	}
    /**
     * Displayed unless the table reports 1; a null table counts as displayed. Visibility likewise
     * is false only when the table reports 2.
     */
    public boolean isCSSDisplay(){  return cssTable_==null||cssTable_.getDisplay(0)!=1;  }
    public boolean isCSSVisibility(){return cssTable_==null || cssTable_.getVisibility(1) != 2;  }
	/**
	 * Only tab-stop, enabled, writable views that have an href, onclick or link href qualify. A
	 * keybind of "menu" or "back" makes this view the page's handler for that key; a later view
	 * overwrites an earlier one.
	 */
	public void checkBindKey(){
		if( (style_ & GAEA_TABSTOP) == 0 || isReadOnly_ || isDisabled_)
			return ;
		AttributeSet set = getAttributes();
		String href = set.getAttribute_Str(HtmlConst.ATTR_HREF, "");
		String onclick = set.getAttribute_Str(HtmlConst.ATTR_ONCLICK, "");
		AttributeLink tmp = (AttributeLink)set.getAttribute(HtmlConst.ATTR_LINK);
		String lableHref = "";
		if(tmp != null && tmp.href_ != null && tmp.href_.length() > 0)
			lableHref = tmp.href_;
		if(href.length() > 0 || onclick.length() > 0 || lableHref.length() > 0){
			String keybind = set.getAttribute_Str(HtmlConst.ATTR_KEYBIND, "");
			if(keybind.equalsIgnoreCase("menu")){
				HtmlPage page = getPage();
				if(page != null){
					page.bindMenuKeyView_ = this;
				}				
			}else if(keybind.equalsIgnoreCase("back")){
				HtmlPage page = getPage();
				if(page != null){
					page.bindBackKeyView_ = this;
				}				
			}
		}
	}

	/**
	 * Parses a "name:value;..." string. Defaults are a 1em size, weight 8, style 0 and black. em
	 * values scale the 1em base, large is 1.5, normal 1, small 0.8, and anything else 1, rounded
	 * to nearest: base 16 with "1.2em" gives (int)(19.2 + 0.5) = 19. Bold sets weight 16 and
	 * italic or oblique sets style 32, combined by OR. A null style or fontColor returns null.
	 */
	public Font getFontByStyle(String style, Point fontColor){
		Font root = null;
		if(style != null && fontColor != null){
			ArrayList<String> attrs = Utils.splitStr(style, ';');
			if(attrs != null){
				int index = 0;
				int fontsize = Utils.getFontSizeByEm(1.0, isNewApp());
				int fontweight = 8;
				int fontstyle = 0;
				fontColor.x_ = Color.rgb(0,0,0);
				for(int i=0; i<attrs.size(); i++){
					String line = attrs.get(i);
					if(line.indexOf("font-size") >= 0){
						index = line.indexOf(':');
						String value = line.substring(index+1);
						value = value.toLowerCase();
						double ems = 1.0;
						//先判断是否是"em"
						if(value.endsWith("em")) {
							String valueTmp = value.replace("em", "");
							try {
								ems = Double.parseDouble(valueTmp);
							} catch (NumberFormatException e) { ems = 1; }
							
						//如果是large normal small
						}else if(value.equals("large")){
							ems = 1.5;
						}else if(value.equals("normal")){
							ems = 1;
						}else if(value.equals("small")){
							ems = 0.8;
						}else{
							ems = 1;
							
						}
						fontsize = (int)(ems * Utils.getFontSizeByEm(1.0, isNewApp()) + 0.5); 
					}
					if(line.indexOf("font-weight") >= 0){
						index = line.indexOf(':');
						if(line.substring(index+1).equalsIgnoreCase("bold"))
							fontweight = 16;
					}
					if(line.indexOf("font-style") >= 0){
						index = line.indexOf(':');
						String value = line.substring(index+1);
						if(value.equalsIgnoreCase("oblique") || value.equalsIgnoreCase("italic"))
							fontstyle = 32;
					}
					if(line.indexOf(':') > 0 && line.substring(0, line.indexOf(':')).trim().equalsIgnoreCase("color")){
						index = line.indexOf(':');
						fontColor.x_ = CSSUtil.parseColor(line.substring(index+1), 0);
					}					
				}
				root = new Font( fontstyle|fontweight , fontsize);				
			}else{
				fontColor.x_ = Color.rgb(0,0,0);
				root = new Font( 8, Utils.getFontSizeByEm(1.0, isNewApp()));
			}
			
		}
				
		return root;
	}

	public boolean getDisabled(){
		return isDisabled_;
	}
	
	/**
	 * Mirrors the flag into the disabled attribute as "true" or "false" and repaints only when
	 * visible.
	 */
	public void setDisabled(boolean bIsDisabled){
		isDisabled_ = bIsDisabled;
		getAttributes().setAttribute(HtmlConst.ATTR_DISABLED, String.valueOf(bIsDisabled));
		if(isVisible_)
			invalidate();
	}
	/**
	 * Recursive sum of locationY_ up the parent chain, e.g. 10 + 20 + 30 = 60 for a view two
	 * levels deep.
	 */
	public int getAbsoluteLocationY(){
		int ret = locationY_;
		View tempView = pParentView_;
		if (tempView != null) {
			ret += tempView.getAbsoluteLocationY();
		}
		return ret;
	}
	public int getAbsoluteLocationX(){
		int ret = locationX_;
		View tempView = pParentView_;
		if (tempView != null) {
			ret += tempView.getAbsoluteLocationX();
		}
		return ret;
	}
	public boolean getHeadViewRect(int headType,Rect_ rect){
		return true;
	}
	
	/**
	 * Scroll offset of the nearest ancestor with tag 3, 14 or 15; 0 when there is none.
	 */
	public int getParentScrollPosRect(){
		int scrollPos = 0;
		View pView = getParent();
		if(pView != null){
			while (pView != null)
			{
				int ID = pView.getTagType();
			
				if( ID == 3 || ID == 14 || ID == 15)
				{
				
					if(ID == 3){
						BodyView bodyView = (BodyView)pView;
						scrollPos = bodyView.scrollPos_;
					}
					else{
			
						BlockView blockView = (BlockView)pView;
						scrollPos = blockView.scrollPos_; 
					}
					return scrollPos;
				}else{
					pView = pView.getParent();
				}
			}
		}
		
		return scrollPos;
	}
	/**
	 * Same search as getParentScrollPosRect, returning the ancestor itself or null.
	 */
	public View getParentView(){
		View pParentView = null;
		View pView = getParent();
		if(pView != null){
			while (pView != null)
			{
				int ID = pView.getTagType();
			
				if( ID == 3 || ID == 14 || ID == 15)
				{
				
					if(ID == 3){
						pParentView = (BodyView)pView;
					}
					else{
			
						pParentView = (BlockView)pView;
					}
					return pParentView;
				}else{
					pView = pView.getParent();
				}
			}
		}
		
		return pParentView;
	}
	
	/**
	 * Copies the body's scrollRect_ or the block's blockRect_ from the nearest tag 3, 14 or 15
	 * ancestor; false for a null rect, no parent or no match.
	 */
	public boolean getParentRect(Rect_ rect){
			View pView = getParent();
			if(rect == null||pView == null)
				return false;
			while (pView != null)
			{
				int ID = pView.getTagType();
				
				if( ID == 3 || ID == 14 || ID == 15)
				{
				
					if(ID == 3){
						BodyView bodyView = (BodyView)pView;
	
						rect.copy(bodyView.scrollRect_);
					}
					else{
						BlockView blockView = (BlockView)pView;
						rect.copy(blockView.blockRect_); 
					}
					return true;
				}else{
					pView = pView.getParent();
				}
				
				
			}
			return false;
		
	}

	public String getCssClassName(){
		String ClassName = "";
		AttributeSet set = getAttributes();
		if(set != null){
			ClassName = set.getAttribute_Str(HtmlConst.ATTR_CLASS, "");
		}
		return ClassName;
	}
	/**
	 * An empty name is ignored. Both hCSS_ and the style table's map are cleared so styles are
	 * rebuilt only from the new class; then the steps run in order: restyle, reload the table,
	 * reset initial state, relayout.
	 */
	public void setCssClassName(String ClassName){
		if(ClassName == null || ClassName.length() <=0)
			return ;
		AttributeSet set = getAttributes();
		if(set != null){
			if(hCSS_ != null){
				hCSS_.clear();
			}
			if(cssTable_ != null){
				HashMap<String, String> cssTab = cssTable_.getCSSTab();
				if(cssTab != null)
					cssTab.clear();
			}
			set.setAttribute(HtmlConst.ATTR_CLASS, ClassName);
			pushStyleTable(pElement_);
		    cssTable_.beginCSS(hCSS_);
		    setInitial(false);
		    preferenceChanged(null, true, true);
		}
	}
	/**
	 * Fills css from the current style table: width defaults to the window width, height to 0,
	 * font colour to white; align_ takes the text-align value.
	 */
	public void initCSS(){
		if(css == null) 
			css = new CSS();
		
 		
 		if(cssTable_ != null){
 			css.width = cssTable_.getStyleWidth(GaeaMain.wndWidth_, -1);
 			css.height = cssTable_.getStyleHeight(0, -1);
 			css.setBgColor(cssTable_.getBackgroundColor(0, true));
 			css.setFontSize(cssTable_.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp()));
 			css.setFontColor(cssTable_.getColor(Color.rgb(255,255,255), false));
 			int fontalign = cssTable_.getTextAlign(0);
			align_ = (short)fontalign;
 			css.setFontAlign(fontalign);
 		}
	}
	//长按事件的执行
	public boolean execLongClick(){
		if(!isDisabled_ && !isReadOnly_ && onLongClick_.length() > 0){
			HtmlPage page = getPage();
			page.clearViewPenClickStatus();
			AttributeLink link = new AttributeLink(onLongClick_, longTarget_, page.appid_);
			page.handleLinkOpen(link,this,false, GaeaMain.getContext());
			return true;
		}
		return false;
	}
	
	
	/**
	 * Fires the text-change action for enabled, writable views through the page's link handling.
	 */
	public void execTextChange(){
		if((!isDisabled_) && (!isReadOnly_) && onTextChanged_.length() > 0 ){
			AttributeLink link = new AttributeLink(onTextChanged_, textChangeTarget_,getPage().appid_);
			getPage().handleLinkOpen(link,this,false, GaeaMain.getContext());
		}
	}
	/**
	 * Removes this view from the parent's child list together with the parallel location and size
	 * entries at the same index. Page-map removal must come before dispose, because after dispose
	 * getAttributes() returns an empty set and the keys could no longer be found.
	 */
	public void removeSelf() {
		View pView = getParent();
		if(pView != null && pView instanceof BlockView){
			BlockView block = (BlockView)pView;
			int size = block.childViews_.size();
			for(int i=0;i<size;i++){
				if(block.getChildView(i) == this){
					block.removeChildView(i);
					block.removeChildLocation(i);
					block.removeChildSize(i);
					break;
				}
			}
		}
		removeViewById();
		removeViewByName();
		removeViewByTag();
		
		dispose();
	}

}
