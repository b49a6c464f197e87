/*
 * Lays out, paints and routes pen events for fixed-position children. layoutX sizes each child
 * from its CSS width and height, measured against the screen, or the page rectangle for a pop-up
 * page. fixPosition then places it by left/right/top/bottom, or centers it. Sizes and locations
 * live in two parallel lists indexed by child order, which paint and the three pen handlers read
 * back to build each child's rectangle. A pen-down outside every child while an AnimationMenuView
 * submenu is open hides that menu and sets closeAnimationMenu, so move and up events are swallowed
 * until the next pen-down.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;

import java.util.ArrayList;

/**
 * xml;fixposset
 * 
 */
public class FixsetView extends BlockView {
	// 关闭浮动小菜单
	public boolean closeAnimationMenu = false;

	public FixsetView(Element pElem) {
		super(pElem);
		// Tells the owning page that it contains fixed-position content.
		getPage().isHasFix = true;
	}
	
	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
	}
	
	@Override
	public void setSize(int d1, int d2, int charBoxWidth_, int charBoxHeight_,
			Context context) {
	    // Only d1 is passed on, as the layout width.
	    rowchilds.clear();
		layoutX(d1, context);
	}

	@Override
    public void layoutX(int width, Context context) {
	    // Rebuilt on every layout. Each non-null child appends exactly one size and one location,
	    // so index i matches child i.
	    if (childLocations_ != null) {
            childLocations_.clear();
        }
        if(childSizes_!=null){
        	childSizes_.clear();
        }   
        int childCnt = getChildSize();
        childLocations_ = new ArrayList<Location>(childCnt);
        childSizes_ = new ArrayList<Size>(childCnt);           
        
        // The layout area is the whole screen, or the page rectangle when the page is a pop-up.
        int width1 = Global.getGlobal().screenAllWidth_;
        int height1 = Global.getGlobal().screenAllHeight_;
        HtmlPage page = getPage();
        if( page.isPopPage_ ){
		    width1 = page.pageRect_.width_;
		    height1 = page.pageRect_.height_;
	    }
        View v = null;
        for( int i = 0 ; i < childCnt ; i++ ){
        	v = getChildView(i);
        	if(v == null){
        		// Stops at the first null child; later children get no entries, so readers must
        		// check the list counts.
        		break;
        	}
        	// A hidden child still gets a zero size and location, which keeps the indices aligned.
        	if( !v.isCSSDisplay() ){
        		v.totalWidth_ = 0;
                addChildLocation(new Location(0, 0));
                addChildSize(new Size(0, 0));
        		continue;
        	}
        	int ctrlWidth = -1;
    		int ctrlHeight = -1;
        	{
				// -1 means the style gives no value; it is later replaced by the child's preferred
				// span.
				int cssW = v.cssTable_.getStyleWidth(width1, -1);
				int cssH = v.cssTable_.getStyleHeight(height1, -1);
				
				ctrlWidth = width1;
				ctrlHeight = -1;
				// A width wider than the area is clamped to it; for example, an area of 720 and a
				// CSS width of 800 gives 720.
				if( cssW > width1 ){
					cssW = width1;
				}
				// A zero width or height gives an empty slot and skips setSize for that child.
				if( cssW > 0 ){
					ctrlWidth = cssW;
				}else if( cssW == 0 ){
					addChildLocation(new Location(0, 0));
	                addChildSize(new Size(0, 0));
					continue;
				}
				if( cssH > 0 ){
					ctrlHeight = cssH;
				}else if( cssH == 0 ){
					addChildLocation(new Location(0, 0));
	                addChildSize(new Size(0, 0));
					continue;
				}
				// Without a CSS width, the child gets the area width minus its left or right
				// offset (see getMaxWidth); its height stays -1 unless CSS sets one.
				if (cssW > 0) {
					v.setSize(ctrlWidth, ctrlHeight, cssW, cssH, context);
				} else {
					v.setSize(getMaxWidth(v, width1), ctrlHeight, cssW, cssH,
							context);
				}
				// Dimensions left unset are read from the child after setSize has run.
				if( cssW == -1 ){
					ctrlWidth = v.getPreferredSpan(0, context);
				}
				if( cssH == -1 ){
					ctrlHeight = v.getPreferredSpan(1, context);
				}
	            addChildSize(new Size(ctrlWidth, ctrlHeight));
				fixPosition(v,ctrlWidth,ctrlHeight);
			}
        }
    }
	
	/**
	 * A positive left offset is subtracted; otherwise a positive right offset is. For example,
	 * width 720 and left 20 give 700. An AnimationMenuView keeps the full width.
	 */
	private int getMaxWidth(View v, int width) {
		if (!(v instanceof AnimationMenuView)) {
			String left = v.cssTable_.get("left");
			int xPotion = CSSTable.parseLength(left, width, -1,
					true);

			if (xPotion > 0)
				width -= xPotion;
			else {
				String right = v.cssTable_.get("right");
				xPotion = CSSTable.parseLength(right, width, -1,
						true);
				if (xPotion > 0)
					width -= xPotion;
			}
		}
		return width;
	}
		
	//fixview到固定点，调整控件的Location，使控件处于09宫格形式
	protected void fixPosition(View v, int ctrWidth, int ctrHeight){		
        int x_position;
        int y_position;
		
		/**浮动控件的宽度与图标宽度一致*/
		if(v instanceof AnimationMenuView){
			AnimationMenuView animationMenu = (AnimationMenuView)v;
			ctrHeight = animationMenu.iconWidth;
			ctrWidth = ctrHeight;
		}		

	     int width1 = Global.getGlobal().screenAllWidth_;
	     int height1 = Global.getGlobal().screenAllHeight_;
	     
	     HtmlPage page = getPage();
	     int x_move = 0;
	     int y_move = 0;
	     // On a pop-up page, the pop-up's origin is added to positions that come from left, right,
	     // top or bottom.
	     if( page.isPopPage_ ){
		    width1 = page.pageRect_.width_;
		    height1 = page.pageRect_.height_;
		    x_move = x_move + page.pageRect_.x_;
		    y_move = y_move + page.pageRect_.y_;
	     }
	     
		/** 水平方向 */
		String left = v.cssTable_.get("left");
		int cssLeft = CSSTable.parseLength(left, width1, -1, true);
        // 如果没有left的，可能有right的
        if ( ( cssLeft >= 0 ) ) {
        	x_position = cssLeft + x_move;
        }else{
        	String right = v.cssTable_.get("right");
        	int int_right = CSSTable.parseLength(right, width1, -1, true);
        	if( int_right >= 0 ){
        		x_position = width1 - int_right - ctrWidth + x_move;
        	}else{
        		x_position = ( width1 - ctrWidth ) / 2;
        	}
        }
        
		/** 垂直方向 */
		String top = v.cssTable_.get("top");
		int cssTop = CSSTable.parseLength(top, height1, -1, false);
        // 如果没有top的，可能有bottom的
        if ( ( cssTop >= 0 ) ) {
        	y_position = cssTop + y_move;
        }else{
        	String bottom = v.cssTable_.get("bottom");
        	int int_bottom = CSSTable.parseLength(bottom, height1, -1, false);
        	if( int_bottom >= 0 ){
        		y_position = height1 - int_bottom - ctrHeight + y_move;
        	}else{
        		y_position = ( height1 - ctrHeight ) / 2;
        	}
        }

		//设置控件位置location
		if(v instanceof AnimationMenuView){
			AnimationMenuView animationMenu = (AnimationMenuView)v;
			// An animation menu turns the position into its own global location before it is
			// stored.
			Location location = animationMenu.getGlobalLocation(x_position, y_position);
			addChildLocation(location);
		}else{
			addChildLocation(new Location(x_position, y_position));
		}
	}	
	
	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		// The alloc passed in is ignored; painting always covers the full screen from the origin,
		// and that rectangle is saved in blockRect_.
		Rect_ alloc1 = new Rect_(0, 0, Global.getGlobal().screenAllWidth_, Global.getGlobal().screenAllHeight_);
		blockRect_.copy(alloc1);
		
        int x_position = alloc1.x_;
        int y_position = alloc1.y_;
        Rect_ clip_ = g.getClipBounds();
        Rect_ clip1 = new Rect_(alloc1);
        Rect_.Intersect(clip_, clip1, blockClip );
        // If the clip and the screen do not overlap, the clip is left unchanged and clip1 stays
        // the full screen.
        if(blockClip.width_ > 0 && blockClip.height_ > 0){
        	g.setClip(blockClip);
        	clip1.copy(blockClip);
        }
				
		Rect_ tempRect = new Rect_(clip1);
		Size sz = null;
		Location location = null;
		View child_ = null;
		int n = getChildSize();
		for(int i = 0; i < n; i++){
			// Missing list entries fall back to fresh empty objects that are not stored, so a
			// child with no entry gets a zero-size rectangle.
			if( getChildSizesCount() > i ){
				sz = getChildSize(i);
			}else{
				sz = new Size();
			}
			if( getChildLocSize() > i ){
				location = getChildLocation(i);
			}else{
				location = new Location();
			}
			tempRect.x_ = location.x_ + x_position;
			tempRect.y_ = location.y_ + y_position;
			tempRect.width_ = sz.width_;
			tempRect.height_ = sz.height_;
			child_ = getChildView(i);
			if(child_ != null){
				Rect_.Intersect(tempRect, clip1, blockIntersect);
				// A child whose rectangle misses the clip is marked not visible and not fully
				// visible, so its own visibility handling runs even though it is not painted.
				if(blockIntersect.width_ > 0 && blockIntersect.height_ > 0){
					if(child_.isCSSVisibility()){
						child_.paint(g, tempRect, context, drawEvent);
					}else{
						child_.processCSSVisibility();
					}
				}else{
					//非当前可视区域直接置为不可视
					child_.setVisible(false);
					child_.isAllVisible_ = false;
					child_.processCSSVisibility();
				}
			}
		}
		
		// Restores the caller's clip, which was changed above.
		g.setClip(clip_);		
	}
	
	
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event){
		if(!closeAnimationMenu){
			int n = getChildSize();
			if (n == 0)
				return false;

			// Hit rectangles start from leftPadding and scrollPos_. On a pop-up page the pop-up
			// origin is subtracted again; for example, an origin x of 100 with cssLeft 20 is
			// stored as 120 and tested at 20 plus leftPadding.
			int x_position = viewPadding.leftPadding;
			int y_position = scrollPos_;
			Rect_ tempRect = new Rect_();
			Size sz = null;
			Location loc = null;
			PenMoveEvent ev = null;
			View child = null;
			for (int i = 0; i < n; i++) {
				// Unlike the pen-down handler and paint, missing entries are created here and
				// appended to the lists.
				if (getChildSizesCount() > i) {
					sz = getChildSize(i);
				}else{
            		sz = new Size();
            		addChildSize(sz);
            	}
				if (getChildLocSize() > i) {
					loc = getChildLocation(i);
				}else{
            		loc = new Location();
            		addChildLocation(loc);
            	}
				tempRect.x_ = loc.x_ + x_position;
				tempRect.y_ = loc.y_ + y_position;
				tempRect.width_ = sz.width_;
				tempRect.height_ = sz.height_;
				HtmlPage page = getPage();
				if( page.isPopPage_ ){
					tempRect.x_ = tempRect.x_ - page.pageRect_.x_;
					tempRect.y_ = tempRect.y_ - page.pageRect_.y_;
				}
				
				child = getChildView(i);

				if (child.isCSSDisplay()) {
					// The event is moved into child-local coordinates; a pen at x 150 over a
					// rectangle at 120 reaches the child at 30.
					if (tempRect.contains(event.x_, event.y_)) {
						ev = new PenMoveEvent();
						ev.x_ = event.x_ - tempRect.x_;
						ev.y_ = event.y_ - tempRect.y_;
						if(child.handlePenMoveEvent(ev)){ 
	                		return true;
	                	}else{
	                		// A FixView under the pen consumes the event even when it did not
	                		// handle it.
	                		if(child instanceof FixView){
	                			return true;
	                		}
	                	}	
					}
				}
			}
			return false;
		}
		// 浮动菜单刚关闭时吞掉事件
		return true;
	}
	
	@Override
	public boolean handlePenUpEvent(PenUpEvent event){
		if(!closeAnimationMenu){
			int n = getChildSize();
			if (n == 0)
				return false;

			int x_position = viewPadding.leftPadding;
			int y_position = scrollPos_;
			Rect_ tempRect = new Rect_();
			Size sz = null;
			Location loc = null;
			PenUpEvent ev = null;
			View child = null;
			for (int i = 0; i < n; i++) {

				// Indexes the lists directly, relying on layout having filled an entry for each
				// child up to n.
				sz = getChildSize(i);
				loc = getChildLocation(i);

				tempRect.x_ = loc.x_ + x_position;
				tempRect.y_ = loc.y_ + y_position;
				tempRect.width_ = sz.width_;
				tempRect.height_ = sz.height_;
				HtmlPage page = getPage();
				if( page.isPopPage_ ){
					tempRect.x_ = tempRect.x_ - page.pageRect_.x_;
					tempRect.y_ = tempRect.y_ - page.pageRect_.y_;
				}
				child = getChildView(i);
				if (child.isCSSDisplay()) {
					if (tempRect.contains(event.x_, event.y_)) {
						ev = new PenUpEvent();
						ev.x_ = event.x_ - tempRect.x_;
						ev.y_ = event.y_ - tempRect.y_;

						if(child.handlePenUpEvent(ev)){ 
	                		return true;
	                	}else{
	                		if(child instanceof FixView){
	                			return true;
	                		}
	                	}	
					}
				}
			}
			return false;
		}
		// 浮动菜单刚关闭时吞掉事件
		return true;
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		// Every pen-down clears the flag, ending the swallowing left over from the previous
		// gesture.
		closeAnimationMenu = false;
		int n = getChildSize();
		if (n == 0)
			return false;

		int x_position = viewPadding.leftPadding;
		int y_position = scrollPos_;
		Rect_ tempRect = new Rect_();
		Size sz = null;
		Location loc = null;
		PenDownEvent ev = null;
		View child = null;
		AnimationMenuView currentShowAnimation = null;
		for (int i = 0; i < n; i++) {
			if (getChildSizesCount() > i) {
				sz = getChildSize(i);
			}else{
            	sz = new Size(0, 0);
            }
			if (getChildLocSize() > i) {
				loc = getChildLocation(i);
			}else{
            	loc = new Location();
            }
			tempRect.x_ = loc.x_ + x_position;
			tempRect.y_ = loc.y_ + y_position;
			tempRect.width_ = sz.width_;
			tempRect.height_ = sz.height_;
			
			HtmlPage page = getPage();
			if( page.isPopPage_ ){
				tempRect.x_ = tempRect.x_ - page.pageRect_.x_;
				tempRect.y_ = tempRect.y_ - page.pageRect_.y_;
			}
			
			child = getChildView(i);
			// Remembers an animation menu whose submenu is open; if several are open, the last one
			// in child order is kept.
			if(child instanceof AnimationMenuView && ((AnimationMenuView)child).isShowSubMenu){
				currentShowAnimation = (AnimationMenuView)child;
			}
			if (tempRect.contains(event.x_, event.y_)) {
				// A press on a child whose CSS visibility is off is consumed without being
				// dispatched.
				if (!child.isCSSVisibility()) {
                    // 不可视状态不做动作，直接返回true
                    return true;
                }
				ev = new PenDownEvent();
				ev.x_ = event.x_ - tempRect.x_;
				ev.y_ = event.y_ - tempRect.y_;
				if (child.handlePenDownEvent(ev)) {
					return true;
                }else{
                	if(child instanceof FixView){
                		return true;
                	}
                }					
			}
		}

		// Reached only when no child consumed the press: the open menu is hidden, and the rest of
		// this gesture is swallowed by the move and up handlers.
		if (currentShowAnimation != null) {
			// 关闭激活的浮动菜单
			currentShowAnimation.hideMenu();
			// 终止事件触发。
			closeAnimationMenu = true;
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void dispose(){
		super.dispose();
	}
}
