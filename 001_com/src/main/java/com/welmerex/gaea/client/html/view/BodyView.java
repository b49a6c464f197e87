/*
 * Renders and drives the root scrolling container of an HTML page in one of two modes, chosen
 * during layoutX: a plain vertical scroller, or a pager whose children are PageView instances
 * stacked at one spot and swiped horizontally. Skin and attribute values are loaded at
 * construction. setSize then finds the tag-5 HDivView headers and footers and the tag-134
 * DragRefresh strips, which paint uses to draw pull areas outside the content. Pen down, move and
 * up share the penDown_, penMove_, childmove_ and timing fields inherited from ScrollView. Moves
 * shift scrollPos_ or x_move; pen up either settles a page swipe, starts a refresh callback,
 * launches an inertia thread or snaps the position back into range. scrollPos_ is 0 at the top of
 * the content and falls to visible height minus content height at the bottom; positive values mean
 * a pull past the top.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenLongEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.core.event.SipCloseEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.listview.ListView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class BodyView extends ScrollView{
    /**
     * Scratch rectangle shared by every BodyView instance. paint, paintDragState and
     * paintListState overwrite it on each intersection test, so its value only means something
     * right after the Rect_.Intersect call that filled it.
     */
    public static final Rect_ bodyIntersect = new Rect_();
	/**
	 * Set to true by layoutX when the first child is a PageView. It switches paint, the pen
	 * handlers and inertia scrolling into paging mode.
	 */
	public boolean hasPageView = false;
	/**
	 * True while a horizontal page drag is active. handleScroll_XEvent sets it; pen down, the
	 * start of handlePageScroll and dispose clear it. While it stays true, the startScroll_x
	 * repaint loop keeps running.
	 */
	public boolean scroll_x = false;
	/**
	 * True only while handlePageScroll steps x_move toward its final value, so paint keeps drawing
	 * the offset pages during that settle.
	 */
	public boolean scrolll_go = false;
	/**
	 * Horizontal drag offset in pixels applied to the current page: negative when the finger moved
	 * left, positive when it moved right. handlePageScroll resets it to 0.
	 */
	private int x_move = -1;
	/**
	 * Index of the PageView last painted in the normal branch of paint. handlePageScroll moves it
	 * by one when a swipe commits, and the move handlers use it to refuse drags past the first or
	 * last page.
	 */
	private int currentPageIndex = -1;
	/**
	 * Read from the pagedrag attribute, default true; when false, handleScroll_XEvent ignores
	 * horizontal swipes.
	 */
	private boolean pagedrag = true;

	/**
	 * Forward and back page transition types, parsed from attributes with slideleft and slideright
	 * as defaults.
	 */
	public PageView.AnimationType pageanimation;
	public PageView.AnimationType pagebackanimation;
	
	/**
	 * Header and footer HDivView children found by setHdiv. They sit outside the content and are
	 * drawn only while the body is pulled past its top or bottom.
	 */
	private HDivView upscrview;
	private HDivView downScrview;
	/**
	 * Top and bottom pull-to-refresh strips found by setHdiv from tag-134 children. If several
	 * share a side, the last one wins; dispose releases both.
	 */
	protected DragRefresh dragRefresh_top;
	protected DragRefresh dragRefresh_bottom;
	
	/**
	 * Attribute strings for the volume key bindings, empty when the attributes are absent.
	 */
	public String volumeupbind;
	public String volumedownbind;

	/**
	 * ishdiv is cleared here and set again by setHdiv only when a header, footer or refresh child
	 * is found. Skin loading runs before the attribute pass, and the two write separate fields.
	 */
	public BodyView(Element pElem) {
		super(pElem);
		ishdiv=false;
		loadSkinStyle();
		setPropertiesFromAttributes();
	}

	/**
	 * Looks up skin info by tag type, app id and class attribute. When none matches, padding,
	 * border, colors and background image keep the values they already hold. Each getter is given
	 * the fallback used when the skin's CSS table lacks that property, for example -1 for the
	 * paddings and light gray for the border.
	 */
	@Override
	public void loadSkinStyle() {
		int tagid=getTagType();
		HtmlPage page=getPage();
	    AttributeSet set = getAttributes();
	    
	    volumeupbind = set.getAttribute_Str(HtmlConst.ATTR_VOLUMEUPBIND, "");
	    volumedownbind = set.getAttribute_Str(HtmlConst.ATTR_VOLUMEDOWNBIND, "");

	    String className=set.getAttribute_Str(HtmlConst.ATTR_CLASS,"");
	    SkinManager.SkinInfo info=SkinManager.getInstance().getControlSkinInfo(tagid,page.appid_,className);
	    if(info != null) {    	
        	viewPadding.topPadding=info.cssTable.getPaddingTop(-1);
        	viewPadding.rightPadding=info.cssTable.getPaddingRight(-1);
        	viewPadding.bottomPadding=info.cssTable.getPaddingBottom(-1);
        	viewPadding.leftPadding=info.cssTable.getPaddingLeft(-1);
        	
	    	this.borderSize=info.cssTable.getBorderSize(0);
	    	this.borderColor=info.cssTable.getBorderColor(Color.rgb(0xaa, 0xaa, 0xaa),false);
	    	this.borderRadius=info.cssTable.getBorderRadius(0);
	    	this.backgroundColor=info.cssTable.getBackgroundColor(Color.rgb(0xee, 0xee, 0xee),true);
	    	this.fontCol=info.cssTable.getColor(Color.rgb(0xaa, 0xaa, 0xaa),false);   

	    	this.borderLeftSize=info.cssTable.getBorderLeftSize(0);
	    	this.borderRightSize=info.cssTable.getBorderRightSize(0);
	    	this.borderTopSize=info.cssTable.getBorderTopSize(0);
	    	this.borderBottomSize=info.cssTable.getBorderBottomSize(0);
	    	this.backgroundImagePath=info.cssTable.getBackgroundImage("");
	    }
	}

	/**
	 * The showscroll attribute hides the scrollbar only for the text false, in any letter case;
	 * any other value, or no attribute, leaves it shown.
	 */
	public void setPropertiesFromAttributes() {
	    AttributeSet set = getAttributes();
	    pagedrag=set.getAttribute_Bool(HtmlConst.ATTR_PAGEDRAG, true);
	    String animation=set.getAttribute_Str(HtmlConst.ATTR_PAGEANIMATION, "");
	    String backanimation=set.getAttribute_Str(HtmlConst.ATTR_PAGEBACKANIMATION, "");
	    pageanimation=getPageAnimation(animation,PageView.AnimationType.slideleft);
	    pagebackanimation=getPageAnimation(backanimation,PageView.AnimationType.slideright);
	    
        id_=set.getAttribute_Str(HtmlConst.ATTR_ID,"");
        isShowScrollBar=!set.getAttribute_Str(HtmlConst.ATTR_SHOWSCROLL,"true").equalsIgnoreCase("false");
	}

	/**
	 * Maps an animation name to a type, ignoring case. Names other than none, slideright,
	 * slideleft, slidedown, slideup and zoom, the empty string included, return defanimation. For
	 * example, slideUp gives slideup, while fade gives the default.
	 */
	private PageView.AnimationType  getPageAnimation(String str,PageView.AnimationType defanimation)
	{
	    PageView.AnimationType animationtype = defanimation;
		if(str.equalsIgnoreCase("none")){
			animationtype=PageView.AnimationType.none;
		}else if(str.equalsIgnoreCase("slideright")){
			animationtype=PageView.AnimationType.slideright;
		}else if(str.equalsIgnoreCase("slideleft")){
			animationtype=PageView.AnimationType.slideleft;
		}else if(str.equalsIgnoreCase("slidedown")){
			animationtype=PageView.AnimationType.slidedown;
		}else if(str.equalsIgnoreCase("slideup")){
			animationtype=PageView.AnimationType.slideup;
        }else if(str.equalsIgnoreCase("zoom")){
            animationtype=PageView.AnimationType.zoom;
        }else if(str.equalsIgnoreCase("fade")){
            //没有实现的动画
        }
        return animationtype;
	}

	/**
	 * Draws the background, pull areas, children and scrollbar into alloc, then restores the
	 * caller's clip. Children are placed at their stored location, shifted by the left padding and
	 * by scrollPos_: with scrollPos_ -300, a child at y 500 is drawn 200 px below the top of
	 * alloc.
	 */
	@Override
    public void paint(Graphic g,Rect_ alloc,Context context,EventObj.DrawViewEvent drawEvent){
    	// Opacity and background color are read from the element CSS once, on the first paint,
    	// with the skin color as the fallback.
    	if(!isInitial_){
    		isInitial_=true;
    		background_opacity=cssTable_.getBackgroundColorOpacity(1.0f);
    		backgroundColor=cssTable_.getBackgroundColor(backgroundColor,true);
    	}
    	// scrollRect_ keeps the last allocation. setSize uses its height when given a non-positive
    	// height, and getScrollRect returns it.
    	viewRc.copy(alloc);
    	scrollRect_.copy(alloc);
    	
		int n=getChildSize();
		int x=alloc.x_+viewPadding.leftPadding;
    	int y=alloc.y_+scrollPos_;
		
    	Rect_ oldClip=g.getClipBounds();
		Rect_ divChip=null;
    	// Everything is clipped to alloc, including the pull areas painted above and below the
    	// content.
    	g.setClip(alloc);

		ImageManager imageManager = GaeaMain.imagemanager_;
		Rect_ tmpRc=new Rect_(alloc);
		String backgrountImage = cssTable_.getBackgroundImage(backgroundImagePath);
		if(backgroundColor!=0){
		    g.drawRect(tmpRc, backgroundColor,0, background_opacity, Paint.Style.FILL);
		}
		// The background image comes from the CSS, with the skin path as fallback. paintDragState
		// and paintListState then draw the refresh strips and list refresh items over the
		// background but before the children.
		String urlPath = getUrlPath(backgrountImage, "");
		Drawable bitdrawable_ = imageManager.getCustomImage(urlPath, HtmlPage.getHtmlPageUID());
		if(bitdrawable_!=null){
		    g.drawImageInfo(bitdrawable_, g.getCanvas(),alloc, this);
		}
		//绘制下拉刷新
		paintDragState(tmpRc, context, alloc, x, g, drawEvent);
		//绘制列表
		paintListState(tmpRc, context, alloc, x, g, drawEvent);
		
		divChip = g.getClipBounds();
		// With vertical padding, children are clipped to the inner band, intersected with the
		// current clip; an empty result leaves the alloc clip in place. Example: alloc height 800
		// with top padding 20 and bottom padding 30 gives a band from 20 to 770.
		if(viewPadding.bottomPadding>0 || viewPadding.topPadding>0){						
			Rect_ clipRc=new Rect_(alloc);
			clipRc.height_-=viewPadding.bottomPadding;
			if(viewPadding.topPadding>0){
				clipRc.y_+=viewPadding.topPadding;
				clipRc.height_-=viewPadding.topPadding;
			}
			clipRc=Rect_.Intersect(divChip, clipRc);
			if(clipRc.width_>0&&clipRc.height_>0){				
				g.setClip(clipRc);
			}
		}
		
	    Size sz=null;
        Location location=null;
	    View child = null;
	    Rect_ animationRect = null;
	    PageView animationPage = null;
	    for (int i = 0; i < n; i++){ 
	    	child=getChildView(i);
	    	if(child==null)continue;
    	    // Missing size or location entries fall back to newly constructed Size and Location
    	    // objects instead of failing on the list lookup.
    	    if(getChildSizesCount()>i){
    	        sz=getChildSize(i);
            }else{
                sz=new Size();
            }
    	    if(getChildLocSize()>i){    	        
    	    	location=getChildLocation(i);
    	    }else{
                location=new Location();
    	    }
            tmpRc.x_ = location.x_+x;
            tmpRc.y_ = location.y_+y;
            tmpRc.width_ = sz.width_;
            tmpRc.height_ = sz.height_;
            //延时加载PageView
            if(child instanceof PageView && ((PageView) child).isPageShow() == false) {
                ((PageView) child).setPageRect(tmpRc);
                // A PageView that is not shown is not painted here, but it still receives its
                // rectangle. One flagged for show animation is painted after the loop, so it ends
                // up over the other children; if several are flagged, only the last is kept.
                if(((PageView) child).showAnimation == true) {
                    animationPage = (PageView) child;
                    animationRect = new Rect_(tmpRc);
                }
                continue;
            }
            
            // Tag-5 children (the HDivView headers and footers) are always marked hidden here and
            // are drawn only by the block further down. Hidden children also have their GIF
            // drawing thread or marquee timer stopped, so nothing keeps animating off screen.
            Rect_.Intersect(tmpRc, alloc, bodyIntersect);
			if(bodyIntersect.width_<=0||bodyIntersect.height_<=0 
					|| (child.getTagType() == 5)){
				child.setVisible(false);
				child.isAllVisible_ = false;
				if (child instanceof GifImgView) {
					GifImgView gifview = (GifImgView)child;
					gifview.stopDrawThread();
				} else if (child instanceof MarqueeView) {
					MarqueeView marview = (MarqueeView)child;
					marview.stopTimer();
					marview.isSetTimer_ = false;
				}
			} else {   
				child.setVisible(true);
                // isVisible_ is true only when the child's whole height lies inside alloc.
                child.isVisible_ = bodyIntersect.height_== tmpRc.height_;
                if(child.isCSSVisibility()==false){
                    continue;
                }
                // During a page drag or its settle animation, the current page is shifted by
                // x_move and the neighbour being revealed is drawn beside it. Dragging left draws
                // the next page one visible width plus x_move to the right; dragging right draws
                // the previous page at x_move minus that width. With width 480 and x_move -100,
                // the current page starts at -100 and the next one at 380, measured from the left
                // padding edge.
                if(hasPageView && (scroll_x || scrolll_go)){
                	tmpRc.x_+=x_move;
        			child.paint(g,tmpRc,context,drawEvent);
        			Size sztmp=null;
        			View viewtmp=null;
        			if(x_move<0 && i<n-1){
        				sztmp = getChildSize(i+1);
        				viewtmp = getChildView(i+1);
        				if(sztmp != null && viewtmp!=null && viewtmp instanceof PageView){
        					location = getChildLocation(i+1);
        			    	if(location != null) {
        			    		((PageView) viewtmp).setPageScroll(true);
        			    		tmpRc.x_ = location.x_ + x;
        			    		tmpRc.y_ = location.y_ + y;
        			    		tmpRc.width_ = sztmp.width_;
        			    		tmpRc.height_ = sztmp.height_;
            					tmpRc.x_+=visiableSize_.width_+x_move;
            		    		viewtmp.paint(g, tmpRc, context, drawEvent);
        			    	}
        				}
        				
        			}else if(x_move>0 && i>0){
        				sztmp = getChildSize(i-1);
        				viewtmp=getChildView(i-1);
        				if(sztmp != null && viewtmp!=null && viewtmp instanceof PageView){
        					location = getChildLocation(i-1);
        			    	if(location != null) {
        			    		((PageView) viewtmp).setPageScroll(true);
        			    		tmpRc.x_ = location.x_ + x;
        			    		tmpRc.y_ = location.y_ + y;
        			    		tmpRc.width_ = sztmp.width_;
        			    		tmpRc.height_ = sztmp.height_;
            					tmpRc.x_+=x_move-visiableSize_.width_;
            		    		viewtmp.paint(g, tmpRc, context, drawEvent);
        			    	}
        				}
        			}
                }else{
            		// currentPageIndex follows the shown PageView painted in this branch, which
            		// the pen handlers rely on.
            		if(child instanceof PageView){
            			currentPageIndex=i;
            		}
            		child.paint(g,tmpRc,context,drawEvent);
                }
			}
			int tagType=child.getTagType();
			// The header (upscrview) is drawn only while scrollPos_ is positive, at its stored
			// locationY_. setHdiv sets that value to minus the header's height, so the header
			// appears just above the content top.
			if(tagType==5){		
				if(scrollPos_>0&&upscrview==child){
			        tmpRc.y_ = child.locationY_ + y;			    	
			    	if(child.isCSSVisibility()){
			    		child.paint(g,tmpRc,context, drawEvent);
			    	} else if (child instanceof GifImgView) {
			    		((GifImgView)child).stopDrawThread();
			    	} else if (child instanceof MarqueeView) {
			    		MarqueeView marview = (MarqueeView)child;
						marview.stopTimer();
						marview.isSetTimer_ = false;
			    	} else if (child instanceof HtmlView) {
						((HtmlView)child).hideWindow();
					}
				}
				// The footer is drawn at the content end while the body is scrolled past its lower
				// limit, which needs content taller than the visible area. Any tag-5 child that
				// fails this test, the header included, has its marquee timer stopped if it is a
				// MarqueeView.
				if(visiableSize_.height_<contentSize_.height_
				        &&scrollPos_<visiableSize_.height_-contentSize_.height_&&
						downScrview==child){
			        tmpRc.y_ = contentSize_.height_ + y;
			    	if(child.isCSSVisibility()){
			    		child.paint(g,tmpRc,context, drawEvent);
			    	}
				}else{
					if (child instanceof MarqueeView) {
						MarqueeView marview = (MarqueeView) child;
						marview.stopTimer();
					}
				}  
								
			}	    	
	    }
	    if (animationPage != null) {
	        animationPage.paint(g,animationRect,context,drawEvent);
	    }
	    
        // The scrollbar height is the visible share of the track, at least 10 dp, and its offset
        // scales scrollPos_ the same way. Example: visible 800 and content 3200 give height 200;
        // scrollPos_ -1200 gives scrollY -300, so the thumb top sits 300 px below the top of
        // alloc.
        if(scrollShow_ && isShowScrollBar && drawScrollbar_
				&&visiableSize_.width_!=0&& visiableSize_.height_ < contentSize_.height_){
        	int scrollH=visiableSize_.height_*visiableSize_.height_/contentSize_.height_;
        	if(scrollH<Utils.changeDipToPx(10)){
        		scrollH=Utils.changeDipToPx(10);
        	}
        	int scrollW=Utils.changeDipToPx(3);
        	int scrollY=scrollPos_*visiableSize_.height_/contentSize_.height_;
        	
        	// The thumb is inset from the right edge by the right padding plus a screen-derived
        	// margin, then kept between the top and bottom padding. This also holds it at the top
        	// during a pull past the top, where scrollY turns positive.
        	tmpRc.x_=alloc.GetRight()-Utils.getScreenHeightNum(1)-scrollW;
        	tmpRc.y_=alloc.y_-scrollY;
        	tmpRc.width_=scrollW;
        	tmpRc.height_=scrollH;
        	tmpRc.x_ -= viewPadding.rightPadding;
        	if (tmpRc.y_ < alloc.y_ + viewPadding.topPadding) {
        	    tmpRc.y_ = alloc.y_ + viewPadding.topPadding;
        	}
        	
        	if (tmpRc.y_ + tmpRc.height_ > 
        	    alloc.y_ + alloc.height_ - viewPadding.bottomPadding) {
        	    tmpRc.y_ = alloc.y_ + alloc.height_ - viewPadding.bottomPadding -  tmpRc.height_;
            }
        	g.drawRoundRect(tmpRc,UIbase.COLOR_Gray, Utils.changeDipToPx(4), 0, Paint.Style.FILL);
        }        
        // Restoring the caller's clip keeps siblings painted after the body unaffected;
        // lastDrawRect_ records where the body was drawn.
        g.setClip(oldClip);
        lastDrawRect_.copy(alloc);
    }

    /**
     * Positions and paints the DragRefresh strips and advances their drag state from scrollPos_.
     * The checks run in order: a strip that is already refreshing wins, top before bottom, and at
     * most one strip is drawn per call. Strip width is the content width minus horizontal padding.
     * tmpRc is the caller's scratch rectangle and gets overwritten.
     */
    public void paintDragState(Rect_ tmpRc, Context context, Rect_ alloc,
            int x, Graphic g, EventObj.DrawViewEvent drawEvent) {
        //绘制下拉刷新
		if(dragRefresh_top!=null || dragRefresh_bottom!=null){
			int width = this.contentSize_.width_ - viewPadding.leftPadding - viewPadding.rightPadding;
			// While refreshing, the top strip ends just above the content top, which
			// handleDragState holds at scrollPos_ equal to the strip's maxHeiht.
			if(dragRefresh_top!=null && dragRefresh_top.dragState==DragRefresh.DragState.State_Refresh){	
				if(scrollPos_>0){
					//正在刷新状态
					int height = dragRefresh_top.maxHeiht;
					tmpRc.width_=width;
					tmpRc.height_=height;
					tmpRc.x_=x;
					tmpRc.y_ = alloc.y_ + scrollPos_-tmpRc.height_+viewPadding.topPadding;
					Rect_.Intersect(tmpRc, alloc,bodyIntersect);
					//将刷新布局显示到view中
					if(bodyIntersect.width_>0&&bodyIntersect.height_>0){
						dragRefresh_top.paint(g,tmpRc,context, drawEvent);
					}
				}
			}else if(dragRefresh_bottom!=null && dragRefresh_bottom.dragState==DragRefresh.DragState.State_Refresh){	
				if(scrollPos_<0){
					//正在刷新状态
					int height = dragRefresh_bottom.maxHeiht;
					tmpRc.width_=width;
					tmpRc.height_=height;
					tmpRc.x_=x;
					// The refreshing bottom strip is pinned to the bottom of the visible area when
					// content plus strip still fit; otherwise it follows the content end. Example:
					// visible 800, content 1000 and scrollPos_ -260 put its top at 740 from the
					// top of alloc, minus the bottom padding.
					if(this.visiableSize_.height_>=this.contentSize_.height_+height){
						tmpRc.y_ = alloc.y_ + visiableSize_.height_ - height - viewPadding.bottomPadding;
					}else{
						tmpRc.y_ = alloc.y_ + contentSize_.height_ + scrollPos_ - viewPadding.bottomPadding;
					}	
					Rect_.Intersect(tmpRc, alloc,bodyIntersect);
					//将刷新布局显示到view中
					if(bodyIntersect.width_>0&&bodyIntersect.height_>0){
						dragRefresh_bottom.paint(g,tmpRc,context, drawEvent);
					}
				}
			}else if(dragRefresh_top!=null && scrollPos_>5){
				int height = dragRefresh_top.maxHeiht;
				tmpRc.width_=width;
				tmpRc.height_=height;
				tmpRc.x_=x;
				tmpRc.y_ = alloc.y_ + scrollPos_-tmpRc.height_;
				Rect_.Intersect(tmpRc, alloc,bodyIntersect);
				//判断此时的拖动状态
				if(scrollPos_>height&&dragRefresh_top.dragState!=DragRefresh.DragState.State_None){
					//把状态转化为可刷新状态
					dragRefresh_top.dragState=DragRefresh.DragState.State_Release;
				}else if(scrollPos_>5){
					//拖动状态
					dragRefresh_top.dragState=DragRefresh.DragState.State_Drag;
				}else{
					dragRefresh_top.dragState=DragRefresh.DragState.State_None;
				}
				//将刷新布局显示到view中
				if(bodyIntersect.width_>0&&bodyIntersect.height_>0){
					dragRefresh_top.paint(g,tmpRc,context, drawEvent);
				}
			}else if(dragRefresh_bottom!=null && scrollPos_<0 && (Math.abs(scrollPos_) + this.visiableSize_.height_-this.contentSize_.height_ > 5)){
				int height = dragRefresh_bottom.maxHeiht;
				tmpRc.width_=width;
				tmpRc.height_=height;
				tmpRc.x_=x;
				// The overshoot is how far the visible bottom lies past the content end: visible
				// 800, content 1000 and scrollPos_ -260 give 60. When the content is shorter than
				// the visible area, the whole of scrollPos_ counts instead.
				int overBottomHeight = (Math.abs(scrollPos_) + this.visiableSize_.height_-this.contentSize_.height_);
				if(this.visiableSize_.height_>this.contentSize_.height_){
					overBottomHeight=Math.abs(scrollPos_);
				}
				// The strip's top sits the overshoot above the visible bottom. Its state follows
				// the same None, Drag, Release progression as the top strip.
				tmpRc.y_ = alloc.y_ + visiableSize_.height_ - overBottomHeight;
				Rect_.Intersect(tmpRc, alloc,bodyIntersect);
				//判断此时的拖动状态
				if(overBottomHeight > height && dragRefresh_bottom.dragState!=DragRefresh.DragState.State_None){
					//把状态转化为可刷新状态
					dragRefresh_bottom.dragState=DragRefresh.DragState.State_Release;
				}else if(overBottomHeight>5){
					//拖动状态
					dragRefresh_bottom.dragState=DragRefresh.DragState.State_Drag;
				}else{
					dragRefresh_bottom.dragState=DragRefresh.DragState.State_None;
				}
				//将刷新布局显示到view中
				if(bodyIntersect.width_>0&&bodyIntersect.height_>0){
					dragRefresh_bottom.paint(g,tmpRc,context, drawEvent);
				}
			}
		}
    }

    /**
     * Draws the page list's own pull items above or below the content and sets
     * list.releaseToFresh. handlePenUpEvent reads that flag to decide whether lifting the pen
     * starts a list refresh.
     */
    public void paintListState(Rect_ tmpRc, Context context, Rect_ alloc,
            int x, Graphic g, EventObj.DrawViewEvent drawEvent) {
        //绘制列表的下拉刷新
		ListView list = this.getPage().showList;
		if(list!=null && (!(list.getParent() instanceof PageView) || ((PageView)(list.getParent())).isPageShow())){
			// The flag is cleared on every call and set only when a release item is actually drawn
			// inside alloc.
			list.releaseToFresh = false;
			// Nothing is drawn while the list already shows a waiting area or awaits its callback,
			// so releaseToFresh stays false and no second list refresh starts from pen up.
			if (list != null && !list.showWaitingAreaBottom && !list.showWaitingAreaTop && !list.waitingForCallback) {
				// A top pull needs a non-empty onscrolltop and both top items. Below
				// getMaxTopDragHeight, itemTop1 is drawn at that height; beyond it, itemTop2 is
				// drawn at its own preferred height. In both cases the item ends at the content
				// top.
				if(list.onscrolltop!=null&& list.onscrolltop.length()!=0 && scrollPos_>5 && list.itemTop1!=null && list.itemTop2!=null){
					int height = list.getMaxTopDragHeight();
					if (scrollPos_> height) {//释放刷新
						//将刷新布局显示到view中
						tmpRc.width_ = list.totalWidth;
						tmpRc.height_ = list.itemTop2.getPreferredSpan(1, context);
						tmpRc.x_ = x;
						tmpRc.y_ = alloc.y_ + scrollPos_-tmpRc.height_;
						Rect_.Intersect(tmpRc, alloc,bodyIntersect);
						if(bodyIntersect.width_>0&&bodyIntersect.height_>0){
							list.itemTop2.paint(g,tmpRc, context, drawEvent);							
							list.releaseToFresh = true;
						}
					}else{
						//将刷新布局显示到view中
						tmpRc.width_ = list.totalWidth;
						tmpRc.height_ = height;
						tmpRc.x_ = x;
						tmpRc.y_ = alloc.y_ + scrollPos_-tmpRc.height_;
						Rect_.Intersect(tmpRc, alloc,bodyIntersect);
						if(bodyIntersect.width_>0&&bodyIntersect.height_>0){
							list.itemTop1.paint(g,tmpRc, context, drawEvent);
						}
					}
				}else if(list.onscrollbottom!=null&& list.onscrollbottom.length()!=0 && scrollPos_<0 && (Math.abs(scrollPos_) + this.visiableSize_.height_-this.contentSize_.height_ > 5) && list.itemBottom1!=null && list.itemBottom2!=null){
					// The bottom pull uses the same overshoot as paintDragState, without the
					// short-content adjustment, and offsets the item's top by the top padding.
					int overBottomHeight = (Math.abs(scrollPos_) + this.visiableSize_.height_-this.contentSize_.height_);
					int height = list.getMaxBottomDragHeight();
					if (overBottomHeight>height){//释放刷新
						//将刷新布局显示到view中
						tmpRc.width_ = list.totalWidth;
						tmpRc.height_ = list.itemBottom2.getPreferredSpan(1, context);
						tmpRc.x_ = x;
						tmpRc.y_ = alloc.y_ + visiableSize_.height_ - overBottomHeight + viewPadding.topPadding;
						Rect_.Intersect(tmpRc, alloc,bodyIntersect);
						if(bodyIntersect.width_>0&&bodyIntersect.height_>0){
							list.itemBottom2.paint(g,tmpRc, context, drawEvent);							
							list.releaseToFresh = true;
						}
					}else{
						//将刷新布局显示到view中
						tmpRc.width_ = list.totalWidth;
						tmpRc.height_ = height;
						tmpRc.x_ = x;
						tmpRc.y_ = alloc.y_ + visiableSize_.height_ - overBottomHeight + viewPadding.topPadding;
						Rect_.Intersect(tmpRc, alloc,bodyIntersect);
						if(bodyIntersect.width_>0&&bodyIntersect.height_>0){
							list.itemBottom1.paint(g,tmpRc, context, drawEvent);
						}
					}
				}
			}
		}
    }
    
    /**
     * In paging mode every child is laid out at full width at one spot, x 0 and y equal to the top
     * padding, so the pages overlap and only a shown one is painted. Other bodies defer to the
     * ScrollView layout.
     */
    @Override
    public void layoutX(int width,Context context){
    	if(childViews_.size()>0&&childViews_.get(0) instanceof PageView){
    		hasPageView=true;
    		int childCnt=getChildSize();
        	if(childLocations_!=null && !isInList){
        		childLocations_.clear();
        	}
        	if(childSizes_!=null && !isInList){
            	childSizes_.clear();
        	}
    		// Fresh location and size lists sized to the child count replace the old ones;
    		// addChildLocation here and addChildSize in setVisableSize fill them.
    		childLocations_ = new ArrayList<Location>(childCnt);
    		childSizes_ = new ArrayList<Size>(childCnt);
    		View v;
            boolean hasPageViewShow = false;
    		for(int i=0;i<childCnt;i++){
    			v=getChildView(i);
                /**
                 * 如果当前存在一个PageView为继续显示态，则不主动将第一个PageView居为显示态
                 */
    			if(v != null && v instanceof PageView){
    			    // Once true, the flag stays true for the rest of the loop, and non-PageView
    			    // children leave it unchanged.
    			    if (hasPageViewShow || 
    			            ((PageView)v).isPageShow()) {
    			        hasPageViewShow = true;
    			    } else {
    	                hasPageViewShow = false;    			        
    			    }
    			}
    			addChildLocation(new Location(0,viewPadding.topPadding));
    			v.setSize(width, -1, -1, -1, context);
    		}
    		/**
             * 不存在继续显示PageView，将第一个PageView设为显示态
             */
    		if (!hasPageViewShow) {
    		    // Only the first child is considered; if it is not a PageView, this step shows no
    		    // page.
    		    v = getChildView(0);
    		    if(v != null && v instanceof PageView){
    		        ((PageView)v).setPageShowProperty(true);
    		    }
    		}
    	}else{
    		super.layoutX(width,context);
    	}
    }

    /**
     * Each child gets the visible size minus padding. In paging mode, PageView children make
     * contentSize_ equal to that inner size, so the body's content is no taller than its visible
     * area and the body does not scroll vertically; non-page children get a 0 by 0 size entry.
     * Example: visible 480 by 800 with 10 px padding on every side gives content 460 by 780.
     */
    @Override
    public void  setVisableSize(Size sz,Context context){
    	visiableSize_.copy(sz);
    	int n=getChildSize();
    	View view;
    	Size sztmp=new Size(sz);
    	sztmp.width_=sztmp.width_-viewPadding.leftPadding-viewPadding.rightPadding;
    	sztmp.height_=sztmp.height_-viewPadding.topPadding-viewPadding.bottomPadding;
    	// if system keyboard not shown, set bodyview's height as the visible height
		if(!GaeaMain.softInputShow){
			// allHeight and visiableHeight are updated only while the soft keyboard is hidden, so
			// they keep the full height while the keyboard is up.
			this.allHeight=sz.height_;
			this.visiableHeight=sz.height_;
    	}
    	for(int i=0;i<n;i++){
    		view=getChildView(i);
    		if(view instanceof PageView){
    		    contentSize_.width_ = visiableSize_.width_ - viewPadding.leftPadding - viewPadding.rightPadding;
    		    contentSize_.height_ = visiableSize_.height_ - viewPadding.topPadding - viewPadding.bottomPadding;
    		    addChildSize(new Size(contentSize_.width_, contentSize_.height_));
    		}else{
                addChildSize(new Size(0, 0));
            }
    		view.setVisableSize(sztmp, context);
    	}
    	// Content that fits resets scrollPos_, dropping any pull or old offset.
    	if(visiableSize_.height_>=contentSize_.height_){
	    	scrollPos_=0;
    	}	
    }
    

    /**
     * A non-positive height is replaced by the height of the last painted allocation. After the
     * ScrollView sizing, setHdiv sizes and places the header, footer and refresh children.
     */
    @Override
    public void setSize(int width,int height,int cssWidth,int cssHeight,Context context){
    	//当页面高度小于设备高度时，禁止bodyview的滑动
    	super.setSize(width,height<=0?scrollRect_.height_:height,cssWidth,cssHeight, context);
    	if(visiableSize_.height_>=contentSize_.height_){
    		scrollPos_=0;
    	}
    	setHdiv(width, context);
    }
    
    /**
     * Registers header, footer and refresh children. A tag-5 HDivView is sized at the given width
     * and its preferred height, or its CSS height when positive, then placed at y minus that
     * height, above the content. getType true makes it the header, false the footer. Example: a
     * footer with CSS height 50 gets location (0, -50) and size width by 50, and paint redraws it
     * below the content. Any such child sets ishdiv.
     */
    protected void setHdiv(int width, Context context) {
	   	 int n=getChildSize();
	   	 int prefH;
 		 for(int i=0;i<n;i++){
 	    	 View view=getChildView(i);
 	    	 int tagType=view.getTagType();
 	    	 if(tagType==5){
 	    		 HDivView hview=(HDivView)view;
 	    		 if(hview.getType()){
 	    			 upscrview=hview;
 	    		 }else{
 	    			 downScrview=hview;
 	    		 }
 	    		 ishdiv=true;
 	    		 hview.setSize(width, 0, -1, -1, context);
 	    		 prefH=hview.getPreferredSpan(1, context);
 	    		 int cssH = hview.cssTable_.getStyleHeight(0,-1);
 	    		if(cssH > 0){
 	    			prefH = cssH;
 				 }	 	    		 
 	    		 setChildLocation(i,new Location(0,0-prefH));
 	    		 setChildSize(i,new Size(width,prefH));
 	    		hview.locationX_=getChildLocation(i).x_;
				hview.locationY_=-prefH;				
				hview.viewWidth_=getChildSize(i).width_;
				hview.viewHeight_=getChildSize(i).height_;	    		 
 	    	 }else if(tagType==134){
 	    		 ishdiv=true;
 	    		 DragRefresh dragRefresh=(DragRefresh)view;
 	    		 // A refresh child whose type is anything other than exactly top becomes the
 	    		 // bottom strip.
 	    		 if(dragRefresh.type.equals("top")){
 	    			 dragRefresh_top=dragRefresh;
 	    		 }else{
 	    			 dragRefresh_bottom=dragRefresh;
 	    		 }
 	    	 }
 	     }	
 	}

    /**
     * A long press during a drag clears isThreadRun. The event is always reported as handled.
     */
    @Override
    public boolean handlePenLongEvent(PenLongEvent event){
		if(isPenMove()){
			this.isThreadRun=false;
		}
    	return true;
    }
    
    /**
     * Settles a page swipe on pen up. The swipe commits when x_move exceeds a third of the visible
     * width. It is then stepped four times, 10 ms apart, by a fifth of the remaining distance
     * toward a full page; otherwise it is stepped back toward zero by a fifth of x_move. Example:
     * width 480 and x_move -200 commit, with steps of 56 down to -424. The sleeps run on the
     * calling thread, with an invalidate after each step.
     */
    private boolean handlePageScroll() {
    	scroll_x=false;
    	// A zero offset returns at once, leaving page states and pen flags as they were.
    	if(x_move==0)return true;
    	int minWidth=visiableSize_.width_/3;
    	boolean move=false;
    	if(Math.abs(x_move)>minWidth){
    		move=true;
    	}
    	boolean turnRight=false;
    	if(x_move>0){
    		turnRight=true;
    	}
    	scrolll_go=true;
    	int space=0;
    	if(move){
    		space=(visiableSize_.width_-Math.abs(x_move))/5;
    		if(x_move>0){
    			for(int i=0;i<4;i++){
    				x_move+=space;
    				invalidate();
    				try {Thread.sleep(10);} catch (InterruptedException e) {}
    			}
    		}else{
    			for(int i=0;i<4;i++){
    				x_move-=space;
    				invalidate();
    				try {Thread.sleep(10);} catch (InterruptedException e) {}
    			}
    		}
    	}else{
    		space=Math.abs(x_move)/5;
    		if(x_move>0){
    			for(int i=0;i<4;i++){
    				x_move-=space;
    				invalidate();
    				try {Thread.sleep(10);} catch (InterruptedException e) {}
    			}
    		}else{
    			for(int i=0;i<4;i++){
    				x_move+=space;
    				invalidate();
    				try {Thread.sleep(10);} catch (InterruptedException e) {}
    			}
    		}
    	}
    	scrolll_go=false;
    	// On commit, the old page is hidden and its neighbour shown: a positive x_move (finger
    	// moved right) selects the previous index, a negative one the next.
    	if(move){
    		View view=getChildView(currentPageIndex);
    		if(view!=null && view instanceof PageView){
    			 ((PageView) view).setPageShow(false);
    			 ((PageView) view).setPageScroll(false);
    		}
	    	if(turnRight){
	    		view=getChildView(--currentPageIndex);
	    		if(view!=null && view instanceof PageView){
	    			 ((PageView) view).setPageShow(true);
	    			 ((PageView) view).setPageScroll(false);
	    		}
	    	}else{
	    		view=getChildView(++currentPageIndex);
	    		if(view!=null && view instanceof PageView){
	    			 ((PageView) view).setPageShow(true);
	    			 ((PageView) view).setPageScroll(false);
	    		}
	    	}
    	}
		// The offset and all pen flags are cleared so the next gesture starts fresh.
		x_move=0;
		invalidate();
		penDown_=false;
		childmove_=false;
		penMove_=false;
		penMoveInit_=false;
		penFling_=false;
    	return true;
	}

    /**
     * 当下拉刷新处于位于明确状态，处理下拉刷新的点击事件
     */
	private boolean handleDragState(){
    	// Returns true when a DragRefresh strip owns the pen up. A strip already refreshing is
    	// held open; one in Release state is switched to Refresh, its timer started and its
    	// onscroll link opened. In each case the pen flags are cleared and the scrollbar hidden,
    	// so handlePenUpEvent stops there.
    	boolean result = false;
    	if(dragRefresh_top!=null && dragRefresh_top.dragState==DragRefresh.DragState.State_Refresh){
			// Holding scrollPos_ at maxHeiht keeps the whole top strip in view while the refresh
			// runs.
			scrollPos_ = dragRefresh_top.maxHeiht;
			penDown_=false;
			childmove_=false;
			penMove_=false;
			penMoveInit_=false;
			penFling_=false;
			this.scrollShow_=false;
			invalidate();
			result = true;
    	}else if(dragRefresh_bottom!=null && dragRefresh_bottom.dragState==DragRefresh.DragState.State_Refresh){
    		// For tall content the position is pinned maxHeiht beyond the normal lower limit:
    		// visible 800, content 1000 and maxHeiht 60 give -260, leaving a 60 px gap below the
    		// content for the strip.
    		if(this.contentSize_.height_>this.visiableSize_.height_){
    			scrollPos_=visiableSize_.height_-contentSize_.height_-dragRefresh_bottom.maxHeiht;
    		}else{
    			scrollPos_ = -dragRefresh_bottom.maxHeiht - viewPadding.topPadding - viewPadding.bottomPadding;
    		}
			penDown_=false;
			childmove_=false;
			penMove_=false;
			penMoveInit_=false;
			penFling_=false;
			this.scrollShow_=false;
			invalidate();
			result = true;
    	}else if(scrollPos_>0 && dragRefresh_top!=null && dragRefresh_top.dragState==DragRefresh.DragState.State_Release){//可刷新状态
			// Switching to Refresh before opening the callback sends a later pen up to the holding
			// branches above, so the callback is not opened again.
			dragRefresh_top.dragState=DragRefresh.DragState.State_Refresh;
			//开始刷新,定住此时布局的位置
			scrollPos_ =  dragRefresh_top.maxHeiht;
			penDown_=false;
			childmove_=false;
			penMove_=false;
			penMoveInit_=false;
			penFling_=false;
			this.scrollShow_=false;
			invalidate();
			//调用onscroll回调接口
			dragRefresh_top.startTimer();
			String callBack = dragRefresh_top.onscroll;
			if(callBack!=null){
				// The callback is opened as a link of type 1 under the page's app id.
				AttributeLink link=new AttributeLink(callBack,(short)1,this.getPage().appid_);
				this.getPage().handleLinkOpen(link, null, false, this.getPage().context_);
			}	
			result = true;
    	}else if(scrollPos_<0 && dragRefresh_bottom!=null && dragRefresh_bottom.dragState==DragRefresh.DragState.State_Release){//可刷新状态
			dragRefresh_bottom.dragState=DragRefresh.DragState.State_Refresh;
			if(this.contentSize_.height_>this.visiableSize_.height_){
				scrollPos_=visiableSize_.height_-contentSize_.height_-dragRefresh_bottom.maxHeiht;
			}else{
				scrollPos_ = -dragRefresh_bottom.maxHeiht - viewPadding.bottomPadding;
			}
			penDown_=false;
			childmove_=false;
			penMove_=false;
			penMoveInit_=false;
			penFling_=false;
			this.scrollShow_=false;
			invalidate();
			//调用onscroll回调接口
			dragRefresh_bottom.startTimer();
			String callBack = dragRefresh_bottom.onscroll;
			if(callBack!=null){
				AttributeLink link=new AttributeLink(callBack,(short)1,this.getPage().appid_);
				this.getPage().handleLinkOpen(link, null, false, this.getPage().context_);
			}	
			result = true;
    	}else{
    		result = false;
    	}
    	return result;
    }

	/**
	 * Ends a gesture. Page swipes and refresh strips are resolved first. Otherwise the pen up goes
	 * to the child under it, inertia may start, and any pull past an edge becomes a list refresh,
	 * a header or footer callback, or a snap back. While the inertia thread runs, this pen up only
	 * stops it and returns false.
	 */
	@Override
    public boolean handlePenUpEvent(PenUpEvent event) {
    	Log.e("bodyview", "===== handlePenUpEvent==event.x = "+
    	          event.x_ + 
    	           "==== event.y_ = " +
    	             event.y_);
    	if(hasPageView && scroll_x){
    		return handlePageScroll();
    	} else if (ishdiv == true && handleDragState()) {	    	
	    	return true;
	    } else {
    		int n=getChildSize();
    		if(n==0){
    			return false;
    		}
      	  	this.scrollShow_=false;
    		// Without a matching pen down nothing is dispatched, but scrollShow_ has already been
    		// cleared.
    		if(!penDown_){
    		    return false;
    		}
    		if(isThreadRun==false){
	    		penUpTime_=System.currentTimeMillis();
	    		//计算fling事件
				if(!penMove_ && !childmove_){
					// A quick flick with no tracked move counts as a fling when the vertical
					// travel since pen down exceeds 10 px within 500 ms.
					long durTime=penUpTime_-penDownTime_;
					int dy=event.y_-lastPenDown_.y_;
					if(Math.abs(dy)>10 && durTime<500){
						penFling_=true;
					}
				}
				int x=viewPadding.leftPadding;
				int y=scrollPos_;
				Size sz=null;
			    Location location=null;
			    boolean isScroll=false;
			    Rect_ tmpRc = new Rect_();
			    // Children are hit tested at their stored location, offset by the left padding and
			    // scrollPos_. The event is made relative to the child's rectangle, and abs_x and
			    // abs_y are the global click point minus that relative point.
			    for (int i = 0; i < n; i++){
			    	if(getChildSizesCount()>i){
			    	    sz=getChildSize(i);
		            }else{
		                sz=new Size();
		            }
			    	location=getChildLocation(i); 
			    	tmpRc.x_ = location.x_+x;
			    	tmpRc.y_ = location.y_+y;
			    	tmpRc.width_ = sz.width_;
			    	tmpRc.height_ = sz.height_;
			    	final View child=getChildView(i);
			    	// 如果可显示则进入到子控件中分发事件
			    	if (!child.isCSSDisplay()) {
                        continue;
                    }
			    	// 如果是 PageView，并且不是 显示状态的，则跳过分发事件
			    	if (child instanceof PageView && ((PageView)child).isPageShow() == false) {
			    	    continue;
                    }
			    	if(tmpRc.contains(event.x_, event.y_)){
	        			PenUpEvent ev=new PenUpEvent();
	        			ev.x_=event.x_-tmpRc.x_;
	        			ev.y_=event.y_-tmpRc.y_;
	        			ev.abs_x=GaeaMain.clickPoint_.x_-ev.x_;
						ev.abs_y=GaeaMain.clickPoint_.y_-ev.y_;
						//点击到控件
						if(child.handlePenUpEvent(ev)){
							if(getPage()==null){// the tap closed or replaced the page
								return true;
							}
							// Dispatch stops at the first child that handles the event.
							// childScrollPenMove can mark that child as scrolled, which skips
							// inertia below.
							isScroll=false;
		    				if(child.childScrollPenMove(isScroll)){
		    				    childmove_=true;
		    				}
							break;
						}else if(child.penDown_ 
								&&(event.y_ >= Global.getGlobal().getScreenHeight()||event.y_<=child.viewRc.y_)){											
							// The child had the pen down, but the pen ended at or past the screen
							// height or above the child. The nearest BodyView or BlockView (the
							// child itself or else its parent) is then reset: to 0 if the pen left
							// the screen bottom, otherwise clamped to its lower scroll limit, with
							// its scrollbar and inertia stopped.
							View view=child;
							if(!(view instanceof BodyView) && !(view instanceof BlockView)){
								if(child.getParent()==null){
									view=child;
								}else{
									view=child.getParent();
								}
							}
							if(view instanceof BodyView){
								BodyView bodyView=(BodyView)view;
								if(event.y_ >= Global.getGlobal().getScreenHeight()){
									bodyView.scrollPos_=0;
								}else if(bodyView.scrollPos_<bodyView.visiableSize_.height_-bodyView.contentSize_.height_&&bodyView.visiableSize_.height_<bodyView.contentSize_.height_){
									bodyView.scrollPos_=bodyView.visiableSize_.height_-bodyView.contentSize_.height_;
								}
								bodyView.scrollShow_=false;
								bodyView.isThreadRun=false;
							}else if(view instanceof BlockView){
								BlockView blockView=(BlockView)view;
								if(event.y_ >= Global.getGlobal().getScreenHeight()){
									blockView.scrollPos_=0;
								}else if(blockView.scrollPos_<blockView.visiableSize_.height_-blockView.contentSize_.height_&&blockView.visiableSize_.height_<blockView.contentSize_.height_){
									blockView.scrollPos_=blockView.visiableSize_.height_-blockView.contentSize_.height_;
								}
								blockView.scrollShow_=false;
								blockView.isThreadRun=false;
							}
							
							this.invalidate();
						}
		    		}
			    }
			    // 子控件未滚动，且页面不含webview或当前为不含系统视图的PageView时，才做惯性滚动
			    if(!childmove_ && (!getPage().hasWebview
			            || (this instanceof PageView) && !((PageView)this).hasSystemView)){
					// Inertia from a drag needs the pen lifted within 100 ms of the last move,
					// more than 3 px of travel since the last direction change, and more than 10
					// ms elapsed. Speed is that travel over the time since pen down, in px per
					// second. Example: 300 px after 500 ms gives 600 px/s and scrollMoveDur_ 40.
					if(penMove_){
						long timeDur=penUpTime_-penMoveStartTime_;//移动的时间差					
						int penmoveDur=lastPenMoveEnd_.y_-lastPenMoveStart_.y_;//移动的距离差
						if(penUpTime_-penMoveEndTime_<=100&&Math.abs(penmoveDur)>3&&timeDur>10){
							float timeDuration=(float)(penmoveDur*1000.0)/(penUpTime_-penDownTime_);
							if(Math.abs(timeDuration)>=100){
								 if(this instanceof BodyView&&this.hasPageView){//翻页视图跳过惯性滚动
									 
								 }else{
									 scrollShow_=true;//显示滚动条
									 scrollMoveDur_=(int)timeDuration/15;
									 isThreadRun=true;
					    			 new Thread(){
										public void run() {	
											startScroll();	    
										}
								     }.start();						 
								 }
							
							}
						}	
					}else if(this.penFling_ ){//模拟撞击惯性滚动
						// A fling uses the travel since pen down instead, with the same 100 px/s
						// threshold.
						int penmoveDur=event.y_-lastPenDown_.y_;//移动的距离差
						float timeDuration=(float)(penmoveDur*1000.0)/(penUpTime_-penDownTime_);
						if(Math.abs(timeDuration)>=100){
							 scrollShow_=true;//显示滚动条
							 scrollMoveDur_=(int)timeDuration/15;
							 isThreadRun=true;
			    			 new Thread(){
									public void run() {	
										startScroll();	    
									}
					         }.start();       		
						}
					}
			    }
				// Pen state is cleared before the snap back, so later events see no gesture in
				// progress.
				penDown_=false;
				childmove_=false;
				penMove_=false;
				penMoveInit_=false;
				penFling_=false;
				// Snap back for content taller than the view. A pull past the top starts a list
				// refresh if paintListState flagged release; otherwise the body returns to 0.
				if (visiableSize_ != null && contentSize_ != null && visiableSize_.width_ > 0
				        && visiableSize_.height_ < contentSize_.height_) {
				    ListView list = this.getPage().showList;
					if(scrollPos_>0){
						if(list!=null&&list.itemTop3!=null&&list.releaseToFresh){
							list.showWaitingAreaTop = true;
							list.preferenceChanged(null, true, true);
							//调用onscrolltop回调接口
							String callBack = list.onscrolltop;
							if(callBack!=null){
								AttributeLink link=new AttributeLink(callBack,(short)1,this.getPage().appid_);
								this.getPage().handleLinkOpen(link, null, false, this.getPage().context_);
							}			
							list.startTimer();
						}else if(this.ishdiv&&upscrview!=null){
							// The header callback is posted to openPageHander, and only when the
							// pull exceeds the header's height; the position returns to 0 either
							// way.
							if(scrollPos_>upscrview.viewHeight_){
								Utils.openPageHander.post(new Runnable() {
									public void run() {
										upscrview.onSrcoll();
									}					
								});
							}
							scrollPos_ = 0;	
			    			invalidate();
						}else{
							scrollPos_ = 0;	
			    			invalidate();
						}
					}else{
						// Past the bottom, a list refresh keeps the body shifted by itemBottom3's
						// height to make room for the waiting item. The footer case snaps to the
						// lower limit and fires when the overshoot exceeds the footer's height.
						// Otherwise the body returns to its lower limit unless the soft keyboard
						// is shown.
						if(Math.abs(scrollPos_) + this.visiableSize_.height_ > this.contentSize_.height_){
							 
							if(list!=null&&list.itemBottom3!=null&&list.releaseToFresh){
								//将列表底部拉高
								list.showWaitingAreaBottom = true;
								scrollPos_ -= list.itemBottom3.getPreferredSpan(1, this.getPage().context_);
								list.preferenceChanged(null, true, true);
								//调用onscrollbottom回调接口
								String callBack = list.onscrollbottom;
								if(callBack!=null){
									AttributeLink link=new AttributeLink(callBack,(short)1,this.getPage().appid_);
									this.getPage().handleLinkOpen(link, null, false, this.getPage().context_);
								}			
								list.startTimer();
							}else if(this.ishdiv&&downScrview!=null){
								// outsize is measured before the snap: visible 800, content 1000
								// and scrollPos_ -280 give 80 px past the limit.
								int outsize = (this.visiableSize_.height_-this.contentSize_.height_-scrollPos_);
								scrollPos_ = this.visiableSize_.height_-this.contentSize_.height_;
								invalidate();
								if(outsize>downScrview.viewHeight_){
									Utils.openPageHander.post(new Runnable() {
										public void run() {
											downScrview.onSrcoll();
										}					
									});
								}							
							}else{
								// if system keyboard not shown, scroll back to the bottom of the content
					    		if(!GaeaMain.softInputShow){	   
					    			scrollPos_ = this.visiableSize_.height_-this.contentSize_.height_;
					    		}
			    				invalidate();
			    			}
						}
					}
				}else if(visiableSize_ != null && contentSize_ != null 
				        && scrollPos_!=0 && visiableSize_.height_ >= contentSize_.height_){
					// For content that fits, a header pulled beyond its height fires its callback
					// and the current position is kept; otherwise the body returns to 0. Without a
					// header or footer, an offset is kept while the keyboard is up and inputSipup
					// is positive.
					if(ishdiv){
						if(upscrview!=null&&scrollPos_>upscrview.viewHeight_){
							Utils.openPageHander.post(new Runnable(){
								public void run() {
									upscrview.onSrcoll();
								}
							});
							invalidate();
						}else{
							scrollPos_ = 0;	
			    			invalidate();
						}
					} else if(!GaeaMain.softInputShow || inputSipup <=0){
						//如果系统键盘不显示，只能滚动到0点值
						scrollPos_ = 0;
					}
				}
				return true;
    		}else{
    			// A pen up during inertia stops the scroll thread and is not passed to children.
    			isThreadRun=false;
    			return false;
    		}    		
    	}
	}  
    
	/**
	 * Returns the rectangle object that paint updates, not a copy.
	 */
	public Rect_ getScrollRect() {
		return scrollRect_;
	}


	/**
	 * Sets an absolute scroll position, clamped between the lower limit (visible minus content
	 * height) and 0. Example: with visible 800 and content 2000, 50 becomes 0 and -1500 becomes
	 * -1200. With no children, or content that fits, it returns false and leaves the position
	 * alone.
	 */
	public boolean handleScrollPageEvent(int pos) {
		boolean retValue = false;
		int n = getChildSize();
		if (n != 0 && visiableSize_ != null && contentSize_ != null 
				&& visiableSize_.width_ > 0 && visiableSize_.height_ < contentSize_.height_) {
			scrollPos_ = pos;
			scrollPos_ = scrollPos_ <= 0 ? scrollPos_ : 0;
			scrollPos_ = scrollPos_ >= visiableSize_.height_ - contentSize_.height_ ? scrollPos_
					: visiableSize_.height_ - contentSize_.height_;

			invalidate();
			retValue = true;
		}
		return retValue;
	}

	/**
	 * Handles programmatic scrolling. Type 1 jumps to the top, the bottom, the middle, or to minus
	 * wParam. Type 2 scrolls by wParam from the current position. Type 0 brings a view, given
	 * directly or found by ctrlID_, into sight. Other types, a view not found, and a view already
	 * fully visible all return true without moving.
	 */
	@Override
	public boolean handleScrollPageEvent(ScrollPageEvent event) {
		boolean retValue = true;
		if (event.type_ == 1) {
			if (event.lParam_ == EventObj.MoveStatus.MoveUP) {
				retValue = handleScrollPageEvent(0);
			} else if (event.lParam_ == EventObj.MoveStatus.MoveDown) {
				int h = visiableSize_.height_ - contentSize_.height_;
				retValue = handleScrollPageEvent(h);
			} else if (event.lParam_ == EventObj.MoveStatus.MoveToCenter) {
				int h = (visiableSize_.height_ - contentSize_.height_)/2;
				retValue = handleScrollPageEvent(h);
			} else{
				int h = -event.wParam_;
				retValue = handleScrollPageEvent(h);
			}
		} else if (event.type_ == 2) {
			// Subtracting wParam means a positive wParam moves the content up, as scrolling down
			// does.
			int h = scrollPos_ - event.wParam_;
			retValue = handleScrollPageEvent(h);
		} else if (event.type_ == 0) {
			HtmlPage page = getPage();
			View view;
			if(event.view != null){
				view = event.view;
			}else{
				view = page.getElementById(event.ctrlID_);
			}
			if (view != null) {
				
				// 累加目标控件的纵向位置
				int y = view.locationY_;
				// The view's y is summed over its ancestors to give its offset in this scroll
				// frame. The sum stops at the first ancestor of tag type 3, 14, 15, 1 or 32, whose
				// own offset is not added, or after the topmost ancestor.
				View pView = view;
				View parentView;
				int tagID;
				while ((parentView = pView.getParent()) != null && ((tagID = parentView.getTagType()) != 3
						&& tagID != 14 && tagID != 15
						&& tagID != 1 && tagID != 32)) {
					y += parentView.locationY_;					
					pView = parentView;
				}

				int h = view.viewHeight_;
				// A view cut off at the bottom, or lying below, is scrolled so its bottom meets
				// the visible bottom; a view taller than the visible area gets its top at the
				// visible top instead. Example: visible 800, scrollPos_ -100, y 850 and height 100
				// give dis 50 and a new position of -150, which shows the view from 700 to 800.
				if (y + scrollPos_ >= 0 && y + scrollPos_ < visiableSize_.height_) {//控件在可视区域
					if (y + scrollPos_+ h> visiableSize_.height_) {//可视区域内但是控件还有部分在可视区域之外
						int dis = y + scrollPos_ - visiableSize_.height_;
						dis += h >= visiableSize_.height_ ? visiableSize_.height_
								: h;
						dis = scrollPos_ - dis;

						retValue = handleScrollPageEvent(dis);
					} else {//控件全部在可视区域内
					}
				} else if (y + scrollPos_ >= visiableSize_.height_) {//控件在可视区域下方
					int dis = y + scrollPos_ - visiableSize_.height_;
					dis += h >= visiableSize_.height_ ? visiableSize_.height_
							: h;
					dis = scrollPos_ - dis;

					retValue = handleScrollPageEvent(dis);
				} else if (y + scrollPos_ < 0) {//控件在可视区域上方
					// A view above the visible area is scrolled so its top meets the visible top:
					// the new position works out to minus y.
					int dis = 0 - (y + scrollPos_);
					dis += scrollPos_;
					retValue = handleScrollPageEvent(dis);
				}

			}
		}
		return retValue;
	}
	
	/**
	 * Routes a drag: horizontal paging first, then the child under the pen, then vertical
	 * scrolling of the body. Returns true when a page drag or a child took the move, and false
	 * after the body scrolled itself.
	 */
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event){
    	int n=getChildSize();
    	if(n==0) {
    	    return false;
    	} else if(!penDown_){
    	    return false;
    	}
    	// During paging, unless the page's penState is 2, x_move follows the finger from pen down,
    	// but only toward an existing neighbour: moving right needs a previous page, moving left a
    	// next page. Any other move is refused with false.
    	if (hasPageView && this.scroll_x && 
    	        this.getPage().penState != 2) {
    		//处理左右滑动
    	    boolean canMoveScroll_x = false;
    	    if (event.x_ > lastPenDown_.x_ 
    	            && (currentPageIndex > 0 && event.x_ > lastPenDown_.x_)) {
    	        canMoveScroll_x = true;
    	    } else if (event.x_ < lastPenDown_.x_ 
    	            && (currentPageIndex < getChildSize() - 1 && event.x_ < lastPenDown_.x_)) {
    	        canMoveScroll_x = true;
    	    }
    		if(canMoveScroll_x){
    			x_move=event.x_-lastPenDown_.x_;
    		}else{
    			return false;
    		}
    		return true;
    	}
    	// The first move of a gesture seeds the start and end points and the start time that pen
    	// up uses for inertia.
    	if(!penMoveInit_){
    		penMoveInit_=true;
    		lastPenMoveStart_.x_=event.x_;
    		lastPenMoveStart_.y_=event.y_;
    		lastPenMoveEnd_.x_=event.x_;
    		lastPenMoveEnd_.y_=event.y_;
    		penMoveStartTime_=System.currentTimeMillis();
    	}
    	int x=viewPadding.leftPadding;
		int y=scrollPos_;
		Size sz=null;
	    Location location=null;
	    boolean isScroll=false;
	    Rect_ tmpRc = new Rect_();
	    for (int i = 0; i < n; i++){
	    	if(getChildSizesCount()>i){
	    	    sz=getChildSize(i);
            }else{
                sz=new Size();
            }
	    	location=getChildLocation(i); 
	    	tmpRc.x_ = location.x_+x;
	    	tmpRc.y_ = location.y_+y;
    	    tmpRc.width_ = sz.width_;
	    	tmpRc.height_ = sz.height_;
	    	View child=getChildView(i);
	    	if(!child.isCSSDisplay()){
                continue;
            }
	    	if (child instanceof PageView && ((PageView)child).isPageShow() == false) {
                continue;
            }
	    	if(tmpRc.contains(event.x_, event.y_)){
    			PenMoveEvent ev=new PenMoveEvent();
    			ev.x_=event.x_-tmpRc.x_;
    			ev.y_=event.y_-tmpRc.y_;
    			//点击到控件
				if(child.handlePenMoveEvent(ev)){
					// Once a child takes a move, childmove_ is set. Later moves in this gesture
					// then return at the check below without scrolling the body, and pen up skips
					// inertia.
					isScroll=false;
    				if(child.childScrollPenMove(isScroll)){
    					childmove_=true;
    				}
    				if(!isScroll){
    					childmove_=true;
    				}
					return true;
				}
    		}
	    }
	    if(childmove_){//子控件滚动走了
	    	return true;
	    }
		// 翻页不允许滚动
	    if (!hasPageView 
				&& (visiableSize_.width_>0 && visiableSize_.height_ < contentSize_.height_)) {
			// Vertical scroll outside paging mode. penMove_ turns true once the tracked run
			// exceeds 3 px, which lets pen up measure inertia.
			if(penMove_==false){
				penMove_=Math.abs(lastPenMoveEnd_.y_-lastPenMoveStart_.y_)>3?true:false;
			}
	    	scrollShow_=true;
	    	int dy=event.y_-lastPenMove_.y_;
	    	// When the pen's y is 5 or less while the body is past its lower limit, the body jumps
	    	// to that limit. When the pen is within 5 px of the visible height while the body is
	    	// pulled past the top, it jumps to 0. Otherwise it moves by dy since the last move.
	    	if(Math.abs(scrollPos_) + visiableSize_.height_ > contentSize_.height_ && event.y_ <= 5){
	    		scrollPos_=visiableSize_.height_-contentSize_.height_;
	    	}else if(scrollPos_>0 && visiableSize_.height_-event.y_ <= 5){
	    		scrollPos_=0;
	    	}else{
		    	scrollPos_+=dy;
	    	}
			// resetScroll then trims any pull nothing can use, a popped page mirrors the position,
			// and the whole page is invalidated as a move.
			resetScroll();
    		HtmlPage page=getPage();
    		if(page.isPopPage_)	page.scrollPos_ = scrollPos_;
    		EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
    		initEvent.rc = null;
    		initEvent.isMove = true;
    		initEvent.page = page;
    		GaeaMain.getInstance().invalidate(initEvent);
    		if(dy!=0){
				penMoveEndTime_=System.currentTimeMillis();
    		}
			// tmpValue_ holds the last direction of travel. On a reversal the start point and time
			// are reset, so inertia measures only the latest run in one direction.
			if(tmpValue_==0){
				tmpValue_=dy;
			}else if((dy>0&&tmpValue_<0)||(dy<0&&tmpValue_>0)){
				tmpValue_=dy;
				penMoveStartTime_=System.currentTimeMillis();
				lastPenMoveStart_.x_=event.x_;
				lastPenMoveStart_.y_=event.y_;				
			}
    		lastPenMoveEnd_.x_=event.x_;
			lastPenMoveEnd_.y_=event.y_;
			lastPenMove_.x_=event.x_;
			lastPenMove_.y_=event.y_;
	    	return false;
	    }else if(visiableSize_.width_ > 0 && visiableSize_.height_ < contentSize_.height_ || this.ishdiv){
	    	//拖动
			if(penMove_==false){
				// Reached in paging mode with tall content, or when header, footer or refresh
				// children exist even though the content fits. The body follows the finger with no
				// edge snapping, so it can be pulled to reveal them.
				penMove_=Math.abs(lastPenMoveEnd_.y_-lastPenMoveStart_.y_)>3?true:false;
			}
	    	scrollShow_=true;
	    	int dy=event.y_-lastPenMove_.y_;
	    	scrollPos_+=dy;
			resetScroll();
    		HtmlPage page=getPage();
    		if(page.isPopPage_)	page.scrollPos_ = scrollPos_;
    		EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
    		initEvent.rc = null;
    		initEvent.isMove = true;
    		initEvent.page = page;
    		GaeaMain.getInstance().invalidate(initEvent);
    		if(dy!=0){
				penMoveEndTime_=System.currentTimeMillis();
    		}
			if(tmpValue_==0){
				tmpValue_=dy;
			}else if((dy>0&&tmpValue_<0)||(dy<0&&tmpValue_>0)){
				tmpValue_=dy;
				penMoveStartTime_=System.currentTimeMillis();
				lastPenMoveStart_.x_=event.x_;
				lastPenMoveStart_.y_=event.y_;				
			}
    		lastPenMoveEnd_.x_=event.x_;
			lastPenMoveEnd_.y_=event.y_;
			lastPenMove_.x_=event.x_;
			lastPenMove_.y_=event.y_;
			return false;
    	}
    	return false;
    }
	
	/**
	 * 重置bodyview或blockview的scrollPos_值
	 */
	void resetScroll(){
	    // Called after each drag step. A pull past an edge is kept whenever something can use it,
	    // so with a header or top refresh strip it lasts until pen up decides. Example: content
	    // taller than the view, with no footer, bottom strip or list, turns scrollPos_ -1300 with
	    // a lower limit of -1200 into -1200.
	    if(visiableSize_.height_ >= contentSize_.height_){
			// Positive overscroll is only undone when upscrview, dragRefresh_top and the page
			// list are all null.
			if(scrollPos_>0 && upscrview==null && dragRefresh_top==null && this.getPage().showList==null) {
			    scrollPos_=0;
			}
			if(scrollPos_<0 && downScrview==null && dragRefresh_bottom==null && this.getPage().showList==null) {
			    scrollPos_=0;
			}
		}else{
			if(scrollPos_>0 && upscrview==null && dragRefresh_top==null && this.getPage().showList==null) {
			    scrollPos_ = 0;
			}
			// Past the bottom, the position is limited to visible-content only when downScrview,
			// dragRefresh_bottom and the page list are all null.
			if(scrollPos_<0 && Math.abs(scrollPos_)+visiableSize_.height_ >= contentSize_.height_ 
					&& downScrview==null && dragRefresh_bottom==null && this.getPage().showList==null) {
			    scrollPos_ = visiableSize_.height_-contentSize_.height_;
			}
		}
	}
	
	/**
	 * Begins a horizontal page drag while the pen is down, in paging mode with pagedrag on and no
	 * child scrolling. A swipe with no neighbour in its direction returns false. PageView children
	 * get the event first. If none takes it, scroll_x is set and a background repaint loop starts;
	 * that start is skipped while scroll_x is already true.
	 */
	@Override
	public boolean handleScroll_XEvent(ScrollEvent_X event) {// 多页滑动处理
		boolean retValue = false;
		if (hasPageView && isPagedrag() && !this.childmove_) {
		    int n = getChildSize();
            if (n == 0) {
                return false;
            }
 		    if (penDown_) {
 		        if (event.moveToRight == true 
 		                && !(currentPageIndex > 0 && event.x_ > lastPenDown_.x_)) {
 		            return false;
 		        } else if (event.moveToRight == false 
 		                && !(currentPageIndex < getChildSize() - 1 && event.x_ < lastPenDown_.x_)) {
 		            return false;
 		        }
                
                for (int i = 0; i < n; i++) {
                    View child = getChildView(i);
                    if (!(child instanceof PageView)) {
                        continue;
                    }

                    if (child.handleScroll_XEvent(event)) {
 		                return true; 
 		            }
   		        }
                if (!scroll_x) {
                    scroll_x = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            startScroll_x();
                        }
                    }).start();
                }
             	retValue = true;
 		    }
		}
		return retValue;
	}
	
	/**
	 * Repaints the page about every 50 ms while scroll_x stays true, subtracting the time the
	 * invalidate took. Example: an invalidate taking 15 ms leads to a 35 ms sleep. The loop ends
	 * when pen down, handlePageScroll or dispose clears the flag.
	 */
	public void startScroll_x() {
		while (scroll_x) {
			try {
				long tick = System.currentTimeMillis();
	    		EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
	    		initEvent.rc = null;
	    		initEvent.isMove = true;
	    		initEvent.page = this.getPage();
	    		GaeaMain.getInstance().invalidate(initEvent);
				int tInterval = (int)(50 - (System.currentTimeMillis() - tick));

				if (tInterval > 0) {
					Thread.sleep(tInterval);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Clearing scroll_x stops any running repaint loop, and hasPaint is reset on every page before
	 * the normal pen-down handling.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		scroll_x=false;
		if(hasPageView){
			for(View view:childViews_){
				if(view instanceof PageView){
					PageView page=(PageView)view;
					page.hasPaint=false;
				}
			}
		}
		return super.handlePenDownEvent(event);
	}

	@Override
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent event) {
		// Hold-down is ignored during a page drag.
		if(hasPageView && scroll_x)return false;
		return super.handleHoldDownEvent(event);
	}
	
	@Override
	public void setParent(View parent,Context context){
		super.setParent(parent,context);
	}
	
    public boolean isPagedrag() {
		return pagedrag;
	}
	
	/**
	 * In paging mode the first shown page's content height is returned; otherwise, or when no page
	 * is shown, the body's own.
	 */
	public int getContentHeight() {
		if(hasPageView){
			for(View view:childViews_){
				if(view instanceof PageView){
					PageView page=(PageView)view;
					if(page.isPageShow()){
						return page.contentSize_.height_;
					}
				}
			}
		}
		return ContentSize().height_;
	}
	
	/**
	 * In paging mode, keyboard close events go only to the first shown page; otherwise ScrollView
	 * handles them.
	 */
	@Override
	public boolean handleSipCloseEvent(SipCloseEvent event){
		if(hasPageView){
			int childCnt=getChildSize();
			View view;
			for(int i=0;i<childCnt;i++){
				view=getChildView(i);
				if(view instanceof PageView && ((PageView) view).isPageShow()){
					return view.handleSipCloseEvent(event);
				}
			}
		}
		return super.handleSipCloseEvent(event);
	}
	
	/**
	 * Keyboard open events are routed the same way as close events.
	 */
	@Override
	public boolean handleSipOpenEvent(SipOpenEvent event){
		if (hasPageView) {
			int childCnt = getChildSize();
			View view;
			for (int i = 0; i < childCnt; i++) {
				view = getChildView(i);
				if (view instanceof PageView && ((PageView) view).isPageShow()) {
					return view.handleSipOpenEvent(event);
				}
			}
		}
		return super.handleSipOpenEvent(event);
	}
	
	/**
	 * Clearing scroll_x ends the horizontal repaint loop. The refresh strips are disposed, and the
	 * header, footer and strip references are dropped.
	 */
	@Override
	public void dispose() {
	    super.dispose();
	    scroll_x = false;
	    
	    if(dragRefresh_top!=null){
	    	dragRefresh_top.dispose();
	    }
	    if(dragRefresh_bottom!=null){
	    	dragRefresh_bottom.dispose();
	    }
	    dragRefresh_top=null;
	    dragRefresh_bottom=null;
	    upscrview=null;
	    downScrview=null;
	}
	
	@Override
	public void stopViewThread(){
		super.stopViewThread();
	}
	
	@Override
	public void startViewThread(){
		super.startViewThread();
	}

}
