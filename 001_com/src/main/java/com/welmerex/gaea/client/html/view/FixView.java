/*
 * Region placed inside a FixsetView. It reports its preferred size straight from contentSize_,
 * whatever layout gave it. When something inside it changes preference, it makes the parent
 * FixsetView lay out all fixed children again at full screen width, then queues its own repaint.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Utils;

/**
 * xml:fixpos region
 * 
 */
public class FixView extends BlockView {
	public Drawable roundBit;

	public FixView(Element pElem) {
		super(pElem);
		setPropertiesFromAttributes();
	}

    private void setPropertiesFromAttributes() {
    	 
    }
    
    @Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
		// 0: 水平方向
		if (axis == 0) {
			// Axis 0 returns the content width; any other axis returns the content height.
			return contentSize_.width_;
		} else {
			return contentSize_.height_;
		}
	}

	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		super.paint(g, alloc, context, drawEvent);
	}

	
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		return super.handlePenMoveEvent(event);
	}

	@Override
	public void preferenceChanged(View child, boolean changWidth, boolean changHeight) {
		// Outside a FixsetView the change notice is dropped: nothing is laid out or repainted.
		View parentView = getParent();
		if(parentView!=null && parentView instanceof FixsetView){
			((FixsetView)parentView).setSize(Global.getGlobal().screenAllWidth_, -1, -1, -1, GaeaMain.context_);
			// The repaint is posted to the handler instead of being run directly, so it runs after
			// the relayout call above has returned.
			Utils.getOpenPageHander().post(new Runnable(){
				public void run(){
					FixView.this.invalidate();
				}
			});
		}
	}
}
