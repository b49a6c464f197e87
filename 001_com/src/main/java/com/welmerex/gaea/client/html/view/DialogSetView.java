/*
 * Shows a dialog layer whose child views are centred on the full screen over a translucent grey
 * shade, and which scrolls when the soft keyboard opens. setSize picks a screen-bound width and
 * hands it to layoutX. paint and both pen handlers place each child at its stored location and
 * size, offset by the left padding and by scrollPos_. handleSipOpenEvent changes scrollPos_, so
 * later painting and hit testing follow the keyboard shift. Pen events go only to the topmost
 * displayed child, in child-local coordinates.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

public class DialogSetView extends FixsetView
{

  
    /**
     * Constructor...
     * 
     * @param pElem
     */
    public DialogSetView(Element pElem)
    {
        super(pElem);
        
        // Runs after super(pElem), so it overrides whatever the superclass constructor set on the
        // page.
        getPage().isHasFix = false;
    }
    
    @Override
    public void setParent(View parent, Context context){
    	super.setParent(parent,context);
    }
    
    @Override
    public void setSize(int containerWidth, int containerHeight,
            int viewWidth, int viewHieght, Context context)
    {
    	// The container and view sizes passed in are ignored; the width depends only on the
    	// screen. Example: on a 1080 px wide screen where 16 dip is 48 px, w = 1080 - 96 = 984,
    	// then capped at DEFAULT_POPUPITEM_WIDTH.
    	rowchilds.clear();
        int maxWidth = ResMng.DEFAULT_POPUPITEM_WIDTH;
        int w = Utils.getScreenWidth() - Utils.changeDipToPx(16)*2;
        w = Math.min(w, maxWidth);
        layoutX(w, context); 
    }
    
    
    /**
     * 绘制视图视图内容
     * 
     * @param g
     *            <code>Graphic</code>
     * @param allocation
     *            <code>Rect_</code>
     * @param context
     * @param drawEvent
     */
    @Override
    public void paint(Graphic g, Rect_ allocation, Context context, EventObj.DrawViewEvent drawEvent)
    {
        int n = childViews_.size();
        if(n > 0){
            // The block covers the whole screen, so the shade spans the screen and not only the
            // dialog's allocation.
            blockRect_ = new Rect_(0, 0, Utils.getScreenWidth(), Utils.getScreenHeight());
            int x = viewPadding.leftPadding;
            int y = scrollPos_;
            
            // 设置蒙版区域
            Rect_ oldClip = g.getClipBounds();
            Rect_ clip = new Rect_(blockRect_);
            Rect_ visibleRc = Rect_.Intersect(oldClip, blockRect_);
            // If the old clip and the screen do not overlap, the clip is left as it was and
            // children are tested against the full screen rectangle.
            if(visibleRc.width_>0 && visibleRc.height_>0){
            	g.setClip(visibleRc);
                clip = new Rect_(visibleRc);
            }

        	// 绘制蒙版层
        	Rect_ tempRect = new Rect_();
            Size sz;
            ArrayList<Location> pLocation = childLocations_;
            ArrayList<Size> pSize = childSizes_;
            // Children are painted in list order, so later children draw over earlier ones.
            for(int i = 0; i < n; i++){
                sz = pSize.get(i);
                Location location = pLocation.get(i);
                
                tempRect.x_ = location.x_ + x;
                tempRect.y_ = location.y_ + y;
                tempRect.width_ = sz.width_;
                tempRect.height_ = sz.height_;
                
                // 蒙版层区域
                Rect_ rc = Rect_.Intersect(tempRect, clip);
                if(rc.width_>0 && rc.height_>0){
                	View child = childViews_.get(i);
                    // A child is shown only when its CSS visibility holds and getDisplay(1)
                    // returns 0, the same display test the pen handlers use.
                    if(child.isCSSVisibility() && child.cssTable_.getDisplay(1) == 0){
                    	if(!child.isVisible_){
                    		child.setVisible(true);
                        }
                        // 设置透明色
                        int alpha = 178;
                        int color = Color.argb(alpha, 64, 64, 64);
                        g.getCanvas().drawColor(color);

                        // 绘制蒙版层上的子视图
	                    child.paint(g, tempRect, context, drawEvent);
                    }
                }
            }
            // Restores the caller's clip, so the clip set above does not leak into later drawing.
            g.setClip(oldClip);
            
            // 记录本次绘制区域
            lastDrawRect_ = new Rect_(allocation);
        }
    }
    
    @Override
    public void layoutX(int width, Context context)
    { 	
    	super.layoutX(width, context);
    }
    
    @Override
    public boolean handlePenDownEvent(PenDownEvent event)
    {
        HtmlPage page = this.getPage();
        int xPos = event.x_;
        int yPos = event.y_;
        // A pop page's events arrive relative to its page rect, so the rect origin is added to get
        // the same screen coordinates that child locations use.
        if (page.isPopPage_) {
            xPos += page.pageRect_.x_;
            yPos += page.pageRect_.y_;
        }
        int n = childViews_.size();
        if (n == 0) {
            return false;
        }
        int x = viewPadding.leftPadding;
        int y = scrollPos_;
        
        Size sz;
        Location location;
        Rect_ tempRect = new Rect_();
        ArrayList<Location> pLocation = childLocations_;
        ArrayList<Size> pSize = childSizes_;
        // Walks from the last child to the first, so the topmost painted child is tested first.
        for (int i = n-1; i >= 0; i--) {	        	
        	sz = new Size();
        	location = new Location();
            // If the size list is shorter than the child list, a zero rect is used, which contains
            // no point. The location fallback is also keyed on the size list.
            if(childSizes_.size() > i){
        	    sz = pSize.get(i);
            } else {
            	sz.width_ = 0;
            	sz.height_ = 0;
            }
            
            if(childSizes_.size() > i){
        	    location = pLocation.get(i);
            } else {
            	location.x_ = 0;
            	location.y_ = 0;
            }
            
            tempRect.x_ = location.x_ + x;
            tempRect.y_ = location.y_ + y;
            tempRect.width_ = sz.width_;
            tempRect.height_ = sz.height_;
            // 跳过隐藏的子视图
            View child = childViews_.get(i);
            if (child.cssTable_.getDisplay(1) != 0) {
				continue;
			}
            // Example: a press at (300, 500) on a child whose rect starts at (100, 400) reaches
            // the child as (200, 100).
            if (tempRect.contains(xPos, yPos)) {
				if (child.isCSSVisibility()) {
					PenDownEvent ev = new PenDownEvent();
		            ev.x_ = xPos - tempRect.x_;
		            ev.y_ = yPos - tempRect.y_;
		            child.handlePenDownEvent(ev);
				} else {
					return true;
				}
			}
            // Returns true once the first displayed child from the top has been examined, hit or
            // not. Presses outside the dialog are consumed, and lower children are never tested.
            return true;
       }
		return false;
    }

    @Override
    public boolean handlePenUpEvent(PenUpEvent event)
    {
        HtmlPage page = this.getPage();
        int xPos = event.x_;
        int yPos = event.y_;
        if (page.isPopPage_) {
            xPos += page.pageRect_.x_;
            yPos += page.pageRect_.y_;
        }
        int n = childViews_.size();
        if (n == 0) {
            return false;
        }
        int x = viewPadding.leftPadding;
        int y = scrollPos_;
        
        Size sz;
        Location location;
        Rect_ tempRect = new Rect_();
        ArrayList<Location> pLocation = childLocations_;
        ArrayList<Size> pSize = childSizes_;
        for (int i = n-1; i >= 0; i--) {       	        	
            // Unlike the pen-down handler, this indexes the size and location lists directly, so
            // they must be at least as long as childViews_.
            sz = pSize.get(i);
            location = pLocation.get(i);
            
            tempRect.x_ = location.x_ + x;
            tempRect.y_ = location.y_ + y;
            tempRect.width_ = sz.width_;
            tempRect.height_ = sz.height_;
            // 跳过隐藏的子视图
            View child = childViews_.get(i);
            // Also requires isCSSDisplay(), a check the pen-down handler lacks.
            if (!child.isCSSDisplay()
            		|| child.cssTable_.getDisplay(1) != 0) {
				continue;
			}
            if (tempRect.contains(xPos, yPos)){
            	PenUpEvent ev = new PenUpEvent();
                ev.x_ = xPos - tempRect.x_;
                ev.y_ = yPos - tempRect.y_;
                child.handlePenUpEvent(ev);
            }
            return true;
        }
        return false;
    }

    /**
     * 处理虚拟键盘
     * @param event
     * @return
     */
    @Override
    public boolean handleSipOpenEvent(SipOpenEvent event)
    {
    	boolean ret = false;
        // Saves the scroll position only on the first show, while no keyboard height is recorded
        // yet.
        if (tempKeyH_ <=0 && event.isShow) {
            tempScrollPos_ = this.scrollPos_;
        }
        // mKeyY is the distance from the bottom of the edited field to the window bottom, and
        // mKeyHeight is the window height minus event.h_. Example: wndHeight_ 1000, clipY_ 700,
        // clipHeight_ 100 and h_ 600 give mKeyY 200 and mKeyHeight 400, so the field is covered.
        int mKeyY = GaeaMain.wndHeight_ - (event.clipY_ + event.clipHeight_);
        int mKeyHeight = GaeaMain.wndHeight_ - event.h_;
        int move = 0;
        Rect_ headerRc=new Rect_();
        HtmlPage hp = getPage();
        hp.getView().getHeadViewRect(14,headerRc);
        // The bottom of the first header rect is the highest point the field may be moved up to.
        int minY = headerRc.GetBottom();
        hp.getView().getHeadViewRect(34,headerRc);
        int taskbarHeight = headerRc.height_;
        BodyView bView = getBodyView();
        if(mKeyY < mKeyHeight){
            // Shifts the field just above the covered region, plus a margin of 5 screen-height
            // units.
            move = mKeyHeight-mKeyY + Utils.getScreenHeightNum(5);
            // Trims the clip so the field plus taskbarHeight fits in the window.
            if(event.clipHeight_+taskbarHeight > GaeaMain.wndHeight_){
                event.clipHeight_ -= (event.clipHeight_+taskbarHeight-GaeaMain.wndHeight_
                        + Utils.getScreenHeightNum(5));
            }
            
            // When a keyboard height was recorded on an earlier call, the move is based on that
            // stored value instead of the field position.
            if (tempKeyH_ > 0) {//edit框跳转位移 
                move = mKeyHeight-tempKeyH_
                        + Utils.getScreenHeightNum(5);
            }
            
            int minH = event.clipY_ - move;
            // Shrinks the move so the field's top does not rise above minY.
            if(minH < minY){
                move = move - (minY - minH);
            }
            
            move += viewPadding.bottomPadding;
            // If the space left below the moved field, minus the soft input height, is under
            // inputSipup, the move grows by inputSipup.
            if(Global.getGlobal().screenAllHeight_-(event.clipY_ + event.clipHeight_ - move)
                    -ScreenView.softInputHeight < inputSipup){
                move += inputSipup;
            }
            
            scrollPos_ -= move;
            // The editor rect follows the scroll but stops at the body rect's top.
            if(event.clipY_ - move > bView.getBodyRect().y_){
            	event.clipY_ -= move;
            }else{
            	event.clipY_ = bView.getBodyRect().y_;
            }
            
            ret = true;
        } else if( inputSipup > 0 && event.isShow){
            int mBottomOver = visiableSize_.height_ - (event.clipY_ + event.clipHeight_ 
                    - move);
            
            if(mBottomOver < inputSipup){
                scrollPos_ -= inputSipup;
                if(event.clipY_ - inputSipup > bView.getBodyRect().y_){
                	event.clipY_ -= inputSipup;
                }else{
                	event.clipY_ = bView.getBodyRect().y_;
                }
            }
            
            ret = true;
        }
        
        // Stored on every call, so the next event takes the branch at the jump-offset check.
        tempKeyH_ = mKeyHeight;
        
        if(GaeaMain.getInstance().screenView!=null){
        	// Passes the adjusted clip rect so the screen view can move the native editor to match
        	// the scrolled field.
        	GaeaMain.getInstance().screenView.moveEditor(new Rect_(event.clipX_,event.clipY_,event.clipWidth_,event.clipHeight_));
        }
        
        invalidate();
        return ret;
    }

	@Override
	protected void fixPosition(View v, int ctrWidth, int ctrHeight) {
		int width = Global.getGlobal().screenAllWidth_;
		int height =  Global.getGlobal().screenAllHeight_;
		
		// Centres the child on the full screen with integer division. Example: a 984 by 600 child
		// on a 1080 by 1920 screen is placed at (48, 660).
		int x_position = (width-ctrWidth)/2;
		int y_position = (height-ctrHeight)/2;

		addChildLocation(new Location(x_position,y_position));
	}
	
	@Override
    public void dispose(){
	    super.dispose();
    }
}
