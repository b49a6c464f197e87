/*
 * Draws a popup page title bar: a rounded background, a system icon at the left and the title
 * text. The title comes from the value attribute of the first child element, read once at
 * construction. The font colour is copied from the page on the first paint, and later paints reuse
 * it. Pen events are consumed without any action.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * exmobi弹出窗口带icon的标题栏
 *
 */
public class PopPageTitleBarView extends View {

	private Drawable iconImage;
	private Size iconSize = new Size();

	private int fontColor;

	public boolean show_;
	private String title_;
	
	
	public PopPageTitleBarView(Element pElem) {
		super(pElem);
		// The icon is a square 24 dp on each side.
		this.iconSize.width_ = Utils.changeDipToPx(24);
		this.iconSize.height_ = this.iconSize.width_;
		
		setPropertiesFromAttributes();	
	}

	private void setPropertiesFromAttributes(){
		Element childElement = pElement_.getElement(0);
		if(childElement != null && childElement.attributes_ != null){
			this.title_ = childElement.attributes_.getAttribute_Str(HtmlConst.ATTR_VALUE, "");
		}else{
			this.title_ = "";
		}
	}
	
	public int getPreferredSpan(int axis,Context context) {

		switch (axis) {
			case 0:
			{
				HtmlPage page = getPage();
				if(page.isPopPage_){
					return page.pageRect_.width_;
				}
				else{
					return 0;
				}
			}
			case 1:
				return Utils.getPopPageDefaultTitleHeight();
		}
		return 0;
	}

	public void paint(Graphic g, Rect_ alloc, Context context,
			EventObj.DrawViewEvent drawEvent) {
		
		HtmlPage page = getPage();
		
		// isInitial_ makes the colour copy happen only once, so later changes to the page title
		// colour are not picked up.
		if ( !isInitial_ ){
			
			fontColor = page.titleColor;
			isInitial_ = true;
		}
		int halfborder = 0;
		
		Rect_ bgRc = new Rect_(alloc);
		// The background is inset by the page border size and filled with the title colour, with a
		// 4 dp corner radius.
		bgRc.zoom(-Utils.zoomBorderSize(page.borderSize));
		g.drawFillRoundRect(bgRc, page.titleBackGourndColor,
				page.borderColor, Utils.changeDipToPx(4),
				halfborder, true, -1.0);
		
 		Rect_ iconRc = new Rect_();
		int dis = Utils.changeDipToPx(8);
		iconRc.x_ = alloc.x_+dis;
		// Math.max keeps the icon inside the top edge. For example, a 40 px bar with a 48 px icon
		// gives max(-4, 0) = 0, so the icon is top-aligned.
		iconRc.y_ = alloc.y_+ Math.max((alloc.height_-iconSize.height_)/2, 0);
		iconRc.width_ = iconSize.width_;
		iconRc.height_ = iconSize.height_;
		
		Rect_ captionRc = new Rect_();
		// The caption starts 8 dp right of the icon and is 64 dp narrower than the bar.
		captionRc.width_ = alloc.width_ - Utils.changeDipToPx(64);
		captionRc.x_ = iconRc.x_+iconRc.width_+dis;
		captionRc.y_ = alloc.y_;
		captionRc.height_ = alloc.height_;
		
		// The icon is fetched from ImageManager on the first paint only.
		if ( iconImage == null ){			
	
			iconImage = ImageManager.getInstance().getSystemImage(
					ImageManager.ImageMan.SYSTEM_POPMENU_ICON,
					HtmlPage.getHtmlPageUID());
		}
			
		g.drawImageInfo(iconImage, g.getCanvas(), iconRc,this);
		
		Font font = new Font(
				8,
				Utils.getFontSizeByEm(1.0,
						isNewApp()));

		g.drawString(title_,
				fontColor,
				captionRc,
				0,
				50, font,
				-1);
	}
	
	@Override	
	public boolean handlePenDownEvent(PenDownEvent event) {
	
		return true;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) { 
		
		return true;
	}
	
	public boolean isShow(){
		return show_;
	}
	
	/**
	 * Clears the icon references only; no bitmap is recycled here.
	 */
	public void dispose() {
		
		iconImage = null;
		iconSize = null;
		
	}
}
