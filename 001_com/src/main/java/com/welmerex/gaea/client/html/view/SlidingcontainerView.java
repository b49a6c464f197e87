/*
 * Shows its item children as a horizontal carousel that drags with the pen and snaps the selected
 * item to the center of the view. The constructor reads markup attributes, setParent builds one
 * item view per matching child element through loadChindView, and setSize gives every item the
 * same width and lays them side by side. Pen events go first to the item under the pen; otherwise
 * moves shift scrollPosX_, and pen up picks a neighbouring selectedIndex_ and calls movepage,
 * which snaps at once or steps scrollPosX_ toward center every 10 ms. paint draws the visible
 * items at their location plus scrollPosX_, then one indicator mark per item. While a drag runs, a
 * separate thread repaints every 10 ms until pen up or dispose clears scroll_x.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.core.event.SlidingContainerCallBackEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.js.JSSlidingItemValue;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Function;

public class SlidingcontainerView extends ScrollView{
	/**
	 * Values for isHorizontalMove_: it stays unknown until the first move past the threshold, then
	 * stays fixed as horizontal or vertical for the rest of that gesture.
	 */
	public int SLIDINGUNKOWN = 0;
	public int SLIDINGHORIZONTAL = 1;
	public int SLIDINGVERTICAL = 2;
	 public int isHorizontalMove_;
	 
	 /**
	  * Item width set by setSize. clildWDis_ is the extra gap added between the origins of
	  * neighbouring items.
	  */
	 public int childWidth_;
	 public int clildWDis_;
	 public boolean isScrolling;//是否需要消费事件
	 public int markColor_;
	 public int markCurrentColor_;
	 public double markCurrentOp_;
	 public double markOp_;
	 /**
	  * Set through setSelectedCallback. When non-null, onCallBack calls it instead of evaluating
	  * onScrollStr.
	  */
	 public Function onCallback_;
	 public String onScrollStr;
	 public String childWidthStr_;  //item宽度 有限控制
	 private String ondeleteStr;
	 private String bgImageUrl;
	 /**
	  * initMoveDis_ is the first step of the snap animation, decreaseDis_ both the amount each
	  * step shrinks by and the smallest step, and moveDis_ the current step. moveDis_ is reset to
	  * initMoveDis_ on pen down and when a snap ends.
	  */
	 public int initMoveDis_;
	 public int decreaseDis_;
	 public  int moveDis_; //单次移动的距离
	 /**
	  * Set by dispose; movepage then no longer starts the stepping loop.
	  */
	 public boolean isDestructor_;
	 public int MARKCIRCLE = 3;//圆点风格
	 public int MARKRECT = 4;//方点风格
	 public boolean isMark_;
	 public int markType_;
	 public int markSize_;
	 public int markDis_;
	 /**
	  * 带图片上传功能 当itemview子页面SlidingItemView里没有子控件时 默认显示的背景图
	  */
	 private ImageManager.ImageInfo photoUploadBackGroundImage; 
	 public ArrayList<String> photoPaths = new ArrayList<String>();  //临时保存选择好的图片路径
	 public boolean isPhotoUpLoad;
	 
	 public boolean isExit_;
	 /**
	  * Default to the screen width and 5; setPropertiesFromAttributes passes these as the fallback
	  * when parsing the pwidth and nums attributes.
	  */
	 public int pWidth;
	 public int photopNums;
	 /**
	  * Keeps SlidingcontainerThreadProc looping. It is cleared when a snap reaches its target, on
	  * pen down and by dispose.
	  */
	 public boolean isThreadRun_;
	 
	 /**
	  * Keeps startScroll_x's repaint loop running. The loop sets it true itself; pen up and
	  * dispose clear it.
	  */
	 boolean scroll_x = false;

	/**
	 * Index of the item that is centered, or -1 when there are no items. loadChindView resets it
	 * to 0 whenever items exist.
	 */
	public int selectedIndex_;
	/**
	 * Item that should take focus on the next key up, or -1 when none is pending.
	 */
	public int tabstop_;//可tab导航的
	/**
	 * Registers with CallBackManager, which dispose undoes. Defaults are set before
	 * setPropertiesFromAttributes so the markup can override pWidth, photopNums and the mark
	 * settings.
	 */
	public SlidingcontainerView(Element elem) {
		super(elem);
		
		CallBackManager.getInstance().put(this);
		
		onCallback_ = null;
		// These screen-based snap steps are only fallbacks. The first paint replaces initMoveDis_
		// with 20% of the item width.
		initMoveDis_=Utils.getScreenWidthNum(30);
		decreaseDis_=Utils.getScreenWidthNum(5);
		moveDis_=initMoveDis_;
		isDestructor_ = false;
		isPhotoUpLoad = false;
		isExit_ = true;
		pWidth = Global.getGlobal().getScreenWidth();
		photopNums = 5;
		selectedIndex_ = -1;
		this.viewPadding.rightPadding = 0;
		this.viewPadding.leftPadding = 0;
		isThreadRun_ = false;
		onScrollStr = "";
		childWidthStr_ = "";
		ondeleteStr = "";
		bgImageUrl = "";
		this.style_ = style_|1;
		tabstop_=-1;
		isMark_ = false;
		markType_ = MARKCIRCLE;
		markSize_ = Utils.changeDipToPx(6);
		markDis_ = Utils.changeDipToPx(8);
		setPropertiesFromAttributes();
	}
	
	
	/**
	 * Any mark value other than "false" (case ignored), including the default, turns marks on.
	 * Only "rect" selects square marks; any other marktype gives circles.
	 */
	private void setPropertiesFromAttributes() {
		parseBaseAttribute();
		onScrollStr = set.getAttribute_Str(HtmlConst.ATTR_ONSCROLL, "");
		childWidthStr_ = set.getAttribute_Str(HtmlConst.ATTR_CLILDWIDTH, "");
		ondeleteStr=set.getAttribute_Str(733, "");
		
		String ismark = set.getAttribute_Str(HtmlConst.ATTR_MARK, "true");
		if (ismark.equalsIgnoreCase("false")) {
			isMark_ = false;
		} else{
			isMark_ = true;
		}
		
		String markstyle = set.getAttribute_Str(HtmlConst.ATTR_MARKTYPE, "circle");
		if (markstyle.equalsIgnoreCase("rect")) {
			markType_ = MARKRECT;
		}else {
			markType_ = MARKCIRCLE;
		}
		
		//设置图片宽
		String pwidth=set.getAttribute_Str(HtmlConst.ATTR_PWIDTH, "");
		pWidth=Utils.parseToInt(pwidth,pWidth);
		
		//设置图片数
		String nums=set.getAttribute_Str(HtmlConst.ATTR_NUMS, "");
		photopNums=Utils.parseToInt(nums,photopNums);
	}
	
	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		// scrollRect_ keeps the allocation. Later methods use its width to center items and to set
		// the one-third swipe threshold.
		scrollRect_.copy(alloc);
		Rect_ oldClip = g.getClipBounds();
		
		// The clip is narrowed to the part of the old clip inside alloc, so items dragged partly
		// outside are cut off. The old clip is restored after the marks.
		Rect_ tempR = Rect_.Intersect(oldClip, alloc);
		g.setClip(tempR);
		// Runs on the first paint after setSize or refresh clears isInitial_. Example: with a
		// childwidth attribute and childWidth_ 300, the snap step becomes 60; without one and a
		// 480 allocation it becomes 96. A result of 0 keeps the earlier step.
		if (!isInitial_){
			markCurrentColor_ = cssTable_.getMarkCurrentColor(UIbase.COLOR_White);
			markColor_ = cssTable_.getMarkColor(UIbase.COLOR_White);
			markCurrentOp_ = cssTable_.getMarkCurrentOpacity(1.0);
			markOp_ = cssTable_.getMarkOpacity(0.4);
			int dis = 0;
			if (childWidthStr_ != null && childWidthStr_.length() > 0) {
				dis = childWidth_ * 20 / 100;
			}else {
				dis = alloc.width_ * 20 / 100;
			}
			if (dis > 0) {
				initMoveDis_ = dis;
				moveDis_ = initMoveDis_;
			}
			isInitial_ = true;
			
			bgColor_ = cssTable_.getBackgroundColor(0, true);
			//第一次进入，初始化位置，定位到当前选中项
			if (childViews_.size() > 0 && childLocations_ != null && childLocations_.size() == childViews_.size() && 
					 (selectedIndex_>=0 && selectedIndex_ < childViews_.size())) {
				View view = childViews_.get(selectedIndex_);
				
				SlidingItemView pView = (SlidingItemView)view;
				
				Location location = getChildLocation(selectedIndex_);
				int x = location.x_;
				int pos = 0 - (viewPadding.leftPadding + x) + (scrollRect_.width_- pView.blockRect_.width_)/2;
				scrollPosX_ = pos;
			}
			
			String imgPath = cssTable_.getBackgroundImage("");
			bgImageUrl = getUrlPath(imgPath);
		}
		
		// The background fill covers the whole allocation, and only when the CSS background color
		// is non-zero.
		if (bgColor_ != 0 ) {
			if (bgColor_ != 0) {
				scrollRect_.x_ = alloc.x_;
				scrollRect_.y_ = alloc.y_ ;
				scrollRect_.width_ = alloc.width_;
				scrollRect_.height_ = alloc.height_;
				if (scrollRect_.width_ > 0 && scrollRect_.height_ > 0) {
					g.drawRect(scrollRect_, bgColor_, 0, -1.0, Paint.Style.FILL);
				}
			}			
		}
		// The image URL is resolved on the initial paint and drawn over the allocation whenever
		// the image manager returns a drawable.
		Drawable img = GaeaMain.imagemanager_.getCustomImage(bgImageUrl, HtmlPage.getHtmlPageUID());
		if (img != null && alloc != null) {
			g.drawImageInfo(img, g.getCanvas(), alloc, this);
		}
		
		// For tag type 27 with no items, a system placeholder image is drawn centered. Its
		// ImageInfo holder is created once, reused on every paint and released in dispose.
		if(getTagType() == 27){
			if(childViews_.size() <= 0){
				if(photoUploadBackGroundImage == null){
					photoUploadBackGroundImage = new ImageManager.ImageInfo();
				}
				photoUploadBackGroundImage.imageDrawable = GaeaMain.imagemanager_.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_CANERA_PHOTO_NOPICTURE, HtmlPage.getHtmlPageUID());
				if(photoUploadBackGroundImage.imageDrawable != null && alloc != null){
					Rect_ r= new Rect_(alloc);
					Rect_ rect = Utils.getCenterImageRect(alloc,
							photoUploadBackGroundImage.imageDrawable.getIntrinsicWidth(), 
							photoUploadBackGroundImage.imageDrawable.getIntrinsicHeight());
					g.drawImageInfo(photoUploadBackGroundImage.imageDrawable, g.getCanvas(), rect, this);
				}
			}
		}
        
		// Items are placed at their layout location shifted by leftPadding and scrollPosX_. Items
		// that miss alloc are marked invisible and not painted, and isAllVisible_ is true only
		// when an item's full height is inside.
		Rect_ tempRect = new Rect_();
		int x = alloc.x_ + viewPadding.leftPadding + scrollPosX_;
		int y = alloc.y_ + scrollPos_;
		int n = getChildSize();
		
		for (int i = 0; i < n; i++) {
			Size sz = getChildSize(i);
			Location location = getChildLocation(i);
			
			tempRect.x_ = location.x_ + x;
			tempRect.y_ = location.y_ + y;
			tempRect.width_ = sz.width_;
			tempRect.height_ = sz.height_;
			
			Rect_ rc = Rect_.Intersect(tempRect, alloc);
			if (rc.width_ > 0 && rc.height_ > 0) {
				View child = getChildView(i);
				child.setVisible(true);
				child.isAllVisible_ = (rc.height_==tempRect.height_);
				if (child.isCSSVisibility()) {
					child.paint(g, tempRect, context, drawEvent);
				}
			}else {
				getChildView(i).setVisible(false);
			}
		}
		
		//绘制mark
		if (isMark_ && childViews_.size() > 0) {
			// The mark row is centered horizontally and sits 10dp above the bottom. Example: 4
			// items, markSize_ 12 and markDis_ 16 give a row 4*12+3*16 = 96 wide, so it starts at
			// alloc.x_+192 in a 480 allocation.
			int x1 = alloc.x_ + (alloc.width_ - (childViews_.size() * markSize_ + (childViews_.size() - 1) * markDis_)) / 2;
			
			int y1 = alloc.y_ + alloc.height_ - Utils.changeDipToPx(10) - markSize_;
			for (int i = 0; i < childViews_.size(); i++) {
				Rect_ rect = new Rect_();
				rect.width_ = markSize_;
				rect.height_ = markSize_;
				rect.x_ = x1;
				rect.y_ = y1;
				
				// The selected item's mark uses the current color and opacity. Circles get a
				// corner radius of markSize_, square marks a radius of 0.
				if (markType_ == MARKCIRCLE) {
					if (getSelectedItemIndex() == i) {
						g.drawOpacityRoundRect(rect, markCurrentColor_, markSize_, 1, markCurrentOp_, Paint.Style.FILL);
					}else{
						
						g.drawOpacityRoundRect(rect, markColor_, markSize_, 1, markOp_, Paint.Style.FILL);
					}
				}else {
					if (getSelectedItemIndex() == i) {
						g.drawOpacityRoundRect(rect, markCurrentColor_, 0, 1, markCurrentOp_, Paint.Style.FILL);
					}else{
						
						g.drawOpacityRoundRect(rect, markColor_, 0, 1, markOp_, Paint.Style.FILL);
					}
				}

				x1 += markDis_ + markSize_;
			}
		}
		
		g.setClip(oldClip);
		
		// After the loop tempRect holds the last item's rectangle, or an empty rectangle when
		// there are no items.
		lastDrawRect_.copy(tempRect);
	}
	@Override
	public void setParent(View parent, Context context) {
		pParentView_ = parent;

		this.pushStyleTable(pElement_);
		cssTable_.beginCSS(hCSS_);
		loadChindView();
	}
	
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		boolean result = false;
		int n = getChildSize();
		
		if (n == 0)
			return false;
		isScrolling = false;
		scroll_x = false;
		lastPenDown_.x_ = event.x_;
		lastPenDown_.y_ = event.y_;
		lastPenMove_.x_ = event.x_;
		lastPenMove_.y_ = event.y_;
		
		childmove_ = false;
		penDown_ = true;
		penMove_ = false;
		penMoveInit_ = false;
		isHorizontalMove_ = SLIDINGUNKOWN;
		penDownTime_ = System.currentTimeMillis();
		penMoveStartTime_ = 0;
		penUpTime_ = 0;
		scrollMoveDur_ = 10;
		tmpValue_ = 0;
		isThreadRun_ = false;
		penFling_ = false;
		moveDis_ = initMoveDis_;
		int x = viewPadding.leftPadding + scrollPosX_;
		int y = scrollPos_;
		Rect_ tempRect = new Rect_();

		for (int i = 0; i < n; i++) {
			Size sz = getChildSize(i);
			Location location = getChildLocation(i);
			
			tempRect.x_ = location.x_ + x;
			tempRect.y_ = location.y_ + y;
			tempRect.width_ = sz.width_;
			tempRect.height_ = sz.height_;
			
			// The event is translated into the item's own coordinates. A hidden item under the pen
			// still consumes the event. If no item takes it, false is returned, but the state
			// recorded above still drives the move and up handlers.
			if (tempRect.contains(event.x_, event.y_)) {
				View child = getChildView(i);
				if (!child.isCSSVisibility()) {
					return true;
				}
				PenDownEvent ev = new PenDownEvent();
				ev.x_ = event.x_ - tempRect.x_;
				ev.y_ = event.y_ - tempRect.y_;
				if (child.handlePenDownEvent(ev)) {
					return true;
				}

			} 
		} 

		return result;
	}
	
	
	/**
	 * Runs on the thread started by handlePenMoveEvent, calling invalidate about every 10 ms. It
	 * stops when scroll_x is cleared or the page's penState becomes 2.
	 */
	public void startScroll_x() {
		scroll_x = true;
		while (scroll_x) {
			if (getPage().penState != 2) {
			
				try {
					final long startT = System.currentTimeMillis();
					invalidate();
					Thread.sleep(10);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				break;
			}
		}
	}
	
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		boolean result = false;
		
		int n = this.getChildSize();
		if (n == 0)
			return false;
		if (this.penDown_ == false)
			return false;

		int w = Math.abs(event.x_ - this.lastPenDown_.x_);
		int h = Math.abs(event.y_ - this.lastPenDown_.y_);
		
		if (w < Utils.changeDipToPx(15)) {
			return false;
		}
		if (penMoveInit_ == false) {
			penMoveInit_ = true;
			lastPenMoveStart_.x_ = event.x_;
			lastPenMoveStart_.y_ = event.y_;
			lastPenMoveEnd_.x_ = event.x_;
			lastPenMoveEnd_.y_ = event.y_;
			penMoveStartTime_ = System.currentTimeMillis();
		}
		
		int x = viewPadding.leftPadding + scrollPosX_;
		int y = scrollPos_;
		Rect_ tempRect = new Rect_();

		int screenH = Global.getGlobal().getRealScreenHeight();
		int wndH = GaeaMain.wndHeight_;
		int wndW = GaeaMain.wndWidth_;
		Rect_ wndToScreenRC = new Rect_(0,wndH-screenH,wndW,screenH);
		
		for (int i = 0; i < n; i++) {
			Size sz = this.getChildSize(i);
			Location location = this.getChildLocation(i);
			tempRect.x_ = location.x_ + x;
			tempRect.y_ = location.y_ + y;
			tempRect.width_ = sz.width_;
			tempRect.height_ = sz.height_;

			View child = this.getChildView(i);
			if(!child.isCSSDisplay())
				continue;
			
			if (tempRect.contains(event.x_, event.y_)
					|| (HtmlConst.isBlockTag(child.getTagType()) && wndToScreenRC.contains(event.x_, event.y_))) {
				PenMoveEvent ev = new PenMoveEvent();
				ev.x_ = event.x_ - tempRect.x_;
				ev.y_ = event.y_ - tempRect.y_;

				if (child.handlePenMoveEvent(ev)) {
					boolean isScroll = false;
					if (child.childScrollPenMove(isScroll)) {
						childmove_ = true;
					}else if (!isScroll) {
						childmove_ = true;
					}
					
					return true;
				}
			}
		}
	

		if (childmove_) {
			return true;
		}

		// The container scrolls only when its content is wider than the visible width, or when
		// ishdiv is set.
		if (!(visiableSize_.width_ > 0 && visiableSize_.width_ < contentSize_.width_) && !ishdiv) {
			return false;
		}
		
		// Direction is chosen once per gesture by comparing horizontal and vertical distance from
		// pen down; a tie counts as horizontal. A vertical gesture returns false so an outer view
		// can scroll.
		if (isHorizontalMove_ == SLIDINGUNKOWN) {
			if (w >= h) {
				isHorizontalMove_ = SLIDINGHORIZONTAL;
			}else {
				isHorizontalMove_ = SLIDINGVERTICAL;
			}
		}
		if (isHorizontalMove_ == SLIDINGVERTICAL) {
			return false;
		}
		
		boolean moveRight = false;
		if (event.x_ - lastPenDown_.x_ > 0) {
			moveRight = true;
		}
		
		// Dragging right from the first item or left from the last is refused, so the selection
		// cannot run past either end.
		if (moveRight && selectedIndex_ == 0) {
			return false;
		}else if (!moveRight && selectedIndex_ == getChildSizesCount() - 1) {
			return false;
		}
			
		isScrolling = true;
		
		// penMove_ becomes true once the tracked segment spans more than 3 px. Pen up snaps only
		// when penMove_ or penFling_ is set.
		if (!penMove_) {
			penMove_ = Math.abs((lastPenMoveEnd_.x_ - lastPenMoveStart_.x_)) > 3;
		}
		scrollShow_ = false;
		
		// The offset moves by the change since the last move event. It is clamped so the first
		// item cannot go right of its resting place (scrollPosX_ at most 0) and the last item
		// cannot go past center; in the earlier layout the floor is -600.
		int dx = event.x_ - lastPenMove_.x_;
		scrollPosX_ += dx;
		
		//屏幕外禁止拖动
		if (scrollPosX_>0) {
			scrollPosX_ = 0;
		}
		if (getChildSize() > 0 && childLocations_ != null && (getChildLocSize() == getChildSize())) {
			SlidingItemView pView = (SlidingItemView)getChildView(getChildSize() - 1);
			int x1 = getChildLocation(getChildSize() - 1).x_;
			int pos = viewPadding.leftPadding + 
			scrollPosX_ + x1 - (scrollRect_.width_- pView.blockRect_.width_)/2;	
			if (pos < 0) {
				scrollPosX_ = 0 - (viewPadding.leftPadding + x1) + (scrollRect_.width_- pView.blockRect_.width_)/2;
			}
		}
		

		// Pop-up pages copy this view's vertical scrollPos_.
		HtmlPage page = this.getPage();
		if (page.isPopPage_) {
			page.scrollPos_ = this.scrollPos_;
		}
		final long startT = System.currentTimeMillis();
		
		// Starts the repaint thread when no repaint loop is flagged as running; startScroll_x sets
		// the flag once it begins.
		if (scroll_x == false && penDown_) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					startScroll_x();//边滑动边刷新
				}
			}).start();
		}
		if (dx != 0) {
			penMoveEndTime_ = startT;
		}
		// tmpValue_ holds the last drag delta, so only its sign matters. When the direction
		// reverses, the segment start point and time restart so that only the latest direction is
		// measured.
		if (tmpValue_ == 0) {
			tmpValue_ = dx;
		} else {
			if ((dx > 0 && tmpValue_ < 0) || (dx < 0 && tmpValue_ > 0)) {
				tmpValue_ = dx;
				penMoveStartTime_ = System.currentTimeMillis(); 
				lastPenMoveStart_.x_ = event.x_;
				lastPenMoveStart_.y_ = event.y_;
			}
		}

		lastPenMoveEnd_.x_ = event.x_;
		lastPenMoveEnd_.y_ = event.y_;
		
		
		lastPenMove_.x_ = event.x_;
		lastPenMove_.y_ = event.y_;
		
		result = true;

		return result;
	}
	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight,
			Context context) {
		viewWidth_ = width;
		viewHeight_ = Utils.getScreenHeightNum(200);
		
		int prefH = cssTable_.getStyleHeight(0,-1);
		if (prefH > 0) {
			viewHeight_ = prefH;
		}
		
		childWidth_ = width;
		clildWDis_=0;
		
		if (childWidthStr_ != null && childWidthStr_.length() > 0) {
			cssTable_.put("width", childWidthStr_);
			childWidth_ = cssTable_.getStyleWidth(viewWidth_,-1);
			cssTable_.setUnitType(getUnitType());
			if (childWidth_ >= viewWidth_) {
				childWidth_ = viewWidth_;
				clildWDis_=0;
			}else {
				if (childWidth_ < viewWidth_/3) {
					childWidth_ = viewWidth_/3;
				}
				clildWDis_=(viewWidth_ - childWidth_)/2;
				if (clildWDis_ > 0) {
					clildWDis_ = 0;
				}else if (clildWDis_ < 0) {
					clildWDis_ = 0 - clildWDis_;
				}
			}
		}
		
		int maxH = 0;
		for (int i = 0; i < getChildSize(); i++) {
			SlidingItemView view = (SlidingItemView)getChildView(i);
			view.setSize(childWidth_, viewHeight_, cssWidth, cssHeight, context);	
			if (view.viewHeight_ > maxH) {
				maxH = view.viewHeight_;
			}
		}
		

		if (maxH > 0) {
			viewHeight_ = maxH;
		}
		
		if (prefH > 0) {
			viewHeight_ = prefH;
		}
		this.clearChildLocation();
		this.clearChildSize();
		
		// The first item starts at (viewWidth_-childWidth_)/2 so that it is centered when
		// scrollPosX_ is 0. Each following item starts childWidth_+clildWDis_ further right.
		int x = (viewWidth_ - childWidth_)/2;
		
		for (int i = 0; i < getChildSize(); i++) {
			SlidingItemView view = (SlidingItemView)getChildView(i);
			
			addChildLocation(i, new Location(x, 0));		
			addChildSize(i, new Size(childWidth_,viewHeight_));
			
			view.locationX_ = getChildLocation(i).x_;
			view.locationY_ = getChildLocation(i).y_;
			view.viewWidth_ = getChildSize(i).width_;
			view.viewHeight_ = getChildSize(i).height_;
			x += childWidth_ + clildWDis_;
			
			// An item's children of tag type 129 are sized to fill the whole item.
			for (int j = 0; j < view.getChildSize(); j++) {
				View child = view.childViews_.get(j);
				if (child.getTagType() == 129) {
					view.setChildSize(j, new Size(view.viewWidth_, view.viewHeight_));
				}
			}
		}
		// contentSize_ is view width times item count, so with two or more items it is wider than
		// the visible width and the move handler allows scrolling.
		contentSize_.width_ = viewWidth_*getChildSize();
		contentSize_.height_=viewHeight_;
		
		visiableSize_.width_ = viewWidth_;
		visiableSize_.height_ = viewHeight_;
		
		Rect_ rc = new Rect_(0, 0, childWidth_,viewHeight_);			
		
		for (int i = 0; i < getChildSize(); i++) {
			SlidingItemView view = (SlidingItemView)getChildView(i);
			view.blockRect_.copy(rc);
		}
		// Clearing isInitial_ makes the next paint recompute the snap step and recenter the
		// selected item.
		isInitial_ = false;
		
	}
	@Override
	public int getPreferredSpan(int axis, Context context) {
		int result = 0;
		switch (axis) {
		case 0:
			result = viewWidth_;
			break;
		case 1:
			result = viewHeight_;
			break;
		}
		return result;
	}
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		boolean result = false;
		
		int n = getChildSize();
		
		if (n == 0)
			return false;
		
		scrollShow_ = false;
		scroll_x = false;
		if (penDown_) {
			penUpTime_ = System.currentTimeMillis();
			if (penMove_ == false && !childmove_) {
				long durTime = penUpTime_ - penDownTime_;
				int dy = event.x_ - lastPenDown_.x_;
				if (Math.abs(dy) > 10 && durTime < 500) {
					penFling_ = true;
				}
			}
			int x = viewPadding.leftPadding + scrollPosX_;
			int y = scrollPos_;
			Rect_ tempRect = new Rect_();
			// The event goes to the first displayed item under the pen that consumes it.
			for (int i = 0; i < n; i++) {
				Size sz = getChildSize(i);
				Location location = getChildLocation(i);
				
				tempRect.x_ = location.x_ + x;
				tempRect.y_ = location.y_ + y;
				tempRect.width_ = sz.width_;
				tempRect.height_ = sz.height_;
				
				View child = getChildView(i);
				
				if (child.isCSSDisplay()
						&& tempRect.contains(event.x_, event.y_)) {
					PenUpEvent ev = new PenUpEvent();
					ev.x_ = event.x_ - tempRect.x_;
					ev.y_ = event.y_ - tempRect.y_;

					if (child.handlePenUpEvent(ev)){
						boolean isScroll = false;
						if (child.childScrollPenMove(isScroll)) {
							childmove_ = true;
						}
						break;
					}
				}
			}
				// After a drag or fling, the selection is recomputed from the pen-up x and the
				// page snaps. The gesture flags are then cleared, and true is returned whenever a
				// pen down came first.
				if (penMove_||penFling_) {
					getSelectedItemIndex(event.x_,event.y_);
					movepage();					
				}
				
				penDown_ = false;
				childmove_ = false;
				penMove_ = false;
				penMoveInit_ = false;
				penFling_ = false;
								
				result = true;
		}
		return result;
	}
	
	/**
	 * Does nothing on an inactive page or when nothing is selected. pos is how far the selected
	 * item is from center. Within 20 screen-width units it snaps at once and fires the callback;
	 * otherwise the stepping loop runs directly on the calling thread, so movepage returns only
	 * when that loop ends.
	 */
	public void movepage(){
		//页面没有激活 不进行此种方法回调
		if(getPage().isPageactive == false){
			return;
		}
		if (selectedIndex_ != -1) {
			isScrolling = true;
			if (getChildSize() > 0 && childLocations_ != null && (getChildLocSize() == getChildSize())) {
				if(selectedIndex_>=0 && selectedIndex_< getChildSize()){
				View view = getChildView(selectedIndex_);
				SlidingItemView pView = (SlidingItemView)view;
				Location location = getChildLocation(selectedIndex_);
				int x = location.x_;
				int pos = viewPadding.leftPadding + scrollPosX_ + x - (scrollRect_.width_ - pView.blockRect_.width_)/2;	
				if (0!=pos) {
					if (Math.abs(pos) <= Utils.getScreenWidthNum(20)) {
						scrollPosX_ = 0 - (viewPadding.leftPadding + x) + (scrollRect_.width_ - pView.blockRect_.width_)/2;
						onCallBack();
					}else if (!isDestructor_) {
						isThreadRun_ = true;
						SlidingcontainerThreadProc();
					}
				}
				}
			}
		}
	}
	/**
	 * A swipe of at least a third of scrollRect_'s width moves the selection by exactly one item,
	 * and only within bounds. Example: width 480 gives a threshold of 160; pen down at 400 and up
	 * at 220 is 180 to the left, so the next item is selected.
	 */
	public int getSelectedItemIndex(int x, int y) {
		
		if (selectedIndex_ == -1) {
			return selectedIndex_;
		}
		
		int dis = lastPenDown_.x_ - x;
		int movedis = Math.abs(dis);
		int index = -1;
		if (dis >=0) {
			if (movedis >= scrollRect_.width_/3) {
				index = selectedIndex_ + 1;
				if (index < getChildSize()) {
					selectedIndex_ = index;
				}
			}
		}else {
			if (movedis >= scrollRect_.width_/3) {
				index = selectedIndex_ - 1;
				if (index >= 0) {
					selectedIndex_ = index;
				}
			}
		}
		return selectedIndex_;
	}
	
	public int getSelectedItemIndex() {
		return selectedIndex_;
	}
	/**
	 * Tells each item its position; loadChindView calls it after each rebuild.
	 */
	public void setitemIndex() {
		for (int i = 0; i < this.getChildSize(); i++) {
			SlidingItemView view = (SlidingItemView)getChildView(i);
			view.setIndex(i);
		}
	}
	/*****************************接口实现********************************/
	public List<View> getSlidingItems() {
		return this.childViews_;
	}
	/**
	 * A null id is treated as empty. The first item whose id matches, ignoring case, is returned,
	 * or null when none matches.
	 */
	public SlidingItemView getSlidingItemById(String id) {
		
		if (id == null) {
			id = "";
		}
		
		SlidingItemView childView;
		for (int i = 0; i < this.getChildSize(); i++) {
			childView = (SlidingItemView)this.getChildView(i);
			if (childView.id_ != null && childView.id_.equalsIgnoreCase(id)) {
				return childView;
			}
		}
		return null;
	}
	/**
	 * Parses xml in a separate HtmlDocument and moves the root's children into a new element with
	 * tag id 26 that carries the root's attributes. It inserts that element at index, or appends
	 * it when index is out of range, then refresh rebuilds every item view.
	 */
	public boolean addSlidingItem(String xml, int index) {
		HtmlPage page = this.getPage();
		Element el = new Element(page.getDocument(),pElement_, 0, 0);
		el.tagId = 26;
		el.childElements.clear();
		HtmlDocument childDoc = new HtmlDocument(this.getPage());
		childDoc.loadXHtml(xml);
		Element rootElement = childDoc.getRootElement();
		if (rootElement != null) {
			AttributeSet set = rootElement.getAttributes();
			el.attributes_ = set;
			
			int cnt = rootElement.getElementCount();
			
			for (int i = 0; i < cnt; i++) {
				Element myELement = rootElement.getElement(i);
				myELement.pParentElement = el;
				myELement.pDocument = page.getDocument();
				el.childElements.add(myELement);
			}
			
			if (index >= 0 && index < this.getChildSize()) {
				pElement_.childElements.add(index, el);
			}else {
				pElement_.childElements.add(el);
			}
			this.refresh();
			page.getAllClildViews();
		}
		return true;
	}
	/**
	 * Removes the view and the element at the same index, then rebuilds through refresh.
	 * Out-of-range indexes return false and change nothing.
	 */
	public boolean removeSlidingItemAt(int index) {
		if (index >= 0 && index < this.getChildSize()) {

			childViews_.remove(index);
			pElement_.childElements.remove(index);
			this.refresh();
			
			return true;
		}
		return false;
	}
	/**
	 * Rebuilds item views only from child elements with tag id 26; other children are skipped. The
	 * location and size lists are recreated empty, and setSize fills them.
	 */
	public void loadChindView() {
		clearChildView();
		
		int i;
		int n;
		Element e = pElement_;
		Element chElement;
		View view;
		
		n = e.getElementCount();
		
		if (n >= 0 ) {
			
			childLocations_ = new ArrayList<Location>(n);
			childSizes_ = new ArrayList<Size>(n);
			for(i=0; i<n; ++i) {
				chElement = e.getElement(i);
				
				if (chElement.getTagId() == 26) {
					
					view = ViewFactory.create(chElement);
					if (view != null) {
						view.setParent(this, GaeaMain.getContext());
						addChildView(-1, view);
					}
					
				}
				
			}
		} 	
		
		if (getChildSize()>0) {
			selectedIndex_ = 0;
		}else {
			selectedIndex_ = -1;
		}
		setitemIndex();
	}
	/**
	 * Builds slidingitem markup from the item's id and innerHTML. The id attribute is left out
	 * when the id is empty.
	 */
	String parseXml(JSSlidingItemValue pItem) {
		StringBuffer s = new StringBuffer(500);
		s.append("<slidingitem ");
		
		if (pItem.id_.length() > 0) {
			s.append("id=\"").append(pItem.id_).append("\" ");
		}
		
		s.append(">");
		s.append(pItem.innerHTML_);
		s.append("</slidingitem>");	
		return s.toString();
	}
	
	/**
	 * Rebuilds the items, asks for a new layout and sets scrollPosX_ to 0, which centers the first
	 * item; loadChindView has already reset the selection to 0.
	 */
	public void refresh() {
		isInitial_ = false;
		loadChindView();
		this.preferenceChanged(null, true, true);
		
		scrollPosX_ = 0;
	}
	
	/**
	 * An adjacent index animates through movepage; any other valid index, including the current
	 * one, jumps straight to center. Out-of-range indexes are ignored.
	 */
	public void setSelectedPageIndex(int index) {
		if (index >= 0 && index < getChildSize()) {
			if (index - 1 == selectedIndex_ || index + 1 == selectedIndex_) {
				selectedIndex_ = index;
				movepage();
			} else {
				selectedIndex_ = index;
				if (getChildSize() > 0 && childLocations_ != null && (getChildLocSize() == getChildSize())&& (selectedIndex_ >= 0 && selectedIndex_ < getChildSize())) {
					SlidingItemView pView = (SlidingItemView) getChildView(selectedIndex_);
					Location location = getChildLocation(selectedIndex_);
					int x = location.x_;

					scrollPosX_ = 0 - (viewPadding.leftPadding + x)
							+ (scrollRect_.width_ - pView.blockRect_.width_) / 2;
					
					invalidate();
				}
			}
		}
	}
	
	/*****************************回调********************************/

	public void onCallBack() {
		HtmlPage page = this.getPage();
		if (onCallback_!=null) {
			JScript pScript = page.getJS();
			if (pScript != null) {
				
				JScript jscript = page.getJS();
				jscript.callJSFunction(onCallback_, new Object[0]);
			}
		}else if (onScrollStr != null && onScrollStr.length() > 0) {
			page.js_.parseScript(onScrollStr.toString(), false);
		}
	}
	@Override
	public boolean handleScreenScrollEvent(ScreenScrollEvent event) {
		return true;
	}



	/**
	 * 清除当前点击状态
	 */
	@Override
	public void clearViewPenClickStatus() {

		// 是否可以执行点击
		if (this.penMove_ || this.penFling_) {
			getSelectedItemIndex(lastPenMove_.x_, lastPenMove_.y_);
			movepage();
		}

		super.clearViewPenClickStatus();
	}

	/**
	 * Calls onSlidingcontainerThread every 10 ms until isThreadRun_ is cleared. isExit_ is false
	 * only while the loop runs.
	 */
	private void SlidingcontainerThreadProc() {
		isExit_ = false;

		while (isThreadRun_) {

			onSlidingcontainerThread();

			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		isExit_ = true;
		isScrolling = false;
		this.invalidate();
	}
	
	/**
	 * Each step moves scrollPosX_ toward the centered position pos2, and the step shrinks by
	 * decreaseDis_ but never below it. Example with 96 and 24: steps of 96, 72, 48, 24, 24 and so
	 * on. An overshoot is clamped to pos2, the loop stops, and a callback event is posted when a
	 * callback is set.
	 */
	public void onSlidingcontainerThread() {
		if (getChildSize() > 0 && childLocations_ != null && (getChildLocSize() == getChildSize())&& (selectedIndex_ >= 0 && selectedIndex_ < getChildSize())) {
			View view = getChildView(selectedIndex_);
			SlidingItemView pView = (SlidingItemView)view;
			Location location = getChildLocation(selectedIndex_);
			int x = location.x_;
			int pos = viewPadding.leftPadding + scrollPosX_ + x - (scrollRect_.width_ - pView.blockRect_.width_)/2;	
			int pos2 = 0 - (viewPadding.leftPadding + x) + (scrollRect_.width_- pView.blockRect_.width_)/2;
			
			if (pos > 0) {
				scrollPosX_ -=	moveDis_;
				moveDis_ -= decreaseDis_;
				if (moveDis_ <= decreaseDis_) {
					moveDis_ = decreaseDis_;
				}
				if (scrollPosX_ <= pos2) {
					scrollPosX_ = pos2;
					moveDis_ = initMoveDis_;
					isThreadRun_ = false;
					if ((this.onCallback_ != null) || ((this.onScrollStr != null) && (this.onScrollStr.length() > 0))) {
						
						SlidingContainerCallBackEvent event = new SlidingContainerCallBackEvent();
						event.pView_ = this;
						
						EventManager.getInstance().postEvent(0, event, GaeaMain.getContext());
					}
				}
			}else {
				scrollPosX_ +=	moveDis_;
				moveDis_ -= decreaseDis_;
				if (moveDis_ <= decreaseDis_) {
					moveDis_ = decreaseDis_;
				}
				if (scrollPosX_ >= pos2) {
					scrollPosX_ = pos2;
					moveDis_ = initMoveDis_;
					isThreadRun_ = false;
					if (this.onCallback_ != null || (this.onScrollStr != null && this.onScrollStr.length() > 0)) {
						
						SlidingContainerCallBackEvent event = new SlidingContainerCallBackEvent();
						event.pView_ = this;
						
						EventManager.getInstance().postEvent(0, event, GaeaMain.getContext());
					}
				}
			}

			invalidate();

		}
	}
	/**
	 * A pending tabstop_ gives focus to that item and consumes the key. Otherwise the key goes to
	 * the selected item, or to the base class when there is no selection.
	 */
	public boolean handleKeyUpEvent(KeyUpEvent event) {
		boolean result = true;
		View selView;
		
		if (tabstop_ >= 0 && tabstop_ < getChildSize()) {
			selView = getChildView(tabstop_);
			selView.setFocus(true);
			invalidate();
			tabstop_ = -1;
		}else {
			if ((selectedIndex_ >= 0) && (selectedIndex_ < getChildSize())) {
				selView = getChildView(selectedIndex_);
				//修改子控件获得焦点后显示为焦点状态
				selView.setFocus(true);
				return selView.handleKeyUpEvent(event, GaeaMain.getContext());
			}
			result = super.handleKeyUpEvent(event, GaeaMain.getContext());
		}
		
		return result;
	}
	@Override
	public boolean setFocus(boolean isFocus) {
		if (this.tabstop_ < 0) {
			if (isFocus && getChildSize() > 0) {
				tabstop_ = selectedIndex_;
			}else {
				tabstop_ = -1;
			}
		}
		return super.setFocus(isFocus);
	}
	@Override
	public View getNextView(View curview, int keyCode) {
		View view = this;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			tabstop_ = -1;
			view = super.getNextView(curview, keyCode);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			
			if (getChildSize() > 0) {
				if (selectedIndex_ > 0) {
					selectedIndex_--;
					tabstop_ = selectedIndex_;
					movepage();
				}else {
					view = super.getNextView(curview, keyCode);
				}
			}else {
				view = super.getNextView(curview, keyCode);
			}
		
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			
			if (getChildSize() > 0) {
				if (selectedIndex_ < getChildSize() - 1) {
					selectedIndex_++;
					tabstop_ = selectedIndex_;
					
					movepage();
				}else {
					view = super.getNextView(curview, keyCode);
				}
			}else {
				view = super.getNextView(curview, keyCode);
			}

			break;
		default:
			view = super.getNextView(curview, keyCode);
			break;
		}

		return view;
	}
	public Function getSelectedCallback() {
		return onCallback_;
	}
	
	/**
	 * With a callback set, onCallBack uses it instead of the onscroll script.
	 */
	public void setSelectedCallback(Function callback) {
		this.onCallback_ = callback;
	}

	/**
	 * Runs the delete script first, then removes the item equal to pView along with the element at
	 * the same index, disposes it and rebuilds through refresh.
	 */
	public void onDelete(View pView) {
		if (ondeleteStr!=null&&ondeleteStr.length()>0) {
			HtmlPage page = this.getPage();
			page.js_.parseScript(ondeleteStr.toString(), false);
		}
		for(int i=0;i<childViews_.size();i++){
			SlidingItemView view=(SlidingItemView)childViews_.get(i);
			if(pView.equals(view)){
				this.removeChildView(i);
				pElement_.childElements.remove(i);
				view.dispose();
				refresh();
				break;
			}
		}		
	}	
		@Override
	public void dispose() {
		CallBackManager.getInstance().remove(this);
		isDestructor_ = true;
		isThreadRun_ = false;
		scroll_x = false;
		if (childViews_!=null) {
			int sz = this.getChildSize();
			for (int i = 0; i < sz; i++) {
				View childView = getChildView(i);
				if (childView != null) {
					childView.dispose();
				}
			}
			this.clearChildView();
			this.childViews_ = null;
		}
		
		if(photoUploadBackGroundImage != null){
			photoUploadBackGroundImage.dispose();
			photoUploadBackGroundImage = null;
		}
		
		scroll_x = false;
	}
}
