/*
 * Draws a cancel button for popup pages and closes the page when it is tapped. paint records the
 * allocated rectangle and the image rectangle, and the pen handlers read both, so paint has to run
 * before the first tap is hit-tested. A pen down inside the image marks the button selected. A pen
 * up while selected clears the mark and posts a ClosePageEvent. The two images are loaded once and
 * freed in dispose.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

/**
 * 弹出框的取消按钮
 *
 */
public class PopPageCancelView extends View {

	/**
	 * Last paint allocation; its origin turns event coordinates into the same space as imgRc_.
	 */
	private Rect_ viewRc_ = new Rect_();
	/**
	 * Image area computed in paint and used as the tap target.
	 */
	private Rect_ imgRc_ = new Rect_();
	private boolean isSelected_ = false;

	private Bitmap imgDc_ = null;
	private Bitmap selectedImgDc_ = null;
	
	
	public PopPageCancelView(Element elem) {
		super(elem);
		setPropertiesFromAttributes();
	}

	private void setPropertiesFromAttributes(){
		
	}
	
	@Override
	public void paint(Graphic g, Rect_ alloc, Context context,
			EventObj.DrawViewEvent drawEvent) {
		
		viewRc_.copy(alloc);
		
		// rc comes from alloc after zoom(-3) and receives the grey rounded fill with radius 6.
		Rect_ rc = new Rect_(alloc);
		rc.zoom(-3);
		g.drawRoundRect(rc, Color.rgb(188, 186, 189),6,0,Paint.Style.FILL);
		
		imgRc_.width_ = Utils.getScreenWidthNum(100);
		imgRc_.height_ = Utils.getScreenHeightNum(24);
		// Centres the image in rc and moves it down by two screen-height units. For example, rc
		// 300 wide with an image 100 wide puts x at rc.x_ + 100.
		imgRc_.x_ = rc.x_+(rc.width_-imgRc_.width_)/2;
		imgRc_.y_ = rc.y_ + (rc.height_-imgRc_.height_ )/2
				+ Utils.getScreenHeightNum(2);
		
		if ( imgDc_ == null ){			
			String path = Utils.getUrlImgPath("sys:/image/cancel_poppagecancelview.png");
			imgDc_ = FileUtils.getBitmap(path,context);
 
			// Only scales up. An image already at least as large as imgRc_ keeps its own size.
			if(imgDc_.getWidth()<imgRc_.width_ ||imgDc_.getHeight()<imgRc_.height_){
				imgDc_ = Utils.zoomBitmap(imgDc_,imgRc_.width_,imgRc_.height_);
			} 
		}
		if ( selectedImgDc_ == null ){			
	 		String path = Utils.getUrlImgPath("sys:/image/cancel_s_poppagecancelview.png");
			selectedImgDc_ = FileUtils.getBitmap(path,context);

			if(selectedImgDc_.getWidth()<imgRc_.width_ ||selectedImgDc_.getHeight()<imgRc_.height_){
				selectedImgDc_ = Utils.zoomBitmap(selectedImgDc_,imgRc_.width_,imgRc_.height_);
			}
		}
		
		// The selected image shows while the view has focus or while a pen down is pending.
		if ( isFocus_ || isSelected_){
			g.drawImage(selectedImgDc_, imgRc_);
		}
		else{
			g.drawImage(imgDc_, imgRc_);
		}
	}
	
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		
		// Event coordinates are offset by the view origin before the hit test against imgRc_.
		int x = viewRc_.x_+ event.x_;
		int y = viewRc_.y_+ event.y_;

	   
		if(imgRc_.contains(x, y)){
			isSelected_ = true;
		   	invalidate();	
		}
		else{
			isSelected_ = false;
		}
		
		// Returns true for every pen down, inside the image or not.
		return true;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {

		// Closes the page only when the matching pen down landed on the image.
		if (isSelected_){
			isSelected_ = false;
			invalidate();
			ClosePageEvent closeevent = new ClosePageEvent();
			EventManager.getInstance().postEvent(0, closeevent,
					GaeaMain.getContext());
		}
		return true;
	}
	
	@Override
	public int getPreferredSpan(int axis,Context context) {

		// Width fills the popup page and is zero on other pages; height is 30 screen-height units.
		switch (axis) {
			case 0:
				{
					HtmlPage page = getPage();
					
					if(page.isPopPage_)
						return page.pageRect_.width_;		
					else
						return 0;
				}
			case 1:
				return Utils.getScreenHeightNum(30);
		}
		return 0;
	}
	
	public void dispose() {
		if ( imgDc_!= null && !imgDc_.isRecycled()){
			imgDc_.recycle();
		}
		
		if ( selectedImgDc_ != null && !selectedImgDc_.isRecycled()){
			selectedImgDc_.recycle();
		}

		selectedImgDc_  = null;
		imgDc_ = null;
		viewRc_ = null;
		imgRc_ = null;
	}
}
