/*
 * A check box control for an HTML-style page: it draws a square icon box with fill, border and one
 * of four state images, plus an optional caption to its right, and toggles on touch. The
 * constructor applies skin defaults and then reads the element's attributes. setSize measures the
 * icon and caption and stores viewWidth_/viewHeight_, which getPreferredSpan reports. paint
 * applies the element's CSS and loads images on the first call only, places both rectangles
 * through setRc, then draws. The checked state is copied into the element's checked attribute by
 * setCheckedAttr, and getParagraphPostParams reads the attributes rather than the fields.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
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

public class CheckBoxView extends View {

	/**
	 * Icon box fill when enabled; starts at ResMng.SELECT_COLOR, then the skin and then the
	 * element CSS in initialViewCSS may override it.
	 */
	private int backgroundColor;
	/**
	 * Copy of the last paint allocation; its width and height become absRect's size on pen up.
	 */
	private Rect_ viewRc;
	private Font captionFont_;
	private int captionColor;
	/**
	 * Size is set in setSize and position in setRc; a width of 0 means paint draws no caption.
	 */
	private Rect_ captionRc_;
	/**
	 * Kept square: setSize gives it the same width and height.
	 */
	private Rect_ iconRc_;
	private String caption_;
	/**
	 * performClick uses these values as read at construction, while execOnClick reads onclick and
	 * target from the attributes again.
	 */
	public String onclick_;
	public String target_;
	private String type_;
	private String id_;
	private boolean isChecked_;

	/**
	 * Filled by processOverLayImage from a comma-separated list in the order normal, selected,
	 * disabled normal, disabled selected.
	 */
	private String normalOverlay;
	private String disNormalOverlay;
	private String selectOverlay;
	private String disSelectOverlay;

	private int disBgColor;
	/**
	 * Shared by measureTextHeight in setSize and drawMultiString in paint.
	 */
	private EventObj.TextInfo textInfo;

	private int defaultFontSize;
	
	private ImageManager.ImageInfo normalImage;
	private ImageManager.ImageInfo normalDisImage;
	private ImageManager.ImageInfo selectedImage;
	private ImageManager.ImageInfo selectedDisImage;
	private int defaultBorderColor;
	/**
	 * Checked state as read from the attributes at construction; setDefaultValue restores it.
	 */
	private boolean defaultIsChecked_;
	private int captionDis;//图标与文字的间距

	/**
	 * loadSkinStyle runs before setPropertiesFromAttributes, and it reads getPage().appid_, so the
	 * page must already be reachable here.
	 */
	public CheckBoxView(Element pElem) {
		super(pElem);
		style_ |= 1;
		viewRc = new Rect_();
		captionRc_ = new Rect_();
		iconRc_ = new Rect_();
		isChecked_ = false;
		onclick_ = "";
		target_ = "_blank";
		size = new Size(-1, -1);
		textInfo = new EventObj.TextInfo();
		captionDis = Utils.changeDipToPx(8);
		loadSkinStyle();
		setPropertiesFromAttributes();
	}


	/**
	 * When there are no attributes, the constructor defaults stay: unchecked, empty onclick,
	 * target "_blank". Otherwise value defaults to "on" and name and type to "checkbox".
	 */
	private void setPropertiesFromAttributes() {

		AttributeSet attrs = getAttributes();
		if (null != attrs) {
			value_ = attrs.getAttribute_Str(HtmlConst.ATTR_VALUE, "on");
			caption_ = attrs.getAttribute_Str(HtmlConst.ATTR_CAPTION, "");
			name_ = attrs.getAttribute_Str(HtmlConst.ATTR_NAME, "checkbox");
			type_ = attrs.getAttribute_Str(HtmlConst.ATTR_TYPE, "checkbox");
			id_ = attrs.getAttribute_Str(HtmlConst.ATTR_ID, "");
			isChecked_ = attrs.getAttribute_Bool(HtmlConst.ATTR_CHECKED,
					false);
			isDisabled_ = attrs.getAttribute_Bool(HtmlConst.ATTR_DISABLED,
					false);
			isReadOnly_ = attrs.getAttribute_Bool(HtmlConst.ATTR_READONLY,
					false);
			defaultIsChecked_ = isChecked_;
			align_ = cssTable_.getTextAlign(0);// 设置checkbox文字对齐方式
			target_ = attrs.getAttribute_Str(HtmlConst.ATTR_TARGET, "_blank");
			onclick_ = attrs.getAttribute_Str(HtmlConst.ATTR_ONCLICK, "");
			ispersistnormal=attrs.getAttribute_Bool(HtmlConst.ATTR_ISPERSISTNORMAL, false);
		}
	}

	/**
	 * Returns the sizes setSize computed: axis 0 gives the width, 1 the height, and any other axis
	 * gives 0.
	 */
	@Override
	public int getPreferredSpan(int axis, Context pContext) {
		int preferspan = 0;
		switch (axis) {
		case 0:
			preferspan = viewWidth_;
			break;
		case 1:
			preferspan = viewHeight_;
			break;
		}
		return preferspan;
	}

	@Override
	public void paint(Graphic g, Rect_ allocation, Context pContext,
			EventObj.DrawViewEvent pHdEvent) {
		if (!isInitial_) {
			// This first pass also resolves the four image drawables, so nothing can be drawn
			// before the first paint.
			initialViewCSS();// 样式只需要初始化一次
			isInitial_ = true;
		}

		viewRc.copy(allocation);

		setRc(allocation, g);// 设置布局

		// The copy is taken before the zoom so that iconRc_ keeps its full size for the fill and
		// border, while the state image is inset inside the border.
		Rect_ iconRcForBg = new Rect_(iconRc_);
		 int bgColor=backgroundColor;
		 int bgBorderCor=defaultBorderColor;
		// ispersistnormal keeps the normal look even when the box is disabled or read-only; the
		// same test chooses the images and the caption colour below.
		if (!ispersistnormal && (isDisabled_ || isReadOnly_)) {
			//如果是禁用状态，则显示灰掉的效果
			bgColor=disBgColor;
			bgBorderCor=ResMng.DEFAULT_BORDER_COLOR;
		} 
		g.drawFillRoundRect(iconRc_, bgColor,//背景色
				bgBorderCor, //边框色
				borderRadius, borderSize+1,
				false, -1);

		iconRcForBg.zoom(-Utils.zoomBorderSize(borderSize)-1);// 图标区域缩小到边框内

		// Picks one of four images by greyed state and checked state; a null drawable draws
		// nothing, leaving only the filled box.
		if (!ispersistnormal && (isDisabled_  || isReadOnly_)) {
			if (isChecked_) {
				if (selectedDisImage.imageDrawable != null) {

					g.drawImageInfo(selectedDisImage.imageDrawable,
							g.getCanvas(), iconRcForBg, this);
				}
			} else {

				if (normalDisImage.imageDrawable != null) {
					g.drawImageInfo(normalDisImage.imageDrawable,
							g.getCanvas(), iconRcForBg, this);
				}
			}
		} else {

			if (isChecked_) {
				if (selectedImage.imageDrawable != null) {

					g.drawImageInfo(selectedImage.imageDrawable, g.getCanvas(),
							iconRcForBg, this);
				}
			} else {
				if (normalImage.imageDrawable != null) {
					g.drawImageInfo(normalImage.imageDrawable, g.getCanvas(),
							iconRcForBg, this);
				}
			}
		}
		if (captionRc_.width_ > 0 && caption_ != null && caption_.length() > 0) {
			int tempcolor = captionColor;
			if (!ispersistnormal && (isDisabled_  || isReadOnly_)) {
				tempcolor = ResMng.FONT_DISABLED_COLOR;
			}

			g.drawMultiString(caption_, tempcolor, captionRc_,
					0, 50, captionFont_, -1, textInfo);
		}
	}

	/**
	 * 点中checkbox
	 */
	public void imitateClick() {
		performClick();
	}

	/**
	 * 点击checkbox
	 */
	private void performClick() {
		if (isDisabled_ || isReadOnly_) {// 不做处理
		} else {
			isChecked_ = !isChecked_;
			setCheckedAttr();
			if (isVisible_) {
				this.invalidate();
			}
			if (onclick_ != null && !"".equals(onclick_)) {
				// 获取内部连接
				HtmlPage htmlpage = this.getPage();
				String linkurl = getUrlPath(onclick_, "");
				AttributeLink link = Utils.getHrefByTarget(target_, linkurl,
						htmlpage.appid_);
				if (link != null) {
					// 首先要将上次点击存储的数据清空
					htmlpage.lastLink = null;
					htmlpage.handleLinkOpen(link, null, false,
							(Activity) htmlpage.context_);
				}
			}
			return;
		}
	}

	/**
	 * Always returns true, so the event is consumed even when disabled. penDown_ records a press
	 * on this view, and pen up requires it before it toggles.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent pHdEvent) {

		if (!(isDisabled_ || isReadOnly_)) {
			penDown_ = true;
			this.handlePendown();
		}
		return true;

	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent pHdEvent) {

		if (!(isDisabled_ || isReadOnly_) && penDown_) {
			handlePenup();
			penDown_ = false;
			// When bodyPenMove() returns true, the gesture is not taken as a click: nothing
			// toggles, and false is returned.
			if (bodyPenMove()) {
				return false;
			}
			isChecked_ = !isChecked_ ? true : false;
			setCheckedAttr();
			this.invalidate();
			// absRect gets the touch point and the last painted size before execOnClick runs.
			absRect.x_ = pHdEvent.abs_x;
			absRect.y_ = pHdEvent.abs_y;
			absRect.width_ = viewRc.width_;
			absRect.height_ = viewRc.height_;
			execOnClick();
		}
		return true;
	}

	/**
	 * Only isDisabled_ blocks it, not isReadOnly_. The link opens only when popContextmenu returns
	 * false, and this view is passed as the source. The bind-key path calls this without toggling
	 * the checked state.
	 */
	public void execOnClick() {

		if (!isDisabled_) {
			HtmlPage page = this.getPage();

			AttributeSet att = this.getAttributes();
			String onclick = att.getAttribute_Str(HtmlConst.ATTR_ONCLICK, "");
			if (onclick.length() > 0) {
				onclick = getUrlPath(onclick, "");
				boolean popHasMenu = this.popContextmenu(onclick);
				if (!popHasMenu) {
					String target = att.getAttribute_Str(HtmlConst.ATTR_TARGET,
							"");
					AttributeLink link = new AttributeLink(onclick, target,
							page.appid_);
					page.handleLinkOpen(link, this, false,
							GaeaMain.getContext());
				}
			}

		}
	}

	public boolean getChecked() {
		return isChecked_;
	}

	@Override
	public String getName() {
		return name_;
	}

	public String getType() {
		return type_;
	}

	public String getValue() {
		return value_;
	}

	/**
	 * The attribute is written as well because getParagraphPostParams reads the value from the
	 * attributes.
	 */
	public void setValue(String value) {

		value_ = value;

		AttributeSet attr = getAttributes();
		attr.setAttribute(HtmlConst.ATTR_VALUE, value_);

		if (isVisible_) {
			this.invalidate();
		}
	}

	@Override
	public boolean getDisabled() {
		return isDisabled_;
	}

	/**
	 * The attribute must follow the field because getParagraphPostParams decides by the disabled
	 * attribute.
	 */
	@Override
	public void setDisabled(boolean isdis) {
		isDisabled_ = isdis;
		getAttributes().setAttribute(HtmlConst.ATTR_DISABLED,
				String.valueOf(isdis));
		if (isVisible_) {
			this.invalidate();
		}
	}

	@Override
	public boolean getReadOnly() {
		return isReadOnly_;
	}

	public void setReadOnly(boolean isred) {
		isReadOnly_ = isred;
		getAttributes().setAttribute(HtmlConst.ATTR_READONLY,
				String.valueOf(isReadOnly_));
		if (isVisible_) {
			this.invalidate();
		}
	}

	public String getCaption() {
		return caption_;
	}

	/**
	 * preferenceChanged is used instead of invalidate because a new caption changes the measured
	 * size.
	 */
	public void setCaption(String value) {
		caption_ = value;

		getAttributes().setAttribute(HtmlConst.ATTR_CAPTION, caption_);
		if (isVisible_) {
			this.preferenceChanged(null, true, true);
		}

	}

	@Override
	public String getID() {
		return id_;
	}

	/**
	 * Does nothing when disabled or read-only; compare isChecked below, which toggles without that
	 * check.
	 */
	public void setChecked(boolean value) {

		if (!(isDisabled_ || isReadOnly_)) {

			isChecked_ = value;

			setCheckedAttr();

			if (isVisible_) {
				this.invalidate();
			}
		}
	}

	// checked
	public void isChecked() {
		this.isChecked_ = !isChecked_;
		setCheckedAttr();
		this.invalidate();
	}

	@Override
	public void setDefaultValue() {
		this.isChecked_=defaultIsChecked_;
		setCheckedAttr();
	}
	/**
	 * Keeps ATTR_CHECKED in step with isChecked_; posting reads only the attribute, so every state
	 * change must call this.
	 */
	public void setCheckedAttr() {
		getAttributes().setAttribute(HtmlConst.ATTR_CHECKED,
				String.valueOf(isChecked_));
	}

	/**
	 * checkbox提交参数
	 * 
	 * @param postParams
	 * @return
	 */
	@Override
	public boolean getParagraphPostParams(LinkeHashMap postParams) {
		AttributeSet attrset = this.getAttributes();
		boolean isdis = attrset.getAttribute_Bool(HtmlConst.ATTR_DISABLED,
				false);
		if (isdis == true) {
			return true;
		} else {
			String pushname = attrset
					.getAttribute_Str(HtmlConst.ATTR_NAME, "");

			if (pushname.equalsIgnoreCase("ispush")) {
				boolean ishasmessage = attrset.getAttribute_Bool(
						HtmlConst.ATTR_CHECKED, false);
				postParams.put(pushname, String.valueOf(ishasmessage));
			} else if (pushname.equalsIgnoreCase("push_channel")) {
				String unname = "unpush_channel";
				String str_value = attrset.getAttribute_Str(
						HtmlConst.ATTR_VALUE, "");
				boolean ischecked = attrset.getAttribute_Bool(
						HtmlConst.ATTR_CHECKED, false);
				if (ischecked) {
					postParams.put(pushname, str_value);
				} else {
					postParams.put(unname, str_value);
				}
			} else {
				boolean ischeck = attrset.getAttribute_Bool(
						HtmlConst.ATTR_CHECKED, false);
				if (ischeck) {
					String str_name = attrset.getAttribute_Str(
							HtmlConst.ATTR_NAME, "");
					String str_value = attrset.getAttribute_Str(
							HtmlConst.ATTR_VALUE, "");

					if (str_name.trim().length() > 0 && true == ischeck) {
						postParams.put(str_name, str_value);
					}
				}
			}
		}

		return true;
	}

	@Override
	public void setParent(View pParent, Context context) {
		super.setParent(pParent, context);
		/* Register access key */
		checkBindKey();
	}

	/**
	 * load skin style
	 */

	private void loadSkinStyle() {

		backgroundColor = ResMng.SELECT_COLOR;

		defaultBorderColor = ResMng.DEFAULT_BORDER_COLOR;
		captionColor = ResMng.DEFAULT_FONT_COLOR;

		disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		HtmlPage page = this.getPage();
		SkinManager skinInstance = SkinManager.getInstance();
		int skinRefId = skinInstance.getTagid(this);
		String annName = getAttributes().getAttribute_Str(HtmlConst.ATTR_CLASS, "");
		SkinManager.SkinInfo skinInfo = skinInstance.getControlSkinInfo(skinRefId, page.appid_, annName);
		if (skinInfo != null) {

			borderRadius = skinInfo.cssTable. getBorderRadius(Utils.changeDipToPx(4));
			
			backgroundColor = skinInfo.cssTable.getBackgroundColor(backgroundColor, true);

			defaultBorderColor = skinInfo.cssTable.getBorderColor(defaultBorderColor, false);

			defaultFontSize=Utils.getFontSizeByEm(1.0, isNewApp());
			defaultFontSize =skinInfo.cssTable.getFontSize(defaultFontSize, isNewApp());
		
			captionColor=skinInfo.cssTable.getColor(captionColor, false);
			borderSize = skinInfo.cssTable.getBorderSize(borderSize);
			String tmpOverlay=skinInfo.cssTable.getOverlayImage();
			processOverLayImage(tmpOverlay);
			
			normalImage = new  ImageManager.ImageInfo();
			Utils.checkImage(normalOverlay, normalImage, this, ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_NORMAL);

			normalDisImage = new  ImageManager.ImageInfo();
			Utils.checkImage(disNormalOverlay, normalDisImage, this, ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_NORMAL_DIS);
			
			selectedImage = new  ImageManager.ImageInfo();
			Utils.checkImage(selectOverlay, selectedImage, this, ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_SELECTED);
			
			selectedDisImage = new  ImageManager.ImageInfo();
			Utils.checkImage(disSelectOverlay, selectedDisImage, this, ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_SELECTED_DIS);

		}
	}
	
	
	/**
	 * Only the entries present are assigned, so earlier overlays survive a shorter list. For
	 * example, "a.png,b.png" sets normal and selected and leaves the disabled overlays unchanged.
	 * A comma at index 0 fails the indexOf test, so the whole string becomes normalOverlay. More
	 * than four parts match no case and assign nothing. split drops trailing empty parts, and
	 * entries are not trimmed.
	 */
	private void processOverLayImage(String tmpOverlay)
	{
		if (tmpOverlay != null && tmpOverlay.length() > 0) {
				if(tmpOverlay.indexOf(",")>0)
				{
					String[] strOver= tmpOverlay.split(",");
					switch(strOver.length)
					{
					case 4:
						normalOverlay=strOver[0];
						selectOverlay=strOver[1];
						disNormalOverlay=strOver[2];
						disSelectOverlay=strOver[3];
						break;
					case 3:
						normalOverlay=strOver[0];
						selectOverlay=strOver[1];
						disNormalOverlay=strOver[2];
						break;
					case 2:
						normalOverlay=strOver[0];
						selectOverlay=strOver[1];
						break;
					case 1:
						normalOverlay=strOver[0];
						break;
					}
				}else
				{
					normalOverlay=tmpOverlay ;
				}
		}
	}
	/**
	 * Element CSS is applied over the skin values. For each image, Utils.checkImage classifies it:
	 * a system image loads by its ID, a custom one by its URL, both keyed by the page UID. A
	 * "none" image keeps its current drawable.
	 */
	private void initialViewCSS() {

		borderRadius = cssTable_.getBorderRadius(borderRadius);
		
		backgroundColor = cssTable_.getBackgroundColor(backgroundColor, true);

		defaultBorderColor = cssTable_.getBorderColor(defaultBorderColor, false);

		captionColor = cssTable_.getColor(captionColor, false);
		
		borderSize = cssTable_.getBorderSize(borderSize);
		ImageManager imageManager=GaeaMain.imagemanager_;
		
		String tmpOverlay=cssTable_.getOverlayImage();
		processOverLayImage(tmpOverlay);
		if(normalImage==null)normalImage=new  ImageManager.ImageInfo();
		Utils.checkImage(normalOverlay,normalImage, this, ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_NORMAL);
		if(normalImage.isSystem)
		{
			normalImage.imageDrawable =imageManager.getSystemImage( normalImage.systemID, HtmlPage.getHtmlPageUID());
		}else if(!normalImage.isNone)
		{
			normalImage.imageDrawable =imageManager.getCustomImage(normalImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		
		if(normalDisImage==null)normalDisImage=new  ImageManager.ImageInfo();
		Utils.checkImage(disNormalOverlay,normalDisImage, this, ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_NORMAL_DIS);
		if(normalDisImage.isSystem)
		{
			normalDisImage.imageDrawable =imageManager.getSystemImage( normalDisImage.systemID, HtmlPage.getHtmlPageUID());	
		}else if(!normalDisImage.isNone)
		{
			normalDisImage.imageDrawable =imageManager.getCustomImage(normalDisImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		
		if(selectedImage==null)selectedImage=new  ImageManager.ImageInfo();
		Utils.checkImage(selectOverlay,selectedImage, this, ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_SELECTED);
		if(selectedImage.isSystem)
		{
			selectedImage.imageDrawable =imageManager.getSystemImage( selectedImage.systemID, HtmlPage.getHtmlPageUID());	
		}else if(!selectedImage.isNone)
		{
			selectedImage.imageDrawable =imageManager.getCustomImage(selectedImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		
		
		if(selectedDisImage==null)selectedDisImage=new  ImageManager.ImageInfo();
		Utils.checkImage(disSelectOverlay,selectedDisImage, this, ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_SELECTED_DIS);
		if(selectedDisImage.isSystem)
		{
			selectedDisImage.imageDrawable =imageManager.getSystemImage( selectedDisImage.systemID, HtmlPage.getHtmlPageUID());	
		}else if(!selectedDisImage.isNone)
		{
			selectedDisImage.imageDrawable =imageManager.getCustomImage(selectedDisImage.imageURL, HtmlPage.getHtmlPageUID());
		}

	}

	/**
	 * Returns false, so key up is left for other handlers.
	 */
	public boolean handleKeyUpEvent(KeyUpEvent pHdEvent) {
		return false;
	}

	@Override
	public String getInputtype() {
		return type_;
	}

	@Override
	public boolean handleBindKeyEvent(int keyCode, Context pContext) {
		execOnClick();
		return true;
	}

	/**
	 * The icon is a square whose side is cssHeight when positive, else 32 dip; cssWidth is
	 * overwritten in both branches. The caption gets width minus spacing minus icon. For example,
	 * width 300, spacing 16 and icon 64 give 220. A caption measuring 250 is clipped to 220, so
	 * viewWidth_ = 64+16+220 = 300.
	 */
	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight,
			Context pContext) {

		defaultFontSize =cssTable_.getFontSize(defaultFontSize, isNewApp());
		captionFont_ = ResMng.gInstance_.getFont((
				cssTable_.getFontStyle() | cssTable_
						.getFontWeight(-1)), defaultFontSize);
		int defaultIconWidthAndHeight = cssWidth;
		int tmpW=0;
		if (cssHeight > 0) {
			iconRc_.width_ = cssHeight;
			defaultIconWidthAndHeight = cssHeight;
			tmpW = cssHeight;
		} else {
			iconRc_.width_ = Utils.changeDipToPx(32);
			defaultIconWidthAndHeight = iconRc_.width_;
			tmpW = defaultIconWidthAndHeight;
		}
		iconRc_.height_ = tmpW;
		iconRc_.height_=iconRc_.width_;
		int CapWidth = width - captionDis - tmpW;//这里 不需要考虑右边的padding
		if (CapWidth > 0 && caption_ != null && caption_.length() > 0) {
			Graphic pGraphics = GaeaMain.getGraphic();
			int H = pGraphics.measureTextHeight(captionFont_, caption_, CapWidth,
					-1, textInfo);
			captionRc_.height_ = H;
			captionRc_.width_ = pGraphics.measureTextWidth(captionFont_,
					caption_);
		}else{
			captionRc_.width_=0;
			captionRc_.height_=0;
		}
		viewWidth_ = iconRc_.width_;

		if (captionRc_.width_ > CapWidth) {
			captionRc_.width_ = CapWidth;
		}
		if(caption_ != null && caption_.length() > 0) {
			viewWidth_ += + captionDis + captionRc_.width_;//这里 不需要考虑右边的padding
		}
		
		if (viewWidth_ > width) {
			viewWidth_ = width;
		}
		
		// When the icon is at least one font line tall, half the difference is added to the
		// caption height, and this height feeds viewHeight_ and the centring in setRc.
		if (iconRc_.height_ >= Utils.getFontHeight(captionFont_)) {
			captionRc_.height_ += Math.max((iconRc_.height_-Utils.getFontHeight(captionFont_)) / 2,0);
		}
		viewHeight_ = Math.max(defaultIconWidthAndHeight, captionRc_.height_);
		
	}

	/**
	 * The icon goes at the allocation origin and the caption sits captionDis to its right. The
	 * shorter of the two is centred vertically: either the caption moves down, or the caption
	 * stays at the top and the icon moves down by half the difference.
	 */
	private void setRc(Rect_ allocation, Graphic g) {
		iconRc_.x_ = allocation.x_;
		iconRc_.y_ = allocation.y_;
		captionRc_.x_ = iconRc_.x_ + iconRc_.width_+captionDis;
		int fontHeight=captionRc_.height_;
		if (iconRc_.height_ >= fontHeight) {
			captionRc_.y_ = iconRc_.y_
					+ Math.max((iconRc_.height_-fontHeight) / 2,0);
		} else {
			captionRc_.y_ = allocation.y_;
			iconRc_.y_ =iconRc_.y_+ (fontHeight - iconRc_.height_) / 2;
		}

	}

	@Override
	public void dispose() {

		super.dispose();
		if (selectedImage != null) {
			selectedImage.dispose();
			selectedImage = null;
		}
		if (normalImage != null) {

			normalImage.dispose();
			normalImage = null;
		}
		if (normalDisImage != null) {
			normalDisImage.dispose();
			normalDisImage = null;

		}
		if (selectedDisImage != null) {

			selectedDisImage.dispose();
			selectedDisImage = null;

		}
	}

	@Override
	public String getCtrlName() {
		return "checkbox";
	}

	@Override
	public void setCacheValue(String cacheData) {
		if (cacheData.equalsIgnoreCase("true")) {
			isChecked_ = true;
		} else {
			isChecked_ = false;
		}
	}

	@Override
	public String getCacheValue() {
		return isChecked_ ? "true" : "false";
	}

}
