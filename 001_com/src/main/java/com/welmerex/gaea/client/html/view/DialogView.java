/*
 * Implements a floating dialog with an optional title bar, a scrollable body of child views and an
 * optional footer holding up to two buttons. It starts hidden; show() and hide() switch its CSS
 * display value, set the page's dialog flag and trigger a re-layout through refresh(). setParent
 * reads the element's attributes to get the title, the button texts (which decide the footer
 * layout), the icon, the visibility flags and the fonts. setSize turns these into title, footer
 * and body heights, capped at the screen height. paint draws the frame, the title bar, the
 * children (clipped and shifted by scrollPos_) and the footer buttons, and stores the button
 * rectangles. The pen handlers hit-test those stored rectangles, so a button can only respond
 * after a paint has placed it.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * 实现浮层的对话框
 */
public class DialogView extends ScrollView{
	/** 
	 * Skin-Related 
	 */
	// title Background 
	public int titleBackGroundColor_;
	// title height
	public int titleHeight_ = 0;
	// footer height
	public int footerHeight_ = 0;
	// fonts for title 
	public Font titleFont_;	
	// Title's font color 
	public int titleColor_;
	// Title Overlay
	public String titleoverlay_;
	/**
	 * Drawable loaded from titleoverlay_ on the first paint; when it is null, the system title-bar
	 * overlay is drawn instead.
	 */
	Drawable titleoverlay = null;
	//Title icon
	public String icon_;
	/**
	 * Drawable loaded from icon_ on the first paint; setIcon replaces it only when a new image
	 * actually loads.
	 */
	Drawable icon = null;
	
	/** 
	 * The specific attributes
	 */
	// title
	public String title_;
	// If show title bar
	public boolean isShowTile_;
	// If show footer bar
	public boolean isShowFooter_;
	//btn font
	public Font btnFont_;
	
	/**
	 * Pixel gap below the footer buttons, set in setSize: 16 dip when a footer with buttons is
	 * shown, otherwise 0.
	 */
	public int bottomDis_;
	
	/**
	 * Overlays drawn over each footer button; the click variant is used while that button's
	 * pressed flag is set. Both are loaded in setParent.
	 */
	public Drawable btnOverLayImage_;
	public Drawable btnOverLayClickImage_;
	//The text about ok button
	public String oktext_;
	//The text about cancel button
	public String cancelText_;
	
	/**
	 * Pressed flags: set by a pen down inside a button rect, both cleared at the start of every
	 * pen up, and read by paint to pick the overlay.
	 */
	public boolean isClickBtnOk_;
	public boolean isClickBtnCancel_;
	
	//Button type
	public DIALOGBUTTONTYPE btnType_;
	
	/**
	 * Footer layout, chosen by which button texts are non-empty: both gives ASK (two buttons), one
	 * gives a single centred button, none gives NULL (no footer height).
	 */
	enum DIALOGBUTTONTYPE{
		DIALOGBUTTONTYPE_ASK,
		DIALOGBUTTONTYPE_ONLYOK,
		DIALOGBUTTONTYPE_ONLYCANCEL,
		DIALOGBUTTONTYPE_NULL
	}
	
	// Ok's Button Rect
	public Rect_ okBtnRect_;
	// Cancel's Button Rect
	public Rect_ cancelBtnRect_ ;
	/** 
	 * Skin-Related 
	 */
	// title Background 
	public int defTitleBackGroundColor_ ;

	/**
	 * Skin default used when the element's own icon attribute resolves to an empty path.
	 */
	public String defIcon_; 
	// Title's font color 
	public int deftitleColor_ ;
	
	/**
	 * Skin default used when the CSS title overlay image resolves to an empty path.
	 */
	public String defTitleOverLay_;
	
	/**
	 * Pixel defaults passed to the CSS border lookups on the first paint; loadSkinStyle overrides
	 * them when a skin matches.
	 */
	private int defborderRadius;
	private int defaultborderSize;	
	
	/**
	 * Height of the body area between the title bar and the footer. setSize sets it and lowers it
	 * when the dialog would be taller than the screen; paint uses it as the clip height.
	 */
	public int childHeight_;
	
	/**
	 * Constructor
	 * @param pElem
	 */
	public DialogView(Element pElem) {
		// Defaults are set before loadSkinStyle runs, so a matching skin can override them.
		super(pElem);
		
		backgroundColor = Color.rgb(247,247,247);
		borderColor = Color.rgb(170,170,170);
		borderRadius = 4;
		defTitleBackGroundColor_ = Color.rgb(59, 59, 59) ;
		deftitleColor_ = UIbase.COLOR_White;
		isClickBtnOk_ = false;
		isClickBtnCancel_ = false;
		borderSize = 1;
		// Starts with display none, so the dialog takes no space until show() switches it to
		// block.
		cssTable_.put("display", "none");
		okBtnRect_ = new Rect_();
		cancelBtnRect_ = new Rect_();
		defborderRadius = Utils.changeDipToPx(4);
		defaultborderSize = Utils.changeDipToPx(1);
		// load skin settings 
		loadSkinStyle();
	}

	
	/**
	 * Returns the stored viewWidth_ for axis 0 and viewHeight_ for axis 1; any other axis gives 0.
	 */
	@Override
	public int getPreferredSpan(int axis, Context pContext) {
		int value = 0;
		switch (axis) {
		case 0:
			value = viewWidth_;
			break;
		case 1:
			value = viewHeight_;
			break;
		default:
		}
		
        return value;
	}
	
	@Override
	public void setSize(int parentWidth, int parentHeight,
			int clientWidth, int clientHeight, Context pContext) {
		// The title bar is at least 40 dip, or taller if the title font size is larger; a hidden
		// title bar takes no height.
		if(isShowTile_){
			titleHeight_ = Math.max(Utils.changeDipToPx(40), titleFont_.size_);
		}else{
			titleHeight_ = 0;
		}
		
		if(isShowFooter_){
			// A shown footer with no button texts still takes no height, so the dialog ends right
			// below its body.
			if(btnType_ == DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_NULL){
				footerHeight_ = 0;
				bottomDis_ = 0;
				
			}else{
				footerHeight_ = Math.max(Utils.changeDipToPx(40), btnFont_.size_);
				bottomDis_ = Utils.changeDipToPx(16);
			}
			
		}else{
			footerHeight_ = 0;
			bottomDis_ = 0;
		}
		
		// Children are laid out 32 dip narrower than the parent, with -1 passed for the client
		// sizes.
		super.setSize(parentWidth - Utils.changeDipToPx(32), parentHeight, -1, -1, pContext);
		
		// Reads viewHeight_ as left by super.setSize, because getPreferredSpan here returns
		// viewHeight_ for axis 1. This must run before viewHeight_ is overwritten on the lines
		// below.
		childHeight_ = getPreferredSpan(1, pContext);
		
		viewWidth_ = parentWidth - Utils.changeDipToPx(32);
		// Worked example: title 120 + footer 120 + body 500 + bottom gap 48 gives a 788 px dialog.
		viewHeight_ = titleHeight_ + footerHeight_ + childHeight_+bottomDis_;
		
		// With the 788 px example and a 700 px screen, the dialog is cut to 700 and the body to
		// 700-120-120-48 = 412 px. VisiableSize receives that reduced area so the body can scroll.
		if(viewHeight_>Utils.getScreenHeight()){
			viewHeight_= Utils.getScreenHeight();
			Size size = new Size();
			size.width_ = viewWidth_;
			size.height_ = viewHeight_ - titleHeight_ - footerHeight_-bottomDis_;
			childHeight_ = size.height_; 
			VisiableSize(size);
			
		}
	}
	
	/**
	 * A press on a button only marks it pressed and repaints; the action fires on pen up. Any
	 * other press resets the scroll gesture state and is passed to the first child under the
	 * point. Coordinates are relative to the dialog's origin.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent pEvent) {
		Boolean ret = false;
		
		// okBtnRect_ and cancelBtnRect_ are only positioned by paint, and an unused button's rect
		// is zero-sized, so it can never match.
		if(okBtnRect_.contains(pEvent.x_, pEvent.y_)){
			isClickBtnOk_ = true;
			invalidate();
			
		}else if(cancelBtnRect_.contains(pEvent.x_, pEvent.y_)){
			isClickBtnCancel_ = true;
			
			invalidate();
		}else{
		
			// Let it go to child elements 
			int n = childViews_.size();	 
			// With no children, this is the only path that returns false.
			if (n == 0) { 
			    return ret; 
			}
			
			// reset the scroll state
			lastPenDown_.x_ = pEvent.x_;
			lastPenDown_.y_ = pEvent.y_;
			lastPenMove_.x_ = pEvent.x_;
			lastPenMove_.y_ = pEvent.y_;
			
			childmove_ = false;
			penDown_ = true;
			penMove_ = false;
			penMoveInit_ = false;
			lastPenDown_.x_ = pEvent.x_;
			lastPenDown_.y_ = pEvent.y_;
			penDownTime_ = System.currentTimeMillis();
			penMoveStartTime_ = 0L;
			penUpTime_ = 0L;
			scrollMoveDur_ = 10;
			tmpValue_ = 0;
			isThreadRun = false;
			penFling_ = false;
			
			// Find if the (x,y) falls into the visible child element's bound? 
			int x, y; 
			x = viewPadding.leftPadding; 
			
			// scrollPos_ is zero or negative once clamped on pen up, so content scrolled up by 200
			// px with a 120 px title puts a child at local y 0 at dialog y -80.
			y = titleHeight_ + scrollPos_ ; 
			
			Rect_ tempRect = new Rect_(); 
			ArrayList<Location> pLocation = childLocations_;
			ArrayList<Size> pSize = childSizes_;
			for (int i = 0; i < n; i++) {
			    Size sz = pSize.get(i);
			    Location location = pLocation.get(i);
			    tempRect.x_ = location.x_ + x;
			    tempRect.y_ = location.y_ + y;
			    tempRect.width_ = sz.width_;
			    tempRect.height_ = sz.height_;
			    // Set the events that fall into the element bound
			    if (tempRect.contains(pEvent.x_, pEvent.y_)) {
			        View view = childViews_.get(i);
			        // A touch on an invisible child is consumed and goes no further.
			        if (view.isCSSVisibility() == false)
			        	return true;
			        PenDownEvent lEve = new PenDownEvent ();
			        lEve.x_ = pEvent.x_ - tempRect.x_;
			        lEve.y_ = pEvent.y_ - tempRect.y_;
			        
			        // Stops at the first child that accepts the event; the event is given in that
			        // child's own coordinates.
			        if(view.handlePenDownEvent(lEve))
			        {
			        	ret = true;
			        	break;
			        }
			    }
			} 
		
		}
		
		// Always consumed, whether or not a child accepted it.
		return true;
	}

	
	/**
	 * Button releases run the matching href action. Any other release is passed to a child, may
	 * start a fling or drag-continuation scroll on a new thread, and then clamps scrollPos_ into
	 * range.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent pEvent) {
		Boolean ret = false;
		
		// Cleared before any action, so the next paint shows both buttons unpressed. A release
		// inside a button fires it even if the press started elsewhere.
		isClickBtnCancel_ = false;
		isClickBtnOk_ = false;
		
		if(okBtnRect_.contains(pEvent.x_, pEvent.y_)){
			executeOkHref();
		
		}else if(cancelBtnRect_.contains(pEvent.x_, pEvent.y_)){
			executeCancelHref();
			
		}else{
		
			// Let it go to child elements 
			int n = childViews_.size(); 
			if (n == 0) { 
			    return ret; 
			}
			
			scrollShow_ = false;
			// Without a matching pen down there is no gesture to finish.
			if (!penDown_) {
				return ret;
			}
			// Find if the (x,y) falls into the visible child element's bound? 
			ret = false; 
			int x, y;
			
			penUpTime_ = System.currentTimeMillis();
			
			// A quick flick with no drag: for example, 40 px in 200 ms passes both tests (|dy| >
			// 10, duration < 500 ms) and sets penFling_.
			if (!penMove_ && !childmove_) {
				// 鼠标抬起时是抛效果
				long durTime = penUpTime_ - penDownTime_;
				int dy = pEvent.y_ - lastPenDown_.y_;

				if (Math.abs(dy) > 10 && durTime < 500) {
					penFling_ = true;
				}
			}
			
			
			x = viewPadding.leftPadding ; 
			y = titleHeight_ + scrollPos_ ;
			
			Rect_ tempRect = new Rect_(); 
			ArrayList<Location> pLocation = childLocations_;
			ArrayList<Size> pSize = childSizes_;
			for (int i = 0; i < n; i++) {
			    Size sz = pSize.get(i);
			    Location location = pLocation.get(i);
			    tempRect.x_ = location.x_ + x;
			    tempRect.y_ = location.y_ + y;
			    tempRect.width_ = sz.width_;
			    tempRect.height_ = sz.height_;
			    // Set the events that fall into the element bound
			    View child = childViews_.get(i);
			    // Children with display off are skipped for hit-testing, matching paint, which
			    // does not draw them.
			    if (!child.isCSSDisplay()) {
			        continue;
			    }
			    
			    if (tempRect.contains(pEvent.x_, pEvent.y_)) { 
			        PenUpEvent lEve = new PenUpEvent(); 
			        lEve.x_ = pEvent.x_ - tempRect.x_; 
			        lEve.y_ = pEvent.y_ - tempRect.y_; 
			        if (child.handlePenUpEvent(lEve)) { 
			            ret = true;
			            // If the child reports it scrolls itself, this dialog leaves the scroll to
			            // it.
			            if (child.childScrollPenMove(false)) {
			                childmove_ = true;
			            }
			            // the event will be accepted by that child element, quit the loop
			            break; 
			        } 
			    }
			} 
			if (childmove_) {
				// the child handles the move itself
			}else { // 判断是否需要滚动
				if (penMove_) {
	
					// 点击抬起后随后仍然拖动的效果 如果用户滑动一次后在不到100 毫秒内在抬起往同一方向滑动，继续
					long timeDur = penUpTime_ - penMoveStartTime_;
					// Drag continuation needs the release within 100 ms of the last move, more
					// than 3 px of movement and more than 10 ms since the move started.
					int penmoveDur = lastPenMoveEnd_.y_ - lastPenMoveStart_.y_;
					
					if ((penUpTime_ - penMoveEndTime_ <= 100) && (Math.abs(penmoveDur) > 3) && timeDur > 10) {
						// Speed in px/s from the drag distance over the full press time: 300 px
						// over 200 ms gives 300*1000/200 = 1500, which passes the 100 test, and
						// scrollMoveDur_ becomes 1500/15 = 100.
						long timeDuration = (int) (penmoveDur * 1000.0) / (penUpTime_ - penDownTime_);//根据用户滑动距离和从按下到抬起的时间计算滑动速度
						if (Math.abs(timeDuration) >= 100) {//如果滑动速度大于100，认为需要滚动
							scrollShow_ = true;
							scrollMoveDur_ = (int) timeDuration/15;//累加变化数据的差计算
							isThreadRun = true;
							// startScroll runs off the UI thread; isThreadRun and scrollMoveDur_
							// are set just before the thread starts.
							new Thread() {
								public void run() {
									startScroll();
								}
							}.start();
						}
					}
				} else if (penFling_) {//如果滑动惯性有效
					// Same speed rule as above, but using the net displacement since pen down,
					// because no move events recorded a drag.
					float timeDuration = (int) ((pEvent.y_ - lastPenDown_.y_) * 1000.0) / (penUpTime_ - penDownTime_);
					if (Math.abs(timeDuration) >= 100.0f) {
						scrollShow_ = true;
						scrollMoveDur_ = (int) timeDuration/15;
						isThreadRun = true;
						new Thread() {
							public void run() {
								startScroll();
							}
						}.start();
					}
				}
			}
			// Ends the gesture, so a later pen up without a new pen down returns at the penDown_
			// check.
			penDown_ = false;
			childmove_ = false;
			penMove_ = false;
			penMoveInit_ = false;
			penFling_ = false;
			
			// Keeps scrollPos_ in [visible - content, 0]: with 400 px visible and 1000 px of
			// content the range is [-600, 0], so -700 becomes -600 and 20 becomes 0.
			if (visiableSize_!=null&&contentSize_!=null&&visiableSize_.width_>0&&(visiableSize_.height_<contentSize_.height_)) {
				if(scrollPos_<visiableSize_.height_-contentSize_.height_)
					ScrollPos(visiableSize_.height_-contentSize_.height_);
				else if(scrollPos_>0)
					ScrollPos(0);
			}
			else if (visiableSize_!=null&&contentSize_!=null&&scrollPos_!=0&&(visiableSize_.height_>=contentSize_.height_)) {
						// Content that fits entirely is always shown from the top.
						ScrollPos(0);
			}

		}
		// Repaints in every branch, including button releases, so the pressed overlay disappears.
		invalidate();
		return true;
	}

		
	/**
	 * Draws the frame, the title bar, the visible children clipped to the body area, and the
	 * footer buttons. It also stores the button rects that the pen handlers test.
	 */
	@Override
	public void paint(Graphic pG,Rect_ rect,Context pContext,EventObj.DrawViewEvent lEvent) {
		Rect_ viewRect = new Rect_();
		
	    // Init once 
	    if (!isInitial_) { 
	        // CSS is read only once, on the first paint; later CSS changes are not picked up
	        // unless isInitial_ is reset.
	        backgroundColor = cssTable_.getBackgroundColor(backgroundColor, true); 
	        borderRadius = cssTable_.getBorderRadius(defborderRadius); 
			// cornerSize takes the CSS radius, with the radius just resolved as its default.
			cornerSize = cssTable_.getBorderRadius(borderRadius);
	        borderColor = cssTable_.getBorderColor(borderColor, true); 
	        titleBackGroundColor_ = cssTable_.getTitleBackGourndColor(defTitleBackGroundColor_, true);
	        titleColor_ = cssTable_.getTitleFontColor(deftitleColor_, true);
	        String path = null;
	        
	        path = cssTable_.getTitleOverLayImage();
	        
	        borderSize = cssTable_.getBorderSize(defaultborderSize);
			
	        titleoverlay_ = getUrlPath(path);
	        
	        // An empty CSS overlay path falls back to the skin default from loadSkinStyle.
	        if (titleoverlay_!=null&&titleoverlay_.length() > 0) {
	            
	        }else{
	        	titleoverlay_ = defTitleOverLay_;
	        }
	        titleoverlay = ImageManager.getInstance().getCustomImage(titleoverlay_, HtmlPage.getHtmlPageUID());
	        icon = ImageManager.getInstance().getCustomImage(icon_, HtmlPage.getHtmlPageUID());
	        isInitial_  = true; 			
	   }
	    
		pG.drawFillRoundRect(rect, backgroundColor,borderColor, cornerSize, borderSize, false, -1);

	    // draw the titlebar
	    {
	    	
	    	if(isShowTile_){
	    		Rect_ titlerect = new Rect_(rect);
	    		titlerect.height_ = titleHeight_;
	    		// Fills only the title strip, rounded on the top side, with twice the border size.
	    		pG.drawHalfRoundRect(titlerect, cornerSize, borderSize*2, titleBackGroundColor_, Graphic.DIRECTION_UP, Paint.Style.FILL);
	    		
	    		if(titleoverlay != null){
	    			pG.drawImageInfo(titleoverlay, pG.getCanvas(), titlerect, this);
	    		}else{
	                Utils.drawImgFile(pG, ImageManager.ImageMan.SYSTEM_TITLEBAR_OVERLAY, titlerect, pContext);
	    		}
	    		// Text layout with 8 dip margins: without an icon, the text starts at x + 8 dip;
	    		// with the 32 dip icon, it starts at x + 8 + 32 + 8 dip. In both cases it ends 8
	    		// dip before the right edge.
	    		int dis = Utils.changeDipToPx(8);
	    		int titlex = rect.x_ + dis ;
	    		if(icon != null){
	    			Rect_ iconRc = new Rect_(titlerect);
	    			iconRc.width_ = Utils.changeDipToPx(32);
	    			iconRc.height_ = iconRc.width_;
	    			iconRc.x_ = titlerect.x_+dis;
	    			
	    			// Centres the icon vertically: a 120 px bar and a 96 px icon give an offset of
	    			// (120-96)/2 = 12 px.
	    			iconRc.y_ = titlerect.y_ + (titlerect.height_ - iconRc.height_) / 2;
	    			
	    			titlex = iconRc.x_+iconRc.width_+dis;
	    			pG.drawImageInfo(icon, pG.getCanvas(), iconRc, this);
	    		}
	    		
	    		Rect_ titleRc = new Rect_(titlerect);
	    		titleRc.x_ = titlex;
	    		titleRc.width_ = rect.x_+rect.width_ - titlex-dis;
	    		
	    		pG.drawString(title_, titleColor_, titleRc, 0, 50, titleFont_, -1);
	    		
	    	}
	    	
	    }
	    
	 // draw the children now
	    int n = childViews_.size(); 
	    if (n > 0) { 
	    	// The caller's clip is saved here and restored after the children are drawn.
	    	Rect_ old = pG.getClipBounds();
	    	Rect_ chip = new Rect_(rect);
	    	// The clip covers only the body, from below the title bar down childHeight_ pixels, so
	    	// scrolled content cannot draw over the title or the footer.
	    	chip.y_ = titleHeight_+rect.y_;
	    	chip.height_ = childHeight_;
	    	pG.setClip(chip);
	    	// to draw the child elements 
	    	int x = rect.x_ + viewPadding.leftPadding; 
	    	int y = titleHeight_+ rect.y_; 
	    	
	    	Rect_ tempRect = new Rect_(); 
	    	ArrayList<Location> pLocation = childLocations_;
	    	ArrayList<Size> pSize = childSizes_;
	    	
	    	for (int ii = 0; ii < n; ii++) { 
	    		Size sz = pSize.get(ii);
	    		Location location = pLocation.get(ii);
	    		tempRect.x_ = location.x_ + x; 
	    		// scrollPos_ is added here, and the pen handlers add it the same way, so
	    		// hit-testing matches what is drawn.
	    		tempRect.y_ = location.y_ + y+scrollPos_; 
	    		tempRect.width_ = sz.width_; 
	    		tempRect.height_ = sz.height_;

	    		// check if it falls into the visible area 
	    		Rect_ rc = Rect_.Intersect(tempRect, chip);

	    		// Children entirely outside the body clip are neither drawn nor marked visible.
	    		if (rc.width_ > 0 && rc.height_ > 0) { 
	    			// it's visible now draw this child element 
	    			View pView = childViews_.get(ii); 	    	
			        if (!pView.isCSSVisibility() || pView.isCSSDisplay() == false) { 
			            continue; 
			        } 
			        
			        // A child is marked visible the first time it is actually painted.
			        if (!pView.isVisible_) { 
			        	pView.setVisible(true); 
			        } 
                     
			        pView.paint(pG, tempRect, pContext, lEvent);
			        
	    		} 
	    	} 
	    	pG.setClip(old);

	    }
	    
	    if(isShowFooter_){
	    	// A button whose draw rect stays at its initial value is skipped by the size checks
	    	// below.
	    	Rect_ okrect = new Rect_();
	    	Rect_ cancelrect = new Rect_();
	    	
	    	if(btnType_ == DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ASK){
		    	int paddingleft = Utils.changeDipToPx(20);
		    	int paddingright = Utils.changeDipToPx(20);
	    		int dis = Utils.changeDipToPx(16);
	    		// Worked example with 1 px per dip and a 400 px dialog: each button is
	    		// (400-20-20-16)/2 = 172 wide, OK at x 16, Cancel at 16+172+16 = 204. Both sit
	    		// footerHeight_ + bottomDis_ above the bottom edge.
	    		okBtnRect_.height_ = footerHeight_;
	    		okBtnRect_.x_ = dis;
	    		okBtnRect_.y_ = rect.height_  - footerHeight_-bottomDis_;
	    		okBtnRect_.width_ = (rect.width_-paddingleft-paddingright-dis)/2;
	    		
	    		// Cancel copies OK's size and y and sits one 16 dip gap to its right.
	    		cancelBtnRect_ = new Rect_(okBtnRect_);
	    		cancelBtnRect_.x_ = okBtnRect_.x_+okBtnRect_.width_+dis;
	    		    	
	    		// okBtnRect_ stays relative to the dialog for the pen handlers; okrect adds rect's
	    		// origin for drawing.
	    		okrect = new Rect_(okBtnRect_);
	    		okrect.x_  += rect.x_;
	    		okrect.y_  += rect.y_;
	    		
	    		cancelrect = new Rect_(cancelBtnRect_);
	    		cancelrect.x_  += rect.x_;
	    		cancelrect.y_  += rect.y_;
	        }else if(btnType_ == DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ONLYOK){
	        	int dis = Utils.changeDipToPx(20);
	        	// A single button is half the width minus 20 dip, centred: for 400 px, it is 180
	        	// wide at x (400-180)/2 = 110.
	        	okBtnRect_.width_ = rect.width_/2-dis;
	    		okBtnRect_.height_ = footerHeight_;
	    		okBtnRect_.x_ = (rect.width_-okBtnRect_.width_)/2;
	    		okBtnRect_.y_ = rect.height_ - footerHeight_-bottomDis_;
	    		// The unused button's rect is zeroed so a tap cannot hit where it was last drawn.
	    		cancelBtnRect_ = new Rect_(0,0,0,0);
	    		
	    		okrect = new Rect_(okBtnRect_);
	    		okrect.x_  += rect.x_;
	    		okrect.y_  += rect.y_;
	        }else if(btnType_ == DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ONLYCANCEL){
	        	int dis = Utils.changeDipToPx(20);
	        	cancelBtnRect_.width_ = rect.width_/2-dis;
	        	cancelBtnRect_.height_ = footerHeight_;
	        	cancelBtnRect_.x_ = (rect.width_-cancelBtnRect_.width_)/2;
	        	cancelBtnRect_.y_ = rect.height_ - footerHeight_-bottomDis_;
	    		okBtnRect_ = new Rect_(0,0,0,0);
	    		
	    		cancelrect = new Rect_(cancelBtnRect_);
	    		cancelrect.x_  += rect.x_;
	    		cancelrect.y_  += rect.y_;
	        }else{
	        	// With no button type, both rects are zeroed and nothing is drawn in the footer.
	        	okBtnRect_ = new Rect_(0,0,0,0);
	    		cancelBtnRect_ = new Rect_(0,0,0,0);
	        }
	    	if(okrect.width_>0 && okrect.height_>0){
	    		// Buttons reuse the title background and title text colours, with a fixed grey
	    		// border.
	    		pG.drawFillRoundRect(okrect, titleBackGroundColor_, Color.rgb(170, 170, 170), Utils.changeDipToPx(4),Utils.changeDipToPx(1), false, -1);
	    		
	    		if(isClickBtnOk_){
	    			if(btnOverLayClickImage_ != null)
	    				pG.drawImageInfo(btnOverLayClickImage_, pG.getCanvas(), okrect, this);
	    		}else{
	    			if(btnOverLayImage_ != null)
	    				pG.drawImageInfo(btnOverLayImage_, pG.getCanvas(), okrect, this);
	    		}
	    		   		
	    		pG.drawString(oktext_, titleColor_, okrect, 50, 50, btnFont_, -1);
	    	
	    	}
	    	
	    	if(cancelrect.width_>0 && cancelrect.height_>0){
	    		pG.drawFillRoundRect(cancelrect, titleBackGroundColor_, Color.rgb(170, 170, 170), Utils.changeDipToPx(4),Utils.changeDipToPx(1), false, -1);
	    		
	    		if(isClickBtnCancel_){
	    			if(btnOverLayClickImage_ != null)
	    				pG.drawImageInfo(btnOverLayClickImage_, pG.getCanvas(), cancelrect, this);
	    		}else{
	    			if(btnOverLayImage_ != null)
	    				pG.drawImageInfo(btnOverLayImage_, pG.getCanvas(), cancelrect, this);
	    		}
	    		   		
	    		pG.drawString(cancelText_, titleColor_, cancelrect, 50, 50, btnFont_, -1);
	    	}
	    	
	    }
	   
	}
	
	/**
	 * Besides attaching to the parent, this reads the element's attributes into the fields used by
	 * setSize and paint, so it must run before the first layout.
	 */
	@Override
	public void setParent(View parent,Context context) {
	    super.setParent(parent, context); 
	    // update the member pointers 
	    AttributeSet a = getAttributes(); 
	    title_ = getTitle();
	    
	    oktext_ = getOkText();
	    cancelText_ = getCancelText(); 
	    
	    
	    // An empty string counts as absent; this rule is repeated in setOkText and setCancenText.
	    if(oktext_.length()>0 && cancelText_.length()>0){
	    	btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ASK;
	    }else if(oktext_.length()>0){
	    	btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ONLYOK;
	    }else if(cancelText_.length()>0){
	    	btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ONLYCANCEL;
	    }else{
	    	btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_NULL;
	    }
	    
	    String src = a.getAttribute_Str(HtmlConst.ATTR_ICON, "");
	    
	    src = getUrlPath(src);
	    
	    // An icon attribute that resolves to an empty path falls back to the skin icon.
	    if(src !=  null && src.length()>0){
	    	icon_ = src;
	    }else {
	    	icon_ = defIcon_; 
	    }
	    
	    String bolleanStr = a.getAttribute_Str(HtmlConst.ATTR_ISSHOWTITLE, "");
	    
	    // Only a case-insensitive "false" hides the bar; an absent, empty or any other value shows
	    // it. The footer flag below follows the same rule.
	    if(bolleanStr.equalsIgnoreCase("false")){
	    	isShowTile_ = false;
	    }else{
	    	isShowTile_ = true;
	    }
	    
	    bolleanStr = a.getAttribute_Str(HtmlConst.ATTR_ISSHOWFOOTER, "");
	    
	    if(bolleanStr.equalsIgnoreCase("false")){
	    	isShowFooter_ = false;
	    }else{
	    	isShowFooter_ = true;
	    }
	    
	    // The title font size comes from CSS with a default based on 24; buttons use a 1.0 em
	    // size.
	    int FONTDEFAULTSIZE = ResMng.createInstance().getFontSize(24);
	    int fonxSize = cssTable_.getTitleFontSize(FONTDEFAULTSIZE,isNewApp());
	    titleFont_ = ResMng.gInstance_.getFont(8, fonxSize);
	    
	    int FONTNORMALSIZE = Utils.getFontSizeByEm(1.0d, isNewApp());
	    btnFont_  = ResMng.gInstance_.getFont(8, FONTNORMALSIZE);
	    
	    btnOverLayImage_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY, HtmlPage.getHtmlPageUID());
	    btnOverLayClickImage_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK, HtmlPage.getHtmlPageUID());
	}
	
	/**
	 * This getter and the others below read the attribute at call time, with "" when it is absent.
	 * The href and target values are therefore read only when a button is released.
	 */
	public String getOkHref(){
		// Get the Attributes
	    AttributeSet a = getAttributes(); 
	    // Get the URL 
	    String url = a.getAttribute_Str(HtmlConst.ATTR_OKHREF, "");
	    return url;
	}
	
	public String getOkTarget(){
		// Get the Attributes
	    AttributeSet a = getAttributes(); 
	    // Get the target 
	    String taget = a.getAttribute_Str(HtmlConst.ATTR_OKTARGET, ""); 
	    return taget;
	}
	
	public String getOkText(){
		// Get the Attributes
	    AttributeSet a = getAttributes(); 
	    // Get the text 
	    String text = a.getAttribute_Str(HtmlConst.ATTR_OKTEXT, "");
	    return text;
	}
	
	
	public String getCancelText(){
		// Get the Attributes
	    AttributeSet a = getAttributes(); 
	    // Get the text 
	    String text = a.getAttribute_Str(HtmlConst.ATTR_CANCELTEXT, "");
	    return text;
	}
	
	
	public String getCancelHref(){
		// Get the Attributes
	    AttributeSet a = getAttributes(); 
	    // Get the URL 
	    String url = a.getAttribute_Str(HtmlConst.ATTR_CANCELHREF, "");
	    return url;
	}
	
	public String getCancelTarget(){
		// Get the Attributes
	    AttributeSet a = getAttributes(); 
	    // Get the target 
	    String taget = a.getAttribute_Str(HtmlConst.ATTR_CANCELTARGET, ""); 
	    return taget;
	}
	
	public String getTitle(){
		// Get the Attributes
	    AttributeSet a = getAttributes(); 
	    // Get the title 
	    String src = a.getAttribute_Str(HtmlConst.ATTR_TITLE, "");
	    return src;
	}
	
	
	/**
	 * A non-empty href is resolved and offered to popContextmenu. If no menu handles it, it is
	 * opened as a link with the configured target. An empty href just hides the dialog, and a
	 * non-empty one does not hide it here.
	 */
	public void executeOkHref(){
		String url = getOkHref();
		String taget = getOkTarget();
		HtmlPage htmlpage = getPage();
		if (url != null && url.length() > 0) {
	        HtmlPage page = getPage();
	        String string = new String();
	        url = getUrlPath(url, string);
	        boolean hasPopMenu = popContextmenu(url) ;
	        if(!hasPopMenu){
	        	short targetType = Utils.getTargetTypebyString(taget);
		        AttributeLink anchor = new AttributeLink(url,targetType,htmlpage.appid_);
		        boolean flage = false;
		        if (anchor != null) {
		        	page.handleLinkOpen(anchor,this,flage,GaeaMain.getContext());
		        } 
	        }
	    }else{
	    	hide();
	    }
	}
	
	/**
	 * Same flow as executeOkHref, using the cancel href and target.
	 */
	public void executeCancelHref(){
		String url = getCancelHref();
		String taget = getCancelTarget();
		HtmlPage htmlpage = getPage();
		if (url != null && url.length() > 0) {
	        HtmlPage page = getPage();
	        String string = new String();
	        url = getUrlPath(url, string);
	        boolean hasPopMenu = popContextmenu(url) ;
	        if(!hasPopMenu){
	        	short targetType = Utils.getTargetTypebyString(taget);
		        AttributeLink anchor = new AttributeLink(url,targetType,htmlpage.appid_);
		        boolean flage = false;
		        if (anchor != null) {
		        	page.handleLinkOpen(anchor,this,flage,GaeaMain.getContext());
		        } 
	        }
	    }else{
	    	hide();
	    }
	}
	
	public String getIcon(){
		// Get the Attributes
	    AttributeSet a = getAttributes(); 
	    // Get the URL 
	    String src = a.getAttribute_Str(HtmlConst.ATTR_ICON, "");
	    return src;
	}
	
	/**
	 * Updates the attribute and the button type, then re-lays out, because the footer height
	 * depends on the button type.
	 */
	public void setOkText(String text){
		
		oktext_ = text;
		AttributeSet path = getAttributes(); 
		path.setAttribute(HtmlConst.ATTR_OKTEXT, oktext_);
		
		if(oktext_.length()>0 && cancelText_.length()>0){
	    	btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ASK;
	    }else if(oktext_.length()>0){
	    	btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ONLYOK;
	    }else if(cancelText_.length()>0){
	    	btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ONLYCANCEL;
	    }else{
	    	btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_NULL;
	    }
		refresh();
	}
	
	/**
	 * Mirror of setOkText for the cancel button; both texts must already be non-null for the
	 * length checks.
	 */
	public void setCancenText(String text){
		
		cancelText_ = text;
		AttributeSet path = getAttributes(); 
		path.setAttribute(HtmlConst.ATTR_CANCELTEXT, cancelText_);
		
		if(oktext_.length()>0 && cancelText_.length()>0){
	    	btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ASK;
	    }else if(oktext_.length()>0){
	    	btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ONLYOK;
	    }else if(cancelText_.length()>0){
	    	btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ONLYCANCEL;
	    }else{
	    	btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_NULL;
	    }
		refresh();
	}
	
	/**
	 * Re-layout entry used by the text and visibility setters and by show and hide; setTitle,
	 * setIcon and the href setters do not call it.
	 */
	public void refresh(){
		preferenceChanged(null, true, true);
	}
	
	/**
	 * Only stores the attribute; it takes effect the next time the OK button is released.
	 */
	public void setOkHref(String url){
		AttributeSet path = getAttributes(); 
		path.setAttribute(HtmlConst.ATTR_OKHREF, url);
	}
	
	public void setOkTarget(String taget){
		AttributeSet path = getAttributes(); 
		path.setAttribute(HtmlConst.ATTR_OKTARGET, taget);
	}
	
	public void setCancelHref(String url){
		AttributeSet path = getAttributes(); 
		path.setAttribute(HtmlConst.ATTR_CANCELHREF, url);
	}
	
	public void setCancelTarget(String taget){
		AttributeSet path = getAttributes(); 
		path.setAttribute(HtmlConst.ATTR_CANCELTARGET, taget);
	}
	
	/**
	 * Stores the raw path as the attribute and its resolved URL as icon_.
	 */
	public void setIcon(String path){
		
		AttributeSet a = getAttributes(); 
		a.setAttribute(HtmlConst.ATTR_ICON, path); 
		
		icon_ = getUrlPath(path);
		
		// The previous drawable is kept when the path is empty or no image loads.
		if (icon_.length() > 0) {
	        Drawable drawable = ImageManager.getInstance().getCustomImage(icon_, HtmlPage.getHtmlPageUID());
	        if (drawable!= null) {
	        	icon = drawable;
	        }
		
	    }
	}
		
	/**
	 * Writes the flag back as a "true"/"false" attribute and re-lays out, since the title height
	 * changes.
	 */
	public void setShowTitle(boolean ret){
		
		isShowTile_ = ret;
		AttributeSet a = getAttributes();
		
		if(isShowTile_){
			a.setAttribute(HtmlConst.ATTR_ISSHOWTITLE, "true");
		}else{
			a.setAttribute(HtmlConst.ATTR_ISSHOWTITLE, "false");
		}
		refresh();
	}
	
	public void setShowFooter(boolean ret){
		
		isShowFooter_ = ret;
		AttributeSet a = getAttributes();
		
		if(isShowFooter_){
			a.setAttribute(HtmlConst.ATTR_ISSHOWFOOTER, "true");
		}else{
			a.setAttribute(HtmlConst.ATTR_ISSHOWFOOTER, "false");
		}
		refresh();
	}
	
	/**
	 * No refresh: the new text appears at the next paint, and the layout does not change.
	 */
	public void setTitle(String text){
		
		title_ = text;
		AttributeSet path = getAttributes(); 
		path.setAttribute(HtmlConst.ATTR_TITLE, title_); 
		
	}
	
	/**
	 * Before showing, if the page hosts a web view, the first entry in the window manager's map
	 * view list that is of the checked map view class has getCurrentMap called.
	 */
	public void show(){
		HtmlPage activePage = getPage();
		if (activePage!=null && activePage.hasWebview) {
			WinManagerModule wmg =  ((WinManagerModule)EventManager.getInstance().getModule(0));
	    	for (int i=0;i<wmg.gMapViewList_.size();i++) {
	            CallBackManager.CallBackInfo info=wmg.gMapViewList_.get(i);
	            View view = (View)info.pCallback_;
	            if(view instanceof BaiduMapView)
	            {
	                view.getCurrentMap();
	                break;
	            }
			}
		}
		
		// Acts only when getDisplay(1) returns 1: it sets the page's dialog flag, switches display
		// to block and re-lays out.
		if(cssTable_.getDisplay(1) == 1){
			
			getPage().isDialogShow = true;
			
			cssTable_.put("display", "block");
			
			refresh();
		}
	}
	
	/**
	 * Acts only when getDisplay(1) returns 0, and reverses what show does.
	 */
	public void hide(){
		if(cssTable_.getDisplay(1) == 0){
			
			getPage().isDialogShow = false;
			
			cssTable_.put("display", "none");
			
			refresh();
		} 
	}
	
	/**
	 * Called from the constructor: looks up the skin for this element's class attribute and, when
	 * one exists, overrides the padding, border, colour, icon and overlay defaults.
	 */
	@Override
	public void loadSkinStyle() {
	    HtmlPage page = getPage();
	     String elementid = getAttributes().getAttribute_Str( 
	             HtmlConst.ATTR_CLASS, ""); 
	     SkinManager.SkinInfo skin = SkinManager.getInstance() 
	             .getControlSkinInfo(31,page.appid_, 
	                     elementid); 
	     if (skin != null) {
	         
	    	 // Padding values are resolved against the full screen width.
	    	 int sW = Global.getGlobal().screenAllWidth_;
	         this.viewPadding.topPadding = skin.cssTable.getPaddingTop(sW);
	         this.viewPadding.rightPadding = skin.cssTable.getPaddingRight(sW);
	         this.viewPadding.bottomPadding = skin.cssTable.getPaddingBottom(sW);
	         this.viewPadding.leftPadding = skin.cssTable.getPaddingLeft(sW);
	         
	         this.defaultborderSize = skin.cssTable.getBorderSize(0);
	 		 this.borderColor = skin.cssTable.getBorderColor(Color.rgb(170,170,170), true);
	         this.defborderRadius = skin.cssTable.getBorderRadius(0);
	         
	         // Without a skin background value, the background falls back to 0.
	         this.backgroundColor = skin.cssTable.getBackgroundColor(0, true);
	         this.defTitleBackGroundColor_ = skin.cssTable.getTitleBackGourndColor(Color.rgb(59, 59, 59), true);
	         this.fontCol = skin.cssTable.getColor(Color.rgb(170,170,170), true);
	         this.deftitleColor_ = skin.cssTable.getTitleFontColor(UIbase.COLOR_White, true);

	         String icpath = skin.cssTable.getIcon();
	         defIcon_= getUrlPath(icpath);
	         
	         icpath = skin.cssTable.getTitleOverLayImage();
	         defTitleOverLay_= getUrlPath(icpath);
	         
	     }
	}
	
	/**
	 * No dialog-specific move handling; dragging is left to the parent class.
	 */
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent evt) {
		return super.handlePenMoveEvent(evt);
	}
	
	/**
	 * Releases the drawables and button rects. No paint or pen event may reach this view
	 * afterwards, because those paths use the rects without null checks.
	 */
	@Override
	public void dispose() {
		super.dispose();
		icon = null;
		titleoverlay = null;
		btnOverLayClickImage_ = null;
		btnOverLayImage_ = null;
		cancelBtnRect_ = null;
		okBtnRect_ = null;
	}

}
