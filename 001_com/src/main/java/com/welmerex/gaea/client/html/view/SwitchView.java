/*
 * Draws and drives an on/off toggle control on an HTML-like page. The constructor fixes a 64x32
 * dip box, loads fallback colors from the control's skin entry, then reads the text, checked,
 * disabled and read-only attributes. The first paint resolves colors, border, overlay image and
 * font from cssTable_ against those fallbacks and caches them. Each paint splits the inner box
 * into two halves: one shows the on or off color with its label, the other the button color with
 * the overlay knob. A pen-up toggles isOn_ through onClick, which fires the onclick action and
 * repaints, while form posting and state caching read isOn_.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class SwitchView extends View {
	/**
	 * border-color, the color of the edge
	 */
	public int borderColor_;
	
	/**
	 * the radius of round angle
	 */
	public int borderRadius_;

	/**
	 * Fixed outer size reported for both layout axes; the constructor sets it to 64x32 dip and
	 * nothing here changes it.
	 */
	public Size totalSize_;
	/**
	 * means "ON"
	 */
	public String ontext_;

	/**
	 * means "OFF"
	 */
	public String offtext_;

	/**
	 * is on now
	 */
	public boolean isOn_;
	
	/**
	 * background of btn
	 */
	public int btnBackGroundColor_;
	
	/**
	 * is in "off" status, btn background color
	 */
	public int offBtnBackGroundColor_;
	
	/**
	 * is in "on" status, btn background color
	 */
	public int onBtnBackGroundColor_;
	
	/**
	 * background color
	 */
	public int backgroundColor_;
	
	/**
	 * Label color resolved from CSS on the first paint, with defaultFontCol_ as the fallback.
	 */
	public int fontCol_;
	
	/**
	 * Knob image drawn over the button-colored half; loadSkinStyle first builds it from the skin,
	 * and the first paint refills it from CSS.
	 */
	public ImageManager.ImageInfo overLayImage_;
	
	public Font font_;
	
	
	/**
	 * Checked state taken from the markup, restored by setDefaultValue on form reset.
	 */
	private boolean defaultIsOn_;
	
	/**
	 * Skin-derived fallbacks passed to cssTable_ on the first paint; they keep Java's default of 0
	 * when no skin entry is found.
	 */
	public int defaultbtnBackGroundColor_;

	public int defOffBtnBackGroundColor_;
	public int defOnBtnBackGroundColor_;
	public int defaultBackGroundColor_;
	public int defaultFontCol_;
	public int defaultBorderColor_;
	public int defaultBorderRadius_;
	
	/**
	 * Skin defaults must load before the attributes and before any paint, because paint only reads
	 * the default* fields that loadSkinStyle fills.
	 */
	public SwitchView(Element pElem) {
		super(pElem);
		style_ |= 1;
		totalSize_ = new Size();
		totalSize_.width_ = Utils.changeDipToPx(64);
		totalSize_.height_ = Utils.changeDipToPx(32);
		isOn_ = false;
	    loadSkinStyle();
		setPropertiesFromAttributes();
	}
	
	/**
	 * Axis 0 is width and axis 1 is height, and both come from totalSize_ and are also stored in
	 * viewWidth_/viewHeight_, so the switch is never sized from its content; any other axis value
	 * is returned unchanged.
	 */
	@Override
	public int getPreferredSpan(int axis,Context context) {
		int pre = 0;
        switch (axis) {
        case 0:
        	viewWidth_=totalSize_.width_;
    		pre = viewWidth_;
            break;
        case 1:
        	viewHeight_=totalSize_.height_;
    		pre = viewHeight_;
            break;
        default:
            return axis;
        }
		return pre;
	}
	
	@Override
	public void paint(Graphic g, Rect_ allocation, Context context,
			EventObj.DrawViewEvent drawEvent) {
		// Works on a copy so the border inset below does not shrink the caller's allocation.
		Rect_ alloc = new Rect_(allocation);
		String path = null;
		// Style is resolved only once; later paints reuse the cached fields for as long as
		// isInitial_ stays true.
		if (!isInitial_) {
			fontCol_ = cssTable_.getColor(defaultFontCol_, false);
			backgroundColor_ = cssTable_.getBackgroundColor(
					defaultBackGroundColor_, true);
			borderRadius_ = cssTable_
					.getBorderRadius(defaultBorderRadius_);
			borderColor_ = cssTable_.getBorderColor(defaultBorderColor_, false);
			borderSize = cssTable_.getBorderSize(borderSize);
			// overlay
			path = cssTable_.getOverlayImage();
			// The holder may already exist from loadSkinStyle; checkImage rewrites it from the CSS
			// path, with SYSTEM_COMMON_OVERLAY passed as the system image id.
			if (overLayImage_ == null)
				overLayImage_ = new ImageManager.ImageInfo();
			Utils.checkImage(path, overLayImage_, this,
					ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
			ImageManager imgm = GaeaMain.imagemanager_;
			// image
			if (overLayImage_.isSystem) {
				overLayImage_.imageDrawable = imgm.getSystemImage(
						overLayImage_.systemID, HtmlPage.getHtmlPageUID());
			} else{
				if(!overLayImage_.isNone) { 
				overLayImage_.imageDrawable = imgm.getCustomImage(
						overLayImage_.imageURL, HtmlPage.getHtmlPageUID());
			}
			}	
			offBtnBackGroundColor_ = cssTable_.getOffBackGroundColor(defOffBtnBackGroundColor_, false);
			onBtnBackGroundColor_ = cssTable_.getOnBackGroundColor(defOnBtnBackGroundColor_, false);
			btnBackGroundColor_ = cssTable_.getButtonBackgroundColor(defaultbtnBackGroundColor_, true);
			fontCol_ = cssTable_.getColor(defaultFontCol_, false);
			// Style and weight flags are OR-ed into one font key, and the size falls back to 0.9em
			// of the base size for this app type.
			font_ = ResMng.gInstance_.getFont(
					cssTable_.getFontStyle()
					|cssTable_.getFontWeight(8),
					cssTable_.getFontSize(
							Utils.getFontEmSize("0.9em",Utils
											.getFontSizeByEm(1.0,isNewApp())), isNewApp()));
			isInitial_ = true;
		}

		// Local copies let the disabled look override colors for this paint only, leaving the
		// cached CSS values intact.
		int borderColor = borderColor_;
		int onBtnBackGroundColor = onBtnBackGroundColor_;
		int offBtnBackGroundColor = offBtnBackGroundColor_;
		int btnBackGroundColor = btnBackGroundColor_;
		int fontColor = fontCol_;
		// 将当前组件设置为不可用时的样式
		if (!ispersistnormal && (isDisabled_ || isReadOnly_)) {
			borderColor = ResMng.DEFAULT_BORDER_COLOR;
			onBtnBackGroundColor = ResMng.SWITCH_DISABLED_BGCOLOR;
			offBtnBackGroundColor = ResMng.SWITCH_DISABLED_BGCOLOR;
			btnBackGroundColor = ResMng.SWITCH_DISABLED_BGCOLOR;
			fontColor =  ResMng.FONT_DISABLED_COLOR;
		}

		// The whole box is first filled with the border color; the halves drawn later on the inset
		// rect leave that color showing as the edge.
		g.drawFillRoundRect(alloc, borderColor, borderColor, borderRadius_, borderSize,
				false, -1.0);
		if(borderSize!=0){
			// The rect is shrunk by the scaled border size plus one; with a borderSize of 0 the
			// halves cover the full box.
			alloc.zoom(-Utils.zoomBorderSize(borderSize)-1);	
		}
		// On state: the left half gets the on color and on-text, the right half the button color
		// and the knob. For example, an inner width of 60 gives two halves of width 30, at x and
		// at x+30.
		if (isOn_) {
			Rect_ r1 = new Rect_(alloc);
			r1.width_ = alloc.width_/2;
			Rect_ r2 = new Rect_(alloc);
			r2.width_ = alloc.width_/2;
			r2.x_ = r1.x_+r1.width_;
			g.drawHalfRoundRect(r1, borderRadius_, 0, onBtnBackGroundColor,Graphic.DIRECTION_LEFT, Paint.Style.FILL);
			g.drawHalfRoundRect(r2, borderRadius_, 0, btnBackGroundColor,Graphic.DIRECTION_RIGHT, Paint.Style.FILL);
			g.drawString(ontext_, fontColor, r1,50, 50, font_,-1);
			if (overLayImage_ != null&& overLayImage_.imageDrawable != null)
				g.drawImageInfo(overLayImage_.imageDrawable,g.getCanvas(), r2,1, this);
		}else{
			// Off state mirrors the on state: the knob and button color sit on the left, and the
			// off color and off-text on the right.
			Rect_ r1 = new Rect_(alloc);
			r1.width_ = alloc.width_/2;
			Rect_ r2 = new Rect_(alloc);
			r2.width_ = alloc.width_/2;
			r2.x_ = r1.x_+r1.width_;
			g.drawHalfRoundRect(r2, borderRadius_, 0,offBtnBackGroundColor,Graphic.DIRECTION_RIGHT, Paint.Style.FILL);
			g.drawHalfRoundRect(r1, borderRadius_, 0,btnBackGroundColor , Graphic.DIRECTION_LEFT, Paint.Style.FILL);
			if (overLayImage_ != null&& overLayImage_.imageDrawable != null)
				g.drawImageInfo(overLayImage_.imageDrawable,g.getCanvas(), r1,1, this);
			g.drawString(offtext_, fontColor, r2,50, 50, font_,-1);
		}
	}
	
	 /**
	  * A press only plays the click sound, and only when the switch is enabled; the toggle happens
	  * on pen-up. Returning true consumes the event in every case.
	  */
	 @Override
	 public boolean handlePenDownEvent(PenDownEvent event) {
	        if ( !isDisabled_&&!isReadOnly_) {
	        	this.playSoundEffect();
	        }
	        return true;
	}
	
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
      // onClick itself ignores the tap when the switch is disabled or read-only.
      onClick();
		return true;
    }
	
	/**
	 * Looks up the skin by tag type, page app id and class attribute; when no entry matches, the
	 * default* fields stay 0 and borderSize is left unchanged. Each getter receives a built-in
	 * color as its fallback argument.
	 */
	void loadSkinStyle(){
		HtmlPage page=this.getPage();
		int tagType=SkinManager.getInstance().getTagid(this);
		String classname=this.getAttributes().getAttribute_Str(HtmlConst.ATTR_CLASS, "");
		SkinManager.SkinInfo infolst=SkinManager.getInstance().getControlSkinInfo(tagType,page.appid_,classname);
		if(infolst!=null){
			borderSize = infolst.cssTable.getBorderSize(borderSize);
			defaultBorderColor_=infolst.cssTable.getBorderColor(ResMng.DEFAULT_BORDER_COLOR, false);
			defaultBorderRadius_=infolst.cssTable.getBorderRadius(4);
			defaultBackGroundColor_ = infolst.cssTable.getBackgroundColor(ResMng.VIEW_BUTTON_BGCOLOR, true);
			defaultFontCol_ = infolst.cssTable.getColor(ResMng.FONT_DISABLED_COLOR, false);	
			defOffBtnBackGroundColor_ =  infolst.cssTable.getOffBackGroundColor(ResMng.DEFAULT_BORDER_COLOR, false);
			defOnBtnBackGroundColor_ = infolst.cssTable.getOnBackGroundColor(Color.rgb(255, 136, 0), false);
			defaultFontCol_=infolst.cssTable.getColor(ResMng.FONT_DISABLED_COLOR, false);
			defaultbtnBackGroundColor_ = infolst.cssTable.getButtonBackgroundColor(ResMng.VIEW_BUTTON_BGCOLOR, true);
			 String overlaypath = infolst.cssTable.getOverlayImage();
			// A fresh overlay holder is built from the skin path, and the first paint then reuses
			// it.
			overLayImage_= new ImageManager.ImageInfo();
			Utils.checkImage(overlaypath, overLayImage_, SwitchView.this, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
		}
	}

	/**
	 * A bound key runs the onclick action directly, without flipping isOn_.
	 */
	@Override
	public boolean handleBindKeyEvent(int keyCode, Context context) {
		execAction();
		return true;
	}
	
	@Override
	public void setParent(View pView, Context context) {
		super.setParent(pView,context);
	}
	
	/**
	 * Runs once at construction; value_ and isOn_ are copied as the defaults used for form reset,
	 * and missing on/off text falls back to built-in labels.
	 */
	private void setPropertiesFromAttributes() {
		parseBaseAttribute();
		defaultvalue_ = value_;
		ontext_=set.getAttribute_Str(HtmlConst.ATTR_ONTEXT,"开");
		offtext_=set.getAttribute_Str(HtmlConst.ATTR_OFFTEXT, "关");		
		isOn_=set.getAttribute_Bool(HtmlConst.ATTR_CHECKED, false);
		defaultIsOn_ = isOn_;
		isDisabled_=set.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false);		
		isReadOnly_=set.getAttribute_Bool(HtmlConst.ATTR_READONLY, false);
		ispersistnormal = set.getAttribute_Bool(HtmlConst.ATTR_ISPERSISTNORMAL,false);
		// The target is read and written back in normalized form, so execAction later parses a
		// canonical string.
		String Target=getTarget();
		setTarget(Target);
		checkBindKey();
	}
	@Override
	public String getID() {
		return id_;
	}

	public void setID(String id) {
	}
	
	/**
	 * Flip first, then fire the action, then repaint, so the action runs after the state has
	 * changed; disabled or read-only switches do nothing.
	 */
	public void onClick() {
		if (!isDisabled_&&!isReadOnly_){			
			isOn_=!isOn_;
			execAction();
		    this.invalidate();
		}
	}

	public String getOnClick() {
		AttributeSet attributes=this.getAttributes();
		String onclick = attributes.getAttribute_Str(
				HtmlConst.ATTR_ONCLICK, "");
		return onclick;
	}
	
	public void setOnClick(String onclick){
		AttributeSet attributes=this.getAttributes();
		attributes.setAttribute(HtmlConst.ATTR_ONCLICK, onclick);
	}
	
	public String getTarget() {
		AttributeSet attributes=this.getAttributes();
		String target = attributes.getAttribute_Str(
				HtmlConst.ATTR_TARGET, "");
		return target;
	}

	public void setTarget(String Target) {
		short type=Utils.getTargetTypebyString(Target);
		String target_type=Utils.getTargetType(type);
		AttributeSet attributes=this.getAttributes();
		attributes.setAttribute(HtmlConst.ATTR_TARGET, target_type);
	}
	
	/**
	 * An empty value reports "on"; value_ is assumed non-null here.
	 */
	public String getValue() {
		if(value_.length()<=0){
			String value="on";// value默认值为"on"
			return value;
		}
		return value_;
	}

	/**
	 * Keeps the field and the value attribute in step.
	 */
	public void setValue(String value) {
		value_ = value;
		AttributeSet attributes=this.getAttributes();
		attributes.setAttribute(HtmlConst.ATTR_VALUE, value_);
	}
	
	@Override
	public void setDefaultValue() {
		value_=defaultvalue_;
		AttributeSet atts=this.getAttributes();
		atts.setAttribute(HtmlConst.ATTR_VALUE, value_);
		
		isOn_ = defaultIsOn_;
		setCheckedAttr();
	}
	
	public void setCheckedAttr() {
		AttributeSet atts=this.getAttributes();
    	atts.setAttribute(HtmlConst.ATTR_CHECKED,String.valueOf(isOn_));
	}
	
	@Override
	public void setDisabled(boolean disabled) {
		this.isDisabled_=disabled;
		invalidate();
	}
	
	/**
	 * Does nothing when disabled, read-only or without an onclick. The resolved URL is first
	 * offered as a context menu, and only if no menu opens is it opened as a link in the
	 * normalized target.
	 */
	public void execAction() {
		if (!isDisabled_&&!isReadOnly_){
			HtmlPage page = this.getPage();
			AttributeSet attributes=this.getAttributes();
			String onclick = getOnClick();
			if (onclick != null && onclick.length() > 0) { 
				onclick = getUrlPath(onclick);
				boolean isCtx=this.popContextmenu(onclick);
				if (!isCtx) {
					String Target=attributes.getAttribute_Str(HtmlConst.ATTR_TARGET,"");
					short tatget = Utils.getTargetTypebyString(Target);
					AttributeLink link = new AttributeLink(onclick, tatget,
							page.appid_);
					if (link != null)
						page.handleLinkOpen(link, this, false,GaeaMain.getContext());	
				}
			}
		}
	}
	
	public boolean isOn() {
		return isOn_;
	}

	/**
	 * Sets the state without firing the onclick action, but it updates the checked attribute and
	 * requests a repaint.
	 */
	public void setOn(boolean isOn) {
		isOn_ = isOn;
		// 同步选中状态属性
		AttributeSet attributes=this.getAttributes();
		if (isOn_) {
			attributes.setAttribute(HtmlConst.ATTR_CHECKED,new String("true"));
		} else {
			attributes.setAttribute(HtmlConst.ATTR_CHECKED,new String("false"));
		}
		invalidate();
	}
		
	  @Override
	  public boolean getParagraphPostParams(LinkeHashMap  postParams){
	    	AttributeSet attributes = getAttributes();
	    	boolean isDisabled = attributes.getAttribute_Bool(HtmlConst.ATTR_DISABLED,false);
	    	if(!isDisabled&&isOn_)
	    	{
	    		String name=attributes.getAttribute_Str(HtmlConst.ATTR_NAME, "");
	    		String value=attributes.getAttribute_Str(HtmlConst.ATTR_VALUE, "");
	    		if(name.length()>0)
	    		{
	    			postParams.put(name, value);
	    		}
	    	}
	    	return true;
	    }
	  
	   @Override
	   public void setCacheValue(String value){
	    	if(value.equalsIgnoreCase("true")){
	    		isOn_ = true;
	    	}else{
	    		isOn_ = false;
	    	}
	    } 
	   
	   @Override
	   public String getCacheValue(){
		   if(isOn_){
			   return "true";
		   }else{
			   return "false";
		   }
	   }
	
	@Override
	public void dispose() {
		totalSize_=null;
		if (overLayImage_ != null) {
			overLayImage_.dispose();
			overLayImage_ = null;
		}
		font_ = null;
		super.dispose();
	}
}
