/*
 * Draws a small rounded badge holding short text, styled from tip CSS properties.
 * parseSmallBubblesInfo fills a SmallBubblesInfo with colours, border, corner radius, images,
 * padding, width and font. It must run before getSize or onPaint, which dereference the font and
 * image fields that start out null. setText and jsSetText store non-empty text and raise
 * isSetText_, so the next getSize recomputes the cached size_; jsSetText also sends a page
 * invalidation event.
 */
package com.welmerex.gaea.client.html.view;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Utils;

public class SmallBubbles {
	
	public String text_ = "";
	public boolean isSetText_ = false;
	public Size size_ = new Size();
	
	SmallBubbles(){
	}
	
	/**
	 * Padding and tipWidth_ start at -1 and are overwritten by parseSmallBubblesInfo. A tipWidth_
	 * still at -1 afterwards makes getSize measure the text instead.
	 */
	public static class SmallBubblesInfo {
		public ImageManager.ImageInfo backGroundImage_ = null;
		public int backGroundColor_ = 0;
		public int borderSize_ = 0;
		public int borderColor_;
		public int cornerSize_ = 0;
		public int fontColor_ = 0;
		public ImageManager.ImageInfo overlay_;
		public View view_;
		public int paddingTop_ = -1;
		public int paddingBottom_ = -1;
		public int paddingLeft_ = -1;
		public int paddingRight_ = -1;
		public int tipWidth_ = -1;
		public Font font_ = null;
		
		public void dispose(){
			this.backGroundImage_ = null;
			this.overlay_ = null;
			this.font_ = null;
			this.view_ = null;
		}
	};
	
	
	public static void parseSmallBubblesInfo(CSSTable cssTable, SmallBubblesInfo info, View view){
		ImageManager imageMan = GaeaMain.imagemanager_;  
		info.backGroundColor_ = cssTable.getTipBackGroundColor(UIbase.COLOR_FF8800, true);
		info.borderColor_ = cssTable.getTipBorderColor(UIbase.COLOR_White, false);
		info.borderSize_ = cssTable.getTipBorderSize(1);
		info.cornerSize_ = cssTable.getTipBorderRadius(4);
		info.fontColor_ = cssTable.getTipColor(UIbase.COLOR_White, false);
		
		String url = cssTable.getTipBackGroundImage();
		// Existing ImageInfo objects are reused, so parsing again into the same info refills them
		// in place.
		if (info.backGroundImage_ == null) {
			info.backGroundImage_ = new ImageManager.ImageInfo();
		}
		Utils.checkImage(url, info.backGroundImage_, view, null);
		if(info.backGroundImage_.imageURL != null && info.backGroundImage_.imageURL.length() > 0){
			info.backGroundImage_.imageDrawable = imageMan.getCustomImage(info.backGroundImage_.imageURL,
					HtmlPage.getHtmlPageUID());
			// 裁剪圆角
			if (info.backGroundImage_.imageDrawable != null && info.cornerSize_ > 0) {
				Bitmap bit = DrawableUtil.drawabletoBitmap(info.backGroundImage_.imageDrawable);
				bit = DrawableUtil.getRoundedCornerBitmap(bit, info.cornerSize_);
				Drawable drawable  = new BitmapDrawable(bit);
				info.backGroundImage_.imageDrawable = drawable;
			}
		}
		
		String imageName = cssTable.getTipOverLay();
		info.view_ = view;
		if(info.overlay_ == null){
			info.overlay_ = new ImageManager.ImageInfo();
		}
		Utils.checkImage(imageName, info.overlay_, view, ImageManager.ImageMan.SYSTEM_IMAGE_SMALLBUBBLES_OVERLAY);
		if(info.overlay_.imageURL != null && info.overlay_.imageURL.length() > 0){
			info.overlay_.imageDrawable = GaeaMain.imagemanager_.getCustomImage(info.overlay_.imageURL,
					HtmlPage.getHtmlPageUID());
		}else if(!(info.overlay_.isNone)){
			info.overlay_.imageDrawable = GaeaMain.imagemanager_.getCustomImage(info.overlay_.imageURL,
					HtmlPage.getHtmlPageUID());
		}
		
		info.tipWidth_ = cssTable.getTipWidth(-1.0);
		// Default paddings are 2 dip above and below and 6 dip on each side, converted to px.
		info.paddingTop_ = cssTable.getTipPaddingTop(Utils.changeDipToPx(2));
		info.paddingBottom_ = cssTable.getTipPaddingBottom(Utils.changeDipToPx(2));
		info.paddingLeft_ = cssTable.getTipPaddingLeft(Utils.changeDipToPx(6));
		info.paddingRight_ = cssTable.getTipPaddingRight(Utils.changeDipToPx(6));
		
		int fontSize = ResMng.gInstance_.getFontSize(16);
		String weight = cssTable.getTipFontWeight();
		// The style passed to getFont is 8, or 16 when the tip font weight is bold in any letter
		// case. The size falls back to the resource font size for 16.
		int bold=8;
		if(weight!=null &&weight.equalsIgnoreCase("bold")){
			bold=16;
		}
		info.font_ = ResMng.gInstance_.getFont(bold, cssTable.getTipFontSize(fontSize, true));
	}
	
	public void onPaint(Graphic g, Rect_ originalBounds, SmallBubbles bubble, SmallBubblesInfo info){
		// The background colour is filled first and the border stroked last, so images and text
		// sit between them.
		g.drawRoundRect(originalBounds, info.backGroundColor_, info.cornerSize_, 1, Paint.Style.FILL);
		if(info.backGroundImage_.imageDrawable != null){
			g.drawRoundImage(info.backGroundImage_.imageDrawable, g.getCanvas(), originalBounds, 0);
		}
		if(info.overlay_.imageDrawable != null){
			g.drawRoundImage(info.overlay_.imageDrawable, g.getCanvas(), originalBounds, 0);
		}
		// The text area is the bounds inset by the paddings: 40x20 bounds at (0,0) with paddings
		// 6, 6, 2, 2 give a 28x16 area at (6,2).
		Rect_ textRect = new Rect_(originalBounds);
		textRect.width_ -= (info.paddingLeft_ + info.paddingRight_);
		textRect.x_ += info.paddingLeft_;
		textRect.height_ -= (info.paddingTop_ + info.paddingBottom_);
		textRect.y_ += info.paddingTop_;
		String text=bubble.text_;
		// Only the first three characters are drawn, so "1234" shows as "123".
		if(text.length()>3){
			text=bubble.text_.substring(0, 3);
		}
		
		g.drawString(text, info.fontColor_, textRect, 50, 50, info.font_, -1);
		g.drawRoundRect(originalBounds, info.borderColor_, info.cornerSize_, info.borderSize_, Paint.Style.STROKE);
	}
	
	public void setText(String text){
		// Null or empty text is ignored, keeping the previous text and flag.
		if(text !=null && text.length()>0){
			isSetText_ = true;
			text_ = text;
		}
	}
	public void jsSetText(String text){
		if(text !=null && text.length()>0){
			isSetText_ = true;
			text_ = text;
			EventObj.InvalidatePageEvent pe = new EventObj.InvalidatePageEvent();
			pe.rc = null;
			GaeaMain.getInstance().invalidate(pe);
		}
	}
	
	public Size getSize(SmallBubblesInfo info){
		// size_ is recomputed once per text change, and the flag is then cleared; other calls
		// return the same cached object. For example, text measuring 14 px with side paddings of 6
		// gives width 26, and font size 16 with paddings of 2 gives height 20.
		if(isSetText_){
			isSetText_ = false;
			if(info.tipWidth_ != -1){
				size_.width_ = info.tipWidth_;
			}else{
				Graphic g = GaeaMain.getGraphic();
				size_.width_ = g.measureTextWidth(info.font_, text_);
				size_.width_ += (info.paddingLeft_ + info.paddingRight_);
			}
			
			size_.height_ = info.font_.size_;
			size_.height_ += info.paddingBottom_ + info.paddingTop_;
		}
		return size_;
	}
}
