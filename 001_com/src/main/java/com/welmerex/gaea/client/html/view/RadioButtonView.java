/*
 * Draws a radio button and keeps the checked state of a group of radios consistent. Settings are
 * layered: defaults and the radio skin in the constructor, then the attributes, and on the first
 * paint the page CSS and the four state images. setSize places a square icon and a wrapped
 * caption; paint aligns them and picks the image by checked and greyed state. Every change of
 * checked, value, caption, disabled or readonly is written back into the element's attributes,
 * because getParagraphPostParams reads the state from there. setChecked(true) reaches the other
 * radios of the same name through the page's nameMap_ to uncheck them.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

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

import java.util.ArrayList;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * &lt;input type="radio" name="n" value="v" caption="c" checked="true"&gt;: laid out and drawn
 * like CheckBoxView (a round icon, the caption to its right), with the radio images. Radios of
 * the page that share a name form a group: checking one unchecks the others, and a tap on a
 * checked radio leaves it checked. Attribute 221 holds the checked state; a submit posts
 * name=value of the checked radio.
 */
public class RadioButtonView extends View {

	/**
	 * Fill of the icon box when not greyed; disBgColor replaces it when greyed.
	 */
	private int backgroundColor;
	private Rect_ viewRc;
	private Font captionFont_;
	private int captionColor;
	private Rect_ captionRc_;
	private Rect_ iconRc_;
	private String caption_;
	/**
	 * onclick_ and target_ are filled from the attributes, but execOnClick reads the onclick and
	 * target attributes afresh.
	 */
	public String onclick_;
	public String target_;
	/**
	 * Current checked state; the checked attribute mirrors it.
	 */
	private boolean isChecked_;
	/**
	 * Checked state from the page, restored by setDefaultValue.
	 */
	private boolean defaultIsChecked_;

	/**
	 * Overlay image urls for the four states, set by the skin and then the page CSS. Each is
	 * passed to Utils.loadImage together with the system radio image of its state.
	 */
	private String normalOverlay;
	private String disNormalOverlay;
	private String selectOverlay;
	private String disSelectOverlay;

	private int disBgColor;
	private int defaultBorderColor;
	private int defaultFontSize;
	/**
	 * Wrap result from measuring the caption in setSize, handed to drawMultiString in paint.
	 * setCaption replaces it.
	 */
	private EventObj.TextInfo textInfo;
	/**
	 * Gap between icon and caption.
	 */
	private int captionDis;

	private ImageManager.ImageInfo normalImage;
	private ImageManager.ImageInfo normalDisImage;
	private ImageManager.ImageInfo selectedImage;
	private ImageManager.ImageInfo selectedDisImage;

	public RadioButtonView(Element pElem) {
		super(pElem);
		style_ |= 1;
		viewRc = new Rect_();
		captionRc_ = new Rect_();
		iconRc_ = new Rect_();
		onclick_ = "";
		target_ = "_blank";
		size = new Size(-1, -1);
		textInfo = new EventObj.TextInfo();
		captionDis = Utils.changeDipToPx(8);
		// The skin is loaded before the attributes are read. It uses the page's appid_, so the
		// element must already belong to a page.
		loadSkinStyle();
		setPropertiesFromAttributes();
	}

	private void setPropertiesFromAttributes() {
		AttributeSet attrs = getAttributes();
		// Without a value attribute the radio posts "on".
		value_ = attrs.getAttribute_Str(HtmlConst.ATTR_VALUE, "on");
		caption_ = attrs.getAttribute_Str(HtmlConst.ATTR_CAPTION, "");
		name_ = attrs.getAttribute_Str(HtmlConst.ATTR_NAME, "");
		id_ = attrs.getAttribute_Str(HtmlConst.ATTR_ID, "");
		isChecked_ = attrs.getAttribute_Bool(HtmlConst.ATTR_CHECKED, false);
		isDisabled_ = attrs.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false);
		isReadOnly_ = attrs.getAttribute_Bool(HtmlConst.ATTR_READONLY, false);
		defaultIsChecked_ = isChecked_;
		target_ = attrs.getAttribute_Str(HtmlConst.ATTR_TARGET, "_blank");
		onclick_ = attrs.getAttribute_Str(HtmlConst.ATTR_ONCLICK, "");
		ispersistnormal = attrs.getAttribute_Bool(HtmlConst.ATTR_ISPERSISTNORMAL, false);
	}

	/**
	 * The "radio" skin (701) gives the defaults; its overlay lists the images in the order normal,
	 * selected, disabled normal, disabled selected.
	 */
	private void loadSkinStyle() {
		backgroundColor = ResMng.SELECT_COLOR;
		defaultBorderColor = ResMng.DEFAULT_BORDER_COLOR;
		captionColor = ResMng.DEFAULT_FONT_COLOR;
		disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		defaultFontSize = Utils.getFontSizeByEm(1.0, isNewApp());
		borderRadius = Utils.changeDipToPx(16);
		HtmlPage page = getPage();
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(701, page.appid_,
				getAttributes().getAttribute_Str(HtmlConst.ATTR_CLASS, ""));
		if (skinInfo != null) {
			borderRadius = skinInfo.cssTable.getBorderRadius(borderRadius);
			backgroundColor = skinInfo.cssTable.getBackgroundColor(backgroundColor, true);
			defaultBorderColor = skinInfo.cssTable.getBorderColor(defaultBorderColor, false);
			defaultFontSize = skinInfo.cssTable.getFontSize(defaultFontSize, isNewApp());
			captionColor = skinInfo.cssTable.getColor(captionColor, false);
			borderSize = skinInfo.cssTable.getBorderSize(borderSize);
			processOverLayImage(skinInfo.cssTable.getOverlayImage());
		}
	}

	/**
	 * A list of more than four entries is ignored entirely. Fewer entries fill only the leading
	 * slots, so the later slots keep what was set before; "a.png,b.png" replaces only the normal
	 * and selected images.
	 */
	private void processOverLayImage(String overlay) {
		if (overlay == null || overlay.length() == 0) {
			return;
		}
		String[] parts = overlay.split(",");
		if (parts.length > 4) {
			return;
		}
		if (parts.length > 0) {
			normalOverlay = parts[0];
		}
		if (parts.length > 1) {
			selectOverlay = parts[1];
		}
		if (parts.length > 2) {
			disNormalOverlay = parts[2];
		}
		if (parts.length > 3) {
			disSelectOverlay = parts[3];
		}
	}

	private ImageManager.ImageInfo loadImage(ImageManager.ImageInfo info, String url,
			ImageManager.ImageMan systemImage) {
		return Utils.loadImage(url, info, this, systemImage);
	}

	/**
	 * Page CSS over the skin, once, on the first paint.
	 */
	private void initialViewCSS() {
		borderRadius = cssTable_.getBorderRadius(borderRadius);
		backgroundColor = cssTable_.getBackgroundColor(backgroundColor, true);
		defaultBorderColor = cssTable_.getBorderColor(defaultBorderColor, false);
		captionColor = cssTable_.getColor(captionColor, false);
		borderSize = cssTable_.getBorderSize(borderSize);
		// The CSS overlay list is applied over the skin's, slot by slot, before the four images
		// are loaded.
		processOverLayImage(cssTable_.getOverlayImage());
		normalImage = loadImage(normalImage, normalOverlay, ImageManager.ImageMan.SYSTEM_IMAGE_RADIO_NORMAL);
		normalDisImage = loadImage(normalDisImage, disNormalOverlay,
				ImageManager.ImageMan.SYSTEM_IMAGE_RADIO_NORMAL_DIS);
		selectedImage = loadImage(selectedImage, selectOverlay, ImageManager.ImageMan.SYSTEM_IMAGE_RADIO_SELECTED);
		selectedDisImage = loadImage(selectedDisImage, disSelectOverlay,
				ImageManager.ImageMan.SYSTEM_IMAGE_RADIO_SELECTED_DIS);
	}

	@Override
	public void setParent(View pParent, Context context) {
		super.setParent(pParent, context);
		checkBindKey();
	}

	@Override
	public int getPreferredSpan(int axis, Context pContext) {
		// Axis 0 is the width and axis 1 the height; any other axis gets 0.
		switch (axis) {
		case 0:
			return viewWidth_;
		case 1:
			return viewHeight_;
		}
		return 0;
	}

	/**
	 * Same layout as CheckBoxView: a square icon of the CSS height (32dp by default), the gap, then
	 * the caption, wrapped to what is left of the width.
	 */
	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight, Context pContext) {
		defaultFontSize = cssTable_.getFontSize(defaultFontSize, isNewApp());
		captionFont_ = ResMng.gInstance_.getFont(cssTable_.getFontStyle() | cssTable_.getFontWeight(-1),
				defaultFontSize);
		// The icon is a square of the CSS height, or 32dp; the CSS width is not used.
		int iconSide = cssHeight > 0 ? cssHeight : Utils.changeDipToPx(32);
		iconRc_.width_ = iconSide;
		iconRc_.height_ = iconSide;
		// Width left for the caption. With 300 offered, a 96px icon and a 24px gap leave 180, so a
		// caption measured 250 wide wraps to 180 and the view is 96+24+180 = 300 wide.
		int capWidth = width - captionDis - iconSide;
		if (capWidth > 0 && caption_ != null && caption_.length() > 0) {
			Graphic graphic = GaeaMain.getGraphic();
			captionRc_.height_ = graphic.measureTextHeight(captionFont_, caption_, capWidth, -1, textInfo);
			captionRc_.width_ = Math.min(graphic.measureTextWidth(captionFont_, caption_), capWidth);
		} else {
			// With no room or no caption, the caption box is empty and paint skips the caption.
			captionRc_.width_ = 0;
			captionRc_.height_ = 0;
		}
		viewWidth_ = iconSide;
		// The gap is added whenever a caption exists, even if it got no room. The cap below keeps
		// the width within what was offered.
		if (caption_ != null && caption_.length() > 0) {
			viewWidth_ += captionDis + captionRc_.width_;
		}
		if (viewWidth_ > width) {
			viewWidth_ = width;
		}
		// Height is the taller of the icon and the wrapped caption.
		viewHeight_ = Math.max(iconSide, captionRc_.height_);
	}

	@Override
	public void paint(Graphic g, Rect_ allocation, Context pContext, EventObj.DrawViewEvent pHdEvent) {
		if (!isInitial_) {
			initialViewCSS();
			isInitial_ = true;
		}
		viewRc.copy(allocation);
		iconRc_.x_ = allocation.x_;
		iconRc_.y_ = allocation.y_;
		captionRc_.x_ = iconRc_.x_ + iconRc_.width_ + captionDis;
		// The shorter of icon and caption is centred on the taller. A 96px icon and a 60px caption
		// put the caption 18px down; a 120px caption moves the icon 12px down.
		if (iconRc_.height_ >= captionRc_.height_) {
			captionRc_.y_ = iconRc_.y_ + (iconRc_.height_ - captionRc_.height_) / 2;
		} else {
			captionRc_.y_ = allocation.y_;
			iconRc_.y_ += (captionRc_.height_ - iconRc_.height_) / 2;
		}

		// Greyed when disabled or read-only, unless ispersistnormal keeps the normal look.
		boolean greyed = !ispersistnormal && (isDisabled_ || isReadOnly_);
		int bgColor = greyed ? disBgColor : backgroundColor;
		int bdColor = greyed ? ResMng.DEFAULT_BORDER_COLOR : defaultBorderColor;
		// The border is one pixel wider than borderSize, and the image rectangle is shrunk past it
		// so the image sits inside the border.
		g.drawFillRoundRect(iconRc_, bgColor, bdColor, borderRadius, borderSize + 1, false, -1);
		Rect_ imageRc = new Rect_(iconRc_);
		imageRc.zoom(-Utils.zoomBorderSize(borderSize) - 1);
		// Greyed and checked gives selectedDisImage and greyed and unchecked gives normalDisImage;
		// otherwise selectedImage or normalImage. A missing image leaves only the box.
		ImageManager.ImageInfo image;
		if (greyed) {
			image = isChecked_ ? selectedDisImage : normalDisImage;
		} else {
			image = isChecked_ ? selectedImage : normalImage;
		}
		if (image != null && image.imageDrawable != null) {
			g.drawImageInfo(image.imageDrawable, g.getCanvas(), imageRc, this);
		}
		if (captionRc_.width_ > 0 && caption_ != null && caption_.length() > 0) {
			int color = greyed ? ResMng.FONT_DISABLED_COLOR : captionColor;
			g.drawMultiString(caption_, color, captionRc_, 0, 50, captionFont_, -1, textInfo);
		}
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		// A disabled or read-only radio ignores the press but still consumes the event.
		if (!(isDisabled_ || isReadOnly_)) {
			penDown_ = true;
			handlePendown();
		}
		return true;
	}

	/**
	 * A tap that started here checks the radio (unchecking the rest of its group) and runs the
	 * onclick link; a drag of the page does nothing.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		if (!(isDisabled_ || isReadOnly_) && penDown_) {
			handlePenup();
			penDown_ = false;
			if (bodyPenMove()) {
				// A drag of the page returns false without checking the radio.
				return false;
			}
			// The check and the group update happen before the onclick runs.
			setChecked(true);
			// absRect holds the tap point and the view size when execOnClick runs, which may show
			// a context menu.
			absRect.x_ = event.abs_x;
			absRect.y_ = event.abs_y;
			absRect.width_ = viewRc.width_;
			absRect.height_ = viewRc.height_;
			execOnClick();
		}
		return true;
	}

	/**
	 * The same as a tap, without the pen and drag checks; the bound key uses it.
	 */
	public void imitateClick() {
		if (!(isDisabled_ || isReadOnly_)) {
			setChecked(true);
			execOnClick();
		}
	}

	public void execOnClick() {
		if (isDisabled_) {
			return;
		}
		HtmlPage page = getPage();
		// The onclick attribute is read at click time, so a later change to it takes effect. An
		// empty one does nothing.
		String onclick = getAttributes().getAttribute_Str(HtmlConst.ATTR_ONCLICK, "");
		if (onclick.length() > 0) {
			onclick = getUrlPath(onclick, "");
			// When popContextmenu takes the link, it is not opened as a page link.
			if (!popContextmenu(onclick)) {
				// The target attribute, empty when absent, goes with the link.
				AttributeLink link = new AttributeLink(onclick, getAttributes().getAttribute_Str(HtmlConst.ATTR_TARGET, ""),
						page.appid_);
				page.handleLinkOpen(link, this, false, GaeaMain.getContext());
			}
		}
	}

	@Override
	public boolean handleBindKeyEvent(int keyCode, Context pContext) {
		imitateClick();
		return true;
	}

	/**
	 * The other radios of the page with the same name.
	 */
	private ArrayList<RadioButtonView> getGroup() {
		ArrayList<RadioButtonView> group = new ArrayList<RadioButtonView>();
		HtmlPage page = getPage();
		// Without a page, a name, or the page's name map there is no group, so checking a nameless
		// radio unchecks nothing.
		if (page == null || name_ == null || name_.length() == 0 || page.nameMap_ == null) {
			return group;
		}
		ArrayList<View> views = page.nameMap_.get(name_);
		if (views != null) {
			for (int i = 0; i < views.size(); i++) {
				View v = views.get(i);
				// The radio itself, and any non-radio view filed under the same name, are left
				// out.
				if (v != this && v instanceof RadioButtonView) {
					group.add((RadioButtonView) v);
				}
			}
		}
		return group;
	}

	public boolean getChecked() {
		return isChecked_;
	}

	/**
	 * Checking unchecks the rest of the group. Unlike a tap, a script may also uncheck.
	 */
	public void setChecked(boolean checked) {
		// The others are unchecked before this one is set. setChecked(false) clears only this
		// radio, which can leave the group with none checked.
		if (checked) {
			ArrayList<RadioButtonView> group = getGroup();
			for (int i = 0; i < group.size(); i++) {
				group.get(i).uncheck();
			}
		}
		isChecked_ = checked;
		// Mirrored into the attribute, which getParagraphPostParams reads.
		getAttributes().setAttribute(HtmlConst.ATTR_CHECKED, String.valueOf(isChecked_));
		if (isVisible_) {
			invalidate();
		}
	}

	private void uncheck() {
		// Only a checked radio changes, so radios already off are not repainted.
		if (isChecked_) {
			isChecked_ = false;
			getAttributes().setAttribute(HtmlConst.ATTR_CHECKED, "false");
			if (isVisible_) {
				invalidate();
			}
		}
	}

	public String getValue() {
		return value_;
	}

	public void setValue(String value) {
		// null is stored as an empty value and mirrored into the attribute that gets posted.
		value_ = value == null ? "" : value;
		getAttributes().setAttribute(HtmlConst.ATTR_VALUE, value_);
	}

	public String getCaption() {
		return caption_;
	}

	public void setCaption(String caption) {
		caption_ = caption == null ? "" : caption;
		getAttributes().setAttribute(HtmlConst.ATTR_CAPTION, caption_);
		// A fresh TextInfo drops the old wrap; layout is redone only when the radio is visible.
		textInfo = new EventObj.TextInfo();
		if (isVisible_) {
			preferenceChanged(null, true, true);
		}
	}

	@Override
	public void setDisabled(boolean disabled) {
		isDisabled_ = disabled;
		// The attribute matters: getParagraphPostParams skips a radio whose disabled attribute is
		// true.
		getAttributes().setAttribute(HtmlConst.ATTR_DISABLED, String.valueOf(disabled));
		if (isVisible_) {
			invalidate();
		}
	}

	public void setReadOnly(boolean readOnly) {
		isReadOnly_ = readOnly;
		getAttributes().setAttribute(HtmlConst.ATTR_READONLY, String.valueOf(readOnly));
		if (isVisible_) {
			invalidate();
		}
	}

	@Override
	public String getName() {
		return name_;
	}

	@Override
	public String getID() {
		return id_;
	}

	@Override
	public String getInputtype() {
		return "radio";
	}

	@Override
	public String getCtrlName() {
		return "radio";
	}

	@Override
	public boolean getParagraphPostParams(LinkeHashMap postParams) {
		AttributeSet attrs = getAttributes();
		// A disabled radio posts nothing but still reports success.
		if (attrs.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false)) {
			return true;
		}
		String name = attrs.getAttribute_Str(HtmlConst.ATTR_NAME, "");
		// Only a checked radio with a non-blank name posts: name "pay" with value "card" gives
		// pay=card. Unchecked radios of the group add nothing.
		if (name.trim().length() > 0 && attrs.getAttribute_Bool(HtmlConst.ATTR_CHECKED, false)) {
			postParams.put(name, attrs.getAttribute_Str(HtmlConst.ATTR_VALUE, ""));
		}
		return true;
	}

	@Override
	public void setDefaultValue() {
		// Restores the page's checked state without touching the rest of the group or repainting.
		isChecked_ = defaultIsChecked_;
		getAttributes().setAttribute(HtmlConst.ATTR_CHECKED, String.valueOf(isChecked_));
	}

	@Override
	public void setCacheValue(String cacheData) {
		// "true" in any case checks the radio; anything else, null included, unchecks it. The
		// group is not updated here.
		isChecked_ = "true".equalsIgnoreCase(cacheData);
		getAttributes().setAttribute(HtmlConst.ATTR_CHECKED, String.valueOf(isChecked_));
	}

	@Override
	public String getCacheValue() {
		return isChecked_ ? "true" : "false";
	}

	@Override
	public void dispose() {
		// The base class is disposed first, then the four state images are released and dropped.
		super.dispose();
		ImageManager.ImageInfo[] images = { normalImage, normalDisImage, selectedImage, selectedDisImage };
		for (int i = 0; i < images.length; i++) {
			if (images[i] != null) {
				images[i].dispose();
			}
		}
		normalImage = null;
		normalDisImage = null;
		selectedImage = null;
		selectedDisImage = null;
	}
}
