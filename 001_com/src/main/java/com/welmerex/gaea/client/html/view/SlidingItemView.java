/*
 * A view for one page of a sliding container that asks for the page's visible body size as its
 * preferred span, falling back to the full body size. Its setSize zeroes its left, right and
 * bottom padding and gives each child a visible size. It then lays out horizontally and, when
 * given a positive height, vertically. Pen down and up go to DivView and are then reported as
 * handled, pen moves are never taken, and most other overrides just delegate.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;

public class SlidingItemView extends DivView {

	private int index_ = -1; // 页面的index
	public boolean hasPaint = false; // 是否被显示
	public SlidingItemView(Element pElem) {
		super(pElem);
		style_ |=  1;
		setPropertiesFromAttributes();
	}

	private void setPropertiesFromAttributes() {
		parseBaseAttribute();
	}

	@Override
	public int getPreferredSpan(int axis, Context c) {
		HtmlPage page = getPage();
		if (page.bodyVisiableSize_.width_ > 0 && page.bodyVisiableSize_.height_ > 0) {
			return axis == 0 ? page.bodyVisiableSize_.width_ : page.bodyVisiableSize_.height_;
		}
		return axis == 0 ? page.bodySize_.width_ : page.bodySize_.height_;
	}
	
	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight, Context ctx) {
		// Only topPadding is kept, so child sizes below subtract just the top padding: with height
		// 480 and topPadding 10, each child gets 470.
		viewPadding.bottomPadding = viewPadding.rightPadding = viewPadding.leftPadding = 0;
		int childCount = getChildSize();
		// sliding子节点 传父节点高度
		for(int i=0; i<childCount; i++){
			View child = getChildView(i);
			if (child.getTagType() == 129) {
				// viewHeight_ is read before it is reassigned from contentSize_ further down.
				// Children with tag type 129 therefore get the height from the previous layout,
				// converted from px to dip.
				child.cssTable_.setStyleHeight(Utils.changePxToDip(viewHeight_)+"");
			}
			
			if(width > 0 && height > 0) {
				Size size = new Size(width, height - viewPadding.topPadding - viewPadding.bottomPadding);
				child.setVisableSize(size, ctx);
			} else {
				HtmlPage page = getPage();
				Size size = new Size(page.bodySize_.width_ - viewPadding.leftPadding - viewPadding.rightPadding, 
						page.bodySize_.height_ - viewPadding.topPadding - viewPadding.bottomPadding);
				child.setVisableSize(size, ctx);
			}
		}
		
		// contentSize_.width_ keeps the full width given, while layout gets the width minus
		// padding, clamped at 0.
		contentSize_.width_ = width;
		width = Math.max(width - viewPadding.leftPadding - viewPadding.rightPadding, 0);
		rowchilds.clear();
		layoutX(width, ctx);
		if (height > 0) {
			height = Math.max(height - viewPadding.topPadding - viewPadding.bottomPadding, 0);
			layoutY(height);
		}
		viewWidth_ = contentSize_.width_;
		viewHeight_ = contentSize_.height_;
		// With children and tag type 3, the content size is copied into the page body size, which
		// getPreferredSpan and the fallback branch above read.
		if ((getChildSize() != 0) && (getTagType() == 3)) {
			HtmlPage page = getPage();
			page.bodySize_.width_ = contentSize_.width_;
			page.bodySize_.height_ = contentSize_.height_;
		}
	}
	
	@Override
	public void paint(Graphic g, Rect_ originalBounds, Context ctx, EventObj.DrawViewEvent currentDrawViewEvent) {
		super.paint(g, originalBounds, ctx, currentDrawViewEvent);
	}
	
	@Override
	public boolean handlePenDownEvent(PenDownEvent pen) {
		super.handlePenDownEvent(pen);

		// Reports the pen down as handled, whatever the superclass returned.
		return true;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent pen) {
		super.handlePenUpEvent(pen);

		return true;
	}

	@Override
	public boolean handlePenMoveEvent(PenMoveEvent pen) {
		// Pen moves are never consumed by this view.
		return false;
	}

	@Override
	public boolean canStop() {
		return true;
	}
	
	@Override
	public boolean setFocus(boolean focus) {
		return super.setFocus(focus);
	}
	
	@Override
	public boolean handleKeyUpEvent(KeyUpEvent e, Context ctx) {
		return super.handleKeyUpEvent(e, ctx);
	}

	@Override
	public View getNextView(View curview, int key) {
		return super.getNextView(curview, key);
	}
	
	@Override
	public View getViewByIndex(int suggestx, int suggesty, int key, View curview) {
		return super.getViewByIndex(suggestx, suggesty, key, curview);
	}
	
	@Override
	public View getViewByLoction(int suggestx, View curview, int key) {
		return super.getViewByLoction(suggestx, curview, key);
	}
	
	
	public boolean isShow(View view) {

		// A null view counts as shown; otherwise the result follows isCSSDisplay.
		if (view == null || view.isCSSDisplay()) {
			return true;
		}
		return false;
	}

	public int getIndex() {
		return index_;
	}

	public void setIndex(int index) {
		this.index_ = index;
	}

	@Override
	public void dispose() {
		super.dispose();
	}

}
