/*
 * Renders an HTML element's text and, when the element has an href attribute, acts as a tappable
 * link. The first constructor applies skin styling and then reads attributes. setParent resolves
 * the size and color attributes against CSS. setSize measures the text and then calls
 * getPreferredHeight, which wraps the text into textInfo; paint draws from the same textInfo. A
 * pen down followed by a pen up, or any bound key, runs execAction, which opens the link or shows
 * an error alert. When no attribute sets the font size or color, both are taken from the nearest
 * ancestor's CSS.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.HashMap;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class LabelView extends View {

	/**
	 * Allocation from the last paint; handlePenUpEvent copies its width and height into absRect,
	 * so it must exist before any pen event.
	 */
	private Rect_ viewRc;
	private int fontColor = ResMng.DEFAULT_FONT_COLOR;
	private short fontStyle;
	public int fontFlag;
	/**
	 * Text that is measured and drawn; it starts as the value attribute and setValue replaces it.
	 */
	public String thisValue;
	private int fontSize;
	private int fontFoucsColor;
	/**
	 * Zero means no usable color attribute, which makes getFontColor look up the ancestors.
	 */
	private int attrFontColor;
	/**
	 * Set to -1 when there is no size attribute, which makes getFont use inherited CSS sizes.
	 */
	private int attrFontSize_;
	private int textAlign;
	private int lineHeight;
	/**
	 * Holds the wrapped lines from measureTextHeight and is reused by drawMultiString; setValue
	 * empties it.
	 */
	public EventObj.TextInfo textInfo;
	public boolean isPreview;
	
	public LabelView(Element pElem) {
		super(pElem);
		attrFontSize_ = -1;
		size = new Size(-1, -1);
		lineHeight = 0;
		textInfo = new EventObj.TextInfo();
		// Runs before setPropertiesFromAttributes so that the skin's focus color and alignment are
		// in place first.
		loadSkinStyle();
		setPropertiesFromAttributes(0,-1);
		viewRc= new Rect_();
	}
	
	/**
	 * Skips skin styling and the size and line-height setup that the other constructor does.
	 */
	public LabelView(Element pElem, int offset, int len) {
		super(pElem);
		isFocus_=false;
		textInfo = new EventObj.TextInfo();
		setPropertiesFromAttributes(offset,len);
		viewRc= new Rect_();
	}
	
	public void setPropertiesFromAttributes(int offset,int len) {
		attrFontSize_= -1;
		// fontStyle is reset to 8; tag type 44 adds bit 1, giving 9.
		fontStyle = 8;
		fontSize = Utils.getFontSizeByEm(1.0, isNewApp());
		fontFlag=0;
		if (getTagType() == 44){
			fontStyle |= 1;
		}
		AttributeSet attrs = getAttributes();
		value_ = attrs.getAttribute_Str(HtmlConst.ATTR_VALUE,"");
		name_ = attrs.getAttribute_Str(HtmlConst.ATTR_NAME,"");
		String onclick = attrs.getAttribute_Str(HtmlConst.ATTR_HREF,"");
		// Bit 1 of style_ marks the element as a link.
		if (onclick != null && onclick.length() > 0) {
			style_ |= 1;
		}
		thisValue = value_;
		isDisabled_ = attrs.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false);
		isReadOnly_ = attrs.getAttribute_Bool(HtmlConst.ATTR_READONLY, false);
		checkBindKey();
	}
	
	@Override
	public void setParent(View parent,Context context) {
		super.setParent(parent,context);
		fontFoucsColor = cssTable_.getFocusColor(fontFoucsColor,false);
		AttributeSet attrs = getAttributes();
		String fontsize = attrs.getAttribute_Str(HtmlConst.ATTR_SIZE,"");
		int tmpFontSize = Utils.getFontSizeByEm(1.0, isNewApp());
		// A result of -1 means the size attribute is absent or unparsable; attrFontSize_ then
		// stays -1 and getFont inherits the size.
		int size = CSSUtil.getFontSize(fontsize, -1, isNewApp());
		if (size == -1) {
			fontSize = tmpFontSize;
			attrFontSize_ = -1;
		} else {
			fontSize = size;
			attrFontSize_ = size;
		}
		
		String fontcolor = attrs.getAttribute_Str(HtmlConst.ATTR_COLOR,"");
		int color = CSSUtil.parseColor(fontcolor, 0, true);
		// A color that parses to 0 is handled the same as a missing attribute.
		if (color != 0) {
			attrFontColor = color;
		} else {
			attrFontColor = 0;
		}
		textAlign = cssTable_.getTextAlign(textAlign);
	}
	
	@Override
	public int getAlignment(int type, int parentAlign) {
		return super.getAlignment(type, parentAlign);
	}
	
	@Override
	public void refreshUI() {
		cssTable_.getTextDecoration(fontStyle);
	}
	
	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		viewRc.copy(alloc);
		// A decoration of 0 clears bit 1 (9 becomes 8), 1 sets it, and -1 takes the decoration
		// from getFontStlye's ancestor search.
		int cssfonttype = cssTable_.getTextDecoration(fontStyle);
		
		switch (cssfonttype) {
			case 0:
				fontStyle&=~1;
				fontFlag=0;
				break;
			case 1:
				fontStyle |=cssfonttype;
				break;
			case -1:
				fontFlag=0;
				int style=getFontStlye();
				if(style!=-1){
					fontStyle |=style;
				}
				break;
			default:break;
		}
		Font font = getFont();
		int tmpFontColor = getFontColor();
		
		 // The focus color is used only for tag type 44 while it is focused with a pen-down
		 // effect.
		 if(getTagType()==44&&pendownEffect()&&isFocus_){
			 tmpFontColor = fontFoucsColor;
		 }
		 if (isFocus_ && pendownEffect() && (style_&1)!=0){
			 g.drawMultiString(thisValue, tmpFontColor, alloc, textAlign, 50, font, lineHeight, textInfo);
		 }else {
			 g.drawMultiString(thisValue, tmpFontColor, alloc, textAlign,50, font, lineHeight, textInfo);
		 }
	}
	
	public String getValue(){
	    return thisValue;
	}
	
	public void setValue(String newValue) { 
		thisValue = newValue;
		// Empties the cached lines so the next measure re-wraps the new text instead of drawing
		// the old lines.
		if ( textInfo != null ) {
			textInfo.mString.clear();
			textInfo.mRealLine = 0;
		}
	}
	
	private int getFontStlye(){
		View parent = getParent();
		int style=-1;
		// The search stops at tag types 3, 14, 15 or 1, or at the root. It does not stop at a
		// match, so any decorated type-44 ancestor below the stop tag gives 1.
		while (parent != null) {
			int tagid = parent.getTagType();
			if (tagid == 3 || tagid == 14 ||
					tagid == 15 || tagid == 1) {
				break;
			}
			if(tagid==44&&(parent.cssTable_.getTextDecoration(fontStyle)!=0)){
					style=1;
			}
			parent = parent.getParent();
		}
		return style;
	}
	
	public void imitateClick(){
		if (isDisabled_) {
			return;
		}
		HtmlPage page = this.getPage();
		AttributeSet attrs = getAttributes();
		String onclick = attrs.getAttribute_Str(HtmlConst.ATTR_HREF,"");
		onclick = getUrlPath(onclick);
		// If getUrlPath returns null, nothing happens; the page context is cast to Activity for
		// the link open.
		if( onclick != null ) {
			String target_ = attrs.getAttribute_Str(HtmlConst.ATTR_TARGET,"");
			AttributeLink href = Utils.getHrefByTarget(target_, onclick, page.appid_);
			if( href != null ) {
			    page.handleLinkOpen(href, null, false,(Activity) page.context_);
			}
		}
	}
	
	@Override
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent evt) {
		// Clearing penDown_ keeps the pen-up that follows a long press from running execAction.
		penDown_ = false;
		return super.handleHoldDownEvent(evt);
	}	
	
	@Override
	public int getPreferredSpan(int axis,Context ctx) {
		// Axis 1 returns the height, any other axis the width; both are only set once setSize has
		// run.
		if (axis == 1) {
			return viewHeight_;
		} else {
			return viewWidth_;
		}
	}
	
	public int getPreferredHeight(int width) {
		Graphic pGraphics =  null;
		
		Font font = getFont();
		
		int retheight = 0;
		View pParentView = getParent();
		// Requires a parent. The line spacing comes from the parent's CSS line-height.
		lineHeight = pParentView.cssTable_.getlineheight(0);
		if (lineHeight <= 0) {
			int cssHeight = cssTable_.getStyleHeight(0, -1);
			int cssSize = cssTable_.getFontSize(fontSize, isNewApp());
			// For example, a CSS height of 30 with a font size of 20 gives a lineHeight of 10.
			if (cssHeight > cssSize) {
				lineHeight = cssHeight - cssSize;
			}
		}
		if (lineHeight <= 0) {
		    int csswidth = cssTable_.getStyleWidth(GaeaMain.wndWidth_, -1);
			int defwidth = width;
			// With no line spacing, the wrap width shrinks to the CSS width when that width is
			// positive and smaller.
			if (defwidth >= csswidth && csswidth>0) {
				defwidth = csswidth;
			}
			int maxwidth = csswidth>0?csswidth : GaeaMain.wndWidth_;
			pGraphics = GaeaMain.getGraphic();
			retheight = pGraphics.measureTextHeight(font, 
																thisValue, defwidth,lineHeight,textInfo);
		} else {
			pGraphics = GaeaMain.getGraphic();
			retheight = pGraphics.measureTextHeight(font, 
					thisValue, width, lineHeight,textInfo);
		}
		return retheight;
	}
	
	@Override
	public void setSize(int widthmax,int height,int cssWidth,int cssHeight,Context ctx){
		Graphic pGraphics = GaeaMain.getGraphic();
		Font font = getFont();
		viewWidth_ = pGraphics.measureTextWidth(font, thisValue);
		// Style bit 0x20 adds one pixel per character, so "abc" measured at 30 becomes 33 before
		// it is clamped to widthmax.
		if ((font.style_ & 0x20)!=0){
			viewWidth_+=thisValue.length()*1;
		}
		if (widthmax<viewWidth_) {
			viewWidth_ = widthmax;
		}
		// The height is measured at the clamped width, so text that is too wide wraps onto more
		// lines.
		viewHeight_ = getPreferredHeight(viewWidth_);
	}
	
	@Override
	public boolean handlePenDownEvent(PenDownEvent evt) {
		AttributeSet attrs = getAttributes();
		String onclick = attrs.getAttribute_Str(HtmlConst.ATTR_HREF,"");
		// Only elements with an href claim the press; penDown_ tells the next pen-up to run the
		// action.
		if( onclick != null && onclick.length() > 0 ) {
			penDown_ = true;
			setFocus(true);
			handlePendown();
			return true;
		}
		return false;
	}
	
	@Override
	public boolean handleBindKeyEvent(int keyCode,Context ctx) {
		// Any bound key runs the action and always reports the event as handled.
		execAction();
		return true;
	}
		
	private void execAction() {
		HtmlPage page = this.getPage();
		
		AttributeSet attrs = getAttributes();
		String onclick = attrs.getAttribute_Str(HtmlConst.ATTR_HREF,"");
		String sUrl = getUrlPath(onclick);
		// When popContextmenu returns true, the menu has handled the URL, and nothing else runs,
		// including invalidate.
		if (!popContextmenu(sUrl)) {
		    String target_ = attrs.getAttribute_Str(HtmlConst.ATTR_TARGET,"");
		    String name = attrs.getAttribute_Str(HtmlConst.ATTR_FILENAME,"");
		    String urltype = attrs.getAttribute_Str(HtmlConst.ATTR_URLTYPE,"");
		    AttributeLink href = getAttributeLink(sUrl,urltype,name,Utils.getTargetTypebyString(target_));
		    if (href != null) {
		        href.name_=name;
		        href.urltype_=urltype;
		    }
		    // An empty or missing href_ shows an error alert from resource strings instead of
		    // opening a link.
		    if(href != null && href.href_ != null && href.href_.length() > 0) {
		    	page.handleLinkOpen(href, this, false,GaeaMain.getContext());
		    }else{
		        Utils.showAlert(UIbase.AlertType.ALERT_ERROR,ResMng.getResString("exmobi_ERROR"), 
		    	        ResMng.getResString("EXMOBI_RES_MSG_LINKFILENOTEXIST"), "", null, 0,GaeaMain.getContext());
		    }
		    
		    invalidate();
		}
	}
	
	@Override
	public boolean handlePenUpEvent(PenUpEvent evt) {
		// When bodyPenMove returns true, the gesture counts as a drag, so the press is cancelled
		// without any action.
		if(bodyPenMove()){
			penDown_ = false;
			return true;
		}
		if (penDown_) {
			handlePenup();
			// absRect is built from the pen-up point and the last painted size before execAction
			// runs.
			absRect.x_ = evt.abs_x;
			absRect.y_ = evt.abs_y;
			absRect.width_ = viewRc.width_;	
			absRect.height_ = viewRc.height_;
			penDown_ = false;
			execAction();
			return true;
		}
		return false;
	}
	
	@Override
	public void setCurrentPaint(int itemID) {
	}
	
	@Override
	public void dispose() {
		if(isPreview) {
			// Clears the preview manager's focus reference so it no longer points at this disposed
			// view.
			if(PreviewManager.getInstance().foucsView_ == this) {
				PreviewManager.getInstance().foucsView_ = null;
			}
		}
	}
	
	private int getFontColor(){
		if (attrFontColor == 0) {
			int defaultFontColor = 0;
			View pView = getParent();
			while (pView != null) {
				// The first ancestor whose CSS color is non-zero is used, with fontColor as the
				// last fallback. That value is passed to this view's own CSS lookup as its
				// default, so this view's own CSS color takes precedence.
				defaultFontColor = pView.cssTable_.getColor(0, false);
				if (defaultFontColor != 0) {
					break;
				}
				pView = pView.getParent();
			}
			if (defaultFontColor == 0) {
			    defaultFontColor = fontColor;
			}
			return cssTable_.getColor(defaultFontColor, false);
		}
		return attrFontColor;
	}
	
	private Font getFont(){
		// Combines fontStyle with the CSS font weight (default 8) and the CSS font style.
		int fontstyle = fontStyle | cssTable_.getFontWeight(8) |cssTable_.getFontStyle();
		if (attrFontSize_ == -1) {
			int defaultFontSize = fontSize;
			int cssFont = -1;
			View pView = getParent();
			while (pView != null) {
				// Takes the first ancestor whose CSS font size is not -1, otherwise fontSize; this
				// view's own CSS size then overrides either as the final default.
				cssFont = pView.cssTable_.getFontSize(cssFont, isNewApp());
				if (cssFont != -1) {
					break;
				}
				pView = pView.getParent();
			}
			if (cssFont == -1) {
				cssFont = fontSize;
			}
			int tmpFontSize = cssTable_.getFontSize(cssFont, isNewApp());
			return ResMng.gInstance_.getFont(fontstyle, tmpFontSize);
		} else {
			return ResMng.gInstance_.getFont(fontstyle, attrFontSize_);
		}
	}
	
	@Override
	public void clearStatus() {
		// Skipped while Global.isRotate is set.
		if (!Global.getGlobal().isRotate) {
			int pParentTagId = pParentView_.getTagType();
			if (getTagType()== 45 && pParentTagId == 44) {
				HashMap<String, String> csstab = cssTable_.getCSSTab();
				HashMap<String, String> pParentcssTab = pParentView_.cssTable_.getCSSTab();
				if (pParentcssTab != null && csstab != null) {
					String pParentcsswidth = pParentcssTab.get("width");
					String csswidth = csstab.get("width");
					String pParentcssTextAlign = pParentcssTab.get("align");
					String csstextAlign = csstab.get("align");
					
					pParentcsswidth = pParentcsswidth == null ? "": pParentcsswidth;
					csswidth = csswidth == null ? "": csswidth;
					pParentcssTextAlign = pParentcssTextAlign == null ? "": pParentcssTextAlign;
					csstextAlign = csstextAlign == null ? "": csstextAlign;
					// Missing keys count as empty strings, so an empty width or align on this view
					// also replaces a non-empty one on the parent; values are compared without
					// regard to case.
					if (pParentcsswidth.length() <= 0 &&
							csswidth.length() > 0) {
						pParentcssTab.put("width",csswidth);
					} else {
						if (!pParentcsswidth.equalsIgnoreCase(csswidth)) {
							pParentcssTab.put("width",csswidth);
						}
					}
					if (!pParentcssTextAlign.equalsIgnoreCase(csstextAlign)) {
						pParentcssTab.put("align",csstextAlign);
					}
				}
			}
		}
	}
	
	private void loadSkinStyle(){
		HtmlPage page = this.getPage();
		// Only the first constructor calls this. Tag type 44 gets a focus color (white by default)
		// and an alignment from the skin; types 36 and 45 get only the alignment.
		int tagid = SkinManager.getInstance().getTagid(this);
		if(tagid == 44) {
			AttributeSet attr = getAttributes();
			String classname = attr.getAttribute_Str(HtmlConst.ATTR_CLASS, "");
			SkinManager.SkinInfo uiinfo = SkinManager.getInstance().getControlSkinInfo(tagid, page.appid_, classname);
			if(uiinfo!=null){
				 fontFoucsColor = uiinfo.cssTable.getFocusColor(UIbase.COLOR_White,false);
				 textAlign = uiinfo.cssTable.getTextAlign(0);
			}
		}
		
		if((tagid == 36) || (tagid == 45)) {
			AttributeSet attr = getAttributes();
			String classname = attr.getAttribute_Str(HtmlConst.ATTR_CLASS, "");
			SkinManager.SkinInfo uiinfo = SkinManager.getInstance().getControlSkinInfo(tagid, page.appid_, classname);
			if(uiinfo!=null){
				textAlign = uiinfo.cssTable.getTextAlign(0);
			}
		}
	}
	
}
